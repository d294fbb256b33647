// Stand-in for the game's text renderer; not the real game. A type only: class_332 draws the text.
package net.minecraft;

public class class_327 {
}
