package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.event.EventBean;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * Base of the module screens: reads the module's sign from the arguments, sets the shared fields,
 * builds the action bar before getContentView and calls initActionBar after it.
 */
public abstract class BaseSimpleFragment extends Fragment implements HogeActionBar.OnMenuClickListener {
    protected Context mContext;
    protected Activity mActivity;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected HogeActionBar actionBar;
    /** The loading and failure views of main_layout, found by initBaseViews. */
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    /** The screen's content view and the tab a host asks for. */
    protected View mContentView;
    protected int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        // Without arguments sign is null and getModuleData is called with null.
        sign = getArguments() == null ? null : getArguments().getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        // module_data must be non-null here, as in the activity base.
        api_data = ConfigureUtils.toMap(module_data.get("api"));
        fdb = FinalDb.create(mContext);
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bar is made before getContentView so a screen can set it up while it builds its
        // content.
        actionBar = new HogeActionBar(mContext, this);
        // Subclasses must return a view; the default null cannot be added to root below.
        View content = getContentView(inflater);
        // A pager tells a page it is shown before the page has its view; now that it has one, tell it again.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        ViewGroup root;
        // In the LinearLayout the content takes the height left below the bar. In the FrameLayout
        // the bar is added after the content, so it is drawn on top of it.
        if (isBelowActionBar()) {
            root = new LinearLayout(mContext);
            ((LinearLayout) root).setOrientation(LinearLayout.VERTICAL);
            root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            root = new FrameLayout(mContext);
            root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            root.addView(actionBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // This runs after getContentView, so overrides can use views and fields set up there.
        initActionBar();
        return root;
    }

    /** The screen's content; each screen builds its own. */
    protected View getContentView(LayoutInflater inflater) {
        return null;
    }

    /** Shows the loading view in place of the view. */
    protected void showProgressView(boolean unused, View view) {
        // view must be non-null. The loading view is touched only if initBaseViews found one.
        if (mRequestLayout != null) mRequestLayout.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    /** Shows the view and hides the loading view. */
    protected void showContentView(boolean unused, View view) {
        if (mRequestLayout != null) mRequestLayout.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /** Finds the loading and failure views in a view made from main_layout, and the @InjectByName fields. */
    protected void initBaseViews(View root) {
        mRequestLayout = root.findViewById(R.id.request_layout);
        mLoadingFailureLayout = root.findViewById(R.id.loading_failure_layout);
        InjectByName.Injector.inject(this, root);
    }

    /** True puts the content below the bar; false lays it under the bar. */
    protected boolean isBelowActionBar() {
        return true;
    }

    /** The default bar: the module's name and, off the task root, a back view. */
    protected void initActionBar() {
        actionBar.setTitle(module_data.get("name"));
        // Back shows only when there is a screen beneath this one in the task.
        actionBar.showBack(!mActivity.isTaskRoot());
    }

    @Override
    public void onMenuClick(int mid, View v) {
        if (mid == HogeActionBar.BACK) {
            goBack();
        }
    }

    protected void goBack() {
        // This finishes the whole host activity, not just this fragment.
        mActivity.finish();
    }

    /** Host hook: shows the tab at index. */
    protected void dynamicChangeTab() {
    }

    /** Hook for screens that cancel their requests. */
    protected void destoryRequest() {
    }

    public void left2Right() {
    }

    public void right2Left() {
    }

    public void onEventMainThread(EventBean event) {
    }
}
