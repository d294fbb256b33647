// Stand-in for the game's options; not the real game.
package net.minecraft;

public class class_315 {
    public final class_7172<Integer> menuBackgroundBlurriness = new class_7172<>(5);
    public class_5498 perspective = class_5498.FIRST_PERSON;

    public class_5498 method_31044() {
        return perspective;
    }
}
