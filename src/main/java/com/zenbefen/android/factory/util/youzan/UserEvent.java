/*
 * Answers the Youzan web SDK's auth request by syncing the app's Youzan token into the web view.
 * When no user token is set in Variable, it sends the user to login, and on success it syncs
 * whatever Youzan values Variable already holds. Otherwise it loads the first stored YouZanBean
 * from the local database into the shared Variable fields and then syncs. If any of the three
 * values is missing, it shows a failure toast and steps the web view back.
 */
package com.zenbefen.android.factory.util.youzan;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zenbefen.android.factory.bean.YouZanBean;
import com.zenbefen.android.factory.compweb.R;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.jswebview.BridgeWebView;
import com.zenbefen.android.factory.widget.CustomToast;
import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.event.AbsAuthEvent;

import java.util.List;

public final class UserEvent extends AbsAuthEvent {

    /**
     * Passed to login; an empty value falls back to the literal "sign".
     */
    private String sign;
    private Context mContext;
    private BridgeWebView web_view;
    /**
     * Set from the database row, but the methods below read the Variable fields instead.
     */
    private YouZanBean youZanBean;

    public UserEvent(String sign, Context mContext, BridgeWebView view) {
        this.sign = sign;
        this.mContext = mContext;
        this.web_view = view;
    }

    @Override
    public void call(View view, boolean needLogin) {
        if(Util.isEmpty(Variable.SETTING_USER_TOKEN)){
            LoginUtil.getInstance(mContext).goLogin(Util.isEmpty(sign) ? "sign" : sign, new ILoginListener() {
                @Override
                public void onLoginSuccess(Context mContext) {
                    initToken();
                }
            });

        }else{
            getTokenFromDB();
        }
    }

    private void getTokenFromDB() {
        // Only the first row is used. A null or empty result returns without syncing or toasting,
        // so the page stays as it is.
        List<YouZanBean> youZanBeans = Util.getFinalDb().findAll(YouZanBean.class);
        if (youZanBeans == null || youZanBeans.size() <= 0) {
            return;
        }
        YouZanBean youZanBean = youZanBeans.get(0);
        if (youZanBean != null) {
            this.youZanBean = youZanBean;
            // These static fields are shared across the app, so any later initToken call,
            // including the one after login, sees the values written here.
            Variable.YOUZAN_ACCESS_TOKEN = youZanBean.getYouzan_access_token();
            Variable.YOUZAN_COOKIE_KEY = youZanBean.getYouzan_cookie_key();
            Variable.YOUZAN_COOKIE_VALUE = youZanBean.getYouzan_cookie_value();
            initToken();
        } else {
            initToken();
        }
    }

    private void initToken() {
        // All three values must be non-empty; one missing value takes the same failure path as
        // none.
        if (!Util.isEmpty(Variable.YOUZAN_ACCESS_TOKEN) && !Util.isEmpty(Variable.YOUZAN_COOKIE_KEY) && !Util.isEmpty(Variable.YOUZAN_COOKIE_VALUE)) {
            YouzanToken youzanToken = new YouzanToken();
            youzanToken.setAccessToken(Variable.YOUZAN_ACCESS_TOKEN);
            youzanToken.setCookieKey(Variable.YOUZAN_COOKIE_KEY);
            youzanToken.setCookieValue(Variable.YOUZAN_COOKIE_VALUE);
            if (web_view != null) {
                web_view.sync(youzanToken);
            }
        } else {
            CustomToast.showToast(mContext, R.string.web_youzan_fail, Toast.LENGTH_SHORT, 101);
            // With no history, the web view stays on its page and only the toast shows.
            if (web_view != null && web_view.canGoBack()) {
                web_view.goBack();
            }
        }
    }

}
