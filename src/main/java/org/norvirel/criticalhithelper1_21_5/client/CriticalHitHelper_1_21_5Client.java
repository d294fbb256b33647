/*
 * Draws a HUD indicator around the screen centre when the local player's field_6017 is above 0.02
 * and client.field_1692 holds an entity, in one of four LineMode styles. The settings live in
 * static fields (lineMode, enableMod, criticalColor, customCrosshair, originalBlurSetting).
 * onInitializeClient fills them from config/criticalhithelper.json, the HUD callback reads them
 * every frame, and the settings screens change them and write them back through saveConfig. The
 * menu key (M by default) opens ModConfigScreen, which leads to CustomCrosshairScreen; that editor
 * works on its own CustomCrosshairData copy and publishes fresh copies into customCrosshair after
 * each change. The editor hands off to SaveCrosshairScreen and LoadCrosshairScreen, which store
 * and read named crosshairs under config/crosshairs/<name>, while GameOptionsUtils reads and
 * writes the menu blur option by reflection so these screens can show with blur turned off.
 */
package org.norvirel.criticalhithelper1_21_5.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7172;
import net.minecraft.class_9779;
import org.lwjgl.glfw.GLFW;

public class CriticalHitHelper_1_21_5Client implements ClientModInitializer {
    /**
     * Registered in onInitializeClient and polled at the end of every client tick; each queued
     * press opens a new ModConfigScreen.
     */
    private static final class_304 MENU_KEY = new class_304("Menu", GLFW.GLFW_KEY_M, "CriticalHitHelper");
    
    public enum LineMode { HORIZONTAL, NORMAL, SQUARE, CUSTOM }
    /**
     * Read by renderIndicator on every HUD frame, cycled by the mode button in ModConfigScreen and
     * stored as Config.mode.
     */
    public static LineMode lineMode = LineMode.HORIZONTAL;
    /**
     * The crosshair the HUD draws in CUSTOM mode. The editor and load screens usually replace the
     * whole object with a copy instead of editing it in place, so the HUD never draws from arrays
     * the editor is still changing.
     */
    public static CustomCrosshairData customCrosshair = new CustomCrosshairData(15, 15);
    /**
     * A relative path, so java.io.File resolves it against the game's working directory;
     * saveConfig creates the parent folder before writing.
     */
    private static final File CONFIG_FILE = new File("config/criticalhithelper.json");
    /**
     * When false, the HUD callback skips renderIndicator entirely; it is toggled from
     * ModConfigScreen and saved in Config.enableMod.
     */
    public static boolean enableMod = true;
    /**
     * Fill colour for the critical state in the HORIZONTAL, NORMAL and SQUARE modes; the colour
     * sliders change its channels in place, so the HUD sees each change on its next frame.
     */
    public static RGBA criticalColor = new RGBA(255, 0, 0, 255); // 预定义的红色临界色
    /**
     * Captured once at start-up before the blur is forced to 0, and written back when the mod is
     * switched off from the menu.
     */
    private static boolean originalBlurSetting = false;

    /**
     * One colour as four separate channel ints, each expected to be in 0..255, because toInt
     * shifts the values without masking them and a larger value would spill into the neighbouring
     * channel's bits.
     */
    public static class RGBA {
        public int red, green, blue, alpha;
        public RGBA(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }

        /**
         * Packs the channels into one ARGB int, the layout that the fill calls and
         * BufferedImage.setRGB use: RGBA(255, 0, 0, 255) gives 0xFFFF0000, which is negative as a
         * Java int because the alpha fills the sign bit.
         */
        public int toInt() {
            return (alpha << 24) | (red << 16) | (green << 8) | blue;
        }

        /**
         * Inverse of toInt: each channel is shifted down and masked with 0xFF, so 0xFFFF0000 gives
         * red 255, green 0, blue 0, alpha 255; the mask also strips the sign extension that >>
         * brings in for alpha.
         */
        public static RGBA fromInt(int color) {
            return new RGBA(
                (color >> 16) & 0xFF,
                (color >> 8) & 0xFF,
                color & 0xFF,
                (color >> 24) & 0xFF
            );
        }
    }

    /**
     * A crosshair made of two grids of ARGB ints indexed [x][y], one drawn normally and one drawn
     * when the critical condition holds. A cell value of 0 means empty; the HUD and editor skip
     * such cells, and setPixel writes 0 to erase.
     */
    public static class CustomCrosshairData {
        private int width, height;
        private int[][] normalPixels;  // 普通状态像素
        private int[][] criticalPixels;  // 临界状态像素
        public RGBA color;
        private String name;

        /**
         * Allocates both grids at width x height; Java already zero-fills new int arrays, so the
         * reset call leaves every cell empty. The pen colour starts red and the name starts as
         * "Default", which is also the folder loadConfig reads at start-up.
         */
        public CustomCrosshairData(int width, int height) {
            this.width = width;
            this.height = height;
            this.normalPixels = new int[width][height];
            this.criticalPixels = new int[width][height];
            this.color = new RGBA(255, 0, 0, 255);
            this.name = "Default";
            reset(width, height);
        }

        /**
         * Deep copy: new arrays are allocated and each column is copied with arraycopy, and the
         * colour is rebuilt from its channels. Changing the copy therefore never touches the
         * source; the editor, the HUD and the saved config rely on this to keep separate state.
         */
        public CustomCrosshairData(CustomCrosshairData other) {
            this.width = other.width;
            this.height = other.height;
            this.normalPixels = new int[width][height];
            this.criticalPixels = new int[width][height];
            for (int i = 0; i < width; i++) {
                System.arraycopy(other.normalPixels[i], 0, normalPixels[i], 0, height);
                System.arraycopy(other.criticalPixels[i], 0, criticalPixels[i], 0, height);
            }
            this.color = new RGBA(other.color.red, other.color.green, other.color.blue, other.color.alpha);
            this.name = other.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Zero-fills every column of both grids, so the size stays the same and only the contents
         * are cleared.
         */
        public void reset(int width, int height) {
            for (int[] row : normalPixels) Arrays.fill(row, 0);
            for (int[] row : criticalPixels) Arrays.fill(row, 0);
        }

        /**
         * Writes the pen colour for value 1 and 0 (empty) for any other value into the chosen
         * grid. With sync true the same value also goes into the other grid, so one stroke paints
         * both states. Coordinates outside the grid are ignored.
         */
        public void setPixel(int x, int y, int value, boolean isCritical, boolean sync) {
            if (x >= 0 && x < width && y >= 0 && y < height) {
                // The colour is taken from color at write time, so changing the pen later does not
                // recolour cells that are already painted.
                int colorValue = value == 1 ? color.toInt() : 0;
                if (isCritical) {
                    criticalPixels[x][y] = colorValue;
                    if (sync) {
                        normalPixels[x][y] = colorValue;
                    }
                } else {
                    normalPixels[x][y] = colorValue;
                    if (sync) {
                        criticalPixels[x][y] = colorValue;
                    }
                }
            }
        }

        /**
         * Returns 0, the empty value, for any coordinate outside the grid, so callers can probe
         * without checking bounds first.
         */
        public int getAt(int x, int y, boolean isCritical) {
            if (x < 0 || x >= width || y < 0 || y >= height) return 0;
            return isCritical ? criticalPixels[x][y] : normalPixels[x][y];
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Writes the crosshair to config/crosshairs/<name>/ as two PNG images plus a JSON file,
         * creating the folder first. Any IOException is only printed, so callers are never told
         * that a save failed.
         */
        public void saveToFile() {
            try {
                File crosshairDir = new File("config/crosshairs/" + name);
                crosshairDir.mkdirs();
                
                // 保存普通状态准心
                File normalFile = new File(crosshairDir, "normal.ccmpng");
                // TYPE_INT_ARGB keeps the alpha byte of each stored value. Empty cells (0) become
                // fully transparent pixels, and setRGB(x, y) matches the [x][y] layout of the
                // arrays.
                BufferedImage normalImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        normalImage.setRGB(x, y, normalPixels[x][y]);
                    }
                }
                // ImageIO writes real PNG data whatever the file extension is; loadFromFile reads
                // the files back with ImageIO.read, which detects the format from the content.
                ImageIO.write(normalImage, "PNG", normalFile);
                
                // 保存临界状态准心
                File criticalFile = new File(crosshairDir, "critical.ccmpng");
                BufferedImage criticalImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        criticalImage.setRGB(x, y, criticalPixels[x][y]);
                    }
                }
                ImageIO.write(criticalImage, "PNG", criticalFile);
                
