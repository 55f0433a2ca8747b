/*
 * The page calls request through the "moxie" JavaScript interface, and a new thread runs
 * SendRequestRunnable, given this fragment and the url. sendRequest makes a blocking OkHttp GET
 * that carries the cookie CookieManager holds for that url. handleResponse turns the outcome into
 * a script call, which runJavascript queues or posts.
 */
package com.ralvetec.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import com.ralvetec.client.http.HttpResponse;
import com.ralvetec.client.model.RequestModel;
import com.ralvetec.client.util.ErrorLogger;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads its "url" argument; the page's moxie.request(url) is sent by the app with the WebView's cookies,
 * and the answer goes back to the page's onMoxieResponse(url, status, body), status -1 when none came.
 */
public final class WebViewMoxieH5Fragment extends BaseWebFragment {
    /**
     * One client serves every request of this fragment, so connections are pooled between them.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The interface is added before loadUrl, because an added interface only shows up on the
        // next page load; this way the first page already sees moxie.
        webView.addJavascriptInterface(this, "moxie");
        webView.loadUrl(getArguments().getString("url"));
        return rootView;
    }

    @JavascriptInterface
    public void request(String url) {
        new Thread(new SendRequestRunnable(this, url)).start();
    }

    /**
     * Blocks until the answer is read. An IOException gives null, which handleResponse turns into
     * status -1; non-2xx answers come back with their code and are not treated as failures.
     */
    HttpResponse sendRequest(RequestModel request) {
        Request.Builder builder = new Request.Builder().url(request.url);
        String cookie = CookieManager.getInstance().getCookie(request.url);
        if (cookie != null) {
            builder.header("Cookie", cookie);
        }
        // try-with-resources closes the response, releasing its connection, once the body has been
        // read into a String.
        try (Response response = client.newCall(builder.build()).execute()) {
            return new HttpResponse(response.code(), response.headers(), response.body().string());
        } catch (IOException e) {
            ErrorLogger.logError("sendRequest", e);
            return null;
        }
    }

    void handleResponse(HttpResponse response, RequestModel request) {
        // JSONObject.quote escapes both strings into JavaScript string literals, so quotes or
        // newlines in the body can't break the call. A failed request gives
        // onMoxieResponse(<quoted url>,-1,"").
        runJavascript("onMoxieResponse(" + JSONObject.quote(request.url) + "," + (response == null ? -1 : response.code)
                + "," + JSONObject.quote(response == null ? "" : response.body) + ")");
    }
}
