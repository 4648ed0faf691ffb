package com.lorrera.lorrera.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.lorrera.lorrera.EventBus.GpsDataEnableEvent;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;

import de.greenrobot.event.EventBus;

/**
 * Connects to the fused location provider and publishes a position once; on any failure it falls
 * back to the location stored on the current Parse user.
 */
public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	
	private static final String   TAG_LOCATION_HELPER  = "LocationHelper";

	// Request code to use when launching the resolution activity
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    // Unique tag for the error dialog fragment
    private static final String DIALOG_ERROR = "dialog_error";
    // Bool to track whether the app is already resolving an error
    private boolean mResolvingError = false;
	
	private GoogleApiClient   client;
	private LocationRequest   locationRequest;
	/**
	 * Static and overwritten by each constructor and by isLocationEnable, so every instance shares
	 * the last context given.
	 */
	private static Context    context;
	
	private static final long INTERVAL = 1000 * 60; // 1 minutes
	private static final long FASTEST_INTERVAL = 3000; // 3 seconds
	
	public LocationHelper(Context appContext) {
		context = appContext;
		client	= new GoogleApiClient.Builder(context)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(LocationServices.API)
			.build();
		locationRequest	= new LocationRequest();
		locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		
		//Location request settings
		locationRequest.setInterval(INTERVAL); // Update location every minute
		// Updates can arrive as often as every 3 seconds when another client is already getting
		// fixes, despite the one-minute interval.
		locationRequest.setFastestInterval(FASTEST_INTERVAL);
		//use low power location - LOW_POWER
		locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
		// The later priority call overrides the balanced setting above, so requests run at low
		// power.
		mResolvingError = false;
		//If all is ready start get user location
		client.connect();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		//Client has been disconnected
		//Get location from parse instead
		getCurrentLocationFromParse();
	}

	@Override
	public void onConnected(Bundle arg0) {
		
	    //Once connected get last know location and update user info
		Location location = LocationServices.FusedLocationApi.getLastLocation(client);
        if(location != null) {
        	updateUserLocation(location);
        }
        else {
        	//If location is null start listen to location update
    		//Getting last location from parse user profile
    		getCurrentLocationFromParse();
        	
        	// The stored location is posted first so listeners get something at once, then a live
        	// fix replaces it when it arrives.
        	startLocationUpdates();
        }
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
        // Only one resolution attempt at a time; this flag is never cleared here, so later
        // failures are ignored after the first.
        if (mResolvingError) {
            // Already attempting to resolve an error.
            return;
        } else if (result.hasResolution()) {
            // Getting last known location from parse
    		getCurrentLocationFromParse();
            try {
                // Set before starting resolution so a failure callback during it returns early.
                mResolvingError = true;
                // Start an Activity that tries to resolve the error
                result.startResolutionForResult((Activity)context, REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent.
            	Log.d(TAG_LOCATION_HELPER, e.getMessage());
                // The resolution intent could not be sent, so the client simply retries
                // connecting.
                client.connect();
            }
            catch(Exception ex){
            	// A ClassCastException lands here when the stored context is not an Activity.
            	Log.d(TAG_LOCATION_HELPER, ex.getMessage());
            }
        } else {
        	//Getting last known location from parse
    		getCurrentLocationFromParse();
        	Log.d(TAG_LOCATION_HELPER, "ConnectionResult Error Code " + result.getErrorCode());
            // No resolution exists, so further failure callbacks are suppressed.
            mResolvingError = true;
        }
	}
	
	@Override
	public void onLocationChanged(Location location) {
		
		if(location != null) {
			updateUserLocation(location);
			// One fix is enough: updates stop after the first non-null location.
			stopLocationUpdates();
		}
		else {
			getCurrentLocationFromParse();
		}
	}
	
	private void updateUserLocation(Location loc) {
		
		ParseGeoPoint userLocation	= new ParseGeoPoint(loc.getLatitude(), loc.getLongitude());
        final ParseUser currentUser	= ParseLorreraUser.getCurrentUser();
         
        if (currentUser != null) {
           currentUser.put("location", userLocation);
           // The save runs in the background; the event below is posted without waiting for it.
           currentUser.saveInBackground(callback);
        }
        
        sendNotifyEvent(loc);
	}
	
	private static void sendNotifyEvent(Location location) {
		// Sticky so a subscriber registered later still receives the last location.
		EventBus.getDefault().postSticky(new GpsDataEnableEvent(location));
	}
	
	//Location save callback
	private SaveCallback callback = new SaveCallback() {
		@Override
		public void done(ParseException e) {
			if(e != null){
				logMe(e.getMessage());
			}
			else {
				 logMe("Location saving complete !");
			}
		}
	};
	
	public void startLocationUpdates() {
		// Registers this listener with the client to receive location updates.
		try {
			// Without a location permission this throws SecurityException, which is ignored and no
			// updates arrive.
			LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, this);
		}
		catch(SecurityException ex) {
		}
	}
	
	public void stopLocationUpdates() {
		try {
			LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
		}
		catch(SecurityException ex) {
		}
	}

	public GoogleApiClient getClient() {
		return client;
	}

	public LocationRequest getLocationRequest() {
		return locationRequest;
	}
	
	public void getCurrentLocation() {
		// The client must be connected first, otherwise getLastLocation cannot return a fix.
		Location location = LocationServices.FusedLocationApi.getLastLocation(client);
        if(location != null) {
        	updateUserLocation(location);
        }
        else {
    		//Getting last location from parse user profile
    		getCurrentLocationFromParse();
        }
	}
	
	/**
	 * Returns true only when a stored point was posted; a latitude of exactly 0 is treated as no
	 * location.
	 */
	public static boolean getCurrentLocationFromParse() {
		boolean result = false;
		if(ParseUser.getCurrentUser() != null) {
			ParseLorreraUser currentUser = (ParseLorreraUser)ParseUser.getCurrentUser();
			ParseGeoPoint location = currentUser.getLocation();
        	
        	if(location != null && location.getLatitude() != 0) {
        		// Empty provider name because the point comes from the user profile, not a real
        		// provider.
        		Location loc = new Location("");
        		loc.setLatitude(location.getLatitude());
        		loc.setLongitude(location.getLongitude());
        		sendNotifyEvent(loc);
        		result = true;
        	}
        	else {
        		result = false;
        	}
		}
		
		return result;
	}
	
	/**
	 * Returns true if either provider is on.
	 */
	public static boolean isLocationEnable(Context context) {
		LocationHelper.context	= context;
		LocationManager lm		= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled		= false;
		boolean network_enabled = false;
		
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch(Exception ex) {
			gps_enabled = false;
		}

		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch(Exception ex) {
			network_enabled = false;
		}
		
	    if(!gps_enabled && !network_enabled) {
	        
	    	return false;
	    } 
	    
	    return true;
	}
	
	public static void askPermission(Activity activity) {
		//Only Marshmello will pop request permission dialog
		if(!isLocationGranted(activity)) {
			// Asks only for coarse location with request code 2, though either fine or coarse
			// counts as granted.
			ActivityCompat.requestPermissions(activity, 
										      new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
		}		
	}

	public static boolean isLocationGranted(Context context) {
		return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)  == PackageManager.PERMISSION_GRANTED || 
			   ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
	
	private void logMe(String message) {
	}
}
