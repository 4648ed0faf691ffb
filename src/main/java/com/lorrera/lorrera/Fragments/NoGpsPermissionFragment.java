/*
 * Only inflates the no-GPS-permission layout and returns it, with no state or listeners. Android
 * recreates fragments through the public no-argument constructor below.
 */
package com.lorrera.lorrera.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrera.lorrera.R;

/**
 * A {@link Fragment} subclass.
 */
public class NoGpsPermissionFragment extends Fragment {

    public NoGpsPermissionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_gps_permission, container, false);
    }
}
