/*
 * Plays the shop page's events in the order a user meets them, first a share and then the user
 * event while signed out and after login. It prints the intents, the cookies, the reload count and
 * any toast instead of asserting on them. Only SETTING_USER_TOKEN and the three Youzan values are
 * assigned here, so output may depend on whatever else earlier code left in Variable.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.zenbefen.android.factory.util.youzan.ShareEvent;
import com.zenbefen.android.factory.util.youzan.UserEvent;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.jswebview.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example: plays the Youzan SDK's shop page, which raises the share and the user
 * event, and prints what the app does with each. Run with -Dtest=YouzanShopExample.
 */
@RunWith(RobolectricTestRunner.class)
public class YouzanShopExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebView page = new BridgeWebView(activity);
        page.loadUrl("http://127.0.0.1:8086/shop");

        // Unlike an empty title, an empty picture URL is expected still to start the share screen,
        // since the next lines read the started intent.
        new ShareEvent(activity).call(page, new GoodsShareModel("好物", "好物推荐", "http://127.0.0.1:8086/goods/1", ""));
        Intent share = shadowOf(activity).getNextStartedActivity();
        System.out.println("share event -> " + share.getComponent().getShortClassName() + " " + share.getBundleExtra("extra"));

        Variable.SETTING_USER_TOKEN = "";
        new UserEvent("shop", activity, page).call(page, true);
        // The login screen is started from the application, so its intent is read from the
        // application's shadow and not the activity's.
        System.out.println("user event, signed out -> " + shadowOf(activity.getApplication()).getNextStartedActivity());
        // These values are set before loginSuccess so the pending user event finds a token and a
        // cookie to write into the page.
        Variable.SETTING_USER_TOKEN = "token";
        Variable.YOUZAN_ACCESS_TOKEN = "shop-token";
        Variable.YOUZAN_COOKIE_KEY = "shop_cookie";
        Variable.YOUZAN_COOKIE_VALUE = "42";
        com.zenbefen.android.factory.login.LoginUtil.getInstance(activity).loginSuccess(activity);
        // The toast part is printed only when some toast has been shown.
        System.out.println("after login -> page cookies: " + CookieManager.getInstance().getCookie("http://127.0.0.1:8086")
                + ", reloaded " + shadowOf(page).getReloadInvocations() + " time(s)" + (ShadowToast.getTextOfLatestToast() == null ? "" : ", toast " + ShadowToast.getTextOfLatestToast()));
    }
}
