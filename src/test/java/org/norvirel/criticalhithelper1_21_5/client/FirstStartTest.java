/*
 * Starts the game in fresh run folders to check the config written on a first start. It also
 * checks when the HORIZONTAL bar appears on the HUD, and the default labels of the settings screen
 * opened with M.
 */
package org.norvirel.criticalhithelper1_21_5.client;

import static org.norvirel.criticalhithelper1_21_5.client.GameRun.GREY;
import static org.norvirel.criticalhithelper1_21_5.client.GameRun.RED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;

class FirstStartTest {
    @Test
    void firstStartWritesTheDefaultConfigAndForcesTheBlurOff() throws Exception {
        GameRun game = new GameRun("first-start");
        // On a first start the menu blur shows 0 even though no setting was changed.
        assertEquals(List.of("f.png | game | blur 0"), game.start("frame f.png"));
        JsonObject config = JsonParser.parseString(game.file("config/criticalhithelper.json")).getAsJsonObject();
        assertEquals("HORIZONTAL", config.get("mode").getAsString());
        assertTrue(config.get("enableMod").getAsBoolean());
        // Gson accepts the unquoted keys, and JsonElement equality compares the structure, not the
        // text.
        assertEquals(JsonParser.parseString("{red:255,green:0,blue:0,alpha:255}"), config.get("criticalColor"));
        for (String file : List.of("normal.ccmpng", "critical.ccmpng", "config.json")) {
            assertTrue(Files.exists(game.dir.resolve("config/crosshairs/Default/" + file)), file);
        }
    }

    @Test
    void horizontalBarOnlyWhenFallingAndTargetingInFirstPerson() throws Exception {
        GameRun game = new GameRun("hud-bar");
        // The bar is checked without a target, with falling and a target, with the fall set to 0,
        // and in the view after F5; only the second frame may show it.
        game.start("fall 0.5", "frame no-target.png", "target on", "frame both.png",
                "fall 0", "frame no-fall.png", "fall 0.5", "key F5", "frame third-person.png");
        // The bar fills row 264 from x 476 to 482; the loop below checks one unit past each edge.
        for (int x = 476; x <= 482; x++) {
            assertEquals(RED, game.pixel("both.png", x, 264), "x " + x);
        }
        for (int[] outside : new int[][] {{475, 264}, {483, 264}, {479, 263}, {479, 265}}) {
            assertEquals(GREY, game.pixel("both.png", outside[0], outside[1]));
        }
        for (String frame : List.of("no-target.png", "no-fall.png", "third-person.png")) {
            assertEquals(GREY, game.pixel(frame, 479, 264), frame);
        }
    }

    @Test
    void menuKeyOpensTheSettingsScreen() throws Exception {
        assertEquals(List.of("m.png | Critical Hit Helper Settings | blur 0 | Enable Mod: ON | Crosshair Mode: HORIZONTAL"
                + " | Red: 255 | Green: 0 | Blue: 0 | Custom Crosshair Editor | Done"),
                new GameRun("menu-key").start("key M", "frame m.png"));
    }
}