                // 保存配置
                File configFile = new File(crosshairDir, "config.json");
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                try (FileWriter writer = new FileWriter(configFile)) {
                    // Gson serialises every field of this object, including both pixel arrays, the
                    // size, the colour and the name; loadFromFile only takes the colour back from
                    // this file.
                    gson.toJson(this, writer);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Rebuilds a crosshair from the folder named after it. Both images must exist, the size
         * comes from the normal image, pixels are copied cell by cell, and the pen colour comes
         * from config.json when that file exists. It returns null when an image is missing or
         * reading fails.
         */
        public static CustomCrosshairData loadFromFile(String name) {
            try {
                File crosshairDir = new File("config/crosshairs/" + name);
                File normalFile = new File(crosshairDir, "normal.ccmpng");
                File criticalFile = new File(crosshairDir, "critical.ccmpng");
                File configFile = new File(crosshairDir, "config.json");
                
                // Both images are required; config.json is optional, and without it the pen colour
                // stays at the constructor's red.
                if (!normalFile.exists() || !criticalFile.exists()) return null;

                BufferedImage normalImage = ImageIO.read(normalFile);
                BufferedImage criticalImage = ImageIO.read(criticalFile);
                // Both grids are sized from the normal image, and the loop below reads the
                // critical image at the same coordinates, so the two files are expected to have
                // the same dimensions.
                CustomCrosshairData crosshair = new CustomCrosshairData(normalImage.getWidth(), normalImage.getHeight());
                crosshair.name = name;
                
                for (int x = 0; x < normalImage.getWidth(); x++) {
                    for (int y = 0; y < normalImage.getHeight(); y++) {
                        // getRGB returns the pixel as an ARGB int with alpha, so a transparent
                        // pixel comes back as 0 and is treated as empty again.
                        crosshair.normalPixels[x][y] = normalImage.getRGB(x, y);
                        crosshair.criticalPixels[x][y] = criticalImage.getRGB(x, y);
                    }
                }

                if (configFile.exists()) {
                    Gson gson = new Gson();
                    try (FileReader reader = new FileReader(configFile)) {
                        CustomCrosshairData loaded = gson.fromJson(reader, CustomCrosshairData.class);
                        if (loaded != null) {
                            // Only the colour is taken from the JSON; the pixels always come from
                            // the images, and the name from the folder that was asked for.
                            crosshair.color = loaded.color;
                        }
                    }
                }

                // Returns a deep copy of the object built above.
                return new CustomCrosshairData(crosshair);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Every subfolder of config/crosshairs counts as a saved crosshair name, whether or not it
         * holds the two image files; loadFromFile checks for those later. The result is empty when
         * the folder does not exist.
         */
        public static List<String> getSavedCrosshairNames() {
            File crosshairsDir = new File("config/crosshairs");
            if (!crosshairsDir.exists()) return new ArrayList<>();
            
            return Arrays.stream(crosshairsDir.listFiles())
                .filter(File::isDirectory)
                .map(File::getName)
                .collect(Collectors.toList());
        }
    }

    @Override
    public void onInitializeClient() {
        // The key must be registered during initialisation so that the tick handler below can poll
        // it.
        KeyBindingHelper.registerKeyBinding(MENU_KEY);
        
        class_310 client = class_310.method_1551();
        // The current blur state is recorded before blur is forced off, so that
        // originalBlurSetting holds the user's own choice and not the value this mod set.
        originalBlurSetting = GameOptionsUtils.getBlurBackground(client.field_1690);
        GameOptionsUtils.setBlurBackground(client.field_1690, false);
        
        // Loads the settings before the callbacks are registered, so the first HUD frame already
        // uses the saved mode and colours.
        loadConfig();
        
        // 注册HUD渲染回调
        HudRenderCallback.EVENT.register((drawContext, renderTickCounter) -> {
            // enableMod is checked on every frame, so toggling it in the menu takes effect at once
            // without registering or removing the callback.
            if (enableMod) {
                renderIndicator(drawContext, renderTickCounter);
            }
        });
        
        // 处理菜单按键
        ClientTickEvents.END_CLIENT_TICK.register(client1 -> {
            // method_1436 is called in a loop until it returns false, so every queued press is
            // consumed in the same tick; each one passes a new ModConfigScreen to method_1507.
            while (MENU_KEY.method_1436()) {
                client1.method_1507(new ModConfigScreen());
            }
        });
    }

    /**
     * Draws the indicator for the current lineMode at the screen centre. conditionsMet chooses
     * between the critical look and the plain look, and HORIZONTAL draws nothing at all in the
     * plain state.
     */
    private void renderIndicator(class_332 drawContext, class_9779 renderTickCounter) {
        class_310 client = class_310.method_1551();
        // Draws nothing while there is no field_1724, or while the method_31044().method_31034()
        // check on the options is false.
        if (client.field_1724 == null || !client.field_1690.method_31044().method_31034()) {
            return;
        }
        
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        // Integer halves of the scaled window size from method_22683; every shape below is placed
        // as an offset from this point.
        int centerX = screenWidth / 2;
        int centerY = screenHeight / 2;

        // The first call here is matched by the method_22909 call at the end, so the (0, 0, -200)
        // shift below applies only to the indicator and not to HUD elements drawn later.
        drawContext.method_51448().method_22903();
        
        drawContext.method_51448().method_46416(0.0F, 0.0F, -200.0F);
        
        class_1297 targetedEntity = client.field_1692;
        // Both parts must hold: field_6017 must be strictly above 0.02 and field_1692 must hold an
        // entity. A value of exactly 0.02 therefore still counts as not met.
        boolean conditionsMet = client.field_1724.field_6017 > 0.02f && targetedEntity != null;

        if (lineMode == LineMode.HORIZONTAL) {
            if (conditionsMet) {
                // The fill takes two corners, with the second one exclusive, so this is a 7 x 1
                // bar from centerX-4 to centerX+2, on the row six pixels above the centre.
                drawContext.method_25294(centerX - 4, centerY - 6, centerX + 3, centerY - 5, criticalColor.toInt());
            }
        } else if (lineMode == LineMode.NORMAL) {
            if (conditionsMet) {
                // A 9 x 1 horizontal bar and a 1 x 9 vertical bar, both covering centre-4 to
                // centre+4, which cross at (centerX, centerY); only their colour depends on
                // conditionsMet.
                drawContext.method_25294(centerX - 4, centerY, centerX + 5, centerY + 1, criticalColor.toInt());
                drawContext.method_25294(centerX, centerY - 4, centerX + 1, centerY + 5, criticalColor.toInt());
            } else {
                drawContext.method_25294(centerX - 4, centerY, centerX + 5, centerY + 1, 0xFFFFFFFF);
                drawContext.method_25294(centerX, centerY - 4, centerX + 1, centerY + 5, 0xFFFFFFFF);
            }
        } else if (lineMode == LineMode.SQUARE) {
            if (conditionsMet) {
                // 绘制白色边框
                drawContext.method_25294(centerX - 4, centerY - 4, centerX + 5, centerY - 3, 0xFFFFFFFF);
                drawContext.method_25294(centerX - 4, centerY + 4, centerX + 5, centerY + 5, 0xFFFFFFFF);
                drawContext.method_25294(centerX - 4, centerY - 3, centerX - 3, centerY + 4, 0xFFFFFFFF);
                drawContext.method_25294(centerX + 4, centerY - 3, centerX + 5, centerY + 4, 0xFFFFFFFF);
                
                // 绘制临界色内框
                drawContext.method_25294(centerX - 2, centerY - 2, centerX + 3, centerY - 1, criticalColor.toInt());
                drawContext.method_25294(centerX - 2, centerY + 2, centerX + 3, centerY + 3, criticalColor.toInt());
                drawContext.method_25294(centerX - 2, centerY - 1, centerX - 1, centerY + 2, criticalColor.toInt());
                drawContext.method_25294(centerX + 2, centerY - 1, centerX + 3, centerY + 2, criticalColor.toInt());
            } else {
                // 绘制白色方框
                drawContext.method_25294(centerX - 4, centerY - 4, centerX + 5, centerY - 3, 0xFFFFFFFF);
                drawContext.method_25294(centerX - 4, centerY + 4, centerX + 5, centerY + 5, 0xFFFFFFFF);
                drawContext.method_25294(centerX - 4, centerY - 3, centerX - 3, centerY + 4, 0xFFFFFFFF);
                drawContext.method_25294(centerX + 4, centerY - 3, centerX + 5, centerY + 4, 0xFFFFFFFF);
            }
        } else if (lineMode == LineMode.CUSTOM) {
            int gridSize = 2; // Each pixel in the crosshair is 2x2 on screen
            // Centres the scaled grid: a 15 x 15 crosshair is 30 screen pixels wide, so offsetX is
            // -15, cell 0 covers centerX-15 to centerX-13, and cell 14 covers centerX+13 to
            // centerX+15.
            int offsetX = -(customCrosshair.getWidth() * gridSize) / 2;
            int offsetY = -(customCrosshair.getHeight() * gridSize) / 2;
            
            // Use normal pixels for no effect, critical pixels for critical hit
            int[][] pixels = conditionsMet ? customCrosshair.criticalPixels : customCrosshair.normalPixels;
            
            for (int x = 0; x < customCrosshair.getWidth(); x++) {
                for (int y = 0; y < customCrosshair.getHeight(); y++) {
                    // Cells holding 0 are skipped, so empty cells show the game view behind them
                    // and never a black square.
                    if (pixels[x][y] != 0) {
                        drawContext.method_25294(
                            centerX + offsetX + x * gridSize,
                            centerY + offsetY + y * gridSize,
                            centerX + offsetX + (x + 1) * gridSize,
                            centerY + offsetY + (y + 1) * gridSize,
                            pixels[x][y]
                        );
                    }
                }
            }
        }
        
        drawContext.method_51448().method_22909();
    }

    /**
     * The JSON layout of config/criticalhithelper.json. Gson fills these fields by name, and
     * fields missing from the file keep the defaults shown here.
     */
    private static class Config {
        LineMode mode = LineMode.HORIZONTAL;
        RGBA customColor = new RGBA(255, 0, 0, 255);
        boolean enableMod = true;
        RGBA criticalColor = new RGBA(255, 0, 0, 255);
        /**
         * Holds a full copy of customCrosshair, pixels included, so the crosshair being edited
         * survives a restart even if it was never saved under a name.
         */
        CustomCrosshairData unsavedCrosshair = null;
    }

    /**
     * Fills the static settings from the config file, falling back to the defaults when the file
     * is empty, unreadable or invalid, and then picks the crosshair. The order matters: an
     * unsavedCrosshair in the file wins over the named crosshair on disk, and a missing file is
     * written with defaults last.
     */
    private static void loadConfig() {
        Gson gson = new Gson();
        Config config = null;
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                config = gson.fromJson(reader, Config.class);
                if (config != null) {
                    // Each field is checked for null so that a null value in the JSON falls back
                    // to the default instead of being stored.
                    lineMode = config.mode != null ? config.mode : LineMode.HORIZONTAL;
                    customCrosshair.color = config.customColor != null ? config.customColor : new RGBA(255, 0, 0, 255);
                    enableMod = config.enableMod;
                    criticalColor = config.criticalColor != null ? config.criticalColor : new RGBA(255, 0, 0, 255);
                } else {
                    // Config file exists but is empty or invalid, set all defaults
                    lineMode = LineMode.HORIZONTAL;
                    customCrosshair.color = new RGBA(255, 0, 0, 255);
                    enableMod = true;
                    criticalColor = new RGBA(255, 0, 0, 255);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Use default values when IOException occurs
                lineMode = LineMode.HORIZONTAL;
                customCrosshair.color = new RGBA(255, 0, 0, 255);
                enableMod = true;
                criticalColor = new RGBA(255, 0, 0, 255);
            } catch (Exception e) {
                // Handle other exceptions like JsonSyntaxException
                e.printStackTrace();
                System.err.println("Failed to parse config: " + e.getMessage());
                // Use default values when any exception occurs
                lineMode = LineMode.HORIZONTAL;
                customCrosshair.color = new RGBA(255, 0, 0, 255);
                enableMod = true;
                criticalColor = new RGBA(255, 0, 0, 255);
            }
        }

        // Try to load unsaved crosshair first
        if (config != null && config.unsavedCrosshair != null) {
            // Replaces the whole object, so the pen colour set from customColor above is replaced
            // too, by the colour stored inside the snapshot.
            customCrosshair = new CustomCrosshairData(config.unsavedCrosshair);
        } else {
            // Otherwise load the selected crosshair from file
            try {
                // At start-up customCrosshair is still the object created in the field
                // initialiser, so its name is "Default" and this reads config/crosshairs/Default;
                // a null result keeps the empty 15 x 15 crosshair.
                CustomCrosshairData loaded = CustomCrosshairData.loadFromFile(customCrosshair.getName());
                if (loaded != null) {
                    customCrosshair = loaded;
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.err.println("Failed to load crosshair image: " + e.getMessage());
                // Reset to empty crosshair if loading fails
                customCrosshair.reset(customCrosshair.getWidth(), customCrosshair.getHeight());
            }
        }

        // Initialize config file if it doesn't exist
        if (!CONFIG_FILE.exists()) {
            lineMode = LineMode.HORIZONTAL;
            customCrosshair.color = new RGBA(255, 0, 0, 255);
            enableMod = true;
            criticalColor = new RGBA(255, 0, 0, 255);
            saveConfig();
        }
    }

    /**
     * Writes the settings together with a snapshot of customCrosshair to the config file, and then
     * also saves customCrosshair's images under its current name. The two writes run in separate
     * try blocks, so a failure in one does not stop the other.
     */
    private static void saveConfig() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        Config config = new Config();
        config.mode = lineMode;
        config.customColor = customCrosshair.color;
        config.enableMod = enableMod;
        config.criticalColor = criticalColor;
        // Save current state of the crosshair
        config.unsavedCrosshair = new CustomCrosshairData(customCrosshair);
        
        // Try to save config
        try {
            // Creates config/ when it does not exist yet; otherwise FileWriter would fail on a
            // fresh install.
            CONFIG_FILE.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                gson.toJson(config, writer);
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.err.println("Failed to save config: " + e.getMessage());
        }

        // Try to save the crosshair image
        try {
            // Runs on every saveConfig call, for example on each slider release, so the named
            // crosshair folder is rewritten each time.
            customCrosshair.saveToFile();
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Failed to save crosshair image: " + e.getMessage());
        }
    }

    /**
     * The main settings menu: an enable toggle, a mode button that cycles LineMode, three sliders
     * for the channels of criticalColor, and buttons for the crosshair editor and Done. Every
     * change is applied to the static fields at once and saved.
     */
    private static class ModConfigScreen extends class_437 {
        /**
         * Seeded from criticalColor when the screen is built; the sliders' starting positions
         * below are computed from these values.
         */
        private int red = criticalColor.red;
        private int green = criticalColor.green;
        private int blue = criticalColor.blue;
        private class_357 redSlider;
        private class_357 greenSlider;
        private class_357 blueSlider;

        protected ModConfigScreen() {
            super(class_2561.method_43470("Critical Hit Helper Settings"));
        }

        @Override
        protected void method_25426() {
            // All controls share one 150-wide column centred horizontally, starting a quarter of
            // the way down the screen, with rows 30 pixels apart.
            int buttonWidth = 150;
            int buttonHeight = 20;
            int centerX = field_22789 / 2;
            int startY = field_22790 / 4;

            // Mod enable/disable button
            method_37063(new class_4185.class_7840(
                class_2561.method_43470("Enable Mod: " + (enableMod ? "ON" : "OFF")),
                button -> {
                    // The label is rebuilt after the flip, so it always shows the new state; the
                    // blur is then forced off while the mod is on and restored to the start-up
                    // value when it is off.
                    enableMod = !enableMod;
                    button.method_25355(class_2561.method_43470("Enable Mod: " + (enableMod ? "ON" : "OFF")));
                    class_310 client = class_310.method_1551();
                    GameOptionsUtils.setBlurBackground(client.field_1690, enableMod ? false : originalBlurSetting);
                    saveConfig();
                }
            )
            .method_46434(centerX - buttonWidth / 2, startY, buttonWidth, buttonHeight)
            .method_46431());

            // Crosshair mode button
            method_37063(new class_4185.class_7840(
                class_2561.method_43470("Crosshair Mode: " + lineMode),
                button -> {
                    // Cycles through the enum in declaration order and wraps around: CUSTOM has
                    // ordinal 3, (3 + 1) % 4 gives 0, so the next mode is HORIZONTAL.
                    LineMode[] modes = LineMode.values();
                    int currentIndex = lineMode.ordinal();
                    lineMode = modes[(currentIndex + 1) % modes.length];
                    button.method_25355(class_2561.method_43470("Crosshair Mode: " + lineMode));
                    // The sliders are hidden in CUSTOM mode, where the pen colour is picked in the
                    // editor instead.
                    updateSliderVisibility();
                    saveConfig();
                }
            )
            .method_46434(centerX - buttonWidth / 2, startY + 30, buttonWidth, buttonHeight)
            .method_46431());

            // Red slider
            redSlider = new class_357(
                centerX - buttonWidth / 2, startY + 60, buttonWidth, buttonHeight,
                class_2561.method_43470("Red: " + red),
                red / 255.0
            ) {
                @Override
                protected void method_25346() {
                    // Redraws the label from the slider's position in 0..1; a position of 0.5
                    // reads as "Red: 127" because the cast truncates 127.5.
                    method_25355(class_2561.method_43470("Red: " + (int)(this.field_22753 * 255)));
                }

                @Override
                protected void method_25344() {
                    // Writes the channel straight into the shared criticalColor, so the HUD shows
                    // the new red on the next frame, and then saves.
                    red = (int)(this.field_22753 * 255);
                    criticalColor.red = red;
                    saveConfig();
                }
            };
            method_37063(redSlider);

            // Green slider
            greenSlider = new class_357(
                centerX - buttonWidth / 2, startY + 90, buttonWidth, buttonHeight,
                class_2561.method_43470("Green: " + green),
                green / 255.0
            ) {
                @Override
                protected void method_25346() {
                    method_25355(class_2561.method_43470("Green: " + (int)(this.field_22753 * 255)));
                }

                @Override
                protected void method_25344() {
                    // Same conversion as the red slider, applied to the green channel of
                    // criticalColor.
                    green = (int)(this.field_22753 * 255);
                    criticalColor.green = green;
                    saveConfig();
                }
            };
            method_37063(greenSlider);

            // Blue slider
            blueSlider = new class_357(
                centerX - buttonWidth / 2, startY + 120, buttonWidth, buttonHeight,
                class_2561.method_43470("Blue: " + blue),
                blue / 255.0
            ) {
                @Override
                protected void method_25346() {
                    method_25355(class_2561.method_43470("Blue: " + (int)(this.field_22753 * 255)));
                }

                @Override
                protected void method_25344() {
                    // Same conversion as the red slider, applied to the blue channel of
                    // criticalColor.
                    blue = (int)(this.field_22753 * 255);
                    criticalColor.blue = blue;
                    saveConfig();
                }
            };
            method_37063(blueSlider);

            // Custom crosshair editor button
            method_37063(new class_4185.class_7840(
                class_2561.method_43470("Custom Crosshair Editor"),
                button -> class_310.method_1551().method_1507(new CustomCrosshairScreen())
            )
            .method_46434(centerX - buttonWidth / 2, startY + 150, buttonWidth, buttonHeight)
            .method_46431());

            // Done button
            method_37063(new class_4185.class_7840(
                class_2561.method_43470("Done"),
                button -> method_25419()
            )
            .method_46434(centerX - buttonWidth / 2, startY + 180, buttonWidth, buttonHeight)
            .method_46431());

            // Runs after the sliders exist, so a screen opened while in CUSTOM mode starts with
            // them hidden.
            updateSliderVisibility();
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            // 绘制半透明黑色背景
            int menuBackgroundColor = 0x80000000;
            // A half-transparent black fill over the whole screen. It replaces the default
            // background, which method_25420 below leaves empty.
            context.method_25294(0, 0, field_22789, field_22790, menuBackgroundColor);

            // 设置标题文本为白色
            context.method_27534(field_22793, this.field_22785, field_22789 / 2, 20, 0xFFFFFF);
            
            // Widgets are drawn by the superclass after the background fill and the title, so they
            // appear on top of both.
            super.method_25394(context, mouseX, mouseY, delta);
        }

        @Override
        public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
            // 不渲染任何背景，保持透明
        }

        /**
         * The null checks let this run safely before the sliders have been created.
         */
        private void updateSliderVisibility() {
            boolean visible = lineMode != LineMode.CUSTOM;
            if (redSlider != null) redSlider.field_22764 = visible;
            if (greenSlider != null) greenSlider.field_22764 = visible;
            if (blueSlider != null) blueSlider.field_22764 = visible;
        }
    }

