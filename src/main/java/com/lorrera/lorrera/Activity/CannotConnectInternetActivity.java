/*
 * Screen shown when there is no internet connection. The title comes from an intent extra or a
 * default string, and the retry button checks connectivity again. On success it posts an
 * InternetConnected event on the default EventBus and closes; while still offline it stays open
 * and shows nothing new.
 */
package com.lorrera.lorrera.Activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lorrera.lorrera.EventBus.Application.UserBus;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;

import de.greenrobot.event.EventBus;

public class CannotConnectInternetActivity extends BaseActivity {
    @InjectView(R.id.screen_name)
    TextViewCustomLightFont screenName;
    @InjectView(R.id.root_title)
    TextViewCustomNormalFont rootTitle;
    @InjectView(R.id.action_bar)
    RelativeLayout actionBar;

    /**
     * Intent extra key read in onCreate; a null or empty value shows the default string instead.
     */
    public static final String TITLE = "title";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cannot_internet_connect);
        ButterKnife.inject(this);

        String title = getIntent().getStringExtra(TITLE);

        if (title != null && !title.isEmpty()) {
            rootTitle.setText(title);
        }else{
            rootTitle.setText(getResources().getString(R.string.settings_integrations_pagename));
        }
    }

    @OnClick(R.id.log_out_button)
    public void setOnClickListener(){
        retryDowload();
    }

    @OnClick(R.id.cancel_button)
    public void backArrow(){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
        // The slide-back animation is applied after either branch.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * call this method when the internet is connected & treat is as successful connected.
     */
    public void postInternetConnected() {
        UserBus.InternetConnected action = new UserBus().new InternetConnected();
        EventBus.getDefault().post(action);

    }

    /**
     * Does nothing while still offline. When online, the event is posted before the screen closes.
     */
    public void retryDowload() {
        Context context = this;
        if (InternetConnectionHelper.checkForInternetConnection(context)) {
            postInternetConnected();
            onBackPressed();
        }
    }


}
