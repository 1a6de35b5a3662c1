/*
 * Runs the main menu screen. It builds a grid of option tiles from the user's status string, opens
 * other screens when tiles and buttons are tapped, and submits scanned serials. A scan comes back
 * through onActivityResult to onScanSuccess, which may upload the scanned image to Firebase
 * Storage first. sendResultRequest then builds the IN or IN-cancel request, and puts it off until
 * LocationActivity delivers a fix through locationUpdated. Startup sends wallet, stock, feedback
 * and tie-up requests whose replies all return through backgroundActivityComp, where the two stock
 * checks chain into each other and the stock and feedback screens are opened for result. The
 * fields result, scannedImgUrl, isCancelMode and curLocation carry one scan across these
 * asynchronous callbacks.
 */
package com.zaltato.ui.user;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dm.zbar.android.scanner.ZBarConstants;
import com.zaltato.custom.AppDebugLog;
import com.zaltato.custom.DownloadResourceTask;
import com.zaltato.custom.LocationActivity;
import com.zaltato.customviews.CustomEntry;
import com.zaltato.customviews.CustomOptionView;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.MainMenuOption;
import com.zaltato.data.Notification;
import com.zaltato.data.ScanResult;
import com.zaltato.data.User;
import com.zaltato.data.Wallet;
import com.zaltato.interfaces.DownloadFinishListener;
import com.zaltato.interfaces.LocationUpdateInterface;
import com.zaltato.network.RequestManager;
import com.zaltato.network.RequestTask;
import com.zaltato.network.RequestTaskDelegate;
import com.zaltato.ui.FeedbackActivity;
import com.zaltato.ui.OutwardActivity;
import com.zaltato.ui.ReportResultActivity;
import com.zaltato.ui.ScoreCardActivity;
import com.zaltato.ui.TargetActivity;
import com.zaltato.ui.leads.LeadOptionsActivity;
import com.zaltato.ui.notification.NotificationListActivity;
import com.zaltato.ui.profile.ProfileActivity;
import com.zaltato.ui.redeem.RedeemActivity;
import com.zaltato.ui.service.ServiceActivity;
import com.zaltato.ui.service.ServiceOptionsActivity;
import com.zaltato.ui.tieup.DealerTieUpActivity;
import com.zaltato.ui.user.options.StockReportingActivity;
import com.zaltato.ui.user.options.TravellerActivity;
import com.zaltato.ui.wallet.WalletsActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norsalio.zaltato.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the callback target for four sources: RequestTask replies (RequestTaskDelegate), fixes
 * from the LocationActivity base (LocationUpdateInterface), grid tile taps, and the terms-file
 * download (DownloadFinishListener). Each network helper below passes this activity as both
 * context and delegate, so every reply lands in backgroundActivityComp.
 */
public class MainMenuActivity extends LocationActivity implements RequestTaskDelegate,LocationUpdateInterface,GridView.OnItemClickListener,DownloadFinishListener
{
    /**
     * Values are both the index into the "~"-separated options status string and the option type
     * stored on each MainMenuOption; OPTION_TIE_UP has no slot, its tile comes from the tie-up check.
     */
    public static final int OPTION_BENEFITS = 0;
    public static final int OPTION_REPORT = 1;
    public static final int OPTION_REDEEM = 2;
    public static final int OPTION_MY_LEADS = 3;
    public static final int OPTION_SERVICE = 4;
    public static final int OPTION_TIE_UP = 6;
    public static final int OPTION_TERMS = 5;

    /**
     * Request codes for startActivityForResult. onActivityResult checks these three first and
     * gives every other code to the ZXing parser, so a new code must not match the scanner
     * integrator's own request code.
     */
    private final int REQ_CODE_CUR_STOCK_REPORTING = 1;
    private final int REQ_CODE_DEF_STOCK_REPORTING = 2;
    private final int REQ_CODE_FEEDBACK = 3;
    private static final int SCANNER_REQUEST = 0;

    private TextView txtUserName;
    private CustomEntry entryTarget;
    private EditText etTarget;
    private GridView gridView;
    int gridCellHeight = 0;
    /**
     * Width in pixels that getView forces on each cell. setGridSize sets it before the adapter
     * exists, so the first layout already uses it.
     */
    int gridCellSize;

    private ApplicationData appData;
    private StorageReference storageRef;
    private User user;
    private ArrayList<MainMenuOption> mainMenuOptions;
    private ListAdapter adapter;
    /**
     * result holds the serial of the scan in progress. It starts as raw scanner text, is replaced
     * by parseScanResult's output, and is cleared only after a successful submit. scannedImgUrl is
     * the parsed download URL of the uploaded image and stays empty when no upload succeeded.
     */
    private String result,scannedImgUrl;
    /**
     * Last fix handed to locationUpdated. It stays null until the first fix, and while it is null
     * sendResultRequest puts off every submit.
     */
    private Location curLocation;

    /**
     * Wait dialog shared by all HTTP requests and the image upload. mProgressDialog is a separate
     * horizontal bar used only for the terms download.
     */
    private ProgressDialog dialog;
    private LayoutInflater mInflater;
    private boolean isCameraAvailable;

    /**
     * Compared only against view tags in optionClicked. Their values overlap OPTION_REPORT and
     * OPTION_REDEEM, but the two sets are read in different switches, so they do not collide.
     */
    private final int OPTION_PROFILE = 1;
    private final int OPTION_NOTIFICATION = 2;

    /**
     * Handles the sent-status broadcast for the message sendSMS sends; getResultCode carries the
     * outcome set by the platform. RESULT_OK leads to onSMSSuccess and each listed SmsManager
     * error leads to onSMSFailed, which stores the result locally. A code not listed calls
     * neither.
     */
    public BroadcastReceiver sendReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String s = "";
            switch (getResultCode())
            {
                case Activity.RESULT_OK:
                    s = getString(R.string.msg_sms_success);
                    AppDebugLog.println("Ok : ");
                    onSMSSuccess();
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    s = getString(R.string.msg_sms_failed);
                    AppDebugLog.println("RESULT_ERROR_GENERIC_FAILURE : ");
                    onSMSFailed();
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    s = getString(R.string.msg_sms_failed);
                    AppDebugLog.println("RESULT_ERROR_RADIO_OFF : ");
                    onSMSFailed();
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    s = getString(R.string.msg_sms_failed);
                    AppDebugLog.println("RESULT_ERROR_NULL_PDU : ");
                    onSMSFailed();
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    s = getString(R.string.msg_sms_failed);
                    AppDebugLog.println("RESULT_ERROR_NO_SERVICE : ");
                    onSMSFailed();
                    break;
            }

