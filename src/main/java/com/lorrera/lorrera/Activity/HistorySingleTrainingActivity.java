/*
 * Shows one recorded workout. It loads the workout from Parse, or from the local datastore when
 * offline, then loads its laps and fills the lap table, the summary fields, the goal text and a
 * line chart switchable between metrics. Both load paths end in getUserHistoryLaps, whose callback
 * fills everything from the shared trainig and laps fields. Sharing captures the chart as a
 * bitmap, fetches the workout's points and posts to Facebook, linking the account first if needed.
 * EventBus events, delivered between onStart and onStop, delete the workout, edit pool distance,
 * request publish permission or reload after reconnecting.
 */
package com.lorrera.lorrera.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.EventBus.Application.UserBus;
import com.lorrera.lorrera.Fragments.CannotConnectInternetFragment;
import com.lorrera.lorrera.Fragments.SingleHistoryMenuFragment;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ChartsFuctions;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.Function.parse.IParseCallback;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Integration.GoogleFit.GoogleFitPublisher;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.Model.Models.Parse.UserHistoryLap;
import com.lorrera.lorrera.Model.Models.Parse.UserLeaderboardHistory;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.ProgressManager;
import com.lorrera.lorrera.UI.TextViewCustomBoldFont;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;
import com.lorrera.lorrera.Utils.FacebookHelper;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;
import com.lorrera.lorrera.Utils.TableHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Implements SaveNote so the share popup fragment can hand an edited note back through onSave.
 */
public class HistorySingleTrainingActivity extends BaseActivity implements SingleHistoryMenuFragment.SaveNote {

    /**
     * These constants are positions in the two chooser lists and the cases of chooseChart. They
     * must match the order of the button_chart1 to button_chart4 and text_chart1 to text_chart4
     * ids.
     */
    private static final int DISTANCE = 0;
    private static final int CALORIES = 1;
    private static final int PACE = 2;
    private static final int PULSE = 3;


    @InjectView(R.id.single_workout_history_table)
    TableLayout table;

    @InjectView(R.id.share_button)
    RelativeLayout shareButton;

    @InjectView(R.id.note_area)
    LinearLayout noteArea;
    @InjectView(R.id.note_text_field)
    TextViewCustomNormalFont noteTextView;

    @InjectView(R.id.single_workout_distance)
    TextViewCustomNormalFont distanceDetails;
    @InjectView(R.id.single_workout_calories)
    TextViewCustomNormalFont caloriesDetails;
    @InjectView(R.id.single_workout_time)
    TextViewCustomNormalFont timeDetails;
    @InjectView(R.id.single_workout_pace)
    TextViewCustomNormalFont paceDetails;
    @InjectView(R.id.single_workout_pulse)
    TextViewCustomNormalFont pulseDetails;
    @InjectView(R.id.cancel_button)
    RelativeLayout backButton;

    @InjectView(R.id.root_title)
    TextViewCustomNormalFont trainingTime;


    @InjectView(R.id.result)
    TextViewCustomNormalFont result;
    @InjectView(R.id.result_unit)
    TextViewCustomNormalFont resultUnit;
    @InjectView(R.id.result_subtext)
    TextViewCustomLightFont resultSubText;
    @InjectView(R.id.goal_name)
    TextViewCustomNormalFont goalName;

    @InjectView(R.id.chart)
    LineChart chart;
    @InjectView(R.id.choose_chart_button)
    LinearLayout chooseButton;
    @InjectView(R.id.chartDrawArea)
    LinearLayout chartArea;


    @InjectView(R.id.chart_chooser_area)
    LinearLayout chartChooserArea;
    @InjectView(R.id.chart_chooser_arrow)
    ImageView chartChooseArrow;
    @InjectView(R.id.chart_choser_main_text)
    TextViewCustomBoldFont chartChooserMainText;

    @InjectView(R.id.legend_left)
    TextViewCustomBoldFont legendLeft;
    @InjectView(R.id.legend_right)
    TextViewCustomBoldFont legendRight;

    @InjectViews({
            R.id.button_chart1, R.id.button_chart2, R.id.button_chart3, R.id.button_chart4
    })
    List<RelativeLayout> buttonsChartChooser;

    @InjectViews({
            R.id.text_chart1, R.id.text_chart2, R.id.text_chart3, R.id.text_chart4
    })
    List<TextViewCustomLightFont> textsChartsChooser;


    private ProgressDialog _progressDialog;
    /**
     * Laps of the training, sorted by lap number, with adjacent repeats removed. It is null until
     * the lap query succeeds, and taps on chart buttons are ignored while it is null or empty.
     */
    private List<UserHistoryLap> laps;
    /**
     * The loaded workout. It is set by getData or getDataOffline and read afterwards by the field,
     * chart, share and event methods, so those must not run before a load succeeds.
     */
    private UserHistory trainig;
    private String id;
    private ParseFunction _parseDataManager;
    private UserLeaderboardHistory _trainingPointsData;

    /**
     * tableTime[i] holds the running total of lap durations up to and including lap i.
     * prepareTableTime fills it, and it is passed to TableHelper together with the laps.
     */
    private int[] tableTime;
    private TableRow.LayoutParams marginLeft, tableRowParams, tableDottRowParams;

    int colorWhite;
    int deviderColor;
    /**
     * Request code for PoolActivity. onActivityResult treats every other request code as a
     * Facebook login or share result.
     */
    private int CUSTOM_POOL_REQUEST = 1;
    /**
     * Latest note text, handed to the share popup so it opens with the current note. It is updated
     * by onSave even when the training itself cannot be saved.
     */
    private String note = "";
    int sumTime = 0;
    int pulseAvg = 0;
    private int rowWithDevider = 8;
    boolean isDeviderVisible = true;
    /**
     * True from onPause until onResume. showNoInternetFragment checks it, so no fragment is shown
     * while the activity may have saved its state.
     */
    private boolean _savingInstanceStateInProgress = false;
    /**
     * True between onStart and onStop. Facebook and Parse callbacks use it to skip alert dialogs
     * when the activity is not visible.
     */
    private boolean isActivityRunning;


