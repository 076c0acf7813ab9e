/*
 * Builds a screen of tabbed list pages, where the tabs (columns) come from configuration, a cached
 * response and then a network response. getContentView reads the module settings, creates the
 * pager view and registers a refresh receiver. It then does one of three things: shows a single
 * page, loads columns straight away, or first resolves a local-city column and then loads columns.
 * loadTab fills tag_list, optionally inserts localTag and re-sorts, and always passes the result
 * through setTagsToView before showing the pager. The subscribe menu saves or removes a
 * subscription and broadcasts an action that matching fragments use to rebuild their tabs.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.facroty.mixliststyle1.R;
import com.zenbefen.android.factory.adapter.ModMixListStyle1PagerView;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.tab.ColumnSortUtil;
import com.zenbefen.android.factory.views.tab.TabSortBaseViewNew;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 混合列表模块
 *
 *         初级逻辑：
 *         1、加载栏目（配置了本地城市时先定位本地栏目）
 *         2、加载列表视图数据
 *
 */
public class ModMixListStyle1Fragment extends BaseSimpleFragment{

    /**
     * Menu id passed to actionBar.addMenu in initActionBar and matched again in onMenuClick.
     */
    protected final int SUBSCRIBE_COLUMN = 5;  // 订阅的菜单id
    private boolean canSubscribe;   // true(1)：可订阅，false(0)：不可订阅
    /**
     * Suffix of the refresh action sent by subscribeAction; only receivers registered with an
     * equal sign in initColumnBR pick it up.
     */
    private String subscribeSign;  // 订阅广播的标识
    private String column_id;  // 订阅的栏目id
    /**
     * Bottom padding in dp for the content view; it stays 0 when ConfigureUtils.isMoreModule(sign)
     * is true.
     */
    private int menuHight;

    /**
     * Parsed by loadLocateTab as "position|defaultName"; when empty, the locate step is skipped
     * entirely.
     */
    private String columnLocalCity;//本地城市

    private RefreshColumnBR mRefreshColumnBR;
    private String fid;
    private int openColumnSort;
    /**
     * Starts from configuration, but isFromListContainer == 1 or an empty tag list in
     * setTagsToView forces it to 0, after which loadTab makes no request.
     */
    private int openColumn; //1有栏目 ，0无
    private ColumnSortUtil sortUtil;

    private ArrayList<TagBean> tag_list;
    /**
     * Unsorted copy of the loaded columns, plus a clone of localTag, handed to the pager before
     * tag_list is sorted.
     */
    private ArrayList<TagBean> net_list;
    private TagBean localTag;
    /**
     * One-based insert position for localTag; for example, "3|name" gives 3 and an insert at list
     * index 2, while a value of 0 or less skips the insert.
     */
    private int localTagIndex = 1;     //本地城市位置

    //PagerView
    private ModMixListStyle1PagerView mPagerView;

    /**
     * 动态监听 tab 产生的tag 列表
     */
    TabSortBaseViewNew.ITabSort listener = new TabSortBaseViewNew.ITabSort() {

        @Override
        public void callBack(ArrayList<TagBean> tag_list, int tag_index, boolean isChangePager) {
            // Empty or null lists are ignored, so the pager keeps its current tabs; otherwise the
            // list replaces tag_list and is shown with isChangedTab true.
            if (tag_list != null && !tag_list.isEmpty()) {
                ModMixListStyle1Fragment.this.tag_list = tag_list;
                mPagerView.setIndex(tag_index);
                setTagsToView();
                showInPagerView(true,isChangePager);
            }
        }
    };

    private TextView textmenu;
    private int isFromListContainer;//为1时只显示单一栏目

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // initModuleData must run before the padding, openColumn and locate checks below, because
        // they read the fields it sets.
        mContentView = inflater.inflate(R.layout.main_layout, null);
        initBaseViews(mContentView);
        initModuleData();
        mPagerView = new ModMixListStyle1PagerView(mContext, module_data, actionBar, getChildFragmentManager(), fdb, sign);
        mPagerView.setBundle(getArguments());
        mPagerView.setTabListener(listener);
        mPagerView.setIndex(index);
        ((ViewGroup) mContentView).addView(mPagerView);
        mContentView.setPadding(0, 0, 0, Util.toDip(menuHight));

