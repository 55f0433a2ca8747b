package com.ralvetec.client.fragment;

import android.view.View;

final class ImportResultClickListener implements View.OnClickListener {
    ImportResultClickListener(ImportResultFragment importResultFragment) {
    }

    @Override
    public final void onClick(View view) {
    }
}
