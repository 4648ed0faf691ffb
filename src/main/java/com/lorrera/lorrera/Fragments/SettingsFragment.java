/*
 * Shows the settings screen: it inflates the layout, binds six menu rows, and gives each row a
 * click listener that picks an action from the clicked view's id. Most rows start an in-app
 * activity with a slide transition. The contact row opens a web page in an external browser
 * instead. Two helpers check for an internet connection and, when there is none, show a message
 * fragment in the activity's root container.
 */
package com.lorrera.lorrera.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectViews;

import com.lorrera.lorrera.Activity.EditProfileActivity;
import com.lorrera.lorrera.Activity.LorreraWatchActivity;
import com.lorrera.lorrera.Activity.TermsOfUseActivity;
import com.lorrera.lorrera.Activity.TroubleshootingActivity;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;
import com.lorrera.lorrera.View.IntegrationList.ConnnectPublishActivity;

import java.util.List;

public class SettingsFragment extends Fragment {

    /**
     * Empty until ButterKnife.inject runs in onCreateView; the ids must match the injector's
     * lookups.
     */
    @InjectViews({R.id.about_you,R.id.lorrera_watch, R.id.connect_publish,R.id.help_and_manual, R.id.contact,R.id.terms_and_conditions}) List<View> items;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragent_settings, container, false);
        // Injection has to come before setOnClickItem, because items is still null until this call
        // fills it.
        ButterKnife.inject(this, view);
        setOnClickItem();

        return view;
    }

    private void setOnClickItem() {
        for (View item : items) {
            // A new listener is made for each row, but none of them keeps any state, so all six
            // behave the same.
            item.setOnClickListener(onClickListener());
        }
    }
    private View.OnClickListener onClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent stays null for the contact row and for any id not listed below, so
                // the launch step afterwards is skipped for those.
                Intent intent = null;
                int viewId = view.getId();

                switch (viewId) {
                    case R.id.about_you:
                        intent = new Intent(getActivity(), EditProfileActivity.class);
                        break;

                    case R.id.lorrera_watch:
                        intent = new Intent(getActivity(), LorreraWatchActivity.class);
                        break;
                    case R.id.connect_publish:
                        intent = new Intent(getActivity(), ConnnectPublishActivity.class);
                        break;

                    case R.id.help_and_manual:
                        intent = new Intent(getActivity(), TroubleshootingActivity.class);
                        break;

                    case R.id.contact:
                        // The contact page opens through the browser path rather than an intent;
                        // the LANG part of the URL is passed to AppFunction.getUrlWithLANG.
                        showInWebBrowser(AppFunction.getUrlWithLANG("https://www.aquatrack.example/m/LANG/contact"));
                        break;

                    case R.id.terms_and_conditions:
                        intent = new Intent(getActivity(), TermsOfUseActivity.class);
                        break;
                }
                // The transition override comes right after startActivity so that the slide
                // animation applies to this launch.
                if (intent != null) {
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        };
    }

    private void showInWebBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no installed app can handle the VIEW intent, startActivity throws
        // ActivityNotFoundException; the error is logged and nothing is opened.
        try{
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e){
            Log.w("SettingsFragment", "Nothing available to handle " + browserIntent);
        }
    }

    /**
     * Returns an intent for TargetClass only when a connection is found. Otherwise it shows the
     * offline message and returns null, which a caller's null check would treat as "don't launch".
     */
    private Intent checknternetConnection(Class<?> TargetClass) {
        boolean network = InternetConnectionHelper.checkForInternetConnection(getActivity());
        if (network) {
            return new Intent(getActivity(), TargetClass);
        } else {
            showInternetMsg();
            return null;
        }
    }

    private void showInternetMsg() {
        CannotConnectInternetFragment _fragment;
        // An existing fragment with this tag is reused, so repeated failures don't build a second
        // message fragment.
        if (getActivity().getSupportFragmentManager().findFragmentByTag("CannotConnectInternet") != null) {
            _fragment = (CannotConnectInternetFragment) getActivity().getSupportFragmentManager().findFragmentByTag(
                    "CannotConnectInternet");
        } else {
            _fragment = CannotConnectInternetFragment.newInstance(true);
        }

        FragmentManager _fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction _fragmentTransaction = _fragmentManager.beginTransaction();
        _fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                R.anim.slide_in_right, R.anim.slide_out_right);
        // Adding the transaction to the back stack lets the back button undo the replace and bring
        // back the previous content.
        _fragmentTransaction.addToBackStack("tag");
        _fragmentTransaction.replace(R.id.fragment_container_root, _fragment, "CannotConnectInternet");
        // This commits even after the activity has saved its state, at the cost that the change
        // may be lost if that state is restored later.
        _fragmentTransaction.commitAllowingStateLoss();
    }
}
