/*
 * Builds the comment rows as CommentStyle5 views and reuses a row only when it is already one,
 * with its holder kept in the tag. setBundleData fills params, which is copied into each like
 * request. onZan builds the url and sends it. On a valid answer it records the like for the
 * current user, or the anonymous id, and adds one to the row's useful count.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommentBaseView;
import com.zenbefen.android.factory.views.CommentStyle5;
import com.zenbefen.android.factory.views.CommentViewHolder;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The comment rows (CommentStyle5). A tap on a row's like control sends the like to the server
 * (the detail module's "support_url", else the api map's "comment/support_url"), records it on
 * the device and shows the row liked, with the count plus one.
 */
public class NewCommentListAdapter extends DataListAdapter implements CommentBaseView.OnZanListener {
    private final Context mContext;
    private final DataRequestUtil mDataRequestUtil;
    private final FinalDb fdb;
    private final Map<String, String> detailApiData;
    /**
     * Holds only keys whose values were not empty. Entries are never removed, so an empty value in
     * a later setBundleData keeps the earlier one.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * Rows read sign only when they are created, so rows made before a setBundleData keep the old
     * sign.
     */
    private String sign;
    /**
     * Read only when a row is created. Rows already built keep their earlier mode.
     */
    private boolean isNight;
    private ArrayList<ReasonBean> reportList;

    public NewCommentListAdapter(Context context, DataRequestUtil dataRequestUtil, String sign, FinalDb fdb,
                                 Map<String, String> detailApiData) {
        this.mContext = context;
        this.mDataRequestUtil = dataRequestUtil;
        this.sign = sign;
        this.fdb = fdb;
        this.detailApiData = detailApiData;
    }

    public void setIsNight(boolean isNight) {
        this.isNight = isNight;
    }

    /** The content the comments belong to; sent along with each like. */
    public void setBundleData(String sign, String cmid, String contentId, String modUniqueid, String appUniqueid,
                              String columnId, String contentTitle, String cid) {
        this.sign = sign;
        // keys and values are parallel: index i pairs "cmid" with cmid, "content_id" with
        // contentId, and so on.
        String[] keys = {"cmid", "content_id", "mod_uniqueid", "app_uniqueid", "column_id", "content_title", "cid"};
        String[] values = {cmid, contentId, modUniqueid, appUniqueid, columnId, contentTitle, cid};
        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(values[i])) params.put(keys[i], values[i]);
        }
    }

    public void setReportList(ArrayList<ReasonBean> reportList) {
        this.reportList = reportList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentStyle5 row;
        CommentViewHolder holder;
        // Only a recycled CommentStyle5 is reused, together with the holder in its tag. Any other
        // view is replaced by a new row.
        if (convertView instanceof CommentStyle5) {
            row = (CommentStyle5) convertView;
            holder = (CommentViewHolder) row.getTag();
        } else {
            row = new CommentStyle5(mContext);
            // The adapter passes itself as the row's listener, which is how a like on a row
            // reaches onZan.
            row.setBaseData(sign, fdb, isNight, this);
            row.setModuleData(ConfigureUtils.getModuleData(sign));
            row.setSize();
            holder = new CommentViewHolder();
            row.initView(holder, row);
            row.setTag(holder);
        }
        CommentBean bean = (CommentBean) items.get(position);
        row.setData(holder, bean, items.size(), position);
        row.setListener(holder, bean);
        return row;
    }

    @Override
    public void onZan(final CommentBean bean) {
        // A copy, so the comment id stays out of the shared params.
        Map<String, String> map = new HashMap<>(params);
        map.put("id", bean.getId());
        // With detail api data, its "support_url" is used; without it, the global api_map's
        // "comment/support_url".
        String url = detailApiData != null ? ConfigureUtils.getUrl(detailApiData, "support_url", map)
                : ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/support_url", map);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(mContext, response)) return;
                // An empty user token means the like is recorded under the anonymous user id.
                String user = TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) ? Variable.ANONYMITY_SETTING_USER_ID : Variable.SETTING_USER_ID;
                SupportUtil.saveSupportDate(fdb, sign, bean.getId(), user);
                // An empty count becomes "1", and "5" becomes "6". A count that is not a number
                // makes parseInt throw.
                bean.setUseful(String.valueOf((Util.isEmpty(bean.getUseful()) ? 0 : Integer.parseInt(bean.getUseful())) + 1));
                // Redraws the rows so the new count and liked state show.
                notifyDataSetChanged();
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mContext, error);
            }
        });
    }
}
