// Replacement for ThinDownloadManager (the library is not served by Maven Central): plain
// HttpURLConnection downloads on a background executor, callbacks delivered on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    public static final int ERROR_DOWNLOAD_FAILED = 1001;

    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "ThinDownloadManager");
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public int add(final DownloadRequest request) {
        int id = nextId.getAndIncrement();
        request.setDownloadId(id);
        running.put(id, request);
        request.future = executor.submit(() -> {
            try {
                download(request);
            } finally {
                running.remove(request.getDownloadId());
            }
        });
        return id;
    }

    public int cancel(int id) {
        DownloadRequest request = running.remove(id);
        if (request == null) {
            return 0;
        }
        request.cancelled = true;
        if (request.future != null) {
            request.future.cancel(true);
        }
        return 1;
    }

    public void release() {
        for (Integer id : running.keySet()) {
            cancel(id);
        }
        executor.shutdownNow();
    }

    private void download(DownloadRequest request) {
        DefaultRetryPolicy policy = request.getRetryPolicy();
        String url = request.getUri().toString();
        File file = new File(request.getDestinationURI().getPath());
        int timeout = policy.getInitialTimeoutMs();
        int code = ERROR_DOWNLOAD_FAILED;
        String message = "download failed";
        for (int attempt = 0; attempt <= policy.getMaxNumRetries() && !request.cancelled; attempt++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                for (Map.Entry<String, String> header : request.getCustomHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                int status = connection.getResponseCode();
                if (status >= 400) {
                    // The HTTP status itself becomes the error code here, whereas
                    // ThinDownloadManager reports an unhandled status with its own error constant.
                    code = status;
                    message = "HTTP " + status + " " + connection.getResponseMessage();
                    break;
                }
                if (copy(request, connection, file)) {
                    post(request, () -> request.getStatusListener().onDownloadComplete(request));
                }
                return;
            } catch (IOException e) {
                code = ERROR_DOWNLOAD_FAILED;
                message = e.toString();
                timeout = (int) (timeout * policy.getBackoffMultiplier());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        file.delete();
        final int errorCode = code;
        final String errorMessage = message;
        post(request, () -> request.getStatusListener().onDownloadFailed(request, errorCode, errorMessage));
    }

    /** Streams the body into the file; returns false (file deleted) when cancelled. */
    private boolean copy(final DownloadRequest request, HttpURLConnection connection, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        final long total = connection.getContentLengthLong();
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (request.cancelled || Thread.currentThread().isInterrupted()) {
                    break;
                }
                out.write(buffer, 0, n);
                done += n;
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent || total <= 0) {
                    lastPercent = percent;
                    final long downloaded = done;
                    post(request, () -> request.getStatusListener().onProgress(request, total, downloaded, percent));
                }
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        if (request.cancelled || Thread.currentThread().isInterrupted()) {
            file.delete();
            return false;
        }
        return true;
    }

    private void post(final DownloadRequest request, final Runnable callback) {
        if (request.getStatusListener() == null) {
            return;
        }
        mainHandler.post(() -> {
            if (!request.cancelled) {
                callback.run();
            }
        });
    }
}
