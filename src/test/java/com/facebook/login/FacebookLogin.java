package com.facebook.login;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.util.Date;

/**
 * Test helper playing Facebook's login screen (FacebookActivity, which can't reach Facebook here):
 * the result it hands back to the app for the login request the app started.
 */
public final class FacebookLogin {
    private FacebookLogin() {
    }

    /** The result of a login to the given Facebook account, granting what the request asked for. */
    public static Intent loggedInAs(Intent loginIntent, String facebookId) {
        // loginIntent must be the intent the app started for login; any other intent lacks this
        // bundle and fails here.
        LoginClient.Request request = loginIntent.getBundleExtra(LoginFragment.REQUEST_KEY)
                .getParcelable(LoginFragment.EXTRA_REQUEST);
        // Grants exactly the requested permissions and declines none. The token lasts an hour from
        // now and was last refreshed now.
        AccessToken token = new AccessToken("token-" + facebookId, request.getApplicationId(), facebookId,
                request.getPermissions(), null, AccessTokenSource.WEB_VIEW,
                new Date(System.currentTimeMillis() + 3600_000L), new Date());
        Bundle extras = new Bundle();
        // Packed under RESULT_KEY, the key the login result travels under.
        extras.putParcelable(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        return new Intent().putExtras(extras);
    }
}
