/*
 * Drives each reward-video adapter through the loader's call order (init with settings and an
 * event listener, prepareLoad, load with a callback, then isReady and show) under Robolectric and
 * checks what both sides report. Every callback and listener event is appended as a string to one
 * shared events list, so tests assert on its contents or order, using Waits.until where the work
 * finishes on other threads. The Facebook tests also switch OnlineConfig's bidEnabled flag and set
 * the bid price, running an AuctionServer when an auction answer is wanted, while
 * FBAdBidResponse.notices records the win or loss notices sent back. setUp resets those shared
 * statics before each test and tearDown stops any server a test started.
 */
package com.up.ads.adapter.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;

import com.avidly.playablead.app.AvidlyPlayableRewardAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.ironsource.mediationsdk.IronSource;
import com.mobpower.video.api.VideoAd;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.up.ads.UPAdsSdk;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.load.LoadCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import norronia.Waits;
import norronia.ads.AuctionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RewardAdaptersTest {
    /**
     * A CopyOnWriteArrayList, because callbacks can arrive from other threads while Waits.until
     * polls the list on the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Records the loader's view: onLoaded becomes "loaded <id>" and onError becomes "error <id>
     * <message>", the exact strings the assertions match, e.g. "loaded id" or "error fb
     * FacebookRewardAdapter lost the auction: loss".
     */
    private final LoadCallback callback = new LoadCallback() {
        public void onLoaded(String id) { events.add("loaded " + id); }
        public void onError(String id, String message) { events.add("error " + id + " " + message); }
    };
    /**
     * Records the app's view of the ad as single words, which loadAndShow compares against its
     * expected events.
     */
    private final BaseRewardAdapter.EventListener listener = new BaseRewardAdapter.EventListener() {
        public void onAdOpened() { events.add("opened"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdRewarded() { events.add("rewarded"); }
    };
    private Activity activity;
    private AuctionServer server;

    @Before
    public void setUp() {
        // A fully set-up Activity, because the IronSource and Mobvista factories return null when
        // given only the Application (see ironSourceAndMobvistaNeedAnActivity).
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity);
        // These statics persist between tests, so each test starts with bidding off, a bid price
        // of 1.0 (above AuctionServer.FLOOR, 0.5) and no recorded notices. Bid tests turn bidding
        // on themselves.
        OnlineConfig.getInstance().bidEnabled = false;
        FBAdBidRequest.price = 1.0;
        FBAdBidResponse.notices.clear();
    }

    @After
    public void tearDown() {
        // Only the bid tests create a server. Stopping it frees the fixed port for the next test's
        // AuctionServer.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Fills every field any of the adapters might read, so one settings object serves all
     * networks. The key here is "123_456", while facebookKeyWithoutAppIdLoadsDirectly swaps in
     * "456".
     */
    private static BaseRewardAdapter.AffInfo settings(String id) {
        BaseRewardAdapter.AffInfo info = new BaseRewardAdapter.AffInfo(id);
        info.key = "123_456";
        info.appKey = "app-key";
        info.appId = "app-id";
        info.placementId = "placement";
        info.unitId = "unit";
        info.rewardId = "reward";
        return info;
    }

    /**
     * Runs init, prepareLoad and load in the loader's order and returns the adapter typed as
     * passed, so callers can reach adapter-specific members such as getAd or rewardVideoListener.
     */
    private <T extends BaseRewardAdapter> T load(T adapter, String id) {
        adapter.init(settings(id), listener);
        adapter.prepareLoad();
        adapter.load(callback);
        return adapter;
    }

    /** Loads, shows, lets the user click and close, and checks what the loader and the app heard. */
    private void loadAndShow(BaseRewardAdapter adapter, Runnable click, Runnable close, String... appEvents) throws InterruptedException {
        load(adapter, "id");
        // load returns before an ad is ready, so the test waits for the loaded event before
        // checking isReady and calling show.
        Waits.until(() -> events.contains("loaded id"));
        assertTrue(adapter.isReady());
        adapter.show();
        Waits.until(() -> events.contains("opened"));
        // click and close act on the ad the network is showing, which opened confirms exists.
        click.run();
        close.run();
        Waits.until(() -> events.contains("closed"));
        // containsAll ignores order and extra events. On failure, the message prints the whole
        // list.
        assertTrue(events.toString(), events.containsAll(List.of(appEvents)));
    }

    @Test
    public void facebookLoadsAndShows() throws InterruptedException {
        loadAndShow(FacebookRewardAdapter.newInstance(activity), () -> RewardedVideoAd.shown.click(),
                () -> RewardedVideoAd.shown.close(), "opened", "clicked", "closed");
    }

    @Test
    public void ironSourceLoadsShowsAndReloads() throws InterruptedException {
        // Resetting the static initialized flag makes the adapter start uninitialized whatever
        // earlier tests did.
        IronsourceRewardVideoAdapter.initialized = false;
        loadAndShow(IronsourceRewardVideoAdapter.getInstance(activity), IronSource::click, IronSource::close,
                "opened", "clicked", "closed");
        // A second load through getInstance, after the first ad was shown and closed, must report
        // loaded again under the new id "again".
        load(IronsourceRewardVideoAdapter.getInstance(activity), "again");
        Waits.until(() -> events.contains("loaded again"));
    }

    @Test
    public void mobPowerLoadsAndShows() throws InterruptedException {
        loadAndShow(MobPowerRewardVideoAdapter.newInstance(activity), () -> VideoAd.shown.click(),
                () -> VideoAd.shown.close(), "opened", "clicked", "closed");
    }

    @Test
    public void mobvistaLoadsAndShows() throws InterruptedException {
        loadAndShow(MobvistaRewardVideoAdapter.newInstance(activity), () -> MVRewardVideoHandler.shown.click(),
                () -> MVRewardVideoHandler.shown.close(), "opened", "clicked", "closed");
    }

    @Test
    public void playableAdsLoadsShowsAndRewards() throws InterruptedException {
        // Here the reward is expected only because play runs before close. Of all the adapters
        // tested, only this one lists rewarded among its expected events.
        loadAndShow(PlayableAdsRewardAdapter.newInstance(activity), () -> AvidlyPlayableRewardAd.shown.click(), () -> {
            AvidlyPlayableRewardAd.shown.play();
            AvidlyPlayableRewardAd.shown.close();
        }, "opened", "clicked", "rewarded", "closed");
    }

    @Test
    public void facebookBidWinLoadsFromTheBid() throws Exception {
        // Bidding on, an AuctionServer running and price 1.0, which is at or above FLOOR 0.5, so
        // the auction answers win.
        OnlineConfig.getInstance().bidEnabled = true;
        server = new AuctionServer();
        FacebookRewardAdapter adapter = load(FacebookRewardAdapter.newInstance(activity), "fb");
        // Both conditions are waited on, since the loaded event and the win notice are recorded
        // separately.
        Waits.until(() -> events.contains("loaded fb") && FBAdBidResponse.notices.contains("win"));
        // The ad loaded from the bid carries a bid payload, and exactly one notice, win, was sent.
        assertNotNull(((RewardedVideoAd) adapter.getAd()).bidPayload);
        assertEquals(List.of("win"), FBAdBidResponse.notices);
    }

    @Test
    public void facebookBidLossLoadsNothingAndFails() throws Exception {
        OnlineConfig.getInstance().bidEnabled = true;
        server = new AuctionServer();
        // FLOOR / 2 is 0.25, below the 0.5 floor, so the auction answers loss.
        FBAdBidRequest.price = AuctionServer.FLOOR / 2;
        FacebookRewardAdapter adapter = load(FacebookRewardAdapter.newInstance(activity), "fb");
        // Waits for the first event of any kind. The equality check then proves it is the only
        // one: an error quoting the auction's reply.
        Waits.until(() -> !events.isEmpty());
        // On a loss no ad object is created, and the only notice sent is loss.
        assertNull(adapter.getAd());
        assertEquals(List.of("error fb FacebookRewardAdapter lost the auction: loss"), events);
        assertEquals(List.of("loss"), FBAdBidResponse.notices);
    }

    @Test
    public void facebookFailedBidOrAuctionLoadsDirectly() throws Exception {
        OnlineConfig.getInstance().bidEnabled = true;
        // no auction server: the bid succeeds and the auction fails
        FacebookRewardAdapter noAuction = load(FacebookRewardAdapter.newInstance(activity), "no-auction");
        Waits.until(() -> events.contains("loaded no-auction"));
        // With price 0 the bid step fails. Like the failed auction above, it must still load
        // directly, with no bid payload and no win or loss notice.
        FBAdBidRequest.price = 0;
        FacebookRewardAdapter noBid = load(FacebookRewardAdapter.newInstance(activity), "no-bid");
        Waits.until(() -> events.contains("loaded no-bid"));
        assertNull(((RewardedVideoAd) noAuction.getAd()).bidPayload);
        assertNull(((RewardedVideoAd) noBid.getAd()).bidPayload);
        assertTrue(FBAdBidResponse.notices.isEmpty());
    }

    @Test
    public void facebookKeyWithoutAppIdLoadsDirectly() throws InterruptedException {
        FacebookRewardAdapter adapter = FacebookRewardAdapter.newInstance(activity);
        BaseRewardAdapter.AffInfo info = settings("fb");
        // With the key "456" instead of "123_456", and without calling prepareLoad, the adapter
        // must still load directly (bidding stays off from setUp).
        info.key = "456";
        adapter.init(info, listener);
        adapter.load(callback);
        Waits.until(() -> events.contains("loaded fb"));
    }

    @Test
    public void missingSettingsOnlyWarn() {
        // Each of the five adapters gets a null settings object and then one holding only an id.
        // That makes 5 × 2 = 10 attempts, matching the 10 warnings expected under the UPAds tag,
        // and no attempt may reach the callback.
        List<BaseRewardAdapter> adapters = List.of(FacebookRewardAdapter.newInstance(activity),
                IronsourceRewardVideoAdapter.getInstance(activity), MobPowerRewardVideoAdapter.newInstance(activity),
                MobvistaRewardVideoAdapter.newInstance(activity), PlayableAdsRewardAdapter.newInstance(activity));
        for (BaseRewardAdapter adapter : adapters) {
            for (BaseRewardAdapter.AffInfo info : new BaseRewardAdapter.AffInfo[] {null, new BaseRewardAdapter.AffInfo("empty")}) {
                adapter.init(info, listener);
                adapter.load(callback);
            }
        }
        // Drains posted main-looper work so that any late callback would land in events before the
        // emptiness check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        assertEquals(10, ShadowLog.getLogsForTag("UPAds").stream().filter(log -> log.type == Log.WARN).count());
    }

    @Test
    public void ironSourceAndMobvistaNeedAnActivity() {
        // Given only the Application context, both factories return null instead of an adapter.
        assertNull(IronsourceRewardVideoAdapter.getInstance(activity.getApplication()));
        assertNull(MobvistaRewardVideoAdapter.newInstance(activity.getApplication()));
    }

    @Test
    public void mobvistaIgnoresOtherUnits() throws InterruptedException {
        MobvistaRewardVideoAdapter adapter = load(MobvistaRewardVideoAdapter.newInstance(activity), "mv");
        Waits.until(() -> events.contains("loaded mv"));
        events.clear();
        // Calls the Mobvista listener directly with a unit id other than the configured "unit".
        // None of the three calls may reach the loader callback or the app listener.
        adapter.rewardVideoListener.onVideoLoadSuccess("other");
        adapter.rewardVideoListener.onVideoLoadFail("other");
        adapter.rewardVideoListener.onVideoAdClicked("other");
        assertTrue(events.isEmpty());
    }

    @Test
    public void networkErrorReachesOnError() throws InterruptedException {
        // With no active network, the Facebook load must fail through onError with "Network
        // Error", prefixed by the adapter's own failure text.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        load(FacebookRewardAdapter.newInstance(activity), "fb");
        Waits.until(() -> !events.isEmpty());
        assertEquals(List.of("error fb FacebookRewardAdapter failed with message: Network Error"), events);
    }
}
