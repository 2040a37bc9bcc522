/*
 * Full-screen host of one video ad, set up from the config that VideoConfig.startVideoView last
 * stored. onCreate applies the orientation before inflating the layout, registers itself with
 * NaviManager so that NaviManager.onDestroy can finish it, and gives the view its callback and
 * replay flag before asking it to load the ad type. Pause and resume are passed on to the view.
 */
package com.seltenor.ads.video.ui;

import android.app.Activity;
import android.os.Bundle;

import com.seltenor.ads.video.R;
import com.seltenor.ads.video.config.VideoConfig;
import com.seltenor.ads.video.network.AdVideoView;
import com.seltenor.ads.video.network.NaviManager;

/**
 * Shows the video ad of the config that VideoConfig.startVideoView opened it with.
 */
public class AdVideoActivity extends Activity {

    private AdVideoView adVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoConfig config = VideoConfig.getCurrent();
        setRequestedOrientation(config.getVideoOrientation());
        setContentView(R.layout.ad_library_activity_video);
        NaviManager.getManager().onCreate(this);
        adVideoView = findViewById(R.id.ad_video_view);
        adVideoView.setAdListener(config.getVideoCallback());
        adVideoView.setCanRePlayVideo(config.isCanRePlayVideo());
        adVideoView.loadAd(config.getVideoType());
    }

    @Override
    protected void onPause() {
        super.onPause();
        adVideoView.videoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adVideoView.videoRePlay();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the activity by itself; only
        // when canFinish is true does the view's onAdClosed handle closing.
        if (adVideoView.canFinish()) {
            adVideoView.onAdClosed();
        }
    }
}
