/*
 * Shows a paged list of sign-up entries in a pull-to-refresh list, plus a nav-bar text menu that
 * routes to the ModMySignUpStyle1 module through the login helper. Each onStart triggers a refresh
 * through onLoadMore, which builds the list URL with an offset taken from the adapter count. An
 * empty list is first filled from the local cache keyed by that URL, and then the network request
 * runs. A valid refresh response overwrites the cache and replaces the rows, while a load-more
 * response appends them; pull-to-load stays on only after a full page of 20.
 */
package com.zenbefen.android.factory;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.SignUpListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SignUpBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.signupstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SignUpJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

/**
 * 报名 样式一 列表页面
 */
public class ModSignUpStyle1Fragment extends BaseSimpleFragment implements
        DataLoadListener, ModuleBackEvent {
    /**
     * 列表区
     **/
    private ListViewLayout listViewLayout;
    /**
     * Created in getContentView and later cleared or appended by onLoadMore, so the view must be
     * built before onStart starts a load.
     */
    private SignUpListAdapter adapter;
    /**
     * 我的报名
     **/
    private final int MY_SIGNUP_MENU = 11;/*我的报名导航栏菜单点击事件*/

    @Override
    protected View getContentView(LayoutInflater inflater) {
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(10));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setListLoadCall(this);
        adapter = new SignUpListAdapter(mContext);
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyHeadImage(R.drawable.default_null_icon);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        // Load-more starts disabled; only a response with at least 20 items turns it back on.
        listViewLayout.getListView().setPullLoadEnable(false);
        return listViewLayout;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        TextView menuView = Util.getNewTextView(mContext);
        menuView.setText("我的报名");
        menuView.setGravity(Gravity.CENTER);
        menuView.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff"));
        menuView.setPadding(0, 0, Util.toDip(5), 0);
        actionBar.addMenu(MY_SIGNUP_MENU, menuView, false);
        // Runs after super.initActionBar(), so menu id 1 from the base setup is removed and only
        // the "我的报名" menu is added here.
        actionBar.removeMenu(1);
    }


    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case MY_SIGNUP_MENU:
                // Menu id 11 goes through LoginUtil.goLoginGo2 with the target module name and no
                // extras.
                LoginUtil.goLoginGo2(mContext, sign, "ModMySignUpStyle1", null);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start, including a return from another screen, reloads from offset 0 as a refresh.
        onLoadMore(listViewLayout, true);
    }

    @Override
    public void onLoadMore(DataListView _xListLayout, boolean isRefresh) {
        // A refresh always uses offset 0; a load-more with 20 rows shown appends "&offset=20", so
        // the next page starts after the rows already held.
        String url = ConfigureUtils.getUrl(api_data, "list") + "&offset=" + (isRefresh ? 0 : listViewLayout.getAdapter().getCount());
        // The cache is read only for a refresh of an empty list, so a first display shows saved
        // rows while the request is in flight; the key is the full URL including "&offset=0".
        if (isRefresh && listViewLayout.getAdapter().isEmpty()) {//加载本地缓存数据
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<SignUpBean> CurrentData = SignUpJsonUtil.getRegisterData(dbListBean.getData());//解析数据
                adapter.clearData();
                listViewLayout.showRefreshProgress((int) (60 * Variable.DESITY));//显示刷新进度条
                listViewLayout.setRefreshTime(dbListBean.getSave_time());
                adapter.appendData(CurrentData);
                listViewLayout.showData(false);
            }
        }

        // The request is sent whether or not cached rows were shown, so they are replaced once
        // fresh data arrives.
        mDataRequestUtil.request(url,
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {
                            /*校验返回数据*/
                            if (!ValidateHelper.isValidData(mActivity, response)) {
                                // On invalid data a refresh empties the list, while a failed
                                // load-more keeps existing rows; the finally block still calls
                                // showData after this return.
                                if (isRefresh) {
                                    adapter.clearData();
                                }
                                listViewLayout.setPullLoadEnable(false);
                                return;
                            }
                            if (isRefresh) {
                                // Only validated refresh responses are saved, so the cache holds
                                // the first page only.
                                Util.save(fdb, DBListBean.class, response, url);
                            }
                            ArrayList<SignUpBean> CurrentData = SignUpJsonUtil.getRegisterData(response);
                            // An empty page leaves current rows untouched (cached rows stay on a
                            // refresh); only load-more tells the user there is no more data.
                            if (CurrentData.size() == 0) {
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                                }
                            } else {
                                if (isRefresh) {
                                    adapter.clearData();
                                    listViewLayout.updateRefreshTime();
                                }
                                adapter.appendData(CurrentData);
                            }
                            // A page of 20 items keeps load-more enabled, and a page of 19 or
                            // fewer disables it.
                            listViewLayout.setPullLoadEnable(CurrentData.size() >= 20);//是否显示上拉按钮
                        } catch (Exception e) {
                            // 异常时仅由 finally 显示数据
                        } finally {
                            // Runs after a success, after the invalid-data return and after a
                            // parsing exception, so the list always leaves its loading state.
                            listViewLayout.showData(true);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String s) {
                        listViewLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity, s);
                    }
                });
    }

}
