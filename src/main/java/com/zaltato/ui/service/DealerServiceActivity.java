/*
 * Lets the signed-in dealer pick a model and a quantity, then raises a service call for them.
 * Models, the current user, the user's pin-code record and any cached dealer id come from the
 * shared ApplicationData instance, and the model list is fetched when it is empty. On submit,
 * after validation, the call is sent at once if a dealer id is known. Otherwise the id is looked
 * up first, and the dealer is registered when the lookup reports no registration, before the call
 * goes out. Every reply arrives in backgroundActivityComp, which routes on the request type and
 * reads the parsed result back from ApplicationData.
 */
package com.zaltato.ui.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.AppConstant.HTTPResponseCode;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.JSONTags;
import com.zaltato.data.Model;
import com.zaltato.data.PinCodeMaster;
import com.zaltato.data.ServitiumResponse;
import com.zaltato.data.User;
import com.zaltato.network.RequestManager;
import com.zaltato.network.RequestTaskDelegate;
import com.google.android.material.textfield.TextInputLayout;
import com.norsalio.zaltato.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DealerServiceActivity extends AppCompatActivity implements RequestTaskDelegate, DialogInterface.OnClickListener {
    private EditText etModel, etQty;
    private TextInputLayout tiQty;
    private ApplicationData appData;
    /**
     * The one progress dialog shared by all requests; null means none is showing, and cancelDialog
     * sets it back to null so the next request in a chain can show a new one.
     */
    private ProgressDialog dialog;
    private ArrayList<Model> models;
    /**
     * Kept so that onClick can tell a pick from this list apart from any other dialog that calls
     * back into the activity.
     */
    private AlertDialog modelSelectionDialog;
    /**
     * Filled in the same order as models, so the index the dialog reports maps straight back to
     * models.get(which).
     */
    private String[] modelNames;
    private Model selectedModel;
    /**
     * Empty means the dealer's id is not known yet, and btnSubmitClicked then runs the lookup
     * before sending the call.
     */
    private String dealerServitiumId = "";
    /**
     * May be null; isValidPinCode stops the submit in that case, because the registration and call
     * bodies read its fields directly.
     */
    private PinCodeMaster pinCodeMaster;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_service);

        etModel = findViewById(R.id.etModel);
        tiQty = findViewById(R.id.qtyContainer);
        etQty = findViewById(R.id.etQty);

        initialize();
    }

    private void initialize() {
        appData = ApplicationData.getSharedInstance();
        models = appData.getModels();
        user = appData.getCurrentUser();
        // The user is dereferenced here with no null check, so this screen expects a current user
        // to be set.
        pinCodeMaster = user.getPinCodeMaster();

        AppDebugLog.println("PinCode & Address : " + user.getPinCodeMaster() + " : " + user.getAddress());

        // This may be empty, and its length decides which first request btnSubmitClicked sends.
        dealerServitiumId = appData.getDealerServitiumId();

        // The maximum quantity is put into the hint's format placeholder, so a maximum of 5 shows
        // "5" in the hint.
        tiQty.setHint(String.format(getString(R.string.hint_model_qty), Integer.toString(AppConstant.dealerServiceMaxQty)));

        // The models are fetched only when the cached list is empty; the reply is handled in the
        // ModelListRequest branch, which reloads models from ApplicationData.
        if (models.size() <= 0) {
            sendGetModelsRequest();
        }
    }

    private void showModelSelection() {
        modelSelectionDialog = null;
        modelNames = null;

        // The array is rebuilt on every open so that it matches models if they were reloaded after
        // the last open.
        modelNames = new String[models.size()];
        for (Model model : models) {
            modelNames[models.indexOf(model)] = model.getDesc();
        }

        // setItems passes this activity as the listener, so a tap lands in onClick;
        // setCancelable(false) leaves the Cancel button as the only way to close the list without
        // picking.
        modelSelectionDialog =
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.lbl_select_model))
                        .setItems(modelNames, this)
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).create();

        modelSelectionDialog.show();
    }

    /**
     * Checks run in this order: model, non-empty positive quantity, quantity not above the
     * maximum, then pin-code record, and the first failure reports itself and returns false. For
     * example, with a maximum of 5, "0" gets the invalid-value error and "7" gets the over-limit
     * error naming 5.
     */
    private boolean isValid() {
        String msg;
        if (selectedModel != null && selectedModel.getDesc().length() > 0 && selectedModel.getCode().length() > 0) {
            String qty = etQty.getText().toString();

            // The length test comes first, so parseDouble never sees an empty string.
            if (qty.length() > 0 && Double.parseDouble(qty) > 0) {
                if (Double.parseDouble(qty) > AppConstant.dealerServiceMaxQty) {
                    msg = String.format(getString(R.string.alert_msg_invalid_service_qty), Integer.toString(AppConstant.dealerServiceMaxQty));
                    etQty.setError(msg);
                    return false;
                }

                return isValidPinCode();
            } else {
                msg = String.format(getString(R.string.lbl_invalid_value), getString(R.string.hint_product_qty));
                etQty.setError(msg);
                return false;
            }
        } else {
            msg = String.format(getString(R.string.lbl_invalid_value), getString(R.string.lbl_model));
            appData.showUserAlert(this, getString(R.string.alert_title_msg), msg, null);
            return false;
        }
    }

    /**
     * Takes a View so that it can serve as a click handler; it only opens the model list.
     */
    public void selectModel(View view) {
        showModelSelection();
    }

    /**
     * Once validation passes, the cached dealer id decides whether to look the id up first or to
     * send the call straight away.
     */
    public void btnSubmitClicked(View view) {
        if (isValid()) {
            appData.hideKeyboard(this);
            if (dealerServitiumId.length() <= 0)
                sendGetCustomerIdRequest();
            else
                sendServiceRequest();
        }
    }

    /**
     * Builds a nested body: an inner object with the company code and mobile number, wrapped in an
     * outer map with the service type. Both are filled through the shared temporary map, which is
     * cleared before each use.
     */
    private void sendGetCustomerIdRequest() {
        if (!appData.connectionDetector.isConnectingToInternet()) {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        HashMap tmpMap = appData.getTmpMap();
        tmpMap.clear();
        tmpMap.put(JSONTags.tagServitiumCompanyCode, "86007");
        tmpMap.put(JSONTags.tagServitiumMobileNumber, user.getPrimaryMobNumber());

        // The inner object is built before the map is cleared and refilled for the outer wrapper.
        JSONObject submitRegistrationDetailsObj = appData.getJSONObject(tmpMap);

        tmpMap.clear();
        tmpMap.put(JSONTags.tagServitiumServiceType, AppConstant.servitiumCustomerService);
        tmpMap.put(JSONTags.tagServitiumSubmitRegistrationDetails, submitRegistrationDetailsObj);

        String postContent = appData.getJSONPostContent(tmpMap);
        AppDebugLog.println("postContent in sendGetCustomerIdRequest : " + postContent);

        // The reply comes back through backgroundActivityComp as ServitiumGetCustomerIdRequest;
        // the progress dialog is shown after the request has been dispatched.
        RequestManager.getServitiumCustomerIdRequest(this, this, postContent);
        showDialog();
    }

    /**
     * Checks only that a pin-code record exists and shows its own alert when it does not.
     */
    boolean isValidPinCode() {
        boolean valid = false;
        if (pinCodeMaster != null) {
            valid = true;
        } else {
            String msg = "Pincode Details not found";
            appData.showUserAlert(this, getString(R.string.alert_title_msg), msg, null);
        }
        return valid;
    }

    /**
     * Reached only when the id lookup fails with the not-registered message code. It has the same
     * outer shape as the lookup, but the inner object carries the firm name, address and pin-code
     * fields.
     */
    private void sendDealerRegisterRequest() {
        if (!appData.connectionDetector.isConnectingToInternet()) {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        HashMap tmpMap = appData.getTmpMap();
        tmpMap.clear();
        tmpMap.put(JSONTags.tagServitiumCompanyCode, "86007");
        tmpMap.put(JSONTags.tagServitiumCustomerType, AppConstant.servitiumDealer);
        tmpMap.put(JSONTags.tagServitiumName, user.getFirmName());
        tmpMap.put(JSONTags.tagServitiumMobileNumber, user.getPrimaryMobNumber());
        tmpMap.put(JSONTags.tagServitiumPin, pinCodeMaster.getPinCode());
        tmpMap.put(JSONTags.tagServitiumAddress, user.getAddress());
        tmpMap.put(JSONTags.tagServitiumArea, pinCodeMaster.getArea());
        tmpMap.put(JSONTags.tagServitiumCity, pinCodeMaster.getCityCode());
        tmpMap.put(JSONTags.tagServitiumState, pinCodeMaster.getStateCode());


        JSONObject submitRegistrationDetailsObj = appData.getJSONObject(tmpMap);

        tmpMap.clear();
        tmpMap.put(JSONTags.tagServitiumServiceType, AppConstant.servitiumCustomerService);
        tmpMap.put(JSONTags.tagServitiumSubmitRegistrationDetails, submitRegistrationDetailsObj);

        String postContent = appData.getJSONPostContent(tmpMap);
        AppDebugLog.println("postContent in sendDealerRegisterRequest : " + postContent);

        RequestManager.registerServitiumCustomerRequest(this, this, postContent);
        showDialog();
    }

    /**
     * Takes the customer code from the parsed registration reply as the dealer id and goes
     * straight on to the call. Any exception while reading the reply is only logged, so no call is
     * sent.
     */
    private void handleDealerRegisterResponse() {
        try {
            ServitiumResponse servitiumResponse = appData.getServitiumResponse();
            AppDebugLog.println("servitiumResponse in handleDealerRegisterResponse : " + servitiumResponse.toString());

            dealerServitiumId = servitiumResponse.userProfile.customerCode;
            sendServiceRequest();

        } catch (Exception e) {
            AppDebugLog.println("Exception in handleDealerRegisterResponse : " + e.getMessage());
        }
    }

    /**
     * The connectivity check is repeated at each step because each step of the chain runs on its
     * own network reply.
     */
    private void sendServiceRequest() {
        if (!appData.connectionDetector.isConnectingToInternet()) {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        RequestManager.servitiumServiceRequest(this, this, getServicePostContent());

        showDialog();
    }

    /**
     * Builds the call body: an inner object holding the quantity, the dealer id, the model code,
     * the pin-code and address fields and fixed numeric or blank values, wrapped in an outer map
     * with service type, user id, token and version.
     */
    private String getServicePostContent() {
        HashMap tmpMap = appData.getTmpMap();
        tmpMap.clear();
        // The quantity is sent as an int, parsed again from the field that isValid already
        // checked.
        tmpMap.put(JSONTags.tagServitiumQuantity, Integer.parseInt(etQty.getText().toString()));
        tmpMap.put(JSONTags.tagServitiumCustomerType, 2);
        tmpMap.put(JSONTags.tagServitiumMobileNumber, dealerServitiumId);
        tmpMap.put(JSONTags.tagServitiumModel, selectedModel.getCode());
        tmpMap.put(JSONTags.tagServitiumBrandCode, 1);
        tmpMap.put(JSONTags.tagServitiumProductCategoryCode, 1);
        tmpMap.put(JSONTags.tagServitiumProductCode, AppConstant.servitiumProductCode);
        tmpMap.put(JSONTags.tagServitiumServiceTypeCode, 1);
        tmpMap.put(JSONTags.tagDealerCode, 0);
        tmpMap.put(JSONTags.tagDistributorCode, 0);
        tmpMap.put(JSONTags.tagServitiumCustomerName, "0");
        tmpMap.put(JSONTags.tagServitiumTechRemarks, " ");
        tmpMap.put(JSONTags.tagServitiumDealerDesc, " ");
        tmpMap.put(JSONTags.tagServitiumEmail, " ");
        tmpMap.put(JSONTags.tagServitiumLocation, " ");
        tmpMap.put(JSONTags.tagServitiumCustomerRemarks, " ");
        tmpMap.put(JSONTags.tagServitiumDateOfPurchase, "");
        tmpMap.put(JSONTags.tagServitiumProductSerialNumber, "");
        tmpMap.put(JSONTags.tagServitiumPinCode, pinCodeMaster.getPinCode());
        tmpMap.put(JSONTags.tagServitiumStateCode, pinCodeMaster.getStateCode());
        tmpMap.put(JSONTags.tagServitiumCityCode, pinCodeMaster.getCityCode());
        tmpMap.put(JSONTags.tagServitiumCityDesc, pinCodeMaster.getCity());
        tmpMap.put(JSONTags.tagServitiumArea, pinCodeMaster.getArea());
        tmpMap.put(JSONTags.tagServitiumAddress, user.getAddress());

        JSONObject postJson = appData.getJSONObject(tmpMap);

        tmpMap.clear();
        tmpMap.put(JSONTags.tagServitiumServiceType, AppConstant.servitiumRegistrationService);
        tmpMap.put(JSONTags.tagServitiumUserId, AppConstant.servitiumUserId);
        tmpMap.put(JSONTags.tagServitiumToken, "YOUR_SERVITIUM_TOKEN");
        tmpMap.put(JSONTags.tagServitiumVersion, AppConstant.servitiumVersion);
        tmpMap.put(JSONTags.tagServitiumSubmitCallRegistration, postJson);

        String postContent = appData.getJSONPostContent(tmpMap);
        AppDebugLog.println("postContent in getServicePostContent : " + postContent);

        return postContent;
    }

    /**
     * On the success message code, the call id is added on a new line after the server's
     * description; any other code shows the description alone. Pressing OK on either alert closes
     * the screen.
     */
    private void handleServiceResponse() {
        try {
            ServitiumResponse servitiumResponse = appData.getServitiumResponse();
            AppDebugLog.println("Servitium Response : " + servitiumResponse);

            String msg = servitiumResponse.messageDescription;

            if (servitiumResponse.messageCode.equalsIgnoreCase(AppConstant.servitiumServiceCallSuccess))
                msg = servitiumResponse.messageDescription + "\n" + String.format(getString(R.string.alert_msg_call_id), servitiumResponse.callId);

            appData.showUserAlert(this, getString(R.string.alert_title_msg), msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

        } catch (Exception e) {
            AppDebugLog.println("Exception in handleServiceResponse : " + e.getMessage());
        }
    }

    private void sendGetModelsRequest() {
        if (!appData.connectionDetector.isConnectingToInternet()) {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        RequestManager.sendGetModelsRequest(this, this);
        showDialog();
    }

    /**
     * Only reloads the field, since the names shown in the picker are rebuilt from models each
     * time it opens.
     */
    private void handleGetModelsResponse() {
        try {
            models = appData.getModels();
        } catch (Exception e) {
            AppDebugLog.println("Exception in handleFeedbackQuestionsResponse : " + e.getMessage());
        }
    }

    /**
     * Receives the item index of the model list; the index matches models because modelNames was
     * built in the same order.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == modelSelectionDialog) {
            selectedModel = models.get(which);
            etModel.setText(selectedModel.getDesc());
        }
    }

    /**
     * The dialog is dismissed first, so an error alert or the next chained request starts with no
     * progress dialog. A null code or ServerError ends with a generic error whatever the request
     * type.
     */
    @Override
    public void backgroundActivityComp(String result, AppConstant.HttpRequestType httpRequestType) {
        cancelDialog();

        AppConstant.HTTPResponseCode responseCode = appData.getResponseCode();
        String errorMessage = null;
        AppDebugLog.println("responseCode in backgroundActivityComp : " + responseCode);

        if (responseCode == null || responseCode == AppConstant.HTTPResponseCode.ServerError) {
            errorMessage = getString(R.string.alert_msg_server_error);
            appData.showUserAlert(this, getString(R.string.alert_title_error), errorMessage, null);
            return;
        }

        switch (httpRequestType) {
            case ModelListRequest:
                if (responseCode == HTTPResponseCode.Success) {
                    handleGetModelsResponse();
                }
                break;

            case ServitiumGetCustomerIdRequest:
                AppDebugLog.println("ServitiumResponse in ServitiumGetCustomerIdRequest : " + appData.getServitiumResponse().toString());

                // On success the id is read back from ApplicationData rather than from result,
                // then the call is sent.
                if (responseCode == HTTPResponseCode.Success) {
                    dealerServitiumId = appData.getDealerServitiumId();
                    AppDebugLog.println("dealerServitiumId in handleGetCustomerIdResponse : " + dealerServitiumId);
                    sendServiceRequest();
                } else if (responseCode == HTTPResponseCode.FailedResponse) {
                    // This code means the dealer has no customer id yet, so register first
                    if (appData.getServitiumResponse().messageCode.equalsIgnoreCase(AppConstant.servitiumCustomeNotRegistered)) {
                        sendDealerRegisterRequest();
                    } else {
                        errorMessage = appData.getServitiumResponse().messageDescription;
                        appData.showUserAlert(this, getString(R.string.alert_title_error), errorMessage, null);
                    }
                }
                break;
            case ServitiumRegisterCustomerRequest:
                // A successful registration goes on to the call through
                // handleDealerRegisterResponse, so a first-time dealer makes three requests in a
                // row.
                if (responseCode == HTTPResponseCode.Success) {
                    handleDealerRegisterResponse();
                } else if (responseCode == HTTPResponseCode.FailedResponse) {
                    errorMessage = appData.getServitiumResponse().messageDescription;
                    appData.showUserAlert(this, getString(R.string.alert_title_error), errorMessage, null);
                }
                break;
            case ServitiumCallRegisterRequest:
                // Any code other than Success or FailedResponse falls through this case without an
                // alert.
                if (responseCode == HTTPResponseCode.Success) {
                    handleServiceResponse();
                } else if (responseCode == HTTPResponseCode.FailedResponse) {
                    errorMessage = appData.getServitiumResponse().messageDescription;
                    appData.showUserAlert(this, getString(R.string.alert_title_error), errorMessage, null);
                }
                break;
        }
    }

    @Override
    public void timeOut() {

    }

    @Override
    public void percentageDownloadCompleted(int result, Object obj) {

    }

    @Override
    public void codeError(int result) {

    }

    /**
     * A new dialog is made only when none is held; a chained request gets a fresh one because
     * backgroundActivityComp has already cancelled the last one.
     */
    private void showDialog() {
        if (dialog == null)
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
    }

    /**
     * Does nothing while the activity is finishing, and onDestroy dismisses the dialog in that
     * case.
     */
    private void cancelDialog() {
        if (isFinishing()) return;

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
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