        sortUtil = new ColumnSortUtil(fdb, sign);
        initColumnBR();
        // A value of 1 overrides the configured openColumn, so only one page is shown and no
        // column request is made.
        isFromListContainer = getArguments().getInt("isFromListContainer");
        if(isFromListContainer == 1){//只显示单一栏目
            openColumn = 0;
        }
        // A progress view covers the pager until showInPagerView swaps it out 100 ms after
        // showing.
        showProgressView(false, mPagerView);
        if (openColumn == 0) {
            setTagsToView();
            showInPagerView(false,false);
        } else if (TextUtils.isEmpty(columnLocalCity)) {
            loadTab();
        } else {
            loadLocateTab();
        }
        return mContentView;
    }

    private void initModuleData() {
        columnLocalCity = ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/columnLocalCity", "");
        canSubscribe = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/canSubscribe", "0"));
        subscribeSign = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/subscribeSign", "");
        column_id = ConfigureUtils.getMultiValue(module_data, "attrs/column_id", "");
        openColumnSort = ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/openColumnSort", 0);    // 1：开启栏目排序
        openColumn = ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/openColumn", 1);//0:无 1：有

        if (!ConfigureUtils.isMoreModule(sign)) {
            // Nested fallback: menuActualHeight is used if present, else menuHeight, else 0.
            menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }
    }

    private void loadLocateTab() {
        // For "2|name", localTagIndex becomes 2 and defaultcity becomes "name". With no "|", the
        // index is still set, but reading columnInfo[1] throws, the exception is swallowed and
        // defaultcity stays "".
        String[] columnInfo = columnLocalCity.split("\\|");
        String defaultcity = "";
        try {
            localTagIndex = Integer.valueOf(columnInfo[0]);
            if (TextUtils.isEmpty(defaultcity)) {
                defaultcity = columnInfo[1];
            }
        } catch (Exception e) {
        }

        // Only fills the shared location name when it is empty, so an already located name takes
        // precedence over the configured default.
        if (TextUtils.isEmpty(Variable.LOCATION_DISTRICT_NAME)) {
            Variable.LOCATION_DISTRICT_NAME = defaultcity;
        }
        // Placeholder tag with id -1 and the current name; a successful lookup overwrites both.
        localTag = new TagBean();
        localTag.setId("-1");
        localTag.setName(Variable.LOCATION_DISTRICT_NAME);
        localTag.setHaveSecondColumn("1");//此处默认本地是有二级分类的

        String url = ConfigureUtils.getUrl(api_data, "locate_column", null) + "&name=" + Variable.LOCATION_DISTRICT_NAME;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // Takes the first element of the response array for id and name. Whether parsing
                // works or not, loadTab still runs afterwards.
                if (!TextUtils.isEmpty(response) && ValidateHelper.isHogeValidData(mContext, response)) {
                    try {
                        JSONArray cityarray = new JSONArray(response);

                        JSONObject cityobj = cityarray.getJSONObject(0);
                        localTag.setId(JsonUtil.parseJsonBykey(cityobj, "id"));
                        localTag.setName(JsonUtil.parseJsonBykey(cityobj, "name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loadTab();
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String errorMsg) {//定位错误，就继续去加载普通栏目
                // A failed locate lookup still loads columns; localTag then keeps its placeholder
                // id -1.
                loadTab();
            }
        });
    }

    @Override
    protected void initActionBar(){
        super.initActionBar();
        // A non-empty "fid_name" argument replaces the default title.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("fid_name"))) {
            actionBar.setTitle(getArguments().getString("fid_name"));
        }
        // The menu is added only when subscribing is enabled and a column id is configured; its
        // text shows the current subscription state from sortUtil.
        if (canSubscribe && !TextUtils.isEmpty(column_id)) {
            try {
                textmenu = Util.getNewTextView(mContext);
                textmenu.setTextSize(18);
                textmenu.setGravity(Gravity.CENTER_VERTICAL);
                textmenu.setPadding(0, 0, Util.toDip(10.0F), 0);
                textmenu.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff"));
                actionBar.addMenu(SUBSCRIBE_COLUMN, textmenu, false);
                if (sortUtil.isSubscribed(column_id)) {
                    textmenu.setText(Util.getString(R.string.mix_cancle_subscribe));
                } else {
                    textmenu.setText(Util.getString(R.string.mix_subscribe));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case SUBSCRIBE_COLUMN:// 订阅
                subscribeAction();
                break;
            default:
                break;
        }
    }

    public void loadTab() {
        if(openColumn == 0){
            setTagsToView();
            showInPagerView(false,false);
        }else{
            String params = "";
            // fid is appended to the column URL, and the full URL is also the cache key used by
            // Util.find and Util.save.
            if (getArguments() != null && getArguments().containsKey("fid")) {
                fid = getArguments().getString("fid");
                params = "&fid=" + fid;
            }
            String url = ConfigureUtils.getUrl(api_data, "column_url", null) + params;
            // Cached data is shown at once so tabs appear before the network reply; the network
            // result below then rebuilds the list again.
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                try {
                    tag_list = JsonUtil.getTagBeanList(bean.getData());
                    if (openColumnSort == 1) {
                        net_list = JsonUtil.getTagBeanList(bean.getData());
                        // The same tag object goes into tag_list, while net_list gets a clone, so
                        // the two lists do not share that entry.
                        if (localTagIndex > 0 && localTag != null) {
                            tag_list.add(localTagIndex - 1, localTag);
                            net_list.add(localTagIndex - 1, (TagBean) localTag.clone());
                        }
                        mPagerView.setNetList(net_list);
                        // Reorders tag_list using stored sort and subscription data; net_list
                        // keeps the unsorted order.
                        tag_list = (ArrayList<TagBean>) sortUtil.getComparedList2(tag_list, openColumnSort, localTag, subscribeSign);
                    }

                    setTagsToView();
                    showInPagerView(false,false);
                } catch (Exception e) {
                }
            }

            DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String t) {
                    try {
                        // On invalid data the pager is shown with whatever tag_list already holds,
                        // such as the cached list.
                        if (!ValidateHelper.isValidData(mActivity, t)) {
                            showInPagerView(false,false);
                        } else {
                            // The response overwrites the cache entry under the same URL, so the
                            // next cached render uses it.
                            Util.save(fdb, DBListBean.class, t, url);
                            tag_list = JsonUtil.getTagBeanList(t);
                            if (openColumnSort == 1) {
                                net_list = JsonUtil.getTagBeanList(t);
                                if (localTagIndex > 0 && localTag != null) {
                                    tag_list.add(localTagIndex - 1, localTag);
                                    net_list.add(localTagIndex - 1, (TagBean) localTag.clone());
                                }
                                mPagerView.setNetList(net_list);
                                tag_list = (ArrayList<TagBean>) sortUtil.getComparedList2(tag_list, openColumnSort,localTag, subscribeSign);
                            }
                            setTagsToView();
                            showInPagerView(false,false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {

                @Override
                public void errorResponse(String errorMsg) {
                    // An error message appears only when no tabs exist and columns are enabled;
                    // otherwise the existing tabs stay visible.
                    mRequestLayout.setVisibility(View.GONE);
                    if (tag_list == null || tag_list.size() == 0) {
                        if(openColumn == 1){
                            ValidateHelper.showFailureError(mActivity, errorMsg);
                        }else{
                            mPagerView.show(false,false);
                        }
                    } else {
                        mPagerView.show(false,false);
                    }
                }
            });
        }
    }

    /**
     * Guarantees the pager at least one page: an empty list gets one blank TagBean, the tab bar is
     * disabled and openColumn is set to 0.
     */
    private void setTagsToView() {
        if (tag_list == null) {
            tag_list = new ArrayList<>();
        }
        if (tag_list.size() == 0) {
            openColumn = 0;
            mPagerView.enableTabBar(false);
            tag_list.add(new TagBean());
        }
        mPagerView.setTabList(tag_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The column bar can be null, for example when no tab bar was built, so it is checked
        // before refreshing its sort icon.
        if (mPagerView.getCompColumnBarBase() != null) {
            mPagerView.getCompColumnBarBase().refreshSortLogo();
        }
    }

    @Override
    public void goBack() {
        // Back navigation is passed up only when the pager reports it can go back; otherwise the
        // pager handles it.
        if (mPagerView != null && mPagerView.canGoBack()) {
            super.goBack();
        }
    }

    @Override
    public void dynamicChangeTab() {
        // Jumps with animation to the inherited index field.
        mPagerView.getViewPager().setCurrentItem(index, true);
    }

    private void initColumnBR() {
        mRefreshColumnBR = new RefreshColumnBR();
        IntentFilter intentFilter = new IntentFilter();
        // The action is suffixed with this module's sign, so it matches broadcasts sent with an
        // equal subscribeSign.
        intentFilter.addAction("com.zenbefen.android.factory.ModMixListStyle1Fragment.REFRESH_MIXTYPETWO_COLUMN." + sign);
        mContext.registerReceiver(mRefreshColumnBR, intentFilter);
    }

    public class RefreshColumnBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // setTagsToView runs before the index is set, so the list has at least one entry and
            // size() - 1 is never negative.
            tag_list = (ArrayList<TagBean>) sortUtil.getSelectedTags();
            setTagsToView();
            mPagerView.setIndex(tag_list.size() - 1);
            // Showing is delayed by Variable.DYNAMIC_TAB_DELAY after the tab list is replaced.
            Util.getHandler(mContext).postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPagerView.show(false,false);
                }
            }, Variable.DYNAMIC_TAB_DELAY);

        }
    }

    private void subscribeAction() {
        try {
            // Each accepted click toggles the subscription state, broadcasts a refresh and flips
            // the menu text to the opposite action.
            if (!isFastDoubleClick()) {
                if (!sortUtil.isSubscribed(column_id)) {
                    sortUtil.saveSubscribeColumn(column_id, module_data.get("name"));
                    mContext.sendBroadcast(new Intent("com.zenbefen.android.factory.ModMixListStyle1Fragment.REFRESH_MIXTYPETWO_COLUMN." + subscribeSign));
                    textmenu.setText(Util.getString(R.string.mix_cancle_subscribe));
                } else {
                    sortUtil.deleteSubscribeColumn(column_id);
                    mContext.sendBroadcast(new Intent("com.zenbefen.android.factory.ModMixListStyle1Fragment.REFRESH_MIXTYPETWO_COLUMN." + subscribeSign));
                    textmenu.setText(Util.getString(R.string.mix_subscribe));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the double-click window is shared by every instance of this fragment.
     */
    private static long lastClickTime;

    private static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean doubleclick = false;
        // Only accepted clicks update lastClickTime. For example, a click at 1000 ms is accepted,
        // one at 2000 ms (gap 1000) is ignored, and one at 2600 ms (gap 1600) is accepted.
        if (time - lastClickTime < 1500) {
            doubleclick = true;
        } else {
            lastClickTime = time;
        }
        return doubleclick;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending showContentView callbacks so they do not run after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mRefreshColumnBR != null) {
            // Pairs with the registration in initColumnBR.
            mContext.unregisterReceiver(mRefreshColumnBR);
        }
    }

    /**
     * Created with the fragment and used only for the delayed swap in showInPagerView.
     */
    private Handler handler = new Handler();

    private void showInPagerView(final boolean isChangedTab,final boolean isChangepager){
        // The pager is shown first; the progress view is replaced with content 100 ms later
        // through handler.
        mPagerView.show(isChangedTab,isChangepager);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showContentView(false, mPagerView);
            }
        }, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPagerView != null) {
            // Forwards the pause to the pager so its pages can react.
            mPagerView.onPause();
        }
    }
}
