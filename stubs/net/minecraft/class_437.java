// Stand-in for the game's screen; not the real game. Clicks go to the visible child under the
// mouse, which takes the focus; drags, keys and typed text go to the focused child; Escape closes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public void init(int width, int height, class_327 textRenderer) {
        field_22789 = width;
        field_22790 = height;
        field_22793 = textRenderer;
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add((class_339) child);
        return child;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_339 child : children) {
            if (child.field_22764) child.render(context, field_22793);
        }
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Only a half-transparent black fill; the game's background also blurs the world behind
        // the screen.
        context.method_25294(0, 0, field_22789, field_22790, 0x80000000);
    }

    public void method_25419() {
        class_310.method_1551().method_1507(null);
    }

    /**
     * The button number is ignored, so any mouse button clicks a widget; in the game a widget
     * takes only the left button by default.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : children) {
            if (child.field_22764 && child.isMouseOver(mouseX, mouseY)) {
                focused = child;
                dragging = true;
                child.onClick(mouseX, mouseY);
                return true;
            }
        }
        return false;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        dragging = false;
        return false;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (focused == null || !dragging) return false;
        focused.onDrag(mouseX, mouseY);
        return true;
    }

    public boolean method_25421() {
        return true;
    }

    public void keyPressed(String key) {
        if (key.equals("ESCAPE")) method_25419();
        else if (focused != null) focused.onKey(key);
    }

    public void charTyped(char character) {
        if (focused != null) focused.onChar(character);
    }

    public String titleText() {
        return field_22785.toString();
    }

    public List<String> visibleLabels() {
        List<String> labels = new ArrayList<>();
        for (class_339 child : children) {
            if (child.field_22764) labels.add(child.label());
        }
        return labels;
    }
}
