/*
 * Connects the app to a Parse backend. Static helpers keep the user's workout lists, the watch
 * DeviceConfig and Device rows, and the installation's user link in step with Parse and its local
 * datastore. The IApiManager instance methods run friend, leaderboard, history and
 * social-integration requests: each first stores the caller's IParseCallback in _callback, or in
 * _followBackCallback for phonebook and follow-back lookups, then starts a background query, save,
 * delete or cloud function. That request's shared callback field later reports to whichever
 * callback is stored at that moment. Cloud function results arrive as lists of maps and pass
 * through translateResponsToLeaderboadModel before delivery.
 */
package com.lorrera.lorrera.Function.parse;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.google.gson.Gson;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.lorrera.lorrera.App;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Fragments.WatchOperationFragment;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Configuration.CaloriesTrackModel;
import com.lorrera.lorrera.Model.Models.Configuration.ConfigurationModel;
import com.lorrera.lorrera.Model.Models.Dis.DisModel;
import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;
import com.lorrera.lorrera.Model.Models.Parse.Device;
import com.lorrera.lorrera.Model.Models.Parse.DeviceConfig;
import com.lorrera.lorrera.Model.Models.Parse.DeviceJson;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.Model.Models.Parse.UserFriend;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.Model.Models.Parse.UserIntegrations;
import com.lorrera.lorrera.Model.Models.Parse.UserLeaderboardHistory;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutCustom;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutDefault;
import com.lorrera.lorrera.Model.Models.SocialAppConfiguration;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.lorrera.lorrera.UI.ProgressManager;
import com.lorrera.lorrera.Utils.DateUtils;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;
import com.lorrera.lorrera.Utils.LocationHelper;
import com.lorrera.lorrera.Utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ParseFunction implements IApiManager {

    public static final String TAG = ParseFunction.class.getSimpleName();
    /**
     * Names of the cloud functions called through ParseCloud.callFunctionInBackground; each result
     * is handled by the matching callback field below.
     */
    private static final String FUNCTION_GET_PHONEBOOK_FRIENDS = "getPhonebookFriends";
    private static final String FUNCTION_GET_LEADERBOARD = "getLeaderboard";
    private static final String FUNCTION_GET_FB_FRIENDS = "getFacebookFriends";
    private static final String FUNCTION_GET_PEOPLE_AROUND_ME = "getUsersNearby";
    private static final String FUNCTION_GET_FOLLOWERS = "getFollowers";
    private static final String FUNCTION_GET_RESULTS_FOR_USER = "getUserHistoryByUserId";
    /**
     * Keys of the parameter maps sent to those functions; each key is only added when its value is
     * non-null and non-empty, so the server may receive an empty map.
     */
    private static final String PARAM_EMAILS = "emails";
    private static final String PARAM_FROM = "from";
    private static final String PARAM_FBIDS = "fbFriendsIds";
    private static final String PARAM_USERID = "userId";
    private static final String PARSE_MODULE_TAG = "Lorrera-Parse-Module";
    private static final String FIELD_CREATED_AT = "createdAt";
    /**
     * Owner column: used as the pointer field on the installation and as the userId filter in the
     * per-user queries here.
     */
    private static final String FIELD_INSTALLATION_USER_ID = "userId";

    /**
     * Listener for most instance methods, replaced by every call that reports through it. If a
     * second request starts before the first finishes, the first result goes to the newer
     * listener.
     */
    private IParseCallback _callback;
    /**
     * Separate slot for the phonebook and follow-back lookups, so those results neither replace
     * nor get replaced by requests that use _callback.
     */
    private IParseCallback _followBackCallback;

    /**
     * Turns each map from a cloud function into a LeaderboardModel by wrapping it in a JSONObject,
     * serialising that to a string and letting Gson bind the string. Input order is kept, each
     * JSON string is logged, and an empty input gives an empty list.
     */
    private List<LeaderboardModel> translateResponsToLeaderboadModel(ArrayList<HashMap<String, Object>> params) {
        List<LeaderboardModel> leaderboardList = new ArrayList<>();
        JSONObject jsonObject;
        Gson gson = new Gson();

        for (HashMap<String, Object> hash : params) {
            jsonObject = new JSONObject(hash);
            logMe("response in Json: " + jsonObject.toString());
            LeaderboardModel leaderboardModel = gson.fromJson(jsonObject.toString(), LeaderboardModel.class);
            leaderboardList.add(leaderboardModel);
        }
        return leaderboardList;
    }

    /**
     * Handles the batch save of new UserFriend rows: onSuccess when saveAllInBackground reports no
     * exception, otherwise the message is logged and onError is called.
     */
    private SaveCallback _saveNewFriendsCallback = new SaveCallback() {
        @Override
        public void done(ParseException e) {
            if (e == null) {
                _callback.onSuccess();
            } else {
                logMe("_saveNewFriendsCallback exception: " + e.getMessage());
                _callback.onError();
            }
        }
    };

    /**
     * Leaderboard rows are converted to models before delivery; an exception is logged and turned
     * into onError with no data.
     */
    private FunctionCallback<ArrayList<HashMap<String, Object>>> _getLeaderBoardCallback = new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
        @Override
        public void done(ArrayList<HashMap<String, Object>> result, ParseException e) {
            if (e == null) {
                List<LeaderboardModel> list = translateResponsToLeaderboadModel(result);
                _callback.onDataLoaded(list);
            } else {
                logMe("_getLeaderBoardCallback exception: " + e.getMessage());
                _callback.onError();
            }
        }
    };

    /**
     * Passes the looked-up integration on only when a row was found with no error; a missing row
     * and a failure both end in onError.
     */
    private GetCallback<UserIntegrations> _getAppToDisconnectCallback = new GetCallback<UserIntegrations>() {
        @Override
        public void done(UserIntegrations userIntegrations, ParseException e) {
            if (userIntegrations != null && e == null) {
                _callback.onDataLoaded(userIntegrations);
            } else {
                _callback.onError();
            }
        }
    };

    /**
     * Shared by the single-object UserIntegrations saves (token update, new app, publish state,
     * Fit state, disconnect by object). It logs the message under its own tag before onError.
     */
    private SaveCallback _parseSaveCallback = new SaveCallback() {
        @Override
        public void done(ParseException e) {
            if (e == null) {
                _callback.onSuccess();
            } else {
                Log.d("ParseFunction", e.getMessage());
                _callback.onError();
            }
        }
    };

    /**
     * Same conversion as the leaderboard callback, used for the nearby-users cloud function.
     */
    private FunctionCallback<ArrayList<HashMap<String, Object>>> _getPeopleAroundMeCallback = new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
        @Override
        public void done(ArrayList<HashMap<String, Object>> result, ParseException e) {
            if (e == null) {
                List<LeaderboardModel> list = translateResponsToLeaderboadModel(result);
                _callback.onDataLoaded(list);
            } else {
                logMe("_getPeopleAroundMeCallback exception: " + e.getMessage());
                _callback.onError();
            }
        }
    };

    /**
     * Same conversion, used for the Facebook-friends cloud function.
     */
    private FunctionCallback<ArrayList<HashMap<String, Object>>> _getFbFriendsLeaderboard = new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
        @Override
        public void done(ArrayList<HashMap<String, Object>> result, ParseException e) {
            if (e == null) {
                List<LeaderboardModel> list = translateResponsToLeaderboadModel(result);
                _callback.onDataLoaded(list);
            } else {
                logMe("_getFbFriendsLeaderboard exception: " + e.getMessage());
                _callback.onError();
            }
        }
    };

    /**
     * Reports to _followBackCallback rather than _callback, matching findUsersWithEmails, which
     * stores its listener there.
     */
    private FunctionCallback<ArrayList<HashMap<String, Object>>> _getPhonebookFriendsCallback = new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
        @Override
        public void done(ArrayList<HashMap<String, Object>> result, ParseException e) {
            if (e == null) {
                List<LeaderboardModel> list = translateResponsToLeaderboadModel(result);
                _followBackCallback.onDataLoaded(list);
            } else {
                logMe("_getPhonebookFriendsCallback exception: " + e.getMessage());
                _followBackCallback.onError();
            }
        }
    };

    /**
     * The cloud function result is passed on as-is, typed as a list of UserHistory, with no
     * conversion step.
     */
    private FunctionCallback<ArrayList<UserHistory>> _getResultsForUserCallback = new FunctionCallback<ArrayList<UserHistory>>() {
        @Override
        public void done(ArrayList<UserHistory> result, ParseException e) {
            if (e == null) {
                _callback.onDataLoaded(result);
            } else {
                logMe("_getResultsForUserCallback exception: " + e.getMessage());
                _callback.onError();
            }
        }
    };

    /**
     * Reports the delete started by unfollowCurrentUser.
     */
    private DeleteCallback _unfollowFriendCallback = new DeleteCallback() {
        @Override
        public void done(ParseException e) {
            if (e == null) {
                _callback.onSuccess();
            } else {
                logMe("_unfollowFriendCallback exception: " + e.getMessage());
                _callback.onError();
            }
        }
    };

    /**
     * Delivers the UserFriend rows found for the current user; an empty result still counts as
     * success.
     */
    private FindCallback<UserFriend> _findMyFriendsDataCallback = new FindCallback<UserFriend>() {
        @Override
        public void done(List<UserFriend> list, ParseException e) {
            if (e == null) {
                _callback.onDataLoaded(list);
            } else {
                logMe("_findMyFriendsDataCallback exception: " + e.getMessage());
                _callback.onError();
            }
        }
    };

    /**
     * Only success is reported: when the lookup throws, the caller gets neither onDataLoaded nor
     * onError.
     */
    private GetCallback<UserIntegrations> _savePublishSwitchStateCallback = new GetCallback<UserIntegrations>() {
        @Override
        public void done(UserIntegrations userIntegrations, ParseException e) {
            if (e == null) {
                _callback.onDataLoaded(userIntegrations);
            }
        }
    };

    /**
     * Hands the found integration to the caller through onDataLoaded; no row or any exception
     * gives onError.
     */
    private GetCallback<UserIntegrations> _saveTokenInPareseCallback = new GetCallback<UserIntegrations>() {
        @Override
        public void done(UserIntegrations userIntegr, ParseException e) {
            if (userIntegr != null && e == null) {
                _callback.onDataLoaded(userIntegr);
            } else {
                _callback.onError();
            }
        }
    };

    /**
     * Three outcomes: a found, active row gives onSuccess. An exception gives onError and then
     * logs its message. A found but inactive row, or no row, also gives onError.
     */
    private GetCallback<UserIntegrations> _getPublishStatusCallback = new GetCallback<UserIntegrations>() {
        @Override
        public void done(UserIntegrations userIntegr, ParseException e) {
            if (userIntegr != null && e == null && userIntegr.getIsActive()) {
                _callback.onSuccess();
            } else if (e != null) {
                _callback.onError();
                Log.d("ParseFunction", e.getMessage());
            } else {
                _callback.onError();
            }
        }
    };

    /**
     * Follow-back results are converted like leaderboard rows and go to _followBackCallback, as
     * getPeopleToFollowBack stores its listener there.
     */
    private FunctionCallback<ArrayList<HashMap<String, Object>>> _getPeopleToFollowBackCallback = new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
        @Override
        public void done(ArrayList<HashMap<String, Object>> result, ParseException e) {
            if (e == null) {
                List<LeaderboardModel> list = translateResponsToLeaderboadModel(result);
                _followBackCallback.onDataLoaded(list);
            } else {
                logMe("_getPeopleToFollowBackCallback exception: " + e.getMessage());
                _followBackCallback.onError();
            }
        }
    };


    /**
     * Delivers every integration row found for the current user, possibly an empty list.
     */
    private FindCallback<UserIntegrations> _findIntegrationsCallback = new FindCallback<UserIntegrations>() {
        @Override
        public void done(List<UserIntegrations> list, ParseException e) {
            if (e == null) {
                _callback.onDataLoaded(list);
            } else {
                logMe("_findIntegrationsCallback exception: " + e.getMessage());
                _callback.onError();
            }
        }
    };

    /**
     * Delivers the earliest leaderboard-history row selected by getTrainingPoints.
     */
    private GetCallback<UserLeaderboardHistory> _getTrainingPointsCallback = new GetCallback<UserLeaderboardHistory>() {
        @Override
        public void done(UserLeaderboardHistory userLeader, ParseException e) {
            if (e == null) {
                _callback.onDataLoaded(userLeader);
            } else {
                logMe("_getTrainingPointsCallback exception: " + e.getMessage());
                _callback.onError();
            }
        }
    };

    /**
     * All module logging uses one tag so it can be filtered in logcat.
     */
    private void logMe(String message) {
        Log.d(PARSE_MODULE_TAG, message);
    }

    /**
     * update last session and gps data of the current user
     *
     * @param context
     */
    public static void updateData(Context context) {
        // The session stamp is queued first and does not wait for the location work below.
        setLastSession();

        LocationHelper helper = new LocationHelper(context);
        // With location permission the device's current location is requested through the helper;
        // without it, the location stored on Parse is used instead.
        if (LocationHelper.isLocationGranted(context)) {
            helper.getCurrentLocation();
        } else {
            LocationHelper.getCurrentLocationFromParse();
        }
    }

    /**
     * save last session date and language of the current user to Parse
     */
    public static void setLastSession() {
        ParseUser parseUser = ParseLorreraUser.getCurrentUser();
        // Without a logged-in user nothing is stamped.
        if (parseUser != null) {
            // Stores the current time and the default locale string, for example en_US. The save
            // runs in the background with no callback, so a failure is not reported here.
            parseUser.put("lastSessionAt", Calendar.getInstance().getTime());
            parseUser.put("language", Locale.getDefault().toString());
            parseUser.saveInBackground();
        }
    }

    /**
     * finds the position of a custom workout with the same type and params
     *
     * @param list
     * @param paramFirst workout type
     * @param param2
     * @param param3
     * @return position on the list or -1
     */
    public static int isOnList(List<UserWorkoutCustom> list, int paramFirst, int param2, int param3) {
        // A null or empty list gives -1.
        int pos = -1;
        if (list == null) return pos;

        // Both sides go through AppFunction.convertType before comparing, so raw type values that
        // convert alike still match. The two parameters must be exactly equal.
        int type = AppFunction.convertType(paramFirst);
        for (int i = 0; i < list.size(); i++) {
            UserWorkoutCustom workout = list.get(i);
            int type2 = workout.getWorkoutType();
            int type3 = AppFunction.convertType(type2);
            // The first matching index wins. Example: if converted types match at indices 1 and 3
            // and only index 3 has equal parameters, the result is 3.
            if(type == type3){
                if (workout.getWorkoutParamFirst() == param2 && workout.getWorkoutParamSecond() == param3) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * Moves the element at index param to the top position and shifts the ones before it down by
     * one, leaving later ones as they are. Example with positions 3,2,1,0, as the descending query
     * in saveWorkouts returns them, and param 2: index 2 becomes 3, index 0 becomes 2, index 1
     * becomes 1, index 3 stays 0. The list must not be null.
     */
    public static void updateWorkoutList(List<UserWorkoutCustom> list, int param) {

        for (int i = 0; i < list.size(); i++) {
            UserWorkoutCustom custom = list.get(i);
            // The chosen workout takes size-1, the highest position when positions run 0..size-1.
            if (i == param) {
                custom.setPositionOnList(list.size() - 1);
                custom.saveEventually();
            } else if (i < param) {
                int pos = custom.getPositionOnList();
                custom.setPositionOnList(pos - 1);
                custom.saveEventually();
            }
            // Every element, changed or not, is pinned synchronously to the local datastore and
            // queued with saveEventually. A pin failure is only printed and does not stop the
            // loop.
            try {
                custom.pin();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            custom.saveEventually();
        }
    }

    /**
     * (UserWorkoutCustom) save a new workout or move an existing one to the end of the list
     *
     * @param cntx
     * @param fun
     * @param val
     * @param mod
     * @param fm
     */
    public static void saveWorkouts(final Context cntx, final int fun, final int val, final int mod, final FragmentManager fm) {
        // Progress shown here is hidden in continueAfterSave, which both branches below reach.
        ProgressManager.showProgress(cntx);
        ParseQuery<UserWorkoutCustom> query = ParseQuery.getQuery("UserWorkoutCustom");
        query.whereEqualTo(FIELD_INSTALLATION_USER_ID, ParseUser.getCurrentUser());
        // Descending order is the layout updateWorkoutList expects when it reorders the list.
        query.orderByDescending("positionOnList");
        query.whereDoesNotExist("deletedAt");
        // Offline, the query reads pinned rows from the local datastore instead of the server.
        if (!InternetConnectionHelper.checkForInternetConnection(App.getContext())) {
            query.fromLocalDatastore();
        }
        query.findInBackground(new FindCallback<UserWorkoutCustom>() {
            @Override
            public void done(List<UserWorkoutCustom> list, ParseException e) {
                // The query exception is not checked. A failed query gives a null list, isOnList
                // returns -1, and a new workout is saved.
                int pos = isOnList(list, fun, val, mod);
                if (pos < 0) {
                    //ADD IT TO LIST
                    saveWorkout(cntx, fun, val, mod, fm);
                } else {
                    //MOVE WORKOUT TO THE END OF THE LIST
                    ParseFunction.updateWorkoutList(list, pos);
                    continueAfterSave(fm);
                }
            }
        });

    }

    /**
     * Hides the progress and shows a WatchOperationFragment after a workout was added or moved. An
     * IllegalStateException while creating or switching the fragment is swallowed, so nothing
     * further happens in that case.
     */
    private static void continueAfterSave(final FragmentManager manager) {
        ProgressManager.hideProgress();
        try {
            final WatchOperationFragment frg = WatchOperationFragment.newInstance(1);
            // updateWorkout(false) runs once before the switch and again when the timer below
            // ends.
            frg.updateWorkout(false);
            AppFunction.switchFragment(manager, R.id.fragment_container, frg, GlobalConstant.SHARE_POPUP, false);
            // 10000 ms total with 1000 ms ticks; onTick does nothing, so only onFinish matters.
            new CountDownTimer(10000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    frg.updateWorkout(false);
                }
            }.start();
        } catch (IllegalStateException e) { //not in resume state but thats ok
        }
    }

    /**
     * Private ACL: no public access, and read and write only for the current user.
     */
    public static ParseACL readWriteJustYou() {
        ParseACL postACL = new ParseACL();
        postACL.setPublicReadAccess(false);
        postACL.setPublicWriteAccess(false);
        postACL.setReadAccess(ParseUser.getCurrentUser(), true);
        postACL.setWriteAccess(ParseUser.getCurrentUser(), true);
        return postACL;
    }

    /**
     * Private ACL shared by the current user and the user with the given object id, both with read
     * and write.
     */
    public static ParseACL readWriteYouAndFriend(String userId) {
        ParseACL postACL = new ParseACL();
        postACL.setPublicReadAccess(false);
        postACL.setPublicWriteAccess(false);
        postACL.setReadAccess(ParseUser.getCurrentUser(), true);
        postACL.setWriteAccess(ParseUser.getCurrentUser(), true);
        postACL.setReadAccess(userId, true);
        postACL.setWriteAccess(userId, true);
        return postACL;
    }

    /**
     * Anyone may read, and only the current user may write.
     */
    public static ParseACL writeYouReadEveryone() {
        ParseACL postACL = new ParseACL();
        postACL.setPublicReadAccess(true);
        postACL.setPublicWriteAccess(false);
        postACL.setReadAccess(ParseUser.getCurrentUser(), true);
        postACL.setWriteAccess(ParseUser.getCurrentUser(), true);
        return postACL;
    }

    /**
     * Creates a private custom workout for the current user from the type and its two parameters.
     */
    public static void saveWorkout(Context context, int type, int value, int modValue, final FragmentManager fm) {
        UserWorkoutCustom workout = new UserWorkoutCustom();

        // The start position comes from the CUSTOM_WORKOUT_SIZE shared preference, or 0 when it
        // was never set.
        int startPos = SharePreferencesHelper.getInstance(context).getInt(GlobalConstant.CUSTOM_WORKOUT_SIZE, 0);
        workout.setPositionOnList(startPos);
        workout.setACL(readWriteJustYou());
        workout.setWorkoutType(type);
        workout.setWorkoutParamFirst(value);
        workout.setWorkoutParamSecond(modValue);
        workout.setUserId(ParseUser.getCurrentUser());
        // Pinning and saving start independently. continueAfterSave runs when the save finishes,
        // whether or not it failed.
        workout.pinInBackground();
        workout.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                continueAfterSave(fm);
            }
        });
    }

    /**
     * Builds GlobalConstant.deafultWorkout private, visible default workouts whose type and
     * position both equal their 1-based index. For example, a count of 3 gives types and positions
     * 1, 2, 3, and a count below 1 creates nothing.
     */
    public static void addDefaultWorkout() {
        List<UserWorkoutDefault> workouts = new ArrayList<UserWorkoutDefault>();
        for (int i = 1; i <= GlobalConstant.deafultWorkout; i++) {
            UserWorkoutDefault w = new UserWorkoutDefault();
            w.setACL(readWriteJustYou());
            w.setVisible(true);
            w.setUserId(ParseUser.getCurrentUser());
            w.setWorkoutType(i);
            w.setPositionOnList(i);
            workouts.add(w);
        }

        // Pin and save start with no callbacks, so the method returns before either completes and
        // failures are not reported. Each call creates new objects, so repeated calls add another
        // full set.
        ParseObject.pinAllInBackground(workouts);
        ParseObject.saveAllInBackground(workouts);
    }

    /**
     * Builds and stores the same set as addDefaultWorkout, and also returns it at once while the
     * pin and save are still running.
     */
    public static List<UserWorkoutDefault> getDefaultWorkout() {
        List<UserWorkoutDefault> workouts = new ArrayList<UserWorkoutDefault>();
        for (int i = 1; i <= GlobalConstant.deafultWorkout; i++) {
            UserWorkoutDefault w = new UserWorkoutDefault();
            w.setACL(readWriteJustYou());
            w.setVisible(true);
            w.setUserId(ParseUser.getCurrentUser());
            w.setWorkoutType(i);
            w.setPositionOnList(i);
            workouts.add(w);
        }

        ParseObject.pinAllInBackground(workouts);
        ParseObject.saveAllInBackground(workouts);

        return workouts;
    }

    /**
     * Needs a logged-in user, since the current user is cast and asked for its config pointer
     * without a null check.
     */
    public static void saveChangesToParse(ConfigurationModel setupModel) {
        DeviceConfig deviceConfig = ((ParseLorreraUser) ParseUser.getCurrentUser()).getDeviceConfigId();

        convertConfigurationModelToDeviceConfig(setupModel, deviceConfig);
    }


    /**
     * Copies a ConfigurationModel onto a DeviceConfig section by section. The distance, vibration
     * and calorie sections are applied only when present in the model, and the config is then
     * pinned and saved.
     */
    public static void convertConfigurationModelToDeviceConfig(ConfigurationModel setupModel, DeviceConfig deviceConfig) {
        // A null config is replaced by a new private one that exists only inside this method. It
        // is pinned and saved below but not linked to any user here.
        if (deviceConfig == null) {
            deviceConfig = new DeviceConfig();
            deviceConfig.setACL(ParseFunction.readWriteJustYou());
        } else {
            // An existing config gets its update date stamped with the current time.
            deviceConfig.setDateUpdateAt(Calendar.getInstance().getTime());
        }
        // Any dailyWatch value above 0 means true; 0 or a negative value means false.
        deviceConfig.setDateDailyWatch(setupModel.getDailyWatch() > 0);

        // Distance values are also written to shared preferences under the DISTANCE_UNIT keys,
        // next to the Parse fields.
        if (setupModel.getDistanceTrack() != null) {
            //DISTANCE CONFIGURATION

            deviceConfig.setDistanceScaling(setupModel.getDistanceTrack().getScaling());
            deviceConfig.setDistanceScalingFrac(setupModel.getDistanceTrack().getScaling_frac());
            deviceConfig.setDistanceUnit(setupModel.getDistanceTrack().getUnit());
            SharePreferencesHelper.getInstance(App.getContext()).setInt(GlobalConstant.DISTANCE_UNIT_LENGHT, setupModel.getDistanceTrack().getScaling());
            SharePreferencesHelper.getInstance(App.getContext()).setInt(GlobalConstant.DISTANCE_UNIT_FRAG, setupModel.getDistanceTrack().getScaling_frac());
            SharePreferencesHelper.getInstance(App.getContext()).setInt(GlobalConstant.DISTANCE_UNIT, setupModel.getDistanceTrack().getUnit());

        }
        if (setupModel.getVibrationModel() != null) {
            //VIBRATION CONFIGURATION
            deviceConfig.setVPartialTarget(setupModel.getVibrationModel().getFalgs().isBit0());
            deviceConfig.setVFullTarget(setupModel.getVibrationModel().getFalgs().isBit1());
            deviceConfig.setVOutOfPulse(setupModel.getVibrationModel().getFalgs().isBit2());
            deviceConfig.setVOutOfPace(setupModel.getVibrationModel().getFalgs().isBit3());
            deviceConfig.setVOutOfPacePercent(setupModel.getVibrationModel().getPace_percentage());
        }


        if (setupModel.getCaloriesTrack() != null) {
            //CALORIES CONFIGURATION
            deviceConfig.setUserAge(setupModel.getCaloriesTrack().getAge());
            deviceConfig.setUserGender(setupModel.getCaloriesTrack().getGender());
            deviceConfig.setUserWeightInKilos(setupModel.getCaloriesTrack().getWeight());
        }

        // The save result is only logged, so callers learn nothing of a failure.
        deviceConfig.pinInBackground();
        deviceConfig.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                Log.d("WatchOperation", "Save config:" + (e == null ? "ok" : e.getMessage()));
            }
        });
    }

    /**
     * Builds a new private config with daily watch on, distance settings chosen by watch kind,
     * every vibration alert on, and calorie data from AppFunction.getCalorieTrack. It then pins
     * the config, queues it with saveEventually and returns it without waiting.
     */
    public static DeviceConfig defaultDeviceConfiguration() {
        DeviceConfig deviceConfig = new DeviceConfig();
        deviceConfig.setACL(ParseFunction.readWriteJustYou());

        deviceConfig.setDateDailyWatch(true);

        // Each branch writes the same three distance values to the config and to shared
        // preferences, so both stores agree.
        if (WatchCommunicationsService.getInstance().isWaterWatch()) {
            deviceConfig.setDistanceScaling(25);
            deviceConfig.setDistanceScalingFrac(GlobalConstant.SPA_AQUATRAINER);
            deviceConfig.setDistanceUnit(2);
            SharePreferencesHelper.getInstance(App.getContext()).setInt(GlobalConstant.DISTANCE_UNIT_LENGHT, 25);
            SharePreferencesHelper.getInstance(App.getContext()).setInt(GlobalConstant.DISTANCE_UNIT_FRAG, GlobalConstant.SPA_AQUATRAINER);
            SharePreferencesHelper.getInstance(App.getContext()).setInt(GlobalConstant.DISTANCE_UNIT, 2);
        } else {
            deviceConfig.setDistanceScaling(1);
            deviceConfig.setDistanceScalingFrac(0);
            deviceConfig.setDistanceUnit(0);
            SharePreferencesHelper.getInstance(App.getContext()).setInt(GlobalConstant.DISTANCE_UNIT_LENGHT, 1);
            SharePreferencesHelper.getInstance(App.getContext()).setInt(GlobalConstant.DISTANCE_UNIT_FRAG, 0);
            SharePreferencesHelper.getInstance(App.getContext()).setInt(GlobalConstant.DISTANCE_UNIT, 0);
        }

        deviceConfig.setVPartialTarget(true);
        deviceConfig.setVFullTarget(true);
        deviceConfig.setVOutOfPulse(true);
        deviceConfig.setVOutOfPace(true);
        // The out-of-pace alert uses a 10 percent threshold by default.
        deviceConfig.setVOutOfPacePercent(10);

        // The helper already pins and queues the config, so it is pinned and queued once more just
        // below.
        setUserCaloriesTrack(deviceConfig);

        deviceConfig.pinInBackground();
        deviceConfig.saveEventually();
        return deviceConfig;
    }

    /**
     * Copies age, weight and gender from the app's calorie track into the config and queues it; a
     * null config is left alone.
     */
    private static void setUserCaloriesTrack(DeviceConfig deviceConfig) {
        CaloriesTrackModel calorieTrack = AppFunction.getCalorieTrack();

        //CALORIES CONFIGURATION
        if (deviceConfig != null) {
            deviceConfig.setUserAge(calorieTrack.getAge());
            deviceConfig.setUserWeightInKilos(calorieTrack.getWeight());
            deviceConfig.setUserGender(calorieTrack.getGender());
            deviceConfig.pinInBackground();
            deviceConfig.saveEventually();
        }
    }

    /**
     * Gives the logged-in user a fresh default config, replacing any earlier pointer; nothing
     * happens without a user.
     */
    public static void setConfigForCurrentUser() {

        if (ParseUser.getCurrentUser() == null) {
            return;
        }

        ParseLorreraUser parseUser = (ParseLorreraUser) ParseUser.getCurrentUser();

        DeviceConfig deviceConfig = defaultDeviceConfiguration();
        parseUser.setDeviceConfigId(deviceConfig);
        // The user is pinned locally and saved with saveEventually, so the change is kept offline
        // until a connection allows the save.
        parseUser.pinInBackground();

        parseUser.saveEventually();

    }

    /**
     * Syncs watch identity data from a DisModel into the Device linked through the user's
     * DeviceConfig. It saves both only when at least one field changed, and returns early without
     * a user, a model or a config.
     */
    public static void setDeviceFirmware(DisModel model) {
        ParseLorreraUser parseUser = (ParseLorreraUser) ParseUser.getCurrentUser();
        if (parseUser == null || model == null) {
            return;
        }
        DeviceConfig deviceConfig = parseUser.getDeviceConfigId();
        if (deviceConfig == null) {
            return;
        }
        // Fetch failures are ignored and the code goes on with whatever data the object already
        // holds.
        try {
            deviceConfig.fetchIfNeeded();
        } catch (ParseException e) {
        }
        boolean update = false;
        Device device = deviceConfig.getDeviceId();
        // A missing Device is created privately and always counts as changed, so it is saved and
        // linked below.
        if (device == null) {
            device = new Device();
            device.setACL(ParseFunction.readWriteJustYou());
            update = true;
        }

        try {
            device.fetchIfNeeded();
        } catch (ParseException e) {
        }
        // Null model values are skipped. Comparisons ignore case, so a model number AB1 against a
        // stored ab1 causes no update.
        if (model.getModelNumber() != null) {
            if (!model.getModelNumber().equalsIgnoreCase(device.getModelName())) {
                update = true;
                device.setModelName(model.getModelNumber());
            }
        }
        if (model.getSerialNumber() != null) {
            if (!model.getSerialNumber().equalsIgnoreCase(device.getSerialNo())) {
                update = true;
                device.setSerialNo(model.getSerialNumber());
            }
        }
        // A changed hardware revision is also stored in shared preferences.
        if (model.getHardwareRevision() != null) {
            if (!model.getHardwareRevision().equalsIgnoreCase(device.getRevHardware())) {
                SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.WATCH_HARDWARE_VERSION, model.getHardwareRevision());
                update = true;
                device.setRevHardware(model.getHardwareRevision());
            }
        }

        // A software version of 0.0 is never written. The version must not be null, since it is
        // compared without a null check.
        if (!model.getSoftwareRevisionVersionOnly().equalsIgnoreCase("0.0")) {
            if (!model.getSoftwareRevisionVersionOnly().equalsIgnoreCase(device.getRevFirmware())) {
                SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.WATCH_SOFTWARE_VERSION, model.getSoftwareRevisionVersionOnly());
                update = true;
                device.setRevFirmware(model.getSoftwareRevisionVersionOnly());
                // Language is taken from the same software revision and updated only together with
                // the firmware version.
                device.setLanguage(model.getSoftwareRevisionLanguageOnly());
            }
        }

        // Both dates are stamped now. The Device is queued before the config that points to it.
        if (update) {
            device.setWorkoutSyncedAt(Calendar.getInstance().getTime());
            device.setFirmwareUpdate(Calendar.getInstance().getTime());
            device.saveEventually();
            deviceConfig.setDeviceId(device);
            deviceConfig.saveEventually();
        }

    }

    /**
     * Overwrites a Device with a DisModel's data and returns the same object without saving it; a
     * null device or model returns the device untouched. Model and serial are set even when null,
     * while revisions are set only when non-null, and unlike setDeviceFirmware a 0.0 version is
     * stored.
     */
    public static Device setDisDataToDevice(Device device, DisModel model) {
        if (device == null || model == null)
            return device;
        device.setACL(ParseFunction.readWriteJustYou());
        device.setModelName(model.getModelNumber());
        device.setSerialNo(model.getSerialNumber());
        if (model.getHardwareRevision() != null) {
            SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.WATCH_HARDWARE_VERSION, model.getHardwareRevision());
            device.setRevHardware(model.getHardwareRevision());
        }
        if (model.getSoftwareRevisionVersionOnly() != null) {
            SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.WATCH_SOFTWARE_VERSION, model.getSoftwareRevisionVersionOnly());
            device.setRevFirmware(model.getSoftwareRevisionVersionOnly());
            device.setLanguage(model.getSoftwareRevisionLanguageOnly());
        }
        device.setWorkoutSyncedAt(Calendar.getInstance().getTime());
        device.setFirmwareUpdate(Calendar.getInstance().getTime());
        return device;
    }

    /**
     * Downloads the current user's default workouts in position order and pins them, so later
     * local-datastore queries can find them offline. An error or empty result pins nothing.
     */
    public static void getAndPinDefaultWorkoutData() {
        Log.d("PINDATA", "getAndPinDefaultWorkoutData");
        ParseQuery<UserWorkoutDefault> queryDefault = ParseQuery.getQuery("UserWorkoutDefault");
        queryDefault.whereEqualTo(FIELD_INSTALLATION_USER_ID, ParseUser.getCurrentUser());
        queryDefault.orderByAscending("positionOnList");
        queryDefault.findInBackground(new FindCallback<UserWorkoutDefault>() {
            @Override
            public void done(List<UserWorkoutDefault> workouts, ParseException e) {
                if (e == null && workouts != null && workouts.size() > 0) {
                    Log.d("PINDATA", "getAndPinDefaultWorkoutData, size:" + workouts.size());
                    ParseObject.pinAllInBackground(workouts);
                }
            }
        });
    }

    /**
     * Same for custom workouts, skipping rows that have deletedAt set, so saveWorkouts can read
     * them offline.
     */
    public static void getAndPinCustomWorkoutData() {
        Log.d("PINDATA", "getAndPinCustomWorkoutData");
        ParseQuery<UserWorkoutCustom> queryCustom = ParseQuery.getQuery("UserWorkoutCustom");
        queryCustom.whereEqualTo(FIELD_INSTALLATION_USER_ID, ParseUser.getCurrentUser());
        queryCustom.orderByDescending("positionOnList");
        queryCustom.whereDoesNotExist("deletedAt");
        queryCustom.findInBackground(new FindCallback<UserWorkoutCustom>() {
            @Override
            public void done(List<UserWorkoutCustom> workouts, ParseException e) {
                if (e == null && workouts != null && workouts.size() > 0) {
                    Log.d("PINDATA", "getAndPinCustomWorkoutData, size:" + workouts.size());
                    ParseObject.pinAllInBackground(workouts);
                }
            }
        });
    }

    /**
     * Logs the raw JSON, binds it to DeviceJson with Gson and converts it. Malformed JSON makes
     * Gson throw, and the exception is not caught here.
     */
    public static Device deviceFromJSON(String result) {
        Log.d("JSONERROR", result);
        Gson gson = new Gson();
        DeviceJson deviceJson = gson.fromJson(result, DeviceJson.class);

        return setDeviceData(deviceJson);
    }

    /**
     * Builds a pointer-only Device with the JSON's objectId and fills in only the fields present.
     * It does not fetch or save, so unset fields stay unknown on the returned object.
     */
    private static Device setDeviceData(DeviceJson deviceJson) {
        Device device = (Device) ParseObject.createWithoutData("Device", deviceJson.getObjectId());
        if (deviceJson.getModelName() != null)
            device.setModelName(deviceJson.getModelName());
        if (deviceJson.getSerialNo() != null)
            device.setSerialNo(deviceJson.getSerialNo());
        if (deviceJson.getRevHardware() != null) {
            SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.WATCH_HARDWARE_VERSION, deviceJson.getRevHardware());
            device.setRevHardware(deviceJson.getRevHardware());
        }
        if (deviceJson.getRevFirmware() != null) {
            // A 0.0 firmware value is ignored, as in setDeviceFirmware, and the previous
            // preference value stays.
            if (!deviceJson.getRevFirmware().equalsIgnoreCase("0.0")) {
                SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.WATCH_SOFTWARE_VERSION, deviceJson.getRevFirmware());
                device.setRevFirmware(deviceJson.getRevFirmware());
            }
        }
        if (deviceJson.getLanguage() != null)
            device.setLanguage(deviceJson.getLanguage());
        if (deviceJson.getWorkoutsSyncedAt() != null)
            device.setWorkoutSyncedAt(DateUtils.formatDateFromString(deviceJson.getWorkoutsSyncedAt().getIso()));
        if (deviceJson.getFirmwareUpdatedAt() != null)
            device.setFirmwareUpdate(DateUtils.formatDateFromString(deviceJson.getFirmwareUpdatedAt().getIso()));

        return device;
    }

    @Override
    public void addCurrentUsersToFriends(List<String> userObjectIds, IParseCallback callback) {
        // One UserFriend row is made per given id, owned by the current user and pointing at that
        // id. All rows are saved in one batch with one callback.
        _callback = callback;
        ParseLorreraUser currentUser = (ParseLorreraUser) ParseUser.getCurrentUser();
        List<UserFriend> userFriends = new ArrayList<>();
        for (String id : userObjectIds) {
            UserFriend userFriend = new UserFriend();
            userFriend.setUserFriendId((ParseUser) ParseObject.createWithoutData("_User", id));
            userFriend.setUserId(currentUser);
            // Each row's ACL lets both the current user and that friend read and write it.
            userFriend.setACL(ParseFunction.readWriteYouAndFriend(id));
            userFriends.add(userFriend);
        }

        UserFriend.saveAllInBackground(userFriends, _saveNewFriendsCallback);
    }

    @Override
    public void findUsersWithEmails(List<String> phoneEmails, IParseCallback callback) {
        // Stored in _followBackCallback, which _getPhonebookFriendsCallback reports to.
        _followBackCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        // phoneEmails is copied before the emptiness check, so it must not be null; an empty list
        // sends no emails parameter.
        ArrayList<String> list = new ArrayList<>(phoneEmails);
        // The Parse SDK sends the list itself as a JSON array.
        if (phoneEmails != null && !phoneEmails.isEmpty()) {
            params.put(PARAM_EMAILS, list);
        }
        ParseCloud.callFunctionInBackground(FUNCTION_GET_PHONEBOOK_FRIENDS, params, _getPhonebookFriendsCallback);
    }

    @Override
    public void findUsersWithFbIds(List<String> fbIds, IParseCallback callback) {
        // This lookup reports through _callback, unlike the phonebook lookup.
        _callback = callback;
        HashMap<String, Object> params = new HashMap<>();
        // fbIds must be non-null for the same reason: the copy happens before the check.
        ArrayList<String> list = new ArrayList<>(fbIds);
        // The Parse SDK sends the list itself as a JSON array.
        if (fbIds != null && !fbIds.isEmpty()) {
            params.put(PARAM_FBIDS, list);
        }
        ParseCloud.callFunctionInBackground(FUNCTION_GET_FB_FRIENDS, params, _getFbFriendsLeaderboard);
    }

    @Override
    public void getLeaderboard(String table, IParseCallback callback) {
        _callback = callback;
        HashMap<String, Object> params = new HashMap<>();
        // A null or empty table name sends no from parameter.
        if (table != null && !table.isEmpty()) {
            params.put(PARAM_FROM, table);
        }
        ParseCloud.callFunctionInBackground(FUNCTION_GET_LEADERBOARD, params, _getLeaderBoardCallback);
    }

    @Override
    public void getUserIntegrationsObject(IParseCallback callback) {
        _callback = callback;
        ParseQuery<UserIntegrations> query = ParseQuery.getQuery(UserIntegrations.class);
        query.whereEqualTo(FIELD_INSTALLATION_USER_ID, ParseUser.getCurrentUser());
        // Only success reaches the caller; on an exception the message is logged and no callback
        // method is called.
        query.findInBackground(new FindCallback<UserIntegrations>() {
            @Override
            public void done(List<UserIntegrations> snitLists, ParseException e) {
                if (e == null) {
                    _callback.onDataLoaded(snitLists);
                } else {
                    logMe(e.getMessage());
                }
            }
        });
    }

    @Override
    public void isInteractionActive(String socialAppName, IParseCallback callback) {
        _callback = callback;
        ParseQuery<UserIntegrations> query = ParseQuery.getQuery(UserIntegrations.class);
        query.whereEqualTo(FIELD_INSTALLATION_USER_ID, ParseUser.getCurrentUser());
        // whereContains matches any appName that contains the given text, and the first such row
        // decides the outcome.
        query.whereContains("appName", socialAppName);
        query.getFirstInBackground(new GetCallback<UserIntegrations>() {
            @Override
            public void done(UserIntegrations userIntegr, ParseException e) {
                if (userIntegr != null && e == null) {
                    // A found row still gives onError when it is not marked integrated; no row or
                    // an exception also gives onError.
                    if (!userIntegr.getIsIntegrated()) {
                        _callback.onError();
                    } else {
                        _callback.onSuccess();
                    }
                } else {
                    _callback.onError();
                }
            }
        });
    }

    @Override
    public void saveTokenInParse(String socialAppName, String accesToken, String secretAccessToken, IParseCallback callback) {
        _callback = callback;
        ParseQuery<UserIntegrations> query = ParseQuery.getQuery(UserIntegrations.class);
        query.whereEqualTo(FIELD_INSTALLATION_USER_ID, ParseUser.getCurrentUser());
        query.whereContains("appName", socialAppName);
        query.getFirstInBackground(_saveTokenInPareseCallback);
    }

    @Override
    public void updateNewToken(UserIntegrations userIntegr, String token, String tokenSecret, IParseCallback callback) {
        _callback = callback;
        UserIntegrations userIntegrations = userIntegr;
        // Marks the integration active and integrated and replaces its stored configuration with
        // JSON built from the new token pair.
        userIntegrations.setIsActive(true);
        userIntegrations.setIsIntegrated(true);
        userIntegrations.setSocialAppConf(new SocialAppConfiguration(token, tokenSecret).toJson());
        userIntegrations.saveInBackground(_parseSaveCallback);
    }

    @Override
    public void saveNewApp(String socialAppName, String oAuthToken, String oAuthTokenSecret, IParseCallback callback) {
        // Creates a new private integration row owned by the current user, marked active and
        // integrated, with the token pair stored as JSON.
        _callback = callback;
        UserIntegrations userIntegrations = new UserIntegrations();
        userIntegrations.setSocialAppName(socialAppName);
        userIntegrations.setIsActive(true);
        userIntegrations.setIsIntegrated(true);
        userIntegrations.setUserId(ParseUser.getCurrentUser());
        userIntegrations.setSocialAppConf(new SocialAppConfiguration(oAuthToken, oAuthTokenSecret).toJson());
        userIntegrations.setACL(ParseFunction.readWriteJustYou());
        userIntegrations.saveInBackground(_parseSaveCallback);
    }

    @Override
    public void savePublishSwitchState(String socialAppName, boolean publishState, IParseCallback callback) {
        _callback = callback;
        ParseQuery<UserIntegrations> query = ParseQuery.getQuery(UserIntegrations.class);
        query.whereEqualTo(FIELD_INSTALLATION_USER_ID, ParseUser.getCurrentUser());
        query.whereContains("appName", socialAppName);
        query.getFirstInBackground(_savePublishSwitchStateCallback);
    }

    @Override
    public void updatePublishSwitchState(UserIntegrations integr, boolean publishState, IParseCallback callback) {
        _callback = callback;
        // Only the active flag follows publishState; the integrated flag is left unchanged.
        integr.setIsActive(publishState);
        integr.saveInBackground(_parseSaveCallback);
    }

    @Override
    public void getPublishSwitchState(String socialAppName, IParseCallback callback) {
        _callback = callback;
        ParseQuery<UserIntegrations> query = ParseQuery.getQuery(UserIntegrations.class);
        query.whereEqualTo(FIELD_INSTALLATION_USER_ID, ParseUser.getCurrentUser());
        query.whereContains("appName", socialAppName);
        query.getFirstInBackground(_getPublishStatusCallback);
    }

    @Override
    public void disconnectApp(final String socialAppName, IParseCallback callback) {
        _callback = callback;
        ParseQuery<UserIntegrations> query = ParseQuery.getQuery(UserIntegrations.class);
        query.whereEqualTo(FIELD_INSTALLATION_USER_ID, ParseUser.getCurrentUser());
        query.whereContains("appName", socialAppName);
        query.getFirstInBackground(new GetCallback<UserIntegrations>() {
            @Override
            public void done(UserIntegrations userIntegr, ParseException e) {
                if (userIntegr != null && e == null) {
                    UserIntegrations userIntegrations = userIntegr;
                    // The app name is rewritten with the searched name, which matters when
                    // whereContains matched a longer name.
                    userIntegrations.setSocialAppName(socialAppName);
                    userIntegrations.setIsActive(false);
                    userIntegrations.setIsIntegrated(false);
                    userIntegrations.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                _callback.onSuccess();
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public void getPeopleAroundMe(IParseCallback callback) {
        // An empty parameter map is sent; the function receives no arguments from this code.
        _callback = callback;
        HashMap<String, Object> params = new HashMap<>();
        ParseCloud.callFunctionInBackground(FUNCTION_GET_PEOPLE_AROUND_ME, params, _getPeopleAroundMeCallback);
    }

    @Override
    public void getPeopleToFollowBack(IParseCallback callback) {
        // Follow-back results go to _followBackCallback.
        _followBackCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        ParseCloud.callFunctionInBackground(FUNCTION_GET_FOLLOWERS, params, _getPeopleToFollowBackCallback);
    }

    @Override
    public boolean checkGpsDataForCurrentUser() {
        ParseLorreraUser parseUser = (ParseLorreraUser) ParseUser.getCurrentUser();
        return parseUser != null &&
                parseUser.getLocation() != null &&
                !Double.isNaN(parseUser.getLocation().getLatitude()) &&
                !Double.isNaN(parseUser.getLocation().getLongitude());
    }

    @Override
    public void findCurrentIntegrationsList(IParseCallback callback) {
        _callback = callback;
        final ParseUser currentUser = ParseUser.getCurrentUser();
        ParseQuery<UserIntegrations> query = ParseQuery.getQuery("UserIntegrations");
        query.whereEqualTo(FIELD_INSTALLATION_USER_ID, currentUser);
        query.findInBackground(_findIntegrationsCallback);

    }

    @Override
    public void updateFitState(UserIntegrations userIntegr, boolean fitState, IParseCallback callback) {
        _callback = callback;
        // The row stays active whatever fitState is, and its stored configuration is reset to a
        // token pair of nulls.
        userIntegr.setIsActive(true);
        userIntegr.setIsIntegrated(fitState);
        userIntegr.setSocialAppConf(new SocialAppConfiguration(null, null).toJson());
        userIntegr.saveInBackground(_parseSaveCallback);
    }

    @Override
    public void createNewFitIntegration(boolean fitState, boolean publishState, IParseCallback callback) {
        // Without a logged-in user this returns before storing the callback, so the caller is
        // never notified.
        if (ParseUser.getCurrentUser() == null) {
            return;
        }
        _callback = callback;
        UserIntegrations userIntegrations = new UserIntegrations();
        // Creates a private GoogleFit integration whose active flag follows publishState and whose
        // integrated flag follows fitState.
        userIntegrations.setSocialAppName("GoogleFit");
        userIntegrations.setIsActive(publishState);
        userIntegrations.setIsIntegrated(fitState);
        userIntegrations.setUserId(ParseUser.getCurrentUser());
        userIntegrations.setSocialAppConf(new SocialAppConfiguration(null, null).toJson());
        userIntegrations.setACL(ParseFunction.readWriteJustYou());
        userIntegrations.saveInBackground(_parseSaveCallback);

    }

    @Override
    public void getTrainingPoints(String objectId, IParseCallback callback) {
        _callback = callback;
        // The workout is referenced by a pointer built from its id alone, without a fetch.
        ParseObject parseWorkout = ParseObject.createWithoutData("UserHistory", objectId);
        ParseQuery<UserLeaderboardHistory> pointsQuery = UserLeaderboardHistory.getQuery();
        pointsQuery.whereEqualTo("userHistoryId", parseWorkout);
        // Ascending createdAt makes getFirst return the earliest leaderboard-history row for that
        // workout.
        pointsQuery.orderByAscending(FIELD_CREATED_AT);
        pointsQuery.getFirstInBackground(_getTrainingPointsCallback);
    }

    @Override
    public void getUserHistoryData(String from, String userId, IParseCallback callback) {
        _callback = callback;
        HashMap<String, Object> params = new HashMap<>();
        // Both arguments are optional; each is sent only when non-null and non-empty.
        if (from != null && !from.isEmpty()) {
            params.put(PARAM_FROM, from);
        }
        if(userId != null && !userId.isEmpty()){
            params.put(PARAM_USERID, userId);
        }
        ParseCloud.callFunctionInBackground(FUNCTION_GET_RESULTS_FOR_USER, params, _getResultsForUserCallback);
    }

    @Override
    public void unfollowCurrentUser(UserFriend userFriend, IParseCallback callback) {
        _callback = callback;
        // A null friend row means no delete and no callback.
        if (userFriend != null) {
            userFriend.deleteInBackground(_unfollowFriendCallback);
        }
    }

    @Override
    public void getFriendDataForCurrentUser(String from, IParseCallback callback) {
        _callback = callback;
        // Returns every UserFriend row owned by the current user.
        final ParseUser currentUser = ParseUser.getCurrentUser();
        ParseQuery<UserFriend> query = ParseQuery.getQuery("UserFriend");
        query.whereEqualTo(FIELD_INSTALLATION_USER_ID, currentUser);
        query.findInBackground(_findMyFriendsDataCallback);
    }

    @Override
    public void disconnectApp(UserIntegrations userIntegr, IParseCallback callback) {
        _callback = callback;
        UserIntegrations userIntegrations = userIntegr;
        userIntegrations.setIsActive(false);
        userIntegrations.setIsIntegrated(false);
        userIntegrations.saveInBackground(_parseSaveCallback);
    }

    @Override
    public void getAppToDisconnect(String socialAppName, IParseCallback callback) {
        _callback = callback;
        ParseQuery<UserIntegrations> query = ParseQuery.getQuery(UserIntegrations.class);
        query.whereEqualTo(FIELD_INSTALLATION_USER_ID, ParseUser.getCurrentUser());
        query.whereContains("appName", socialAppName);
        query.getFirstInBackground(_getAppToDisconnectCallback);
    }

    /**
     * Points the installation's userId field at the current user and saves in the background with
     * no callback.
     */
    public static void setupUserIdForCurrentInstallation() {
        ParseUser parseUser = ParseLorreraUser.getCurrentUser();
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put(FIELD_INSTALLATION_USER_ID, parseUser);
        installation.saveInBackground();
    }

    /**
     * Clears that link by storing a JSON null in the installation's userId field.
     */
    public static void setupUserIDInInstallationToNull() {
        ParseLorreraUser.getCurrentUser();
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put(FIELD_INSTALLATION_USER_ID, JSONObject.NULL);
        installation.saveInBackground();
    }

    /**
     * Sleeps 1700 ms on the calling thread before anything else, so it should not be called where
     * blocking matters. It returns early when the config or its device pointer is missing.
     */
    public static void updateWorkoutSyncedAt(DeviceConfig config) {
        Utils.sleepForWhile(1700);
        if (config == null || config.getDeviceId() == null) return;
        String id = config.getDeviceId().getObjectId();
        Log.d("BleCallbackLog", "deviceId: DeviceConfig " + id);

        // The device is queried by objectId instead of fetched, and the result is handled in the
        // callback below.
        ParseQuery<Device> query = ParseQuery.getQuery("Device");
        query.whereEqualTo("objectId", id);
        query.getFirstInBackground(new GetCallback<Device>() {
            @Override
            public void done(Device device, ParseException e) {

                if (e == null) {
                    Log.d("BleCallbackLog", "Query completed");
                } else {
                    Log.d("BleCallbackLog", "Query error: " + e.getMessage());

                }

                // An error is only logged. Any non-null device is stamped with the current sync
                // time and saved in the background.
                if (device != null) {

                    Log.d("BleCallbackLog", "Device(" + device.getObjectId() + ") ready to update");
                    device.setWorkoutSyncedAt(Calendar.getInstance().getTime());
                    device.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Log.d("BleCallbackLog", "Device Saved");
                            } else {
                                Log.d("BleCallbackLog", "Device Saving error: " + e.getMessage());

                            }

                        }

                    });
                    // This second 1700 ms pause blocks the thread that delivers Parse callbacks,
                    // right after the save has been started.
                    Utils.sleepForWhile(1700);
                }

            }
        });
    }
}
