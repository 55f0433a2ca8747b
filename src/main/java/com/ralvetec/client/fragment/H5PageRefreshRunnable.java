package com.ralvetec.client.fragment;

final class H5PageRefreshRunnable implements Runnable {
    private H5PageCallback callback;

    H5PageRefreshRunnable(H5PageCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        WebViewOfficialH5Fragment.injectScript(this.callback.fragment);
    }
}
