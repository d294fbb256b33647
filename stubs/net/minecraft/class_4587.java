// Stand-in for the game's matrix stack; not the real game. Only x and y translation: z has no
// effect on a flat picture.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[2]);
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22909() {
        stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        stack.peek()[0] += x;
        stack.peek()[1] += y;
    }

    public int shiftX(int x) {
        return x + Math.round(stack.peek()[0]);
    }

    public int shiftY(int y) {
        return y + Math.round(stack.peek()[1]);
    }
}