    /**
     * A paint editor for customCrosshair with two grids of 10-pixel cells, one for the normal
     * state and one for the critical state. Below the grids is a colour palette that sets the pen
     * colour. Left mouse paints and right mouse erases, and every change is copied into
     * customCrosshair so the HUD shows it at once.
     */
    private static class CustomCrosshairScreen extends class_437 {
        /**
         * The editor's private working copy; the HUD only ever sees copies of it made by
         * updateCurrentCrosshair. LoadCrosshairScreen swaps it for a freshly loaded crosshair.
         */
        private CustomCrosshairData crosshairData;
        private static final int GRID_SIZE = 10;
        private boolean isDrawing = false;
        private boolean isDragging = false;
        /**
         * The last cell painted, with -1 meaning none yet; onDraw uses it to skip repainting the
         * same cell while dragging.
         */
        private int lastUpdatedX = -1;
        private int lastUpdatedY = -1;
        /**
         * When true, each stroke writes the same value into both grids through setPixel's sync
         * flag.
         */
        private boolean drawSync = false;  // 是否同步绘制两个状态的准心
        private int red, green, blue;
        private boolean originalBlurState;

        /**
         * Works on a copy so that edits go into crosshairData first; the blur state is recorded
         * here and restored in method_25419 when the editor closes.
         */
        protected CustomCrosshairScreen() {
            super(class_2561.method_43470("Custom Crosshair Editor"));
            this.crosshairData = new CustomCrosshairData(customCrosshair);
            this.red = crosshairData.color.red;
            this.green = crosshairData.color.green;
            this.blue = crosshairData.color.blue;
            
            // 在初始化时关闭模糊背景
            class_310 client = class_310.method_1551();
            this.originalBlurState = GameOptionsUtils.getBlurBackground(client.field_1690);
            GameOptionsUtils.setBlurBackground(client.field_1690, false);
        }

