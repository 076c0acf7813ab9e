/*
 * Shows the comments for one piece of content: a header with hot comments sits above a paged list
 * of newest comments, and a bottom bar opens comment writing. onCreate reads the content ids from
 * the launch bundle, binds the views and builds two adapters that share the same request context.
 * It can also fetch report reasons, and it applies night colours. Each resume calls onRefresh,
 * which requests hot comments and the first page of new comments. The list layout then calls back
 * through onLoadMore(DataListView, boolean) to refresh or to page further. Both list requests
 * build the same query and take their URL from the module's own api map when one exists, else from
 * the global api map.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.NoScrollListview;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the DataLoadListener of commentListView, so pull-to-refresh and load-more gestures on
 * the list come back into this activity.
 */
public class CompCommentStyle3Activity extends BaseSimpleActivity implements DataLoadListener {

    /**
     * Identifiers read from the bundle in initData. They are copied into every list request and
     * into both adapters, and any of them stays null when its bundle key is absent.
     */
    private String app_id;
    private String mod_id;
    private String column_id;
    private String contentid;
    private String cmid;
    private String cid;

    /**
     * Set only from the bundle; isNight is false when the bundle is null or lacks "is_night_mode".
     */
    private String content_title;
    private boolean isNight;
    /******************
     * 头部--〉评论详情
     ****************/
    private View headView;
    /**
     * Views inside headView, bound in initHeaderView. loadHotCommentList shows or hides the top
     * line, hot title and hot list together.
     */
    private RelativeLayout comment3_header_top;
    private TextView comment3_header_top_title;
    private CircleImageView comment3_header_top_avatar;
    private TextView comment3_header_top_name;
    private TextView comment3_header_top_time;
    private View comment3_header_top_line;
    private TextView comment3_hot_title;
    private NoScrollListview comment3_hot_list;
    private View comment3_new_title_line;
    private TextView comment3_new_title;

