package com.ralvetec.client.fragment;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmClickListener implements DialogInterface.OnClickListener {
    private JsResult jsResult;

    JsConfirmClickListener(FragmentWebChromeClient chromeClient, JsResult jsResult) {
        this.jsResult = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.jsResult.confirm();
    }
}
