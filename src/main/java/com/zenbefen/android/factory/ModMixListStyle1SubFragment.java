/*
 * Shows one column's news list: a slider, marquee, title strip and optional search bar sit above a
 * paged list, and extra ad items can be merged in. getContentView reads the arguments and builds
 * the views. It loads data at once only for list containers or when "params" is set; otherwise
 * setUserVisibleHint starts the first load when the page becomes visible. initData either fetches
 * sub-tag tabs or calls onLoadMore directly, and onLoadMore is also the callback the list layout
 * uses for pull-to-refresh and paging. The offset, the loadedId and loadedCount pair, and the two
 * ad lists are shared between these requests. onStop and onStart work together to refresh the list
 * when the app returns from the background.
 */
package com.zenbefen.android.factory;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.facroty.mixliststyle1.R;
import com.zenbefen.android.factory.adapter.ModMixListStyle1Adapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.AdHubResponseBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.beans.NewsAsyncTask;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.NewsJsonUtil;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.MarqueeFlipperView;
import com.zenbefen.android.factory.view.MixTitleHScrollView;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.comp.CompModuleBase;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.GuideDialog;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DataLoadListener so the ListViewLayout can call onLoadMore back, with true for a
 * refresh and false for the next page.
 */
public class ModMixListStyle1SubFragment extends BaseSimpleFragment implements DataLoadListener {
    private ListViewLayout mListViewLayout;
    private ModMixListStyle1Adapter mAdapter;
    /**
     * Kept equal to column_id whenever onLoadMore picks a column, and passed to NewsAsyncTask so
     * read-aloud work is tied to the column that was loaded.
     */
    public String audio_column_id;
    /**
     * column_name may be replaced by the URL-encoded sub-tag name in onLoadMore. first holds the
     * "params" argument, and a non-empty value makes initView load data straight away.
     */
    private String column_id, column_name, mxu_params, first, keywords, secondColumnParams;
    /**
     * dataIsInView turns true once initData runs. It stops setUserVisibleHint from loading again
     * and gates the foreground refresh in onStart.
     */
    private boolean haveSecondColumn, dataIsInView;
    /**
     * offset is the item offset sent with each content request. position and count are shared with
     * the ad proxy: position is the slot passed with each ad request, and count counts the proxy
     * callbacks until a refresh is triggered.
     */
    private int offset, isFromListContainer, count, position;
    public NewsAsyncTask mNewsAsyncTask;
    /**
     * Set from the "refrashitem" event of ReadNewsService before the adapter is redrawn, so the
     * adapter can read it back.
     */
    public String mNowNewsId;
    protected RelativeLayout mContentView;
    private int readNewsStyle;
    /**
     * Stays null unless ExitsSpeechFile returns a non-null value. Only a non-null value makes each
     * loaded page start a NewsAsyncTask.
     */
    private Object isExistSpeechService;
    private Button scrollToTopBtn;
    private String searchSign;
    private String isSearchBarHidden;
    private View topSearchView;
    /**
     * hasShow and dialog together keep the validation tip to one alert per fragment instance.
     */
    private boolean hasShow = false;
    private Dialog dialog;

    /**
     * loadedId and loadedCount carry parser state between pages. Both are reset on every
     * successful refresh, and loadedId is passed back into the next parse.
     */
    private String loadedId = "";
    private int loadedCount = 0;

    /**
     * adBeans comes from the ad_news request and is given to the adapter only on a refresh.
     * adHubBeans comes from the reflected ad loader, and each entry carries a list position.
     */
    private ArrayList adBeans = new ArrayList();
    private ArrayList adHubBeans = new ArrayList();
    private NewsBean slideAdBean;
    /**
     * Set to false just before the ad proxy triggers its own refresh, so that refresh skips
     * checkAdHub. The refresh sets it back to true, so the next refresh fetches ads again.
     */
    private boolean isShowAD = true;//是否显示广告
    /**
     * Class name used with ReflectUtil to bind the read-news service and to check for the speech
     * file.
     */
    private String mReflectServices_Path = "com.zenbefen.android.factory.utils.ReflectServices";

    private boolean showBackTop = false;
    private boolean isRestVedio;
    /**
     * isCurrentRunningForeground is only recomputed when openInstantlyRefresh is on. Otherwise it
     * stays true and onStart never refreshes.
     */
    private boolean openInstantlyRefresh;//是否开启app从后台切回到前台时刷新
    private boolean isCurrentRunningForeground = true;

