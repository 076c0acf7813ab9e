/*
 * Runs HTTP GET and POST requests on a shared pool and hands each answer or error message back on
 * the main looper. getInstance gives the single instance, request is post without a body, post
 * queues the work, and get opens the connection, sends any body and reads the answer as UTF-8
 * text.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests on a background thread; the answer comes back on the main thread.
 */
public class DataRequestUtil {
    /**
     * Created once under getInstance's lock; the Context argument is not used.
     */
    private static DataRequestUtil instance;
    /**
     * At most three requests run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    public static synchronized DataRequestUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DataRequestUtil();
        }
        return instance;
    }

    public void request(String url, SuccessResponseListener success, ErrorResponseListener error) {
        post(url, null, null, success, error);
    }

    /** The address with non-ASCII characters (e.g. a Chinese name) percent-encoded as UTF-8, as Android sends it. */
    private static String ascii(String url) throws Exception {
        StringBuilder b = new StringBuilder();
        // Characters below 128 stay as they are, so "/a?b=中" becomes "/a?b=%E4%B8%AD".
        for (char c : url.toCharArray()) b.append(c < 128 ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), "UTF-8"));
        return b.toString();
    }

    /** POSTs the body (of this content type), or GETs without one; the answer comes back on the main thread. */
    public void post(final String url, final String contentType, final byte[] body,
                     final SuccessResponseListener success, final ErrorResponseListener error) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a pool thread; any failure, including an HTTP status of 400 or more,
                    // goes to the catch below.
                    final String response = get(url, contentType, body);
                    // Both callbacks are posted to the main looper so listeners can touch views; a
                    // null listener just drops the result.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (success != null) success.successResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null".
                            if (error != null) error.errorResponse(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    private static String get(String url) throws Exception {
        return get(url, null, null);
    }

    /** A GET, or with a body a POST of it. */
    private static String get(String url, String contentType, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
        // Connecting may take 10 s and each read 15 s before a timeout exception.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            if (body != null) {
                // Setting doOutput before getOutputStream makes HttpURLConnection send a POST.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // Statuses of 400 and up become an IOException, so callers get the error listener
            // instead of an error page's body.
            if (conn.getResponseCode() >= 400) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read returns -1 at the end of the stream; the output buffer grows as
            // needed.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
