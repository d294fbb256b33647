// Stand-in for the game's screen element; not the real game. A type only.
package net.minecraft;

public interface class_364 {
}
