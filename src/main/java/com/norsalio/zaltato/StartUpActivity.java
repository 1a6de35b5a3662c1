/*
 * Runs the startup screen and gates entry into the app. On Android M and later it first asks for
 * whichever runtime permissions in a fixed list are still missing, and it loops through retry
 * prompts or the system settings until they are granted. On older versions it skips straight to
 * the splash timer. When the timer finishes, it sends a version request and shows a progress
 * dialog. The RequestTask callback then either prompts for an update or hands off to
 * ApplicationData.startApp. The response code is read from the shared ApplicationData singleton,
 * and the isPermissionCheck flag carries state from goToSettings to the next onResume.
 */
package com.norsalio.zaltato;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.network.RequestTask;
import com.zaltato.network.RequestTaskDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StartUpActivity extends Activity implements DialogInterface.OnClickListener, RequestTaskDelegate {
    private ProgressDialog dialog;
    private boolean isTablet;
    private ApplicationData appData;
    private CountDownTimer lTimer;
    private int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1111;
    /**
     * Set only by goToSettings and consumed in onResume, so the permission check is repeated once
     * the user comes back from the settings screen.
     */
    private boolean isPermissionCheck;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        initialize();
    }

    private void initialize() {
        appData = ApplicationData.getSharedInstance();
        // Runtime permissions exist only from API 23, so older devices have nothing to request and
        // go straight to the timer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions();
        else
            startTimer();
    }

    private void startTimer() {
        // The 100 ms tick interval has no effect because onTick is empty; only onFinish matters,
        // firing after SPLASH_SCREEN_TIMEOUT milliseconds.
        lTimer = new CountDownTimer(AppConstant.SPLASH_SCREEN_TIMEOUT, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                sendAppVersionRequest();
            }
        }.start();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isTablet = ApplicationData.getSharedInstance()
                .isXLargeScreen();
        // Re-applies the orientation rule whenever the configuration or window focus changes, so
        // the splash screen keeps the orientation ApplicationData chooses.
        ApplicationData.getSharedInstance().setActivityOrientation(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ApplicationData.getSharedInstance().setActivityOrientation(this);
    }

    private void closeScreen() {
        // Hands off to the next screen; reached only when no update is offered.
        appData.startApp(StartUpActivity.this);
    }

    private void requestPermissions() {
        AppDebugLog.println("In requestPermissions : ");

        Context context = appData.getContext();
        List<String> permissionsNeeded = new ArrayList<>();

        // Only permissions not yet granted are requested. If all seven are already held, the
        // dialog is skipped and the timer starts at once.
        final String[] permissions = { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION };

        for (String permission : permissions)
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                permissionsNeeded.add(permission);

        // Each call either shows the system dialog, whose answer arrives in
        // onRequestPermissionsResult, or starts the timer. The flow therefore always continues
        // from exactly one of these paths.
        if (permissionsNeeded.size() > 0) {
            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        } else {
            startTimer();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        AppDebugLog.println("In onRequestPermissionsResult : " + requestCode + " : " + permissions.length + " : " + grantResults.length);

        boolean isSuccess = true, showRationale = true, isNeverAskAgain = false;
        // Pairs each permission with its result by index. If the request is cancelled and both
        // arrays are empty, isSuccess stays true and the timer starts.
        HashMap<String, Integer> perms = new HashMap<>();

        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }

        for (String permKey : perms.keySet()) {
            if (perms.get(permKey) == PackageManager.PERMISSION_GRANTED) {
                AppDebugLog.println("Permission & result In onRequestPermissionsResult : GRANTED : " + permKey);
            } else {
                isSuccess = false;
                // Returns false once a permission has been denied with "don't ask again", because
                // the system will no longer show its dialog. The loop stops at the first such
                // permission, since the settings route covers all of them.
                showRationale = shouldShowRequestPermissionRationale(permKey);
                AppDebugLog.println("showRationale In onRequestPermissionsResult : " + showRationale + " : " + permKey);
                if (!showRationale) {
                    isNeverAskAgain = true;
                    break;
                } else {
                    AppDebugLog.println("Permission & result In onRequestPermissionsResult : DENIED : " + permKey);
                }
            }
        }

        AppDebugLog.println("isNeverAskAgain In onRequestPermissionsResult : " + isNeverAskAgain);

        // A permission denied with "never ask again" can only be granted from the system settings
        if (isNeverAskAgain) {
            appData.showUserAlert(StartUpActivity.this,
                    getString(R.string.alert_title_msg),
                    getString(R.string.alert_body_settings_permission),
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            goToSettings();
                        }
                    });
        } else {
            if (isSuccess) {
                startTimer();
            } else {
                // Some permissions were denied but can still be asked for. Retry goes through
                // onClick below and requests only the missing ones again.
                appData.showConfirmationAlert(StartUpActivity.this,
                        getString(R.string.alert_title_msg),
                        getString(R.string.alert_body_permission_not_granted),
                        getString(R.string.btn_retry),
                        getString(R.string.btn_cancel),
                        StartUpActivity.this,
                        StartUpActivity.this);
            }
        }
    }

    private void goToSettings() {
        Intent myAppSettings = new Intent();
        myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(myAppSettings);
        // Marks that the user has left for settings, so onResume checks the permissions again when
        // this screen returns to the foreground.
        isPermissionCheck = true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the Retry button re-runs the check. Cancel dismisses the alert and the screen stays
        // where it is, with no timer running.
        if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
            requestPermissions();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPermissionCheck) {
            requestPermissions();
        }
        // Cleared on every resume, so a single trip to settings triggers exactly one recheck.
        isPermissionCheck = false;
    }

    private void sendAppVersionRequest() {
        // Sends the installed version, encoded as a query parameter, to the version endpoint. The
        // answer is judged by the response code that ApplicationData holds, not by the response
        // body.
        String lRequestURL = String.format("https://www.app-backend.example/GetVersion.asp?ver=%s", appData.getEncodedParameter(appData.getAppVersion()));
        AppDebugLog.println("requestUrl in sendAppVersionRequest : " + lRequestURL);
        RequestTask requestTask = new RequestTask(lRequestURL, AppConstant.HttpRequestType.AppVersionRequest);
        requestTask.delegate = this;
        requestTask.execute(lRequestURL);
        showDialog();
    }

    private void isAppUpdateAvailable(boolean isAvailable) {
        if (isAvailable) {
            // Avoids showing an alert on an activity that is already finishing, which would fail
            // to attach to its window.
            if (!isFinishing()) {
                appData.showConfirmationAlert(StartUpActivity.this,
                        getString(R.string.alert_title_msg),
                        getString(R.string.alert_msg_app_update_avaialble),
                        getString(R.string.btn_update),
                        getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                appData.openAppinPlayStore(StartUpActivity.this, getPackageName());
                                // Both the Update and Cancel buttons finish this screen, so the
                                // user does not enter the app while an update is offered.
                                finish();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
            }
        } else {
            closeScreen();
        }
    }

    @Override
    public void backgroundActivityComp(String data, AppConstant.HttpRequestType requestType) {
        AppDebugLog.println("appData.getResponseCode() : " + appData.getResponseCode());
        // The loading dialog is dismissed before any branch runs, so the update alert or the next
        // screen never sits beneath it.
        cancelDialog();
        switch (requestType) {
            case AppVersionRequest:
                // Only an AppVersionRequest answered with AppUpdateAvailable triggers the prompt.
                // Any other request type or response code falls through and opens the app.
                if (appData.getResponseCode() == AppConstant.HTTPResponseCode.AppUpdateAvailable) {
                    isAppUpdateAvailable(true);
                    return;
                }
                break;
            default:
                break;
        }
        isAppUpdateAvailable(false);
    }

    @Override
    public void codeError(int resultCode) {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void percentageDownloadCompleted(int percentage, Object progressBar) {

    }

    private void showDialog() {
        // The null check keeps a repeated call from stacking a second progress dialog.
        // cancelDialog resets the field to null so a later request can show one again.
        if (!isFinishing() && dialog == null) {
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
        }
    }

    private void cancelDialog() {
        if (!isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // cancelDialog skips a finishing activity, so the dialog is dismissed here.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }
}
