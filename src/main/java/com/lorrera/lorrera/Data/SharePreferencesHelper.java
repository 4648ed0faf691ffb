/*
 * Wraps one app-wide SharedPreferences file, named after the package, behind a lazily created
 * singleton whose reader and editor are static and shared by every caller. getInstance must have
 * run with a non-null Context before any getter or setter is used, because those read cfgReader
 * and cfgWriter directly. Typed getters and setters pass straight through, and each setter commits
 * synchronously. Login state, achievement counters and Gson-encoded lists are built on those typed
 * accessors, with lists stored as JSON strings under fixed keys and parsed back through a
 * TypeToken for ArrayList.
 */
package com.lorrera.lorrera.Data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrera.lorrera.App;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.GlobalModel.ShareData;
import com.lorrera.lorrera.Model.Models.Workout.Type.WorkoutTypeParam;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharePreferencesHelper {

    public static String PREF_USER_IS_LOGIN = "is_log_in";
    public static String PREF_USER_ID = "user_id";
    public static String PREF_ACCESS_TOKEN = "fb_access_token";
    public static String PREF_LOGGED_VIA_FB = "is_log_in_via_fb";
    public static String PREF_USER_EMAIL = "user_email";
    public static String PREF_USER_PASSWORD = "user_password";
    /**
     * Static, so it is opened once and then reused through every instance call; it stays null
     * until getInstance receives a non-null Context.
     */
    protected static SharedPreferences cfgReader;
    /**
     * One editor is shared by all setters; each put is followed by commit, which writes to disk on
     * the calling thread before returning.
     */
    protected static SharedPreferences.Editor cfgWriter;
    private static SharePreferencesHelper instance;

    /**
     * Key names
     */
    private static final String GOOGLE_FIT_STATUS = "google_fit_status";
    private static final String GOOGLE_FIT_PUBLISH_SWITCH = "google_fit_switch";


    protected SharePreferencesHelper() {
    }

    /**
     * @return Singleton
     */
    public static SharePreferencesHelper getInstance(Context service) {
        if (instance == null) {
            instance = new SharePreferencesHelper();
        }
        // The preference file is opened only on the first call that passes a Context; a later call
        // with null still returns the instance but leaves cfgReader unchanged.
        if (cfgReader == null && service != null) {
            try {
                cfgReader = service.getSharedPreferences(service.getPackageName(), Context.MODE_PRIVATE);
            } catch (NullPointerException exc) {
                // If opening the file through the given Context throws NullPointerException, the
                // Context from App is used instead, and the same package-named file is opened.
                Context cntx = App.getContext();
                cfgReader = cntx.getSharedPreferences(cntx.getPackageName(), Context.MODE_PRIVATE);
            }

            cfgWriter = cfgReader.edit();
            cfgWriter.apply();
        }
        return instance;
    }

    /**
     * Stored under GOOGLE_FIT_STATUS, a key separate from the publish switch below; reads false
     * until a value is set.
     */
    public boolean getGoogleFitStatus(){
        return cfgReader.getBoolean(GOOGLE_FIT_STATUS,false);
    }
    public void setGoogleFitStartus(boolean status){
        cfgWriter.putBoolean(GOOGLE_FIT_STATUS,status).commit();
    }


    public String getUser_email() {
        return cfgReader.getString(PREF_USER_EMAIL, "");
    }

    public String getUser_password() {
        return cfgReader.getString(PREF_USER_PASSWORD, "");
    }
    public void setUser_email(String email) {
        cfgWriter.putString(PREF_USER_EMAIL, email);
        cfgWriter.commit();
    }

    /**
     * The password is not kept on the phone: a copy that an earlier version stored is removed.
     */
    public void setUser_password(String password) {
        cfgWriter.remove(PREF_USER_PASSWORD);
        cfgWriter.commit();
    }

    /**
     * Reports only whether the singleton object exists, not whether cfgReader has been opened.
     */
    public static boolean isNull() {
        if (instance == null)
            return true;
        else
            return false;
    }

    // ---------------------------------------------------------------------------------------------
    public boolean getBoolean(String var, boolean defVal) {
        return cfgReader.getBoolean(var, defVal);
    }

    /**
     * Defaults for absent keys differ by type in the one-argument getters: false here, -1 for int
     * and float, 0 for long, and null for String.
     */
    public boolean getBoolean(String var) {
        return cfgReader.getBoolean(var, false);
    }

    public void setBoolean(String var, boolean val) {
        cfgWriter.putBoolean(var, val);
        cfgWriter.commit();
    }

    public int getInt(String var, int defVal) {
        return cfgReader.getInt(var, defVal);
    }

    public int getInt(String var) {
        return cfgReader.getInt(var, -1);
    }

    public void setInt(String var, int val) {
        cfgWriter.putInt(var, val);
        cfgWriter.commit();
    }

    public long getLong(String var, long defVal) {
        return cfgReader.getLong(var, defVal);
    }

    public long getLong(String var) {
        return cfgReader.getLong(var, 0);
    }

    public void setLong(String var, long val) {
        cfgWriter.putLong(var, val);
        cfgWriter.commit();
    }

    public String getString(String var, String defVal) {
        return cfgReader.getString(var, defVal);
    }

    public String getString(String var) {
        return cfgReader.getString(var, null);
    }

    public void setString(String var, String val) {
        cfgWriter.putString(var, val);
        cfgWriter.commit();
    }

    public float getFloat(String var, float defVal) {
        return cfgReader.getFloat(var, defVal);
    }

    public float getFloat(String var) {
        return cfgReader.getFloat(var, -1);
    }

    public void setFloat(String var, float val) {
        cfgWriter.putFloat(var, val);
        cfgWriter.commit();
    }

    // ---------------------------------------------------------------------------------------------

    public void logIn(String access_token, String fb_user_id, boolean isFbLogged) {
        // Each setter commits on its own, so this writes four times in sequence, with
        // PREF_USER_IS_LOGIN set last.
        setString(PREF_ACCESS_TOKEN, access_token);
        setString(PREF_USER_ID, fb_user_id);
        setBoolean(PREF_LOGGED_VIA_FB, isFbLogged);
        setBoolean(PREF_USER_IS_LOGIN, true);
    }

    public boolean isLoginFB() {
        return getBoolean(PREF_LOGGED_VIA_FB);
    }

    public String getfbToken() {
        return getString(PREF_ACCESS_TOKEN);
    }

    public void logOut() {
        // Keys are overwritten with empty strings rather than removed, so getfbToken returns ""
        // after logout instead of null.
        setString(PREF_ACCESS_TOKEN, "");
        setString(PREF_USER_ID, "");
        setBoolean(PREF_LOGGED_VIA_FB, false);
        setBoolean(PREF_USER_IS_LOGIN, false);
        setString(PREF_USER_EMAIL, "");
        setString(PREF_USER_PASSWORD, "");

    }

    /**
     * Resets the new-achievement counter to 0 and both achievement strings to "0";
     * clearAchievementsCounter resets only the counter.
     */
    public void clearAchievementsCache() {
        setInt(GlobalConstant.NEW_ACHEVEMENTS_SHARE, 0);
        setString(GlobalConstant.ACHIEVEMENTS_SUMMARY, "0");
        setString(GlobalConstant.ACHIEVEMENTS_DISTANCE, "0");
    }

    public void clearAchievementsCounter() {
        setInt(GlobalConstant.NEW_ACHEVEMENTS_SHARE, 0);
    }



    public void setWorkoutToList(List<WorkoutTypeParam> list){
        Gson gson = new Gson();
        // Gson turns the list into a JSON array string; a null list becomes the text null.
        String json = gson.toJson(list);
        setString(GlobalConstant.WORKOUT_SHARE, json);
    }
    public List<WorkoutTypeParam> getWorkoutToList(){
        try{
        Gson gson = new Gson();
        Type expenseListType = new TypeToken<ArrayList<WorkoutTypeParam>>(){}.getType();
       // With nothing stored the default is "", which Gson parses to null, so callers get null
       // both when no list was saved and when parsing throws.
       return gson.fromJson(getString(GlobalConstant.WORKOUT_SHARE,""), expenseListType);}
       catch (Exception e){
            return null;}
    }

    public List<ShareData> getShareToList(){
        try{
        Gson gson = new Gson();
        Type expenseListType = new TypeToken<ArrayList<ShareData>>(){}.getType();
        // Same pattern as getWorkoutToList, but under the literal key share_data, which is the key
        // setListToJson writes.
        return gson.fromJson(getString("share_data",""), expenseListType);}
        catch (Exception e){
            return null;}
    }

    public void setListToJson(List<ShareData> shareData){
        Gson gson = new Gson();
        String json = gson.toJson(shareData);
        Log.d("ShareJSON",json);
        setString("share_data", json);
    }

    public void saveFitSwitchState(boolean state){
        cfgWriter.putBoolean(GOOGLE_FIT_PUBLISH_SWITCH, state).commit();
    }
    public boolean getGoogleFitPublishSwitchState(){
        // Defaults to true, unlike the status flag, so the switch reads as on until
        // saveFitSwitchState stores a value.
        return cfgReader.getBoolean(GOOGLE_FIT_PUBLISH_SWITCH, true);
    }

}
