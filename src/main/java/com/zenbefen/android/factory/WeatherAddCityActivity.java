/*
 * Shows the stored weather cities in a draggable grid and lets the user pick, reorder or add one.
 * Rows are read from fdb into cityBeanList and handed to WeatherAddAdapter. Tapping any cell but
 * the last posts a WeatherCityBean with that position and name through EventUtil and closes the
 * screen. A long press starts an editing state that the finish button ends. Dragging swaps two
 * entries, writes both back and sets isMove and isChange. A city returned under REQUEST_CITY and
 * RESULT_CITY is saved unless that name already exists. When isMove is set, resetCity rewrites the
 * stored rows before a selection is posted.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.WeatherAddAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.WeatherCityBean;
import com.zenbefen.android.factory.modweatherstyle1.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.WeatherDragGridView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气
 */
public class WeatherAddCityActivity extends BaseSimpleActivity {
    /**
     * Drag-enabled grid; its onChange callback reports the two positions that were swapped.
     */
    private WeatherDragGridView weatherAddGridview;
    private ImageView weather_add_back;
    private ImageView weatherAddBg;

    private TextView weather_add_finish;
    private WeatherAddAdapter adapter;
    private static final String TAG = "WeatherAddCityActivity";
    /**
     * onActivityResult accepts a city only when the request code is REQUEST_CITY and the result
     * code is this value.
     */
    public static final int RESULT_CITY = 4099;
    public static final int REQUEST_CITY = 4098;
    private String bg_url;
    /**
     * True while editing mode is on; the tap handler ignores clicks then, so a drag cannot also
     * open a city.
     */
    private boolean isLong = false;
    /**
     * Set once the list is reordered or a city is added; only then does the back button post a
     * selection.
     */
    private boolean isChange = false;
    /**
     * Set after any drag; both exit paths then call resetCity before posting the chosen city.
     */
    private boolean isMove = false;
    /**
     * Working list of stored cities; after a drag it is replaced by the adapter's own data list.
     */
    private List<WeatherCityBean> cityBeanList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_add_city);
        // Registration here is paired with the unregister call in onDestroy.
        EventUtil.getInstance().register(this);
        assignViews();
        isChange = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The base action bar is hidden; this screen supplies its own back and finish views.
        Util.setVisibility(actionBar, View.GONE);
    }

    private void assignViews() {
        weatherAddBg = (ImageView) findViewById(R.id.weather_add_bg);

        weatherAddGridview = (WeatherDragGridView) findViewById(R.id.weather_add_gridview);
        weather_add_back = (ImageView) findViewById(R.id.weather_add_back);
        weather_add_finish = (TextView) findViewById(R.id.weather_add_finish);

        bg_url = getIntent().getStringExtra("bg");
        // The background image is loaded only when the "bg" extra is non-empty; otherwise the
        // layout's own image stays.
        if (bg_url != null && !TextUtils.isEmpty(bg_url)) {
            ImageLoaderUtil.loadingImg(mContext, weatherAddBg, ImageLoaderUtil.setImageLoadMap(bg_url, R.drawable.weather_bg_img, false,true,Util.dip2px(Variable.WIDTH), Util.dip2px(Variable.HEIGHT),-1, -1), null);
        }
        weather_add_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back posts position 0, the first city, so the receiver refreshes only after a
                // change; with no change it just finishes.
                if (adapter != null && isChange == true) {
                    if (isMove) {
                        resetCity();
                    }
                    WeatherCityBean bean = new WeatherCityBean();
                    bean.setPosition(String.valueOf(0));
                    bean.setCity_name(adapter.getCity(0));
                    EventUtil.getInstance().post(bean);
                }
                finish();
            }
        });
        // Every stored row is loaded, in the order fdb returns them.
        cityBeanList = fdb.findAll(WeatherCityBean.class);
        adapter = new WeatherAddAdapter(this,cityBeanList ,fdb);
        weatherAddGridview.setAdapter(adapter);
        weatherAddGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isLong) {
                    // The last cell is not treated as a city: with a count of 4, positions 0 to 2
                    // post a city and a tap on 3 does nothing.
                    if (position < adapter.getCount() - 1) {
                        if (isMove) {
                            resetCity();
                        }
                        WeatherCityBean bean = new WeatherCityBean();
                        bean.setPosition(String.valueOf(position));
                        bean.setCity_name(adapter.getCity(position));
                        EventUtil.getInstance().post(bean);
                        finish();
                    }
                }
            }
        });

        weatherAddGridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Editing needs more than two cells, so with a count of 2 (one city plus the
                // trailing cell) a long press does nothing.
                if (adapter.getCount() > 2) {
                    isLong = true;
                    adapter.setStatus(true);
                    Util.setVisibility(weather_add_finish, View.VISIBLE);
                }
                // The long press stays unconsumed, but isLong is already true, so any follow-up
                // click is ignored.
                return false;
            }
        });

        weatherAddGridview.setOnChangeListener(new WeatherDragGridView.OnChanageListener() {

            @Override
            public void onChange(int from, int to) {
                // Swapping in the adapter's list keeps the change in the data the grid actually
                // draws.
                cityBeanList = adapter.getData();

                WeatherCityBean fbean = cityBeanList.get(from);
                WeatherCityBean tbean = cityBeanList.get(to);
                // Ids are swapped along with positions: city A at 1 with id 7 and B at 2 with id 9
                // become B at 1 with id 7 and A at 2 with id 9.
                int fromId = fbean.getId();
                fbean.setId(tbean.getId());
                tbean.setId(fromId);

                cityBeanList.set(from, tbean);
                cityBeanList.set(to, fbean);
                Log.d(TAG, "onChange() called with: from = [" + from + "], to = [" + to + "]");
                adapter.notifyDataSetChanged();

                fdb.update(fbean);
                fdb.update(tbean);
                isMove = true;
                isChange();
            }
        });

        weather_add_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode keeps isMove, so a pending rewrite still runs on exit.
                adapter.setStatus(false);
                Util.setVisibility(weather_add_finish, View.GONE);
                isLong = false;
            }
        });
    }

    public void onEventMainThread() {
    }
    /**
     * Posts the string "true" through EventUtil and marks the list as changed for the back button.
     */
    public void isChange() {
        EventUtil.getInstance().post("true");
        isChange = true;
    }

    /**
     * Hides the finish button and re-enables taps without changing the adapter's status.
     */
    public void cancel() {
        Util.setVisibility(weather_add_finish, View.GONE);
        isLong = false;
    }

    @Override
    protected void left2Right() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CITY && resultCode == RESULT_CITY) {
            String city = data.getStringExtra("city");
            // Single quotes are doubled before the name goes into the where clause, so O'Hare is
            // matched as O''Hare.
            List<WeatherCityBean> list = fdb.findAllByWhere(WeatherCityBean.class, "city_name='" + String.valueOf(city).replace("'", "''") + "'");
            if (list != null && list.size() != 0) {
                for (WeatherCityBean bean : list) {
                    // The toast is shown once for each stored row whose name matches exactly.
                    if (bean.getCity_name().equals(city)) {
                        CustomToast.showToast(mContext, Util.getString(R.string.weather_city_exist), 0);
                    }
                }
            } else {
                // A new city updates the adapter first, then gets its own row and marks the list
                // as changed.
                adapter.updateCity(city, true, 0);
                WeatherCityBean bean = new WeatherCityBean();
                bean.setCity_name(city);
                fdb.save(bean);
                isChange();
            }

        }
    }

    /**
     * Deletes each listed city's rows by name, then saves every bean in list order; all deletes
     * finish first, since a save followed by a later delete of the same name would remove the new
     * row.
     */
    public void resetCity() {
        for (int i = 0; i < cityBeanList.size(); i++) {
            Log.d(TAG, "resetCity() called city_name==>" + cityBeanList.get(i).getCity_name());
            // Double quotes inside a name are doubled to match the quoting of this clause.
            fdb.deleteByWhere(WeatherCityBean.class, "city_name=\"" + String.valueOf(cityBeanList.get(i).getCity_name()).replace("\"", "\"\"") + "\"");
        }
        for (int i = 0; i < cityBeanList.size(); i++) {

            Log.d(TAG, "resetCity() called city_name==>" + cityBeanList.get(i).getCity_name());
            fdb.save(cityBeanList.get(i));
        }
    }
}
