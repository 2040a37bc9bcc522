/*
 * Routes every HTTP request the app makes through OkGo to a local MockWebServer and records each
 * request in arrival order for the tests to search. The constructor installs this object as the
 * dispatcher, starts the server, and gives OkGo a new client whose interceptor rewrites each URL
 * to the server's host and port. paths filters the recorded requests by text. await idles the main
 * looper while waiting for a condition, and webViewIn finds a WebView in a view tree.
 */
package com.solletor.wangzhuan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Sends the app's *.example hosts to a local MockWebServer that records what it is asked. */
public class TestHosts extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    /**
     * A CopyOnWriteArrayList, because dispatch runs on the server's threads while tests read the
     * list from the test thread.
     */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Function<RecordedRequest, MockResponse> answer;

    public TestHosts(Function<RecordedRequest, MockResponse> answer) throws IOException {
        this.answer = answer;
        // The dispatcher is set before start so that even the first request reaches dispatch.
        server.setDispatcher(this);
        server.start();
        HttpUrl local = server.url("/");
        // Replacing OkGo's client affects every later OkGo request in the process, so a newer
        // TestHosts takes over from an earlier one.
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            HttpUrl to = url.newBuilder().scheme("http").host(local.host()).port(local.port()).build();
            // The path no longer shows the original host, so it is kept in the X-Host header.
            return chain.proceed(chain.request().newBuilder().url(to).header("X-Host", url.host()).build());
        }).build());
    }

    /** Answers every request with 200 and that body. */
    public TestHosts(String body) throws IOException {
        this(request -> new MockResponse().setBody(body));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        return answer.apply(request);
    }

    /** The paths and queries asked for, in order, that contain the text. */
    public List<String> paths(String containing) {
        // getPath includes the query string, so a test can match parameters such as adCode=code9.
        return requests.stream().map(RecordedRequest::getPath).filter(p -> p.contains(containing))
                .collect(Collectors.toList());
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Idling before each check runs the callbacks that network threads posted to the main
        // looper, and the 10 ms sleep gives those threads time to work. If the condition already
        // holds, await returns after one idle, so await(() -> true) serves as a single drain.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Searches depth-first and returns the first WebView in child order, or null when the tree has
     * none.
     */
    public static WebView webViewIn(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
