/*
 * onCreate fills the shared screen fields from the launching intent ("sign" and the "extra"
 * bundle), from ConfigureUtils and from FinalDb, so a subclass must call super.onCreate before
 * using them. setContentView wraps the layout in a vertical LinearLayout with a HogeActionBar
 * above it. It then calls initActionBar, which subclasses override to set up the bar. A back tap
 * on the bar finishes the screen.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.widget.CustomToast;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * Base of the app's screens: sets the shared fields before the screen's own code and puts its
 * content below the action bar. Go2Util hands a screen its sign as "sign" and its data as the
 * Bundle "extra".
 */
public class BaseSimpleActivity extends FragmentActivity implements HogeActionBar.OnMenuClickListener {
    protected Context mContext;
    protected Activity mActivity;
    protected Bundle bundle;
    protected String sign;
    protected FinalDb fdb;
    protected HogeActionBar actionBar;
    protected Map<String, String> module_data;
    protected DataRequestUtil mDataRequestUtil;
    protected LayoutInflater mLayoutInflater;
    protected Map<String, String> api_data;
    /** The loading and failure views of main_layout, found by initBaseViews. */
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        bundle = getIntent().getBundleExtra("extra");
        // With an empty bundle standing in, subclasses can read from bundle without checking for
        // null.
        if (bundle == null) bundle = new Bundle();
        sign = getIntent().getStringExtra("sign");
        fdb = FinalDb.create(this);
        // module_data is looked up by sign, and api_data below is parsed from its "api" entry, so
        // both depend on the intent's sign.
        module_data = ConfigureUtils.getModuleData(sign);
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        mLayoutInflater = LayoutInflater.from(this);
        api_data = ConfigureUtils.toMap(module_data.get("api"));
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null), true);
    }

    protected void setContentView(View view, boolean showActionBar) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A new bar is made on every call, even when it is not added, so actionBar is never null
        // once content is set and initActionBar can use it.
        actionBar = new HogeActionBar(this, this);
        if (showActionBar) {
            root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A height of 0 with a weight of 1 makes the content fill whatever height the bar leaves.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        // Runs only after the bar exists and the content is in the window, so an override may
        // touch both.
        initActionBar();
    }

    /** Finds the loading and failure views in a view made from main_layout. */
    protected void initBaseViews(View root) {
        mRequestLayout = root.findViewById(R.id.request_layout);
        mLoadingFailureLayout = root.findViewById(R.id.loading_failure_layout);
    }

    protected void initActionBar() {
        actionBar.showBack(true);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Only the back item is handled here; any other id is left to subclasses that override
        // this.
        if (mid == HogeActionBar.BACK) {
            finish();
        }
    }

    protected void showToast(String msg, int type) {
        CustomToast.showToast(this, msg, type);
    }

    protected void left2Right() {
    }

    public void onEventMainThread(EventBean event) {
    }
}
