/*
 * Checks each control of the settings screen through its effect on the printed labels, on the HUD
 * pixels drawn while falling and targeting, and on the saved config file. It covers Enable Mod and
 * its effect on the blur, the four-step mode cycle, the colour sliders, and the shapes of the
 * NORMAL and SQUARE crosshairs.
 */
package org.norvirel.criticalhithelper1_21_5.client;

import static org.norvirel.criticalhithelper1_21_5.client.GameRun.GREY;
import static org.norvirel.criticalhithelper1_21_5.client.GameRun.RED;
import static org.norvirel.criticalhithelper1_21_5.client.GameRun.WHITE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

/** The settings screen at M: Enable Mod at y 145, Crosshair Mode 175, Red 205, Green 235, Done 325. */
class SettingsScreenTest {
    /**
     * Slider labels at their defaults of 255, 0 and 0; CUSTOM mode hides them.
     */
    private static final String SLIDERS = " | Red: 255 | Green: 0 | Blue: 0";
    private static final String LINKS = " | Custom Crosshair Editor | Done";

    @Test
    void enableModSwitchesTheHudAndGivesTheStartUpBlurBack() throws Exception {
        GameRun game = new GameRun("enable-mod");
        // Turning the mod off shows blur 10, and Done at (480, 325) returns to the game with the
        // bar gone. Turning it back on shows blur 0 and brings the red bar back. The final click
        // switches the mod off again, without Done or Escape.
        assertEquals(List.of(
                "off.png | Critical Hit Helper Settings | blur 10 | Enable Mod: OFF | Crosshair Mode: HORIZONTAL" + SLIDERS + LINKS,
                "hud-off.png | game | blur 10",
                "on.png | Critical Hit Helper Settings | blur 0 | Enable Mod: ON | Crosshair Mode: HORIZONTAL" + SLIDERS + LINKS,
                "hud-on.png | game | blur 0"),
                game.start("fall 1", "target on", "key M", "click 480 145", "frame off.png", "click 480 325",
                        "frame hud-off.png", "key M", "click 480 145", "frame on.png", "key ESCAPE", "frame hud-on.png",
                        "key M", "click 480 145"));
        assertEquals(GREY, game.pixel("hud-off.png", 479, 264));
        assertEquals(RED, game.pixel("hud-on.png", 479, 264));
        // The exact spacing assumes the config is written with a space after each colon.
        assertTrue(game.file("config/criticalhithelper.json").contains("\"enableMod\": false"));
    }

    @Test
    void crosshairModeCyclesAndHidesTheSlidersInCustom() throws Exception {
        GameRun game = new GameRun("mode-cycle");
        // Mode clicks go NORMAL, SQUARE, CUSTOM and back to HORIZONTAL. In CUSTOM the Red slider
        // is hidden, so the click at (405, 205) changes nothing, and frame 4 still shows Red 255.
        // The last click leaves NORMAL saved.
        List<String> printed = game.start("key M", "click 480 175", "frame 1.png", "click 480 175", "frame 2.png",
                "click 480 175", "frame 3.png", "click 405 205", "click 480 175", "frame 4.png", "click 480 175");
        String screen = " | Critical Hit Helper Settings | blur 0 | Enable Mod: ON | Crosshair Mode: ";
        assertEquals(List.of("1.png" + screen + "NORMAL" + SLIDERS + LINKS, "2.png" + screen + "SQUARE" + SLIDERS + LINKS,
                "3.png" + screen + "CUSTOM" + LINKS, "4.png" + screen + "HORIZONTAL" + SLIDERS + LINKS), printed);
        assertTrue(game.file("config/criticalhithelper.json").contains("\"mode\": \"NORMAL\""));
    }

    @Test
    void colourSlidersChangeTheHudColourAndAreSaved() throws Exception {
        GameRun game = new GameRun("sliders");
        List<String> printed = game.start("key M", "click 405 205", "click 480 235", "frame m.png", "key ESCAPE",
                "fall 1", "target on", "frame hud.png");
        assertTrue(printed.get(0).contains(" | Red: 0 | Green: 127 | Blue: 0 | "), printed.get(0));
        // Green 127 is 0x7F, so the bar is drawn as 0xFF007F00.
        assertEquals(0xFF007F00, game.pixel("hud.png", 479, 264));
        assertTrue(game.file("config/criticalhithelper.json").replaceAll("\\s", "")
                .contains("\"criticalColor\":{\"red\":0,\"green\":127,\"blue\":0,\"alpha\":255}"));
    }

    @Test
    void normalAndSquareModesDrawWhiteAndTurnCriticalWhenFallingAndTargeting() throws Exception {
        GameRun game = new GameRun("normal-square");
        // NORMAL is checked plain and critical. A second mode click gives SQUARE, checked critical
        // and then, with the target off, plain.
        game.start("key M", "click 480 175", "key ESCAPE", "frame normal.png", "fall 1", "target on",
                "frame normal-crit.png", "key M", "click 480 175", "key ESCAPE", "frame square-crit.png",
                "target off", "frame square.png");
        // The 9-unit cross around the centre (480, 270).
        for (int[] point : new int[][] {{476, 270}, {484, 270}, {480, 266}, {480, 274}}) {
            assertEquals(WHITE, game.pixel("normal.png", point[0], point[1]));
            assertEquals(RED, game.pixel("normal-crit.png", point[0], point[1]));
        }
        // (481, 266) lies off both arms of the cross.
        assertEquals(GREY, game.pixel("normal.png", 481, 266));
        // The white frame from 476 to 484; the inner square from 478 to 482 only when critical.
        for (String frame : List.of("square.png", "square-crit.png")) {
            assertEquals(WHITE, game.pixel(frame, 476, 266), frame);
            assertEquals(WHITE, game.pixel(frame, 484, 274), frame);
            assertEquals(GREY, game.pixel(frame, 480, 270), frame);
        }
        assertEquals(RED, game.pixel("square-crit.png", 478, 268));
        assertEquals(RED, game.pixel("square-crit.png", 482, 270));
        assertEquals(GREY, game.pixel("square.png", 478, 268));
    }
}
