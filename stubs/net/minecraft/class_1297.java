// Stand-in for the game's entity; not the real game.
package net.minecraft;

public class class_1297 {
    public double field_6017;
}
