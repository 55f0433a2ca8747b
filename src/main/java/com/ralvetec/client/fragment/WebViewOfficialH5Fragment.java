/*
 * onCreateView reads Config from the arguments, installs H5PageCallback and
 * H5FragmentTouchListener, then loads url when it is not empty. injectScript and applyStatus are
 * package-private entry points for the package's helper classes. injectScript goes through
 * runJavascript, so a script asked for before the page has loaded waits for it.
 */
package com.ralvetec.client.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Loads its "url" argument and injects its "script" argument after each page load. Once a link was
 * handed outside, its "status" argument says what follows: STATUS_CLOSE closes the screen, any other goes
 * back a page.
 */
public final class WebViewOfficialH5Fragment extends BaseWebFragment {
    Config config;
    Handler handler;

    /**
     * Static and given the fragment explicitly; does nothing when the script argument is null or
     * empty.
     */
    static void injectScript(WebViewOfficialH5Fragment fragment) {
        if (!TextUtils.isEmpty(fragment.config.script)) {
            fragment.runJavascript(fragment.config.script);
        }
    }

    /**
     * Any status other than STATUS_CLOSE, including 0 for a missing argument, goes back one page;
     * nothing happens when there is no history.
     */
    void applyStatus(int status) {
        if (status == Config.STATUS_CLOSE) {
            // getActivity() is null once the fragment is detached, so this has to run while it is
            // attached.
            getActivity().finish();
        } else if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        config = new Config(getArguments());
        // config and handler are set only here, so both are null before onCreateView.
        handler = new Handler(Looper.getMainLooper());
        setPageCallback(new H5PageCallback(this));
        webView.setOnTouchListener(new H5FragmentTouchListener(this));
        if (!TextUtils.isEmpty(config.url)) {
            webView.loadUrl(config.url);
        }
        return rootView;
    }

    /**
     * Reads the arguments once; url and script may be null.
     */
    static final class Config {
        static final int STATUS_CLOSE = 1;
        final String url;
        final String script;
        private final int status;

        Config(Bundle arguments) {
            url = arguments.getString("url");
            script = arguments.getString("script");
            // getInt gives 0 when "status" is absent, and 0 means go back.
            status = arguments.getInt("status");
        }

        int getStatus() {
            return status;
        }
    }
}
