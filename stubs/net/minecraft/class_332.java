// Stand-in for the game's draw context; not the real game. Paints into a java.awt picture, one
// pixel a scaled unit.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class class_332 {
    private final Graphics2D graphics;
    private final class_4587 matrices = new class_4587();

    public class_332(BufferedImage image) {
        graphics = image.createGraphics();
        graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(matrices.shiftX(Math.min(x1, x2)), matrices.shiftY(Math.min(y1, y2)), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - graphics.getFontMetrics().stringWidth(text.toString()) / 2, y, color);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        // As in the game, a colour with no alpha bits is opaque.
        graphics.setColor(new Color((color & 0xFF000000) == 0 ? color | 0xFF000000 : color, true));
        graphics.drawString(text.toString(), matrices.shiftX(x), matrices.shiftY(y) + graphics.getFontMetrics().getAscent());
        return x + graphics.getFontMetrics().stringWidth(text.toString());
    }
}
