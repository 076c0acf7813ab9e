package com.zenbefen.android.factory.listeners;

import com.baidu.location.BDLocation;

/**
 * Told where the device is (Variable.LAT/LNG are set by then), or that it could not be found.
 */
public interface CurrentLocationListener {
    /**
     * Read the coordinates from Variable.LAT/LNG; the location object alone may carry none.
     */
    void onReceiveLocationSuccess(BDLocation location);

    void onReceiveLocationFail();
}
