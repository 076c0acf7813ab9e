package com.zenbefen.android.factory.player;

import android.content.Context;

import com.zenbefen.android.factory.util.ConfigureUtils;

/**
 * Creates the player style the config names (attrs/videoPlayerStyle "professional": the player
 * with bullet comments), the standard player otherwise.
 */
public class VideoPlayer {

    public static VideoPlayerBase createVideoPlayer(Context context) {
        // The match is exact and case-sensitive; a missing key falls back to the default and so
        // the standard player.
        if ("professional".equals(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/videoPlayerStyle", ""))) {
            return new VideoPlayerPro(context);
        }
        return new VideoPlayerStandard(context);
    }
}
