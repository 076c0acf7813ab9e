/*
 * Callback that LoginUtil.loginSuccess runs once after sign-in, then drops.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;

public interface ILoginListener {
    void onLoginSuccess(Context context);
}
