package com.facebook.login;


import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;

import java.util.Date;
import java.util.Set;

/**
 * Test helper playing Facebook's login page inside FacebookActivity (Facebook can't be reached here):
 * what the app asked for, and the user logging in to a given account and granting it.
 */
public final class FacebookLoginPage {
    private FacebookLoginPage() {
    }

    private static LoginClient client(Activity facebookActivity) {
        // Works only while FacebookActivity shows its LoginFragment; the casts fail otherwise.
        return ((LoginFragment) ((FacebookActivity) facebookActivity).getCurrentFragment()).getLoginClient();
    }

    public static Set<String> permissionsAsked(Activity facebookActivity) {
        // The permissions of the request still waiting, before logIn completes it.
        return client(facebookActivity).getPendingRequest().getPermissions();
    }

    public static void logIn(Activity facebookActivity, String facebookId) {
        LoginClient client = client(facebookActivity);
        LoginClient.Request request = client.getPendingRequest();
        // Completes the pending request as a grant of everything asked, with the same token form
        // as FacebookLogin.loggedInAs.
        client.complete(LoginClient.Result.createTokenResult(request, new AccessToken("token-" + facebookId,
                request.getApplicationId(), facebookId, request.getPermissions(), null, AccessTokenSource.WEB_VIEW,
                new Date(System.currentTimeMillis() + 3600_000L), new Date())));
    }
}
