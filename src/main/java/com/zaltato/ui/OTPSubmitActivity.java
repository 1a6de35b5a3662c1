/*
 * Screen that asks a server to text a one-time code to the mobile number from the launching
 * intent, lets the user type it, and sends it back for checking. initialize uses the send time
 * kept in the shared ApplicationData to choose between asking for a new code and resuming a
 * countdown. Each request method builds an encoded query, starts a RequestTask with this activity
 * as delegate and shows a progress dialog; backgroundActivityComp then routes the answer by
 * request type. A once-a-second Timer redraws the remaining time on the UI thread and closes the
 * screen when it runs out.
 */
package com.zaltato.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.customviews.CustomEntry;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.network.RequestTask;
import com.zaltato.network.RequestTaskDelegate;
import com.zaltato.ui.user.MainMenuActivity;
import com.norsalio.zaltato.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class OTPSubmitActivity extends AppCompatActivity implements RequestTaskDelegate {
    private ApplicationData appData;
    private ProgressDialog dialog;
    private String mobNumber;
    private Timer timer;
    /**
     * Seconds left before the current code expires; setTimerValue shows it and then lowers it by
     * one.
     */
    private int counter;

    private CustomEntry entryOTP;
    private EditText etOTP;
    private TextView txtOTPExpiry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_submit);
        entryOTP = findViewById(R.id.entryOTP);
        txtOTPExpiry = findViewById(R.id.txtOTPExpiry);
        // Runs after the two lookups above, because initialize reads entryOTP and txtOTPExpiry.
        initialize();
    }

    private void initialize()
    {
        appData = ApplicationData.getSharedInstance();
        etOTP = entryOTP.getEntry();
        // The expiry label stays hidden until startTimer makes it visible.
        txtOTPExpiry.setVisibility(View.GONE);

        Intent intent = getIntent();
        mobNumber = intent.getStringExtra(AppConstant.KEY_MOB_NUMBER);

        AppDebugLog.println("mobNumber in OTPSubmitActivity : "+mobNumber);

        if(isOTPRequired())
        {
            sendOTPAskRequest();
        }
    }

    // An OTP stays valid for 10 minutes; within that window the remaining time is shown instead of requesting a new one
    private boolean isOTPRequired()
    {
        long otpReceivedTime = appData.getOtpReceivedTime();
        // A stored time of -1 means no code is outstanding, so a new one must be requested.
        if(otpReceivedTime == -1)
        {
            return true;
        }
        else
        {
            AppDebugLog.println("otpReceivedTime in isOTPRequired : " + new Date(otpReceivedTime));
            long curTime = Calendar.getInstance().getTimeInMillis();
            AppDebugLog.println("curTime in isOTPRequired : " + new Date(curTime));
            long diff = curTime - otpReceivedTime;
            AppDebugLog.println("diff in isOTPRequired : " + diff);
            if(diff >= (10 * 60 * 1000))
            {
                // The expired time is cleared so no later screen resumes a dead countdown.
                appData.setOtpReceivedTime(-1);
                return true;
            }
            else
            {
                // Turns the time still left into whole seconds, e.g. a diff of 125000 ms gives
                // (600000 - 125000) / 1000 = 475 seconds, shown as 07:55.
                counter = (int)(10 * 60 * 1000 - diff) / 1000;
                startTimer();
                setTimerValue();
                return false;
            }
        }
    }

    public void submitClicked(View view)
    {
        hideKeyboard();

        if(!isValid())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.msg_invaild_otp), null);
        }
        else
        {
            sendOTPSubmitRequest();
        }
    }

    private boolean isValid()
    {
        String otpStr = etOTP.getText().toString();
        AppDebugLog.println("otpStr length in isValid : " + otpStr.length());
        if(otpStr == null || otpStr.length() <= 0)
        {
            return false;
        }

        // A code whose value is zero, such as "0000", is rejected, and so is one that is no number.
        try
        {
            // A negative entry such as "-5" also fails here, and a value past the int range, such
            // as eleven nines, throws and is rejected below.
            if(Integer.parseInt(otpStr) <= 0)
            {
                return false;
            }
        }
        catch (NumberFormatException e)
        {
            return false;
        }
        return true;
    }

    private void sendOTPAskRequest()
    {
        String profileId = "";
        if(appData.getCurrentUser() != null)
        {
            // With no current user the profile id goes out as an empty string.
            profileId = appData.getCurrentUser().getProfileId();
        }
        String encodedUnm = appData.getEncodedParameter(AppConstant.API_USER_NAME);
        String encodedPass = appData.getEncodedParameter(AppConstant.API_USER_PWD);
        String encodedMobNumber = appData.getEncodedParameter(mobNumber);
        String encodedUserId = appData.getEncodedParameter(appData.getUserId());
        String encodedProfileId = appData.getEncodedParameter(profileId);
        // The same mobile number is sent twice, once as MOBNO and once as profile_number.
        String encodedProfileNumber = appData.getEncodedParameter(mobNumber);
        String encodedIMEI = appData.getEncodedParameter(appData.getDeviceIMEI());
        String encodedAppVersion = appData.getEncodedParameter(appData.getAppVersion());

        String strURL = String.format("https://www.erp-server.example/Sympark_OTP_Generation.asp?UNM=%s&pass=%s&MOBNO=%s&UID=%s&Sympark_ProfileID=%s&profile_number=%s&imei=%s&VER=%s",
                                        encodedUnm,
                                        encodedPass,
                                        encodedMobNumber,
                                        encodedUserId,
                                        encodedProfileId,
                                        encodedProfileNumber,
                                        encodedIMEI,
                                        encodedAppVersion);

        // Only the part before '?' is logged, so the encoded credentials and number stay out of
        // the log.
        AppDebugLog.println("requestUrl in sendOTPAskRequest : "+strURL.substring(0, strURL.indexOf('?')));
        RequestTask requestTask = new RequestTask(strURL, AppConstant.HttpRequestType.OTPAskRequest);
        // The delegate is set before execute so the finished task reports back to
        // backgroundActivityComp with this request type.
        requestTask.delegate = this;
        requestTask.execute(strURL);

        showDialog();
    }

    private void sendOTPSubmitRequest()
    {
        String encodedUnm = appData.getEncodedParameter(AppConstant.API_USER_NAME);
        String encodedPass = appData.getEncodedParameter(AppConstant.API_USER_PWD);
        String encodedMobNumber = appData.getEncodedParameter(mobNumber);
        String encodedUserId = appData.getEncodedParameter(appData.getUserId());
        String encodedIMEI = appData.getEncodedParameter(appData.getDeviceIMEI());
        String encodedAppVersion = appData.getEncodedParameter(appData.getAppVersion());
        // The typed code is read again here rather than taken from isValid, so it is whatever the
        // field holds at submit time.
        String encodedXOTP = appData.getEncodedParameter(etOTP.getText().toString());

        String strURL = String.format("https://www.erp-server.example/Sympark_OTP_Validate.asp?UNM=%s&pass=%s&MOBNO=%s&UID=%s&imei=%s&VER=%s&XOTP=%s",
                                        encodedUnm,
                                        encodedPass,
                                        encodedMobNumber,
                                        encodedUserId,
                                        encodedIMEI,
                                        encodedAppVersion,
                                        encodedXOTP);

        AppDebugLog.println("requestUrl in sendOTPSubmitRequest : "+strURL.substring(0, strURL.indexOf('?')));
        RequestTask requestTask = new RequestTask(strURL, AppConstant.HttpRequestType.OTPSubmitRequest);
        requestTask.delegate = this;
        requestTask.execute(strURL);

        showDialog();
    }

    private void onOTPReceived()
    {
        // Storing the send time lets isOTPRequired resume this countdown when the screen is opened
        // again within the window.
        appData.setOtpReceivedTime(new Date().getTime());
        // A fresh code gets the full 600 seconds, drawn at once as 10:00.
        counter = 10 * 60;
        startTimer();
        setTimerValue();

        String msg = getString(R.string.alert_msg_otp_sent);
        // A non-empty server message replaces the default "code sent" text.
        if(appData.getResponseMsg().length() > 0)
        {
            msg = appData.getResponseMsg();
        }
        appData.showUserAlert(this, getString(R.string.alert_title_msg), msg, null);
    }

    private void onOTPApproved()
    {
        // Clearing the time means the next visit to this screen asks for a new code.
        appData.setOtpReceivedTime(-1);
        appData.showUserAlert(this, getString(R.string.alert_title_msg), appData.getResponseMsg(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The login time is recorded, and the main menu opened, only once the user
                // dismisses the approval alert.
                appData.setLastLogInTime(new Date().getTime());
                Intent intent = new Intent(OTPSubmitActivity.this, MainMenuActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void backgroundActivityComp(String responseString, AppConstant.HttpRequestType requestType)
    {
        cancelDialog();
        // The outcome is read from the shared ApplicationData, not parsed from responseString.
        AppConstant.HTTPResponseCode responseCode = appData.getResponseCode();
        String msg;
        AppDebugLog.println("responseCode in backgroundActivityComp : " + responseCode);
        // A null code is treated as a server failure for either request.
        if(responseCode == null)
        {
            appData.showUserAlert(OTPSubmitActivity.this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);
            return;
        }

        switch (requestType) {
            case OTPAskRequest:
                if(responseCode == AppConstant.HTTPResponseCode.Success)
                {
                    onOTPReceived();
                }
                else
                {
                    appData.showUserAlert(OTPSubmitActivity.this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);
                }
                break;
            case OTPSubmitRequest:
                msg = appData.getResponseMsg();
                if(responseCode == AppConstant.HTTPResponseCode.OTPApproved)
                {
                    onOTPApproved();
                }
                else if(responseCode == AppConstant.HTTPResponseCode.OTPNotApproved)
                {
                    appData.showUserAlert(OTPSubmitActivity.this, getString(R.string.alert_title_msg), msg, null);
                }
                break;
            default:
                appData.showUserAlert(OTPSubmitActivity.this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);
        }
    }

    private void showDialog()
    {
        // An existing dialog is reused, and only cancelDialog sets it back to null, so a new
        // spinner appears only after cancelDialog has dismissed the old one.
        if (dialog == null) {
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, and the timer stops so no tick
        // updates a destroyed screen.
        // cancelDialog skips a finishing activity, so the dialog is dismissed here.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
        stopTimer();
    }

    private void startTimer()
    {
        // Cancelling first keeps a second start from leaving two timers that would each lower
        // counter.
        stopTimer();

        txtOTPExpiry.setVisibility(View.VISIBLE);
        this.timer = new Timer();
        // The callers show the starting value themselves, so the first tick runs after 1000 ms,
        // then every 1000 ms.
        this.timer.scheduleAtFixedRate(new UIUpdater(AppConstant.TIMER_UI), 1000L, 1000L);
    }

    private void stopTimer()
    {
        if(timer != null)
        {
            this.timer.cancel();
            this.timer = null;
        }
    }

    private void setTimerValue() {
        // Splits the seconds into minutes and seconds, e.g. 475 gives 7 and 55.
        int minute = counter / 60;
        int seconds = counter % 60;

        String timerStr = String.format("%02d:%02d", minute, seconds);
        String msg = String.format(Locale.getDefault(), getString(R.string.lbl_otp_expire), timerStr);
        final SpannableStringBuilder spannable = new SpannableStringBuilder(msg);
        // Bold the mm:ss part near the end of the label
        spannable.setSpan(
                new StyleSpan(Typeface.BOLD),
                msg.length() - 6,
                msg.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        txtOTPExpiry.setText(spannable);
        // The value just drawn is consumed, so 00:00 is shown once before counter drops to -1 and
        // the code expires.
        counter--;

        if (counter < 0) {
            stopTimer();
            // The expired code is forgotten so the next visit requests another one.
            appData.setOtpReceivedTime(-1);
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_otp_expired), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    private void cancelDialog() {
        // Nothing is dismissed while the activity is finishing, and dialog keeps its reference in
        // that case.
        if (!isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void hideKeyboard() {
        // Without a focused view there is no window token to close the keyboard from.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Progress, error-code and timeout callbacks have no effect on this screen.
     */
    @Override
    public void percentageDownloadCompleted(int progress, Object objectData) {}
    @Override
    public void codeError(int errorCode) {}
    @Override
    public void timeOut() {}

    /**
     * Timer runs its tasks on its own background thread, while the label must be changed on the UI
     * thread.
     */
    private class UIUpdater extends TimerTask
    {
        private int type;

        public UIUpdater(int type)
        {
            this.type = type;
        }

        @Override
        public void run()
        {
            // Posting to the UI thread also keeps every read and write of counter on that one
            // thread.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Only AppConstant.TIMER_UI is handled; any other type makes the tick do
                    // nothing.
                    if (type == AppConstant.TIMER_UI) {
                        setTimerValue();
                    }
                }
            });
        }
    }
}
