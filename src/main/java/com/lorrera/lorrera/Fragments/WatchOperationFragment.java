/*
 * Runs one Bluetooth LE session with the watch and then closes itself. The action passed to
 * newInstance picks the session type: read the device information (DIS), sync records and workout
 * lists, write the configuration, check or install firmware, or post a reset. Requests go out
 * through the WatchCommunicationsService singleton and the DIS, Configuration, Workout and
 * FirmwareUpdate helpers. Their callbacks choose the next step from watchAction, and BLE answers
 * come back as EventBus events routed by service UUID. Parse queries fill static fields
 * (deviceConfig, deviceWatch, firmwareList and the workout lists) that all instances share. When a
 * step runs while the fragment is detached, closeFragmentAfterBack is set, and onResume performs
 * the close later.
 */
package com.lorrera.lorrera.Fragments;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.okhttp.Headers;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.Activity.LorreraWatchActivity;
import com.lorrera.lorrera.Activity.TroubleshootingActivity;
import com.lorrera.lorrera.App;
import com.lorrera.lorrera.BLEFunction.BluetoothFunction;
import com.lorrera.lorrera.BLEFunction.Configuration;
import com.lorrera.lorrera.BLEFunction.DIS;
import com.lorrera.lorrera.BLEFunction.FirmwareHelper;
import com.lorrera.lorrera.BLEFunction.FirmwareUpdate;
import com.lorrera.lorrera.BLEFunction.FirmwareUpdaterCharacteristics;
import com.lorrera.lorrera.BLEFunction.UUIDAdresses;
import com.lorrera.lorrera.BLEFunction.Workout;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.EventBus.Application.UserBus;
import com.lorrera.lorrera.EventBus.BLE.ComunicationBus;
import com.lorrera.lorrera.EventBus.BLE.ConnectionBus;
import com.lorrera.lorrera.EventBus.ShareBus.Share;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.Function.parse.IParseCallback;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.Function.parse.UserHistoryFunction;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Integration.GoogleFit.GoogleFitPublisher;
import com.lorrera.lorrera.Model.Models.BLEComunication.ResponseBLE;
import com.lorrera.lorrera.Model.Models.Configuration.ConfigurationModel;
import com.lorrera.lorrera.Model.Models.Configuration.DateTimeModel;
import com.lorrera.lorrera.Model.Models.Configuration.DistanceTrackModel;
import com.lorrera.lorrera.Model.Models.Configuration.Flag;
import com.lorrera.lorrera.Model.Models.Configuration.VibrationModel;
import com.lorrera.lorrera.Model.Models.Dis.DisModel;
import com.lorrera.lorrera.Model.Models.GlobalModel.ShareData;
import com.lorrera.lorrera.Model.Models.Parse.Device;
import com.lorrera.lorrera.Model.Models.Parse.DeviceConfig;
import com.lorrera.lorrera.Model.Models.Parse.DeviceFirmware;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutCustom;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutDefault;
import com.lorrera.lorrera.Model.Models.Workout.Workout.RecordModel;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.lorrera.lorrera.UI.TextViewCustomBoldFont;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;
import com.lorrera.lorrera.Utils.CheckSoftwareHelper;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;
import com.lorrera.lorrera.Utils.LocationHelper;
import com.lorrera.lorrera.Utils.LogHelper;
import com.lorrera.lorrera.Utils.Version;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Fragment for connecting to LorreraWatch .
 */
public class WatchOperationFragment extends Fragment {

    /**
     * Action codes stored under "Action" in the arguments and copied into watchAction. The switch
     * statements in the callbacks use that value to choose the next request, so one code selects a
     * whole chain of reads and writes.
     */
    public static final int WATCH_FLOW_ALL_DATA = 0;
    public static final int WATCH_FLOW_ADD_WORKOUT = 1;
    public static final int WATCH_FLOW_ABOUT_YOU = 2;
    public static final int WATCH_FLOW_SETTINGS = 3;
    public static final int WATCH_UPDATE_ONLY = 4;
    public static final int WATCH_CHANGE_MODE_PROBLEM = 5;
    public static final int WATCH_CONNECT = 6;
    public static final int WATCH_RESET = 7;
    /**
     * Workout lists cached from Parse by updateWorkout and getDefaultWorkoutData. They are static,
     * so later fragments and the static query callbacks share them, and they are what
     * writeWorkoutTypesFromParse sends to the watch.
     */
    public static List<UserWorkoutDefault> defaultsWorkouts = new ArrayList<>();
    public static List<UserWorkoutCustom> customWorkouts = new ArrayList<>();
    /**
     * Views bound by ButterKnife.inject in onCreateView. They are used only after that call, from
     * onViewCreated onward.
     */
    @InjectView(R.id.cancel_search)
    LinearLayout cancelButton;
    @InjectView(R.id.small_text_bottom)
    TextViewCustomLightFont SmallText;
    @InjectView(R.id.update_progress)
    RelativeLayout updateProgress;
    @InjectView(R.id.update_progress_text)
    TextViewCustomNormalFont updateProgressText;
    /**
     * Firmware records from the DeviceFirmware query, newest first. Null means no query has
     * succeeded yet, and queryTimeOut relies on that null to decide whether to cancel its query.
     */
    public static List<DeviceFirmware> firmwareList;
    @InjectView(R.id.center_title)
    TextViewCustomBoldFont centerTitle;
    @InjectView(R.id.center_image_icon)
    ImageView centerIcon1;
    @InjectView(R.id.center_image_icon2)
    ImageView centerIcon2;
    @InjectView(R.id.center_image_icon3)
    ImageView centerIcon3;
    @InjectView(R.id.root_title2)
    TextViewCustomNormalFont rootText2;
    @InjectView(R.id.root_title)
    TextViewCustomNormalFont rootText1;
    @InjectView(R.id.root_title3)
    TextViewCustomNormalFont rootText3;
    @InjectView(R.id.root_title4)
    TextViewCustomNormalFont rootText4;
    @InjectView(R.id.circle2)
    ImageView circle1;
    @InjectView(R.id.circle4)
    ImageView circle2;
    /**
     * Screen states passed to changeCenterImageAndRootText and
     * startCenterIconAndRootTextAnimation. Each state brings one icon/text pair into view and
     * moves the others out.
     */
    private final int SEARCHING_LORRERA = 0;
    private final int GETTING_RESULT = 1;
    private final int JUMP_IN_POOL = 2;
    private final int UPDATE_LORRERA = 3;
    /**
     * Last progress value from updateFirmwareProgress; -1 means no progress shown. restoreFirmware
     * checks this value to avoid prompting again while an update is running.
     */
    public static int updateFirmwarePercent = -1;
    private Animation iconAnimationGoUp;
    private Animation iconAnimationGoUpEvenHigher;
    private Animation rootTextAnimationDown;
    private Animation rootTextAnimationUp;
    /**
     * Protocol helpers rebuilt by initComunicationObjects on each start or retry. They are static
     * so that the static workout-query callbacks can reach workout.
     */
    private static DIS dis;
    private static Device deviceWatch;
    private static DeviceConfig deviceConfig;
    /**
     * Location-settings state is static so it survives the fragment being recreated while the
     * system settings screen is open. onResume counts the returns from that screen in
     * locationRequestCounter.
     */
    private static boolean locationRequest = false;
    private static int locationRequestCounter = 0;
    private FirmwareUpdate fimwareUpdate;
    private static AlertDialog _updateAlertDialog;
    private AlertDialog _authoorizationProblemAlertDialog;
    private AlertDialog _watchAppModeFailedDialog;
    /**
     * closeTimer delays the final close in countToEnd. findDeviceTimer bounds the device scan in
     * startConnectionTimer.
     */
    private CountDownTimer closeTimer;
    private CountDownTimer findDeviceTimer;
    /**
     * Time in milliseconds that the jump-in-pool screen stays up after a workout upload before the
     * fragment closes; 10000 gives 10 seconds.
     */
    private int jumpToThePoolDelay = 10000;
    private static DeviceFirmware firmware = null;
    private int watchAction = 0;
    /**
     * Read from the "LastAnimation" and "Destination" arguments. A last animation of 1 skips the
     * jump-in-pool screen, and a destination of 0 or 1 selects the RootActivity page in
     * closeFragmentAction.
     */
    private int watchLastAnimation = 0;
    private int watchDestinationView = 0;
    /**
     * Counts UnexpectedDisconnect events; onEvent compares it with 10, and clearData resets it.
     */
    private int disconnectCounter = 0;
    /**
     * Starts at -1, which matches no state, so the first change of title is always applied.
     */
    private int currentTitle = -1;
    /**
     * Deferred close flag. It is set wherever a step finds the fragment detached, and onResume
     * acts on it and clears it.
     */
    private boolean closeFragmentAfterBack = false;
    /**
     * Set by queryTimeOut so that the next update() call returns without doing anything, which
     * drops a firmware list that arrives after the timeout.
     */
    private boolean downloadCanceled = false;
    private static Configuration configuration;
    private static Workout workout;

    /**
     * Creates the fragment with only an action. The update-only and change-mode actions also set
     * the UPDATE_WITHOUT_MESSAGE preference, so the firmware install later starts without asking
     * the user.
     */
    public static WatchOperationFragment newInstance(int action) {
        WatchOperationFragment fragment = new WatchOperationFragment();
        Bundle args = new Bundle();
        args.putInt("Action", action);
        fragment.setArguments(args);

        if (action == WATCH_CHANGE_MODE_PROBLEM || action == WATCH_UPDATE_ONLY) {
            fragment.setUpdateWithoutMessage(true);
        }

        return fragment;
    }

    /**
     * Same as the single-argument factory, and also stores the last animation shown, which
     * endCommunication reads.
     */
    public static WatchOperationFragment newInstance(int action, int lastAnimation) {
        WatchOperationFragment fragment = new WatchOperationFragment();
        Bundle args = new Bundle();
        args.putInt("Action", action);
        args.putInt("LastAnimation", lastAnimation);
        fragment.setArguments(args);

        if (action == WATCH_CHANGE_MODE_PROBLEM || action == WATCH_UPDATE_ONLY) {
            fragment.setUpdateWithoutMessage(true);
        }

        return fragment;
    }

    /**
     * Same as the two-argument factory, and also stores the destination that closeFragmentAction
     * uses for the all-data flow.
     */
    public static WatchOperationFragment newInstance(int action, int lastAnimation, int destination) {
        WatchOperationFragment fragment = new WatchOperationFragment();
        Bundle args = new Bundle();
        args.putInt("Action", action);
        args.putInt("Destination", destination);
        args.putInt("LastAnimation", lastAnimation);
        fragment.setArguments(args);

        if (action == WATCH_CHANGE_MODE_PROBLEM || action == WATCH_UPDATE_ONLY) {
            fragment.setUpdateWithoutMessage(true);
        }
        return fragment;
    }

    /**
     * The setup order matters: the Parse lookups start first because they run in the background,
     * then the arguments and animations are set up, and the protocol helpers are built before any
     * request is made. If the watch is already connected, requests start at once. Otherwise the
     * service connects and the flow continues through the DeviceConnected,
     * BlueToothDiscoverServices and StartRequest events.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d("WatchOperation", "Fragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        getNeededDataFromParse();
        watchAction = getArguments().getInt("Action", 0);
        watchLastAnimation = getArguments().getInt("LastAnimation", 0);
        watchDestinationView = getArguments().getInt("Destination", 0);

        initialiseAnimations();
        setSearchingLorreraAnimation();
        startLoadAnimation();
        setCancelButton();


        setCancelButton();
        // Must run before startWatchRequests, which dereferences dis and workout.
        initComunicationObjects();
        if (WatchCommunicationsService.getInstance() != null && WatchCommunicationsService.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            startWatchRequests();
        } else {
            // When the service instance is null, nothing starts here, and the screen waits for
            // events.
            if (WatchCommunicationsService.getInstance() != null) {
                WatchCommunicationsService.getInstance().startConnect(getActivity());
            }
        }
    }

    /**
     * Handles Configuration results. onAllDataRead merges the watch's settings with the stored
     * Parse settings and writes them back, and onAllDataWrite decides what follows that write.
     */
    Configuration.AsyncGetConfig configurationCallBack = new Configuration.AsyncGetConfig() {
        @Override
        public void onAllDataWrite(ResponseBLE response) {
            Log.d("WatchOperation", "Configuration Write");
            // After the configuration write, the all-data flow checks firmware when online, with
            // endComunication set so the session ends afterwards. The add-workout, about-you and
            // settings cases fall through to a plain end. The update-only and change-mode cases do
            // nothing here because their firmware path drives the session. The connect case first
            // asks listeners to refresh the DIS data.
            switch (watchAction) {
                case WATCH_FLOW_ALL_DATA:
                    Log.d("WatchOperation", "onAllDataWrite");
                    if (InternetConnectionHelper.checkForInternetConnection(getActivity())) {
                        checkUpdate(false, true);
                    } else {
                        endCommunication();
                    }
                    break;
                case WATCH_FLOW_ADD_WORKOUT:

                case WATCH_FLOW_ABOUT_YOU:

                case WATCH_FLOW_SETTINGS:
                    endCommunication();
                    break;
                case WATCH_CHANGE_MODE_PROBLEM:

                    break;
                case WATCH_UPDATE_ONLY:

                    break;
                case WATCH_CONNECT:
                    EventBus.getDefault().post(new ComunicationBus().new UpdateDisData());
                    endCommunication();
                    break;
            }
        }


        @Override
        public void onAllDataRead(ConfigurationModel configuration) {
            Log.d("WatchOperation","onAllDataRead");
            if(((ParseLorreraUser) ParseUser.getCurrentUser()).getDeviceId()!=null) {
                if(deviceConfig==null) {
                    getDeviceConfigFromParse(0, configuration);
                }else {
                    writeAlldata(configuration);
                }
            }else {
                writeAlldata(configuration);
            }
        }

        @Override
        public void onSingleDataWrite(ResponseBLE response) {

        }

        @Override
        public void onSingleDataRead(Object object) {

        }

        @Override
        public void onFail(String error) {
            Log.d("WatchOperation", "Unexpected error");
        }
    };

