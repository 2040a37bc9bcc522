/*
 * Plays a video ad and its surrounding prompts. The constructor reads the ad type attribute, and
 * the base-class hooks inflate the layout, register the download observer and wire click and
 * media-player listeners. loadAd picks a request size from the screen orientation, and the
 * resulting ad message reaches onRefreshAd, which fills the bottom bar, end card and corner badge,
 * then streams the video through the shared HTTP proxy cache. While the video plays,
 * CountdownHandler ticks once a second to update the progress bar and the remaining-seconds label.
 * Completion, error and failure callbacks share flags such as isStopVideoPlay, isPlayVideoOver and
 * isCanFinish with the public pause, replay and canFinish methods.
 */
package com.seltenor.ads.video.network;

import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.seltenor.ads.video.R;
import com.seltenor.ads.video.util.ViewVisibility;
import com.seltenor.ads.video.listener.VideoCallback;
import com.seltenor.ads.video.receiver.DownloadContentObserver;
import com.seltenor.ads.video.ui.LoadingView;
import com.seltenor.code.AdCode;
import com.seltenor.code.annotation.AdRequestType;
import com.seltenor.code.cache.CacheListener;
import com.seltenor.code.cache.HttpProxyCacheServer;
import com.seltenor.code.model.MsgObj;
import com.seltenor.code.server.NetRequestServer;
import com.seltenor.code.server.VideoCacheServer;
import com.seltenor.code.utils.LogUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the media-player, click, download-status and cache listeners lets this view receive
 * every callback itself, so all playback and UI state stays in its fields.
 */
public class AdVideoView extends AbstractAdView implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        View.OnClickListener, DownloadContentObserver.AdStatusListener, CacheListener {

    /**
     * Read from the ad_video_type XML attribute (11 when absent) and used only by the no-argument
     * loadAd.
     */
    private int adType;
    private VideoView videoView;
    private ImageView defaultCloseView;

    private ImageView ivLeftIcon;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvDownload;
    private TextView tvCountdownTime;
    private ImageView ivLeftTopIcon;
    private View floatRootView;

    private View ctlVideoOverViewRoot;
    private ImageView ivCenter;
    private TextView tvCenterTitle;
    private TextView tvCenterSubTitle;
    private ImageView ivCenterDownLoad;

    private ProgressBar bottomProgress;
    private LoadingView loadingView;
    private ImageView ivVideoFrame;
    private TextView tvDownPercent;
    private TextView tvCenterDownPercent;

    private CountdownHandler handler;
    /**
     * Both times are in milliseconds and are refreshed on each countdown tick by
     * updateVideoProgress; videoRePlay seeks back to currentPosition.
     */
    private int totalTime;//视频总时长
    private int currentPosition; //当前视频播放时长
    //视频播放状态默认执行播放状态
    private boolean isStopVideoPlay = false;
    //视频是否播放完毕
    private boolean isPlayVideoOver = false;
    /**
     * When false, videoRePlay does nothing once playback has finished; when true, onPrepared also
     * reports later starts to the listener.
     */
    private boolean canRePlayVideo = false;
    /**
     * Read by canFinish; it is set true on completion, error, load failure, an unknown duration or
     * when the countdown reaches zero, and set false while time remains or when the video is
     * prepared.
     */
    private boolean isCanFinish = false;

    private static int CacheData;

    private NetRequestServer netRequestServer;
    private VideoCacheServer videoCacheServer;
    private VideoCallback adListener;
    /**
     * Frame captured by getLastVideoView and shown over the player on completion; cleared again by
     * videoRePlay.
     */
    private Bitmap bitmap;
    private DownloadContentObserver contentObserver;
    private HttpProxyCacheServer proxy;


    public AdVideoView(Context context) {
        this(context, null);
    }


