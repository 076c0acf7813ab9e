package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.factory.ModuleActivity;
import com.zenbefen.android.factory.ShareFavorActivity;
import com.zenbefen.android.factory.ShareMXUActivity;
import com.zenbefen.android.factory.WebActivity;
import com.zenbefen.android.factory.X5BridgeOutLInkFragment;

import java.util.Map;

/**
 * Navigation. A link names a module sign, a target screen and its parameters
 * ("zenbefen://sign/Target?key=value"); an empty target is the module's own screen, or its detail
 * screen when the parameters carry an "id".
 */
public class Go2Util {
    public static final String SCHEME = "zenbefen";
    private static final String PACKAGE = "com.zenbefen.android.factory";

    public static String join(String sign, String className, Map<String, String> params) {
        // A null sign or class becomes empty. An empty path is the target that goTo resolves from
        // the module config.
        Uri.Builder b = new Uri.Builder().scheme(SCHEME).authority(sign == null ? "" : sign)
                .path(className == null ? "" : className);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // appendQueryParameter encodes keys and values, and getQueryParameter in goTo
                // decodes them.
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return b.build().toString();
    }

    /** The app class for a target name: Name, NameFragment or NameActivity; null when absent. */
    public static Class<?> findClass(String name) {
        if (TextUtils.isEmpty(name)) return null;
        // The bare name is tried first, then Fragment, then Activity. The first class found wins.
        for (String suffix : new String[]{"", "Fragment", "Activity"}) {
            try {
                return Class.forName(PACKAGE + "." + name + suffix);
            } catch (ClassNotFoundException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * Opens the outlink when there is one, else the link; extras go along as the target's
     * "extra" Bundle (a fragment's arguments). A web address opens in WebActivity
     * (X5BridgeOutLInkFragment, "outLink"); other addresses go to the system.
     */
    public static void goTo(Context context, String link, String outlink, String unused, Bundle extras) {
        // A non-empty outlink always replaces the link.
        if (!TextUtils.isEmpty(outlink)) link = outlink;
        if (TextUtils.isEmpty(link)) return;
        Uri uri = Uri.parse(link);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // The extras are copied, so the added "outLink" never changes the caller's Bundle.
            Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
            bundle.putString("outLink", link);
            start(context, new Intent(context, WebActivity.class)
                    .putExtra("ui", X5BridgeOutLInkFragment.class.getName()).putExtra("extra", bundle));
            return;
        }
        if (!SCHEME.equals(uri.getScheme())) {
            // Other schemes, such as tel: or mailto:, go to the system. If nothing handles them,
            // start only logs it.
            start(context, new Intent(Intent.ACTION_VIEW, uri));
            return;
        }
        String sign = uri.getAuthority();
        // All slashes are removed: "/Detail" becomes "Detail", and "/a/b" becomes "ab".
        String target = uri.getPath() == null ? "" : uri.getPath().replace("/", "");
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        for (String key : uri.getQueryParameterNames()) {
            // Query values overwrite extras that have the same key.
            bundle.putString(key, uri.getQueryParameter(key));
        }
        if (TextUtils.isEmpty(target)) {
            Map<String, String> module = ConfigureUtils.getModuleData(sign);
            // An "id" with a module "detail" entry opens the detail screen. Otherwise the module's
            // "ui" opens.
            target = bundle.containsKey("id") && module.containsKey("detail") ? module.get("detail") : module.get("ui");
        }
        startTarget(context, sign, target, bundle);
    }

    /** Opens the named screen of the module with the extras. */
    public static void startDetailActivity(Context context, String sign, String className, Object unused, Bundle extras) {
        // The caller's Bundle is passed on as it is, not copied.
        startTarget(context, sign, className, extras == null ? new Bundle() : extras);
    }

    /** Opens the comment editor (edit: a screen outside this app) or the comment list, with the bundle. */
    public static void goToComment(Context context, String sign, boolean edit, Bundle bundle) {
        // The route goes through goTo so that it resolves like any link.
        goTo(context, join(sign, edit ? "CompCommentEdit" : "CompCommentStyle3", null), "", "", bundle);
    }

    private static void startTarget(Context context, String sign, String target, Bundle bundle) {
        Class<?> cls = findClass(target);
        Intent intent = new Intent();
        // A fragment cannot be started by itself. ModuleActivity hosts it, named by class in "ui".
        if (cls != null && Fragment.class.isAssignableFrom(cls)) {
            intent.setClass(context, ModuleActivity.class).putExtra("ui", cls.getName());
        } else if (cls != null) {
            intent.setClass(context, cls);
        } else {
            // a screen of another module, outside this app: started by name
            intent.setClassName(context, PACKAGE + "." + target);
        }
        // Every target gets "sign" and its parameters as "extra".
        start(context, intent.putExtra("sign", sign).putExtra("extra", bundle));
    }

    /**
     * Opens the share panel with the bundle as its "extra" (plus the params): ShareMXUActivity
     * when the config's attrs/shareStyle is "mxu", else ShareFavorActivity.
     */
    public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> params) {
        // The bundle is copied, and params overwrite keys of the same name.
        Bundle extra = bundle == null ? new Bundle() : new Bundle(bundle);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) extra.putString(e.getKey(), e.getValue());
        }
        boolean mxu = "mxu".equals(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/shareStyle", ""));
        Intent intent = new Intent(context, mxu ? ShareMXUActivity.class : ShareFavorActivity.class);
        start(context, intent.putExtra("sign", sign).putExtra("extra", extra));
    }

    /** The user centre belongs to the login module, outside this app: started by route. */
    public static void goUserCenterActivity(Context context, String sign) {
        goTo(context, join(sign, "UserCenter", null), "", "", null);
    }

    private static void start(Context context, Intent intent) {
        // Starting from a non-Activity context needs NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("Go2Util", "no screen for " + intent);
        }
    }
}
