package com.zenbefen.android.factory.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.variable.Variable;

/**
 * Finding the device is a device service that is not part of this app: a plain stand-in that
 * answers with the place already known (Variable.LAT/LNG), or fails when there is none.
 */
public class LocationUtil {

    public static void getLocation(Context context, CurrentLocationListener listener) {
        // An empty or null coordinate counts as unknown.
        if (TextUtils.isEmpty(Variable.LAT) || TextUtils.isEmpty(Variable.LNG)) {
            listener.onReceiveLocationFail();
        } else {
            // Called before getLocation returns; the coordinates come from Variable.LAT/LNG, not
            // from this object.
            listener.onReceiveLocationSuccess(new BDLocation());
        }
    }
}