        /**
         * Restores the blur, publishes the final edits and saves, and only then calls the
         * superclass close, so the saved config holds the editor's last state.
         */
        @Override
        public void method_25419() {
            // 在关闭时恢复模糊背景
            class_310 client = class_310.method_1551();
            GameOptionsUtils.setBlurBackground(client.field_1690, originalBlurState);
            
            // Update the current crosshair data whenever the screen is closed
            updateCurrentCrosshair();
            // Save configuration
            saveConfig();
            super.method_25419();
        }

        /**
         * Replaces customCrosshair with a deep copy of the working data, so later edits to
         * crosshairData do not reach the HUD until the next call here.
         */
        private void updateCurrentCrosshair() {
            // Update the static crosshair with current editor state
            customCrosshair = new CustomCrosshairData(crosshairData);
        }

        @Override
        protected void method_25426() {
            int buttonWidth = 80;
            int buttonHeight = 20;
            int centerX = field_22789 / 2;
            int centerY = field_22790 / 2;  // 屏幕中心位置
            int spacing = 10;
            int closerSpacing = 8;  // Reset和Done按钮之间的间距

            // Save 按钮 - 放在画板左下角
            int saveX = centerX - buttonWidth * 2 - spacing * 2 - 35;
            int saveY = centerY + 100;
            method_37063(new class_4185.class_7840(
                class_2561.method_43470("Save"),
                button -> {
                    // Publishes first, so the save screen names and saves the crosshair exactly as
                    // it is now.
                    updateCurrentCrosshair();
                    class_310.method_1551().method_1507(new SaveCrosshairScreen(this));
                }
            )
            .method_46434(saveX, saveY, buttonWidth, buttonHeight)
            .method_46431());

            // Load 按钮 - 在Save按钮下方
            int loadX = saveX;  // 与Save按钮在同一垂直线
            int loadY = saveY + buttonHeight + spacing;
            method_37063(new class_4185.class_7840(
                class_2561.method_43470("Load"),
                button -> {
                    updateCurrentCrosshair();
                    class_310.method_1551().method_1507(new LoadCrosshairScreen(this));
                }
            )
            .method_46434(loadX, loadY, buttonWidth, buttonHeight)
            .method_46431());

            // Reset 按钮 - 放在中间下方
            int resetX = centerX - buttonWidth - closerSpacing/2;
            int resetY = centerY + 80;  // 放在中间下方
            method_37063(new class_4185.class_7840(
                class_2561.method_43470("Reset"),
                button -> {
                    // Clears the working copy's grids and publishes the result, so the HUD
                    // crosshair is cleared at once.
                    crosshairData.reset(crosshairData.getWidth(), crosshairData.getHeight());
                    updateCurrentCrosshair();  // Update when reset
                }
            )
            .method_46434(resetX, resetY, buttonWidth, buttonHeight)
            .method_46431());

            // Done 按钮 - 放在中间下方，与reset同一水平线
            int doneX = centerX + closerSpacing/2;  // 与Reset按钮靠得更近
            int doneY = centerY + 80;  // 与Reset按钮在同一水平线
            method_37063(new class_4185.class_7840(
                class_2561.method_43470("Done"),
                button -> {
                    updateCurrentCrosshair();  // Update when done
                    method_25419();
                }
            )
            .method_46434(doneX, doneY, buttonWidth, buttonHeight)
            .method_46431());

            // Draw Sync 按钮 - 放在Reset和Done按钮下方
            int drawSyncX = centerX - buttonWidth/2;
            int drawSyncY = resetY + buttonHeight + spacing;  // 在reset和done按钮下方
            method_37063(new class_4185.class_7840(
                class_2561.method_43470("Draw Sync: " + (drawSync ? "ON" : "OFF")),
                button -> {
                    // Only flips the flag and relabels the button; cells painted earlier are not
                    // changed.
                    drawSync = !drawSync;
                    button.method_25355(class_2561.method_43470("Draw Sync: " + (drawSync ? "ON" : "OFF")));
                }
            )
            .method_46434(drawSyncX, drawSyncY, buttonWidth, buttonHeight)
            .method_46431());
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            // 绘制半透明黑色背景
            int menuBackgroundColor = 0x80000000;
            context.method_25294(0, 0, field_22789, field_22790, menuBackgroundColor);

            // 设置标题文本为白色
            context.method_27534(field_22793, this.field_22785, field_22789 / 2, 20, 0xFFFFFF);

            // The width is used for both axes of each grid, so the editor draws and hit-tests
            // gridCount x gridCount cells.
            int gridCount = crosshairData.getWidth();

            // 绘制普通状态编辑器
            int normalStartX = field_22789 / 2 - gridCount * GRID_SIZE - 10;
            int normalStartY = field_22790 / 2 - gridCount * GRID_SIZE / 2 - 20;
            
            // 绘制普通状态背景（带有边框）
            context.method_25294(normalStartX - 5, normalStartY - 25, normalStartX + gridCount * GRID_SIZE + 5, normalStartY + gridCount * GRID_SIZE + 5, 0x80000000);
            context.method_27535(field_22793, class_2561.method_43470("Normal"), normalStartX, normalStartY - 15, 0xFFFFFF);

            for (int x = 0; x < gridCount; x++) {
                for (int y = 0; y < gridCount; y++) {
                    // A checkerboard: cells where x and y have the same parity are white and the
                    // rest are grey, so (0,0) is white and (1,0) is grey.
                    int color = (x % 2 == 0 && y % 2 == 0) || (x % 2 != 0 && y % 2 != 0) ? 0xFFFFFFFF : 0xFF888888;
                    
                    // Marks the centre in dark grey, which is one cell for an odd size (cell 7,7
                    // when gridCount is 15) and four cells for an even size (cells 7 and 8 on each
                    // axis when gridCount is 16).
                    if ((gridCount % 2 != 0 && x == gridCount/2 && y == gridCount/2) ||
                        (gridCount % 2 == 0 && ((x == gridCount/2-1 || x == gridCount/2) && (y == gridCount/2-1 || y == gridCount/2)))) {
                        color = 0xFF444444;
                    }

                    context.method_25294(
                        normalStartX + x * GRID_SIZE,
                        normalStartY + y * GRID_SIZE,
                        normalStartX + (x + 1) * GRID_SIZE,
                        normalStartY + (y + 1) * GRID_SIZE,
                        color
                    );

                    // Painted cells are drawn over the checkerboard in their own ARGB colour, so a
                    // half-transparent colour lets the pattern show through.
                    if (crosshairData.getAt(x, y, false) != 0) {
                        context.method_25294(
                            normalStartX + x * GRID_SIZE,
                            normalStartY + y * GRID_SIZE,
                            normalStartX + (x + 1) * GRID_SIZE,
                            normalStartY + (y + 1) * GRID_SIZE,
                            crosshairData.getAt(x, y, false)
                        );
                    }
                }
            }

            // 绘制临界状态编辑器
            int criticalStartX = field_22789 / 2 + 10;
            int criticalStartY = field_22790 / 2 - gridCount * GRID_SIZE / 2 - 20;
            
            // 绘制临界状态背景（带有边框）
            context.method_25294(criticalStartX - 5, criticalStartY - 25, criticalStartX + gridCount * GRID_SIZE + 5, criticalStartY + gridCount * GRID_SIZE + 5, 0x80000000);
            context.method_27535(field_22793, class_2561.method_43470("Critical Hit"), criticalStartX, criticalStartY - 15, 0xFFFFFF);

            for (int x = 0; x < gridCount; x++) {
                for (int y = 0; y < gridCount; y++) {
                    int color = (x % 2 == 0 && y % 2 == 0) || (x % 2 != 0 && y % 2 != 0) ? 0xFFFFFFFF : 0xFF888888;
                    
                    if ((gridCount % 2 != 0 && x == gridCount/2 && y == gridCount/2) ||
                        (gridCount % 2 == 0 && ((x == gridCount/2-1 || x == gridCount/2) && (y == gridCount/2-1 || y == gridCount/2)))) {
                        color = 0xFF444444;
                    }

                    context.method_25294(
                        criticalStartX + x * GRID_SIZE,
                        criticalStartY + y * GRID_SIZE,
                        criticalStartX + (x + 1) * GRID_SIZE,
                        criticalStartY + (y + 1) * GRID_SIZE,
                        color
                    );

                    if (crosshairData.getAt(x, y, true) != 0) {
                        context.method_25294(
                            criticalStartX + x * GRID_SIZE,
                            criticalStartY + y * GRID_SIZE,
                            criticalStartX + (x + 1) * GRID_SIZE,
                            criticalStartY + (y + 1) * GRID_SIZE,
                            crosshairData.getAt(x, y, true)
                        );
                    }
                }
            }

            // 调色板部分，位于屏幕底部
            int paletteWidth = 200;
            int paletteHeight = 100;
            int paletteStartX = field_22789 / 2 - paletteWidth / 2;
            int paletteStartY = field_22790 - 120;  // 放在屏幕底部上方一点

            // 绘制调色板背景（更大的半透明框）
            context.method_25294(paletteStartX - 5, paletteStartY - 25, paletteStartX + paletteWidth + 35, paletteStartY + paletteHeight + 5, 0x80000000);

            // 绘制调色板
            for (int x = 0; x < paletteWidth; x++) {
                for (int y = 0; y < paletteHeight; y++) {
                    // A gradient over 200 x 100 pixels: red rises and blue falls from left to
                    // right, and green rises downward. The left column is pure blue at the top,
                    // and the top-right pixel is pure red.
                    int r = (int)(x * 255.0 / (paletteWidth - 1));
                    int g = (int)(y * 255.0 / (paletteHeight - 1));
                    int b = (int)((paletteWidth - 1 - x) * 255.0 / (paletteWidth - 1));
                    int color = 0xFF000000 | (r << 16) | (g << 8) | b;
                    context.method_25294(paletteStartX + x, paletteStartY + y, 
                               paletteStartX + x + 1, paletteStartY + y + 1, color);
                }
            }

            // 绘制当前颜色预览
            context.method_25294(paletteStartX + paletteWidth + 10, paletteStartY, 
                        paletteStartX + paletteWidth + 30, paletteStartY + 30, 
                        crosshairData.color.toInt());
            context.method_27535(field_22793, class_2561.method_43470("Current"), 
                           paletteStartX + paletteWidth + 10, paletteStartY + 35, 0xFFFFFF);

            super.method_25394(context, mouseX, mouseY, delta);
        }