    /**
     * These are static, so they outlive this activity instance. showShareView overwrites both each
     * time the share popup is opened.
     */
    public static Bitmap chartBitmap, chartTwitterBitmap;
    /**
     * Recreated in every shareData call. onActivityResult forwards results to it only once it
     * exists.
     */
    static CallbackManager callbackManager;
    /**
     * Static copy of this activity's fragment manager, set in onCreate and again on reconnect. The
     * Facebook share success callback closes the popup through it.
     */
    private static FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_single_trainig);
        // Views must be injected before anything below touches the annotated fields.
        ButterKnife.inject(this);
        // A single space replaces the chart's default empty-data message, so the chart area stays
        // blank until data arrives.
        chart.setNoDataText(" ");
        fragmentManager = getSupportFragmentManager();
        setMargin();
        setColors();
        initButton();
        // Used only by startSharingProcess, to fetch the points earned by this workout.
        _parseDataManager = new ParseFunction();

        // Online, the training is fetched by the "id" extra. Offline, it is found locally by the
        // "hashCode" extra. The launching intent must therefore carry the extra for whichever path
        // is taken.
        if (InternetConnectionHelper.checkForInternetConnection(this)) {
            getData();
        } else {
            getDataOffline();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityRunning = true;
        try {
            // Registered only while started, so onEvent handlers do not run while the activity is
            // stopped. The try/catch blocks here and in onStop log any registration failure
            // instead of crashing.
            EventBus.getDefault().register(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityRunning = false;
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here and set in onPause, bracketing the window where fragment transactions are
        // allowed.
        _savingInstanceStateInProgress = false;
    }

    @Override
    public void onBackPressed() {
        // An open fragment, such as the share popup, is closed first. Only with an empty back
        // stack does the activity finish. The slide animation is applied in both cases.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        _savingInstanceStateInProgress = true;
    }

    private void initButton() {

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share button toggles. It opens the popup when no fragment carries the share
                // tag, and pops the back stack otherwise.
                if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.SHARE_POPUP) == null) {
                    showShareView();
                } else {
                    getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void prepareSubText() {
        ParseLorreraUser user = (ParseLorreraUser) ParseUser.getCurrentUser();
        // The subtext strings depend on the current user's gender, and a missing user or gender
        // takes the false branch. Workout types below 16 get the no-goal text. Higher types, and
        // null types, go to setGolReachField, which returns at once for null.
        if (user != null && user.getGender() != null && user.getGender().equalsIgnoreCase(GlobalConstant.GENDER_FEMALE)) {
            if (trainig.getWorkoutType() != null && trainig.getWorkoutType() < 16) setNoGoalText(true);
            else setGolReachField(true);
        } else {
            if (trainig.getWorkoutType() != null && trainig.getWorkoutType() < 16) setNoGoalText(false);
            else setGolReachField(false);
        }
    }


    /**
     * Second step of sharing. startSharingProcess requests the points for this workout, and
     * onDataLoaded passes their delta to shareData, which posts. onSuccess leaves the progress
     * shown; onError and onDataLoaded hide it.
     */
    private IParseCallback _sharePointsCallback = new IParseCallback() {
        @Override
        public void onSuccess() {

            Log.d("shareData", "_sharePointsCallback 1");

        }

        @Override
        public void onError() {

            Log.d("shareData", "_sharePointsCallback 2");

            ProgressManager.hideProgress();
        }

        @Override
        public void onDataLoaded(Object data) {

            Log.d("shareData", "_sharePointsCallback 3");

            _trainingPointsData = ((UserLeaderboardHistory) data);
            shareData(_trainingPointsData.getDelta());

            ProgressManager.hideProgress();
        }
    };

    /**
     * Posts only when the Parse user is linked to Facebook. Otherwise it starts linking, and a
     * successful link calls startSharingProcess, which brings control back here with the points
     * value.
     */
    public void shareData(Integer pointsValue) {
        Log.d("shareData", "1");
        if (ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())) {

            Log.d("shareData", "A2 start");

            // A new CallbackManager is created per share and stored statically. The share and
            // login callbacks registered below are therefore the ones onActivityResult reaches.
            callbackManager = CallbackManager.Factory.create();
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {

                    Log.d("shareData", "ShareDialog 1");

                    if (isActivityRunning) {
                        AppFunction.showInfoAlert(HistorySingleTrainingActivity.this, null, ResourceStringFormat.format(getString(R.string.trainingcard_options_share_posted), new String[]{"#service#"}, new String[]{getString(R.string.settings_integrations_facebook)}), getString(R.string.forms_button_ok));
                    }
                    // Closes the share popup through the static fragment manager after a
                    // successful post, even when the alert was skipped because the activity is
                    // stopped.
                    fragmentManager.popBackStackImmediate();
                }

                @Override
                public void onCancel() {

                    Log.d("shareData", "ShareDialog 2");

                }

                @Override
                public void onError(FacebookException error) {

                    Log.d("shareData", "ShareDialog 3");

                    String s = error.toString();

                    Log.e("FACE", s);
                    // An invalid token is recognised only by this text in the exception message,
                    // and leads to pleaseLogInAgainWithAlert.
                    if (s.contains("Invalid access_token")) {
                        pleaseLogInAgainWithAlert();
                    }
                }
            });


            // Receives the result of the publish-permission login started by the
            // LoginWithPublishPremission event. Sharing restarts only when the current token lists
            // publish_actions.
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {

                            Log.d("shareData", "LoginManager 1");

                            Log.d("FACE", "ok1");
                            AccessToken.refreshCurrentAccessTokenAsync();
                            AccessToken token = AccessToken.getCurrentAccessToken();
                            if (token.getPermissions().contains("publish_actions")) {
                                startSharingProcess();
                            }
                        }

                        @Override
                        public void onCancel() {

                            Log.d("shareData", "LoginManager 2");

                            Log.d("FACE", "cancel");
                        }

                        @Override
                        public void onError(FacebookException exception) {

                            Log.d("shareData", "LoginManager 3");

                            String s = exception.toString();

                            Log.e("FACE", s);
                            if (s.contains("Invalid access_token")) {
                                pleaseLogInAgainWithAlert();
                            }
                        }
                    });

            // The distance as the training screen shows it.
            String valueForTable = AppFunction.calculateDistance(trainig.getDataDistanceTotal(), trainig.getDataDistanceScaling(), trainig.getDataDistanceScalingFrac());
            // The #value#, #metric# and #PTS# placeholders receive the distance text, the unit
            // label for the training's distance unit, and the points delta.
            String post = ResourceStringFormat.format(getString(R.string.posts_sharing), new String[]{"#value#", "#metric#", "#PTS#"}, new String[]{"" + valueForTable, AppFunction.getUnitByType(this, trainig.getDataDistanceUnit()), pointsValue.toString()});
            // Posts the chart image captured by showShareView together with the text. The progress
            // shown next is hidden by the SharedSuccessfullyOnFb handler or by onActivityResult.
            FacebookHelper.getInstance().postOnFacebook(post, chartBitmap);
            ProgressManager.showProgress(this);
            Log.d("shareData", "A2 finish");
        } else {
            Log.d("shareData", "B2");


            // Linking with Facebook replaces posting here; the post itself follows via
            // startSharingProcess once the link succeeds.
            linkFacebook();
        }
    }

    /**
     * Builds the same share message as shareData, from the displayed distance and unit, but
     * supplies no replacement for #PTS#.
     */
    public String shareText() {


        String valueForTable = AppFunction.calculateDistance(trainig.getDataDistanceTotal(), trainig.getDataDistanceScaling(), trainig.getDataDistanceScalingFrac());
        return ResourceStringFormat.format(getString(R.string.posts_sharing), new String[]{"#value#", "#metric#"}, new String[]{"" + valueForTable, AppFunction.getUnitByType(this, trainig.getDataDistanceUnit())});

    }

    /**
     * Links the current Parse user to Facebook with read permissions only. Publish permission is
     * requested separately through the LoginWithPublishPremission event.
     */
    private void linkFacebook() {

        Log.d("shareData", "linkFacebook #1");

        Collection<String> readPermissions = new ArrayList<>();
        readPermissions.add("public_profile");
        readPermissions.add("email");
        readPermissions.add("user_birthday");

        ParseFacebookUtils.linkWithReadPermissionsInBackground(ParseUser.getCurrentUser(), this, readPermissions, new SaveCallback() {
            @Override
            public void done(ParseException e) {

                Log.d("shareData", "linkFacebook #2");

                // Three outcomes are handled. On success with an active link, the Facebook photo
                // is fetched and sharing starts over. If the error message mentions another user,
                // the link is undone in the background and, when visible, an already-linked alert
                // is shown. Any other error message is shown in a long toast.
                if (e == null) {
                    if (ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())) {

                        Log.d("shareData", "linkFacebook #3A");

                        FacebookHelper.getUserFbPhoto();
                        startSharingProcess();
                    } else {
                        Log.d("shareData", "linkFacebook #3B");
                    }

                } else if (e.getMessage() != null && e.getMessage().contains("Another user")) {

                    Log.d("shareData", "linkFacebook #4A");

                    ParseFacebookUtils.unlinkInBackground(ParseUser.getCurrentUser());
                    if (isActivityRunning) {
                        AppFunction.showInfoAlert(HistorySingleTrainingActivity.this, "", ResourceStringFormat.format(getString(R.string.validation_account_already_linked), new String[]{"#name#"}, new String[]{getString(R.string.settings_integrations_facebook)}), getString(R.string.forms_button_ok));
                    }
                } else {

                    Log.d("shareData", "linkFacebook #4B");

                    Toast.makeText(HistorySingleTrainingActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * Starts a share once Facebook is linked. It needs trainig loaded, and progress stays shown
     * until the points callback answers.
     */
    public void startSharingProcess() {
        ProgressManager.showProgress(this);
        _parseDataManager.getTrainingPoints(trainig.getObjectId(), _sharePointsCallback);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only the pool editor uses CUSTOM_POOL_REQUEST, and its result carries the new distance,
        // fraction and unit. Cancelling that editor changes nothing.
        if (requestCode == CUSTOM_POOL_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                int distance = data.getIntExtra("distance", 0);
                int unit = data.getIntExtra("unit", 0);
                int frac = data.getIntExtra("frag", 0);
                updateTraining(distance, frac, unit);
                Log.d("WatchService", "pool result :" + distance + " , " + frac + " , " + unit + " ");
            }
        } else {

            // Any other request code is treated as a Facebook login or share result. It hides the
            // progress shown during sharing, then forwards to Parse's Facebook utilities and, if
            // one exists, to the share CallbackManager.
            ProgressManager.hideProgress();
            ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }


        }
    }

    /**
     * Writes the new pool distance settings into the training and saves them. Nothing happens when
     * the training is missing or has no object id.
     */
    private void updateTraining(int distance, int frag, int unit) {
        if (trainig != null && trainig.getObjectId() != null) {
            ProgressManager.showProgress(this);
            trainig.setDataDistanceScaling(distance);
            trainig.setDataDistanceScalingFrac(frag);
            trainig.setDataDistanceUnit(unit);
            trainig.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // After the save returns, the workout goes to Google Fit, the screen reloads
                    // through getData, and the REFRESH_LIST preference flag is set.
                    publishOnGoogleFit(trainig);
                    ProgressManager.hideProgress();
                    refreshPage();
                    SharePreferencesHelper.getInstance(HistorySingleTrainingActivity.this).setBoolean(GlobalConstant.REFRESH_LIST, true);
                }
            });
        }
    }

    /**
     * Sends the whole workout to Google Fit through GoogleFitPublisher.upDateGoogleFit.
     */
    private void publishOnGoogleFit(UserHistory history) {
        GoogleFitPublisher goolePublisher = new GoogleFitPublisher(this);
        long start = history.getWorkoutStartedAt().getTime();
        // Duration is stored in seconds, hence the factor of 1000 to reach milliseconds.
        long end = start + history.getDataDuration() * 1000;

        long realStart = end - history.getDataDuration() * 1000;
        goolePublisher.upDateGoogleFit(history);
    }

    /**
     * Reloads through the online path only. getData then refetches the laps and rebuilds the
     * table, fields and chart.
     */
    private void refreshPage() {

        getData();
    }


    /**
     * Chooses the no-goal subtext for converted types 0 to 5; other values leave the subtext
     * unchanged. prepareSubText passes true for female users, and true selects the female strings.
     * Types 2 and 5 share the heart-rate text.
     */
    private void setNoGoalText(boolean male) {
        if (trainig.getWorkoutType() == null) return;
        switch (AppFunction.convertType(trainig.getWorkoutType())) {
            case 0:
                if (male) resultSubText.setText(getString(R.string.trainingcard_head_distance_part3_no_goal_female));
                else resultSubText.setText(getString(R.string.trainingcard_head_distance_part3_no_goal_male));
                break;
            case 1:
                if (male) resultSubText.setText(getString(R.string.trainingcard_head_calories_part3_no_goal_female));
                else resultSubText.setText(getString(R.string.trainingcard_head_calories_part3_no_goal_male));
                break;
            case 2:
                if (male)
                    resultSubText.setText(getString(R.string.trainingcard_head_heartrate_part3_no_goal_female));
                else resultSubText.setText(getString(R.string.trainingcard_head_heartrate_part3_no_goal_male));
                break;
            case 3:
                if (male) resultSubText.setText(getString(R.string.trainingcard_head_pace_part3_no_goal_female));
                else resultSubText.setText(getString(R.string.trainingcard_head_pace_part3_no_goal_male));
                break;
            case 4:
                if (male) resultSubText.setText(getString(R.string.trainingcard_head_time_part3_no_goal_female));
                else resultSubText.setText(getString(R.string.trainingcard_head_time_part3_no_goal_male));
                break;
            case 5:
                if (male)
                    resultSubText.setText(getString(R.string.trainingcard_head_heartrate_part3_no_goal_female));
                else resultSubText.setText(getString(R.string.trainingcard_head_heartrate_part3_no_goal_male));
                break;
        }

    }

    /**
     * Compares the achieved value with the goal stored in the workout parameters. Distance,
     * calories and duration count as reached when at least the first parameter; type 3 only
     * reports the pace goal; type 5 always shows the zone text. Example: 450 calories against a
     * goal of 500 shows the not-reached text with #planValue# set to 500.
     */
    private void setGolReachField(boolean male) {
        if (trainig.getWorkoutType() == null) return;
        switch (AppFunction.convertType(trainig.getWorkoutType())) {
            case 0:
                if (trainig.getDataDistanceTotal() >= trainig.getWorkoutParamFirst()) {
                    if (male)
                        resultSubText.setText(getString(R.string.trainingcard_head_distance_part3_goal_reached_female));
                    else resultSubText.setText(getString(R.string.trainingcard_head_distance_part3_goal_reached_male));
                } else {
                    // The goal distance is formatted with the workout's own scaling, fraction and
                    // unit, so it reads in the same unit as the result.
                    String shortDistance = AppFunction.calculateDistanceShortMetric(this, trainig.getWorkoutParamFirst(), trainig.getDataDistanceScaling(), trainig.getDataDistanceScalingFrac(), trainig.getDataDistanceUnit());
                    if (male)
                        resultSubText.setText(ResourceStringFormat.format(getString(R.string.trainingcard_head_distance_part3_goal_not_reached_female), new String[]{"#planValue#"}, new String[]{shortDistance}));
                    else {

                        resultSubText.setText(ResourceStringFormat.format(getString(R.string.trainingcard_head_distance_part3_goal_not_reached_male), new String[]{"#planValue#"}, new String[]{shortDistance}));
                    }
                }
                break;
            case 1:
                if (trainig.getDataCalories() >= trainig.getWorkoutParamFirst()) {
                    if (male)
                        resultSubText.setText(getString(R.string.trainingcard_head_calories_part3_goal_reached_female));
                    else resultSubText.setText(getString(R.string.trainingcard_head_calories_part3_goal_reached_male));
                } else {
                    if (male)
                        resultSubText.setText(ResourceStringFormat.format(getString(R.string.trainingcard_head_calories_part3_goal_not_reached_female), new String[]{"#planValue#"}, new String[]{String.valueOf(trainig.getWorkoutParamFirst())}));
                    else
                        resultSubText.setText(ResourceStringFormat.format(getString(R.string.trainingcard_head_calories_part3_goal_not_reached_male), new String[]{"#planValue#"}, new String[]{String.valueOf(trainig.getWorkoutParamFirst())}));
                }
                break;
            case 2:
                // The pulse goal counts as met when the average lies between the two stored
                // parameters.
                if (trainig.getDataPulseAvg() >= trainig.getWorkoutParamFirst() && trainig.getDataPulseAvg() <= trainig.getWorkoutParamSecond()) {
                    if (male)
                        resultSubText.setText(getString(R.string.trainingcard_head_heartrate_part3_goal_zone_female));
                    else
                        resultSubText.setText(getString(R.string.trainingcard_head_heartrate_part3_goal_zone_male));
                } else {
                    if (male)
                        resultSubText.setText(ResourceStringFormat.format(getString(R.string.trainingcard_head_heartrate_part3_goal_custom_female), new String[]{"#planMinValue#", "#planMaxValue#"}, new String[]{String.valueOf(trainig.getWorkoutParamFirst()), String.valueOf(trainig.getWorkoutParamSecond())}));
                    else
                        resultSubText.setText(ResourceStringFormat.format(getString(R.string.trainingcard_head_heartrate_part3_goal_custom_male), new String[]{"#planMinValue#", "#planMaxValue#"}, new String[]{String.valueOf(trainig.getWorkoutParamFirst()), String.valueOf(trainig.getWorkoutParamSecond())}));
                }
                break;
            case 3:
                // A pace goal counts as set when the first parameter is present and at least 1. A
                // null or 0 parameter falls back to the no-goal pace text.
                if (trainig.getWorkoutParamFirst() != null && trainig.getWorkoutParamFirst() >= 1) {
                    if (male)
                        resultSubText.setText(ResourceStringFormat.format(getString(R.string.trainingcard_head_pace_part3_goal_set_female), new String[]{"#planValue#"}, new String[]{AppFunction.getPaceWithUnit(this, trainig.getWorkoutParamFirst(), trainig.getDataDistanceUnit())}));
                    else
                        resultSubText.setText(ResourceStringFormat.format(getString(R.string.trainingcard_head_pace_part3_goal_set_male), new String[]{"#planValue#"}, new String[]{AppFunction.getPaceWithUnit(this, trainig.getWorkoutParamFirst(), trainig.getDataDistanceUnit())}));
                } else {
                    if (male)
                        resultSubText.setText(getString(R.string.trainingcard_head_pace_part3_no_goal_female));
                    else resultSubText.setText(getString(R.string.trainingcard_head_pace_part3_no_goal_male));

                }
                break;
            case 4:
                if (trainig.getDataDuration() >= trainig.getWorkoutParamFirst()) {
                    if (male)
                        resultSubText.setText(getString(R.string.trainingcard_head_time_part3_goal_reached_female));
                    else resultSubText.setText(getString(R.string.trainingcard_head_time_part3_goal_reached_male));
                } else {
                    if (male)
                        resultSubText.setText(ResourceStringFormat.format(getString(R.string.trainingcard_head_time_part3_goal_not_reached_female), new String[]{"#planValue#"}, new String[]{AppFunction.getMinAndSecFromSecound(this, trainig.getWorkoutParamFirst())}));
                    else
                        resultSubText.setText(ResourceStringFormat.format(getString(R.string.trainingcard_head_time_part3_goal_not_reached_male), new String[]{"#planValue#"}, new String[]{AppFunction.getMinAndSecFromSecound(this, trainig.getWorkoutParamFirst())}));
                }
                break;
            case 5:
                if (male)
                    resultSubText.setText(getString(R.string.trainingcard_head_heartrate_part3_goal_zone_female));
                else resultSubText.setText(getString(R.string.trainingcard_head_heartrate_part3_goal_zone_male));
                break;
        }
    }


    /**
     * Captures the chart before the popup can cover it, and keeps a second copy scaled to a fixed
     * 505 by 253 pixels. It then hides the keyboard and adds the share popup, seeded with the
     * current note, only when it is not already shown.
     */
    public void showShareView() {
        chartBitmap = getChartBitmap();
        chartTwitterBitmap = Bitmap.createScaledBitmap(chartBitmap, 505, 253, true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(shareButton.getWindowToken(), 0);
        if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.SHARE_POPUP) == null) {
            switchFragment(SingleHistoryMenuFragment.newInstance(note), GlobalConstant.SHARE_POPUP, true);
        }
    }


    /**
     * Draws the chart area into an RGB_565 bitmap 20 pixels wider and taller than the area, so a
     * 300 by 200 area gives 320 by 220. Even an area not yet laid out yields at least a 20 by 20
     * bitmap.
     */
    public Bitmap getChartBitmap() {
        Bitmap returnedBitmap = Bitmap.createBitmap(chartArea.getWidth() + 20, chartArea.getHeight() + 20, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = chart.getBackground();
        if (bgDrawable != null) {
            bgDrawable.setBounds(10, 10, 10, 10);
            bgDrawable.draw(canvas);
        } else canvas.drawColor(Color.WHITE);
        chartArea.draw(canvas);
        return returnedBitmap;
    }

    private void setColors() {
        colorWhite = ContextCompat.getColor(this, R.color.white);
        deviderColor = ContextCompat.getColor(this, R.color.text_hint_color);
    }


    /**
     * Builds three table row layout parameters. Only the left margin is converted from dp; the
     * other margins are raw pixels.
     */
    private void setMargin() {
        marginLeft = new TableRow.LayoutParams();
        marginLeft.setMargins((int) AppFunction.pxFromDp(this, 20), 1, 1, 10);

        tableRowParams = new TableRow.LayoutParams();
        tableRowParams.setMargins((int) AppFunction.pxFromDp(this, 12), 1, 25, 30);

        tableDottRowParams = new TableRow.LayoutParams();
        tableDottRowParams.setMargins((int) AppFunction.pxFromDp(this, 12), 16, 25, 15);
    }


    // Offline the training is found in the local datastore by the hash code passed with the intent
    private void getDataOffline() {
        // Defaults to 0 when the extra is missing.
        final int hash = getIntent().getIntExtra("hashCode", 0);
        ProgressManager.showProgress(this);
        ParseQuery<UserHistory> query = ParseQuery.getQuery("UserHistory");
        query.whereEqualTo("userId", ParseUser.getCurrentUser());
        query.whereDoesNotExist("deletedAt");
        query.orderByDescending("workoutStartedAt");
        query.fromLocalDatastore();
        query.findInBackground(new FindCallback<UserHistory>() {
            public void done(List<UserHistory> allHistory, ParseException e) {
                ProgressManager.hideProgress();
                // Scans the current user's locally stored, not deleted trainings, newest first,
                // and takes the first whose hashCode equals the passed value. On error or no match
                // it falls through to showNoInternetFragment.
                if (e == null && allHistory != null) for (UserHistory item : allHistory) {
                    if (item.hashCode() == hash) {
                        String id = item.getObjectId();
                        trainig = item;
                        getUserHistoryLaps();
                        initChartChooser();
                        return;
                    }
                }
                // The no-connection fragment appears here only if the device is still offline.
                showNoInternetFragment();
            }
        });

    }

    /**
     * Fetches the single training by the id extra, restricted to the current user and to trainings
     * not soft deleted. On success the progress stays shown until the laps callback hides it.
     */
    private void getData() {
        ProgressManager.showProgress(this);
        String id = getIntent().getStringExtra("id");
        ParseQuery<UserHistory> query = ParseQuery.getQuery("UserHistory");
        query.whereEqualTo("userId", ParseUser.getCurrentUser());
        query.whereEqualTo("objectId", id);
        query.whereDoesNotExist("deletedAt");
        query.orderByDescending("workoutStartedAt");
        query.getFirstInBackground(new GetCallback<UserHistory>() {
            @Override
            public void done(UserHistory item, ParseException e) {
                if (item != null) {
                    String id = item.getObjectId();
                    trainig = item;
                    getUserHistoryLaps();
                    initChartChooser();
                } else {
                    ProgressManager.hideProgress();
                    if (!InternetConnectionHelper.checkForInternetConnection(HistorySingleTrainingActivity.this)) {
                        showNoInternetFragment();
                        return;
                    }
                }


            }
        });

    }

    private void getUserHistoryLaps() {

        // Laps are fetched sorted by lapNo ascending, which removeRepeats needs so that repeats
        // sit next to each other. At most 1000 laps are fetched, and they come from the local
        // datastore when offline.
        ParseQuery<UserHistoryLap> query = ParseQuery.getQuery("UserHistoryLap");
        query.whereEqualTo("historyId", trainig);
        query.orderByAscending("lapNo");
        query.setLimit(1000);
        if (!InternetConnectionHelper.checkForInternetConnection(this))
            query.fromLocalDatastore();
        query.findInBackground(new FindCallback<UserHistoryLap>() {
            public void done(List<UserHistoryLap> allLaps, ParseException e) {
                if (e == null) {
                    // laps and allLaps are the same list, so removeRepeats changes both. The size
                    // check below therefore counts laps after repeats are removed.
                    laps = allLaps;
                    removeRepeats(laps);
                    prepareTableTime();
                    // Fewer than 8 laps fill a plain table. Eight or more first clear the table,
                    // then use the layout with a divider.
                    if (allLaps.size() < 8) {
                        TableHelper.initTable(HistorySingleTrainingActivity.this, table, trainig, laps, tableTime);
                    } else {
                        table.removeAllViews();
                        TableHelper.initTableWithDivider(HistorySingleTrainingActivity.this, table, trainig, laps, tableTime);
                    }
                    // fillField and the chart need trainig, laps and tableTime, so they run only
                    // after the laps arrive. On a failed query none of them run and only the
                    // progress is hidden.
                    fillField();

                    initChartDependOnTrainingType();
                }
                ProgressManager.hideProgress();
            }
        });

    }

    // Drops a lap that has the same lap number as the lap before it
    private void removeRepeats(List<UserHistoryLap> allLaps) {
        // Example: lap numbers 1, 2, 2, 3 become 1, 2, 3.
        for (int i = 0; i < allLaps.size() - 1; ++i) {
            UserHistoryLap item1 = allLaps.get(i);
            UserHistoryLap item2 = allLaps.get(i + 1);
            if (item1.getLapNo().intValue() == item2.getLapNo().intValue()) {
                allLaps.remove(i + 1);
            }
        }
    }

    private void initChartDependOnTrainingType() {
        // Maps the converted workout type to a chart index. Types 0 (distance) and 1 (calories)
        // stay as they are; 2 becomes 3 (PULSE); 3 becomes 2 (PACE); 5 becomes 3 (PULSE). Type 4,
        // like any other value, reaches chooseChart's default case.
        int index = AppFunction.convertType(trainig.getWorkoutType());
        if (index == 2) index += 1;
        else if (index == 3) index--;
        else if (index == 5) index = 3;
        chooseChart(index);

    }

    private void fillField() {
        initNote();
        initSingleField();
        initDate();
        // Workout types at or above CUSTOM_WORKOUT_LOWER_LIMIT show their target next to the
        // result. Lower or null types show the no-goal label.
        if (trainig.getWorkoutType() != null && trainig.getWorkoutType() >= GlobalConstant.CUSTOM_WORKOUT_LOWER_LIMIT)
            initResultField();
        else initResultFieldWithoutResultType();
        prepareSubText();
    }

    /**
     * Wires the chart menu when the training loads, but taps on chart buttons stay ignored until
     * laps exist. The four labels are set through the DISTANCE to PULSE indexes, and the first one
     * is highlighted.
     */
    private void initChartChooser() {
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chartChooserArea.getVisibility() == View.VISIBLE) {
                    hideChartMenu();
                } else {
                    showChartMenu();
                }

            }
        });
        // Each button gets a listener bound to its own list index, so button order must match the
        // constants.
        for (int i = 0; i < buttonsChartChooser.size(); ++i) {
            buttonsChartChooser.get(i).setOnClickListener(onItemClick(i));
        }


        chartChooserMainText.setText(getString(R.string.charts_switch_distance_total));


        textsChartsChooser.get(DISTANCE).setText(getString(R.string.charts_switch_distance_total));
        textsChartsChooser.get(CALORIES).setText(getString(R.string.charts_switch_calories_total));
        textsChartsChooser.get(PACE).setText(getString(R.string.charts_switch_pace_avg));
        textsChartsChooser.get(PULSE).setText(getString(R.string.charts_switch_pulse_avg));
        selectItem(0);
    }

    private void showChartMenu() {
        chartChooserArea.setVisibility(View.VISIBLE);
        chartChooseArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bringup));
    }

    private void hideChartMenu() {
        chartChooserArea.setVisibility(View.INVISIBLE);
        chartChooseArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dropdown));
    }


    /**
     * The index is captured per listener. A tap redraws the chart only when at least one lap is
     * loaded.
     */
    private View.OnClickListener onItemClick(final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (laps != null && laps.size() > 0) chooseChart(index);
            }
        };
    }


    /**
     * Highlights the chosen label, rebuilds the chart for that metric with a matching menu title
     * and axis legends, redraws it and closes the menu.
     */
    private void chooseChart(int index) {
        selectItem(index);


        float workout;
        // workout is 0 when scaling or fraction is missing, and it is passed to every chart
        // builder below.
        if (trainig.getDataDistanceScaling() != null && trainig.getDataDistanceScalingFrac() != null)
            workout = AppFunction.calculateSingleLab(trainig.getDataDistanceScaling(), trainig.getDataDistanceScalingFrac());
        else workout = 0;


        switch (index) {
            case DISTANCE:
                ChartsFuctions.initSingleHistoryChart(this, chart, trainig, laps, workout, 0, 5);
                chartChooserMainText.setText(getString(R.string.charts_switch_distance_total));
                setChartLegend(getString(R.string.charts_metric_distance), getString(R.string.charts_metric_time));
                break;
            case CALORIES:

                ChartsFuctions.initSingleHistoryChart(this, chart, trainig, laps, workout, 1, 5);
                chartChooserMainText.setText(getString(R.string.charts_switch_calories_total));
                setChartLegend(getString(R.string.charts_metric_calories), getString(R.string.charts_metric_time));
                break;
            case PACE:

                ChartsFuctions.initSingleHistoryChart2(this, chart, trainig, laps, workout, 3, 0);
                chartChooserMainText.setText(getString(R.string.charts_switch_pace_avg));
                setChartLegend(getString(R.string.charts_metric_time), getString(R.string.charts_metric_distance));
                break;
            case PULSE:

                ChartsFuctions.initSingleHistoryChart(this, chart, trainig, laps, workout, 4, 5);
                chartChooserMainText.setText(getString(R.string.charts_switch_pulse_avg));
                setChartLegend(getString(R.string.charts_metric_pulse), getString(R.string.charts_metric_time));
                break;
            // Index 4, and any value other than 0 to 3, lands here. The menu title then shows the
            // distance label.
            default:

                ChartsFuctions.initSingleHistoryChart(this, chart, trainig, laps, workout, 5, 0);
                chartChooserMainText.setText(getString(R.string.charts_switch_distance_total));
                setChartLegend(getString(R.string.charts_metric_time), getString(R.string.charts_metric_distance));

        }

        // invalidate makes the chart redraw with the data just set.
        chart.invalidate();
        hideChartMenu();

    }

    private void setChartLegend(String left, String right) {
        legendRight.setText(right);
        legendLeft.setText(left);

    }


    /**
     * Colours the label at the given index light blue and every other label white. An index
     * outside 0 to 3 leaves all four white.
     */
    private void selectItem(int index) {
        for (int i = 0; i < textsChartsChooser.size(); ++i) {
            if (index == i) {
                textsChartsChooser.get(i).setTextColor(ContextCompat.getColor(this, R.color.light_blue));
            } else {
                textsChartsChooser.get(i).setTextColor(ContextCompat.getColor(this, R.color.white));

            }
        }
    }


    private void initDate() {
        if (trainig.getWorkoutStartedAt() != null) {
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTimeInMillis(trainig.getWorkoutStartedAt().getTime());
            // Calendar months count from 0, so 1 is added: a workout in March has MONTH 2 and
            // shows 3. The date is read in the device's default time zone.
            trainingTime.setText(ResourceStringFormat.format(getString(R.string.date_when_format), new String[]{"#MM#", "#DD#", "#YYYY#"}, new String[]{String.valueOf(rightNow.get(Calendar.MONTH) + 1), String.valueOf(rightNow.get(Calendar.DAY_OF_MONTH)), String.valueOf(rightNow.get(Calendar.YEAR))}));
        } else {
            trainingTime.setText("");
        }
    }

    /**
     * Shows the achieved value for the converted type, with the no-goal label. A
     * NullPointerException from any missing value clears the result and goal and hides the unit.
     */
    private void initResultFieldWithoutResultType() {
        try {
            if (trainig.getWorkoutType() == null) return;
            switch (AppFunction.convertType(trainig.getWorkoutType())) {
                case 0:
                    result.setText(AppFunction.calculateDistance(trainig.getDataDistanceTotal(), trainig.getDataDistanceScaling(), trainig.getDataDistanceScalingFrac()));
                    resultUnit.setText(AppFunction.getUnitByType(this, trainig.getDataDistanceUnit()));
                    goalName.setText(getString(R.string.details_goal_no_goal));
                    break;
                case 1:
                    result.setText(String.valueOf(trainig.getDataCalories()));
                    resultUnit.setText(getString(R.string.goals_calories_value_line2));
                    goalName.setText(getString(R.string.details_goal_no_goal));
                    break;
                case 2:
                    result.setText(String.valueOf(trainig.getDataPulseAvg()));
                    resultUnit.setText(getString(R.string.goals_pulse_custom_value_line2));
                    goalName.setText(getString(R.string.details_goal_no_goal));
                    break;
                case 3:
                    result.setText(AppFunction.getMinAndSecFromSecound(this, trainig.getDataPaceAvg()));
                    resultUnit.setText(getString(R.string.trainingcard_head_pace_part2));
                    goalName.setText(getString(R.string.details_goal_no_goal));
                    break;
                case 4:
                    result.setText(AppFunction.getMinAndSecFromSecound(this, trainig.getDataDuration()));
                    resultUnit.setText(getString(R.string.trainingcard_head_time_part2));
                    goalName.setText(getString(R.string.details_goal_no_goal));
                    break;
                case 5:
                    result.setTextSize(AppFunction.pxFromDp(this, 12));
                    result.setText(AppFunction.calculateUsage(this, trainig.getWorkoutParamFirst(), trainig.getWorkoutParamSecond()));
                    resultUnit.setText(getString(R.string.trainingcard_head_heartrate_part2_goal_zone));
                    goalName.setText(getString(R.string.details_goal_no_goal));

                    break;
                // For other types the result is the lap time total from calculateTimeSum, shown
                // without a unit.
                default:
                    result.setText(calculateTimeSum());
                    resultUnit.setVisibility(View.GONE);
                    goalName.setText(getString(R.string.details_goal_no_goal));

            }
        } catch (NullPointerException npe) {
            result.setText("");
            resultUnit.setVisibility(View.GONE);
            goalName.setText("");
        }

    }

    /**
     * Like the no-goal variant, but goalName shows the target from the workout parameters,
     * formatted like the result. This variant has no NullPointerException fallback.
     */
    private void initResultField() {
        if (trainig.getWorkoutType() == null) return;
        switch (AppFunction.convertType(trainig.getWorkoutType())) {
            case 0:
                result.setText(AppFunction.calculateDistance(trainig.getDataDistanceTotal(), trainig.getDataDistanceScaling(), trainig.getDataDistanceScalingFrac()));
                resultUnit.setText(AppFunction.getUnitByType(this, trainig.getDataDistanceUnit()));
                goalName.setText(AppFunction.calculateDistanceShortMetric(this, trainig.getWorkoutParamFirst(), trainig.getDataDistanceScaling(), trainig.getDataDistanceScalingFrac(), trainig.getDataDistanceUnit()));
                break;
            case 1:
                result.setText(String.valueOf(trainig.getDataCalories()));
                resultUnit.setText(getString(R.string.goals_calories_value_line2));
                goalName.setText(ResourceStringFormat.format(getString(R.string.shortvalues_calories), new String[]{"#value#"}, new String[]{String.valueOf(trainig.getWorkoutParamFirst())}));
                break;
            case 2:
                result.setText(String.valueOf(trainig.getDataPulseAvg()));
                resultUnit.setText(getString(R.string.goals_pulse_custom_value_line2));
                goalName.setText(ResourceStringFormat.format(getString(R.string.shortvalues_pulse_range), new String[]{"#minValue#", "#maxValue#"}, new String[]{String.valueOf(trainig.getWorkoutParamFirst()), String.valueOf(trainig.getWorkoutParamSecond())}));
                break;
            case 3:
                result.setText(AppFunction.getMinAndSecFromSecound(this, trainig.getDataPaceAvg()));
                resultUnit.setText(getString(R.string.trainingcard_head_pace_part2));
                goalName.setText(AppFunction.getPaceWithUnit(this, trainig.getWorkoutParamFirst(), trainig.getDataDistanceUnit()));
                break;
            case 4:
                result.setText(AppFunction.getMinAndSecFromSecound(this, trainig.getDataDuration()));
                resultUnit.setText(getString(R.string.trainingcard_head_time_part2));
                goalName.setText(AppFunction.getMinAndSecFromSecound(this, trainig.getWorkoutParamFirst()));
                break;
            case 5:
                // The zone text for type 5 is shown at a fixed 40 sp.
                result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                result.setText(AppFunction.calculateUsage(this, trainig.getWorkoutParamFirst(), trainig.getWorkoutParamSecond()));
                resultUnit.setText(getString(R.string.trainingcard_head_heartrate_part2_goal_zone));
                goalName.setText(AppFunction.calculateUsage(this, trainig.getWorkoutParamFirst(), trainig.getWorkoutParamSecond()));
                break;
            default:
                result.setText(calculateTimeSum());
                resultUnit.setVisibility(View.GONE);
                goalName.setText(AppFunction.getMinAndSecFromSecound(this, trainig.getWorkoutParamFirst()));

        }

    }


    /**
     * Adds lap durations in seconds. From one hour on it shows hours and minutes and drops the
     * seconds: 3725 s gives h 1, m 2. Below an hour, 125 s gives m 2, s 5. An empty lap list gives
     * 0 and 0.
     */
    private String calculateTimeSum() {
        int sum = 0;
        for (UserHistoryLap lap : laps)
            sum += lap.getDataDuration();

        int h = sum / 3600;
        int m = (sum - h * 3600) / 60;
        int s = sum % 60;
        if (h > 0) {
            return ResourceStringFormat.format(getString(R.string.duration_hh_and_mm), new String[]{"#HH#", "#MM#"}, new String[]{String.valueOf(h), String.valueOf(m)});
        } else {
            return ResourceStringFormat.format(getString(R.string.duration_mm_and_ss), new String[]{"#MM#", "#SS#"}, new String[]{String.valueOf(m), String.valueOf(s)});

        }

    }


    /**
     * Fills the five detail labels. A NullPointerException from any missing value sets all five to
     * "0", overwriting labels already filled.
     */
    private void initSingleField() {
        try {
            distanceDetails.setText(AppFunction.calculateDistanceShortMetric(this, trainig.getDataDistanceTotal(), trainig.getDataDistanceScaling(), trainig.getDataDistanceScalingFrac(), trainig.getDataDistanceUnit()));
            caloriesDetails.setText(ResourceStringFormat.format(getString(R.string.shortvalues_calories), new String[]{"#value#"}, new String[]{String.valueOf(trainig.getDataCalories())}));
            timeDetails.setText(AppFunction.getMinAndSecFromSecound(this, trainig.getDataDuration()));
            pulseDetails.setText(ResourceStringFormat.format(getString(R.string.shortvalues_pulse), new String[]{"#value#"}, new String[]{String.valueOf(trainig.getDataPulseAvg())}));
            paceDetails.setText(AppFunction.getPaceWithUnit(this, trainig.getDataPaceAvg(), trainig.getDataDistanceUnit()));
        } catch (NullPointerException npe) {
            distanceDetails.setText("0");
            caloriesDetails.setText("0");
            timeDetails.setText("0");
            pulseDetails.setText("0");
            paceDetails.setText("0");
        }
    }

    private void initNote() {
        // A null or empty note hides the note area and leaves the note field at its previous
        // value.
        if (trainig.getNote() != null && trainig.getNote().length() > 0) {
            note = trainig.getNote();
            noteArea.setVisibility(View.VISIBLE);
            noteTextView.setText(trainig.getNote());
        } else {
            noteArea.setVisibility(View.GONE);
        }
    }

    // Cumulative time after each lap
    private void prepareTableTime() {

        // Durations 60, 75 and 90 give tableTime 60, 135, 225, and sumTime ends at the total of
        // 225.
        sumTime = 0;
        tableTime = new int[laps.size()];
        for (int i = 0; i < laps.size(); ++i) {
            UserHistoryLap lap = laps.get(i);
            sumTime += lap.getDataDuration();
            tableTime[i] = sumTime;
        }

    }


    /**
     * Called by the share popup with the edited note. The note is stored on the training and saved
     * at once when online, or queued with saveEventually when offline. A null note, or a training
     * without an object id, only updates the local field. The note area is then refreshed, and an
     * open popup is closed with the keyboard hidden.
     */
    @Override
    public void onSave(String noteText) {
        note = noteText;
        if (trainig != null && trainig.getObjectId() != null && noteText != null) {
            trainig.setNote(noteText);
            if (InternetConnectionHelper.checkForInternetConnection(this)) {
                trainig.saveInBackground();
            } else {
                trainig.saveEventually();
            }
        }
        initNote();
        if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.SHARE_POPUP) != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(shareButton.getWindowToken(), 0);
            getSupportFragmentManager().popBackStackImmediate();
        }
    }


    /**
     * Soft deletes the training by setting deletedAt, which both training queries here exclude
     * with whereDoesNotExist. It then sets REFRESH_LIST and leaves the screen. Online, it waits
     * for the save and stays with a toast if it fails. Offline, it queues the save and leaves at
     * once. Without a loaded training it just goes back.
     */
    public void onEvent(UserBus.RemoveHistoryItem item) {
        if (trainig != null) {
            ProgressManager.showProgress(this);
            Calendar rightNow = Calendar.getInstance();
            trainig.setDeletedAt(rightNow.getTime());
            if (InternetConnectionHelper.checkForInternetConnection(this)) {

                trainig.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        ProgressManager.hideProgress();
                        if (e == null) {
                            SharePreferencesHelper.getInstance(HistorySingleTrainingActivity.this).setBoolean(GlobalConstant.REFRESH_LIST, true);
                            // IllegalStateException and NullPointerException raised by going back
                            // after the save returns are caught and ignored.
                            try {
                                onBackPressed();
                            } catch (IllegalStateException is) {
                            } catch (NullPointerException np) {
                            }
                        } else {
                            Toast.makeText(HistorySingleTrainingActivity.this, getApplication().getString(R.string.problems_network_error), Toast.LENGTH_LONG).show();
                        }


                    }
                });
            } else {

                trainig.saveEventually();
                SharePreferencesHelper.getInstance(HistorySingleTrainingActivity.this).setBoolean(GlobalConstant.REFRESH_LIST, true);
                onBackPressed();
            }

        } else {
            onBackPressed();
        }

    }


    /**
     * Repeats the setup of onCreate and reloads through the online path. Listeners set by
     * initButton replace the earlier ones.
     */
    public void onEvent(UserBus.InternetConnected internetConnected) {
        chart.setNoDataText(" ");
        fragmentManager = getSupportFragmentManager();
        setMargin();
        setColors();
        initButton();
        if (InternetConnectionHelper.checkForInternetConnection(this)) {
            getData();
        }
    }

    /**
     * Asks Facebook for publish_actions. The result reaches onActivityResult, and from there the
     * LoginManager callback only if shareData has already created a CallbackManager.
     */
    public void onEvent(UserBus.LoginWithPublishPremission event) {
        LoginManager.getInstance().logInWithPublishPermissions(this, Collections.singletonList("publish_actions"));

    }


    /**
     * Confirms a Facebook post and hides the progress that shareData left shown.
     */
    public void onEvent(UserBus.SharedSuccessfullyOnFb event) {
        AppFunction.showInfoAlert(HistorySingleTrainingActivity.this, null, ResourceStringFormat.format(getString(R.string.trainingcard_options_share_posted), new String[]{"#service#"}, new String[]{getString(R.string.settings_integrations_facebook)}), getString(R.string.forms_button_ok));
        ProgressManager.hideProgress();

    }

    /**
     * Opens the pool editor with the training's scaling, fraction and unit. If any of the three is
     * null, all three are passed as 0.
     */
    public void onEvent(UserBus.ChangeDistance event) {
        Integer distance = trainig.getDataDistanceScaling();
        Integer frac = trainig.getDataDistanceScalingFrac();
        Integer unit = trainig.getDataDistanceUnit();
        if (distance == null || frac == null || unit == null) startCustomPoolActivity(0, 0, 0);
        else startCustomPoolActivity(distance, frac, unit);
    }

    private void startCustomPoolActivity(int distance, int frac, int unit) {
        Intent intent = new Intent(this, PoolActivity.class);
        try {
            // A unit of 0 sends the fixed values 25, 0 and 2 instead of the passed ones. The
            // result comes back to onActivityResult under CUSTOM_POOL_REQUEST.
            if (unit == 0) {
                intent.putExtra("distance", 25);
                intent.putExtra("fraction", 0);
                intent.putExtra("unit", 2);
            } else {
                intent.putExtra("distance", distance);
                intent.putExtra("fraction", frac);
                intent.putExtra("unit", unit);

            }
        } catch (NullPointerException npe) {
            Log.e("startCustomPoolActivity", "ConfigurationModel is null");
        }
        startActivityForResult(intent, CUSTOM_POOL_REQUEST);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void showNoInternetFragment() {
        // Shown only while still offline, and not between onPause and onResume.
        if (!InternetConnectionHelper.checkForInternetConnection(this) && !_savingInstanceStateInProgress)
            switchFragment(CannotConnectInternetFragment.newInstance(true, " "), "CannotConnectFragmentLorreraWatch", false);
    }

    /**
     * Valid only after a training has loaded; before that, trainig is null.
     */
    public String getTraingId() {
        return trainig.getObjectId();
    }

    private int sumeInSec(int globalTime, int duration) {
        return globalTime + duration;
    }


}
