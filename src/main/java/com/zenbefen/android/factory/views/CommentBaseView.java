package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * Base of the comment rows: the name, text and like views every style has, the style flags from
 * the module's attrs (showZan, isShowLink) and the like tap, which goes to the adapter.
 */
public abstract class CommentBaseView extends FrameLayout {

    /** Receives a tap on the like control of a comment not yet liked. */
    public interface OnZanListener {
        void onZan(CommentBean bean);
    }

    protected Context mContext;
    protected boolean isNight;
    protected boolean showZan;
    protected boolean isShowLink;
    protected FinalDb fdb;
    protected String sign;
    protected int headSize;
    private OnZanListener zanListener;

    public CommentBaseView(Context context) {
        super(context);
        mContext = context;
    }

    /** What the adapter hands on before the style's setup. */
    public void setBaseData(String sign, FinalDb fdb, boolean isNight, OnZanListener zanListener) {
        // Call this before setListener. A null zanListener makes like taps do nothing.
        this.sign = sign;
        this.fdb = fdb;
        this.isNight = isNight;
        this.zanListener = zanListener;
    }

    public void setModuleData(Map<String, String> module_data) {
        // A flag is on only when the attr is exactly "1". A missing attr reads "0", which is off.
        showZan = "1".equals(ConfigureUtils.getMultiValue(module_data, "attrs/showZan", "0"));
        isShowLink = "1".equals(ConfigureUtils.getMultiValue(module_data, "attrs/isShowLink", "0"));
    }

    /** Styles set their sizes (headSize) here. */
    public void setSize() {
    }

    public void initView(CommentViewHolder holder, View convertView) {
        holder.commentItemName = (TextView) convertView.findViewById(R.id.comment_item_name);
        holder.commentItemContent = (TextView) convertView.findViewById(R.id.comment_item_content);
        holder.commentItemTime = (TextView) convertView.findViewById(R.id.comment_item_time);
        holder.commentZanLl = (LinearLayout) convertView.findViewById(R.id.comment_zan_ll);
        holder.commentZanImg = (ImageView) convertView.findViewById(R.id.comment_zan_img);
        holder.commentZanNum = (TextView) convertView.findViewById(R.id.comment_zan_num);
    }

    /**
     * The base binds only the name and text. totalSize and index are for the styles.
     */
    public void setData(CommentViewHolder holder, CommentBean bean, int totalSize, int index) {
        Util.setText(holder.commentItemName, bean.getUsername());
        Util.setText(holder.commentItemContent, bean.getContent());
    }

    /** A tap on an enabled like control (not yet liked) goes to the listener. */
    public void setListener(CommentViewHolder holder, final CommentBean bean) {
        // Styles without a like control get no listener.
        if (holder.commentZanLl == null) return;
        holder.commentZanLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enabled state is read at tap time, so a control disabled after binding stops
                // sending taps.
                if (v.isEnabled() && zanListener != null) zanListener.onZan(bean);
            }
        });
    }
}
