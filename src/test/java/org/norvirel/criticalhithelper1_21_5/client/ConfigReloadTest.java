/*
 * Runs the game twice in one run folder to check that settings and a painted custom crosshair come
 * back on the next start. It also starts the game over a config file that is empty, unparsable or
 * holds only the mode, and checks that everything else falls back to defaults. Only the unparsable
 * file may leave a parse error in the error log.
 */
package org.norvirel.criticalhithelper1_21_5.client;

import static org.norvirel.criticalhithelper1_21_5.client.GameRun.RED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Two starts in one run folder; the settings screen's Enable Mod is at y 145, Crosshair Mode at 175. */
class ConfigReloadTest {
    /**
     * Shared start of each settings frame line: the frame name, the screen title and the blur
     * value, then the Enable Mod label, whose value each assertion appends.
     */
    private static final String SCREEN = " | Critical Hit Helper Settings | blur 0 | Enable Mod: ";

    @Test
    void settingsAndDrawingComeBackOnTheNextStart() throws Exception {
        GameRun game = new GameRun("round-trip");
        // First start: Red goes to 0 and Green to 127, and three mode clicks go from HORIZONTAL to
        // CUSTOM. The editor then paints Normal cell (0, 0), Escape leaves it, and a reopened
        // settings screen switches the mod off; no frame is taken, so nothing is checked yet.
        game.start("key M", "click 405 205", "click 480 235", "click 480 175", "click 480 175", "click 480 175",
                "click 480 295", "click 325 180", "key ESCAPE", "key M", "click 480 145");
        assertEquals(List.of("m.png" + SCREEN + "OFF | Crosshair Mode: CUSTOM | Custom Crosshair Editor | Done",
                "hud.png | game | blur 0",
                "m2.png" + SCREEN + "ON | Crosshair Mode: HORIZONTAL | Red: 0 | Green: 127 | Blue: 0 | Custom Crosshair Editor | Done"),
                game.start("key M", "frame m.png", "click 480 145", "key ESCAPE", "frame hud.png", "key M",
                        "click 480 175", "frame m2.png"));
        // (465, 255) is Normal cell (0, 0) in CUSTOM mode, so the cell painted in the first start
        // was reloaded.
        assertEquals(RED, game.pixel("hud.png", 465, 255));
    }

    @Test
    void emptyBrokenAndPartialConfigsFallBackToDefaults() throws Exception {
        String defaults = SCREEN + "ON | Crosshair Mode: HORIZONTAL | Red: 255 | Green: 0 | Blue: 0 | Custom Crosshair Editor | Done";
        for (String text : List.of("", "not json {")) {
            // Names the folder by text length (0 and 10), so the two cases get separate folders.
            GameRun game = new GameRun("config-" + text.length());
            Files.createDirectories(game.dir.resolve("config"));
            Files.writeString(game.dir.resolve("config/criticalhithelper.json"), text);
            assertEquals(List.of("m.png" + defaults), game.start("key M", "frame m.png"));
            // The empty file must not log "Failed to parse config", while the broken one must.
            assertEquals(text.isEmpty(), !game.errors().contains("Failed to parse config"), game.errors());
        }
        // A file with the mode alone keeps the default colour, and with no snapshot the crosshair
        // comes from config/crosshairs/Default.
        GameRun game = new GameRun("config-partial");
        Files.createDirectories(game.dir.resolve("config"));
        Files.writeString(game.dir.resolve("config/criticalhithelper.json"), "{\"mode\":\"CUSTOM\"}");
        game.writeImage("config/crosshairs/Default/normal.ccmpng", 0xFF00FF00);
        game.writeImage("config/crosshairs/Default/critical.ccmpng", 0xFF00FF00);
        // The HUD frame comes first, so index 1 is the settings screen after one click has moved
        // the mode from CUSTOM to HORIZONTAL.
        List<String> printed = game.start("frame hud.png", "key M", "click 480 175", "frame m.png");
        assertEquals(0xFF00FF00, game.pixel("hud.png", 465, 255));
        assertTrue(printed.get(1).endsWith(defaults), printed.get(1));
    }
}
