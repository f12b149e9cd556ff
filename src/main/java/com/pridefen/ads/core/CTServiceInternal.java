/*
 * Reads the server address once at init, then queues all network work on one executor: the
 * template fetch first, then an INIT creative sync. Each request builds its RequestHolder when it
 * runs, with the template config current at that moment, and passes the reply body to
 * VideoAdBridge. A failed preload reaches its listener on the main thread.
 */
package com.pridefen.ads.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.enums.VideoLoadType;
import com.pridefen.ads.utils.YeLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the ad server (its address is the manifest setting "pridefen_server") on one
 * background thread, so requests go out in order: the template before any ad request. Every
 * reply goes to VideoAdManager.handleResponse.
 */
public class CTServiceInternal {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String serverUrl;
    private static String userId;
    private static AdTemplateConfig templateConfig = new AdTemplateConfig();

    static void init(Context context, final String slotId) {
        try {
            // Reads the address from the application's meta-data; a NameNotFoundException is
            // rethrown as IllegalStateException, so init fails instead of running without a
            // server.
            serverUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("pridefen_server");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Queued before the INIT sync below, so on the single thread the template is parsed, or
        // its failure logged, before any request builds its holder.
        executor.execute(() -> {
            try {
                // On failure templateConfig keeps its earlier value, which at first is an empty
                // config with no rewards.
                templateConfig = AdTemplateConfig.parse(slotId, new JSONObject(get("/template?slot_id=" + Uri.encode(slotId))));
            } catch (IOException | JSONException e) {
                YeLog.e(CTService.TAG, "template: " + e);
            }
        });
        syncCreatives(slotId, VideoLoadType.INIT);
    }

    /**
     * Read by each PRELOAD request only when it runs on the executor, so set it before preloading.
     */
    public static void setUserId(String userId) {
        CTServiceInternal.userId = userId;
    }

    /**
     * Asks the ad server for the slot's creative list; the reply syncs the local cache.
     */
    public static void syncCreatives(String slotId, VideoLoadType type) {
        // A sync has no listener, so a failed request is only logged.
        request(slotId, type, null);
    }

    public static void preloadRewardedVideo(Context context, String slotId, VideoAdLoadListener listener) {
        request(slotId, VideoLoadType.PRELOAD, listener);
    }

    private static void request(final String slotId, final VideoLoadType type, final VideoAdLoadListener listener) {
        executor.execute(() -> {
            // Built on the executor, so it takes the templateConfig of that moment, after any
            // template fetch queued earlier.
            RequestHolder holder = new RequestHolder(slotId, type, listener, templateConfig);
            String query = "slot_id=" + Uri.encode(slotId);
            try {
                // PRELOAD asks /ad with the user id; INIT and COMPLETE ask /creatives with the
                // cids still referenced, e.g. cids "a,b" are sent as cids=a%2Cb.
                String body = type == VideoLoadType.PRELOAD
                        ? get("/ad?" + query + "&user_id=" + Uri.encode(userId))
                        : get("/creatives?" + query + "&cids=" + Uri.encode(VideoAdBridge.getCreativeCids()));
                VideoAdBridge.handleResponse(holder, body);
            } catch (final IOException e) {
                YeLog.e(CTService.TAG, type + " request failed: " + e);
                if (listener != null) {
                    // Posted to the main looper so the listener runs on the UI thread, with "022"
                    // as the code for a failed request.
                    mainHandler.post(() -> listener.onError(new CTError("022", "Request failed: " + e)));
                }
            }
        });
    }

    /**
     * Resolves the path against serverUrl with 10-second connect and read timeouts; any status
     * other than 200 becomes an IOException naming the path, and the body is read whole and
     * decoded as UTF-8.
     */
    private static String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
