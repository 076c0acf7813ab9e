package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The column shortcuts of a special topic: one cell per column name, the chosen one in the colour
 * scheme (the module's attrs/colorScheme, else the app's).
 */
public class SpecialDetailGridStyle2Type1Adapter extends BaseAdapter {
    private final Context context;
    private final int checkedColor;
    private List<String> data = new ArrayList<>();
    /**
     * -1 matches no position, so no cell is in the chosen colour until setClick is called.
     */
    private int checked = -1;

    public SpecialDetailGridStyle2Type1Adapter(Context context, Map<String, String> module_data) {
        this.context = context;
        // The colour is read once here, so it stays the same for the whole life of this adapter.
        checkedColor = ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/colorScheme",
                "attrs/colorScheme", "#d32f2f");
    }

    /** The column names; the list is kept, so names added to it later show on the next change. */
    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Any int is accepted; a value outside 0..getCount()-1 leaves every cell in the plain colour.
     */
    public void setClick(int position) {
        checked = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setData makes this throw.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This adapter only ever builds bare TextViews, so a recycled view is always one of them
        // and the cast holds.
        TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine();
        cell.setPadding(0, Util.toDip(8), 0, Util.toDip(8));
        cell.setText(data.get(position));
        // Both branches set a colour, because a recycled cell may still carry the chosen colour
        // from its last position.
        cell.setTextColor(position == checked ? checkedColor : 0xff333333);
        return cell;
    }
}
