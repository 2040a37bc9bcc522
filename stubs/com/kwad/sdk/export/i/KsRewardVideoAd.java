// Stand-in for the Kuaishou ad SDK (not served by a registry): plays the ad through its callbacks.
package com.kwad.sdk.export.i;

import adstandin.StandInAds;
import android.app.Activity;

public class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();
        void onPageDismiss();
        void onVideoPlayError(int code, int extra);
        void onVideoPlayEnd();
        void onVideoPlayStart();
        void onRewardVerify();
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, Object config) {
        // The activity and config are ignored and nothing plays; Kuaishou's SDK opens a
        // full-screen player instead.
        StandInAds.post(() -> {
            RewardAdInteractionListener l = listener;
            if (l == null) return;
            l.onVideoPlayStart();
            l.onVideoPlayEnd();
            l.onRewardVerify();
            l.onPageDismiss();
        });
    }
}
