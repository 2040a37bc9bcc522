/*
 * Robolectric tests that drive a video ad from start to end. start builds a VideoConfig whose
 * callback records each event as a word in calls, calls startVideoView from a plain host activity,
 * then creates AdVideoActivity from the intent it started. TestHosts answers every request through
 * the given function with a MockResponse; open serves one ad message for /api/ad paths and a short
 * body for all others, so report, media and icon fetches succeed. Each test waits on recorded
 * calls or request paths, drives the shadowed VideoView, DownloadManager and looper, then checks
 * views and the exact order of callbacks.
 */
package com.seltenor.ads.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.seltenor.ads.video.config.VideoConfig;
import com.seltenor.ads.video.listener.VideoCallback;
import com.seltenor.ads.video.ui.AdVideoActivity;
import com.seltenor.code.AdCode;
import com.solletor.wangzhuan.TestHosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class AdVideoViewTest {
    private final List<String> calls = new ArrayList<>();
    private TestHosts hosts;
    private ActivityController<AdVideoActivity> controller;
    private AdVideoActivity ad;

    @Before
    public void clearVideoCache() {
        // Empties the video-cache folder in the temp dir so each test starts with no cached files;
        // a file that cannot be deleted fails the test.
        File[] cached = new File(System.getProperty("java.io.tmpdir"), "video-cache").listFiles();
        for (File file : cached == null ? new File[0] : cached) {
            assertTrue(file.delete());
        }
    }

    @After
    public void tearDown() throws Exception {
        // Every test sets hosts, through open or directly, so there is always a server to shut
        // down here.
        hosts.server.shutdown();
    }

    @Test
    public void startedAdPlaysToItsEndAndCloses() throws Exception {
        open("http://landing.example/page");
        String request = hosts.paths("/api/ad").get(0);
        // The ad request must carry width 720, height 1280 and the type 11 that start sets.
        assertTrue(request, request.contains("width=720") && request.contains("height=1280") && request.contains("type=11"));
        // Waits until the single show report has been fetched and the bottom bar's secondary
        // progress has reached 100.
        TestHosts.await(() -> hosts.paths("/show").size() == 1 && secondaryProgress() == 100);
        VideoView video = ad.findViewById(R.id.videoView);
        ShadowVideoView player = shadowOf(video);
        assertEquals("http://media.example/ad.mp4", player.getVideoPath());
        // The subtitle shows words2 of the served message.
        assertEquals("快来玩", ((TextView) ad.findViewById(R.id.tv_sub_title)).getText().toString());

        // The player is prepared and given a 3000 ms duration, then one second of main-looper time
        // runs; after that the countdown must read "3".
        player.getOnPreparedListener().onPrepared(null);
        player.setDuration(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3", ((TextView) ad.findViewById(R.id.tv_countdown_time)).getText().toString());
        // Back during playback must leave the activity running, because canFinish is false then.
        ad.onBackPressed();
        assertFalse(ad.isFinishing());
        // The activity's pause and resume reach videoPause and videoRePlay, seen on the shadow as
        // PAUSE and then START.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // Completion shows the end overlay, and its close button finishes the activity.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ctl_video_over_view_root).getVisibility());
        ad.findViewById(R.id.iv_ad_video_library_close).performClick();
        assertTrue(ad.isFinishing());
        // The order is fixed: load over before show, start only after prepare, complete before
        // closed, and no clicked because nothing was clicked.
        assertEquals(List.of("loadOver", "show", "start", "complete", "closed"), calls);
    }

    @Test
    public void failedAdRequestShowsTheCloseButton() throws Exception {
        // Every request gets a 500, so the ad request fails before anything is shown, and the
        // message carries the IOException text.
        hosts = new TestHosts(request -> new MockResponse().setResponseCode(500));
        start();
        // The first recorded call is the failure, so waiting for any call is enough.
        TestHosts.await(() -> !calls.isEmpty());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.iv_ad_video_library_close).getVisibility());
        // After a failed request, back is allowed and closes the ad.
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertEquals(List.of("failed java.io.IOException: HTTP 500", "closed"), calls);
    }

    @Test
    public void clickOnAnApkDownloadsItWithProgress() throws Exception {
        // The gotourl path ends in .apk, so a click takes the download branch of clickAd instead
        // of opening a page.
        open("http://downloads.example/app.apk");
        ad.findViewById(R.id.tv_download).performClick();
        DownloadManager manager = (DownloadManager) ad.getSystemService(Context.DOWNLOAD_SERVICE);
        // The saved id is 0 because the shadow DownloadManager gives the first enqueued request
        // that id, the same request read by getRequest(0) below.
        assertEquals(0L, (long) AdCode.getInstance().getAdSave().getDownloadId("http://downloads.example/app.apk"));
        // Progress is faked on the shadow request: 50 of 200 bytes, which the observer turns into
        // 50*100/200 = 25 percent.
        shadowOf(shadowOf(manager).getRequest(0)).setTotalSize(200);
        shadowOf(shadowOf(manager).getRequest(0)).setBytesSoFar(50);
        // A change notice on the download's content URI, delivered once the main looper idles,
        // runs the observer's onChange.
        ad.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/0"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载进度:25%", ((TextView) ad.findViewById(R.id.tv_down_percent)).getText().toString());
        // The two click reports are fetched in the background, so the test waits until two
        // requests under /click have arrived.
        TestHosts.await(() -> hosts.paths("/click").size() == 2);
        // There is no start or complete here, because this test never prepares the video.
        assertEquals(List.of("loadOver", "show", "clicked"), calls);
    }

    @Test
    public void clickOnALandingPageOpensItAndEndsTheVideo() throws Exception {
        open("http://landing.example/page");
        // A click on the float view reports the click and opens the landing page as a VIEW intent,
        // after which the video counts as complete and the close button shows.
        ad.findViewById(R.id.ctl_video_float_root).performClick();
        Intent page = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://landing.example/page", page.getDataString());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.iv_ad_video_library_close).getVisibility());
        assertEquals(List.of("loadOver", "show", "clicked", "complete"), calls);
    }

    private int secondaryProgress() {
        return ((ProgressBar) ad.findViewById(R.id.bottom_progressbar)).getSecondaryProgress();
    }

    /** Serves an ad that leads to that URL, and opens it as network 18 does. */
    private void open(String gotourl) throws Exception {
        // image is the video URL and words2 the subtitle checked above; showReport is a list of
        // lists while clickReport is a flat list of two URLs.
        String msg = "{\"image\":\"http://media.example/ad.mp4\",\"gotourl\":\"" + gotourl + "\",\"words\":\"三国\","
                + "\"words2\":\"快来玩\",\"icon\":\"http://media.example/icon.png\",\"image2\":\"\","
                + "\"showReport\":[[\"http://stats.example/show\"]],"
                + "\"clickReport\":[\"http://stats.example/click1\",\"http://stats.example/click2\"]}";
        // Only /api/ad paths get the message; the video, the icon and the reports all get the
        // ten-byte body.
        hosts = new TestHosts(request -> new MockResponse().setBody(request.getPath().startsWith("/api/ad") ? msg : "0123456789"));
        start();
        // open returns only after the show callback, so the ad has loaded and been reported when a
        // test goes on.
        TestHosts.await(() -> calls.contains("show"));
    }

    private void start() {
        // A plain, fully set-up activity acts as the caller, so the intent that startVideoView
        // fires can be taken from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new VideoConfig.Builder()
                .setVideoOrientation(VideoConfig.VIDEO_PORTRAIT_FLAG)
                .setVideoType(VideoConfig.VIDEO_CPM)
                .setCanRePlayVideo(false)
                .setVideoCallback(new VideoCallback() {
                    // Callbacks left out, such as onDownloadStatus and onVideoPlayError, keep
                    // their no-op defaults and are never recorded.
                    public void onAdShow() { calls.add("show"); }
                    public void onAdClosed() { calls.add("closed"); }
                    public void onAdClicked() { calls.add("clicked"); }
                    public void onAdFailed(String msg) { calls.add("failed " + msg); }
                    public void onAdLoadOver() { calls.add("loadOver"); }
                    public void onVideoPlayCompletion() { calls.add("complete"); }
                    public void onStartVideoPlay() { calls.add("start"); }
                })
                .build()
                .startVideoView(host);
        // Built from the intent the host started, so AdVideoActivity's onCreate reads the config
        // that startVideoView just stored in VideoConfig's static slot.
        controller = Robolectric.buildActivity(AdVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ad = controller.get();
    }
}
