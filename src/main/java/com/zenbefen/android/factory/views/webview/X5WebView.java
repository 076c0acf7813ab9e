package com.zenbefen.android.factory.views.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The plain X5 web view of the out-link page.
 */
public class X5WebView extends WebView {

    /**
     * Only the layout constructor exists, so this view is created from XML.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
