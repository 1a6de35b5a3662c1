/*
 * Runs a four-step dealer sign-up form (personal, address, sales and shop details) in which one
 * ListView shows the rows of whichever step is active, while the view pager and tab strip mark the
 * step. The prev and next buttons move the pager, and each tab selection reaches tabChanged, which
 * stores currentTabIndex and rebuilds the rows from the matching label list and from the shared
 * Dealer. Next first validates the visible rows, copying accepted values into that Dealer, and
 * moves on only when no message comes back. Start-up chains a salesman list request, a background
 * read of states and towns, and the building of the suggestion adapters before the rows are
 * filled. The last step needs a camera photo of the shop and a device location, after which the
 * registration request is sent and a success opens the main menu.
 */
package com.zaltato.ui.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.custom.LocationActivity;
import com.zaltato.customviews.CustomViewPager;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.Dealer;
import com.zaltato.data.Salesman;
import com.zaltato.data.State;
import com.zaltato.data.Town;
import com.zaltato.data.User;
import com.zaltato.interfaces.LocationUpdateInterface;
import com.zaltato.network.RequestTask;
import com.zaltato.network.RequestTaskDelegate;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.norsalio.zaltato.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own tab listener, network delegate, click listener for the camera and refresh
 * buttons, and location listener, so every callback lands on the fields below and must keep them
 * consistent.
 */
public class DealerRegistrationActivity extends LocationActivity implements TabLayout.OnTabSelectedListener, RequestTaskDelegate, View.OnClickListener, LocationUpdateInterface  {
    /**
     * Row positions within the personal tab. The address, sales and shop groups that follow
     * restart at 0, so a constant only has meaning together with currentTabIndex. The same number
     * indexes listItems (the field labels) and listViews (the row views).
     */
    private final int CELL_PROPRIETOR_NAME = 0;
    private final int CELL_FIRM_NAME = 1;
    private final int CELL_MOB_NO = 2;
    private final int CELL_LANDLINE_NO = 3;
    private final int CELL_EMAIL = 4;

    private final int CELL_ADDRESS = 0;
    private final int CELL_TOWN = 1;
    private final int CELL_STATE = 2;
    private final int CELL_PINCODE = 3;

    private final int CELL_SALESMAN_NAME = 0;
    private final int CELL_SYMPHONY_SALES = 1;
    private final int CELL_OTHER_SALES = 2;

    private final int CELL_SHOP_IMG = 0;


    private LayoutInflater inflater;
    private ListView listView;
    /**
     * Labels of the rows on the current tab, copied from one of the four detail lists by
     * setListItems. Its size is the adapter's row count, and each label becomes the hint of its
     * row.
     */
    private ArrayList listItems;
    private ListAdapter adapter;
    /**
     * Position of the active step, one of the AppConstant.TAB_ values. It picks the label list,
     * the validation routine and the row layout, and it is set from the tab callbacks rather than
     * read from the pager.
     */
    private int currentTabIndex;
    /**
     * Lets onWindowFocusChanged measure the shop image height once, on the first focus gain, when
     * the button bar has a laid-out height.
     */
    private boolean isFirstTime;
    /**
     * Starts as the full display height and is then reduced to the space below the tabs and above
     * the buttons; getView falls back to the display height when it is zero or less.
     */
    private int shopImgHeight;
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Latest location from the location callback. getDeviceLocation clears it, so null after a
     * request means no location has arrived yet, which makes onResume ask again.
     */
    private Location curLocation;
    //For Camera
    private static final int REQUEST_CAMERA = 1;
    /**
     * Target file of the pending camera capture, set before the camera starts and read back in
     * onActivityResult, where it becomes the dealer's shop image path.
     */
    private String cameraImgPath;

    /**
     * Field labels for each tab, read from string arrays. Their order must match that tab's CELL_
     * constants, because a label's index is also its row position.
     */
    private ArrayList<String> personalDetails;
    private ArrayList<String> addressDetails;
    private ArrayList<String> salesDetails;
    private ArrayList<String> shopDetails;

    private TabLayout tabLayout;
    private CustomViewPager viewPager;

    private FragmentPersonalDetails fragmentPersonalDetails;
    private FragmentAddressDetails fragmentAddressDetails;
    private FragmentSalesDetails fragmentSalesDetails;
    private FragmentShopDetails fragmentShopDetails;

    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Row views in the order getView returned them since setListItems last cleared the list.
     * Validation and the town picker look rows up here by CELL_ index, so they rely on one entry
     * per row, in position order.
     */
    private ArrayList<View> listViews;
    /**
     * The single progress dialog: showDialog does nothing while this is set, and cancelDialog
     * clears it after dismissing.
     */
    private ProgressDialog dialog;
    /**
     * True from getDeviceLocation until the next onResume; if no location has arrived by then,
     * onResume clears it and asks for location again.
     */
    private boolean isSettingCase = false;
    /**
     * Lets only the first location of each request raise the confirmation alert; getDeviceLocation
     * resets it to false.
     */
    private boolean isLocationReceived = false;

    private Button btnPrev, btnNext;

    /**
     * Display strings fed to the three suggestion adapters, one slot per entry of the matching
     * appData list, rebuilt by the set...Suggetions methods.
     */
    private String[] towns,states,salesmanList;
    private ApplicationData appData;

    /**
     * Collects the form values as each tab is validated. The registration URL is built from it,
     * and getView refills rows from it, so going back to a tab shows the stored values.
     */
    private Dealer dealer;

    private ArrayAdapter  stateAdapter, townAdapter, salesManAdapter;


    /**
     * Views are looked up before initialize, which uses the pager, tab layout and buttons straight
     * away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_registration);
        this.listView = findViewById(R.id.listView);

        this.btnPrev = findViewById(R.id.btnPrev);
        this.btnNext = findViewById(R.id.btnNext);

        this.tabLayout = findViewById(R.id.tabs);
        this.viewPager = findViewById(R.id.viewPager);

        initialize();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Measuring here instead of in onCreate gives the button bar a real height, since layout
        // has run by the time the window first gains focus.
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            if(this.isFirstTime){
                View btnContainer = findViewById(R.id.btnsContainer);

                int btnHeight = btnContainer.getHeight();

                // The tab area is counted as two header heights.
                float tabHeight = 2 * getResources().getDimension(R.dimen.header_height);

                // Worked example: on a 1920 px tall display with a 150 px button bar and a
                // header_height of 168 px, shopImgHeight = 1920 − 150 − 2 × 168 = 1434.
                this.shopImgHeight = (int) (this.appData.getDisplayHeight(this) - btnHeight - tabHeight);
                AppDebugLog.println("In onWindowFocusChanged : " + this.shopImgHeight);

                this.isFirstTime = false;
            }
        }
    }


    /**
     * Order matters here: setInitialUI stores the intent's mobile number before
     * sendSalesManListRequest puts it in the URL, and the fragments must exist before
     * setupViewPager adds them. The rows are not built here; the list first fills after the
     * start-up data arrives through StateTownReaderTask, or when a tab selection reaches
     * tabChanged.
     */
    private void initialize(){

        this.appData = ApplicationData.getSharedInstance();

        this.inflater = LayoutInflater.from(this);

        this.isFirstTime = true;
        this.currentTabIndex = AppConstant.TAB_PERSONAL_DETAILS;

        this.dealer = new Dealer();

        this.listItems = new ArrayList();
        this.listViews = new ArrayList();

        this.cameraImgPath = "";

        // Placeholder until onWindowFocusChanged measures the real space.
        this.shopImgHeight = this.appData.getDisplayHeight(this);

        String[] array = getResources().getStringArray(R.array.dealer_reg_personal_fields);
        this.personalDetails = new ArrayList<String>(Arrays.asList(array));

        array = getResources().getStringArray(R.array.dealer_reg_address_fields);
        this.addressDetails = new ArrayList<String>(Arrays.asList(array));

        array = getResources().getStringArray(R.array.dealer_reg_sales_fields);
        this.salesDetails = new ArrayList<String>(Arrays.asList(array));

        array = getResources().getStringArray(R.array.dealer_reg_shop_fields);
        this.shopDetails = new ArrayList<String>(Arrays.asList(array));

        setInitialUI();

        initializeFragments();
        setupViewPager();
        setListeners();
        // Selects the first step; tab and pager positions stay in step because the pages are added
        // in TAB_ order.
        this.viewPager.setCurrentItem(this.currentTabIndex,true);

        AppDebugLog.println("FCMToken In initialize of DealerRegistrationActivity : " + this.appData.getFCMTokenId());

        // Starts the data chain: salesman list, then StateTownReaderTask, then the suggestion
        // adapters and the rows (see backgroundActivityComp).
        sendSalesManListRequest();
    }