            if(appData.isPendingResult()) {
                return;
            }

            if(s.length()>0)
            {
            }
        }
    };

    /**
     * Handles the delivery-report broadcast registered in sendSMS, mapping only RESULT_OK and
     * RESULT_CANCELED to a status text.
     */
    public BroadcastReceiver deliveryReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String s = "";

            switch (getResultCode())
            {
                case Activity.RESULT_OK:
                    s = "SMS delivered";
                    break;
                case Activity.RESULT_CANCELED:
                    s = "SMS not delivered";
                    break;
            }

            if(appData.isPendingResult()) {
                return;
            }

            if(s.length()>0)
            {
            }
        }
    };

    private ProgressDialog mProgressDialog;
    /**
     * Holds the terms-and-conditions PDF. handleTermsConditionResponse sets its URL and
     * downloadTermsFile its type. onItemClick checks its pdf path so that a copy already on disk
     * is opened without another request.
     */
    private Notification notification = new Notification();
    /**
     * Chooses the cancel variant of the IN request and of the upload label. The four in/out button
     * handlers set it, and a stored result's own mode overwrites it inside sendResultRequest.
     */
    private boolean isCancelMode;
    /**
     * Read by NotificationGenerateTask on its background thread. initialize sets it to false when
     * the screen is started with a record id.
     */
    private boolean isGenerateNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_menu);

        entryTarget = findViewById(R.id.entryTarget);
        txtUserName = findViewById(R.id.txtUserName);
        gridView = findViewById(R.id.optionGridView);

        // The views are looked up before initialize because initialize and setOptionGridView read
        // entryTarget and gridView straight away.
        initialize();
    }

    /**
     * Order matters here. The location callback is registered first so that deferred submits can
     * resume in locationUpdated. Stored results are replayed before the grid exists.
     * setTotalBenefits needs the list and adapter that setInitialUI builds. The four network
     * requests then run together and each answers in backgroundActivityComp.
     */
    private void initialize()
    {
        super.setLocationUpdateInterface(this);
        // Passes false at startup. sendResultRequest passes true only when a submit is waiting for
        // coordinates.
        super.setLocationAPI(false);

        mInflater = LayoutInflater.from(this);
        appData = ApplicationData.getSharedInstance();
        storageRef = FirebaseStorage.getInstance("gs://FIREBASE_BUCKET_PLACEHOLDER").getReference();
        user = appData.getCurrentUser();
        isCameraAvailable = appData.isCameraAvailable();
        // setOptionGridView clears and refills this list, and handleCheckTieUpResponse appends to
        // it. The adapter reads it directly on every getView.
        mainMenuOptions = appData.getMainMenuOptions();

        result = "";
        scannedImgUrl = "";
        isCancelMode = false;

         etTarget = entryTarget.getEntry();
         // The target field stays read-only until checkTargetResponse finds the target enabled.
         etTarget.setEnabled(false);

        checkForPendingScanResults();

        AppDebugLog.println("FCMToken In initialize of MainMenuActivity : "+appData.getFCMTokenId());

        // When started with a record id, the notification list opens on top of this screen with
        // that id. getIntExtra gives -1 if the extra holds no int.
        if(getIntent().hasExtra(AppConstant.KEY_RECORD_ID))
        {
            isGenerateNotification = false;
            Intent intent = new Intent(MainMenuActivity.this,NotificationListActivity.class);
            intent.putExtra(AppConstant.KEY_RECORD_ID,getIntent().getIntExtra(AppConstant.KEY_RECORD_ID,-1));
            startActivity(intent);
        }

        setInitialUI();
        // Relabels the first tile in the list, so it must run after setInitialUI has filled the
        // list and created the adapter.
        setTotalBenefits();

        // Each of these requests shows the shared wait dialog, and their replies can arrive in any
        // order. The stock check starts with the current-stock request. Its reply sends the
        // default-stock request, and only that reply leads to goToStockReporting.
        sendWalletsRequest();
        sendStockCheckRequests(true);
        sendCheckFeedbackRequest();
        sendCheckTieUpRequest();
    }

    private void setInitialUI()
    {
        String welcomeMsg = String.format(Locale.getDefault(), getString(R.string.alert_msg_welcome_dealer), appData.getCurrentUser().getFirmName());

        String displayText = welcomeMsg;
        // A user who is not the primary user gets a second line under the welcome text.
        if(user.getPrimaryUserStatus() != AppConstant.PRIMARY_USER)
        {
            displayText = welcomeMsg + "\n" + getString(R.string.lbl_profile_user);
        }

        setOptionGridView();
        txtUserName.setText(displayText);

        createNotification();
    }

    private void setOptionGridView()
    {
        mainMenuOptions.clear();

        String optionsStatusStr = user.getOptionsStatusStr();
        AppDebugLog.println("OptionsStatus Str : "+optionsStatusStr);

        String [] valuesStr = optionsStatusStr.split(AppConstant.SEPARATOR);
        // Each entry equal to "1" (case ignored) becomes a tile whose type is its index, so tiles
        // keep the order of the string. Example: "1~0~1" gives tiles of type 0 and 2, benefits and
        // redeem. An index with no case below, such as 6, still adds a tile with only its type
        // set.
        for(int i=0; i<valuesStr.length; i++)
        {
            if(valuesStr[i].equalsIgnoreCase("1"))
            {
                MainMenuOption mainMenuOption = new MainMenuOption();
                mainMenuOption.setOptionType(i);

                switch (i)
                {
                    case OPTION_BENEFITS:
                    {
                        mainMenuOption.setIconResId(R.drawable.icon3);
                        mainMenuOption.setOption(getString(R.string.lbl_my_benefits));
                    }
                    break;
                    case OPTION_REPORT:
                    {
                        mainMenuOption.setIconResId(R.drawable.icon2);
                        mainMenuOption.setOption(getString(R.string.lbl_report));
                    }
                    break;
                    case OPTION_REDEEM:
                    {
                        mainMenuOption.setIconResId(R.drawable.icon4);
                        mainMenuOption.setOption(getString(R.string.lbl_redeem));
                    }
                    break;
                    case OPTION_MY_LEADS:
                    {
                        mainMenuOption.setIconResId(R.drawable.icon3);
                        mainMenuOption.setImgType(CustomOptionView.TYPE_REVERSED);
                        mainMenuOption.setOption(getString(R.string.lbl_my_leads));
                    }
                    break;
                    case OPTION_SERVICE:
                    {
                        mainMenuOption.setIconResId(R.drawable.icon5);
                        mainMenuOption.setOption(getString(R.string.lbl_service));
                    }
                    break;
                    case OPTION_TERMS:
                    {
                        mainMenuOption.setIconResId(R.drawable.icon2);
                        mainMenuOption.setImgType(CustomOptionView.TYPE_REVERSED);
                        mainMenuOption.setOption(getString(R.string.lbl_terms_conditions));
                    }
                    break;
                }

                mainMenuOptions.add(mainMenuOption);
            }
        }

        setGridSize();

        // The adapter, empty view and click listener are set up only on the first call; later
        // calls only refresh. The empty view appears when no entry is "1".
        if(adapter == null)
        {
            adapter = new ListAdapter();

            gridView.setEmptyView(findViewById(R.id.noRecords));
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }

        adapter.notifyDataSetChanged();
    }

    private void setGridSize()
    {
        int gridWidth = appData.getDisplayWidth(this);
        // The sizes assume two cells per row with three equal gaps. Worked example: a width of
        // 1080 gives totalDisplacement 54, cellSpacing 18 and gridImageSize (1080 - 54) / 2 = 513.
        // Two cells plus one gap then take 1044 pixels. Integer division drops any fraction at
        // each step.
        int totalDisplacement = gridWidth * 5 /100;//5% of width
        int cellSpacing = totalDisplacement / 3;
        int gridImageSize = (gridWidth - totalDisplacement) / 2;
        gridCellSize = gridImageSize;
        gridCellHeight = (int) getResources().getDimension(R.dimen.main_menu_option_height);

        AppDebugLog.println("Grid W H & totalDisplacement : "+gridWidth+" : "+totalDisplacement);
        AppDebugLog.println("Grid Image Size & Margin : "+cellSpacing+" : "+gridImageSize+" : "+gridCellHeight);

        gridView.setHorizontalSpacing(cellSpacing);
        gridView.setVerticalSpacing(cellSpacing);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
    {
        // The option comes from the tag that getView stored on the cell, not from position, so
        // appended tiles such as tie-up resolve correctly.
        MainMenuOption mainMenuOption = (MainMenuOption) view.getTag(R.id.optionView);

        Intent intent = null;
        switch (mainMenuOption.getOptionType())
        {
            case OPTION_BENEFITS:
            {
                intent = new Intent(this, WalletsActivity.class);
            }
            break;
            case OPTION_REPORT:
            {
                intent = new Intent(this, ReportResultActivity.class);
            }
            break;
            case OPTION_REDEEM:
            {
                intent = new Intent(this, RedeemActivity.class);
            }
            break;
            case OPTION_MY_LEADS:
            {
                intent = new Intent(this, LeadOptionsActivity.class);
            }
            break;
            case OPTION_SERVICE:
            {
                intent = new Intent(this, ServiceOptionsActivity.class);
            }
            break;
            case OPTION_TIE_UP:
            {
                intent = new Intent(this, DealerTieUpActivity.class);
            }
            break;
            case OPTION_TERMS:
            {
                // Once a download has filled in the pdf path, later taps open the local copy.
                // Otherwise the URL is requested and downloaded first, and the file is opened from
                // downloadFinished.
                if(notification!=null && notification.getPdfPath().length()>0)
                {
                    openPDF(notification.getPdfPath());
                }
                else
                {
                    sendTermsConditionRequest();
                }
            }
            break;
        }

        if(intent != null)
        {
            startActivity(intent);
        }
    }

    /**
     * Buttons wired from the layout by method name. The in buttons start a scan and record whether
     * it is a cancel; sendResultRequest later uses that to pick the endpoint. The out buttons pass
     * the same flag to OutwardActivity as the "isCancelMode" extra instead.
     */
    public void inClicked(View view)
    {
        isCancelMode = false;
        startScanning();
    }

    public void outClicked(View view)
    {
        isCancelMode = false;
        Intent intent = new Intent(this,OutwardActivity.class);
        intent.putExtra("isCancelMode",isCancelMode);
        startActivity(intent);
    }

    public void inCancelClicked(View view)
    {
        isCancelMode = true;
        startScanning();
    }

    public void outCancelClicked(View view)
    {
        isCancelMode = true;
        Intent intent = new Intent(this,OutwardActivity.class);
        intent.putExtra("isCancelMode",isCancelMode);
        startActivity(intent);
    }

    public void reportClicked(View view)
    {
        Intent intent = new Intent(this,ReportResultActivity.class);
        startActivity(intent);
    }

    public void scoreClicked(View view)
    {
        Intent intent = new Intent(this,ScoreCardActivity.class);
        startActivity(intent);
    }

    public void serviceClicked(View view)
    {
        Intent intent = new Intent(this,ServiceActivity.class);
        startActivity(intent);
    }

    public void targetClicked(View view)
    {
        Intent intent = new Intent(this,TargetActivity.class);
        startActivity(intent);
    }

    public void travelClicked(View view)
    {
        Intent intent = new Intent(this,TravellerActivity.class);
        startActivity(intent);
    }

    public void stockReportingClicked(View view)
    {
        Intent intent = new Intent(this,StockReportingActivity.class);
        startActivity(intent);
    }

    public void redeemClicked(View view)
    {
        Intent intent = new Intent(this,RedeemActivity.class);
        startActivity(intent);
    }

    /**
     * The view's tag must be the text of an integer, or parseInt throws NumberFormatException.
     * Tags other than 1 and 2 open nothing.
     */
    public void optionClicked(View view)
    {
        int optionType = Integer.parseInt(view.getTag().toString());
        Intent intent = null;

        switch (optionType)
        {
            case OPTION_PROFILE:
            {
                intent = new Intent(this,ProfileActivity.class);
            }
            break;
            case OPTION_NOTIFICATION:
            {
                intent = new Intent(this,NotificationListActivity.class);
            }
            break;
        }

        if(intent != null)
        {
            startActivity(intent);
        }
    }

    /**
     * The camera flag was read once in initialize. result is cleared before launching so the
     * earlier serial is not kept if this scan returns nothing. The scanner's answer comes back
     * through onActivityResult.
     */
    private void startScanning()
    {
        if (!isCameraAvailable)
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_camera), null);
            return;
        }

        result = "";
        appData.startZXingScan(this);
    }

    //zxing
    private void onZXingResult(int requestCode,int responseCode,Intent intentData)
    {
        // parseActivityResult returns null when the request code is not the integrator's, so other
        // results pass through silently. Its contents are null when the user backs out of the
        // scan.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, responseCode, intentData);
        if (result != null)
        {
            String contents = result.getContents();
            this.result = contents;

            if (contents != null)
            {
                String imgPath = result.getBarcodeImagePath();
                // The path goes into appData so that the Firebase upload and showScannedImage read
                // the same file.
                appData.setScannedImgFilePath(imgPath);

                AppDebugLog.println("Result In onZXingResult : "+contents+" : "+result.getFormatName()+" : "+imgPath);

                onScanSuccess();
            }
            else
            {
                AppDebugLog.println("Scan Error : ");
            }
        }
    }

    //zbar
    private void onZBarResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == SCANNER_REQUEST)
        {
            if(resultCode == RESULT_OK)
            {
                result = data.getStringExtra(ZBarConstants.SCAN_RESULT);
                onScanSuccess();
            }
            else if(resultCode == RESULT_CANCELED)
            {
                if(data != null)
                {
                    String error = data.getStringExtra(ZBarConstants.ERROR_INFO);
                    AppDebugLog.println("error : "+error);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        AppDebugLog.println("In onActivityResult : "+requestCode+" : "+resultCode+" : "+result);

        // Stock and feedback screens gate the menu: if any of them returns without RESULT_OK, this
        // screen closes too. After the current-stock screen returns OK, the default-stock screen
        // follows if its check reported status "1".
        if(requestCode == REQ_CODE_CUR_STOCK_REPORTING)
        {
            if(resultCode != RESULT_OK)
            {
                finish();
            }
            else
            {
                if(appData.getDefStockCheckResponse() != null)
                {
                    if(appData.getDefStockCheckResponse().getStatus().equalsIgnoreCase("1"))
                    {
                        Intent intent = new Intent(this,StockReportingActivity.class);
                        intent.putExtra(AppConstant.KEY_IS_CUR_STOCK_REPORTING,false);
                        startActivityForResult(intent,REQ_CODE_DEF_STOCK_REPORTING);
                    }
                }
            }
        }
        else if(requestCode == REQ_CODE_DEF_STOCK_REPORTING)
        {
            if(resultCode != RESULT_OK)
            {
                finish();
            }
        }
        else if(requestCode == REQ_CODE_FEEDBACK)
        {
            if(resultCode != RESULT_OK)
            {
                finish();
            }
        }
        else
        {
            // Every other code goes to the ZXing parser, which ignores codes that are not its own.
            onZXingResult(requestCode, resultCode, data);
        }
    }

    private void showScannedImage()
    {
        ImageView imgView = findViewById(R.id.scannedImg);
        // decodeFile returns null when the file is missing or cannot be decoded. In that case the
        // view is made visible with no image.
        Bitmap bmp= BitmapFactory.decodeFile(appData.getScannedImgFilePath());
        AppDebugLog.println("bitmap In showScannedImage : "+bmp);
        imgView.setImageBitmap(bmp);
        imgView.setVisibility(View.VISIBLE);
    }

    private void onScanSuccess()
    {
        AppDebugLog.println("Before result in onScanSuccess : "+result);
        // parseScanResult turns the raw text into the serial. An empty outcome counts as a scan
        // error and nothing is sent. With FIRE_BASE_UPLOAD on, the upload's callbacks send the
        // result; otherwise it is sent at once.
        result = appData.parseScanResult(result);
        AppDebugLog.println("After result in onScanSuccess : "+result);

        if(result.length() <= 0)
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_scan_error), null);
        }
        else
        {
            if(!appData.connectionDetector.isConnectingToInternet())
            {
                appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            }
            else
            {
                if(AppConstant.FIRE_BASE_UPLOAD)
                {
                    uploadScannedImageToFirebase();
                }
                else
                {
                    sendResultRequest(null);
                }
            }
        }
    }

    private void uploadScannedImageToFirebase()
    {
        try {
            showDialog();

            // The localized in or in-cancel label becomes part of the storage path built by
            // getFireBaseFilePath together with the serial.
            String type = getString(R.string.lbl_in);
            if(isCancelMode)
            {
                type = getString(R.string.lbl_in_cancel);
            }

            final String filePath = appData.getScannedImgFilePath();
            File imagePath = new File(filePath);
            long length = imagePath.length();

            // Kilobytes are counted as 1000 bytes, used only for the log; for example, 250000
            // bytes logs 250.0.
            double kb = length / 1000.0;

            AppDebugLog.println("fileSizeInKB in uploadScannedImageToFirebase : "+kb+" : "+imagePath.getPath());

            InputStream stream = new FileInputStream(imagePath);

            String referenceName = appData.getFireBaseFilePath(result,type);
            AppDebugLog.println("filePath In uploadScannedImageToFirebase : "+referenceName);

            final StorageReference scannedImgRef = storageRef.child(referenceName);

            // Create file metadata including the content type
            StorageMetadata metadata = new StorageMetadata.Builder()
                    .setContentType("image/jpeg")
                    .build();

            // Both stages are asynchronous. After the upload succeeds, a second call fetches the
            // download URL, and only then is scannedImgUrl set. A failure at either stage, or any
            // exception before the upload starts (such as FileInputStream not finding the file),
            // goes to uploadFailed.
            UploadTask uploadTask = scannedImgRef.putStream(stream,metadata);

            // Listen for errors and completion of the upload.
            uploadTask.addOnFailureListener(new OnFailureListener()
            {
                @Override
                public void onFailure(@NonNull Exception e)
                {
                    e.printStackTrace();
                    AppDebugLog.println("In onFailure OF uploadScannedImageToFirebase : "+e.getLocalizedMessage());
                   uploadFailed();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>()
            {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot)
                {
                    AppDebugLog.println("In onSuccess OF uploadScannedImageToFirebase : "+scannedImgRef.getMetadata());

                    scannedImgRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>()
                    {
                        @Override
                        public void onSuccess(Uri uri)
                        {
                            scannedImgUrl = appData.parseFireBaseUrl(uri.toString());
                            AppDebugLog.println("scannedImgUrl In onSuccess OF uploadScannedImageToFirebase : "+uri.toString());
                            uploadSuccess();
                        }
                    }).addOnFailureListener(new OnFailureListener()
                    {
                        @Override
                        public void onFailure(@NonNull Exception e)
                        {
                            uploadFailed();
                        }
                    });
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            AppDebugLog.println("Exception In uploadScannedImageToFirebase : "+e.getLocalizedMessage());
            uploadFailed();
        }
    }

    private void uploadSuccess()
    {
        cancelDialog();
        sendResultRequest(null);
    }

    /**
     * Failure still submits the serial, just without a new image URL. The two outcomes differ only
     * in scannedImgUrl.
     */
    private void uploadFailed()
    {
        cancelDialog();
        sendResultRequest(null);
    }

    private void sendSMS()
    {
        AppDebugLog.println("isCancelMode in sendSMS : "+isCancelMode);
        AppDebugLog.println("destMobNo in sendSMS : "+appData.getDestMobNumber());

        // Without a fix the SMS carries empty coordinates, whereas sendResultRequest sends "0".
        String lat = "";
        String lng = "";

        if(curLocation != null)
        {
            lat = Double.toString(curLocation.getLatitude());
            lng = Double.toString(curLocation.getLongitude());
        }

        String msg = "";
        if(isCancelMode)
        {
            msg = String.format(AppConstant.SMS_FORMAT_IN_CANCEL,AppConstant.TYPE_IN,result,appData.getUserMobNumber(),appData.getUserId(),lat,lng);
        }
        else
        {
            msg = String.format(AppConstant.SMS_FORMAT_IN,AppConstant.TYPE_IN,result,appData.getUserMobNumber(),appData.getUserId(),lat,lng);
        }

        AppDebugLog.println("msg in sendSMS : "+msg);

        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // Both PendingIntents use request code 0, but their actions differ, so the platform keeps
        // them as two separate intents rather than one replacing the other.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,new Intent(DELIVERED), 0);

        //---when the SMS has been sent---
        registerReceiver(sendReceiver, new IntentFilter(SENT));
        //---when the SMS has been delivered---
        registerReceiver(deliveryReceiver, new IntentFilter(DELIVERED));

        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits text longer than one SMS into parts that are sent together. Each
        // intent list holds a single entry.
        ArrayList<String> parts = smsManager.divideMessage(msg);
        ArrayList<PendingIntent> sentList = new ArrayList<PendingIntent>();
        sentList.add(sentPI);
        ArrayList<PendingIntent> deliveryList = new ArrayList<PendingIntent>();
        deliveryList.add(deliveredPI);
        smsManager.sendMultipartTextMessage(appData.getDestMobNumber(), null, parts, sentList, deliveryList);
    }

    private void onSMSSuccess()
    {
       if(appData.isPendingResult())
       {
           return;
       }

        appData.showConfirmationAlert(MainMenuActivity.this,getString(R.string.alert_title_msg), getString(R.string.alert_msg_result_submitted),getString(R.string.btn_scan_next),getString(R.string.btn_close), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                startScanning();
            }
        }, null);
    }

    private void onSMSFailed()
    {
        // Builds a local record with the current time, the serial and the user's details, stored
        // as an IN result so that checkForPendingScanResults can replay it on a later start.
        ScanResult scanResult = new ScanResult();
        scanResult.setResultDateTime(appData.getDateStringFromDate(AppConstant.DATE_TIME_FORMAT,new Date()));
        scanResult.setResult(result);
        scanResult.setUserId(appData.getUserId());
        scanResult.setUserName(appData.getUserName());
        scanResult.setUserPhoneNo(appData.getUserMobNumber());
        scanResult.setType(AppConstant.TYPE_IN);
        scanResult.setCustomerMobNo("");

        appData.insertScanResult(scanResult);

        unregisterReceiver(sendReceiver);
        unregisterReceiver(deliveryReceiver);

        if(appData.isPendingResult())
        {
            return;
        }

        appData.showConfirmationAlert(MainMenuActivity.this,getString(R.string.alert_title_msg), getString(R.string.alert_msg_result_submitted),getString(R.string.btn_scan_next),getString(R.string.btn_close), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                startScanning();
            }
        }, null);
    }

    private void sendResultRequest(final ScanResult scanResult)
    {
        AppDebugLog.println("curLocation in sendResultRequest : "+curLocation);

        // Without a fix, the request is put off: the extra info true is the flag that
        // locationUpdated reads to call this method again with a null scan result. The resend is
        // then built from the current result, scannedImgUrl and isCancelMode fields. A stored
        // result is passed as the extra info instead, and locationUpdated then resends the stored
        // results.
        if(curLocation == null)
        {
            // request a location update; the result is sent once it arrives
            setLocationAPI(true);
            super.setExtraInfo(scanResult != null ? scanResult : true);

            return;
        }
        else
        {
            super.setExtraInfo(null);
        }

        // A stored pending result carries its own serial, and its own mode, which replaces the
        // screen's current isCancelMode for this and later requests.
        String serial = result;
        // A stored result is sent with its own serial. A fresh scan uses the result field, already
        // reduced by parseScanResult.
        if(scanResult != null)
        {
            isCancelMode = scanResult.isCancelMode();
            serial = scanResult.getResult();
        }

        AppDebugLog.println("isCancelMode in sendResultRequest : "+isCancelMode);

        String lat = "0";
        String lng = "0";

        if(curLocation != null)
        {
            lat = Double.toString(curLocation.getLatitude());
            lng = Double.toString(curLocation.getLongitude());
        }

        String requestUrl = "";

        //UNM / Password / UserType / Phone Number / Serial No / Customer Mobile No / User Id / Lattitude / Longitude

        if(isCancelMode)
        {
            // The cancel variant goes to its own endpoint and has no custmobile field. The normal
            // variant below sends custmobile as "0". Both carry user, serial, coordinates, image
            // URL and app version.
            requestUrl = String.format("https://www.erp-server.example/ZaltaTo_Cancel_SerialNo_In_OUT.asp?UNM=%s&PASS=%s&MOBNO=%s&TYPE=%s&SRNO=%s&UID=%s&lat=%s&lng=%s&COOLER_URL=%s&ver=%s",
                    appData.getEncodedParameter(AppConstant.API_USER_NAME),
                    appData.getEncodedParameter("API_PASSWORD"),
                    appData.getEncodedParameter(appData.getUserMobNumber()),
                    appData.getEncodedParameter(AppConstant.TYPE_IN),
                    appData.getEncodedParameter(serial),
                    appData.getEncodedParameter(appData.getUserId()),
                    appData.getEncodedParameter(lat),
                    appData.getEncodedParameter(lng),
                    scannedImgUrl,
                    appData.getEncodedParameter(appData.getAppVersion()));
        }
        else
        {
            requestUrl = String.format("https://www.erp-server.example/UserValidate_Android_Serialno.asp?UNM=%s&PASS=%s&MOBNO=%s&TYPE=%s&SRNO=%s&custmobile=%s&UID=%s&lat=%s&lng=%s&COOLER_URL=%s&ver=%s",
                    appData.getEncodedParameter(AppConstant.API_USER_NAME),
                    appData.getEncodedParameter("API_PASSWORD"),
                    appData.getEncodedParameter(appData.getUserMobNumber()),
                    appData.getEncodedParameter(AppConstant.TYPE_IN),
                    appData.getEncodedParameter(serial),
                    appData.getEncodedParameter("0"),
                    appData.getEncodedParameter(appData.getUserId()),
                    appData.getEncodedParameter(lat),
                    appData.getEncodedParameter(lng),
                    scannedImgUrl,
                    appData.getAppVersion());
        }

        AppDebugLog.println("requestUrl in sendResultRequest : "+requestUrl);

        // The stored record, or null for a fresh scan, is handed to the task. The reply returns to
        // backgroundActivityComp as InResultRequest.
        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.InResultRequest,scanResult);

        requestTask.delegate=this;
        requestTask.execute(requestUrl);

        // showDialog does nothing when a wait dialog is already tracked, so replaying several
        // stored results still shows one dialog.
        showDialog();
    }

    private void onResultSubmitSuccess()
    {
        // While appData reports pending results, this returns early and leaves result and
        // scannedImgUrl as they were.
        if(appData.isPendingResult())
        {
            return;
        }

        // Clearing both fields means the next scan cannot reuse this serial or image URL. An empty
        // server message falls back to the default submitted text.
        result = "";
        scannedImgUrl = "";

        String msg = appData.getResponseMsg();

        if(msg.length() <= 0)
        {
            msg = getString(R.string.alert_msg_result_submitted);
        }

        appData.showConfirmationAlert(MainMenuActivity.this,getString(R.string.alert_title_msg),msg,getString(R.string.btn_scan_next),getString(R.string.btn_close), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                startScanning();
            }
        }, null);
    }

    private void onResultSubmitFailed()
    {
        if(appData.isPendingResult())
        {
            return;
        }

        // Unlike the success path, result and scannedImgUrl are kept, and the server message is
        // shown even if it is empty. The positive button starts another scan.
        String msg = appData.getResponseMsg();

        appData.showConfirmationAlert(MainMenuActivity.this,getString(R.string.alert_title_msg),msg,getString(R.string.btn_scan_again),getString(R.string.btn_close), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                startScanning();
            }
        }, null);
    }

    private void setTotalBenefits()
    {
        // Only the first wallet's amount is shown, and 0 with no wallets. Double.toString turns
        // 1500 into "1500.0" before it goes into the label format. The label replaces the text of
        // whatever tile is first in the list.
        double totalBenefits = 0;

        if(appData.getWallets().size() > 0)
        {
            Wallet wallet = appData.getWallets().get(0);
            totalBenefits = wallet.getAmount();
        }

        String benefitsLabel = String.format(getString(R.string.lbl_my_benefits),Double.toString(totalBenefits));

        mainMenuOptions.get(0).setOption(benefitsLabel);
        adapter.notifyDataSetChanged();
    }

    private void sendWalletsRequest()
    {

        // Offline, each startup request shows its own alert, so initialize can raise up to four of
        // them.
        if (!appData.connectionDetector.isConnectingToInternet())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        RequestManager.sendWalletsRequest(this,this);
        showDialog();
    }

    private void sendCheckTieUpRequest()
    {
        if (!appData.connectionDetector.isConnectingToInternet())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        RequestManager.sendTieUpCheckRequest(this,this);
        showDialog();
    }

    private void handleCheckTieUpResponse()
    {
        try {

            // Runs only on a Success reply. The tie-up tile is appended after the tiles from the
            // status string and has no slot of its own there.
            MainMenuOption mainMenuOption = new MainMenuOption();
            mainMenuOption.setOptionType(OPTION_TIE_UP);
            mainMenuOption.setIconResId(R.drawable.icon4);
            mainMenuOption.setOption(getString(R.string.lbl_dealer_tie_up));

            mainMenuOptions.add(mainMenuOption);
            adapter.notifyDataSetChanged();
        }
        catch (Exception e) {
            AppDebugLog.println("Exception in handleCheckFeedbackResponse : "+e.getMessage());
        }
    }

    private void sendCheckFeedbackRequest()
    {
        if (!appData.connectionDetector.isConnectingToInternet())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        RequestManager.sendCheckFeedbackRequest(this,this);
        showDialog();
    }

    private void handleCheckFeedbackResponse()
    {
        try {
            // Runs on any non-null response code. Status "1" opens the feedback screen for result,
            // and onActivityResult closes the menu if that screen returns without RESULT_OK. A
            // null response or status object ends in the catch and only logs.
            if(appData.getFeedbackCheckResponse() != null)
            {
                if(appData.getFeedbackCheckResponse().getStatus().equalsIgnoreCase("1"))
                {
                    Intent intent = new Intent(this,FeedbackActivity.class);
                    startActivityForResult(intent,REQ_CODE_FEEDBACK);
                }
            }
        }
        catch (Exception e) {
            AppDebugLog.println("Exception in handleCheckFeedbackResponse : "+e.getMessage());
        }
    }

    private void sendStockCheckRequests(boolean isCurrent)
    {
        if (!appData.connectionDetector.isConnectingToInternet())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        // Called with true at startup and with false when the current check answers. Both checks
        // have therefore finished before goToStockReporting decides.
        if(isCurrent)
        {
            RequestManager.sendCurrentStockCheckRequest(this,this);
        }
        else
        {
            RequestManager.sendDefStockCheckRequest(this,this);
        }


        showDialog();
    }

    private void goToStockReporting()
    {
        try {
            // The current stock report takes priority. When it is due, the default report waits
            // until onActivityResult sees the current screen return OK. Otherwise the default
            // report opens here if its own status is "1".
            if(appData.getCurStockCheckResponse() != null && appData.getCurStockCheckResponse().getStatus().equalsIgnoreCase("1"))
            {
                Intent intent = new Intent(this,StockReportingActivity.class);
                intent.putExtra(AppConstant.KEY_IS_CUR_STOCK_REPORTING,true);
                startActivityForResult(intent,REQ_CODE_CUR_STOCK_REPORTING);
            }
            else if(appData.getDefStockCheckResponse() != null && appData.getDefStockCheckResponse().getStatus().equalsIgnoreCase("1"))
            {
                Intent intent = new Intent(this,StockReportingActivity.class);
                intent.putExtra(AppConstant.KEY_IS_CUR_STOCK_REPORTING,false);
                startActivityForResult(intent,REQ_CODE_DEF_STOCK_REPORTING);
            }
        }
        catch (Exception e) {
            AppDebugLog.println("Exception in goToStockReporting : "+e.getMessage());
        }
    }

    private void sendTargetCheckRequest()
    {
        if (!appData.connectionDetector.isConnectingToInternet())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        // On a Success reply, backgroundActivityComp hands the result to checkTargetResponse.
        RequestManager.sendTargetCheckRequest(this,this);
        showDialog();
    }

    private void disableTarget(int targetValue)
    {
        // Locks the field, drops the floating hint and shows the value through the
        // lbl_target_value format, e.g. 250 becomes that label with "250" filled in.
        etTarget.setEnabled(false);
        entryTarget.getTextInputLayout().setHint("");
        etTarget.setText(String.format(getString(R.string.lbl_target_value),Integer.toString(targetValue)));
    }

    private void submitTarget()
    {
        appData.hideKeyboard(this);

        String target = etTarget.getText().toString();
        AppDebugLog.println("target in submitTarget : "+target);

        // Only an empty field is rejected locally; everything else is sent as typed.
        if(target.length() > 0)
        {
            sendTargetSubmitRequest();
        }
        else
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.msg_invaild_target), null);
        }
    }

    public void sendTargetSubmitRequest()
    {
        RequestManager.sendTargetSubmitRequest(this,this,etTarget.getText().toString());
        showDialog();
    }

    /**
     * The tmp list layout is fixed: [0] status, [1] enabled flag, [2] current target, [3] hint
     * message. The casts fail if the parser stores other types.
     */
    private void checkTargetResponse()
    {
        ArrayList<Object> objectArrayList = appData.getTmpList();

        int status = (Integer) objectArrayList.get(0);
        int targetEnabled = (Integer) objectArrayList.get(1);
        int targetValue = (Integer) objectArrayList.get(2);
        String msg = (String) objectArrayList.get(3);

        // Enabled target: the server hint is shown at half size and the current value is
        // prefilled. Done or Enter submits. After 500 ms the field takes focus and the keyboard is
        // shown. Otherwise the value is only displayed, read-only.
        if(targetEnabled == 1)
        {
            if(msg.length()>0)
            {
                SpannableString ss = new SpannableString(msg);
                ss.setSpan(new RelativeSizeSpan(0.5f),0,msg.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                entryTarget.getTextInputLayout().setHint(ss);
            }

            etTarget.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    {
                        submitTarget();
                    }

                    // Returning false lets the editor also carry out its default action for the
                    // key.
                    return false;
                }
            });

            etTarget.setEnabled(true);
            etTarget.setText(Integer.toString(targetValue));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    etTarget.requestFocus();
                    appData.showKeyboard(MainMenuActivity.this);
                }
            }, 500);
        }
        else
        {
            disableTarget(targetValue);
        }
    }

    private void sendTermsConditionRequest()
    {
        if (!appData.connectionDetector.isConnectingToInternet())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        RequestManager.sendTermsConditionRequest(this,this);
        showDialog();
    }

    private void handleTermsConditionResponse()
    {
        try {
            ArrayList<Object> objectArrayList = appData.getTmpList();
            // The first entry of the tmp list must be the PDF URL. A missing entry or another type
            // ends in the catch and is only logged.
            String termsFileUrl = (String) objectArrayList.get(0);
            notification.setPdfUrl(termsFileUrl);
            AppDebugLog.println("termsFileUrl in handleTermsConditionResponse : "+termsFileUrl);
            downloadTermsFile();
        }
        catch (Exception e) {
            AppDebugLog.println("Exception in handleTermsConditionResponse : "+e.getMessage());
        }
    }

    private void downloadTermsFile()
    {
        if(appData.getConnectionDetector().isConnectingToInternet())
        {
            // Typing the holder as a PDF is what makes downloadFinished open the file. The
            // horizontal dialog is passed to DownloadResourceTask so it can report progress.
            notification.setType(AppConstant.NOTIFICATION_PDF);
            showProgressDialog(getString(R.string.progress_message_downloading_attachment));
            new DownloadResourceTask(this, notification, this, mProgressDialog).execute();
        }
        else
        {
            appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_no_internet), null);
        }
    }

    private void openPDF(String localPath)
    {
        try
        {
            File pdfFile = new File(localPath);
            AppDebugLog.println("path in openPDF : "+pdfFile.exists()+" : "+localPath);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            Uri uri = null;
            // Below API 24 a file URI is passed. From 24 on, sharing one throws
            // FileUriExposedException, so a content URI from the FileProvider whose authority is
            // the package name plus ".provider" is used, with read permission granted to the
            // viewer.
            if (Build.VERSION.SDK_INT < 24)
            {
                uri = Uri.fromFile(pdfFile);
            }
            else
            {
                uri = FileProvider.getUriForFile(this,getPackageName() + ".provider",pdfFile);
            }

            AppDebugLog.println("uri : "+uri);
            intent.setDataAndType(uri, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
            AppDebugLog.println("Exception in openPDF : "+e.getLocalizedMessage());
            Toast.makeText(this, getString(R.string.alert_msg_no_app_to_open_document), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void downloadFinished(Object object)
    {
        cancelProgressDialog();

        // The object is assumed to be the Notification handed to DownloadResourceTask. The file is
        // opened only if it exists at its pdf path.
        Notification notification = (Notification)object;
        String localPath = notification.getPdfPath();

        if(notification.getType()==AppConstant.NOTIFICATION_PDF)
        {
            if(new File(localPath).exists())
            {
                openPDF(localPath);
            }
        }
    }

    @Override
    public void percentageDownloadCompleted(int i, Object o)
    {

    }

    @Override
    public void backgroundActivityComp(String jsonResponse, AppConstant.HttpRequestType httpRequestType)
    {
        // One callback serves every RequestTask. It first dismisses the wait dialog, then reads
        // the response code that appData recorded; a null code stops here. The tie-up, target and
        // IN branches act only on specific codes. The wallet, stock, feedback and terms branches
        // run on any non-null code.
        cancelDialog();

        AppConstant.HTTPResponseCode code = appData.getResponseCode();
        AppDebugLog.println("responseCode in backgroundActivityComp : "+code);

        if(code == null)
        {
            return;
        }

        switch (httpRequestType)
        {
            case DealerTieUpCheckRequest:
            {
                if(code == AppConstant.HTTPResponseCode.Success)
                {
                   handleCheckTieUpResponse();
                }
            }
            break;
            case TargetCheckRequest:
            {
               if(code == AppConstant.HTTPResponseCode.Success)
               {
                   checkTargetResponse();
               }
            }
            break;
            case TargetSubmitRequest:
            {
                if(code == AppConstant.HTTPResponseCode.Success)
                {
                    // The submitted value is read back from the field to redisplay it read-only.
                    int targetValue = Integer.parseInt(etTarget.getText().toString());
                    disableTarget(targetValue);

                    appData.showUserAlert(MainMenuActivity.this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_target_submit_success), null);
                }
                else if(code == AppConstant.HTTPResponseCode.FailedResponse)
                {
                    appData.showUserAlert(MainMenuActivity.this, getString(R.string.alert_title_msg), appData.getResponseMsg(), null);
                }
            }
            break;
            case InResultRequest:
            {
                if(code == AppConstant.HTTPResponseCode.Success)
                {
                    onResultSubmitSuccess();
                }
                else if(code == AppConstant.HTTPResponseCode.ScanResultRejected)
                {
                    onResultSubmitFailed();
                }
            }
            break;
            case GetWalletRequest:
            {
                setTotalBenefits();
            }
            break;
            case CurrentStockCheckRequest:
            {
                sendStockCheckRequests(false);
            }
            break;
            case DefStockCheckRequest:
            {
                goToStockReporting();
            }
            break;
            case FeedbackCheckRequest:
            {
                handleCheckFeedbackResponse();
            }
            break;
            case TermsFileRequest:
                handleTermsConditionResponse();
                break;
        }
    }

    @Override
    public void codeError(int code)
    {

    }

    @Override
    public void timeOut()
    {

    }

    /**
     * Runs during initialize, before any location update, so each stored result reaches
     * sendResultRequest with curLocation still null; locationUpdated runs it again once the fix
     * has arrived. The connection is checked again for every item.
     */
    private  void checkForPendingScanResults()
    {
        AppDebugLog.println("In  checkForPendingScanResults : "+appData.getScanResultList().size());

        for(ScanResult scanResult : appData.getScanResultList())
        {
            if(appData.connectionDetector.isConnectingToInternet())
            {
                sendResultRequest(scanResult);
            }
        }
    }

    /**
     * A dialog is created only when none is tracked, so overlapping requests share it, and the
     * first reply to arrive dismisses it.
     */
    private void showDialog()
    {
        if(dialog == null)
        {
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
        }
    }

    private void cancelDialog()
    {
        if(!isFinishing())
        {
            if(dialog != null)
            {
                if(dialog.isShowing())
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }
    }

    private void showProgressDialog(final String message)
    {
        AppDebugLog.println("In showProgressDialog : "+mProgressDialog+" : "+message);

        if (mProgressDialog == null)
        {
            // Built once as a 0 to 100 horizontal bar. Below API 21 a custom drawable styles it.
            // It cannot be cancelled by the user, so it stays until cancelProgressDialog.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgress(0);
            mProgressDialog.setMax(100);

            if(Build.VERSION.SDK_INT < 21)
            {
                mProgressDialog.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.bgr_progress_bar));
            }
        }

        mProgressDialog.setMessage(message);

        if (!isFinishing())
        {
            mProgressDialog.show();
        }
    }

    private void cancelProgressDialog()
    {
        AppDebugLog.println("In cancelProgressDialog : ");

        if(!isFinishing())
        {
            if(mProgressDialog != null)
            {
                if(mProgressDialog.isShowing())
                {
                    // The reference is dropped after cancelling so the next download builds a
                    // fresh dialog.
                    mProgressDialog.cancel();
                    mProgressDialog = null;
                }
            }
        }
    }

    @Override
    public void locationUpdated(Location location, Object o)
    {
        curLocation = location;
        AppDebugLog.println("location in locationUpdated of MainMenuActivity : "+location.getLatitude()+" : "+location.getLongitude());
        AppDebugLog.println("extraInfo in locationUpdated of MainMenuActivity : "+o);

        // o is whatever was last passed to setExtraInfo. It is true while a result request waits
        // for a location, a stored result while stored results wait, and null once a request has
        // gone out with coordinates.
        if(o instanceof ScanResult)
        {
            // Replaying runs the whole stored list again. curLocation is now set, so each stored
            // result is sent while a connection is detected.
            checkForPendingScanResults();
        }
        else if(o != null)
        {
            // Unboxing assumes that any extra which is not a ScanResult is a Boolean.
            boolean sendResultRequest = (boolean) o;
            if(sendResultRequest)
            {
                sendResultRequest(null);
            }
        }
    }

    private void createNotification()
    {
        new NotificationGenerateTask().execute();
    }

    private class NotificationGenerateTask extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected Void doInBackground(Void... voids)
        {
            if(isGenerateNotification)
            {
            }

            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // cancelDialog skips a finishing activity, so the dialog is dismissed here.
        if (dialog != null)
            dialog.dismiss();
        if (mProgressDialog != null)
            mProgressDialog.cancel();
        super.onDestroy();
    }

    /**
     * Reads mainMenuOptions live, so every change to the list must be followed by
     * notifyDataSetChanged, as setOptionGridView, setTotalBenefits and handleCheckTieUpResponse
     * do.
     */
    private class ListAdapter extends BaseAdapter
    {
        public ListAdapter()
        {}

        public int getCount()
        {
            return mainMenuOptions.size();
        }

        public Object getItem(int pos)
        {
            return mainMenuOptions.get(pos);
        }

        public long getItemId(int pos)
        {
            return pos+1;
        }

        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View vi = convertView;
            final CellHolder holder;

            if(convertView == null)
            {
                // Holder pattern: a cell is inflated only when no recycled view is offered, and
                // its CustomOptionView is looked up once and kept in the view's default tag.
                holder = new CellHolder();
                vi = mInflater.inflate(R.layout.cell_main_menu_option, parent, false);

                holder.optionView = vi.findViewById(R.id.optionView);

                vi.setTag(holder);
            }
            else
            {
                holder = (CellHolder) vi.getTag();
            }

            MainMenuOption mainMenuOption = mainMenuOptions.get(position);
            holder.optionView.setOptionView(mainMenuOption);

            // Inflating with the grid as parent and attachToRoot false gives the cell
            // AbsListView.LayoutParams, so the cast holds. Only the width is forced to
            // gridCellSize; the height comes from the cell layout.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) vi.getLayoutParams();
            layoutParams.width = gridCellSize;
            vi.setLayoutParams(layoutParams);

            // The option is stored under the optionView id key for onItemClick to read. The holder
            // stays in the default tag, so the two tags do not overwrite each other.
            vi.setTag(R.id.optionView,mainMenuOption);

            return vi;
        }

        private class CellHolder
        {
            CustomOptionView optionView;
        }
    }
}
