/*
 * A one-screen form. Confirm reads the typed name, sends it back when it is not blank, and always
 * closes the screen.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.modweatherstyle1.R;

/**
 * Picks a city by name for WeatherAddCityActivity: a confirmed name goes back as "city" with
 * RESULT_CITY; a blank one returns nothing.
 */
public class WeatherCityPickerActivity extends BaseSimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_city_picker);
        final EditText input = (EditText) findViewById(R.id.weather_city_input);
        findViewById(R.id.weather_city_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name of only spaces counts as blank.
                String city = input.getText().toString().trim();
                if (!TextUtils.isEmpty(city)) {
                    setResult(WeatherAddCityActivity.RESULT_CITY, new Intent().putExtra("city", city));
                }
                // The activity ends either way. A blank name leaves the default canceled result.
                finish();
            }
        });
    }
}
