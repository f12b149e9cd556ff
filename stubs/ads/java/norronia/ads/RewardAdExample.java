// Plays the mediation SDK loader's part for the playable ads adapter under Robolectric: creates it,
// hands it its settings and an event listener, loads, shows once loaded, and prints the events as
// the user clicks, plays to the end and closes. Run by the README's example command.
package norronia.ads;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.avidly.playablead.app.AvidlyPlayableRewardAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.reward.BaseRewardAdapter;
import com.up.ads.adapter.reward.PlayableAdsRewardAdapter;
import com.up.ads.manager.load.LoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RewardAdExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        UPAdsSdk.init(context);

        BaseRewardAdapter.AffInfo settings = new BaseRewardAdapter.AffInfo("playable-1");
        settings.appKey = "norronia-playable-key";
        final BaseRewardAdapter adapter = PlayableAdsRewardAdapter.newInstance(context);
        adapter.init(settings, new BaseRewardAdapter.EventListener() {
            public void onAdOpened() { System.out.println("[app] opened"); }
            public void onAdClicked() { System.out.println("[app] clicked"); }
            public void onAdClosed() { System.out.println("[app] closed"); }
            public void onAdRewarded() { System.out.println("[app] rewarded"); }
        });
        adapter.prepareLoad();
        adapter.load(new LoadCallback() {
            public void onLoaded(String id) {
                System.out.println("[loader] loaded " + id + ", ready=" + adapter.isReady());
                adapter.show();
            }

            public void onError(String id, String message) {
                System.out.println("[loader] error " + id + ": " + message);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        AvidlyPlayableRewardAd ad = AvidlyPlayableRewardAd.shown;
        if (ad != null) {
            ad.click();
            ad.play();
            ad.close();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
