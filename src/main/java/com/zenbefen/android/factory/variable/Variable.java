package com.zenbefen.android.factory.variable;

/**
 * Values the whole app shares, set at start.
 */
public class Variable {
    /** Screen size in pixels and density, from the display. */
    public static int WIDTH;
    public static int HEIGHT;
    public static float DESITY;
    /** The signed-in user, set by the login module; an empty token means signed out. */
    public static String SETTING_USER_TOKEN = "";
    /** Videos may be kept offline (the player then offers its download row). */
    public static boolean VIDEOCACHE;
}
