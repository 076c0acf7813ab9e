/*
 * Shows the saved cities as cells followed by one extra add cell. The list is the caller's own,
 * shared rather than copied. The add cell starts WeatherCityPickerActivity for a result under
 * WeatherAddCityActivity.REQUEST_CITY, and updateCity later inserts or renames a city in the list.
 * setStatus switches edit mode, which shows the delete marks. A delete removes the city from the
 * list and its FinalDb row, then reports to the activity through isChange, and through cancel when
 * fewer than two cities remain.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.WeatherAddCityActivity;
import com.zenbefen.android.factory.WeatherCityPickerActivity;
import com.zenbefen.android.factory.bean.WeatherCityBean;
import com.zenbefen.android.factory.modweatherstyle1.R;
import com.zenbefen.android.factory.util.Util;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/**
 * One cell per saved city plus a last "add" cell that opens the city picker. In edit mode each
 * city shows a delete mark.
 */
public class WeatherAddAdapter extends BaseAdapter {
    private final WeatherAddCityActivity mActivity;
    private final List<WeatherCityBean> list;
    private final FinalDb fdb;
    /**
     * Edit mode; the delete marks are visible only while this is true.
     */
    private boolean status;

    public WeatherAddAdapter(WeatherAddCityActivity activity, List<WeatherCityBean> list, FinalDb fdb) {
        this.mActivity = activity;
        this.list = list;
        this.fdb = fdb;
    }

    @Override
    public int getCount() {
        // One more than the number of cities, for the trailing add cell, so an empty list still
        // shows one cell.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no bean, so its position gives null.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position must be a city, below list.size(); the add cell's position is out of the list's
     * range and throws.
     */
    public String getCity(int position) {
        return list.get(position).getCity_name();
    }

    public List<WeatherCityBean> getData() {
        return list;
    }

    public void setStatus(boolean status) {
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * With add true, a new bean is inserted at index (0 to size) and later cities shift down one;
     * otherwise the city at index is renamed. Only the in-memory list changes here; fdb is not
     * written.
     */
    public void updateCity(String city, boolean add, int index) {
        if (add) {
            WeatherCityBean bean = new WeatherCityBean();
            bean.setCity_name(city);
            list.add(index, bean);
        } else {
            list.get(index).setCity_name(city);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.weather_add_city_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.weather_city_name);
        ImageView delete = (ImageView) convertView.findViewById(R.id.weather_city_delete);
        // The position equal to the list size is the add cell; for example, with 3 cities it is
        // position 3.
        if (position == list.size()) {
            name.setText(R.string.weather_add_city);
            Util.setVisibility(delete, View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.startActivityForResult(new Intent(mActivity, WeatherCityPickerActivity.class),
                            WeatherAddCityActivity.REQUEST_CITY);
                }
            });
            return convertView;
        }
        // A recycled view may have been the add cell, so its click listener is cleared before it
        // shows a city.
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
        name.setText(list.get(position).getCity_name());
        Util.setVisibility(delete, status ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; notifyDataSetChanged below rebinds
                // every cell so later taps use the shifted positions.
                WeatherCityBean bean = list.remove(position);
                fdb.deleteById(WeatherCityBean.class, bean.getId());
                // For example, with 2 cities one delete leaves size 1, which turns edit mode off
                // and calls mActivity.cancel().
                if (list.size() < 2) {
                    status = false;
                    mActivity.cancel();
                }
                notifyDataSetChanged();
                mActivity.isChange();
            }
        });
        return convertView;
    }
}
