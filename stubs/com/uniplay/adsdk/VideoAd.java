// Stand-in for the Uniplay ad SDK (not served by a registry): empty, the app only declares a field of this type.
package com.uniplay.adsdk;

public class VideoAd {
}
