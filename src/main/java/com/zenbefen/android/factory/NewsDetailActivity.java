/*
 * Shows one news article in a bridge web view. onCreate builds the view and requests the module's
 * "detail" api with the "id" extra. A valid answer is parsed into a NewsDetailBean, and show()
 * sets up the bridge, favourite and share state, the title and the page. A parse, asset or
 * template error, and a failed request, both end in a failure message. onDestroy destroys the web
 * view.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.X5NewsDetailBridgeUtil;
import com.zenbefen.android.factory.util.X5NewsDetailUtil;
import com.zenbefen.android.factory.views.webview.HogeX5BridgeWebViewClient;
import com.zenbefen.android.factory.views.webview.X5BridgeWebView;
import com.zenbefen.android.factory.views.webview.X5BridgeWebViewClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The news detail screen: loads the article by its "id" from the module's api "detail", shows it
 * in an X5BridgeWebView from the newspage.html template and answers the page's bridge calls
 * through X5NewsDetailBridgeUtil.
 */
public class NewsDetailActivity extends BaseSimpleActivity {
    private X5BridgeWebView webView;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is used for the request, the favourite lookup and the bridge parameters.
        id = bundle.getString("id");
        webView = new X5BridgeWebView(this, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new X5BridgeWebViewClient(webView, new HogeX5BridgeWebViewClient()));
        setContentView(webView, true);
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // The api map is taken from the module data's "api" entry, and id is added as a parameter.
        String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(module_data.get("api")), "detail", params);
        mDataRequestUtil.request(url, response -> {
            // An invalid response stops here, and nothing is shown in the page.
            if (!ValidateHelper.isValidData(mContext, response)) return;
            try {
                show(DetailJsonUtil.getNewsDetailContent(response));
            } catch (Exception e) {
                ValidateHelper.showFailureError(mContext, e.toString());
            }
        }, error -> ValidateHelper.showFailureError(mContext, error));
    }

    private void show(NewsDetailBean bean) throws Exception {
        X5NewsDetailBridgeUtil bridge = new X5NewsDetailBridgeUtil(mContext, webView, sign, new X5NewsDetailUtil(mContext, sign));
        bridge.setParams(bean, id, fdb);
        // The item counts as a favourite when any FavorBean row matches both this content id and
        // the module sign.
        boolean isFavor = !fdb.findAllByWhere(FavorBean.class, "content_id=? and module_id=?", id, sign).isEmpty();
        bridge.setShareParams(this, sign + "/NewsDetail", isFavor);
        bridge.registerHandler();
        actionBar.setTitle(bean.getTitle());
        // The "\A" delimiter makes next() return the whole asset as one string. An empty asset
        // throws, which the caller catches.
        String page = new Scanner(getAssets().open("newspage.html"), "UTF-8").useDelimiter("\\A").next();
        // Title and content are put into the template as they are. A null for either makes replace
        // throw, and the caller shows that as a failure.
        webView.loadDataWithBaseURL(null, page.replace("{title}", bean.getTitle()).replace("{content}", bean.getContent()),
                "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
