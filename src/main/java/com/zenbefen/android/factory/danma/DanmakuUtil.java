package com.zenbefen.android.factory.danma;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bullet-comment overlay: a view over the video that shows each comment for five seconds from
 * its play time on its own clock, which the player starts, pauses, resumes and seeks with the
 * video. Comments scroll across (type 1) or stand at the top (2) or bottom (3); positions can be
 * hidden, and the overlay has an alpha and a maximum of comments on screen.
 */
public class DanmakuUtil {
    /**
     * Each comment shows from its time for 5000 ms: one at 12000 shows until just before 17000.
     */
    private static final long DURATION = 5000;
    private final FrameLayout view;
    private final List<TextView> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started, paused;
    /**
     * While running, the clock is base plus the uptime elapsed since since; when paused, it is
     * base.
     */
    private long base, since;
    private int hidePosition, maxNum;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public DanmakuUtil(Context context) {
        view = new FrameLayout(context);
        view.setVisibility(View.GONE);
    }

    /** hidePosition: which positions are hidden (code 0..7, see hideDanmaPositon); maxNum: at most on screen. */
    public void init(int hidePosition, int maxNum) {
        this.hidePosition = hidePosition;
        this.maxNum = maxNum;
    }

    public View getDanmakuView() {
        return view;
    }

    public void setDanmaAlpha(float alpha) {
        view.setAlpha(alpha);
    }

    public void start() {
        // Read before started is set, so a first start keeps base (0 or a prior seek).
        base = getCurrentPosition();
        since = SystemClock.uptimeMillis();
        started = true;
        paused = false;
        refresh();
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        refresh();
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public void pause() {
        // Freeze the clock before setting paused, since getCurrentPosition reads that flag.
        base = getCurrentPosition();
        paused = true;
    }

    public void resume() {
        // since moves only after a pause; resetting it while running would throw the clock back to
        // base.
        if (paused) since = SystemClock.uptimeMillis();
        paused = false;
        refresh();
    }

    public boolean isPaused() {
        return paused;
    }

    public void seekto(long ms) {
        base = ms;
        since = SystemClock.uptimeMillis();
        refresh();
    }

    public void clear() {
        items.clear();
        view.removeAllViews();
    }

    /** The overlay's clock in ms of the video. */
    public long getCurrentPosition() {
        return started && !paused ? base + SystemClock.uptimeMillis() - since : base;
    }

    /** 0 none hidden, 1 top, 2 scroll, 3 bottom, 4 top+scroll, 5 all, 6 top+bottom, 7 scroll+bottom. */
    public void hideDanmaPositon(int code) {
        hidePosition = code;
        refresh();
    }

    /** At most this many comments on screen (0: no limit). */
    public void setMaxVisiableInScreen(int maxNum) {
        this.maxNum = maxNum;
        refresh();
    }

    public void addDanmaku(String text, int type, int padding, boolean isSelf, boolean live, long time, int textSizeSp, int color) {
        TextView tv = new TextView(view.getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tv.setPadding(padding, 0, padding, 0);
        tv.setSingleLine();
        if (isSelf) {
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke(2, color);
            tv.setBackground(frame);
        }
        // The tag is {type, show time}; live comments take the current clock, so they show at
        // once.
        tv.setTag(new long[]{type, live ? getCurrentPosition() : time});
        items.add(tv);
        refresh();
    }

    private boolean hidden(int type) {
        int[][] hiddenCodes = {{2, 4, 5, 7}, {1, 4, 5, 6}, {3, 5, 6, 7}}; // scroll, top, bottom
        // Hidden when hidePosition is one of its type's codes, e.g. 4 hides scroll and top.
        for (int code : hiddenCodes[type - 1]) if (code == hidePosition) return true;
        return false;
    }

    /** Lays out the comments whose time has come and runs again while the clock runs. */
    private void refresh() {
        handler.removeCallbacks(tick);
        long now = getCurrentPosition();
        int shown = 0;
        int[] rows = new int[3];
        for (TextView tv : items) {
            long[] tag = (long[]) tv.getTag();
            int type = tag[0] < 1 || tag[0] > 3 ? 1 : (int) tag[0];
            // The limit fills in list order, so earlier-added comments win the slots.
            boolean visible = now >= tag[1] && now < tag[1] + DURATION && !hidden(type)
                    && (maxNum <= 0 || shown < maxNum);
            if (!visible) {
                view.removeView(tv);
                continue;
            }
            shown++;
            if (tv.getParent() == null) {
                view.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, type == 3 ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                        : type == 2 ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.TOP | Gravity.LEFT));
            }
            // Rows 1.5 text heights apart per type: 30 px text puts the third row at 90 px.
            float line = tv.getTextSize() * 1.5f * rows[type - 1]++;
            tv.setTranslationY(type == 3 ? -line : line);
            if (type == 1) {
                float w = view.getWidth() + tv.getWidth();
                // Runs from the right edge until fully off the left: view 1000, text 200, halfway
                // gives 400.
                tv.setTranslationX(view.getWidth() - w * (now - tag[1]) / DURATION);
            }
        }
        // Ticks each 50 ms only while running and shown; show or resume restarts it.
        if (started && !paused && view.isShown()) handler.postDelayed(tick, 50);
    }
}