    public AdVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The handler is created here rather than in the init hooks, so it exists before any playback
     * callback can use it.
     */
    public AdVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AdVideoView);
        // The TypedArray must be recycled after reading, so the value is copied into adType first.
        adType = typedArray.getInt(R.styleable.AdVideoView_ad_video_type, 11);
        typedArray.recycle();
        handler = new CountdownHandler(this);
    }


    @Override
    protected void initView() {
        // Passing this as the parent attaches the inflated layout directly to this view, so every
        // lookup below searches that tree.
        View rootView = View.inflate(context, R.layout.ad_library_default_video_ad_view, this);
        defaultCloseView = rootView.findViewById(R.id.iv_ad_video_library_close);
        videoView = rootView.findViewById(R.id.videoView);
        ivLeftIcon = rootView.findViewById(R.id.iv_left_icon);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvSubTitle = rootView.findViewById(R.id.tv_sub_title);
        tvDownload = rootView.findViewById(R.id.tv_download);
        tvCountdownTime = rootView.findViewById(R.id.tv_countdown_time);
        ivLeftTopIcon = rootView.findViewById(R.id.iv_left_top_icon);
        floatRootView = rootView.findViewById(R.id.ctl_video_float_root);

        ctlVideoOverViewRoot = rootView.findViewById(R.id.ctl_video_over_view_root);
        ivCenter = rootView.findViewById(R.id.iv_center_icon);
        tvCenterTitle = rootView.findViewById(R.id.tv_video_over_title);
        tvCenterSubTitle = rootView.findViewById(R.id.tv_video_over_sub_title);
        ivCenterDownLoad = rootView.findViewById(R.id.iv_center_download);

        bottomProgress = rootView.findViewById(R.id.bottom_progressbar);
        loadingView = rootView.findViewById(R.id.mLoadingView);

        ivVideoFrame = rootView.findViewById(R.id.iv_bg);
        tvDownPercent = rootView.findViewById(R.id.tv_down_percent);
        tvCenterDownPercent = rootView.findViewById(R.id.tv_center_down_percent);

        netRequestServer = new NetRequestServer();
        videoCacheServer = new VideoCacheServer();

    }

    @Override
    protected void initParams() {

        contentObserver = new DownloadContentObserver(getHandler());
        if (context != null) {
            contentObserver.listener = this;
            // The observer needs the DownloadManager to query the download whose id onDownloadId
            // stores in it.
            contentObserver.downloadManager =
                    (DownloadManager) context
                            .getSystemService(Context.DOWNLOAD_SERVICE);
            // With descendant notification enabled, changes to any single download row under this
            // URI reach the observer; onDetachedFromWindow unregisters it.
            context.getContentResolver()
                    .registerContentObserver(
                            Uri.parse("content://downloads/my_downloads"), true,
                            contentObserver);
        }

        ViewGroup.LayoutParams layoutParams = ctlVideoOverViewRoot.getLayoutParams();
        // The end card is square: full screen width in portrait, or 80% of screen height in
        // landscape, so a 1920x1080 landscape screen gives 864x864.
        int width = isPortrait() ? getResources().getDisplayMetrics().widthPixels
                : (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
        layoutParams.width = width;
        layoutParams.height = width;
        ctlVideoOverViewRoot.setLayoutParams(layoutParams);

    }

    @Override
    protected void addViewListener() {

        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        if (defaultCloseView != null) {
            defaultCloseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closing records a non-click through checkClickAd(false) before the listener
                    // hears about the close.
                    checkClickAd(false);
                    if (adListener != null) adListener.onAdClosed();

                }
            });
        }

        floatRootView.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        ivCenterDownLoad.setOnClickListener(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        // Teardown mirrors setup: the observer is released, pending ticks are dropped so none
        // touches a detached view, and media listeners are cleared before stopPlayback so stopping
        // cannot trigger completion or error handling.
        super.onDetachedFromWindow();
        if (context != null) {
            contentObserver.listener = null;
            context.getContentResolver().unregisterContentObserver(
                    contentObserver);
        }

        handler.release();

        videoView.setOnPreparedListener(null);
        videoView.setOnCompletionListener(null);
        videoView.setOnErrorListener(null);

        videoView.stopPlayback();
        AdCode.getInstance().getProxy().unregisterCacheListener(this);
        AdCode.getInstance().getProxy().unregisterCacheListener(this);
        AdCode.getInstance().getProxy().unregisterCacheListener(this);
        if (tvDownload != null) tvDownload.setOnClickListener(null);
        if (defaultCloseView != null) {
            defaultCloseView.setOnClickListener(null);
        }
        floatRootView.setOnClickListener(null);
        ivCenterDownLoad.setOnClickListener(null);

    }

    private String getVideoUrl(){
        if (msgObj != null){
            // The video address travels in the ad message's image field.
            return msgObj.getImage();
        }
        return  null;
    }

    /**
     * Fills the secondary progress to 100 at once when the proxy already holds the whole file;
     * otherwise it advances only through onCacheAvailable.
     */
    private void checkCachedState() {

        String url = getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpProxyCacheServer proxy = AdCode.getInstance().getProxy();
        boolean fullyCached = proxy.isCached(url);
        if (fullyCached) {
            bottomProgress.setSecondaryProgress(100);
        }
    }


    /**
     * 更新进度条
     */
    private void updateVideoProgress() {
        if (videoView == null) return;

        currentPosition = videoView.getCurrentPosition();  //获取当前播放的位置
        totalTime = videoView.getDuration();  //获取视频总长度

        // Before the player is prepared the duration is not positive, so this guard avoids
        // dividing by zero; for example, 4500 ms of a 15000 ms video sets the progress to 30.
        if (totalTime <= 0 || currentPosition < 0) return;
        int progress = (100 * currentPosition) / totalTime;  //进度条百分比
        bottomProgress.setProgress(progress);  //刷新进度条

    }

    private String proxyUrl;

    /**
     * Streams the video through the local proxy URL, so playback and caching happen together, and
     * starts the countdown right away; until the duration is known, each tick shows "--".
     */
    private void startVideo(){

        String url = getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        handler.sendEmptyMessage(CacheData);

        HttpProxyCacheServer proxy = AdCode.getInstance().getProxy();
        // Registering for this URL routes cache progress to onCacheAvailable, which drives the
        // secondary progress bar.
        proxy.registerCacheListener(this, url);
        proxyUrl = proxy.getProxyUrl(url);

        if (LogUtil.DEBUG) {
            LogUtil.d("Use proxy url " + proxyUrl + " instead of original url " + url);
        }

        checkCachedState();
        videoView.setVideoPath(proxyUrl);
        videoView.start();

        handler.startCountdown();
    }

    /****
     * 暂停
     */
    public void videoPause() {
        // If the player cannot pause, the flag is cleared so that a later videoRePlay does
        // nothing.
        if (videoView != null && videoView.canPause()) {
            isStopVideoPlay = true;
            videoView.pause();
            handler.stopCountdown();
        } else {
            isStopVideoPlay = false;
        }
    }

    /****
     * 恢复播放
     */
    public void videoRePlay() {
        if (isPlayVideoOver && !canRePlayVideo) return;
        // Resumes only after a successful videoPause, seeking to the position saved by the last
        // tick; completion, error and the countdown end reset that position to 0, so those cases
        // restart from the beginning.
        if (videoView != null && isStopVideoPlay) {
            isStopVideoPlay = false;
            isPlayVideoOver = false;
            loading();
            videoView.seekTo(currentPosition);
            videoView.start();
            handler.startCountdown();
            // Removes the last-frame overlay that onCompletion may have shown.
            ivVideoFrame.setImageDrawable(null);
            ViewVisibility.invisible(ivVideoFrame);
        }
    }

    public void setCanRePlayVideo(boolean canRePlayVideo) {
        this.canRePlayVideo = canRePlayVideo;
    }


    private void loading() {
        ViewVisibility.show(loadingView);
    }

    private void cancelLoading() {
        ViewVisibility.gone(loadingView);
    }

    public void setAdListener(VideoCallback adListener) {
        this.adListener = adListener;
    }


    /****
     * 显示底部引导的View
     *
     * @param show
     */
    private void showBottomHintView(boolean show) {

        // Both branches hide the loading indicator, so showing the bottom bar on a tick also
        // clears any loading state.
        if (show) {
            ViewVisibility.show(floatRootView);
            ViewVisibility.show(bottomProgress);
            ViewVisibility.gone(loadingView);
        } else {
            ViewVisibility.gone(floatRootView);
            ViewVisibility.gone(bottomProgress);
            ViewVisibility.gone(loadingView);
        }
    }


    private void showCenterHintView(boolean show) {
        // The end card and the playing-state views are mutually exclusive; the playing views are
        // made invisible rather than gone, so the layout keeps their space.
        if (show) {
            ViewVisibility.show(ctlVideoOverViewRoot);
            ViewVisibility.invisible(floatRootView);
            ViewVisibility.invisible(tvCountdownTime);
            ViewVisibility.invisible(bottomProgress);
        } else {
            ViewVisibility.invisible(ctlVideoOverViewRoot);
            ViewVisibility.show(floatRootView);
            ViewVisibility.show(bottomProgress);
            ViewVisibility.show(tvCountdownTime);
        }
    }


    private void showCloseView(boolean close) {

        if (close) {
            ViewVisibility.show(defaultCloseView);
        } else
            ViewVisibility.gone(defaultCloseView);
    }


    /****
     * 是否竖屏
     *
     * @return
     */
    private boolean isPortrait() {
        return getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * Drives the one-second countdown through a soft reference, so queued messages do not keep the
     * view strongly reachable; once the view is cleared, the handler drops everything pending.
     */
    static class CountdownHandler extends Handler {

        private static final int COUNTDOWN_FLAG = 1;
        private static final int COUNTDOWN_OVER = 2;

        private StringBuilder temSb = new StringBuilder();
        private SoftReference<AdVideoView> reference;

        public CountdownHandler(AdVideoView adVideoView) {
            reference = new SoftReference<>(adVideoView);
        }

        /****
         * 开始倒计时
         */
        public void startCountdown() {
            // The check prevents a second self-rescheduling chain, which would tick twice as fast.
            if (!hasMessages(COUNTDOWN_FLAG))
                sendEmptyMessage(COUNTDOWN_FLAG);
        }


        /****
         * 停止
         */
        public void stopCountdown() {
            // Removing the pending tick breaks the chain, because each tick schedules the next
            // one.
            if (hasMessages(COUNTDOWN_FLAG))
                removeMessages(COUNTDOWN_FLAG);
        }


        public void release() {
            this.removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {

            final AdVideoView adVideoView = reference.get();
            if (adVideoView == null) {
                release();
                return;
            }

            switch (msg.what) {

                // Each tick forces the playing layout (close hidden, bottom bar shown, end card
                // hidden), then refreshes the position before computing the remaining time.
                case COUNTDOWN_FLAG:
                    adVideoView.showCloseView(false);
                    adVideoView.showBottomHintView(true);
                    adVideoView.showCenterHintView(false);
                    adVideoView.updateVideoProgress();

                    int total = adVideoView.totalTime;

                    temSb.delete(0, temSb.length());
                    // An unknown duration keeps ticking with "--" and lets the host finish the
                    // view.
                    if (total <= 0) {
                        sendEmptyMessageDelayed(COUNTDOWN_FLAG, 1000);
                        temSb.append("--");
                        adVideoView.refreshTime(temSb.toString());
                        adVideoView.isCanFinish = true;
                    } else {
                        // Integer division truncates, so with a total of 15000 ms, a position of
                        // 13000 shows 2, while 14200 gives 0, which ends the chain and posts
                        // COUNTDOWN_OVER.
                        int remainingSeconds = (total - adVideoView.currentPosition) / 1000;
                        if (LogUtil.DEBUG) {
                            LogUtil.d("当前倒计时：" + remainingSeconds);
                        }
                        if (remainingSeconds > 0) {
                            adVideoView.isCanFinish = false;
                            sendEmptyMessageDelayed(COUNTDOWN_FLAG, 1000);//继续等待
                        } else {
                            adVideoView.isCanFinish = true;
                            removeMessages(COUNTDOWN_FLAG);
                            sendEmptyMessage(COUNTDOWN_OVER);
                        }
                        temSb.append(remainingSeconds);
                        adVideoView.refreshTime(temSb.toString());
                    }
                    break;

                case COUNTDOWN_OVER:
                    // Resets the saved position so a later resume seeks back to the start.
                    adVideoView.currentPosition = 0;
                    break;

                default:
                    super.handleMessage(msg);
            }

        }
    }

    private void refreshTime(String time) {
        // Called only from the countdown handler with a remaining-seconds number or "--".
        tvCountdownTime.setText(time);
    }

    /****
     * 加载广告素材，具体看业务需求，建议开发人员封装后，对外提供
     */
    public void loadAd() {
        // Uses the type from the XML attribute and sizes the request by orientation.
        defaultVideo(adType);
    }

    /****
     * @param adType 加载广告接口:视频广告 传入横竖屏参数 [{@link AdRequestType},0 ,1]
     */
    public void loadAd(@AdRequestType int adType) {
        defaultVideo(adType);
    }


    /**
     * 开发人员，也可用自己显示的大小，加载对应的尺寸广告
     *
     * @param adWidth
     * @param adHeight
     * @param adType
     */
    public void loadAd(int adWidth, int adHeight, @AdRequestType int adType) {
        // Passes the caller's size unchanged to the request; the result arrives through
        // onRefreshAdMsg or onAdFailed.
        requestNetwork(adWidth, adHeight, adType);
    }


    private void defaultVideo(@AdRequestType int adType) {

        // Portrait requests 720x1280 and landscape requests 1280x720.
        if (isPortrait())
            loadAd(720, 1280, adType);
        else
            loadAd(1280, 720, adType);
    }

    private void test() {
        String demo = "{\"creativeId\":\"2841\",\"adsId\":\"2644\",\"image\":\"http:\\/\\/media.example\\/fmsp-wz\\/1.mp4\",\"width\":\"720\",\"height\":\"1280\",\"gotourl\":\"https:\\/\\/downloads.example\\/h5zy\\/90985-30188565\\/zqwz.apk\",\"indices\":101,\"words\":\"三国激战\",\"words2\":\"快来三国激战，小姐姐陪你一起玩\",\"icon\":\"http:\\/\\/media.example\\/fm-icon\\/1.png\",\"image2\":\"\",\"showReport\":[[\"http:\\/\\/stats.example\\/openapi\\/analysis2.action?g=f78flYc3lgfmZWWsBRYun%2BW4UfeZAfjx38l8jDep8h2fxou%2BaCQRpiRR0FAE2mOhzdDY4Rqn1yiH9jG8h8qXI91M4ZsstjtLTKCnkfbYQ6SSCnbcY4fiscVRol9W0vUlRFQ5%2BMakqM%2BiArSxt5g4ESGWKYqTPOQNeR%2BLoYFwYr2Iszi48DkAy2BxvHi56v%2BwJEvyg8GWwIPsEXsMccBX%2F5KsZkPXny96vTwUuWbiQ3txF9Y\"]],\"clickReport\":[\"http:\\/\\/stats.example\\/openapi\\/analysis2.action?g=3382Gc%2FkSl3zJZT4TtbO91RR3aGmeD3lqDUqgcYuDmnA3jGK7ACM%2B%2B%2BpXrT6voY5%2BgYgag51TZap5NNnwuB9RERUvA6j48xpjw49XTzrpP2vAcly4xDt971RywkSZ0HhI%2FWqFHtnkzAsc99idpVV2x9dwvGvUplj4L83%2Ft3qvtMXLcV8REBcdXvTeQnGRrbwPvC%2BX%2BHzjLX4PQrVlJHgscTwsdY4puLJVx9lOsmuMFMhm2vCMw\",\"http:\\/\\/stats.example\\/openapi\\/stats2.action?g=111dJDK7922Y6vWiY3f0hfmg0UQVpy3kWI3vBxLLCQp%2Ftd%2FG9UUgyTNTBW5XBrtmpxWxrgcYudN0tpWtpYIQ9izpBNhku8kqBcmM5reLtyHgI%2BLw7h7gcJfUkEi%2FR%2FbTRWAxPEI6mwoyScHsqPgM42W3EBwb5bjVKePMZjHqT%2BXH619xjNuJxZ5RkMJSsYy6gyv3APJAbH1vP4FLNThg%2BMdvUidhcLZTXKw&vt=_TIMESTAMP_\"]}";

        try {
            JSONObject object = new JSONObject(demo);
            MsgObj msgObj = new MsgObj(object);
            onRefreshAd(msgObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Before building the views, looks up any download already stored for the click-through URL,
     * so the observer keeps reporting its progress. It then fills the views and starts playback;
     * an exception at any step is printed, and the remaining steps are skipped.
     */
    private void onRefreshAd(MsgObj obj) {

        if (msgObj == null) return;
        try {


            //查询当前下载地址是否在下载中
            onDownloadId(AdCode.getInstance().getAdSave().getDownloadId(msgObj.getGotourl()));

            initLeftTopIcon(msgObj);
            initBottomAdView(msgObj);
            initCenterAdView(msgObj);
            handlerVideoViewLayoutParams();
            startVideo();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlerVideoViewLayoutParams() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
        isPortrait();

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(layoutParams);
    }

    /****
     * 左上角的视频广告标识
     */
    private void initLeftTopIcon(MsgObj msgObj) {
        // The badge is optional, and nothing is requested when image2 is empty.
        String image2 = msgObj.getImage2();
        if (TextUtils.isEmpty(image2)) return;
        // The request uses the URL with every "https" substring replaced by "http"; the same
        // rewrite is applied to the icons below.
        netRequestServer.ImageRequest(context, ivLeftTopIcon, image2.replace("https", "http"),
                true);
    }

    /***
     * 底部活跃提示
     *
     * @param msgObj
     */
    private void initBottomAdView(MsgObj msgObj) {

        // The button uses the ad's copy when it is present and non-empty, and otherwise a fixed
        // default label.
        if (msgObj.getBtnCopywriting() != null && !"".equals(msgObj.getBtnCopywriting())) {
            tvDownload.setText(msgObj.getBtnCopywriting());
        } else {
            tvDownload.setText("立即试玩");
        }

        tvTitle.setText(msgObj.getWords());
        tvSubTitle.setText(msgObj.getWords2());
        String icon = msgObj.getIcon();
        if (TextUtils.isEmpty(icon)) return;
        netRequestServer.ImageRequest(context, ivLeftIcon, icon.replace("https", "http"),
                true);

    }


    private void initCenterAdView(MsgObj msgObj) {
        tvCenterTitle.setText(msgObj.getWords());
        tvCenterSubTitle.setText(msgObj.getWords2());

        String imgUrl = msgObj.getBtnImgUrl();
        if (imgUrl != null && !"".equals(imgUrl)) {
            netRequestServer.GifRequest(ivCenterDownLoad, imgUrl);
        } else {
            netRequestServer.GifRequest(ivCenterDownLoad, "res://" + R.mipmap.down_gif);
        }

        String icon = msgObj.getIcon();
        if (TextUtils.isEmpty(icon)) return;
        netRequestServer.ImageRequest(context, ivCenter, icon.replace("https", "http"), true);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All three views share one click path, which reports a click through clickAd.
        if (id == R.id.tv_download || id == R.id.ctl_video_float_root
                || id == R.id.iv_center_download) {
            clickAd(msgObj, true);
        }

    }


    @Override
    protected void onClickGotoUrlPage() {
        super.onClickGotoUrlPage();
        // On click-through, a video still playing is paused and routed through onCompletion, so
        // the end card and close button appear; onCompletion ignores its MediaPlayer argument, so
        // null is accepted.
        if (!isPlayVideoOver && videoView != null && videoView.canPause()) {
            videoView.pause();
            onCompletion(null);
        }
    }

    @Override
    protected void onDownloadId(Long downloadId) {
        super.onDownloadId(downloadId);
        // The stored id is the value the ad store returned for the click-through URL.
        long id = downloadId;
        if (LogUtil.DEBUG) {
            LogUtil.d("download id ".concat(String.valueOf(id)));
        }
        try {
            // -1 表示当前没有下载任务
            if (id == -1L) {
                contentObserver.downloadId = null;
                return;
            }
            // The observer keeps the id as a string, and null means there is nothing to watch.
            contentObserver.downloadId = String.valueOf(id);
        } catch (Exception e) {
            e.printStackTrace();
            contentObserver.downloadId = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        //视频播放完毕，显示关闭图标，展示结束界面
        if (LogUtil.DEBUG) LogUtil.e("视频播放完成");
        // Ordering matters: the last frame is captured from the proxy URL before the state
        // changes, and the handler is released so that a pending tick cannot switch the end card
        // back to the playing layout.
        isPlayVideoOver = true;
        isCanFinish = true;
        getLastVideoView( proxyUrl);
        currentPosition = 0;
        showCloseView(true);
        showCenterHintView(true);
        handler.release();
        if (adListener != null) adListener.onVideoPlayCompletion();

        // The frame is shown only when a proxy URL was set; the bitmap may still be null if
        // extraction failed.
        if (!TextUtils.isEmpty(proxyUrl)) {
            ivVideoFrame.setImageBitmap(bitmap);
            ViewVisibility.show(ivVideoFrame);
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        //开始视频播放
        cancelLoading();
        // Preparing hides the loading indicator and blocks finishing until the countdown sets the
        // flag again.
        isCanFinish = false;
        if (LogUtil.DEBUG) LogUtil.e("视频准备完毕,可以进行播放:" + totalTime + ":当前进度：" + currentPosition);
        if (adListener == null) return;
        //第一次视频播放才会触发请求流程
        if (!isPlayVideoOver || canRePlayVideo) {
            adListener.onStartVideoPlay();
        }
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        //视频播放失败，
        currentPosition = 0;
        // An error makes the view closable and stops the ticks; the return value passes on the
        // listener's answer, and when it is false VideoView applies its own default error
        // handling.
        isCanFinish = true;
        showCloseView(true);
        cancelLoading();
        handler.release();
        return adListener != null && adListener.onVideoPlayError();
    }

    @Override
    public void onAdClicked() {
        if (adListener != null) adListener.onAdClicked();

    }


    @Override
    public void onDownloadStatus(int type) {
        if (adListener != null) adListener.onDownloadStatus(type);
    }

    /*************************************
     * 请求回调接口
     **********************************/

    @Override
    public void onAdShow() {
        if (adListener != null) adListener.onAdShow();
    }

    @Override
    public void onAdClosed() {
        if (adListener != null) adListener.onAdClosed();
        NaviManager.getManager().onDestroy();
    }

    @Override
    public void onAdLoadOver() {
        if (adListener != null) adListener.onAdLoadOver();
    }

    @Override
    public void onAdFailed(String msg) {
        // A failed load leaves nothing to play, so the close button is shown and finishing is
        // allowed.
        isCanFinish = true;
        cancelLoading();
        showCloseView(true);
        if (adListener != null) adListener.onAdFailed(msg);
    }

    /******************************************
     * 接口
     *******************************************/
    public boolean canFinish() {
        // Because && binds tighter than ||, this is true when the flag is set or the close icon is
        // currently visible.
        return isCanFinish || defaultCloseView != null && defaultCloseView.getVisibility() == VISIBLE;
    }

    @Override
    public void onRefreshAdMsg(MsgObj msgObj) {
        onRefreshAd(msgObj);
    }


    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        if (LogUtil.DEBUG) {
            LogUtil.d(String.format(Locale.CHINA,
                    "onCacheAvailable. percents: %d, file: %s, url: %s", percentsAvailable, cacheFile, url));
        }
        // The percentage reported by the proxy becomes the secondary (buffered) progress, next to
        // the playback progress.
        bottomProgress.setSecondaryProgress(percentsAvailable);
    }

    @Override
    public void onProgress(int progress) {
        ViewVisibility.show(tvCenterDownPercent);
        ViewVisibility.show(tvDownPercent);
        // For a progress of 42, both labels read "下载进度:42%"; both are made visible on the first
        // update.
        String text = String.format("下载进度:%d%%", progress);
        tvDownPercent.setText(text);
        tvCenterDownPercent.setText(text);
    }

    /**
     * Extracts the frame nearest the end of the video: totalTime is in milliseconds and
     * getFrameAtTime takes microseconds, so 15000 ms becomes 15,000,000. The retriever is released
     * in finally whether or not extraction succeeds.
     */
    private void getLastVideoView(String filePath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        Uri uri = Uri.parse(filePath);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                media.setDataSource(context,
                        uri);
            } else {
                media.setDataSource(filePath);
            }
            //api time 必须为微秒。因此要乘以1000
            bitmap = media.getFrameAtTime(totalTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST);

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }
}
