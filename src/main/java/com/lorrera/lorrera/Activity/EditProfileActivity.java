/*
 * Shows the signed-in user's email, name, gender, age and weight for editing, and saves them to
 * the Parse user record. onCreate binds the views, fills fields and text views from
 * ParseUser.getCurrentUser(), and wires the listeners. Gender, age and weight are chosen in picker
 * fragments, which report back through onSave, onSaveAge and onSaveWeight. Confirm runs every
 * validator; updateData then copies the form onto the user, and decideHowToSaveData saves at once
 * or eventually depending on connectivity. The isRequest and confirmFlag fields, shared across
 * these steps, decide whether a save starts and whether the watch step in saveOnWatch runs.
 */
package com.lorrera.lorrera.Activity;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Fragments.AgeFragment;
import com.lorrera.lorrera.Fragments.GenderPickerFragment;
import com.lorrera.lorrera.Fragments.WatchOperationFragment;
import com.lorrera.lorrera.Fragments.WeightPickerFragment;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Configuration.CaloriesTrackModel;
import com.lorrera.lorrera.Model.Models.Parse.DeviceConfig;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.lorrera.lorrera.UI.EditTextCustomLightFont;
import com.lorrera.lorrera.UI.ProgressManager;
import com.lorrera.lorrera.UI.RoundedImage;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;

import java.util.Locale;

/**
 *  Activity draw Settings user profile information
 *  used to edit user data
 */
