package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click per half second, so that a double tap does not
 * act twice.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
    /**
     * -1000 lets the first click pass even when the clock reads under 500 ms.
     */
    private long last = -1000;

    public abstract void onClickEffective(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - last < 500) return;
        last = now;
        onClickEffective(v);
    }
}
