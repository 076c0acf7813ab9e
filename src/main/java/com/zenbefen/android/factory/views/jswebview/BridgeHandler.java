package com.zenbefen.android.factory.views.jswebview;

/**
 * Answers a call that the page makes through the JS bridge (WebViewJavascriptBridge.callHandler).
 */
public interface BridgeHandler {
    /**
     * data is what the page passed; the answer goes back through function.
     */
    void handler(String data, CallBackFunction function);
}
