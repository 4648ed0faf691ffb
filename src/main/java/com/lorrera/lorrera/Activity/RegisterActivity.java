/*
 * Gathers a name, gender, age and weight, checks them, and saves them to Parse, then moves on to
 * ConnectToLorreraActivity. The gender, age and weight pickers are fragments placed in
 * fragment_container. They report back through the OnSave callbacks, which store the value, show
 * it in the matching field and pop the picker. registerUser follows one of two paths. For a
 * Facebook-linked current user it saves that user and then offers to request publish permission.
 * Otherwise it signs up a user with a random password and keeps the email and password in shared
 * preferences. Whether the current Parse user is linked to Facebook also decides whether the name
 * input and back button are shown, and what back does.
 */
package com.lorrera.lorrera.Activity;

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

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.parse.facebook.ParseFacebookUtils;
import com.squareup.picasso.Picasso;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Fragments.AgeFragment;
import com.lorrera.lorrera.Fragments.GenderPickerFragment;
import com.lorrera.lorrera.Fragments.WeightPickerFragment;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.EditTextCustomLightFont;
import com.lorrera.lorrera.UI.ProgressManager;
import com.lorrera.lorrera.UI.RoundedImage;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class RegisterActivity extends BaseActivity implements GenderPickerFragment.OnSaveGender, AgeFragment.OnSaveAge, WeightPickerFragment.OnSaveWeight
{
    // =========================================================== Field ======================================================================
    @InjectView(R.id.cancel_button) RelativeLayout backButton;
    @InjectView(R.id.name_input) EditTextCustomLightFont nameInput;
    @InjectView(R.id.name_input_border) RelativeLayout nameInputBorder;
    @InjectView(R.id.name_error) TextViewCustomNormalFont nameError;
    @InjectView(R.id.gender_input) TextViewCustomLightFont genderInput;
    @InjectView(R.id.gender_error) TextViewCustomNormalFont genderError;
    @InjectView(R.id.age_input) TextViewCustomLightFont ageImput;
    @InjectView(R.id.age_input_border) RelativeLayout ageInputBorder;
    @InjectView(R.id.age_error) TextViewCustomNormalFont ageError;
    @InjectView(R.id.weight_input) TextViewCustomLightFont weightInput;
    @InjectView(R.id.weight_input_border) RelativeLayout weightInputBorder;
    @InjectView(R.id.weight_error) TextViewCustomNormalFont weightError;
    @InjectView(R.id.continue_button) RelativeLayout continueButton;
    @InjectView(R.id.register_fields) LinearLayout registerFields;
    @InjectView(R.id.fb_name_and_photo) LinearLayout fbNameAndPhoto;
    @InjectView(R.id.profile_photo) ImageView profilePhoto;
    @InjectView(R.id.user_name_title) TextViewCustomNormalFont userName;
    @InjectView(R.id.scroll_view) ScrollView scrollView;
    /**
     * Stays null until addPublickPermission creates it. Until then onActivityResult has nothing to
     * forward Facebook results to.
     */
    private CallbackManager callbackManager;
    /**
     * Parse gender code, sent to the picker and to the user. fillField may replace it with null
     * when the profile has no gender, which is why registerUser checks it first.
     */
    private String gender = "none";
    private String genderName = "none";
    private String name = "";
    /**
     * Overwritten by registerUser before each attempt, from the linked user or from the "email"
     * intent extra.
     */
    String email = "";
    /**
     * Default handed to the age picker. It is saved to the user only once the age field shows
     * text.
     */
    private int age = 20;
    /**
     * initDefaultValue replaces this with a value that depends on the locale before any picker can
     * read it.
     */
    private int weight = 70;
    private String weightUnit = "kg";
    /**
     * Set only on the sign-up path, while a signUpInBackground call is pending. registerUser does
     * nothing while it is true.
     */
    boolean isRequest = false;
    /**
     * Border width handed to RoundedImage when the Facebook photo is drawn.
     */
    int profilePhotoBorderSize = 6;
    // ===================================================== Protected method =================================================================
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must come before every call below, since those calls read the view fields that inject
        // fills.
        ButterKnife.inject(this);
        // The return value is ignored here. The call only puts the no-connection fragment on
        // screen when the device is offline.
        showNoConnectFragment();
        setRootLayoutListener();
        setButtonsClick();
        setValidFun();
        // Runs before checkIfSignUpByFacebook, so Facebook profile data can still overwrite
        // gender, name, email and age afterwards.
        initDefaultValue();
        checkIfSignUpByFacebook();
    }


    @Override protected void 	onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login results reach the LoginManager callback only through this forwarding, and
        // only once a publish-permission request has created callbackManager.
        if (callbackManager != null)
        {
            callbackManager.onActivityResult(requestCode,resultCode,data);
        }

    }

    private void checkIfSignUpByFacebook()
    {
        // A linked user gets the Facebook name and photo block in place of the name input. The
        // name then comes from the Parse profile.
        if (ParseUser.getCurrentUser() != null && ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()))
        {
            fbNameAndPhoto.setVisibility(View.VISIBLE);
            nameInputBorder.setVisibility(View.GONE);

            setProfilePhoto();
            fillField();

        }
    }

    private void fillField() {
        // Reads the stored profile into the fields that registerUser later sends. gender and
        // genderName may end up null if the profile has none.
        gender = ((ParseLorreraUser)ParseUser.getCurrentUser()).getGender();
        genderName = AppFunction.getGenderName(this, ((ParseLorreraUser)ParseUser.getCurrentUser()).getGender());
        genderInput.setText(genderName);
        userName.setText(((ParseLorreraUser) ParseUser.getCurrentUser()).getName());
        email = ParseUser.getCurrentUser().getEmail();
        name = ((ParseLorreraUser)ParseUser.getCurrentUser()).getName();
        // Copies the age only when it exists and is positive. Otherwise age stays at 20 and the
        // field stays empty, so no age is saved.
        if (((ParseLorreraUser) ParseUser.getCurrentUser()).getAge() != null && ((ParseLorreraUser)ParseUser.getCurrentUser()).getAge() > 0)
        {
            age = ((ParseLorreraUser) ParseUser.getCurrentUser()).getAge();
            ageImput.setText(String.valueOf(age));
        }
    }

    private void setProfilePhoto() {
        // Loads the user's Facebook photo, shows the placeholder until it arrives, and crops it
        // round with the configured border.
        Picasso.with(this).load(((ParseLorreraUser) ParseUser.getCurrentUser()).getFbPhoto()).placeholder(R.drawable.check_my_phone_contacts)
                .transform(new RoundedImage(true, profilePhotoBorderSize))
                        .into(profilePhoto);
    }

    @Override public void onBackPressed()
    {
        // A Facebook-linked user cannot leave this screen with back. With no picker open, back
        // submits the form instead, and only when every field passes validation.
        if (ParseUser.getCurrentUser()!=null && ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())
                && getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            if (isAllDataValid())
            {
                registerUser();
            }
        }else
        {
            // With nothing on the back stack the activity closes. Otherwise back only closes the
            // open picker.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            {
                super.onBackPressed();
            }else
            {
                getSupportFragmentManager().popBackStack();
            }
            // popBackStack runs asynchronously, so a picker that was just closed is still found by
            // its tag here. The slide-out animation therefore plays only when back actually leaves
            // the activity with no picker present.
            if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.GENDER_CHOOSER) == null &&
                    getSupportFragmentManager().findFragmentByTag(GlobalConstant.WEIGHT_CHOOSER) == null)
            {
                if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.AGE_CHOOSER) == null)
                {
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }

            }
        }
    }
    /**
     * initial default value for weight by locale
     */
    private void initDefaultValue()
    {
        // Only the language part of the locale is compared. For example, any English locale starts
        // at 155 lb, while a German one starts at 70 kg.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage()))
        {
            weight = 155;
            weightUnit = "lb";
        }else
        {
            weight = 70;
            weightUnit = "kg";
        }
    }

    /**
     * set OnClickListener for buttons
     */
    private void setButtonsClick()
    {
        // Continue validates every field and registers only when all of them pass.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAllDataValid())
                {
                    registerUser();
                }
            }
        });
        // A linked user cannot leave with the back button, which matches the back rule in
        // onBackPressed.
        if (ParseUser.getCurrentUser()!=null && ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()))
        {
            backButton.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the on-screen button through onBackPressed so it follows the same picker
                // and Facebook rules as the system back key.
                onBackPressed();
            }
        });
        genderInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderPicker();
            }
        });
        weightInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeightPicker();
            }
        });
        ageImput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgePicker();
            }
        });

    }

    /**
     * set OnFocusChangeListener for text fields
     */
    private void setValidFun()
    {
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the name field loses focus, the typed text is stored and checked, so an
                // empty name shows its error right away.
                if(!hasFocus) {
                name = String.valueOf(nameInput.getText());
                    isNameValid();
                }

            }
        });

        ageImput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Focusing a picker field opens its picker, the same as a click. Each show method
                // checks the picker's tag before adding it.
                if (hasFocus)
                {
                    showAgePicker();
                }
            }
        });
        genderInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    showGenderPicker();
                }
            }
        });
        weightInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    showWeightPicker();
                }
            }
        });
    }

    /**
     * Register user
     */
    private void registerUser()
    {
        // Drops repeat taps while a sign-up is in flight. The Facebook save path never sets this
        // flag.
        if (!isRequest)
        {
            // Returns true when offline, after the no-connection fragment is shown, and nothing is
            // sent.
            if (!showNoConnectFragment())
            {
                // Both paths set this password on the user, but only the sign-up path stores it in
                // preferences.
                final String passwordTXT = AppFunction.generatePassword(9);
                ParseLorreraUser user;

                if (ParseUser.getCurrentUser()!=null && ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())){
                    email = ParseUser.getCurrentUser().getEmail();
                }else{
                    // The "email" extra may be missing. A null email leads to the "complete the
                    // form" toast below.
                    email = getIntent().getStringExtra("email");
                }

                if (email != null && !(email.equalsIgnoreCase("") || passwordTXT.equalsIgnoreCase(""))){

                    // A current user that is not linked to Facebook is reused and signed up,
                    // instead of a new object being built.
                    if (ParseUser.getCurrentUser()!=null)
                    {
                        user = ((ParseLorreraUser) ParseUser.getCurrentUser());
                    }else
                    {
                        user = new ParseLorreraUser();
                    }

                    user.setUsername(email);
                    user.setEmail(email);
                    user.setPassword(passwordTXT);

                    if (gender != null)
                    {
                        user.setGender(gender);
                    }
                    // Typed text in the name input overrides any name taken from the profile.
                    if (nameInput.length() > 0)
                    {
                        name = String.valueOf(nameInput.getText());
                    }
                    if (name.length() > 0)
                    {
                        user.setName(name);
                    }
                    // Sets gender a second time whenever the gender field shows text. That second
                    // call can pass null when the profile had no gender.
                    if (genderInput.length() > 0)
                    {
                        user.setGender(gender);
                    }
                    // Age and weight are saved only if their fields show text, which happens once
                    // a picker or the profile fills them. Before that, for example, the default
                    // weight of 70 kg is not sent.
                    if (ageImput.length() > 0)
                    {
                        user.setAge(age);
                    }
                    if (weightInput.length() > 0)
                    {
                        user.setWeight(weight);
                        user.setWeightUnit(weightUnit);
                    }

                    // Stamps the locale and the current time on the user before either save path
                    // runs.
                    setLanguageAndLastSesson(user);

                    // The Facebook save callback hides this progress in both outcomes. The sign-up
                    // callback hides it only on failure.
                    ProgressManager.showProgress(this);

                    if (ParseUser.getCurrentUser() != null && ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()))  {

                        ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                ProgressManager.hideProgress();
                                if(e == null){
                                    // After a successful save, default workouts, config, data and
                                    // the installation's user id are set up, and then the user is
                                    // asked about sharing.
                                    ParseFunction.addDefaultWorkout();
                                    ParseFunction.setConfigForCurrentUser();
                                    ParseFunction.updateData(RegisterActivity.this);
                                    ParseFunction.setupUserIdForCurrentInstallation();
                                    askAboutShare();
                                }else{
                                    // A failed save is only logged, so the user stays on this form
                                    // and can press continue again.
                                    Log.d("Log",e.getMessage() );
                                }
                            }
                        });
                    }else
                    {
                        // Set before the asynchronous call starts, so taps made while it is
                        // pending are ignored.
                        isRequest = true;
                        user.signUpInBackground(new SignUpCallback() {
                            public void done(ParseException e) {
                        // Cleared before the error check, so a failed sign-up allows a retry. On
                        // failure the progress is hidden and the error is shown.
                        isRequest = false;
                                if (e == null) {
                                    ParseFunction.addDefaultWorkout();
                                    ParseFunction.setConfigForCurrentUser();
                                    ParseFunction.updateData(RegisterActivity.this);
                                    ParseFunction.setupUserIdForCurrentInstallation();
                                    // Stores the generated password and the email locally, then
                                    // logs in with them before leaving. The user never sees this
                                    // password.
                                    SharePreferencesHelper.getInstance(getApplicationContext()).setUser_password(passwordTXT);
                                    SharePreferencesHelper.getInstance(getApplicationContext()).setUser_email(user.getEmail());
                                    SharePreferencesHelper.getInstance(getApplicationContext()).logIn("", user.getEmail(), false);
                                    goToApplication();
                                } else {
                                    ProgressManager.hideProgress();
                                    Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }else
                {
                    // Reached when the email is null or empty.
                    Toast.makeText(this, "Please complete the sign up form", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    private void setLanguageAndLastSesson(ParseLorreraUser user)
    {
        // Locale.toString gives values such as "en_US".
        String language = Locale.getDefault().toString();
        user.setLastSession(Calendar.getInstance().getTime());
        user.setLanguage(language);
    }

    private void getPindata()
    {
        ParseFunction.getAndPinDefaultWorkoutData();
    }

    private void askAboutShare()
    {

        // A dialog the user cannot cancel. OK checks for the publish_actions permission and
        // requests it if it is absent. The negative button goes straight to the application.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogStyleCompat);
        builder.setMessage(getString(R.string.problems_access_post_permission))
                .setCancelable(false)
                .setPositiveButton(R.string.forms_button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ProgressManager.hideProgress();
                        // The refresh runs asynchronously, so the permission check below reads
                        // whichever token is current at this moment.
                        AccessToken.refreshCurrentAccessTokenAsync();

                        if (AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"))
                        {
                            goToApplication();
                        }else{
                            addPublickPermission();
                        }
                    }
                })
                .setNegativeButton(R.string.forms_button_logout_check_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        goToApplication();
                    }
                });


        // Guards against showing the dialog on an activity that is finishing, since this runs from
        // a save callback.
        if(!isFinishing())
        {
            builder.show();
        }
    }

    private void addPublickPermission(){

        // The callback has to be registered before the login request so that the result, which
        // arrives through onActivityResult, reaches it.
        registerloginCallbackMenager();
        // Hidden again by onSuccess or onCancel.
        ProgressManager.showProgress(this);
        LoginManager.getInstance().logInWithPublishPermissions(this, Collections.singletonList("publish_actions"));
    }

    private void registerloginCallbackMenager()
    {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        ProgressManager.hideProgress();
                        AccessToken.refreshCurrentAccessTokenAsync();

                        // Moves on only when the permission was actually granted. Otherwise the
                        // user stays on this screen.
                        if (AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"))
                        {
                            goToApplication();
                        }
                    }
                    @Override
                    public void onCancel() {
                        ProgressManager.hideProgress();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Only logs the error. The progress shown by addPublickPermission is not
                        // hidden here.
                        Log.d("FACE","Error");
                    }
                });
    }

    private void goToApplication()
    {
        Intent intent = new Intent(RegisterActivity.this, ConnectToLorreraActivity.class);
        // Clears the task so back from the next screen cannot return to registration. "action" 0
        // is passed through to ConnectToLorreraActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("action", 0);
        startActivity(intent);
        // Matches the slide-in-left animation that back uses, but in the forward direction.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Ends this activity, though the task-clearing flags already remove it from the stack.
        finish();
    }
    /**
     * check validation for all fields
     * @return - true if all valid, false if don't
     */
    private boolean isAllDataValid()
    {
        // Each check runs before the results are combined, not short-circuited. That way every
        // invalid field gets its border and error message updated in the same pass.
        boolean isNameValid = isNameValid();
        boolean isGenderValid = isGenderValid();
        boolean isAgeValid = isAgeValid();
        boolean isWeightValid = isWeightValid();
        return isNameValid && isGenderValid && isAgeValid && isWeightValid && isNameValid;
    }
    // ===================================================== Private  method ==================================================================
    /**
     * check validation for name field
     * @return - true if valid, false if don't
     */
    private boolean isNameValid()
    {
        try
        {

            // With no current user, the typed text becomes the name. With a current user, name
            // keeps the value from fillField or from the focus listener.
            if (ParseUser.getCurrentUser() == null)
            {
                if (nameInput.length() > 0)
                {
                    name = String.valueOf(nameInput.getText());
                }

            }
            boolean isValid =  name.length() > 0;
            AppFunction.chageFiledBG(isValid, nameInputBorder, this);
            AppFunction.showHideErrorMessage(this, isValid,  nameError, 2, getString(R.string.forms_field_name));
            return isValid;
        }catch (NullPointerException n){
            return false;
        }catch (Exception e){
            return false;
        }

    }

    /**
     * check validation for age field
     * @return - true if valid, false if don't
     */
    private boolean isAgeValid()
    {
        try
        {
        int errorType = -1;
        // An empty field is valid. Text is valid only from 0 to 120 inclusive, so "130" sets
        // errorType 3 and fails. Text that is not numeric throws, and the general catch returns
        // false.
        if (ageImput.getText().length() > 0 && Integer.valueOf(ageImput.getText().toString()) < 0
                || ageImput.getText().length() > 0 && Integer.valueOf(ageImput.getText().toString()) > 120)
        {
            errorType = 3;
        }

        boolean isValid = errorType == -1;

        AppFunction.chageFiledBG(isValid, ageInputBorder, this);
        // The message shows GlobalConstant.minAge and maxAge, while the test above uses 0 and 120.
        AppFunction.showHideErrorMessage(this, isValid, ageError, errorType, getString(R.string.forms_field_age), GlobalConstant.minAge, GlobalConstant.maxAge);
        return isValid;
        }catch (NullPointerException n)
        {
            AppFunction.chageFiledBG(false,ageInputBorder, this);
            return false;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * check validation for weight field
     * @return - true if valid, false if don't
     */
    private boolean isWeightValid()
    {
        try
        {
        int max, min;
        // Any unit other than "kg" uses the LBS bounds.
        if (weightUnit.equalsIgnoreCase("kg"))
        {
            max = GlobalConstant.maxWeightKG;
            min = GlobalConstant.minWeightKG;
        }else {
            max = GlobalConstant.maxWeightLBS;
            min = GlobalConstant.minWeightLBS;
        }
        int errorType = -1;
        // Compares the stored weight, not the field's text, and only once the field shows
        // something. An empty field is always valid, whatever value weight holds.
        if (weightInput.getText().length() > 0 && weight < min
                || weightInput.getText().length() > 0 && weight > max)
        {
            errorType = 3;
        }

        boolean isValid = errorType == -1;

        AppFunction.chageFiledBG(isValid, weightInputBorder,  this);
        AppFunction.showHideErrorMessage(this, isValid, weightError, errorType, getString(R.string.forms_field_weight), min, max);
        return isValid;

        }catch (NullPointerException n)
        {
            AppFunction.chageFiledBG(false, weightInputBorder,  this);
            return false;
        }catch (Exception e)
        {
            AppFunction.chageFiledBG(false, weightInputBorder, this);
            return false;
        }
    }

    /**
     * check validation for gender field
     * @return - true if valid, false if don't
     */
    private boolean isGenderValid() {
        // Gender never blocks registration.
        return true;
    }

    public void showGenderPicker() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard opened from the name field before the picker covers the form.
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        // The tag check keeps a picker that is already showing from being added a second time.
        if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.GENDER_CHOOSER) == null) {
            GenderPickerFragment genderPickerFragment = GenderPickerFragment.newInstance(gender);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.show_alpha_animation, R.anim.hide_alpha_animation);
            // The picker replaces whatever is in fragment_container and goes on the back stack, so
            // back or onSave can remove it. commitAllowingStateLoss avoids an exception if the
            // state was already saved.
            transaction.replace(R.id.fragment_container, genderPickerFragment, GlobalConstant.GENDER_CHOOSER);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    public void showWeightPicker() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);

        // Hands the current weight and unit to the picker so it opens on the value shown now.
        if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.WEIGHT_CHOOSER) == null) {
        WeightPickerFragment weightPickerFragment = WeightPickerFragment.newInstance(weight, weightUnit);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.show_alpha_animation, R.anim.hide_alpha_animation);
            transaction.replace(R.id.fragment_container, weightPickerFragment, GlobalConstant.WEIGHT_CHOOSER);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
    }

    public void showAgePicker() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow( nameInput.getWindowToken(), 0);
        if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.AGE_CHOOSER) == null) {
            // Opens on the current age, which is 20 unless the profile or an earlier pick changed
            // it.
            AgeFragment ageFragment = AgeFragment.newInstance(age);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.setCustomAnimations(R.anim.show_alpha_animation, R.anim.hide_alpha_animation);
            transaction.replace(R.id.fragment_container, ageFragment, GlobalConstant.AGE_CHOOSER);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override public void onSave(String gender, String displayName)
    {
        genderInput.setText(displayName);
        this.gender = gender;
        // Pops the picker straight away, and only if a gender picker is found, so a save with no
        // picker open leaves the back stack alone.
        if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.GENDER_CHOOSER) != null) getSupportFragmentManager().popBackStackImmediate();
    }

    @Override public void onSaveAge(int age)
    {
        // Filling the field also makes registerUser send the age, since it checks the field's
        // length.
        ageImput.setText(String.valueOf(age));
        this.age = age;
        if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.AGE_CHOOSER) != null) getSupportFragmentManager().popBackStackImmediate();
    }

    @Override public void onSaveWeight(int weight, String unit)
    {
        this.weight = weight;
        this.weightUnit = unit;
        // Shows the number followed by the localized unit label, for example "70 kg".
        weightInput.setText(String.valueOf(weight) + " " + getUnit(unit));
        if (getSupportFragmentManager().findFragmentByTag(GlobalConstant.WEIGHT_CHOOSER) != null) getSupportFragmentManager().popBackStackImmediate();
    }

    private String getUnit(String unit)
    {
        // Any unit other than "kg" gets the pound label.
        if (unit.equalsIgnoreCase("kg"))
        {
            return getString(R.string.forms_field_weight_kg);
        }else
            return getString(R.string.forms_field_weight_lb);
    }

    private void setRootLayoutListener()
    {
        final View activityRootView = findViewById(R.id.root_layout);
        activityRootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                scrollView.getLayoutParams();
                        // The height of the root view that the visible window frame does not
                        // cover. For example, with a root 1920 high and a visible frame 1000 high,
                        // the difference is 920, which is more than 640, so the keyboard is
                        // treated as open.
                        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                        if (heightDiff > activityRootView.getRootView().getHeight() / 3) { // more than a third of the screen hidden, probably the keyboard

                            // Hides continue while the keyboard is up, then sets the same layout
                            // params again so the scroll view lays out afresh.
                            continueButton.setVisibility(View.GONE);
                            scrollView.setLayoutParams(params);
                        } else {
                            // Restores continue only on the first layout after it was hidden,
                            // rather than setting the params again on every layout pass.
                            if (continueButton.getVisibility() == View.GONE)
                            {
                                continueButton.setVisibility(View.VISIBLE);
                                scrollView.setLayoutParams(params);

                            }
                        }
                    }
                });
    }

    public boolean showNoConnectFragment()
    {
        // When offline, shows the no-connection fragment in fragment_container and returns true.
        // Callers treat true as "stop here".
        if (!InternetConnectionHelper.checkForInternetConnection(this))
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            AppFunction.showNoConnectFragment(R.id.fragment_container, getSupportFragmentManager() , imm, nameInput);
            return true;
        }
        return  false;
    }
}
