/*
 * Hosts a five-page ViewPager under a header of tab icons, underlines, badges and action buttons.
 * setViewPager is the single place pages are rebuilt. It fills a fresh fragment array from watch
 * connection state, stored preferences and internet access, swaps in a new adapter, then calls
 * setActivePage to sync title, buttons, tab highlight and badges to the shown page. Page changes,
 * resumes, header clicks and EventBus events all lead back to these two methods. Workout edit mode
 * is state shared between the header buttons and the fragment on page 0.
 */
package com.lorrera.lorrera.Activity;

import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import com.lorrera.lorrera.Adapters.ViewPagerAdapter;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.EventBus.Application.UserBus;
import com.lorrera.lorrera.EventBus.FollowerCount.FollowerCountEvent;
import com.lorrera.lorrera.Fragments.AchievementsFragment;
import com.lorrera.lorrera.Fragments.AnimationWatchFragment;
import com.lorrera.lorrera.Fragments.CannotConnectFragment;
import com.lorrera.lorrera.Fragments.CannotConnectInternetFragment;
import com.lorrera.lorrera.Fragments.EmptyHistoryFragment;
import com.lorrera.lorrera.Fragments.HistoryFragment;
import com.lorrera.lorrera.Fragments.HistorySecoundFragment;
import com.lorrera.lorrera.Fragments.NewWorkoutFragment;
import com.lorrera.lorrera.Fragments.SettingsFragment;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.lorrera.lorrera.UI.TextViewCustomBoldFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;
import com.lorrera.lorrera.Utils.ShowHideTutorialEvent;
import com.lorrera.lorrera.Utils.TrackerModule;
import com.lorrera.lorrera.View.Leaderboard.LeaderboardFragment;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

public class RootActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AnimationWatchFragment.OnAnimationCloseListener, NewWorkoutFragment.OnWatchAnimation {

    /**
     * These are page indexes for the pager, for the fragments array and for the five-entry header
     * lists. They must stay 0 to 4 in this order, because preapreFragments fills the array by the
     * same numbers.
     */
    public static final int NEW_TRAINING_FRAGMENT_PAGE = 0;
    public static final int TRAININGS_FRAGMENT_PAGE = 1;
    public static final int ACHIEVMENTS_FRAGMENT_PAGE = 2;
    public static final int LEADERBOARD_FRAGMENT_PAGE = 3;
    public static final int SETTINGS_FRAGMENT_PAGE = 4;


