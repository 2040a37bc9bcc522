// Stand-in for the ZYT mediation ad SDK (not served by a registry): a loaded reward ad.
package com.zyt.mediation;

public class RewardAdResponse {
}
