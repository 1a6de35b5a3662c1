/*
 * Turns server reply bodies into app state. Each public parse method reads one kind of reply,
 * stores what it finds in the shared ApplicationData singleton and sets a response code, often
 * with a message, which the caller reads after the call returns. Lead-management replies are read
 * as JSON with org.json, the Servitium profile reply is mapped with Gson, and the rest are read
 * tag by tag with XMLManualParser. Most methods handle a non-empty body inside a try block that
 * returns once a code is set; an empty body or a thrown exception falls through to ServerError.
 * Results without a dedicated field go into the shared temporary list or the extra-info slot, so a
 * caller must read them before the next parse reuses that storage.
 */
package com.zaltato.parser;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.AppConstant.HTTPResponseCode;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.DealerTieUp;
import com.zaltato.data.FeedbackQuestion;
import com.zaltato.data.Model;
import com.zaltato.data.PinCodeMaster;
import com.zaltato.data.Product;
import com.zaltato.data.Report;
import com.zaltato.data.ResponseData;
import com.zaltato.data.Salesman;
import com.zaltato.data.ScanResult;
import com.zaltato.data.Score;
import com.zaltato.data.ServitiumResponse;
import com.zaltato.data.State;
import com.zaltato.data.SubWallet;
import com.zaltato.data.Town;
import com.zaltato.data.User;
import com.zaltato.data.Wallet;
import com.zaltato.data.leads.Lead;
import com.zaltato.data.leads.LeadModel;
import com.zaltato.data.leads.LeadReason;
import com.zaltato.data.redeem.Distributor;
import com.zaltato.data.redeem.EarnedRewards;
import com.zaltato.data.redeem.RedemptionColumn;
import com.zaltato.data.redeem.RedemptionHeader;
import com.zaltato.data.redeem.RedemptionRow;
import com.zaltato.data.redeem.RedemptionTable;
import com.zaltato.data.redeem.Scheme;
import com.google.gson.Gson;
import com.norsalio.zaltato.ZaltaTo;
import com.norsalio.zaltato.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static. The constants below are the element or key
 * names looked up in reply bodies. Several constants share a value, such as "status", "pincode",
 * "Records", "StateID", "message" and "Model", because different replies use the same key.
 */
public final class ParseManager {

    /*
    *   Xml Tags
     */
    private static final String TAG_STATUS		= "status";
    /**
     * Read from each dealer tie-up column and from each drill_data entry inside a column, so one
     * key serves two nesting levels.
     */
    private static final String TAG_VALUE		= "value";
    /**
     * Three message keys differ only in spelling or case. "msg" is read by most tag-based replies,
     * "message" by the scheme submit reply and the scheme list reply when its status is 0, and
     * "Message" only by the target check reply.
     */
    private static final String TAG_MESSAGE		= "msg";
    private static final String TAG_MESSAGE1	= "message";
    private static final String TAG_MESSAGE2	= "Message";
    private static final String TAG_DATA		= "data";
    private static final String TAG_RECORD		= "record";
    private static final String TAG_NAME		= "name";

    /**
     * The feedback tag fills the status of the feedback check result. The profile id and APPY_PLUS
     * tags below are read only by the log-in parser.
     */
    private static final String TAG_FEEDBACK		= "feedback";
    private static final String TAG_SYMPARK_PROFILE_ID	= "Sympark_ProfileID";
    private static final String TAG_APPY_PLUS	= "APPY_PLUS";
    /**
     * These JSON keys hold two of the four lead counts that the lead report parser copies into the
     * temporary list.
     */
    private static final String TAG_LMS_DELIVERED_LEADS	= "deliveredLeads";
    private static final String TAG_LMS_NOT_INT_LEADS	= "NotIntrestedLeads";

    /**
     * Code of one model record; the description comes from the Model_desc key shared with the lead
     * model list.
     */
    private static final String TAG_MODEL_CODE	= "Model_code";

    /**
     * Report replies carry one HeaderRecord, one TotalRecord and repeated Record elements, each
     * flattened from Node-numbered children. A Record may hold Detail_Record children, and
     * recordcount decides whether any of them are read.
     */
    private static final String TAG_REPORT_RECORDS			= "Records";
    private static final String TAG_REPORT_RECORD			= "Record";
    private static final String TAG_REPORT_HEADER			= "HeaderRecord";
    private static final String TAG_REPORT_TOTAL			= "TotalRecord";
    private static final String TAG_REPORT_DETAIL			= "Detail_Record";
    private static final String TAG_REPORT_RECORD_COUNT		= "recordcount";

    /**
     * State replies give a count and repeated state elements, each with an id and a description.
     */
    private static final String TAG_STATE_RECORD_COUNT	= "statecount";
    private static final String TAG_STATE				= "state";
    private static final String TAG_STATE_ID			= "StateID";
    private static final String TAG_STATE_NAME			= "State_desc";

    /**
     * Salesman replies give tsecount and repeated salesmen elements, each with an id and a
     * description.
     */
    private static final String TAG_SALESMAN_RECORD_COUNT	= "tsecount";
    private static final String TAG_SALESMAN				= "salesmen";
    private static final String TAG_SALESMAN_ID				= "SALESMENID";
    private static final String TAG_SALESMAN_NAME			= "salesmen_desc";

    /**
     * Town tags are shared by the full town list and the town update reply; towncount gates the
     * first and chooses the message in the second.
     */
    private static final String TAG_TOWN			= "Town";
    private static final String TAG_TOWN_ID			= "TownID";
    private static final String TAG_TOWN_STATE_ID	= "StateID";
    private static final String TAG_TOWN_NAME		= "TownDESC";
    private static final String TAG_TOWN_DISTRICT	= "District";
    private static final String TAG_TOWN_RECORD_COUNT	= "towncount";

    /**
     * Score replies use the same Records and recordcount names as reports, but their header
     * element is named Header.
     */
    private static final String TAG_SCORE_RECORDS		= "Records";
    private static final String TAG_SCORE_RECORD_COUNT	= "recordcount";
    private static final String TAG_SCORE_RECORD		= "Record";
    private static final String TAG_SCORE_HEADER		= "Header";

    /**
     * Each wallet element holds a description, an amount and any number of nested subwallet
     * elements with their own description and amount.
     */
    private static final String TAG_WALLET			= "wallet";
    private static final String TAG_WALLET_DESC		= "wallet_desc";
    private static final String TAG_WALLET_AMNT		= "walle_amt";

    private static final String TAG_SUB_WALLET		= "subwallet";
    private static final String TAG_SUB_WALLET_DESC	= "sub_desc";
    private static final String TAG_SUB_WALLET_AMNT	= "sub_amt";

    /**
     * User identity tags are read on both register and log-in. On register, the User tag supplies
     * the message shown to the user.
     */
    private static final String TAG_USER_ID					= "UID";
    private static final String TAG_USER_NAME				= "User";
    private static final String TAG_USER_FIRM_NAME			= "firm_name";
    private static final String TAG_USER_PRIMARY_MOB_NO		= "primary_mob_no";

    private static final String TAG_LATEST_APP_VERSION	= "version";

    /**
     * sms_mobileno is the destination number stored at log-in and register. REG_ON decides which
     * failure code a rejected log-in gets.
     */
    private static final String TAG_DEST_MOB		= "sms_mobileno";
    private static final String TAG_REG_ON		= "REG_ON";

    /**
     * The profile reply carries up to four extra mobile numbers, and "0" marks an empty slot.
     */
    private static final String TAG_PROFILE_MOB1	= "Mobile_1";
    private static final String TAG_PROFILE_MOB2	= "Mobile_2";
    private static final String TAG_PROFILE_MOB3	= "Mobile_3";
    private static final String TAG_PROFILE_MOB4	= "Mobile_4";

    private static final String TAG_OTP			= "OTP";

    /**
     * OTP_ASK and OTPRequiredHours come with the log-in and register replies; otpapproved comes
     * with the OTP submit reply.
     */
    private static final String TAG_OTP_ASK		= "OTP_ASK";
    private static final String TAG_OTP_APPROVED	= "otpapproved";
    private static final String TAG_OTP_REQUIRED_HOURS	= "OTPRequiredHours";

    private static final String TAG_NOTIFICATION_HOURS	= "NotificationHours";

    private static final String TAG_TARGET		= "target";

    /**
     * editable is read by the target check; tieup_show decides the dealer tie-up check result.
     */
    private static final String TAG_EDITABLE	= "editable";
    private static final String TAG_TIE_TP_SHOW	= "tieup_show";

    /**
     * Stock tags are stored as raw strings in the stock check results, with no number conversion
     * in this class.
     */
    private static final String TAG_STOCK			= "stock";
    private static final String TAG_DEF_STOCK		= "def_stock";
    private static final String TAG_READ_ONLY		= "readonly";
    private static final String TAG_SYMPHONY_VALUE	= "Symphony_Value";
    private static final String TAG_OTHER_VALUE		= "Other_value";

    /**
     * Feedback questions nest: each question_record holds an id, a text and repeated ans_record
     * elements, each with an answer id and text.
     */
    private static final String TAG_FILE_NAME		= "filename";
    private static final String TAG_QUESTION_RECORD = "question_record";
    private static final String TAG_QUESTION_ID		= "questionid";
    private static final String TAG_QUESTION		= "question";
    private static final String TAG_ANSWER_RECORD 	= "ans_record";
    private static final String TAG_ANSWER_ID 		= "answerid";
    private static final String TAG_ANSWER 			= "answer";

    /**
     * Earned rewards tags: totals, per-kind counts, and repeated trip, encash and distributor
     * records, with optional product records inside each distributor.
     */
    private static final String TAG_EMP_ID          = "Eid";
    private static final String TAG_REDEEM_POINTS   = "point";
    private static final String TAG_REDEEM_MIN_POINTS_DIFF   = "min_point_diff";
    private static final String TAG_REDEEM_TRIP     = "Trip";
    private static final String TAG_REDEEM_TRIP_POINT = "Trip_Point";
    private static final String TAG_REDEEM_TRIP_AMNT  = "Trip_Amt";
    private static final String TAG_REDEEM_TRIP_MSG    = "Trip_MSG";
    private static final String TAG_REDEEM_ENCASH       = "Encash";
    private static final String TAG_REDEEM_ENCASH_POINT = "Encash_Point";
    private static final String TAG_REDEEM_ENCASH_AMNT  = "Encash_Amt";
    private static final String TAG_REDEEM_ENCASH_MSG   = "Encash_MSG";
    private static final String TAG_REDEEM_DIST_CONFIMR_MSG   = "Dist_MSG";
    private static final String TAG_REDEEM_TRIP_COUNT   = "Tripcount";
    private static final String TAG_REDEEM_ENCASH_COUNT = "Encashcount";
    private static final String TAG_REDEEM_DISTRIBUTOR_COUNT = "Dist_count";
    private static final String TAG_REDEEM_DISTRIBUTOR_RECORDS = "Distributor";
    private static final String TAG_REDEEM_DISTRIBUTOR_RECORD  = "Dist_record";
    private static final String TAG_REDEEM_DISTRIBUTOR = "Dist";
    private static final String TAG_REDEEM_DISTRIBUTOR_ID = "DistID";
    private static final String TAG_REDEEM_DISTRIBUTOR_PRODUCT_RECORD = "Product_record";
    private static final String TAG_REDEEM_DISTRIBUTOR_PRODUCT = "Product";
    private static final String TAG_REDEEM_DISTRIBUTOR_PRODUCT_ID = "Itemid";
    private static final String TAG_REDEEM_DISTRIBUTOR_PRODUCT_DESC = "Item";
    private static final String TAG_REDEEM_DISTRIBUTOR_PRODUCT_MODEL = "Model";
    private static final String TAG_REDEEM_DISTRIBUTOR_PRODUCT_POINTS = "POINTS";
    private static final String TAG_REDEEM_ENCASH_RECORDS = "EncashRecords";
    private static final String TAG_REDEEM_ENCASH_RECORD = "EncashRecord";
    private static final String TAG_REDEEM_TRIP_RECORDS = "TripRecords";
    private static final String TAG_REDEEM_TRIP_RECORD = "TripRecord";
    /**
     * Redemption detail tags describe label and value header pairs plus a table of rows, each
     * holding columns of col_val cells.
     */
    private static final String TAG_REDEEM_DETAILS_HEADERS = "red_info";
    private static final String TAG_REDEEM_DETAILS_HEADER = "red_record";
    private static final String TAG_REDEEM_DETAILS_HEADER_LBL = "dor_label";
    private static final String TAG_REDEEM_DETAILS_HEADER_VAL = "dor_val";
    private static final String TAG_REDEEM_DETAILS_TABLE = "table";
    private static final String TAG_REDEEM_DETAILS_ROWS = "table_record";
    private static final String TAG_REDEEM_DETAILS_ROW = "row";
    private static final String TAG_REDEEM_DETAILS_COLUMN = "column";
    private static final String TAG_REDEEM_DETAILS_COL_VAL = "col_val";
    private static final String TAG_TRIP_MSG = "TRIP_MESSAGE";
    private static final String TAG_REDEEM_TERMS_URL = "TERMS_URL";
    private static final String TAG_REDEEM_CONFIRMATION_MSG = "CONFIRMATION_MESSAGE";
    private static final String TAG_REDEEM_GST_MESSAGE = "GST_MESSAGE";

