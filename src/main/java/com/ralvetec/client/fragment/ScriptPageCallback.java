package com.ralvetec.client.fragment;

final class ScriptPageCallback extends BaseWebFragment.PageCallback {
    final ScriptInjectingH5Fragment fragment;

    ScriptPageCallback(ScriptInjectingH5Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(String url) {
        this.fragment.handler.post(new ScriptInjectRunnable(this));
    }
}
