// Stand-in for the Tencent X5 engine's ValueCallback: the answer handed back to the page.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
