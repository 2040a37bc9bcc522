// Stand-in for the ZYT mediation ad SDK (not served by a registry): the reward ad show callbacks.
package com.zyt.mediation;

public interface RewardAdShowListener {
    void onADShow(String adUnitId);
    void onADFinish(String adUnitId, boolean rewarded);
    void onADClick(String adUnitId);
}