        @Override
        public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
            // 不渲染任何背景，保持透明
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            // Widgets get the click first, so a button that overlaps the palette or a grid takes
            // the click.
            if (super.method_25402(mouseX, mouseY, button)) {
                return true;
            }

            // 调色板点击检测，使用相同的大小参数
            int paletteWidth = 200;
            int paletteHeight = 100;
            int paletteStartX = field_22789 / 2 - paletteWidth / 2;
            int paletteStartY = field_22790 - 120;

            // Only a left click picks a colour. The hit area matches the palette drawn in
            // method_25394 because both use the same size and position values.
            if (button == 0 && mouseX >= paletteStartX && mouseX < paletteStartX + paletteWidth &&
                mouseY >= paletteStartY && mouseY < paletteStartY + paletteHeight) {
                // The inverse of the drawing gradient with integer maths: a click 100 pixels in
                // and 50 pixels down gives red 25500/199 = 128, green 12750/99 = 128, and blue (99
                // * 255.0 / 199) = 126.
                red = (int)(mouseX - paletteStartX) * 255 / (paletteWidth - 1);
                green = (int)(mouseY - paletteStartY) * 255 / (paletteHeight - 1);
                blue = (int)((paletteWidth - 1 - (mouseX - paletteStartX)) * 255.0 / (paletteWidth - 1));
                crosshairData.color = new RGBA(red, green, blue, 255);
                updateCurrentCrosshair(); // Update when color changes
                return true;
            }