    /**
     * Each map pairs this list layout with the hint TextView of a search header, so
     * refreshSearchHintText can mirror the first item's title into it.
     */
    private List<Map<DataListView, TextView>> searchList = new ArrayList<Map<DataListView, TextView>>();

    /**
     * The order matters. getParams must run before initView because initView reads searchSign and
     * first. setListener must run after initView because it attaches to the scrollToTopBtn that
     * initView creates.
     */
    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        super.getContentView(layoutInflater);
        Util.setVisibility(actionBar, View.GONE);
        getParams();
        initView();
        initReadNews();
        if (isFromListContainer == 1) {
            initData();
        }
        setListener();
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is not reset here, so it keeps its value until the next onStop recomputes it.
        if (!isCurrentRunningForeground) {
            Log.i("hudebo", ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
            //调用接口，刷新列表
            if (dataIsInView && openInstantlyRefresh && mListViewLayout != null) {
                onLoadMore(mListViewLayout, true);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (openInstantlyRefresh) {
            isCurrentRunningForeground = isRunningForeground();
        }

        if (!isCurrentRunningForeground) {
            Log.i("hudebo", ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }
    }

    public boolean isRunningForeground() {
        // Walks the running app processes. It returns true only when one of them has foreground
        // importance and carries this app's process name. Any other match, or none at all, gives
        // false.
        ActivityManager am = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(mContext.getApplicationInfo().processName)) {
                    Log.d("hudebo", "在前台运行");
                    return true;
                }
            }
        }
        Log.d("hudebo", "在后台运行");
        return false;
    }

