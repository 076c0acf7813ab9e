/*
 * Base FrameLayout for one row of a mixed content list. initView looks up the row's widgets into a
 * MixStyle2ListViewHolder, keeps the FinalDb and makes a tap on the row call setListener.
 * resetView sizes the image area, sets the card margins and padding and the bottom divider, and
 * shows or hides the comment count. setData binds an ItemBaseBean into itemBaseBean, which
 * isReaded, setReaded, setVideoType and setListener all read, so setData must run before a tap is
 * handled. setModuleData must also run before a tap, because setListener reads module_data. The
 * protected sizes, flags and colors are defaults that a subclass may change before these calls.
 */
package com.zenbefen.android.factory.views.mixlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

@SuppressLint("NewApi")
public class MixListStyle2BaseUI extends FrameLayout implements IMixListStyle2BaseUI {

    /**
     * resetView uses these values: the outer pair becomes the row's left, right and top margins,
     * and the inner pair becomes its padding. outTopDistance also selects how the bottom divider
     * is laid out.
     */
    protected int outSideDistance = 0;
    protected int outTopDistance = Util.toDip(Variable.Card_Horizontal_Space);
    protected int sideDistance = Util.toDip(12);
    protected int topDistance = Util.toDip(10);

    /**
     * With the value 6, setVideoType hides the play icon even for vod items; any other value lets
     * vod items show it.
     */
    protected int cornerPicLocationInt = 6;

    protected Map<String, String> module_data;
    protected Context context;

    protected int index_pic_width;
    protected int index_pic_height;

    /**
     * setData and setListener compare title_color with this exact value to choose between the two
     * after-click title colors, so a subclass that sets any other color gets the dark variant.
     */
    protected int title_color = 0xff222222;
    /**
     * For these flags, 1 means the related part of the row is shown.
     */
    protected int showComment = 1;
    protected int showTime = 1;
    protected int showAuthor = 1;
    private int showSource = 0;
    protected int showTujiNum = 1;
    /**
     * A value of 1 turns comment_tv into a small icon in resetView; any other value makes it show
     * the word 评论.
     */
    protected int commentNumDisplayMode = 1;
    /**
     * The item list is passed as a parcelable list when a row is tapped.
     */
    protected ArrayList items;
    protected FinalDb fdb;
    protected int position;
    protected String cssid;
    protected int playIconWidth;
    protected int placeIndexpic;
    protected int textAlign;

    protected ItemBaseBean itemBaseBean;

    /**
     * Each constructor keeps the context and sets the default placeholder shown while an index
     * image loads or when there is no image.
     */
    public MixListStyle2BaseUI(Context context) {
        super(context);
        this.context = context;
        placeIndexpic = R.drawable.default_logo_50;
    }

