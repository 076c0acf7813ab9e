/*
 * Draws progress like a normal seek bar but can refuse all touches; the player turns dragging off
 * for live streams.
 */
package com.zenbefen.android.factory.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The player's progress bar; dragging can be switched off (live content).
 */
public class VideoSeekBar extends SeekBar {
    private boolean dragEnable = true;

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled no touch is consumed, so no tracking callbacks fire, while progress set
        // from code still shows.
        return dragEnable && super.onTouchEvent(event);
    }
}
