// Stand-in for the game's text field; not the real game. Typed characters (up to the maximum)
// and backspace change its text and call the listener; its label is its text.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener = text -> { };

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1863(Consumer<String> changed) {
        this.changedListener = changed;
    }

    @Override
    public void onKey(String key) {
        if (key.equals("BACKSPACE") && !text.isEmpty()) setText(text.substring(0, text.length() - 1));
    }

    @Override
    public void onChar(char character) {
        if (text.length() < maxLength) setText(text + character);
    }

    private void setText(String text) {
        this.text = text;
        changedListener.accept(text);
    }

    @Override
    public String label() {
        return text;
    }
}