    /**
     * Bottom bar and main list, bound in initMainLayout from the activity layout.
     */
    private LinearLayout comment_list_layout3, comment_create_layout3;
    private View foot_layout;
    private ImageView comment_bottom_left_iv3;
    private ImageView comment_num_iv3;
    private ImageView comment_bottom_share3;
    private ListViewLayout commentListView;
    private TextView comment_textview_style3, comment_num3;
    /**
     * Filled by getReportReasonList and handed to both adapters.
     */
    private ArrayList<ReasonBean> report_list;
    // adapter
    private NewCommentListAdapter hotCommentAdapter;
    /**
     * Backs the main list; its row count is the offset used to request the next page.
     */
    private NewCommentListAdapter newcommentAdapter;
    /**
     * Read from config in onCreate with a default of 0; only the value 1 triggers the report
     * reason request.
     */
    private int isExistReport;
    /**
     * Api map of the module named by moduleSignForApi. When it is null, every URL comes from the
     * global api_map under "comment/" keys.
     */
    private Map<String, String> detail_api_data;
    private String moduleSignForApi;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.comment_list_layout_style3);
        actionBar.setTitle(getString(R.string.comment_));
        isExistReport = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/isExistReport", 0);
        // Registered with LoginUtil here and unregistered in onDestroy; the two calls must stay
        // paired.
        LoginUtil.getInstance(mContext).register(this);
        // The order matters. initData fills detail_api_data before the adapters receive it,
        // initMainLayout binds commentListView before initHeaderView attaches the header to it,
        // and iniAdapter needs the hot list bound in the header.
        initData();
        initMainLayout();
        initHeaderView();
        iniAdapter();
        if (isExistReport == 1) {
            getReportReasonList();
        }
        setListener();

        // Runs after all views are bound, because it touches foot_layout and the bottom icons.
        if (isNight) {
            changeToNight();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume, the first one right after onCreate included, reloads both lists from
        // offset 0.
        onRefresh();
    }

    /**
     * Recolours only the action bar and the bottom bar; the list rows get night mode through
     * setIsNight in iniAdapter.
     */
    public void changeToNight() {
        actionBar.setTitleColor(getResources().getColor(R.color.night_text_color));
        actionBar.setBackgroundResource(R.color.black);
        actionBar.setDividerColor(getResources().getColor(R.color.night_line_color));
        foot_layout.setBackgroundResource(R.color.black);
        ThemeUtil.setImageResource(mContext, comment_bottom_left_iv3, R.drawable.base_comment_edit_white);
        ThemeUtil.setImageResource(mContext, comment_num_iv3, R.drawable.base_item_comment_icon_white);
        ThemeUtil.setImageResource(mContext, comment_bottom_share3, R.drawable.base_item_share_icon_white);
    }

    private void iniAdapter() {

        // Both adapters are built with identical arguments; one backs the main list, the other the
        // hot list in the header.
        newcommentAdapter = new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb, detail_api_data);
        newcommentAdapter.setIsNight(isNight);
        newcommentAdapter.setBundleData(sign, cmid, contentid, mod_id, app_id, column_id, content_title, cid);
        commentListView.setAdapter(newcommentAdapter);

        hotCommentAdapter = new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb, detail_api_data);
        hotCommentAdapter.setIsNight(isNight);
        hotCommentAdapter.setBundleData(sign, cmid, contentid, mod_id, app_id, column_id, content_title, cid);
        comment3_hot_list.setAdapter(hotCommentAdapter);

        // Paging starts disabled; loadCommentList turns it on once a page of at least five new
        // comments arrives.
        commentListView.setPullLoadEnable(false);
    }

    private void initData() {
        // With a null bundle every id stays null. detail_api_data also stays null when
        // moduleSignForApi is empty or the module is not found, so requests use the global api
        // map.
        if (bundle != null) {
            contentid = bundle.getString("content_id");
            cmid = bundle.getString("cmid");
            mod_id = bundle.getString("mod_uniqueid");
            app_id = bundle.getString("app_uniqueid");
            content_title = bundle.getString("content_title");
            column_id = bundle.getString("column_id");
            cid = bundle.getString("cid");
            isNight = bundle.getBoolean("is_night_mode");

            moduleSignForApi = bundle.getString("moduleSignForApi");

            if (!TextUtils.isEmpty(moduleSignForApi)) {
                Map<String, String> module_data = ConfigureUtils.getModuleData(moduleSignForApi);
                detail_api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
            }
        }
    }

    private void setListener() {
        comment_create_layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes the whole launch bundle on, so the compose screen gets the same content
                // ids.
                Go2Util.goToComment(mContext, sign, true, bundle);

            }
        });
    }

    private void initHeaderView() {
        // Inflated with no parent and then handed to commentListView as its header.
        headView = LayoutInflater.from(mContext).inflate(R.layout.comment_list_head_style3, null);
        comment3_header_top = (RelativeLayout) headView.findViewById(R.id.comment3_header_top);
        comment3_header_top_title = (TextView) headView.findViewById(R.id.comment3_header_top_title);

        comment3_header_top_avatar = (CircleImageView) headView.findViewById(R.id.comment3_header_top_avatar);
        comment3_header_top_name = (TextView) headView.findViewById(R.id.comment3_header_top_name);
        comment3_header_top_time = (TextView) headView.findViewById(R.id.comment3_header_top_time);
        comment3_header_top_line = headView.findViewById(R.id.comment3_header_top_line);

        comment3_hot_title = (TextView) headView.findViewById(R.id.comment3_hot_title);
        comment3_hot_list = (NoScrollListview) headView.findViewById(R.id.comment3_hot_list);

        comment3_new_title_line = headView.findViewById(R.id.comment3_new_title_line);
        comment3_new_title = (TextView) headView.findViewById(R.id.comment3_new_title);

        commentListView.setHeaderView(headView);
    }

    private void initMainLayout() {
        foot_layout = findViewById(R.id.foot_layout);
        comment_create_layout3 = (LinearLayout) findViewById(R.id.comment_create_layout3);
        comment_bottom_left_iv3 = (ImageView) findViewById(R.id.comment_bottom_left_iv3);
        comment_textview_style3 = (TextView) findViewById(R.id.comment_textview_style3);
        comment_list_layout3 = (LinearLayout) findViewById(R.id.comment_list_layout3);
        comment_num_iv3 = (ImageView) findViewById(R.id.comment_num_iv3);
        comment_num3 = (TextView) findViewById(R.id.comment_num3);
        comment_bottom_share3 = (ImageView) findViewById(R.id.comment_bottom_share3);
        commentListView = (ListViewLayout) findViewById(R.id.comment_list_style3);
        // Background colour comes from the module config key attrs/listBackground, with
        // "#fff4f4f4" as the default.
        commentListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#fff4f4f4"));

        commentListView.setListLoadCall(this);
        commentListView.setEmptyImage(R.drawable.comment_no_comment);
        // An empty list shows the no-comment image with no text.
        commentListView.setEmptyText("");
    }

    public void onRefresh() {
        // The two requests run independently, so either one may finish first.
        loadHotCommentList();
        loadCommentList(0, false);
    }

    public void onLoadMore() {
        // Example: with 20 rows shown, the next page is requested with offset 20 and appended.
        loadCommentList(newcommentAdapter.getCount(), true);
    }

    /*****************************
     * 加载数据方法
     **********************************/

    private void loadHotCommentList() {
        // 评论列表地址
        Map<String, String> map = new HashMap<>();
        // The content id goes under both "contentid" and "content_id". Optional ids are added only
        // when non-empty. This query differs from loadCommentList only by hot_comment in place of
        // offset.
        map.put("contentid", contentid);
        map.put("content_id", contentid);
        map.put("mod_uniqueid", mod_id);
        map.put("app_uniqueid", app_id);
        if (!TextUtils.isEmpty(cmid)) {
            map.put("cmid", cmid);
        }
        if (!TextUtils.isEmpty(cid)) {
            map.put("cid", cid);
        }
        if (!TextUtils.isEmpty(column_id)) {
            map.put("column_id", column_id);
        }
        if (!TextUtils.isEmpty(content_title)) {
            map.put("content_title", content_title);
        }
        map.put("hot_comment", "2");

        String url;

        // The module api map is used when present; otherwise the global api map is used.
        if (detail_api_data != null) {
            url = ConfigureUtils.getUrl(detail_api_data, "comment_url", map);
        } else {
            url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                // If the response fails isHogeValidData, nothing changes. Parse errors are
                // swallowed, and the header keeps its previous state.
                if (ValidateHelper.isHogeValidData(mContext, t, false)) {
                    try {
                        ValidateHelper.getHogeValidData(mActivity, t);
                        ArrayList<CommentBean> list = JsonUtil.getCommentBeanList(t);
                        if (TextUtils.isEmpty(t) || list.size() <= 0) {// 无更多数据
                            // With no hot comments, the line, title and list are hidden together
                            // so no empty section remains.
                            Util.setVisibility(comment3_header_top_line, View.GONE);
                            Util.setVisibility(comment3_hot_title, View.GONE);
                            Util.setVisibility(comment3_hot_list, View.GONE);
                        } else {
                            Util.setVisibility(comment3_header_top_line, View.VISIBLE);
                            Util.setVisibility(comment3_hot_title, View.VISIBLE);
                            Util.setVisibility(comment3_hot_list, View.VISIBLE);
                            // Clears the hot adapter before appending, so each refresh replaces
                            // the hot list rather than growing it.
                            hotCommentAdapter.clearData();
                            comment3_hot_list.setSelection(0);
                            hotCommentAdapter.appendData(list);
                            // Example: 3 hot comments make the title the hot label followed by
                            // "(3)".
                            Util.setText(comment3_hot_title, Util.getString(R.string.comment_list_hot) + "(" + list.size() + ")");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
            }
        });
    }

    /**
     * Called with offset 0 and isAppend false to refresh, or with the current row count and
     * isAppend true to page.
     */
    private void loadCommentList(final int offset, final boolean isAppend) {
        // 评论列表地址
        Map<String, String> map = new HashMap<>();
        map.put("contentid", contentid);
        map.put("content_id", contentid);
        map.put("mod_uniqueid", mod_id);
        map.put("app_uniqueid", app_id);
        if (!TextUtils.isEmpty(cmid)) {
            map.put("cmid", cmid);
        }
        if (!TextUtils.isEmpty(cid)) {
            map.put("cid", cid);
        }
        if (!TextUtils.isEmpty(column_id)) {
            map.put("column_id", column_id);
        }
        if (!TextUtils.isEmpty(content_title)) {
            map.put("content_title", content_title);
        }
        map.put("offset", String.valueOf(offset));

        String url;

        if (detail_api_data != null) {
            url = ConfigureUtils.getUrl(detail_api_data, "comment_url", map);
        } else {
            url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                try {
                    // Only the exact result "success" leads to parsing. Any other non-empty result
                    // is shown as a toast.
                    String validData = ValidateHelper.getHogeValidData(mActivity, t);
                    if (TextUtils.equals("success", validData)) {
                        ArrayList<CommentBean> list = JsonUtil.getCommentBeanList(t);
                        if (TextUtils.isEmpty(t) || list.size() <= 0) {
                            // The "no more" toast appears only while paging (offset non-zero) and
                            // when the body is empty or "[]". A refresh with no comments leaves
                            // only the list's empty state.
                            if ((TextUtils.isEmpty(t) || TextUtils.equals("[]", t)) && offset != 0) {// 无更多数据
                                showToast(getString(R.string.comment_list_no_more), 0);
                            }
                        } else {
                            Util.setVisibility(comment3_new_title, View.VISIBLE);
                            // The count is offset plus page size. Example: offset 20 with 10
                            // returned shows "(30)"; on a refresh, offset 0 gives just the page
                            // size.
                            Util.setText(comment3_new_title, Util.getString(R.string.comment_list_new) + "(" + (offset + list.size()) + ")");
                            // A refresh clears the old rows, scrolls to the top and stamps the
                            // refresh time before appending.
                            if (!isAppend) {// 若是刷新
                                newcommentAdapter.clearData();// 清除之前的数据
                                commentListView.setSelection(0);
                                commentListView.setRefreshTime(System.currentTimeMillis() + "");// 设定刷新时间,只针对下拉刷新
                            }
                            newcommentAdapter.appendData(list);
                            // Paging stays on only when this page had at least five items.
                            // Example: 3 items turn it off, so the end of the list is treated as
                            // reached.
                            commentListView.setPullLoadEnable(list.size() >= 5);
                        }
                    } else if (!TextUtils.isEmpty(validData)) {
                        showToast(validData, 102);
                    }
                } catch (Exception e) {
                } finally {
                    // Runs for every success callback, even when validation failed or parsing
                    // threw, so the list always leaves its loading state.
                    commentListView.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The list always stops refreshing and shows the error. The failure view appears
                // only when the device is offline.
                commentListView.stopListRefresh(true);
                ValidateHelper.showFailureError(mActivity, error);
                if (!Util.isConnected()) {// 网络错误，联网的话是数据错误；
                    commentListView.showFailure();
                }
            }
        });
    }

    /**
     * Requests the report reasons without query parameters. The callback sets the list on both
     * adapters; iniAdapter has already run in onCreate by then.
     */
    private void getReportReasonList() {

        String url;

        if (detail_api_data != null) {
            url = ConfigureUtils.getUrl(detail_api_data, "report_reason");
        } else {
            url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/report_reason");
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Invalid responses leave report_list unchanged; request errors are only logged.
                if (ValidateHelper.isValidData(mContext, response)) {
                    report_list = JsonUtil.getCommentReasonList(response);
                    if (newcommentAdapter != null) {
                        newcommentAdapter.setReportList(report_list);
                    }
                    if (hotCommentAdapter != null) {
                        hotCommentAdapter.setReportList(report_list);
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                LogUtil.e(error);
            }
        });
    }

    @Override
    public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
        if (isRefresh)
            onRefresh();
        else
            onLoadMore();
    }

}