            // Left and right clicks inside either grid start a stroke; a click anywhere else
            // returns false so the framework can pass it on.
            if (button == 0 || button == 1) {
                int gridCount = crosshairData.getWidth();
                
                // 检查普通状态编辑器
                int normalStartX = field_22789 / 2 - gridCount * GRID_SIZE - 10;
                int normalStartY = field_22790 / 2 - gridCount * GRID_SIZE / 2 - 20;
                if (mouseX >= normalStartX && mouseX < normalStartX + gridCount * GRID_SIZE &&
                    mouseY >= normalStartY && mouseY < normalStartY + gridCount * GRID_SIZE) {
                    // isDrawing must be set before calling onDraw, because onDraw does nothing
                    // while it is false.
                    isDrawing = true;
                    onDraw((int)mouseX, (int)mouseY, button, false);
                    return true;
                }
                
                // 检查临界状态编辑器
                int criticalStartX = field_22789 / 2 + 10;
                int criticalStartY = field_22790 / 2 - gridCount * GRID_SIZE / 2 - 20;
                if (mouseX >= criticalStartX && mouseX < criticalStartX + gridCount * GRID_SIZE &&
                    mouseY >= criticalStartY && mouseY < criticalStartY + gridCount * GRID_SIZE) {
                    isDrawing = true;
                    onDraw((int)mouseX, (int)mouseY, button, true);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean method_25406(double mouseX, double mouseY, int button) {
            // Ends the stroke; drags after this do nothing until the next press inside a grid.
            isDrawing = false;
            isDragging = false;
            return super.method_25406(mouseX, mouseY, button);
        }

        @Override
        public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
            // 调色板拖动检测，使用相同的大小参数
            int paletteWidth = 200;
            int paletteHeight = 100;
            int paletteStartX = field_22789 / 2 - paletteWidth / 2;
            int paletteStartY = field_22790 - 120;

            if (button == 0 && mouseX >= paletteStartX && mouseX < paletteStartX + paletteWidth &&
                mouseY >= paletteStartY && mouseY < paletteStartY + paletteHeight) {
                // The same colour maths as on click, but here the colour is not published to
                // customCrosshair; the next publish from a paint or from closing the editor
                // carries it along.
                red = (int)(mouseX - paletteStartX) * 255 / (paletteWidth - 1);
                green = (int)(mouseY - paletteStartY) * 255 / (paletteHeight - 1);
                blue = (int)((paletteWidth - 1 - (mouseX - paletteStartX)) * 255.0 / (paletteWidth - 1));
                crosshairData.color = new RGBA(red, green, blue, 255);
                return true;
            }

            if (button == 0 || button == 1) {
                int gridCount = crosshairData.getWidth();
                
                // 检查普通状态编辑器
                int normalStartX = field_22789 / 2 - gridCount * GRID_SIZE - 10;
                int normalStartY = field_22790 / 2 - gridCount * GRID_SIZE / 2 - 20;
                
                // 检查临界状态编辑器
                int criticalStartX = field_22789 / 2 + 10;
                int criticalStartY = field_22790 / 2 - gridCount * GRID_SIZE / 2 - 20;

                // Marks the stroke as a drag so that onDraw skips cells it has just painted.
                isDragging = true;
                if (mouseX >= normalStartX && mouseX < normalStartX + gridCount * GRID_SIZE &&
                    mouseY >= normalStartY && mouseY < normalStartY + gridCount * GRID_SIZE) {
                    onDraw((int)mouseX, (int)mouseY, button, false);
                } else if (mouseX >= criticalStartX && mouseX < criticalStartX + gridCount * GRID_SIZE &&
                         mouseY >= criticalStartY && mouseY < criticalStartY + gridCount * GRID_SIZE) {
                    onDraw((int)mouseX, (int)mouseY, button, true);
                }
                // Any left or right drag is reported as handled, even outside both grids, so the
                // superclass does not see it.
                return true;
            }
            return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
        }

        /**
         * Maps a screen position to a grid cell and paints it. It does nothing unless a stroke was
         * started by a press inside a grid, and skips the cell painted last while dragging.
         */
        private void onDraw(int x, int y, int button, boolean isCritical) {
            if (!isDrawing) return;

            int gridCount = crosshairData.getWidth();
            int startX = isCritical ? field_22789 / 2 + 10 : field_22789 / 2 - gridCount * GRID_SIZE - 10;
            int startY = field_22790 / 2 - gridCount * GRID_SIZE / 2 - 20;

            int relativeX = x - startX;
            int relativeY = y - startY;

            // Integer division by the cell size: with the normal grid starting at 100, a mouse x
            // of 137 gives relativeX 37 and cell 3.
            int imagePositionX = relativeX / GRID_SIZE;
            int imagePositionY = relativeY / GRID_SIZE;

            // Without this check, each small mouse move inside one cell would call setPixel and
            // publish a new copy of the crosshair again.
            if (isDragging && imagePositionX == lastUpdatedX && imagePositionY == lastUpdatedY) {
                return;
            }

            if (imagePositionX >= 0 && imagePositionX < gridCount && imagePositionY >= 0 && imagePositionY < gridCount) {
                // Left button (0) paints with the pen colour and right button (1) erases to 0;
                // drawSync decides whether the other grid gets the same value.
                crosshairData.setPixel(imagePositionX, imagePositionY, button == 0 ? 1 : 0, isCritical, drawSync);
                lastUpdatedX = imagePositionX;
                lastUpdatedY = imagePositionY;
                updateCurrentCrosshair(); // Update when drawing
            }
        }
    }