    private static final String TAG_STOCK_CONF_MSG = "STOCK_CONF_MSG";

    /**
     * Read by the log-in parser only for the stop point value; the stop message key is not read by
     * any parse method here.
     */
    private static final String TAG_STOP_POINT	= "STOP_POINT";
    private static final String TAG_STOP_MSG	= "STOP_MSG";

    /**
     * Of the log-in option flags, only REDEEM, plus LMS and TMS further down, are read by the
     * option string built at register and log-in; SERVICE is read there too.
     */
    private static final String TAG_SALE_STATUS 		= "saleon";
    private static final String TAG_LOGIN_SALES     	= "SALES";
    private static final String TAG_LOGIN_SERVICE   	= "SERVICE";
    private static final String TAG_LOGIN_PURCHASE  	= "PURCHASE";
    private static final String TAG_LOGIN_REDEEM    	= "REDEEM";
    private static final String TAG_LOGIN_TRAVELL   	= "TRAVELL";
    private static final String TAG_LOGIN_MY_SCORE  	= "MY_SCORE";
    private static final String TAG_LOGIN_MY_REPORT 	= "MY_REPORT";
    private static final String TAG_LOGIN_STOCK_ON  	= "STOCK_ON";
    private static final String TAG_LOGIN_SALES_CANCEL  = "CAN_SALES";
    private static final String TAG_LOGIN_PURCHASE_CANCEL  = "CAN_PURCHASE";
    private static final String TAG_LOGIN_TARGET_ON 	= "TARGET_ON";

    /**
     * Stored on the logged-in user as the target calendar id and the target year label.
     */
    private static final String TAG_LOGIN_CAL_ID 		= "CALID";
    private static final String TAG_LOGIN_YEAR_LABEL 	= "YEARLABEL";

    /**
     * LMS and TMS are the last two log-in option flags. The keys after them belong to the JSON
     * lead replies.
     */
    private static final String TAG_LOGIN_TMS 			= "TMS";
    private static final String TAG_LOGIN_LMS 			= "LMS";
    private static final String TAG_LMS_MESSAGE 		= "message";
    private static final String TAG_LMS_TOTAL 			= "total";
    private static final String TAG_LMS_TOTAL_LEADS 	= "total_leads";
    private static final String TAG_LMS_TOTAL_PAGES 	= "total_pages";
    private static final String TAG_LMS_STATUS 			= "status";

    /**
     * Fields of one open lead in the JSON open_leads array; ID is parsed as an int.
     */
    private static final String TAG_LMS_CUST_NAME 		= "customer_name";
    private static final String TAG_LMS_CUST_MOB 		= "customer_mobile";
    private static final String TAG_LMS_CUST_PINCODE 	= "pincode";
    private static final String TAG_LMS_OPEN_LEADS 		= "open_leads";

    private static final String TAG_LMS_ID				= "ID";
    private static final String TAG_LMS_OPEN_LEADS_COUNT= "openedLeads";

    /**
     * Count keys gate parsing of the model and reason lists; the element names pick out the
     * repeated records.
     */
    private static final String TAG_LMS_MODEL_COUNT		= "modelcount";
    private static final String TAG_LMS_MODEL			= "Model";
    private static final String TAG_LMS_MODEL_DESC		= "Model_desc";

    private static final String TAG_LMS_REASON_COUNT	= "reasoncount";
    private static final String TAG_LMS_REASON			= "Reason";
    private static final String TAG_LMS_REASON_DESC		= "Reason_desc";

    /**
     * Address and pin code are stored both on ApplicationData and on the user; primary sets the
     * user's primary status.
     */
    private static final String TAG_LOGIN_ADDR 				= "add_r";
    private static final String TAG_LOGIN_PIN_CODE 			= "pincode";
    private static final String TAG_LOGIN_PRIMARY 			= "primary";

    private static final String TAG_BOTTOM_LINE         	= "bottom_line";

    /**
     * Dealer tie-up tables are rows of col elements, and each column holds a value plus optional
     * drill entries.
     */
    private static final String TAG_ROW 					= "row";
    private static final String TAG_COL 					= "col";

    /**
     * Each drill_data entry in a tie-up column pairs a label with a value.
     */
    private static final String TAG_DRILL_DATA 				= "drill_data";
    private static final String TAG_LABEL 					= "label";

    private static final String TAG_DRILL 					= "drill";

