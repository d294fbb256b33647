/*
 * Drives the custom crosshair editor with scripted clicks, drags, releases, keys and typed text,
 * one game start per scripted session. It then checks the saved frames, the config JSON and the
 * image folders under config/crosshairs. Screen coordinates follow the layout in the class
 * comment. HUD checks rely on CUSTOM mode drawing each cell as a 2 by 2 block.
 */
package org.norvirel.criticalhithelper1_21_5.client;

import static org.norvirel.criticalhithelper1_21_5.client.GameRun.GREY;
import static org.norvirel.criticalhithelper1_21_5.client.GameRun.RED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The editor, opened with M and a click on Custom Crosshair Editor. Cell (x, y) of the Normal grid
 * is centred at (325 + 10x, 180 + 10y), of the Critical Hit grid at (495 + 10x, 180 + 10y); the
 * palette spans (380, 420) to (579, 519), the Current box (590, 420) to (609, 449); Save is at
 * (300, 380), Load (300, 410), Reset (430, 360), Done (520, 360), Draw Sync (480, 390).
 */
class EditorTest {
    /**
     * Opaque cyan; the bottom-left corner of the palette at (380, 519) gives this colour.
     */
    private static final int CYAN = 0xFF00FFFF;

    @Test
    void leftClicksAndDragsPaintRightOnesEraseAndDrawSyncPaintsBothGrids() throws Exception {
        GameRun game = new GameRun("editor-strokes");
        // Left click and drags paint Normal cells (0, 0) to (2, 0); the right-button stroke (the
        // trailing 1) erases (1, 0) and (2, 0). Critical cell (0, 2) is then painted at (495,
        // 200), Draw Sync is turned on at (480, 390), and (375, 230) paints Normal cell (5, 5),
        // since (375 - 325) / 10 = 5.
        List<String> printed = game.start("key M", "click 480 295",
                "click 325 180", "drag 335 180", "drag 345 180", "release 345 180",
                "click 335 180 1", "drag 345 180 1", "release 345 180 1",
                "click 495 200", "release 495 200", "click 480 390", "click 375 230", "release 375 230", "frame e.png");
        assertTrue(printed.get(0).endsWith(" | Draw Sync: ON"), printed.get(0));
        assertEquals(RED, game.pixel("e.png", 325, 180));
        assertNotEquals(RED, game.pixel("e.png", 335, 180));
        assertNotEquals(RED, game.pixel("e.png", 345, 180));
        // With Draw Sync off, painting Normal (0, 0) leaves Critical (0, 0) empty, and Critical
        // (0, 2) leaves Normal (0, 2) empty.
        assertNotEquals(RED, game.pixel("e.png", 495, 180));
        assertEquals(RED, game.pixel("e.png", 495, 200));
        assertNotEquals(RED, game.pixel("e.png", 325, 200));
        assertEquals(RED, game.pixel("e.png", 375, 230));
        // With Draw Sync on, the same cell (5, 5) is also filled in the Critical grid at 495 + 50
        // = 545.
        assertEquals(RED, game.pixel("e.png", 545, 230));
    }

    @Test
    void paletteClicksAndDragsSetTheCurrentColour() throws Exception {
        GameRun game = new GameRun("editor-palette");
        // The drag to (479, 420) comes after a release, yet it still sets the current colour from
        // the palette. Cell (1, 0) is then painted in that colour, while cell (0, 0) keeps the
        // cyan.
        game.start("key M", "click 480 295", "click 380 519", "frame click.png", "click 325 180", "release 325 180",
                "drag 479 420", "frame drag.png", "click 335 180", "release 335 180", "frame painted.png");
        assertEquals(CYAN, game.pixel("click.png", 600, 430));
        assertEquals(0xFF7E0080, game.pixel("drag.png", 600, 430));
        assertEquals(CYAN, game.pixel("painted.png", 325, 180));
        assertEquals(0xFF7E0080, game.pixel("painted.png", 335, 180));
    }

    @Test
    void resetClearsAndDonePublishesSavesAndGivesTheBlurBack() throws Exception {
        GameRun game = new GameRun("editor-done");
        // Switching the mod off restores the blur to 10, yet the editor frame shows blur 0. Reset
        // clears cell (0, 0) before (355, 210) paints cell (3, 3). Done returns to the game with
        // blur 10. The map drops everything from the Save label on.
        assertEquals(List.of("open.png | Custom Crosshair Editor | blur 0", "done.png | game | blur 10"),
                game.start("key M", "click 480 145", "click 480 295", "frame open.png", "click 325 180",
                        "click 430 360", "click 355 210", "click 520 360", "frame done.png").stream()
                        .map(line -> line.replaceAll(" \\| Save \\|.*", "")).toList());
        // Done writes the grid to unsavedCrosshair.normalPixels in the config and to the Default
        // folder's images.
        JsonArray normal = JsonParser.parseString(game.file("config/criticalhithelper.json")).getAsJsonObject()
                .getAsJsonObject("unsavedCrosshair").getAsJsonArray("normalPixels");
        assertEquals(0, normal.get(0).getAsJsonArray().get(0).getAsInt());
        assertEquals(RED, normal.get(3).getAsJsonArray().get(3).getAsInt());
        assertEquals(0, game.pixel("config/crosshairs/Default/normal.ccmpng", 0, 0));
        assertEquals(RED, game.pixel("config/crosshairs/Default/normal.ccmpng", 3, 3));
    }