    public MixListStyle2BaseUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        placeIndexpic = R.drawable.default_logo_50;
    }

    public MixListStyle2BaseUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        placeIndexpic = R.drawable.default_logo_50;
    }

    @Override
    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    @Override
    public void initView(final MixStyle2ListViewHolder holder, View convertView, FinalDb fdb) {
        // This database handle is used later for the read-state and browse-history records.
        this.fdb = fdb;

        holder.mark_ad = (TextView) convertView.findViewById(R.id.mark_ad_tv);

        holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
        holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
        holder.source_tv = (TextView) convertView.findViewById(R.id.source_tv);
        holder.comment_num_tv = (TextView) convertView.findViewById(R.id.comment_num_tv);
        holder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
        holder.index_img = (ImageView) convertView.findViewById(R.id.index_img);
        holder.play_img = (ImageView) convertView.findViewById(R.id.play_img);

        holder.index_layout = (RelativeLayout) convertView.findViewById(R.id.index_layout);
        holder.tuji_num = (TextView) convertView.findViewById(R.id.tuji_num);

        // The whole row acts as the tap target and routes to setListener with this holder.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setListener(holder);
            }
        });
    }

    @Override
    public boolean isReaded() {
        // Read state is keyed by the item's module_id and id. It reads itemBaseBean, so setData
        // must have run first.
        return ReadedUtil.isReaded(fdb, itemBaseBean.getModule_id(), itemBaseBean.getId());
    }

    @Override
    public boolean setReaded() {
        // Marks the item as read and adds it to browse history. It always returns true, and
        // setListener relies on that result to recolor the title at once.
        ReadedUtil.saveReaded(fdb, itemBaseBean.getModule_id(), itemBaseBean.getId());
        //记录浏览记录
        BrowseHistoryDBUtil.save(fdb, itemBaseBean.getContent_id(), itemBaseBean.getId()
                , itemBaseBean.getContent_fromid(), itemBaseBean.getImgUrl()
                , itemBaseBean.getOutlink(), itemBaseBean.getModule_id(), itemBaseBean.getTitle()
                , itemBaseBean.getPublish_time(), "");
        return true;
    }

    /**
     * Strips the opening and closing tags of the label while keeping the text between them, e.g.
     * ("a <em>b</em>", "em") gives "a b". The label is used inside a regular expression.
     */
    public static String setWordColorByLabel(String text, String label) {
        String s = text.replaceAll("<" + label + ">", "");
        return s.replaceAll("</" + label + ">", "");
    }

    @Override
    public void setData(MixStyle2ListViewHolder holder, ItemBaseBean data) {
        this.itemBaseBean = data;

        // The read state is computed once here and used to color the title, time and source.
        boolean isReaded = isReaded();

        if (holder.play_img != null) {
            setVideoType(holder);
        }

        if (holder.title_tv != null) {
            setText(holder.title_tv, itemBaseBean.getTitle());
            if (isReaded) {
                if (title_color == 0xff222222) {
                    holder.title_tv.setTextColor(context.getResources().getColor(R.color.list_item_after_click));
                } else {
                    holder.title_tv.setTextColor(context.getResources().getColor(R.color.list_item_dark_after_click));
                }
            } else {
                holder.title_tv.setTextColor(title_color);
            }

        }

        if (holder.time_tv != null && showTime == 1) {
            setText(holder.time_tv, getFormatTime(itemBaseBean.getPublish_time()));
            changeOtherColorAfterClick(holder.time_tv, isReaded);
        }

        // The count is shown only when it is non-empty and not "0", so an item with no comments
        // shows neither the number nor its label.
        if (showComment == 1 && !TextUtils.isEmpty(itemBaseBean.getComment_num()) && !TextUtils.equals("0", itemBaseBean.getComment_num())) {
            setText(holder.comment_num_tv, itemBaseBean.getComment_num());
            setViewVisibility(holder.comment_num_tv, View.VISIBLE);
            setViewVisibility(holder.comment_tv, View.VISIBLE);
        } else {
            setViewVisibility(holder.comment_num_tv, View.GONE);
            setViewVisibility(holder.comment_tv, View.GONE);
        }

        if (showSource == 1 && !TextUtils.isEmpty(itemBaseBean.getSource())) {
            setText(holder.source_tv, itemBaseBean.getSource());
            setViewVisibility(holder.source_tv, View.VISIBLE);
            changeOtherColorAfterClick(holder.source_tv, isReaded);
        } else {
            setViewVisibility(holder.source_tv, View.GONE);
        }

        if (holder.index_img != null) {
            if (!TextUtils.isEmpty(itemBaseBean.getImgUrl())) {
                ImageLoaderUtil.loadingImg(context, itemBaseBean.getImgUrl(), holder.index_img, placeIndexpic, index_pic_width, index_pic_height);
            } else {
                ThemeUtil.setImageResource(context, holder.index_img, placeIndexpic);
            }
        }

        if (holder.tuji_num != null) {
            holder.tuji_num.setText(itemBaseBean.getTuji_num());
            // The check asks whether module_id is contained in the literal "tuji", so "tuji"
            // matches and so does any substring of it, such as "tu". The count is also hidden when
            // it is "0".
            setViewVisibility(holder.tuji_num, "tuji".contains(itemBaseBean.getModule_id()) && !itemBaseBean.getTuji_num().equals("0") ? View.VISIBLE : View.GONE);
        }

        // Ad rows hide all meta fields and show the card mark, or 广告 when the card mark is empty.
        if (holder.mark_ad != null && itemBaseBean.isAd()) {
            Util.setVisibility(holder.mark_ad, View.VISIBLE);
            Util.setVisibility(holder.time_tv, View.GONE);
            Util.setVisibility(holder.tuji_num, View.GONE);
            Util.setVisibility(holder.source_tv, View.GONE);
            Util.setVisibility(holder.comment_num_tv, View.GONE);
            Util.setVisibility(holder.comment_tv, View.GONE);
            Util.setText(holder.mark_ad, !TextUtils.isEmpty(itemBaseBean.getCard_mark()) ? itemBaseBean.getCard_mark() : "广告");
        } else {
            Util.setVisibility(holder.mark_ad, View.GONE);
        }

    }

    @Override
    public void setModuleData(String sign, Map<String, String> module_data) {
        this.module_data = module_data;
    }

    /** The list's items, handed on with a tap when attrs/moduleDetailSlide is 1. */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    /**
     * This is an empty hook; a subclass can override it to recolor the time and source views for
     * read items.
     */
    public void changeOtherColorAfterClick(TextView view, boolean isReaded) {
    }

    /**
     * Null views are ignored, and setVisibility is skipped when the visibility already matches.
     */
    public void setViewVisibility(View view, int visibility) {
        if (view != null) {
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    public void setText(TextView textView, String data) {
        if (textView != null) {
            // Null, empty or whitespace-only text clears the view, so a recycled row keeps no
            // earlier item's text.
            if ((!TextUtils.isEmpty(data)) && (!TextUtils.isEmpty(data.trim()))) {
                // Tags are stripped only when both the opening and the closing em tag appear.
                if (data.contains("<em>") && data.contains("</em>")) {
                    textView.setText(setWordColorByLabel(data, "em"));
                } else {
                    textView.setText(data);
                }
            } else {
                textView.setText("");
            }
        }

    }

    @Override
    public void resetView(final MixStyle2ListViewHolder holder, MixListStyle2BaseUI baseView) {
        if (holder.index_layout != null) {
            holder.index_layout.getLayoutParams().width = index_pic_width;
            holder.index_layout.getLayoutParams().height = index_pic_height;
        }

        // Child 0 is the row content; it gets new MATCH_PARENT params with the outer margins, plus
        // the inner padding. Child 1, if present, is the divider.
        View view = baseView.getChildAt(0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(outSideDistance, outTopDistance, outSideDistance, 0);
        view.setLayoutParams(params);
        view.setPadding(sideDistance, topDistance, sideDistance, topDistance);
        if (baseView.getChildCount() > 1) {
            holder.bottom_line = baseView.getChildAt(1);
            if (holder.bottom_line != null) {
                LayoutParams param = (LayoutParams) holder.bottom_line.getLayoutParams();
                if (param != null) {
                    param.height = 1;
                    // When cards have a top gap, the divider spans the full card width. Otherwise
                    // it is also inset by the padding. For example, with WIDTH 1080,
                    // outSideDistance 0 and sideDistance 36, the divider is 1008 wide with margins
                    // of 36.
                    if (outTopDistance > 0) {
                        param.width = Variable.WIDTH - outSideDistance * 2;
                        param.setMargins(outSideDistance, 0, outSideDistance, 0);
                    } else {
                        param.width = Variable.WIDTH - sideDistance * 2 - outSideDistance * 2;
                        param.setMargins(sideDistance + outSideDistance, 0, sideDistance + outSideDistance, 0);
                    }
                    param.gravity = Gravity.BOTTOM;
                    holder.bottom_line.setLayoutParams(param);
                }
            }
        }

        if (holder.index_img != null) {
            holder.index_img.getLayoutParams().width = index_pic_width;
            holder.index_img.getLayoutParams().height = index_pic_height;
        }

        if (holder.comment_num_tv != null) {
            if (showComment == 1) {
                setViewVisibility(holder.comment_num_tv, View.VISIBLE);
                setViewVisibility(holder.comment_tv, View.VISIBLE);

                // Icon mode clears the text and shows a 13dp icon with a 4dp right margin. The
                // params cast assumes comment_tv sits in a LinearLayout.
                if (commentNumDisplayMode == 1) {
                    holder.comment_tv.setText("");
                    holder.comment_tv.setBackgroundResource(R.drawable.mix_comment);

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.comment_tv.getLayoutParams();
                    if (lp != null) {
                        lp.width = Util.toDip(13);
                        lp.height = Util.toDip(13);
                        lp.rightMargin = Util.toDip(4);
                        holder.comment_tv.setLayoutParams(lp);
                    }

                } else {
                    holder.comment_tv.setText("评论");
                }
            } else {
                setViewVisibility(holder.comment_num_tv, View.GONE);
                setViewVisibility(holder.comment_tv, View.GONE);
            }
        }

    }

    public void setVideoType(MixStyle2ListViewHolder holder) {
        //如果是视频
        if (itemBaseBean.getModule_id().startsWith("vod") && cornerPicLocationInt != 6) {
            setViewVisibility(holder.play_img, View.VISIBLE);
        } else {
            setViewVisibility(holder.play_img, View.GONE);
        }
    }

    /**
     * 格式化失败时返回原始时间
     */
    protected String getFormatTime(String createTime) {
        // If parsing fails with NumberFormatException, the unformatted input string is returned
        // instead.
        try {
            createTime = DataConvertUtil.standard_MixList(createTime, "yyyy-MM-dd HH:mm:ss");
        } catch (NumberFormatException e) {
        }
        return createTime;
    }

    @Override
    public void setImageSize() {
    }

    @Override
    public void setListener(final MixStyle2ListViewHolder holder) {
        // The route is built from the module_id and the id, title and content_fromid parameters.
        // The outlink is passed separately to Go2Util.goTo.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", itemBaseBean.getId());
        map.put("title", itemBaseBean.getTitle());
        map.put("content_fromid", itemBaseBean.getContent_fromid());
        Bundle bundle = new Bundle();
        // The whole list is attached only when the module setting attrs/moduleDetailSlide is "1";
        // the default is "0".
        if (ConfigureUtils.getMultiValue(module_data, "attrs/moduleDetailSlide", "0").equals("1")) {
            bundle.putParcelableArrayList("list", items);
        }
        bundle.putString("sign_of_draft", module_data.get("sign"));
        Go2Util.goTo(context, Go2Util.join(itemBaseBean.getModule_id(), "", map), itemBaseBean.getOutlink(), "", bundle);
        // The title is recolored right away because setData will not run again until the row is
        // rebound.
        boolean isRightNow = setReaded();
        if (isRightNow && holder.title_tv != null) {
            if (title_color == 0xff222222) {
                changeTextColorOfListener(holder.title_tv, context.getResources().getColor(R.color.list_item_after_click));
            } else {
                changeTextColorOfListener(holder.title_tv, 0xff868686);
            }
        }
    }

    /**
     * A subclass can override this to change how the title is recolored after a tap.
     */
    public void changeTextColorOfListener(TextView textview, int color) {
        textview.setTextColor(color);
    }

}
