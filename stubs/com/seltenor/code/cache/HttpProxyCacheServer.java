// Stand-in for the vendored video ad SDK's video cache (not served by a registry): no proxy server; a video is
// downloaded once into a cache file, with the percents reported to its listeners, and then played from that file.
package com.seltenor.code.cache;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpProxyCacheServer {
    private final File cacheDir = new File(System.getProperty("java.io.tmpdir"), "video-cache");
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<CacheListener, String> listeners = new ConcurrentHashMap<>();
    private final Set<String> loading = new HashSet<>();

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /** The cache file's URI when the video is cached; else the URL itself while the cache is filled. */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        synchronized (loading) {
            if (loading.add(url)) {
                cache(url, file);
            }
        }
        // Until the file exists, the original URL comes back, so playback streams from the network
        // beside a separate download; the library's server returns a local proxy address that
        // streams and caches in one pass.
        return url;
    }

    public void registerCacheListener(CacheListener listener, String url) {
        listeners.put(listener, url);
    }

    public void unregisterCacheListener(CacheListener listener) {
        listeners.remove(listener);
    }

    private File cacheFile(String url) {
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + ".video");
    }

    private void cache(final String url, final File file) {
        OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                File part = new File(cacheDir, file.getName() + ".part");
                try (ResponseBody body = response.body(); InputStream in = body.byteStream()) {
                    if (!response.isSuccessful() || !(cacheDir.isDirectory() || cacheDir.mkdirs())) {
                        return;
                    }
                    long total = body.contentLength();
                    long read = 0;
                    int percents = -1;
                    byte[] buffer = new byte[8192];
                    try (OutputStream out = new FileOutputStream(part)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            read += n;
                            if (total > 0 && read < total && read * 100 / total != percents) {
                                percents = (int) (read * 100 / total);
                                report(url, part, percents);
                            }
                        }
                    }
                    if (part.renameTo(file)) {
                        report(url, file, 100);
                    }
                } finally {
                    done(url);
                }
            }
        });
    }

    private void done(String url) {
        synchronized (loading) {
            loading.remove(url);
        }
    }

    private void report(final String url, final File file, final int percents) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<CacheListener, String> entry : listeners.entrySet()) {
                    if (entry.getValue().equals(url)) {
                        entry.getKey().onCacheAvailable(file, url, percents);
                    }
                }
            }
        });
    }
}
