/*
 * Keeps the fragment so it can reach its titleCallback. The WebView calls these methods when the
 * page calls confirm() or when its title changes.
 */
package com.ralvetec.client.fragment;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Answers the page's confirm() with a dialog whose one button confirms it; titles go to the title callback. */
final class FragmentWebChromeClient extends WebChromeClient {
    private final BaseWebFragment fragment;

    FragmentWebChromeClient(BaseWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Returning true tells the WebView that this dialog answers result. The dialog can't be
        // cancelled and has only a positive button, so result is settled only through
        // JsConfirmClickListener, and the page's confirm() waits until then.
        new AlertDialog.Builder(view.getContext()).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new JsConfirmClickListener(this, result)).show();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title callback is optional; without one the title is dropped.
        if (fragment.titleCallback != null) {
            fragment.titleCallback.onTitleRefresh(title);
        }
    }
}
