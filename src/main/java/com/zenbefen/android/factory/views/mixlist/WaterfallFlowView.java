package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

/**
 * The cell of a waterfall list (list type 1): a picture card like ItemView5.
 */
public class WaterfallFlowView extends ItemView5 {

    /**
     * Layout and the full-width 2:1 image size are ItemView5's; nothing is overridden.
     */
    public WaterfallFlowView(Context context) {
        super(context);
    }

    public static WaterfallFlowView getInstance(Context context) {
        return new WaterfallFlowView(context);
    }
}