    /**
     * Reads the arguments. Empty values fall back to the module configuration; with no Bundle,
     * every field keeps its default.
     */
    private void getParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            column_name = bundle.getString("column_name");
            column_id = bundle.getString("column_id");
            mxu_params = bundle.getString("mxu_params");
            keywords = bundle.getString("keywords");
            // The "SecondColumnParams" key is read both as a boolean and as a string. A non-empty
            // string value also counts as having a second column.
            haveSecondColumn = bundle.getBoolean("SecondColumnParams", false);
            secondColumnParams = bundle.getString("SecondColumnParams");
            if (!TextUtils.isEmpty(secondColumnParams)) {
                haveSecondColumn = true;
            }
            first = bundle.getString("params");
            searchSign = bundle.getString("searchSign");
            if (searchSign == null || "".equals(searchSign)) {
                searchSign = ConfigureUtils.getMultiValue(module_data, "attrs/searchSign", "");
            }
            // isSearchBarHidden is never read from the arguments. While it is still empty here it
            // always comes from the module's isSearchBarHidden attribute.
            if (isSearchBarHidden == null || "".equals(isSearchBarHidden)) {
                isSearchBarHidden = ConfigureUtils.getMultiValue(module_data, "attrs/isSearchBarHidden", "");
            }
            // Defaults to 0 when absent, so initData is not called from getContentView unless the
            // container passes 1.
            isFromListContainer = bundle.getInt("isFromListContainer");
        }
    }

    /**
     * Only runs when ads are switched on. For the matching columns it starts an ad fetch and sets
     * position and count so that the proxy's refresh fires after the last request answers.
     */
    private void checkAdHub() {
        if (Variable.IS_OPEN_ADHUB) {
            position = 0;//AdHub AD 从第0个位置开始放置；
            count = 0;//控制AdHub AD 放置个数；
            // For this column the slots start at -1, so ids 0 to 4 get positions -1, 0, 1, 2 and
            // 3. With count starting at -1, five callbacks raise it to 4, which is the proxy's
            // threshold.
            if (TextUtils.equals(column_name, "推荐") || (mxu_params != null && mxu_params.contains("推荐")) || TextUtils.equals(sign, "tuijian")) {
                position = -1;
                count = -1;
                getAdhubData(0, 5);
            }
            // Here position and count start at 0, so ids 5 to 8 get positions 0 to 3, and four
            // callbacks reach the threshold of 4.
            if (TextUtils.equals(column_name, "民生") || (mxu_params != null && mxu_params.contains("民生"))) {
                getAdhubData(5, 9);
            }
        }
    }

    /**
     * Loads one ad per configured id in the range start up to end, exclusive. The ad classes are
     * looked up and called by reflection, so if they are absent the generic catch only logs and
     * the list loads without these ads.
     */
    private void getAdhubData(int start, int end) {
        if (Variable.IS_OPEN_ADHUB == false) {
            return;
        }
        if (TextUtils.isEmpty(Variable.ADHUB_AD_ID_SETS)) return;
        String[] idArrs = Variable.ADHUB_AD_ID_SETS.split(",");
        // Cleared on each call, so a new ad fetch replaces the previous set rather than adding to
        // it.
        adHubBeans.clear();
        try {
            Class AdHubUtilsClazz = Class.forName("com.zenbefen.android.factory.AdHubUtils");
            Class AdHubResponseListenerClazz = Class.forName("com.zenbefen.android.factory.AdHubResponseListener");
            Method loadAdHubData = AdHubUtilsClazz.getMethod("loadAdHubData", Context.class, String.class, int.class, AdHubResponseListenerClazz);
            // The proxy stands in for the listener interface. Every method called on it runs
            // invoke, so count rises on every callback, not only on onAdLoaded.
            Object mAdHubResponseListener = Proxy.newProxyInstance(ModMixListStyle1SubFragment.class.getClassLoader(),
                    new Class[]{AdHubResponseListenerClazz}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            Log.e("AdHub", "invoke:" + method.getName());
                            count++;
                            if (TextUtils.equals(method.getName(), "onAdLoaded")) {
                                AdHubResponseBean responseBean = (AdHubResponseBean) args[0];
                                Log.e("AdHub", "onAdLoaded:" + responseBean.toString());
                                NewsBean bean = new NewsBean();
                                // Maps the request slot to a list position. Slot -1 becomes the
                                // slider ad, slots 0 to 3 get fixed positions that onLoadMore
                                // compares against the adapter count, and any other slot leaves
                                // the position unset.
                                switch (responseBean.getPosition()) {
                                    case -1://首页轮播图或横幅
                                        bean.setSlide(true);
                                        break;
                                    case 0:
                                        bean.setAdPos(4);
                                        break;
                                    case 1:
                                        bean.setAdPos(10);
                                        break;
                                    case 2:
                                        bean.setAdPos(16);
                                        break;
                                    case 3:
                                        bean.setAdPos(25);
                                        break;
                                    default:
                                        break;
                                }
                                bean.setResponse(responseBean.getResponse());
                                bean.setCssid("9");
                                bean.setModule_id("ad");
                                bean.setCard_mark("");
                                bean.setCard_mark_color("");
                                bean.setTitle(responseBean.getHeadline());
                                bean.setOutlink(responseBean.getClickUrl());
                                bean.setImgUrl(
                                        (responseBean.getImageUrls() != null && responseBean.getImageUrls().size() > 0)
                                                ? (String) responseBean.getImageUrls().get(0) : "");
                                bean.setAd(true);
                                // The slider ad is kept out of adHubBeans and is given to the
                                // adapter on its own. The list ads are pushed again after every
                                // load, so the adapter always holds the latest list.
                                if (responseBean.getPosition() != -1)
                                    adHubBeans.add(bean);
                                else {
                                    slideAdBean = bean;
                                    mAdapter.setSlideAdBean(slideAdBean);
                                }
                                mAdapter.setAdHubData(adHubBeans);
                            }
                            // Once the threshold is reached, the list is refreshed with isShowAD
                            // false, so the new rows are drawn with the ads without starting
                            // another ad fetch. If fewer ids are configured than the range asks
                            // for, fewer callbacks arrive and this point may not be reached.
                            if (count >= 4) {
                                isShowAD = false;
                                onLoadMore(mListViewLayout, true);
                            }
                            return null;
                        }
                    });
            // The loop stops at whichever of the id count and end is smaller. With 7 ids, start 5
            // and end 9, it requests ids 5 and 6 with the next two slots.
            for (int i = start; i < (idArrs.length < end ? idArrs.length : end); i++) {
                loadAdHubData.invoke(null, mContext, idArrs[i], position, mAdHubResponseListener);
                position++;
            }
        } catch (InvocationTargetException e) {
            System.out.println("此处接收被调用方法内部未被捕获的异常");
            Throwable target = e.getTargetException();
            target.printStackTrace();
        } catch (Exception e) {
            Log.e("AdHub", "loadAdHubData:" + e.getMessage());
        }
    }

    /**
     * Builds the view tree. The list is the first child, and a 40dp back-to-top button sits 15dp
     * from the right edge and 30dp from the bottom.
     */
    private void initView() {
        mContentView = new RelativeLayout(mContext);
        mListViewLayout = new ListViewLayout(mContext, null, 0, 0);
        // The adapter starts with no data; rows are only added later by onLoadMore through
        // appendData.
        mAdapter = new ModMixListStyle1Adapter(mContext, null, fdb, 0, this, sign);
        mListViewLayout.setListLoadCall(this);
        // The search header is only added when a search target module is configured, so
        // topSearchView stays null otherwise.
        if (!TextUtils.isEmpty(searchSign)) {
            addNewsSearchLayout();
        }
        mListViewLayout.setHeaderView(getSlideImage());
        mListViewLayout.setCardHeaderView(getModuleView(), false);
        mListViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(this.module_data, "attrs/listBackground", "#ffffff"));
        getMarqueeView();
        getMixTitleHScrollView();
        mAdapter.setModuleData(module_data, ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "attrs/_listStyleSet", "")));
        mAdapter.setShouldShowSlideTitle(ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowSlideTitle", "1"));
        try {
            mListViewLayout.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mListViewLayout.setEmptyImage(R.drawable.mxu_empty_icon);
        // Paging stays off until a successful response returns a full page of 20 items.
        mListViewLayout.setPullLoadEnable(false);
        // A non-empty "params" argument loads at once, independently of the isFromListContainer
        // check in getContentView.
        if (!TextUtils.isEmpty(this.first)) {
            initData();
        }
        mContentView.addView(mListViewLayout);

        scrollToTopBtn = new Button(mContext);
        Util.setVisibility(scrollToTopBtn, View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Util.dip2px(40), Util.dip2px(40));
        lp.rightMargin = Util.dip2px(15);
        lp.bottomMargin = Util.dip2px(30);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        scrollToTopBtn.setBackgroundResource(R.drawable.mix1_back_top);
        mContentView.addView(scrollToTopBtn, lp);

        // Read here so the scroll listener attached next in setListener sees the configured
        // values.
        showBackTop = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showBackTop", "0"));
        openInstantlyRefresh = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/openInstantlyRefresh", "0"));

    }

    private void setListener() {
        this.mListViewLayout.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state acts: the video is reset once scrolling stops and onScroll
                // has judged the playing row far off screen.
                switch (scrollState) {
                    case SCROLL_STATE_FLING:// 2
                    case SCROLL_STATE_TOUCH_SCROLL: {// 1

                        break;
                    }
                    case SCROLL_STATE_IDLE: {// 0
                        if (isRestVedio && mAdapter != null) {
                            mAdapter.resestVedio();
                        }
                        break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //防止对video执行标记位
                if (mAdapter != null && mAdapter.getPlayPos() != -1 && (mAdapter.getPlayPos() + 4 < firstVisibleItem || mAdapter.getPlayPos() + 5 > firstVisibleItem + visibleItemCount)) {
                    isRestVedio = true;
                } else {
                    isRestVedio = false;
                }

                if (showBackTop) {
                    if (firstVisibleItem == 0) {
                        // The button shows whenever the first row is scrolled out of view.
                        scrollToTopBtn.setVisibility(View.GONE);
                    } else {
                        scrollToTopBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        scrollToTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListViewPos(0);
            }
        });
    }

    /**
     * Scrolls smoothly on API level 8 and above, and jumps directly on older versions.
     */
    private void setListViewPos(int pos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mListViewLayout.getListView().smoothScrollToPosition(pos);
        } else {
            mListViewLayout.getListView().setSelection(pos);
        }
    }

    /**
     * Marks the page as loaded before any request starts. The "mxu_outlink" value loads nothing.
     * With a second column the tab list is fetched first, and the layout gets module_data before
     * the tabs arrive.
     */
    private void initData() {
        dataIsInView = true;
        if (!TextUtils.equals("mxu_outlink", this.mxu_params)) {
            if (haveSecondColumn) {
                this.mListViewLayout.setModule_data(module_data);
                loadSubTag();
            } else {
                onLoadMore(this.mListViewLayout, true);
            }
        }
    }

    private void initReadNews() {
        readNewsStyle = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/readNewsStyle", "0"));
        // Binds the read-news service through ReflectUtil with the configured style and this
        // module's sign.
        ReflectUtil.invoke(mReflectServices_Path, "BindSercice", new Class[]{Context.class, int.class, String.class}, mContext, readNewsStyle, sign);
        if (ReflectUtil.invoke(mReflectServices_Path, "ExitsSpeechFile", new Class[0]) != null) {//检测读标题文件
            // Autoboxed to Boolean.TRUE; only null or non-null is checked later.
            isExistSpeechService = true;
        }
        // Registered here and unregistered in onDetach, so events arrive through onEventMainThread
        // while the fragment is attached.
        EventUtil.getInstance().register(this);
        GuideDialog.checkNeedGuide(module_data, mContext, "guide_1080_1920_mixlist_style1");
    }

    @Override
    public void onLoadMore(DataListView xListLayout, final boolean isRefresh) {
        String module_group = "";
        if (isRefresh) {
            offset = 0;
            if (isShowAD) {
                checkAdHub();
            }
            isShowAD = true;
        } else {
            if (Variable.IS_OPEN_ADHUB) {
                // This local count hides the field used by the ad proxy. It counts inserted ads
                // whose position has already been reached, so they are not counted as server
                // items.
                int count = 0;
                for (int i = 0; i < adHubBeans.size(); i++) {
                    NewsBean bean = (NewsBean) adHubBeans.get(i);
                    if (mAdapter.getCount() >= bean.getAdPos()) {
                        count++;
                    }
                }
                // Example: 24 adapter rows and ads at the four list positions set by the proxy, of
                // which 3 are at or below 24. That gives an offset of 21.
                offset = mAdapter.getCount() - count;
            } else {
                offset = mAdapter.getCount();
            }
        }

        // With mxu_params, the whole string becomes the query string, and column_id is taken from
        // its "column_id=" part, which may be null.
        if (!TextUtils.isEmpty(this.mxu_params)) {
            module_group = this.mxu_params;
            audio_column_id = column_id = getColumnId();
        } else {
            // Without mxu_params, the first match wins: the selected sub-tag, then keywords as a
            // search query, then a plain column_id.
            TagBean subtag = mListViewLayout.getSubTag();
            String request_name = column_name;
            if (subtag != null) {
                audio_column_id = column_id = subtag.getId();
                try {
                    // Here the stored column_name itself is replaced by the encoded tag name.
                    request_name = column_name = Util.enCodeUtf8(subtag.getName());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(this.keywords)) {
                try {
                    module_group = "&a=xs_get_content&title=" + Util.enCodeUtf8(this.keywords) + "&search_text=" + Util.enCodeUtf8(this.keywords);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(this.column_id)) {
                audio_column_id = column_id;
                try {
                    // Encoded into the request only, so later loads do not encode the name again.
                    request_name = Util.enCodeUtf8(column_name);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The column pair is appended in every branch that leaves column_id set, including the
            // keyword branch when a column_id was passed.
            if (!TextUtils.isEmpty(this.column_id)) {
                module_group += "&column_id=" + this.column_id + "&column_name=" + request_name;
            }
        }
        // Without api_data, an empty or "web" sign shows the content view and stops. Otherwise the
        // module config for sign supplies the api map.
        if (api_data == null) {
            if (TextUtils.isEmpty(sign) || TextUtils.equals("web", sign)) {
                showContentView(false, mListViewLayout);
                return;
            } else {
                module_data = ConfigureUtils.getModuleData(sign);
                api_data = (module_data != null) ? ConfigureUtils.toMap(this.module_data.get("api")) : null;
            }
        }
        // Each page asks for 20 items. With offset 21 and a column, this becomes content_url +
        // "&count=20&offset=21&column_id=...&column_name=...".
        final String url = ConfigureUtils.getUrl(api_data, "content_url") + "&count=20&offset=" + this.offset + module_group;

        if (isRefresh) {
            offset = 0;
            String ad_api = ConfigureUtils.getUrl(api_data, "ad_news");
            String adUrl = ad_api + "&colid=" + column_id;
            // Runs alongside the content request. adBeans is read when the content response
            // arrives, so it holds whatever this request had stored by then.
            DataRequestUtil.getInstance(BaseApplication.getInstance()).request(adUrl, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                        List<NewsBean> ad = NewsJsonUtil.getNewsAdBean(response);
                        adBeans.clear();
                        adBeans.addAll(ad);
                    }
                }
            }, null);
        }
        // On a refresh of an empty list, the response cached under the same URL is shown first, so
        // the page is not blank while the network request runs.
        if (isRefresh && mAdapter.isEmpty()) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<NewsBean> newItems = NewsJsonUtil.getNewsBeanList(fdb, bean.getData(), offset, "");
                mAdapter.clearData();
                xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                xListLayout.setRefreshTime(bean.getSave_time());
                mAdapter.appendData(newItems);
                xListLayout.showData(false);
                refreshSearchHintText();
            }
        }
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url,
                new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        try {
                            // The return leaves the try block, but the finally block still runs
                            // and hides the request layout.
                            if (Util.isEmpty(response)) {
                                return;
                            }
                            // The validation alert is only raised for the page the user is
                            // currently looking at.
                            if (getUserVisibleHint()) {
                                showValidateTip(response);
                            }
                            // Only refresh responses are cached, keyed by URL, and the parser's
                            // loaded-id state starts fresh so a new first page is parsed without
                            // earlier pages.
                            if (isRefresh) {
                                loadedId = "";
                                loadedCount = 0;
                                Util.save(fdb, DBListBean.class, response, url);
                            }
                            ArrayList<NewsBean> newItems = NewsJsonUtil.getNewsBeanList(fdb, response, offset, loadedId);
                            // Both values are read from NewsJsonUtil after the parse, so they
                            // describe the parse that just ran.
                            loadedId = NewsJsonUtil.getLoadedId();
                            loadedCount += NewsJsonUtil.getLoadedCount();
                            if (isRefresh) {
                                mAdapter.clearData();
                                mListViewLayout.updateRefreshTime();
                            }
                            // An empty page only shows a toast when paging; an empty refresh
                            // leaves the cleared list empty.
                            if (newItems.size() == 0) {
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext, R.string.mix_no_more_data, 0);
                                }
                            } else {
                                // Refresh pages get the separately fetched adBeans, and later
                                // pages get null.
                                if (isRefresh) {
                                    mAdapter.setExData(adBeans);
                                } else {
                                    mAdapter.setExData(null);
                                }
                                if (isRefresh) {
                                }
                                mAdapter.appendData(newItems);
                                if (null != isExistSpeechService) {
                                    // Read-aloud starts from the first item of the new page but is
                                    // given the adapter's full item list.
                                    mNewsAsyncTask = new NewsAsyncTask(newItems.get(0), mAdapter.getItems(), audio_column_id);
                                    mNewsAsyncTask.execute();
                                }
                            }
                            refreshSearchHintText();
                            // A full page of 20 or more keeps paging enabled; a page of 13
                            // switches it off.
                            mListViewLayout.setPullLoadEnable(NewsJsonUtil.getLoadedCount() >= 20, true);
                        } catch (Exception e) {
                        } finally {
                            mListViewLayout.showData(true);
                            mListViewLayout.getmRequestLayout().setVisibility(View.GONE);
                            // When the search bar is configured as hidden, a refresh scrolls the
                            // list down by the header's height, so the header starts out of view.
                            if (isRefresh && !TextUtils.isEmpty(searchSign) && null != topSearchView && TextUtils.equals("1", isSearchBarHidden)) {
                                mListViewLayout.getListView().smoothScrollBy(topSearchView.getMeasuredHeight(), 100);
                            }
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String errorMsg) {
                        // Shows the failure state in the list and passes the message to
                        // ValidateHelper for display.
                        mListViewLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity, errorMsg);
                    }
                });
    }

    private void showValidateTip(String t) {
        // Nothing is shown when the response has no tip. Otherwise it is shown only if no tip has
        // been shown yet and no earlier dialog is still open.
        String valiStr = NewsJsonUtil.getValidatebyTip(t);
        if (TextUtils.isEmpty(valiStr)) return;
        if (!hasShow && (dialog == null || !dialog.isShowing())) {
            hasShow = true;
            dialog = MMAlert.showAlert(mContext, null, valiStr, "提示", null, "取消", null, false, false);
        }
    }

    public void refreshSearchHintText() {
        // Writes the first item's title into every search hint bound to this list; nothing changes
        // while the adapter is empty.
        if (searchList != null)
            for (Map<DataListView, TextView> map : searchList) {
                if (map.get(mListViewLayout) != null && mAdapter != null && mAdapter.getCount() > 0) {
                    String title = ((ItemBaseBean) mAdapter.getItem(0)).getTitle();
                    map.get(mListViewLayout).setText(title);
                }
            }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first time the page becomes visible, it loads only if nothing has been loaded and
        // the adapter is empty. Every other call with an adapter, including becoming visible
        // again, resets the video.
        if (isVisibleToUser && !dataIsInView && mAdapter != null && mAdapter.getCount() == 0) {
            initData();
        } else if (mAdapter != null) {
            mAdapter.resestVedio();
        }
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // A "refresh" event for this module's sign only redraws rows. The read-news event also
        // stores the id of the item being read.
        if (EventUtil.isEvent(event, sign, "refresh")) {
            mAdapter.notifyDataSetChanged();
        } else if (EventUtil.isEvent(event, "ReadNewsService", "refrashitem")) {
            mNowNewsId = (String) event.object;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first "column_id=" value in mxu_params, or null.
     */
    private String getColumnId() {
        String column_id = null;
        if (!TextUtils.isEmpty(mxu_params)) {
            // Example: "a=1&column_id=12&x=2" returns "12"; without any part containing
            // "column_id=", null is returned.
            String param[] = mxu_params.split("&");
            if (param != null && param.length > 0) {
                for (int i = 0; i < param.length; i++) {
                    if (param[i].contains("column_id=")) {
                        column_id = param[i].replace("column_id=", "");
                        return column_id;
                    }
                }
            }
        }
        return column_id;
    }

    @Override
    public void goBack() {

    }

    /**
     * Back is allowed when there is no header, the header is not a slider, or the slider is on its
     * first page.
     */
    public boolean canGoBack() {
        View view = mAdapter.getHeaderView();
        return (null == view || (!(view instanceof SliderImageViewBase)) || (((SliderImageViewBase) view).getCurrentPos() == 0));
    }

    @Override
    protected void destoryRequest() {

    }

    /**
     * Fetches the sub-tag tabs. Without secondColumnParams, the column id and name are appended;
     * otherwise the params are added with "&", or directly when the URL ends with "?".
     */
    private void loadSubTag() {
        String subTagUrl = ConfigureUtils.getUrl(api_data, "column_url", null);
        if (TextUtils.isEmpty(secondColumnParams)) {
            subTagUrl += "&fid=" + column_id + "&name=" + column_name;
        } else {
            subTagUrl += (subTagUrl.endsWith("?") ? "" : "&") + secondColumnParams;
        }
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(subTagUrl, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                ArrayList<TagBean> tag_list = JsonUtil.getTagBeanList(response);
                // With no tags, the plain column is loaded instead. The same happens in the error
                // listener, so the list is never left without a load attempt.
                if (tag_list == null || tag_list.size() == 0) {
                    onLoadMore(mListViewLayout, true);
                    return;
                }
                List<TabData> datas = new ArrayList<>();
                for (int i = 0; i < tag_list.size(); i++) {
                    datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                }
                // With tags, no content is requested here; the tabs are handed to the list layout
                // with the first one selected.
                mListViewLayout.setSubTagDates(datas, 0, 0);
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String errorMsg) {
                onLoadMore(mListViewLayout, true);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in initReadNews, so events stop reaching a detached
        // fragment.
        EventUtil.getInstance().unregister(this);
    }

    private SliderImageViewBase getSlideImage() {
        int width;
        int height;
        int paddingX = 0;
        width = Variable.WIDTH;
        // The height from slideHeight is replaced whenever the aspect ratio is neither empty nor
        // "0". With the default 0.563 and a width of 1080, the height is 608, since paddingX is 0.
        height = Util.parseSize320(ConfigureUtils.getMultiNum(module_data, "attrs/slideHeight", 200));
        String radio = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/slider_aspect_ratio", "0.563");
        if (!TextUtils.isEmpty(radio) && !"0".equals(radio)) {
            height = (int) ((Variable.WIDTH - paddingX * Variable.DESITY) * Float.parseFloat(radio));
        }
        // May return null, in which case setup is skipped and null is passed on as the list
        // header.
        SliderImageViewBase slideImageView = CompUtil.getSliderImage(mContext, module_data);
        if (slideImageView != null) {
            slideImageView.setAttr(mContext, module_data, width, height);
            slideImageView.setPageIndicator(0);
            slideImageView.setVisibility(View.VISIBLE);
        }
        return slideImageView;
    }

    /**
     * Creates the marquee header only once per list layout; later calls return the instance
     * already attached.
     */
    public MarqueeFlipperView getMarqueeView() {
        MarqueeFlipperView headerView;
        if (mListViewLayout.getMarqueeView() == null) {
            headerView = MarqueeFlipperView.getInstance(mContext);
            headerView.setModule_data(module_data);
            ConfigureUtils.getMultiNum(module_data, "attrs/CompModule/bottomVerticalMargin", 0);
            mListViewLayout.setMarQHeaderView(headerView, true);
        } else {
            headerView = (MarqueeFlipperView) mListViewLayout.getMarqueeView();
        }
        return headerView;
    }

    /**
     * Same create-once pattern as the marquee, for the horizontal title strip.
     */
    public MixTitleHScrollView getMixTitleHScrollView() {
        MixTitleHScrollView headerView;
        if (mListViewLayout.getMixTitleHScrollView() == null) {
            headerView = MixTitleHScrollView.getInstance(mContext);
            headerView.setModule_data(module_data);
            mListViewLayout.setMixTitleHScrollView(headerView);
        } else {
            headerView = (MixTitleHScrollView) mListViewLayout.getMixTitleHScrollView();
        }
        return headerView;
    }

    /**
     * A new module view is built from module_data on every call; initView uses it as the card
     * header.
     */
    public CompModuleBase getModuleView() {
        return CompUtil.getCompModule(mContext, module_data);
    }

    private void addNewsSearchLayout() {
        // searchType "1" uses a 48dp header whose hint mirrors the first item's title, plus an
        // optional edit button. Any other value uses a 55dp header that shows today's date and
        // weekday.
        if ("1".equals(ConfigureUtils.getMultiValue(module_data, "attrs/searchType", "0"))) {
            topSearchView = LayoutInflater.from(mContext).
                    inflate(R.layout.mix1_extra_search_header2, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(48));
            topSearchView.setLayoutParams(params);
            mListViewLayout.getListView().setExtraHeaderView(topSearchView, Util.toDip(48));
            TextView mix1_search_text = (TextView) topSearchView.findViewById(R.id.mix1_search_text);
            Map<DataListView, TextView> map = new HashMap<>();
            map.put(mListViewLayout, mix1_search_text);
            // Registering the pair here lets refreshSearchHintText update the hint after each
            // load.
            searchList.add(map);
            RelativeLayout content_ll = (RelativeLayout) topSearchView.findViewById(R.id.search_content_ll);
            RelativeLayout search_left_btn = (RelativeLayout) topSearchView.findViewById(R.id.search_left_btn);
            content_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the search area opens the module named by searchSign.
                    Go2Util.goTo(mContext, Go2Util.join(searchSign, "", null), null, null, null);
                }
            });
            if (mAdapter != null && mAdapter.getCount() > 0) {
                mix1_search_text.setText(((ItemBaseBean) mAdapter.getItem(0)).getTitle());
            }
            // The header is visible in both cases; isShowEdit only decides whether the edit button
            // shows.
            if (ConfigureUtils.getMultiValue(module_data, "attrs/isShowEdit", "0").equals("1")) {
                topSearchView.setVisibility(View.VISIBLE);
                search_left_btn.setVisibility(View.VISIBLE);
            } else {
                topSearchView.setVisibility(View.VISIBLE);
                search_left_btn.setVisibility(View.GONE);
            }
            search_left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit button opens the contribution edit screen for the configured sign,
                    // which defaults to "contribute".
                    String sign = ConfigureUtils.getMultiValue(module_data, "attrs/editJumpModuleSign", "contribute");
                    Bundle bundle = new Bundle();
                    bundle.putString("sign", sign);
                    Go2Util.startDetailActivity(mContext, sign, "ModContributeStyle6Edit", null, bundle);
                }
            });

        } else {
            topSearchView = LayoutInflater.from(mContext).
                    inflate(R.layout.mix1_extra_search_header, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(55));
            topSearchView.setLayoutParams(params);
            mListViewLayout.getListView().setExtraHeaderView(topSearchView, Util.toDip(55));
            TextView time_text = (TextView) topSearchView.findViewById(R.id.time_text);
            LinearLayout content_ll = (LinearLayout) topSearchView.findViewById(R.id.search_content_ll);
            // Date and weekday are computed once, when the header is built, and are not refreshed
            // afterwards.
            String date = DataConvertUtil.timestampToString(System.currentTimeMillis(), "MM月dd日");
            String day = DataConvertUtil.getNowWeek();
            Util.setText(time_text, date + " " + day);
            content_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Go2Util.goTo(mContext, Go2Util.join(searchSign, "", null), null, null, null);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.resestVedio();
        }
    }
}
