/*
 * Shows the cannot-connect screen and offers retry, buy and back actions. onCreateView inflates
 * and binds the layout, then reads up to three booleans from the arguments. They pick the
 * background, whether the action bar is shown, and the destinationView value that retry sends to
 * ConnectToLorreraActivity together with action 0. The permission callback field leads to the same
 * retry path once permissions are accepted.
 */
package com.lorrera.lorrera.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lorrera.lorrera.Activity.ConnectToLorreraActivity;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.View.Base.IAndroidMPermissionCallback;

/**
 * Shown when connecting fails; retry opens ConnectToLorreraActivity with a destination picked from
 * the arguments.
 */
public class CannotConnectFragment extends Fragment {

    @InjectView(R.id.root_layout)
    RelativeLayout rootLayout;

    @InjectView(R.id.screen_name)
    TextViewCustomLightFont screenName;

    @InjectView(R.id.action_bar)
    RelativeLayout actionBar;

    private int destinationView = 0; // viewpager default

    /**
     * Sends an accepted-permissions result to retryConnection, the same path the retry button
     * takes.
     */
    private IAndroidMPermissionCallback _permissionCallback = new IAndroidMPermissionCallback() {
        @Override
        public void permissionsAcceptted() {
            retryConnection();
        }
    };

    public static CannotConnectFragment newInstance(boolean isWithBackground) {

        CannotConnectFragment fragment = new CannotConnectFragment();

        Bundle args = new Bundle();
        // Only "isWithBackground" is set here. The "fromViewPager" and "fromLorreraWatch" keys are
        // read as false unless they are added to the arguments.
        args.putBoolean("isWithBackground", isWithBackground);

        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cannot_connect, container, false);

        ButterKnife.inject(this, view);

        if (getArguments() != null) {

            // isWithBackground is the only key newInstance writes. The other two keys read as
            // false when absent, which leaves destinationView at 0 and the action bar as the
            // layout defines it.
            if (getArguments().getBoolean("isWithBackground")) {
                rootLayout.setBackgroundResource(R.drawable.background);
            }

            if (getArguments().getBoolean("fromViewPager")) {
                actionBar.setVisibility(View.INVISIBLE);
                destinationView = 0;
            }

            // Checked after fromViewPager, so if both keys are true this one wins, giving a
            // visible action bar and destinationView 1.
            if (getArguments().getBoolean("fromLorreraWatch")) {
                actionBar.setVisibility(View.VISIBLE);
                destinationView = 1;
            }

        }

        return view;
    }

    @OnClick(R.id.log_out_button)
    public void setOnClickListener(){
        // Public and without parameters because the injector's debounced click handler calls it
        // directly.
        retryConnection();
    }

    private void retryConnection(){

        Intent intent = new Intent(getActivity(), ConnectToLorreraActivity.class);
        // CLEAR_TOP reuses an existing ConnectToLorreraActivity in the task and closes the
        // activities above it, rather than stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Example: opened with fromLorreraWatch true, the intent carries action 0 and destination
        // 1; in every other case destination is 0.
        intent.putExtra("action", 0);
        intent.putExtra("destination", destinationView);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.buy_lorrera_text_view)
    public void openLorreraWebsite(){

        // AppFunction.getUrlWithLANG turns this template into the URL, which the ACTION_VIEW
        // intent then opens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppFunction.getUrlWithLANG("https://www.watchshop.example/m/LANG/shop")));
        startActivity(intent);
    }

    @OnClick(R.id.cancel_button)
    public void backArrow(){
        // Passes the back action to the host activity, so the result depends on that activity's
        // onBackPressed and its back stack.
        getActivity().onBackPressed();
    }

}
