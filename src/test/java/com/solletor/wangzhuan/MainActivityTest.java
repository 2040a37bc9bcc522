/*
 * Drives MainActivity under Robolectric and checks the calls its web page can make through the
 * JavaScript object registered as "android". setUp builds and starts the activity, finds the first
 * WebView in its window, and takes the bridge object from that WebView's shadow, so every test
 * acts on the page the activity opened. Bridge calls that post work are followed by idling the
 * main looper before their effects are checked. The installed-ad test also redirects the app's
 * HTTP client to a local TestHosts server so it can see the reports the ad sends.
 */
package com.solletor.wangzhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ishumei.smantifraud.SmAntiFraud;
import com.solletor.wangzhuan.common.AndroidInterface;
import com.solletor.wangzhuan.jpush.MyReceiver;
import com.solletor.wangzhuan.jpush.MyService;
import com.solletor.wangzhuan.play.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WebView web;
    private AndroidInterface bridge;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the WebView exists and has loaded its first
        // URL before any test looks at it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = TestHosts.webViewIn(activity.getWindow().getDecorView());
        // If the activity registered no object under the name android, this is null, and each test
        // then fails on its first bridge call.
        bridge = (AndroidInterface) shadowOf(web).getJavascriptInterface("android");
    }

    @Test
    public void startOpensThePageWithTheBridge() {
        String url = shadowOf(web).getLastLoadedUrl();
        System.out.println("MainActivity opened " + url + " with the page's object android: " + bridge);
        assertEquals(activity.getString(R.string.web_url), url);
        // The WebView found in the window must be the same instance that the static getmAgentWeb()
        // loader holds, so that the bridge and the loader act on one page.
        assertSame(web, TestHosts.webViewIn(MainActivity.getmAgentWeb().getLoader()));
        // the push receiver and service are declared, and run
        Intent push = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(activity.getPackageName());
        // Resolving the intents against the manifest checks that the receiver and the service are
        // declared for these actions; get(0) throws if no receiver matches.
        assertEquals(MyReceiver.class.getName(),
                activity.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
        assertEquals(MyService.class.getName(), activity.getPackageManager()
                .resolveService(new Intent("cn.jiguang.user.service.action").setPackage(activity.getPackageName()), 0)
                .serviceInfo.name);
        // Creating the service through its lifecycle checks that its creation runs without
        // throwing.
        Robolectric.setupService(MyService.class);
    }

    @Test
    public void dataCallsKeepTheTokenAndUserIdAndReachAnalytics() {
        // token and getUserId store values that getToken and BaseApplication.getUid read back
        // later; the three page calls reach analytics, which these tests see as messages under the
        // TCAgent tag.
        bridge.token("tk1");
        bridge.getUserId("u1");
        bridge.onPageStart("home");
        bridge.onEvent("tap");
        bridge.onPageEnd("home");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tk1", bridge.getToken());
        assertEquals("u1", BaseApplication.getUid());
        List<String> logs = ShadowLog.getLogsForTag("TCAgent").stream().map(log -> log.msg).collect(Collectors.toList());
        // The messages must appear in call order: page start, event, page end.
        assertEquals(List.of("page start home", "event tap", "page end home"), logs);
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        // copy posts its work, so the looper is idled before the clipboard and the toast are
        // checked.
        bridge.copy("INVITE8");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE8", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageCallsReachMainActivity() {
        // interactiveAd is expected to start WebActivity with the given address in the url extra.
        bridge.interactiveAd("http://game.example/");
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://game.example/", opened.getStringExtra("url"));

        bridge.getDeviceId();
        shadowOf(Looper.getMainLooper()).idle();
        // getDeviceId answers by loading a javascript: URL that calls the page's smDeviceId
        // function with the device id, so the reply shows up as the last loaded URL.
        assertEquals("javascript:smDeviceId('" + SmAntiFraud.getDeviceId() + "')", shadowOf(web).getLastLoadedUrl());

        // callAndroidDialog takes a JSON string; its content field becomes the dialog's message.
        bridge.callAndroidDialog("{\"title\":\"提示\",\"content\":\"明天再来\"}");
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("明天再来", message.getText().toString());

        // The expected text is the fourth argument, a newline, then the second argument, so
        // neither the image URL nor the third argument appears in it.
        bridge.share("http://img.example/i.png", "C0DE", "8.8", "来赚钱");
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("来赚钱\nC0DE", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void installedAdPlaysAndAnswersThePage() throws Exception {
        // Created before the call, so OkGo is already redirected to the local server when the ad
        // sends its reports.
        TestHosts hosts = new TestHosts("{}");
        bridge.installedAd("code9");
        // Three reports for code9 are expected, one for each adActionType 1, 2 and 3, and the page
        // is answered with videoEndCall.
        TestHosts.await(() -> hosts.paths("adCode=code9").size() == 3);
        assertEquals("javascript:videoEndCall()", shadowOf(web).getLastLoadedUrl());
        for (String action : new String[]{"1", "2", "3"}) {
            assertTrue(hosts.paths("adCode=code9").stream().anyMatch(log -> log.contains("adActionType=" + action)));
        }
        // Shutting the server down frees its port and threads before the next test starts its own
        // server.
        hosts.server.shutdown();
    }
}
