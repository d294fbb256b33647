// Stand-in for the game's window; not the real game. Its scaled size is fixed at 960 x 540.
package net.minecraft;

public class class_1041 {
    public int method_4486() {
        return 960;
    }

    public int method_4502() {
        return 540;
    }
}
