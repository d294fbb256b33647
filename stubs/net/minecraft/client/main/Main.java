// Stand-in for the game's launcher; not the real game. Creates the client, starts each mod class
// named under entrypoints.client in fabric.mod.json, then plays input lines from standard input
// (fall, target, key, type, click, drag, release, frame), one client tick after each line.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1297;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5498;
import net.minecraft.class_9779;

public class Main {
    private static final class_9779 TICK_COUNTER = new class_9779() { };
    private static double mouseX, mouseY;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        class_310 client = class_310.method_1551();
        // In this stub, client entrypoints are built and started by reading fabric.mod.json
        // directly; in the game, Fabric Loader starts them.
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entry : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int failed = 0;
        for (String line; (line = input.readLine()) != null; ) {
            try {
                play(client, line.trim());
            } catch (Exception e) {
                failed++;
                System.err.println("line failed: " + line + ": " + e);
            }
            // End-tick listeners run once after each input line, even a failed one, whereas the
            // game ticks twenty times a second regardless of input.
            for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
                listener.onEndTick(client);
            }
        }
        System.exit(failed == 0 ? 0 : 1);
    }

    private static void play(class_310 client, String line) throws Exception {
        String[] words = line.split(" +");
        class_437 screen = client.currentScreen;
        switch (words[0]) {
            case "" -> { }
            case "fall" -> client.field_1724.field_6017 = Double.parseDouble(words[1]);
            case "target" -> client.field_1692 = words[1].equals("on") ? new class_1297() : null;
            case "key" -> pressKey(client, words[1]);
            case "type" -> {
                for (char character : line.substring(4).trim().toCharArray()) {
                    if (screen != null) screen.charTyped(character);
                }
            }
            case "click", "drag", "release" -> {
                double x = Double.parseDouble(words[1]), y = Double.parseDouble(words[2]);
                int button = words.length > 3 ? Integer.parseInt(words[3]) : 0;
                if (screen != null) {
                    switch (words[0]) {
                        case "click" -> screen.method_25402(x, y, button);
                        case "drag" -> screen.method_25403(x, y, button, x - mouseX, y - mouseY);
                        default -> screen.method_25406(x, y, button);
                    }
                }
                mouseX = x;
                mouseY = y;
            }
            case "frame" -> frame(client, words[1]);
            default -> throw new IllegalArgumentException("unknown line");
        }
    }

    private static void pressKey(class_310 client, String name) {
        if (client.currentScreen != null) {
            client.currentScreen.keyPressed(name);
        } else if (name.equals("F5")) {
            class_5498[] perspectives = class_5498.values();
            client.field_1690.perspective = perspectives[(client.field_1690.perspective.ordinal() + 1) % perspectives.length];
        } else if (name.length() == 1) {
            for (class_304 binding : KeyBindingHelper.REGISTERED) {
                if (binding.code == Character.toUpperCase(name.charAt(0))) binding.press();
            }
        }
    }

    private static void frame(class_310 client, String file) throws Exception {
        // Each frame is a fixed 960 by 540 image on a flat gray fill, not a window-sized picture
        // of the world.
        BufferedImage image = new BufferedImage(960, 540, BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image);
        context.method_25294(0, 0, 960, 540, 0xFF707070);
        for (HudRenderCallback callback : HudRenderCallback.EVENT.listeners()) {
            callback.onHudRender(context, TICK_COUNTER);
        }
        class_437 screen = client.currentScreen;
        // The partial-tick delta is always 0 here; the game passes the elapsed fraction of a tick.
        if (screen != null) screen.method_25394(context, (int) mouseX, (int) mouseY, 0.0F);
        ImageIO.write(image, "png", new File(file));
        List<String> parts = new ArrayList<>(List.of(file, screen == null ? "game" : screen.titleText(),
                "blur " + client.field_1690.menuBackgroundBlurriness.method_41753()));
        if (screen != null) parts.addAll(screen.visibleLabels());
        System.out.println(String.join(" | ", parts));
    }
}
