/*
 * Plays a full-screen video ad from the WmInfo in the launching intent, then shows an end card,
 * and reports each ad stage by sending GET requests to tracking URLs. Only the first ad and its
 * first creative are read; every report picks the eventtrack entries with one event type and
 * requests all of their notify URLs. The surface callbacks drive playback: surfaceCreated starts
 * preparation, onPrepared starts the video and countdown, and onCompletion builds the end card.
 * Clicks either open a web page or download an APK through DownloadManager. Receivers then follow
 * the download and the install, and each stage is posted on EventBus as a MessageEvent code and
 * passed to the WmSdk singleton.
 */
package com.solletor.wangzhuan.play;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.just.agentwebX5.AgentWebX5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.solletor.wangzhuan.R;
import com.solletor.wangzhuan.bean.MessageEvent;
import com.solletor.wangzhuan.bean.WmInfo;
import com.solletor.wangzhuan.utils.CommonUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the MediaPlayer and surface listeners itself, so one instance is both the player's
 * callback target and the click handler for the voice, skip and close views.
 */
public class WmPlayActivity extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnInfoListener,View.OnClickListener,
        MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnVideoSizeChangedListener{

    private SurfaceView videoSuf;
    private MediaPlayer mPlayer;
    private WmInfo wmInfo;
    private ImageView ivVoice, ivIcon, ivClose;
    private TextView skipView, tvTitle, tvContent, tvMainTitle, tvSubTitle;
    private Button download;
    /**
     * Follows the player's volume, which starts at full; onClick flips both together.
     */
    private boolean voiceStatus = true;//true表示扬声器开，false表示扬声器关
    /**
     * Created in onPrepared, so it stays null if the video never gets prepared; onDestroy checks
     * for that.
     */
    private CountDownTimer countDownTimer;
    private RelativeLayout rlInfo, rlBg;
    private LinearLayout llHtml;
    private ImageView ivBg;
    /**
     * Tracking entries of the first creative, cached once in onCreate and scanned by event type at
     * each reportable step.
     */
    private List<WmInfo.ResultBean.AdsBean.CreativeBean.EventtrackBean> eventtrack;

    /**
     * Each receiver field is set when its receiver is registered and cleared when the receiver
     * unregisters itself, so onDestroy only unregisters receivers that are still active.
     */
    private BroadcastReceiver downloadBroadcastReceiver;
    private BroadcastReceiver installBroadcastReceiver;

    /**
     * Measured in surfaceCreated and used by onVideoSizeChanged to scale the video; they stay 0
     * until the surface exists.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Stops a second prepareAsync when the surface is recreated, for example after returning to
     * the activity.
     */
    private boolean prepared;//prepareAsync只调用一次
    /**
     * Set only when the surface is destroyed during playback, so surfaceCreated resumes just a
     * video that was actually playing.
     */
    private boolean paused;//离开页面时暂停了视频

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shanhu);

        // The intent must carry a WmInfo under the "wm" key, with at least one ad and one
        // creative; the get(0) calls below depend on this.
        wmInfo = (WmInfo) getIntent().getExtras().get("wm");
        eventtrack = wmInfo.getResult().getAds().get(0).getCreative().get(0).getEventtrack();
        initSurfaceView();
        // Only the data source is set here; preparation waits for surfaceCreated so the player has
        // a display first.
        initPlayer(wmInfo.getResult().getAds().get(0).getCreative().get(0).getAdm().getVideo().getUrl());

        rlBg = findViewById(R.id.rl_bg);
        ivBg = findViewById(R.id.iv_bg);
        llHtml = findViewById(R.id.ll_html);
        ivClose = findViewById(R.id.iv_close);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        rlInfo = findViewById(R.id.rl_info);
        skipView = findViewById(R.id.skip_view);
        ivVoice = findViewById(R.id.iv_voice);
        ivIcon = findViewById(R.id.iv_icon);
        tvMainTitle = findViewById(R.id.tv_main_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        download = findViewById(R.id.bt_download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download button counts as a click: the SDK is told first, then every type 2
                // URL is reported, and only then does the interaction run.
                WmSdk.getInstance().onClick();
                for (WmInfo.ResultBean.AdsBean.CreativeBean.EventtrackBean item:eventtrack){
                    if (item.getEvent_type() == 2){
                        for (String url:item.getNotify_url()){
                            report(url);
                        }
                    }
                }
                // Interaction type 2 opens the interaction URL in WebActivity; any other value
                // takes that URL as an APK to download, with the vcard title and content as the
                // download notification text.
                if (wmInfo.getResult().getAds().get(0).getCreative().get(0).getInteraction_type() == 2){//跳网页链接
                    Intent intent = new Intent(WmPlayActivity.this,WebActivity.class);
                    intent.putExtra("url",wmInfo.getResult().getAds().get(0).getCreative().get(0).getInteraction().getUrl());
                    startActivity(intent);
                }else {//下载apk
                    downloadApk(wmInfo.getResult().getAds().get(0).getCreative().get(0).getInteraction().getUrl()
                            , wmInfo.getResult().getAds().get(0).getCreative().get(0).getAdm().getVideo().getVcard().getTitle()
                            , wmInfo.getResult().getAds().get(0).getCreative().get(0).getAdm().getVideo().getVcard().getContent());
                }
            }
        });
        ivVoice.setOnClickListener(this);
        skipView.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    private void initSurfaceView(){
        videoSuf = findViewById(R.id.surfaceView);
        videoSuf.setZOrderOnTop(false);
        videoSuf.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this activity as the holder callback is what starts playback, since
        // surfaceCreated triggers prepareAsync.
        videoSuf.getHolder().addCallback(this);
    }

    /**
     * Registers every listener before setDataSource so that a failure can be routed through
     * onError. A bad URL therefore ends the activity right away, before the views are even looked
     * up.
     */
    private void initPlayer(String videoUrl){
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        try {
            mPlayer.setDataSource(videoUrl);
        } catch (Exception e) {
            e.printStackTrace();
            onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The display is bound again on every surface creation, because the previous surface is
        // gone once surfaceDestroyed has run.
        mPlayer.setDisplay(surfaceHolder);
        if (!prepared){
            prepared = true;
            mPlayer.prepareAsync();//加载视频的缓冲
        }else if (paused){
            paused = false;
            mPlayer.start();
        }

        // Read after the surface exists; onVideoSizeChanged relies on these values being set
        // before the first size callback.
        surfaceWidth = videoSuf.getWidth();//surface的宽度
        surfaceHeight = videoSuf.getHeight();//surface的高度
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The null check covers the skip path in onClick, which releases and clears the player
        // before the activity is finished.
        if (mPlayer != null && mPlayer.isPlaying()){
            mPlayer.pause();
            paused = true;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Counts down the video's full duration in 1 s steps. The remaining time is shown in whole
        // seconds by integer division, so 14500 ms left displays "14s". The skip view is hidden
        // when the countdown ends.
        countDownTimer = new CountDownTimer(mediaPlayer.getDuration(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                skipView.setText(String.valueOf(millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                skipView.setVisibility(View.GONE);
            }

        };

        mPlayer.start();
        countDownTimer.start();//开始计时

        // Start and exposure URLs are reported together as soon as playback begins; the SDK's show
        // callback then runs, followed by the type 77 URLs.
        for (WmInfo.ResultBean.AdsBean.CreativeBean.EventtrackBean item:eventtrack){
            if (item.getEvent_type() == 7){//上报视频开始事件
                for (String url:item.getNotify_url()){
                    report(url);
                }

            }else if (item.getEvent_type() == 1){//上报视频曝光事件
                for (String url:item.getNotify_url()){
                    report(url);
                }
            }
        }
        WmSdk.getInstance().onVideoShow();
        for (WmInfo.ResultBean.AdsBean.CreativeBean.EventtrackBean item:eventtrack){
            if (item.getEvent_type() == 77){
                for (String url:item.getNotify_url()){
                    report(url);
                }
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    /**
     * Sends a fire-and-forget GET through OkGo and only logs the response body. A failed request
     * is logged and not retried, so a lost tracking call stays lost.
     */
    private void report(String url){
        OkGo.get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("WM",response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        Log.e("WM",String.valueOf(response.body()));
                    }
                });
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The close button appears only once the video has played to the end.
        ivClose.setVisibility(View.VISIBLE);
        WmSdk.getInstance().onComplete();
        for (WmInfo.ResultBean.AdsBean.CreativeBean.EventtrackBean item:eventtrack){
            if (item.getEvent_type() == 73){//上报视频播放完成事件
                for (String url:item.getNotify_url()){
                    report(url);
                }
            }
        }
        // Vcard type 4 puts the vcard HTML in an AgentWebX5 view inside llHtml. Any other type
        // fills the native end card: background image, icon, title and content.
        if (wmInfo.getResult().getAds().get(0).getCreative().get(0).getAdm().getVideo().getVcard().getType() == 4){//4是html
            llHtml.setVisibility(View.VISIBLE);
            AgentWebX5.with(this).setAgentWebParent(llHtml, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .defaultProgressBarColor()
                    .setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                            WmSdk.getInstance().onClick();
                            for (WmInfo.ResultBean.AdsBean.CreativeBean.EventtrackBean item:eventtrack){
                                if (item.getEvent_type() == 2){//上报视频点击事件
                                    for (String url:item.getNotify_url()){
                                        report(url);
                                    }
                                }
                            }
                            if (wmInfo.getResult().getAds().get(0).getCreative().get(0).getInteraction_type() == 2){//跳网页链接
                                Intent intent = new Intent(WmPlayActivity.this,WebActivity.class);
                                intent.putExtra("url",wmInfo.getResult().getAds().get(0).getCreative().get(0).getInteraction().getUrl());
                                startActivity(intent);
                            }else {//下载apk
                                downloadApk(wmInfo.getResult().getAds().get(0).getCreative().get(0).getInteraction().getUrl()
                                        , wmInfo.getResult().getAds().get(0).getCreative().get(0).getAdm().getVideo().getVcard().getTitle()
                                        , wmInfo.getResult().getAds().get(0).getCreative().get(0).getAdm().getVideo().getVcard().getContent());
                            }
                            return super.shouldOverrideUrlLoading(webView, s);
                        }
                    })
                    .createAgentWeb()
                    .ready()
                    .go("")
                    .getLoader().loadData(wmInfo.getResult().getAds().get(0).getCreative().get(0).getAdm().getVideo().getVcard().getHtml(),"text/html; charset=UTF-8",null);
        }else {//title,content,url
            rlBg.setVisibility(View.VISIBLE);
            // Glide loads the images asynchronously and ties the requests to this activity's
            // lifecycle.
            Glide.with(this)
                    .load(wmInfo.getResult().getAds().get(0).getCreative().get(0).getAdm().getVideo().getVcard().getUrl())
                    .into(ivBg);
            Glide.with(this)
                    .load(wmInfo.getResult().getAds().get(0).getCreative().get(0).getAdm().getVideo().getVcard().getIcon())
                    .into(ivIcon);

            tvTitle.setText(wmInfo.getResult().getAds().get(0).getCreative().get(0).getAdm().getVideo().getVcard().getTitle());
            tvContent.setText(wmInfo.getResult().getAds().get(0).getCreative().get(0).getAdm().getVideo().getVcard().getContent());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        WmSdk.getInstance().onError(-1, "视频渲染失败！");
        finish();
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {

        // Returning false leaves every info event unhandled.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        int videoWidth = mp.getVideoWidth();//视频宽度
        int videoHeight = mp.getVideoHeight();//视频高度

        float max;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            //竖屏模式
            max = Math.max((float) videoWidth/(float) surfaceWidth,(float) videoHeight/(float) surfaceHeight);
        }else{
            // In landscape the video width is compared with surfaceHeight and its height with
            // surfaceWidth, because the stored sizes were measured in whatever orientation the
            // surface was created in.
            max = Math.max(((float) videoWidth/(float) surfaceHeight),(float) videoHeight/(float)surfaceWidth);
        }

        int vWidth = (int) Math.ceil((float) videoWidth/max);
        int vHeight = (int) Math.ceil((float) videoHeight/max);

        //设置surfaceview的布局参数
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vWidth,vHeight);

        // New RelativeLayout params have no alignment rules, so any positioning set in the layout
        // file is replaced.
        videoSuf.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_voice://开启或者关闭声音
                // Muting reports the type 74 URLs and unmuting reports the type 77 URLs; the icon
                // is swapped to match the new state.
                if (voiceStatus){
                    voiceStatus = false;
                    closeVolume();
                    ivVoice.setImageDrawable(getResources().getDrawable(R.drawable.off));
                    for (WmInfo.ResultBean.AdsBean.CreativeBean.EventtrackBean item:eventtrack){
                        if (item.getEvent_type() == 74){//上报视频静音事件
                            for (String url:item.getNotify_url()){
                                report(url);
                            }
                        }
                    }
                }else {
                    voiceStatus = true;
                    openVolume();
                    ivVoice.setImageDrawable(getResources().getDrawable(R.drawable.on));
                    for (WmInfo.ResultBean.AdsBean.CreativeBean.EventtrackBean item:eventtrack){
                        if (item.getEvent_type() == 77){
                            for (String url:item.getNotify_url()){
                                report(url);
                            }
                        }
                    }
                }
                break;
            case R.id.skip_view://跳过
                // Acts only when the skip view shows exactly that literal text. It then stops and
                // releases the player and clears the field, so onDestroy does not release it a
                // second time.
                if (skipView.getText().toString().equals("关闭")){
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                    finish();
                }

                break;
            case R.id.iv_close://关闭
                // Finishing comes before the SDK's close callback, but both happen in the same
                // call.
                finish();
                WmSdk.getInstance().onCloseAd();
                break;
        }
    }

    /**
     * 关闭视频声音
     */
    public void closeVolume(){
        // MediaPlayer volumes are scalars from 0 to 1 for each channel: 0, 0 mutes both and 1, 1
        // restores full level.
        mPlayer.setVolume(0, 0);
    }

    /**
     * 打开视频声音
     */
    public void openVolume(){
        mPlayer.setVolume(1, 1);
    }

    /**
     * Reports the download click and posts MessageEvent(2) before building the request. A URL that
     * DownloadManager.Request rejects, such as one that is not http or https, is logged and
     * nothing is enqueued, although those two signals have already been sent.
     */
    public void downloadApk(String apkUrl, String title, String content){
        for (WmInfo.ResultBean.AdsBean.CreativeBean.EventtrackBean item:eventtrack){
            if (item.getEvent_type() == 4){//上报点击下载
                for (String url:item.getNotify_url()){
                    report(url);
                }
            }
        }
        EventBus.getDefault().post(new MessageEvent(2));
        DownloadManager.Request request = null;
        try {
            request = new DownloadManager.Request(Uri.parse(apkUrl));
        } catch (Throwable throwable) {
            Log.e("WmActivity", "DownloadManager.Request (Throwable)", throwable);
            return;
        }
        request.setTitle(title);
        request.setDescription(content);

        // On API 11 and above, the file is made visible to the media scanner and the system
        // notification stays up after the download ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        // The name combines the current time in milliseconds with the MD5 of the URL, for example
        // "<millis>_<md5>.apk". Downloading the same URL twice therefore never reuses a file name.
        String apkName = System.currentTimeMillis() + "_" + CommonUtil.getMD5(apkUrl) + ".apk";
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);

        DownloadManager manager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the id that the completion receiver uses to pick out this download among
        // all DownloadManager broadcasts.
        long id = manager.enqueue(request);
        //监听下载完成
        listenerDownLoad(id, apkName);
    }
    /**
     * ACTION_DOWNLOAD_COMPLETE is broadcast for every download in the system, so the receiver acts
     * only on the id it was created for and ignores the rest.
     */
    private void listenerDownLoad(final long id, final String apkName) {

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                if (downloadId == id) {
                    // The receiver unregisters itself and clears the field only if the field still
                    // points to it. This keeps onDestroy from unregistering it twice, and keeps a
                    // newer receiver stored in the field from being dropped.
                    unregisterReceiver(this);
                    if (downloadBroadcastReceiver == this) downloadBroadcastReceiver = null;
                    // Rebuilds the path where setDestinationInExternalPublicDir placed the file:
                    // public storage root, then the Downloads folder, then the generated name.
                    String apkFile = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .append(File.separator)
                            .append(Environment.DIRECTORY_DOWNLOADS)
                            .append(File.separator)
                            .append(apkName)
                            .toString();

                    for (WmInfo.ResultBean.AdsBean.CreativeBean.EventtrackBean item:eventtrack){
                        if (item.getEvent_type() == 41){//上报下载完成
                            for (String url:item.getNotify_url()){
                                report(url);
                            }
                        }
                    }

                    EventBus.getDefault().post(new MessageEvent(3, apkFile));
                    // The install receiver is registered before the installer is launched, so a
                    // quick install broadcast cannot arrive before anything is listening.
                    listenerInstall();

                    for (WmInfo.ResultBean.AdsBean.CreativeBean.EventtrackBean item:eventtrack){
                        if (item.getEvent_type() == 5){//上报点击下载之后的安装
                            for (String url:item.getNotify_url()){
                                report(url);
                            }
                        }
                    }
                    // The installer is started last, after the download-complete and install-start
                    // reports and the MessageEvent(3) carrying the APK path.
                    CommonUtil.installApkByPath(WmPlayActivity.this, apkFile);
                }
            }
        };
        registerReceiver(downloadBroadcastReceiver, intentFilter);
    }

    private void listenerInstall() {
        IntentFilter intentFilter = new IntentFilter();
        // The filter needs the "package" data scheme, because package broadcasts carry a package:
        // URI and would not match without it.
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        installBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reacts to the first added or replaced package it receives, whatever its name,
                // then unregisters itself, reports the type 51 URLs and posts MessageEvent(4).
                unregisterReceiver(this);
                if (installBroadcastReceiver == this) installBroadcastReceiver = null;

                for (WmInfo.ResultBean.AdsBean.CreativeBean.EventtrackBean item:eventtrack){
                    if (item.getEvent_type() == 51){//上报下载安装完成
                        for (String url:item.getNotify_url()){
                            report(url);
                        }
                    }
                }

                EventBus.getDefault().post(new MessageEvent(4));
            }
        };
        registerReceiver(installBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so that onTick and onFinish do not touch views after the activity
        // is gone.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }

        if (mPlayer != null){
            // reset before release returns the player to its idle state, which works whatever
            // state it is in, prepared or not.
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        // Only receivers that have not unregistered themselves are still stored here.
        // Unregistering one that was already removed would throw, which is why the fields are
        // cleared.
        if (downloadBroadcastReceiver != null) unregisterReceiver(downloadBroadcastReceiver);
        if (installBroadcastReceiver != null) unregisterReceiver(installBroadcastReceiver);
    }
}
