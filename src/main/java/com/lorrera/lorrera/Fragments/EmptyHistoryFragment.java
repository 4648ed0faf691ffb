package com.lorrera.lorrera.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrera.lorrera.R;

/**
 * Shown on the history and achievements pages while the user has no training yet.
 */
public class EmptyHistoryFragment extends Fragment {

    public EmptyHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_empty_history, container, false);
    }
}
