package com.ralvetec.client.fragment;

import com.ralvetec.client.dfp.android.core.net.cookie.CookieSaver;
import com.ralvetec.client.http.HttpResponse;
import com.ralvetec.client.model.RequestModel;
import com.ralvetec.client.util.ErrorLogger;

final class SendRequestRunnable implements Runnable {
    private WebViewMoxieH5Fragment fragment;
    private String url;

    SendRequestRunnable(WebViewMoxieH5Fragment webViewMoxieH5Fragment, String url) {
        this.fragment = webViewMoxieH5Fragment;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            RequestModel requestModel = RequestModel.parse(this.url);
            HttpResponse response = this.fragment.sendRequest(requestModel);
            if (response != null) {
                CookieSaver.save(this.fragment.getActivity(), requestModel, response.getHeader("set-cookie"));
            }
            this.fragment.handleResponse(response, requestModel);
        } catch (Exception e) {
            ErrorLogger.logError("sendRequest fail", e);
        }
    }
}
