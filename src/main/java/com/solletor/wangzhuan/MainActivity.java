/*
 * Hosts the web page and serves the calls the page makes back into the app through
 * JsCallBackInterface. onBack plays an ad through AdvertisementPlay with the raw ad config text.
 * smDeviceId pushes SmAntiFraud's device id back into the page. interactiveAd, showDialog, share
 * and wzShare open a web activity, an alert or a share chooser. The web view is kept in a static
 * field and exposed through getmAgentWeb.
 */
package com.solletor.wangzhuan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.ishumei.smantifraud.SmAntiFraud;
import com.just.agentwebX5.AgentWebX5;
import com.solletor.wangzhuan.common.AndroidInterface;
import com.solletor.wangzhuan.common.JsCallBackInterface;
import com.solletor.wangzhuan.play.AdvertisementPlay;
import com.solletor.wangzhuan.play.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Scanner;

/**
 * Opens the app's page, with AndroidInterface as its JavaScript object "android".
 */
public class MainActivity extends AppCompatActivity implements JsCallBackInterface {

    /**
     * Static and replaced on each onCreate, so it refers to the web view of the most recently
     * created MainActivity.
     */
    private static AgentWebX5 mAgentWeb;

    public static AgentWebX5 getmAgentWeb() {
        return mAgentWeb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js);
        mAgentWeb = AgentWebX5.with(this)
                .setAgentWebParent(findViewById(R.id.ll_content), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .createAgentWeb()
                .ready()
                .go("");
        // The page's object is added before the page loads, so the page sees it.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(mAgentWeb, this, this));
        // The page address comes from the web_url string resource.
        mAgentWeb.getLoader().loadUrl(getString(R.string.web_url));
    }

    /**
     * The page's count and userId are not passed on; code, transId and adId go to the player
     * together with the whole raw config text and the placement id resource.
     */
    @Override
    public void onBack(String code, String transId, String adId, int count, String userId) {
        // The app has no location: no site is shielded.
        AdvertisementPlay.getInstance().play(this, readAdConfig(), code, transId, "", adId,
                getString(R.string.gdt_placement_id));
    }

    private String readAdConfig() {
        // The \\A delimiter matches only at the start of the input, so next returns the whole
        // resource as one UTF-8 string; an empty resource makes next throw NoSuchElementException.
        // Closing the scanner also closes the resource stream.
        try (Scanner scanner = new Scanner(getResources().openRawResource(R.raw.ad_config), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Override
    public void smDeviceId() {
        // Calls the page's own JavaScript function smDeviceId with the id as its argument, so the
        // page must define a function of that name.
        mAgentWeb.getJsEntraceAccess().quickCallJs("smDeviceId", SmAntiFraud.getDeviceId());
    }

    @Override
    public void interactiveAd(String url) {
        // The target URL travels under the extra key "url".
        startActivity(new Intent(this, WebActivity.class).putExtra("url", url));
    }

    @Override
    public void showDialog(String json) {
        // Starts as an empty object, so a malformed JSON string still shows a dialog; optString
        // returns "" for missing keys, so title and message are then empty.
        JSONObject dialog = new JSONObject();
        try {
            dialog = new JSONObject(json);
        } catch (JSONException e) {
            // shown empty
        }
        new AlertDialog.Builder(this)
                .setTitle(dialog.optString("title"))
                .setMessage(dialog.optString("content"))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void share(String icon, String code, String adMoney, String intro) {
        // Only intro and code are shared, on two lines, and icon and adMoney are ignored: intro
        // "Join" with code "AB12" shares "Join\nAB12".
        wzShare(intro + "\n" + code);
    }

    @Override
    public void wzShare(String shard) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shard);
        // A chooser with no title makes the user pick the target app each time instead of using a
        // saved default.
        startActivity(Intent.createChooser(intent, null));
    }

    // The calls below would drive a sign-in, offer-wall or ad SDK that the app does not have.

    @Override
    public void wLogin() {
    }

    @Override
    public void startItegralSdk() {
    }

    @Override
    public void openXianWan() {
    }

    @Override
    public void openActivity() {
    }

    @Override
    public void closeActivity() {
    }

    @Override
    public void openCpl() {
    }

    @Override
    public void openGame() {
    }

    @Override
    public void openXiaozhuo() {
    }

    @Override
    public void closeAd(boolean isCloseAd) {
    }

    @Override
    public void loadExpressAd(String codeId, int aWidth, int aHeight) {
    }

    @Override
    public void advertisingWheel(String rewardTime) {
    }

    @Override
    public void taScreen() {
    }

    @Override
    public void taNativePanel() {
    }

    @Override
    public void fullScreenVideo() {
    }
}
