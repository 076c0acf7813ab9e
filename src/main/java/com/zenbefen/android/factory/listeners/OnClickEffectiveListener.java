package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one tap in 800 ms, so a quick second tap does nothing.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
    private long lastClick;

    public abstract void onClickEffective(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClick != 0 && now - lastClick < 800) return;
        lastClick = now;
        onClickEffective(v);
    }
}
