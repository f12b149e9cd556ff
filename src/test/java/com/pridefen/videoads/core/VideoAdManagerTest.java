/*
 * Runs the video ad manager under Robolectric against canned server replies. It covers preload
 * failures without a reachable server or network, the load result each kind of reply gives, and
 * how a creative sync reconciles the cache with the server's list. The listener writes each
 * outcome into results as "loaded <clickUrl>" or "<code> <message>", and whole lists are compared,
 * so order matters.
 */
package com.pridefen.videoads.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.core.AdTemplateConfig;
import com.pridefen.ads.core.CTError;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.core.CTVideo;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.core.VideoAdBridge;
import com.pridefen.ads.enums.VideoLoadType;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.videoads.cache.CreativeCache;
import com.pridefen.videoads.vo.AdItem;
import com.pridefen.videoads.vo.CreativeVO;

import norronia.Waits;
import pridefen.adserver.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdManagerTest {
    private static final String VAST = "<VAST version=\"3.0\"><Ad><InLine><Impression>http://t/imp</Impression>"
            + "<VideoClicks><ClickThrough>http://landing</ClickThrough></VideoClicks></InLine></Ad></VAST>";
    private final List<String> results = new ArrayList<>();
    private Application app;
    private CreativeCache cache;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ContextHolder is set up before the creative cache is first fetched.
        ContextHolder.init(app);
        cache = CreativeCache.getInstance(app);
    }

    private VideoAdLoadListener listener() {
        return new VideoAdLoadListener() {
            @Override
            public void onVideoAdLoaded(CTVideo video) {
                results.add("loaded " + ((AdItem) video.getHolder().getAdsVO()).clickUrl);
            }

            @Override
            public void onVideoAdLoadFailed(CTError error) {
                results.add(error.getCode() + " " + error.getMsg());
            }
        };
    }

    private static CreativeVO creative(String cid, String url) {
        CreativeVO creative = new CreativeVO();
        creative.setCid(cid);
        creative.setUrl(url);
        return creative;
    }

    /**
     * Builds a reply with one ad in slot "s": the VAST text Base64-encoded on a single line, and a
     * video creative with the given cid.
     */
    private static String ad(String videoCid, String vast) {
        return "{\"err_no\":0,\"ad_list\":[{\"slot_id\":\"s\",\"vast_xml_data\":\""
                + Base64.encodeToString(vast.getBytes(), Base64.NO_WRAP)
                + "\",\"rewarded_video_adobj\":{\"video\":{\"id\":\"" + videoCid + "\",\"video_url\":\"http://v.mp4\"}}}]}";
    }

    @Test
    public void preloadWithoutServerOrNetworkFails() throws Exception {
        // Points the server at port 1 on loopback, where the connection is refused.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("pridefen_server", "http://127.0.0.1:1");
        CTService.init(app, "s");
        CTServiceVideo.preloadRewardedVideo(app, "s", listener());
        // A request that reaches the network answers asynchronously, so the test waits for the
        // first result.
        Waits.until(() -> !results.isEmpty());
        // The regex drops everything from the last colon, so "022 Request failed:
        // java.net.ConnectException: Connection refused" is compared only up to the exception
        // class.
        assertEquals(List.of("022 Request failed: java.net.ConnectException"), List.of(results.get(0).replaceAll(":[^:]*$", "")));

        results.clear();
        // With no active network, the failure is already in results when preload returns, since
        // the assert follows without a wait.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        CTServiceVideo.preloadRewardedVideo(app, "s", listener());
        assertEquals(List.of("022 Network Unavailable"), results);
    }

    @Test
    public void preloadRepliesThatCannotPlayFail() {
        // Marks v1 as cached, so replies naming v1 can load while the v2 reply gives "Empty Data".
        cache.incrementRef(List.of(creative("v1", "http://v.mp4")));
        cache.updateStatus("v1");
        for (String reply : new String[]{"{\"err_no\":5,\"err_msg\":\"no fill\"}", "{\"err_no\":0,\"ad_list\":[]}", "",
                ad("v2", VAST), ad("v1", ""), ad("v1", "<VAST><Ad>"), ad("v1", "<VAST/>"), ad("v1", VAST), ad("v1", VAST)}) {
            VideoAdBridge.handleResponse(new RequestHolder("s", VideoLoadType.PRELOAD, listener(), new AdTemplateConfig()), reply);
            // Runs the work that handleResponse posted to the main looper, so each reply's result
            // lands before the next reply is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("022 ADServer: no fill", "022 Invalid Data", "022 ADServer: End of input at character 0 of ",
                "022 Empty Data", "022 Empty VastXmlData", "022 vastError:: 100", "022 vastError:: 303",
                "loaded http://landing", "loaded http://landing"), results);
        // the video played again keeps its reference
        assertEquals("v1", cache.getCreativeCids());
    }

    @Test
    public void creativeSyncDropsLocalOnlyAndDownloadsServerOnly() throws Exception {
        // Starts a local ad server whose address is read back from the pridefen_server meta-data.
        AdServer.start(app);
        String files = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("pridefen_server") + "/files/";
        // b's file is not on the server: downloading it again would remove it
        cache.incrementRef(List.of(creative("a", files + "a.mp4"), creative("b", files + "b.mp4")));
        cache.updateStatus("a");
        cache.updateStatus("b");
        // A COMPLETE sync needs no listener or template. The server lists b, c and d, while the
        // cache holds a and b.
        VideoAdBridge.handleResponse(new RequestHolder("s", VideoLoadType.COMPLETE, null, null),
                "{\"err_no\":0,\"creatives\":[{\"id\":\"b\",\"url\":\"" + files + "b.mp4\"},{\"id\":\"c\",\"url\":\""
                        + files + "video-1001.mp4\"},{\"id\":\"d\",\"url\":\"" + files + "missing.mp4\"}]}");
        // Right after the call, the referenced cids already equal the server's list: a is dropped,
        // and c and d are added.
        assertEquals("b,c,d", cache.getCreativeCids());
        // Downloads finish in the background. The wait lasts until d's missing file drops it from
        // the cids while getCreatives still holds three entries.
        Waits.until(() -> cache.getCreativeCids().equals("b,c") && cache.getCreatives().size() == 3);
        // The regex removes the "(url)" part of each CreativeVO.toString, leaving only cids.
        assertEquals("[a, b, c]", cache.getCreatives().toString().replaceAll("\\(.*?\\)", ""));
        // c's file was downloaded in full, at 88 bytes.
        assertEquals(88, cache.getFile("c").length());
    }
}
