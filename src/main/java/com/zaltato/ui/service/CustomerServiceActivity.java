/*
 * Collects a customer's name, mobile number, pin code and product model, then files a service call
 * through a chain of network requests. First the customer is looked up by mobile number. If the
 * backend answers with the not-registered code, the customer is registered. Either way, the
 * returned customer code feeds the call-registration request, and its result is shown in an alert
 * whose button closes the screen. Every reply arrives in backgroundActivityComp, which dispatches
 * on the request type and reads the parsed response from the shared ApplicationData. isValid must
 * succeed before the chain starts, because it resolves the pin-code details that the later
 * payloads read.
 */
package com.zaltato.ui.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.JSONTags;
import com.zaltato.data.Model;
import com.zaltato.data.PinCodeMaster;
import com.zaltato.data.ServitiumResponse;
import com.zaltato.data.User;
import com.zaltato.network.RequestManager;
import com.zaltato.network.RequestTaskDelegate;
import com.norsalio.zaltato.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CustomerServiceActivity extends AppCompatActivity implements RequestTaskDelegate, DialogInterface.OnClickListener
{
    private EditText etName, etMobNo, etPinCode, etModel;
    private ProgressDialog dialog;

    private ApplicationData appData;
    private ArrayList<Model> models;
    private User user;
    private AlertDialog modelSelectionDialog;
    private Model selectedModel;
    /**
     * Filled from the lookup or registration response, then sent in the call-registration payload
     * under the mobile-number tag.
     */
    private String customerServitiumId;
    private String[] modelNames;
    /**
     * Set by isValid and read later by both the registration and the service payload builders, so
     * submitting depends on a successful validation first.
     */
    private PinCodeMaster pinCodeMaster;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

        etName = findViewById(R.id.etName);
        etMobNo = findViewById(R.id.etMobile);
        etPinCode = findViewById(R.id.etPincode);
        etModel = findViewById(R.id.etModel);

        initialize();
    }

    private void initialize()
    {
        appData = ApplicationData.getSharedInstance();
        // This may be empty on arrival; in that case the model list is fetched from the server.
        models = appData.getModels();
        user = appData.getCurrentUser();
        customerServitiumId = "";

        // Caps the typed pin code at AppConstant.PINCODE_MAX_LENGTH characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(AppConstant.PINCODE_MAX_LENGTH)};
        etPinCode.setFilters(filters);

        if(models.size() <= 0)
            sendGetModelsRequest();
    }

    private void showModelSelection()
    {
        modelSelectionDialog = null;
        modelNames = null;

        // Each name goes into the slot matching its model's index, so the item index passed to
        // onClick maps straight back through models.get(i).
        modelNames = new String[models.size()];
        for(Model model : models)
            modelNames[models.indexOf(model)] = model.getDesc();

        // Passing this as the items listener routes item taps to onClick(DialogInterface, int)
        // below. Because the dialog is not cancelable, it closes only through a choice or the
        // Cancel button.
        modelSelectionDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.lbl_select_model))
                .setItems(modelNames, this)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                })
                .create();

        modelSelectionDialog.show();
    }

    /**
     * Checks the fields in order and stops at the first failure, marking that field or alerting.
     * It returns true only when every check passes. As a side effect it sets pinCodeMaster.
     */
    private boolean isValid()
    {
        String value = etName.getText().toString();
        if(value.length() <= 0)
        {
            value = String.format(getString(R.string.lbl_invalid_value), getString(R.string.lbl_customer_name));
            etName.setError(value);
            return false;
        }

        value = etMobNo.getText().toString();
        // The number must be non-empty and match PHONE_VALIDATION in full, since Pattern.matches
        // requires the whole string to match.
        if(value.length() > 0 && Pattern.matches(AppConstant.PHONE_VALIDATION, value))
        {

        }
        else
        {
            value = String.format(getString(R.string.lbl_invalid_value), getString(R.string.hint_mob_no));
            etMobNo.setError(value);
            return false;
        }

        value = etPinCode.getText().toString();
        if(value.length() <= 0)
        {
            value = String.format(getString(R.string.lbl_invalid_value), getString(R.string.hint_pincode));
            etPinCode.setError(value);
            return false;
        }

        // The pin code is resolved against data held by ApplicationData. A code the data does not
        // know fails validation here, before any request is sent.
        pinCodeMaster = appData.getPinCodeDetails(value);
        if(pinCodeMaster == null)
        {
            etPinCode.setError("Pincode Details not found");
            return false;
        }
        AppDebugLog.println("pinCodeMaster : " + pinCodeMaster.toString());

        // A model counts as chosen only when one was picked in the dialog and both its description
        // and its code are non-empty.
        if(selectedModel == null || selectedModel.getDesc().length() <= 0 || selectedModel.getCode().length() <= 0)
        {
            final String text = String.format(getString(R.string.lbl_invalid_value), getString(R.string.lbl_model));
            appData.showUserAlert(this, getString(R.string.alert_title_msg), text, null);
            return false;
        }

        return true;
    }

    /**
     * Public, with a single View parameter, which is the signature a layout's android:onClick
     * attribute requires.
     */
    public void selectModel(View view)
    {
        showModelSelection();
    }

    public void btnSubmitClicked(View view)
    {
        if(isValid())
        {
            appData.hideKeyboard(this);
            sendGetCustomerIdRequest();
        }
    }

    private void sendGetCustomerIdRequest()
    {
        // Every sender checks connectivity first; when offline it shows an alert and sends
        // nothing.
        if(!appData.connectionDetector.isConnectingToInternet())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        // The same scratch map is used twice. The inner fields are first turned into jsonObject;
        // then the map is cleared and refilled with the envelope that wraps that object.
        HashMap<String, Object> tempMap = appData.getTmpMap();
        tempMap.clear();
        tempMap.put(JSONTags.tagServitiumCompanyCode, "86007");
        tempMap.put(JSONTags.tagServitiumMobileNumber, etMobNo.getText().toString());

        JSONObject jsonObject = appData.getJSONObject(tempMap);

        tempMap.clear();
        tempMap.put(JSONTags.tagServitiumServiceType, AppConstant.servitiumCustomerService);
        tempMap.put(JSONTags.tagServitiumSubmitRegistrationDetails, jsonObject);

        String postContent = appData.getJSONPostContent(tempMap);
        AppDebugLog.println("postContent in sendGetCustomerIdRequest : " + postContent);

        // The request runs asynchronously, and its reply is handled in backgroundActivityComp
        // under ServitiumGetCustomerIdRequest.
        RequestManager.getServitiumCustomerIdRequest(this, this, postContent);
        showDialog();
    }

    private void handleGetCustomerIdResponse()
    {
        try
        {
            ServitiumResponse response = appData.getServitiumResponse();
            AppDebugLog.println("servitiumResponse in  handleGetCustomerIdResponse : " + response.toString());

            // The customer code from the response's user profile feeds the next step straight
            // away. If reading it throws, the exception is only logged and no service request is
            // sent.
            customerServitiumId = response.userProfile.customerCode;
            sendServiceRequest();
        }
        catch(Exception e)
        {
            AppDebugLog.println("Exception in handleGetCustomerIdResponse : " + e.getMessage());
        }
    }

    private void sendCustomerRegisterRequest()
    {
        if(!appData.connectionDetector.isConnectingToInternet())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        HashMap<String, Object> tempMap = appData.getTmpMap();
        tempMap.clear();
        tempMap.put(JSONTags.tagServitiumCompanyCode, "86007");
        tempMap.put(JSONTags.tagServitiumCustomerType, AppConstant.servitiumCustomer);
        tempMap.put(JSONTags.tagServitiumName, etName.getText().toString());
        tempMap.put(JSONTags.tagServitiumMobileNumber, etMobNo.getText().toString());
        tempMap.put(JSONTags.tagServitiumPin, etPinCode.getText().toString());
        // The pin-code area is sent as both the address and the area, together with the city and
        // state codes from the same record.
        tempMap.put(JSONTags.tagServitiumAddress, pinCodeMaster.getArea());
        tempMap.put(JSONTags.tagServitiumArea, pinCodeMaster.getArea());
        tempMap.put(JSONTags.tagServitiumCity, pinCodeMaster.getCityCode());
        tempMap.put(JSONTags.tagServitiumState, pinCodeMaster.getStateCode());

        JSONObject jsonObject = appData.getJSONObject(tempMap);

        tempMap.clear();
        tempMap.put(JSONTags.tagServitiumServiceType, AppConstant.servitiumCustomerService);
        tempMap.put(JSONTags.tagServitiumSubmitRegistrationDetails, jsonObject);

        String postContent = appData.getJSONPostContent(tempMap);
        AppDebugLog.println("postContent in sendCustomerRegisterRequest : " + postContent);

        RequestManager.registerServitiumCustomerRequest(this, this, postContent);
        showDialog();
    }

    private void handleCustomerRegisterResponse()
    {
        try
        {
            ServitiumResponse response = appData.getServitiumResponse();
            AppDebugLog.println("servitiumResponse in handleCustomerRegisterResponse : " + response.toString());

            customerServitiumId = response.userProfile.customerCode;
            sendServiceRequest();
        }
        catch(Exception e)
        {
            AppDebugLog.println("Exception in handleGetCustomerIdResponse : " + e.getMessage());
        }
    }

    private void sendServiceRequest()
    {
        if(!appData.connectionDetector.isConnectingToInternet())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        // The payload is built only at send time, so it uses the customerServitiumId stored by the
        // previous step.
        RequestManager.servitiumServiceRequest(this, this, getServicePostContent());
        showDialog();
    }

    private String getServicePostContent()
    {
        HashMap<String, Object> tempMap = appData.getTmpMap();
        tempMap.clear();
        tempMap.put(JSONTags.tagServitiumQuantity, 1);
        tempMap.put(JSONTags.tagServitiumCustomerType, 1);
        // The customer code obtained earlier in the chain travels under the mobile-number tag. The
        // surrounding fields are fixed values, with only the model and the pin-code details taken
        // from the form.
        tempMap.put(JSONTags.tagServitiumMobileNumber, customerServitiumId);
        tempMap.put(JSONTags.tagServitiumModel, selectedModel.getCode());
        tempMap.put(JSONTags.tagServitiumBrandCode, 1);
        tempMap.put(JSONTags.tagServitiumProductCategoryCode, 1);
        tempMap.put(JSONTags.tagServitiumProductCode, AppConstant.servitiumProductCode);
        tempMap.put(JSONTags.tagServitiumServiceTypeCode, 1);
        tempMap.put(JSONTags.tagDealerCode, 0);
        tempMap.put(JSONTags.tagDistributorCode, 0);
        tempMap.put(JSONTags.tagServitiumCustomerName, "0");
        tempMap.put(JSONTags.tagServitiumTechRemarks, " ");
        tempMap.put(JSONTags.tagServitiumDealerDesc, " ");
        tempMap.put(JSONTags.tagServitiumEmail, " ");
        tempMap.put(JSONTags.tagServitiumLocation, " ");
        tempMap.put(JSONTags.tagServitiumCustomerRemarks, " ");
        tempMap.put(JSONTags.tagServitiumDateOfPurchase, "");
        tempMap.put(JSONTags.tagServitiumProductSerialNumber, "");
        tempMap.put(JSONTags.tagServitiumPinCode, pinCodeMaster.getPinCode());
        tempMap.put(JSONTags.tagServitiumStateCode, pinCodeMaster.getStateCode());
        tempMap.put(JSONTags.tagServitiumCityCode, pinCodeMaster.getCityCode());
        tempMap.put(JSONTags.tagServitiumCityDesc, pinCodeMaster.getCity());
        tempMap.put(JSONTags.tagServitiumArea, pinCodeMaster.getArea());
        tempMap.put(JSONTags.tagServitiumAddress, pinCodeMaster.getArea());

        JSONObject jsonObject = appData.getJSONObject(tempMap);

        tempMap.clear();
        tempMap.put(JSONTags.tagServitiumServiceType, AppConstant.servitiumRegistrationService);
        tempMap.put(JSONTags.tagServitiumUserId, AppConstant.servitiumUserId);
        tempMap.put(JSONTags.tagServitiumToken, "YOUR_SERVITIUM_TOKEN");
        tempMap.put(JSONTags.tagServitiumVersion, AppConstant.servitiumVersion);
        tempMap.put(JSONTags.tagServitiumSubmitCallRegistration, jsonObject);

        String postContent = appData.getJSONPostContent(tempMap);
        AppDebugLog.println("postContent in getServicePostContent : " + postContent);

        return postContent;
    }

    private void handleServiceResponse()
    {
        try
        {
            ServitiumResponse response = appData.getServitiumResponse();
            AppDebugLog.println("Servitium Response : " + response);

            String msg = response.messageDescription;

            // Only on the success message code is the call id appended, formatted through
            // alert_msg_call_id. For any other code the user sees just the description, and in
            // both cases the alert button finishes the activity.
            if(response.messageCode.equalsIgnoreCase(AppConstant.servitiumServiceCallSuccess))
            {
                String text = String.format(getString(R.string.alert_msg_call_id), response.callId);
                msg = msg + "\n" + text;
            }

            appData.showUserAlert(this, getString(R.string.alert_title_msg), msg, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
        }
        catch(Exception e)
        {
            AppDebugLog.println("Exception in handleServiceResponse : " + e.getMessage());
        }
    }

    private void sendGetModelsRequest()
    {
        if(!appData.connectionDetector.isConnectingToInternet())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        RequestManager.sendGetModelsRequest(this, this);
        showDialog();
    }

    private void handleGetModelsResponse()
    {
        try
        {
            // Re-reads the list from the shared data after a successful fetch, since the reference
            // taken in initialize was empty.
            models = appData.getModels();
        }
        catch(Exception e)
        {
            AppDebugLog.println("Exception in handleFeedbackQuestionsResponse : " + e.getMessage());
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // Item taps from other dialogs are ignored. Index i lines up with models because
        // modelNames was filled by model index.
        if(dialogInterface == modelSelectionDialog)
        {
            selectedModel = models.get(i);
            etModel.setText(selectedModel.getDesc());
        }
    }

    @Override
    public void backgroundActivityComp(String value, AppConstant.HttpRequestType requestName)
    {
        // The progress dialog is closed before dispatching. A handler that chains another request
        // then opens a fresh one through showDialog.
        cancelDialog();

        final AppConstant.HTTPResponseCode responseCode = appData.getResponseCode();
        AppDebugLog.println("responseCode in backgroundActivityComp : " + responseCode);

        // A missing response code or a server error gets one generic alert, whatever the request
        // was.
        if(responseCode == null || responseCode == AppConstant.HTTPResponseCode.ServerError)
            appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);
        else
        {
            switch(requestName)
            {
                case ModelListRequest:
                    if(responseCode == AppConstant.HTTPResponseCode.Success)
                        handleGetModelsResponse();
                    break;

                case ServitiumGetCustomerIdRequest:
                    AppDebugLog.println("ServitiumResponse in ServitiumGetCustomerIdRequest : " + appData.getServitiumResponse().toString());

                    if(responseCode == AppConstant.HTTPResponseCode.Success)
                        handleGetCustomerIdResponse();
                    else if(responseCode == AppConstant.HTTPResponseCode.FailedResponse)
                    {
                        // The not-registered message code leads to registration, after which the
                        // chain continues in handleCustomerRegisterResponse. Any other failure
                        // shows the backend's description.
                        if(appData.getServitiumResponse().messageCode.equalsIgnoreCase(AppConstant.servitiumCustomeNotRegistered))
                            sendCustomerRegisterRequest();
                        else
                        {
                            appData.showUserAlert(this, getString(R.string.alert_title_error), appData.getServitiumResponse().messageDescription, null);
                        }
                    }
                    break;

                case ServitiumRegisterCustomerRequest:
                    if(responseCode == AppConstant.HTTPResponseCode.Success)
                        handleCustomerRegisterResponse();
                    else if(responseCode == AppConstant.HTTPResponseCode.FailedResponse)
                        appData.showUserAlert(this, getString(R.string.alert_title_error), appData.getServitiumResponse().messageDescription, null);
                    break;

                case ServitiumCallRegisterRequest:
                    if(responseCode == AppConstant.HTTPResponseCode.Success)
                        handleServiceResponse();
                    else if(responseCode == AppConstant.HTTPResponseCode.FailedResponse)
                        appData.showUserAlert(this, getString(R.string.alert_title_error), appData.getServitiumResponse().messageDescription, null);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void percentageDownloadCompleted(int optionalFlag, Object object)
    {
    }

    @Override
    public void timeOut()
    {

    }

    @Override
    public void codeError(int code)
    {

    }

    private void showDialog()
    {
        // Only one progress dialog exists at a time. cancelDialog clears the reference so that the
        // next request in the chain can show a new one.
        if(dialog == null)
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
    }

    private void cancelDialog()
    {
        // Skipped while the activity is finishing; in that case onDestroy dismisses the dialog
        // instead.
        if(!isFinishing() && dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        // cancelDialog skips a finishing activity, so the dialog is dismissed here.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }
}
