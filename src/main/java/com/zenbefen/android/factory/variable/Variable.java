package com.zenbefen.android.factory.variable;

/**
 * Values the whole app shares, set at start.
 */
public class Variable {
    /** Screen size in pixels and density, from the display. */
    public static int WIDTH;
    public static int HEIGHT;
    public static float DESITY;
}
