package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A news row of one list style (cssid): it inflates its layout, binds an item and opens it when
 * tapped. The item being read aloud shows its title in red.
 */
public abstract class BaseItemView extends LinearLayout {
    protected Context mContext;
    protected FinalDb fdb;
    protected ListViewHolder holder;
    protected Map<String, String> module_data, list_data;
    protected ArrayList list;
    protected ItemBaseBean bean;
    protected String cssid, nowNewsId;
    protected int params, position, imgWidth, imgHeight;
    /**
     * Taps save to the read history unless isSaveBrowseHistory(false) is called.
     */
    protected boolean saveBrowseHistory = true;

    public BaseItemView(Context context) {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
    }

    /** The row layout of this style. */
    protected abstract int getLayoutId();

    /** Opens an item (its outlink, or its module's detail with the id) and saves it in the read history (none without fdb). */
    public static void goDetail(Context context, FinalDb fdb, ItemBaseBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("id", bean.getId());
        params.put("title", bean.getTitle());
        params.put("content_fromid", bean.getContent_fromid());
        Go2Util.goTo(context, Go2Util.join(bean.getModule_id(), "", params), bean.getOutlink(), "", null);
        // A null fdb opens the item without saving it in the history.
        if (fdb != null) BrowseHistoryDBUtil.save(fdb, bean.getContent_id(), bean.getId(), bean.getContent_fromid(), bean.getImgUrl(),
                bean.getOutlink(), bean.getModule_id(), bean.getTitle(), bean.getPublish_time(), "");
    }

    /** Inflates the row into itemView and finds its views into the holder. */
    public void initView(ListViewHolder holder, View itemView, FinalDb fdb) {
        this.holder = holder;
        this.fdb = fdb;
        // With attachToRoot true, inflate returns itemView itself, so the lookups search the whole
        // row. Ids the layout lacks leave null fields.
        View v = LayoutInflater.from(mContext).inflate(getLayoutId(), (ViewGroup) itemView, true);
        holder.title = (TextView) v.findViewById(R.id.item_title);
        holder.info = (TextView) v.findViewById(R.id.item_info);
        holder.mark = (TextView) v.findViewById(R.id.item_mark);
        holder.more = v.findViewById(R.id.item_more);
        holder.index_img = (ImageView) v.findViewById(R.id.index_img);
        holder.play_img = (ImageView) v.findViewById(R.id.play_img);
        holder.video_view = (LinearLayout) v.findViewById(R.id.video_view);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // bean and saveBrowseHistory are read at tap time, so a reused row opens whatever
                // setData bound last.
                goDetail(mContext, saveBrowseHistory ? BaseItemView.this.fdb : null, bean);
            }
        });
    }

    public void setModuleData(Map<String, String> module_data, Map<String, String> list_data) {
        this.module_data = module_data;
        this.list_data = list_data;
    }

    /** The list's items, which a row may change. */
    public void setList(ArrayList list) {
        this.list = list;
    }

    public void setParams(int params) {
        this.params = params;
    }

    /** The image: a third of the screen wide, 4:3. */
    public void setImageSize() {
        // Integer math: a width of 1080 gives 360 × 270.
        imgWidth = Variable.WIDTH / 3;
        imgHeight = imgWidth * 3 / 4;
    }

    /**
     * The sizes stay 0 until setImageSize, or a style, sets them, so set them before this.
     */
    public void resetView(ListViewHolder holder, View itemView) {
        if (holder.index_img != null) {
            holder.index_img.getLayoutParams().width = imgWidth;
            holder.index_img.getLayoutParams().height = imgHeight;
        }
    }

    /** The row's "more" button, where the style has one. */
    public void setOnMoreClickListener(ItemBaseBean bean) {
    }

    /** The id of the item being read aloud. */
    public void getNewsId(String id) {
        // setData uses this id, so set it before binding for the red title to show.
        nowNewsId = id;
    }

    public void setData(ListViewHolder holder, ItemBaseBean bean) {
        this.bean = bean;
        Util.setText(holder.title, bean.getTitle());
        if (holder.title != null) {
            // Both colours are set, because a reused row may still be red from an earlier item.
            holder.title.setTextColor(!TextUtils.isEmpty(nowNewsId) && nowNewsId.equals(bean.getId()) ? Color.RED : 0xff212121);
        }
        // Gives "source", two spaces, then the time as MM-dd HH:mm. A missing source or time is
        // left out.
        Util.setText(holder.info, (bean.getSource() == null ? "" : bean.getSource() + "  ")
                + (bean.getPublish_time() == null ? "" : DataConvertUtil.formatTime(bean.getPublish_time(), "MM-dd HH:mm")));
        if (holder.mark != null) {
            holder.mark.setVisibility(TextUtils.isEmpty(bean.getCard_mark()) ? GONE : VISIBLE);
            holder.mark.setText(bean.getCard_mark());
            // A missing or unparseable colour throws, and the mark falls back to 0xffd32f2f.
            try {
                holder.mark.setTextColor(Color.parseColor(bean.getCard_mark_color()));
            } catch (Exception e) {
                holder.mark.setTextColor(0xffd32f2f);
            }
        }
        if (holder.index_img != null) {
            ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), holder.index_img, ImageLoaderUtil.loading_400);
        }
        // A layout with play_img must also have index_img and video_view. The row goes back to its
        // image state, with the video box hidden.
        if (holder.play_img != null) {
            holder.play_img.setVisibility(TextUtils.isEmpty(bean.getVideo()) ? GONE : VISIBLE);
            holder.index_img.setVisibility(VISIBLE);
            holder.video_view.setVisibility(GONE);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    /** Whether a tap saves the item in the read history (it does unless turned off). */
    public void isSaveBrowseHistory(boolean save) {
        saveBrowseHistory = save;
    }
}