    /**
     * True while page 0 is in edit mode. enableEditWorkout sets it, and it is cleared only when
     * editing is cancelled, not when it is saved.
     */
    private boolean editWorkoutEnable = false;
    /**
     * Holds the current adapter, which every rebuild replaces. It is null only before the first
     * setViewPager call, which is why several methods check it.
     */
    private ViewPagerAdapter adapter;
    /**
     * Holds 0 or 1, flipped by the history switch button. getHistoryFragment reads it to choose
     * which history fragment fills page 1.
     */
    private int historyType = 0;
    /**
     * Holds the last value reported by ShowHideTutorialEvent. It is combined with the current page
     * to decide whether the tutorial title shows.
     */
    private boolean isLeaderBoardDisplayed;
    @InjectView(R.id.root_view_pager)
    ViewPager rootViewPager;
    @InjectView(R.id.root_title)
    TextViewCustomNormalFont rootTitle;
    @InjectView(R.id.root_title2)
    TextViewCustomNormalFont rootTitle2;
    @InjectView(R.id.workout_edit_button)
    RelativeLayout workoutEditButton;
    @InjectView(R.id.workout_edit_cancel_button)
    RelativeLayout workoutCancelButton;
    @InjectView(R.id.workout_edit_confirm_button)
    RelativeLayout workoutConfirmButton;
    @InjectView(R.id.histiry_change_button)
    RelativeLayout changeHistryButton;
    @InjectView(R.id.history_swap_image)
    ImageView historySwapImage;
    @InjectView(R.id.leaderboard_edit_button)
    RelativeLayout leaderboardEditButton;
    @InjectView(R.id.tutorial_title)
    RelativeLayout tutorialTitle;
    @InjectView(R.id.leaderboard_changes_number)
    TextViewCustomBoldFont leaderboardChangesNumberOnActionBar;
    @InjectView(R.id.notifications_number_new_workout)
    TextViewCustomBoldFont newWorkoutChangesNumber;
    @InjectView(R.id.notifications_number_history)
    TextViewCustomBoldFont historyChangesNumber;
    @InjectView(R.id.notifications_number_achievements)
    TextViewCustomBoldFont achievementsChangesNumber;
    @InjectView(R.id.notifications_number_leaderboard)
    TextViewCustomBoldFont leaderboardChangesNumber;
    @InjectView(R.id.notifications_number_settings)
    TextViewCustomBoldFont settingsChangesNumber;
    @InjectView(R.id.swipe_header_bg)
    LinearLayout swipeBG;
    @InjectViews({R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5})
    List<ImageView> headerIcons;
    @InjectViews({R.id.underline1, R.id.underline2, R.id.underline3, R.id.underline4, R.id.underline5})
    List<View> headerUnderlines;
    @InjectViews({R.id.header_button1, R.id.header_button2, R.id.header_button3, R.id.header_button4, R.id.header_button5})
    List<View> headerbuttons;
    /**
     * Holds the start page read from the intent extra initPage. It is 0 when the extra is absent.
     */
    private int viewPagerInitPage = 0;
    /**
     * Holds the five page fragments by page index. Each rebuild reallocates the array, so
     * references taken from it go stale after setViewPager.
     */
    private Fragment[] fragments;
    /**
     * Holds the display language recorded in onStop. It stays empty until the first stop, which
     * makes the first onResume after onCreate rebuild the pager a second time.
     */
    private String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        // Injection must come before the listener setup and setViewPager below, because they all
        // use the bound views.
        ButterKnife.inject(this);
        try {
            viewPagerInitPage = getIntent().getIntExtra("initPage", 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        setOnclickSwipeButtons();
        setOnClickTopButton();
        // This registration pairs with the unregister in onDestroy. The onEvent methods below
        // therefore receive events for the activity's whole life, not only while it is visible.
        EventBus.getDefault().register(this);
        // Builds the pages at the start page; setActivePage inside it sets up the header for that
        // page.
        setViewPager(viewPagerInitPage);
        TrackerModule.trackScreen(RootActivity.class.getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
        }
    }


    /**
     * The activity registers with plain register rather than the sticky variant, so the last
     * FollowerCountEvent is fetched here directly. When the event says to show, both badges get
     * its count, which appears only if above zero. With no event, or with show off, only the
     * action bar badge is hidden and the menu badge keeps its state.
     */
    private void checkIfNotificationExist() {
        FollowerCountEvent followerCountEvent = EventBus.getDefault().getStickyEvent(FollowerCountEvent.class);
        if (followerCountEvent != null && followerCountEvent.isShow()) {
            setLeaderboardNotificationsNumberOnMenu(followerCountEvent.getFollowerCount());
            setLeaderboardNotificationsNumberOnActionBar(followerCountEvent.getFollowerCount());
        } else {
            hideLeaderboardNotificationsNumberOnActionBar();
        }
    }


    /**
     * Back is handled in priority order. First it leaves workout edit mode, detected by the
     * confirm button being visible. Next it hides a visible cannot-connect fragment. Then it
     * finishes normally when the back stack is empty, and otherwise it pops one entry.
     */
    @Override
    public void onBackPressed() {
        if (workoutConfirmButton.getVisibility() == View.VISIBLE) {
            disableWorkout(false);
        } else if (getSupportFragmentManager().findFragmentByTag("CannotConnectFragmentLorreraWatch") != null && getSupportFragmentManager().findFragmentByTag("CannotConnectFragmentLorreraWatch").isVisible()){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_right, R.anim.slide_out_left);
            // The fragment is hidden rather than removed, and no back-stack entry is added, so it
            // stays attached.
            transaction.hide(getSupportFragmentManager().findFragmentByTag("CannotConnectFragmentLorreraWatch"));
            transaction.commitAllowingStateLoss();
        }   else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
            // The reverse slide is set after super so it takes the place of the default exit
            // animation.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            getSupportFragmentManager().popBackStack();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.d("WatchService", "Refresh list onStop");
        // Recorded so that onResume can tell a fresh start, which has an empty string, from a
        // return after a stop.
        language = Locale.getDefault().getDisplayLanguage();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkIfNotificationExist();
        // The flag is cleared before rebuilding, so one request gives one rebuild. Passing -1
        // keeps the current page.
        if (SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.REFRESH_LIST, false)) {
            SharePreferencesHelper.getInstance(this).setBoolean(GlobalConstant.REFRESH_LIST, false);
            Log.d("WatchService", "Refresh list");
            setViewPager(-1);
        }
        // This check is independent of the one above, so both can fire on the same resume and give
        // two rebuilds.
        if (language.equalsIgnoreCase("")){
            Log.d("WatchService", "Refresh list");
            setViewPager(-1);
        }
    }

    /**
     * Swaps the edit button for cancel and confirm, then puts page 0 into edit mode. The buttons
     * change even when no adapter exists, while the title and flag change only when one does.
     */
    public void setEnableEditWorkout() {
        editWorkoutShowHidetButtons();
        enableEditWorkout();
    }

    private void setOnClickTopButton() {
        workoutEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnableEditWorkout();
            }
        });

        workoutConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is allowed only when page 0 holds a NewWorkoutFragment whose adapter
                // reports valid data; otherwise the click does nothing. A save leaves the edit
                // flag, title, swipe header and buttons as they are, and only tells the fragment.
                if (isSaveEnable()) {
                    disableWorkout(true);
                }
            }
        });

        workoutCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores the normal header and also swaps the two title views back.
                disableWorkout(false);
                unSetRootTitleForEditWorkout();
            }
        });

        changeHistryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeHistoryFragment();
            }
        });
    }

    /**
     * Flips historyType between 0 and 1 with the matching icon, then rebuilds the pager on page 1
     * so getHistoryFragment picks the other fragment. For example, at 0 a tap sets 1, and page 1
     * becomes HistorySecoundFragment if history is stored. Before the first build this does
     * nothing.
     */
    private void changeHistoryFragment() {
        if (adapter != null) {
            if (historyType == 0) {
                historyType = 1;
                historySwapImage.setImageResource(R.drawable.history_view_list);
            } else {
                historyType = 0;
                historySwapImage.setImageResource(R.drawable.history_view_swap);
            }
            setViewPager(1);
        }
    }

    /**
     * With isSave false this fully leaves edit mode: title and flag reset, the swipe header
     * returns, and the edit button replaces cancel and confirm. With isSave true only the fragment
     * on page 0 is told to save.
     */
    private void disableWorkout(boolean isSave) {
        disableEditWorkout(isSave);
        if (!isSave) {
            swipeBG.setVisibility(View.VISIBLE);
            disableEditWorkoutShowHidetButtons();
        }
    }

    private void editWorkoutShowHidetButtons() {
        workoutEditButton.setVisibility(View.INVISIBLE);
        workoutCancelButton.setVisibility(View.VISIBLE);
        workoutConfirmButton.setVisibility(View.VISIBLE);
    }

    private void disableEditWorkoutShowHidetButtons() {
        workoutEditButton.setVisibility(View.VISIBLE);
        workoutCancelButton.setVisibility(View.INVISIBLE);
        workoutConfirmButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The swipe header hides even without an adapter, but the title, flag and fragment call need
     * one. If page 0 holds the cannot-connect fragment, only the title and flag change.
     */
    private void enableEditWorkout() {
        swipeBG.setVisibility(View.GONE);
        if (adapter != null) {
            rootTitle.setText(getString(R.string.newtraining_pagename_edit));
            editWorkoutEnable = true;
            Fragment fragment = adapter.getFragment(0);
            if (fragment != null && fragment instanceof NewWorkoutFragment) {
                ((NewWorkoutFragment) fragment).enableEdit();
            }
        }
    }

    private boolean isSaveEnable() {
        // Starts false, so a page 0 that is not a NewWorkoutFragment, or one with no adapter,
        // blocks saving.
        boolean saveEnable = false;
        Fragment fragment = adapter.getFragment(0);
        if (fragment != null && fragment instanceof NewWorkoutFragment) {
            NewWorkoutFragment newWorkoutFragment = (NewWorkoutFragment) fragment;
            if (newWorkoutFragment.getAdapter() != null && newWorkoutFragment.getAdapter().isDataValid()) {
                saveEnable = true;
            }
        }
        return saveEnable;
    }

    private void disableEditWorkout(boolean isSave) {
        if (adapter != null) {
            if (!isSave) {
                rootTitle.setText(getString(R.string.newtraining_pagename));
                editWorkoutEnable = false;
            }
            Fragment fragment = adapter.getFragment(0);
            if (fragment != null && fragment instanceof NewWorkoutFragment) {
                ((NewWorkoutFragment) fragment).disableEdit(isSave);
            }
        }
    }

    /**
     * Rebuilds every page. A negative page keeps the current item. The old adapter is cleared, a
     * new one is made from a fresh fragment array, and the header is synced through setActivePage
     * before the pager jumps to the page without animation.
     */
    private void setViewPager(int page) {
        boolean addAchiev = page > -2;
        if (page < 0) {
            page = rootViewPager.getCurrentItem();
        }

        // The test uses the original argument, saved before page is reassigned. So -1 gives true,
        // -5 gives false, and any page of 0 or more gives true.
        preapreFragments(addAchiev);

        if (adapter != null) {
            adapter.clearAll();
        }

        adapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragments);
        rootViewPager.setAdapter(adapter);
        // A limit of 5 covers all four neighbours of any of the five pages, so every page fragment
        // stays created while this adapter is in use.
        rootViewPager.setOffscreenPageLimit(5);
        rootViewPager.addOnPageChangeListener(this);
        setActivePage(page);
        rootViewPager.setCurrentItem(page, false);
    }

    /**
     * Syncs the header to page i. changeFragmentIfNoInternet may rebuild the pager, which calls
     * this method again. That nesting stops, because after the rebuild page 2 is already the
     * offline fragment, or the connection is back. position is set only afterwards, just before
     * the tutorial check that reads it.
     */
    private void setActivePage(int i) {
        setRootTitle(i);
        setEditIcon(i);
        setActiveTab(i);
        changeFragmentIfNoInternet(i);
        clearNotificationsNumberOnMenu(i);
        position = i;
        showTutorialTitleIfAppropriate();
    }

    public void onEvent(ShowHideTutorialEvent event) {
        // The tutorial title is reapplied at once for the current page, not at the next page
        // change.
        isLeaderBoardDisplayed = event.isLeaderBoardFragmentShowed;
        showTutorialTitleIfAppropriate();
    }

    /**
     * Shows the title only on page 3 while the last ShowHideTutorialEvent reported true. Any other
     * page hides it.
     */
    private void showTutorialTitleIfAppropriate(){
        if (position == LEADERBOARD_FRAGMENT_PAGE && isLeaderBoardDisplayed){
            tutorialTitle.setVisibility(View.VISIBLE);
        } else {
            tutorialTitle.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float v, int i2) {
    }

    /**
     * Page 0 is rebuilt only when the watch state no longer matches its fragment. That means
     * disconnected while a workout fragment is shown, or not disconnected while the cannot-connect
     * fragment is shown. Other pages first leave edit mode, then refresh once when the stored flag
     * asks for it on pages 1 or 2. setActivePage runs last in every case, even after a rebuild has
     * already run it.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == NEW_TRAINING_FRAGMENT_PAGE) {
            // A missing service instance is treated like STATE_DISCONNECTED, as in getWorkoutFragment.
            if (WatchCommunicationsService.getInstance() == null || WatchCommunicationsService.getInstance().getConnectionState().intValue() == BluetoothProfile.STATE_DISCONNECTED) {
                if (fragments != null && !(fragments[0] instanceof CannotConnectFragment)) {
                    setViewPager(position);
                }
            } else {
                if (fragments != null && fragments[0] instanceof CannotConnectFragment) {
                    setViewPager(position);
                }
            }
        } else {
            if (position == ACHIEVMENTS_FRAGMENT_PAGE && fragments != null && fragments[ACHIEVMENTS_FRAGMENT_PAGE] != null && fragments[ACHIEVMENTS_FRAGMENT_PAGE] instanceof AchievementsFragment){
                AchievementsFragment achievementsFragment = (AchievementsFragment) fragments[ACHIEVMENTS_FRAGMENT_PAGE];
                // Clears the new-achievements marker on the instance held in the fragments array.
                achievementsFragment.cleanNewAchiev();
            }

            if (editWorkoutEnable) {
                disableWorkout(false);
            }
            boolean isRefresh = SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.REFRESH_ACHIEVS_OR_HISTORY, false);
            // Pages 1 and 2 are the trainings and achievements pages. The flag is cleared first,
            // so the rebuild happens once per request.
            if ((position == 1 || position == 2) && isRefresh) {
                SharePreferencesHelper.getInstance(this).setBoolean(GlobalConstant.REFRESH_ACHIEVS_OR_HISTORY, false);
                setViewPager(-1);
            }
        }
        setActivePage(position);
    }

    /**
     * Holds the page last passed to setActivePage, which showTutorialTitleIfAppropriate reads.
     */
    private int position;

    private void setOnclickSwipeButtons() {
        // Needs exactly five header buttons; button i opens page i.
        for (int i = 0; i < 5; i++) {
            headerbuttons.get(i).setOnClickListener(headerClick(i));
        }
    }

    /**
     * Each listener captures its own position, so each button keeps its own page. setCurrentItem
     * here scrolls smoothly, and onPageSelected follows when the page actually changes.
     */
    private View.OnClickListener headerClick(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootViewPager.setCurrentItem(position);
            }
        };
    }


    /**
     * Any number outside 0 to 4 clears the title to an empty string.
     */
    private void setRootTitle(int position) {
        switch (position) {
            case NEW_TRAINING_FRAGMENT_PAGE:
                rootTitle.setText(getString(R.string.newtraining_pagename));
                break;
            case TRAININGS_FRAGMENT_PAGE:
                rootTitle.setText(getString(R.string.trainings_pagename));
                break;
            case ACHIEVMENTS_FRAGMENT_PAGE:
                rootTitle.setText(getString(R.string.achievements_pagename));
                break;
            case LEADERBOARD_FRAGMENT_PAGE:
                rootTitle.setText(getString(R.string.leaderboard_pagename));
                break;
            case SETTINGS_FRAGMENT_PAGE:
                rootTitle.setText(getString(R.string.settings_pagename));
                break;
            default:
                rootTitle.setText("");
        }
    }

    /**
     * Hides the badge of the page just shown; for achievements the stored counter is cleared too.
     * Numbers outside 0 to 4 change nothing.
     */
    private void clearNotificationsNumberOnMenu(int id) {
        switch (id) {
            case NEW_TRAINING_FRAGMENT_PAGE:
                newWorkoutChangesNumber.setVisibility(View.INVISIBLE);
                break;
            case TRAININGS_FRAGMENT_PAGE:
                historyChangesNumber.setVisibility(View.INVISIBLE);
                break;
            case ACHIEVMENTS_FRAGMENT_PAGE:
                achievementsChangesNumber.setVisibility(View.INVISIBLE);
                SharePreferencesHelper.getInstance(this).clearAchievementsCounter();
                break;
            case LEADERBOARD_FRAGMENT_PAGE:
                leaderboardChangesNumber.setVisibility(View.INVISIBLE);
                break;
            case SETTINGS_FRAGMENT_PAGE:
                settingsChangesNumber.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * A count of zero or less leaves the badge untouched rather than hiding it. Only
     * clearNotificationsNumberOnMenu or a hide method hides it. For example, 3 shows "3" and then
     * 0 keeps "3" on screen.
     */
    private void setNewWorkoutNotificationsNumberOnMenu(int changes) {
        if (changes > 0) {
            newWorkoutChangesNumber.setText(String.valueOf(changes));
            newWorkoutChangesNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same rule as the new-workout badge applies: counts of zero or less change nothing.
     */
    private void setHistoryNotificationsNumberOnMenu(int changes) {
        if (changes > 0) {
            historyChangesNumber.setText(String.valueOf(changes));
            historyChangesNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is reached from the NewAchiev event. A count of zero or less keeps any badge already
     * shown.
     */
    private void setAchievementsNotificationsNumberOnMenu(int changes) {
        if (changes > 0) {
            achievementsChangesNumber.setText(String.valueOf(changes));
            achievementsChangesNumber.setVisibility(View.VISIBLE);
        }
    }
    private void hideAchievementsNotificationsNumberOnMenu() {
        achievementsChangesNumber.setText("0");
        achievementsChangesNumber.setVisibility(View.INVISIBLE);
    }

    /**
     * This is used by both the sticky check in onResume and the live FollowerCountEvent, with the
     * same above-zero rule.
     */
    private void setLeaderboardNotificationsNumberOnMenu(int changes) {
        if (changes > 0) {
            leaderboardChangesNumber.setText(Integer.toString(changes));
            leaderboardChangesNumber.setVisibility(View.VISIBLE);
        }
    }


    private void setSettingsNotificationsNumberOnMenu(int changes) {
        if (changes > 0) {
            settingsChangesNumber.setText(String.valueOf(changes));
            settingsChangesNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts of zero or less leave the action bar badge as it was. Only
     * hideLeaderboardNotificationsNumberOnActionBar removes it.
     */
    private void setLeaderboardNotificationsNumberOnActionBar(int count) {
        if (count > 0) {
            leaderboardChangesNumberOnActionBar.setText(Integer.toString(count));
            leaderboardChangesNumberOnActionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always acts, whatever the count: it resets the text to 0 and hides only the action bar
     * badge, while the menu leaderboard badge is not touched.
     */
    private void hideLeaderboardNotificationsNumberOnActionBar() {
        leaderboardChangesNumberOnActionBar.setText("0");
        leaderboardChangesNumberOnActionBar.setVisibility(View.INVISIBLE);
    }


    /**
     * Page 0 shows the edit button only when it holds a workout fragment. Page 1 shows the history
     * switch only for a real history fragment. Page 3 shows the leaderboard button. Pages 2 and 4
     * show none of them. The adapter is read without a check because this runs only from
     * setActivePage, after setViewPager has assigned one.
     */
    private void setEditIcon(int position) {
        if (position == NEW_TRAINING_FRAGMENT_PAGE) {
            leaderboardEditButton.setVisibility(View.INVISIBLE);
            Fragment fragment = adapter.getFragment(0);
            if (fragment != null && fragment instanceof CannotConnectFragment) {
                workoutEditButton.setVisibility(View.INVISIBLE);
            } else {
                workoutEditButton.setVisibility(View.VISIBLE);

            }
            workoutCancelButton.setVisibility(View.INVISIBLE);
            workoutConfirmButton.setVisibility(View.INVISIBLE);
            changeHistryButton.setVisibility(View.INVISIBLE);
        } else if (position == TRAININGS_FRAGMENT_PAGE) {
            leaderboardEditButton.setVisibility(View.INVISIBLE);
            workoutEditButton.setVisibility(View.INVISIBLE);
            workoutCancelButton.setVisibility(View.INVISIBLE);
            workoutConfirmButton.setVisibility(View.INVISIBLE);
            Fragment fragment = adapter.getFragment(1);
            if (fragment != null && !(fragment instanceof EmptyHistoryFragment)) {
                changeHistryButton.setVisibility(View.VISIBLE);
            }
        } else if (position == LEADERBOARD_FRAGMENT_PAGE) {
            leaderboardEditButton.setVisibility(View.VISIBLE);
            workoutEditButton.setVisibility(View.INVISIBLE);
            workoutCancelButton.setVisibility(View.INVISIBLE);
            workoutConfirmButton.setVisibility(View.INVISIBLE);
            changeHistryButton.setVisibility(View.INVISIBLE);

            // Each visit to page 3 sets the same listener object again. A view holds one click
            // listener, so this replaces rather than adds.
            leaderboardAddBuuttoClickListener();

        } else {
            leaderboardEditButton.setVisibility(View.INVISIBLE);
            workoutEditButton.setVisibility(View.INVISIBLE);
            workoutCancelButton.setVisibility(View.INVISIBLE);
            workoutConfirmButton.setVisibility(View.INVISIBLE);
            changeHistryButton.setVisibility(View.INVISIBLE);
        }
    }

    void leaderboardAddBuuttoClickListener(){
        leaderboardEditButton.setOnClickListener(_addToLeaderboard);
    }
    private View.OnClickListener _addToLeaderboard = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleAddToLeaderBoardClick();
        }
    };

    /**
     * The cast holds because preapreFragments always puts a LeaderboardFragment at index 3; the
     * call goes to the instance in the current array.
     */
    private void handleAddToLeaderBoardClick(){
        ((LeaderboardFragment)fragments[LEADERBOARD_FRAGMENT_PAGE]).addToLeaderBoardClicked();
    }

    private void setActiveTab(int position) {
        // position must be 0 to 4, because it indexes the five-entry lists. The loop then gives
        // each tab its plain or selected icon and hides every other underline.
        headerUnderlines.get(position).setVisibility(View.VISIBLE);
        for (int i = 0; i < 5; i++) {
            setSelectedImage(i, i != position);
            if (i != position) {
                headerUnderlines.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * isInActive true picks the plain icon and false the selected one. Ids outside 0 to 4 change
     * nothing.
     */
    private void setSelectedImage(int id, boolean isInActive) {
        switch (id) {
            case NEW_TRAINING_FRAGMENT_PAGE:
                if (isInActive) {
                    headerIcons.get(id).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_new_workout));
                } else {
                    headerIcons.get(id).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_new_workout_selected));
                }
                break;
            case TRAININGS_FRAGMENT_PAGE:
                if (isInActive) {
                    headerIcons.get(id).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_history));
                } else {
                    headerIcons.get(id).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_history_selected));
                }
                break;
            case ACHIEVMENTS_FRAGMENT_PAGE:
                if (isInActive) {
                    headerIcons.get(id).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_achievements));
                } else {
                    headerIcons.get(id).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_achievements_selected));
                }
                break;
            case LEADERBOARD_FRAGMENT_PAGE:
                if (isInActive) {
                    headerIcons.get(id).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_leaderboard));
                } else {
                    headerIcons.get(id).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_leaderboard_selected));
                }
                break;
            case SETTINGS_FRAGMENT_PAGE:
                if (isInActive) {
                    headerIcons.get(id).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_settings));
                } else {
                    headerIcons.get(id).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_settings_selected));
                }
                break;
        }
    }


    //Animation
    public void showWatchAnimation() {
        // The tag check keeps a second animation from stacking on the first. Adding to the back
        // stack lets Back or hideWachAnimation remove it. Committing with state loss allowed lets
        // it run even after state has been saved.
        if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.WATCH_ANIMATION) == null) {
            AnimationWatchFragment watchFrag = AnimationWatchFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container_root, watchFrag, GlobalConstant.WATCH_ANIMATION);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClose() {
        hideWachAnimation();
    }

    public void hideWachAnimation() {
        if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.WATCH_ANIMATION) != null) {
            // This pops the newest back-stack entry right away, which removes the animation when
            // it is the top entry, as it is after showWatchAnimation.
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onStartAnimation() {
        showWatchAnimation();
    }


    //EventBus
    public void onEvent(UserBus.RefreshViewPager refreshViewPager) {
        // -1 rebuilds all pages and stays on the current page.
        setViewPager(-1);
    }

    public void onEvent(UserBus.NewAchiev achiev) {
        // A count of zero or less leaves the achievements badge unchanged.
        setAchievementsNotificationsNumberOnMenu(achiev.count);
    }

    public void onEvent(UserBus.NoAchiev achiev) {
        // -5 keeps the current page like -1, but with addAchiev false. Page 2 then becomes the
        // empty history fragment when online, or the offline fragment when not.
        setViewPager(-5);
    }

    public void onEvent(FollowerCountEvent followerCountEvent) {
        // This is the live counterpart of checkIfNotificationExist: show updates both badges,
        // while hide clears only the action bar badge.
        if(followerCountEvent.isShow()) {
            showFollowersBadges(followerCountEvent.getFollowerCount());
        } else{
            hideLeaderboardNotificationsNumberOnActionBar();
        }
    }

    private void showFollowersBadges(int followerCount){
        setLeaderboardNotificationsNumberOnActionBar(followerCount);
        setLeaderboardNotificationsNumberOnMenu(followerCount);
    }


    /**
     * Makes a new array each time, so a rebuild never reuses the previous fragment instances. Each
     * index matches its page constant.
     */
    private void preapreFragments(boolean addAchiev) {
        fragments = new Fragment[5];
        fragments[0] = getWorkoutFragment();
        fragments[1] = getHistoryFragment();
        fragments[2] = getAchievementsFragment(addAchiev);
        fragments[3] = Fragment.instantiate(this, LeaderboardFragment.class.getName());
        fragments[4] = Fragment.instantiate(this, SettingsFragment.class.getName());
    }

    private Fragment getWorkoutFragment() {
        // Only STATE_CONNECTED gives a workout fragment. Any other state, or no service
        // instance, shows the cannot-connect fragment.
        if (WatchCommunicationsService.getInstance() != null && WatchCommunicationsService.getInstance().getConnectionState().intValue() == BluetoothProfile.STATE_CONNECTED) {
            return NewWorkoutFragment.newInstance();
        } else {
            return newInstanceOfCannotConnectFragment();
        }
    }

    /**
     * Every cannot-connect fragment built for the pager carries fromViewPager set to true in its
     * arguments.
     */
    private CannotConnectFragment newInstanceOfCannotConnectFragment() {
        CannotConnectFragment fragment = new CannotConnectFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromViewPager", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A stored IS_HISTORY flag selects a history fragment: historyType 1 gives the alternate one,
     * and any other value gives the default. Without the flag page 1 is the empty fragment, which
     * setEditIcon treats as having nothing to switch.
     */
    public Fragment getHistoryFragment() {
        if (SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.IS_HISTORY, false)) {
            if (historyType == 1) {
                return HistorySecoundFragment.newInstance();
            } else {
                return HistoryFragment.newInstance();
            }
        } else {
            return Fragment.instantiate(this, EmptyHistoryFragment.class.getName());
        }
    }

    /**
     * Checks run in order. No internet wins over everything; after that, both addAchiev and
     * IS_HISTORY are needed for the real fragment. For example, online with addAchiev false from
     * setViewPager(-5) gives the empty fragment.
     */
    public Fragment getAchievementsFragment(boolean addAchiev) {
        if (!InternetConnectionHelper.checkForInternetConnection(this)) {
            return Fragment.instantiate(this, CannotConnectInternetFragment.class.getName());
        } else if (addAchiev && SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.IS_HISTORY, false)) {
            return Fragment.instantiate(this, AchievementsFragment.class.getName());
        }else{
            return Fragment.instantiate(this, EmptyHistoryFragment.class.getName());
        }

    }

    /**
     * Returns false when offline, after rebuilding on the given page unless that page already
     * holds the offline fragment. Returns true when online.
     */
    public boolean changeSelectedFragmentIfNoInternet(int currentFrafment) {
        if (!InternetConnectionHelper.checkForInternetConnection(this)) {

            if (fragments != null && !(fragments[currentFrafment] instanceof CannotConnectInternetFragment)) {
                setViewPager(currentFrafment);
            }
            return false;
        } else {
            try {
                if (currentFrafment == 2 && fragments != null) {
                    CannotConnectInternetFragment fragment = (CannotConnectInternetFragment) fragments[2];
                }
            } catch (ClassCastException e) {

            }
        }
        return true;
    }


    /**
     * Only page 2 ever triggers a rebuild, because getAchievementsFragment is the one place that
     * uses the offline fragment. setActivePage ignores the return value.
     */
    public boolean changeFragmentIfNoInternet(int currentFrafment) {
        if (!InternetConnectionHelper.checkForInternetConnection(this)) {

            if (currentFrafment == 2 && fragments != null && !(fragments[2] instanceof CannotConnectInternetFragment)) {
                setViewPager(2);
            }
            return false;
        } else {
            try {
                if (currentFrafment == 2 && fragments != null) {
                    CannotConnectInternetFragment fragment = (CannotConnectInternetFragment) fragments[2];
                }
            } catch (ClassCastException e) {

            }
        }
        return true;
    }

    public void checkIfNotWatchConnected(int position) {
        // Forces a rebuild on page 0 whenever the watch is not connected, even if the
        // cannot-connect fragment is already shown.
        if (WatchCommunicationsService.getInstance().getConnectionState().intValue() != BluetoothProfile.STATE_CONNECTED && position == NEW_TRAINING_FRAGMENT_PAGE) {
            // The rebuild happens only after the first build has filled fragments. It keeps page
            // 0, and other pages never rebuild here.
            if (fragments != null) {
                setViewPager(0);
            }
        }
    }

    /**
     * Shows the second title view in place of the first. The cancel button in the header reverses
     * this through unSetRootTitleForEditWorkout.
     */
    public void setRootTitleForEditWorkout() {
        rootTitle.setVisibility(View.GONE);
        rootTitle2.setVisibility(View.VISIBLE);
    }


    public void unSetRootTitleForEditWorkout() {
        rootTitle.setVisibility(View.VISIBLE);
        rootTitle2.setVisibility(View.GONE);
    }

}
