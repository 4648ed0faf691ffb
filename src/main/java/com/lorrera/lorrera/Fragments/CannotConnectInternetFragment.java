/*
 * Shows a screen for when the network is unreachable and lets the user retry. When
 * InternetConnectionHelper reports a connection, the fragment either posts InternetConnected on
 * the default EventBus and removes itself, or asks a RootActivity host to refresh its pager. The
 * newInstance arguments decide whether the action bar with the cancel button appears and which
 * title is used; onCreateView reads them after view binding. The cancel button either defers to
 * the activity's back handling or removes the fragment, depending on whether
 * enableFragmentBackAction was called.
 */
package com.lorrera.lorrera.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.EventBus.Application.UserBus;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;

import de.greenrobot.event.EventBus;

public class CannotConnectInternetFragment extends Fragment {

    @InjectView(R.id.screen_name)
    TextViewCustomLightFont screenName;
    @InjectView(R.id.root_title)
    TextViewCustomNormalFont rootTitle;
    @InjectView(R.id.action_bar)
    RelativeLayout actionBar;

    private String screenTitle;
    /**
     * Only enableFragmentBackAction sets this; it switches backArrow from the activity's back
     * press to removing this fragment.
     */
    private boolean _fragmentBackAction = false;

    public CannotConnectInternetFragment() {
        // Required empty public constructor
    }

    /**
     * Behaves like newInstance(false): the action bar stays hidden and the default title is used.
     */
    public static CannotConnectInternetFragment newInstance() {
        CannotConnectInternetFragment fragment = new CannotConnectInternetFragment();
        Bundle extras = new Bundle();
        extras.putBoolean("showBack", false);
        fragment.setArguments(extras);
        return fragment;
    }

    public static CannotConnectInternetFragment newInstance(boolean backPress) {
        CannotConnectInternetFragment fragment = new CannotConnectInternetFragment();
        Bundle extras = new Bundle();
        extras.putBoolean("showBack", backPress);
        fragment.setArguments(extras);
        return fragment;
    }

    public static CannotConnectInternetFragment newInstance(boolean backPress, String title) {
        CannotConnectInternetFragment fragment = new CannotConnectInternetFragment();
        Bundle extras = new Bundle();
        extras.putBoolean("showBack", backPress);
        extras.putString("stringTitle", title);
        fragment.setArguments(extras);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cannot_internet_connect, container, false);
        // Binding must happen before the title and visibility steps below, because they use the
        // bound views.
        ButterKnife.inject(this, view);
        screenTitleFromBundle();

        // The title row is shown only outside RootActivity; inside it, the row keeps the
        // visibility set in the layout.
        if(!(getActivity() instanceof RootActivity)){
            rootTitle.setText(screenTitle);
            rootTitle.setVisibility(View.VISIBLE);
        }

        hideShowBackButton();

        return view;
    }


    private void screenTitleFromBundle(){

        Bundle fragmentInfo = getArguments();
        // A missing bundle and a missing "stringTitle" both fall back to the login page name
        // string.
        if(fragmentInfo!=null&&fragmentInfo.getString("stringTitle",null)!=null) {
            screenTitle = fragmentInfo.getString("stringTitle", null);
        } else{
            screenTitle = getActivity().getString(R.string.login_pagename);
        }
    }

    private void hideShowBackButton(){
        if(isBackVisible()){
            actionBar.setVisibility(View.VISIBLE);
        } else{
            actionBar.setVisibility(View.GONE);
        }
    }

    private boolean isBackVisible(){
        // Absent arguments count as no back button.
        if(getArguments()!=null && getArguments().getBoolean("showBack")){
            return true;
        } else {
            return false;
        }
    }

    @OnClick(R.id.log_out_button)
    public void setOnClickListener() {
        retryDowload();
    }

    public void retryDowload(){

        // Example: in another activity, or after newInstance(true), a successful check posts
        // InternetConnected and removes this screen. In RootActivity without the back bar, the
        // screen stays and only RefreshViewPager is posted. With no connection, nothing happens.
        if(!(getActivity() instanceof RootActivity)  || isBackVisible()) {

            if (InternetConnectionHelper.checkForInternetConnection(getActivity())) {
                postInternetConnected();
                removeFragment();
            }
        } else {

            if (InternetConnectionHelper.checkForInternetConnection(getActivity())) {
                UserBus userBus = new UserBus();
                UserBus.RefreshViewPager refreshViewPager = userBus.new RefreshViewPager();
                EventBus.getDefault().post(refreshViewPager);
            }
        }

    }

    private void removeFragment() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
        ft.remove(this);
        // Allowing state loss lets the removal run after the activity has saved its state, but
        // then the removal may not survive a state restore.
        ft.commitAllowingStateLoss();
    }

    public void postInternetConnected(){
        UserBus userBus = new UserBus();
        UserBus.InternetConnected internetConnected = userBus.new InternetConnected();
        EventBus.getDefault().post(internetConnected);
    }

    public void enableFragmentBackAction(){
        _fragmentBackAction = true;
    }

    @OnClick (R.id.cancel_button)
    public void backArrow(){
        // Without enableFragmentBackAction, the host activity decides what back means; with it,
        // only this fragment is removed.
        if (!_fragmentBackAction){
            getActivity().onBackPressed();
        } else {
            removeFragment();
        }
    }



}
