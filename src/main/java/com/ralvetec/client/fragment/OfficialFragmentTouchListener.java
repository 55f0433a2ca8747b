package com.ralvetec.client.fragment;

import android.view.MotionEvent;
import android.view.View;

final class OfficialFragmentTouchListener implements View.OnTouchListener {
    OfficialFragmentTouchListener(PresenterWebViewFragment presenterWebViewFragment) {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!view.hasFocus()) {
                    view.requestFocus();
                    break;
                }
                break;
        }
        return false;
    }
}
