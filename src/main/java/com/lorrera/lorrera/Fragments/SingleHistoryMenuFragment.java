/*
 * Shows the options overlay for one training in the history screen, covering note editing, delete,
 * pool length correction and sharing. onCreateView reads the note argument, binds the views and
 * wires every click handler in initButton. The host activity is cast twice: to SaveNote in
 * onAttach, and to HistorySingleTrainingActivity for the training id, share text and no-internet
 * screen. Delete and distance changes are confirmed in dialogs and then posted as UserBus events
 * on the default EventBus. A Twitter share sets twitterStatus and links the Parse user if needed.
 * It then loads the training points, puts the delta into the status and posts it with the host's
 * chart bitmap.
 */
package com.lorrera.lorrera.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.CallbackManager;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.twitter.ParseTwitterUtils;
import com.lorrera.lorrera.Activity.HistorySingleTrainingActivity;
import com.lorrera.lorrera.EventBus.Application.UserBus;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.Function.parse.IApiManager;
import com.lorrera.lorrera.Function.parse.IParseCallback;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.Model.Models.Parse.UserLeaderboardHistory;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.lorrera.lorrera.TwitterStatusUpdater;
import com.lorrera.lorrera.UI.EditTextCustomLightFont;
import com.lorrera.lorrera.UI.ProgressManager;
import com.lorrera.lorrera.UI.TextViewCustomBoldFont;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;
import com.lorrera.lorrera.View.IntegrationList.ConnnectPublishActivity;

import de.greenrobot.event.EventBus;

