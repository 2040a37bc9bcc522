// Stand-in for the Pangle (ByteDance) ad SDK (not served by a registry): plays the ad through its callbacks.
package com.bytedance.sdk.openadsdk;

import adstandin.StandInAds;
import android.app.Activity;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
        void onVideoComplete();
        void onVideoError();
        void onSkippedVideo();
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener; // kept only; the stand-in downloads nothing

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        // No video plays and the activity and scene are ignored; the callbacks run at once, where
        // Pangle opens a full-screen player.
        StandInAds.post(() -> {
            RewardAdInteractionListener l = listener;
            if (l == null) return;
            l.onAdShow();
            l.onVideoComplete();
            l.onRewardVerify(!StandInAds.failRewardVerify, slot.rewardAmount, slot.rewardName);
            l.onAdClose();
        });
    }
}
