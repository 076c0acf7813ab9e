package com.zenbefen.android.factory.constants;

/**
 * Keys of the share platforms (the ids of the config's attrs/share_plant); the share panels key
 * their platform icons by them.
 */
public class SharePlatform {
    /**
     * Values must match the config's share ids exactly, case included (e.g. tenXun, qqZone).
     */
    public static final String SHARE_SINA = "sina";
    public static final String SHARE_TENXUN = "tenXun";
    public static final String SHARE_MESSAGE = "message";
    public static final String SHARE_EMAIL = "email";
    public static final String SHARE_QQ = "qq";
    public static final String SHARE_QQZONE = "qqZone";
    public static final String SHARE_WEIXINFRIEND = "weiXinFriend";
    public static final String SHARE_WEIXINTIMELINE = "weiXinTimeline";
}