    /*
     *  LMS lead submit response parsing
     */
    public static void parseLMSLeadSubmitResponse(String responseStr, Object extraInfo) {
        AppDebugLog.println("Response in  parseLMSLeadSubmitResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            // A null body throws here, inside the try, so it also ends as ServerError. An empty
            // body skips parsing and reaches the ServerError line below.
            if(responseStr.length() > 0) 	{
                JSONObject jObject 	 = new JSONObject(responseStr);

                // org.json's getString throws JSONException when the key is absent, so a reply
                // missing status or message is caught and ends as ServerError.
                String status = jObject.getString(TAG_LMS_STATUS);

                String message = jObject.getString(TAG_LMS_MESSAGE);

                AppDebugLog.println("status & msg : "+status+": "+message);

                // Matching is case-insensitive, so "Success" and "SUCCESS" both count; any other
                // text gives FailedResponse. The message is stored in both cases so the screen can
                // show the server's wording.
                if(status != null && !status.isEmpty() && status.equalsIgnoreCase("Success")) {
                    appData.setResponseCode(HTTPResponseCode.Success);
                }
                else
                    appData.setResponseCode(HTTPResponseCode.FailedResponse);

                appData.setResponseMsg(message);

                // Returning here keeps the trailing ServerError assignment from overwriting the
                // code just set.
                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseLMSLeadSubmitResponse : "+ex.getMessage());
        }

        // Reached only for an empty body or after a caught exception.
        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    public static void parseLMSLeadReportResponse(String responseStr) {
        AppDebugLog.println("Response in  parseLMSLeadReportResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{
                JSONObject jObject 	 = new JSONObject(responseStr);

                String status = jObject.getString(TAG_LMS_STATUS);

                AppDebugLog.println("status : "+status);

                // Only a case-insensitive "Success" status fills the counts. Other statuses store
                // the reply's message and give FailedResponse.
                if(status != null && !status.isEmpty() && status.equalsIgnoreCase("Success")) {

                    // The four counts go into the shared temporary list as strings in a fixed
                    // order: total, opened, delivered, not interested. The caller reads them by
                    // index 0 to 3 and must do so before another parser reuses the list.
                    ArrayList<Object> reportList = appData.getTmpList();
                    // Clearing first keeps earlier entries from shifting the indexes the caller
                    // relies on.
                    reportList.clear();

                    reportList.add(jObject.getString(TAG_LMS_TOTAL));
                    reportList.add(jObject.getString(TAG_LMS_OPEN_LEADS_COUNT));
                    reportList.add(jObject.getString(TAG_LMS_DELIVERED_LEADS));
                    reportList.add(jObject.getString(TAG_LMS_NOT_INT_LEADS));

                    appData.setResponseCode(HTTPResponseCode.Success);
                }
                else  {
                    appData.setResponseCode(HTTPResponseCode.FailedResponse);
                    // The message is read only on failure; if it is missing, getString throws and
                    // the code becomes ServerError.
                    appData.setResponseMsg(jObject.getString(TAG_LMS_MESSAGE));
                }

                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseLMSOpenLeadsResponse : "+ex.getMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    public static void parseLMSOpenLeadsResponse(String responseStr, Object extraInfo) {
        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{
                JSONObject jObject 	 = new JSONObject(responseStr);

                String status = jObject.getString(TAG_LMS_STATUS);

                // The open-leads reply is paged; extraInfo carries the requested page number so
                // pages can be appended to one list.
                AppDebugLog.println("status : "+status);

                if(status != null && !status.isEmpty() && status.equalsIgnoreCase("Success")) {

                    // extraInfo must be an Integer page number. The cast unboxes it, so null
                    // throws NullPointerException and any other type throws ClassCastException,
                    // and both end as ServerError.
                    int pageNum = (int) extraInfo;

                    ArrayList<Lead> leads = appData.getLeads();

                    // Page 1 resets the lead list and records the totals; later pages only append.
                    // Example: page 1 and page 2 with 10 leads each leave 20 leads, with the
                    // totals still from page 1.
                    if(pageNum == 1) {
                        leads.clear();

                        ArrayList<Object> args = appData.getTmpList();
                        args.clear();

                        // Totals arrive as strings and are stored as Integers at indexes 0 and 1
                        // of the temporary list. A non-numeric value throws and ends as
                        // ServerError after the lead list has already been cleared.
                        int totalLeads = Integer.parseInt(jObject.getString(TAG_LMS_TOTAL_LEADS));
                        args.add(totalLeads);

                        int totalPages = Integer.parseInt(jObject.getString(TAG_LMS_TOTAL_PAGES));
                        args.add(totalPages);
                    }

                    JSONArray jOpenLeads = jObject.getJSONArray(TAG_LMS_OPEN_LEADS);

                    // Each array element becomes one Lead appended after any leads from earlier
                    // pages.
                    for(int i = 0; i < jOpenLeads.length(); i++) {
                        JSONObject jObj = jOpenLeads.getJSONObject(i);

                        Lead lead 			= new Lead();
                        // The ID string is parsed as an int, so a non-numeric id aborts the whole
                        // page with ServerError, leaving the leads parsed before it in the list.
                        lead.setId(Integer.parseInt(jObj.getString(TAG_LMS_ID)));
                        lead.setCustomerName(jObj.getString(TAG_LMS_CUST_NAME));
                        lead.setCustomerMob(jObj.getString(TAG_LMS_CUST_MOB));
                        lead.setCustomerPinCode(jObj.getString(TAG_LMS_CUST_PINCODE));

                        leads.add(lead);
                    }

                    appData.setResponseCode(HTTPResponseCode.Success);
                }
                else  {
                    appData.setResponseCode(HTTPResponseCode.FailedResponse);
                    appData.setResponseMsg(jObject.getString(TAG_LMS_MESSAGE));
                }

                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseLMSOpenLeadsResponse : "+ex.getMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Servitium response parsing
     */
    public static void parseServitiumResponse(String responseStr) {
        AppDebugLog.println("Response in  parseServitiumResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{

                // Gson fills a ServitiumResponse from the JSON body, rather than reading it key by
                // key as the lead parsers do.
                Gson gson = new Gson();
                // Clearing the stored response first means a body that makes fromJson throw leaves
                // no response from an earlier call in place.
                appData.setServitiumResponse(null);

                ServitiumResponse response = gson.fromJson(responseStr, ServitiumResponse.class);
                appData.setServitiumResponse(response);

                appData.setResponseMsg(response.messageDescription);

                // Only wSState 1 counts as success; any other state gives FailedResponse with the
                // stored message description.
                if(response != null && response.wSState == 1) {
                    // The customer code from the profile becomes the dealer's Servitium id, and
                    // only when the reply includes a user profile.
                    if(response.userProfile != null)
                        appData.setDealerServitiumId(response.userProfile.customerCode);

                    appData.setResponseCode(HTTPResponseCode.Success);
                }
                else
                    appData.setResponseCode(HTTPResponseCode.FailedResponse);

                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseServitiumResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    public static void parseServitiumRegisterCustomerResponse(String responseStr) {
        AppDebugLog.println("Response in  parseServitiumRegisterCustomerResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            // The body's content is not inspected: any non-empty reply counts as success, and only
            // an empty body or an exception gives ServerError.
            if(responseStr.length() > 0) 	{
                appData.setResponseCode(HTTPResponseCode.Success);

                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseServitiumRegisterCustomerResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    public static void parseServitiumCallRegisterResponse(String responseStr) {
        AppDebugLog.println("Response in  parseServitiumCallRegisterResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            // As with customer registration, any non-empty reply to a call registration counts as
            // success, without reading its content.
            if(responseStr.length() > 0) 	{
                appData.setResponseCode(HTTPResponseCode.Success);

                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseServitiumCallRegisterResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Model response parsing
     */
    public static void parseModelListResponse(String responseStr) {
        AppDebugLog.println("Response in  parseModelListResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{

                // The list is cleared before the count is checked, so a reply with count 0 or no
                // count leaves an empty model list and still reports Success.
                ArrayList<Model> models = appData.getModels();
                models.clear();

                String modelCountStr = XMLManualParser.getTagValue(TAG_LMS_MODEL_COUNT, responseStr);

                // The count defaults to 0 when the tag is absent or empty. It only gates the loop;
                // the number of models added follows the Model elements found, not the count.
                int modelCount = 0;
                if(modelCountStr != null && modelCountStr.length() > 0)
                    modelCount = Integer.parseInt(modelCountStr);

                AppDebugLog.println("Count in parseModelListResponse : " + modelCountStr + " : " + modelCount);

                if(modelCount > 0) {
                    ArrayList<String> records = XMLManualParser.getMultipleTagList(TAG_LMS_MODEL, responseStr);
                    for(String record : records) {
                        Model model = new Model();

                        // Each record yields its code from Model_code and its description from
                        // Model_desc, stored as strings without conversion.
                        String tagValue = XMLManualParser.getTagValue(TAG_MODEL_CODE, record);
                        model.setCode(tagValue);

                        tagValue = XMLManualParser.getTagValue(TAG_LMS_MODEL_DESC, record);
                        model.setDesc(tagValue);

                        models.add(model);
                    }
                }

                AppDebugLog.println("Models : "+modelCount+" : "+models.size());

                // Models are sorted by Model's own ordering before any caller reads the list.
                Collections.sort(models);

                appData.setResponseCode(HTTPResponseCode.Success);

                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseModelListResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    public static void parseLMSModelListResponse(String responseStr) {
        AppDebugLog.println("Response in  parseLMSModelListResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{

                // Lead models are cleared first, so a zero count leaves an empty list with
                // Success.
                ArrayList<LeadModel> leadModels = appData.getLeadModels();
                leadModels.clear();

                String modelCountStr = XMLManualParser.getTagValue(TAG_LMS_MODEL_COUNT, responseStr);

                int modelCount = 0;
                if(modelCountStr != null && modelCountStr.length() > 0)
                    modelCount = Integer.parseInt(modelCountStr);

                AppDebugLog.println("Count in parseLMSModelListResponse : " + modelCountStr + " : " + modelCount);

                if(modelCount > 0) {
                    ArrayList<String> records = XMLManualParser.getMultipleTagList(TAG_LMS_MODEL, responseStr);
                    for(String record : records) {
                        LeadModel leadModel = new LeadModel();
                        // The id is the record's 1-based position from indexOf, so ids run 1, 2, 3
                        // in reply order. indexOf returns the first equal string, so identical
                        // records share an id: records A, B, A get ids 1, 2, 1.
                        int modelID = records.indexOf(record) + 1;
                        leadModel.setId(modelID);

                        leadModel.setModel(XMLManualParser.getTagValue(TAG_LMS_MODEL_DESC, record));

                        leadModels.add(leadModel);
                    }
                }

                AppDebugLog.println("LMS Models : "+modelCount+" : "+leadModels.size());

                appData.setResponseCode(HTTPResponseCode.Success);

                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseLMSModelListResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    public static void parseLMSReasonListResponse(String responseStr) {
        AppDebugLog.println("Response in  parseLMSReasonListResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{

                // Lead reasons are rebuilt from scratch on each call, in the same way as lead
                // models.
                ArrayList<LeadReason> leadReasons = appData.getLeadReasons();
                leadReasons.clear();

                String reasonCountStr = XMLManualParser.getTagValue(TAG_LMS_REASON_COUNT, responseStr);

                int reasonCount = 0;
                if(reasonCountStr != null && reasonCountStr.length() > 0)
                    reasonCount = Integer.parseInt(reasonCountStr);

                AppDebugLog.println("Count in parseLMSReasonListResponse : " + reasonCountStr + " : " + reasonCount);

                if(reasonCount > 0) {
                    ArrayList<String> records = XMLManualParser.getMultipleTagList(TAG_LMS_REASON, responseStr);
                    for(String record : records) {
                        LeadReason leadReason = new LeadReason();
                        // Reason ids are 1-based positions from indexOf, with the same rule for
                        // identical records as the lead model ids.
                        int reasonID = records.indexOf(record) + 1;
                        leadReason.setId(reasonID);

                        leadReason.setReason(XMLManualParser.getTagValue(TAG_LMS_REASON_DESC, record));

                        leadReasons.add(leadReason);
                    }
                }

                AppDebugLog.println("LMS reasons : "+reasonCount+" : "+leadReasons.size());

                appData.setResponseCode(HTTPResponseCode.Success);

                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseLMSReasonListResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }


    /*
     *  Default stock check response parsing
     */
    public static void parseDefStockCheckResponse(String responseStr) {
        AppDebugLog.println("Response in parseDefStockCheckResponse : "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) {
                // All five values are stored as raw strings and the status is not interpreted
                // here. Success means only that the reply was parsed; the screen must read the
                // stored status and read-only flag for the server's verdict.
                String status = XMLManualParser.getTagValue(TAG_STATUS, responseStr);
                String msg = XMLManualParser.getTagValue(TAG_MESSAGE, responseStr);
                String readOnly = XMLManualParser.getTagValue(TAG_READ_ONLY, responseStr);
                String stock = XMLManualParser.getTagValue(TAG_STOCK, responseStr);
                String defStock = XMLManualParser.getTagValue(TAG_DEF_STOCK, responseStr);

                ResponseData.DefStockCheckResponse stockCheckResponse = new ResponseData.DefStockCheckResponse();
                stockCheckResponse.setStatus(status);
                stockCheckResponse.setMsg(msg);
                stockCheckResponse.setReadonly(readOnly);
                stockCheckResponse.setStock(stock);
                stockCheckResponse.setDef_stock(defStock);

                // The result replaces any earlier default stock check result held by
                // ApplicationData.
                appData.setDefStockCheckResponse(stockCheckResponse);

                appData.setResponseCode(HTTPResponseCode.Success);

                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseDefStockCheckResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Stock submit response parsing
     */
    public static void parseStockSubmitResponse(String responseStr) {
        AppDebugLog.println("Response in parseStockSubmitResponse : "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) {
                String status = XMLManualParser.getTagValue(TAG_STATUS, responseStr);
                // Status and message are kept uninterpreted, as in the stock check, so the caller
                // decides from the stored status.
                String msg = XMLManualParser.getTagValue(TAG_MESSAGE, responseStr);

                ResponseData.StockSumbitResponse stockSumbitResponse = new ResponseData.StockSumbitResponse();
                stockSumbitResponse.setStatus(status);
                stockSumbitResponse.setMsg(msg);

                // The submit result is the only entry of the temporary list, at index 0, for the
                // caller to cast back to StockSumbitResponse.
                ArrayList<Object> statusArr = appData.getTmpList();
                statusArr.clear();
                statusArr.add(stockSumbitResponse);

                appData.setResponseCode(HTTPResponseCode.Success);

                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseStockSubmitResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Current stock check response parsing
     */
    public static void parseCurrentStockCheckResponse(String responseStr) {
        AppDebugLog.println("Response in parseCurrentStockCheckResponse : "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) {
                String status = XMLManualParser.getTagValue(TAG_STATUS, responseStr);
                String msg = XMLManualParser.getTagValue(TAG_MESSAGE, responseStr);
                // Both stock values are stored as strings, with no number check, next to the
                // status and message.
                String symphonyStockValue = XMLManualParser.getTagValue(TAG_SYMPHONY_VALUE, responseStr);
                String otherStockValue = XMLManualParser.getTagValue(TAG_OTHER_VALUE, responseStr);

                ResponseData.CurStockCheckResponse stockCheckResponse = new ResponseData.CurStockCheckResponse();
                stockCheckResponse.setStatus(status);
                stockCheckResponse.setMsg(msg);
                stockCheckResponse.setSymphonyStockValue(symphonyStockValue);
                stockCheckResponse.setOtherStockValue(otherStockValue);

                appData.setCurStockCheckResponse(stockCheckResponse);

                appData.setResponseCode(HTTPResponseCode.Success);

                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseCurrentStockCheckResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Terms file response parsing
     */
    public static void parseTermsFileResponse(String responseStr) {
        AppDebugLog.println("Response in parseTermsFileResponse : "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) {
                // The file name is the only value taken; it goes to index 0 of the cleared
                // temporary list.
                String filenameStr = XMLManualParser.getTagValue(TAG_FILE_NAME, responseStr);

                ArrayList<Object> objList = appData.getTmpList();
                objList.clear();
                objList.add(filenameStr);

                appData.setResponseCode(HTTPResponseCode.Success);

                return;
            }
            else
                appData.setResponseCode(HTTPResponseCode.FailedResponse);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseTermsFileResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Feedback check response parsing
     */
    public static void parseFeedbackCheckResponse(String responseStr) {
        AppDebugLog.println("Response in parseFeedbackCheckResponse : "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) {
                // The feedback tag is stored as the check's status, so the caller decides from
                // that value whether feedback is due.
                String feedback = XMLManualParser.getTagValue(TAG_FEEDBACK, responseStr);
                String msg = XMLManualParser.getTagValue(TAG_MESSAGE, responseStr);

                ResponseData.FeedbackCheckResponse response = new ResponseData.FeedbackCheckResponse();
                response.setStatus(feedback);
                response.setMsg(msg);

                appData.setFeedbackCheckResponse(response);

                appData.setResponseCode(HTTPResponseCode.Success);

                return;
            }
            else
                appData.setResponseCode(HTTPResponseCode.FailedResponse);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseFeedbackCheckResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Feedback questions response parsing
     */
    public static void parseFeedbackQuestionsResponse(String responseStr) {
        AppDebugLog.println("Response in parseFeedbackQuestionsResponse : "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) {
                ArrayList<FeedbackQuestion> feedbackQuestions = appData.getFeedbackQuestions();
                // Questions are rebuilt from scratch, so a reply without question records leaves
                // an empty list and still reports Success.
                feedbackQuestions.clear();

                ArrayList<String> questionRecords = XMLManualParser.getMultipleTagList(TAG_QUESTION_RECORD, responseStr);
                for(String questionRecord : questionRecords) {
                    FeedbackQuestion feedbackQuestion = new FeedbackQuestion();
                    // The question is added before its fields are set. The list holds the same
                    // object, so the later setters still reach it.
                    feedbackQuestions.add(feedbackQuestion);

                    String tagValue = XMLManualParser.getTagValue(TAG_QUESTION_ID, questionRecord);
                    feedbackQuestion.setId(tagValue);

                    tagValue = XMLManualParser.getTagValue(TAG_QUESTION, questionRecord);
                    feedbackQuestion.setQuestion(tagValue);

                    ArrayList<FeedbackQuestion.FeedbackAnswer> feedbackAnswers = feedbackQuestion.getFeedbackAnswers();

                    // Answers are searched only inside the current question record, so each
                    // question gets only its own answers.
                    ArrayList<String> answerRecords = XMLManualParser.getMultipleTagList(TAG_ANSWER_RECORD, questionRecord);
                    for(String answerRecord : answerRecords) {
                        FeedbackQuestion.FeedbackAnswer feedbackAnswer = new FeedbackQuestion.FeedbackAnswer();
                        feedbackAnswers.add(feedbackAnswer);

                        tagValue = XMLManualParser.getTagValue(TAG_ANSWER_ID, answerRecord);
                        feedbackAnswer.setId(tagValue);

                        tagValue = XMLManualParser.getTagValue(TAG_ANSWER, answerRecord);
                        feedbackAnswer.setAnswer(tagValue);
                    }
                }

                // Logs each stored question with its answer count after the whole reply is read.
                for(FeedbackQuestion feedbackQuestion : appData.getFeedbackQuestions()) {
                    AppDebugLog.println("Question : "+feedbackQuestion.getId()+" : "+feedbackQuestion.getQuestion()+" : "+ feedbackQuestion.getFeedbackAnswers().size());
                }

                appData.setResponseCode(HTTPResponseCode.Success);

                return;
            }
            else
                appData.setResponseCode(HTTPResponseCode.FailedResponse);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseFeedbackQuestionsResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Submit feedback response parsing
     */
    public static void parseSubmitFeedbackResponse(String responseStr) {
        AppDebugLog.println("Response in parseSubmitFeedbackResponse : "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) {
                String statusStr = XMLManualParser.getTagValue(TAG_STATUS, responseStr);

                // The status is compared as text, so only "1" succeeds. "01" or "1.0" would give
                // FailedResponse.
                if(statusStr.equalsIgnoreCase("1"))
                    appData.setResponseCode(HTTPResponseCode.Success);
                else
                    appData.setResponseCode(HTTPResponseCode.FailedResponse);

                return;
            }
            else
                appData.setResponseCode(HTTPResponseCode.FailedResponse);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseSubmitFeedbackResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Travel check response parsing
     */
    public static void parseTravelCheckResponse(String responseStr) {
        AppDebugLog.println("Response in parseTravelCheckResponse : "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) {
                // The status is a number that picks one of three codes, and the reply's message is
                // stored whichever code is set.
                String travelCheckResStr = XMLManualParser.getTagValue(TAG_STATUS, responseStr);
                if(travelCheckResStr.length() > 0) {
                    // 0 sets NotEligibleForTravel, 1 sets Success and 2 sets
                    // AlreadySubmittedTravel. A non-numeric status throws and ends as ServerError.
                    switch(Integer.parseInt(travelCheckResStr)) {
                        case 0:
                            appData.setResponseCode(HTTPResponseCode.NotEligibleForTravel);
                            break;

                        case 1:
                            appData.setResponseCode(HTTPResponseCode.Success);
                            break;

                        case 2:
                            appData.setResponseCode(HTTPResponseCode.AlreadySubmittedTravel);
                            break;
                    }

                    appData.setResponseMsg(XMLManualParser.getTagValue(TAG_MESSAGE, responseStr));

                    return;
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseTravelCheckResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Travel data submit response parsing
     */
    public static void parseTravelDataSubmitResponse(String responseStr) {
        AppDebugLog.println("Response in parseTravelDataSubmitResponse : "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) {
                String submitResStr = XMLManualParser.getTagValue(TAG_STATUS, responseStr);
                if(submitResStr.length() > 0) {
                    // Status 1 gives Success and any other number gives FailedResponse. In both
                    // cases the message is stored for display.
                    if(Integer.parseInt(submitResStr) == 1)
                        appData.setResponseCode(HTTPResponseCode.Success);
                    else
                        appData.setResponseCode(HTTPResponseCode.FailedResponse);

                    appData.setResponseMsg(XMLManualParser.getTagValue(TAG_MESSAGE, responseStr));

                    return;
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseTravelDataSubmitResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Redemption scheme submit response parsing
     */
    public static void parseSubmitSelectedSchemeResponse(String responseStr) {
        AppDebugLog.println("Response in  parseSubmitSelectedSchemeResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{
                // This reply uses the "message" key, not "msg", for its display text.
                String schemeResponseStr = XMLManualParser.getTagValue(TAG_STATUS, responseStr);
                if(schemeResponseStr.length() > 0) {
                    if(Integer.parseInt(schemeResponseStr) == 1)
                        appData.setResponseCode(HTTPResponseCode.Success);
                    else
                        appData.setResponseCode(HTTPResponseCode.FailedResponse);

                    appData.setResponseMsg(XMLManualParser.getTagValue(TAG_MESSAGE1, responseStr));

                    return;
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseSubmitSelectedSchemeResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Redemption scheme list response parsing
     */
    public static void parseEarnedSchemeListResponse(String responseStr) {
        AppDebugLog.println("Response in  parseEarnedSchemeListResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{
                // Clearing the message first means status 2 and the rewards case do not show a
                // message from an earlier call.
                appData.setResponseMsg("");

                String schemeResponseStr = XMLManualParser.getTagValue(TAG_STATUS, responseStr);
                if(schemeResponseStr != null && schemeResponseStr.length() > 0) {

                    int responseStatus = Integer.parseInt(schemeResponseStr);

                    // The status picks what the reply holds: 0 carries only a message, 2 carries a
                    // redemption details table, and any other number carries the earned rewards
                    // list.
                    switch(responseStatus) {
                        case 0:
                            appData.setResponseMsg(XMLManualParser.getTagValue(TAG_MESSAGE1, responseStr));
                            break;

                        case 2:
                            // The parsed table goes into the extra-info slot, where the caller
                            // reads it as a RedemptionTable.
                            parseRedemptionDetails(responseStr);
                            break;

                        default:
                            // Any other status is treated as the earned rewards list
                            responseStatus = 1;
                            parseEarnedRewards(responseStr);
                            break;
                    }
                    // The stored status is the normalized one, so a server status of 5 is stored
                    // as 1. When the status tag is empty, no status is stored, yet the code below
                    // is still Success.
                    appData.setResponseStatus(responseStatus);
                }

                // Success here means the reply was read; the caller uses the stored status to tell
                // a message, a table or a rewards list apart.
                appData.setResponseCode(HTTPResponseCode.Success);

                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseEarnedSchemeListResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Redemption table details response parsing
     */
    private static void parseRedemptionDetails(String responseStr) {

        // Builds a RedemptionTable of label and value header pairs plus rows of text cells, and
        // leaves it in the extra-info slot for the scheme list caller.
        ApplicationData appData = ApplicationData.getSharedInstance();
        RedemptionTable redemptionTable = new RedemptionTable();

        ArrayList<RedemptionHeader> redemptionHeaders = redemptionTable.getRedemptionHeaders();
        ArrayList<RedemptionRow> redemptionRows = redemptionTable.getRedemptionRows();

        // The header block is taken from the red_record element and split into red_info elements,
        // each read for a label and a value.
        String headersStr = XMLManualParser.getTagValue(TAG_REDEEM_DETAILS_HEADER, responseStr);
        ArrayList<String> headers = XMLManualParser.getMultipleTagList(TAG_REDEEM_DETAILS_HEADERS, headersStr);

        for(String header : headers) {
            RedemptionHeader redemptionHeader = new RedemptionHeader();

            String tagValue = XMLManualParser.getTagValue(TAG_REDEEM_DETAILS_HEADER_LBL, header);
            redemptionHeader.setLbl(tagValue);

            tagValue = XMLManualParser.getTagValue(TAG_REDEEM_DETAILS_HEADER_VAL, header);
            redemptionHeader.setValue(tagValue);

            redemptionHeaders.add(redemptionHeader);
        }

        // The table block holds table_record elements; each one wraps a row, the row wraps a
        // column, and the column wraps repeated col_val cells.
        String tableStr = XMLManualParser.getTagValue(TAG_REDEEM_DETAILS_TABLE, responseStr);

        ArrayList<String> rows = XMLManualParser.getMultipleTagList(TAG_REDEEM_DETAILS_ROWS, tableStr);
        for(String row : rows) {
            RedemptionRow redemptionRow = new RedemptionRow();

            String rowStr = XMLManualParser.getTagValue(TAG_REDEEM_DETAILS_ROW, row);
            String columnsStr = XMLManualParser.getTagValue(TAG_REDEEM_DETAILS_COLUMN, rowStr);
            ArrayList<String> columns = XMLManualParser.getMultipleTagList(TAG_REDEEM_DETAILS_COL_VAL,columnsStr);

            for(String columnValue : columns) {
                RedemptionColumn redemptionColumn = new RedemptionColumn();
                // Each cell has its CDATA wrapper stripped before it is stored, so the screen
                // shows only the inner text.
                columnValue = XMLManualParser.stripCDATA(columnValue);
                redemptionColumn.setValue(columnValue);
                redemptionRow.getColumns().add(redemptionColumn);
            }

            redemptionRows.add(redemptionRow);
            AppDebugLog.println("RedemptionTable Row : "+rows.indexOf(row) +" : "+redemptionRow.getColumns().size());
        }

        AppDebugLog.println("RedemptionTable : "+redemptionTable.getRedemptionHeaders().size() +" : "+redemptionTable.getRedemptionRows().size());

        // The table is complete when stored, since nothing below can throw after this point.
        appData.setResponseExtraInfo(redemptionTable);
    }

    /*
     *  Earned rewards parsing
     */
    private static void parseEarnedRewards(String responseStr) {

        ApplicationData appData = ApplicationData.getSharedInstance();

        // The slot is filled before parsing, and the object is then filled through its reference.
        // If a parse below throws, the caller's catch sets ServerError while the partly filled
        // object stays in the slot.
        EarnedRewards earnedRewards = new EarnedRewards();
        appData.setResponseExtraInfo(earnedRewards);

        ArrayList<Scheme> schemes = earnedRewards.getSchemes();
        ArrayList<Distributor> distributors = earnedRewards.getDistributors();

        // Trip message, terms link, confirmation message and GST message are stored as read, even
        // when empty.
        String tagValue = XMLManualParser.getTagValue(TAG_TRIP_MSG, responseStr);
        earnedRewards.setTripMsg(tagValue);

        tagValue = XMLManualParser.getTagValue(TAG_REDEEM_TERMS_URL, responseStr);
        earnedRewards.setTermsUrl(tagValue);

        tagValue = XMLManualParser.getTagValue(TAG_REDEEM_CONFIRMATION_MSG, responseStr);
        earnedRewards.setConfirmationMsg(tagValue);

        tagValue = XMLManualParser.getTagValue(TAG_REDEEM_GST_MESSAGE, responseStr);
        earnedRewards.setGstMsg(tagValue);

        String pointsStr = XMLManualParser.getTagValue(TAG_REDEEM_POINTS, responseStr);
        String minPointsDiffStr = XMLManualParser.getTagValue(TAG_REDEEM_MIN_POINTS_DIFF, responseStr);

        String tripCountStr = XMLManualParser.getTagValue(TAG_REDEEM_TRIP_COUNT, responseStr);
        String encashCountStr = XMLManualParser.getTagValue(TAG_REDEEM_ENCASH_COUNT, responseStr);
        String distributorCountStr = XMLManualParser.getTagValue(TAG_REDEEM_DISTRIBUTOR_COUNT, responseStr);

        // Points and the minimum points difference are set only when present; otherwise the
        // EarnedRewards defaults stay. A non-numeric value throws and ends as ServerError.
        if(pointsStr != null && pointsStr.length() > 0)
            earnedRewards.setPoints(Integer.parseInt(pointsStr));

        if(minPointsDiffStr != null && minPointsDiffStr.length() > 0)
            earnedRewards.setMinPointsDiff(Integer.parseInt(minPointsDiffStr));

        // Each count defaults to 0 when its tag is missing. A kind of record is read only when its
        // count is positive.
        int tripCount = 0;
        if(tripCountStr != null && tripCountStr.length() > 0)
            tripCount = Integer.parseInt(tripCountStr);

        int encashCount = 0;
        if(encashCountStr != null && encashCountStr.length() > 0)
            encashCount = Integer.parseInt(encashCountStr);

        int distributorCount = 0;
        if(distributorCountStr != null && distributorCountStr.length() > 0)
            distributorCount = Integer.parseInt(distributorCountStr);

        AppDebugLog.println("Count in parseEarnedSchemeListResponse : " +earnedRewards.getPoints()+" : "+ tripCountStr + " : " + encashCountStr + " : " + distributorCountStr +" : "+earnedRewards.getTermsUrl());

        // Type 0: trip and encash, 1: trip only, 2: encash only
        if(tripCount > 0 && encashCount > 0)
            earnedRewards.setType(AppConstant.REWARD_BOTH);
        else {
            // With exactly one count positive, the matching single type is set; with both zero, no
            // type is set and the EarnedRewards default stays. Example: trip count 2 and encash
            // count 0 give REWARD_TRIP.
            if(tripCount > 0)
                earnedRewards.setType(AppConstant.REWARD_TRIP);

            if(encashCount > 0)
                earnedRewards.setType(AppConstant.REWARD_CASH);
        }

        AppDebugLog.println("earnedRewards type in parseEarnedSchemeListResponse : " + earnedRewards.getType());

        // Each TripRecord becomes a trip Scheme with its detail, points, amount and terms message,
        // added before any encash schemes.
        if(tripCount > 0) {
            String tripRecordsStr = XMLManualParser.getTagValue(TAG_REDEEM_TRIP_RECORDS, responseStr);
            ArrayList<String> tripRecords = XMLManualParser.getMultipleTagList(TAG_REDEEM_TRIP_RECORD, tripRecordsStr);

            for(String tripRecord : tripRecords) {
                Scheme scheme = new Scheme();
                scheme.setType(AppConstant.REWARD_TRIP);

                tagValue = XMLManualParser.getTagValue(TAG_REDEEM_TRIP, tripRecord);
                scheme.setDetail(tagValue);

                tagValue = XMLManualParser.getTagValue(TAG_REDEEM_TRIP_POINT, tripRecord);
                // Points and amount are ints, so a decimal value such as "10.5" throws and the
                // whole list ends as ServerError.
                if(tagValue != null && tagValue.length() > 0)
                    scheme.setPoints(Integer.parseInt(tagValue));

                tagValue = XMLManualParser.getTagValue(TAG_REDEEM_TRIP_AMNT, tripRecord);
                if(tagValue != null && tagValue.length() > 0)
                    scheme.setAmount(Integer.parseInt(tagValue));

                tagValue = XMLManualParser.getTagValue(TAG_REDEEM_TRIP_MSG, tripRecord);
                scheme.setTermsMsg(tagValue);

                schemes.add(scheme);
            }
        }

        // Each EncashRecord becomes a cash Scheme. It keeps its own encash message and distributor
        // confirmation message rather than a terms message.
        if(encashCount > 0) {
            String encashRecordsStr = XMLManualParser.getTagValue(TAG_REDEEM_ENCASH_RECORDS, responseStr);
            ArrayList<String> encashRecords = XMLManualParser.getMultipleTagList(TAG_REDEEM_ENCASH_RECORD, encashRecordsStr);

            for(String encashRecord : encashRecords) {
                Scheme scheme = new Scheme();
                scheme.setType(AppConstant.REWARD_CASH);

                tagValue = XMLManualParser.getTagValue(TAG_REDEEM_ENCASH, encashRecord);
                scheme.setDetail(tagValue);

                tagValue = XMLManualParser.getTagValue(TAG_REDEEM_ENCASH_POINT, encashRecord);
                if(tagValue != null && tagValue.length() > 0)
                    scheme.setPoints(Integer.parseInt(tagValue));

                tagValue = XMLManualParser.getTagValue(TAG_REDEEM_ENCASH_AMNT, encashRecord);
                if(tagValue != null && tagValue.length() > 0)
                    scheme.setAmount(Integer.parseInt(tagValue));

                tagValue = XMLManualParser.getTagValue(TAG_REDEEM_ENCASH_MSG, encashRecord);
                scheme.setEnCashMsg(tagValue);

                tagValue = XMLManualParser.getTagValue(TAG_REDEEM_DIST_CONFIMR_MSG, encashRecord);
                scheme.setDistConfirmMsg(tagValue);

                schemes.add(scheme);
            }
        }

        // Each distributor record yields its details text and id, appended after the schemes have
        // been read.
        if(distributorCount > 0) {
            String distributorRecordsStr = XMLManualParser.getTagValue(TAG_REDEEM_DISTRIBUTOR_RECORDS, responseStr);
            ArrayList<String> distributorRecords = XMLManualParser.getMultipleTagList(TAG_REDEEM_DISTRIBUTOR_RECORD, distributorRecordsStr);

            for(String distributorRecord : distributorRecords) {
                Distributor distributor = new Distributor();

                tagValue = XMLManualParser.getTagValue(TAG_REDEEM_DISTRIBUTOR, distributorRecord);
                distributor.setDetails(tagValue);

                tagValue = XMLManualParser.getTagValue(TAG_REDEEM_DISTRIBUTOR_ID, distributorRecord);
                distributor.setId(tagValue);

                // Product lists are read only for users flagged APPY_PLUS at log-in; for other
                // users every distributor's product list stays empty.
                if(appData.isAppyPlus()) {
                    String productRecordsStr = XMLManualParser.getTagValue(TAG_REDEEM_DISTRIBUTOR_PRODUCT_RECORD, distributorRecord);
                    ArrayList<String> productRecords = XMLManualParser.getMultipleTagList(TAG_REDEEM_DISTRIBUTOR_PRODUCT, productRecordsStr);

                    for(String productRecord : productRecords) {
                        Product product = new Product();

                        tagValue = XMLManualParser.getTagValue(TAG_REDEEM_DISTRIBUTOR_PRODUCT_ID, productRecord);
                        product.setId(tagValue);

                        tagValue = XMLManualParser.getTagValue(TAG_REDEEM_DISTRIBUTOR_PRODUCT_DESC, productRecord);
                        product.setDesc(tagValue);

                        tagValue = XMLManualParser.getTagValue(TAG_REDEEM_DISTRIBUTOR_PRODUCT_MODEL, productRecord);
                        product.setModel(tagValue);

                        tagValue = XMLManualParser.getTagValue(TAG_REDEEM_DISTRIBUTOR_PRODUCT_POINTS, productRecord);
                        // Product points are parsed as a double into the product's amount, unlike
                        // scheme points, which are ints.
                        if(tagValue != null && tagValue.length() > 0)
                            product.setAmount(Double.parseDouble(tagValue));

                        distributor.getProducts().add(product);
                    }
                }

                distributors.add(distributor);
            }
        }

        AppDebugLog.println("earnedRewards : " + earnedRewards.getSchemes().size()+ " : "+ earnedRewards.getDistributors().size());
    }

    /*
     *  Profile response parsing
     */
    public static void parseGetProfileResponse(String responseStr) {
        AppDebugLog.println("Response in  parseGetProfileResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{
                String getProfileResStr = XMLManualParser.getTagValue(TAG_STATUS, responseStr);
                if(getProfileResStr.length() > 0) {
                    // Only status 1 updates the profile. Any other number, or a non-numeric
                    // status, falls through to ServerError.
                    if(Integer.parseInt(getProfileResStr) == 1) {
                        User user = appData.getCurrentUser();

                        // The user's extra number list is emptied and refilled with exactly four
                        // entries, in Mobile_1 to Mobile_4 order.
                        ArrayList<String> extraMobNumbers = user.getExtraMobNumbers();
                        extraMobNumbers.clear();

                        String mobNumStr1 =  XMLManualParser.getTagValue(TAG_PROFILE_MOB1, responseStr);
                        // "0" becomes an empty string so the slot stays in place. Example:
                        // Mobile_2 "0" leaves index 1 empty while Mobile_3 stays at index 2.
                        if(mobNumStr1.equalsIgnoreCase("0"))
                            mobNumStr1 = "";

                        String mobNumStr2 =  XMLManualParser.getTagValue(TAG_PROFILE_MOB2, responseStr);
                        if(mobNumStr2.equalsIgnoreCase("0"))
                            mobNumStr2 = "";

                        String mobNumStr3 =  XMLManualParser.getTagValue(TAG_PROFILE_MOB3, responseStr);
                        if(mobNumStr3.equalsIgnoreCase("0"))
                            mobNumStr3 = "";

                        String mobNumStr4 =  XMLManualParser.getTagValue(TAG_PROFILE_MOB4, responseStr);
                        if(mobNumStr4.equalsIgnoreCase("0"))
                            mobNumStr4 = "";

                        extraMobNumbers.add(mobNumStr1);
                        extraMobNumbers.add(mobNumStr2);
                        extraMobNumbers.add(mobNumStr3);
                        extraMobNumbers.add(mobNumStr4);

                        // Writes the edited user back through ApplicationData so the new numbers
                        // are kept beyond this call.
                        appData.updateUser(user);

                        appData.setResponseCode(HTTPResponseCode.Success);

                        return;
                    }
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseGetProfileResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Edit profile response parsing
     */
    public static void parseEditProfileResponse(String responseStr) {
        AppDebugLog.println("Response in  parseEditProfileResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{
                String editProfileResStr = XMLManualParser.getTagValue(TAG_STATUS, responseStr);
                if(editProfileResStr.length() > 0) {
                    // Status 1 is the only success; any other status, an empty status or a
                    // non-numeric one ends as ServerError.
                    if(Integer.parseInt(editProfileResStr) == 1) {
                        appData.setResponseCode(HTTPResponseCode.Success);

                        return;
                    }
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception In parseEditProfileResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  OTP ask response parsing
     */
    public static void parseOTPAskResponse(String responseStr) {
        AppDebugLog.println("Response in  parseOTPAskResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{
                String otpAskStatusStr = XMLManualParser.getTagValue(TAG_STATUS, responseStr);
                if(otpAskStatusStr.length() > 0) {
                    // The status must be "ok", in any case. Any other value, such as "fail", falls
                    // through to ServerError rather than FailedResponse.
                    if(otpAskStatusStr.equalsIgnoreCase("ok")) {
                        appData.setResponseMsg(XMLManualParser.getTagValue(TAG_MESSAGE, responseStr));

                        appData.setResponseCode(HTTPResponseCode.Success);

                        return;
                    }
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("In parseOTPAskResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  OTP Submit response parsing
     */
    public static void parseOTPSubmitResponse(String responseStr) {
        AppDebugLog.println("Response in  parseOTPSubmitResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{
                // The approval flag is the otpapproved tag, not status. The message is stored
                // before the flag is converted, so it is kept even when the conversion throws.
                String otpSubmitStatusStr = XMLManualParser.getTagValue(TAG_OTP_APPROVED, responseStr);
                if(otpSubmitStatusStr.length() > 0) {
                    appData.setResponseMsg(XMLManualParser.getTagValue(TAG_MESSAGE, responseStr));
                    // 1 gives OTPApproved and any other number gives OTPNotApproved; a non-numeric
                    // flag ends as ServerError.
                    if(Integer.parseInt(otpSubmitStatusStr) == 1)
                        appData.setResponseCode(HTTPResponseCode.OTPApproved);
                    else
                        appData.setResponseCode(HTTPResponseCode.OTPNotApproved);

                    return;
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("In parseOTPSubmitResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }
	
    /*
     *  Dealer TieUp check response parsing
     */
    public static void parseDealerTieUpCheckResponse(String responseStr) {
        AppDebugLog.println("Response in  parseDealerTieUpCheckResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{
                // The message is stored before the flag is checked, so it is available for both
                // outcomes.
                String tieUpCheckStatusStr = XMLManualParser.getTagValue(TAG_TIE_TP_SHOW, responseStr);
                appData.setResponseMsg(XMLManualParser.getTagValue(TAG_MESSAGE, responseStr));
                AppDebugLog.println("In parseTargetCheckResponse : "+tieUpCheckStatusStr);

                // Only a tieup_show of "1" succeeds; an empty or other value gives FailedResponse.
                if(tieUpCheckStatusStr.length() > 0 && tieUpCheckStatusStr.equalsIgnoreCase("1"))
                    appData.setResponseCode(HTTPResponseCode.Success);
                else
                    appData.setResponseCode(HTTPResponseCode.FailedResponse);

                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("In parseDealerTieUpCheckResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Dealer TieUp get response parsing
     */
    public static void parseDealerTieUpGetResponse(String responseStr) {
        AppDebugLog.println("Response in parseDealerTieUpGetResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{
                DealerTieUp dealerTieUp = appData.getDealerTieUp();
                // The shared tie-up table is cleared before rebuilding, so a reply without rows
                // leaves an empty table with Success.
                dealerTieUp.clear();

                // Rows hold col elements, and each column holds a value plus any number of
                // drill_data label and value pairs, kept in reply order.
                ArrayList<String> rows = XMLManualParser.getMultipleTagList(TAG_ROW, responseStr);

                for(String row : rows) {
                    DealerTieUp.TieUpRow tieUpRow = new DealerTieUp.TieUpRow();

                    ArrayList<String> columns = XMLManualParser.getMultipleTagList(TAG_COL, row);
                    for(String column : columns) {
                        DealerTieUp.TieUpColumn tieUpColumn = new DealerTieUp.TieUpColumn();

                        String value = XMLManualParser.getTagValue(TAG_VALUE, column);
                        tieUpColumn.setValue(value);

                        ArrayList<String> drillList = XMLManualParser.getMultipleTagList(TAG_DRILL_DATA , column);
                        for(String drill : drillList) {
                            DealerTieUp.DrillData drillData = new DealerTieUp.DrillData();

                            value = XMLManualParser.getTagValue(TAG_LABEL, drill);
                            drillData.setLbl(value);

                            value = XMLManualParser.getTagValue(TAG_VALUE, drill);
                            drillData.setValue(value);

                            tieUpColumn.getDrills().add(drillData);
                        }

                        tieUpRow.getTieUpColumns().add(tieUpColumn);
                    }

                    dealerTieUp.getTieUpRows().add(tieUpRow);
                }

                // The bottom line is read from the whole body, outside any row.
                String value = XMLManualParser.getTagValue(TAG_BOTTOM_LINE, responseStr);
                dealerTieUp.setBottomLine(value);

                AppDebugLog.println("Tieup footer : "+ dealerTieUp.getBottomLine());

                appData.setResponseCode(HTTPResponseCode.Success);

                return;
            }
            else {
                // Unlike most parsers here, an empty body gives FailedResponse and returns,
                // instead of reaching ServerError.
                appData.setResponseCode(HTTPResponseCode.FailedResponse);

                return;
            }
        }
        catch(Exception ex) {
            // The exception is logged and then falls through to ServerError.
            AppDebugLog.println("Exception in parseDealerTieUpGetResponse : "+ex.getMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Target check response parsing
     */
    public static void parseTargetCheckResponse(String responseStr, Object extraInfo) {
        AppDebugLog.println("Response in  parseTargetCheckResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{
                String targetCheckStatusStr = XMLManualParser.getTagValue(TAG_STATUS, responseStr);
                if(targetCheckStatusStr.length() > 0) {
                    // extraInfo must be an ArrayList supplied by the caller. It is appended to,
                    // not cleared, and gains four entries: status, editable, target and message.
                    ArrayList<Object> arr = (ArrayList<Object>) extraInfo;

                    int status = Integer.parseInt(targetCheckStatusStr);

                    String editableStr = XMLManualParser.getTagValue(TAG_EDITABLE, responseStr);
                    String targetStr =  XMLManualParser.getTagValue(TAG_TARGET, responseStr);
                    // The target check reads its message from the capitalised "Message" key.
                    String msgStr =  XMLManualParser.getTagValue(TAG_MESSAGE2, responseStr);
                    // -1 marks an absent editable or target value. Example: status "1", editable
                    // "" and target "500" append 1, -1, 500 and the message.
                    int editable = -1;
                    if(editableStr.length() > 0)
                        editable = Integer.parseInt(editableStr);

                    int target = -1;
                    if(targetStr.length() > 0)
                        target = Integer.parseInt(targetStr);

                    AppDebugLog.println("In parseTargetCheckResponse : "+targetCheckStatusStr +" : "+editableStr+" : " +targetStr);

                    arr.add(status);
                    arr.add(editable);
                    arr.add(target);
                    arr.add(msgStr);

                    appData.setResponseCode(HTTPResponseCode.Success);

                    return;
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("In parseTargetCheckResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Target Submit response parsing
     */
    public static void parseTargetSubmitResponse(String responseStr) {
        AppDebugLog.println("Response in parseTargetSubmitResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{
                String targetResponseStatusStr = XMLManualParser.getTagValue(TAG_STATUS, responseStr);
                if(targetResponseStatusStr.length() > 0) {
                    // On status 1 no message is stored; any other number stores the msg text with
                    // FailedResponse.
                    if(Integer.parseInt(targetResponseStatusStr) == 1)
                        appData.setResponseCode(HTTPResponseCode.Success);
                    else {
                        appData.setResponseCode(HTTPResponseCode.FailedResponse);
                        appData.setResponseMsg(XMLManualParser.getTagValue(TAG_MESSAGE, responseStr));
                    }

                    return;
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("In parseTargetSubmitResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  sale warranty register request response parsing
     */
    public static void parseSaleWarrantyRegRequest(String responseStr) {
        AppDebugLog.println("Response in  SaleWarrantyRegRequest: " + responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if (responseStr.length() > 0) {
                // The whole body, trimmed, must be an integer. " 1\n" gives Success, "0" gives
                // FailedResponse, and "OK" throws NumberFormatException and ends as ServerError.
                String registerResponseStr = responseStr.trim();
                if (Integer.parseInt(registerResponseStr) == 1) {
                    appData.setResponseCode(HTTPResponseCode.Success);

                    return;
                } else {
                    appData.setResponseCode(HTTPResponseCode.FailedResponse);
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("In parseServiceRequestResponse : " + ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Service request response parsing
     */
    public static void parseServiceRequestResponse(String responseStr) {
        AppDebugLog.println("Response in  parseServiceRequestResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{
                // Same rule as the warranty reply: the trimmed body is parsed as an integer and
                // compared with 1.
                String serviceResponseStr = responseStr.trim();
                if(Integer.parseInt(serviceResponseStr) == 1) {
                    appData.setResponseCode(HTTPResponseCode.Success);

                    return;
                }
                else {
                    appData.setResponseCode(HTTPResponseCode.FailedResponse);
                    return;
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("In parseServiceRequestResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  App version check response parsing
     */
    public static void parseAppVersionResponse(String responseStr) {
        AppDebugLog.println("Response in  parseAppVersionResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) 	{
                ZaltaTo.getAppContext();

                String latestVersionStr = XMLManualParser.getTagValue(TAG_LATEST_APP_VERSION, responseStr);

                String currentVersionStr = appData.getAppVersion();

                AppDebugLog.println("latestVersionStr in  parseAppVersionResponse: "+latestVersionStr);
                AppDebugLog.println("currentVersionStr in  parseAppVersionResponse: "+currentVersionStr);

                // Both versions must be present and are compared as doubles. Example: latest "2.5"
                // and current "2.4" give AppUpdateAvailable; when the latest is not greater, no
                // code is set here.
                if(latestVersionStr.length() > 0 && currentVersionStr.length() > 0) {
                    double latestVersion = Double.parseDouble(latestVersionStr);
                    double currentVersion = Double.parseDouble(currentVersionStr);

                    if(latestVersion > currentVersion)
                        appData.setResponseCode(HTTPResponseCode.AppUpdateAvailable);
                }

                // Returning skips the ServerError line; a non-numeric version throws first and
                // ends there.
                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("In parseAppVersionResponse : "+ex.getLocalizedMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Register response parsing
     */
    public static void parseRegisterResponse(String responseStr) {
        AppDebugLog.println("Response in  parseRegisterResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        // There is no try block in this method, so a non-numeric primary, OTP or hours value
        // throws to the caller instead of setting ServerError.
        if(responseStr.length() > 0) {
            String statusStr = XMLManualParser.getTagValue(TAG_STATUS, responseStr);

            // Only "Yes", in any case, registers the user; anything else stores the msg text with
            // LogInError.
            if(statusStr.equalsIgnoreCase("Yes"))  {
                // On success the message shown is taken from the User tag, not from msg.
                String msg = XMLManualParser.getTagValue(TAG_USER_NAME, responseStr);

                appData.setResponseMsg(msg);

                String userId = XMLManualParser.getTagValue(TAG_USER_ID, responseStr);
                String userName = XMLManualParser.getTagValue(TAG_NAME, responseStr);
                String firmName = XMLManualParser.getTagValue(TAG_USER_FIRM_NAME, responseStr);
                String primaryMobNo = XMLManualParser.getTagValue(TAG_USER_PRIMARY_MOB_NO, responseStr);

                AppDebugLog.println("userId in parseRegisterResponse : "+userId);
                AppDebugLog.println("userName in parseRegisterResponse : "+userName);
                AppDebugLog.println("firmName in parseRegisterResponse : "+firmName);
                AppDebugLog.println("primaryMobNo in parseRegisterResponse : "+primaryMobNo);

                // A new User is built from the reply rather than updating a stored one.
                User user = new User();
                user.setuId(userId);
                user.setName(userName);
                user.setFirmName(firmName);
                user.setPrimaryMobNumber(primaryMobNo);

                // The primary status is set only when the tag has a value; otherwise the User
                // default stays.
                String primaryStatusStr = XMLManualParser.getTagValue(TAG_LOGIN_PRIMARY, responseStr);
                if(primaryStatusStr.length() > 0)
                    user.setPrimaryUserStatus(Integer.parseInt(primaryStatusStr));


                String otpAskStatusStr = XMLManualParser.getTagValue(TAG_OTP_ASK, responseStr);
                boolean isOTPRequired = false;
                // OTP is required only when OTP_ASK is 1; an absent tag or any other number leaves
                // it not required.
                if(otpAskStatusStr.length() > 0) {
                    if(Integer.parseInt(otpAskStatusStr) == 1)
                        isOTPRequired = true;
                }

                AppDebugLog.println("isOTPRequired in parseLogInResponse : "+isOTPRequired);
                appData.setIsOTPRequired(isOTPRequired);

                // The OTP hours are stored only when present, so an earlier value stays when the
                // tag is missing.
                String otpRequiredHoursStr = XMLManualParser.getTagValue(TAG_OTP_REQUIRED_HOURS, responseStr);
                if(otpRequiredHoursStr.length() > 0)
                    appData.setOTPRequiredHours(Integer.parseInt(otpRequiredHoursStr));


                // The option string has six fields joined by AppConstant.SEPARATOR: two fixed "1"
                // values, then REDEEM, LMS, SERVICE and TMS. Example: REDEEM 1, LMS 0, SERVICE 1,
                // TMS 1 give 1,1,1,0,1,1 with that separator between them.
                String optionsStatusStr =  "1"+AppConstant.SEPARATOR;

                optionsStatusStr += "1"+AppConstant.SEPARATOR;

                String optionStatusStr = XMLManualParser.getTagValue(TAG_LOGIN_REDEEM, responseStr);
                optionsStatusStr += optionStatusStr+AppConstant.SEPARATOR;

                optionStatusStr = XMLManualParser.getTagValue(TAG_LOGIN_LMS, responseStr);
                optionsStatusStr += optionStatusStr+AppConstant.SEPARATOR;

                optionStatusStr = XMLManualParser.getTagValue(TAG_LOGIN_SERVICE, responseStr);
                optionsStatusStr += optionStatusStr+AppConstant.SEPARATOR;

                optionStatusStr = XMLManualParser.getTagValue(TAG_LOGIN_TMS, responseStr);
                optionsStatusStr += optionStatusStr;

                AppDebugLog.println("OptionsStatusStr : "+optionsStatusStr);

                user.setOptionsStatusStr(optionsStatusStr);


                String address = XMLManualParser.getTagValue(TAG_LOGIN_ADDR, responseStr);
                appData.setUserAddress(address);
                user.setAddress(address);

                // The pin code is stored even when empty, but a PinCodeMaster is attached only to
                // a non-empty code.
                String pinCode = XMLManualParser.getTagValue(TAG_LOGIN_PIN_CODE, responseStr);
                appData.setUserPinCode(pinCode);
                if(pinCode != null && pinCode.length() > 0) {
                    // A known pin code reuses the stored master. An unknown one gets a fresh
                    // master reset to that code, so the user never holds a null master for a
                    // non-empty code.
                    PinCodeMaster pinCodeMaster = appData.getPinCodeDetails(pinCode);
                    if(pinCodeMaster == null) {
                        pinCodeMaster = new PinCodeMaster();
                        pinCodeMaster.reset(pinCode);
                    }

                    user.setPinCodeMaster(pinCodeMaster);
                }

                // The user is inserted into storage before becoming the current user, so both see
                // the same object.
                appData.insertUser(user);

                appData.setCurrentUser(user);

                String destMobileNumber =  XMLManualParser.getTagValue(TAG_DEST_MOB, responseStr);
                // A missing or empty destination number falls back to the fixed default below.
                if(destMobileNumber == null || destMobileNumber.isEmpty())
                    destMobileNumber = "9000000000";

                AppDebugLog.println("destMobileNumber in parseRegisterResponse: "+destMobileNumber);

                appData.setDestMobNumber(destMobileNumber);

                // The notification hours are stored only when the tag has a value.
                String notificationExpiryHoursStr = XMLManualParser.getTagValue(TAG_NOTIFICATION_HOURS, responseStr);
                if(notificationExpiryHoursStr.length() > 0)
                    appData.setNotificationExpiryHours(Integer.parseInt(notificationExpiryHoursStr));

                appData.setResponseCode(HTTPResponseCode.Success);
            }
            else  {
                String msg =  XMLManualParser.getTagValue(TAG_MESSAGE, responseStr);
                AppDebugLog.println("msg in parseLogInResponse: "+msg);

                appData.setResponseMsg(msg);

                // A failed register always gives LogInError; REG_ON is not read here, unlike the
                // log-in parser.
                appData.setResponseCode(HTTPResponseCode.LogInError);
            }
        }
        else
            appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Log In response parsing
     */
    public static void parseLogInResponse(String responseStr) {
        AppDebugLog.println("Response in  parseLogInResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        if(responseStr.length() > 0) {
            String statusStr = XMLManualParser.getTagValue(TAG_STATUS, responseStr);

            // Only "Yes", in any case, logs the user in. The branch below reads identity, OTP,
            // options, address and pin code in nearly the same way as register.
            if(statusStr.equalsIgnoreCase("Yes"))  {
                String userId = XMLManualParser.getTagValue(TAG_USER_ID, responseStr);
                String userName = XMLManualParser.getTagValue(TAG_NAME, responseStr);
                String firmName = XMLManualParser.getTagValue(TAG_USER_FIRM_NAME, responseStr);
                String primaryMobNo = XMLManualParser.getTagValue(TAG_USER_PRIMARY_MOB_NO, responseStr);

                AppDebugLog.println("userId in parseLogInResponse : "+userId);
                AppDebugLog.println("userName in parseLogInResponse : "+userName);
                AppDebugLog.println("firmName in parseLogInResponse : "+firmName);
                AppDebugLog.println("primaryMobNo in parseLogInResponse : "+primaryMobNo);

                // Read here but applied after the user is created; an empty value leaves the
                // default primary status.
                String primaryStatusStr = XMLManualParser.getTagValue(TAG_LOGIN_PRIMARY, responseStr);

                User user = new User();
                user.setuId(userId);
                user.setName(userName);
                user.setFirmName(firmName);
                user.setPrimaryMobNumber(primaryMobNo);
                if(primaryStatusStr.length() > 0)
                    user.setPrimaryUserStatus(Integer.parseInt(primaryStatusStr));

                // Missing or empty destination numbers fall back to the same fixed default used at
                // register.
                String destMobileNumber =  XMLManualParser.getTagValue(TAG_DEST_MOB, responseStr);
                if(destMobileNumber == null || destMobileNumber.isEmpty())
                    destMobileNumber = "9000000000";

                AppDebugLog.println("destMobileNumber in parseLogInResponse: "+destMobileNumber);

                appData.setDestMobNumber(destMobileNumber);

                String notificationExpiryHoursStr = XMLManualParser.getTagValue(TAG_NOTIFICATION_HOURS, responseStr);
                if(notificationExpiryHoursStr.length() > 0)
                    appData.setNotificationExpiryHours(Integer.parseInt(notificationExpiryHoursStr));


                // OTP_ASK 1 makes OTP required; the log line prints both the raw tag and the
                // result.
                String otpAskStatusStr = XMLManualParser.getTagValue(TAG_OTP_ASK, responseStr);
                boolean isOTPRequired = false;
                if(otpAskStatusStr.length() > 0) {
                    if(Integer.parseInt(otpAskStatusStr) == 1)
                        isOTPRequired = true;
                }

                AppDebugLog.println("isOTPRequired in parseLogInResponse : "+otpAskStatusStr+ " : "+isOTPRequired);
                appData.setIsOTPRequired(isOTPRequired);

                String otpRequiredHoursStr = XMLManualParser.getTagValue(TAG_OTP_REQUIRED_HOURS, responseStr);
                if(otpRequiredHoursStr.length() > 0)
                    appData.setOTPRequiredHours(Integer.parseInt(otpRequiredHoursStr));


                // The profile id is stored on the user as read, even when empty.
                String profileId = XMLManualParser.getTagValue(TAG_SYMPARK_PROFILE_ID, responseStr);
                user.setProfileId(profileId);


                // Sets the APPY_PLUS flag that the earned rewards parser later checks. A missing
                // tag leaves the flag from any earlier log-in.
                String isAppyPlusStr =  XMLManualParser.getTagValue(TAG_APPY_PLUS, responseStr);
                if(isAppyPlusStr != null && isAppyPlusStr.length() > 0)
                    appData.setIsAppyPlus(Integer.parseInt(isAppyPlusStr) == 1);

                AppDebugLog.println("IsAppyPlus in parseLogInResponse : "+appData.isAppyPlus());


                // The stop point value is converted to an int only when present, so a non-numeric
                // value throws to the caller.
                String stopPointsStr = XMLManualParser.getTagValue(TAG_STOP_POINT, responseStr);
                if(stopPointsStr != null && stopPointsStr.length() > 0)
                    Integer.parseInt(stopPointsStr);


                // The target calendar id and year label are stored on the user as strings.
                String targetCalId = XMLManualParser.getTagValue(TAG_LOGIN_CAL_ID, responseStr);
                user.setTargetCalId(targetCalId);

                String targetYear = XMLManualParser.getTagValue(TAG_LOGIN_YEAR_LABEL, responseStr);
                user.setTargetYear(targetYear);


                // Same six-field option string as at register, so screens can read both users the
                // same way.
                String optionsStatusStr =  "1"+AppConstant.SEPARATOR;

                optionsStatusStr += "1"+AppConstant.SEPARATOR;

                String optionStatusStr = XMLManualParser.getTagValue(TAG_LOGIN_REDEEM, responseStr);
                optionsStatusStr += optionStatusStr+AppConstant.SEPARATOR;

                optionStatusStr = XMLManualParser.getTagValue(TAG_LOGIN_LMS, responseStr);
                optionsStatusStr += optionStatusStr+AppConstant.SEPARATOR;

                optionStatusStr = XMLManualParser.getTagValue(TAG_LOGIN_SERVICE, responseStr);
                optionsStatusStr += optionStatusStr+AppConstant.SEPARATOR;

                optionStatusStr = XMLManualParser.getTagValue(TAG_LOGIN_TMS, responseStr);
                optionsStatusStr += optionStatusStr;

                AppDebugLog.println("OptionsStatusStr : "+optionsStatusStr);

                user.setOptionsStatusStr(optionsStatusStr);


                String address = XMLManualParser.getTagValue(TAG_LOGIN_ADDR, responseStr);
                appData.setUserAddress(address);
                user.setAddress(address);

                // Pin code handling matches register: reuse a stored master or create one reset to
                // the code.
                String pinCode = XMLManualParser.getTagValue(TAG_LOGIN_PIN_CODE, responseStr);
                appData.setUserPinCode(pinCode);
                if(pinCode != null && pinCode.length() > 0) {
                    AppDebugLog.println("User pinCodeMaster : "+appData.getPinCodeDetails(pinCode));
                    PinCodeMaster pinCodeMaster = appData.getPinCodeDetails(pinCode);
                    if(pinCodeMaster == null) {
                        pinCodeMaster = new PinCodeMaster();
                        pinCodeMaster.reset(pinCode);
                    }

                    user.setPinCodeMaster(pinCodeMaster);
                }

                // The user is inserted and made current before the message is stored.
                appData.insertUser(user);

                appData.setCurrentUser(user);

                // Unlike register, a successful log-in shows the msg text.
                String msg =  XMLManualParser.getTagValue(TAG_MESSAGE, responseStr);
                AppDebugLog.println("msg in parseLogInResponse: "+msg);

                appData.setResponseMsg(msg);

                AppDebugLog.println("User in parseLogInResponse: "+user);

                appData.setResponseCode(HTTPResponseCode.Success);
            }
            else  {
                // REG_ON "1" gives LogInError; any other value gives RegistrationNotAllowed, so
                // the screen can tell a bad log-in from registration being closed. A missing
                // REG_ON tag throws if getTagValue gives null.
                boolean isRegOn =  XMLManualParser.getTagValue(TAG_REG_ON, responseStr).equalsIgnoreCase("1");
                AppDebugLog.println("isRegOn in parseLogInResponse: "+isRegOn);

                String msg =  XMLManualParser.getTagValue(TAG_MESSAGE, responseStr);
                AppDebugLog.println("msg in parseLogInResponse: "+msg);

                appData.setResponseMsg(msg);

                if(!isRegOn)
                    appData.setResponseCode(HTTPResponseCode.RegistrationNotAllowed);
                else
                    appData.setResponseCode(HTTPResponseCode.LogInError);
            }
        }
        else
            appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  scan result incoming response parsing
     */
    public static void parseInRequestResponse(String responseStr, ScanResult scanResult) {
        AppDebugLog.println("scanResult in  parseInRequestResponse: "+scanResult);
        AppDebugLog.println("Response in  parseInRequestResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        // The pending flag is reset on every call and set only when a stored ScanResult comes with
        // the reply.
        appData.setPendingResult(false);

        if(scanResult != null) {
            appData.setPendingResult(true);

            // The stored scan is deleted before the status is checked, so it is removed whatever
            // the reply says, including an empty body.
            appData.deleteScanResult(scanResult);
        }

        if(responseStr.length() > 0) {
            String statusStr = XMLManualParser.getTagValue(TAG_STATUS, responseStr);

            AppDebugLog.println("status in parseInRequestResponse: "+statusStr);

            // Only "Success", in any case, is accepted; any other status stores the message and
            // gives ScanResultRejected.
            if(statusStr.equalsIgnoreCase("Success")) {
                String msg = XMLManualParser.getTagValue(TAG_MESSAGE, responseStr);
                AppDebugLog.println("msg in parseInRequestResponse: "+msg);

                appData.setResponseMsg(msg);

                appData.setResponseCode(HTTPResponseCode.Success);
            }
            else  {
                String msg =  XMLManualParser.getTagValue(TAG_MESSAGE, responseStr);
                AppDebugLog.println("msg in parseInRequestResponse: "+msg);

                appData.setResponseMsg(msg);

                appData.setResponseCode(HTTPResponseCode.ScanResultRejected);
            }
        }
        else
            appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  scan result outgoing response parsing
     */
    public static void parseOutRequestResponse(String responseStr, ScanResult scanResult) {
        AppDebugLog.println("scanResult in  parseOutRequestResponse: "+scanResult);
        AppDebugLog.println("Response in  parseOutRequestResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        // Same pending-flag and delete rules as the incoming scan parser.
        appData.setPendingResult(false);

        if(scanResult != null) {
            appData.setPendingResult(true);

            appData.deleteScanResult(scanResult);
        }

        if(responseStr.length() > 0) {
            String statusStr = XMLManualParser.getTagValue(TAG_STATUS, responseStr);

            AppDebugLog.println("status in parseOutRequestResponse: "+statusStr);

            // Accept and reject follow the same rule as incoming scans.
            if(statusStr.equalsIgnoreCase("Success"))  {
                String msg = XMLManualParser.getTagValue(TAG_MESSAGE, responseStr);
                AppDebugLog.println("msg in parseOutRequestResponse: "+msg);

                appData.setResponseMsg(msg);

                appData.setResponseCode(HTTPResponseCode.Success);
            }
            else  {
                String msg = XMLManualParser.getTagValue(TAG_MESSAGE, responseStr);
                AppDebugLog.println("msg in parseOutRequestResponse: "+msg);

                appData.setResponseMsg(msg);

                appData.setResponseCode(HTTPResponseCode.ScanResultRejected);
            }
        }
        else
            appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Report response parsing
     */
    public static void parseReportRequestResponse(String responseStr) {
        AppDebugLog.println("Response in  parseReportRequestResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        // There is no try block here, so an exception reaches the caller instead of setting
        // ServerError.
        if(responseStr.length() > 0) {
            ArrayList<Report> reports = appData.getReports();
            reports.clear();

            String countStr = XMLManualParser.getTagValue(TAG_REPORT_RECORD_COUNT, responseStr);
            // The count must be numeric. An absent or non-numeric count throws
            // NumberFormatException to the caller after the report list has been cleared.
            int count = Integer.parseInt(countStr);

            if(count > 0) {
                // The header element is flattened into one separator-joined string. An empty
                // result adds no header row.
                String headerStr = XMLManualParser.getTagValue(TAG_REPORT_HEADER, responseStr);
                headerStr = parseCommonRepsonse(headerStr, "");
                if(headerStr.length() > 0) {
                    Report report = new Report();
                    report.setType(AppConstant.REPORT_TYPE_HEADER);
                    report.setContentStr(headerStr);

                    reports.add(report);

                    AppDebugLog.println("headerStr in  parseReportRequestResponse: "+report.getContentStr());
                }

                // The footer is added right after the header and before the records, so list order
                // is header, footer, records; each entry's type tells them apart.
                String totalRecordStr = XMLManualParser.getTagValue(TAG_REPORT_TOTAL, responseStr);
                totalRecordStr = parseCommonRepsonse(totalRecordStr, "");
                if(totalRecordStr.length() > 0) {
                    Report report = new Report();
                    report.setType(AppConstant.REPORT_TYPE_FOOTER);
                    report.setContentStr(totalRecordStr);

                    reports.add(report);

                    AppDebugLog.println("footerStr in  parseReportRequestResponse: "+report.getContentStr());
                }

                // Each Record becomes a record entry only when its flattened content is non-empty.
                ArrayList<String> records = XMLManualParser.getMultipleTagList(TAG_REPORT_RECORD, responseStr);
                for(String record : records) {
                    String contentStr = parseCommonRepsonse(record, "");
                    if(contentStr.length() > 0) {
                        Report report = new Report();
                        report.setType(AppConstant.REPORT_TYPE_RECORD);
                        report.setContentStr(contentStr);

                        AppDebugLog.println("contentStr in  parseReportRequestResponse: "+report.getContentStr());

                        ArrayList<String> details = report.getDetails();
                        details.clear();

                        // Detail_Record children are flattened in the same way, and only non-empty
                        // ones are kept on the record.
                        ArrayList<String> detailRecords = XMLManualParser.getMultipleTagList(TAG_REPORT_DETAIL, record);
                        for(String detailRecord : detailRecords) {
                            detailRecord = parseCommonRepsonse(detailRecord, "");
                            if(detailRecord.length() > 0) {
                                details.add(detailRecord);
                                AppDebugLog.println("detailStr in  parseReportRequestResponse: "+detailRecord);
                            }
                        }

                        reports.add(report);
                    }
                }
            }

            // A count of 0 is an empty report, also a success.
            appData.setResponseCode(HTTPResponseCode.Success);
        }
        else
            appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Wallet response parsing
     */
    public static void parseWalletRequestResponse(String responseStr) {

        AppDebugLog.println("Response in parseWalletRequestResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        try {
            if(responseStr.length() > 0) {

                ArrayList<Wallet> wallets = appData.getWallets();
                wallets.clear();

                // Wallets are rebuilt from scratch. Amounts are parsed as doubles, so a missing or
                // non-numeric amount throws and ends as ServerError.
                ArrayList<String> walletList = XMLManualParser.getMultipleTagList(TAG_WALLET, responseStr);

                for(String wal : walletList) {
                    Wallet wallet = new Wallet();

                    String desc = XMLManualParser.getTagValue(TAG_WALLET_DESC , wal);
                    wallet.setDesc(desc);

                    double amt = Double.parseDouble(XMLManualParser.getTagValue(TAG_WALLET_AMNT , wal));
                    wallet.setAmount(amt);

                    // Sub-wallets are searched only inside the current wallet element.
                    ArrayList<String> subWallets = XMLManualParser.getMultipleTagList(TAG_SUB_WALLET , wal);
                    for(String subWal : subWallets) {
                        SubWallet subWallet = new SubWallet();

                        desc = XMLManualParser.getTagValue(TAG_SUB_WALLET_DESC , subWal);
                        subWallet.setDesc(desc);

                        amt = Double.parseDouble(XMLManualParser.getTagValue(TAG_SUB_WALLET_AMNT , subWal));
                        subWallet.setAmount(amt);

                        wallet.getSubWallets().add(subWallet);
                    }

                    wallets.add(wallet) ;
                }

                appData.setResponseCode(HTTPResponseCode.Success);

                return;
            }
        }
        catch (Exception ex) {
            // The exception is only logged here, not printed, and then falls through to
            // ServerError.
            AppDebugLog.println("Exception in parseWalletRequestResponse : "+ex.getMessage());
        }

        appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Score response parsing
     */
    public static void parseScoreRequestResponse(String responseStr) {
        AppDebugLog.println("Response in  parseScoreRequestResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        if(responseStr.length() > 0) {

            String countStr = XMLManualParser.getTagValue(TAG_SCORE_RECORD_COUNT, responseStr);
            // Stored scores are replaced only when the count is positive. A count of 0 or no count
            // keeps the earlier scores and still reports Success.
            if(countStr.length() > 0 && Integer.parseInt(countStr) > 0) {
                // Passing null to deleteScore removes the stored scores before the new header and
                // records are inserted.
                appData.deleteScore(null);

                String headerStr = XMLManualParser.getTagValue(TAG_SCORE_HEADER, responseStr);
                headerStr = parseCommonRepsonse(headerStr, "");
                if(headerStr.length() > 0) {
                    Score score = new Score();
                    score.setContentStr(headerStr);
                    AppDebugLog.println("headerStr in  parseScoreRequestResponse: "+score.getContentStr());

                    appData.insertScore(score);
                }

                ArrayList<String> records = XMLManualParser.getMultipleTagList(TAG_SCORE_RECORD, responseStr);

                for(String record : records) {
                    Score score = new Score();

                    // Each record is flattened and inserted only when the result is non-empty,
                    // after the header.
                    record = parseCommonRepsonse(record, "");
                    if(record.length() > 0) {
                        score.setContentStr(record);
                        AppDebugLog.println("contentStr in  parseScoreRequestResponse: "+score.getContentStr());

                        appData.insertScore(score);
                    }
                }
            }

            appData.setResponseCode(HTTPResponseCode.Success);
        }
        else
            appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    private static String parseCommonRepsonse(String inputStr, String outputStr){
        // Reads Node1 up to Node TOTAL_NODES in order and joins the non-blank values with the
        // separator. Example: Node1 "A", Node2 blank and Node3 "C" give A, separator, C. outputStr
        // is the starting value and is returned unchanged when every node is blank.
        for(int index = 1 ; index <= AppConstant.TOTAL_NODES ; index++){
            String str = XMLManualParser.getTagValue("Node" + index, inputStr);
            if(!str.equalsIgnoreCase(AppConstant.BLANK_NODE)){
                // Node1 replaces the start value and later nodes are appended with a leading
                // separator. When Node1 is blank and Node2 is "B", the result starts with the
                // separator before B.
                if(index == 1){
                    outputStr = str;
                }else{
                    outputStr += AppConstant.SEPARATOR+str;
                }
            }
        }
        return outputStr;
    }

    /*
     *  State response parsing
     */
    public static void parseStateResponse(String responseStr) {
        AppDebugLog.println("Response in  parseStateResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        if(responseStr.length() > 0) {

            String countStr = XMLManualParser.getTagValue(TAG_STATE_RECORD_COUNT, responseStr);
            // States are cleared and rebuilt only when the count is positive; a zero or missing
            // count keeps the earlier list and still reports Success.
            if(countStr.length() > 0 && Integer.parseInt(countStr) > 0) {
                appData.getStates().clear();

                ArrayList<String> records = XMLManualParser.getMultipleTagList(TAG_STATE, responseStr);

                for(String record : records) {
                    State state = new State();

                    String idStr = XMLManualParser.getTagValue(TAG_STATE_ID, record);
                    // An empty id leaves the State default id; a non-numeric one throws to the
                    // caller, since this method has no try block.
                    if(idStr.length() > 0)
                        state.setId(Integer.parseInt(idStr));

                    String name = XMLManualParser.getTagValue(TAG_STATE_NAME, record);
                    state.setName(name);

                    appData.getStates().add(state);
                }
            }

            AppDebugLog.println("Total States : "+appData.getStates().size());

            appData.setResponseCode(HTTPResponseCode.Success);
        }
        else
            appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Town response parsing
     */
    public static void parseTownResponse(String responseStr) {
        AppDebugLog.println("Response in  parseTownResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        if(responseStr.length() > 0) {

            String countStr = XMLManualParser.getTagValue(TAG_TOWN_RECORD_COUNT, responseStr);
            // Towns follow the same rule as states: the list is replaced only when towncount is
            // positive.
            if(countStr.length() > 0 && Integer.parseInt(countStr) > 0) {
                appData.getTowns().clear();

                ArrayList<String> records = XMLManualParser.getMultipleTagList(TAG_TOWN, responseStr);

                for(String record : records) {
                    Town town = new Town();

                    String idStr = XMLManualParser.getTagValue(TAG_TOWN_ID, record);
                    if(idStr.length() > 0)
                        town.setId(Integer.parseInt(idStr));

                    String name = XMLManualParser.getTagValue(TAG_TOWN_NAME, record);
                    town.setName(name);

                    // The state id ties each town to a state. District is read here but not in the
                    // town update reply.
                    String stateIdStr = XMLManualParser.getTagValue(TAG_TOWN_STATE_ID, record);
                    if(stateIdStr.length() > 0)
                        town.setStateId(Integer.parseInt(stateIdStr));

                    String district = XMLManualParser.getTagValue(TAG_TOWN_DISTRICT, record);
                    town.setDistrict(district);

                    appData.getTowns().add(town);
                }
            }

            AppDebugLog.println("Total Towns : "+appData.getTowns().size());

            appData.setResponseCode(HTTPResponseCode.Success);
        }
        else
            appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Updated town response parsing
     */
    public static void parseUpdatedTownResponse(String responseStr) {
        AppDebugLog.println("Response in parseUpdatedTownResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        if(responseStr.length() > 0) {

            String countStr = XMLManualParser.getTagValue(TAG_TOWN_RECORD_COUNT, responseStr);
            if(countStr.length() > 0) {
                // A count of 0 only sets the up-to-date message. Any other count formats that
                // count into the updated message and stores the towns sent.
                if(Integer.parseInt(countStr) == 0) {
                    appData.setResponseMsg(ZaltaTo.getAppContext().getString(R.string.alert_msg_town_up_to_date));
                }
                else {
                    // The count string is formatted into the localized message as given, before
                    // the towns are read.
                    appData.setResponseMsg(String.format(Locale.getDefault(), ZaltaTo.getAppContext().getString(R.string.alert_msg_town_updated), countStr));

                    ArrayList<String> records = XMLManualParser.getMultipleTagList(TAG_TOWN, responseStr);

                    for (String record : records) {
                        Town town = new Town();

                        String idStr = XMLManualParser.getTagValue(TAG_TOWN_ID, record);
                        if (idStr.length() > 0)
                            town.setId(Integer.parseInt(idStr));

                        String name = XMLManualParser.getTagValue(TAG_TOWN_NAME, record);
                        town.setName(name);

                        String stateIdStr = XMLManualParser.getTagValue(TAG_TOWN_STATE_ID, record);
                        if (stateIdStr.length() > 0)
                            town.setStateId(Integer.parseInt(stateIdStr));

                        // Each town is added to the stored town file; the in-memory town list is
                        // not cleared first.
                        appData.insertTownInCSV(town);
                    }

                    // Regrouping by state runs once, after all inserts, so the grouping reflects
                    // every new town.
                    appData.setTownsStateWise();
                }
            }

            AppDebugLog.println("ResponseMsg in parseUpdatedTownResponse: "+appData.getResponseMsg());

            appData.setResponseCode(HTTPResponseCode.Success);
        }
        else
            appData.setResponseCode(HTTPResponseCode.ServerError);
    }

    /*
     *  Salesman response parsing
     */
    public static void parseSalesManResponse(String responseStr) {
        AppDebugLog.println("Response in parseSalesManResponse: "+responseStr);

        ApplicationData appData = ApplicationData.getSharedInstance();

        if(responseStr.length() > 0) {

            String countStr = XMLManualParser.getTagValue(TAG_SALESMAN_RECORD_COUNT, responseStr);
            // The salesman list is replaced only when tsecount is positive; otherwise the earlier
            // list stays and the call still reports Success.
            if(countStr.length() > 0 && Integer.parseInt(countStr) > 0) {
                appData.getSalesManList().clear();

                ArrayList<String> records = XMLManualParser.getMultipleTagList(TAG_SALESMAN, responseStr);

                for(String record : records) {
                    Salesman salesman = new Salesman();

                    String idStr = XMLManualParser.getTagValue(TAG_SALESMAN_ID, record);
                    // An empty id leaves the Salesman default; the description is stored through
                    // setDesc.
                    if(idStr.length() > 0)
                        salesman.setId(Integer.parseInt(idStr));

                    String name = XMLManualParser.getTagValue(TAG_SALESMAN_NAME, record);
                    salesman.setDesc(name);

                    appData.getSalesManList().add(salesman);
                }
            }

            AppDebugLog.println("Total Salesmen : "+appData.getSalesManList().size());

            appData.setResponseCode(HTTPResponseCode.Success);
        }
        else
            appData.setResponseCode(HTTPResponseCode.ServerError);
    }
}
