/*
 * Renders one comment row in this style on top of CommentBaseView. The constructor inflates the
 * row layout into this view. initView then binds this style's extra widgets into the shared
 * CommentViewHolder, and setData fills the date, avatar, like state and article link from a
 * CommentBean. setListener makes the article link open the commented content. setData and
 * setListener read holder fields that initView assigns, so initView must run first for each
 * holder; showZan, isShowLink, isNight, fdb and sign are inherited from the base class.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentStyle5 extends CommentBaseView{

    /**
     * The like icon uses zan_common while the current user has no like record for the comment and
     * zan_pressed once one exists; setData picks between them.
     */
    protected int zan_common = R.drawable.comment5_icon_comment;
    protected int zan_pressed = R.drawable.comment5_icon_comment_press;

    public CommentStyle5(Context context) {
        super(context);
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied before the view is added as this view's child.
        View contentView = LayoutInflater.from(context).inflate(R.layout.comment_item_style5, null);
        this.addView(contentView);
    }

    @Override
    public void initView(CommentViewHolder holder, View convertView) {
        super.initView(holder, convertView);
        // Each row starts white; in night mode setData later paints the inner main layout with the
        // night color.
        convertView.setBackgroundColor(Color.WHITE);
        holder.comment_item1_main_rl = (RelativeLayout) convertView.findViewById(R.id.comment_item1_main_rl);
        holder.commentAvatar = (CircleImageView) convertView.findViewById(R.id.comment_avatar);
        holder.h_line_cb = convertView.findViewById(R.id.h_line_cb);
        holder.comment_item_reply = (TextView) convertView.findViewById(R.id.comment_item_reply);
        holder.comment_item_link = (LinearLayout) convertView.findViewById(R.id.comment_item_link);
        holder.comment_item_link_text = (TextView) convertView.findViewById(R.id.comment_item_link_text);
    }

    @Override
    public void setData(CommentViewHolder holder, final CommentBean bean, int totalSize, int index) {
        super.setData(holder, bean, totalSize,index);

        String time;
        if (Util.isEmpty(bean.getPubTime())) {
            time = "";
        } else {
            // pubTime holds seconds, and appending "000" turns it into milliseconds as text, e.g.
            // "1500000000" becomes "1500000000000" before parsing. A non-numeric value makes
            // Long.parseLong throw NumberFormatException out of setData.
            time = DataConvertUtil.getRefrshTime(Long.parseLong(bean.getPubTime() + "000"), "yyyy/MM/dd");
        }
        Util.setText(holder.commentItemTime, time);
        // The avatar is fixed to a Util.toDip(35) square, the same size passed to the image loader
        // below.
        holder.commentAvatar.getLayoutParams().width= Util.toDip(35);
        holder.commentAvatar.getLayoutParams().height= Util.toDip(35);
        if(isNight){
            holder.comment_item1_main_rl.setBackgroundResource(R.color.night_bg_color);
        }
        if (!Util.isEmpty(bean.getAvatar())){
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(),holder.commentAvatar, R.drawable.comment_user_default, Util.toDip(35), Util.toDip(35));
        }else{
            ThemeUtil.setImageResource(mContext,holder.commentAvatar,R.drawable.comment_user_default);
        }
        if(!showZan){
            Util.setVisibility(holder.commentZanLl,View.GONE);
        }else{
            Util.setVisibility(holder.commentZanLl,View.VISIBLE);
            Util.setVisibility(holder.commentZanImg,View.VISIBLE);
            Util.setVisibility(holder.commentZanNum,View.VISIBLE);

            ArrayList<SupportBean> zanNum;
            // Like records are looked up under the anonymous user id when there is no login token,
            // otherwise under the logged-in user id; a non-empty result means this user already
            // liked the comment.
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                zanNum = SupportUtil.getUnLoginSupportDate(fdb, sign, bean.getId(), Variable.ANONYMITY_SETTING_USER_ID);
            } else {
                zanNum = SupportUtil.getSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
            }

            if (holder.commentZanNum != null) {
                if (zanNum != null && zanNum.size() > 0) {
                    // Already liked: the like area is disabled but stays clickable, and it shows
                    // the pressed icon with a red count.
                    holder.commentZanLl.setEnabled(false);
                    holder.commentZanLl.setClickable(true);
                    ThemeUtil.setImageResource(mContext,holder.commentZanImg,zan_pressed);
                    holder.commentZanNum.setTextColor(Color.parseColor("#ef4850"));
                } else {
                    holder.commentZanLl.setEnabled(true);
                    holder.commentZanLl.setClickable(true);
                    ThemeUtil.setImageResource(mContext,holder.commentZanImg,zan_common);
                    holder.commentZanNum.setTextColor(Color.parseColor("#999999"));
                }
                // An empty useful value is shown as "0".
                holder.commentZanNum.setText(Util.isEmpty(bean.getUseful()) ? "0" : bean.getUseful());
            }
        }

        if(isShowLink){
            Util.setVisibility(holder.comment_item_link, View.VISIBLE);
            // The link line reads as the comment5_artical string followed directly by the bean
            // title.
            Util.setText(holder.comment_item_link_text, Util.getString(R.string.comment5_artical)+ bean.getTitle());
        }else{
            Util.setVisibility(holder.comment_item_link,View.GONE);
        }

    }

    @Override
    public void setModuleData(Map<String, String> module_data) {
        super.setModuleData(module_data);

    }

    @Override
    public void setListener(final CommentViewHolder holder, final CommentBean bean) {
        super.setListener(holder, bean);
        // The click handler is attached only when the link row exists and links are shown.
        if(holder.comment_item_link!=null&&isShowLink){
            holder.comment_item_link.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bean!=null){
                        // A non-empty client_url is opened directly; otherwise a route is built
                        // from mod_uniqueid with an id parameter.
                        if (!TextUtils.isEmpty(bean.getClient_url())) {
                            Go2Util.goTo(mContext,bean.getClient_url(),"","",null);
                        } else {
                            Map<String, String> map = new HashMap<>();
                            // vod, news and tuji items route by cmid, every other module by
                            // contentID; e.g. mod_uniqueid "news" with cmid "12" opens
                            // Go2Util.join("news", "", {id=12}).
                            if (TextUtils.equals("vod", bean.getMod_uniqueid()) || TextUtils.equals("news", bean.getMod_uniqueid()) || TextUtils.equals("tuji", bean.getMod_uniqueid())) {
                                map.put("id", bean.getCmid());
                                Go2Util.goTo(mContext, Go2Util.join(bean.getMod_uniqueid(), "", map), "", "", null);
                            } else {
                                map.put("id", bean.getContentID());
                                Go2Util.goTo(mContext, Go2Util.join(bean.getMod_uniqueid(), "", map), "", "", null);
                            }
                        }
                    }

                }
            });
        }
    }

    @Override
    public void setSize() {
        super.setSize();
        // Overrides the base head size with 10.67% of Variable.WIDTH, truncated; a width of 1080
        // gives 115.236, stored as 115.
        headSize = (int) (Variable.WIDTH*0.1067);
    }
}
