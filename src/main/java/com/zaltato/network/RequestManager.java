/*
 * Builds and starts the app's network calls to a leads service, an ERP host and a CRM submit
 * endpoint. Each public method does the same three steps. It assembles a URL, and in some cases a
 * body, from caller arguments and from the ApplicationData singleton. It wraps that in a
 * RequestTask tagged with an AppConstant.HttpRequestType. It then attaches the caller's
 * RequestTaskDelegate and calls execute. Most query values go through getEncodedParameter before
 * String.format places them. The lead submission instead builds a URL-encoded form body with
 * getPostContent from a scratch map taken from ApplicationData. None of the methods return
 * anything; the delegate they attach is the only link they give the caller to the running task.
 */
package com.zaltato.network;

import android.app.Activity;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.FeedbackQuestion;
import com.zaltato.data.Tags;
import com.zaltato.data.User;
import com.zaltato.data.leads.Lead;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RequestManager {

    /**
     * Single ApplicationData instance read once when the class loads. The methods pull the API
     * user name's companions from it: user id, mobile number, app version, current user, and the
     * scratch map and list. Whatever it holds at call time is what gets sent.
     */
    private static final ApplicationData appData = ApplicationData.getSharedInstance();

    /**
     * Reports the outcome of one lead. isLeadSuccess picks both the action value and the request
     * type. True sends the delivered action with model and quantity; false sends the
     * not-interested action with the reason. Lead id and quantity are ints turned into decimal
     * strings, so id 42 and qty 3 become "42" and "3" before encoding.
     */
    public static void sendLeadSubmitRequest(Activity activity, RequestTaskDelegate taskDelegate, User user, Lead lead, boolean isLeadSuccess) {
        String requestUrl = "https://leads.vendor.example/api/v1/";

        AppDebugLog.println("requestUrl in sendLeadNotInterestedRequest : " + requestUrl);

        // The map comes from ApplicationData and is cleared first. Otherwise keys left by an
        // earlier caller, such as a reason from a previous not-interested submission, would be
        // carried into this body.
        HashMap<String, String> map = appData.getTmpMap();
        map.clear();
        String action = isLeadSuccess ? AppConstant.LMS_LEAD_ACTION_DELIVERED : AppConstant.LMS_LEAD_ACTION_NOT_INTERESTED;
        map.put(Tags.TAG_ACTION, action);
        map.put(Tags.TAG_TRADE_PARTNER_MOB, user.getPrimaryMobNumber());
        map.put(Tags.TAG_LEAD_ID, Integer.toString(lead.getId()));

        // Only the taken branch reads its object. getLeadModel must return non-null when
        // isLeadSuccess is true, and getLeadReason when it is false. A null there throws
        // NullPointerException before any task is created.
        if (isLeadSuccess) {
            map.put(Tags.TAG_MODEL, lead.getLeadModel().getModel());
            map.put(Tags.TAG_MODEL_QTY, Integer.toString(lead.getQty()));
        } else
            map.put(Tags.TAG_REASON, lead.getLeadReason().getReason());

        // The body is built only after every put, so it reflects exactly the three common keys
        // plus the two or one branch-specific keys.
        String postContent = getPostContent(map);
        AppDebugLog.println("postContent in sendLeadNotInterestedRequest : " + postContent);

        // The request type mirrors the action chosen above. This lets the delegate tell a
        // delivered result from a not-interested one even though both go to the same URL.
        RequestTask requestTask = new RequestTask(requestUrl,
                (isLeadSuccess ? AppConstant.HttpRequestType.LMSLeadDeliveredRequest : AppConstant.HttpRequestType.LMSLeadNotInteresteRequest));
        requestTask.delegate = taskDelegate;
        // Unlike the query-only calls, execute receives the encoded body as a second argument. The
        // delegate is assigned just before, so it is already set when the task starts.
        requestTask.execute(requestUrl, postContent);
    }

    // Builds a URL-encoded form body from the given parameters
    private static String getPostContent(HashMap<String, String> params) {
        // Joins key=value pairs with '&', each side encoded by URLEncoder in UTF-8, which turns
        // spaces into '+' and '&' into %26. For {action="x y", leadId="42"} the result is
        // "action=x+y&leadId=42" or the same pairs in the other order, since HashMap iteration
        // order is not defined.
        StringBuilder sb = new StringBuilder();
        // first suppresses the separator before the opening pair, so the body never begins with
        // '&'. An empty map yields an empty string.
        boolean first = true;
        // A null key or value makes URLEncoder throw NullPointerException, which the catch below
        // absorbs. The pairs appended before it stay in the builder, later ones are dropped, and
        // the partial string is returned instead of an exception.
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (first)
                    first = false;
                else
                    sb.append("&");
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppDebugLog.println("Exception in getPostContent : " + ex.getMessage());
        }
        return sb.toString();
    }

    /**
     * Requests the lead report for one user, identified only by the primary mobile number. That
     * number is encoded before it is substituted into the query.
     */
    public static void sendLeadReportRequest(Activity activity, RequestTaskDelegate taskDelegate, User user) {
        String requestUrl = String.format(
                "https://leads.vendor.example/api/v1/?action=getLeadReport&tradePartnerMobile=%s",
                appData.getEncodedParameter(user.getPrimaryMobNumber()));

        AppDebugLog.println("requestUrl in sendLeadReportRequest : " + requestUrl);

        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.LMSLeadReportRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }


    /**
     * pageNo goes into the query through %s, which prints an int as plain decimal, so page 2 gives
     * page=2. It is also passed to the RequestTask constructor alongside the request type.
     */
    public static void sendOpenLeadsRequest(Activity activity, RequestTaskDelegate taskDelegate, int pageNo, User user) {
        String requestUrl = String.format(
                "https://leads.vendor.example/api/v1/?action=getOpenLeads&tradePartnerMobile=%s&page=%s",
                appData.getEncodedParameter(user.getPrimaryMobNumber()), pageNo);

        AppDebugLog.println("requestUrl in sendOpenLeadsRequest : " + requestUrl);

        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.LMSOpenLeadsRequest, pageNo);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * Fetches the model list with the shared API user name and a literal password value, both
     * encoded. No per-user field is sent.
     */
    public static void sendLMSModelListRequest(Activity activity, RequestTaskDelegate taskDelegate) {
        String requestUrl = String.format(
                "https://www.erp.vendor.example/Sympark_Model_List.asp?unm=%s&PASS=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME), appData.getEncodedParameter("YOUR_LMS_PASSWORD"));

        AppDebugLog.println("requestUrl in sendLMSModelListRequest : " + requestUrl);

        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.LMSModelListRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * Same shape as the model list call; only the endpoint path and the request type differ.
     */
    public static void sendLMSReasonListRequest(Activity activity, RequestTaskDelegate taskDelegate) {
        String requestUrl = String.format(
                "https://www.erp.vendor.example/Sympark_reason_list.asp?unm=%s&PASS=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME), appData.getEncodedParameter("YOUR_LMS_PASSWORD"));

        AppDebugLog.println("requestUrl in sendLMSReasonListRequest : " + requestUrl);

        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.LMSReasonListRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * Checks stock reporting for the current user by sending user id, mobile number and app
     * version from ApplicationData. Each %s consumes the next argument in order, so a new
     * parameter needs its placeholder and its argument at matching positions.
     */
    public static void sendDefStockCheckRequest(Activity activity, RequestTaskDelegate taskDelegate) {
        String requestUrl = String.format("https://www.erp.vendor.example/Sympark_stock_reporting_check.asp?UNM=%s&PASS=%s&UID=%s&MOBNO=%s&VER=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(appData.getUserMobNumber()),
                appData.getEncodedParameter(appData.getAppVersion())
        );
        // The scratch list from ApplicationData is emptied before the task receives it, so the
        // task starts with no entries whatever an earlier request left there.
        ArrayList<String> tmpList = appData.getTmpList();
        tmpList.clear();
        AppDebugLog.println("requestUrl in sendTargetCheckRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(
                requestUrl, AppConstant.HttpRequestType.DefStockCheckRequest, tmpList);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * zz_stock and zz_dstock are encoded and appended after the same identity fields the stock
     * check sends. The caller's two strings reach the server as given, apart from encoding.
     */
    public static void sendDefStockSubmitRequest(Activity activity,
                                                 RequestTaskDelegate taskDelegate,
                                                 String zz_stock, String zz_dstock) {
        String requestUrl = String.format("https://www.erp.vendor.example/Sympark_stock_submit.asp?UNM=%s&PASS=%s&UID=%s&MOBNO=%s&VER=%s&zz_stock=%s&zz_dstock=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(appData.getUserMobNumber()),
                appData.getEncodedParameter(appData.getAppVersion()),
                appData.getEncodedParameter(zz_stock),
                appData.getEncodedParameter(zz_dstock)
        );
        ArrayList<String> tmpList = appData.getTmpList();
        tmpList.clear();
        AppDebugLog.println("requestUrl in sendTargetCheckRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(
                requestUrl, AppConstant.HttpRequestType.DefStockSubmitRequest, tmpList);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * Fetches active models with only the API credentials, and passes no scratch list to the task.
     */
    public static void sendGetModelsRequest(Activity activity, RequestTaskDelegate taskDelegate) {
        String requestUrl = String.format("https://www.erp.vendor.example/sympark_model_active.asp?UNM=%s&PASS=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD")
        );
        AppDebugLog.println("requestUrl in sendGetModelsRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.ModelListRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * postContent is sent as given. Unlike sendLeadSubmitRequest, nothing here runs getPostContent
     * on it, so the caller supplies the finished body.
     */
    public static void getServitiumCustomerIdRequest(Activity activity, RequestTaskDelegate taskDelegate, String postContent) {
        String requestUrl = "https://app.servitiumcrm.com/ServitiumCRM_IS_VENDOR_CUST/IS/submitData";
        AppDebugLog.println("requestUrl in getServitiumCustomerIdRequest : " + requestUrl);

        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.ServitiumGetCustomerIdRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl, postContent);
    }

    /**
     * Same URL as the customer-id lookup above. Only the request type handed to the task separates
     * a registration from that lookup.
     */
    public static void registerServitiumCustomerRequest(Activity activity, RequestTaskDelegate taskDelegate, String postContent) {
        String requestUrl = "https://app.servitiumcrm.com/ServitiumCRM_IS_VENDOR_CUST/IS/submitData";
        AppDebugLog.println("requestUrl in registerServitiumCustomerRequest : " + requestUrl);

        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.ServitiumRegisterCustomerRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl, postContent);
    }

    /**
     * Posts to a different path from the two customer calls, again with the caller's body passed
     * through unchanged.
     */
    public static void servitiumServiceRequest(Activity activity, RequestTaskDelegate taskDelegate, String postContent) {
        String requestUrl = "https://app.servitiumcrm.com/ServitiumCRM_IS_DL_VENDOR/IS/submitData";
        AppDebugLog.println("requestUrl in servitiumServiceRequest : " + requestUrl);

        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.ServitiumCallRegisterRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl, postContent);
    }

    /**
     * Fetches the terms file with only the API credentials, so its result does not depend on the
     * signed-in user.
     */
    public static void sendTermsConditionRequest(Activity activity, RequestTaskDelegate taskDelegate) {
        String requestUrl = String.format("https://www.erp.vendor.example/sympark_terms_file.asp?UNM=%s&PASS=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD")
        );
        AppDebugLog.println("requestUrl in sendTermsConditionRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.TermsFileRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * Sends mobile number before user id, the reverse of the stock calls, and uses the lowercase
     * ver key. Key names and casing differ between endpoints, so new parameters follow the method
     * for the same endpoint.
     */
    public static void sendFeedbackQuestionsRequest(Activity activity, RequestTaskDelegate taskDelegate) {
        String requestUrl = String.format("https://www.erp.vendor.example/Sympark_feedback_questions.asp?UNM=%s&PASS=%s&MOBNO=%s&UID=%s&ver=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserMobNumber()),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(appData.getAppVersion())
        );
        AppDebugLog.println("requestUrl in sendFeedbackQuestionsRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.GetFeedbackQuestionsRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * Submits one answer. The question id becomes aqid and the selected answer's id becomes
     * aqansid. getSelectedAnswer must be non-null, because its id is read directly.
     */
    public static void sendFeedbackSubmitRequest(Activity activity, RequestTaskDelegate taskDelegate, FeedbackQuestion feedbackQuestion) {
        String requestUrl = String.format("https://www.erp.vendor.example/Sympark_feedback_submit.asp?UNM=%s&PASS=%s&UID=%s&aqid=%s&aqansid=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(feedbackQuestion.getId()),
                appData.getEncodedParameter(feedbackQuestion.getSelectedAnswer().getId())
        );
        AppDebugLog.println("requestUrl in sendFeedbackSubmitRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.SubmitFeedbackRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * Checks tie-up status with the API credentials and the encoded user id only.
     */
    public static void sendTieUpCheckRequest(Activity activity, RequestTaskDelegate taskDelegate) {
        String requestUrl = String.format("https://www.erp.vendor.example/Sympark_check_tieup_show.asp?UNM=%s&PASS=%s&UID=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserId())
        );
        AppDebugLog.println("requestUrl in sendTieUpCheckRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.DealerTieUpCheckRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * Fetches tie-up data. It uses the same credential and user id fields as the check above, but
     * a different endpoint path and request type.
     */
    public static void sendTieUpGetRequest(Activity activity, RequestTaskDelegate taskDelegate) {
        String requestUrl = String.format("https://www.erp.vendor.example/Symapark_tieup_working.asp?UNM=%s&PASS=%s&UID=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD"),
                appData.getUserId()
        );
        AppDebugLog.println("requestUrl in sendTieUpGetRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.DealerTieUpGetRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * Same parameter set and order as the feedback questions call. The request type tells the
     * delegate this is the on/off check, not the question list.
     */
    public static void sendCheckFeedbackRequest(Activity activity, RequestTaskDelegate taskDelegate) {
        String requestUrl = String.format("https://www.erp.vendor.example/Sympark_feedback_on.asp?UNM=%s&PASS=%s&MOBNO=%s&UID=%s&ver=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserMobNumber()),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(appData.getAppVersion())
        );
        AppDebugLog.println("requestUrl in sendCheckFeedbackRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.FeedbackCheckRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * Checks current stock for the user. Like the deferred stock check, it hands the task a
     * freshly emptied scratch list.
     */
    public static void sendCurrentStockCheckRequest(Activity activity, RequestTaskDelegate taskDelegate) {
        String requestUrl = String.format("https://www.erp.vendor.example/Sympark_current_stock_check.asp?UNM=%s&PASS=%s&MOBNO=%s&UID=%s&ver=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserMobNumber()),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(appData.getAppVersion())
        );
        // Cleared for the same reason as in sendDefStockCheckRequest: the task starts from an
        // empty list.
        ArrayList<String> tmpList = appData.getTmpList();
        tmpList.clear();
        AppDebugLog.println("requestUrl in sendCurrentStockCheckRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.CurrentStockCheckRequest, tmpList);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * The two stock values are encoded and appended after the identity fields. The keys keep the
     * mixed casing symphony_stock_value and other_stock_Value exactly as written.
     */
    public static void sendCurrentStockSubmitRequest(Activity activity, RequestTaskDelegate taskDelegate,
                                                     String symphony_stock_value, String other_stock_Value) {
        String requestUrl = String.format("https://www.erp.vendor.example/Sympark_current_stock_value.asp?UNM=%s&PASS=%s&MOBNO=%s&UID=%s&ver=%s&symphony_stock_value=%s&other_stock_Value=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserMobNumber()),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(appData.getAppVersion()),
                appData.getEncodedParameter(symphony_stock_value),
                appData.getEncodedParameter(other_stock_Value)
        );
        ArrayList<String> tmpList = appData.getTmpList();
        tmpList.clear();
        AppDebugLog.println("requestUrl in sendCurrentStockSubmitRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.CurrentStockSubmitRequest, tmpList);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * travellerNames is sent as one encoded value. Any separator the caller puts between names,
     * such as a comma, becomes %2C rather than splitting into several parameters.
     */
    public static void sendTravellerDataRequest(Activity activity, RequestTaskDelegate taskDelegate, String travellerNames) {
        String requestUrl = String.format("https://www.erp.vendor.example/Sympark_traveller_add.asp?UNM=%s&PASS=%s&UID=%s&MOBNO=%s&traveller_nm=%s&VER=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(appData.getUserMobNumber()),
                appData.getEncodedParameter(travellerNames),
                appData.getEncodedParameter(appData.getAppVersion())
        );
        ArrayList<String> tmpList = appData.getTmpList();
        tmpList.clear();
        AppDebugLog.println("requestUrl in sendTargetCheckRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(
                requestUrl, AppConstant.HttpRequestType.SubmitTravelDataRequest, tmpList);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * Asks for traveller status with the same identity fields as the traveller submission, minus
     * the names.
     */
    public static void sendTravelCheckRequest(Activity activity, RequestTaskDelegate taskDelegate) {
        String requestUrl = String.format("https://www.erp.vendor.example/Sympark_traveller_show_status.asp?UNM=%s&PASS=%s&UID=%s&MOBNO=%s&VER=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(appData.getUserMobNumber()),
                appData.getEncodedParameter(appData.getAppVersion())
        );
        ArrayList<String> tmpList = appData.getTmpList();
        tmpList.clear();
        AppDebugLog.println("requestUrl in sendTargetCheckRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.TravelCheckRequest, tmpList);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * Reads getTargetCalId from getCurrentUser. A current user must be set in ApplicationData, or
     * this throws NullPointerException before any task is built.
     */
    public static void sendTargetCheckRequest(Activity activity, RequestTaskDelegate taskDelegate) {
        String requestUrl = String.format("https://www.erp.vendor.example/Sympark_Target_field_Decide.asp?UNM=%s&PASS=%s&MOBNO=%s&UID=%s&Calid=%s&VER=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserMobNumber()),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(appData.getCurrentUser().getTargetCalId()),
                appData.getEncodedParameter(appData.getAppVersion())
        );
        ArrayList<String> tmpList = appData.getTmpList();
        tmpList.clear();
        AppDebugLog.println("requestUrl in sendTargetCheckRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.TargetCheckRequest, tmpList);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * Sends the target with the same Calid read from the current user. Unlike the target check, no
     * scratch list is passed, so the task gets only the URL and request type.
     */
    public static void sendTargetSubmitRequest(Activity activity, RequestTaskDelegate taskDelegate, String target) {
        String requestUrl = String.format("https://www.erp.vendor.example/Sympark_Target_update.asp?UNM=%s&PASS=%s&MOBNO=%s&UID=%s&Calid=%s&TGT=%s&VER=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserMobNumber()),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(appData.getCurrentUser().getTargetCalId()),
                appData.getEncodedParameter(target),
                appData.getEncodedParameter(appData.getAppVersion())
        );
        AppDebugLog.println("requestUrl in sendTargetCheckRequest : " + requestUrl);
        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.TargetSubmitRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

    /**
     * Fetches wallet data using the mobile, user id and version fields in the same order as the
     * feedback and current stock calls.
     */
    public static void sendWalletsRequest(Activity activity, RequestTaskDelegate taskDelegate) {
        String requestUrl = String.format("https://www.erp.vendor.example/Sympark_wallet.asp?UNM=%s&PASS=%s&MOBNO=%s&UID=%s&ver=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("YOUR_ERP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserMobNumber()),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(appData.getAppVersion())
        );
        AppDebugLog.println("requestUrl in sendWalletsRequest  : " + requestUrl);
        RequestTask requestTask = new RequestTask(requestUrl, AppConstant.HttpRequestType.GetWalletRequest);
        requestTask.delegate = taskDelegate;
        requestTask.execute(requestUrl);
    }

}
