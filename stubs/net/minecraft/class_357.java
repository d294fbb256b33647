// Stand-in for the game's slider; not the real game. A click or drag sets the value from the
// mouse's x across the slider, then applies it and updates the label.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    public void onClick(double mouseX, double mouseY) {
        field_22753 = Math.max(0.0, Math.min(1.0, (mouseX - x) / width));
        method_25344();
        method_25346();
    }

    @Override
    public void onDrag(double mouseX, double mouseY) {
        onClick(mouseX, mouseY);
    }

    @Override
    public void render(class_332 context, class_327 textRenderer) {
        super.render(context, textRenderer);
        int handleX = x + (int) (field_22753 * (width - 8));
        context.method_25294(handleX, y + height - 3, handleX + 8, y + height, 0xFFE0E0E0);
    }
}
