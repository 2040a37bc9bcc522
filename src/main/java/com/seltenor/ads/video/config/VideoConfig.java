/*
 * Holds the settings of one video ad and hands them to the activity that shows it. A Builder fills
 * a fresh VideoConfig whose fields start as portrait orientation, ad type 11, no replay and no
 * callback. startVideoView stores the config in the static current slot and then starts
 * AdVideoActivity, which reads it back through getCurrent in its onCreate. Because the slot is
 * static and shared, a second startVideoView before that activity is created replaces the config
 * it will read.
 */
package com.seltenor.ads.video.config;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.seltenor.ads.video.listener.VideoCallback;
import com.seltenor.ads.video.ui.AdVideoActivity;

/**
 * How the video ad shows; startVideoView opens it.
 */
public class VideoConfig {
    public static final int VIDEO_PORTRAIT_FLAG = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /** The ad type that the video view asks for when its layout gives none. */
    public static final int VIDEO_CPM = 11;

    /** The config of the video ad that opens next. */
    private static VideoConfig current;

    private int videoOrientation = VIDEO_PORTRAIT_FLAG;
    private int videoType = VIDEO_CPM;
    private boolean canRePlayVideo;
    private VideoCallback videoCallback;

    public static VideoConfig getCurrent() {
        return current;
    }

    public int getVideoOrientation() {
        return videoOrientation;
    }

    public int getVideoType() {
        return videoType;
    }

    public boolean isCanRePlayVideo() {
        return canRePlayVideo;
    }

    public VideoCallback getVideoCallback() {
        return videoCallback;
    }

    public void startVideoView(Activity activity) {
        // Set before the activity starts, since the static slot is the only path by which
        // AdVideoActivity gets this config in its onCreate.
        current = this;
        activity.startActivity(new Intent(activity, AdVideoActivity.class));
    }

    public static class Builder {
        /**
         * Each setter writes straight into this one instance and build returns it without a copy,
         * so a setter called after build still changes the built config.
         */
        private final VideoConfig config = new VideoConfig();

        public Builder setVideoOrientation(int videoOrientation) {
            config.videoOrientation = videoOrientation;
            return this;
        }

        public Builder setVideoType(int videoType) {
            config.videoType = videoType;
            return this;
        }

        public Builder setCanRePlayVideo(boolean canRePlayVideo) {
            config.canRePlayVideo = canRePlayVideo;
            return this;
        }

        public Builder setVideoCallback(VideoCallback videoCallback) {
            config.videoCallback = videoCallback;
            return this;
        }

        public VideoConfig build() {
            return config;
        }
    }
}
