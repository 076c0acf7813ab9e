package com.zenbefen.android.factory.views.comp.slider;

/**
 * Fills a slider's item (its image and text) at a position.
 */
public interface LoadImageCallback {
    /**
     * Called once per page, in order from 0, before the page is added.
     */
    void loadImage(int pos, SliderImageViewItem item);
}
