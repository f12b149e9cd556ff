/*
 * Sends one JSON body to the auction by HTTP POST on a pooled worker thread, and reports through
 * the callback on that same thread, not the caller's. The address is looked up on each call. Every
 * failure, from the lookup to the read, reaches onFailed once, and a full read reaches onSuccess
 * once.
 */
package com.up.ads.request;

import android.content.Context;
import android.content.pm.PackageManager;

import com.up.ads.request.callback.Callback;
import com.up.ads.tool.Helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requests to the mediation server. The auction's address is the app's manifest meta-data
 * "up_ads_auction_url".
 */
public class RequestHelper {
    /**
     * Posts the body to the auction on the work thread pool and hands the reply's text to
     * onSuccess there, or the failure (including a status other than 200) to onFailed.
     */
    public static void callAuction(final Context context, final String body, final Callback callback) {
        Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run() {
                String reply;
                try {
                    // Read inside the try, so a missing package entry, absent meta-data or key, or
                    // a malformed address ends in onFailed rather than escaping the worker thread.
                    String address = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                            .metaData.getString("up_ads_auction_url");
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    // Five-second limits on connecting and on each read, so a silent server fails
                    // the request instead of holding a pool thread.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // Enabling output makes HttpURLConnection send the body as a POST.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    // A status other than 200 is thrown into the catch below, so the caller gets
                    // onFailed with the status in the message.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("auction answered HTTP " + connection.getResponseCode());
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[1024];
                        // Copies the body in 1 KB chunks until read reports the end of the stream.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            bytes.write(buffer, 0, n);
                        }
                    }
                    reply = bytes.toString("UTF-8");
                } catch (Exception e) {
                    callback.onFailed(e);
                    return;
                }
                // Kept outside the try, so an exception thrown by onSuccess is not also reported
                // as onFailed.
                callback.onSuccess(reply);
            }
        });
    }
}
