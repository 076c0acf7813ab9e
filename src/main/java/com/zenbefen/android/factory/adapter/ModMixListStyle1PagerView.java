/*
 * Shows one ModMixListStyle1SubFragment per tag in a fragment pager with a tab layout, configured
 * from the column bar settings in module data. Callers set the tag list, index, network list, sort
 * listener and an optional fallback bundle, then call show. show builds each fragment's argument
 * bundle in getSubFragment and hands the fragments to the pager. Page changes update the stored
 * index and post it on the sign channel as index_change, and canGoBack and onPause act on the
 * fragment at that index.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.zenbefen.android.facroty.mixliststyle1.R;
import com.zenbefen.android.factory.ModMixListStyle1SubFragment;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.views.comp.CompColumnBarBaseOfTabLayout;
import com.zenbefen.android.factory.views.tab.FragmentStatePagerViewOfTabLayout;
import com.zenbefen.android.factory.views.tab.TabSortBaseViewNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class ModMixListStyle1PagerView extends FragmentStatePagerViewOfTabLayout {
    private Bundle fbundle;
    private FragmentManager fm;
    private ArrayList<Fragment> mFragments;
    private HashMap<String, Fragment> mFragmentsMap;
    private List<TagBean> mNetBeanList;
    /**
     * Current page; show gives the show params argument only to the fragment at this index.
     */
    private int index;
    private int columnHeight;
    private int columnBottomLineHeight;
    private FinalDb fdb;
    private TabSortBaseViewNew.ITabSort listener;
    /**
     * When 1, show pads the pager down by the column bar height.
     */
    private int openColumn;
    /**
     * Passed to each fragment, and used as the event channel in onPageSelected.
     */
    private String sign;

    public ModMixListStyle1PagerView(Context context, Map<String, String> module_data,
                                     HogeActionBar actionBar, FragmentManager fm, FinalDb fdb, String sign) {
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
        this.fdb = fdb;
        this.fm = fm;
        this.sign = sign;
        // Heights are read in config units (defaults 35 and 0) and converted with Util.toDip when
        // the pager is padded.
        columnHeight = ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight", 35);
        columnBottomLineHeight = ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnBottomLineHeight", 0);
        openColumn = ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/openColumn", 0);
        mFragmentsMap = new HashMap<>();
        mCompColumnBarBase.setActionBar(actionBar);
        mCompColumnBarBase.setModuleData(module_data);
    }

    public void show(boolean isChangedTab, boolean justAddData) {
        if (tagBeanList == null) {
            tagBeanList = new ArrayList<>();
        }
        mFragments = new ArrayList<Fragment>();
        // With no tags, one untagged fragment is shown; the index is not applied.
        if (tagBeanList.size() == 0) {
            mFragments.add(getSubFragment(null, true));
            setViewPagerAdapter(mFragments, tagBeanList, justAddData, fm);
        } else {
            // Each fragment is looked up by tag id in mFragmentsMap and created on a miss; i ==
            // index marks the fragment for the current page.
            int l = tagBeanList.size();
            for (int i = 0; i < l; i++) {
                TagBean tagBean = tagBeanList.get(i);
                Fragment fragment = mFragmentsMap.get(tagBean.getId());
                if (fragment == null) {
                    fragment = getSubFragment(tagBean, i == index);
                }
                mFragments.add(fragment);
            }

            setViewPagerAdapter(mFragments, tagBeanList, justAddData, fm);
            if (openColumn == 1){
                // With the defaults the top padding is toDip(35 + 0), which leaves room for the
                // column bar.
                mViewPager.setPadding(0,Util.toDip(columnHeight + columnBottomLineHeight),0,0);
            }
            setCurrentIndex(index);
            // The sort panel is set up only on a full show, not on a tab change.
            if(!isChangedTab){
                initColumnSort();
            }
        }
    }

    /**
     * The bundle holds the sign and the show flag for the current page. A tagged page also gets
     * either an outlink marker or its column id, name, keywords and second-column flag. A null tag
     * gets only the sign and the optional flag.
     */
    private Fragment getSubFragment(TagBean tagBean, boolean isFirst) {
        Fragment fragment = new ModMixListStyle1SubFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);

        if (isFirst) {
            bundle.putString("params", "show");//说明走自动
        }
        if (tagBean != null) {
            // Links that do not start with the in-app scheme open as web pages.
            if (!TextUtils.isEmpty(tagBean.getLinkUrl()) && !tagBean.getLinkUrl().startsWith("mxuinner://")) {   //走网页
                // This branch returns early, so the sign becomes web and no column id, name,
                // keywords or second-column flag are added.
                bundle.putString("mxu_params", "mxu_outlink");
                bundle.putString("sign", "web");
                fragment.setArguments(bundle);
                return fragment;
            } else {
                if (!TextUtils.isEmpty(tagBean.getId())) {
                    bundle.putString("column_id", tagBean.getId());
                } else {
                    // An empty tag id falls back to the column id in the bundle from setBundle,
                    // which must be set before show to apply; the name below falls back the same
                    // way.
                    if (fbundle != null && !TextUtils.isEmpty(fbundle.getString("column_id"))) {
                        bundle.putString("column_id", fbundle.getString("column_id"));
                    }
                }

                if (!TextUtils.isEmpty(tagBean.getName())) {
                    bundle.putString("column_name", tagBean.getName());
                } else {
                    if (fbundle != null && !TextUtils.isEmpty(fbundle.getString("column_name"))) {
                        bundle.putString("column_name", fbundle.getString("column_name"));
                    }
                }

                if (!TextUtils.isEmpty(tagBean.getKeyword())){
                    bundle.putString("keywords",tagBean.getKeyword());
                }
                bundle.putBoolean("SecondColumnParams", ConvertUtils.toBoolean(tagBean.getHaveSecondColumn(), false));
            }
        }
        fragment.setArguments(bundle);
        return fragment;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setTabList(ArrayList<TagBean> tabs) {
        tagBeanList = tabs;
    }

    public CompColumnBarBaseOfTabLayout getCompColumnBarBase() {
        return mCompColumnBarBase;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        this.index = position;
        EventUtil.getInstance().post(sign,"index_change", index);//跳转栏目
    }

    public int getCurrentIndex() {   //当前是第几页
        return index;
    }

    public boolean canGoBack() {
        try {
            // True only on the first page when its fragment can go back. A null list, an index out
            // of range or a fragment of another type ends in the catch and gives false.
            if (index == 0 && ((ModMixListStyle1SubFragment) mFragments.get(index)).canGoBack()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void onPause() {
        // The checks keep an empty list, an index past the end or a null entry from throwing; only
        // the current fragment is paused.
        if (mFragments != null && mFragments.size() > 0 && mFragments.size() > index && mFragments.get(index) != null) {
            mFragments.get(index).onPause();
        }
    }

    public void setNetList(List<TagBean> net_list) {
        mNetBeanList = net_list;
    }

    public void setTabListener(TabSortBaseViewNew.ITabSort listener) {
        this.listener = listener;
    }

    @Override
    public void initColumnSort() {
        // Column sorting is on only when openColumnSort is non-zero. It then receives the tag
        // list, network list, index and database as they were set before show.
        if (ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/openColumnSort", 0) != 0){
            super.initColumnSort();
            mCompColumnBarBase.setColumnSortParams(tagBeanList, mNetBeanList, index, fdb);
            mCompColumnBarBase.setTabSortListener(listener);
        }
    }

    public void setBundle(Bundle bundle) {
        this.fbundle = bundle;
    }
}