public class SingleHistoryMenuFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the note and onCreateView reads it back.
     */
    private static final String NOTE = "note";
    private String note;
    /**
     * True between onStart and onStop; the Twitter link callback checks it before opening an
     * alert, since that callback can arrive after the screen stops.
     */
    private boolean isActivityRunning;
    /**
     * Share text from the host, holding a "#PTS#" placeholder until the points load. While it is
     * null, _sharePointsCallback posts nothing to Twitter.
     */
    private String twitterStatus;
    /**
     * Read again from the host on each share, just before the points request that uses it.
     */
    private String _trainingId;
    private IApiManager _parseDataManager;
    private UserLeaderboardHistory _trainingPointsData;
    /**
     * The host activity as SaveNote, set in onAttach; receives the note text when Save is pressed.
     */
    private SaveNote callback;
    CallbackManager callbackManager;


    @InjectView(R.id.delete_button)
    LinearLayout deleteButton;

    @InjectView(R.id.change_distance)
    LinearLayout changeDistance;

    @InjectView(R.id.add_note_area)
    RelativeLayout addNoteArea;

    @InjectView(R.id.add_note_edit_text)
    EditTextCustomLightFont addNoteText;

    @InjectView(R.id.add_note_icon)
    ImageView addNoteIcon;

    @InjectView(R.id.add_note_text)
    TextViewCustomLightFont addNoteTitleText;

    @InjectView(R.id.add_note_button)
    RelativeLayout addNoteButton;

    @InjectView(R.id.save_button)
    TextViewCustomBoldFont saveButton;

    @InjectView(R.id.main_layout)
    RelativeLayout mainLayout;


    @InjectView(R.id.share_pluse_icon)
    ImageView moreShareButton;

    @InjectView(R.id.share_button)
    RelativeLayout shareButton;

    @InjectView(R.id.share_icon)
    ImageView shareIcon;

    @InjectView(R.id.share_fb_icon)
    ImageView shareFbIcon;

    @InjectView(R.id.share_twitter_icon)
    ImageView shareTwitterIcon;

    @InjectView(R.id.share_area)
    RelativeLayout shareAre;


    /**
     * Host activities must implement this, or onAttach throws; onSave gets the edit field's
     * current text.
     */
    public interface SaveNote {
        void onSave(String note);
    }

    @Override
    public void onStart() {
        super.onStart();
        isActivityRunning = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityRunning = false;
    }

    /**
     * The note travels through the fragment arguments. A null note is read back as an empty
     * string, because getString with a default returns the default for null values.
     */
    public static SingleHistoryMenuFragment newInstance(String note) {

        SingleHistoryMenuFragment fragment = new SingleHistoryMenuFragment();
        Bundle arguments = new Bundle();
        arguments.putString(NOTE, note);
        fragment.setArguments(arguments);
        return fragment;
    }

    public SingleHistoryMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_single_history_menu, container, false);
        // Arguments are read without a null check, so the fragment must be built through
        // newInstance.
        note = getArguments().getString(NOTE, "");
        _parseDataManager = new ParseFunction();

        // Must run before initNoteField and initButton, which use the injected fields.
        ButterKnife.inject(this, view);
        initNoteField();
        initButton();
        // With a water watch connected, the pool length option is hidden, so its click handler
        // can't be reached.
        if (WatchCommunicationsService.getInstance().isWaterWatch())
        {
            changeDistance.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Fails with ClassCastException unless the host is HistorySingleTrainingActivity.
     */
    private void getTrainingId() {
        _trainingId = ((HistorySingleTrainingActivity) getActivity()).getTraingId();
    }

    private void initNoteField() {
        addNoteText.setText(note);
        addNoteTitleText.setText(getNoteHeader());
    }

    /**
     * The cast fails early for a host without SaveNote, and the rethrown exception carries a
     * clearer message.
     */
    @Override
    public void onAttach(Context context) {

        try {
            callback = (SaveNote) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Must implement callback!");
        }
        super.onAttach(context);
    }

    /**
     * Several handlers check the connection first, and when offline they hand off to the host's
     * showNoInternetFragment.
     */
    private void initButton() {
        moreShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InternetConnectionHelper.checkForInternetConnection(getActivity())) {
                    ((HistorySingleTrainingActivity) getActivity()).showNoInternetFragment();
                } else {
                    Intent intent = new Intent(SingleHistoryMenuFragment.this.getActivity(), ConnnectPublishActivity.class);

                    getActivity().startActivity(intent);
                }
            }
        });

        addNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note and share panels are never open together, because each toggle first
                // hides the other panel. Visibility GONE is the closed state that the toggle
                // tests.
                hideShareField();
                if (addNoteArea.getVisibility() == View.GONE) {
                    showNoteField();
                } else {
                    hideNoteField();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the delete confirmation with an empty title and the localized yes and no
                // labels.
                showInfoAlert(getActivity(), "", getActivity().getString(R.string.trainingcard_options_delete_confirm),
                        getActivity().getString(R.string.trainingcard_options_delete_confirm_yes),
                        getActivity().getString(R.string.trainingcard_options_delete_confirm_no));

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the share panel requires a connection; the note panel is closed in both
                // cases.
                if (!InternetConnectionHelper.checkForInternetConnection(getActivity())) {
                    ((HistorySingleTrainingActivity) getActivity()).showNoInternetFragment();
                } else {
                    hideNoteField();
                    if (shareAre.getVisibility() == View.GONE) {
                        showShareField();
                    } else {
                        hideShareField();
                    }
                }
            }
        });

        shareFbIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Facebook share is left entirely to the host's startSharingProcess, not this
                // fragment's method of the same name.
                if (!InternetConnectionHelper.checkForInternetConnection(getActivity())) {
                    ((HistorySingleTrainingActivity) getActivity()).showNoInternetFragment();
                } else {
                    ((HistorySingleTrainingActivity) getActivity()).startSharingProcess();
                }
            }
        });
        shareTwitterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InternetConnectionHelper.checkForInternetConnection(getActivity())) {
                    ((HistorySingleTrainingActivity) getActivity()).showNoInternetFragment();
                } else {
                    // Allows one Twitter attempt until the next onResume; the flag stays set even
                    // when linking fails, so a retry needs the screen to resume.
                    if (!onTwitterAlreadyPosted) {
                        onTwitterAlreadyPosted = true;
                        // Set before linking too, so the share that follows a fresh link posts it.
                        twitterStatus = ((HistorySingleTrainingActivity) getActivity()).shareText();
                        // A user whose Parse account is already linked to Twitter goes straight to
                        // the points request. Any other user is linked first, and the share
                        // continues only if that link succeeds.
                        if (ParseTwitterUtils.isLinked(ParseUser.getCurrentUser())) {
                            startSharingProcess();
                        } else {
                            ParseTwitterUtils.link(ParseUser.getCurrentUser(), getActivity(), new SaveCallback() {
                                @Override
                                public void done(ParseException error) {
                                    // A link error whose message contains "Another user" is taken
                                    // to mean the Twitter account belongs to someone else. The
                                    // link is undone in the background, and an alert naming
                                    // Twitter is shown only while the screen is started and
                                    // attached.
                                    if ((error != null) && (error.getMessage() != null) && error.getMessage().contains("Another user")) {

                                        ParseTwitterUtils.unlinkInBackground(ParseUser.getCurrentUser());
                                        if (isActivityRunning && getActivity() != null) {
                                            AppFunction.showInfoAlert(getActivity(), "",
                                                    ResourceStringFormat.format(getActivity().getString(R.string.validation_account_already_linked),
                                                            new String[]{"#name#"},
                                                            new String[]{getActivity().getString(R.string.settings_integrations_twitter)}),
                                                    getActivity().getString(R.string.forms_button_ok));
                                        }
                                    } else if (error != null) {
                                        // Any other link error is shown as a long toast if the
                                        // fragment is still attached.
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        startSharingProcess();
                                    }

                                }

                            });

                        }

                    }
                }


            }
        });

        changeDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pool length change is offered only while online.
                if (InternetConnectionHelper.checkForInternetConnection(getActivity())) {

                    showChangeAlert();
                } else {
                    ((HistorySingleTrainingActivity) getActivity()).showNoInternetFragment();
                }

            }
        });

        // Tapping the background layout outside the panels closes the menu.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });
        // Tapping anywhere in the note area moves focus to the text field.
        addNoteArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNoteText.requestFocus();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the confirmation first, then passes the current text to the host, which
                // does the actual save.
                AppFunction.showInfoAlert(getActivity(), "", getString(R.string.trainingcard_options_note_saved), getString(R.string.forms_button_ok));
                callback.onSave(String.valueOf(addNoteText.getText()));
            }
        });
    }

    /**
     * The progress indicator shown here is hidden by both onError and onDataLoaded in
     * _sharePointsCallback.
     */
    private void startSharingProcess() {
        ProgressManager.showProgress(getContext());
        getTrainingId();
        _parseDataManager.getTrainingPoints(_trainingId, _sharePointsCallback);
    }

    /**
     * Reset in onResume and set by the Twitter icon's handler.
     */
    private boolean onTwitterAlreadyPosted = false;

    /**
     * Handles the points result for the Twitter share; onSuccess does nothing on this path.
     */
    private IParseCallback _sharePointsCallback = new IParseCallback() {

        @Override
        public void onError() {
            ProgressManager.hideProgress();
        }

        @Override
        public void onDataLoaded(Object data) {
            _trainingPointsData = (UserLeaderboardHistory) data;
            // Posts only when a status was set and the delta exists. For example, a delta of 12
            // turns "#PTS# pts" into "12 pts". The replaced text stays in twitterStatus until the
            // next Twitter tap reads fresh text from the host.
            if (twitterStatus != null && _trainingPointsData.getDelta() != null) {
                twitterStatus = twitterStatus.replace("#PTS#", _trainingPointsData.getDelta().toString());
                shareOnTwitter();
            }
            ProgressManager.hideProgress();
        }

        @Override
        public void onSuccess() {
        }

    };

    /**
     * The updater gets this fragment, the finished status and, as its only image, the static chart
     * bitmap kept on HistorySingleTrainingActivity.
     */
    private void shareOnTwitter() {
        TwitterStatusUpdater updater = new TwitterStatusUpdater(this, twitterStatus);
        updater.execute(new Bitmap[]{HistorySingleTrainingActivity.chartTwitterBitmap});
    }


    /**
     * Delete confirmation. Confirming closes this menu and posts RemoveHistoryItem on the default
     * EventBus, and a subscriber performs the removal.
     */
    public void showInfoAlert(Context activity, String title, String message, String positiveButton,
                              String negativeButton) {

        // The dialog is cancelable, so dismissing it outside the buttons deletes nothing.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The menu is popped before the event is posted, so the removal happens
                        // with the overlay already gone.
                        closeFragment();
                        UserBus.RemoveHistoryItem deleteItem = (new UserBus()).new RemoveHistoryItem();
                        EventBus.getDefault().post(deleteItem);
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        // Nothing is shown when the context is not an Activity, or when that activity is
        // finishing.
        if (activity instanceof Activity && !((Activity) activity).isFinishing()) {
            alert.create().show();
        }

    }

    /**
     * The confirm button calls the host's back handling, then posts ChangeDistance for a
     * subscriber to act on.
     */
    public void showChangeAlert() {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(null)
                .setMessage(getString(R.string.trainingcard_options_fix_pool_length))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.trainingcard_options_fix_pool_length_yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity may be gone by the time the button is pressed; the event is
                        // posted either way.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        UserBus.ChangeDistance deleteItem = (new UserBus()).new ChangeDistance();
                        EventBus.getDefault().post(deleteItem);
                    }
                })
                .setNegativeButton(getString(R.string.trainingcard_options_fix_pool_length_no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        // Unlike showInfoAlert, this assumes the fragment is still attached when called.
        if (!getActivity().isFinishing()) {
            alert.create().show();
        }
    }

    /**
     * Opening the note panel gives the button the rounded top background and white icon, and shows
     * Save.
     */
    private void showNoteField() {
        addNoteArea.setVisibility(View.VISIBLE);
        addNoteButton.setBackgroundResource(R.drawable.rounded_share_top_bg);
        addNoteIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.second_popover_icon_white));
        saveButton.setVisibility(View.VISIBLE);
    }

    private void hideNoteField() {
        addNoteArea.setVisibility(View.GONE);
        addNoteButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        addNoteIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.second_popover_icon));
        // Save becomes INVISIBLE rather than GONE, so it keeps its space while the note area
        // collapses.
        saveButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirrors showNoteField for the share panel, which has no Save button.
     */
    private void showShareField() {
        shareAre.setVisibility(View.VISIBLE);
        shareButton.setBackgroundResource(R.drawable.rounded_share_top_bg);
        shareIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.first_popover_icon_white));
    }

    private void hideShareField() {
        shareAre.setVisibility(View.GONE);
        shareButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        shareIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.first_popover_icon));
    }


    /**
     * Null or empty notes get the "new note" header and any other text gets the "edit" header, so
     * "" and null behave alike.
     */
    private String getNoteHeader() {
        if (note != null) {
            if (note.length() < 1) {
                return getActivity().getString(R.string.trainingcard_options_note_new);
            } else {
                return getActivity().getString(R.string.trainingcard_options_note_edit);
            }
        } else {
            return getActivity().getString(R.string.trainingcard_options_note_new);
        }

    }

    /**
     * Pops the top back stack entry right away, and only while the fragment is added, so repeated
     * calls after detaching do nothing.
     */
    private void closeFragment() {
        if (this.isAdded()) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onResume() {
        // Clearing the flag here lets the Twitter icon post again each time the screen comes back
        // to the foreground.
        this.onTwitterAlreadyPosted = false;
        super.onResume();
    }
}
