package com.zenbefen.android.factory.player;

/**
 * What the player asks of its host.
 */
public interface VideoPlayListener {
    void loadVideoUrl(String url);

    void back();

    void finish();

    void fullScreen();

    void share();

    void comment();
}
