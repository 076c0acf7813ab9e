package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their addresses on a background thread and shows them on the main thread.
 */
public class ImageLoaderUtil {
    /**
     * At most two downloads run at once; further requests wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    /** The placeholder shown while a list image loads. */
    public static int loading_400 = R.drawable.default_null_icon;

    public interface LoadingImageListener {
        <T> void onResourceReady(T resource);

        void onLoadFailed();
    }

    /**
     * Packs what loadingImg needs: the address, the placeholder and the target size in pixels
     * (the remaining options are kept as given).
     */
    public static Map<String, Object> setImageLoadMap(String url, int placeholder, boolean isCircle,
                                                      boolean isCenterCrop, int width, int height,
                                                      int radius, int errorImg) {
        // loadingImg reads these keys back by name, so the two places must use the same spelling.
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("placeholder", placeholder);
        map.put("isCircle", isCircle);
        map.put("isCenterCrop", isCenterCrop);
        map.put("width", width);
        map.put("height", height);
        map.put("radius", radius);
        map.put("errorImg", errorImg);
        return map;
    }

    /** Shows the placeholder, then the loaded image, in the view. */
    public static void loadingImg(Context context, final ImageView imageView, Map<String, Object> map,
                                  final LoadingImageListener listener) {
        // This unboxes without a check, so the map must hold an Integer under "placeholder". A
        // value of 0 keeps the view's current image.
        int placeholder = (Integer) map.get("placeholder");
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        // This only ever switches to centre crop; false leaves the view's scale type as it was.
        if (Boolean.TRUE.equals(map.get("isCenterCrop"))) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        load((String) map.get("url"), new LoadingImageListener() {
            @Override
            public <T> void onResourceReady(T resource) {
                // This runs on the main thread, because load posts its result there.
                imageView.setImageBitmap((Bitmap) resource);
                if (listener != null) listener.onResourceReady(resource);
            }

            @Override
            public void onLoadFailed() {
                if (listener != null) listener.onLoadFailed();
            }
        });
    }

    /** Shows the placeholder, then the image at the address, in the view. */
    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder) {
        loadingImg(context, imageView, setImageLoadMap(url, placeholder, false, true, 0, 0, 0, 0), null);
    }

    /** Downloads the image at the address; the listener gets the Bitmap on the main thread. */
    public static void loadingImg(Context context, String url, LoadingImageListener listener) {
        // The listener must not be null, because load calls it without a check.
        load(url, listener);
    }

    /** Shows the placeholder, then the image at url, in the view. */
    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder, int width, int height) {
        loadingImg(context, imageView, setImageLoadMap(url, placeholder, false, false, width, height, 0, placeholder), null);
    }

    /** Shows the list placeholder, then the image at url cropped to the view. */
    public static void loadingImg(Context context, String url, ImageView imageView, int width, int height) {
        loadingImg(context, imageView, setImageLoadMap(url, loading_400, false, true, width, height, 0, 0), null);
    }

    private static void load(final String url, final LoadingImageListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Connecting and reading each time out after 10 s. A failure, a timeout or a
                    // body BitmapFactory cannot decode (null) all end in onLoadFailed.
                    URLConnection conn = new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // The stream is closed even when decoding throws.
                        in.close();
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                // Posting to the main looper lets callbacks touch views, since the download itself
                // runs on a pool thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) listener.onResourceReady(result);
                        else listener.onLoadFailed();
                    }
                });
            }
        });
    }
}
