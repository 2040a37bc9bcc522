// Stand-in for the ZYT mediation ad SDK (not served by a registry): answers a load with one ad and plays it through the SDK's callbacks.
package mobi.android;

import adstandin.StandInAds;
import com.zyt.mediation.RewardAdLoadListener;
import com.zyt.mediation.RewardAdResponse;
import com.zyt.mediation.RewardAdShowListener;

public class RewardAd {
    public static void loadAd(String adUnitId, RewardAdLoadListener listener) {
        StandInAds.post(() -> {
            if (listener == null) return;
            if (StandInAds.failLoads) {
                listener.onError(adUnitId, "stand-in load failure");
            } else {
                listener.onLoaded(adUnitId, new RewardAdResponse());
            }
        });
    }

    public static void show(String adUnitId, RewardAdShowListener listener) {
        StandInAds.post(() -> {
            if (listener == null) return;
            listener.onADShow(adUnitId);
            listener.onADFinish(adUnitId, true);
        });
    }
}