public class EditProfileActivity extends BaseActivity implements
        GenderPickerFragment.OnSaveGender,AgeFragment.OnSaveAge,
        WeightPickerFragment.OnSaveWeight {

    // ------------------------------------------------------------
    // Private View Field
    // ------------------------------------------------------------

    /** Action bar view */
    @InjectView(R.id.action_bar) RelativeLayout actionBar;

    /** Root layout view */
    @InjectView(R.id.root_layout) RelativeLayout rootLayout;

    /** Cancel button view */
    @InjectView(R.id.cancel_button) RelativeLayout cancelButton;

    /** Confirm button view */
    @InjectView (R.id.confirm_button) RelativeLayout confirmButton;

    /** Log out button view */
    @InjectView(R.id.log_out_button) RelativeLayout logOutButton;

    /** Root layout title view */
    @InjectView(R.id.root_title) TextViewCustomNormalFont rootTitle;

    /** Mail input view (email) */
    @InjectView(R.id.mail_input) EditTextCustomLightFont mailInput;

    /** Mail error text view */
    @InjectView(R.id.mail_error) TextViewCustomNormalFont mailError;

    /** Mail input border view (email) */
    @InjectView(R.id.mail_input_border) RelativeLayout mailInputBorder;

    /** Name input view (name) */
    @InjectView(R.id.name_input) EditTextCustomLightFont nameImput;

    /** Name input border view (name) */
    @InjectView(R.id.name_input_border) RelativeLayout nameInputBorder;

    /** Name error text view */
    @InjectView(R.id.name_error) TextViewCustomNormalFont nameError;

    /** Gender input view (gender name) */
    @InjectView(R.id.gender_input) TextViewCustomLightFont genderInput;

    /** Gender error text view */
    @InjectView(R.id.gender_error) TextViewCustomNormalFont genderError;

    /** Age input view (age) */
    @InjectView(R.id.age_input) TextViewCustomLightFont ageImput;

    /** Age input border view (age) */
    @InjectView(R.id.age_input_border) RelativeLayout ageInputBorder;

    /** Age error text view */
    @InjectView(R.id.age_error) TextViewCustomNormalFont ageError;

    /** Weight input view (weight) */
    @InjectView(R.id.weight_input) TextViewCustomLightFont weightInput;

    /** Weight input border view (weight) */
    @InjectView(R.id.weight_input_border) RelativeLayout weightInputBorder;

    /** Weight error text view */
    @InjectView(R.id.weight_error) TextViewCustomNormalFont weightError;

    /** Scroll view */
    @InjectView(R.id.scrollView) ScrollView scrollView;

    /** Space view for scroll view */
    @InjectView(R.id.spaceView) View spaceView;

    /** Facebook name and profile photo layout */
    @InjectView(R.id.fb_name_and_photo) LinearLayout fbNameAndPhoto;

    /** Profile photo view */
    @InjectView(R.id.profile_photo) ImageView profilePhoto;

    /** Name text view */
    @InjectView(R.id.user_name_title) TextViewCustomNormalFont userName;


    // ------------------------------------------------------------
    // Private Data Field
    // ------------------------------------------------------------

    /** Current user gender input */
    private String gender = "none";

    /** Current user gender name */
    private String genderName = "none";

    /** Current user name */
    private String name = "none";

    /**
     * Captured from the user record in updateData just before email is overwritten with the
     * field's text. showWatchAlert copies it back into email, the field and the record when a save
     * fails with an email-address error.
     */
    private String previousEmail;

    /** Current user age */
    private int age = 20;
    /**
     * Lower-cased text of the email field, refreshed when the field loses focus and in updateData.
     * checkIfSignedInByFacebook and fillField also set it from the Parse user.
     */
    String email="";

    /** Current user weight */
    private int weight = 75;

    /** Current user weight unit */
    private String weightUnit = "kg";

    /**
     * Guards decideHowToSaveData. updateData starts a save only while this is false, and sets it
     * to true first. tryToSaveChanges and the offline branch of decideHowToSaveData set it back to
     * false. If updateData runs while it is still true, that call only clears it and saves
     * nothing.
     */
    boolean isRequest=false;

    // ------------------------------------------------------------
    // Private Flag
    // ------------------------------------------------------------

    boolean isActivityVisible=false;
    // ------------------------------------------------------------
    // Life Cycle Method
    // ------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("USER_DATA", "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);
        // Must come right after setContentView, because every later step in onCreate reads the
        // injected view fields, and they stay null until this call. setRootLayoutListener, for
        // one, touches scrollView and logOutButton on each layout pass.
        ButterKnife.inject(this);


        setRootLayoutListener();
        // Runs before any picker can open, so weight and weightUnit already hold either the stored
        // values or a locale default when showWeightPicker reads them.
        initDefaultValue();
        setFieldData();
        setButtonsClick();
        setValidFun();
        // Runs after setFieldData, so for a Facebook-linked user fillField's values for gender,
        // name, email and age replace the ones setFieldData wrote.
        checkIfSignedInByFacebook();
        setOnMailInputListener();
        // Without a connection the email field starts non-focusable. The click listener set just
        // above re-checks connectivity on a tap and unlocks the field once a connection is found.
        if (!checkForInternetConnection())
            blockEmailEdit(false);

        // Sets where focus goes after the email field. Unlinked users go on to the name field. For
        // Facebook-linked users the name row is hidden by checkIfSignedInByFacebook, so focus
        // skips to gender, which opens the gender picker through its focus listener.
        if (!ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()))
            mailInput.setNextFocusForwardId(R.id.name_input);
        else
            mailInput.setNextFocusForwardId(R.id.gender_input);



    }


    @Override
    protected void onStart() {
        super.onStart();
        // isActivityVisible is true only between onStart and onStop, and onBackPressed ignores
        // presses while it is false.
        isActivityVisible=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityVisible=false;
    }

    private void setOnMailInputListener() {
        // blockEmailEdit only turns focus off and always leaves the field clickable, so this
        // listener still fires while the field is blocked. On each such tap it re-checks the
        // connection and, if there is one, makes the field focusable and focuses it.
        mailInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mailInput.isFocusable()) {
                    blockEmailEdit(checkForInternetConnection());
                    mailInput.requestFocus();

                }

            }
        });
    }

    /**
     * One connectivity check, bound to this activity's context, shared by the email locking, the
     * listeners and the save path.
     */
    private boolean checkForInternetConnection() {
        return InternetConnectionHelper.checkForInternetConnection(EditProfileActivity.this);
    }


    /**
     * Check if user sign in by facebook,
     * if sign in by fb set profile picture and user data on activity
     */
    private void checkIfSignedInByFacebook(){
        Log.d("USER_DATA", "checkIfSignedInByFacebook()");

        // A Facebook-linked user sees the Facebook name and photo block in place of the name input
        // row. The photo is loaded, and fillField overwrites gender, name, email and age from the
        // record.
        if (ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())) {
            fbNameAndPhoto.setVisibility(View.VISIBLE);
            nameInputBorder.setVisibility(View.GONE);

            setProfilePhoto();
            fillField();

        }
        // After the Facebook step, a present user's email is copied into email. With no signed-in
        // user the method returns early.
        if (ParseUser.getCurrentUser()==null)
            {
                return;
            }

        else
            {
                // get current user email,
                email = ParseUser.getCurrentUser().getEmail();


            }
    }


    private void fillField() {

        // Returns early if there is no signed-in user. Gender is kept twice: the raw value in
        // gender, which is what gets saved, and its display name from AppFunction.getGenderName in
        // the field. Age is copied only when it is stored and above zero, so a stored age of 0
        // leaves age at its current value and the age field as setFieldData left it.
        ParseLorreraUser user = (ParseLorreraUser) ParseUser.getCurrentUser();
        if (user == null)
            {
                return;
            }
        gender = user.getGender();
        genderName = AppFunction.getGenderName(this, user.getGender());
        genderInput.setText(genderName);
        name = user.getName();
        userName.setText(name);

        // get current user email,
        email = user.getEmail();

        if (user.getAge() != null && user.getAge() > 0)
        {
            age = user.getAge();
            ageImput.setText(String.valueOf(age));
        }

    }

    /**
     * Border size handed to RoundedImage when the round profile photo is drawn.
     */
    int profilePhotoBorderSize = 6;
    private void setProfilePhoto(){

        ParseLorreraUser user = (ParseLorreraUser) ParseUser.getCurrentUser();

        // Loads the Facebook photo URL of the current user with both Picasso's memory cache and
        // network cache bypassed, so a changed photo appears on the next open. The placeholder
        // shows until the load completes, and RoundedImage transforms the bitmap before it lands
        // in profilePhoto.
        Picasso.with(this)
                .load(user.getFbPhoto())
                .placeholder(R.drawable.check_my_phone_contacts)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .transform(new RoundedImage(true,profilePhotoBorderSize))
                .into(profilePhoto);


    }

    @Override
    public void onBackPressed() {
        // An open picker fragment is popped first, and the activity closes only when the back
        // stack is empty. The slide animation is applied in both cases. While the activity is
        // stopped, a press does nothing at all.
        if (isActivityVisible) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }



    // ------------------------------------------------------------
    // Private Initial Method
    // ------------------------------------------------------------

    private void initDefaultValue(){

        // The weight has three sources, in order. If the user has both a stored weight and a
        // stored unit, those are used. Otherwise an English locale gets 155 lb, and any other
        // language gets 70 kg. For example, a user with a stored weight but no unit on a French
        // device ends up with 70 kg.
        ParseLorreraUser currentUser = (ParseLorreraUser) ParseUser.getCurrentUser();

        // use the weight already set on the current user
        if (currentUser != null && currentUser.getWeight() != null && currentUser.getWeightUnit() != null) {
            weight = currentUser.getWeight();
            weightUnit = currentUser.getWeightUnit();
        }

        // else set default as per language (English - lb)
        else if(Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage())){
            // Each branch assigns both weight and weightUnit, so the 75 and "kg" field
            // initializers never survive this method.
            weight = 155;
            weightUnit = "lb";
        }
        // else set default as per language (others - kg)
        else {
            weight = 70;
            weightUnit = "kg";
        }
    }

    /**
     * Fill fields from current user data
     */
    private void setFieldData(){
        Log.d("USER_DATA", "setFieldData()");

        ParseLorreraUser currentUser = (ParseLorreraUser) ParseUser.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        nameImput.setText(currentUser.getName());
        if(currentUser.getEmail() != null)
            mailInput.setText(currentUser.getEmail());

        if(currentUser.getGender() != null)
            initGenderField(currentUser.getGender());
        if(currentUser.getAge() != null)
            ageImput.setText(String.valueOf(currentUser.getAge()));

        // The weight text is shown only when both weight and unit are stored. For example, 70 with
        // "kg" displays "70 " followed by the localized kg abbreviation from getUnit. The email,
        // gender and age fields are likewise filled only when the record holds a value. The name
        // is set without a null check.
        if(currentUser.getWeight() != null && currentUser.getWeightUnit() != null)
            weightInput.setText(currentUser.getWeight() + " " + getUnit(currentUser.getWeightUnit()));
    }

    /**
     * Fill gender field
     */
    private void initGenderField(String gender){

        // Keeps the raw gender value that updateData will save, while the field shows the
        // localized name from AppFunction.getGenderName.
        this.gender = gender;
        genderInput.setText(AppFunction.getGenderName(this, gender));
    }

    /**
     * Check if filed is valid and change UI as per valid
     */
    private void setValidFun(){

        // set listener on "Mail" field
        mailInput.setOnFocusChangeListener(  new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                {
                    // The email is stored in lower case when the field loses focus, and
                    // isEmailValid checks the field's current text.
                    email = String.valueOf(mailInput.getText()).toLowerCase();
                }
                isEmailValid();
                // Validation runs on focus gain as well as on loss. When the Facebook block is
                // hidden, each focus change also re-applies blockEmailEdit with the current
                // connectivity, so a field that has lost its connection locks on its next focus
                // change.
                if (fbNameAndPhoto.getVisibility() != View.VISIBLE) blockEmailEdit(checkForInternetConnection());
            }
        });

        // set listener on "Name" field
        nameImput.setOnFocusChangeListener(  new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                {
                    name = String.valueOf(nameImput.getText());
                }
                isNameValid();
            }
        });

        // set listener on "age" field
        ageImput.setOnFocusChangeListener(  new View.OnFocusChangeListener() {
            // The age, gender and weight fields open their pickers on focus gain as well as on
            // click, so focus traversal, such as the forward focus set in onCreate, opens a picker
            // too. Each show method first checks its fragment tag, so the focus path and the click
            // path never stack two copies of the same picker.
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    showAgePicker();
            }
        });

        // set listener on "gender" field
        genderInput.setOnFocusChangeListener(  new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus)
                    showGenderPicker();
            }
        });

        // set listener on "weight" field
        weightInput.setOnFocusChangeListener(  new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    showWeightPicker();
            }
        });

    }

    /**
     * On "back" button click hide this activity
     * @param v - view
     */
    public void onBack(View v){
        // Routes through onBackPressed, so an open picker is popped before the screen itself
        // closes.
        onBackPressed();
    }

    // ------------------------------------------------------------
    // Private Button Listener
    // ------------------------------------------------------------

    /**
     * Set listeners to buttons
     */
    private void setButtonsClick(){
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Continues only when all five validators pass. The keyboard is hidden and
                // progress shown before updateData runs. The progress is hidden later by
                // saveOnWatch or tryToSaveChanges, not in this listener.
                if(isAllDataValid()) {
                    // hideKeyboard
                    hideKeyboard();

                    // show progress
                    ProgressManager.showProgress(EditProfileActivity.this);

                    // update data
                    updateData();

                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });


        genderInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderPicker();
            }
        });

        weightInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWeightPicker();
            }
        });

        ageImput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAgePicker();
            }
        });

        logOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutAlert();
            }
        });


    }


    private void showLogoutAlert(){
        Log.d("USER_DATA", "showLogoutAlert()");
        // Logout needs a connection; offline, CannotConnectInternetActivity opens instead. The
        // dialog cannot be cancelled by tapping outside, so the user has to answer. Yes
        // disconnects a connected watch before pleaseLogInAgain. The isFinishing check keeps the
        // dialog from being shown on an activity that is closing.
        if(InternetConnectionHelper.checkForInternetConnection(EditProfileActivity.this)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogStyleCompat);
            builder.setMessage(getString(R.string.forms_button_logout_check))
                    .setCancelable(false)
                    .setPositiveButton(R.string.forms_button_logout_check_yes, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            disconnectDevice();
                            pleaseLogInAgain();
                        }
                    })
                    .setNegativeButton(R.string.forms_button_logout_check_no, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });

            if(!isFinishing()) {
                builder.show();
            }
        }else{
            showNoInternetConneection();
        }
    }

    private void showNoInternetConneection(){
        Intent intent = new Intent(this,CannotConnectInternetActivity.class);
        // The logout button label is passed as the "title" extra for the no-connection screen.
        intent.putExtra("title",getString(R.string.forms_button_logout));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void disconnectDevice(){
        // Disconnects only when the watch is connected; in any other state, logging out leaves
        // the watch service alone.
        if(WatchCommunicationsService.getInstance().getConnectionState().intValue() == BluetoothProfile.STATE_CONNECTED){
            WatchCommunicationsService.getInstance().disconnect(this);
            Log.d("WatchService", "disconnectDevice");
        }
    }
    private boolean isAllDataValid(){
        boolean valid = false;
        // All five results are computed into locals before they are combined, instead of being
        // short-circuited with &&. That way every invalid field gets its border and error message
        // in one pass; for example, an empty name and an age of 130 are both flagged together.
        boolean nameValid = isNameValid();
        boolean genderValid = isGenderValid();
        boolean ageValid = isAgeValid();
        boolean weightValid = isWeightValid();
        boolean emailValid = isEmailValid();

        Log.d("USER_DATA", "Valid name? " + nameValid);
        Log.d("USER_DATA", "Valid gender? " + genderValid);
        Log.d("USER_DATA", "Valid age? " + ageValid);
        Log.d("USER_DATA", "Valid weight? " + weightValid);
        Log.d("USER_DATA", "Valid mail? " + emailValid);
        valid = nameValid && genderValid && ageValid && weightValid && emailValid;

        return valid;

    }

    // ------------------------------------------------------------
    // Private Method
    // ------------------------------------------------------------

    private void updateData() {
        Log.d("USER_DATA", "Path 0");
        // Copies the form onto the current Parse user. Email is taken from the field when it is
        // non-empty. Name is always written. Gender, age and weight are written only when their
        // field shows text. The weight unit is always written. The numbers come from the gender,
        // weight and weightUnit fields set by the pickers, while age is parsed from the field
        // text.
        ParseLorreraUser currentUser = (ParseLorreraUser) ParseUser.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        // email mail
       if(mailInput.getText().length() > 0)
       {
           // previousEmail is taken from the record before email changes, so showWatchAlert can
           // roll back to it if the server rejects the new address.
           previousEmail=currentUser.getEmail();
           email = String.valueOf(mailInput.getText()).toLowerCase();
       }



            // set email in DB
        if(previousEmail != email)
           currentUser.setEmail(email);
            // set name in DB
           currentUser.setName(String.valueOf(nameImput.getText()));
        // set gender if not empty
        if(genderInput.getText().length() > 0)
            currentUser.setGender(gender);
        // set age if not empty
        if(ageImput.getText().length() > 0)
            currentUser.setAge(Integer.valueOf(String.valueOf(ageImput.getText())));
        //weight measurement
        if(weightInput.getText().length() > 0)
            currentUser.setWeight(weight);
        // The unit is written even when the weight field is empty, so the unit in memory, from the
        // locale default or the last pick, always reaches the record.
        currentUser.setWeightUnit(weightUnit);
        Log.d("USER_DATA", "Path 1");
         // save user data
           if(!isRequest)
           {
               Log.d("USER_DATA", "Path 2");
               // isRequest is set before the save begins, so a second confirm made while this save
               // is still running falls into the else branch, which only resets the flag.
               isRequest = true;
               decideHowToSaveData(currentUser);
           }else {
               Log.d("USER_DATA", "Path 3");
               isRequest = false;
           }

        }

    /**
     *  check if internet connection is available
     *  if yes try to save Parse if no - add it to Parse queue
     * @param user current user
     */
    private void decideHowToSaveData(ParseLorreraUser user){
        Log.d("USER_DATA", "Path 4A");
        Log.d("USER_DATA",user.toString());
        // Online, saveInBackground reports through the callback, which logs and then hands the
        // result to tryToSaveChanges. Offline, saveEventually queues the save and the rest happens
        // at once. The offline branch skips the shared-preference update and the device
        // configuration save that tryToSaveChanges performs.
        if(checkForInternetConnection()){
            Log.d("USER_DATA", "Path 4A");
            user.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    Log.d("USER_DATA", "Path 4B");
                    if(e==null)
                    { Log.d("USER_DATA", "Path 4C"); }
                    else
                    {Log.d("USER_DATA", "Path 4D: " + e.getMessage());}
                    tryToSaveChanges(e);
                }
            });
        }else{
            Log.d("USER_DATA", "Path 5A");
            user.saveEventually();
            isRequest=false;
            // confirmFlag is set before saveOnWatch, so if a later online save succeeds,
            // tryToSaveChanges only hides the progress and does not start the watch step a second
            // time.
            confirmFlag=true;

            saveOnWatch();
            Log.d("USER_DATA", "Path 5B");

        }

    }

    /**
     * STATE_CONNECTED from getConnectionState is the same state disconnectDevice checks before
     * disconnecting. In any other state, or if the fragment commit throws IllegalStateException,
     * the screen is closed instead.
     */
    private void saveOnWatch() {
        if(WatchCommunicationsService.getInstance()
                .getConnectionState().intValue() == BluetoothProfile.STATE_CONNECTED) {
            //Try to save Device configuration on watch
            try {
                // Progress is hidden only after switchFragment returns. If the switch throws
                // IllegalStateException, hideProgress is skipped and the catch closes the screen
                // through onBackPressed.
                switchFragment(WatchOperationFragment.newInstance(2),
                        GlobalConstant.SHARE_POPUP,false);
                //Hide progress
                ProgressManager.hideProgress();
            } catch (IllegalStateException e) {

                onBackPressed();
            }
        } else {

            onBackPressed();
        }
    }

    /**
     * Becomes true once the watch step has been started, either by an offline save or by the first
     * successful online save. From then on, a successful save only hides the progress. Nothing in
     * this class sets it back to false.
     */
    private boolean confirmFlag = false;
    private void tryToSaveChanges(ParseException e)
    {
        // save watch configuration on Parse
        seveWatchDataOnParse();
        // The device configuration is queued first, whatever the outcome. isRequest is then
        // cleared before branching, so the next confirm can start a new save whether this one
        // succeeded or failed.
        isRequest = false;
        if(e == null) {

            // On success, the lower-cased email from the field goes into shared preferences, and
            // logIn is called again with it. The Facebook token and the Facebook-login flag
            // already stored there are kept.
            SharePreferencesHelper.getInstance(getApplicationContext()).setUser_email(
                    String.valueOf(mailInput.getText()).toLowerCase());

            SharePreferencesHelper.getInstance(getApplicationContext()).logIn(SharePreferencesHelper.getInstance
                                    (getApplicationContext()).getfbToken(),
                            String.valueOf(mailInput.getText()).toLowerCase(),
                            SharePreferencesHelper.getInstance(getApplicationContext()).isLoginFB());

            /*
             * If confirm flag set false call save config on watch
             * (confirm flag set to true when save was eventually),
             * otherwise finish the operation
             */
            if(!confirmFlag) {
                confirmFlag = true;
                saveOnWatch();


            } else {
                ProgressManager.hideProgress();
            }
        } else {
            ProgressManager.hideProgress();
            // A server message that contains "email address" is handled by showWatchAlert, which
            // informs the user and restores previousEmail when the dialog is dismissed. Any other
            // error is shown as a long toast with the message.
            if (e.getMessage().contains("email address")) {
             showWatchAlert();

            } else {


                Toast.makeText(EditProfileActivity.this, " Error " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     *
     * @return username valid
     */
    private boolean isNameValid(){
        try {
            // The name saved is the field's text (updateData), so that text is what is checked.
            name = String.valueOf(nameImput.getText());
            // name is refreshed from the field text, the same text updateData saves. Only
            // emptiness is checked, so a name made only of spaces passes. The result, error code 2
            // and the field label go to AppFunction to style the border and show or hide the
            // message.
            boolean valid = (name.length() > 0);
            AppFunction.chageFiledBG(valid, nameInputBorder, EditProfileActivity.this);
            AppFunction.showHideErrorMessage(EditProfileActivity.this, valid, nameError, 2, getString(R.string.forms_field_name));
            return valid;
        }catch (NullPointerException e){
            return false;
        }catch (Exception e){

            return false;
        }
    }

    private boolean isGenderValid(){
        // Gender always counts as valid, so it never blocks confirm, even when no gender has been
        // picked.
        return true;
    }

    private boolean isAgeValid(){
        try {
            /* Error code -1 means the age is valid */
            int errorCode = -1;

            // An empty age field is valid. Otherwise, ages from 0 to 120 inclusive pass, while 121
            // or -1 set errorCode 3. The test uses the literals 0 and 120, and
            // GlobalConstant.minAge and maxAge go only to the message. Text that does not parse as
            // an int throws NumberFormatException, which the general catch turns into false
            // without touching the border.
            if ((ageImput.getText().length() > 0 && Integer.valueOf(ageImput.getText().toString()) < 0) ||
                    (ageImput.getText().length() > 0 && Integer.valueOf(ageImput.getText().toString()) > 120))
                // if invalid return correctly error code
                errorCode = 3;

            boolean valid = (errorCode == -1);

            AppFunction.chageFiledBG(valid, ageInputBorder, EditProfileActivity.this);
            AppFunction.showHideErrorMessage(EditProfileActivity.this, valid, ageError, errorCode, getString(R.string.forms_field_age),
                    GlobalConstant.minAge,GlobalConstant.maxAge);

            return valid;
        }catch (NullPointerException e){
            AppFunction.chageFiledBG(false, ageInputBorder, EditProfileActivity.this);
            return false;
        }catch (Exception e){

            return false;
        }

    }

    private boolean isWeightValid(){
        try {

            int maxWeight;
            int minWeight;
            // The bounds follow weightUnit. "kg", in any case, uses the KG constants, and any
            // other unit uses the LBS constants. The pick from onSaveWeight decides both the
            // number and the unit checked here.
            if(weightUnit.equalsIgnoreCase("kg")){
                maxWeight = GlobalConstant.maxWeightKG;
                minWeight = GlobalConstant.minWeightKG;
            }else
            {
                maxWeight = GlobalConstant.maxWeightLBS;
                minWeight = GlobalConstant.minWeightLBS;
            }

            // The in-memory weight is checked, not the field text, and it must lie between
            // minWeight and maxWeight inclusive. The chosen bounds are also passed on for the
            // error message.
            int errorCode = -1;
            if((String.valueOf(weight).length() > 0 && weight < minWeight) ||
                    (String.valueOf(weight).length() > 0 && weight > maxWeight))
                // if invalid return correctly error code
                errorCode = 3;

            boolean valid = (errorCode == -1);

            AppFunction.chageFiledBG(valid, weightInputBorder, EditProfileActivity.this);
            AppFunction.showHideErrorMessage(EditProfileActivity.this, valid, weightError, errorCode, getString(R.string.forms_field_weight),
                    minWeight,maxWeight);

            return valid;
        }catch (NullPointerException e){
            AppFunction.chageFiledBG(false, weightInputBorder, EditProfileActivity.this);
            return false;
        }catch (Exception e){

            return false;
        }
    }

    private boolean isEmailValid(){

        try {
            // AppFunction.isValidEmail returns a negative number for a valid address and otherwise
            // an error code, which is passed on to pick the message. Only NullPointerException is
            // caught here, so any other exception reaches the caller.
            int errorCode =AppFunction.isValidEmail(String.valueOf(mailInput.getText()).toLowerCase());
            boolean valid = errorCode < 0;
            AppFunction.chageFiledBG(valid, mailInputBorder, EditProfileActivity.this);
            AppFunction.showHideErrorMessage(EditProfileActivity.this, valid, mailError, errorCode, getString(R.string.forms_field_email));
            return valid;
        }catch (NullPointerException e){
            return false;
        }
    }

    // ------------------------------------------------------------
    // Public Method
    // Interface gender fragment
    // ------------------------------------------------------------

    @Override
    public void onSave(String gender, String displayName) {
        // Called by the gender picker. The value to save goes into gender and the display name
        // into the field. popBackStackImmediate removes the picker before this returns, and only
        // when a fragment with the gender tag is present.
        this.gender = gender;
        genderInput.setText(displayName);

        if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.GENDER_CHOOSER) != null) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onSaveAge(int age) {
        this.age = age;
        ageImput.setText(String.valueOf(age));

        if(getSupportFragmentManager().findFragmentByTag(GlobalConstant.AGE_CHOOSER)!= null) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onSaveWeight(int weight, String unit) {
        // Both the number and the unit are replaced, so a pick of 155 lb switches isWeightValid to
        // the LBS bounds and makes updateData save "lb".
        this.weight = weight;
        this.weightUnit = unit;
        weightInput.setText(String.valueOf(weight) + " " + getUnit(unit));

        if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.WEIGHT_CHOOSER) != null) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    // ------------------------------------------------------------
    // Method for handle view picker and keyboard
    // ------------------------------------------------------------

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) EditProfileActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // nameImput's window token identifies the whole window, so this hides the keyboard
        // whichever field opened it.
        imm.hideSoftInputFromWindow(nameImput.getWindowToken(),0);
    }


    // show the gender picker
    public void showGenderPicker() {
        hideKeyboard();
        if(getSupportFragmentManager().findFragmentByTag(GlobalConstant.GENDER_CHOOSER) == null){

            // When the record has a "gender" value, it overwrites gender before the picker opens.
            // The picker therefore starts from the saved gender, even after an unsaved pick
            // earlier on this screen.
            if(ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().get("gender")!=null) {
                gender = ParseUser.getCurrentUser().get("gender").toString();
            }
            // get gender from profile
            GenderPickerFragment pickerFragment = GenderPickerFragment.newInstance(gender);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.setCustomAnimations(R.anim.show_alpha_animation, R.anim.hide_alpha_animation);
            fragmentTransaction.replace(R.id.fragment_container, pickerFragment, GlobalConstant.GENDER_CHOOSER);
            fragmentTransaction.addToBackStack(null);
            // The picker replaces whatever is in fragment_container and is added to the back
            // stack, so onBackPressed pops it rather than closing the screen.
            // commitAllowingStateLoss lets the commit proceed even after the activity state has
            // been saved, where a plain commit would throw.
            fragmentTransaction.commitAllowingStateLoss();

        }
    }

    // show the age picker
    public void showAgePicker() {
        hideKeyboard();
        if(getSupportFragmentManager().findFragmentByTag(GlobalConstant.AGE_CHOOSER) == null){

            if(ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().get("age")!=null) {

                // Like gender, a stored "age" overwrites age before the picker opens. The cast
                // assumes the stored value is an Integer.
                age = (Integer) ParseUser.getCurrentUser().get("age");
            }

            AgeFragment ageFragment = AgeFragment.newInstance(age);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.setCustomAnimations(R.anim.show_alpha_animation, R.anim.hide_alpha_animation);
            fragmentTransaction.replace(R.id.fragment_container, ageFragment, GlobalConstant.AGE_CHOOSER);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();

        }
    }

    // show the weight picker
    public void showWeightPicker() {
        hideKeyboard();

        if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.WEIGHT_CHOOSER) == null) {
            // Unlike gender and age, the weight picker opens with the in-memory weight and unit,
            // so the last pick carries over even when it has not been saved.
            WeightPickerFragment weightFragment = WeightPickerFragment.newInstance(weight, weightUnit);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.setCustomAnimations(R.anim.show_alpha_animation, R.anim.hide_alpha_animation);
            fragmentTransaction.replace(R.id.fragment_container, weightFragment, GlobalConstant.WEIGHT_CHOOSER);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();

        }
    }

    /**
     * Gets weight unit abbreviation string from string weight unit.
     * @param weightUnit weight unit ("kg" or other for lb)
     * @return localized unit abbreviation
     */
    private String getUnit(String weightUnit){
        String unit = "";

        // "kg", in any case, maps to the kg string. Any other value, "lb" included, maps to the lb
        // string. A null unit throws here.
        if(weightUnit.equalsIgnoreCase("kg"))
            unit = getString(R.string.forms_field_weight_kg);
        else
            unit = getString(R.string.forms_field_weight_lb);

        return unit;
    }

    private void setRootLayoutListener(){
        final View activityRootView = findViewById(R.id.root_layout);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
                        // Runs on each layout pass. heightDiff is the root height minus the
                        // visible frame height. For example, with a root of 1920 px and a visible
                        // frame of 1000 px, the difference is 920, which is above 1920/3 = 640, so
                        // the keyboard is treated as open.
                        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                        // With the keyboard open, the logout button is hidden and the scroll
                        // view's margins are zeroed, leaving more room for the form.
                        if (heightDiff > activityRootView.getRootView().getHeight() / 3) {
                            // 1/3 screen increase in height then its probably keypad
                            logOutButton.setVisibility(View.GONE);
                            layoutParams.setMargins(0, 0, 0, 0);
                            scrollView.setLayoutParams(layoutParams);

                        } else if (logOutButton.getVisibility() == View.GONE) {
                            // otherwise keyboard is hidden
                            logOutButton.setVisibility(View.VISIBLE);
                            // This branch runs only while the button is GONE, so it acts once when
                            // the keyboard closes instead of on every layout pass. It shows the
                            // button and re-applies the current layout params.
                            scrollView.setLayoutParams(layoutParams);

                        }
                    }
                }
        );
    }


    private void showWatchAlert(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Used when a save fails with an email-address message. The dialog is cancelable, so OK,
        // back and an outside tap all end in the dismiss listener.
        builder.setTitle(getString(R.string.forms_field_email));

        builder.setMessage(getString(R.string.validation_email_in_use))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.forms_button_ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();

                    }
                });

        if(!isFinishing()) {
            final AlertDialog alert = builder.create();

            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // On any dismissal, previousEmail goes back into email, the field and the user
                    // record, and saveEventually queues that rollback. With no signed-in user,
                    // only the field is reset.
                    email = previousEmail;
                    mailInput.setText(email);
                    ParseLorreraUser currentUser = (ParseLorreraUser) ParseUser.getCurrentUser();
                    if (currentUser == null) {
                        return;
                    }
                    currentUser.setEmail(email);
                    currentUser.saveEventually();

                }
            });
            alert.show();
        }
    }

    void blockEmailEdit(boolean isOn ){
        // isOn controls focusability, both by touch and in general. Clickable stays true either
        // way, so the listener from setOnMailInputListener can still unlock the field.
        mailInput.setFocusableInTouchMode(isOn);
        mailInput.setFocusable(isOn);
        mailInput.setClickable(true);
        boolean valid =true;
        AppFunction.chageFiledBG(valid, mailInputBorder, EditProfileActivity.this);
        // The border is always given the valid style. isOn is passed in the valid position of
        // showHideErrorMessage with code 4, the same position the validators use for their result.
        AppFunction.showHideErrorMessage(EditProfileActivity.this, isOn, mailError, 4, getString(R.string.forms_field_email));
    }

    private void seveWatchDataOnParse() {

        ParseLorreraUser currentUser = (ParseLorreraUser) ParseUser.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        try {
            // Copies age, weight in kilos and gender from AppFunction.getCalorieTrack(), not from
            // the form fields, into the user's DeviceConfig and queues it with saveEventually.
            // With no DeviceConfig nothing is saved. Any exception is swallowed, so a failure here
            // never stops tryToSaveChanges.
            DeviceConfig deviceConfig = currentUser.getDeviceConfigId();
            CaloriesTrackModel model = AppFunction.getCalorieTrack();
            if (deviceConfig != null) {
                deviceConfig.setUserAge(model.getAge());
                deviceConfig.setUserWeightInKilos(model.getWeight());
                deviceConfig.setUserGender(model.getGender());
                deviceConfig.saveEventually();
            }
        } catch (Exception e) { }
    }


}
