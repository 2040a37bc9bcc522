// Stand-in for the OneWay ad SDK (not served by a registry): answers a load with one ad and plays it through the SDK's callbacks.
package mobi.oneway.export.Ad;

import adstandin.StandInAds;
import android.app.Activity;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWRewardedAd {
    private final String placementId;
    private volatile OWRewardedAdListener listener;

    public OWRewardedAd(Activity activity, String placementId, OWRewardedAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setListener(OWRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAds.post(() -> {
            OWRewardedAdListener l = listener;
            if (l == null) return;
            if (StandInAds.failLoads) {
                l.onSdkError(OnewaySdkError.LOAD_ERROR, "stand-in load failure");
            } else {
                l.onAdReady();
            }
        });
    }

    public void show(Activity activity) {
        StandInAds.post(() -> {
            OWRewardedAdListener l = listener;
            if (l == null) return;
            l.onAdShow(placementId);
            l.onAdFinish(placementId, OnewayAdCloseType.COMPLETED, "stand-in-session");
            l.onAdClose(placementId, OnewayAdCloseType.COMPLETED);
        });
    }

    public void destory() {
        listener = null;
    }
}
