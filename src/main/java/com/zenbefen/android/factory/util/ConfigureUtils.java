package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.constants.MainUI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app config (assets/config.json): global attrs, the API maps and the modules. Nested objects
 * stay JSON strings in the maps; a key such as "attrs/x" walks down them.
 */
public class ConfigureUtils {
    /** System property that points the API at another address (tests, runs). */
    public static final String API_BASE_PROPERTY = "api.base";
    /**
     * Filled by init(). Before init the maps are empty, so lookups give their defaults.
     */
    public static Map<String, String> config_map = new HashMap<>();
    public static Map<String, String> api_map = new HashMap<>();
    public static Map<String, String> baseset_map = new HashMap<>();
    public static Map<String, String> list_style_map = new HashMap<>();

    public static void init(Context context) {
        try {
            InputStream in = context.getAssets().open("config.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            config_map = toMap(out.toString("UTF-8"));
        } catch (Exception e) {
            // Without the config the app cannot run, so start-up fails here.
            throw new IllegalStateException("assets/config.json cannot be read", e);
        }
        // A missing section gives an empty map, not null.
        api_map = toMap(config_map.get("api"));
        baseset_map = toMap(config_map.get("baseset"));
        list_style_map = toMap(config_map.get("list_style"));
        // Video caching stays off unless attrs/videoCache is set.
        Variable.VIDEOCACHE = ConvertUtils.toBoolean(getMultiValue(config_map, "attrs/videoCache", "0"));
    }

    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        // Null, empty or non-object JSON gives an empty map.
        if (TextUtils.isEmpty(json)) return map;
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                // A JSON null is stored as null. Nested objects and arrays are kept as JSON text,
                // and numbers as their text.
                map.put(key, obj.isNull(key) ? null : obj.get(key).toString());
            }
        } catch (JSONException e) {
            // not an object: no values
        }
        return map;
    }

    /** The config of the module with this sign, or an empty map. */
    public static Map<String, String> getModuleData(String sign) {
        try {
            JSONArray modules = new JSONArray(config_map.get("modules"));
            for (int i = 0; i < modules.length(); i++) {
                JSONObject module = modules.getJSONObject(i);
                // The first module with a matching sign wins.
                if (TextUtils.equals(sign, module.optString("sign"))) {
                    return toMap(module.toString());
                }
            }
        } catch (Exception e) {
            // no modules
        }
        return new HashMap<>();
    }

    /** The sign of the config's first module, which the bare start shows. */
    public static String getFirstModuleSign() {
        try {
            // Null when there are no modules or the first has no sign.
            return new JSONArray(config_map.get("modules")).getJSONObject(0).getString("sign");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMultiValue(Map<String, String> map, String key, String def) {
        if (map == null || key == null) return def;
        // Example: "attrs/navBarBackground" reads config_map["attrs"], parses it, and takes its
        // "navBarBackground". A missing step or an empty value gives def. Each step parses the
        // JSON again.
        String[] path = key.split("/");
        String value = map.get(path[0]);
        for (int i = 1; i < path.length && value != null; i++) {
            value = toMap(value).get(path[i]);
        }
        return TextUtils.isEmpty(value) ? def : value;
    }

    /** The value of a top-level key, or def when it is missing or empty. */
    public static String getSingleValue(Map<String, String> map, String key, String def) {
        String value = map == null ? null : map.get(key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    public static int getMultiNum(Map<String, String> map, String key, int def) {
        try {
            // Whitespace is trimmed; a non-number gives def.
            return Integer.parseInt(getMultiValue(map, key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int getMultiColor(Map<String, String> map, String key, String def) {
        try {
            return Color.parseColor(getMultiValue(map, key, def));
        } catch (IllegalArgumentException e) {
            // def must be a valid colour, else this second parse throws.
            return Color.parseColor(def);
        }
    }

    /** The module's colour at path, else the main config's at mainPath, else def. */
    public static int getMultiColorByMain(Map<String, String> module, Map<String, String> main, String path,
                                          String mainPath, String def) {
        // The main config's value becomes the default of the module lookup.
        return getMultiColor(module, path, getMultiValue(main, mainPath, def));
    }

    /** The source line that signs shared text: "来自" and the app's name. */
    public static String getShareClientName() {
        return Util.getString(R.string.share_from) + Variable.APP_NAME;
    }

    /** How the main screen shows the modules (attrs/mainUI), one module when not set. */
    public static MainUI getMainUI() {
        // Any value other than "tabbed" gives the single-module screen.
        return "tabbed".equals(getMultiValue(config_map, "attrs/mainUI", "")) ? MainUI.tabbed : MainUI.single;
    }

    /** Puts the loading animation (a turning wheel) into the container. */
    public static void getLoadingGifView(Context context, ViewGroup container) {
        container.addView(new ProgressBar(context));
    }

    /** Whether the module is reached through the tab bar's "more" list (its "more" is "1"). */
    public static boolean isMoreModule(String sign) {
        return "1".equals(getModuleData(sign).get("more"));
    }

    private static String apiBase() {
        // The system property takes precedence over api_base in the config. One of them must be
        // set, or endsWith below throws.
        String base = System.getProperty(API_BASE_PROPERTY);
        if (TextUtils.isEmpty(base)) base = config_map.get("api_base");
        return base.endsWith("/") ? base : base + "/";
    }

    /** Whether the address is on the API base's host, the app's own server. */
    public static boolean isApiHost(String url) {
        // Only hosts are compared, not scheme or port. A null address is never on the API host.
        return url != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(apiBase()).getHost());
    }

    public static String getUrl(Map<String, String> map, String key) {
        return getUrl(map, key, null);
    }

    /**
     * The full address of an API: the configured path on the API base, always with a query string
     * so that callers can append "&name=value", plus the given parameters.
     */
    public static String getUrl(Map<String, String> map, String key, Map<String, String> params) {
        String path = getMultiValue(map, key, "");
        // A configured path that already contains "://" is used as it is, without the base.
        StringBuilder url = new StringBuilder(path.contains("://") ? path : apiBase() + path);
        if (url.indexOf("?") < 0) url.append('?');
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.append('&').append(Uri.encode(e.getKey())).append('=')
                        .append(e.getValue() == null ? "" : Uri.encode(e.getValue()));
            }
        }
        return url.toString();
    }
}
