/*
 * Routes the page callbacks of an X5BridgeWebView. An address that starts with the message scheme
 * is decoded and passed to X5BridgeWebView.handleMessage instead of being loaded; every other
 * callback is handed on to the screen's HogeX5BridgeWebViewClient. After each page finishes, the
 * bridge script is loaded before the screen hears onPageFinished, so the page's
 * WebViewJavascriptBridge already exists when the screen is told. The script returns at once if
 * the bridge already exists, so loading it again on a later finish keeps the handlers the page
 * registered.
 */
package com.zenbefen.android.factory.views.webview;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The client of an X5BridgeWebView: gives the page the bridge script once it has loaded, takes the
 * bridge's messages out of the addresses the page opens, and hands everything else to the screen's
 * HogeX5BridgeWebViewClient.
 */
public class X5BridgeWebViewClient extends WebViewClient {
    /** The page side of the bridge (see X5BridgeWebView); a hidden frame carries each message. */
    static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var hs={},cbs={},n=0;function post(m){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + X5BridgeWebView.MESSAGE_SCHEME + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.remove()},0)}"
            + "window.WebViewJavascriptBridge={registerHandler:function(name,h){hs[name]=h},"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(++n);cbs[id]=cb}"
            + "post({handlerName:name,data:data,callbackId:id})},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var cb=cbs[m.responseId];delete cbs[m.responseId];"
            + "if(cb)cb(m.responseData);return}var h=hs[m.handlerName];if(h)h(m.data,function(r){"
            + "if(m.callbackId)post({responseId:m.callbackId,responseData:r})})}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'))})()";
    /**
     * Messages go to this view's handleMessage, and the script is loaded into it, whichever view a
     * callback names.
     */
    private final X5BridgeWebView webView;
    private final HogeX5BridgeWebViewClient client;

    public X5BridgeWebViewClient(X5BridgeWebView webView, HogeX5BridgeWebViewClient client) {
        this.webView = webView;
        this.client = client;
    }

    /**
     * Returning true keeps a bridge message from being loaded as a page.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The page percent-encodes the JSON after the scheme, so Uri.decode of the rest of the
        // address gives the message back. A null address goes to the screen's client.
        if (url != null && url.startsWith(X5BridgeWebView.MESSAGE_SCHEME)) {
            webView.handleMessage(Uri.decode(url.substring(X5BridgeWebView.MESSAGE_SCHEME.length())));
            return true;
        }
        // Passing false means the screen's client, left at its default, lets the WebView load the
        // address.
        return client.shouldOverrideUrlLoading(view, url, false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        client.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Loaded before the screen's callback so that any bridge call the screen makes from
        // onPageFinished finds the script in place.
        webView.loadUrl(BRIDGE_JS);
        client.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        client.onReceivedError(view, errorCode, description, failingUrl);
    }
}
