/*
 * One slider page, built in the constructor: an image filling the frame, overlaid at the bottom by
 * a translucent bar that holds the date and the title side by side. The getters expose the views,
 * so SliderImageViewBase can hide the bar and its image callback can fill the image and the texts.
 */
package com.zenbefen.android.factory.views.comp.slider;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/**
 * One slider page: the image with a bar over its foot showing the date and title.
 */
public class SliderImageViewItem extends FrameLayout {
    private final ImageView imageView;
    private final LinearLayout suspendView;
    private final TextView date, title;

    public SliderImageViewItem(Context context) {
        super(context);
        imageView = new ImageView(context);
        // CENTER_CROP fills the page without distortion and cuts off the overflow.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        suspendView = new LinearLayout(context);
        // The alpha byte 0x88 makes the bar half-transparent black, so the image shows through.
        suspendView.setBackgroundColor(0x88000000);
        suspendView.setPadding(Util.toDip(8), Util.toDip(4), Util.toDip(8), Util.toDip(4));
        date = new TextView(context);
        title = new TextView(context);
        date.setTextColor(0xffffffff);
        title.setTextColor(0xffffffff);
        title.setPadding(Util.toDip(8), 0, 0, 0);
        suspendView.addView(date);
        suspendView.addView(title);
        // The bar is added after the image, so it draws on top, pinned to the bottom edge.
        addView(suspendView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * This returns the whole bar, which SliderImageViewBase hides when titles are off.
     */
    public View getSlider_suspend_view() {
        return suspendView;
    }

    public TextView getSuspend_date() {
        return date;
    }

    public TextView getSuspend_title() {
        return title;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
