/*
 * Logs a dealer in by mobile number. The number field is prefilled from ApplicationData, then
 * checked for being non-empty, for matching AppConstant.PHONE_VALIDATION and for network access.
 * It is then sent as encoded query parameters through a RequestTask whose delegate is this
 * activity. backgroundActivityComp turns the shared response code into one of four outcomes:
 * moving on to OTP entry or the main menu, a server-error alert, an alert that closes the screen,
 * or an offer to open DealerRegistrationActivity.
 */
package com.zaltato.ui.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.customviews.CustomEntry;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.User;
import com.zaltato.network.RequestTask;
import com.zaltato.network.RequestTaskDelegate;
import com.zaltato.ui.OTPSubmitActivity;
import com.norsalio.zaltato.R;

import java.util.Date;
import java.util.regex.Pattern;

/**
 * Activity for Log In to application
 */
public class LogInActivity extends Activity implements RequestTaskDelegate
{
    //region  Private Constants
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    //endregion

    //region  Private Attributes
    private ProgressDialog dialog;
    private ApplicationData appData;
    private EditText etMobNo;

    /**
     * This is the compound entry view from the layout, and initialize takes its inner EditText
     * into etMobNo, which every later read uses.
     */
    private CustomEntry entryMobNo;
    //endregion

    //region  Overriding Activity Methods
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        entryMobNo = findViewById(R.id.entryMobNumber);
        // initialize reads entryMobNo, so this view lookup has to come first.
        initialize();
    }

    private void initialize()
    {
        appData = ApplicationData.getSharedInstance();
        etMobNo = entryMobNo.getEntry();
        // The field is prefilled and focused before the editor listener is attached.
        setRegContainer();
        etMobNo.requestFocus();
        etMobNo.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Pressing Done or Enter on the keyboard submits the same way as the log-in button.
                // Returning false leaves the default editor action to run as well.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    logInClicked(etMobNo);
                }
                return false;
            }
        });
    }
    //endregion

    //region  Click Listner

    /**
     * Setting phone number to edit text views
     */
    private void setRegContainer()
    {
        // When no number can be read, the user is alerted and the field is left empty for manual
        // entry.
        final String mobNumber = appData.getPrimaryMobileNumber(this);
        AppDebugLog.println("mobNumber in setRegContainer  : " + mobNumber);
        if (mobNumber == null)
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_mob_number_found), null);
            return;
        }
        etMobNo.setText(mobNumber);
    }

    /**
     * Method called on LogIn button Clicked.
     *
     * @param sender Button
     */
    public void logInClicked(final View sender)
    {
        final String mobileNo = etMobNo.getText().toString();

        // The checks run in the order empty, pattern, network, and the first failure shows an
        // alert and stops, so no request or dialog starts. Pattern.matches needs the whole text to
        // match, not just part of it.
        if (mobileNo.length() <= 0)
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_invalid_phone), null);
            return;
        }
        if (!Pattern.matches(AppConstant.PHONE_VALIDATION, mobileNo))
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_invalid_phone), null);
            return;
        }

        final boolean isNetworkAvailable = appData.getConnectionDetector().isConnectingToInternet();
        AppDebugLog.println("isNetworkAvailable in logInClicked : " + isNetworkAvailable);
        if (!isNetworkAvailable)
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        // The keyboard is hidden only after every check passes, so it stays open while the user
        // corrects the number.
        hideKeyboard();
        AppDebugLog.println("FCMToken In logInClicked : " + appData.getFCMTokenId());
        sendLogInRequest();
    }
    //endregion

    //region  Send Requests
    private void sendLogInRequest()
    {
        final String mobNumber = etMobNo.getText().toString();
        final String emailId = etMobNo.getText().toString();
        AppDebugLog.println("In sendLogInRequest : " + mobNumber + " : " + emailId);
        // The field is read again here, and an empty value sends nothing; logInClicked has already
        // rejected empty input.
        if (mobNumber.length() > 0)
        {
            // These are seven encoded values in the order of the seven %s placeholders below: user
            // name, password, mobile number, email, FCM token, app version and IMEI. Reordering
            // either side sends values under the wrong query keys.
            final String params[] = {appData.getEncodedParameter(AppConstant.API_USER_NAME), appData.getEncodedParameter("YOUR_PASSWORD"), appData.getEncodedParameter(mobNumber),
                    appData.getEncodedParameter(emailId), appData.getEncodedParameter(appData.getFCMTokenId()), appData.getEncodedParameter(appData.getAppVersion()), appData.getEncodedParameter(appData.getDeviceIMEI())};

            final String requestUrl = String.format("https://erp.example/UserValidate_Android_Dealer.asp?UNM=%s&PASS=%s&MOBNO=%s&EMAIL=%s&DEVICEID=%s&ver=%s&imei=%s", (Object[]) params);
            // Only the endpoint is logged, the query carries credentials
            AppDebugLog.println("requestUrl in sendLogInRequest : " + requestUrl.split("\\?")[0]);
            // The delegate assignment is what routes the task's completion back to
            // backgroundActivityComp with HTTPLogInRequest.
            final RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.HTTPLogInRequest);
            requestTask.delegate = this;
            requestTask.execute(requestUrl);
            showDialog();
        }
    }
    //endregion

    //region  RequestTaskComp implementation
    @Override
    public void backgroundActivityComp(final String result, final AppConstant.HttpRequestType type)
    {
        // The result string is not parsed here; the outcome comes from the response code the
        // request left in ApplicationData, read before the dialog closes.
        AppConstant.HTTPResponseCode responseCode = appData.getResponseCode();
        AppDebugLog.println("responseCode : " + responseCode);
        cancelDialog();
        switch (type)
        {
            case HTTPLogInRequest:
                if (responseCode == AppConstant.HTTPResponseCode.Success)
                {
                    onLogInSuccess();
                }
                else if (responseCode == AppConstant.HTTPResponseCode.ServerError)
                {
                    appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_server_error), null);
                }
                else if (responseCode == AppConstant.HTTPResponseCode.RegistrationNotAllowed)
                {
                    // RegistrationNotAllowed gives a plain alert that closes the screen, while any
                    // other unmatched code offers registration instead.
                    onLogInFailed(false);
                }
                else
                {
                    onLogInFailed(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void codeError(final int errorCode)
    {
    }

    @Override
    public void percentageDownloadCompleted(final int percentage, Object data)
    {
    }

    @Override
    public void timeOut()
    {
    }
    //endregion

    //region  Private methods

    /**
     * On Log in Success from server
     */
    private void onLogInSuccess()
    {
        // Saves the entered number on the current user and stores the running app version in
        // preferences before choosing the next screen.
        final User user = appData.getCurrentUser();
        final String mobNumber = etMobNo.getText().toString();
        user.setLogInMobNumber(mobNumber);
        appData.updateUser(user);
        appData.setPreferencesAppVersion(appData.getAppVersion());
        final boolean isOTPRequired = appData.isOTPRequired();
        AppDebugLog.println("isOTPRequired in onLogInSuccess : " + isOTPRequired);
        // When an OTP is required, the number is passed on to OTPSubmitActivity and no log-in time
        // is set here. Otherwise the time is stored only when the user taps the welcome alert's
        // button.
        if (isOTPRequired)
        {
            final Intent mainIntent = new Intent(this, OTPSubmitActivity.class);
            mainIntent.putExtra(AppConstant.KEY_MOB_NUMBER, mobNumber);
            startActivity(mainIntent);
            finish();
        }
        else
        {
            final String serverMessage = appData.getResponseMsg();
            // An empty server message falls back to the local welcome text, formatted with the
            // user name.
            final String alertMsg = serverMessage.length() > 0 ? serverMessage : String.format(getString(R.string.alert_msg_welcome_dealer), appData.getUserName());
            appData.showUserAlert(this, getString(R.string.alert_title_msg), alertMsg, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    appData.setLastLogInTime(new Date().getTime());
                    final Intent mainIntent = new Intent(LogInActivity.this, MainMenuActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
            });
        }
    }


    /**
     * On Log in failure from server
     * @param requestRegistration whether the user is offered to register
     */
    private void onLogInFailed(boolean requestRegistration)
    {
        final String serverMessage = appData.getResponseMsg();
        // The same fallback rule applies: a non-empty server message is used in place of the local
        // text.
        final String alertMsg = serverMessage.length() > 0 ? serverMessage : getString(R.string.alert_msg_invalid_user);

        if (requestRegistration)
        {
            // The positive button opens registration with the typed number under the MobNo extra,
            // and the close button is given no listener.
            appData.showConfirmationAlert(this, getString(R.string.alert_title_msg), alertMsg, getString(R.string.btn_register_your_self),
                    getString(R.string.btn_close), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            final Intent regIntent = new Intent(LogInActivity.this, DealerRegistrationActivity.class);
                            regIntent.putExtra("MobNo", etMobNo.getText().toString());
                            startActivity(regIntent);
                            finish();
                        }
                    }, null);
        }
        else
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), alertMsg, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Dismissing this alert also closes the log-in screen.
                    finish();
                }
            });
        }
    }

    /**
     * Show progress Dialog
     */
    private void showDialog()
    {
        if (isFinishing())
        {
            return;
        }
        // Reusing a live dialog keeps repeated submits from stacking several dialogs.
        if (dialog == null)
        {
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
        }
    }

    /**
     * Cancel progress Dialog
     */
    private void cancelDialog()
    {
        if (isFinishing())
        {
            return;
        }
        // Clearing the field lets the next request create a fresh dialog.
        if (dialog != null && dialog.isShowing())
        {
            dialog.cancel();
            dialog = null;
        }
    }



    /**
     * Closing soft key board
     */
    private void hideKeyboard()
    {
        // With no focused view there is no window token to use, so nothing is hidden.
        if (getCurrentFocus() != null)
        {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    //endregion

    @Override
    protected void onDestroy()
    {
        // cancelDialog skips a finishing activity, so the dialog is dismissed here.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }
}
