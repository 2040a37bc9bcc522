/*
 * Exercises WmSdk's video ad from request to close. RequestVideo posts to weimi/ads, a successful
 * answer starts WmPlayActivity, and the activity plays the video, shows an end card, and reports
 * tracking events to each notify_url. The server answers weimi/ads with the field answer, drops
 * the connection when answer is null, and answers every other path with ok. Listener callbacks are
 * recorded as strings in calls and EventBus MessageEvent types in events, so tests can assert the
 * exact order. ShadowMediaPlayer is told that the video lasts 3000 ms, which is why tests idle
 * 3100 ms to reach completion.
 */
package com.solletor.wangzhuan.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.solletor.wangzhuan.R;
import com.solletor.wangzhuan.TestHosts;
import com.solletor.wangzhuan.bean.MessageEvent;
import com.solletor.wangzhuan.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class WmSdkTest {
    private static final String VIDEO = "http://media.example/wm.mp4";
    private final List<String> calls = new ArrayList<>();
    /**
     * Collects the MessageEvent types posted to the default EventBus while this test is
     * registered.
     */
    private final List<Integer> events = new ArrayList<>();
    private TestHosts hosts;
    private String answer;
    private android.app.Activity activity;

    @Before
    public void setUp() throws Exception {
        // answer is read when each request arrives, so a test can change it between requests; a
        // dropped connection makes the SDK report a request failure.
        hosts = new TestHosts(request -> request.getPath().contains("weimi/ads") && answer == null
                ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                : new MockResponse().setBody(request.getPath().contains("weimi/ads") ? answer : "ok"));
        activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // MediaInfo(3000, 0) gives the video a 3000 ms duration and no preparation delay; it is
        // registered before any player opens VIDEO.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Registering needs the @Subscribe method below; unregistering in tearDown keeps later
        // tests' events away from this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        hosts.server.shutdown();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.type);
    }

    @Test
    public void requestedAdIsShownCompletedAndClosed() throws Exception {
        // The request is expected to carry this stored token as a Bearer Authorization header.
        SharedPreferencesUtil.saveData(activity, "token", "tok");
        WmPlayActivity play = request(answer(1, 2));
        assertEquals(List.of("success", "show"), calls);
        RecordedRequest post = hosts.requests.get(0);
        assertEquals("Bearer tok", post.getHeader("Authorization"));
        String body = post.getBody().readUtf8();
        assertTrue(body, body.contains("\"app_package\":\"com.solletor.wangzhuan\"") && body.contains("\"ad_width\":720"));
        // The skip label starts at the 3000 ms duration, shown as 3s.
        assertEquals("3s", ((TextView) play.findViewById(R.id.skip_view)).getText().toString());

        // Two taps on the voice button leave playback running to completion.
        play.findViewById(R.id.iv_voice).performClick();
        play.findViewById(R.id.iv_voice).performClick();
        // Idling 3100 ms passes the end of the 3000 ms video, so complete fires, and vcard type 1
        // shows the image end card rl_bg with the title T.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(List.of("success", "show", "complete"), calls);
        assertEquals(View.VISIBLE, play.findViewById(R.id.rl_bg).getVisibility());
        assertEquals("T", ((TextView) play.findViewById(R.id.tv_title)).getText().toString());

        // Closing finishes the activity and reports onClose.
        play.findViewById(R.id.iv_close).performClick();
        assertTrue(play.isFinishing());
        assertEquals(List.of("success", "show", "complete", "close"), calls);
        // Tracking requests arrive asynchronously, so the test waits for their count before
        // checking each event.
        TestHosts.await(() -> hosts.paths("/e").size() == 6);
        for (String event : new String[]{"/e7/", "/e1/", "/e73/", "/e74/"}) {
            assertEquals(event, 1, hosts.paths(event).size());
        }
        assertEquals(2, hosts.paths("/e77/").size());
    }

    @Test
    public void leavingTheScreenPausesTheVideoAndReturningResumesIt() throws Exception {
        WmPlayActivity play = request(answer(1, 2));
        // Destroying the surface pauses playback, so 3100 ms pass without completion; recreating
        // it resumes playback, and the video then completes.
        surface(play, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(List.of("success", "show"), calls);
        surface(play, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(List.of("success", "show", "complete"), calls);
    }

    @Test
    public void aMissingVideoReachesOnErrorAndCloses() throws Exception {
        // With an IOException registered for the data source, the activity finishes before its
        // surface is created, and onError gets -1 without any onShow.
        ShadowMediaPlayer.addException(DataSource.toDataSource(VIDEO), new IOException("not found"));
        WmPlayActivity play = request(answer(1, 2));
        assertTrue(play.isFinishing());
        assertEquals(List.of("success", "error -1 视频渲染失败！"), calls);
    }

    @Test
    public void aMediaErrorClosesWithoutCompleting() throws Exception {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
        // An error at 1000 ms ends playback early: onShow is called but complete never is, and the
        // close button stays hidden.
        info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // Registering again for VIDEO replaces the info set in setUp, for this test only.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), info);
        WmPlayActivity play = request(answer(1, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(play.isFinishing());
        assertEquals(List.of("success", "show", "error -1 视频渲染失败！"), calls);
        assertEquals(View.GONE, play.findViewById(R.id.iv_close).getVisibility());
    }

    @Test
    public void otherRetcodesAndTransportFailuresReachOnError() throws Exception {
        // A retcode other than 0 reaches onError with that code and msg.
        answer = "{\"result\":{\"retcode\":3,\"msg\":\"no fill\"}}";
        WmSdk.getInstance().RequestVideo(activity, listener());
        TestHosts.await(() -> calls.size() == 1);
        answer = null;
        WmSdk.getInstance().RequestVideo(activity, listener());
        TestHosts.await(() -> calls.size() == 2);
        assertEquals(List.of("error 3 no fill", "error -1 请求失败"), calls);
        // Neither failure starts WmPlayActivity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void htmlEndCardLoadsTheHtml() throws Exception {
        // vcard type 4 selects the HTML end card: after completion, ll_html shows and its WebView
        // gets the vcard html, while rl_bg stays hidden.
        WmPlayActivity play = request(answer(4, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.VISIBLE, play.findViewById(R.id.ll_html).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.rl_bg).getVisibility());
        assertEquals("<p>H</p>", shadowOf(TestHosts.webViewIn(play.findViewById(R.id.ll_html))).getLastLoadData().data);
    }

    @Test
    public void downloadButtonOpensTheWebLink() throws Exception {
        WmPlayActivity play = request(answer(1, 2));
        // With interaction_type 2, the button reports onClick and starts WebActivity for the
        // landing URL.
        play.findViewById(R.id.bt_download).performClick();
        Intent intent = shadowOf(play).getNextStartedActivity();
        assertEquals(List.of("success", "show", "click"), calls);
        // Starting WebActivity from the captured intent checks that it loads the URL the intent
        // carries.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("http://landing.example/", shadowOf(TestHosts.webViewIn(web.findViewById(R.id.ll_content))).getLastLoadedUrl());
    }

    @Test
    public void downloadButtonDownloadsAndInstallsTheApk() throws Exception {
        // With interaction_type 1, each tap queues an apk download with DownloadManager, so two
        // taps queue two requests.
        WmPlayActivity play = request(answer(1, 1));
        play.findViewById(R.id.bt_download).performClick();
        play.findViewById(R.id.bt_download).performClick();
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://apps.example/app.apk", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        // another download completes first; then each tap's own download
        for (long id : new long[]{7L, 0L, 1L}) {
            play.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent install = shadowOf(play).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // MessageEvent types arrive in the order 2, 2, 3, 3 across the two taps and the three
        // broadcasts.
        assertEquals(List.of(2, 2, 3, 3), events);
        // Eleven tracking hits in all, of which the four events checked below make up eight.
        TestHosts.await(() -> hosts.paths("/e").size() == 11);
        for (String event : new String[]{"/e2/", "/e4/", "/e41/", "/e5/"}) {
            assertEquals(event, 2, hosts.paths(event).size());
        }
    }

    /** Requests the ad with that answer, and opens the activity that the request starts. */
    private WmPlayActivity request(String answer) throws Exception {
        this.answer = answer;
        WmSdk.getInstance().RequestVideo(activity, listener());
        // Waits for the first listener call; by then the SDK has asked the plain test activity to
        // start WmPlayActivity, and that intent is taken here.
        TestHosts.await(() -> !calls.isEmpty());
        WmPlayActivity play = Robolectric.buildActivity(WmPlayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        if (!play.isFinishing()) surface(play, true); // an activity that finishes in onCreate is never shown
        return play;
    }

    /** Creates or destroys the video's surface, as showing or leaving the screen does. */
    private static void surface(WmPlayActivity play, boolean created) {
        SurfaceView surface = play.findViewById(R.id.surfaceView);
        // Robolectric creates no real surface, so each registered SurfaceHolder callback is called
        // directly; the idle then runs what those callbacks posted.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            if (created) callback.surfaceCreated(surface.getHolder());
            else callback.surfaceDestroyed(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String answer(int vcardType, int interactionType) {
        StringBuilder track = new StringBuilder();
        // Each event type gets a notify_url ending in /e<type>/. The closing slash keeps /e7/ from
        // matching /e73/ or /e74/, and /e4/ from matching /e41/.
        for (int type : new int[]{1, 2, 4, 5, 7, 41, 51, 73, 74, 77}) {
            track.append(track.length() == 0 ? "" : ",")
                    .append("{\"event_type\":").append(type).append(",\"notify_url\":[\"http://track.example/e")
                    .append(type).append("/\"]}");
        }
        // retcode 0 marks success, vcardType chooses the end card, and interactionType 2 gives a
        // landing page URL, while any other value gives an apk URL.
        return "{\"result\":{\"retcode\":0,\"ads\":[{\"creative\":[{\"eventtrack\":[" + track
                + "],\"adm\":{\"video\":{\"url\":\"" + VIDEO + "\",\"vcard\":{\"type\":" + vcardType
                + ",\"title\":\"T\",\"content\":\"C\",\"html\":\"<p>H</p>\",\"url\":\"http://media.example/bg.png\","
                + "\"icon\":\"http://media.example/icon.png\"}}},\"interaction_type\":" + interactionType
                + ",\"interaction\":{\"url\":\"" + (interactionType == 2 ? "http://landing.example/" : "http://apps.example/app.apk")
                + "\"}}]}]}}";
    }

    private WmVideoAdListener listener() {
        // Each callback appends a fixed string, and onError also adds its code and message, so
        // tests compare the whole sequence.
        return new WmVideoAdListener() {
            public void success() { calls.add("success"); }
            public void onError(int code, String msg) { calls.add("error " + code + " " + msg); }
            public void onShow() { calls.add("show"); }
            public void onVideoAdComplete() { calls.add("complete"); }
            public void onClose() { calls.add("close"); }
            public void onClick() { calls.add("click"); }
        };
    }
}
