/*
 * Delete entry for the share grid, built on IShare so it can sit beside the platforms. auth and
 * send do nothing, the session is reported invalid and not third-party, and only the icon and the
 * name carry data.
 */
package com.zenbefen.android.factory.utils.share;

import android.graphics.Bitmap;

import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.utils.IShare;

import java.util.Map;

/**
 * @title: 删除
 * @package: com.zenbefen.android.factory.utils.share
 */
public class Delete extends IShare {

    @Override
    public void auth(AuthListener authListener, boolean isgetUserInfo) {

    }

    @Override
    public void send(String content, String content_lat, String content_lon, Bitmap bm, String picPath) {

    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public boolean byThirdApp() {
        return false;
    }

    @Override
    public int getIcon() {
        // Icon shown for this entry in the share grid.
        return R.drawable.share_favor_delete;
    }

    @Override
    public int getIcon(Map<String, Integer> map) {
        // The statistics icon is 0, and the map is ignored.
        return 0;
    }

    @Override
    public String getName() {
        return "删除";
    }
}
