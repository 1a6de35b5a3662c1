/*
 * Holds the app's shared state in one lazily built, process-wide instance. The first access opens
 * the SQLite helper, seeds preference defaults, creates the storage folders and the scanned-image
 * file, allocates the in-memory lists, and then loads user, scan result, score and notification
 * records. Each insert or delete helper writes through a per-table reader class and then mirrors
 * the change in the matching list. Other code shares the last server response, the scratch
 * containers and the preferences through getters and setters. Stateless helpers cover the launch
 * route, state and town CSV import, image decoding and shrinking, dialogs, dates and tag
 * extraction.
 */
package com.zaltato.data;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.customviews.CustomWebView;
import com.zaltato.data.leads.Lead;
import com.zaltato.data.leads.LeadModel;
import com.zaltato.data.leads.LeadReason;
import com.zaltato.database.DataBaseHelper;
import com.zaltato.database.NotificationSQLiteReader;
import com.zaltato.database.PinCodeMasterSQLiteReader;
import com.zaltato.database.ScanResultSQLiteReader;
import com.zaltato.database.ScoreSQLiteReader;
import com.zaltato.database.StateSQLiteReader;
import com.zaltato.database.TownSQLiteReader;
import com.zaltato.database.UserSQLiteReader;
import com.zaltato.network.ConnectionDetector;
import com.zaltato.network.retrofit.RetrofitRequest;
import com.zaltato.ui.OTPSubmitActivity;
import com.zaltato.ui.user.LogInActivity;
import com.zaltato.ui.user.MainMenuActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.norsalio.zaltato.ZaltaTo;
import com.norsalio.zaltato.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 * Every field except sharedInstance is an instance field, so the class's state lives only as long
 * as the one shared object and is rebuilt from the database and preferences in a new process.
 */
public class ApplicationData
{
    /**
     * Stays null until the first getSharedInstance call. After that, every caller gets this same
     * object.
     */
    private static ApplicationData sharedInstance = null;
    public ConnectionDetector connectionDetector;
    private Retrofit retrofit;
    private SharedPreferences preferences;
    private DataBaseHelper dbManager;
    private Context context;
    /**
     * Together with responseMsg, responseStatus and responseExtraInfo, this is a slot for the last
     * response that one caller stores and another reads back. initialize resets the message to ""
     * and the status to -1, while the code and extra info start as null.
     */
    private AppConstant.HTTPResponseCode responseCode;
    /**
     * tmpList and tmpMap are raw-typed scratch containers handed out by reference. Anything one
     * caller puts in them is visible to every other caller until it is removed.
     */
    private ArrayList tmpList;
    private HashMap tmpMap;
    private String responseMsg;
    private int responseStatus;
    private Object responseExtraInfo;
    private File appExternalDirectory;
    private File imageDirectory;
    private File videoDirectory;
    private File documentsDirectory;
    /**
     * createDirectory and createScannedImgFile both derive their paths from imageDirectory plus
     * SCANNED_IMG_FILE_NAME, so this file and scannedImgFilePath start out naming the same
     * location. setScannedImgFilePath changes only the string, not this File.
     */
    private File scannedImgFile;
    private boolean isPendingResult = false;
    private String scannedImgFilePath;
    /**
     * These lists are allocated once in initialize and never reassigned in this class. The getters
     * therefore return live references that stay valid, and readStateTowns refills states and
     * towns in place rather than replacing them.
     */
    private ArrayList<MainMenuOption> mainMenuOptions;
    private ArrayList<Wallet> wallets;
    private ArrayList<Score> scoreList;
    private ArrayList<Notification> notificationList;
    private ArrayList<ScanResult> scanResultList;
    private ArrayList<ReportResult> reportResultList;
    private ArrayList<Report> reports;
    private ArrayList<Lead> leads;
    private ArrayList<LeadModel> leadModels;
    private ArrayList<LeadReason> leadReasons;
    private ArrayList<State> states;
    private ArrayList<Town> towns;
    private ArrayList<Salesman> salesManList;
    private ArrayList<FeedbackQuestion> feedbackQuestions;
    private ArrayList<Model> models;
    /**
     * All three start as "" in initialize, so callers see an empty string rather than null before
     * any setter runs.
     */
    private String totalReportPoints, dealerServitiumId, totalAmount;
    private User currentUser;
    private ResponseData.DefStockCheckResponse defStockCheckResponse;
    private ResponseData.CurStockCheckResponse curStockCheckResponse;
    private ResponseData.FeedbackCheckResponse feedbackCheckResponse;
    private DealerTieUp dealerTieUp;
    private ServitiumResponse servitiumResponse;

    /**
     * Private, so the only way to get an instance is getSharedInstance, which also runs
     * initialize.
     */
    private ApplicationData() {}