    /**
     * Asks for a name and saves customCrosshair under config/crosshairs/<name>; both Save and
     * Cancel go back to the editor that opened it.
     */
    private static class SaveCrosshairScreen extends class_437 {
        private final CustomCrosshairScreen parentScreen;
        private String crosshairName = "";
        private class_342 nameField;

        protected SaveCrosshairScreen(CustomCrosshairScreen parentScreen) {
            super(class_2561.method_43470("Save Crosshair"));
            this.parentScreen = parentScreen;
        }

        @Override
        public void method_25419() {
            // Returns to the editor, whose own close restores the blur.
            class_310.method_1551().method_1507(parentScreen);
        }

        @Override
        protected void method_25426() {
            int buttonWidth = 100;
            int buttonHeight = 20;
            int centerX = field_22789 / 2;
            int centerY = field_22790 / 2;

            nameField = new class_342(
                field_22793,
                centerX - 100, centerY - 10, 200, 20,
                class_2561.method_43470("")
            );
            nameField.method_1880(32);
            // Keeps crosshairName equal to the field's text after every edit, so the Save button
            // reads the current text without querying the widget.
            nameField.method_1863(text -> crosshairName = text);
            method_37063(nameField);

            method_37063(new class_4185.class_7840(
                class_2561.method_43470("Save"),
                button -> {
                    // An empty name does nothing and the screen stays open, because an empty name
                    // would make the save path config/crosshairs/ itself.
                    if (!crosshairName.isEmpty()) {
                        // customCrosshair was refreshed by the editor just before this screen
                        // opened, so it holds the latest edits; the editor's own crosshairData
                        // keeps its previous name.
                        customCrosshair.setName(crosshairName);
                        customCrosshair.saveToFile();
                        saveConfig();  // Save the configuration to file
                        method_25419();
                    }
                }
            )
            .method_46434(centerX - buttonWidth - 5, centerY + 20, buttonWidth, buttonHeight)
            .method_46431());

            method_37063(new class_4185.class_7840(
                class_2561.method_43470("Cancel"),
                button -> method_25419()
            )
            .method_46434(centerX + 5, centerY + 20, buttonWidth, buttonHeight)
            .method_46431());
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            // 绘制半透明黑色背景
            int menuBackgroundColor = 0x80000000;
            context.method_25294(0, 0, field_22789, field_22790, menuBackgroundColor);

            // 设置标题文本为白色
            context.method_27534(field_22793, this.field_22785, field_22789 / 2, 20, 0xFFFFFF);
            
            context.method_27534(
                field_22793,
                class_2561.method_43470("Enter crosshair name:"),
                field_22789 / 2,
                field_22790 / 2 - 30,
                0xFFFFFF
            );

            super.method_25394(context, mouseX, mouseY, delta);
        }

