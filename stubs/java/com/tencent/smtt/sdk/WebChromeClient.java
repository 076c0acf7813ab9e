// Stand-in for the Tencent X5 engine's WebChromeClient: title, progress, geolocation, full-screen
// and file chooser callbacks that the X5 WebView stand-in hands on from its android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    }

    /** A full-screen view of the page (a video) to show, and its end. */
    public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    /** True when the app shows a chooser and answers the callback. */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                     android.webkit.WebChromeClient.FileChooserParams params) {
        return false;
    }
}
