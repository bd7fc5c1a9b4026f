// Stand-in for ThinDownloadManager's download request (the library is not served by Maven Central).
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class DownloadRequest {
    public enum Priority { LOW, NORMAL, HIGH }

    private final Uri uri;
    private Uri destinationUri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
    private DownloadStatusListenerV1 listener;
    private int downloadId;
    volatile boolean cancelled;
    volatile Future<?> future;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    /** Requests run in the order they are added, whatever their priority. */
    public DownloadRequest setPriority(Priority priority) {
        // The argument is ignored here, whereas ThinDownloadManager's queue orders requests by
        // priority.
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }

    public Uri getUri() { return uri; }

    public Uri getDestinationURI() { return destinationUri; }

    public Map<String, String> getCustomHeaders() { return headers; }

    public DefaultRetryPolicy getRetryPolicy() { return retryPolicy; }

    public DownloadStatusListenerV1 getStatusListener() { return listener; }

    public int getDownloadId() { return downloadId; }

    void setDownloadId(int downloadId) { this.downloadId = downloadId; }
}
