package com.ralvetec.client.fragment;

final class H5PageCallback extends BaseWebFragment.PageCallback {
    final WebViewOfficialH5Fragment fragment;

    H5PageCallback(WebViewOfficialH5Fragment webViewOfficialH5Fragment) {
        this.fragment = webViewOfficialH5Fragment;
    }

    @Override
    public final void onPageStarted(String url) {
    }

    @Override
    public final boolean handleBackPress() {
        this.fragment.applyStatus(this.fragment.config.getStatus());
        return false;
    }

    @Override
    public final void onPageFinished(String url) {
        this.fragment.handler.post(new H5PageRefreshRunnable(this));
    }
}
