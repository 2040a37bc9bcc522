package com.solletor.wangzhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solletor.wangzhuan.common.AndroidInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensThePageWithTheBridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = TestHosts.webViewIn(activity.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        System.out.println("MainActivity opened " + url + " with the page's object android: " + bridge);
        assertEquals(activity.getString(R.string.web_url), url);
        assertEquals(AndroidInterface.class, bridge.getClass());
        assertSame(web, TestHosts.webViewIn(MainActivity.getmAgentWeb().getLoader()));
    }
}
