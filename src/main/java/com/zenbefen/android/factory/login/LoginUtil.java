package com.zenbefen.android.factory.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.variable.Variable;

/**
 * Sign-in goes through the login module, which lies outside this app: its screen is opened by
 * route, and when the user has signed in (Variable.SETTING_USER_*) it calls loginSuccess, which
 * hands on to the listener that asked.
 */
public class LoginUtil {
    public static final String LOGIN_ROUTE = "Login";
    private static LoginUtil instance;
    private final Context context;
    private ILoginListener listener;

    private LoginUtil(Context context) {
        // The application context is kept so that the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized LoginUtil getInstance(Context context) {
        // A different application context replaces the instance, dropping any pending listener.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LoginUtil(context);
        }
        return instance;
    }

    /** Registers a screen for the login-state events (posted on the event bus). */
    public void register(Object subscriber) {
        EventUtil.getInstance().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventUtil.getInstance().unregister(subscriber);
    }

    /** Opens the login screen; the listener runs once the user has signed in. */
    public void goLogin(String sign, ILoginListener listener) {
        // Only one listener waits: a second goLogin before sign-in replaces the first.
        this.listener = listener;
        Go2Util.goTo(context, Go2Util.join(sign, LOGIN_ROUTE, null), "", "", null);
    }

    /** Called by the login module after a successful sign-in. */
    public void loginSuccess(Context context) {
        // Cleared before the call, so a listener runs at most once, even on a later sign-in.
        ILoginListener l = listener;
        listener = null;
        if (l != null) l.onLoginSuccess(context);
    }

    /** Signed in: opens the target of this sign; signed out: the login screen first. */
    public static void goLoginGo2(Context context, final String sign, final String className, final Bundle extra) {
        // A non-empty token counts as signed in.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Go2Util.goTo(context, Go2Util.join(sign, className, null), "", "", extra);
            return;
        }
        // sign, className and extra are captured and used once the login has succeeded.
        getInstance(context).goLogin(sign, new ILoginListener() {
            @Override
            public void onLoginSuccess(Context context) {
                Go2Util.goTo(context, Go2Util.join(sign, className, null), "", "", extra);
            }
        });
    }
}
