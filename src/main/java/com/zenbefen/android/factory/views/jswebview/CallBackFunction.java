package com.zenbefen.android.factory.views.jswebview;

/**
 * Hands an answer back across the JS bridge to the callback waiting for it.
 */
public interface CallBackFunction {
    /**
     * data is the answer as a string, handed to the callback that was waiting for it.
     */
    void onCallBack(String data);
}
