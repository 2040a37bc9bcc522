// Stand-in for the ZYT mediation ad SDK (not served by a registry): the reward ad load callbacks.
package com.zyt.mediation;

public interface RewardAdLoadListener {
    void onError(String adUnitId, String msg);
    void onLoaded(String adUnitId, RewardAdResponse response);
}
