package com.zenbefen.android.factory.views.webview;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

/**
 * The page callbacks a bridged web screen handles; X5BridgeWebViewClient hands them on after
 * dealing with the bridge's own addresses.
 */
public class HogeX5BridgeWebViewClient {

    /** By default the address loads in the page: the value passed in (false) is kept. */
    public boolean shouldOverrideUrlLoading(WebView view, String url, boolean returnValue) {
        // Returning true stops the web view from loading the address; the value passed in is
        // false, so the page loads unless an override returns true.
        return returnValue;
    }

    /**
     * These do nothing here; a screen's subclass overrides whichever page events it needs.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
