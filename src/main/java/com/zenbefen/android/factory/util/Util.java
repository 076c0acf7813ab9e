package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small helpers the screens share.
 */
public class Util {

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** Whether the device has a network connection. */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(float dp) {
        return (int) (dp * BaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** dp to px with the density read at start, so it also works before a view has a context. */
    public static int toDip(float dp) {
        return (int) (dp * Variable.DESITY + 0.5f);
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    public static Bitmap getBitMapFromResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    public static TextView getNewTextView(Context context) {
        return new TextView(context);
    }

    public static FinalDb getFinalDb() {
        return FinalDb.create(BaseApplication.getInstance());
    }

    /** The cached answer for this address (a DBListBean), or null. */
    public static Object find(FinalDb fdb, Class<?> clazz, String url) {
        List<?> list = fdb.findAllByWhere(clazz, "url=?", url);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Caches an answer under its address with the time it was saved. */
    public static void save(FinalDb fdb, Class<?> clazz, String data, String url) {
        fdb.deleteByWhere(clazz, "url=?", url);
        DBListBean bean = new DBListBean();
        bean.setUrl(url);
        bean.setData(data);
        bean.setSave_time(String.valueOf(System.currentTimeMillis()));
        fdb.save(bean);
    }

    public static String enCodeUtf8(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    /** A size given for a 320-pixel-wide screen, in this screen's pixels. */
    public static int parseSize320(int size) {
        return size * Variable.WIDTH / 320;
    }

    /** The image address asking for the given size (w and h parameters). */
    public static String getImageUrlByWidthHeight(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) return url;
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }

    /** Reports an AdHub ad's click to the ad service, which lies outside this app: nothing to do here. */
    public static void AdHubClickEvent(Object response) {
    }

    /** Reports an AdHub ad's impression to the ad service, which lies outside this app: nothing to do here. */
    public static void AdHubTrankEvent(Object response) {
    }

    /** A handler on the main thread. */
    public static Handler getHandler(Context context) {
        return new Handler(Looper.getMainLooper());
    }

    /** What the app adds to the web view's user agent, so pages know they run in it. */
    public static String getUserAgent() {
        return "zenbefen/" + Variable.APP_NAME_EN;
    }

    /** The app's version name, "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Headers sent with the app's page loads: the signed-in user's token. */
    public static Map<String, String> getRequestHeader(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", Variable.SETTING_USER_TOKEN);
        return headers;
    }

    /** The device as JSON text for web pages: system, model, app and place. */
    public static String getDeviceInfo(Context context, String lat, String lng) {
        Map<String, String> info = new HashMap<>();
        info.put("system", "Android " + Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("appid", context.getPackageName());
        info.put("lat", lat);
        info.put("lng", lng);
        return new JSONObject(info).toString();
    }

    /** Payments are not part of this app: nothing to register with the payment service. */
    public static void registerBeeCloud(Map<String, String> moduleData) {
    }

    /** Ad statistics go to an ad service that is not part of this app: a plain stand-in that logs them. */
    public static void customADStatistics(Context context, String type, String outlink, String adId, String title,
                                          String clktracker) {
        LogUtil.log("ad %0 %1 %2", type, adId, title);
    }

    /** Opens the mail app to write to this address. */
    public static void sendEmail(Context context, String email, String subject, String body) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body));
    }

    /** Opens the messages app to write to this number. */
    public static void sendMsg(Context context, String tel, String body) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel)).putExtra("sms_body", body));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.log("no app for %0", intent);
        }
    }
}
