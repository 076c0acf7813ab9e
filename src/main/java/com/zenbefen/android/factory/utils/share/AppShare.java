package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zenbefen.android.factory.utils.IShare;

import java.util.Map;

/**
 * A share platform reached through its own app (the platform SDKs are outside services): the
 * content goes to the app in an ACTION_SEND intent. Handing it over counts as shared; no app to
 * take it counts as failed. The app signs in by itself, so the session is always valid.
 */
abstract class AppShare extends IShare {
    private final String name;
    private final int icon;
    private final String key;
    /** The app's package, or "package/activity". */
    private final String target;

    /**
     * A null target is allowed only when the subclass overrides intent, because the base intent
     * reads target.
     */
    AppShare(Activity activity, String name, int icon, String key, String target) {
        super(activity);
        this.name = name;
        this.icon = icon;
        this.key = key;
        this.target = target;
    }

    protected Intent intent(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
        // A "/" names one activity, e.g. "com.tencent.mm/.ui.tools.ShareToTimeLineUI", where the
        // leading dot is resolved against the package. Otherwise the intent is restricted to that
        // package.
        return target.contains("/") ? intent.setComponent(ComponentName.unflattenFromString(target))
                : intent.setPackage(target);
    }

    /** Starts the platform's app; false, with the failure reported, when there is none. */
    protected boolean open(Intent intent) {
        try {
            // Returning true means only that the app opened; whether the user then sent anything
            // is not known here.
            mActivity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Failure is reported here, so callers must not report it again.
            shareListener.shareFail();
            return false;
        }
    }

    @Override
    public void send(Bundle b) {
        String title = b.getString("title");
        // The title is used as the subject and also goes into the composed content.
        if (open(intent(title, ShareUtils.getContent(mActivity, title, b.getString("content"), b.getString("content_url"))))) {
            shareListener.shareSuccess();
        }
    }

    @Override
    public void send(String content, String content_lat, String content_lon, Bitmap bm, String picPath) {
        // Only the text is handed over; location, bitmap and picture path are not put into the
        // intent.
        if (open(intent(null, content))) shareListener.shareSuccess();
    }

    @Override
    public void auth(AuthListener authListener, boolean isgetUserInfo) {
        authListener.onComplete();
    }

    @Override
    public boolean isSessionValid() {
        return true;
    }

    @Override
    public boolean byThirdApp() {
        return true;
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public int getIcon(Map<String, Integer> map) {
        // This unboxes, so the map must hold this platform's key or a NullPointerException is
        // thrown.
        return map.get(key);
    }

    @Override
    public String getName() {
        return name;
    }
}
