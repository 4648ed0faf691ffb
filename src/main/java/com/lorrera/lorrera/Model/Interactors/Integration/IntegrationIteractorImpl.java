/*
 * Links the user's account on one of three external fitness services through an OAuth
 * authorization-code exchange. setAppToIntegrate builds an AppParms for a numeric app id and gives
 * it to the view, which opens the authorization page and obtains a code. getToken then takes that
 * same AppParms and the code, builds a Retrofit client for the app's API base URL and posts the
 * exchange asynchronously. Each outcome is reported once through IntegractionCallBack: tokens on
 * success, or an error text. Any id other than 3, 4 or 5 makes either method return without
 * calling the view.
 */
package com.lorrera.lorrera.Model.Interactors.Integration;

import com.lorrera.lorrera.App;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Utils.Integration.AppParms;
import com.lorrera.lorrera.Utils.Integration.runKeeper.RunKeeperAPIService;
import com.lorrera.lorrera.Utils.Integration.runKeeper.RunKeeperTokenResponse;
import com.lorrera.lorrera.Utils.Integration.strava.StravaAPIService;
import com.lorrera.lorrera.Utils.Integration.strava.StravaTokenResponse;
import com.lorrera.lorrera.Utils.Integration.underArmour.UnderArmourAPIService;
import com.lorrera.lorrera.Utils.Integration.underArmour.UnderArmourTokenResponse;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class IntegrationIteractorImpl implements IIntegrationInteractor {

    /**
     * Reads a string resource through the application context, so it works without an Activity;
     * the client ids and secrets come from these resources.
     */
    private String getString(int id) {
        return App.getContext().getResources().getString(id);
    }

    // App ids: 3 = MapMyFitness (Under Armour), 4 = RunKeeper, 5 = Strava
    @Override
    public void setAppToIntegrate(int AppName, IntegractionCallBack view) {


        // The three checks are independent ifs, but the ids differ, so at most one branch runs for
        // a call.
        if (AppName == 3) {
            AppParms app = new AppParms();
            app.setAPP_NAME(3);
            app.setCLIENT_ID(getString(R.string.MAP_MY_FITNES_CLIENT_ID));
            app.setCLIENT_SECRET(getString(R.string.MAP_MY_FITNES_CLIENT_SECRET));
            // getToken later sends this same callback URL, so the redirect given at authorization
            // and at token exchange stay identical.
            app.setCALLBACK_URL("https://localhost/");
            app.setAPI_URL("https://api.ua.com");
            app.setCALLBACK_CODE("code");
            app.setGRANT_TYPE("authorization_code");
            // The two %s slots take the client id first and the redirect URI second; whoever
            // formats the template must keep that order.
            app.setAUTH_URL("https://www.mapmyfitness.com/v7.1/oauth2/authorize/?client_id=%s&response_type=code&redirect_uri=%s");
            view.setUrlForCode(app);
        }
        if (AppName == 5) {
            AppParms app = new AppParms();
            app.setAPP_NAME(5);
            app.setCLIENT_ID(getString(R.string.STRAVA_CLIENT_ID));
            app.setCLIENT_SECRET(getString(R.string.STRAVA_CLIENT_SECRET));
            app.setCALLBACK_URL("http://localhost/");
            app.setAPI_URL("https://www.strava.com");
            app.setCALLBACK_CODE("code");
            // Left empty because the exchange for id 5 in getToken sends only client id, secret
            // and code, never the grant type.
            app.setGRANT_TYPE("");
            app.setAUTH_URL("https://www.strava.com/oauth/authorize?client_id=%s&response_type=code&redirect_uri=%s&scope=write&state=mystate&approval_prompt=force");
            view.setUrlForCode(app);
        }
        if (AppName == 4) {
            AppParms app = new AppParms();
            app.setAPP_NAME(4);
            app.setCLIENT_ID(getString(R.string.RUN_KEEPER_CLIENT_ID));
            app.setCLIENT_SECRET(getString(R.string.RUN_KEEPER_CLIENT_SECRET));
            app.setCALLBACK_URL("http://localhost/");
            app.setAPI_URL("https://runkeeper.com");
            app.setCALLBACK_CODE("code");
            app.setGRANT_TYPE("authorization_code");
            // Here response_type comes first in the query, but the placeholders are still client
            // id then redirect URI, as in the other templates.
            app.setAUTH_URL("https://runkeeper.com/apps/authorize?response_type=code&client_id=%s&redirect_uri=%s");
            view.setUrlForCode(app);

        }
    }

    @Override
    public void getToken(AppParms app, String code, final IntegractionCallBack view) {

        // Dispatches on the id stored by setAppToIntegrate, so the AppParms passed here must come
        // from that method.
        if (app.getAPP_NAME() == 3) {
            // A new Retrofit client is built per call, with Gson turning the JSON reply into the
            // app's token response class.
            Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(app.getAPI_URL())
                    .build();

            UnderArmourAPIService service = retrofit.create(UnderArmourAPIService.class);

            // Argument order must match the service method's parameters: grant type, code, client
            // id, secret, redirect URI.
            Call<UnderArmourTokenResponse> call = service.getToken(
                    app.getGRANT_TYPE(),
                    code,
                    app.getCLIENT_ID(),
                    app.getCLIENT_SECRET(),
                    app.getCALLBACK_URL());

            call.enqueue(new Callback<UnderArmourTokenResponse>() {
                @Override
                public void onResponse(final Response<UnderArmourTokenResponse> response, Retrofit retrofit) {
                    UnderArmourTokenResponse json = response.body();
                    // A 2xx status with an empty or unparsable body is still treated as an error.
                    if (response.isSuccess() && json != null) {
                        view.onTokenSuccess(json.getAccessToken(),json.getRefreshToken());
                    } else {
                        // Falls back to the HTTP status message when there is no error body, so
                        // the view always gets some text.
                        view.onTokenError(response.errorBody() != null ? response.errorBody().toString() : response.message());
                    }
                }

                @Override
                public void onFailure(final Throwable t) {
                    // Network or conversion failures end here; the message may be null.
                    view.onTokenError(t.getMessage());
                }
            });
        }
        if (app.getAPP_NAME() == 5) {
            Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(app.getAPI_URL())
                    .build();

            StravaAPIService service = retrofit.create(StravaAPIService.class);

            // This service takes only client id, secret and code, so GRANT_TYPE and CALLBACK_URL
            // go unused for id 5.
            Call<StravaTokenResponse> call = service.getToken(
                    app.getCLIENT_ID(),
                    app.getCLIENT_SECRET(),
                    code
            );

            call.enqueue(new Callback<StravaTokenResponse>() {
                @Override
                public void onResponse(final Response<StravaTokenResponse> response, Retrofit retrofit) {
                    StravaTokenResponse json = response.body();

                    if (response.isSuccess() && json != null) {
                        view.onTokenSuccess(json.getAccessToken(),json.getRefreshToken());
                    } else {
                        view.onTokenError(response.errorBody() != null ? response.errorBody().toString() : response.message());
                    }
                }

                @Override
                public void onFailure(final Throwable t) {
                    view.onTokenError(t.getMessage());
                }
            });
        }
        if (app.getAPP_NAME() == 4) {
            Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(app.getAPI_URL())
                    .build();

            RunKeeperAPIService service = retrofit.create(RunKeeperAPIService.class);

            // Same five arguments and order as the id 3 exchange.
            Call<RunKeeperTokenResponse> call = service.getToken(
                    app.getGRANT_TYPE(),
                    code,
                    app.getCLIENT_ID(),
                    app.getCLIENT_SECRET(),
                    app.getCALLBACK_URL()
            );

            call.enqueue(new Callback<RunKeeperTokenResponse>() {
                @Override
                public void onResponse(final Response<RunKeeperTokenResponse> response, Retrofit retrofit) {
                    RunKeeperTokenResponse json = response.body();

                    if (response.isSuccess() && json != null) {
                        view.onTokenSuccess(json.getAccessToken(),json.getRefreshToken());
                    } else {
                        view.onTokenError(response.errorBody() != null ? response.errorBody().toString() : response.message());
                    }
                }

                @Override
                public void onFailure(final Throwable t) {
                    view.onTokenError(t.getMessage());
                }
            });
        }

    }
}
