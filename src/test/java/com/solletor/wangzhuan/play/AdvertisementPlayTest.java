/*
 * Checks how AdvertisementPlay picks an ad network from a JSON config, keeps per-day counts under
 * adFrequency, and reports each play to the servers and the page. setUp sends all HTTP traffic to
 * a TestHosts server, which answers paths containing weimi with a retcode 1 error body and all
 * other paths with {}, then starts MainActivity so there is a WebView. Every play is followed by
 * one drain of the main looper. The networks tried are read back from TCAgent log events that end
 * in 激励视频请求. tearDown clears the static StandInAds failure flags so one test's failures do not
 * carry into the next.
 */
package com.solletor.wangzhuan.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.Gson;
import com.solletor.wangzhuan.MainActivity;
import com.solletor.wangzhuan.TestHosts;
import com.solletor.wangzhuan.bean.Play;
import com.solletor.wangzhuan.common.AndroidInterface;
import com.solletor.wangzhuan.utils.Sha256;
import com.solletor.wangzhuan.utils.SharedPreferencesUtil;

import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.ManagerCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import adstandin.StandInAds;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementPlayTest {
    private TestHosts hosts;
    private MainActivity activity;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity, so requests made while the activity starts up
        // are redirected too.
        hosts = new TestHosts(request -> new MockResponse().setBody(request.getPath().contains("weimi")
                ? "{\"result\":{\"retcode\":1,\"msg\":\"no ad\"}}" : "{}"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = TestHosts.webViewIn(activity.getWindow().getDecorView());
    }

    @After
    public void tearDown() throws Exception {
        // The flags are static; if they were left set, later tests would see failed loads or
        // failed reward checks.
        StandInAds.failLoads = false;
        StandInAds.failRewardVerify = false;
        hosts.server.shutdown();
    }

    @Test
    public void pageVideoCallPlaysAnAdReportsItAndAnswersThePage() throws Exception {
        AndroidInterface bridge = (AndroidInterface) shadowOf(web).getJavascriptInterface("android");
        bridge.getUserId("u7");
        bridge.callAndroidVideo("secret", "t42", "945", 1, "u7");
        // Waits for one reward callback and three action reports; the page reply is awaited
        // separately because it can arrive after them.
        TestHosts.await(() -> hosts.paths("adCallbacks").size() == 1 && hosts.paths("userButtonAdLogs").size() == 3);
        TestHosts.await(() -> "javascript:videoEndCall()".equals(shadowOf(web).getLastLoadedUrl()));

        // the config's first network, Kuaishou (platform 2): requested, shown, completed
        for (String action : new String[]{"1", "2", "3"}) {
            // The trailing & in platformType=2& keeps values such as platformType=22 from
            // matching.
            assertEquals(1, hosts.paths("platformType=2&").stream()
                    .filter(log -> log.contains("adActionType=" + action)).count());
        }
        String callback = hosts.paths("adCallbacks").get(0);
        assertTrue(callback, callback.contains("transId=t42"));
        // The sign must be the SHA-256 of the secret, the transId and the user id, joined in that
        // order.
        assertTrue(callback, callback.contains("sign=" + Sha256.getSHA256("secret" + "t42" + "u7")));
        assertEquals(9, stored().getData().get(1).getFrequency());
    }

    @Test
    public void flagsRotateThroughTheNetworksAndResetWhenAllArePlayed() throws Exception {
        // Both networks start with frequency 5; KS, SIGMOB, KS shows the choice moving on after
        // each play and starting over once both have played.
        String config = config(net(2, ""), net(5, ""));
        play(config, "");
        play(config, "");
        play(config, "");
        assertEquals(List.of(KS, SIGMOB, KS), requested());
        // the same day keeps the stored counts: each play took one off its network
        assertEquals(3, stored().getData().get(0).getFrequency());
        assertEquals(4, stored().getData().get(1).getFrequency());
    }

    @Test
    public void aNewDayStoresTheConfigAgain() throws Exception {
        play(config(net(2, ""), net(5, "")), "");
        // Setting day to two days back makes the next play treat it as a new day, so the config is
        // stored again and the rotation restarts at KS.
        SharedPreferencesUtil.saveData(activity, "day", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        play(config(net(2, ""), net(5, "")), "");
        assertEquals(List.of(KS, KS), requested());
        assertEquals(5, stored().getData().get(1).getFrequency());
        // day is rewritten with the current time, so it must be less than a minute old.
        assertTrue((long) SharedPreferencesUtil.getData(activity, "day", 0L) > System.currentTimeMillis() - 60000);
    }

    @Test
    public void aSinglePriorityNetworkPlaysEveryOtherTime() throws Exception {
        // The network marked priority comes first and again third, with KS from the rest played
        // between.
        String config = config(net(10, ",\"priority\":true"), net(2, ""), net(5, ""));
        play(config, "");
        play(config, "");
        play(config, "");
        assertEquals(List.of(ONEWAY, KS, ONEWAY), requested());
    }

    @Test
    public void shieldedNetworksAreSkippedInTheFourCities() throws Exception {
        String config = config(net(2, ",\"shield\":true"), net(5, ""));
        // With site 北京市, the shielded network (id 2) is passed over and SIGMOB plays; with an
        // empty site, KS plays next.
        play(config, "北京市");
        play(config, "");
        assertEquals(List.of(SIGMOB, KS), requested());
    }

    @Test
    public void aFailedLoadFallsBackToTheNetworkOfAdId() throws Exception {
        StandInAds.failLoads = true;
        // When every load fails, play tries the config's network, then the network named by adId
        // 5, then CSJ, and still answers the page.
        play(config(net(2, ",\"adId\":5")), "");
        assertEquals(List.of(KS, SIGMOB, CSJ), requested());
        assertEquals("javascript:videoEndCall()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anUnverifiedRewardIsNotCredited() throws Exception {
        StandInAds.failRewardVerify = true;
        play(config(net(15, ",\"adCode\":\"c15\"")), "");
        TestHosts.await(() -> hosts.paths("userButtonAdLogs").size() == 3);
        assertEquals("javascript:videoEndCall()", shadowOf(web).getLastLoadedUrl());
        // The sleep lets any late reward callback reach the server, and the single drain runs
        // whatever that callback posted, before the test asserts that no callback was made.
        Thread.sleep(200);
        TestHosts.await(() -> true);
        assertEquals(List.of(), hosts.paths("adCallbacks"));
    }

    @Test
    public void aCoinVideoSubmitsOneOpenTask() throws Exception {
        // The coin task is filed under this account id, which is read back below through
        // CoinManager.GetTasks.
        SharedPreferencesUtil.saveData(activity, "UserId", "coins");
        play(config(net(16, "")), "");
        TestHosts.await(() -> hosts.paths("adActionType=3").size() == 1);
        CoinRequestInfo info = new CoinRequestInfo();
        info.accountId = "coins";
        ArrayList<CoinTaskType> types = new ArrayList<>();
        // GetTasks fills types in place; the test counts the tasks with task_status 1 in the first
        // entry.
        ManagerCreator.getManager(CoinManager.class).GetTasks(info, new ArrayList<>(List.of(104)), new Coin(), types);
        assertEquals(4, types.get(0).coinTasks.stream().filter(task -> task.task_status == 1).count());
    }

    @Test
    public void everyNetworkOfTheConfigRunsOnItsStandIn() throws Exception {
        for (int id = 1; id <= 22; id++) {
            // Setting day to 0 before each play makes every play a new day, so each single-network
            // config is stored fresh and its network is the one tried.
            SharedPreferencesUtil.saveData(activity, "day", 0L);
            play(config(net(id, ",\"adCode\":\"c" + id + "\"")), "");
            Thread.sleep(50);
            TestHosts.await(() -> true);
        }
        Thread.sleep(200);
        TestHosts.await(() -> true);
        // Ids 1 to 22 give these ten request events and no others; the comparison is by set, so
        // repeats do not count.
        assertEquals(Set.of(KS, SIGMOB, ONEWAY, CSJ, "MIntegral激励视频请求", "微米激励视频请求", "飞马激励视频请求",
                "珊瑚激励视频请求", "创神激励视频请求", "优量汇激励视频请求"), new HashSet<>(requested()));
    }

    private static final String KS = "快手激励视频请求", SIGMOB = "sigmob激励视频请求",
            ONEWAY = "oneWay激励视频请求", CSJ = "穿山甲激励视频请求";

    private static String config(String... networks) {
        return "{\"data\":[" + String.join(",", networks) + "]}";
    }

    private static String net(int id, String more) {
        // Each network starts with adId 0, frequency 5 and isPlay true. more is appended inside
        // the object, so it must begin with a comma, as in ,"priority":true.
        return "{\"id\":" + id + ",\"adId\":0,\"frequency\":5,\"isPlay\":true" + more + "}";
    }

    private Play stored() {
        // Reads back the JSON that play stored under adFrequency, so tests can see the counts
        // after each play.
        return new Gson().fromJson((String) SharedPreferencesUtil.getData(activity, "adFrequency", ""), Play.class);
    }

    private void play(String config, String site) throws InterruptedException {
        // Only the site argument varies between tests; it is what triggers the shielding of
        // networks.
        AdvertisementPlay.getInstance().play(activity, config, "k", "t", site, "945", "gdt");
        TestHosts.await(() -> true);
    }

    /** The ad networks requested so far, by their analytics events. */
    private static List<String> requested() {
        // Each message is "event " followed by the event name, so the prefix is cut off: "event
        // 快手激励视频请求" becomes KS.
        return ShadowLog.getLogsForTag("TCAgent").stream().map(log -> log.msg)
                .filter(msg -> msg.endsWith("激励视频请求")).map(msg -> msg.substring("event ".length())).collect(Collectors.toList());
    }
}
