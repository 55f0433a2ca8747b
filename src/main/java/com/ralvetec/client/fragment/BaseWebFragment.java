/*
 * Builds the WebView in onCreateView and hands the fragment to its client, chrome client and
 * download listener, which reach back through the package-private callbacks and flags. Scripts go
 * through runJavascript: until onPageLoadFinished runs they wait in pendingScripts, and after that
 * they are posted to the main thread. onPageLoadFinished is package-private and has to be called
 * once loading ends; until then nothing queued runs. pageLoaded never goes back to false, so later
 * page loads don't make scripts wait again.
 */
package com.ralvetec.client.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * A support Fragment around one WebView, which gets this package's client, chrome client and download
 * listener. Scripts asked for before the page is ready wait until it has loaded.
 */
public abstract class BaseWebFragment extends Fragment {
    protected View rootView;
    protected WebView webView;
    /**
     * Both callbacks may stay null; FragmentWebChromeClient checks titleCallback before using it.
     */
    PageCallback pageCallback;
    TitleCallback titleCallback;
    /** Set: http(s) and about:blank links load in this WebView itself. */
    boolean overrideUrlLoading = true;
    /**
     * Set by onPageLoadFinished and never cleared, so after the first finished page no script
     * waits again.
     */
    private boolean pageLoaded;
    /**
     * Scripts asked for before the first load, kept in call order and guarded by this fragment's
     * lock.
     */
    private final List<String> pendingScripts = new ArrayList<>();
    /**
     * Ready scripts are posted through the main looper, so runJavascript can be called from any
     * thread, such as a JavaScript bridge thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // webView exists only from here on, so calling loadUrl before onCreateView fails on a null
        // webView.
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FragmentWebViewClient(this));
        webView.setWebChromeClient(new FragmentWebChromeClient(this));
        webView.setDownloadListener(new FragmentDownloadListener(this));
        rootView = webView;
        return rootView;
    }

    public void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    public void setTitleCallback(TitleCallback titleCallback) {
        this.titleCallback = titleCallback;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** Whether a script runs at once; by default once a page has finished loading. */
    protected boolean isReady() {
        // A subclass that overrides this decides when scripts run; if it still returns false
        // inside onPageLoadFinished, the replayed scripts go back into the queue.
        return pageLoaded;
    }

    /**
     * Synchronized with onPageLoadFinished, so a script can't slip into the queue after it was
     * drained and then never run.
     */
    public synchronized void runJavascript(String script) {
        if (isReady()) {
            mainHandler.post(new JavascriptRunnable(this, script));
        } else {
            pendingScripts.add(script);
        }
    }

    synchronized void onPageLoadFinished() {
        pageLoaded = true;
        // Copying and clearing before the replay means runJavascript now sees isReady true and
        // posts each script instead of queuing it, and the loop never walks the list it changes.
        // Scripts A then B asked for early are posted A then B.
        List<String> scripts = new ArrayList<>(pendingScripts);
        pendingScripts.clear();
        for (String script : scripts) {
            runJavascript(script);
        }
    }

    /** An event that the page reports. */
    public void onPageEvent(String event, String data) {
    }

    /** A request that the page asks for. */
    public void onRequestEvent(String event, String data, String extra) {
    }

    /**
     * Abstract yet with no abstract methods, so a subclass overrides only the hooks it needs.
     */
    public abstract static class PageCallback {
        public void onPageStarted(String url) {
        }

        public void onPageFinished(String url) {
        }

        /** Called once a link was handed outside the app. */
        public boolean handleBackPress() {
            return false;
        }
    }

    public abstract static class TitleCallback {
        public abstract void onTitleRefresh(String title);
    }
}
