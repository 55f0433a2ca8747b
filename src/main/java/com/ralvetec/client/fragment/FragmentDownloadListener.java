package com.ralvetec.client.fragment;

import android.webkit.DownloadListener;

import com.ralvetec.client.util.ExternalLinkOpener;

final class FragmentDownloadListener implements DownloadListener {
    private BaseWebFragment fragment;

    FragmentDownloadListener(BaseWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        ExternalLinkOpener.open(this.fragment.getActivity(), url);
    }
}
