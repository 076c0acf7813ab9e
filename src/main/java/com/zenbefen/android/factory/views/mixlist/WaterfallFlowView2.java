package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

/**
 * The cell of the second waterfall list (list type 2): a news card like ItemView9.
 */
public class WaterfallFlowView2 extends ItemView9 {

    /**
     * Shares ItemView9's layout and its static listener for the "more" choices.
     */
    public WaterfallFlowView2(Context context) {
        super(context);
    }

    public static WaterfallFlowView2 getInstance(Context context) {
        return new WaterfallFlowView2(context);
    }
}
