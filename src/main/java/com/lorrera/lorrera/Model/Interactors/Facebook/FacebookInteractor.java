/*
 * Loads the ids of the signed-in Facebook user's friends through the Graph API and hands them to
 * an IFriendsImportCallback. getMyFriendsIdList stores the caller's callback in a field and fires
 * an asynchronous friends request. The shared response handler then parses each returned JSON
 * object into FbFriendData and reports either the id list or an error.
 */
package com.lorrera.lorrera.Model.Interactors.Facebook;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrera.lorrera.Model.Interactors.IFriendsImportCallback;
import com.lorrera.lorrera.Model.Models.Leaderboard.FbFriendData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FacebookInteractor implements IFacebookInteractor {

    private static final String TAG_FB_INTERACTOR = "FacebookInteractor";
    /**
     * Set on each getMyFriendsIdList call and read only when the response arrives, so overlapping
     * requests all report to the callback stored last.
     */
    private IFriendsImportCallback _callback;
    private GraphRequest.GraphJSONArrayCallback _getFreindsCallback = new GraphRequest.GraphJSONArrayCallback() {
        @Override
        public void onCompleted(JSONArray objects, GraphResponse response) {

            // A null array from a failed request and an empty array both go to onError; only a
            // non-empty result is passed on as data.
            if (objects != null && objects.length() > 0) {

                logMe("FB friends list: " + objects.toString());

                Gson gson = new Gson();
                Type type = new TypeToken<List<String>>() {
                }.getType();
                List<String> friendsList = translateJsonArrayToResultList(objects);
                _callback.onDataLoaded(friendsList);

            } else {
                _callback.onError();
            }
        }
    };

    private List<String> translateJsonArrayToResultList(JSONArray result) {
        List<String> resultList = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < result.length(); i++) {
            try {
                // Each element's JSON text is parsed with Gson and only its id is kept; an element
                // whose read throws JSONException is skipped, so the list can be shorter than the
                // array.
                resultList.add(gson.fromJson(result.getString(i), FbFriendData.class).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultList;
    }

    private void logMe(String body) {
    }

    @Override
    public void getMyFriendsIdList(IFriendsImportCallback callback) {
        _callback = callback;
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                _getFreindsCallback
        );
        // Returns at once; the result reaches _callback later through _getFreindsCallback.
        request.executeAsync();
    }

    @Override
    public boolean isUserLoggedUsingFb() {
        // Any current token counts as logged in; its expiry is not examined here.
        return AccessToken.getCurrentAccessToken() != null;
    }

}