    /**
     * Fills the configuration read from the watch with the phone's current date and time, the
     * calorie setting, and either fixed defaults or the stored Parse values. The result is kept on
     * the service and then written to the watch. A null model skips the filling step but still
     * reaches the write.
     */
    private void writeAlldata(ConfigurationModel configurationModel) {


        if (configurationModel != null) {
            // The date and time come from the phone clock, with the app's time flag and the
            // phone's 12/24-hour setting, so each sync resets the watch time.
            configurationModel.setDateTime(new DateTimeModel(Calendar.getInstance(), Configuration.getTimeFlag(getActivity()), DateFormat.is24HourFormat(getActivity())));
            configurationModel.setCaloriesTrack(AppFunction.getCalorieTrack());
            // No stored config means defaults: daily watch on and all four vibration alerts on
            // with a value of 10. A water watch gets unit 2, length 25 and the SPA_AQUATRAINER
            // fraction; any other watch gets unit 0, length 1 and fraction 0.
            if (deviceConfig == null) {
                Log.d("WatchOperation", "Default config");
                configurationModel.setDailyWatch(1);
                configurationModel.setVibrationModel(new VibrationModel(new Flag(true, true, true, true), 10));
                if(WatchCommunicationsService.getInstance().isWaterWatch()) {
                    configurationModel.setDistanceTrack(new DistanceTrackModel(2, 25,GlobalConstant.SPA_AQUATRAINER));
                    // setDistanceTracking takes (unit, fraction, length), while DistanceTrackModel
                    // takes (unit, length, fraction), so the two calls list the same values in
                    // different orders.
                    setDistanceTracking(2,GlobalConstant.SPA_AQUATRAINER,25);
                }else {
                    configurationModel.setDistanceTrack(new DistanceTrackModel(0, 1,0));
                    setDistanceTracking(0,0,1);
                }
            } else {
                Log.d("WatchOperation", "Config from parse " + deviceConfig.getDeviceId());
                // The stored boolean becomes the 1/0 flag that the model expects.
                configurationModel.setDailyWatch(deviceConfig.getDateDailyWatch() ? 1 : 0);
                boolean vPartialTarget = deviceConfig.getVPartialTarget();
                boolean vFullTarget = deviceConfig.getVFullTarget();
                boolean vOutOfPulse = deviceConfig.getVOutOfPulse();
                boolean vOutOfPace = deviceConfig.getVOutOfPace();
                configurationModel.setVibrationModel(new VibrationModel(new Flag(vPartialTarget, vFullTarget, vOutOfPulse, vOutOfPace), deviceConfig.getVOutOfPacePercent()));
                int len = deviceConfig.getDistanceScaling();
                int frf = deviceConfig.getDistanceScalingFrac();
                int unit = deviceConfig.getDistanceUnit();
                // A water watch always gets length 25 and unit 2, which overrides what was stored.
                // The corrected values are saved back to Parse with saveEventually, and the stored
                // fraction is kept.
                if(WatchCommunicationsService.getInstance().isWaterWatch()) {
                    deviceConfig.setDistanceScaling(25);
                    deviceConfig.setDistanceUnit(2);
                    deviceConfig.saveEventually();
                    unit = 2;
                    len = 25;

                }
                configurationModel.setDistanceTrack(new DistanceTrackModel(unit, len, frf));
                setDistanceTracking(unit, frf, len);

            }
            // Kept on the service so the settings flow and later sessions can reuse the same
            // model.
            WatchCommunicationsService.getInstance().setConfigurationModel(configurationModel);
        }

        // The settings and reset actions are not listed here, so writeAlldata never writes the
        // model for them. The settings flow writes the service's model from the workout callbacks
        // instead.
        switch (watchAction) {
            case WATCH_FLOW_ALL_DATA:

            case WATCH_UPDATE_ONLY:

            case WATCH_CHANGE_MODE_PROBLEM:

            case WATCH_FLOW_ADD_WORKOUT:

            case WATCH_FLOW_ABOUT_YOU:

            case WATCH_CONNECT:
                configuration.writeAllData(configurationModel);
                break;
        }
    }

    /**
     * Saves the distance settings that shareRecords reads back. A length below 1 is stored as 1,
     * so 0 or -3 become 1 and 25 stays 25.
     */
    private void setDistanceTracking(int unit, int frf, int duration) {
        SharePreferencesHelper.getInstance(App.getContext()).setInt(GlobalConstant.DISTANCE_UNIT_LENGHT, duration < 1? 1:duration);
        SharePreferencesHelper.getInstance(App.getContext()).setInt(GlobalConstant.DISTANCE_UNIT_FRAG, frf);
        setDistanceUnit(unit);
    }

    /**
     * Runs only when at least one record was synced. It sets the three flags that make the
     * history, achievements and list screens reload.
     */
    private void setHistoryEnable(int count) {
        if (count > 0) {
            SharePreferencesHelper.getInstance(getActivity()).setBoolean(GlobalConstant.IS_HISTORY, true);
            SharePreferencesHelper.getInstance(getActivity()).setBoolean(GlobalConstant.REFRESH_ACHIEVS_OR_HISTORY, true);
            SharePreferencesHelper.getInstance(getActivity()).setBoolean(GlobalConstant.REFRESH_LIST, true);
        }
    }

    /**
     * Posts one Share event per synced record, each with the distance formatted from the stored
     * length, fraction and unit. The preferences are read again for each record.
     */
    private void shareRecords(List<RecordModel> recordModels) {
        for (RecordModel record : recordModels) {
            int unitLength = SharePreferencesHelper.getInstance(getActivity()).getInt(GlobalConstant.DISTANCE_UNIT_LENGHT, 1);

            int distanceType = SharePreferencesHelper.getInstance(getActivity()).getInt(GlobalConstant.DISTANCE_UNIT, 0);
            int unitfrag = SharePreferencesHelper.getInstance(getActivity()).getInt(GlobalConstant.DISTANCE_UNIT_FRAG, 0);

            // Water watches ignore the stored fraction and count whole lengths only.
            if (WatchCommunicationsService.getInstance().isWaterWatch()) unitfrag = 0;

            // The distance as the history screen shows it.
            String text = AppFunction.calculateDistance(record.getDistance(), unitLength, unitfrag);
            // Fills the #value# and #metric# placeholders of the sharing text with the formatted
            // distance and the unit name for the stored distance type.
            String shareText = ResourceStringFormat.format(getString(R.string.posts_sharing), new String[]{"#value#", "#metric#"}, new String[]{text, AppFunction.getUnitByType(getActivity(), distanceType)});
            EventBus.getDefault().post(new Share(new ShareData(0, shareText)));
        }
    }

