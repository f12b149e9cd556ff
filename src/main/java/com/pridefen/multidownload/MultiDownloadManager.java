/*
 * Each call queues one task on a pool of three threads, so at most three files download at once.
 * The task tries up to info.tries times, reports updateStatusByCid after the first success and
 * deleteByCid once every try has thrown IOException.
 */
package com.pridefen.multidownload;

import android.content.Context;

import com.pridefen.ads.core.VideoAdBridge;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.multidownload.entitis.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads creative files, a few at a time, off the main thread. Each file is written to a
 * temporary name and renamed when complete; the result is reported by cid to the video module
 * (finished or, after the last try, failed).
 */
public class MultiDownloadManager {
    private static final String TAG = "MultiDownloadManager";
    private static final ExecutorService pool = Executors.newFixedThreadPool(3);

    public static File fileOf(Context context, String dir, String name) {
        return new File(new File(context.getFilesDir(), dir), name);
    }

    public static void startDownloadFile(final Context context, final FileInfo info) {
        pool.execute(() -> {
            // The file is named by the cid, so two FileInfos with the same cid and dir share one
            // file.
            File file = fileOf(context, info.dir, info.cid);
            // With tries of 0 or less the loop never runs and the creative is deleted at once.
            for (int i = 1; i <= info.tries; i++) {
                try {
                    download(info, file);
                    VideoAdBridge.updateStatusByCid(info.cid);
                    return;
                } catch (IOException e) {
                    YeLog.e(TAG, "download " + info.url + " try " + i + ": " + e);
                }
            }
            VideoAdBridge.deleteByCid(info.cid);
        });
    }

    private static void download(FileInfo info, File file) throws IOException {
        // An existing file counts as downloaded unless replace is set, and is reported as finished
        // without a request.
        if (file.exists() && !info.replace) {
            return;
        }
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(info.url).openConnection();
        // Seconds to milliseconds: timeoutSeconds 30 gives 30000 ms for the connect and for each
        // read.
        connection.setConnectTimeout(info.timeoutSeconds * 1000);
        connection.setReadTimeout(info.timeoutSeconds * 1000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // A failed rename counts as a failed try; the next try rewrites the .part file from
            // the start.
            if (!part.renameTo(file)) {
                throw new IOException("cannot rename " + part);
            }
        } finally {
            connection.disconnect();
        }
    }
}