    /**
     * sharedInstance is assigned before initialize runs. Any getSharedInstance call made while
     * initialize is still running therefore gets this same object, holding only the fields set so
     * far, rather than starting a second initialization.
     */
    public static ApplicationData getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ApplicationData();
            sharedInstance.initialize();
        }
        return (sharedInstance);
    }

    /**
     * The order of steps matters. The database is opened before any read. Preferences are loaded
     * before the FCM token is read at the end. createDirectory must precede createScannedImgFile
     * because that method builds its path from imageDirectory. Every list is allocated before the
     * record reads start.
     */
    private void initialize() {
        AppDebugLog.setFileLogMode(true);
        AppDebugLog.setProductionMode(true);

        context = ZaltaTo.getAppContext();
        dbManager = new DataBaseHelper(context);
        dbManager.createDatabase();
        dbManager.openDataBase();
        connectionDetector = new ConnectionDetector(context);
        currentUser = null;
        responseMsg = "";
        responseStatus = -1;
        isPendingResult = false;
        // This must run before any preference getter, including getFCMTokenId below and the
        // preference checks made by startApp.
        setApplicationPreferences();
        // This sets imageDirectory and scannedImgFilePath, and the next call depends on both being
        // in place.
        createDirectory();
        createScannedImgFile();
        mainMenuOptions = new ArrayList<>();
        wallets = new ArrayList<>();
        scoreList = new ArrayList<>();
        notificationList = new ArrayList<>();
        scanResultList = new ArrayList<>();
        reportResultList = new ArrayList<>();
        reports = new ArrayList<>();
        totalReportPoints = "";
        totalAmount = "";
        dealerServitiumId = "";
        leads = new ArrayList<>();
        leadModels = new ArrayList<>();
        leadReasons = new ArrayList<>();
        states = new ArrayList<>();
        towns = new ArrayList<>();
        salesManList = new ArrayList<>();
        feedbackQuestions = new ArrayList<>();
        models = new ArrayList<>();
        dealerTieUp = new DealerTieUp();
        tmpList = new ArrayList<>();
        tmpMap = new HashMap();
        // The record reads come last, once the database is open and every list field exists. Each
        // read hands the open database to its reader class and assigns nothing in this method.
        readUser();
        readScanResult();
        readScores();
        readNotifications();
        AppDebugLog.println("FCM Token : " + getFCMTokenId());
    }

    public Context getContext() {
        return context;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * The Retrofit client is built on the first call and then cached, so every later caller shares
     * the same client and its configuration.
     */
    public Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = RetrofitRequest.getRetrofitClient(context);
        }
        return retrofit;
    }

    public void setResponseCode(AppConstant.HTTPResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    public AppConstant.HTTPResponseCode getResponseCode() {
        return responseCode;
    }

    public ArrayList getTmpList() {
        return tmpList;
    }

    public HashMap getTmpMap() {
        return tmpMap;
    }

    public ResponseData.DefStockCheckResponse getDefStockCheckResponse() {
        return defStockCheckResponse;
    }

    public void setDefStockCheckResponse(ResponseData.DefStockCheckResponse defStockCheckResponse) {
        this.defStockCheckResponse = defStockCheckResponse;
    }

    public ResponseData.CurStockCheckResponse getCurStockCheckResponse() {
        return curStockCheckResponse;
    }

    public void setCurStockCheckResponse(ResponseData.CurStockCheckResponse curStockCheckResponse) {
        this.curStockCheckResponse = curStockCheckResponse;
    }

    public ResponseData.FeedbackCheckResponse getFeedbackCheckResponse() {
        return feedbackCheckResponse;
    }

    public void setFeedbackCheckResponse(ResponseData.FeedbackCheckResponse feedbackCheckResponse) {
        this.feedbackCheckResponse = feedbackCheckResponse;
    }

    public ServitiumResponse getServitiumResponse() {
        return servitiumResponse;
    }

    public void setServitiumResponse(ServitiumResponse servitiumResponse) {
        this.servitiumResponse = servitiumResponse;
    }

    /**
     * Copies each map entry into a JSONObject and returns its text. A null map or a non-String key
     * throws inside the try, is only logged, and the text of whatever was put so far is returned.
     * For example, a null map yields "{}".
     */
    public String getJSONPostContent(HashMap extraParams) {
        JSONObject postParams = new JSONObject();
        try
        {
            Set keys = extraParams.keySet();
            Iterator iterator = keys.iterator();

            while (iterator.hasNext())
            {
                String key = (String) iterator.next();
                Object value = extraParams.get(key);
                postParams.put(key, value);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            AppDebugLog.println("Exception in getJSONPostContent : " + ex.getLocalizedMessage());
        }
        return (postParams.toString());
    }

    /**
     * Same copy as getJSONPostContent, but returns the JSONObject itself. On failure it returns a
     * partly filled object, and the log text reuses the other method's name.
     */
    public JSONObject getJSONObject(HashMap extraParams) {
        JSONObject postParams = new JSONObject();
        try
        {
            Object keys[] = extraParams.keySet().toArray();

            for (Object key : keys) {
                postParams.put((String) key, extraParams.get(key));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            AppDebugLog.println("Exception in getJSONPostContent : " + ex.getLocalizedMessage());
        }
        return (postParams);
    }

    /**
     * Returns the installed versionName, or "" when the lookup throws. isAppUpdated compares this
     * value with the one stored in preferences.
     */
    public String getAppVersion() {
        String appVersion = "";
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            AppDebugLog.println("Exception In getAppVersion : " + ex.getLocalizedMessage());
        }
        return (appVersion);
    }

    /**
     * Any exception, such as a missing phone-state permission, is caught and turned into "", so
     * callers must handle an empty identifier.
     */
    public String getDeviceIMEI() {
        String deviceUniqueIdentifier;
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceUniqueIdentifier = tm.getDeviceId();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            AppDebugLog.println("Exception In getAppVersion : " + ex.getLocalizedMessage());
            deviceUniqueIdentifier = "";
        }
        return (deviceUniqueIdentifier);
    }

    public File getAppExternalDirectory() {
        return (appExternalDirectory);
    }

    public File getImageDirectory() {
        return (imageDirectory);
    }

    public File getVideoDirectory() {
        return (videoDirectory);
    }

    public File getDocumentsDirectory() {
        return (documentsDirectory);
    }

    public String getScannedImgFilePath() {
        return (scannedImgFilePath);
    }

    public void setScannedImgFilePath(String scannedImgFilePath) {
        this.scannedImgFilePath = scannedImgFilePath;
    }

    /**
     * Creates an empty file when none exists, so that getScannedImgFileUri always has a real file
     * to wrap. The logged size is length divided by 1000. Failures are only logged.
     */
    private void createScannedImgFile() {
        try
        {
            String path = imageDirectory + File.separator + AppConstant.SCANNED_IMG_FILE_NAME;
            scannedImgFile = new File(path);

            if (!scannedImgFile.exists()) {
                scannedImgFile.createNewFile();
            }
            AppDebugLog.println("In create createScannedImgFile : " + scannedImgFile.exists() + " : " +
                    (scannedImgFile.length() / 1000) + " : " + scannedImgFile.getAbsolutePath());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            AppDebugLog.println("Exception In createScannedImgFile : " + ex.getLocalizedMessage());
        }
    }

    /**
     * Below Android N a plain file URI is returned. From N on, a FileProvider URI with authority
     * packageName + ".provider" is returned, because handing file URIs to other apps raises
     * FileUriExposedException there. That authority must match a provider declared by the app.
     */
    public Uri getScannedImgFileUri(Activity activity) {
        Uri capturedUri;

        AppDebugLog.println("scannedImgFile in getScannedImgFileUri : " + scannedImgFile.exists() + " : " + scannedImgFile.getAbsolutePath());
        // The check uses the running SDK level, so the same code gives different URI schemes on
        // different devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            capturedUri = Uri.fromFile(scannedImgFile);
        }
        else
        {
            capturedUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", scannedImgFile);
        }
        return (capturedUri);
    }

    public File getScannedImgFile() {
        return (scannedImgFile);
    }

    /**
     * Chooses the app-specific external folder when storage is mounted, or else the internal files
     * folder. It then creates image, video and documents subfolders under it. mkdirs results are
     * only logged, so a failed creation still leaves the File fields set.
     */
    private void createDirectory() {
        boolean isExternalStorageWritable = isExternalStorageWritable();

        AppDebugLog.println("isExternalStorageWritable in createDirectory : " + isExternalStorageWritable);

        if (isExternalStorageWritable) {
            appExternalDirectory = context.getExternalFilesDir(AppConstant.APP_DIR_NAME);
        } else {
            appExternalDirectory = context.getFilesDir();
        }

        // getExternalFilesDir can return null. The null checks here only guard folder creation and
        // logging.
        if ((appExternalDirectory != null) && (!appExternalDirectory.exists())) {
            boolean isCreated = appExternalDirectory.mkdirs();
            AppDebugLog.println("appExternalDirectory Created : " + isCreated);
        }

        if (appExternalDirectory != null) {
            AppDebugLog.println("appExternalDirectory path : " + appExternalDirectory.exists() + " : " + appExternalDirectory.getAbsolutePath());
        }

        String path = appExternalDirectory.getAbsolutePath() + File.separator + AppConstant.IMG_DIR_NAME;
        imageDirectory = new File(path);

        if ((imageDirectory != null) && (!imageDirectory.exists())) {
            boolean isCreated = imageDirectory.mkdirs();
            AppDebugLog.println("imageDirectory Created : " + isCreated);
        }
        if (imageDirectory != null) {
            AppDebugLog.println("imageDirectory path : " + imageDirectory.exists() + " : " + imageDirectory.getAbsolutePath());
        }
        // This is the same path createScannedImgFile later builds, so the string and
        // scannedImgFile agree after initialize.
        scannedImgFilePath = imageDirectory + File.separator + AppConstant.SCANNED_IMG_FILE_NAME;


        path = appExternalDirectory.getAbsolutePath() + File.separator + AppConstant.VIDEO_DIR_NAME;
        videoDirectory = new File(path);

        if ((videoDirectory != null) && (!videoDirectory.exists())) {
            boolean isCreated = videoDirectory.mkdirs();
            AppDebugLog.println("videoDirectory Created : " + isCreated);
        }

        if (videoDirectory != null) {
            AppDebugLog.println("videoDirectory path : " + videoDirectory.exists() + " : " + videoDirectory.getAbsolutePath());
        }

        path = appExternalDirectory.getAbsolutePath() + File.separator + AppConstant.DOCUMENT_DIR_NAME;
        documentsDirectory = new File(path);

        if ((documentsDirectory != null) && (!documentsDirectory.exists())) {
            boolean isCreated = documentsDirectory.mkdirs();
            AppDebugLog.println("documentsDirectory Created : " + isCreated);
        }

        if (documentsDirectory != null) {
            AppDebugLog.println("documentsDirectory path : " + documentsDirectory.exists() + " : " + documentsDirectory.getAbsolutePath());
        }
    }

    /**
     * Writable means MEDIA_MOUNTED only. A read-only mount counts as not writable, which sends
     * createDirectory to internal storage.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return (true);
        }
        return (false);
    }

    /**
     * Unlike isExternalStorageWritable, this also accepts a read-only mount.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    public ArrayList<MainMenuOption> getMainMenuOptions() {
        return (mainMenuOptions);
    }

    public ArrayList<Lead> getLeads() {
        return leads;
    }

    public ArrayList<LeadModel> getLeadModels() {
        return leadModels;
    }

    public ArrayList<LeadReason> getLeadReasons() {
        return leadReasons;
    }

    public ArrayList<FeedbackQuestion> getFeedbackQuestions() {
        return feedbackQuestions;
    }

    public ArrayList<Model>getModels() {
        return models;
    }

    public DealerTieUp getDealerTieUp() {
        return dealerTieUp;
    }

    public ArrayList<State> getStates() {
        return states;
    }

    public ArrayList<Town> getTowns() {
        return towns;
    }

    public ArrayList<Salesman> getSalesManList() {
        return salesManList;
    }

    public ArrayList<Score> getScoreList() {
        return (scoreList);
    }

    public ArrayList<Wallet> getWallets() {
        return (wallets);
    }

    public ArrayList<ReportResult> getReportResultList() {
        return reportResultList;
    }

    public ArrayList<Report> getReports() {
        return reports;
    }

    public ArrayList<ScanResult> getScanResultList() {
        return (scanResultList);
    }

    /**
     * Sorts the shared list in place on every call, using Notification's natural order. The caller
     * gets the same list object, so positions held from an earlier call may no longer match.
     */
    public ArrayList<Notification> getNotificationList() {
        Collections.sort(notificationList);
        return (notificationList);
    }

    public DataBaseHelper getDbManager() {
        return (dbManager);
    }

    public boolean isPendingResult() {
        return (isPendingResult);
    }

    public void setPendingResult(boolean isPendingResult) {
        this.isPendingResult = isPendingResult;
    }

    public String getTotalReportPoints() {
        return (totalReportPoints);
    }

    public void setTotalReportPoints(String totalReportPoints) {
        this.totalReportPoints = totalReportPoints;
    }

    public String getDealerServitiumId() {
        return dealerServitiumId;
    }

    public void setDealerServitiumId(String dealerServitiumId) {
        this.dealerServitiumId = dealerServitiumId;
    }

    public String getTotalReportAmpunt() {
        return (totalAmount);
    }

    public void setTotalReportAmpunt(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Linear search that returns the first report whose type matches, or null when none does.
     * Callers must handle null.
     */
    public Report getReportFromType(int type) {
        for (Report report : reports) {
            if (report.getType() == type) {
                return (report);
            }
        }
        return (null);
    }

    /**
     * Case-insensitive name match. With duplicate names, the first entry in list order wins, and
     * no match returns null.
     */
    public State getStateFromName(String stateName) {
        for (State state : states) {
            if (state.getName().equalsIgnoreCase(stateName)) {
                return (state);
            }
        }
        return (null);
    }

    public Town getTownFromName(String townName) {
        for (Town town : towns) {
            if (town.getName().equalsIgnoreCase(townName)) {
                return (town);
            }
        }
        return (null);
    }

    /**
     * Matches against getDesc, not a name field, ignoring case. The first match wins and null
     * means not found.
     */
    public Salesman getSalesmaneFromName(String desc) {
        for (Salesman salesman : salesManList) {
            if (salesman.getDesc().equalsIgnoreCase(desc)) {
                return (salesman);
            }
        }
        return (null);
    }

    /**
     * Id lookups compare ints exactly and return the first match or null. Their cost grows with
     * the list size.
     */
    public State getStateFromId(int stateId) {
        for (State state : states) {
            if (state.getId() == stateId) {
                return (state);
            }
        }
        return (null);
    }

    public Town getTownFromId(int townId) {
        for (Town town : towns) {
            if (town.getId() == townId) {
                return (town);
            }
        }
        return (null);
    }

    public Salesman getSalesmaneFromId(int salesmanId) {
        for (Salesman salesman : salesManList) {
            if (salesman.getId() == salesmanId) {
                return (salesman);
            }
        }
        return (null);
    }

    /**
     * Sorts the shared towns list in place by Town's natural order and returns the id of its first
     * element. An empty list gives DEF_LAST_TOWN_ID. Every caller of getTowns sees the new order
     * afterwards.
     */
    public int getLastTownId() {
        Collections.sort(towns);
        return (towns.size() > 0 ? towns.get(0).getId() : AppConstant.DEF_LAST_TOWN_ID);
    }

    /**
     * Picks one start screen by priority: the policy page until terms are accepted, then login,
     * then OTP, and otherwise the main menu. finish removes the launching activity so that Back
     * does not return to it. Terms must be checked first, because the later checks assume an
     * accepted-terms state.
     */
    public void startApp(Activity activity) {
        Intent intent = null;

        if (!isTermsAccepted()) {
            intent = new Intent(activity, CustomWebView.class);
            intent.putExtra(AppConstant.KEY_TITLE, activity.getString(R.string.title_policy));
            intent.putExtra(AppConstant.KEY_URL, "https://www.policy.example/privacy_policy.asp");
        } else if (isLogInRequired()) {
            intent = new Intent(activity, LogInActivity.class);
        } else if (isOTPRequired()) {
            intent = new Intent(activity, OTPSubmitActivity.class);
            if (getCurrentUser() != null) {
                intent.putExtra(AppConstant.KEY_MOB_NUMBER, getCurrentUser().getLogInMobNumber());
            }
        } else {
            intent = new Intent(activity, MainMenuActivity.class);
            // A record id on the launching intent is passed to the main menu with -1 as the read
            // default. It is only passed when the extra is present, so the menu can tell "no
            // record" apart from -1.
            if (activity.getIntent().hasExtra(AppConstant.KEY_RECORD_ID)) {
                intent.putExtra(AppConstant.KEY_RECORD_ID, activity.getIntent().getIntExtra(AppConstant.KEY_RECORD_ID, -1));
            }
        }
        AppDebugLog.println("In startApp : " + activity + " : " + intent);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Login is required when the FCM token is "-1", when the app version changed, when there is no
     * user, when the primary status is -1, or when the profile id or login number is null or
     * empty. For example, after an update the stored version no longer matches, so even a saved
     * user is sent to login.
     */
    private boolean isLogInRequired() {
        User user = getCurrentUser();
        return (getFCMTokenId().equalsIgnoreCase("-1") || isAppUpdated() || user == null ||
                user.getPrimaryUserStatus() == -1 || user.getProfileId() == null || user.getProfileId().length() <= 0||user.getProfileId()=="" ||
                user.getLogInMobNumber() == null || user.getLogInMobNumber().length() <= 0||user.getLogInMobNumber()=="");
    }

    /**
     * The check stays true until setPreferencesAppVersion stores the current versionName. The
     * seeded default of "1.0" makes a fresh install compare against that value.
     */
    private boolean isAppUpdated() {
        String curVersion = getAppVersion();
        String prefVersion = getPreferencesAppVersion();
        AppDebugLog.println("curVersion & prefVersion In isAppUpdated : " + curVersion + " : " + prefVersion);

        return (!curVersion.equalsIgnoreCase(prefVersion));
    }

    /**
     * Copies the state and town CSV assets into internal storage, but only when each file is
     * missing. Existing copies are never replaced, so rows appended by insertTownInCSV survive,
     * and a newer asset is not picked up. Exceptions propagate to the caller.
     */
    public void copyAssets() throws Exception {
        InputStream inputStream;
        OutputStream outputStream;
        String stateCSVPath, townCSVPath;
        File stateCSVFile, townCSVFile;
        byte[] buffer;
        int byteRead;

        stateCSVPath = context.getFilesDir() + File.separator + AppConstant.STATE_CSV;
        stateCSVFile = new File(stateCSVPath);
        AppDebugLog.println("stateCSVFile In copyAssets : " + stateCSVFile.exists() + " : " + stateCSVFile.getAbsolutePath());
        if (!stateCSVFile.exists()) {
            inputStream = context.getAssets().open(AppConstant.STATE_CSV);
            outputStream = new FileOutputStream(stateCSVPath);
            buffer = new byte[1024];
            // read returns -1 at end of stream. Copying continues while a positive count comes
            // back, in 1024-byte chunks.
            while ((byteRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, byteRead);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }

        townCSVPath = context.getFilesDir() + File.separator + AppConstant.TOWN_CSV;
        townCSVFile = new File(townCSVPath);
        AppDebugLog.println("townCSVFile In copyAssets : " + townCSVFile.exists() + " : " + townCSVFile.getAbsolutePath());
        if (!townCSVFile.exists()) {
            inputStream = context.getAssets().open(AppConstant.TOWN_CSV);
            outputStream = new FileOutputStream(townCSVPath);
            buffer = new byte[1024];
            while ((byteRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, byteRead);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * Rebuilds states and towns from the internal CSV copies. The header row is skipped, and rows
     * whose first column does not start with a digit are dropped. Any exception is only logged and
     * leaves the lists as filled up to that point.
     */
    public void readStateTowns() {
        CSVReader reader;
        CSVReader townReader;
        String tokens[];
        int count;
        int townRow;

        try {
            copyAssets();
            states.clear();
            towns.clear();

            ////////// Read State
            reader = new CSVReader(new InputStreamReader(new FileInputStream(context.getFilesDir() +
                    File.separator + AppConstant.STATE_CSV)));
            count = 0;
            while (true) {
                tokens = reader.readNext();
                if (tokens == null) break;
                // The first row read is the header. count still counts it, so a header plus 3
                // states logs a count of 4.
                if (count == 0) {
                    count++;
                    continue;
                }

                count++;
                State state = new State();

                String strId = tokens[0];
                // The digit test on the first character keeps blank and text rows out. The id is
                // trimmed before parsing, but a value such as "1a" still throws and ends the read.
                if (strId.length() > 0 && Character.isDigit(strId.charAt(0))) {
                    state.setId(Integer.parseInt(strId.trim()));
                    state.setName(tokens[1]);
                    states.add(state);
                }
            }
            reader.close();

            ////////// Read Town
            townReader = new CSVReader(new InputStreamReader(new FileInputStream(context.getFilesDir() +
                    File.separator + AppConstant.TOWN_CSV)));
            townRow = 0;
            while (true) {
                tokens = townReader.readNext();
                if (tokens == null) break;
                if (townRow == 0) {
                    townRow++;
                    continue;
                }
                townRow++;
                Town town = new Town();

                // Town rows are read as id, name, state id and district, which is the same order
                // insertTownInCSV writes. A row with fewer than four columns throws and stops the
                // read there.
                String strId = tokens[0];
                if (strId.length() > 0 && Character.isDigit(strId.charAt(0))) {
                    town.setId(Integer.parseInt(strId.trim()));
                    town.setName(tokens[1]);

                    strId = tokens[2];
                    // When the state column does not start with a digit, stateId keeps Town's
                    // default value and the town is still added.
                    if (strId.length() > 0 && Character.isDigit(strId.charAt(0))) {
                        town.setStateId(Integer.parseInt(strId.trim()));
                    }
                    town.setDistrict(tokens[3]);
                    towns.add(town);
                }
            }
            townReader.close();

            AppDebugLog.println("Total State & Towns In readStateTowns : " + count + " : " + townRow);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("In readStateTowns : " + ex.getLocalizedMessage());
        }
    }

    /**
     * Appends one row in the column order readStateTowns reads back, with FileWriter in append
     * mode. The town joins the in-memory list only after the write closes without throwing. No
     * duplicate check is made in either place.
     */
    public void insertTownInCSV(Town town) {
        try {
            File townCSVFile = new File(context.getFilesDir() + File.separator + AppConstant.TOWN_CSV);
            CSVWriter csvWriter = new CSVWriter(new FileWriter(townCSVFile, true));

            String array[] = {Integer.toString(town.getId()), town.getName(), Integer.toString(town.getStateId()), town.getDistrict()};
            csvWriter.writeNext(array);
            csvWriter.close();

            towns.add(town);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("In insertTownInCSV : " + ex.getLocalizedMessage());
        }
    }

    /**
     * Attaches each town to the State whose id matches its stateId, skipping towns whose state is
     * not loaded. The contains check relies on Town.equals to avoid adding a town twice when this
     * runs repeatedly. Run it after both lists are filled.
     */
    public void setTownsStateWise() {
        for (Town town : towns) {
            State state = getStateFromId(town.getStateId());
            if (state != null) {
                if (!state.getTowns().contains(town)) {
                    state.getTowns().add(town);
                }
            }
        }
    }

    /**
     * Hands the open database to the reader. This method itself assigns no field or list.
     */
    public void readStates() {
        StateSQLiteReader reader = new StateSQLiteReader();
        reader.readRecords(dbManager.myDataBase);
    }

    /**
     * The insert result is ignored, so the object joins the list even if the database write
     * failed. It is only added when not already present by equals.
     */
    public void insertState(State state) {
        StateSQLiteReader reader = new StateSQLiteReader();
        reader.insertRecord(dbManager.myDataBase, state);

        if (!states.contains(state)) {
            states.add(state);
        }
    }

    /**
     * The object leaves the list only when the reader reports at least one deleted row. A null
     * argument clears the whole in-memory list whatever rowCount is.
     */
    public void deleteState(State state) {
        StateSQLiteReader reader = new StateSQLiteReader();
        int rowCount = reader.deleteRecord(dbManager.myDataBase, state);
        if (rowCount > 0) {
            if (states.contains(state)) {
                states.remove(state);
            }
        }

        if (state == null) {
            states.clear();
        }
    }

    public void readTowns() {
        TownSQLiteReader reader = new TownSQLiteReader();
        reader.readRecords(dbManager.myDataBase);
    }

    /**
     * Same pattern as insertState: the reader's result is ignored and the list add is skipped for
     * a town already present.
     */
    public void insertTown(Town town) {
        TownSQLiteReader reader = new TownSQLiteReader();
        reader.insertRecord(dbManager.myDataBase, town);

        if (!towns.contains(town)) {
            towns.add(town);
        }
    }

    /**
     * Same rule as deleteState: the row count gates the single removal, and a null town clears the
     * list.
     */
    public void deleteTown(Town town) {
        TownSQLiteReader reader = new TownSQLiteReader();
        int rowCount = reader.deleteRecord(dbManager.myDataBase, town);
        if (rowCount > 0) {
            if (towns.contains(town)) {
                towns.remove(town);
            }
        }

        if (town == null) {
            towns.clear();
        }
    }

    /**
     * Returns the first row the reader finds for the pin code, or null when it returns null or an
     * empty list.
     */
    public PinCodeMaster getPinCodeDetails(String pinCode) {
        PinCodeMaster pinCodeMaster = null;
        PinCodeMasterSQLiteReader reader = new PinCodeMasterSQLiteReader();
        ArrayList<PinCodeMaster> pinCodeMasters = reader.getRecordByPinCode(dbManager.myDataBase, pinCode);

        if ((pinCodeMasters != null) && (pinCodeMasters.size() > 0)) {
            pinCodeMaster = pinCodeMasters.get(0);
        }
        return (pinCodeMaster);
    }

    public void readScanResult() {
        ScanResultSQLiteReader reader = new ScanResultSQLiteReader();
        reader.readRecords(dbManager.myDataBase);
    }

    /**
     * The long id from the reader is narrowed to int. A negative id leaves the object's id and the
     * list unchanged, while a zero or positive one is stored on the object before it is added.
     */
    public void insertScanResult(ScanResult scanResult) {
        ScanResultSQLiteReader reader = new ScanResultSQLiteReader();
        int recId = (int) reader.insertRecord(dbManager.myDataBase, scanResult);

        if (recId >= 0) {
            scanResult.setId(recId);
            if (!scanResultList.contains(scanResult)) {
                scanResultList.add(scanResult);
            }
        }
    }

    /**
     * Only the database row is written here. Any in-memory copy is affected only if it is this
     * same object.
     */
    public void updateScanResult(ScanResult scanResult) {
        ScanResultSQLiteReader reader = new ScanResultSQLiteReader();
        reader.updateRecord(dbManager.myDataBase, scanResult);
    }

    /**
     * Same gating as the other deletes: removal only when rows were deleted, and clearing when the
     * argument is null.
     */
    public void deleteScanResult(ScanResult scanResult) {
        ScanResultSQLiteReader reader = new ScanResultSQLiteReader();
        int rowCount = reader.deleteRecord(dbManager.myDataBase, scanResult);
        if (rowCount > 0) {
            if (scanResultList.contains(scanResult)) {
                scanResultList.remove(scanResult);
            }
        }

        if (scanResult == null) {
            scanResultList.clear();
        }
    }

    public void readScores() {
        ScoreSQLiteReader reader = new ScoreSQLiteReader();
        reader.readRecords(dbManager.myDataBase);
    }

    /**
     * The reader's result is ignored, and the score is added to the list unless an equal one is
     * present.
     */
    public void insertScore(Score score) {
        ScoreSQLiteReader reader = new ScoreSQLiteReader();
        reader.insertRecord(dbManager.myDataBase, score);

        if (!scoreList.contains(score)) {
            scoreList.add(score);
        }
    }

    public void deleteScore(Score score) {
        ScoreSQLiteReader reader = new ScoreSQLiteReader();
        int rowCount = reader.deleteRecord(dbManager.myDataBase, score);
        if (rowCount > 0) {
            if (scoreList.contains(score)) {
                scoreList.remove(score);
            }
        }

        if (score == null) {
            scoreList.clear();
        }
    }

    /**
     * A notification expires getNotificationExpiryHours after its stored "dd.MM.yyyy HH:mm:ss"
     * time. For example, one stamped 10:00 with the default 48 hours expires at 10:00 two days
     * later, and a check after that deletes it. The i-- keeps the loop on the index that the next
     * entry shifts into, which assumes the delete removed the entry.
     */
    private void removePastNotifications() {
        Calendar calendar;
        Notification notification;
        Date cDate, nDate;
        int removedNoticicationCount;

        removedNoticicationCount = 0;
        calendar = Calendar.getInstance();
        for (int i = 0; i < notificationList.size(); i++) {
            notification = notificationList.get(i);
            cDate = new Date();

            calendar.setTime(getDateFromdateString("dd.MM.yyyy HH:mm:ss", notification.getDateTime()));
            calendar.add(Calendar.HOUR, getNotificationExpiryHours() * 1);
            nDate = calendar.getTime();

            AppDebugLog.println("Notification : " + cDate + " : " + nDate + " : " + notification.getDateTime() + " : " + notification.getMsg());
            if (nDate.before(cDate)) {
                AppDebugLog.println("Past Notification Removed : " + cDate + " : " + nDate + " : " + notification.getMsg());
                deleteNotification(notification);
                i--;
                removedNoticicationCount++;
            }
        }
        AppDebugLog.println("Total Removed Past Notifications : " + removedNoticicationCount);
    }

    public void readNotifications() {
        NotificationSQLiteReader reader = new NotificationSQLiteReader();
        reader.readRecords(dbManager.myDataBase);
    }

    /**
     * On a non-negative id the id is stored and the type is derived from the URLs before the
     * notification joins the list, so removeNotificationAttachment can later find its file.
     */
    public void insertNotification(Notification notification) {
        NotificationSQLiteReader reader = new NotificationSQLiteReader();
        int recId = (int) reader.insertRecord(dbManager.myDataBase, notification);

        if (recId >= 0) {
            notification.setId(recId);
            setNotificationType(notification);
            if (!notificationList.contains(notification)) {
                notificationList.add(notification);
            }
        }
    }

    public void updateNotification(Notification notification) {
        NotificationSQLiteReader reader = new NotificationSQLiteReader();
        reader.updateRecord(dbManager.myDataBase, notification);
    }

    /**
     * Nothing in memory changes unless the reader reports deleted rows. With null, the attachment
     * file of every listed notification is removed and the list is cleared. Otherwise only the
     * given notification's file and entry are removed.
     */
    public void deleteNotification(Notification notification) {
        NotificationSQLiteReader reader = new NotificationSQLiteReader();
        int rowCount = reader.deleteRecord(dbManager.myDataBase, notification);
        if (rowCount > 0) {
            if (notification == null) {
                for (Notification notif : notificationList) {
                    removeNotificationAttachment(notif);
                }
                notificationList.clear();
            } else {
                removeNotificationAttachment(notification);
                if (notificationList.contains(notification)) {
                    notificationList.remove(notification);
                }
            }
        }
    }

    /**
     * Picks the local file path that matches the type. Any other type leaves the path empty, and
     * nothing is deleted.
     */
    private void removeNotificationAttachment(Notification notification) {
        String filePath;

        filePath = "";
        switch (notification.getType()) {
            case AppConstant.NOTIFICATION_IMG:
                filePath = notification.getImgPath();
                break;
            case AppConstant.NOTIFICATION_VIDEO:
                filePath = notification.getVideoPath();
                break;
            case AppConstant.NOTIFICATION_PDF:
                filePath = notification.getPdfPath();
                break;
        }

        if (filePath.length() > 0) {
            removeFileFromStorage(filePath);
        }
    }

    public Notification getNotificationById(int recId) {
        for (Notification notification : notificationList) {
            if (notification.getId() == recId) {
                return (notification);
            }
        }
        return (null);
    }

    /**
     * Precedence is image, then video, then PDF. For example, a notification with both an image
     * URL and a PDF URL becomes an image type. With no URL the type is left as it was.
     */
    public void setNotificationType(Notification notification) {
        if ((notification.getImgUrl() != null) && (notification.getImgUrl().length() > 0)) {
            notification.setType(AppConstant.NOTIFICATION_IMG);
        } else if ((notification.getVideoUrl() != null) && (notification.getVideoUrl().length() > 0)) {
            notification.setType(AppConstant.NOTIFICATION_VIDEO);
        } else if ((notification.getPdfUrl() != null) && (notification.getPdfUrl().length() > 0)) {
            notification.setType(AppConstant.NOTIFICATION_PDF);
        }
    }

    public void readUser() {
        UserSQLiteReader reader = new UserSQLiteReader();
        reader.readRecords(dbManager.myDataBase);
    }

    /**
     * insertUser, updateUser and deleteUser only write the database. currentUser is not touched
     * here, so callers must keep it in step with setCurrentUser.
     */
    public void insertUser(User user) {
        UserSQLiteReader reader = new UserSQLiteReader();
        reader.insertRecord(dbManager.myDataBase, user);
    }

    public void updateUser(User user) {
        UserSQLiteReader reader = new UserSQLiteReader();
        reader.updateRecord(dbManager.myDataBase, user);
    }

    public void deleteUser(User user) {
        UserSQLiteReader reader = new UserSQLiteReader();
        reader.deleteRecord(dbManager.myDataBase, user);
    }

    /**
     * These three getters dereference currentUser, so they require a user to be set first.
     */
    public String getUserName() {
        return ((currentUser.getName()));
    }

    public String getUserId() {
        return ((currentUser.getuId()));
    }

    public String getUserMobNumber() {
        return ((currentUser.getPrimaryMobNumber()));
    }

    /**
     * From Android O a channel id is needed. When the channel is null or the SDK is older, the
     * builder is made without one.
     */
    public android.app.Notification.Builder createNotificationBuilder(Context context, NotificationChannel notificationChannel) {
        android.app.Notification.Builder notifBuilder;

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (notificationChannel != null)) {
            notifBuilder = new android.app.Notification.Builder(context, notificationChannel.getId());
        } else {
            notifBuilder = new android.app.Notification.Builder(context);
        }
        return (notifBuilder);
    }

    public NotificationCompat.Builder createNotificationCompatBuilder(Context context, NotificationChannel notificationChannel) {
        NotificationCompat.Builder notifBuilder;

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (notificationChannel != null)) {
            notifBuilder = new NotificationCompat.Builder(context, notificationChannel.getId());
        } else {
            notifBuilder = new NotificationCompat.Builder(context);
        }
        return (notifBuilder);
    }

    /**
     * NotificationChannel exists only from API 26, so callers must check the SDK level before
     * calling this. The channel id is the type number as text. Name and description come from a
     * per-type string resource, and unknown types use the app name. Each call builds a new object,
     * which still has to be registered with NotificationManager.
     */
    public NotificationChannel getNotificationChannel(int notificationType) {
        NotificationChannel notificationChannel;
        String channelId = Integer.toString(notificationType);
        String channelName = context.getString(R.string.app_name);
        String channelDesc = context.getString(R.string.app_name);

        switch (notificationType) {
            case AppConstant.NOTIFICATION_NORMAL:
                channelName = context.getString(R.string.notification_normal);
                channelDesc = context.getString(R.string.notification_normal);
                break;
            case AppConstant.NOTIFICATION_IMG:
                channelName = context.getString(R.string.notification_img);
                channelDesc = context.getString(R.string.notification_img);
                break;
            case AppConstant.NOTIFICATION_VIDEO:
                channelName = context.getString(R.string.notification_video);
                channelDesc = context.getString(R.string.notification_video);
                break;
            case AppConstant.NOTIFICATION_PDF:
                channelName = context.getString(R.string.notification_pdf);
                channelDesc = context.getString(R.string.notification_pdf);
                break;
        }

        notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(channelDesc);
        AppDebugLog.println("Notification Channel : " + notificationType + " : " + notificationChannel);
        return (notificationChannel);
    }

    /**
     * Writes the report result's fields to the debug log only. Nothing is stored or shown to the
     * user.
     */
    public void showReportResult(ReportResult reportResult) {
        AppDebugLog.println("ReportResult : " +
                reportResult.getId() + " : " + reportResult.getSerialNo() + " : " +
                reportResult.getModel() + " : " + reportResult.getType() + " : " +
                reportResult.getPoint() + " : " + reportResult.getAmount());
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    public Object getResponseExtraInfo() {
        return responseExtraInfo;
    }

    public void setResponseExtraInfo(Object responseExtraInfo) {
        this.responseExtraInfo = responseExtraInfo;
    }

    public ConnectionDetector getConnectionDetector() {
        return connectionDetector;
    }

    /**
     * Uses the first opening and the first closing tag, then trims the result. For example, tag
     * "a" in "<a> 5 </a>" gives "5". A missing tag returns "".
     */
    public String getTagValue(String tagName, String content) {
        String rContent, stTag, enTag;
        int stIndex, enIndex;

        rContent = "";
        stTag = "<" + tagName + ">";
        enTag = "</" + tagName + ">";
        if ((tagName == null) || (content == null) || (content.length() <= tagName.length())) {
            // empty or invalid content, nothing to extract
        } else {
            stIndex = content.indexOf(stTag);
            enIndex = content.indexOf(enTag);
            if ((stIndex != -1) && (enIndex != -1)) {
                rContent = content.substring(stIndex + stTag.length(), enIndex);
            }
        }
        return (rContent.trim());
    }

    /**
     * Lets the opening tag carry attributes by taking text after the first ">" that follows
     * "<tag". For example, "p" in "<p id=\"x\">hi</p>" gives "hi".
     */
    public String getTagWithPropertyValue(String tagName, String content) {
        String rContent, stTag, enTag;
        int stIndex, enIndex;

        rContent = "";
        stTag = "<" + tagName;
        enTag = "</" + tagName + ">";
        if ((tagName == null) || (content == null) || (content.length() <= tagName.length())) {
            // empty or invalid content, nothing to extract
        } else {
            stIndex = content.indexOf(">", content.indexOf(stTag));
            enIndex = content.indexOf(enTag);
            if ((stIndex != -1) && (enIndex != -1)) {
                rContent = content.substring(stIndex + ">".length(), enIndex);
            }
        }
        return (rContent.trim());
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted or when the lookup throws. The line number
     * reported by the system can itself be empty or null.
     */
    public String getPrimaryMobileNumber(Activity activity) {
        String mobNumber = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            mobNumber = telephonyManager.getLine1Number();
            AppDebugLog.println("mobNumber in getPrimaryMobileNumber of ApplicationData : " + mobNumber);
        } catch (Exception ex) {
            AppDebugLog.println("Exception in getPrimaryMobileNumber of ApplicationData : " + ex.getMessage());
        }
        return (mobNumber);
    }

    /**
     * An image counts as valid only when getBitmapForStorageFile can decode it and the file
     * exists.
     */
    public boolean isValidImg(Activity activity, String imgPath) {
        Bitmap bitmap;
        AppDebugLog.println("imgPath in isValidImg of ApplicationData : " + imgPath);

        bitmap = getBitmapForStorageFile(activity, imgPath);

        AppDebugLog.println("bitmap in isValidImg of ApplicationData : " + bitmap);
        if (bitmap == null) {
            return false;
        }
        File file = new File(imgPath);
        AppDebugLog.println("file in isValidImg of ApplicationData : " + file.exists() + " : " + file.getAbsolutePath());
        return file.exists();
    }

    /**
     * Forces the calling activity into sensor landscape before launching the scan, and the
     * orientation stays changed afterwards. IntentIntegrator delivers the result to that
     * activity's onActivityResult.
     */
    public void startZXingScan(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setBeepEnabled(false);
        integrator.setOrientationLocked(false);
        integrator.setBarcodeImageEnabled(AppConstant.FIRE_BASE_UPLOAD);
        integrator.initiateScan();
    }

    /**
     * Builds STORAGE_PARENT_DIR, then year, month and day folders for the current time, then the
     * user id, then the file name. The serial has "/C" turned back into "#" before it goes in the
     * name. A current user is required because of getUserId.
     */
    public String getFireBaseFilePath(String srNo, String type) {
        String filePath;
        Date date = new Date();

        filePath = getDateStringFromDate(AppConstant.FIREBASE_DIR_YEAR_FORMAT, date) + File.separator + getDateStringFromDate(AppConstant.FIREBASE_DIR_MONTH_FORMAT, date) + File.separator +
                getDateStringFromDate(AppConstant.FIREBASE_DIR_DATE_FORMAT, date) + File.separator + getUserId();
        filePath = AppConstant.STORAGE_PARENT_DIR + File.separator + filePath + File.separator + String.format(AppConstant.STORAGE_IMG_FILE_NAME, unParseScanResult(srNo), type);

        return (filePath);
    }

    public boolean isCameraAvailable() {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }

    /**
     * Converts a dimension resource from pixels to dp. For example, 48 px at density 2.0 returns
     * 24.
     */
    public float getDimension(int dimenResId) {
        float density;

        density = getDeviceDensity(context);
        return (context.getResources().getDimension(dimenResId) / density);
    }

    public float getDeviceDensity(Context context) {
        return (context.getResources().getDisplayMetrics().density);
    }

    /**
     * The dialog is skipped while the activity is finishing, because showing a window on a
     * finishing activity can fail. It cannot be cancelled, so the button is the only way out.
     */
    public void showUserAlert(Activity activity, String title, String msg, String btnText,
                              DialogInterface.OnClickListener userDialogClickListener) {
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(btnText, userDialogClickListener)
                    .show();
        }
    }

    public void showUserAlert(Activity activity, String title, String msg, DialogInterface.OnClickListener userDialogClickListener) {
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(activity.getText(R.string.btn_ok), userDialogClickListener)
                    .show();
        }
    }

    /**
     * Always returns the created dialog, even when it was not shown because the activity was
     * finishing, so callers can still check or dismiss it.
     */
    public AlertDialog getUserAlert(Activity activity, String title, String msg, DialogInterface.OnClickListener userDialogClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(activity.getText(R.string.btn_ok), userDialogClickListener)
                .create();

        if (!activity.isFinishing()) {
            alertDialog.show();
        }
        return (alertDialog);
    }

    /**
     * This variant takes a Context and shows the dialog without a finishing check, so it must get
     * an Activity context for AlertDialog to attach a window.
     */
    public void showConfirmationAlert(Context context, String title, String msg, String positive, String negetive,
                                      DialogInterface.OnClickListener positiveListner, DialogInterface.OnClickListener negetiveListner) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positive, positiveListner)
                .setNegativeButton(negetive, negetiveListner).show();
    }

    /**
     * The cast assumes a bitmap resource. A vector or other drawable type throws
     * ClassCastException.
     */
    public int getDrawableWidth(int imgResId) {
        BitmapDrawable bitmapDrawable;
        int width;

        bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(imgResId);
        width = bitmapDrawable.getBitmap().getWidth();

        return (width);
    }

    public int getDrawableHeight(int imgResId) {
        BitmapDrawable bitmapDrawable;
        int height;

        bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(imgResId);
        height = bitmapDrawable.getBitmap().getHeight();

        return (height);
    }

    /**
     * Reads a public static int field by name from the given class, such as a generated R inner
     * class. A missing field returns -1.
     */
    public int getResId(String imgName, Context context, Class<?> cls) {
        try {
            Field idField = cls.getField(imgName);
            return (idField.getInt(null));
        } catch (Exception ex) {
            ex.printStackTrace();
            return (-1);
        }
    }

    /**
     * Splits the millisecond gap into days, hours, minutes, seconds and milliseconds. For example,
     * 90061001 ms gives 1 day, 1 hour, 1 minute, 1 second and 1 millisecond. If eDate is before
     * sDate, every part comes out negative.
     */
    public String getTimeDiff(Date sDate, Date eDate) {
        //milliseconds
        String timeDiff = "";
        long eTime = eDate.getTime();
        long sTime = sDate.getTime();
        long diff = eTime - sTime;

        long days = diff / (24 * 60 * 60 * 1000);

        diff -= days * (24 * 60 * 60 * 1000);
        long hours = diff / (60 * 60 * 1000);

        diff -= hours * (60 * 60 * 1000);
        long minutes = diff / (60 * 1000);

        diff -= minutes * (60 * 1000);
        long seconds = diff / 1000;

        diff -= seconds * 1000;
        long milliSeconds = diff;

        timeDiff = days + " days, " + hours + " hours, " + minutes + " minutes, "
                + seconds + " seconds, " + milliSeconds + " milliSeconds";
        return (timeDiff);
    }

    /**
     * A new formatter is built on each call with the default locale, so one shared formatter never
     * crosses threads.
     */
    public String getDateStringFromDate(String pattern, Date date) {
        SimpleDateFormat dateFormat;
        String dateString;

        dateFormat = new SimpleDateFormat(pattern);
        dateString = dateFormat.format(date);
        return (dateString);
    }

    /**
     * A parse failure returns null, so callers such as removePastNotifications get a null Date for
     * a badly stored string.
     */
    public Date getDateFromdateString(String pattern, String dateString) {
        SimpleDateFormat simpleDateFormat;
        Date date;

        date = null;
        simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return (date);
    }

    /**
     * Returns the first account name that matches the email pattern, in the order the system lists
     * accounts. It returns "" without GET_ACCOUNTS or when nothing matches.
     */
    public String getPrimaryEmailAddress() {
        String primaryEmailAddress;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        primaryEmailAddress = "";
        Account[] accounts = AccountManager.get(context).getAccounts();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                primaryEmailAddress = account.name;
                break;
            }
        }

        return (primaryEmailAddress);
    }


    /**
     * Uses >= on the size bucket, so large screens count here as well as xlarge ones.
     */
    public boolean isXLargeScreen() {
        return ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Both keyboard helpers do nothing when no view has focus, because the input method needs a
     * target view or window token.
     */
    public void showKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns raw pixels of the default display for the current orientation. The bitmap loader
     * uses these as its decode target.
     */
    public int getDisplayWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public int getDisplayHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Large and xlarge screens may rotate freely. Every other screen is locked to portrait.
     */
    public void setActivityOrientation(Activity activity) {
        if (isXLargeScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * A missing file is a no-op, and a failed delete is only logged.
     */
    public void removeFileFromStorage(String filePath) {
        boolean isFileDeleted;
        File file;

        isFileDeleted = false;
        file = new File(filePath);
        if (file.exists()) {
            isFileDeleted = file.delete();
        }
        AppDebugLog.println("In removeFileFromStorage : " + file.exists() + " : " + isFileDeleted + " : " + filePath);
    }

    /**
     * Decodes in two passes. The first reads bounds only, and the second decodes at a power-of-two
     * sample size chosen against the display size, which keeps memory use low. The result is then
     * rotated to match the EXIF orientation tag. A missing file returns null, and any exception is
     * logged and leaves the bitmap as it was at that point.
     */
    public Bitmap getBitmapForStorageFile(Activity activity, String imgPath) {
        Bitmap bitmap;
        int deviceWidth, deviceHeight, rotate, imgWidth, imgHeight;
        int orientation;

        deviceWidth = getDisplayWidth(activity);
        deviceHeight = getDisplayHeight(activity);
        File file = new File(imgPath);
        AppDebugLog.println("File in getBitmapForStorageFile : " + file.exists() + " : " + imgPath);
        if (!file.exists()) {
            return null;
        }

        bitmap = null;
        rotate = 0;
        try {
            InputStream in = new FileInputStream(file);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);

            imgWidth = options.outWidth;
            imgHeight = options.outHeight;
            AppDebugLog.println("image Width&Height : " + imgWidth + " : " + imgHeight);

            // When the bounds cannot be read, BitmapFactory reports -1, which here means the file
            // is not a decodable image.
            if ((imgHeight == -1) || (imgWidth == -1)) {
                return null;
            }

            options.inSampleSize = calculateSampleSize(imgWidth, imgHeight, deviceWidth, deviceHeight);
            options.inJustDecodeBounds = false;

            // The stream opened above is only used for the bounds pass. The full decode reopens
            // the file by path.
            bitmap = BitmapFactory.decodeFile(imgPath, options);
            AppDebugLog.println("sampleSize : " + options.inSampleSize);
            in.close();

            ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            AppDebugLog.println("Exif orientation: " + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotate = 0;
                    break;
            }
            AppDebugLog.println("rotate bitmap: " + rotate);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);

            // This runs even when the rotation is 0, so a new bitmap built from the decoded one is
            // always returned.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception in getBitmapForStorageFile : " + ex.getLocalizedMessage());
        }
        AppDebugLog.println("bitmap : " + bitmap);
        return (bitmap);
    }

    /**
     * Decodes the file at full size with no sampling, then rotates it per EXIF. An undefined or
     * normal orientation returns the decoded bitmap unchanged.
     */
    public Bitmap rotateBitmap(String imgPath) throws Exception {
        int orientation;
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        bitmap = BitmapFactory.decodeFile(imgPath, options);

        ExifInterface exifInterface = new ExifInterface(imgPath);
        orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        AppDebugLog.println("orientation in rotateBitmap : " + orientation);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = rotateImage(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotateImage(bitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotateImage(bitmap, 270);
                break;

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                break;
        }

        return (bitmap);
    }

    /**
     * Static, so it can be used without the shared instance. Filtering is turned on for smoother
     * results at angles that are not multiples of 90.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        AppDebugLog.println("angle in rotateImage : " + angle);
        Matrix matrix = new Matrix();

        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Shrinks an image file in place when it is larger than fileSizeLimit, counted in units of
     * 1000 bytes. It decodes sampled toward an imgScaleSize square, JPEG-encodes at quality 100,
     * and writes the result over the original file. The file object is returned whether or not
     * anything changed.
     */
    public File getFixedSizeFile(String filePath, int fileSizeLimit, int imgScaleSize) {
        File file;
        double fileSize;
        Bitmap bitmap;
        int compressPassCount = 0;

        file = new File(filePath);
        fileSize = file.length();
        fileSize = fileSize / 1000;
        AppDebugLog.println("file at startup : " + fileSize);

        if (fileSize > fileSizeLimit) {
            try {
                FileInputStream in = new FileInputStream(file);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);

                int width = options.outWidth;
                int height = options.outHeight;

                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                int inSampleSize = calculateSampleSize(width, height, imgScaleSize, imgScaleSize);
                AppDebugLog.println("sampleSize   : " + inSampleSize);
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(filePath, options);

                double size;
                // getByteCount exists from API 12. Older levels multiply row bytes by height to
                // get the same pixel byte count.
                if (Build.VERSION.SDK_INT < 12) {
                    int rowBytes = bitmap.getRowBytes();
                    int bitmapHeight = bitmap.getHeight();
                    size = rowBytes * bitmapHeight;
                } else {
                    size = bitmap.getByteCount();
                }
                size = size / 1000;
                AppDebugLog.println("file after sampling : " + size);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                // The test uses the uncompressed pixel bytes, not the JPEG size. For example,
                // 1000x1000 at ARGB_8888 is 4,000,000 bytes, or 4000, which exceeds a limit of
                // 200.
                if (size > fileSizeLimit) {
                    int compressQuality;
                    int streamLength;
                    int targetSizeBytes = fileSizeLimit * 1024;

                    // Quality starts at 105 so that the first pass encodes at 100. The loop stops
                    // when the stream is below fileSizeLimit*1024 bytes or after the pass at
                    // quality 5. For example, a limit of 200 gives a target of 204800 bytes.
                    compressQuality = 105;
                    streamLength = targetSizeBytes;
                    bos = new ByteArrayOutputStream();
                    while (streamLength >= targetSizeBytes && compressQuality > 5) {
                        try {
                            bos.flush();
                            bos.reset();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        compressQuality -= 5;
                        compressPassCount++;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bos);
                        streamLength = bos.toByteArray().length;
                        AppDebugLog.println("compressQuality streamLength : " + compressQuality +
                                " : " + streamLength);
                    }
                }
                // Whatever bos holds at this point replaces the original file: the quality-100
                // encode, or the last lower-quality pass.
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bos.toByteArray());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                AppDebugLog.println("Exception in getFixedSizeFile : " + e.getLocalizedMessage());
            }
        }

        fileSize = file.length();
        fileSize = fileSize / 1000;
        AppDebugLog.println("file at end : " + compressPassCount + " : " + fileSize);
        return (file);
    }

    /**
     * Returns the largest power of two at which both halved dimensions, divided by it, still reach
     * the target. For example, a 4000x3000 image against 1080x720 gives halves of 2000 and 1500.
     * Sample 2 keeps 1000 and 750, which is not at least 1080 and 720, so the result is 2.
     */
    public int calculateSampleSize(int imgWidth, int imgHeight, int resWidth, int resHeight) {
        int inSampleSize, halfHeight, halfWidth;

        inSampleSize = 1;
        if (imgHeight > resHeight || imgWidth > resWidth) {

            halfHeight = imgHeight / 2;
            halfWidth = imgWidth / 2;

            while ((halfHeight / inSampleSize) >= resHeight
                    && (halfWidth / inSampleSize) >= resWidth) {
                inSampleSize *= 2;
            }
        }

        AppDebugLog.println("inSampleSize In calculateSampleSize : " + inSampleSize + " : " + imgWidth + " : " +
                imgHeight + " : " + resWidth + " : " + resHeight);
        return inSampleSize;
    }

    /**
     * value must not be null, because trim runs before the try. Anything Double.parseDouble
     * accepts counts, including "NaN", "1e3" and a trailing "d".
     */
    public boolean isValidDouble(String value) {
        double dNumber;

        value = value.trim();
        try {
            dNumber = Double.parseDouble(value);
            AppDebugLog.println("Double : " + dNumber);
            return (true);
        } catch (NumberFormatException ex) {
        }

        return (false);
    }

    /**
     * replaceAll treats AMPERSAND as a regular expression and SEPARATOR as a replacement string,
     * where "$" and "\" have special meaning.
     */
    public String parseFireBaseUrl(String path) {
        String rPath;

        rPath = path;
        rPath = rPath.replaceAll(AppConstant.AMPERSAND, AppConstant.SEPARATOR);
        return (rPath);
    }

    /**
     * parseScanResult maps "#" to "/C", and unParseScanResult maps it back. A round trip is exact
     * only when the raw data held no "/C" of its own. For example, "A/C1#" comes back as "A#1#".
     */
    public String parseScanResult(String scanData) {
        String rScanData;

        rScanData = scanData;
        rScanData = rScanData.replaceAll("#", "/C");
        return (rScanData);
    }


    public String unParseScanResult(String scanData) {
        String rScanData = scanData;
        rScanData = rScanData.replaceAll("/C", "#");
        return (rScanData);
    }

    /**
     * Tries the store app through the market scheme first. When no app handles that intent, it
     * falls back to the store's web page.
     */
    public void openAppinPlayStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Picks one sample serial at random from a string array resource. An empty array makes
     * nextInt(0) throw.
     */
    public String getSampleSrNo() {
        Random random = new Random();
        String randomSrNo;
        String srNoArray[] = context.getResources().getStringArray(R.array.sample_sr_nos);

        randomSrNo = srNoArray[random.nextInt(srNoArray.length)];
        AppDebugLog.println("randomSrNo In getSampleSrNo : " + randomSrNo);
        return (randomSrNo);
    }

    /**
     * Returns false unless the isOTPRequired preference is set. With it set, a missing login time
     * (-1) requires OTP. Otherwise OTP is required when the time since the last login exceeds
     * getOTPRequiredHours. For example, 48 hours is 172,800,000 ms, so a login 50 hours ago
     * requires OTP.
     */
    public boolean isOTPRequired() {
        boolean isRequired, moreThan48Hours;
        long lastLogInTimeInMillis, milliSecondsDiff, curTimeInMillis;

        isRequired = false;
        if (preferences.getBoolean("isOTPRequired", false)) {
            lastLogInTimeInMillis = getLastLogInTime();
            AppDebugLog.println("lastLogInTime time In isOTPRequired : " + lastLogInTimeInMillis + " : " + new Date(lastLogInTimeInMillis));
            if (lastLogInTimeInMillis == -1) {
                return true;
            }
            AppDebugLog.println("OtpReceivedTime time In isOTPRequired : " + getOtpReceivedTime());

            curTimeInMillis = new Date().getTime();
            AppDebugLog.println("cur&lastLogIn time In isOTPRequired : " + new Date(curTimeInMillis) + " : " + new Date(lastLogInTimeInMillis));

            milliSecondsDiff = curTimeInMillis - lastLogInTimeInMillis;
            // Hours, minutes and seconds are computed only for the log line and play no part in
            // the decision.
            int seconds = (int) (milliSecondsDiff / 1000) % 60;
            int minutes = (int) ((milliSecondsDiff / (1000 * 60)) % 60);
            int hours = (int) (milliSecondsDiff / 1000) / 3600;
            AppDebugLog.println("diff In isOTPRequired : " + milliSecondsDiff + " : " +
                    String.format("%02d:%02d:%02d", hours, minutes, seconds));

            double otpRequiredHours = getOTPRequiredHours();
            AppDebugLog.println("getOTPRequiredHours In isOTPRequired : " + otpRequiredHours);
            double otpRequiredTime = otpRequiredHours * 60 * 60 * 1000;
            AppDebugLog.println("otpRequiredHours & otpRequiredTime In isOTPRequired : " + otpRequiredHours + " : " + otpRequiredTime);
            moreThan48Hours = (milliSecondsDiff > otpRequiredTime);
            isRequired = moreThan48Hours;
        }

        AppDebugLog.println("isOTPRequired : " + isRequired);

        return (isRequired);
    }

    /**
     * Applies form URL encoding with UTF-8, so a space becomes "+". On failure the input is
     * returned as given, and null input comes back as null.
     */
    public String getEncodedParameter(String data) {
        String rData = data;

        try {
            rData = URLEncoder.encode(data, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("In getEncodedParameter : " + ex.getLocalizedMessage());
        }
        return rData;
    }


    ///////////////   Preferences Stuff
    private void setApplicationPreferences() {
        // Seeds a default for each key. The blocks that read a value and rewrite it when it equals
        // the default store the key when it is absent, leave any non-default value alone, and
        // rewrite the default when it is already there. Each commit writes synchronously on the
        // calling thread.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!preferences.contains("appVersion")) {
            preferences.edit().putString("appVersion", "1.0").commit();
        }

        if (!preferences.contains(AppConstant.KEY_FCM_TOKEN)) {
            preferences.edit().putString(AppConstant.KEY_FCM_TOKEN, AppConstant.DEFAULT_FCM_TOKEN).commit();
        }

        String destMobNumber = preferences.getString(AppConstant.destMobNumber, "9000000000");
        if (destMobNumber.equalsIgnoreCase("9000000000")) {
            preferences.edit().putString(AppConstant.destMobNumber, "9000000000").commit();
        }

        String gcmTokenId = preferences.getString(AppConstant.GCMTokenId, AppConstant.defaultGCMTokenId);
        if (gcmTokenId.equalsIgnoreCase(AppConstant.defaultGCMTokenId)) {
            preferences.edit().putString(AppConstant.GCMTokenId, AppConstant.defaultGCMTokenId).commit();
        }
        // This value is the expiry window that removePastNotifications adds to each notification's
        // time.
        int notificationExpiryHours = preferences.getInt("notificationExpiryHours", 48);
        if (notificationExpiryHours == 48) {
            preferences.edit().putInt("notificationExpiryHours", 48).commit();
        }
        int sqliteDBVersion = preferences.getInt(AppConstant.sqliteDBVersion, AppConstant.defaultSQLiteDBVersion);
        if (sqliteDBVersion == AppConstant.defaultSQLiteDBVersion) {
            preferences.edit().putInt(AppConstant.sqliteDBVersion, AppConstant.defaultSQLiteDBVersion).commit();
        }

        int dealerId = preferences.getInt(AppConstant.dealerId, AppConstant.defaultDealerId);
        if (dealerId == AppConstant.defaultDealerId) {
            preferences.edit().putInt(AppConstant.dealerId, AppConstant.defaultDealerId).commit();
        }

        // This value is the threshold that isOTPRequired compares against, in hours.
        int otpRequiredHours = preferences.getInt("otpRequiredHours", 48);
        if (otpRequiredHours == 48) {
            preferences.edit().putInt("otpRequiredHours", 48).commit();
        }

        long lastLogInTime = preferences.getLong("lastLogInTime", -1);
        if (lastLogInTime == -1) {
            preferences.edit().putLong("lastLogInTime", -1).commit();
        }

        long otpReceivedTime = preferences.getLong("otpReceivedTime", -1);
        if (otpReceivedTime == -1) {
            preferences.edit().putLong("otpReceivedTime", -1).commit();
        }

        boolean isOTPRequired = preferences.getBoolean("isOTPRequired", false);
        if (isOTPRequired == false) {
            preferences.edit().putBoolean("isOTPRequired", false).commit();
        }

        // False until accepted, which is why startApp first shows the policy page on a fresh
        // install.
        if (!preferences.contains(AppConstant.isTermsAccepted)) {
            preferences.edit().putBoolean(AppConstant.isTermsAccepted, false).commit();
        }

        if (!preferences.contains(AppConstant.KEY_IS_APPY_PLUS)) {
            preferences.edit().putBoolean(AppConstant.KEY_IS_APPY_PLUS, AppConstant.DEF_IS_APPY_PLUS).commit();
        }

        if (!preferences.contains(AppConstant.KEY_STOCK_CONF_MSG)) {
            preferences.edit().putString(AppConstant.KEY_STOCK_CONF_MSG,
                    AppConstant.DEF_STOCK_CONF_MSG).commit();
        }

        if (!preferences.contains(AppConstant.userPinCode)) {
            preferences.edit().putString(AppConstant.userPinCode, "").commit();
        }

        if (!preferences.contains(AppConstant.userAddress)) {
            preferences.edit().putString(AppConstant.userAddress, "").commit();
        }
    }

    /**
     * Like the other setters below, this commits synchronously, so the value can be read back at
     * once from any caller.
     */
    public void setUserPinCode(String userPinCode) {
        preferences.edit().putString(AppConstant.userPinCode, userPinCode).commit();
    }

    public String getUserPinCode() {
        return (preferences.getString(AppConstant.userPinCode, ""));
    }

    public void setUserAddress(String userAddress) {
        preferences.edit().putString(AppConstant.userAddress, userAddress).commit();
    }

    public String getUserAddress() {
        return (preferences.getString(AppConstant.userAddress, ""));
    }

    public void setStockConfirmationMsg(String stockConfirmationMsg) {
        preferences.edit().putString(AppConstant.KEY_STOCK_CONF_MSG, stockConfirmationMsg).commit();
    }

    public String getStockConfirmationMsg() {
        return (preferences.getString(AppConstant.KEY_STOCK_CONF_MSG,
                AppConstant.DEF_STOCK_CONF_MSG));
    }

    public void setRedeemStopMsg(String redeemStopMsg) {
        preferences.edit().putString(AppConstant.KEY_STOP_MSG, redeemStopMsg).commit();
    }

    /**
     * Storing the current versionName here is what makes isAppUpdated return false again, which in
     * turn stops isLogInRequired from forcing login.
     */
    public void setPreferencesAppVersion(String appVersionCode) {
        preferences.edit().putString("appVersion", appVersionCode).commit();
    }

    public String getPreferencesAppVersion() {
        return (preferences.getString("appVersion", "1.0"));
    }

    /**
     * isLogInRequired treats a stored token of "-1" as no token and sends the user to login.
     */
    public void setFCMTokenId(String fcmTokenId) {
        preferences.edit().putString(AppConstant.KEY_FCM_TOKEN, fcmTokenId).commit();
    }

    public String getFCMTokenId() {
        return (preferences.getString(AppConstant.KEY_FCM_TOKEN, AppConstant.DEFAULT_FCM_TOKEN));
    }

    public void setGCMTokenId(String gcmTokenId) {
        preferences.edit().putString(AppConstant.GCMTokenId, gcmTokenId).commit();
    }

    public String getGCMTokenId() {
        return (preferences.getString(AppConstant.GCMTokenId, AppConstant.defaultGCMTokenId));
    }

    public boolean isTermsAccepted() {
        return (preferences.getBoolean(AppConstant.isTermsAccepted, false));
    }

    public void setIsTermsAccepted(boolean isTermsAccepted) {
        preferences.edit().putBoolean(AppConstant.isTermsAccepted, isTermsAccepted).commit();
    }

    public boolean isAppyPlus() {
        return (preferences.getBoolean(AppConstant.KEY_IS_APPY_PLUS, AppConstant.DEF_IS_APPY_PLUS));
    }

    public void setIsAppyPlus(boolean isAppyPlus) {
        preferences.edit().putBoolean(AppConstant.KEY_IS_APPY_PLUS, isAppyPlus).commit();
    }

    public void setDealerId(int dealerId) {
        preferences.edit().putInt(AppConstant.dealerId, dealerId).commit();
    }

    public int getDealerId() {
        return (preferences.getInt(AppConstant.dealerId, AppConstant.defaultDealerId));
    }

    public void setSQLiteDBVersion(int dbVersion) {
        preferences.edit().putInt(AppConstant.sqliteDBVersion, dbVersion).commit();
    }

    public int getSQLiteDBVersion() {
        return (preferences.getInt(AppConstant.sqliteDBVersion, AppConstant.defaultSQLiteDBVersion));
    }

    public void setNotificationExpiryHours(int notificationExpiryHours) {
        preferences.edit().putInt("notificationExpiryHours", notificationExpiryHours).commit();
    }

    /**
     * The default of 48 applies when the key is missing, matching the value
     * setApplicationPreferences seeds.
     */
    public int getNotificationExpiryHours() {
        return (preferences.getInt("notificationExpiryHours", 48));
    }

    public void setDestMobNumber(String destMobNumber) {
        preferences.edit().putString(AppConstant.destMobNumber, destMobNumber).commit();
    }

    public String getDestMobNumber() {
        return (preferences.getString(AppConstant.destMobNumber, "9000000000"));
    }

    public void setOTPRequiredHours(int otpRequiredHours) {
        AppDebugLog.println("Hours in setOTPRequiredHours : " + otpRequiredHours);
        preferences.edit().putInt("otpRequiredHours", otpRequiredHours).commit();
    }

    public int getOTPRequiredHours() {
        int hours = preferences.getInt("otpRequiredHours", 48);
        AppDebugLog.println("Hours in getOTPRequiredHours : " + hours);
        return (hours);
    }

    /**
     * Turns on the time-based check in isOTPRequired. While this is false, isOTPRequired always
     * returns false.
     */
    public void setIsOTPRequired(boolean isOTPRequired) {
        preferences.edit().putBoolean("isOTPRequired", isOTPRequired).commit();
    }

    /**
     * Stored as epoch milliseconds. isOTPRequired reads -1 as never logged in and requires OTP.
     */
    public void setLastLogInTime(long lastLogInTime) {
        preferences.edit().putLong("lastLogInTime", lastLogInTime).commit();
    }

    public long getLastLogInTime() {
        return (preferences.getLong("lastLogInTime", -1));
    }

    public void setOtpReceivedTime(long otpReceivedTime) {
        preferences.edit().putLong("otpReceivedTime", otpReceivedTime).commit();
    }

    /**
     * isOTPRequired only logs this value and does not use it in its decision.
     */
    public long getOtpReceivedTime() {
        return (preferences.getLong("otpReceivedTime", -1));
    }
}
