package com.ralvetec.client.fragment;

import com.ralvetec.client.event.EventBus2;
import com.ralvetec.client.event.EventName;

final class TitleRefreshCallback extends BaseWebFragment.TitleCallback {
    TitleRefreshCallback(ScriptInjectingH5Fragment scriptInjectingH5Fragment) {
    }

    @Override
    public final void onTitleRefresh(String title) {
        EventBus2.post(EventName.EVENT_REFRESH_AGREEMENT_TITLE, title);
    }
}
