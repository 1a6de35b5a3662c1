/*
 * Obtains one location fix and hands it, with a caller-supplied object, to a
 * LocationUpdateInterface. setLocationAPI starts the flow: when the GPS provider is on it
 * optionally shows a progress dialog and checks the location settings at once, and when it is off
 * it first connects a GoogleApiClient whose onConnected runs the same check. Satisfied settings
 * start fused location updates, while settings that need changing open the system resolution
 * dialog whose answer arrives in onActivityResult. The first non-null location is delivered, after
 * which updates stop, the client disconnects and the dialog closes.
 */
package com.zaltato.custom;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaltato.data.ApplicationData;
import com.zaltato.interfaces.LocationUpdateInterface;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.norsalio.zaltato.R;

import java.util.List;

public class LocationActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Matches the settings resolution answer in onActivityResult to the request started in
     * requestLocation.
     */
    static final int REQUEST_CHECK_SETTINGS = 199;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Set only when startLocationUpdates actually registers the callback, and cleared by every
     * stopLocationUpdates call.
     */
    private boolean mRequestingLocationUpdates;
    private LocationRequest locationRequest;
    private GoogleApiClient googleApiClient;
    /**
     * Uses only the first non-null location of a batch. The dialog is cancelled after every batch,
     * so a batch of only null locations closes the dialog while updates keep running.
     */
    private LocationCallback locationCallBack = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null) {
                return;
            }
            for (Location location : locationResult.getLocations()) {
                if (location == null) {
                    continue;
                }
                myLocation = location;
                if (locationUpdateInterface != null) {
                    locationUpdateInterface.locationUpdated(myLocation, extraInfo);
                }
                // googleApiClient exists only when GPS was off at the start and setGoogleAPI ran.
                if (googleApiClient != null && googleApiClient.isConnected()) {
                    googleApiClient.disconnect();
                }
                stopLocationUpdates();
                break;
            }
            cancelDialog();
        }
    };
    private Location myLocation;
    private LocationUpdateInterface locationUpdateInterface;
    /**
     * Returned untouched to the listener alongside each delivered location.
     */
    private Object extraInfo;
    private ProgressDialog dialog;
    private ApplicationData appData;
    private boolean shouldDialogShow;

    /*Lifecycle Methods*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appData = ApplicationData.getSharedInstance();
        // The dialog stays off until setLocationAPI says otherwise.
        shouldDialogShow = false;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mRequestingLocationUpdates = false;
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the progress dialog from outliving the activity's window.
        cancelDialog();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * If no listener is set when the fix arrives, the location is only kept in myLocation.
     */
    public void setLocationUpdateInterface(LocationUpdateInterface locationUpdateInterface) {
        this.locationUpdateInterface = locationUpdateInterface;
    }

    public void setExtraInfo(Object obj) {
        extraInfo = obj;
    }

    /**
     * shouldShow takes effect only on the GPS-on path, because showDialog is not called when the
     * settings flow starts through the GoogleApiClient. Without a GPS provider nothing is
     * requested and the listener is never called.
     */
    public void setLocationAPI(boolean shouldShow) {
        shouldDialogShow = shouldShow;
        if (hasGPSDevice()) {
            if (isGPSOn()) {
                showDialog();
                AppDebugLog.println("GPS Already On : ");
                requestLocation();
            } else {
                AppDebugLog.println("Enabling GPS");
                setGoogleAPI();
            }
        } else {
            AppDebugLog.println("GPS not supported : ");
        }
    }

    /**
     * Reports false when there is no LocationManager or no provider list, rather than failing.
     */
    private boolean hasGPSDevice() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        } else {
            List<String> providers = locationManager.getAllProviders();
            if (providers == null) {
                return false;
            } else {
                return providers.contains(LocationManager.GPS_PROVIDER);
            }
        }
    }

    private boolean isGPSOn() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // lm is not checked for null here; setLocationAPI calls this only after hasGPSDevice has
        // seen a LocationManager.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /*Google API Methods*/

    private void setGoogleAPI() {
        // The client serves only to reach onConnected, which runs requestLocation; a failed or
        // suspended connection is just logged and the flow stops there.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        googleApiClient.connect();
    }

    private void getLocation() {
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        // Without ACCESS_FINE_LOCATION granted no updates are requested, no fix arrives and an
        // open dialog stays up.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mRequestingLocationUpdates = true;
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallBack, null);
        }
    }

    private void stopLocationUpdates() {
        mRequestingLocationUpdates = false;
        mFusedLocationClient.removeLocationUpdates(locationCallBack);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mRequestingLocationUpdates is cleared after a fix, so returning to the activity
        // restarts only a request that is still waiting for its fix.
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop whenever the activity leaves the foreground.
        stopLocationUpdates();
    }

    private void requestLocation() {
        {
            // locationRequest is built here, before the settings check, so both the success path
            // and onActivityResult can start updates with it.
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // A 3000 ms interval with high accuracy; since the callback stops after its first
            // usable fix, the interval matters only until then.
            locationRequest.setInterval(3 * 1000);
            locationRequest.setFastestInterval(3 * 1000);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().
                    addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            SettingsClient client = LocationServices.getSettingsClient(this);
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

            task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(Task<LocationSettingsResponse> task) {
                    try {
                        // getResult throws ApiException when the settings cannot be met as they
                        // are, which moves control to the catch.
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                        // All location settings are satisfied. The client can initialize location
                        // requests here.

                        getLocation();
                    } catch (ApiException exception) {
                        switch (exception.getStatusCode()) {

                            // The system dialog opens with REQUEST_CHECK_SETTINGS, and the user's
                            // answer comes back in onActivityResult.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Cast to a resolvable exception.
                                    AppDebugLog.println("startResolutionForResult : ");
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;

                                    // Show the dialog by calling startResolutionForResult(),
                                    // and check the result in onActivityResult().
                                    resolvable.startResolutionForResult(LocationActivity.this, REQUEST_CHECK_SETTINGS);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppDebugLog.println("Exception in startResolutionForResult : " + e.getLocalizedMessage());
                                }
                                break;
                            case LocationSettingsStatusCodes.SUCCESS:
                                AppDebugLog.println("SUCCESS : ");
                                break;
                            // Other status codes end the flow here without a fix and without
                            // closing the dialog.
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored.
        if (requestCode == REQUEST_CHECK_SETTINGS) {

            switch (resultCode) {
                case Activity.RESULT_OK:
                    AppDebugLog.println("OK : ");
                    // Reuses the locationRequest stored by requestLocation rather than checking
                    // the settings again.
                    getLocation();
                    break;

                case Activity.RESULT_CANCELED:
                    cancelDialog();
                    AppDebugLog.println("CANCELED: : ");
                    // Tapping the alert relaunches the activity, which asks again only if the new
                    // instance starts the flow.
                    appData.showUserAlert(this, getString(R.string.alert_title_msg),
                            getString(R.string.alert_msg_enable_location_services),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    restartActivity();
                                }
                            });
                    break;
            }
        }
    }

    private void restartActivity() {
        // getClass gives the runtime class, so a subclass relaunches as itself before this
        // instance finishes.
        startActivity(new Intent(this, this.getClass()));
        finish();
    }

    @Override
    public void onConnected(Bundle bundle) {
        AppDebugLog.println("GoogleAPI Client Connected : ");
        // Unlike the GPS-on path, no progress dialog is shown before the settings check.
        requestLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        AppDebugLog.println("GoogleAPI Client ConnectionSuspended : ");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppDebugLog.println("GoogleAPI Client ConnectionFailed : ");
    }

    /*Helper Methods*/

    private void showDialog() {
        if (shouldDialogShow) {
            // No dialog is shown while finishing, and a non-null dialog is not shown twice.
            if (!isFinishing()) {
                if (dialog == null) {
                    dialog = ProgressDialog.show(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_getting_location));
                }
            }
        }
    }

    private void cancelDialog() {
        // The reference is cleared only when a showing dialog is dismissed.
        if (dialog != null && dialog.isShowing()) {
            // Dismissal runs after each location batch, on a refused settings change and on
            // destroy.
            dialog.dismiss();
            dialog = null;
        }
    }
}
