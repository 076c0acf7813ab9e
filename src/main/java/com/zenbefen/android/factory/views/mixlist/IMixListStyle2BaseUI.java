package com.zenbefen.android.factory.views.mixlist;

import android.view.View;

import com.zenbefen.android.factory.bean.ItemBaseBean;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * A row of the news list style 2: it finds its views, binds an item, and opens it when tapped.
 */
public interface IMixListStyle2BaseUI {
    void setCssid(String cssid);

    void initView(MixStyle2ListViewHolder holder, View convertView, FinalDb fdb);

    boolean isReaded();

    boolean setReaded();

    void setData(MixStyle2ListViewHolder holder, ItemBaseBean data);

    void setModuleData(String sign, Map<String, String> module_data);

    void resetView(MixStyle2ListViewHolder holder, MixListStyle2BaseUI baseView);

    /**
     * Each row sets its picture's width and height here. Rows with a fixed size use fixed values,
     * and the full-width rows take them from the screen's width.
     */
    void setImageSize();

    void setListener(MixStyle2ListViewHolder holder);
}