    /**
     * Shows the update-failed alert on the UI thread. A detached fragment only records the
     * deferred close, because there is no screen to show the alert on.
     */
    private void showOnUpdateFailed() {
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in showOnUpdateFailed()");
            return;
        }
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because the fragment can detach between
                // posting and running, and getString needs an attached fragment.
                if (isAdded()) {
                    AppFunction.showInfoAlert(getActivity(), null, getString(R.string.problems_update_failed), getString(R.string.forms_button_ok));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_connect_to_lorrera, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    /**
     * Fades the screen in when entering and scales it out when leaving, whatever transition the
     * manager asks for.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(),
                    R.anim.show_alpha_animation);
        } else {
            return AnimationUtils.loadAnimation(getActivity(),
                    R.anim.scale_center_animation);
        }
    }

    /**
     * Stores the watch ID as the last two characters of the serial number read as hexadecimal. For
     * example, a serial ending in "3F" is stored as 63. The serial must end in at least two hex
     * digits. clearMyDevice later resets the ID to -1.
     */
    private void saveWatchIDFromDIS(DisModel disModel) {
        if (disModel != null && disModel.getSerialNumber() != null) {
            String serialNumber = disModel.getSerialNumber();
            String filterFirstTwo = serialNumber.substring(serialNumber.length() - 2);
            int i = Integer.parseInt(filterFirstTwo, 16);
            Log.d("WatchOperation", "saved watch " + filterFirstTwo + ", int serial:" + i);
            SharePreferencesHelper.getInstance(getActivity()).setInt(GlobalConstant.WATCH_ID, i);
        }
    }

    /**
     * Sends the first watch requests for the action. After them, unless the action is a reset, it
     * switches the screen animation and hides the progress bar.
     */
    private void startWatchRequests() {
        switch (watchAction) {
            case WATCH_FLOW_ALL_DATA:
                Log.d("startWatchRequests", "WATCH_FLOW_ALL_DATA");
                // The all-data flow reads DIS only while the helper's read-all flag is still set,
                // and it requests the stored workouts either way.
                if (dis.doReadAllData()) {
                    dis.getAlldata();
                }

                workout.readWorkouts();
                break;
            case WATCH_FLOW_ADD_WORKOUT:
                Log.d("startWatchRequests", "WATCH_FLOW_ADD_WORKOUT");
                // The add-workout flow does not read from the watch first. It reloads the workout
                // lists from Parse, which ends in writing them to the watch.
                updateWorkout(false);
                break;
            case WATCH_FLOW_ABOUT_YOU:
                Log.d("startWatchRequests", "WATCH_FLOW_ABOUT_YOU");
                workout.readWorkouts();
                break;
            case WATCH_FLOW_SETTINGS:
                Log.d("startWatchRequests", "WATCH_FLOW_SETTINGS");
                if (getActivity() instanceof LorreraWatchActivity) {
                    WatchCommunicationsService.getInstance().setConfigurationModel(WatchCommunicationsService.getInstance().getConfigurationModel());
                }
                workout.readWorkouts();
                break;
            case WATCH_UPDATE_ONLY:
            case WATCH_CHANGE_MODE_PROBLEM:
                Log.d("startWatchRequests", "WATCH_UPDATE_ONLY / WATCH_CHANGE_MODE_PROBLEM");
                // The update flows force a fresh DIS read; its onAllDataRead starts the firmware
                // check or the restore.
                dis.setReadAllData(true);
                dis.getAlldata();
                break;
            case WATCH_CONNECT:
                Log.d("startWatchRequests", "WATCH_CONNECT");
                dis.setReadAllData(true);
                dis.getAlldata();
                workout.readWorkouts();
                break;

            // A reset only posts ResetWatch and ends. The return skips the UI change below,
            // because the fragment is closing.
            case WATCH_RESET:
                Log.d("startWatchRequests", "WATCH_RESET");
                EventBus.getDefault().post(new UserBus().new ResetWatch());
                endCommunication();
                return;
        }
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in startWatchRequests()");
            return;
        }
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Update-like flows show the updating state at once; the all-data and connect
                // flows show the getting-result state.
                if (watchAction == WATCH_FLOW_ADD_WORKOUT ||
                        watchAction == WATCH_UPDATE_ONLY ||
                        watchAction == WATCH_CHANGE_MODE_PROBLEM ||
                        watchAction == WATCH_FLOW_ABOUT_YOU ||
                        watchAction == WATCH_FLOW_SETTINGS) {
                    startCenterIconAndRootTextAnimation(UPDATE_LORRERA);
                } else {
                    startCenterIconAndRootTextAnimation(GETTING_RESULT);
                }

                // Clears any progress left over from an earlier update.
                updateProgress.setVisibility(View.INVISIBLE);
                updateProgressText.setText(null);
            }
        });
    }

    /**
     * Restarts the scan timeout. Each one-second tick checks whether the service already lists the
     * device, and if so finishes early. When the timer finishes and searchDeviceOnList returns
     * true, the scan stops. A delay of 30000 gives up to 30 ticks.
     */
    private void startConnectionTimer(int delay) {
        if (findDeviceTimer != null) {
            findDeviceTimer.cancel();
        }
        findDeviceTimer = new CountDownTimer(delay, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.d("WatchOperation", "timeoutCountdown: " + millisUntilFinished / 1000);
                if (WatchCommunicationsService.getInstance().isDeviceOnListAlready()) {
                    Log.d("WatchOperation", "timeoutCountdown - device already on list, finishing...");
                    // onFinish is called directly and the timer then cancelled, so the finish work
                    // runs once, now, and not again at the end of the countdown.
                    onFinish();
                    cancel();
                }
            }

            public void onFinish() {
                Log.d("WatchOperation", "timeoutCountdown TRIGGERED! ");
                if (WatchCommunicationsService.getInstance().searchDeviceOnList()) {
                    stopDeviceScan();
                }
            }
        }.start();

    }

    /**
     * Stops the service's scan on the UI thread; a detached fragment only records the deferred
     * close.
     */
    private void stopDeviceScan() {
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in stopDeviceScan()");
            return;
        }
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("WatchOperation", "Stop here3");
                WatchCommunicationsService.getInstance().stopScan();
            }
        });
    }

    private void stopCloseTimer() {
        if (findDeviceTimer != null) {
            Log.d("WatchOperation", "timeoutCountdown Canceled! ");
            findDeviceTimer.cancel();
        }
    }

    /**
     * Cancels the service's static queue timer and clears the reference so it is not cancelled
     * twice.
     */
    private void stopNoRequestQueueTimer() {
        if (WatchCommunicationsService.noRequestQueueTimer != null) {
            WatchCommunicationsService.noRequestQueueTimer.cancel();
            WatchCommunicationsService.noRequestQueueTimer = null;
        }
    }

    /**
     * Dismisses the dialogs and unregisters from EventBus, matching the registration in onCreate.
     * It also stops the service queue timer and clears the service's data. The scan is stopped
     * only while the app is visible, because stopDeviceScan needs an attached fragment to reach
     * the UI thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeDialog();
        EventBus.getDefault().unregister(this);
        Log.d("WatchOperation", "fragment destroyed");
        stopNoRequestQueueTimer();
        WatchCommunicationsService.getInstance().clearDta();
        if (App.isApplicationVisible()) {
            stopDeviceScan();
        }

        if (closeTimer != null) {
            closeTimer.cancel();
        }

    }

    /**
     * Dismisses whichever of the three alerts is showing. The update alert is static, so this also
     * closes one opened by an earlier instance.
     */
    private void closeDialog() {
        if (_authoorizationProblemAlertDialog != null && _authoorizationProblemAlertDialog.isShowing()) {
            _authoorizationProblemAlertDialog.dismiss();
        }
        if (_watchAppModeFailedDialog != null && _watchAppModeFailedDialog.isShowing()) {
            _watchAppModeFailedDialog.dismiss();
        }
        if ((_updateAlertDialog != null) && (_updateAlertDialog.isShowing())) {
            _updateAlertDialog.dismiss();
            _updateAlertDialog.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("LORRERA_PERMISSION","locationRequest = "+String.valueOf(locationRequest)+"; locationRequestCounter = "+locationRequestCounter+"; closeFragmentAfterBack = "+String.valueOf(closeFragmentAfterBack));
        if(locationRequest) {
            locationRequestCounter++;
            if(LocationHelper.isLocationEnable(getActivity())) {
                WatchCommunicationsService.getInstance().startConnect(getActivity());
                locationRequest = false;
                return;
            }else {
                if(locationRequestCounter>1) {
                    closeFragmentAfterBack = true;
                }
            }
        }else {
            // No new connection is started during a firmware update or while the watch is
            // connected, so the link in use is not disturbed.
            if(!WatchCommunicationsService.getInstance().isUpdating() && WatchCommunicationsService.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                WatchCommunicationsService.getInstance().startConnect(getActivity());
            }
        }
        // Deferred closes run here because navigation needs an attached, resumed fragment. The
        // flag is cleared afterwards so the close runs once.
        if (closeFragmentAfterBack) {
            WatchCommunicationsService.getInstance().set_watchOperation(false);
            closeFragmentAction();
            closeFragmentAfterBack = false;
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().post(new ConnectionBus().new CloseConnectionFragment());
        super.onStop();
    }

    private void setCancelButton() {
        cancelButton.setOnClickListener(setOnCancelClick());
    }

    private View.OnClickListener setOnCancelClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelWatchOperation();
            }
        };
    }

    /**
     * Cancel order: a fatal disconnect if the watch was never identified, then stop the scan,
     * clear the silent-update preference and the service's updating flag, clear the request queues
     * and the close timer, and finally navigate away.
     */
    public void cancelWatchOperation() {
        Log.d("WatchOperation", "cancelWatchOperation()");
        closeConnectionIfNeeded();
        stopDeviceScan();
        setUpdateWithoutMessage(false);
        WatchCommunicationsService.getInstance().setUpdating(false);
        clearQueue();
        stopConnectTimer();
        closeFragmentAction();
    }

    /**
     * Sends one saved history entry to Google Fit through GoogleFitPublisher.
     */
    private void publishOnGoogleFit(final UserHistory data) {
        GoogleFitPublisher googleFitPublisher = new GoogleFitPublisher(getActivity());
        googleFitPublisher.upDateGoogleFit(data);
    }

    /**
     * A fatal disconnect happens only when no DIS model was stored on the service. A watch that
     * was identified keeps its link.
     */
    private void closeConnectionIfNeeded() {
        if (WatchCommunicationsService.getInstance().getDisModel() == null) {
            WatchCommunicationsService.getInstance().fatalDisconnect();
        }
    }

    public void stopConnectTimer() {
        if (closeTimer != null) {
            closeTimer.cancel();
        }
    }

    /**
     * Rebuilds the protocol helpers around this fragment's callbacks and resets Workout's static
     * read flags, so a retry starts from a clean state. It runs at start, in startRequestAgain and
     * on StartConnectTimer.
     */
    private void initComunicationObjects() {
        dis = new DIS(disCallBack);
        dis.setReadAllData(true);
        configuration = new Configuration(configurationCallBack);
        workout = new Workout(workoutCallBack);
        Workout.workoutsRead = false;
        Workout.workoutsReading = false;
        fimwareUpdate = new FirmwareUpdate(firmwareUpdateCallBack);
    }

    /**
     * Ends the session. When attached, the service is told the watch operation is over. An
     * add-workout session not already past the jump animation shows the jump-in-pool screen and
     * closes after jumpToThePoolDelay; other sessions close now on the UI thread.
     */
    private void endCommunication() {
        Log.d("WatchOperation", "endCommunication()");
        setUpdateWithoutMessage(false);
        if (!isAdded()) {
            closeFragmentAfterBack = true;
        } else {
            WatchCommunicationsService.getInstance().set_watchOperation(false);
            if (watchAction == WATCH_FLOW_ADD_WORKOUT && watchLastAnimation != 1) {
                changeCenterImageAndRootText(JUMP_IN_POOL);
                countToEnd(jumpToThePoolDelay);
            } else {
                if (getActivity() == null) {
                    Log.d("WatchOperation", "No Activity in endCommunication()");
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        closeFragmentAction();
                    }
                });


            }
        }
    }

    /**
     * Replaces any running close timer with one that closes the fragment after delay milliseconds.
     * For example, 4000 closes after 4 seconds.
     */
    private void countToEnd(final int delay) {
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in countToEnd()");
            return;
        }
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (closeTimer != null) {
                    closeTimer.cancel();
                }
                closeTimer = new CountDownTimer(delay, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // not in use
                    }

                    public void onFinish() {
                        // When the timer fires while workouts are still being read or firmware is
                        // updating, the close is skipped and no new timer is started.
                        if (!Workout.workoutsReading && !WatchCommunicationsService.getInstance().isUpdating()) {
                            Log.d("WatchOperation", "closeTimer TRIGGERED");
                            // The connect flow clears the queues and goes back. Every other flow
                            // runs the full cancelWatchOperation, which also disconnects the watch
                            // when needed.
                            if (watchAction == WATCH_CONNECT) {
                                if (isAdded()) {
                                    Log.d("F.U.C", "closeTimer TRIGGERED #1");
                                    clearQueue();
                                    getActivity().onBackPressed();
                                } else {
                                    Log.d("F.U.C", "closeTimer TRIGGERED #2");
                                    closeFragmentAfterBack = true;
                                }
                            } else {
                                if (isAdded()) {
                                    Log.d("F.U.C", "closeTimer TRIGGERED #3");
                                    cancelWatchOperation();
                                } else {
                                    Log.d("F.U.C", "closeTimer TRIGGERED #4");
                                    closeFragmentAfterBack = true;
                                }
                            }
                        } else {
                            Log.d("WatchOperation", "closeTimer TRIGGERED but skipped (workoutsReading or in update)");
                            Log.d("F.U.C", "closeTimer TRIGGERED but skipped (workoutsReading or in update)");
                        }

                    }
                }.start();
            }
        });
    }

    /**
     * Resets the disconnect counter and cancels the scan timeout. The close timer reference is
     * dropped without being cancelled here.
     */
    private void clearData() {
        disconnectCounter = 0;
        stopCloseTimer();
        closeTimer = null;
    }

    /**
     * Leaves the screen in the way each action expects: start RootActivity, or go back one step
     * through the back stack. While the app is not visible it only records a deferred close for
     * onResume.
     */
    private void closeFragmentAction() {
        Log.d("WatchOperation", "closeFragmentAction");

        if (App.isApplicationVisible()) {
            // Turns off the service's automatic reconnect before leaving.
            WatchCommunicationsService.getInstance().setReconnect(false);
            clearData();


            if (getActivity() == null) {
                Log.d("WatchOperation", "No Activity in closeFragmentAction()");
                return;
            }
            if (!isAdded()) {
                closeFragmentAfterBack = true;
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (watchAction) {
                        case WATCH_FLOW_ALL_DATA:
                            // A destination of 0 opens RootActivity on page 0. A destination of 1
                            // opens page 4, but only while the watch is still connected. Any other
                            // case goes back one step.
                            if (watchDestinationView == 0) {
                                startRootActivity();
                            } else if (watchDestinationView == 1 && WatchCommunicationsService.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                                startRootActivity(4);
                            } else {
                                if (isAdded()) {
                                    try {
                                        // With an empty back stack the activity's own back
                                        // handling runs; otherwise the top entry is popped.
                                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                            getActivity().onBackPressed();
                                        } else {
                                            getActivity().getSupportFragmentManager().popBackStack();
                                        }
                                    } catch (Exception e) {
                                        // A failed back navigation is retried later as a deferred
                                        // close.
                                        closeFragmentAfterBack = true;
                                    }
                                } else {
                                    closeFragmentAfterBack = true;
                                }
                            }

                            break;
                        case WATCH_FLOW_ADD_WORKOUT:
                            startRootActivity();
                            break;
                        case WATCH_FLOW_ABOUT_YOU:
                            if (isAdded()) {
                                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                    getActivity().onBackPressed();
                                } else {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            } else {
                                closeFragmentAfterBack = true;
                            }

                            break;
                        case WATCH_FLOW_SETTINGS:
                            if (isAdded()) {
                                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                    getActivity().onBackPressed();
                                } else {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            } else {
                                closeFragmentAfterBack = true;
                            }

                            break;
                        case WATCH_UPDATE_ONLY:
                            if (isAdded()) {
                                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                    getActivity().onBackPressed();
                                } else {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            } else {
                                closeFragmentAfterBack = true;
                            }

                            break;
                        case WATCH_CHANGE_MODE_PROBLEM:
                            startRootActivity();
                            break;
                        case WATCH_CONNECT:
                            if (isAdded()) {
                                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                    getActivity().onBackPressed();
                                } else {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            } else {
                                closeFragmentAfterBack = true;
                            }

                            break;
                        case WATCH_RESET:
                            // Setting -1 makes any later closeFragmentAction match no case, so a
                            // reset does not navigate twice.
                            watchAction = -1;
                            if (isAdded()) {
                                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                    getActivity().onBackPressed();
                                } else {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            } else {
                                closeFragmentAfterBack = true;
                            }

                            break;
                    }
                }
            });
        } else {
            // Cleared for the same reason while hidden, so the deferred close from onResume does
            // nothing for a reset.
            if (watchAction==WATCH_RESET) {
                watchAction = -1;
            }
            clearData();
            closeFragmentAfterBack = true;
        }
    }

    /**
     * Opens RootActivity on page 0 with FLAG_ACTIVITY_CLEAR_TOP and finishes the current activity
     * if it is not already finishing. A detached fragment does nothing.
     */
    private void startRootActivity() {
        Log.d("WatchOperation", "startingRootActivity1");
        if (isAdded()) {

            Intent intent = new Intent(getActivity(), RootActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("initPage", 0);
            getActivity().startActivity(intent);
            if (!getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Same as startRootActivity(), but opens the given page.
     */
    private void startRootActivity(int destination) {
        Log.d("WatchOperation", "startingRootActivity1");
        if (isAdded()) {

            Intent intent = new Intent(getActivity(), RootActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("initPage", destination);
            getActivity().startActivity(intent);
            if (!getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Stores unit 0 or 1 as given and any other value as 2. For example, 5 is stored as 2.
     */
    private void setDistanceUnit(int unit) {
        if (unit == 0) {
            SharePreferencesHelper.getInstance(getActivity()).setInt(GlobalConstant.DISTANCE_UNIT, 0);
        } else if (unit == 1) {
            SharePreferencesHelper.getInstance(getActivity()).setInt(GlobalConstant.DISTANCE_UNIT, 1);
        } else {
            SharePreferencesHelper.getInstance(getActivity()).setInt(GlobalConstant.DISTANCE_UNIT, 2);
        }
    }

    /**
     * Updates are allowed only with an internet connection.
     */
    private boolean isUpdateAllow() {
        return InternetConnectionHelper.checkForInternetConnection(getActivity());
    }

    /**
     * Retry path used by the error callbacks: it rebuilds the helpers, reconnects and arms the
     * scan timeout. The timeout is 60 seconds on phones whose manufacturer starts with the checked
     * prefix and 30 seconds on others.
     */
    private void startRequestAgain() {
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in startRequestAgain()");
            return;
        }
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initComunicationObjects();
                    WatchCommunicationsService.getInstance().startConnect(getActivity());
                    Log.d("WatchOperation", "Manufacturer = " + Build.MANUFACTURER);
                    if (Build.MANUFACTURER.toLowerCase().startsWith("huawei")) {
                        startConnectionTimer(60000);
                    } else {
                        startConnectionTimer(30000);
                    }
                }
            });
        } else {
            closeFragmentAfterBack = true;
        }
    }

    /**
     * Handles Workout results and chains the next step: records are saved and cleared, workout
     * types are rewritten, then the configuration is read or written.
     */
    Workout.AsyncWorkout workoutCallBack = new Workout.AsyncWorkout() {
        @Override
        public void onWorkoutRead(List<Object> read) {
            Log.d("Workouts Sync","onWorkoutRead() Method Fragment; watchAction: "+watchAction);
            // After the watch's workouts are read: all-data, add-workout and connect read the
            // configuration, whose callback writes the merged settings. About-you reads the
            // configuration and ends at once. Settings writes the service's model and ends.
            // Update-only ends, and change-mode restores the firmware.
            switch (watchAction) {
                case WATCH_FLOW_ALL_DATA:
                case WATCH_FLOW_ADD_WORKOUT:
                case WATCH_CONNECT:
                    configuration.readAllData();
                    break;
                case WATCH_FLOW_ABOUT_YOU:
                    configuration.readAllData();
                    endCommunication();
                    break;
                case WATCH_FLOW_SETTINGS:
                    configuration.writeAllData(WatchCommunicationsService.getInstance().getConfigurationModel());
                    endCommunication();
                    break;
                case WATCH_UPDATE_ONLY:
                    endCommunication();
                    break;
                case WATCH_CHANGE_MODE_PROBLEM:
                    restoreFirmware();
                    break;
            }
        }

        @Override
        public void onWorkoutDeleted() {
            Log.d("Workouts Sync","onWorkoutDeleted() Method Fragment");
            if (watchAction == WATCH_FLOW_SETTINGS) {
                configuration.writeAllData(WatchCommunicationsService.getInstance().getConfigurationModel());
            } else if (watchAction == WATCH_CONNECT) {
                // The condition holds exactly when defaultsWorkouts is empty. In that case the
                // lists are reloaded from Parse, and the reload writes them when it finishes;
                // otherwise the cached lists are written.
                if (defaultsWorkouts.isEmpty() && customWorkouts.isEmpty() || defaultsWorkouts.isEmpty()) {
                    updateWorkout(false);
                } else {
                    workout.writeWorkoutTypesFromParse(customWorkouts, defaultsWorkouts);
                }
            } else if (watchAction == WATCH_FLOW_ABOUT_YOU) {
                configuration.readAllData();
            } else {
                if (watchAction == WATCH_FLOW_ALL_DATA || watchAction == WATCH_FLOW_ADD_WORKOUT) {
                    // Add-workout always reloads from Parse, so the watch receives the latest
                    // edits.
                    if ((defaultsWorkouts.isEmpty() && customWorkouts.isEmpty() || defaultsWorkouts.isEmpty()) || (watchAction == WATCH_FLOW_ADD_WORKOUT)) {
                        updateWorkout(false);
                    } else {
                        workout.writeWorkoutTypesFromParse(customWorkouts, defaultsWorkouts);
                    }
                }
            }
        }

        @Override
        public void onRecordsRead(List<RecordModel> records) {
            Log.d("Workouts Sync","onRecordsRead() Method Fragment");
            workout.setWorkoutsRead();

            if (records != null && !records.isEmpty()) {
                // The device's update goes first: its lookup merges into the same Device object
                // that each lap save walks through (lap, history, user, config, device), and a
                // merge during that walk fails the laps' save.
                ParseFunction.updateWorkoutSyncedAt(deviceConfig);
                UserHistoryFunction.addHistoryData(getActivity(), records, _saveTrainingCallback);
                shareRecords(records);
                Log.d("LORRERA_TESTING", "deleting workouts after saving request (WOF)");
                Log.d("Workouts Sync","Clearing workouts in the watch");
                workout.deleteWorkouts();
                // Called right after deleteWorkouts is requested, so the workout types are written
                // next in the same pass.
                onWorkoutDeleted();
                // Sets the history refresh flags because at least one record arrived.
                setHistoryEnable(records.size());
                Log.d("Workouts Sync","Number of workouts synced: "+records.size());
            }else{
                Log.d("Workouts Sync","Empty records, continue as they were removed");
                onWorkoutDeleted();
            }
        }

        @Override
        public void onError(String error) {
            Log.d("Workouts Sync", "Unexpected error");
            startRequestAgain();
        }
    };

    /**
     * Handles FirmwareUpdate results: progress is reported through EventBus, failures mostly retry
     * the connection, and success records the new version and switches the watch back to
     * application mode.
     */
    FirmwareUpdate.AsyncFirmwareUpdate firmwareUpdateCallBack = new FirmwareUpdate.AsyncFirmwareUpdate() {
        @Override
        public void onParseFail(String error) {
            Log.d("FirmwareUpdate", "onParseFail()");
            Log.d("F.U.C", "onParseFail()");
            startRequestAgain();
        }

        @Override
        public void onSuccesFileDownloaded(int i, Headers headers, byte[] bytes) {
            Log.d("FirmwareUpdate", "onSuccesFileDownloaded()");
            Log.d("F.U.C", "onSuccesFileDownloaded()");
        }

        @Override
        public void onFailureFileDownloaded(int i, Headers headers, byte[] bytes, Throwable throwable) {
            Log.d("FirmwareUpdate", "onFailureFileDownloaded(): " + i + "; headers = " + headers);
            Log.d("F.U.C", "onFailureFileDownloaded()");
            startRequestAgain();
        }

        @Override
        public void onUpdateSuccess() {
            Log.d("FirmwareUpdate", "onUpdateSuccess()");
            Log.d("F.U.C", "onUpdateSuccess()");
            WatchCommunicationsService.getInstance().setUpdating(false);

            if (deviceWatch != null) {
                deviceWatch.setFirmwareUpdate(Calendar.getInstance().getTime());
                if (firmware!=null) {
                    deviceWatch.setRevFirmware(firmware.getVersion());
                    deviceWatch.setLanguage(firmware.getLanguage());
                }
                deviceWatch.pinInBackground();
                deviceWatch.saveEventually();
                WatchCommunicationsService.getInstance().setDeviceWatch(deviceWatch);
            }
            final String newVersion = firmware.getVersion();
            final String newLanguage = firmware.getLanguage();
            setUpdateWithoutMessage(false);
            SharePreferencesHelper.getInstance(App.getContext()).setBoolean(GlobalConstant.SOFTWARE__NEW_UPDATE_AVAILABLE, false);
            CheckSoftwareHelper.updateSoftwareData(getActivity(), newVersion, newLanguage);

            EventBus.getDefault().post(new ComunicationBus().new PrintUpdateProgress(-1));
            // Marks the coming disconnect as a reconnect, since the mode change drops the link.
            WatchCommunicationsService.getInstance().set_reconnecting(true);
            DisModel disModel = WatchCommunicationsService.getInstance().getDisModel();
            if (disModel != null) {
                disModel.setSoftwareRevision(newVersion);
                WatchCommunicationsService.getInstance().setDisModel(disModel);
            }
            SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.WATCH_SOFTWARE_VERSION, newVersion);
            // Reported in the same "version (language)" form the watch gives, for example "1.5
            // (en)".
            disCallBack.onSoftwareRevisionRead(newVersion + " (" + newLanguage + ")");
            // Re-enables the DIS read so the watch is identified again after it reconnects.
            dis.setReadAllData(true);
            // After a repair or a forced update, later callbacks take the connect path, so the
            // reconnect syncs like a normal connection.
            if (watchAction == WATCH_CHANGE_MODE_PROBLEM || watchAction == WATCH_UPDATE_ONLY) {
                watchAction = WATCH_CONNECT;
            }
            FirmwareUpdaterCharacteristics.changeToApplicationMode(WatchCommunicationsService.getInstance().getBluetoothGatt());
        }

        @Override
        public void onUpdateStop(String error) {
            Log.d("FirmwareUpdate", "onUpdateStop()");
            Log.d("F.U.C", "onUpdateStop()");
            showOnUpdateFailed();
            startRequestAgain();
        }

        @Override
        public void onUpdateFail(String error) {
            Log.d("FirmwareUpdate", "onUpdateFail()");
            Log.d("F.U.C", "onUpdateFail()");
            if (error.contains("space")) {
                Log.d("WatchOperation", "Unexpected error, NO space!!");
                countToEnd(5000);
            } else {
                showOnUpdateFailed();
                Log.d("WatchOperation", "Unexpected error onUpdateFail");
                startRequestAgain();
            }
        }

        @Override
        public void onUpdateProgress(int currentCount, int totalCount) {
            Log.d("FirmwareUpdate", "onUpdateProgress()");
            Log.d("F.U.C", "onUpdateProgress()");
            float progress = ((float) currentCount / totalCount) * 100;
            EventBus.getDefault().post(new ComunicationBus().new PrintUpdateProgress(Math.round(progress)));

            Log.d("WatchOperation", "Progress : " + Math.round(progress) + " (" + currentCount + " out of " + totalCount + ")");
            Log.d("F.U.C", "Progress : " + Math.round(progress) + " (" + currentCount + " out of " + totalCount + ")");

        }

        @Override
        public void onUpdateFatalFail(String error) {
            Log.d("FirmwareUpdate", "onUpdateFatalFail()");
            Log.d("F.U.C", "onUpdateFatalFail()");
            Log.d("WatchOperation", "Unexpected error - onUpdateFatalFail");
            startRequestAgain();
        }
    };

    /**
     * Handles DIS results. Single reads update the service's DisModel only if one already exists;
     * onAllDataRead stores the whole model and starts the next step for the action.
     */
    DIS.AsyncDIS disCallBack = new DIS.AsyncDIS() {
        @Override
        public void onHardwareRevisionRead(String hardwareRevision) {
            Log.d("DISDATA", "onHardwareRevisionRead " + hardwareRevision);
            DisModel disModel = WatchCommunicationsService.getInstance().getDisModel();
            if (disModel != null) {
                disModel.setHardwareRevision(hardwareRevision);
                WatchCommunicationsService.getInstance().setDisModel(disModel);
            }
        }

        @Override
        public void onSoftwareRevisionRead(String softwareRevision) {
            Log.d("DISDATA", "onSoftwareRevisionRead " + softwareRevision);
            DisModel disModel = WatchCommunicationsService.getInstance().getDisModel();
            if (disModel != null) {
                disModel.setSoftwareRevision(softwareRevision);
                WatchCommunicationsService.getInstance().setDisModel(disModel);
            }
        }

        @Override
        public void onManufacturerNameRead(String manufacturerName) {
            Log.d("DISDATA", "onManufacturerNameRead " + manufacturerName);
        }

        @Override
        public void onModelNumberRead(String modelNumber) {
            Log.d("DISDATA", "onModelNumberRead " + modelNumber);
        }

        @Override
        public void onSerialNumberRead(String serialNumber) {
            Log.d("DISDATA", "onSerialNumberRead " + serialNumber);
            DisModel disModel = WatchCommunicationsService.getInstance().getDisModel();
            if (disModel != null) {
                disModel.setSerialNumber(serialNumber);
                WatchCommunicationsService.getInstance().setDisModel(disModel);
            }
        }

        @Override
        public void onBatteryLevelRead(String batterylevel) {
            Log.d("DISDATA", " " + batterylevel);
        }

        @Override
        public void onFail(String error) {
            // Any DIS failure restarts the connection.
            startRequestAgain();
        }

        @Override
        public void onAllDataRead(final DisModel disModel) {
            // During a firmware update the screen keeps its updating state.
            if (!WatchCommunicationsService.getInstance().isUpdating()) {
                changeCenterImageAndRootText(GETTING_RESULT);
            }
            // Starts matching the watch to its Parse Device. With next 0 and both flags false this
            // call only resolves the device; it does not trigger an update check.
            getDeviceAndConfig(disModel, 0, false, false);

            Log.d("WatchOperation", "DIS Read");
            saveWatchIDFromDIS(disModel);
            WatchCommunicationsService.getInstance().setDisModel(disModel);

            // The connect flow reads workouts as soon as the watch is identified.
            if (WATCH_CONNECT == watchAction) {
                workout.readWorkouts();
            }

            if (watchAction == WATCH_FLOW_ALL_DATA) {
                // A watch still in boot mode holds no usable application firmware, so the all-data
                // flow forces a firmware install before anything else.
                if (WatchCommunicationsService.getInstance().getWatchMode() == ResponseBLE.BOOT_MODE) {
                    checkUpdate(true, false);
                } else {

                    workout.readWorkouts();
                }
            }
            if (watchAction == WATCH_FLOW_ADD_WORKOUT || watchAction == WATCH_FLOW_ADD_WORKOUT) {
                // For the add-workout flow the right-hand test is true, so it always reloads the
                // lists from Parse before writing.
                if ((defaultsWorkouts.isEmpty() && customWorkouts.isEmpty() || defaultsWorkouts.isEmpty()) || (watchAction == WATCH_FLOW_ADD_WORKOUT)) {
                    updateWorkout(false);
                } else {
                    workout.writeWorkoutTypesFromParse(customWorkouts, defaultsWorkouts);
                }
            }
            if (watchAction == WATCH_CHANGE_MODE_PROBLEM) {
                restoreFirmware();
            }
            // A forced update starts its check once the watch's current version is known.
            if (watchAction == WATCH_UPDATE_ONLY) {
                checkUpdate(false, false);
            }
        }
    };

    /**
     * Passed to addHistoryData; each history entry it reports as loaded is published to Google
     * Fit.
     */
    private IParseCallback _saveTrainingCallback = new IParseCallback() {
        @Override
        public void onSuccess() {
            Log.d("LORRERA_TESTING", "saving training Success");
        }

        @Override
        public void onError() {
            Log.d("LORRERA_TESTING", "saving training error");
        }

        @Override
        public void onDataLoaded(Object data) {
            Log.d("LORRERA_TESTING", "saving training on data loaded");
            UserHistory history = (UserHistory) data;
            publishOnGoogleFit(history);
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("WatchOperation", "Result:" + requestCode + ", result: " + resultCode);
    }

    //--------------------------EVENT SYSTEM---------------------------//
    public void onEvent(ConnectionBus.TurnOnBluetooth event) {
        // Event handlers named onEvent are dispatched by EventBus according to their argument
        // type. Several handlers move their work onto the UI thread because the event may be
        // posted from another thread.
        Log.d("WatchOperation", "BLE off event");
        BluetoothFunction.turnOnBluetooth(getActivity());
    }

    public void onEvent(ConnectionBus.NoBLESupport event) {
        // Without BLE support no session is possible, so the fragment goes straight to
        // RootActivity.
        Log.d("WatchOperation", "NoBLESupport event");
        startRootActivity();
    }

    /**
     * Once a permission is granted, the connection is retried on the UI thread.
     */
    public void onEvent(ConnectionBus.PermissionAdded event) {
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in onEvent()");
            return;
        }
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WatchCommunicationsService.getInstance().startConnect(getActivity());
                }
            });
        } else {
            closeFragmentAfterBack = true;
        }

    }

    public void onEvent(ConnectionBus.LocationPermissionAsk event) {
        Log.d("LORRERA_PERMISSION","LocationPermissionAsk");
        LocationHelper.askPermission(getActivity());
    }

    public void onEvent(ConnectionBus.TurnOnLocation event) {
        // The settings screen opens only once; onResume clears locationRequest when location
        // becomes available.
        if(locationRequest==false) {
            Log.d("LORRERA_PERMISSION","TurnOnLocation true");
            turnOnLocation();
            locationRequest = true;
        }else {
            Log.d("LORRERA_PERMISSION","TurnOnLocation false");
        }
    }

    private void turnOnLocation() {
        // Opens the system location settings; the result is checked in onResume, not through
        // onActivityResult.
        Log.d("LORRERA_PERMISSION","TurnOnLocation INTENT START");
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getActivity().startActivity(intent);
        Log.d("LORRERA_PERMISSION","TurnOnLocation INTENT END");
    }

    public void onEvent(ComunicationBus.ResetFactoryDefault event) {
        Log.d("WatchService", "ResetFactoryDefault event in fragment");
        closeFragmentAction();
    }

    public void onEvent(ComunicationBus.UpdateFirmware event) {
        checkUpdate(false, false);
    }

    /**
     * Starts a new connection attempt with fresh helpers. The scan timeout is 90 seconds for the
     * checked manufacturer prefix and 30 seconds otherwise, longer than the 60 seconds that
     * startRequestAgain allows.
     */
    public void onEvent(ConnectionBus.StartConnectTimer event) {
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in onEvent()");
            return;
        }
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initComunicationObjects();
                WatchCommunicationsService.getInstance().startConnect(getActivity());
                Log.d("WatchOperation", "Manufacturer = " + Build.MANUFACTURER);
                if (Build.MANUFACTURER.toLowerCase().startsWith("huawei")) {
                    startConnectionTimer(90000);
                } else {
                    startConnectionTimer(30000);
                }
            }
        });
    }

    public void onEvent(ComunicationBus.StartRequest event) {
        // Sent when the link is ready, so the action's first requests go out.
        startWatchRequests();
    }

    /**
     * Closes the screen on request. The service is told the operation has ended before the close
     * is posted.
     */
    public void onEvent(UserBus.CloseConnectionScreen event) {
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in onEvent()");
            return;
        }
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }
        WatchCommunicationsService.getInstance().set_watchOperation(false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeFragmentAction();
            }
        });
        closeFragmentAfterBack = false;
    }

    public void onEvent(ConnectionBus.StopConnectTimer _event) {
        // Stops the scan and cancels findDeviceTimer through stopCloseTimer.
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in onEvent()");
            return;
        }
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                {
                    Log.d("WatchOperation", "Stop here1");
                    WatchCommunicationsService.getInstance().stopScan();
                    stopCloseTimer();
                }
            }
        });

    }

    public void onEvent(final ConnectionBus.ConnectRequest event) {
        // The is_connecting flag is set before connect, so a second request that arrives meanwhile
        // is ignored. checkIfFrozen then runs on the service for the new attempt.
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in onEvent()");
            return;
        }
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }
        Log.d("WatchOperation", "Device connectRequest " + event.getAdress());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!WatchCommunicationsService.getInstance().is_connecting()) {
                    WatchCommunicationsService.getInstance().set_connecting(true);
                    changeCenterImageAndRootText(GETTING_RESULT);
                    WatchCommunicationsService.getInstance().connect(event.getAdress(), event.getStatus());
                    WatchCommunicationsService.getInstance().checkIfFrozen();
                }
            }
        });
    }

    public void onEvent(final ConnectionBus.ConnectRequestByDevice event) {
        // Same as ConnectRequest, but connects with the device object instead of its address.
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in onEvent()");
            return;
        }
        Log.d("WatchOperation", "Device connectRequestByDevice " + event.getDevice().getAddress());
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!WatchCommunicationsService.getInstance().is_connecting()) {
                    WatchCommunicationsService.getInstance().set_connecting(true);
                    changeCenterImageAndRootText(GETTING_RESULT);
                    WatchCommunicationsService.getInstance().connectDevice(event.getDevice(), event.getStatus());
                    WatchCommunicationsService.getInstance().checkIfFrozen();
                }
            }
        });
    }

    public void onEvent(ConnectionBus.DisconnectRequest event) {
        // Disconnects and clears the service state on the UI thread.
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in onEvent()");
            return;
        }
        Log.d("WatchOperation", "Device disconnect " + event.getAdress());
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WatchCommunicationsService.getInstance().disconnectAndClear(getActivity());
            }
        });
    }

    public void onEvent(final ConnectionBus.UnexpectedDisconnect event) {
        // While the disconnect count is 10 or below, or when the event asks for an immediate
        // close, the fragment closes. Only from the 11th unexpected disconnect on does it retry
        // the connection instead.
        disconnectCounter++;
        Log.d("WatchOperation", "UnexpectedDisconnect event- disconnectCounter: " + disconnectCounter);

        if (isAdded()) {
            if (disconnectCounter > 10 && !event.isCloseImmediately()) {
                startRequestAgain();
            } else {
                WatchCommunicationsService.getInstance().set_watchOperation(false);
                closeFragmentAction();
                closeFragmentAfterBack = false;
            }
        } else {
            closeFragmentAfterBack = true;
        }
    }

    public void onEvent(ConnectionBus.UnexpectedError event) {
        // Unexpected errors restart the connection.
        startRequestAgain();
    }

    public void onEvent(ConnectionBus.DeviceConnected event) {
        // Service discovery starts once the link is up. Without a GATT object the session ends,
        // but the screen still switches to getting-result.
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in onEvent()");
            return;
        }
        WatchCommunicationsService.getInstance().debugVars("DeviceConnected");
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BluetoothGatt gatt = WatchCommunicationsService.getInstance().getBluetoothGatt();
                if (gatt != null) {
                    gatt.discoverServices();
                } else {
                    endCommunication();
                }
                changeCenterImageAndRootText(GETTING_RESULT);

            }
        });
    }

    /**
     * Cancels the close timer and empties the service's request queues so no queued request runs
     * after the fragment leaves.
     */
    public void clearQueue() {
        Log.d("WatchOperation", "clearQueue()");
        Log.d("F.U.C", "clearQueue()");
        stopConnectTimer();
        WatchCommunicationsService.getInstance().clearQueues();
    }

    public void onEvent(ConnectionBus.AuthorizationFail event) {
        // On an authorization failure: show the alert, drop the link, forget the stored watch,
        // then look for the device in the scan list again.
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in onEvent()");
            return;
        }
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    closeFragmentAfterBack = true;
                    return;
                }
                _authoorizationProblemAlertDialog = AppFunction.showInfoAlert(getActivity(), null, getString(R.string.problems_watch_authorization_failed), getString(R.string.forms_button_ok));
                WatchCommunicationsService.getInstance().disconnectAndClear(getActivity());
                clearMyDevice();

                WatchCommunicationsService.getInstance().searchDeviceOnList();

            }
        });

    }

    /**
     * Resets the stored watch ID to -1 and empties the service's static device address, so the
     * next connection does not target the old watch.
     */
    private void clearMyDevice() {
        SharePreferencesHelper.getInstance(getActivity()).setInt(GlobalConstant.WATCH_ID, -1);
        WatchCommunicationsService.getInstance();
        WatchCommunicationsService.bluetoothDeviceAddress = "";
    }

    public void onEvent(ConnectionBus.NotFindDevces event) {
        // No device found: the screen closes after 4 seconds.
        countToEnd(4000);
    }

    public void onEvent(ComunicationBus.UpdateError event) {
        showOnUpdateFailed();
    }

    public void onEvent(ConnectionBus.BlueToothDiscoverServices event) {
        // After service discovery, the all-data and update flows force a DIS read. The connect
        // flow reads DIS only while the read-all flag is set, and the other actions do nothing
        // here.
        WatchCommunicationsService.getInstance().debugVars("BlueToothDiscoverServices");
        changeCenterImageAndRootText(GETTING_RESULT);
        switch (watchAction) {
            case WATCH_FLOW_ALL_DATA:
            case WATCH_CHANGE_MODE_PROBLEM:
            case WATCH_UPDATE_ONLY:
                dis.setReadAllData(true);
                dis.getAlldata();
                break;
            case WATCH_CONNECT:
                if (dis.doReadAllData()) {
                    dis.getAlldata();
                }
                break;
        }

    }

    public void onEvent(ConnectionBus.ChangeModeFail event) {
        // A failed switch to application mode starts the firmware repair.
        restoreFirmware();
    }

    /**
     * Repairs a watch that could not enter application mode. Online, it reloads the Parse data,
     * shows the mode-failed alert and forces a firmware check. Offline, it shows a network error,
     * disconnects and closes after 4 seconds.
     */
    public void restoreFirmware() {
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in restoreFirmware()");
            return;
        }

        // A recorded progress value together with an existing mode-failed dialog means a repair
        // already started, so the prompt is not shown again.
        if (updateFirmwarePercent != -1 && _watchAppModeFailedDialog != null) {
            Log.d("WatchOperation", "Already in the update process - skip prompt");
            return;
        }

        Log.d("WatchOperation", "Changing watch mode failed!");
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }


        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getNeededDataFromParse();
                if (InternetConnectionHelper.checkForInternetConnection(getActivity())) {
                    closeDialog();
                    if (_watchAppModeFailedDialog != null && _watchAppModeFailedDialog.isShowing())
                        _watchAppModeFailedDialog.dismiss();
                    if (!isAdded()) {
                        closeFragmentAfterBack = true;
                        return;
                    }
                    _watchAppModeFailedDialog = AppFunction.showInfoAlert(getActivity(), null, getString(R.string.problems_watch_app_mode_failed), getString(R.string.forms_button_ok));
                    checkUpdate(true, false);
                } else {
                    closeDialog();
                    AppFunction.showInfoAlert(getActivity(), null, getString(R.string.problems_network_error), getString(R.string.forms_button_ok));
                    WatchCommunicationsService.getInstance().disconnect(getActivity());
                    countToEnd(4000);
                }
            }
        });
    }

    public void onEvent(ComunicationBus.Response event) {
        // Routes each BLE response by service UUID: configuration, DIS and workouts go to their
        // helpers. Any other service is treated as a firmware-update response. Within each
        // service, read and write answers go to separate handlers.
        if (event.getResponse().getServiceUUID().equalsIgnoreCase(UUIDAdresses.CONFIG_SERVICE.toString())) {
            if (event.getResponse().getAction() == ResponseBLE.READ_ACTION) {
                configuration.characteristicRead(event.getResponse());
            } else {
                configuration.characteristicWrite(event.getResponse());
            }
        } else if (event.getResponse().getServiceUUID().equalsIgnoreCase(UUIDAdresses.DIS_SERVICE.toString())) {
            Log.d("LORRERA_TESTING", "DIS Response");
            dis.gattResponse(event.getResponse());
        } else if (event.getResponse().getServiceUUID().equalsIgnoreCase(UUIDAdresses.WORKOUTS_SERVICE.toString())) {
            if (event.getResponse().getAction() == ResponseBLE.READ_ACTION) {
                Log.d("LORRERA_TESTING", "Workout response handling");
                workout.characteristicRead(event.getResponse());
            } else {
                workout.characteristicWrite(event.getResponse());
            }
        } else {
            if (event.getResponse().getAction() == ResponseBLE.READ_ACTION) {
                Log.d("LORRERA_TESTING", "firmware update -read");
                fimwareUpdate.characteristicRead(event.getResponse());
            } else {
                Log.d("LORRERA_TESTING", "firmware update -write");
                fimwareUpdate.characteristicWrite(event.getResponse());
            }
        }
    }

    public void onEvent(ComunicationBus.PrintUpdateProgress event) {
        // Each progress event switches to the updating screen and refreshes the percentage text.
        changeCenterImageAndRootText(UPDATE_LORRERA);
        updateFirmwareProgress(event.getProgress());
    }

    //--------------------------- END OF EVENT SEGMENT----------------------//

    private static void getDefaultWorkoutData(final boolean downloadOnly) {
        // Loads the user's default workouts, ordered by position, after the custom ones are
        // loaded. Offline, it reads the local datastore instead of the server.
        ParseQuery<UserWorkoutDefault> queryDefault;
        queryDefault = ParseQuery.getQuery("UserWorkoutDefault");
        queryDefault.whereEqualTo("userId", ParseUser.getCurrentUser());
        queryDefault.orderByAscending("positionOnList");
        if (!InternetConnectionHelper.checkForInternetConnection(App.getContext())) {
            queryDefault.fromLocalDatastore();
        }
        queryDefault.findInBackground(new FindCallback<UserWorkoutDefault>() {

            public void done(List<UserWorkoutDefault> workoutDefaults, ParseException e) {
                Log.d("WatchOperation", "Workout getDefaultWorkoutData");
                // An empty or failed query falls back to the built-in default workouts. The server
                // orders by its saved positions; an edit still being saved is ordered here.
                if (workoutDefaults != null && workoutDefaults.size() != 0) {
                    AppFunction.sortDefaultWorkout(workoutDefaults);
                    defaultsWorkouts = workoutDefaults;
                } else {
                    defaultsWorkouts = ParseFunction.getDefaultWorkout();
                }
                // With downloadOnly false, both lists are written to the watch once the defaults
                // arrive; with true, only the cached lists are refreshed.
                if (!downloadOnly) {
                    workout.writeWorkoutTypesFromParse(customWorkouts, defaultsWorkouts);
                }
            }
        });
    }

    /**
     * Both lookups run in the background; their results arrive through callbacks that can land
     * after the watch requests have started.
     */
    private void getNeededDataFromParse() {
        fetchConfigData();
        getFirmwaresList();
    }

    private void getFirmwaresList() {
        // Runs only online. A non-empty result replaces firmwareList, is checked by
        // CheckSoftwareHelper and starts checkUpdate(false, false).
        if (InternetConnectionHelper.checkForInternetConnection(getActivity())) {
            //First get all firmware versions available for mobile
            ParseQuery<DeviceFirmware> queryFirmware = ParseQuery.getQuery("DeviceFirmware");
            // Only firmware for this mobile version that is not deleted and has both a version and
            // a file, newest first, so getNewestFirmware has a usable list.
            queryFirmware.whereEqualTo("mobile_version", "mobile-2.0");
            queryFirmware.whereDoesNotExist("deletedAt");
            queryFirmware.whereExists("version");
            queryFirmware.whereExists("firmware");
            queryFirmware.orderByDescending("versionForSorting");
            queryFirmware.findInBackground(new FindCallback<DeviceFirmware>() {
                @Override
                public void done(List<DeviceFirmware> firmware, ParseException e) {
                    if (e == null && firmware != null && firmware.size() > 0) {
                        firmwareList = firmware;
                        CheckSoftwareHelper.checkFirmwareList(App.getContext(), firmwareList);
                        checkUpdate(false, false);
                    }
                }
            });
        }
    }

    /**
     * Refreshes the user's config before getDeviceWatch reads it when online. getDeviceWatch runs
     * whatever the fetch result, and runs at once when offline or when no config is linked.
     */
    private void fetchConfigData() {
        //first get config for user
        if (InternetConnectionHelper.checkForInternetConnection(getActivity()) && ParseUser.getCurrentUser() != null && ((ParseLorreraUser) ParseUser.getCurrentUser()).getDeviceConfigId() != null) {
            ((ParseLorreraUser) ParseUser.getCurrentUser()).getDeviceConfigId().fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                        getDeviceWatch();
                }
            });
        } else {
            getDeviceWatch();
        }
    }

    /**
     * Loads deviceConfig from the current user and then its Device into deviceWatch. With no user
     * the app restarts, and with no config nothing more happens.
     */
    private void getDeviceWatch() {
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in getDeviceWatch()");
            return;
        }
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!checkIfUserCorrect()) {
                    restartApp();
                    return;
                }

                deviceConfig = ((ParseLorreraUser) ParseUser.getCurrentUser()).getDeviceConfigId();
                if (deviceConfig == null) {
                    return;
                }
                deviceConfig.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject parseObject, ParseException e) {
                        if (e == null) {
                            if (deviceConfig != null && deviceConfig.getDeviceId() != null) {
                                try {

                                    if (InternetConnectionHelper.checkForInternetConnection(getActivity())) {
                                        deviceConfig.getDeviceId().fetchInBackground(new GetCallback<ParseObject>() {
                                            @Override
                                            public void done(ParseObject parseObject, ParseException e) {
                                                // Online, the Device is queried by ID only when its
                                                // direct fetch fails; a successful fetch leaves
                                                // deviceWatch unchanged here.
                                                if (e != null) {
                                                    if (deviceConfig.getDeviceId().getObjectId() == null) {
                                                        return;
                                                    }
                                                    getObjectId();
                                                }

                                            }
                                        });

                                    } else {
                                        // Offline, the Device is loaded from the local datastore.
                                        // That call can throw ParseException, which the catch
                                        // below logs.
                                        deviceConfig.getDeviceId().fetchFromLocalDatastore();
                                        getObjectId();
                                        if (deviceConfig.getDeviceId().getObjectId() == null) {
                                            return;
                                        }
                                    }
                                } catch (ParseException e2) {
                                    e2.printStackTrace();
                                }
                            }
                        } else {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Relaunches the app's launch activity with CLEAR_TOP, used when no user is logged in.
     */
    private void restartApp() {
        Intent i = App.getContext().getPackageManager()
                .getLaunchIntentForPackage(App.getContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private boolean checkIfUserCorrect() {
        return ParseUser.getCurrentUser() != null;
    }

    /**
     * Looks up the linked Device by object ID, from the local datastore when offline. A found
     * device is pinned and shared with the service.
     */
    private void getObjectId() {
        ParseQuery<Device> query = ParseQuery.getQuery("Device");
        query.whereEqualTo("objectId", deviceConfig.getDeviceId().getObjectId());
        if (!InternetConnectionHelper.checkForInternetConnection(getActivity())) {
            query.fromLocalDatastore();
        }
        query.getFirstInBackground(new GetCallback<Device>() {
            public void done(Device object, ParseException e) {
                if (object != null) {
                    deviceWatch = object;
                    object.pinInBackground();
                    WatchCommunicationsService.getInstance().setDeviceWatch(deviceWatch);
                }
            }
        });
    }

    /**
     * Loads the user's custom workouts that are not deleted, ordered by position descending, from
     * the local datastore when offline. It then loads the defaults, which optionally writes both
     * lists to the watch.
     */
    public static void updateWorkout(final boolean downloadOnly) {
        final ParseQuery<UserWorkoutCustom> queryCustom;
        queryCustom = ParseQuery.getQuery("UserWorkoutCustom");
        queryCustom.whereEqualTo("userId", ParseUser.getCurrentUser());
        queryCustom.orderByDescending("positionOnList");
        queryCustom.whereDoesNotExist("deletedAt");
        if (!InternetConnectionHelper.checkForInternetConnection(App.getContext())) {
            queryCustom.fromLocalDatastore();
        }
        queryCustom.findInBackground(new FindCallback<UserWorkoutCustom>() {

            public void done(List<UserWorkoutCustom> workoutCustoms, ParseException e) {
                // An empty result keeps the previous custom list instead of clearing it. The
                // server orders by its saved positions; an edit still being saved is ordered here.
                if (workoutCustoms != null && workoutCustoms.size() != 0) {
                    AppFunction.sortWorkout(workoutCustoms);
                    customWorkouts = workoutCustoms;
                }

                // The defaults are loaded even when the custom query fails, so the write to the
                // watch still happens.
                getDefaultWorkoutData(downloadOnly);
            }
        });
    }

    /**
     * Guards the firmware-list download. After timeOut milliseconds (30000 from
     * downloadFirwareListSync) with firmwareList still null, the query is cancelled, a network
     * alert is shown for a forced update, and the session ends.
     */
    public void queryTimeOut(final ParseQuery<DeviceFirmware> query, final int timeOut, final boolean fixDevice, final boolean endComunication) {
        Log.d("WatchOperation", "queryTimeOut");
        Log.d("GetDevice", "timeout");
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in queryTimeOut()");
            return;
        }
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CountDownTimer(timeOut, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        Log.d("GetDevice", "timeout finish");
                        if (firmwareList != null) {
                            // The list arrived in time, so the timer does nothing.
                            return;
                        } else {
                            Log.d("GetDevice", "Cancel query");
                            if (query != null) {
                                query.cancel();
                            }
                            if (!isAdded()) {
                                closeFragmentAfterBack = true;
                                return;
                            }

                            if (fixDevice) {
                                AppFunction.showInfoAlert(getActivity(), null, getString(R.string.problems_network_error), getString(R.string.forms_button_ok));
                            }
                            downloadCanceled = true; // to prevent update after cancelation
                            endCommunication();
                        }
                    }
                }.start();
            }
        });
    }


    /**
     * With a config linked to the user, next 0 pins it and writes the settings, and any other
     * value reloads the workout lists only. With no config, the same choice applies but only
     * online; offline neither branch runs.
     */
    private void getDeviceConfigFromParse(final int next, final ConfigurationModel data) {
        if (((ParseLorreraUser) ParseUser.getCurrentUser()).getDeviceConfigId() != null) {
            deviceConfig = ((ParseLorreraUser) ParseUser.getCurrentUser()).getDeviceConfigId();
            if (next == 0) {
                deviceConfig.pinInBackground();
                writeAlldata(data);
            } else {
                updateWorkout(true);
            }
        } else if (InternetConnectionHelper.checkForInternetConnection(getActivity())) {
            // With no stored config the defaults are written.
            if (next == 0) {
                writeAlldata(data);
            } else {
                updateWorkout(true);
            }
        }
    }

    /**
     * Decides whether firmware must be installed. If the watch's Device is not resolved yet but
     * DIS is known, it resolves the device first with next 1, and updateIfNeeded brings it back
     * here. A forced install (fixDevice) goes to update(true) or downloads the list first; offline
     * it shows an alert and ends. Otherwise update(false) runs unless offline with endComunication
     * set.
     */
    private void checkUpdate(boolean fixDevice, boolean endComunication) {
        Log.d("LORRERA_TESTING", "checkUpdate");
        Log.d("WatchOperation", "checkUpdate()");
        if(deviceWatch == null && WatchCommunicationsService.getInstance().getDisModel()!=null) {
            Log.d("LORRERA_TESTING", "checkUpdate #4");
            getDeviceAndConfig(WatchCommunicationsService.getInstance().getDisModel(),1,fixDevice,endComunication);
            return;
        }
        // The update flows and a pending silent update force the install path.
        if (watchAction == WATCH_UPDATE_ONLY || watchAction == WATCH_CHANGE_MODE_PROBLEM || isUpdateWithoutMessage()) {
            fixDevice = true;
        }

        // A watch already in application mode with no new update flagged never forces an install.
        // For example, an all-data sync on such a watch goes to update(false).
        if (WatchCommunicationsService.getInstance().getWatchMode() == ResponseBLE.APPLICATION_MODE && !SharePreferencesHelper.getInstance(App.getContext()).getBoolean(GlobalConstant.SOFTWARE__NEW_UPDATE_AVAILABLE, false)) {
            setUpdateWithoutMessage(false);
            fixDevice = false;
        }

        if (fixDevice || WatchCommunicationsService.getInstance().getWatchMode() == ResponseBLE.BOOT_MODE) {
            Log.d("LORRERA_TESTING", "Boot mode - fix device!");
            if (InternetConnectionHelper.checkForInternetConnection(getActivity())) {
                if (firmwareList != null) {
                    Log.d("LORRERA_TESTING","checkUpdate #1");
                    update(true, endComunication);
                } else {
                    Log.d("LORRERA_TESTING", "checkUpdate #2");
                    downloadFirwareListSync(true, endComunication);
                }
            } else {
                Log.d("LORRERA_TESTING", "checkUpdate #3");
                if (!isAdded()) {
                    closeFragmentAfterBack = true;
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            closeFragmentAfterBack = true;
                            return;
                        }
                        AppFunction.showInfoAlert(getActivity(), null, getString(R.string.problems_network_error), getString(R.string.forms_button_ok));

                    }
                });
                endCommunication();
            }
        } else {
            if (!isUpdateAllow() && endComunication) {
                Log.d("LORRERA_TESTING", "checkUpdate #5");
                endCommunication();
            } else {
                if (firmwareList != null) {
                    Log.d("LORRERA_TESTING", "checkUpdate #6");
                    update(false, endComunication);
                } else {
                    Log.d("LORRERA_TESTING", "checkUpdate #7");
                    downloadFirwareListSync(false, endComunication);
                }
            }
        }
    }

    /**
     * Downloads the firmware list and passes it to update. The 30-second watchdog starts first,
     * and the close, connect and queue timers are stopped so none of them closes the screen during
     * the download. Offline, it shows an alert for a forced update and calls update with whatever
     * list is cached.
     */
    private void downloadFirwareListSync(final boolean fixDevice, final boolean endComunication) {
        if (InternetConnectionHelper.checkForInternetConnection(getActivity())) {
            Log.d("GetDevice", "start2");
            ParseQuery<DeviceFirmware> queryFirmware = ParseQuery.getQuery("DeviceFirmware");
            queryFirmware.whereEqualTo("mobile_version", "mobile-2.0");
            queryFirmware.whereDoesNotExist("deletedAt");
            queryFirmware.whereExists("version");
            queryFirmware.whereExists("firmware");
            queryFirmware.orderByDescending("versionForSorting");
            queryTimeOut(queryFirmware, 30000, fixDevice, endComunication);
            stopCloseTimer();
            stopConnectTimer();
            stopNoRequestQueueTimer();

            queryFirmware.findInBackground(new FindCallback<DeviceFirmware>() {
                @Override
                public void done(List<DeviceFirmware> firmware, ParseException e) {
                    if (e == null && firmware != null && firmware.size() > 0) {
                        Log.d("GetDevice", "done2");
                        firmwareList = firmware;
                        CheckSoftwareHelper.checkFirmwareList(App.getContext(), firmwareList);
                        update(fixDevice, endComunication);
                    }
                }
            });
        } else {
            if (fixDevice) {
                if (!isAdded()) {
                    closeFragmentAfterBack = true;
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            closeFragmentAfterBack = true;
                            return;
                        }
                        AppFunction.showInfoAlert(getActivity(), null, getString(R.string.problems_network_error), getString(R.string.forms_button_ok));

                    }
                });
            }
            update(fixDevice, endComunication);
        }
    }

    /**
     * Chooses between installing, offering and skipping firmware. A pending cancellation consumes
     * this call. An empty list triggers a reload of the Parse data and stops. The fixDevice rules
     * from checkUpdate are applied again because this method is also reached from download
     * callbacks.
     */
    private void update(boolean fixDevice, boolean endComunication) {
        Log.d("LORRERA_TESTING", "Update");
        if (downloadCanceled) {
            downloadCanceled = false;
            return;
        }

        if(firmwareList == null || firmwareList.size() == 0) {
            Log.d("LORRERA_TESTING","EMPTY FIRMWARE LIST TRYING AGAIN");
            getNeededDataFromParse();
            return;
        }

        if (watchAction == WATCH_UPDATE_ONLY || watchAction == WATCH_CHANGE_MODE_PROBLEM || isUpdateWithoutMessage()) {
            fixDevice = true;
        }

        if (WatchCommunicationsService.getInstance().getWatchMode() == ResponseBLE.APPLICATION_MODE && !SharePreferencesHelper.getInstance(App.getContext()).getBoolean(GlobalConstant.SOFTWARE__NEW_UPDATE_AVAILABLE, false)) {
            setUpdateWithoutMessage(false);
            fixDevice = false;
        }

        if (fixDevice ||( firmwareList != null && firmwareList.size() > 0 && isUpdateAllow())) {
            // getNewestFirmware picks the target firmware from the list; a forced update installs
            // it directly.
            firmware = FirmwareHelper.getNewestFirmware(firmwareList);
            if (fixDevice && firmware != null) {
                Log.d("WatchService", "update, firmware: " + firmware.getObjectId());
                changeCenterImageAndRootText(UPDATE_LORRERA);
                fimwareUpdate.startUpdate(firmware, fixDevice);
            }else { // Update notifications when current version is different.
                DisModel disModel = WatchCommunicationsService.getInstance().getDisModel();
                // With no DIS model, the watch version is taken as 10.0.0 and no language is
                // known.
                Version colud = new Version("10.0.0");
                String watchlang = null;
                if(disModel!=null) {
                    colud = new Version(disModel.getSoftwareRevisionVersionOnly());
                    watchlang = disModel.getSoftwareRevisionLanguageOnly();
                }else {
                    Log.d("WatchService","EMPTU DIS MODEL :(");
                }
                // The firmware is applied for change-mode. For update-only with a DIS model, it is
                // applied when the languages differ or the firmware is newer. For example, watch
                // 1.4 with firmware 1.5 compares as 1, which qualifies.
                if ((firmware != null && firmware.getVersion() != null) && (watchAction == WatchOperationFragment.WATCH_CHANGE_MODE_PROBLEM||
                (disModel!=null && watchAction == WatchOperationFragment.WATCH_UPDATE_ONLY && ((watchlang!=null && !watchlang.equalsIgnoreCase(firmware.getLanguage())) || new Version(firmware.getVersion()).compareTo(colud)==1 )))) {
                    // The dialog is skipped in the troubleshooting screen, for silent or running
                    // updates, and for change-mode. An update-only firmware that passes
                    // checkFirmwareObject also installs silently; otherwise the user is asked.
                    if ( !(getActivity() instanceof TroubleshootingActivity) && !isUpdateWithoutMessage() && !WatchCommunicationsService.getInstance().isUpdating() && !(watchAction == WatchOperationFragment.WATCH_CHANGE_MODE_PROBLEM)) {
                        if(CheckSoftwareHelper.checkFirmwareObject(firmware) && WatchOperationFragment.WATCH_UPDATE_ONLY == watchAction) {
                            setUpdateWithoutMessage(true);
                            proceedWithUpdate(firmware);
                        }else {
                            Log.d("WatchService","isAdded() = "+isAdded());
                            Log.d("WatchService","Just before showUpdateAlert()");
                            showUpdateAlert(firmware, endComunication);
                        }
                    } else {
                        setUpdateWithoutMessage(true);
                        proceedWithUpdate(firmware);
                    }
                }else {
                    // No install is needed now: a valid newer firmware is only offered. The update
                    // flows then end, and the others end or read workouts according to
                    // endComunication.
                    if (firmware != null) {
                        Log.d("WatchService","UPDATE NEEDED = "+firmware.getVersion()+" vs device = "+colud.get());
                        if(CheckSoftwareHelper.checkFirmwareObject(firmware)) {
                            showUpdateAlert(firmware, endComunication);
                        }
                    }
                    if (WATCH_CHANGE_MODE_PROBLEM == watchAction || WATCH_UPDATE_ONLY == watchAction){
                        endCommunication();
                    }else {
                        if (endComunication) {
                            endCommunication();
                        } else {
                            workout.readWorkouts();
                        }
                    }
                }
            }
        } else {
            // Offline and not forced: the session continues without firmware work. The update
            // flows rewrite the workout types, reloading from Parse when no defaults are cached.
            if (endComunication) {
                endCommunication();
            } else if (watchAction == WATCH_FLOW_ALL_DATA) {
                workout.readWorkouts();
            } else if (watchAction == WATCH_CHANGE_MODE_PROBLEM || watchAction == WATCH_UPDATE_ONLY){
                if ((defaultsWorkouts.isEmpty() && customWorkouts.isEmpty() || defaultsWorkouts.isEmpty())) {
                    updateWorkout(false);
                } else {
                    workout.writeWorkoutTypesFromParse(customWorkouts, defaultsWorkouts);
                }
            } else {
                Log.d("WatchService", "update() not handled case");
            }
        }
    }

    /**
     * Offers a firmware only when its version differs from the saved watch version, is not "0.0",
     * and is newer. For example, saved 1.4 with firmware 1.5 shows the dialog, while saved 1.6
     * only clears the update-available flag and returns.
     */
    private void showUpdateAlert(final DeviceFirmware firmware, final boolean endComunication) {
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in showUpdateAlert()");
            if (endComunication) {
                endCommunication();
            } else {
                workout.readWorkouts();
            }
            return;
        }

        // The saved preference wins; the service's software version is only the fallback when
        // nothing is saved.
        String savedFirmwareVersion = SharePreferencesHelper.getInstance(App.getContext()).getString(GlobalConstant.WATCH_SOFTWARE_VERSION, WatchCommunicationsService.getInstance().getSoftwareVersion());

        if (savedFirmwareVersion != null && firmware != null && firmware.getVersion() != null && !(firmware.getVersion().equalsIgnoreCase(savedFirmwareVersion))  && !firmware.getVersion().equalsIgnoreCase("0.0")) {
            Version newFirmware=new Version(firmware.getVersion());
            Version oldFirmware = new Version(savedFirmwareVersion);
            if(!(oldFirmware.compareTo(newFirmware)==-1)) {
                SharePreferencesHelper.getInstance(App.getContext()).setBoolean(GlobalConstant.SOFTWARE__NEW_UPDATE_AVAILABLE, false);
                return;
            }

            if (!isAdded()) {
                closeFragmentAfterBack = true;
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String message = ResourceStringFormat.format(getString(R.string.problems_update_found), new String[]{"#VERSION#", "#LANG#"}, new String[]{firmware.getVersion(), firmware.getLanguage()});
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyleCompat);

                    // The dialog cannot be dismissed by tapping outside it. Yes starts a silent
                    // install. No continues the session, ending it or reading workouts according
                    // to endComunication.
                    builder.setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.problems_update_found_yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, final int id) {
                                    setUpdateWithoutMessage(true);
                                    proceedWithUpdate(firmware);
                                }
                            })
                            .setNegativeButton(R.string.problems_update_found_no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, final int id) {
                                    if (endComunication) {
                                        endCommunication();
                                    } else {
                                        workout.readWorkouts();
                                    }
                                    dialog.cancel();
                                }
                            });

                    // Shown only while the activity is alive and no update is running. The static
                    // field keeps one update dialog at a time across instances.
                    if (!getActivity().isFinishing() && !WatchCommunicationsService.getInstance().isUpdating()) {
                        if (_updateAlertDialog != null && _updateAlertDialog.isShowing()) {
                            _updateAlertDialog.dismiss();
                        }
                        _updateAlertDialog = builder.create();

                        _updateAlertDialog.show();
                    }

                }
            });

        } else {

            if (endComunication) {
                endCommunication();
            } else {
                workout.readWorkouts();
            }
        }
    }

    /**
     * Starts the install on the UI thread and switches the screen to the updating state.
     */
    private void proceedWithUpdate(final DeviceFirmware firmware) {
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in proceedWithUpdate()");
            return;
        }
        Log.d("WatchService", "update, language:" + firmware.getLanguage() + ", version:" + firmware.getVersion());
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fimwareUpdate.startUpdate(firmware, true);
                    }
                });
        changeCenterImageAndRootText(UPDATE_LORRERA);
    }

    //---------------------------------- ANIMATION SEGMENT---------------------//

    private void initialiseAnimations() {
        // Loaded once and shared by all icons and texts, so starting one on a new view moves it
        // from the view it was running on.
        iconAnimationGoUp = AnimationUtils.loadAnimation(getActivity(), R.anim.go_up_icon_animation);
        rootTextAnimationDown = AnimationUtils.loadAnimation(getActivity(), R.anim.root_text_animation_down);
        iconAnimationGoUpEvenHigher = AnimationUtils.loadAnimation(getActivity(), R.anim.go_up_even_higher_icon_animation);
        rootTextAnimationUp = AnimationUtils.loadAnimation(getActivity(), R.anim.root_text_animation_up);
    }

    /**
     * Switches the screen state on the UI thread, only when it differs from currentTitle, so
     * repeated events do not restart animations. The jump-in-pool state also hides the first icon,
     * stops the spinning circles and shows the small bottom text.
     */
    public void changeCenterImageAndRootText(final int title) {
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in changeCenterImageAndRootText()");
            return;
        }

        Log.d("Change", "Changeed to:" + title + "  current:" + currentTitle);
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (title != currentTitle) {
                    currentTitle = title;
                    centerTitle.setText(getCenterTitleText(getActivity(), title));
                    if (title == JUMP_IN_POOL) {
                        centerIcon1.setAlpha(0.0F);
                        circle1.clearAnimation();
                        circle2.clearAnimation();
                        SmallText.setVisibility(View.VISIBLE);
                    }
                    startCenterIconAndRootTextAnimation(title);
                }
            }
        });
    }

    /**
     * Each state moves the other two icons and texts out and brings its own pair in; tapping
     * circle2 then shakes the visible text.
     */
    private void setSearchingLorreraAnimation() {
        centerIcon2.startAnimation(iconAnimationGoUpEvenHigher);
        rootText2.startAnimation(rootTextAnimationUp);
        centerIcon3.startAnimation(iconAnimationGoUpEvenHigher);
        rootText3.startAnimation(rootTextAnimationUp);
        centerIcon1.setAlpha(1.0F);
        centerIcon1.startAnimation(iconAnimationGoUp);
        setJumpAnimation(rootText1);
        rootText1.setAlpha(1);
        rootText1.startAnimation(rootTextAnimationDown);
    }

    private void setGettingResultAnimation() {
        centerIcon3.startAnimation(iconAnimationGoUpEvenHigher);
        rootText3.startAnimation(rootTextAnimationUp);
        centerIcon1.startAnimation(iconAnimationGoUpEvenHigher);
        rootText1.startAnimation(rootTextAnimationUp);
        centerIcon2.setAlpha(1.0F);
        centerIcon2.startAnimation(iconAnimationGoUp);
        setJumpAnimation(rootText2);
        rootText2.setAlpha(1);
        rootText2.startAnimation(rootTextAnimationDown);
    }

    private void setUpdatingLorreraAnimation() {
        try {
            centerIcon2.startAnimation(iconAnimationGoUpEvenHigher);
            rootText2.startAnimation(rootTextAnimationUp);
            centerIcon1.startAnimation(iconAnimationGoUpEvenHigher);
            rootText1.startAnimation(rootTextAnimationUp);
            centerIcon3.setAlpha(1.0F);
            centerIcon3.startAnimation(iconAnimationGoUp);
            setJumpAnimation(rootText3);
            rootText3.setAlpha(1);
            rootText3.startAnimation(rootTextAnimationDown);
        } catch (NullPointerException e) {
            // views may already be gone; ignored
        }
    }

    /**
     * Final state: all icons are hidden, and the center title and the fourth text come in.
     */
    private void setJumpInPoolAnimation() {
        rootText1.setAlpha(0);
        centerIcon2.startAnimation(iconAnimationGoUpEvenHigher);
        rootText2.startAnimation(rootTextAnimationUp);
        centerIcon3.startAnimation(iconAnimationGoUpEvenHigher);
        rootText3.startAnimation(rootTextAnimationUp);
        centerIcon2.setAlpha(0.0F);
        centerIcon3.setAlpha(0.0F);
        centerTitle.setAlpha(1);
        centerTitle.startAnimation(iconAnimationGoUp);
        setJumpAnimation(rootText4);
        rootText4.setAlpha(1);
        rootText4.startAnimation(rootTextAnimationDown);
    }

    /**
     * The two circles spin in opposite directions until the jump-in-pool state clears them.
     */
    private void startLoadAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_left);
        circle1.startAnimation(animation);
        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_right);
        circle2.startAnimation(animation2);
    }

    private void setJumpAnimation(final TextViewCustomNormalFont rootText) {

        // Replaces the previous listener, so only the text of the current state shakes.
        circle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startJumpingAnimation(rootText);

            }
        });
    }

    private void startJumpingAnimation(TextViewCustomNormalFont rootText) {
        // Uses the application context so the shake can still load after the fragment has
        // detached.
        Context context = App.getContext();
        if (context != null) {
            Animation jumpAnimation = AnimationUtils.loadAnimation(context, R.anim.shake_animation);
            rootText.startAnimation(jumpAnimation);
        }

    }

    private void startCenterIconAndRootTextAnimation(int animationType) {
        // Values outside the four states start no animation.
        switch (animationType) {
            case SEARCHING_LORRERA:
                setSearchingLorreraAnimation();
                break;
            case GETTING_RESULT:
                setGettingResultAnimation();
                break;
            case JUMP_IN_POOL:
                setJumpInPoolAnimation();
                break;
            case UPDATE_LORRERA:
                setUpdatingLorreraAnimation();
                break;
        }
    }

    private String getCenterTitleText(Context mContext, int titleId) {
        // Only the jump-in-pool state has a center title; every other state, and a null context,
        // gives an empty string.
        switch (titleId) {
            case JUMP_IN_POOL:
                if (mContext != null)
                    return mContext.getResources().getString(R.string.syncing_ready_go_swim);
                else return "";
            default:
                return "";
        }

    }

    //---------------------------------- END OF ANIMATION SEGMENT---------------------//
    public void updateFirmwareProgress(final int percent) {
        // Shows the install progress. Above 95 percent the update counts as done: the
        // update-available and silent flags are cleared and DIS is set to be read again. A value
        // of -1 hides the bar. Other values show the formatted message with the percentage, for
        // example "… 42%".
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in updateFirmwareProgress()");
            return;
        }

        Log.d("UPDATE", "updateFirmwareProgress() percent: " + Integer.toString(percent) + "%");

        updateFirmwarePercent = percent;

        if (percent > 95) {
            SharePreferencesHelper.getInstance(App.getContext()).setBoolean(GlobalConstant.SOFTWARE__NEW_UPDATE_AVAILABLE, false);
            setUpdateWithoutMessage(false);
            dis.setReadAllData(true);
        }

        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }

        if (percent == -1) { //hide progress
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("UPDATE", "updateFirmwareProgress() run #0");
                    updateProgress.setVisibility(View.INVISIBLE);
                    updateProgressText.setText(null);
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Text is shown only when the firmware's version and language are known,
                    // because the message template needs both.
                    if (isAdded() && firmware != null && firmware.getVersion() != null && firmware.getLanguage() != null) {
                        Log.d("UPDATE", "updateFirmwareProgress() run #1");
                        updateProgress.setVisibility(View.VISIBLE);
                        final String message = ResourceStringFormat.format(getString(R.string.problems_updating), new String[]{"#VERSION#", "#LANG#"}, new String[]{firmware.getVersion(), firmware.getLanguage()});
                        updateProgressText.setText(message + " " + Integer.toString(percent) + "%");
                    } else {
                        Log.d("UPDATE", "updateFirmwareProgress() run #2");
                    }
                }
            });
        }
    }

    private void setUpdateWithoutMessage(boolean state) {
        // Kept in preferences, not in a field, so the silent-update choice outlives this fragment;
        // it defaults to false.
        SharePreferencesHelper.getInstance(getActivity()).setBoolean(GlobalConstant.UPDATE_WITHOUT_MESSAGE, state);
    }

    private boolean isUpdateWithoutMessage() {
        return SharePreferencesHelper.getInstance(getActivity()).getBoolean(GlobalConstant.UPDATE_WITHOUT_MESSAGE, false);
    }

    /**
     * Stores the hardware and software versions from DIS, then on the UI thread finds or creates
     * the Parse Device whose serial matches the watch. A matching device continues to
     * updateIfNeeded; a different or missing device goes to newDevice. A serial shorter than two
     * characters stops here.
     */
    private void getDeviceAndConfig(final DisModel disModel, final int next, final boolean fixDevice, final boolean endComunication) {
        if (getActivity() == null) {
            Log.d("WatchOperation", "No Activity in getDeviceAndConfig()");
            return;
        }

        if (disModel != null && disModel.getHardwareRevision() != null) {
            SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.WATCH_HARDWARE_VERSION, disModel.getHardwareRevision());
        }
        // A software revision of "0.0" is not stored, so it never replaces a real saved version.
        if (disModel != null && !disModel.getSoftwareRevisionVersionOnly().equalsIgnoreCase("0.0")) {
            SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.WATCH_SOFTWARE_VERSION, disModel.getSoftwareRevisionVersionOnly());
        }
        if (!isAdded()) {
            closeFragmentAfterBack = true;
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("LORRERA_TESTING", "getDeviceAndConfig, next= " + next + ", fixDevice= " + fixDevice);
                if (disModel != null && disModel.getSerialNumber() != null && disModel.getSerialNumber().length() >= 2) {
                    if (deviceWatch == null) {
                        deviceConfig = ((ParseLorreraUser) ParseUser.getCurrentUser()).getDeviceConfigId();
                        if (deviceConfig != null && deviceConfig.getDeviceId() != null) {
                            try {
                                // Blocking fetches of the config and its device, so the object ID
                                // is available for the query below; failures are logged and the
                                // query still runs.
                                deviceConfig.fetchIfNeeded();
                                deviceConfig.getDeviceId().fetchIfNeeded();
                            } catch (ParseException parseException) {
                                LogHelper.log("Failed fetchIfNeeded on DeviceConfig/Device object", parseException);
                            } catch (NullPointerException npe) {
                                LogHelper.log("NullPointerException on DeviceConfig/Device object", npe);
                            }
                            Log.d("LORRERA_TESTING", "getDeviceAndConfig, condition #3, deviceId= " + deviceConfig.getDeviceId());
                            ParseQuery<Device> query = ParseQuery.getQuery("Device");
                            query.whereEqualTo("objectId", deviceConfig.getDeviceId().getObjectId());
                            if (!InternetConnectionHelper.checkForInternetConnection(getActivity())) {
                                query.fromLocalDatastore();
                            }
                            query.getFirstInBackground(new GetCallback<Device>() {
                                public void done(Device object, ParseException e) {
                                    if (object != null && object.getRevHardware() != null) {
                                        SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.WATCH_HARDWARE_VERSION, object.getRevHardware());
                                    }
                                    if (disModel.getSerialNumber() != null && disModel.getSerialNumber().length() > 1) {
                                        if (object != null) {
                                            object.pinInBackground();
                                            // The serial decides whether the linked device is this
                                            // watch; a different serial creates a new device
                                            // record.
                                            if (object.getSerialNo().equalsIgnoreCase(disModel.getSerialNumber())) {
                                                Log.d("OneDevice", "jus update data");
                                                deviceWatch = object;
                                                WatchCommunicationsService.getInstance().setDeviceWatch(deviceWatch);
                                                updateIfNeeded(next, fixDevice, endComunication);
                                            } else {
                                                Log.d("OneDevice", "jus update data :" + object.getSerialNo() + "  " + String.valueOf(disModel));
                                                newDevice(disModel, next, fixDevice, endComunication);
                                            }
                                        } else {
                                            Log.d("OneDevice", "all fine #1");
                                            newDevice(disModel, next, fixDevice, endComunication);
                                        }

                                    } else if (object != null) {
                                        Log.d("OneDevice", "all fine #2");
                                        deviceWatch = object;
                                        WatchCommunicationsService.getInstance().setDeviceWatch(deviceWatch);
                                        updateIfNeeded(next, fixDevice, endComunication);
                                    }
                                }
                            });
                        } else {
                            Log.d("LORRERA_TESTING", "getDeviceAndConfig, condition #2");
                            newDevice(disModel, next, fixDevice, endComunication);
                        }


                    } else {
                        // A cached device with a matching serial needs no work here; only a
                        // mismatch creates a new device.
                        if (deviceWatch != null && deviceWatch.getRevHardware() != null) {
                            SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.WATCH_HARDWARE_VERSION, deviceWatch.getRevHardware());
                        }
                        if (!(deviceWatch.getSerialNo().equalsIgnoreCase(disModel.getSerialNumber()))) {
                            Log.d("OneDevice", "new devices needed :" + deviceWatch.getSerialNo() + "  " + disModel.getSerialNumber());
                            newDevice(disModel, next, fixDevice, endComunication);
                        }
                    }
                } else {
                    Log.d("LORRERA_TESTING", "getDeviceAndConfig, condition #1");
                }
            }
        });

    }

    /**
     * Runs an update check when next is 1 or the update is forced; otherwise it ends the session
     * if endComunication is set. From the DIS read (next 0, both false) nothing follows.
     */
    private void updateIfNeeded(int next, boolean fixDevice, boolean endComunication) {
        Log.d("WatchOperation", "updateIfNeeded");
        if (next == 1 || fixDevice) {
            Log.d("LORRERA_TESTING", "updateIfNeeded-checkUpdate: next = " + next + ", fixDevice = " + fixDevice);
            checkUpdate(fixDevice, endComunication);
        } else {
            if (endComunication) {
                Log.d("LORRERA_TESTING", "updateIfNeeded-endCommunication");
                endCommunication();
            } else {
                Log.d("LORRERA_TESTING", "updateIfNeeded-else");
            }
        }
    }

    /**
     * Creates a Device from the DIS data. Offline, it is adopted at once, pinned and saved
     * eventually. Online, the save's result decides which record is used, and the user's config is
     * then pointed at that record and saved eventually.
     */
    private void newDevice(DisModel disModel, final int next, final boolean fixDevice, final boolean endComunication) {
        final Device newDevice = new Device();
        ParseFunction.setDisDataToDevice(newDevice, disModel);
        if (!InternetConnectionHelper.checkForInternetConnection(getActivity())) {
            deviceWatch = newDevice;
            WatchCommunicationsService.getInstance().setDeviceWatch(deviceWatch);
            newDevice.pinInBackground();
            newDevice.saveEventually();
            updateIfNeeded(next, fixDevice, endComunication);
        } else {
            // Linked before the save, so the device update that follows the same read
            // (ParseFunction.setDeviceFirmware) finds it instead of making a second one.
            ((ParseLorreraUser) ParseUser.getCurrentUser()).getDeviceConfigId().setDeviceId(newDevice);
            newDevice.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {

                    Log.d("OneDevice", "Old saveInBackground:" + (e != null));
                    // an error message in JSON form carries the already stored device
                    if ((e != null && e.getMessage().startsWith("{"))) {
                        Log.d("OneDevice", "Old message:" + e.getMessage());
                        deviceWatch = ParseFunction.deviceFromJSON(e.getMessage());
                        WatchCommunicationsService.getInstance().setDeviceWatch(deviceWatch);
                    } else if (e != null) {
                        Log.d("OneDevice", "ERROR: " + e.getMessage());
                        // Other save errors stop here, leaving deviceWatch and the update check
                        // unchanged.
                        return;
                    } else {
                        deviceWatch = newDevice;
                        WatchCommunicationsService.getInstance().setDeviceWatch(deviceWatch);
                    }
                    // The config, linked to the new device before the save, is pointed at the
                    // device record that the save resolved.
                    deviceWatch.pinInBackground();
                    WatchCommunicationsService.getInstance().setDeviceWatch(deviceWatch);

                    // The update check continues before the config link is saved, using the device
                    // that was just resolved.
                    updateIfNeeded(next, fixDevice, endComunication);

                    if (ParseUser.getCurrentUser() != null) {
                        Log.d("OneDevice", "Current user SET");
                        ((ParseLorreraUser) ParseUser.getCurrentUser()).getDeviceConfigId().setDeviceId(deviceWatch);

                        try {
                            // A concurrent modification during the eventual save of the user is
                            // ignored.
                            ParseUser.getCurrentUser().saveEventually();
                        } catch (ConcurrentModificationException e_u) {

                        }
                    } else {
                        Log.d("OneDevice", "Current user NOT set");
                    }

                }
            });
        }
    }
}
