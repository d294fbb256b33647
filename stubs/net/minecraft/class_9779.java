// Stand-in for the game's render tick counter; not the real game. A type only.
package net.minecraft;

public interface class_9779 {
}
