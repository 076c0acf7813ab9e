package com.zenbefen.android.factory.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Plain holder of views found once per row. Fields not in a given style's layout stay null, so
 * callers check before use.
 */
public class CommentViewHolder {

	/*---------------------------------具体布局中的控件-------------------------------------*/
	ImageView commentZanImg; //赞图标
	TextView commentZanNum; //赞的数量
	LinearLayout commentZanLl;

	ImageView commentCommentImg; //评论图标
	TextView commentCommentNum; //评论的数量

	/**pre**/
	LinearLayout commentItemPreLl; //预览布局
	TextView commentItemPreName; //预览的姓名
	TextView commentItemPreTime; //预览的时间
	ImageView commentItemPreArrow;  //预览的小箭头
	TextView commentItemPreContent; //预览的评论内容

	/**base**/
	RelativeLayout commentContentLayout; //评论布局
	CircleImageView commentAvatar; //用户头像
	TextView commentItemName; //用户名字
	TextView commentItemTime; //评论时间
	TextView commentItemContent; //评论内容
	TextView commentItemAddress; //评论地址
	TextView comment_item_reply;  //回复
	TextView comment_item_floor; //楼层
	/**
	 * Shown only when the style's link flag is on. It opens the commented article.
	 */
	LinearLayout comment_item_link;
	TextView comment_item_link_text;
	/**
	 * Background target for night mode in CommentStyle5.
	 */
	RelativeLayout comment_item1_main_rl;

	LinearLayout commentItemLayout; //整个列表项布局
	LinearLayout commentBottomLayout; //评论、点赞布局

	/**comment2**/
	View comment2BottomLine;//底部的线
	RelativeLayout comment2Rl;  // style2的主布局
	RoundedImageView comment2Header; //style2的用户头像

	/**comment4**/
	View comment4BottomLine;//底部的线
	RelativeLayout comment4Rl;  // style4的主布局
	RoundedImageView comment4Header; //style4的用户头像

	/**comment5**/
	LinearLayout comment5_content_layout;
	/**
	 * Only CommentStyle5 fills this field. Other styles leave it null.
	 */
	View h_line_cb;
	

}