    @Test
    void customModeDrawsTheNormalOrCriticalLayerInTwoByTwoBlocks() throws Exception {
        GameRun game = new GameRun("custom-hud");
        game.start("key M", "click 480 175", "click 480 175", "click 480 175", "click 480 295",
                "click 325 180", "click 635 320", "key ESCAPE", "frame normal.png", "fall 1", "target on", "frame critical.png");
        // The 15-cell grid spans 30 units from (465, 255): cell (0, 0) and cell (14, 14).
        assertEquals(RED, game.pixel("normal.png", 466, 256));
        // Each cell is 2 by 2 units, so (467, 257) is cell (1, 1) and cell (14, 14) covers 493 to
        // 494.
        assertEquals(GREY, game.pixel("normal.png", 467, 257));
        assertEquals(GREY, game.pixel("normal.png", 493, 283));
        // While falling and targeting, only the Critical layer is drawn, so Normal cell (0, 0)
        // disappears.
        assertEquals(GREY, game.pixel("critical.png", 465, 255));
        assertEquals(RED, game.pixel("critical.png", 493, 283));
        assertEquals(RED, game.pixel("critical.png", 494, 284));
        assertEquals(GREY, game.pixel("critical.png", 495, 285));
    }

    @Test
    void saveNeedsANameAndWritesTheCrosshairFolderAndBothButtonsGoBackToTheEditor() throws Exception {
        GameRun game = new GameRun("editor-save");
        String editor = " | Custom Crosshair Editor | blur 0 | Save | Load | Reset | Done | Draw Sync: OFF";
        // Saving with an empty name leaves the Save Crosshair screen open. Clicking (480, 270)
        // focuses the name field, "Star x" is typed, and two backspaces remove "x" and the space,
        // leaving "Star". Both Save and Cancel then return to the editor.
        assertEquals(List.of("empty.png | Save Crosshair | blur 0 |  | Save | Cancel",
                "named.png | Save Crosshair | blur 0 | Star | Save | Cancel", "saved.png" + editor, "cancelled.png" + editor),
                game.start("key M", "click 480 295", "click 325 180", "click 300 380", "click 420 300", "frame empty.png",
                        "click 480 270", "type Star x", "key BACKSPACE", "key BACKSPACE", "frame named.png",
                        "click 420 300", "frame saved.png",
                        "click 300 380", "click 535 300", "frame cancelled.png"));
        assertEquals(RED, game.pixel("config/crosshairs/Star/normal.ccmpng", 0, 0));
        assertEquals(0, game.pixel("config/crosshairs/Star/critical.ccmpng", 0, 0));
        assertTrue(Files.exists(game.dir.resolve("config/crosshairs/Star/config.json")));
    }

    @Test
    void loadTakesACompleteFolderAndIgnoresAnIncompleteOne() throws Exception {
        GameRun game = new GameRun("editor-load");
        game.writeImage("config/crosshairs/Star/normal.ccmpng", CYAN);
        game.writeImage("config/crosshairs/Star/critical.ccmpng", CYAN);
        Files.writeString(game.dir.resolve("config/crosshairs/Star/config.json"), "{\"color\":{\"red\":0,\"green\":255,\"blue\":255,\"alpha\":255}}");
        game.writeImage("config/crosshairs/Broken/normal.ccmpng", CYAN);
        // Star has both images and config.json; Broken has only normal.ccmpng. Skipping the frame
        // name, title and blur, the four Load screen labels are taken in their on-screen order,
        // which is not fixed, hence the sorted comparison.
        List<String> labels = List.of(game.start("key M", "click 480 175", "click 480 175", "click 480 175",
                "click 480 295", "click 300 410", "frame list.png").get(0).split(" \\| ")).subList(3, 7);
        assertEquals(List.of("Back", "Broken", "Default", "Star"), labels.stream().sorted().toList());
        // Buttons sit 25 units apart from y 145, so each folder's click height follows from its
        // listed position.
        String broken = "click 480 " + (145 + 25 * labels.indexOf("Broken"));
        String star = "click 480 " + (145 + 25 * labels.indexOf("Star"));
        // Picking Broken keeps the Load screen open, while Star loads and returns to the editor.
        // The click at (480, 245) on the reopened list leads back to the editor.
        assertEquals(List.of("broken.png | Load Crosshair", "loaded.png | Custom Crosshair Editor",
                "back.png | Custom Crosshair Editor", "hud.png | game"),
                game.start("key M", "click 480 295", "click 300 410", broken, "frame broken.png", star, "frame loaded.png",
                        "click 300 410", "click 480 245", "frame back.png", "click 520 360", "frame hud.png")
                        .stream().map(line -> line.replaceAll(" \\| blur.*", "")).toList());
        assertEquals(CYAN, game.pixel("loaded.png", 325, 180));
        assertEquals(CYAN, game.pixel("loaded.png", 600, 430));
        assertEquals(CYAN, game.pixel("hud.png", 465, 255));
    }
}
