package com.zenbefen.android.factory.views.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.views.jswebview.BridgeHandler;
import com.zenbefen.android.factory.views.jswebview.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An X5 web view with a JS bridge. The page calls app handlers by name with
 * WebViewJavascriptBridge.callHandler(name, data, callback), which reaches the app as a
 * "yy://message/" address holding the JSON message; the app answers, and calls the page's
 * handlers, through WebViewJavascriptBridge._handleMessageFromNative(message).
 */
public class X5BridgeWebView extends WebView {
    /**
     * What follows this prefix is the message JSON, URL-encoded by the page's encodeURIComponent.
     */
    public static final String MESSAGE_SCHEME = "yy://message/";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Callbacks waiting for the page's answer, keyed by the callbackId sent; each is removed once
     * answered, so an answer repeated for the same id is ignored.
     */
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private BridgeHandler defaultHandler;
    /**
     * Ids take the "java_cb_" prefix, while the page numbers its own as "cb_", so the two never
     * clash.
     */
    private int lastCallbackId;
    private OnScrollChangedListener scrollListener;

    /** Told the page's top position, and the one before, as the page scrolls. */
    public interface OnScrollChangedListener {
        void onScrollChanged(int t, int oldt);
    }

    public X5BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the vertical positions are passed on.
        if (scrollListener != null) scrollListener.onScrollChanged(t, oldt);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Answers the page's calls of names that no handler is registered for. */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls a handler that the page registered; its answer reaches the callback. */
    public void callHandler(String name, String data, CallBackFunction callback) {
        // An empty id tells the page not to answer: the page posts a response only when callbackId
        // is set.
        String id = "";
        if (callback != null) {
            id = "java_cb_" + (++lastCallbackId);
            callbacks.put(id, callback);
        }
        send("handlerName", name, "data", data, "callbackId", id);
    }

    /** A message from the page: a call of an app handler, or the answer to callHandler. */
    public void handleMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            final String callbackId = message.optString("callbackId");
            // A responseId naming a waiting callback makes this an answer, not a call. A missing
            // responseId reads as "", which is never a key, so the message falls through as a
            // call.
            CallBackFunction answered = callbacks.remove(message.optString("responseId"));
            if (answered != null) {
                answered.onCallBack(message.optString("responseData"));
                return;
            }
            BridgeHandler handler = handlers.get(message.optString("handlerName"));
            // Names with no handler go to the default handler. With neither, the call is dropped
            // and the page's callback is never answered.
            if (handler == null) handler = defaultHandler;
            if (handler == null) return;
            handler.handler(message.optString("data"), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    // The page sent no callback, so the answer is dropped.
                    if (!callbackId.isEmpty()) send("responseId", callbackId, "responseData", data);
                }
            });
        } catch (JSONException e) {
            // A message that is not JSON is logged and dropped.
            LogUtil.log("bridge message is not JSON: %0", json);
        }
    }

    private void send(String... pairs) {
        JSONObject message = new JSONObject();
        try {
            // The arguments alternate key and value, so their count must be even.
            for (int i = 0; i < pairs.length; i += 2) message.put(pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            return;
        }
        // The JSON object's text is also a JavaScript object literal, so it goes into the call as
        // is.
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(" + message + ")");
    }
}
