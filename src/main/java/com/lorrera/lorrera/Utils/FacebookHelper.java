/*
 * Links a signed-in Facebook account to the current Parse user and shares content on Facebook.
 * Graph requests run asynchronously. Their callbacks copy profile fields into the ParseLorreraUser
 * from ParseUser.getCurrentUser(), save it in the background, and report outcomes by posting
 * UserBus events on the default EventBus instead of returning values. Registration runs from
 * getUserData, then, when a mail is wanted and Graph returns one, to isMailExist, whose
 * cloud-function answer picks success or UserRegisterRemoveAccount. Every request relies on the
 * current Facebook access token and the current Parse user already being set.
 */
package com.lorrera.lorrera.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.lorrera.lorrera.EventBus.Application.UserBus;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.R;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper
{
    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    static FacebookHelper instance;

    //Important!!! Don't change field_ids values
    public final static String NAME = "name";
    /**
     * These strings double as Graph field names. getUserData joins EMAIL, BIRTHDAY, NAME and
     * GENDER into the fields parameter and reads each one back by the same key.
     */
    public final static String EMAIL = "email";
    public final static String BIRTHDAY = "birthday";
    public final static String GENDER = "gender";
    public final static String SHARE = "publish_actions";

    /**
     * Key of the Facebook user id in Graph responses. It feeds the photo URL, the fallback mail
     * and the stored facebookId.
     */
    private final static String FB_ID = "id";
    private final static String TAG_FB_ID = "FBid";
    private final static String  TAG_FB_EXCEPTION = "FBExeption";

    /**
     * Holds the last object delivered to _facebookDataCallback, which may be null. Only updateFbId
     * reads it, right after it is set.
     */
    private JSONObject _fbUserData;

    private FacebookHelper() {}

    public static FacebookHelper getInstance() {
        if(instance == null){
            instance = new FacebookHelper();
        }

        return instance;

    }

    /**
     * Only builds the large-picture Graph URL for the id; no request is made here.
     */
    private static String preapreUserIcon(String userId)
    {
        return "https://graph.facebook.com/" + userId + "/picture?type=large";
    }

    /**
     * Fallback address made from the Facebook id, used when Graph returns no email.
     */
    private static String getFacebookMail(String userId)
    {
        return userId + "@facebook.com";
    }

    /**
     * With getMail false, the callback only sets name, age, gender and photo on the in-memory
     * user. Nothing is saved and no event is posted. With getMail true, saving and the event
     * happen below or in isMailExist.
     */
    public static void getUserData(final boolean getMail)
    {
        try
        {
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback()
                    {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response)
                        {
                            // A null object, as when the request fails, posts the failure event.
                            if (object != null)
                            {
                                try
                                {
                                    ((ParseLorreraUser) ParseUser.getCurrentUser()).setName(object.getString(NAME));
                                    // Birthday and gender are optional fields. An unparseable
                                    // birthday gives age 0 through calculateAge.
                                    if(object.has(BIRTHDAY)) ((ParseLorreraUser) ParseUser.getCurrentUser()).setAge(calculateAge(object.getString(BIRTHDAY)));
                                    if(object.has(GENDER)) ((ParseLorreraUser) ParseUser.getCurrentUser()).setGender(object.getString(GENDER));
                                    ((ParseLorreraUser) ParseUser.getCurrentUser()).setFbPhoto(preapreUserIcon(object.getString(FB_ID)));

                                    if (getMail)
                                    {
                                        if(object.has(EMAIL))
                                        {
                                            // When Graph returns an email, the save and the event
                                            // come from the cloud-function answer in isMailExist,
                                            // not from this callback.
                                            isMailExist(object.getString(EMAIL), object.getString(FB_ID));
                                        }
                                        else
                                        {
                                            // With no email from Graph, the made-up mail is saved
                                            // at once and success is posted. Unlike the
                                            // isMailExist path, username, language and last
                                            // session are left untouched.
                                            String mail = getFacebookMail(object.getString(FB_ID));

                                            ParseUser.getCurrentUser().setEmail(mail);
                                            ParseUser.getCurrentUser().setEmail(mail);
                                            ((ParseLorreraUser) ParseUser.getCurrentUser()).setFacebookId(object.getString(FB_ID));

                                            ParseUser.getCurrentUser().saveInBackground();
                                            EventBus.getDefault().post((new UserBus()).new UserRegisterSuccessEvent());
                                        }
                                    }
                                }
                                catch (JSONException e)
                                {
                                    // A missing name or id throws here and posts failure. Fields
                                    // set earlier in the try stay on the in-memory user unsaved.
                                    EventBus.getDefault().post((new UserBus()).new UserRegisterFailureEvent());
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                EventBus.getDefault().post((new UserBus()).new UserRegisterFailureEvent());
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Graph returns only the fields named in this comma-separated list.
            parameters.putString("fields",EMAIL + "," + BIRTHDAY + "," + NAME + "," + GENDER);
            request.setParameters(parameters);
            request.executeAsync();

        }
        catch (Exception e)
        {
            // Covers exceptions thrown while building or starting the request, not errors in the
            // asynchronous response.
            Log.e(TAG_FB_EXCEPTION, e.getMessage());
            EventBus.getDefault().post((new UserBus()).new UserRegisterFailureEvent());
        }
    }
    /**
     * A null mail makes no call and posts no event.
     */
    private static void isMailExist(final String mail, final String userID)
    {
        if (mail != null)
        {
            HashMap params = new HashMap();
            // The mail is sent lowercased, but the success path stores it in its original case.
            params.put("mail", String.valueOf(mail).toLowerCase());
            ParseCloud.callFunctionInBackground("checkFbMail", params, new FunctionCallback<Object>()
                    {
                        @Override
                        public void done(Object response, ParseException e)
                        {
                            if (response != null)
                            {
                                // Any answer other than "OK" is a conflict; the text after "mail:"
                                // is passed on, or an empty string when that marker is absent. A
                                // failed call, with no response, posts the failure event.
                                if (response.toString().equals("OK"))
                                {
                                    // On "OK", mail becomes both email and username, language,
                                    // last session and facebookId are set, and the save runs in
                                    // the background. The success event is posted without waiting
                                    // for that save.
                                    ParseLorreraUser user = (ParseLorreraUser) ParseUser.getCurrentUser();
                                    user.setEmail(mail);
                                    user.setUsername(mail);
                                    setLanguageAndLastSesson(user);
                                    user.setFacebookId(userID);
                                    user.saveInBackground();
                                    EventBus.getDefault().post((new UserBus()).new UserRegisterSuccessEvent());
                                }
                                else
                                {
                                    try
                                    {
                                        String[] parts = response.toString().split("mail:");
                                        // For a response such as "exists mail:X", parts[1] is "X".
                                        // Any text after a second "mail:" marker is dropped.
                                        EventBus.getDefault().post((new UserBus()).new UserRegisterRemoveAccount(parts.length > 1 ? parts[1] : ""));
                                    }
                                    catch (Exception exc)
                                    {
                                        // Any exception while splitting or posting still reports
                                        // the conflict, with an empty string.
                                        EventBus.getDefault().post((new UserBus()).new UserRegisterRemoveAccount(""));
                                    }
                                }
                            }
                            else
                            {
                                EventBus.getDefault().post((new UserBus()).new UserRegisterFailureEvent());
                            }
                        }
                    }
            );
        }
    }

    private static void setLanguageAndLastSesson(ParseLorreraUser user)
    {
        // Locale.toString gives a form such as "en_US". The last session is the current device
        // time.
        String languge = Locale.getDefault().toString();
        user.setLastSession(Calendar.getInstance().getTime());
        user.setLanguage(languge);
    }

    /**
     * Refreshes only the photo URL, saves and posts success. A null Graph object posts no event,
     * unlike getUserData.
     */
    public static void getUserFbPhoto()
    {
        try
        {
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback()
                    {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response)
                        {
                            if (object != null)
                            {
                                try
                                {
                                    ((ParseLorreraUser) ParseUser.getCurrentUser()).setFbPhoto(preapreUserIcon(object.getString(FB_ID)));
                                    ParseUser.getCurrentUser().saveInBackground();
                                    EventBus.getDefault().post((new UserBus()).new UserRegisterSuccessEvent());
                                }
                                catch (JSONException e)
                                {
                                    EventBus.getDefault().post((new UserBus()).new UserRegisterFailureEvent());
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            request.executeAsync();
        }
        catch (Exception e)
        {
            Log.e(TAG_FB_EXCEPTION, e.getMessage());
            EventBus.getDefault().post((new UserBus()).new UserRegisterFailureEvent());
        }
    }

    /**
     * Parses the birthday as MM/dd/yyyy and divides the elapsed milliseconds by 31,536,000,000
     * (365 × 86,400,000) before flooring. For example, 63,072,000,000 ms gives 2.0, which becomes
     * 2. Leap days are ignored. An unparseable string returns 0.
     */
    private static int calculateAge(String dob)
    {
        int age=0;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        try
        {
            Date date = sdf.parse(dob);
            long timeinmilli= Calendar.getInstance().getTimeInMillis() - date.getTime() ;
            age= (int) Math.floor(timeinmilli / 31536000000f);
        }
        catch (java.text.ParseException e)
        {
            return 0;
        }
        return age;
    }

    /**
     * Shows a facebook share dialog, either with a photo built from the bitmap
     * or with a link.
     * @param shareDialog dialog which will be shown
     * @param photoFileUrl url shared as a link when shareUserPhoto is false
     * @param bitmap photo shared when shareUserPhoto is true
     * @param shareUserPhoto true to share the bitmap as a photo, false to share the link
     */
    public static void shareOnFb(ShareDialog shareDialog, String photoFileUrl, String title, String description, Bitmap bitmap, boolean shareUserPhoto)
    {
        // The guard tests ShareLinkContent in both branches. In the photo branch a null bitmap
        // shows nothing. Photos open in NATIVE mode, links in WEB mode.
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            if (shareUserPhoto)
            {
                if(bitmap != null)
                {
                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();

                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();

                    shareDialog.show(content, ShareDialog.Mode.NATIVE);
                }
            }
            else
            {
                shareDialog.show(new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(photoFileUrl))
                        .build(),
                        ShareDialog.Mode.WEB);
            }

        }
    }

    /**
     * Uploads the image with the message as caption to me/photos. Error codes 200, 102 or 190 post
     * LoginWithPublishPremission. Any other error is only logged. Success posts
     * SharedSuccessfullyOnFb.
     */
    public void postOnFacebook(String message, Bitmap image)
    {
        GraphRequest request = GraphRequest.newUploadPhotoRequest(AccessToken.getCurrentAccessToken(), "me/photos", image, message, null, new GraphRequest.Callback()
        {
            @Override
            public void onCompleted(GraphResponse response)
            {
                Log.d("FACE", response.toString());
                if(response.getError() != null)
                {
                    if(response.getError().getErrorCode() == 200 || response.getError().getErrorCode() == 102|| response.getError().getErrorCode() == 190)
                    {
                        EventBus.getDefault().post((new UserBus()).new LoginWithPublishPremission());
                    }
                }
                else EventBus.getDefault().post((new UserBus()).new SharedSuccessfullyOnFb());
            }

        });
        request.executeAsync();
    }

    /**
     * Posts to the user's feed. The response is only logged and no event is posted, so callers
     * learn nothing of the outcome.
     */
    public void postOnFacebook(String message, String link, String name, String description)
    {
        Bundle params = new Bundle();
        params.putString("message", message);
        params.putString("link", link);
        params.putString("name", name);
        params.putString("description", description);

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/feed",
                params, HttpMethod.POST, new GraphRequest.Callback()
        {
            @Override
            public void onCompleted(GraphResponse response)
            {
                Log.d("FACE", response.toString());

            }
        });

        request.executeAsync();
    }

    /**
     * Method used to build Facebook access token which came from saved data
     * user data response
     * @param activityContext Application context
     * @return saved (facebook) access token
     */
    public static AccessToken getUserFacebookAuth(Context activityContext)
    {
        // Reads the user's authData as its string form and slices each value out by its marker
        // text. The last occurrence of each marker is used.
        String parseUser = String.valueOf(ParseUser.getCurrentUser().get("authData"));

        // The offsets 13, 3 and 16 are the lengths of "access_token=", "id=" and
        // "expiration_date=". Token and id run up to the next comma.
        String permissions = parseUser.substring(parseUser.lastIndexOf("access_token=") + 13);
        permissions = permissions.split(",")[0];

        String userId = parseUser.substring(parseUser.lastIndexOf("id=") + 3);
        userId = userId.split(",")[0];

        String expiration_date_s = parseUser.substring(parseUser.lastIndexOf("expiration_date=") + 16);
        // 24 characters is exactly the length of text in the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern
        // below.
        expiration_date_s = expiration_date_s.substring(0, 24);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date dateString = null;

        try
        {
            // A parse failure is only printed, so dateString stays null and is passed to the token
            // as the expiration date.
            dateString = formatter.parse(expiration_date_s);
        }
        catch (java.text.ParseException e)
        {
            e.printStackTrace();
        }

        // The string held in permissions goes in as the token string. The application id comes
        // from the facebook_app_id resource.
        AccessToken userFacebookTocken = new AccessToken(permissions,
                activityContext.getString(R.string.facebook_app_id), userId, null, null, null, dateString, null);

        return userFacebookTocken;
    }

    /**
     * Starts a background fetch of the Parse user whose callback only logs. Without waiting for
     * it, the method requests the Facebook profile when a token and user exist, so the two run
     * side by side.
     */
    public void saveFacebookId() {
        ((ParseLorreraUser) ParseLorreraUser.getCurrentUser()).fetchInBackground(_updateUserDataConfiramtionCallback);
        try {
            if (AccessToken.getCurrentAccessToken() == null || ParseUser.getCurrentUser() == null)
                return;
            getFbData();
        }
        catch (Exception e) {
            Log.e(TAG_FB_EXCEPTION, e.getMessage());
            EventBus.getDefault().post((new UserBus()).new UserRegisterFailureEvent());
        }
    }

    private void getFbData() {
        // Requests /me with default fields and hands the result to _facebookDataCallback.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), _facebookDataCallback);
        request.executeAsync();
    }


    //Fires when user data fetch from facebook account is completed.
    private GraphRequest.GraphJSONObjectCallback _facebookDataCallback = new GraphRequest.GraphJSONObjectCallback() {
        @Override
        public void onCompleted(JSONObject object, GraphResponse response) {
            // A JSONException from a missing id is only printed; no event is posted on this path.
            _fbUserData = object;
            try {
                updateFbId(_fbUserData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Update facebook id in user database and save it.
     * @param userData user data which contain fb id
     * @throws JSONException
     */
    private void updateFbId(JSONObject userData) throws JSONException {

        ParseUser currentUser = ParseUser.getCurrentUser();

        if (userData != null) {
            // Writes the id under the raw "facebookId" key. The save result is only logged.
            currentUser.put("facebookId", userData.getString(FB_ID));
            currentUser.saveInBackground(_saveUserFbIdConformationCallback);
        }
        else
            Log.e(TAG_FB_EXCEPTION, "no fb user data - json object was null");
    }

    //confirmation callback for fb updaet
    private SaveCallback _saveUserFbIdConformationCallback = new SaveCallback() {
        @Override
        public void done(ParseException e) {
            // Save errors are only logged, so callers see no failure.
            if (e != null) {
                Log.d(TAG_FB_ID, e.getMessage());
            } else {
                Log.d(TAG_FB_ID, "success");
            }
        }
    };

    //confirmation callback for fetching user data
    private GetCallback<ParseObject> _updateUserDataConfiramtionCallback = new GetCallback<ParseObject>() {
        @Override
        public void done(ParseObject object, ParseException e) {
            // Fetch errors are only logged; the fetched user is not used.
            if (e == null) {
                Log.d(TAG_FB_ID, "userUpdated");
            } else {
                Log.d(TAG_FB_ID, "userUpdate error: " + e.getMessage());
            }
        }
    };

}
