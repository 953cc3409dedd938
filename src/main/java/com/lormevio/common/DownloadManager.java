package com.lormevio.common;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files one after another on a background thread into a given directory, and tells
 * its listeners how each download ended.
 */
public class DownloadManager {

    public interface DownloadListener {
        void onDownloadSuccess();

        void onDownloadFailed();

        void onDownloadCancelled();
    }

    public static class DownloadRequest {
        private final String url;
        private final String dir;
        private final String fileName;
        private boolean allowedOverMetered = true;
        private boolean autoResume;
        private int bufferSize = 8192;

        public DownloadRequest(String url, String dir, String fileName) {
            this.url = url;
            this.dir = dir;
            this.fileName = fileName;
        }

        public DownloadRequest setAllowedOverMetered(boolean allowed) {
            this.allowedOverMetered = allowed;
            return this;
        }

        /**
         * Continues a partly downloaded file instead of starting it over.
         */
        public DownloadRequest setAutoResume(boolean autoResume) {
            this.autoResume = autoResume;
            return this;
        }

        public DownloadRequest setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }
    }

    private static DownloadManager instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int pending;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isDownloading() {
        return pending > 0;
    }

    public synchronized void enqueue(final DownloadRequest request) {
        pending++;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(request);
                } finally {
                    synchronized (DownloadManager.this) {
                        pending--;
                    }
                }
            }
        });
    }

    private void download(DownloadRequest request) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!request.allowedOverMetered && cm != null && cm.isActiveNetworkMetered()) {
            for (DownloadListener listener : listeners) {
                listener.onDownloadCancelled();
            }
            return;
        }
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            File dir = new File(request.dir);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new java.io.IOException("can't make dirs in " + request.dir);
            }
            File file = new File(dir, request.fileName);
            long done = request.autoResume && file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            // 416: the file is already complete
            if (code == 416 && done > 0) {
                success = true;
            } else if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                InputStream in = connection.getInputStream();
                FileOutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[request.bufferSize];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    success = true;
                } finally {
                    out.close();
                    in.close();
                }
            }
        } catch (Exception e) {
            success = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        for (DownloadListener listener : listeners) {
            if (success) {
                listener.onDownloadSuccess();
            } else {
                listener.onDownloadFailed();
            }
        }
    }
}
