/*
 * Stand-in for Google Fit's entry point (com.google.android.gms.fitness.Fitness, play-services-fitness),
 * which no registry here serves and which cannot reach Google Fit anyway. Only the members the app
 * calls. Each Api is a real GoogleApiClient Api whose client connects at once on the device; what the
 * app writes through HistoryApi is kept in memory (getWrittenDataSets) instead of being uploaded.
 */
package com.google.android.gms.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.fitness.data.DataSet;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class Fitness {

    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = localApi("Fitness.HISTORY_API");
    public static final Api<Api.ApiOptions.NoOptions> SESSIONS_API = localApi("Fitness.SESSIONS_API");
    public static final Api<Api.ApiOptions.NoOptions> RECORDING_API = localApi("Fitness.RECORDING_API");
    public static final Api<Api.ApiOptions.NoOptions> CONFIG_API = localApi("Fitness.CONFIG_API");

    private static final List<DataSet> writtenDataSets = Collections.synchronizedList(new ArrayList<DataSet>());

    public static final HistoryApi HistoryApi = new HistoryApi() {
        @Override
        public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
            requireConnected(client);
            writtenDataSets.add(dataSet);
            // Resolves at once with success and does not check the data set; the real HistoryApi
            // completes only after Google Play services has handled the request.
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    };

    public static final ConfigApi ConfigApi = new ConfigApi() {
        @Override
        public PendingResult<Status> disableFit(GoogleApiClient client) {
            requireConnected(client);
            // Disabling Fit for the app drops what it wrote.
            writtenDataSets.clear();
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    };

    /** What HistoryApi.insertData was given in this process (stand-in only). */
    public static List<DataSet> getWrittenDataSets() {
        synchronized (writtenDataSets) {
            return new ArrayList<>(writtenDataSets);
        }
    }

    private Fitness() {
    }

    private static void requireConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private static Api<Api.ApiOptions.NoOptions> localApi(String name) {
        return new Api<>(name, new Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions>() {
            @Override
            public LocalClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                           GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
                return new LocalClient(context, looper, callbacks);
            }
        }, new Api.ClientKey<LocalClient>());
    }

    /** A client that lives on the device: it connects at once and needs no Play services. */
    static final class LocalClient implements Api.Client {
        private final Context context;
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
        private volatile boolean connected;

        LocalClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
            this.context = context;
            this.handler = new Handler(looper);
            this.connectionCallbacks = connectionCallbacks;
        }

        @Override public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // GoogleApiClient wants the binding report on its own looper.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connected = true;
                    callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            });
        }
        @Override public void disconnect() { connected = false; }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean isConnecting() { return false; }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
            // Asked once every client is bound: the "service" is this process, so it is there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectionCallbacks.onConnected(null);
                }
            });
        }
        /**
         * Needs no sign-in, account or Play services here, so connecting succeeds on any device;
         * the real Fitness clients need Google Play services and a signed-in account.
         */
        @Override public boolean requiresSignIn() { return false; }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { connected = false; callbacks.onSignOutComplete(); }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean providesSignIn() { return false; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { writer.println(prefix + "LocalFitnessClient connected=" + connected); }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
        @Override public String getEndpointPackageName() { return context.getPackageName(); }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
    }
}
