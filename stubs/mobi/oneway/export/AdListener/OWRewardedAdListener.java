// Stand-in for the OneWay ad SDK (not served by a registry): the rewarded ad callbacks.
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public interface OWRewardedAdListener {
    void onAdReady();
    void onAdClose(String placementId, OnewayAdCloseType type);
    void onSdkError(OnewaySdkError error, String description);
    void onAdShow(String placementId);
    void onAdClick(String placementId);
    void onAdFinish(String placementId, OnewayAdCloseType type, String sessionId);
}
