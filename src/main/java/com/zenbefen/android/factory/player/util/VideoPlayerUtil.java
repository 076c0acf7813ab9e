package com.zenbefen.android.factory.player.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

/**
 * Drawables of the player's controls in the theme colour.
 */
public class VideoPlayerUtil {
    private static final int[] CHECKED = {android.R.attr.state_checked};

    /** Rounded toggle background: filled with the colour when checked, grey otherwise. */
    public static Drawable getCornerDrawable(int radius, int color) {
        return checked(getShapeDrawable(color, radius), getShapeDrawable(0x80808080, radius));
    }

    /** The live style: filled with the colour when checked, an outline in it otherwise. */
    public static Drawable getLiveCornerDrawable(int radius, int color) {
        GradientDrawable off = new GradientDrawable();
        off.setCornerRadius(radius);
        // The unchecked outline is 2 px wide, in the same colour.
        off.setStroke(2, color);
        return checked(getShapeDrawable(color, radius), off);
    }

    public static Drawable getShapeDrawable(int color, int radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    /** The drawable, tinted with the colour when checked. */
    public static Drawable getDrawable(Context context, int res, int color) {
        // mutate() gives this copy its own state, so the tint does not reach the unchecked
        // drawable from the same resource.
        Drawable on = ContextCompat.getDrawable(context, res).mutate();
        on.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return checked(on, ContextCompat.getDrawable(context, res));
    }

    private static Drawable checked(Drawable on, Drawable off) {
        StateListDrawable d = new StateListDrawable();
        // StateListDrawable takes the first matching entry. The empty set matches every state, so
        // it must come last.
        d.addState(CHECKED, on);
        d.addState(new int[]{}, off);
        return d;
    }
}
