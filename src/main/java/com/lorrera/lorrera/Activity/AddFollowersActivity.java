/*
 * Runs a two-step flow in one fragment container: AddToLeaderboardFragment is shown first, and
 * handleAddFollowersSecondStage swaps in ImportFollowersFragment, passing the chosen import
 * options and a list of strings as arguments. The cancel/back control either returns from the
 * second step to the detached first fragment or leaves the activity. Every step switch also sets
 * the page title, action button text and back icon to match. Fragments are found again by their
 * class-name tags, so the tags used when adding must match those used for lookup; after
 * recreation, the header state is rebuilt from whichever fragment is present.
 */
package com.lorrera.lorrera.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomBoldFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;
import com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.AddToLeaderboardFragment;
import com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.IAddToLeaderboardView;
import com.lorrera.lorrera.View.AddToLeaderBoard.SecondStep.ImportFollowersFragment;

import java.util.ArrayList;

public class AddFollowersActivity extends BaseActivity {
    /**
     * Holds the first-step fragment through its view interface so permission results can be
     * forwarded; set on first creation or recovered by tag after recreation.
     */
    private IAddToLeaderboardView _addToLeaderboardFragment;

    private GoogleApiClient client;

    @InjectView(R.id.action_bar)
    RelativeLayout actionBar;
    @InjectView(R.id.next_or_done_button)
    RelativeLayout nextOrDoneButton;
    @InjectView(R.id.next_or_done_button_title)
    TextViewCustomBoldFont nextOrDoneButtonTitle;
    @InjectView(R.id.cancel_or_back_button_icon)
    ImageView cancelOrBackButtonIcon;
    @InjectView(R.id.cancel_or_back_button)
    RelativeLayout cancelOrBackButton;
    @InjectView(R.id.page_name)
    TextViewCustomNormalFont pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_followers);

        // Must follow setContentView because the injected views are looked up in that layout.
        ButterKnife.inject(this);

        // A null bundle means a fresh start; on recreation the fragment manager has already
        // restored the fragments, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            setUpFragments();
        } else {
            // The cast yields null when no fragment with that tag was restored. Header texts are
            // rewritten only when the second-step fragment is present; otherwise the layout's
            // values stay.
            _addToLeaderboardFragment = (AddToLeaderboardFragment) getSupportFragmentManager().findFragmentByTag(AddToLeaderboardFragment.class.getName());
            if (getSupportFragmentManager().findFragmentByTag(ImportFollowersFragment.class.getName()) != null) {
                pageName.setText(getResources().getString(R.string.leaderboard_whotofollow_pagename));
                nextOrDoneButtonTitle.setText(getResources().getString(R.string.forms_button_done));
                cancelOrBackButtonIcon.setBackgroundResource(R.drawable.back_arrow_blue);
            }
        }
    }

    private void setUpFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        AddToLeaderboardFragment fragment = new AddToLeaderboardFragment();
        _addToLeaderboardFragment = fragment;
        // The class-name tag is the key every other method here uses to find this fragment again.
        fragmentTransaction.replace(R.id.fragment_container, fragment, AddToLeaderboardFragment.class.getName());

        // Lets the transaction go through even after state has been saved, at the cost of the
        // change being lost if the activity is later restored from that saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The step transactions in this class never call addToBackStack, so back closes the
        // activity unless another fragment was pushed, for example by switchFragment in the base
        // class.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
        // The exit animation is applied in both branches, after finishing or after popping.
        overridePendingTransition(R.anim.show_alpha_animation, R.anim.scale_center_animation);
    }

    @OnClick(R.id.cancel_or_back_button)
    public void setOnClickListeners(RelativeLayout view) {
        // Only one id is bound to this handler, so the switch has a single case.
        switch (view.getId()) {
            case R.id.cancel_or_back_button:
                // Whether the second-step fragment exists decides between stepping back and
                // closing the activity.
                if (getSupportFragmentManager().findFragmentByTag(ImportFollowersFragment.class.getName()) != null) {
                    //Go back in this fragment

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);

                    //Remove Import Followers Fragment
                    transaction.remove(getSupportFragmentManager().findFragmentByTag(ImportFollowersFragment.class.getName()));
                    //Attach AddToLeaderboardFragment
                    transaction.attach(getSupportFragmentManager().findFragmentByTag(AddToLeaderboardFragment.class.getName()));

                    transaction.commitAllowingStateLoss();

                    // Puts the header back to its first-step title, button text and close icon,
                    // mirroring what handleAddFollowersSecondStage set.
                    pageName.setText(getResources().getString(R.string.leaderboard_invite_pagename));
                    nextOrDoneButtonTitle.setText(getResources().getString(R.string.forms_button_next));
                    cancelOrBackButtonIcon.setBackgroundResource(R.drawable.icon_x);
                } else {
                    //Close activity
                    onBackPressed();
                }
                break;
        }
    }

    /**
     * Acts only if the second step is not already present, so repeated calls while it is showing
     * do nothing. The two flags and the list reach the new fragment through the arguments bundle
     * built below.
     */
    public void handleAddFollowersSecondStage(boolean importFromFb, boolean importFromPhoneBook, ArrayList<String> translation){
        //Move to import followers fragment

        //Find the fragment, if not exits -> add new one
        if (getSupportFragmentManager().findFragmentByTag(ImportFollowersFragment.class.getName()) == null) {
            ImportFollowersFragment fragment = new ImportFollowersFragment();
            fragment.setArguments(generateBundleArgumentsForSecondStep(importFromFb, importFromPhoneBook, translation));

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The first fragment is detached rather than removed, so its instance stays in the
            // manager under its tag for the back path to re-attach.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

            //Detach the current AddToLeaderboardFragment before add new one with tagname
            fragmentTransaction.detach(getSupportFragmentManager().findFragmentByTag(AddToLeaderboardFragment.class.getName()));

            //Replace des view with ImportFollowersFragment
            fragmentTransaction.replace(R.id.fragment_container, fragment, ImportFollowersFragment.class.getName());

            fragmentTransaction.commitAllowingStateLoss();

            // Switches the header to second-step text with a back arrow; the cancel/back handler
            // reverses exactly these three settings.
            pageName.setText(getResources().getString(R.string.leaderboard_whotofollow_pagename));
            nextOrDoneButtonTitle.setText(getResources().getString(R.string.forms_button_done));
            cancelOrBackButtonIcon.setBackgroundResource(R.drawable.back_arrow_blue);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Null when the first-step fragment could not be recovered after recreation. Results go
        // only to the first-step fragment, never to the second.
        if (_addToLeaderboardFragment != null) {
            _addToLeaderboardFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private Bundle generateBundleArgumentsForSecondStep(boolean importFromFb, boolean importFromPhoneBook, ArrayList<String> translation){
        Bundle bundle = new Bundle();
        // The receiving fragment must read the values under these exact keys; a null list is
        // stored as null.
        bundle.putBoolean("importFromFbArg", importFromFb);
        bundle.putBoolean("importFromPhoneBookArg", importFromPhoneBook);
        bundle.putStringArrayList("selectedUsersList", translation);

        return bundle;
    }
}