        @Override
        public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
            // 不渲染任何背景，保持透明
        }

        @Override
        public boolean method_25421() {
            return false;
        }
    }

    /**
     * Lists the folders in config/crosshairs as buttons; choosing one loads it into both the HUD
     * crosshair and the editor, then returns to the editor.
     */
    private static class LoadCrosshairScreen extends class_437 {
        private final CustomCrosshairScreen parentScreen;
        private String selectedCrosshair = null;

        protected LoadCrosshairScreen(CustomCrosshairScreen parentScreen) {
            super(class_2561.method_43470("Load Crosshair"));
            this.parentScreen = parentScreen;
        }

        @Override
        public void method_25419() {
            // Returns to the editor, whose own close restores the blur.
            class_310.method_1551().method_1507(parentScreen);
        }

        @Override
        protected void method_25426() {
            int buttonWidth = 150;
            int buttonHeight = 20;
            int centerX = field_22789 / 2;
            int startY = field_22790 / 4;

            // The list is read once each time the screen initialises, so folders created while the
            // screen is open do not show up until it is rebuilt.
            List<String> savedCrosshairs = CustomCrosshairData.getSavedCrosshairNames();
            int yOffset = 0;

            for (String crosshairName : savedCrosshairs) {
                method_37063(new class_4185.class_7840(
                    class_2561.method_43470(crosshairName),
                    button -> {
                        selectedCrosshair = crosshairName;
                        // A null result, from missing images or a read error, leaves everything
                        // unchanged and keeps this screen open.
                        CustomCrosshairData loadedCrosshair = CustomCrosshairData.loadFromFile(crosshairName);
                        if (loadedCrosshair != null) {
                            // Copies, so the HUD and the editor given loadedCrosshair below never share arrays.
                            customCrosshair = new CustomCrosshairData(loadedCrosshair);
                            // The editor it returns to goes on from the loaded crosshair.
                            parentScreen.crosshairData = loadedCrosshair;
                            method_25419();
                        }
                    }
                )
                .method_46434(centerX - buttonWidth / 2, startY + yOffset, buttonWidth, buttonHeight)
                .method_46431());
                // Each name button takes a 20-pixel row plus 5 pixels of gap; with three names the
                // Back button lands at startY+100.
                yOffset += buttonHeight + 5;
            }

            method_37063(new class_4185.class_7840(
                class_2561.method_43470("Back"),
                button -> method_25419()
            )
            .method_46434(centerX - buttonWidth / 2, startY + yOffset + buttonHeight + 5, buttonWidth, buttonHeight)
            .method_46431());
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            // 绘制半透明黑色背景
            int menuBackgroundColor = 0x80000000;
            context.method_25294(0, 0, field_22789, field_22790, menuBackgroundColor);

            // 设置标题文本为白色
            context.method_27534(field_22793, this.field_22785, field_22789 / 2, 20, 0xFFFFFF);
            
            super.method_25394(context, mouseX, mouseY, delta);
        }

        @Override
        public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
            // 不渲染任何背景，保持透明
        }

        @Override
        public boolean method_25421() {
            return false;
        }
    }

    /**
     * Reads and writes the menu background blur by looking up the field named
     * menuBackgroundBlurriness on class_315 through reflection. Any failure is printed and
     * otherwise ignored, so these calls never throw.
     */
    private static class GameOptionsUtils {
        public static void setBlurBackground(class_315 options, boolean value) {
            try {
                // The field is looked up by its declared name; if no field of that name exists,
                // getDeclaredField throws, which is caught below, and the blur stays unchanged.
                Field field = class_315.class.getDeclaredField("menuBackgroundBlurriness");
                field.setAccessible(true);
                @SuppressWarnings("unchecked")
                class_7172<Integer> blurOption = (class_7172<Integer>) field.get(options);
                if (blurOption != null) {
                    // Maps the boolean onto the option's integer value, 10 when on and 0 when off,
                    // through method_41748.
                    blurOption.method_41748(value ? 10 : 0);
                }
            } catch (Exception e) {
                System.err.println("Failed to set blur background: " + e.getMessage());
            }
        }

        public static boolean getBlurBackground(class_315 options) {
            try {
                Field field = class_315.class.getDeclaredField("menuBackgroundBlurriness");
                field.setAccessible(true);
                @SuppressWarnings("unchecked")
                class_7172<Integer> blurOption = (class_7172<Integer>) field.get(options);
                if (blurOption == null) return false;
                // Any value above 0 counts as blur on; a missing option or a failed lookup reports
                // false, which the callers then store as the state to restore.
                return blurOption.method_41753() > 0;
            } catch (Exception e) {
                System.err.println("Failed to get blur background: " + e.getMessage());
                return false;
            }
        }
    }
}
