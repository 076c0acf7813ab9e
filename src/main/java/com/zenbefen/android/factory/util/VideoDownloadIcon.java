package com.zenbefen.android.factory.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The download icon of a video: shown when the video may be kept offline and video caching is on;
 * a tap saves the video in the app's storage ("video" folder), and the icon then shows it is done.
 */
public class VideoDownloadIcon extends TextView implements View.OnClickListener {
    private String url;
    private File file;

    public VideoDownloadIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The video (id and address) this icon keeps offline. */
    public void setVideo(String id, String url, boolean canOffline) {
        this.url = url;
        // The id prefix keeps videos with the same file name apart; getPath is joined to "video"
        // without a separator, so it must end with one.
        file = new File(StorageUtils.getPath(getContext()) + "video", id + "_" + Uri.parse(url).getLastPathSegment());
        // The state is set even when the icon is hidden.
        setVisibility(canOffline && Variable.VIDEOCACHE ? VISIBLE : GONE);
        show(file.exists() ? R.string.video_detail_downloaded : R.string.video_download);
        setOnClickListener(this);
    }

    private void show(int text) {
        setText(text);
        // Only the "download" state can be tapped, so a running or finished download cannot start
        // again.
        setEnabled(text == R.string.video_download);
    }

    @Override
    public void onClick(View v) {
        // The icon is disabled before the thread starts, which stops a second tap.
        show(R.string.video_detail_downloading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = download();
                // Views may be changed only on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show(done ? R.string.video_detail_downloaded : R.string.video_download);
                        if (!done) CustomToast.showToast(getContext(), R.string.video_detail_download_fail, 0);
                    }
                });
            }
        }).start();
    }

    /** Copies the video into a part file and names it when complete. */
    private boolean download() {
        // Writing into a .part file means file.exists() is true only for a complete copy, which
        // setVideo reads as downloaded.
        File part = new File(file.getPath() + ".part");
        // The result of mkdirs is not checked; a missing folder then fails when the part file is
        // opened.
        file.getParentFile().mkdirs();
        try {
            InputStream in = new URL(url).openStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                // Stops at the end of the stream, when read returns -1.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                in.close();
                out.close();
            }
            // A failed rename counts as a failed download.
            return part.renameTo(file);
        } catch (Exception e) {
            // Any error drops the partial file, so the next try starts from zero.
            part.delete();
            return false;
        }
    }
}
