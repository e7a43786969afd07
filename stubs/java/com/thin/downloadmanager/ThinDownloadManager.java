// A small stand-in for the ThinDownloadManager library, written from the app's calls (only what the app uses).
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads requests over HTTP(S) with HttpURLConnection (the JVM proxy settings apply) on up to three
 * background threads, higher priority first. Bytes go to "destination.part", which is renamed to the
 * destination path when complete, so a failed download leaves no file under the final name.
 * Progress, completion and failure reach the request's listener on the main thread.
 */
public class ThinDownloadManager {

    public static final int ERROR_IO = -1;

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final int BUFFER = 8192;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor;

    public ThinDownloadManager() {
        executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "ThinDownloadManager");
                        t.setDaemon(true);
                        return t;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request and returns its id, the one passed to its listener. */
    public int add(DownloadRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("DownloadRequest cannot be null");
        }
        if (request.destination == null) {
            throw new IllegalArgumentException("DownloadRequest has no destination");
        }
        int id = NEXT_ID.getAndIncrement();
        executor.execute(new Job(request, id));
        return id;
    }

    private class Job implements Runnable, Comparable<Job> {
        final DownloadRequest request;
        final int id;
        int lastProgress = -1;
        long lastPost;

        Job(DownloadRequest request, int id) {
            this.request = request;
            this.id = id;
        }

        @Override
        public int compareTo(Job other) {
            int byPriority = other.request.priority.ordinal() - request.priority.ordinal();
            return byPriority != 0 ? byPriority : id - other.id;
        }

        @Override
        public void run() {
            DefaultRetryPolicy policy = request.retryPolicy != null ? request.retryPolicy : new DefaultRetryPolicy();
            String path = request.destination.getPath() != null ? request.destination.getPath() : request.destination.toString();
            File dest = new File(path);
            File part = new File(path + ".part");
            while (true) {
                try {
                    fetch(part, policy.getCurrentTimeout());
                    if (dest.exists() && !dest.delete() || !part.renameTo(dest)) {
                        throw new IOException("Cannot move the download to " + dest);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.listener != null) {
                                request.listener.onDownloadComplete(id);
                            }
                        }
                    });
                    return;
                } catch (final IOException e) {
                    part.delete();
                    final int errorCode = e instanceof HttpError ? ((HttpError) e).code : ERROR_IO;
                    // An HTTP 4xx answer is final; I/O errors and 5xx answers are retried as the policy allows.
                    if (errorCode != ERROR_IO && errorCode < 500 || !policy.retry()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (request.listener != null) {
                                    request.listener.onDownloadFailed(id, errorCode, String.valueOf(e.getMessage()));
                                }
                            }
                        });
                        return;
                    }
                }
            }
        }

        /** Writes the body to part; an HTTP status outside 2xx throws HttpError. */
        private void fetch(File part, int timeoutMs) throws IOException {
            // Non-ASCII characters and spaces are percent-encoded; characters already encoded are kept.
            String url = Uri.encode(request.uri.toString(), "-_.!~*'();/?:@&=+$,#%[]");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(timeoutMs);
                conn.setReadTimeout(timeoutMs);
                conn.setInstanceFollowRedirects(true);
                int code = conn.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new HttpError(code, "HTTP " + code + " " + conn.getResponseMessage() + " for " + url);
                }
                long total = -1;
                String length = conn.getHeaderField("Content-Length");
                if (length != null) {
                    try {
                        total = Long.parseLong(length.trim());
                    } catch (NumberFormatException ignored) {
                    }
                }
                File parent = part.getAbsoluteFile().getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create folder " + parent);
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[BUFFER];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        progress(total, done);
                    }
                    if (total >= 0 && done != total) {
                        throw new IOException("Got " + done + " of " + total + " bytes from " + url);
                    }
                    if (total < 0) {
                        total = done;
                        progress(total, done);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        }

        /** Posts when the percentage changes, or every 200 ms while the length is unknown. */
        private void progress(final long total, final long done) {
            final int percent = total > 0 ? (int) (done * 100 / total) : total == 0 ? 100 : 0;
            long now = System.currentTimeMillis();
            if (percent == lastProgress && (total >= 0 || now - lastPost < 200)) {
                return;
            }
            lastProgress = percent;
            lastPost = now;
            post(new Runnable() {
                @Override
                public void run() {
                    if (request.listener != null) {
                        request.listener.onProgress(id, total, done, percent);
                    }
                }
            });
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private static class HttpError extends IOException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
