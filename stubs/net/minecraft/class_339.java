// Stand-in for the game's clickable widget; not the real game. Drawn as a box with its label;
// hidden widgets are neither drawn nor clicked.
package net.minecraft;

public abstract class class_339 implements class_364 {
    protected final int x, y, width, height;
    protected class_2561 message;
    public boolean field_22764 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void onClick(double mouseX, double mouseY) {
    }

    public void onDrag(double mouseX, double mouseY) {
    }

    public void onKey(String key) {
    }

    public void onChar(char character) {
    }

    public String label() {
        return message.toString();
    }

    /**
     * Every widget here gets this flat 0xFF505050 box and centred label by default, while the
     * game's widget base class leaves each widget kind to draw itself.
     */
    public void render(class_332 context, class_327 textRenderer) {
        context.method_25294(x, y, x + width, y + height, 0xFF505050);
        context.method_27534(textRenderer, class_2561.method_43470(label()), x + width / 2, y + (height - 10) / 2, 0xFFFFFF);
    }
}
