/*
 * Bridges JavaScript in an AgentWebX5 page to native code. The page calls the @JavascriptInterface
 * methods, and every void one posts a Runnable to the main-thread handler. That Runnable then does
 * one of these: forwards the arguments unchanged to the JsCallBackInterface host, saves a value
 * with SharedPreferencesUtil, sends a TCAgent analytics call, copies text, or hands an id to
 * AdvertisementPlay. Because the posted work runs later, these calls return to JavaScript before
 * anything happens. getToken is the only method that returns a value, reading directly on the
 * calling thread the "token" key that token() writes.
 */
package com.solletor.wangzhuan.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.just.agentwebX5.AgentWebX5;
import com.solletor.wangzhuan.play.AdvertisementPlay;
import com.solletor.wangzhuan.utils.SharedPreferencesUtil;
import com.tendcloud.tenddata.TCAgent;

public class AndroidInterface {

    private Handler deliver = new Handler(Looper.getMainLooper());

    private AgentWebX5 agent;

    private Context context;
    /**
     * Host that receives most page requests; every call to it is made from a runnable posted to
     * the main thread.
     */
    private JsCallBackInterface jsCallBackInterface;

    /**
     * The context is used for preferences, the clipboard, toasts, TCAgent and AdvertisementPlay,
     * so it must stay valid for as long as the page can call in.
     */
    public AndroidInterface(AgentWebX5 agent, Context context, JsCallBackInterface jsCallBackInterface) {
        this.agent = agent;
        this.context = context;
        this.jsCallBackInterface = jsCallBackInterface;
    }

    /**
     * Passes the five values to onBack in the same order, with no checks or parsing.
     */
    @JavascriptInterface
    public void callAndroidVideo(final String code, final String transId, final String adId, final int count, final String userId) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.onBack(code, transId, adId, count, userId);
            }
        });
    }

    /**
     * The json string is handed on unparsed; any parsing and error handling belong to showDialog.
     */
    @JavascriptInterface
    public void callAndroidDialog(final String json) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.showDialog(json);
            }
        });

    }

    @JavascriptInterface
    public void wxLogin() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.wLogin();
            }
        });

    }

    @JavascriptInterface
    public void openItegralSdk() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.startItegralSdk();
            }
        });

    }

    /**
     * Returns nothing to the page: it stores the given id under the "UserId" preference key once
     * the posted runnable runs on the main thread.
     */
    @JavascriptInterface
    public void getUserId(final String userId) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferencesUtil.saveData(context, "UserId", userId);
            }
        });
    }

    /**
     * Takes no argument and returns nothing; the host's smDeviceId decides what is fetched and how
     * any result gets back to the page.
     */
    @JavascriptInterface
    public void getDeviceId() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.smDeviceId();
            }
        });
    }

    @JavascriptInterface
    public void openXianwanSdk() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.openXianWan();
            }
        });
    }

    @JavascriptInterface
    public void openAdActivity() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.openActivity();
            }
        });
    }

    @JavascriptInterface
    public void closeAdActivity() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.closeActivity();
            }
        });
    }

    @JavascriptInterface
    public void openCpl() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.openCpl();
            }
        });
    }

    /**
     * Records a TCAgent event named by the page's string, with no extra parameters.
     */
    @JavascriptInterface
    public void onEvent(final String msg) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                TCAgent.onEvent(context, msg);
            }
        });
    }

    @JavascriptInterface
    public void share(final String icon, final String code, final String adMoney, final String intro) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.share(icon, code, adMoney, intro);
            }
        });
    }

    /**
     * Saves the page's access token under "token"; because the write is posted, a getToken call
     * made right after may still read the older value.
     */
    @JavascriptInterface
    public void token(final String access_token) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferencesUtil.saveData(context, "token", access_token);
            }
        });
    }

    @JavascriptInterface
    public void copy(final String code) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // getSystemService may return null, so the copy and the toast are skipped together
                // when no clipboard service is available.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                //创建普通字符型ClipData
                ClipData clipData = ClipData.newPlainText("Label", code);
                // 将ClipData内容放到系统剪贴板里。
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clipData);
                    Toast.makeText(context, "复制成功!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @JavascriptInterface
    public void game() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.openGame();
            }
        });
    }

    @JavascriptInterface
    public void xiaozhuo() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.openXiaozhuo();
            }
        });
    }

    /**
     * The flag is forwarded as given; what true or false means is decided by closeAd in the host.
     */
    @JavascriptInterface
    public void closeAd(final boolean isClose) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.closeAd(isClose);
            }
        });
    }

    @JavascriptInterface
    public void wzShare(final String shard) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.wzShare(shard);
            }
        });
    }

    @JavascriptInterface
    public void interactiveAd(final String url) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.interactiveAd(url);
            }
        });
    }

    /**
     * Width and height arrive as ints from the page and are passed to loadExpressAd without
     * scaling.
     */
    @JavascriptInterface
    public void loadExpressAd(final String codeId, final int aWidth, final int aHeight) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.loadExpressAd(codeId, aWidth, aHeight);
            }
        });
    }

    @JavascriptInterface
    public void advertisingWheel(final String rewardTime) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.advertisingWheel(rewardTime);
            }
        });
    }

    /**
     * onPageEnd and onPageStart go through the same main-thread queue, which runs runnables in
     * posting order, so TCAgent receives them in the order the page called them.
     */
    @JavascriptInterface
    public void onPageEnd(final String pageName) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                TCAgent.onPageEnd(context, pageName);
            }
        });
    }

    @JavascriptInterface
    public void onPageStart(final String pageName) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                TCAgent.onPageStart(context, pageName);
            }
        });
    }

    /**
     * Skips the host and hands the id and the context to the AdvertisementPlay singleton's
     * csjInstalledAd.
     */
    @JavascriptInterface
    public void installedAd(final String id) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                AdvertisementPlay.getInstance().csjInstalledAd(id, context);
            }
        });

    }

    @JavascriptInterface
    public void taScreen() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.taScreen();
            }
        });
    }

    @JavascriptInterface
    public void taNativePanel() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.taNativePanel();
            }
        });
    }

    /**
     * Runs synchronously on the bridge thread instead of posting, so it can return a value to
     * JavaScript; it yields "" when no token has been saved, and the cast assumes the stored value
     * is a String.
     */
    @JavascriptInterface
    public String getToken() {
        return (String) SharedPreferencesUtil.getData(context, "token", "");
    }

    @JavascriptInterface
    public void fullScreenVideo() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                jsCallBackInterface.fullScreenVideo();
            }
        });
    }

}
