// Stand-in for the Tencent X5 engine's DownloadListener: told when the page links to a file.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
