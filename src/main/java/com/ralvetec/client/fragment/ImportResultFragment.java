/*
 * Builds a plain TextView showing the result string from the fragment's arguments, and hands its
 * clicks to ImportResultClickListener.
 */
package com.ralvetec.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Shows the "result" argument of an import. */
public final class ImportResultFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView result = new TextView(getActivity());
        // The arguments must be set before the view is made; a missing "result" key shows empty
        // text.
        result.setText(getArguments().getString("result"));
        result.setOnClickListener(new ImportResultClickListener(this));
        return result;
    }
}
