// Stand-in for the game's client; not the real game. One player in first person, standing still.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public final class_315 field_1690 = new class_315();
    public class_746 field_1724 = new class_746();
    public class_1297 field_1692;
    public class_437 currentScreen;
    private final class_1041 window = new class_1041();
    private final class_327 textRenderer = new class_327();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1041 method_22683() {
        return window;
    }

    public void method_1507(class_437 screen) {
        currentScreen = screen;
        if (screen != null) {
            screen.init(window.method_4486(), window.method_4502(), textRenderer);
        }
    }
}