    private void setInitialUI(){
        // Swiping is turned off so pages change only through prev and next, and next validates
        // first.
        this.viewPager.setSwipeEnabled(false);

        // The mobile number comes from the launching intent. The mobile row shows it disabled, and
        // it goes into every request URL.
        if(getIntent().hasExtra("MobNo")) {
            this.dealer.setMobNo(getIntent().getStringExtra("MobNo"));
        }
    }

    private void initializeFragments(){
        // Links the tab strip to the pager, so a pager move selects the matching tab and that
        // selection reaches onTabSelected on this activity.
        this.tabLayout.setupWithViewPager(viewPager);
        this.tabLayout.setOnTabSelectedListener(this);

        this.fragmentPersonalDetails = new FragmentPersonalDetails();
        this.fragmentAddressDetails = new FragmentAddressDetails();
        this.fragmentSalesDetails = new FragmentSalesDetails();
        this.fragmentShopDetails = new FragmentShopDetails();
    }

    private void setupViewPager() {
        // Pages and titles are added in the order personal, address, sales, shop, so the TAB_
        // constants have to equal these positions for setCurrentItem and tab.getPosition to agree.
        this.viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        this.viewPagerAdapter.addFragment(this.fragmentPersonalDetails, getString(R.string.lbl_personal_details));
        this.viewPagerAdapter.addFragment(this.fragmentAddressDetails, getString(R.string.lbl_address_details));
        this.viewPagerAdapter.addFragment(this.fragmentSalesDetails, getString(R.string.lbl_sales_details));
        this.viewPagerAdapter.addFragment(this.fragmentShopDetails, getString(R.string.lbl_shop_details));

        this.viewPager.setAdapter(this.viewPagerAdapter);

        // Child 0 of the TabLayout is the strip holding one view per tab. The tab views come from
        // the pager's pages, so this loop follows setAdapter.
        LinearLayout tabStrip = ((LinearLayout)this.tabLayout.getChildAt(0));

        AppDebugLog.println("tabStrip : "+tabStrip.getChildCount());
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            AppDebugLog.println("Tab Index : "+i);

            // Tabs are changed only through the prev/next buttons
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming every touch means a tap never reaches the tab, so the validation
                    // in nextClicked cannot be skipped by tapping ahead.
                    return true;
                }
            });
        }
    }

    /**
     * Rebuilds all three suggestion adapters from appData. StateTownReaderTask calls it once the
     * data is read, before setList binds the adapters to the rows.
     */
    private void setSuggetions(){
        setStateSuggetions();
        setTownSuggetions();
        setSalesManSuggetions();
    }

    /**
     * Makes one string per State, put into the slot that indexOf returns. The new adapter is not
     * bound to any view here; the state row picks up stateAdapter the next time getView runs.
     */
    private void setStateSuggetions(){
        this.states = null;

        ArrayList<State> statesList = this.appData.getStates();

        this.states = new String[statesList.size()];

        for(State state: statesList) {
            int i = statesList.indexOf(state);

            this.states[i] = state.getName();
        }

        this.stateAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, this.states);
        this.stateAdapter.notifyDataSetChanged();

        AppDebugLog.println("Total States in setStateSuggetions : " + this.states.length+" : " + this.stateAdapter.getCount());
    }

    /**
     * A town with a non-empty district is shown as its name, then TOWN_DISTRICT_SEPERATOR, then
     * the district, while a town with a null or empty district shows the bare name. The town row's
     * item listener removes everything from the separator on before looking the town up by name.
     */
    private void setTownSuggetions(){
        this.towns = null;

        ArrayList<Town> townsList = this.appData.getTowns();

        this.towns = new String[townsList.size()];

        for(Town town: townsList) {
            int i = townsList.indexOf(town);

            String townName = town.getName();
            if(town.getDistrict()!=null && town.getDistrict().length()>0){
                townName = town.getName()+AppConstant.TOWN_DISTRICT_SEPERATOR+town.getDistrict();
            }

            this.towns[i] = townName;
        }

        this.townAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, this.towns);
        this.townAdapter.notifyDataSetChanged();

        AppDebugLog.println("Total Towns in in setTownSuggetions : " + this.towns.length+" : " + this.townAdapter.getCount());
    }

    /**
     * Builds the same town strings as setTownSuggetions, and also binds the new adapter straight
     * to the town row, which is on screen when its refresh button leads here. It reads listViews
     * at CELL_TOWN, so the address tab's rows must be in listViews.
     */
    private void updateTownSuggestions(){
        this.towns = null;

        ArrayList<Town> townsList = this.appData.getTowns();

        this.towns = new String[townsList.size()];

        for(Town town: townsList) {
            int i = townsList.indexOf(town);

            String townName = town.getName();
            if(town.getDistrict()!=null && town.getDistrict().length()>0){
                townName = town.getName()+AppConstant.TOWN_DISTRICT_SEPERATOR+town.getDistrict();
            }

            this.towns[i] = townName;
        }

        this.townAdapter = null;

        this.townAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, this.towns);
        this.townAdapter.notifyDataSetChanged();

        AutoCompleteTextView autoCompleteTextView = this.listViews.get(CELL_TOWN).findViewById(R.id.autoCompleteTextView);
        if(autoCompleteTextView!=null){
            autoCompleteTextView.setAdapter(this.townAdapter);
        }
    }

    /**
     * Each salesman is shown by its desc, which is also the key getSalesmaneFromName uses when a
     * suggestion is picked.
     */
    private void setSalesManSuggetions(){
        this.salesmanList = null;

        ArrayList<Salesman> dataList = this.appData.getSalesManList();

        this.salesmanList = new String[dataList.size()];

        for(Salesman data: dataList) {
            int i = dataList.indexOf(data);

            this.salesmanList[i] = data.getDesc();
        }

        this.salesManAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, this.salesmanList);
        this.salesManAdapter.notifyDataSetChanged();

        AppDebugLog.println("Total Salesmen : " + this.salesmanList.length+" : " + this.salesManAdapter.getCount());
    }

    /**
     * Only moves the pager back one step. No validation runs, so values typed on the current tab
     * are not copied into dealer. On the personal tab nothing happens, and its prev button is
     * hidden there anyway.
     */
    public void prevClicked(View v){
        hideKeyboard();

        switch (this.currentTabIndex){
            case AppConstant.TAB_ADDRESS_DETAILS:
                this.viewPager.setCurrentItem(AppConstant.TAB_PERSONAL_DETAILS,true);
                break;

            case AppConstant.TAB_SALES_DETAILS:
                this.viewPager.setCurrentItem(AppConstant.TAB_ADDRESS_DETAILS,true);
                break;

            case AppConstant.TAB_SHOP_DETAILS:
                this.viewPager.setCurrentItem(AppConstant.TAB_SALES_DETAILS,true);
                break;
        }
    }

    /**
     * Validates the current tab, which also copies its values into dealer, and moves on only when
     * isValid returns an empty message; a message is shown as an alert and the user stays on the
     * tab.
     */
    public void nextClicked(View v){
        hideKeyboard();

        String msg = isValid();
        if(msg.length() > 0){
            this.appData.showUserAlert(this,getString(R.string.alert_title_msg),msg,null);
        }else{
            switch (this.currentTabIndex){
                case AppConstant.TAB_PERSONAL_DETAILS:
                    this.viewPager.setCurrentItem(AppConstant.TAB_ADDRESS_DETAILS,true);
                    break;

                case AppConstant.TAB_ADDRESS_DETAILS:
                    this.viewPager.setCurrentItem(AppConstant.TAB_SALES_DETAILS,true);
                    break;

                case AppConstant.TAB_SALES_DETAILS:

                    // Leaving the sales tab without a valid shop photo raises a non-cancelable
                    // alert whose button opens the camera. The pager moves to the shop tab either
                    // way, so the photo shows up on that tab.
                    String shopImgPath = this.dealer.getShopImgPath();
                    boolean isValidImg = this.appData.isValidImg(this,shopImgPath);
                    AppDebugLog.println("isValidImg in nextClicked: " + isValidImg);
                    if(!isValidImg){
                        this.appData.getUserAlert(this,getString(R.string.alert_title_msg),getString(R.string.alert_msg_take_picture_of_banner),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                               takePicture();
                            }
                        }).setCancelable(false);
                    }

                    this.viewPager.setCurrentItem(AppConstant.TAB_SHOP_DETAILS,true);
                    break;

                case AppConstant.TAB_SHOP_DETAILS:
                    // On the last tab a valid form starts the location step instead of sending;
                    // the send happens from the alert that locationUpdated raises.
                    getDeviceLocation();
                    break;
            }
        }
    }

    /**
     * Clears any earlier location and re-arms both flags, then asks the LocationActivity base
     * class for updates with this activity as the listener. The result arrives through
     * locationUpdated.
     */
    private void getDeviceLocation() {
        this.curLocation = null;
        this.isSettingCase = true;
        this.isLocationReceived = false;

        super.setLocationUpdateInterface(this);
        super.setLocationAPI(true);
    }

    /**
     * Creates the adapter once and later only notifies it; getView then fills listViews again for
     * the new listItems.
     */
    private void setList(){
        setListItems();

        if(this.adapter == null){
            this.adapter = new ListAdapter();
            this.listView.setAdapter(this.adapter);
        }

        this.adapter.notifyDataSetChanged();
    }

    private void setListItems(){
        // Both lists are cleared together so that listViews indices line up with the new tab's
        // rows as getView adds them. Focus is cleared before the rows change under it.
        this.listViews.clear();
        this.listItems.clear();

        if(getCurrentFocus()!=null) {
            getCurrentFocus().clearFocus();
        }

        switch (this.currentTabIndex){
            case AppConstant.TAB_PERSONAL_DETAILS:
                this.listItems.addAll(this.personalDetails);

                // Prev is hidden only on the first step, and next reads submit only on the last.
                this.btnPrev.setVisibility(View.GONE);
                this.btnNext.setText(getString(R.string.btn_next));

                break;
            case AppConstant.TAB_ADDRESS_DETAILS:
                this.listItems.addAll(this.addressDetails);

                this.btnPrev.setVisibility(View.VISIBLE);
                this.btnNext.setText(getString(R.string.btn_next));

                break;
            case AppConstant.TAB_SALES_DETAILS:
                this.listItems.addAll(this.salesDetails);

                this.btnPrev.setVisibility(View.VISIBLE);
                this.btnNext.setText(getString(R.string.btn_next));

                break;
            case AppConstant.TAB_SHOP_DETAILS:
                this.listItems.addAll(this.shopDetails);

                this.btnPrev.setVisibility(View.VISIBLE);
                this.btnNext.setText(getString(R.string.btn_submit));
                break;
        }

        AppDebugLog.println("listItems In setListItems : " + this.listItems.size());
    }

    /**
     * Returns an empty string when the current tab is valid, or otherwise the first error message
     * found. The tab validators write accepted values into dealer as they go.
     */
    private String isValid(){
        String msg = "";

        AppDebugLog.println("In isValid : " + this.currentTabIndex+" : "+this.listViews.size());

        switch (this.currentTabIndex){
            case AppConstant.TAB_PERSONAL_DETAILS:
                msg = isValidPersonalDetails();
                break;

            case AppConstant.TAB_ADDRESS_DETAILS:
                msg = isValidAddressDetails();

                break;
            case AppConstant.TAB_SALES_DETAILS:
                msg = isValidSalesDetails();

                break;
            case AppConstant.TAB_SHOP_DETAILS:
                msg = isValidShopDetails();

                break;
        }

        return msg;
    }

    private void takePicture()
    {
        String imgName = String.format(AppConstant.CAMERA_IMG_NAME,this.appData.getDateStringFromDate(AppConstant.IMG_DATE_TIME_FORMAT,new Date()));
        this.cameraImgPath = this.appData.getImageDirectory().getAbsolutePath() + File.separator + imgName;

        // Remove any earlier image at the same path
        File destination = new File(this.cameraImgPath);
        if(destination.exists()){
            destination.delete();
            AppDebugLog.println("Old Shop Img deleted : ");
        }

        AppDebugLog.println("Camera img path : "+this.cameraImgPath+" : "+destination.getAbsolutePath());

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri fileUri = null;
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
            fileUri = Uri.fromFile(destination);
        } else {
            fileUri =  FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider",
                    destination);
        }

        AppDebugLog.println("fileUri in takePicture : " + fileUri);

        // With EXTRA_OUTPUT the camera writes the full image to that URI, so the result intent is
        // not read and onActivityResult uses cameraImgPath instead.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(cameraIntent, REQUEST_CAMERA);

    }

    /**
     * Only a RESULT_OK for REQUEST_CAMERA stores the new path; a cancelled capture leaves the
     * earlier shop image path as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppDebugLog.println("In onActivityResult : "+resultCode+" : "+requestCode+" : "+data);

        if (resultCode == Activity.RESULT_OK) {
            AppDebugLog.println("Camera data : " + data);

            if (requestCode == REQUEST_CAMERA) {

                File imgFile = new  File(this.cameraImgPath);
                AppDebugLog.println("Camera img path : " + this.cameraImgPath+" : "+imgFile.exists());

                // isValidImg in nextClicked and isValidShopDetails is what later checks this path;
                // setList redraws the shop row so the new bitmap shows.
                this.dealer.setShopImgPath(this.cameraImgPath);

                setList();
            }
        }
    }

    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of the first row
     * the query returns. It expects the query to return a cursor with at least one row.
     */
    public String getPath(Uri uri,Activity activity) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Walks the row views in order and stops at the first failing field, so fields before it are
     * already in dealer and fields after it are not. Each row's position comes from indexOf, the
     * first index of that view in listViews.
     */
    private String isValidPersonalDetails(){
        String msg = "";

        for(View view: this.listViews){
            RelativeLayout rowView = (RelativeLayout) view;
            int  inx = this.listViews.indexOf(rowView);

            EditText editText = rowView.findViewById(R.id.editText);

            String enteredText = editText.getText().toString();

            AppDebugLog.println("In isValidPersonalDetails : "+inx+" : "+enteredText+" : "+editText);

            switch (inx){
                case CELL_PROPRIETOR_NAME:
                    if(enteredText.length() > 0){
                        this.dealer.setProprietorName(enteredText);
                    }else{
                        AppDebugLog.println("InValid PROPRIETOR_NAME : ");
                        msg = getString(R.string.msg_invaild_proprietor_name);
                    }
                    break;

                case CELL_FIRM_NAME:
                    if(enteredText.length() > 0){
                        this.dealer.setFirmName(enteredText);
                    }else{
                        AppDebugLog.println("InValid FIRM_NAME : ");
                        msg = getString(R.string.msg_invaild_firm_name);
                    }
                    break;

                // The mobile row is disabled in getView, so this checks the number that came from
                // the intent.
                case CELL_MOB_NO:
                    if(enteredText.length() > 0 && enteredText.matches(AppConstant.PHONE_VALIDATION)){
                        this.dealer.setMobNo(enteredText);
                    }else{
                        AppDebugLog.println("InValid MOB_NO : ");
                        msg = getString(R.string.msg_invaild_mob_no);
                    }

                    break;

                // The landline is optional: empty text is stored as is and later sent as "0" by
                // sendRegisterRequest, while non-empty text must match PHONE_VALIDATION.
                case CELL_LANDLINE_NO:
                    if(enteredText.length() > 0){
                        if(!enteredText.matches(AppConstant.PHONE_VALIDATION)){
                            AppDebugLog.println("InValid LANDLINE_NO : ");
                            msg = getString(R.string.msg_invaild_landline_no);
                        }else{
                            this.dealer.setLandLineNo(enteredText);
                        }
                    }else{
                        this.dealer.setLandLineNo(enteredText);
                    }

                    break;

                case CELL_EMAIL:
                    // Uses the platform's Patterns.EMAIL_ADDRESS; empty text fails, so an email is
                    // required.
                    if(enteredText.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(enteredText).matches()) {
                        this.dealer.setEmail(enteredText);
                    }else{
                        AppDebugLog.println("InValid EMAIL : ");
                        msg = getString(R.string.msg_invaild_email_address);
                    }
                    break;
            }

            if(msg.length() > 0){
                break;
            }
        }

        AppDebugLog.println("msg in isValidPersonalDetails: " + msg);

        return msg;
    }

    /**
     * Address and pincode are read from the text, but town and state pass only when a suggestion
     * was picked, since only the item listeners in getView set dealer's town and state. The typed
     * text must also be non-empty.
     */
    private String isValidAddressDetails(){
        String msg = "";

        for(View view: this.listViews){
            RelativeLayout rowView = (RelativeLayout) view;
            int  inx = this.listViews.indexOf(rowView);

            String enteredText = "";

            switch (inx){
                case CELL_ADDRESS:
                    EditText editText = rowView.findViewById(R.id.editText);

                    enteredText = editText.getText().toString();

                    AppDebugLog.println("In isValidAddressDetails : "+inx+" : "+enteredText+" : "+editText);

                    if(enteredText.length() > 0){
                        this.dealer.setAddress(enteredText);
                    }else{
                        AppDebugLog.println("InValid ADDRESS : ");
                        msg = getString(R.string.msg_invaild_address);
                    }
                    break;

                case CELL_TOWN:
                    AutoCompleteTextView autoCompleteTextView = rowView.findViewById(R.id.autoCompleteTextView);

                    enteredText = autoCompleteTextView.getText().toString();

                    AppDebugLog.println("In isValidAddressDetails : "+inx+" : "+enteredText+" : "+autoCompleteTextView);

                    // Typed text that was never picked from the list leaves dealer.getTown() null
                    // and fails here; the text is not compared with the picked town's name.
                    if(this.dealer.getTown()!=null && enteredText.length() > 0){

                    }else{
                        AppDebugLog.println("InValid TOWN : ");
                        msg = getString(R.string.msg_invaild_town);
                    }
                    break;

                case CELL_STATE:
                    autoCompleteTextView = rowView.findViewById(R.id.autoCompleteTextView);

                    enteredText = autoCompleteTextView.getText().toString();

                    AppDebugLog.println("In isValidAddressDetails : "+inx+" : "+enteredText+" : "+autoCompleteTextView);

                    if(this.dealer.getState()!=null && enteredText.length() > 0){

                    }else{
                        AppDebugLog.println("InValid STATE : ");
                        msg = getString(R.string.msg_invaild_state);
                    }

                    break;

                case CELL_PINCODE:
                    editText = rowView.findViewById(R.id.editText);

                    enteredText = editText.getText().toString();

                    AppDebugLog.println("In isValidAddressDetails : "+inx+" : "+enteredText+" : "+editText);

                    // At least PINCODE_LENGTH characters are required, while the row's
                    // LengthFilter caps typing at PINCODE_MAX_LENGTH and the number input type
                    // gives a digit keyboard.
                    if(enteredText.length() >= AppConstant.PINCODE_LENGTH){
                        this.dealer.setPinCode(enteredText);
                    }else{
                        AppDebugLog.println("InValid PINCODE : ");
                        msg = getString(R.string.msg_invaild_pincode);
                    }
                    break;
            }

            if(msg.length() > 0){
                break;
            }
        }

        AppDebugLog.println("msg in isValidAddressDetails: " + msg);

        return msg;
    }

    /**
     * The salesman, like town and state, needs a picked suggestion; the two sales figures are
     * parsed from their text.
     */
    private String isValidSalesDetails(){
        String msg = "";

        for(View view: this.listViews){
            RelativeLayout rowView = (RelativeLayout) view;
            int  inx = this.listViews.indexOf(rowView);

            String enteredText = "";

            EditText editText;
            AutoCompleteTextView autoCompleteTextView;

            switch (inx){
                case CELL_SALESMAN_NAME:
                    autoCompleteTextView = rowView.findViewById(R.id.autoCompleteTextView);

                    enteredText = autoCompleteTextView.getText().toString();

                    AppDebugLog.println("In isValidSalesDetails : "+inx+" : "+enteredText+" : "+autoCompleteTextView);

                    if(this.dealer.getSalesMan()!=null && enteredText.length() > 0){

                    }else{
                        AppDebugLog.println("InValid SALESMAN : ");
                        msg = getString(R.string.msg_invaild_salesman);
                    }
                    break;

                case CELL_SYMPHONY_SALES:
                    editText = rowView.findViewById(R.id.editText);

                    enteredText = editText.getText().toString();

                    AppDebugLog.println("In isValidSalesDetails : "+inx+" : "+enteredText+" : "+editText);

                    // Sales figures must be non-negative whole numbers of at most 18 digits, an
                    // optional '+' before them. 0 is accepted.
                    if(enteredText.matches("^[+]?[0-9]{1,18}$")){
                        // Eighteen digits stay below Long.MAX_VALUE, which has nineteen, so
                        // parseLong cannot overflow here, and it accepts the leading '+'. For
                        // example "+0045" is stored as 45, while "-5" or an empty field fails the
                        // pattern.
                        this.dealer.setSymphonySales(Long.parseLong(enteredText));
                    }else{
                        AppDebugLog.println("InValid SYMPHONY_SALES : ");
                        msg = getString(R.string.msg_invaild_symphony_sales);
                    }
                    break;

                case CELL_OTHER_SALES:
                    editText = rowView.findViewById(R.id.editText);

                    enteredText = editText.getText().toString();

                    AppDebugLog.println("In isValidSalesDetails : "+inx+" : "+enteredText+" : "+editText);

                    // Same rule as the first sales figure.
                    if(enteredText.matches("^[+]?[0-9]{1,18}$")){
                        this.dealer.setOtherSales(Long.parseLong(enteredText));
                    }else{
                        AppDebugLog.println("InValid OTHER_SALES : ");
                        msg = getString(R.string.msg_invaild_other_sales);
                    }
                    break;
            }

            if(msg.length() > 0){
                break;
            }
        }

        AppDebugLog.println("msg in isValidSalesDetails: " + msg);

        return msg;
    }

    /**
     * The shop tab has one row; its validity depends only on appData.isValidImg for the stored
     * path, not on what the row shows.
     */
    private String isValidShopDetails(){
        String msg = "";

        for(View view: this.listViews){
            RelativeLayout rowView = (RelativeLayout) view;
            int  inx = this.listViews.indexOf(rowView);

            switch (inx){
                case CELL_SHOP_IMG:
                    String shopImgPath = this.dealer.getShopImgPath();
                    boolean isValidImg = this.appData.isValidImg(this,shopImgPath);
                    AppDebugLog.println("isValidImg in isValidShopDetails: " + isValidImg);
                    if(!isValidImg){
                       msg = getString(R.string.msg_invaild_shop_picture);
                    }

                    break;

            }

            if(msg.length() > 0){
                break;
            }
        }

        AppDebugLog.println("msg in isValidShopDetails: " + msg);

        return msg;
    }

    /**
     * Runs for every tab selection, including those caused by the buttons' setCurrentItem calls.
     * The shop tab has no fragment call. setCurrentItem keeps the pager on the selected tab, and
     * setList rebuilds the rows and button states for it.
     */
    private void tabChanged(TabLayout.Tab tab){

        this.currentTabIndex = tab.getPosition();

        AppDebugLog.println("In tabChanged : "+this.currentTabIndex);

        switch (this.currentTabIndex){
            case AppConstant.TAB_PERSONAL_DETAILS:
                this.fragmentPersonalDetails.tabChanged();
                break;

            case AppConstant.TAB_ADDRESS_DETAILS:
                this.fragmentAddressDetails.tabChanged();
                break;

            case AppConstant.TAB_SALES_DETAILS:
                this.fragmentSalesDetails.tabChanged();
                break;
        }

        hideKeyboard();

        this.viewPager.setCurrentItem(this.currentTabIndex,true);

        setList();
    }

    /**
     * Writes the position of the tab being left into currentTabIndex before telling that tab's
     * fragment; tabChanged sets it to the new position when the next tab is selected.
     */
    private void tabUnSelected(TabLayout.Tab tab){

        this.currentTabIndex = tab.getPosition();

        AppDebugLog.println("In tabUnSelected : "+this.currentTabIndex);

        switch (this.currentTabIndex){
            case AppConstant.TAB_PERSONAL_DETAILS:
                this.fragmentPersonalDetails.tabUnSelected();
                break;

            case AppConstant.TAB_ADDRESS_DETAILS:
                this.fragmentAddressDetails.tabUnSelected();
                break;

            case AppConstant.TAB_SALES_DETAILS:
                this.fragmentSalesDetails.tabUnSelected();
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tabChanged(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tabUnSelected(tab);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }


    /**
     * Only the first fix after each getDeviceLocation raises the alert. Its OK button closes any
     * progress dialog and sends the registration.
     */
    @Override
    public void locationUpdated(Location location, Object extraObj)
    {
        this.curLocation = location;
        AppDebugLog.println("isLocationReceived in locationUpdated of MainMenuActivity : "+this.isLocationReceived);
        AppDebugLog.println("location in locationUpdated of MainMenuActivity : "+location.getLatitude()+" : "+location.getLongitude());
        // curLocation is kept before this check, and sendRegisterRequest reads it when the alert
        // is confirmed.
        if(!this.isLocationReceived && this.curLocation != null){
            this.isLocationReceived = true;

            this.appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_location_received), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id )
                {
                    // The dialog is closed first so that showDialog in sendRegisterRequest, which
                    // skips while a dialog is set, can show the registering message.
                    cancelDialog();
                    sendRegisterRequest();
                }
            });
        }
    }

    /**
     * The other RequestTaskDelegate callbacks do nothing; every request's result is handled in
     * backgroundActivityComp.
     */
    @Override
    public void percentageDownloadCompleted(int percentage, Object extraObj) {

    }

    @Override
    public void codeError(int code) {

    }

    @Override
    public void timeOut() {
    }

    /**
     * Handles the camera button in the shop row and the refresh button in the town row; getView
     * makes this activity their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCamera:
                takePicture();
                break;

            case R.id.btnRefresh:
                sendUpdatedTownListRequest();
                break;
        }
    }

    /**
     * Builds a GET URL with each parameter passed through getEncodedParameter, runs it on a
     * RequestTask tagged StateListRequest and shows the progress dialog. backgroundActivityComp
     * receives the result, and on success it only closes the dialog, with no follow-up request.
     */
    private void sendStateListRequest(){

        String requestUrl = String.format("https://erp.example/Sympark_State_List.asp?UNM=%s&pass=%s&MOBNO=%s&ver=%s",this.appData.getEncodedParameter(AppConstant.API_USER_NAME),this.appData.getEncodedParameter(AppConstant.API_USER_PWD),this.appData.getEncodedParameter(this.dealer.getMobNo()),this.appData.getEncodedParameter(this.appData.getAppVersion()));

        AppDebugLog.println("requestUrl in sendStateListRequest : "+requestUrl);

        RequestTask requestTask = new RequestTask(requestUrl,AppConstant.HttpRequestType.StateListRequest);
        requestTask.delegate = this;
        requestTask.execute(requestUrl);

        showDialog(getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
    }

    /**
     * Same pattern as the state list; on success backgroundActivityComp continues with
     * sendSalesManListRequest.
     */
    private void sendTownListRequest(){

        String requestUrl = String.format("https://erp.example/Sympark_Town_List.asp?UNM=%s&pass=%s&MOBNO=%s&ver=%s",this.appData.getEncodedParameter(AppConstant.API_USER_NAME),this.appData.getEncodedParameter(AppConstant.API_USER_PWD),this.appData.getEncodedParameter(this.dealer.getMobNo()),this.appData.getEncodedParameter(this.appData.getAppVersion()));

        AppDebugLog.println("requestUrl in sendTownListRequest : "+requestUrl);

        RequestTask requestTask = new RequestTask(requestUrl,AppConstant.HttpRequestType.TownListRequest);
        requestTask.delegate = this;
        requestTask.execute(requestUrl);

        showDialog(getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
    }

    /**
     * Checks the connection first and shows an alert instead of sending when offline. The lastid
     * parameter carries appData.getLastTownId(), and on success the town suggestions are rebuilt
     * and the server's message is shown.
     */
    private void sendUpdatedTownListRequest(){
        boolean isNetworkAvailable = this.appData.getConnectionDetector().isConnectingToInternet();
        AppDebugLog.println("isNetworkAvailable in sendUpdatedTownListRequest : "+isNetworkAvailable);
        if(isNetworkAvailable){

            String requestUrl = String.format("https://erp.example/Sympark_Town_List_Refresh.asp?UNM=%s&PASS=%s&MOBNO=%s&lastid=%s&ver=%s",this.appData.getEncodedParameter(AppConstant.API_USER_NAME),this.appData.getEncodedParameter(AppConstant.API_USER_PWD),this.appData.getEncodedParameter(this.dealer.getMobNo()),this.appData.getEncodedParameter(Integer.toString(this.appData.getLastTownId())),this.appData.getEncodedParameter(this.appData.getAppVersion()));

            AppDebugLog.println("requestUrl in sendUpdatedTownListRequest : "+requestUrl);

            RequestTask requestTask = new RequestTask(requestUrl,AppConstant.HttpRequestType.UpdateTownListRequest);
            requestTask.delegate = this;
            requestTask.execute(requestUrl);

            showDialog(getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
        }else{
            this.appData.showUserAlert(this,getString(R.string.alert_title_msg),getString(R.string.alert_msg_no_internet),null);
        }
    }

    /**
     * First request of the start-up chain, run with the intent's mobile number; its success starts
     * StateTownReaderTask.
     */
    private void sendSalesManListRequest(){
        String requestUrl = String.format("https://erp.example/Sympark_TSE_List.asp?UNM=%s&pass=%s&MOBNO=%s&ver=%s",this.appData.getEncodedParameter(AppConstant.API_USER_NAME),this.appData.getEncodedParameter(AppConstant.API_USER_PWD),this.appData.getEncodedParameter(this.dealer.getMobNo()),this.appData.getEncodedParameter(this.appData.getAppVersion()));

        AppDebugLog.println("requestUrl in sendSalesManListRequest : "+requestUrl);

        RequestTask requestTask = new RequestTask(requestUrl,AppConstant.HttpRequestType.SalesMenListRequest);
        requestTask.delegate = this;
        requestTask.execute(requestUrl);

        showDialog(getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
    }


    /**
     * Sends only with a network and a location: without curLocation both coordinates stay the
     * string "0" and a location alert is shown instead. A real coordinate of 0.0 formats as "0.0",
     * which does not equal "0", so only the missing-location case is caught.
     */
    private void sendRegisterRequest(){
        boolean isNetworkAvailable = this.appData.getConnectionDetector().isConnectingToInternet();
        AppDebugLog.println("isNetworkAvailable in sendRegisterRequest : "+isNetworkAvailable);
        if(isNetworkAvailable){
            String lat = "0";
            String lng = "0";

            AppDebugLog.println("curLocation In sendRegisterRequest : "+this.curLocation);

            if(this.curLocation!=null){
                lat = Double.toString(this.curLocation.getLatitude());
                lng = Double.toString(this.curLocation.getLongitude());
            }

            AppDebugLog.println("LatLng In sendRegisterRequest : "+lat+" : "+lng);

            if(!lat.equalsIgnoreCase("0") && !lng.equalsIgnoreCase("0")){
                // "0" goes out when the image file does not exist, the landline is empty or no
                // primary mobile number is found. Only the image's file name goes into the URL;
                // the full path is passed to the task as a second argument.
                String imgName = "0";
                File file = new File(this.dealer.getShopImgPath());
                if(file.exists()){
                    imgName = file.getName();
                }

                String landLineNo = "0";
                if(this.dealer.getLandLineNo().length()>0){
                    landLineNo = this.dealer.getLandLineNo();
                }

                String mobOfSe = "0";
                String mobNo = this.appData.getPrimaryMobileNumber(this);
                if(mobNo!=null && mobNo.length()>0){
                    mobOfSe = mobNo;
                }

                // Town, state and salesman are used without null checks; the address and sales
                // tabs pass validation only when each was picked. The long sales figures go
                // through Double.toString, so 45 is sent as "45.0". Spaces still present after
                // formatting are replaced with %20.
                String requestUrl = String.format("https://erp.example/Sympark_New_Dealer_Reg_WithCamera.asp?UNM=%s&pass=%s&Firm_name=%s&Address=%s&Townid=%s&Stateid=%s&Pincode=%s&email=%s&Mobile_number=%s&Landline_number=%s&Proprieter_name=%s&Salesmenid=%s&Symphony_Sales_FY1516=%s&Other_Sales_FY1516=%s&MOB=%s&DEVICEID=%s&iostoken=0&filenm1=%s&Lat=%s&Long=%s&ver=%s",this.appData.getEncodedParameter(AppConstant.API_USER_NAME),this.appData.getEncodedParameter(AppConstant.API_USER_PWD),this.appData.getEncodedParameter(this.dealer.getFirmName()),this.appData.getEncodedParameter(this.dealer.getAddress()),this.appData.getEncodedParameter(Integer.toString(this.dealer.getTown().getId())),this.appData.getEncodedParameter(Integer.toString(this.dealer.getState().getId())),this.appData.getEncodedParameter(this.dealer.getPinCode()),this.appData.getEncodedParameter(this.dealer.getEmail()),this.appData.getEncodedParameter(this.dealer.getMobNo()),this.appData.getEncodedParameter(landLineNo),this.appData.getEncodedParameter(this.dealer.getProprietorName()),this.appData.getEncodedParameter(Integer.toString(this.dealer.getSalesMan().getId())),this.appData.getEncodedParameter(Double.toString(this.dealer.getSymphonySales())),this.appData.getEncodedParameter(Double.toString(this.dealer.getOtherSales())),this.appData.getEncodedParameter(mobOfSe),this.appData.getEncodedParameter(this.appData.getFCMTokenId()),this.appData.getEncodedParameter(imgName),this.appData.getEncodedParameter(lat),this.appData.getEncodedParameter(lng),this.appData.getEncodedParameter(this.appData.getAppVersion())).replaceAll(" ","%20");

                AppDebugLog.println("requestUrl in sendRegisterRequest : "+requestUrl);

                RequestTask requestTask = new RequestTask(requestUrl,AppConstant.HttpRequestType.RegisterDealerRequest);
                requestTask.delegate = this;
                requestTask.execute(requestUrl,this.dealer.getShopImgPath());


                // Shown after execute; backgroundActivityComp dismisses it when the task reports
                // back.
                showDialog(getString(R.string.alert_title_msg), getString(R.string.alert_msg_registering));
            }
            else{
                this.appData.showUserAlert(this,getString(R.string.alert_title_msg),getString(R.string.alert_msg_location_not_available),null);
            }

        }else{
            this.appData.showUserAlert(this,getString(R.string.alert_title_msg),getString(R.string.alert_msg_no_internet),null);
        }
    }

    /**
     * Saves the dealer's mobile number as the current user's log-in number, then shows the
     * server's message or, when that is empty, the welcome text with the user name. Only the
     * alert's button records the log-in time, opens MainMenuActivity and finishes this activity,
     * so back does not return to the form.
     */
    private void onRegisterSuccess(){

        String logInMobNo = this.dealer.getMobNo();

        User user = this.appData.getCurrentUser();
        user.setLogInMobNumber(logInMobNo);

        this.appData.updateUser(user);

        String msg = this.appData.getResponseMsg();
        if(msg.length() <= 0){
            msg = String.format(getString(R.string.alert_msg_welcome_dealer),this.appData.getUserName());
        }

        this.appData.showUserAlert(this, getString(R.string.alert_title_msg), msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                appData.setLastLogInTime(new Date().getTime());

                startActivity(new Intent(DealerRegistrationActivity.this,MainMenuActivity.class));
                finish();
            }
        });

    }

    /**
     * Shows the server's message when there is one, otherwise a generic invalid-user text, and
     * leaves the form open for another try.
     */
    private void onRegisterFailed(){
        String msg = this.appData.getResponseMsg();
        if(msg.length() <= 0){
            msg = getString(R.string.alert_msg_invalid_user);
        }

        this.appData.showUserAlert(this,getString(R.string.alert_title_error),msg,null);
    }

    /**
     * Single landing point for every RequestTask result. The progress dialog is closed first, a
     * ServerError code shows the same alert for any request type, and otherwise requestType picks
     * the follow-up. For RegisterDealerRequest, codes other than Success and LogInError show
     * nothing.
     */
    @Override
    public void backgroundActivityComp(String url, AppConstant.HttpRequestType requestType){
        AppDebugLog.println("ResponseCode in backgroundActivityComp : "+requestType+" : "+this.appData.getResponseCode());
        cancelDialog();
        if(this.appData.getResponseCode() == AppConstant.HTTPResponseCode.ServerError){
            this.appData.showUserAlert(this,getString(R.string.alert_title_error),getString(R.string.alert_msg_server_error),null);
        }else{
            switch (requestType){
                case StateListRequest:

                    if(this.appData.getResponseCode()!=AppConstant.HTTPResponseCode.Success){
                        this.appData.showUserAlert(this,getString(R.string.alert_title_error),getString(R.string.alert_msg_server_error),null);
                    }

                    break;
                case TownListRequest:

                    if(this.appData.getResponseCode()==AppConstant.HTTPResponseCode.Success){
                        sendSalesManListRequest();
                    }else{
                        this.appData.showUserAlert(this,getString(R.string.alert_title_error),getString(R.string.alert_msg_server_error),null);
                    }

                    break;
                case UpdateTownListRequest:

                    if(this.appData.getResponseCode()==AppConstant.HTTPResponseCode.Success){
                        updateTownSuggestions();

                        this.appData.showUserAlert(this,getString(R.string.alert_title_msg),this.appData.getResponseMsg(),null);
                    }else{
                        this.appData.showUserAlert(this,getString(R.string.alert_title_error),getString(R.string.alert_msg_server_error),null);
                    }

                    break;
                case SalesMenListRequest:

                    if(this.appData.getResponseCode()==AppConstant.HTTPResponseCode.Success){
                        StateTownReaderTask stateTownReaderTask = new StateTownReaderTask();
                        // From API 11 the task runs on the shared thread pool instead of the
                        // default executor.
                        if (Build.VERSION.SDK_INT >= 11) {
                            stateTownReaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            stateTownReaderTask.execute();
                        }
                    }else{
                        this.appData.showUserAlert(this,getString(R.string.alert_title_error),getString(R.string.alert_msg_server_error),null);
                    }

                    break;
                case RegisterDealerRequest:
                    if(this.appData.getResponseCode()==AppConstant.HTTPResponseCode.Success){
                        onRegisterSuccess();
                    }else if(this.appData.getResponseCode()==AppConstant.HTTPResponseCode.LogInError){
                        onRegisterFailed();
                    }

                    break;
            }
        }
    }

    /**
     * Reads the state and town data off the main thread, then on the main thread builds the
     * suggestion adapters and the rows. onPreExecute can show a new dialog because
     * backgroundActivityComp has just cleared the previous one.
     */
    private class StateTownReaderTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showDialog(getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
        }

        @Override
        protected Void doInBackground(Void... params) {

            appData.readStateTowns();
            appData.setTownsStateWise();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Suggestions come before setList because getView binds townAdapter, stateAdapter and
            // salesManAdapter to the rows.
            setSuggetions();
            setList();
            cancelDialog();
        }
    }


    /**
     * Serves listItems as rows, each made from one shared layout whose text field, autocomplete
     * field and shop image parts are switched on per tab and position.
     */
    private class ListAdapter extends BaseAdapter
    {

        public ListAdapter()
        {

        }

        @Override
        public int getCount()
        {
            return listItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        /**
         * Builds or reuses the row for one position of the current tab and fills it from dealer;
         * the autocomplete rows also get the item listeners that set dealer's town, state and
         * salesman.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            // A recycled row keeps the tag it got when inflated, so the holder's view lookups run
            // once per inflated row.
            View rowView = convertView;
            final CellHolder holder;
            // reuse views
            if (rowView == null)
            {
                holder = new CellHolder();
                rowView = inflater.inflate(R.layout.cell_dealer_reg_field, parent, false);

                holder.textFieldContainer = rowView.findViewById(R.id.editTextContainer);
                holder.autoCompleteTextContainer = rowView.findViewById(R.id.autoCompleteTexContainer);
                holder.autoCompleteTextView = rowView.findViewById(R.id.autoCompleteTextView);
                holder.shopImgContainer = rowView.findViewById(R.id.shopImgContainer);
                holder.btnRefresh = rowView.findViewById(R.id.btnRefresh);

                rowView.setTag(holder);

            }
            else
            {
                holder = (CellHolder) rowView.getTag();
            }

            // Each call appends its row, which is how validation later finds the row views; only
            // setListItems empties listViews.
            listViews.add(rowView);

            // A recycled row can come from another tab or position, so every part is hidden and
            // the shared edit field enabled again (the mobile row disables it) before the current
            // cell turns on what it needs.
            holder.btnRefresh.setVisibility(View.GONE);
            holder.shopImgContainer.setVisibility(View.GONE);
            holder.autoCompleteTextView.setVisibility(View.GONE);
            holder.autoCompleteTextContainer.setVisibility(View.GONE);
            holder.textFieldContainer.setVisibility(View.GONE);

            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setEnabled(true);

            switch (currentTabIndex){
                case AppConstant.TAB_PERSONAL_DETAILS:
                    holder.textFieldContainer.setVisibility(View.VISIBLE);

                    holder.textFieldContainer.setHint(listItems.get(position).toString());

                    switch (position){
                        case CELL_PROPRIETOR_NAME:
                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setText(dealer.getProprietorName());

                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setInputType(InputType.TYPE_CLASS_TEXT);

                            break;

                        case CELL_FIRM_NAME:
                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setText(dealer.getFirmName());

                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setInputType(InputType.TYPE_CLASS_TEXT);

                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setFilters(new InputFilter[] { new InputFilter.AllCaps() });

                            break;

                        // The mobile number from the intent is shown but cannot be edited here.
                        case CELL_MOB_NO:
                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setText(dealer.getMobNo());

                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setEnabled(false);

                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setImeOptions(EditorInfo.IME_ACTION_NEXT);

                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setInputType(InputType.TYPE_CLASS_PHONE);

                            break;

                        // Filters are cleared because a recycled view can still carry the firm
                        // name's AllCaps filter or the pincode's length filter.
                        case CELL_LANDLINE_NO:
                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setFilters(new InputFilter[]{});

                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setText(dealer.getLandLineNo());

                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setInputType(InputType.TYPE_CLASS_PHONE);

                            break;

                        case CELL_EMAIL:
                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setText(dealer.getEmail());

                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                            break;
                    }
                    break;

                case AppConstant.TAB_ADDRESS_DETAILS:
                    switch (position){
                        case CELL_ADDRESS:

                            // Writing empty text when there is no address keeps a recycled row
                            // from showing another field's text.
                            if(dealer.getAddress().length() > 0){
                                ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setText(dealer.getAddress());
                            }else{
                                ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setText("");
                            }

                            holder.textFieldContainer.setHint(listItems.get(position).toString());
                            holder.textFieldContainer.setVisibility(View.VISIBLE);
                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setInputType(InputType.TYPE_CLASS_TEXT);

                            break;

                        case CELL_TOWN:

                            holder.btnRefresh.setVisibility(View.VISIBLE);
                            holder.btnRefresh.setOnClickListener(DealerRegistrationActivity.this);

                            holder.autoCompleteTextView.setAdapter(townAdapter);
                            // A threshold of 1 shows suggestions after the first typed character.
                            holder.autoCompleteTextView.setThreshold(1);
                            if(dealer.getTown()!=null){
                                holder.autoCompleteTextView.setText(dealer.getTown().getName());
                            }else{
                                holder.autoCompleteTextView.setText("");
                            }

                            holder.autoCompleteTextContainer.setVisibility(View.VISIBLE);
                            holder.autoCompleteTextView.setVisibility(View.VISIBLE);
                            holder.autoCompleteTextContainer.setHint(listItems.get(position).toString());
                            holder.autoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT);

                            holder.autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View arg1,  int pos, long id) {
                                    // The picked suggestion, minus any district suffix, becomes
                                    // the field text and the key for getTownFromName. When the
                                    // town is found, its state is looked up by id, stored in
                                    // dealer and written into the state row, found at CELL_STATE
                                    // in listViews.
                                    String name = holder.autoCompleteTextView.getText().toString();

                                    // Strip the district suffix added to the suggestion
                                    if(name.contains(AppConstant.TOWN_DISTRICT_SEPERATOR)){
                                        // String.split treats the separator as a regular
                                        // expression; array[0] is the name before the first match.
                                        String[] array = holder.autoCompleteTextView.getText().toString().split(AppConstant.TOWN_DISTRICT_SEPERATOR);
                                        name = array[0];
                                    }

                                    holder.autoCompleteTextView.setText(name);

                                    Town town = appData.getTownFromName(name);
                                    if(town!=null){
                                        dealer.setTown(town);

                                        State state = appData.getStateFromId(town.getStateId());

                                        AppDebugLog.println("Selected Town : "+name+" : "+town.getStateId()+" : "+state);

                                        if(state!=null){
                                            dealer.setState(state);

                                            if(getCurrentFocus()!=null){
                                                getCurrentFocus().clearFocus();
                                            }

                                            View view = listViews.get(CELL_STATE);
                                            if(view!=null){
                                                AutoCompleteTextView autoCompleteTextView = view.findViewById(R.id.autoCompleteTextView);
                                                if(autoCompleteTextView!=null){
                                                    autoCompleteTextView.setText(state.getName());
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                            break;

                        case CELL_STATE:
                            holder.autoCompleteTextView.setAdapter(stateAdapter);
                            holder.autoCompleteTextView.setThreshold(1);
                            if(dealer.getState()!=null){
                                holder.autoCompleteTextView.setText(dealer.getState().getName());
                            }else{
                                holder.autoCompleteTextView.setText("");
                            }

                            holder.autoCompleteTextContainer.setVisibility(View.VISIBLE);
                            holder.autoCompleteTextView.setVisibility(View.VISIBLE);
                            holder.autoCompleteTextContainer.setHint(listItems.get(position).toString());
                            holder.autoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT);

                            holder.autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View arg1,  int pos, long id) {
                                    // Only a picked suggestion sets dealer's state; a typed name
                                    // that is never picked leaves it unchanged.
                                    String name = holder.autoCompleteTextView.getText().toString();

                                    State state = appData.getStateFromName(name);
                                    if(state!=null){
                                        dealer.setState(state);
                                    }
                                }
                            });

                            break;

                        case CELL_PINCODE:
                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setText(dealer.getPinCode());

                            // Replaces any filter a recycled row carried with the pincode's length
                            // cap.
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(AppConstant.PINCODE_MAX_LENGTH);
                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setFilters(FilterArray);
                            holder.textFieldContainer.setHint(listItems.get(position).toString());
                            holder.textFieldContainer.setVisibility(View.VISIBLE);

                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setInputType(InputType.TYPE_CLASS_NUMBER);

                            break;
                    }

                    break;

                case AppConstant.TAB_SALES_DETAILS:
                    switch (position){
                        case CELL_SALESMAN_NAME:
                            holder.autoCompleteTextView.setAdapter(salesManAdapter);
                            holder.autoCompleteTextView.setThreshold(1);

                            if(dealer.getSalesMan()!=null){
                                holder.autoCompleteTextView.setText(dealer.getSalesMan().getDesc());
                            }else{
                                holder.autoCompleteTextView.setText("");
                            }

                            holder.autoCompleteTextContainer.setVisibility(View.VISIBLE);
                            holder.autoCompleteTextView.setVisibility(View.VISIBLE);
                            holder.autoCompleteTextContainer.setHint(listItems.get(position).toString());
                            holder.autoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT);

                            holder.autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View arg1,  int pos, long id) {
                                    String desc = holder.autoCompleteTextView.getText().toString();

                                    Salesman data = appData.getSalesmaneFromName(desc);
                                    if(data!=null){
                                        dealer.setSalesMan(data);
                                    }
                                }
                            });

                            break;

                        case CELL_SYMPHONY_SALES:
                            // A negative stored figure shows as an empty field, while 0 and above
                            // show as digits. The signed input type lets a minus be typed, but
                            // isValidSalesDetails rejects it.
                            long symphonySales = dealer.getSymphonySales();
                            String salesStr = "";
                            if(symphonySales >= 0){
                                salesStr = Long.toString(symphonySales);
                            }

                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setText(salesStr);

                            holder.textFieldContainer.setHint(listItems.get(position).toString());
                            holder.textFieldContainer.setVisibility(View.VISIBLE);

                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

                            break;

                        case CELL_OTHER_SALES:
                            long otherSales = dealer.getOtherSales();
                            String otherSalesStr = "";
                            if(otherSales >= 0){
                                otherSalesStr = Long.toString(otherSales);
                            }

                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setText(otherSalesStr);

                            holder.textFieldContainer.setHint(listItems.get(position).toString());
                            holder.textFieldContainer.setVisibility(View.VISIBLE);

                            ((EditText)holder.textFieldContainer.findViewById(R.id.editText)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

                            break;
                    }

                    break;

                case AppConstant.TAB_SHOP_DETAILS:
                    if(position == CELL_SHOP_IMG){

                        // shopImgHeight is only logged here, after falling back to the full
                        // display height.
                        if(shopImgHeight <= 0){
                            shopImgHeight = appData.getDisplayHeight(DealerRegistrationActivity.this);
                        }
                        AppDebugLog.println("shopImgHeight In getView : "+shopImgHeight);

                        holder.shopImgContainer.setVisibility(View.VISIBLE);
                        ImageView shopImg = holder.shopImgContainer.findViewById(R.id.imgShop);
                        View btnCamera = holder.shopImgContainer.findViewById(R.id.btnCamera);

                        btnCamera.setOnClickListener(DealerRegistrationActivity.this);

                        String imgPath = dealer.getShopImgPath();
                        // When no bitmap comes back, the image view is left as it is.
                        Bitmap bitmap = appData.getBitmapForStorageFile(DealerRegistrationActivity.this,imgPath);
                        if(bitmap!=null){
                            shopImg.setImageBitmap(bitmap);
                        }

                    }

                    break;

            }

            return rowView;
        }

        /**
         * Views looked up once per inflated row and stored as the row's tag.
         */
        private class CellHolder
        {
            private AutoCompleteTextView autoCompleteTextView;
            private TextInputLayout textFieldContainer;
            private TextInputLayout autoCompleteTextContainer;
            private ImageView btnRefresh;
            private LinearLayout shopImgContainer;
        }
    }

    /**
     * Keeps fragments and titles in two lists filled together by addFragment, so one page position
     * indexes both; getPageTitle gives the tab labels.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Skipped while the activity is finishing or a dialog is already set, so overlapping requests
     * share one dialog.
     */
    private void showDialog(String title, String msg){
        if(!isFinishing() && this.dialog == null){
            this.dialog = ProgressDialog.show(this, title, msg);
        }
    }

    /**
     * The field is cleared only when a showing dialog is dismissed, and nothing happens while the
     * activity is finishing.
     */
    private void cancelDialog(){

        if(!isFinishing()){
            if(this.dialog != null && this.dialog.isShowing()){
                this.dialog.dismiss();
                this.dialog = null;
            }
        }

    }

    /**
     * Whenever the activity comes back to the front with a location request pending and no
     * location yet, the location step starts again; getDeviceLocation sets the flag once more, so
     * this repeats until a location arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AppDebugLog.println("In onResume : "+this.isSettingCase+" : "+this.curLocation);

        if(this.isSettingCase && this.curLocation == null){
            this.isSettingCase = false;

            getDeviceLocation();
        }
    }

    /**
     * Uses the focused view's window token; with no focused view nothing happens.
     */
    private void hideKeyboard(){
        if(getCurrentFocus()!=null){
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Requests the keyboard for the focused view with SHOW_IMPLICIT; with no focused view nothing
     * happens.
     */
    private void showKeyboard(){
        if(getCurrentFocus()!=null){
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(getCurrentFocus(),InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void setListeners(){

    }

    @Override
    protected void onDestroy() {
        // cancelDialog skips a finishing activity, so the dialog is dismissed here.
        if (dialog != null)
            dialog.dismiss();

        super.onDestroy();
    }


}
