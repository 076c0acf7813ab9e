// Stand-in for the Youzan shop SDK (not served): the event its shop page raises when it needs
// the app's user.
package com.youzan.sdk.event;

import android.view.View;

public abstract class AbsAuthEvent {
    public abstract void call(View view, boolean needLogin);
}
