/*
 * Shows one rewarded video per request by walking a per-network plan that arrives as JSON, then
 * falls back to another network when the chosen one fails. play merges the incoming plan with the
 * copy stored under "adFrequency" in SharedPreferences, and startPlay picks the first eligible
 * entry. The per-network method for that entry marks it as tried, loads and shows the ad, and logs
 * events to TCAgent and statisticsLog. When the video completes, the method decrements the stored
 * play count and videoComplete reports the reward. Most close and error paths call the page's
 * "videoEndCall" script. play must run first, because later callbacks read the mContext, code,
 * transid and id fields it sets.
 */
package com.solletor.wangzhuan.play;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.ishumei.smantifraud.SmAntiFraud;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mob68.ad.RewardVideoAd;
import com.mob68.ad.listener.IRewardVideoAdListener;
import com.permissionx.guolindev.PermissionX;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.solletor.wangzhuan.BaseApplication;
import com.solletor.wangzhuan.MainActivity;
import com.solletor.wangzhuan.bean.Play;
import com.solletor.wangzhuan.config.TTAdManagerHolder;
import com.solletor.wangzhuan.http.OkGoUpdateHttpUtil;
import com.solletor.wangzhuan.utils.Sha256;
import com.solletor.wangzhuan.utils.SharedPreferencesUtil;
import com.solletor.wangzhuan.utils.Utils;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.RewardVideo;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tendcloud.tenddata.TCAgent;
import com.tmsdk.module.coin.AdConfig;
import com.tmsdk.module.coin.AdConfigManager;
import com.tmsdk.module.coin.AdRequestData;
import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.ManagerCreator;
import com.tmsdk.module.coin.SubmitResultItem;
import com.seltenor.ads.video.config.VideoConfig;
import com.seltenor.ads.video.listener.VideoCallback;
import com.uniplay.adsdk.VideoAd;
import com.vector.update_app.HttpManager;
import com.zyt.mediation.RewardAdLoadListener;
import com.zyt.mediation.RewardAdResponse;
import com.zyt.mediation.RewardAdShowListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.android.RewardAd;
import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class AdvertisementPlay {
    /**
     * Eager singleton: every field is shared by all calls, so a new play() overwrites mContext,
     * transid and code that the callbacks of an earlier, still-pending ad will read when they
     * fire.
     */
    private static AdvertisementPlay advertisementPlay = new AdvertisementPlay();
    private AdvertisementPlay (){
    }
    public static AdvertisementPlay getInstance() {
        return advertisementPlay;
    }
    /**
     * Default ad codes passed in by play; CSJ_ID is also assigned a built-in code by CSJAd(int)
     * when empty, and YLH_ID is used as the placement for tencentAd.
     */
    private String CSJ_ID,YLH_ID;
    /**
     * Transaction id sent as the CSJ media extra and in videoComplete; when empty, videoComplete
     * sends nothing.
     */
    private String transid;
    /**
     * Length of the reset window in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    private long oneDay = 24*60*60*1000;
    private Activity mContext;
    private OWRewardedAd owRewardedAd;
    private MTGRewardVideoHandler mtgRewardVideoHandler;
    private KsRewardVideoAd mRewardVideoAd;
    private RewardVideoAd rewardVideoAd;
    private  RewardVideoAD rewardVideoAD;
    /**
     * Used only as the leading part of the SHA-256 input in videoComplete.
     */
    private String code;//获取视频回调密钥
    /**
     * Set by startPlay when the entry being dispatched is the only priority entry with plays left
     * and is already flagged; updataPlayFlag then clears every flag instead of setting one, so
     * that entry can be picked again next time.
     */
    private boolean status;
    /**
     * Kept in a field because the load-success callback in sigMobAd needs the same request object
     * to show the ad.
     */
    private  WindRewardAdRequest request;
    /**
     * Filled on the worker thread in shanhuAd by GetTasks and read later in gotRewardVedio's
     * completion callback to pick the task to submit.
     */
    private ArrayList<CoinTaskType> coinTaskTypes;
    private VideoAd videoAd;

    /**
     * Entry point from the page. The plan JSON is parsed into Play, and its entries carry an id, a
     * fallback adId, a remaining frequency, and flags that startPlay reads. If more than oneDay
     * has passed since the stored "day", the raw plan replaces the stored one, which restores full
     * counts. Otherwise the stored counts and tried-flags are carried over onto the new plan.
     * Example: stored day 0 (the default) means the first call ever always takes the reset branch.
     */
    public void play(Activity mContext,String play,String code,String transid,String site,String csjId,String ylhId){
        this.mContext = mContext;
        this.code = code;
        this.transid = transid;
        this.CSJ_ID = csjId;
        this.YLH_ID = ylhId;
        Gson gson = new Gson();
        Play bean = gson.fromJson(play, Play.class);
        List<Play.DataBean> data = bean.getData();
        long day = Calendar.getInstance().getTimeInMillis();
        long oldDay = (long)SharedPreferencesUtil.getData(mContext,"day",0L);
        // The window is a rolling 24 hours measured from the last reset, not a calendar day. A
        // reset at 20:00 means the next reset happens at the first call after 20:00 on the
        // following day.
        if (day-oldDay>oneDay){
            SharedPreferencesUtil.saveData(mContext,"day",day);
            SharedPreferencesUtil.saveData(mContext,"adFrequency",play);
            startPlay(site, bean,data);
            return;
        }else {
            // If nothing is stored yet, the default is the incoming plan itself, so the merge
            // copies each entry onto itself and changes nothing.
            Play oldPlayBean = gson.fromJson((String) SharedPreferencesUtil.getData(mContext,"adFrequency",play), Play.class);
            // For every new entry, the stored entry with the same id supplies frequency and
            // isFlag. New entries with no stored match keep the server values, and stored entries
            // missing from the new plan are dropped when the merged bean is saved.
            for (int i = 0; i < data.size(); i++) {
                for (int j = 0; j < oldPlayBean.getData().size(); j++) {
                    if (data.get(i).getId()==oldPlayBean.getData().get(j).getId()){
                        data.get(i).setFrequency(oldPlayBean.getData().get(j).getFrequency());
                        data.get(i).isFlag = oldPlayBean.getData().get(j).isFlag;
                    }
                }
            }
            // The merged plan is saved before dispatch, so updataPlayFlag and updataPlay, which
            // reread "adFrequency", work on the same entries startPlay is walking.
            SharedPreferencesUtil.saveData(mContext,"adFrequency",new Gson().toJson(bean));
            startPlay(site, bean,data);
        }
    }
    /**
     * Chooses and starts exactly one ad. It first decides which entries are eligible through
     * priorityPlay. Then it walks the list in order, skipping ineligible or exhausted entries.
     * Entries already tried in this round (isFlag) are passed over, and once every remaining
     * eligible entry is flagged the flags are cleared and the walk starts again. If nothing is
     * eligible, it ends at the CSJ default.
     */
    private void startPlay(String site, Play bean,List<Play.DataBean> data){
        status = false;
        boolean allPriorityPlay = false;
        int priorityCount = 0;
        // Counts priority entries that still have plays. Every non-priority entry is made
        // ineligible here, and priority entries keep whatever priorityPlay value they already had.
        for (Play.DataBean datum : data) {
            if (datum.isPriority()){
                if (datum.getFrequency()>0){
                    priorityCount++;
                    allPriorityPlay = true;
                }
            }else {
                datum.setPriorityPlay(false);
            }
        }
        // A single priority entry does not lock out the others. Examples: 0 or 1 priority entries
        // with plays left means every entry becomes eligible below, while 2 or more means only
        // priority entries can be chosen.
        if (priorityCount == 1){
            allPriorityPlay = false;
        }
        if (!allPriorityPlay){
            for (Play.DataBean datum : data) {
                datum.setPriorityPlay(true);
            }
        }
        // Walks entries in plan order and dispatches the first one that passes every check; the
        // break after each switch stops the loop after one dispatch.
        for (int i = 0; i < data.size(); i++) {
            // Skips entries switched off by isIsPlay, with no plays left (a count of 0 or below,
            // which updataPlay can reach), or excluded by the priority rule.
            if (!data.get(i).isIsPlay() || data.get(i).getFrequency()<=0||!data.get(i).priorityPlay){
                // If the skipped entry is the last one, no entry was dispatched, so flags are
                // cleared and the built-in CSJ code is used. Example: three entries all at
                // frequency 0 reach i=2 and fall to CSJAd(0).
                if (i==bean.getData().size()-1){
                    resetPlayFlag();
                    CSJAd(0);
                    return;
                }
                continue;
            }
            // Marks the case of a lone priority entry that was already tried, so that
            // updataPlayFlag resets all flags instead of re-flagging it.
            if (data.get(i).isPriority()&&data.get(i).getFrequency()>0&&priorityCount == 1&&data.get(i).isFlag){
                status = true;
            }
            // A flagged entry was already shown in this round. The inner loop looks for any later
            // unflagged entry that is playable, has plays left and is eligible. If one exists, the
            // walk continues toward it.
            if (data.get(i).isFlag){
                boolean allFlagged = true;
                for (int j = i+1; j < data.size(); j++) {
                    if (!data.get(j).isFlag&&data.get(j).isIsPlay()
                            &&data.get(j).getFrequency()>0&&data.get(j).isPriorityPlay()){
                        allFlagged = false;
                        break;
                    }

                }
                // Every remaining candidate was tried. Flags are cleared in storage, and the walk
                // restarts on a freshly read plan whose flags are all false, so the first eligible
                // entry is dispatched on that pass. This makes the entries rotate round-robin.
                if (allFlagged) {
                    resetPlayFlag();
                    Play play = new Gson().fromJson((String) SharedPreferencesUtil.getData(mContext,"adFrequency",""), Play.class);
                    startPlay( site, play,play.getData());
                    return;
                }
                continue;
            }
            // Unshielded entries are dispatched by id. Ids 15, 21 and 22 go to CSJ with the
            // entry's own ad code. The others pass adId so a failure can fall back through
            // bottomingAd.
            if (!data.get(i).isShield()){
                int id = data.get(i).getId();
                int adId = data.get(i).getAdId();
                switch (id){
                    case 1:
                        beiYeAd(id,adId);
                        break;
                    case 2:
                        ksAd(id,adId);
                        break;
                    case 3:
                        KCAd(id,adId);
                        break;
                    case 4:
                        JLAd(id,adId);
                        break;
                    case 5:
                        sigMobAd(id,adId);
                        break;
                    case 6:
                        zzAd(id,adId);
                        break;
                    case 7:
                        sqAd(id,adId);
                        break;
                    case 8:
                        hyAd(id,adId);
                        break;
                    case 9:
                        wmAd(id,adId);
                        break;
                    case 10:
                        oneWayAd(id,adId);
                        break;
                    case 11:
                        mIntegralAd(id,adId);
                        break;
                    case 12:
                        vmAd(id,adId);
                        break;
                    case 13:
                        fmAd(id,adId);
                        break;
                    case 14:
                        yxAd(id,adId);
                        break;
                    case 15:
                        CSJAd(id,data.get(i).getAdCode());
                        break;
                    case 16:
                        shanhuAd(id,adId);
                        break;
                    case 17:
                        duoniuAd(id,adId);
                        break;
                    case 18:
                        chuanshenAd(id,adId);
                        break;
                    case 19:
                        tencentAd(id,adId);
                        break;
                    case 20:
                        jugaoAd(id,adId);
                        break;
                    case 21:
                        CSJAd(id,data.get(i).getAdCode());
                        break;
                    case 22:
                        CSJAd(id,data.get(i).getAdCode());
                        break;
                }
                break;
            }
            // Shielded entries are skipped when site contains any of the four listed city names.
            // If such an entry is last, CSJAd(0) runs without clearing flags, unlike the other
            // end-of-list case. Otherwise the same id switch as above is used, so both switches
            // must be kept in step.
            if (data.get(i).isShield()){
                if (site.contains("北京")||site.contains("上海")||site.contains("深圳")||site.contains("广州")){
                    if (i==bean.getData().size()-1){
                        CSJAd(0);
                    }
                    continue;
                }
                int id = data.get(i).getId();
                int adId = data.get(i).getAdId();
                switch (id){
                    case 1:
                        beiYeAd(id,adId);
                        break;
                    case 2:
                        ksAd(id,adId);
                        break;
                    case 3:
                        KCAd(id,adId);
                        break;
                    case 4:
                        JLAd(id,adId);
                        break;
                    case 5:
                        sigMobAd(id,adId);
                        break;
                    case 6:
                        zzAd(id,adId);
                        break;
                    case 7:
                        sqAd(id,adId);
                        break;
                    case 8:
                        hyAd(id,adId);
                        break;
                    case 9:
                        wmAd(id,adId);
                        break;
                    case 10:
                        oneWayAd(id,adId);
                        break;
                    case 11:
                        mIntegralAd(id,adId);
                        break;
                    case 12:
                        vmAd(id,adId);
                        break;
                    case 13:
                        fmAd(id,adId);
                        break;
                    case 14:
                        yxAd(id,adId);
                        break;
                    case 15:
                        CSJAd(id,data.get(i).getAdCode());
                        break;
                    case 16:
                        shanhuAd(id,adId);
                        break;
                    case 17:
                        duoniuAd(id,adId);
                        break;
                    case 18:
                        chuanshenAd(id,adId);
                        break;
                    case 19:
                        tencentAd(id,adId);
                        break;
                    case 20:
                        jugaoAd(id,adId);
                        break;
                    case 21:
                        CSJAd(id,data.get(i).getAdCode());
                        break;
                    case 22:
                        CSJAd(id,data.get(i).getAdCode());
                        break;
                }
                break;
            }
        }
    }
    /**
     * Main-thread handler created inside shanhuAd's worker thread; gotRewardVedio posts its
     * callbacks through it, so it is only set once shanhuAd has run.
     */
    private Handler mMainHandler;
    /**
     * Debounce window in milliseconds for chuanshen load failures. Example: failures at 0 ms and
     * 400 ms trigger one fallback, and a third failure at 1200 ms triggers another.
     */
    public static final int TIME_INTERVAL=1000;
    private long mLastClickTime=0;
    /**
     * Loads a fixed mediation placement and, once it loads, shows the same placement. Both the
     * error and the load callback notify the page through videoEndCall, and the show callbacks do
     * nothing.
     */
    private void zyt(){
        RewardAd.loadAd("20000351", new RewardAdLoadListener() {
            @Override
            public void onError(String s, String s1) {
                Log.e("Mediation",s+"----"+s1);
                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
            }

            @Override
            public void onLoaded(String s, RewardAdResponse rewardAdResponse) {
                Log.e("Mediation"+"onLoaded",s);
                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                RewardAd.show("20000351", new RewardAdShowListener() {
                    @Override
                    public void onADShow(String s) {
                    }

                    @Override
                    public void onADFinish(String s, boolean b) {

                    }

                    @Override
                    public void onADClick(String s) {
                    }
                });
            }
        });
    }
    /**
     * Same pattern as the other network methods. A non-zero id means a planned play: the entry is
     * flagged at request time and its count is decremented on close. An id of 0 means a fallback
     * call from bottomingAd, which touches neither. In statisticsLog the action codes are "1"
     * request, "2" show, "3" complete and "4" click.
     */
    private void tencentAd(int id,int adId){
        if (id!=0){
            updataPlayFlag(id);
        }
        TCAgent.onEvent(mContext,"优量汇激励视频请求");
        statisticsLog(YLH_ID,"19","1");
        // The listener captures id and adId, so the close and error callbacks apply to the entry
        // that started this request even if play runs again meanwhile.
        rewardVideoAD = new RewardVideoAD(mContext,YLH_ID, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // The ad is shown as soon as it loads, with no caching step.
                rewardVideoAD.showAD();
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                TCAgent.onEvent(mContext,"优量汇激励视频展示");
                statisticsLog(YLH_ID,"19","2");
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {
                // The reward callback, not the close callback, triggers the reward report.
                videoComplete();
            }

            @Override
            public void onADClick() {
                TCAgent.onEvent(mContext,"优量汇激励视频点击");
                statisticsLog(YLH_ID,"19","4");
            }

            @Override
            public void onVideoComplete() {

            }

            // The count is decremented on close whether or not onReward fired, so a skipped video
            // still uses up a play.
            @Override
            public void onADClose() {
                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                if (id!=0){
                    updataPlay(id);
                }
                TCAgent.onEvent(mContext,"优量汇激励视频播放完成");
                statisticsLog(YLH_ID,"19","3");
            }

            @Override
            public void onError(AdError adError) {
                // The fallback is moved onto the UI thread, since the next network's load and show
                // calls start from it.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TCAgent.onEvent(mContext,"优量汇激励视频失败");
                        bottomingAd(id,adId);
                    }
                });
            }
        });
        rewardVideoAD.loadAD();
    }
    /**
     * Reports the video as ended without requesting any ad.
     */
    private void duoniuAd(int id,int adId){
        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
    }
    /**
     * The entry is flagged and the request logged before the video view is configured; the reward
     * and the count decrement both happen in onVideoPlayCompletion.
     */
    private void chuanshenAd(int id,int adId) {
        if (id!=0){
            updataPlayFlag(id);
        }
        TCAgent.onEvent(mContext,"创神激励视频请求");
        statisticsLog("创神","18","1");
        VideoConfig videoConfig = new VideoConfig.Builder()
                //设置视频的展示方向
                .setVideoOrientation(VideoConfig.VIDEO_PORTRAIT_FLAG)
                //设置视频的播放类型
                .setVideoType(VideoConfig.VIDEO_CPM)
                //设置视频页是否可以重播
                .setCanRePlayVideo(false)
                //设置回调
                .setVideoCallback(new VideoCallback() {
                    @Override
                    public void onAdShow() {
                        super.onAdShow();
                        TCAgent.onEvent(mContext,"创神激励视频展示");
                        statisticsLog("创神","18","2");
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.d("创神", "onAdClosed() called");
                        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        TCAgent.onEvent(mContext,"创神激励视频点击");
                        statisticsLog("创神","18","4");
                    }

                    @Override
                    public void onAdFailed(String error) {
                        super.onAdFailed(error);
                        // Ignores a failure arriving within TIME_INTERVAL of the previous handled
                        // one, so a burst of failures for one request starts only one fallback.
                        if ((System.currentTimeMillis() - mLastClickTime) < TIME_INTERVAL) {
                            return;
                        }

                        mLastClickTime = System.currentTimeMillis();
                        Log.d("创神", "onAdFailed() called with: error = [" + error + "]");
                        TCAgent.onEvent(mContext,"创神激励视频失败");
                        bottomingAd(id,adId);
                    }

                    @Override
                    public void onAdLoadOver() {
                        super.onAdLoadOver();
                        Log.d("创神", "onAdLoadOver() called");
                    }

                    @Override
                    public void onDownloadStatus(int downloadStatus) {
                        super.onDownloadStatus(downloadStatus);
                        Log.d("创神", "onDownloadStatus() called with: downloadStatus = [" + downloadStatus + "]");
                    }

                    @Override
                    public void onVideoPlayCompletion() {
                        super.onVideoPlayCompletion();
                        Log.d("创神", "onVideoPlayCompletion() called");
                        TCAgent.onEvent(mContext,"创神激励视频播放完成");
                        statisticsLog("创神","18","3");
                        // Reward report first, then the count decrement for planned plays. Closing
                        // the view separately sends videoEndCall through onAdClosed.
                        videoComplete();
                        if (id!=0){
                            updataPlay(id);
                        }

                    }

                    @Override
                    public void onStartVideoPlay() {
                        super.onStartVideoPlay();
                        Log.d("创神", "onStartVideoPlay() called");
                    }

                    // Notifies the page, then returns whatever the base class returns.
                    @Override
                    public boolean onVideoPlayError() {
                        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                        Log.d("创神", "onVideoPlayError() called");
                        return super.onVideoPlayError();
                    }
                })
                //完成配置
                .build();

        videoConfig.startVideoView(mContext);
    }

    /**
     * Runs on a new thread because the coin manager and ad config calls below return their results
     * directly. Everything that touches TCAgent or starts a fallback is posted to the main looper.
     * Steps: fetch tasks of type 104 for the user, stop with a fallback if the fetch fails,
     * returns no types, or has no task with status 1, then resolve a position id and load the
     * video.
     */
    private void shanhuAd(int id,int adId) {
        new Thread(){
            @Override
            public void run() {
                // The handler is replaced on every call; gotRewardVedio's callbacks use the most
                // recent one.
                mMainHandler = new Handler(Looper.getMainLooper());
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted rather than run directly, so the flag is written on the main
                        // thread and may land after the worker has moved on.
                        if (id!=0){
                            updataPlayFlag(id);
                        }
                        TCAgent.onEvent(mContext,"珊瑚激励视频请求");
                        statisticsLog("shanhu","16","1");
                    }
                });
                mAdKeyTaskValue=new HashMap();
                mCoinManager=ManagerCreator.getManager(CoinManager.class);
                //构造用户信息
                CoinRequestInfo coinRequestInfo=new CoinRequestInfo();
                // Account id from storage, "0" when no user id is stored; login key from
                // BaseApplication.
                coinRequestInfo.accountId= (String) SharedPreferencesUtil.getData(mContext,"UserId","0");
                coinRequestInfo.loginKey= BaseApplication.getUUID();
                coinTaskTypes = new ArrayList<>();
                Coin coin = new Coin();
                ArrayList<Integer> arrayList=new ArrayList<>();
                arrayList.add(104);
                int result=mCoinManager.GetTasks(coinRequestInfo,arrayList,coin,coinTaskTypes);
                // A non-zero result from GetTasks is treated as failure and goes to fallback.
                if(result!=0){
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TCAgent.onEvent(mContext,"珊瑚激励视频获取任务失败");
                            bottomingAd(id,adId);
                        }
                    });

                    return;
                }
                if (coinTaskTypes.size()==0){
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TCAgent.onEvent(mContext,"珊瑚激励视频获取任务失败");
                            bottomingAd(id,adId);
                        }
                    });

                    return;
                }
                // Only the first task type is checked; a task with task_status 1 is the one that
                // can still be completed, and if none has that status, every task counts as done.
                boolean noOpenTask = true;
                for (int i = 0; i < coinTaskTypes.get(0).coinTasks.size(); i++) {
                    if (coinTaskTypes.get(0).coinTasks.get(i).task_status==1){
                        noOpenTask = false;
                        break;
                    }
                }
                if (noOpenTask){
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TCAgent.onEvent(mContext,"珊瑚激励视频任务全部完成");
                            bottomingAd(id,adId);
                        }
                    });

                    return;
                }
                Bundle bundleExtra = new Bundle();
                // Requests 10 ads with an empty channel number; checkParam is given 5000 ms, and
                // its resulting config yields the position id to load.
                bundleExtra.putInt(AdConfig.AD_KEY.AD_NUM.name(), 10);
                bundleExtra.putString(AdConfig.AD_KEY.AD_CHANNEL_NO.name(), "");
                final AdConfig item = new AdConfig(104, bundleExtra);
                AdRequestData adRequestData = AdConfigManager.getSimplePositionAdConfig(
                        AdConfigManager.checkParam(item, 5000L));
                gotRewardVedio(adRequestData.positionId,id,adId);
            }
        }.start();
    }
    /**
     * Loads one rewarded video for the given position and shows it on load. Every callback that
     * touches the UI or TCAgent goes through mMainHandler, so shanhuAd must have set it first.
     */
    private void gotRewardVedio(int positionId,int id,int adId) {
        RewardVideo rewardVideo = new RewardVideo();

        List<AdID> idLists = new ArrayList<>();
        // Wraps the position id in the single AdID that load receives.
        AdID adID = new AdID(positionId, null, 968, 300);
        idLists.add(adID);

        rewardVideo.load(new RewardVideo.RVListener() {
            @Override
            public void loaded() {
                rewardVideo.showAD();
            }

            @Override
            public void onAdError(ADError error) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TCAgent.onEvent(mContext,"珊瑚激励视频获取视频失败");
                        bottomingAd(id,adId);
                        Log.e("gotRewardVedio","gotRewardVedio_onAdError");
                    }
                });
            }

            @Override
            public void onVideoPlay() {//视频播放
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TCAgent.onEvent(mContext,"珊瑚激励视频播放");
                        statisticsLog("shanhu","16","2");
                    }
                });
            }

            // Submits the first task of the first type that still has status 1, then posts the
            // completion logging, reward report and count decrement to the main thread. The
            // submission result is only used for the success event; the reward report is sent
            // either way.
            @Override
            public void onVideoComplete() {//完成播放

                Log.e("onVideoComplete","onVideoComplete_onAdError");
                if(coinTaskTypes!=null&&coinTaskTypes.size()>0){
                    for (int i = 0; i <  coinTaskTypes.get(0).coinTasks.size(); i++) {
                        if ( coinTaskTypes.get(0).coinTasks.get(i).task_status==1){
                            ArrayList<CoinTask> coinTasks=new ArrayList<>();
                            coinTasks.add(coinTaskTypes.get(0).coinTasks.get(i));
                            // A fresh request info is built with the same account id and login key
                            // that shanhuAd used to fetch the tasks.
                            CoinRequestInfo coinRequestInfo = new CoinRequestInfo();
                            coinRequestInfo.accountId= (String) SharedPreferencesUtil.getData(mContext,"UserId","0");
                            coinRequestInfo.loginKey=BaseApplication.getUUID();
                            ArrayList<SubmitResultItem> submitResultItems = new ArrayList<>();
                            Coin coin = new Coin();
                            if(mCoinManager.SubmitBatchTask(coinRequestInfo, coinTasks, coin, submitResultItems)==0){
                                TCAgent.onEvent(mContext,"珊瑚激励视频加积分成功");
                            }
                            break;//一次播放只完成一个任务
                        }
                    }
                }

                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TCAgent.onEvent(mContext,"珊瑚激励视频播放完成");
                        statisticsLog("shanhu","16","3");
                        videoComplete();
                        if (id!=0){
                            updataPlay(id);
                        }
                    }
                });

            }

            @Override
            public void onClick() {//点击
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TCAgent.onEvent(mContext,"珊瑚激励视频点击");
                        statisticsLog("shanhu","16","4");
                    }
                });


            }

            @Override
            public void onClose() {//关闭
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                    }
                });
            }

        }, mContext, adID);
    }
    /**
     * The ad object is built with its listener and no separate load call is made here. onAdSuccess
     * shows the ad only if it is ready, and otherwise shows a toast. Completion decrements the
     * count before reporting the reward.
     */
    private void fmAd(int id,int adId){
        if (id!=0){
            updataPlayFlag(id);
        }
        TCAgent.onEvent(mContext,"飞马激励视频请求");
        statisticsLog("2301_3402","13","1");
        rewardVideoAd = new RewardVideoAd(mContext, "2301", "3402", "YOUR_APP_KEY",
                new IRewardVideoAdListener() {
                    @Override
                    public void onAdSuccess() {
                        Log.i("mobad", "显示视频");
                        if (rewardVideoAd.isReady()) {
                            rewardVideoAd.showAd();
                            TCAgent.onEvent(mContext,"飞马激励视频展示");
                            statisticsLog("2301_3402","13","2");
                        } else {
                            // This branch neither falls back nor calls videoEndCall; it only shows
                            // the toast.
                            Toast.makeText(mContext, "请稍后", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        Log.i("mobad", "视频onAdFailed" + msg);
                        TCAgent.onEvent(mContext,"飞马激励视频失败");
                        bottomingAd(id,adId);
                    }

                    @Override
                    public void onAdClick(long l) {
                        Log.i("mobad", "视频onAdClick.");
                        TCAgent.onEvent(mContext,"飞马激励视频播放点击");
                        statisticsLog("2301_3402","13","4");
                    }

                    @Override
                    public void onVideoPlayStart() {

                        Log.i("mobad", "视频onVideoPlayStart.");
                    }

                    @Override
                    public void onAdPreSuccess() {
                        Log.i("mobad", "视频onAdPreSuccess.");
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        Log.i("mobad", "视频onVideoPlayComplete.");
                        TCAgent.onEvent(mContext,"飞马激励视频播放完成");
                        statisticsLog("2301_3402","13","3");
                        if (id!=0){
                            updataPlay(id);
                        }
                        videoComplete();
                    }

                    // A playback error notifies the page but does not fall back to another
                    // network.
                    @Override
                    public void onVideoPlayError(String s) {
                        TCAgent.onEvent(mContext,"飞马激励视频播放失败");
                        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                    }

                    @Override
                    public void onVideoPlayClose(long l) {
                        Log.i("mobad", "视频onLandingPageClose.");
                    }

                    @Override
                    public void onReward(HashMap<String, String> hashMap) {

                    }

                    @Override
                    public void onLandingPageOpen() {
                        Log.i("mobad", "视频onLandingPageOpen.");

                    }

                    // Leaving the landing page is the point where the page is told the video
                    // ended.
                    @Override
                    public void onLandingPageClose() {
                        Log.i("mobad", "视频onLandingPageClose.");
                        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                    }
                });
    }
    /**
     * The count decrement and the reward report both happen on completion; closing only notifies
     * the page, and a request error falls back through adId.
     */
    private void vmAd(int id,int adId) {
        if (id!=0){
            updataPlayFlag(id);
        }
        TCAgent.onEvent(mContext,"微米激励视频请求");
        statisticsLog("wm","12","1");
        WmSdk.getInstance().RequestVideo(mContext, new WmVideoAdListener() {
            @Override
            public void success() {

            }

            @Override
            public void onError(int code, String msg) {
                TCAgent.onEvent(mContext,"微米激励视频失败");
                bottomingAd(id,adId);
            }

            @Override
            public void onShow() {
                TCAgent.onEvent(mContext,"微米激励视频展示");
                statisticsLog("wm","12","2");
            }

            @Override
            public void onClick() {
                TCAgent.onEvent(mContext,"微米激励视频点击");
                statisticsLog("wm","12","4");
            }

            @Override
            public void onClose() {
                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
            }

            @Override
            public void onVideoAdComplete() {
                TCAgent.onEvent(mContext,"微米激励视频播放完成");
                statisticsLog("wm","12","3");
                if (id!=0){
                    updataPlay(id);
                }
                videoComplete();
            }
        });
    }

    /**
     * Picks one of two placement ids: one when called as a fallback (id 0) and another for a
     * planned play. The same choice is repeated in every log call. Load success shows immediately,
     * and load failure falls back.
     */
    private void mIntegralAd(int id,int adId) {

        if (id!=0){
            updataPlayFlag(id);
        }
        TCAgent.onEvent(mContext,"MIntegral激励视频请求");
        statisticsLog(id==0?"228352":"257459","11","1");
        mtgRewardVideoHandler = new MTGRewardVideoHandler(id==0?"228352":"257459");
        mtgRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String placementId) {

            }

            @Override
            public void onVideoLoadSuccess(String placementId) {
                mtgRewardVideoHandler.show("1");
            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
                TCAgent.onEvent(mContext,"MIntegral激励视频加载失败");
                bottomingAd(id,adId);
            }

            // The page is notified when the ad starts showing, in addition to the notification on
            // close.
            @Override
            public void onAdShow() {
                TCAgent.onEvent(mContext,"MIntegral激励视频展示");
                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                statisticsLog(id==0?"228352":"257459","11","2");
            }

            // A show failure is only logged; there is no fallback.
            @Override
            public void onShowFail(String errorMsg) {
                TCAgent.onEvent(mContext,"MIntegral激励视频显示失败");
            }

            @Override
            public void onVideoAdClicked(String placementId) {

                statisticsLog(id==0?"228352":"257459","11","4");
            }

            @Override
            public void onVideoComplete(String placementId) {
                TCAgent.onEvent(mContext,"MIntegral激励视频播放完成");
                statisticsLog(id==0?"228352":"257459","11","3");
            }

            @Override
            public void onEndcardShow(String placementId) {

            }

            // The reward report is sent only when the close callback says the reward condition was
            // met, but a planned play's count is decremented either way.
            @Override
            public void onAdClose(boolean rewardinfo, String s, float v) {
                if (rewardinfo){
                    videoComplete();
                }
                if (id!=0){
                    updataPlay(id);
                }
                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                TCAgent.onEvent(mContext,"MIntegral激励视频关闭");
            }
        });
        // Load starts only after the listener is attached, so the load callbacks cannot be missed.
        mtgRewardVideoHandler.load();
    }

    /**
     * Shows as soon as the ad is ready. The reward report and the count decrement happen in
     * onAdFinish. Closing notifies the page and releases the ad object, and any SDK error falls
     * back through adId.
     */
    private void oneWayAd(int id,int adId) {
        if (id!=0){
            updataPlayFlag(id);
        }
        TCAgent.onEvent(mContext,"oneWay激励视频请求");
        statisticsLog("R0N9Z0636HD6PP6L","10","1");
        owRewardedAd = new OWRewardedAd(mContext, "R0N9Z0636HD6PP6L", null);
        owRewardedAd.setListener(new OWRewardedAdListener() {
            @Override
            public void onAdReady() {
                owRewardedAd.show(mContext);
            }

            @Override
            public void onAdClose(String placementId, OnewayAdCloseType type) {
                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                owRewardedAd.destory();
            }

            @Override
            public void onSdkError(OnewaySdkError error, String description) {
                TCAgent.onEvent(mContext,"oneWay激励视频播放失败");
                bottomingAd(id,adId);
            }

            @Override
            public void onAdShow(String placementId) {
                TCAgent.onEvent(mContext,"oneWay激励视频展示");
                statisticsLog("R0N9Z0636HD6PP6L","10","2");
            }

            @Override
            public void onAdClick(String placementId) {
                TCAgent.onEvent(mContext,"oneWay激励视频点击");
                statisticsLog("R0N9Z0636HD6PP6L","10","4");
            }

            @Override
            public void onAdFinish(String placementId, OnewayAdCloseType type, String offerId) {
                TCAgent.onEvent(mContext,"oneWay激励视频播放完成");
                statisticsLog("R0N9Z0636HD6PP6L","10","3");
                videoComplete();
                if (id!=0){
                    updataPlay(id);
                }
            }
        });
        owRewardedAd.loadAd();
    }

    private void wmAd(int id,int adId) {
        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
    }

    /**
     * Fallback after a network fails. A call that was itself a fallback (id 0) goes straight to
     * the built-in CSJ code, so the chain is at most two steps. Otherwise the network numbered
     * adId is called with id 0. Example: entry 19 with adId 2 fails, ksAd(0,2) runs, and if that
     * also fails bottomingAd(0,2) ends in CSJAd(0).
     */
    private void bottomingAd(int id,int adId) {
        if (id==0){
            CSJAd(0);
            return;
        }
        // adId values with no case here, such as 15, 21 or 22, start nothing and send no
        // videoEndCall.
        switch (adId){
            case 0:
                CSJAd(0);
                break;
            case 1:
                beiYeAd(0,adId);
                break;
            case 2:
                ksAd(0,adId);
                break;
            case 3:
                KCAd(0,adId);
                break;
            case 4:
                JLAd(0,adId);
                break;
            case 5:
                sigMobAd(0,adId);
                break;
            case 6:
                zzAd(0,adId);
                break;
            case 7:
                sqAd(0,adId);
                break;
            case 8:
                hyAd(0,adId);
                break;
            case 9:
                wmAd(0,adId);
                break;
            case 10:
                oneWayAd(0,adId);
                break;
            case 11:
                mIntegralAd(0,adId);
                break;
            case 12:
                vmAd(0,adId);
                break;
            case 13:
                fmAd(0,adId);
                break;
            case 14:
                yxAd(0,adId);
                break;
            case 16:
                shanhuAd(0,adId);
                break;
            case 17:
                duoniuAd(0,adId);
                break;
            case 18:
                chuanshenAd(0,adId);
                break;
            case 19:
                tencentAd(0,adId);
                break;
            case 20:
                jugaoAd(0,adId);
                break;
        }
    }

    /**
     * Reports the video as ended without requesting any ad; sqAd, zzAd, KCAd and JLAd below do the
     * same.
     */
    private void hyAd(int id,int adId) {
        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
    }

    private void sqAd(int id,int adId) {
        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
    }

    private void zzAd(int id,int adId) {
        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
    }

    private void KCAd(int id,int adId) {
        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
    }

    private void JLAd(int id,int adId) {
        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
    }

    /**
     * Uses the SDK's shared instance and replaces its listener on each call, so only the latest
     * request's callbacks run. The placement id depends on whether this is a fallback, as in
     * mIntegralAd.
     */
    private void sigMobAd(int id,int adId) {
        if (id!=0){
            updataPlayFlag(id);
        }
        TCAgent.onEvent(mContext,"sigmob激励视频请求");
        statisticsLog(id==0?"e6aab29fc25":"e75798898ce","5","1");
        WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {

            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {
                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
            }

            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                // Shows with the same request stored in the field at the end of this method.
                windRewardedVideoAd.show(mContext,request);
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                TCAgent.onEvent(mContext,"sigmob激励视频加载失败");
                bottomingAd(id,adId);
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                TCAgent.onEvent(mContext,"sigmob激励视频展示");
                statisticsLog(id==0?"e6aab29fc25":"e75798898ce","5","2");
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {

            }

            @Override
            public void onVideoAdClicked(String placementId) {
                TCAgent.onEvent(mContext,"sigmob激励视频点击");
                statisticsLog(id==0?"e6aab29fc25":"e75798898ce","5","4");
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                // The reward report and the completion event happen only when the reward info says
                // playback completed; the count is still decremented on close either way.
                if (windRewardInfo.isComplete()){
                    videoComplete();
                    TCAgent.onEvent(mContext,"sigmob激励视频播放完成");
                    statisticsLog(id==0?"e6aab29fc25":"e75798898ce","5","3");
                }
                if (id!=0){
                    updataPlay(id);
                }
            }
        });
        // The request is stored before loadAd so the load-success callback can pass it to show.
        request = new WindRewardAdRequest(id==0?"e6aab29fc25":"e75798898ce", "", new HashMap<String, String>());
        windRewardedVideoAd.loadAd(request);
    }

    //更新播放次数
    private void updataPlay(int id) {
        // Read-modify-write of the stored plan: the first entry whose id matches has its frequency
        // lowered by one. If no entry matches, j stays 0 and the first entry is lowered. Counts
        // may go below zero, and startPlay treats any count of 0 or less as exhausted.
        String play = (String) SharedPreferencesUtil.getData(mContext,"adFrequency","");
        Play bean = new Gson().fromJson(play, Play.class);
        List<Play.DataBean> data = bean.getData();
        int j=0;
        for (int i = 0; i < data.size(); i++) {
            if (id==data.get(i).getId()){
                j=i;
                break;
            }
        }
        data.get(j).setFrequency(data.get(j).getFrequency()-1);
        bean.setData(data);
        SharedPreferencesUtil.saveData(mContext,"adFrequency",new Gson().toJson(bean));
    }
    /**
     * Marks the entry with this id as tried in the stored plan, using the same lookup and the same
     * default to index 0 as updataPlay. When status is set, it clears all flags instead of marking
     * one.
     */
    private void updataPlayFlag(int id) {
        if (status){
            resetPlayFlag();
            return;
        }
        String play = (String) SharedPreferencesUtil.getData(mContext,"adFrequency","");
        Play bean = new Gson().fromJson(play, Play.class);
        List<Play.DataBean> data = bean.getData();
        int j=0;
        for (int i = 0; i < data.size(); i++) {
            if (id==data.get(i).getId()){
                j=i;
                break;
            }
        }
        data.get(j).isFlag = true;
        bean.setData(data);
        SharedPreferencesUtil.saveData(mContext,"adFrequency",new Gson().toJson(bean));
    }
    /**
     * Clears isFlag on every stored entry, which starts a new round of the rotation in startPlay.
     */
    private void resetPlayFlag() {
        String play = (String) SharedPreferencesUtil.getData(mContext,"adFrequency","");
        Play bean = new Gson().fromJson(play, Play.class);
        List<Play.DataBean> data = bean.getData();
        for (int i = 0; i < data.size(); i++) {
            data.get(i).isFlag = false;
        }
        bean.setData(data);
        SharedPreferencesUtil.saveData(mContext,"adFrequency",new Gson().toJson(bean));
    }

    /**
     * CSJ request for a plan entry with its own ad code. It passes the stored user id and transid
     * so both travel with the ad. A load error only notifies the page and never falls back, which
     * is why it can end every fallback chain.
     */
    private void CSJAd(int id,String adCode) {
        if (id!=0){
            updataPlayFlag(id);
        }
        TCAgent.onEvent(mContext,"穿山甲激励视频请求");
        statisticsLog(adCode,"0","1");
        TTAdManagerHolder.get().createAdNative(mContext)
                .loadRewardVideoAd(new AdSlot.Builder()
                        .setCodeId(adCode)
                        .setSupportDeepLink(true)
                        .setRewardName("金币") //奖励的名称
                        .setRewardAmount(3)  //奖励的数量
                        .setImageAcceptedSize(1080, 1920)
                        .setExpressViewAcceptedSize(500, 500)
                        .setUserID((String) SharedPreferencesUtil.getData(mContext,"UserId",""))//用户id
                        .setMediaExtra(transid) //附加参数
                        .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                        .build(), new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        //获取视频对象失败时调用
                        TCAgent.onEvent(mContext,message);
                        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                    }

                    @Override
                    public void onRewardVideoCached() {

                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        //视频对象刷新成功，获取广告对象
                        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                            @Override
                            public void onAdShow() {
                                TCAgent.onEvent(mContext,"穿山甲激励视频展示");
                                statisticsLog(adCode,"0","2");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                TCAgent.onEvent(mContext,"穿山甲激励视频点击");
                                statisticsLog(adCode,"0","4");
                            }

                            @Override
                            public void onAdClose() {
                                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                            }

                            // The reward report goes out only when the SDK verifies the reward;
                            // the count decrement happens separately in onVideoComplete.
                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                if (rewardVerify){
                                    videoComplete();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                TCAgent.onEvent(mContext,"穿山甲激励视频播放完成");
                                statisticsLog(adCode,"0","3");
                                if (id!=0){
                                    updataPlay(id);
                                }
                            }

                            @Override
                            public void onVideoError() {
                                TCAgent.onEvent(mContext,"穿山甲激励视频播放失败");
                                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                            }

                            @Override
                            public void onSkippedVideo() {
                            }
                        });
                        //展示广告
                        ttRewardVideoAd.showRewardVideoAd(mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "");
                    }
                });
    }
    /**
     * Same flow as the ad-code version but for the default code. An empty CSJ_ID is replaced with
     * the built-in code and stays replaced for later calls. bottomingAd and startPlay's
     * end-of-list paths call this with id 0, so those plays neither flag nor consume any entry.
     */
    private void CSJAd(int id) {
        if (id!=0){
            updataPlayFlag(id);
        }
        if (TextUtils.isEmpty(CSJ_ID)){
            CSJ_ID = "945102539";
        }
        TCAgent.onEvent(mContext,"穿山甲激励视频请求");
        statisticsLog(CSJ_ID,"0","1");
        TTAdManagerHolder.get().createAdNative(mContext)
                .loadRewardVideoAd(new AdSlot.Builder()
                        .setCodeId(CSJ_ID)
                        .setSupportDeepLink(true)
                        .setRewardName("金币") //奖励的名称
                        .setRewardAmount(3)  //奖励的数量
                        .setImageAcceptedSize(1080, 1920)
                        .setExpressViewAcceptedSize(500, 500)
                        .setUserID((String) SharedPreferencesUtil.getData(mContext,"UserId",""))//用户id
                        .setMediaExtra(transid) //附加参数
                        .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                        .build(), new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        //获取视频对象失败时调用
                        TCAgent.onEvent(mContext,message);
                        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                    }

                    @Override
                    public void onRewardVideoCached() {

                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        //视频对象刷新成功，获取广告对象
                        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                            @Override
                            public void onAdShow() {
                                TCAgent.onEvent(mContext,"穿山甲激励视频展示");
                                statisticsLog(CSJ_ID,"0","2");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                TCAgent.onEvent(mContext,"穿山甲激励视频点击");
                                statisticsLog(CSJ_ID,"0","4");
                            }

                            @Override
                            public void onAdClose() {
                                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                if (rewardVerify){
                                    videoComplete();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                TCAgent.onEvent(mContext,"穿山甲激励视频播放完成");
                                statisticsLog(CSJ_ID,"0","3");
                                if (id!=0){
                                    updataPlay(id);
                                }
                            }

                            @Override
                            public void onVideoError() {
                                TCAgent.onEvent(mContext,"穿山甲激励视频播放失败");
                                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                            }

                            @Override
                            public void onSkippedVideo() {
                            }
                        });
                        //展示广告
                        ttRewardVideoAd.showRewardVideoAd(mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "");
                    }
                });
    }

    /**
     * Loads from a fixed scene id parsed from the string. The first returned ad is kept in
     * mRewardVideoAd, given its listener and shown. An empty or null list falls back like a load
     * error.
     */
    private void ksAd(int id,int adId) {
        if (id!=0){
            updataPlayFlag(id);
        }
        TCAgent.onEvent(mContext,"快手激励视频请求");
        statisticsLog("509100002_5091000002","2","1");
        // Clears any earlier ad so the field only ever holds the one loaded for this request.
        mRewardVideoAd = null;
        AdScene adScene = new AdScene(Long.parseLong("5091000002"));
        KsAdSDK.getAdManager().loadRewardVideoAd(adScene, new IAdRequestManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("快手",msg);
                TCAgent.onEvent(mContext,"快手激励视频请求失败");
                bottomingAd(id,adId);
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                if (list!=null&&list.size()>0){
                    mRewardVideoAd = list.get(0);
                    Log.e("快手","激励视频请求成功！");
                    mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            Log.e("快手","激励视频⼴告点击");
                            TCAgent.onEvent(mContext,"快手激励视频点击");
                            statisticsLog("509100002_5091000002","2","4");
                        }

                        @Override
                        public void onPageDismiss() {
                            Log.e("快手","激励视频⼴告关闭");
                            MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                        }

                        @Override
                        public void onVideoPlayError(int i, int i1) {
                            MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                            Log.e("快手","激励视频⼴告播放出错");
                        }

                        // Playback end notifies the page and logs completion, but the reward
                        // report and the count decrement wait for onRewardVerify.
                        @Override
                        public void onVideoPlayEnd() {
                            MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                            Log.e("快手","激励视频⼴告播放完成");
                            TCAgent.onEvent(mContext,"快手激励视频播放完成");
                            statisticsLog("509100002_5091000002","2","3");
                        }

                        @Override
                        public void onVideoPlayStart() {
                            Log.e("快手","激励视频⼴告播放开始");
                            TCAgent.onEvent(mContext,"快手激励视频展示");
                            statisticsLog("509100002_5091000002","2","2");
                        }

                        @Override
                        public void onRewardVerify() {
                            Log.e("快手","激励视频⼴告获取激励");
                            videoComplete();
                            if (id!=0){
                                updataPlay(id);
                            }
                        }
                    });
                    mRewardVideoAd.showRewardVideoAd(mContext, null);
                }else {
                    bottomingAd(id,adId);
                }
            }
        });
    }

    /**
     * Empty body: choosing id 20, or fallback 20, shows no ad and sends no videoEndCall; yxAd and
     * beiYeAd below are the same.
     */
    private void jugaoAd(int id,int adId) {

    }

    private void yxAd(int id,int adId) {

    }

    private void beiYeAd(int id,int adId) {

    }

    /**
     * Separate public CSJ flow outside the rotation. It sets only mContext, so the Context passed
     * in must be an Activity, or the cast throws ClassCastException. It sends an empty media extra
     * and no reward report, and it logs action "6" when the promoted app is installed. Because
     * mContext is shared, it also changes the context used by any pending rotation callbacks.
     */
    public void csjInstalledAd(String codeId,Context context) {
        mContext = (Activity) context;
        TCAgent.onEvent(context,"穿山甲激励视频请求");
        statisticsLog(codeId,"0","1");
        TTAdManagerHolder.get().createAdNative(context)
                .loadRewardVideoAd(new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setRewardName("金币") //奖励的名称
                        .setRewardAmount(3)  //奖励的数量
                        .setUserID((String) SharedPreferencesUtil.getData(context,"UserId",""))//用户id
                        .setMediaExtra("") //附加参数
                        .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                        .build(), new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        //获取视频对象失败时调用
                        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                    }

                    @Override
                    public void onRewardVideoCached() {

                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        //视频对象刷新成功，获取广告对象
                        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                            @Override
                            public void onAdShow() {
                                TCAgent.onEvent(context,"穿山甲激励视频展示");
                                statisticsLog(codeId,"0","2");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                TCAgent.onEvent(context,"穿山甲激励视频点击");
                                statisticsLog(codeId,"0","4");
                            }

                            @Override
                            public void onAdClose() {
                                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            }

                            @Override
                            public void onVideoComplete() {
                                TCAgent.onEvent(context,"穿山甲激励视频播放完成");
                                statisticsLog(codeId,"0","3");
                            }

                            @Override
                            public void onVideoError() {
                                TCAgent.onEvent(context,"穿山甲激励视频播放失败");
                                MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                            }

                            @Override
                            public void onSkippedVideo() {
                            }
                        });
                        // The download listener only records installation; the other download
                        // stages are ignored.
                        ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                                statisticsLog(codeId,"0","6");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                            }
                        });
                        //展示广告
                        ttRewardVideoAd.showRewardVideoAd((Activity) context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "");
                    }
                });
    }

    //记录日志
    private void statisticsLog(String adCode,String platformType,String adActionType) {
        // Sends one event log. platformType is the network's number as a string, and adActionType
        // is the action code. The sign is an MD5 of "0000:action:userId:timestamp". The same
        // timestamp is also appended to the URL path. Example: action "2", user "42" and time 1000
        // give md5("0000:2:42:1000"). The response and any error are ignored.
        Map<String, String> map = new HashMap<>();
        // An empty string is used when no user id is stored, and that empty value goes into the
        // sign.
        String userId=  (String)SharedPreferencesUtil.getData(mContext,"UserId","");
        String currentTimeMillis=String.valueOf(System.currentTimeMillis());
        String sign=Utils.md5("0000"+":"+adActionType+":"+userId+":"+currentTimeMillis);
        map.put("buttonCode","0000");
        map.put("adCode",adCode);
        map.put("platformType",platformType);
        map.put("adActionType",adActionType);
        map.put("sign",sign);
        new OkGoUpdateHttpUtil().asyncGet("http://api.example/guaguale/userButtonAdLogs/log/"+currentTimeMillis
                , map, new HttpManager.Callback() {
                    @Override
                    public void onResponse(String result) {
                    }

                    @Override
                    public void onError(String error) {//失败回调
                    }
                }

        );
    }
    //视频回调
    private void videoComplete(){
        // Without a transid there is nothing to report, so this returns early and no videoEndCall
        // is sent from here.
        if (TextUtils.isEmpty(transid)){
            return;
        }
        // The device id comes from the anti-fraud SDK, while the imei field below depends on the
        // phone-state permission.
        String deviceId = SmAntiFraud.getDeviceId();
        Map<String, String> map = new HashMap<>();
        // The sign is SHA-256 of code, transid and the stored user id joined with no separators.
        // Example: code "k", transid "t1" and user "42" hash "kt142".
        String sign = Sha256.getSHA256(code + transid+SharedPreferencesUtil.getData(mContext,"UserId",""));
        map.put("sign", sign);
        map.put("transId", transid);
        map.put("deviceId", deviceId);
        map.put("os", BaseApplication.getOsType());
        map.put("versionCode", BaseApplication.getVersionName());
        // Without READ_PHONE_STATE the imei field is still sent, but empty, so the request always
        // carries the same keys.
        if (!PermissionX.isGranted(mContext, Manifest.permission.READ_PHONE_STATE)){
            map.put("imei","");
        }else {
            map.put("imei", BaseApplication.getDevicesId());
        }
        new OkGoUpdateHttpUtil().asyncGet(" http://api.example/guaguale/adCallbacks/callback?"
                , map, new HttpManager.Callback() {
                    @Override
                    public void onResponse(String result) {
                        // The page is told the video ended after the server answers, whether the
                        // call succeeded or failed.
                        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                    }//成功回调

                    @Override
                    public void onError(String error) {//失败回调
                        Log.e("error", error );
                        MainActivity.getmAgentWeb().getJsEntraceAccess().quickCallJs("videoEndCall");
                    }
                }

        );
    }

    /**
     * Set on shanhuAd's worker thread and used again in gotRewardVedio's completion callback to
     * submit the finished task.
     */
    private CoinManager mCoinManager;
    private Map<AdMetaInfo, CoinTask> mAdKeyTaskValue;
}
