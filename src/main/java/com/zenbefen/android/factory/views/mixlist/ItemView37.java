package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;

import net.tsz.afinal.db.FinalDb;

/**
 * The "read up to here" row (cssid 37): its title tells where the last visit ended; a tap
 * refreshes the list it sits in.
 */
public class ItemView37 extends BaseItemView {
    /**
     * Must be set before the row is tapped, and must also implement IXListViewListener, since the
     * click casts it.
     */
    private DataListView dataListView;

    public ItemView37(Context context) {
        super(context);
    }

    public static ItemView37 getInstance(Context context) {
        return new ItemView37(context);
    }

    /** The module whose list this row refreshes; the list itself is given below. */
    public void setSign(String sign) {
    }

    public void setDataListView(DataListView dataListView) {
        this.dataListView = dataListView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mix_item_37;
    }

    @Override
    public void initView(ListViewHolder holder, View itemView, FinalDb fdb) {
        super.initView(holder, itemView, fdb);
        // The whole row is the tap target. With dataListView unset, or not an IXListViewListener,
        // the tap throws.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress shows first, 60 dp tall, and then the list's own refresh runs.
                dataListView.showRefreshProgress(Util.toDip(60));
                ((IXListViewListener) dataListView).onRefresh();
            }
        });
    }
}
