/*
 * Adapter for a mixed news list that splits incoming beans between the list body and several
 * header widgets, and also drives inline video playback. On the first page, appendData sorts
 * module, slide, turn, roll and cycle beans into the header views of the attached DataListView and
 * cuts them from the page. On every page it then inserts positioned ad beans before passing the
 * page to the parent adapter. getView builds item views by the bean's cssid through
 * getViewByCssid, and for cssid "34" rows it attaches a play button that shares one player across
 * the list through the last* fields and playpostion. mOnItemView9Listener handles the refresh,
 * read-aloud, collect and share actions raised by item views.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenbefen.android.facroty.mixliststyle1.R;
import com.zenbefen.android.factory.ModMixListStyle1SubFragment;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.listener.onItemViewNewsListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.player.OnCompletionListener;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.NewsDetailUtil;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.MarqueeFlipperView;
import com.zenbefen.android.factory.view.MixTitleHScrollView;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.comp.CompModuleBase;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.factory.views.floatwindow.util.FloatPermissionUtil;
import com.zenbefen.android.factory.views.mixlist.ItemView36;
import com.zenbefen.android.factory.views.mixlist.ItemView37;
import com.zenbefen.android.factory.views.mixlist.ItemView5;
import com.zenbefen.android.factory.views.mixlist.ItemView9;
import com.zenbefen.android.factory.views.mixlist.WaterfallFlowView;
import com.zenbefen.android.factory.views.mixlist.WaterfallFlowView2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class ModMixListStyle1Adapter extends DataListAdapter implements VideoPlayListener {

    /**
     * Extra slide added after the data's slide beans; read only while the first page is appended,
     * and set through setSlideAdBean.
     */
    protected NewsBean slideAdBean;

    /**
     * Ad beans whose getAdPos is a 1-based position across the whole list rather than within one
     * page; appendData sorts this list in place on every call.
     */
    protected ArrayList adHubData;
    private String shouldShowSlideTitle;
    private int listType;
    private DataListView listViewLayout;

    /**
     * Holds only the most recent value computed by getItemViewType.
     */
    private int item_Type = 1;
    private Map<String, String> module_data;
    private Map<String, String> list_data;
    private int isVodTypeTwo = 0;

    /**
     * Returned by getViewTypeCount. Because getItemViewType returns the numeric cssid, every cssid
     * the list can show must fall in 0..100 for view recycling to accept it.
     */
    private static int MAX_ITEM_COUNT = 101;
    public static final int LIST_WATERFALLSFLOW = 1;
    public static final int LIST_WATERFALLSFLOW2 = 2;

    private ArrayList<NewsBean> mNewsBeanArrayList = new ArrayList<NewsBean>();


    /**
     * These four fields record the row that owns the single active player, so the next play click
     * or resestVedio can tear it down and restore that row's cover and play images.
     */
    private LinearLayout lastVideoLayout;
    private ImageView lastIndexImage = null;
    private ImageView lastPlayImage = null;
    private VideoPlayerBase lastVideoView = null;
    private VideoPlayerBase live_video_play_layout;


    /**
     * Adapter position of the row whose inline video is playing, or -1 when none is; getView uses
     * it to keep the player visible when that row is rebound.
     */
    private int playpostion = -1;

    private FinalDb fdb;
    private String hgOutlink = "news/NewsDetail";//分享需要参数
    private boolean isFavor = false;//分享需要参数
    private NewsDetailUtil mNewsDetailUtil;
    /**
     * Class name passed to ReflectUtil for the read-aloud feature in onReadNewsClickListener.
     */
    private String mReflectServices_Path = "com.zenbefen.android.factory.utils.ReflectServices";

    /**
     * The fragment supplies mNowNewsId and the fragment manager to item views, and sign is the
     * event channel used for every EventUtil post and player setup.
     */
    public ModMixListStyle1Adapter(Context context, ItemViewCallBack itemViewCallBack, FinalDb fdb, int isVodTypeTwo, ModMixListStyle1SubFragment modMixListStyle1Fragment, String sign) {
        super(itemViewCallBack);
        this.mContext = context;
        this.fdb = fdb;
        this.isVodTypeTwo = isVodTypeTwo;
        this.mModMixListStyle1Fragment = modMixListStyle1Fragment;
        this.mSign = sign;
        this.mDataRequestUtil = DataRequestUtil.getInstance(mContext);
    }

    public void setShouldShowSlideTitle(String shouldShowSlideTitle) {
        this.shouldShowSlideTitle = shouldShowSlideTitle;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setModuleData(Map<String, String> module_data, Map<String, String> list_data) {
        this.module_data = module_data;
        this.list_data = list_data;
    }

    /**
     * Get headerView
     */
    public View getHeaderView() {

        /**
         * 判断listView是否已经实例化，已经实例化显示headerView，否则不显示
         */
        this.listViewLayout = (DataListView) listView;

        // listViewLayout is assigned only here and in getSecondHeaderView, so the header branches
        // of appendData see null unless one of these getters has run before.
        if (listViewLayout != null) {
            return listViewLayout.getHeaderView();
        } else {
            return null;
        }

    }

    /**
     * Get SecondHeaderView
     */
    public View getSecondHeaderView() {
        // Unlike getHeaderView, this dereferences listView without a null check, so it expects the
        // list view to be attached; appendData calls it on every page.
        this.listViewLayout = (DataListView) listView;
        return listViewLayout.getSecondHeaderView();
    }

    @Override
    public void clearData() {
        super.clearData();

        // The header stays hidden until a later first-page append finds at least one slide and
        // makes it visible again.
        View headerView = getHeaderView();
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void appendData(ArrayList newDatas) {

        // Header grouping runs only when the adapter is empty, so only the first page can fill the
        // slider, marquee, scroll and card headers.
        if (getCount() == 0) {
            mNewsBeanArrayList.addAll((ArrayList<NewsBean>)newDatas);

            SliderImageViewBase slideImageView = null;

            // The slider is the DataListView header view; when no list view has been captured,
            // slides are still counted and cut from the page but shown nowhere.
            if (listViewLayout != null) {
                slideImageView = (SliderImageViewBase) listViewLayout.getHeaderView();
            }

            /**
             * 用于存权限多少条推荐
             */
            int recNum = 0;

            List<NewsBean> moduleDatas = new ArrayList<NewsBean>();
            List<NewsBean> slideDatas = new ArrayList<NewsBean>();
            List<String> slider_titles = new ArrayList<String>();
            List<NewsBean> turnData = new ArrayList<NewsBean>();
            NewsBean rollDatas = null;
            List<NewsBean> cycleItems = new ArrayList<NewsBean>();

            // The checks run in this order, so a bean that is a module is never treated as a
            // slide. A bean that matches no branch stays in the list body.
            for (int i = 0; i < newDatas.size(); i++) {
                NewsBean bean = (NewsBean) newDatas.get(i);
                if(bean.isModule()){
                    moduleDatas.add(bean);
                }
                else if (bean.isSlide()) {
                    //将所有推荐的数据，放在集合里
                    slideDatas.add((NewsBean) newDatas.get(i));
                    slider_titles.add(bean.getTitle());
                    recNum++;
                } else if (bean.isTurn()) {
                    turnData.add(bean);
                } else if (bean.isRoll()) {
                    // Only the last roll bean is kept for the marquee.
                    rollDatas = bean;
                } else if (bean.isCycle()){
                    cycleItems.add(bean);
                }
            }
            // the slide ad is shown in the slider but is not part of newDatas
            int slideCount = recNum;
            if (slideAdBean != null) {
                slideCount++;
                slideDatas.add(slideAdBean);
                slider_titles.add(slideAdBean.getTitle());
            }

            if (slideImageView != null) {
                // The slider is hidden only when there are neither slide beans nor a slide ad.
                if (slideCount == 0) {
                    slideImageView.setVisibility(View.GONE);
                } else {
                    slideImageView.setVisibility(View.VISIBLE);
                    slideImageView.setShowTitle(ConvertUtils.toBoolean(shouldShowSlideTitle));
                    slideImageView.setTitles(slider_titles);
                    // Ad-aware slider data is built only when AdHub is on and a slide ad exists,
                    // carrying each slide's ad flag and tracking response alongside its title.
                    if (Variable.IS_OPEN_ADHUB && slideAdBean != null) {
                        List<SliderDataBean> sdbList = new ArrayList<SliderDataBean>();
                        for (int i = 0; i < slideDatas.size(); i++) {
                            NewsBean news = slideDatas.get(i);
                            SliderDataBean sdb = new SliderDataBean();
                            sdb.setAd(news.isAd());
                            sdb.setTitle(news.getTitle());
                            sdb.setResponse(news.getResponse());
                            sdbList.add(sdb);
                        }
                        if (sdbList.size() > 0) {
                            slideImageView.setSliderData(sdbList, null);
                        }
                    }
                    slideImageView.setHeadItems(slideDatas);
                    // Images are not bound here: the slider calls back per position, and
                    // initImageView binds slideDatas entry pos, including the slide ad at the last
                    // index.
                    slideImageView.setImages(slideCount, new LoadImageCallback() {
                        @Override
                        public void loadImage(int pos, SliderImageViewItem slideItem) {
                            initImageView(slideDatas, pos, slideItem);
                        }
                    });
                    slideImageView.show(mContext);
                }
            }

            MarqueeFlipperView turn_layout;
            if (listViewLayout != null) {
                turn_layout = (MarqueeFlipperView) listViewLayout.getMarqueeView();
            } else {
                turn_layout = null;
            }
            // The marquee is shown when there is any turn bean or a roll bean, and hidden
            // otherwise.
            if ((turnData != null && turnData.size() > 0) || rollDatas != null) {
                if (turn_layout != null) {
                    turn_layout.initData(turnData, rollDatas);
                    turn_layout.setVisibility(View.VISIBLE);
                }
            } else {
                if (turn_layout != null) {
                    turn_layout.setVisibility(View.GONE);
                }
            }

            MixTitleHScrollView mixTitleHScrollView;
            if (listViewLayout != null) {
                mixTitleHScrollView = (MixTitleHScrollView) listViewLayout.getMixTitleHScrollView();
            } else {
                mixTitleHScrollView = null;
            }
            if (cycleItems != null && cycleItems.size() > 0) {
                if (mixTitleHScrollView != null) {
                    mixTitleHScrollView.showRollNews(cycleItems);
                    mixTitleHScrollView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mixTitleHScrollView != null) {
                    mixTitleHScrollView.setVisibility(View.GONE);
                }
            }



            // This rewrites the caller's list in place. It assumes all header beans lead the page:
            // for 3 slides, 2 turn, 1 roll, 0 cycle and 1 module bean, the first 7 entries are
            // dropped and the rest form the list body.
            ArrayList<NewsBean> listParent = new ArrayList<NewsBean>();
            listParent.addAll(newDatas);
            newDatas.clear();
            newDatas.addAll(listParent.subList(recNum + (turnData.size()) + (rollDatas == null ? 0 : 1) + cycleItems.size() + moduleDatas.size(), listParent.size()));

            final CompModuleBase cardItem;
            if (listViewLayout != null) {
                cardItem = (CompModuleBase) listViewLayout.getCardView();
            } else {
                cardItem = null;
            }
            // The card header gets the module beans even when there are none; the card view
            // decides through the callback whether it stays.
            if (cardItem != null) {
                cardItem.initData(moduleDatas, new CompModuleBase.INavigatorListener() {
                                @Override
                                public void handleCompModuleView(boolean canDelView) {
                                    // When the card reports it cannot keep its view, the card
                                    // header is removed from the list layout.
                                    if (!canDelView) {
                                        ((ListViewLayout) listViewLayout).removeCardHeaderView();
                                    }
                                }
                            });
            }

        }

        /**
         * 处理专题广告
         */
        if (exData != null) {

            // Ads are inserted in ascending position order so each earlier insert shifts the later
            // ones to where their positions expect. The position is a raw index into newDatas; an
            // ad whose position lies beyond the page is left out.
            Collections.sort(exData, new Comparator<NewsBean>() {
                @Override
                public int compare(NewsBean lhs, NewsBean rhs) {
                    return lhs.getAdPos() - rhs.getAdPos();
                }
            });

            for (int i = 0; i < exData.size(); i++) {
                NewsBean adbean = ((NewsBean) exData.get(i));

                int position = adbean.getAdPos();
                // An ad whose position equals the page size is appended at the end of the page.
                if (position <= newDatas.size())
                    newDatas.add(position, adbean);

            }

        }

        if (adHubData != null) {
            Collections.sort(adHubData, new Comparator<NewsBean>() {
                @Override
                public int compare(NewsBean lhs, NewsBean rhs) {
                    return lhs.getAdPos() - rhs.getAdPos();
                }
            });

            for (int i = 0; i < adHubData.size(); i++) {
                NewsBean adbean = ((NewsBean) adHubData.get(i));

                // Example: with 10 items already shown, 10 on this page and adPos 15, curSize is
                // 21 and 10 < 15, so the ad goes to page index 15 - 10 - 1 = 4. Each insert grows
                // newDatas, so later ads can reach further into the page.
                int curSize = newDatas.size() + getCount() + 1;

                if (curSize >= adbean.getAdPos() && getCount() < adbean.getAdPos())
                    newDatas.add(adbean.getAdPos() - getCount() - 1, adbean);

            }

        }

        // Without a new message the second header is removed from the list rather than merely
        // hidden.
        if (getSecondHeaderView() != null) {
            if (listViewLayout.getNewMsg() == false) {
                listViewLayout.removeSecondHeaderView();
            } else
                getSecondHeaderView().setVisibility(View.VISIBLE);

        }

        // The parent receives the page with header beans cut and ads inserted.
        super.appendData(newDatas);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is built only when none is recycled; a recycled view already matches this
        // bean because getItemViewType keys recycling by cssid.
        final ItemBaseBean bean = (ItemBaseBean) items.get(position);
        BaseItemView itemView = (BaseItemView) convertView;
        ListViewHolder holder;
        if (convertView == null) {
            holder = new ListViewHolder();

            // The view's list, module configuration and size settings are fixed when the view is
            // created, not on each bind.
            itemView = getViewByCssid(bean.getCssid(), bean.getModule_id());
            itemView.initView(holder, itemView, fdb);
            itemView.setModuleData(this.module_data, this.list_data);
            itemView.setList(items);

            itemView.setParams(isVodTypeTwo);
            itemView.setImageSize();
            itemView.resetView(holder, itemView);
            itemView.setTag(holder);
        } else {
            holder = (ListViewHolder) itemView.getTag();
        }

        // The AdHub impression event is sent on every bind of an ad row, including rebinds after
        // scrolling.
        if (bean.isAd() && Variable.IS_OPEN_ADHUB && bean.getResponse() != null) {
            Util.AdHubTrankEvent(bean.getResponse());
        }

        itemView.setOnMoreClickListener(bean);
        itemView.getNewsId(mModMixListStyle1Fragment.mNowNewsId);
        itemView.setData(holder, bean);
        itemView.setPosition(position);



        // Only cssid "34" rows carry the inline player, so only they get the play click handler
        // and the playing-row restore below.
        if (TextUtils.equals(bean.getCssid(), "34")) {
            setListener(holder, bean, position);

            Log.i("videolist",position+">>>>>"+playpostion+">>>>>>");
            // A recycled view rebound at the playing position hides its cover and shows the video
            // container again.
            if (playpostion != -1 && position == playpostion) {
                holder.play_img.setVisibility(View.INVISIBLE);
                holder.index_img.setVisibility(View.INVISIBLE);
                holder.video_view.setVisibility(View.VISIBLE);
            }
        }
        return itemView;
    }

    /**
     * Attaches the play click handler for one video row; the handler captures this row's holder,
     * bean and position.
     */
    private void setListener(final ListViewHolder holder, final ItemBaseBean bean, final int postion) {

        holder.play_img.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {


                // Only one player runs at a time: the previous row gets its cover back, its player
                // is reset and removed from its container before a new one is created.
                if (lastIndexImage != null) {
                    lastIndexImage.setVisibility(View.VISIBLE);
                    lastPlayImage.setVisibility(View.VISIBLE);
                    lastVideoView.setVisibility(View.INVISIBLE);
                    lastVideoView.onreset();
                    lastVideoLayout.removeAllViews();
                    lastVideoView = null;
                }

                v.setVisibility(View.INVISIBLE);
                holder.play_img.setVisibility(View.INVISIBLE);
                holder.index_img.setVisibility(View.INVISIBLE);
                holder.video_view.setVisibility(View.VISIBLE);

                // The height divisor comes from the "34" list configuration and falls back to 2
                // when the value is absent or cannot be converted.
                float imgHeightRadio = 2f;
                try {
                    imgHeightRadio = ConvertUtils.toFloat(getConfigData("imageHeightAsWidthRatio", "2"));
                } catch (Exception e) {
                }


                live_video_play_layout = VideoPlayer.createVideoPlayer(mContext);
                // Example: with a width of 1080 and ratio 2, the player is 1080 wide and 540 high.
                live_video_play_layout.setVideoLayoutBaseData(mSign, module_data, Variable.WIDTH, (int) (Variable.WIDTH / imgHeightRadio), Variable.WIDTH)
                        .setOnVideoPlayListener(ModMixListStyle1Adapter.this)
                        .setAutoRoate(true)
                        .hideFullScreenBtn()
                        .showVideoCloseBtn()
                        .onOrientationPortrait();

                holder.video_view.removeAllViews();
                holder.video_view.addView(live_video_play_layout);
                live_video_play_layout.setVideoUrl(bean.getVideo());
                // When playback ends, the row returns to its cover image.
                live_video_play_layout.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onComplement() {
                        resestVedio();
                    }
                });

                // These fields let the next play click or resestVedio find this row; playpostion
                // lets getView restore it when it is rebound.
                lastIndexImage = holder.index_img;
                lastPlayImage = holder.play_img;
                lastVideoView = live_video_play_layout;
                lastVideoLayout = holder.video_view;
                playpostion = postion;

            }
        });

    }

    public void setAdHubData(ArrayList data) {
        this.adHubData = data;
    }

    public void setSlideAdBean(NewsBean slideAdBean) {
        this.slideAdBean = slideAdBean;
    }

    /**
     * Looks up key first in the "34" entry of list_data, parsed as its own map, then in the global
     * list style map, and returns def only if both give an empty value.
     */
    public String getConfigData(String key, String def) {
        Map<String, String> innerMap = null;
        if (list_data != null) {
            String item_inner = ConfigureUtils.getMultiValue(list_data, "34", "");
            innerMap = ConfigureUtils.toMap(item_inner);
        }
        String buf = ConfigureUtils.getMultiValue(innerMap, key, "");

        if (TextUtils.isEmpty(buf)) {
            buf = ConfigureUtils.getMultiValue(ConfigureUtils.list_style_map, key, def);
        }
        return buf;
    }

    /**
     * Of the player callbacks, only back does anything: it resets the inline video.
     */
    @Override
    public void loadVideoUrl(String url) {
    }

    @Override
    public void back() {
        resestVedio();
    }

    @Override
    public void finish() {

    }

    @Override
    public void fullScreen() {

    }

    @Override
    public void share() {
    }

    @Override
    public void comment() {
    }

    public int getPlayPos() {
        return playpostion;
    }

    /**
     * Unlike the teardown on a new play click, this leaves the player inside its container with
     * visibility GONE. It is a no-op when nothing is playing, and it clears playpostion.
     */
    public void resestVedio() {
        Log.i("dddddddddd", ">>>" + System.currentTimeMillis());
        if (lastIndexImage != null) {
            lastIndexImage.setVisibility(View.VISIBLE);
            lastPlayImage.setVisibility(View.VISIBLE);
            lastVideoView.setVisibility(View.GONE);
            lastVideoView.onreset();
            lastVideoView = null;

            lastPlayImage = null;
            lastIndexImage = null;
            playpostion = -1;
        }
        Log.i("dddddddddd", ">" + System.currentTimeMillis());

    }


    /**
     * For listType 0 the view class comes from the cssid; type 1 always uses the first waterfall
     * view, and any other type uses the second.
     */
    public BaseItemView getViewByCssid(String cssid, String module_id) {
        BaseItemView itemView = null;
        switch (listType) {
            case 0:
                if (!TextUtils.isEmpty(cssid)) {
                    // The class name is built as ItemView plus the cssid, and the instance is
                    // obtained through its getInstance(Context). A null result, for example for an
                    // unknown cssid, drops to the fallback below.
                    itemView = (BaseItemView) ReflectUtil.invokeByConstructor("com.zenbefen.android.factory.views.mixlist.ItemView" + cssid,
                            new Class[]{Context.class}, new Object[]{mContext}, "getInstance",
                            new Class[]{Context.class}, new Object[]{mContext});
                }
                // Fallback matches getItemViewType: "tuji" modules use layout 5 and all others use
                // layout 9. The cssid is rewritten so setCssid records the layout that was
                // actually built.
                if (itemView == null) {
                    if (TextUtils.equals("tuji", module_id)) {
                        cssid = "5";
                        itemView = ItemView5.getInstance(mContext);
                    } else {
                        cssid = "9";
                        itemView = ItemView9.getInstance(mContext);
                    }
                }
                // These listeners are set statically on the view classes, so every 36 or 9 view
                // shares this adapter's mOnItemView9Listener.
                if (TextUtils.equals("36", cssid)) {
                    ItemView36.setOnItemViewListener(mOnItemView9Listener);
                } else if (TextUtils.equals("9", cssid)) {
                    ItemView9.setOnItemViewListener(mOnItemView9Listener);
                }
                if (itemView instanceof ItemView37) {
                    ((ItemView37) itemView).setSign(mSign);
                    ((ItemView37) itemView).setDataListView(((DataListView) listView));
                }
                itemView.setCssid(cssid);
                break;
            case LIST_WATERFALLSFLOW:
                itemView = WaterfallFlowView.getInstance(mContext);
                break;
            default:
                itemView = WaterfallFlowView2.getInstance(mContext);
                break;
        }

        return itemView;
    }


    @Override
    public int getItemViewType(int position) {
        // Empty or "100" cssids map to 5 for "tuji" modules and to 9 otherwise, so "" with module
        // "tuji" yields type 5. A cssid that does not parse falls back to 1.
        ItemBaseBean bean = (ItemBaseBean) items.get(position);

        String cssid = bean.getCssid();
        if (TextUtils.isEmpty(cssid) || TextUtils.equals("100", cssid)) {
            if (TextUtils.equals("tuji", bean.getModule_id())) {
                cssid = "5";
            } else {
                cssid = "9";
            }
        }
        item_Type = ConvertUtils.toInt(cssid, 1);

        return item_Type;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_ITEM_COUNT;
    }

    private String mSign;

    /**
     * Shared by ItemView36 and ItemView9 for their action buttons; each action posts or opens on
     * this adapter's sign.
     */
    onItemViewNewsListener mOnItemView9Listener = new onItemViewNewsListener() {

        @Override
        public void onReFrashListViewListener() {
            // Refresh is requested by posting a "refresh" event on this adapter's sign rather than
            // by reloading data here.
            EventUtil.getInstance().post(mSign, "refresh", "");
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onReadNewsClickListener(ItemBaseBean bean) {

            // A null result means the speech service could not be invoked, and then the click does
            // nothing. Otherwise the first boolean decides between offering the download and
            // reading the item.
            if (ReflectUtil.invoke(mReflectServices_Path, "ExitsSpeechFile", new Class[]{}) != null) {
                if (!(boolean) ReflectUtil.invoke(mReflectServices_Path, "ExitsSpeechFile", new Class[]{})) {
                    //请下载语音模块
                    ReflectUtil.invoke(mReflectServices_Path, "InitDownLoadSpeechDialog", new Class[]{FragmentManager.class}, mModMixListStyle1Fragment.getFragmentManager());
                } else {
                    // Reading needs the floating window permission; without it the permission is
                    // requested and the item is not read on this click.
                    if (FloatPermissionUtil.checkPermission(mContext)) {
                        ReflectUtil.invoke(mReflectServices_Path, "InitDataByIdView", new Class[]{String.class, String.class}, bean.getId(), bean.getColumn_id());
                    } else {
                        FloatPermissionUtil.applyPermission(mContext);
                    }
                }
            }
        }

        @Override
        public void onConllectClickListener(ItemBaseBean bean) {
            // The collect event carries no bean data, and the success toast is shown right away
            // without waiting for any reply.
            EventUtil.getInstance().post(mSign, "share_action_collect", null);
            Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onShareClickListener(ItemBaseBean bean) {
            final String id = bean.getId();
            // The share URL is the configured detail URL with the item id appended. The detail is
            // fetched, parsed, and then handed to the share screen.
            String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/detail_url") + "&id=" + id;
            mNewsDetailUtil = new NewsDetailUtil(mContext, null, null, false);
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String content) {
                    try {
                        NewsDetailBean newsDetailBean = DetailJsonUtil
                                .getNewsDetailContent(content);// 解析内容
                        mNewsDetailUtil.goShareActivity(mSign, newsDetailBean, id,
                                hgOutlink, isFavor, false);
                    } catch (Exception e) {
                        // A parse failure is only logged, so the share screen does not open;
                        // request errors are ignored in the same way.
                        e.printStackTrace();
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {

                }
            });
        }

        @Override
        public void onDownloadClickListener(ItemBaseBean bean) {

        }
    };

    private ModMixListStyle1SubFragment mModMixListStyle1Fragment;
    private DataRequestUtil mDataRequestUtil;
    private Context mContext;

    /**
     * Binds slider position pos from the list built in appendData, which ends with the slide ad
     * when one exists.
     */
    private void initImageView(List list, int pos, SliderImageViewItem slideItem) {

        final NewsBean bean = (NewsBean) list.get(pos);
        if (slideItem.getSlider_suspend_view() != null) {
            // The overlay date uses a month-day pattern built from localized month and day
            // strings.
            slideItem.getSuspend_date().setText(DataConvertUtil.formatTime(bean.getPublish_time(), "MM" + Util.getString(R.string.mix_month) + "dd" + Util.getString(R.string.mix_day)));
            slideItem.getSuspend_title().setText(bean.getTitle());
        }
        ImageView imageView = slideItem.getImageView();

        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            // Images are requested at full width and 0.56 of it in height, for example 1080 by
            // 604.
            String url = Util.getImageUrlByWidthHeight(bean.getImgUrl(), Variable.WIDTH, (int) (Variable.WIDTH * 0.56));
            ImageLoaderUtil.loadingImg(mContext, url, imageView, ImageLoaderUtil.loading_400);
        } else {
            ThemeUtil.setImageResource(mContext, imageView, ImageLoaderUtil.loading_400);
        }

        imageView.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Map<String, String> maps = new HashMap<String, String>();

                if (bean.isAd()) {
                    if (Variable.IS_OPEN_ADHUB && bean.getResponse() != null) {
                        Util.AdHubClickEvent(bean.getResponse());
                    }
                }

                // With the second VOD mode on, vod slides open the type-two player with id and
                // name; all other slides open their module's detail page with id, title and
                // content_fromid.
                if (isVodTypeTwo == 1 && TextUtils.equals("vod", bean.getModule_id())) {
                    maps.put("id", bean.getId());
                    maps.put("name", bean.getTitle());
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "VodDetailsTypeTwoPlayer", maps), bean.getOutlink(), "", null);
                } else {
                    maps.put("id", bean.getId());
                    maps.put("title", bean.getTitle());
                    maps.put("content_fromid", bean.getContent_fromid());
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", maps), bean.getOutlink(), "", null);
                }
                // The slide is saved to browse history after navigation starts, with an empty
                // final argument.
                BrowseHistoryDBUtil.save(fdb, bean.getContent_id(), bean.getId(), bean.getContent_fromid(), bean.getImgUrl(), bean.getOutlink(), bean.getModule_id(), bean.getTitle(), bean.getPublish_time(), "");
            }
        });

    }
}
