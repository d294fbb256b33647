// Stand-in for the game's key binding; not the real game. Counts the presses not yet taken.
package net.minecraft;

public class class_304 {
    public final int code;
    private int pendingPresses;

    public class_304(String translationKey, int code, String category) {
        this.code = code;
    }

    public void press() {
        pendingPresses++;
    }

    public boolean method_1436() {
        if (pendingPresses == 0) return false;
        pendingPresses--;
        return true;
    }
}
