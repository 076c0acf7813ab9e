package com.zenbefen.android.factory.variable;

/**
 * Values the whole app shares, set at start.
 */
public class Variable {
    /** Screen size in pixels and density, from the display. */
    public static int WIDTH;
    /** The gap between the cards of a list, dp (0: rows touch, a line between them). */
    public static int Card_Horizontal_Space = 0;
    public static int HEIGHT;
    /**
     * DESITY is pixels per dp; for example, at 3.0 a Card_Horizontal_Space of 4 dp is 12 px.
     */
    public static float DESITY;
    /** The signed-in user, set by the login module; an empty token means signed out. */
    public static String SETTING_USER_TOKEN = "";
    /** The shop's login that the login module leaves here. */
    public static String YOUZAN_ACCESS_TOKEN;
    /**
     * These are the cookie name and value of the shop's login, left by the login module.
     */
    public static String YOUZAN_COOKIE_KEY;
    public static String YOUZAN_COOKIE_VALUE;
    /** The app's name (set at start) and the link shared when content has none. */
    public static String APP_NAME = "";
    public static String SHARE_URL_DEFAULT = "";
    /** A site whose pages are shared instead of the content's own link; "" for none. */
    public static String SHARE_Default_Link = "";
    /** AdHub ads (an optional module): on/off and the ad ids, comma-separated. */
    public static boolean IS_OPEN_ADHUB = false;
    public static String ADHUB_AD_ID_SETS = "";
    /** The located district, set by location; lists use it for the local column. */
    public static String LOCATION_DISTRICT_NAME = "";
    /** Delay before changed tabs are shown, in milliseconds. */
    public static long DYNAMIC_TAB_DELAY = 300;
    public static String SETTING_USER_ID = "";
    /** This device's id for what it does signed out (likes). */
    public static String ANONYMITY_SETTING_USER_ID = "";
    /** Videos may be kept offline (the player then offers its download row): config attrs/videoCache. */
    public static boolean VIDEOCACHE;
    /**
     * The signed-in user's profile; each value is "" until it is set.
     */
    public static String SETTING_USER_NAME = "";
    public static String SETTING_USER_AVATAR = "";
    public static String SETTING_USER_MOBILE = "";
    /** The app's short English name, which web pages see in the user's id. */
    public static String APP_NAME_EN = "factory";
    /** The device's place, "" while unknown. */
    public static String LAT = "";
    /**
     * LAT and LNG are kept as text, not numbers.
     */
    public static String LNG = "";
    /** The app's id and key on the content server, which web pages are told (getID). */
    public static String ANDROID_ID = "";
    public static String ANDROID_KEY = "";
    /** The opacity (0-255) of the web screens' bar. */
    public static int ACTIONBAR_ALPHA = 255;
}
