/*
 * Shows the current user's open leads as a searchable list and lets the user mark each lead as
 * delivered or not interested. Leads, models and reasons come from shared lists on
 * ApplicationData. Leads are fetched page by page when that list is empty or on refresh, while a
 * horizontal progress bar blocks touches. A row button stores its lead in selectedLead. For
 * delivered, dialogs then set a model and a quantity; for not interested, one dialog sets a
 * reason. After a confirmation the choice is posted through Retrofit. Other requests go through
 * RequestManager and report back in backgroundActivityComp, which reads the outcome from appData's
 * response code.
 */
package com.zaltato.ui.leads;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.customviews.LabelValueView;
import com.zaltato.customviews.basicviews.CustomButton;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.Tags;
import com.zaltato.data.User;
import com.zaltato.data.leads.Lead;
import com.zaltato.data.leads.LeadModel;
import com.zaltato.data.leads.LeadReason;
import com.zaltato.interfaces.SearchListInterface;
import com.zaltato.network.RequestManager;
import com.zaltato.network.RequestTaskDelegate;
import com.zaltato.network.retrofit.RetrofitService;
import com.zaltato.network.retrofit.response.LMSGeneralResponse;
import com.zaltato.ui.custom.SearchActivity;
import com.norsalio.zaltato.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenLeadsActivity extends SearchActivity implements View.OnClickListener, SearchListInterface, RequestTaskDelegate, DialogInterface.OnClickListener {

    private Context context;
    private ApplicationData appData;
    private LayoutInflater inflater;
    private User user;
    /**
     * Its size is used as the count of leads loaded so far when the paging progress bar is
     * updated.
     */
    private ArrayList<Lead> allLeads;
    private ArrayList<LeadModel> leadModels;
    private ArrayList<LeadReason> leadReasons;
    /**
     * Spinner dialog for single requests and for the first lead page; later pages use
     * progressDialog instead.
     */
    private ProgressDialog dialog;

    private Toolbar toolbar;
    private ListView listView;
    private String searchStr;
    private ListAdapter adapter;
    /**
     * Lead whose row button was tapped; the selection dialogs write the model, quantity or reason
     * onto it before it is submitted.
     */
    private Lead selectedLead;
    /**
     * The shared onClick(DialogInterface, int) tells these apart by identity, so each is assigned
     * before it is shown.
     */
    private AlertDialog modelSelectionDialog, reasonSelectionDialog, qtySelectionDialog;
    /**
     * Item labels for the dialogs; models and reasons keep the order of leadModels and
     * leadReasons, so the chosen index maps straight back to the list entry.
     */
    private String[] models, reasons, qtys;
    private int maxQty = 9;

    // Progress for loading the open leads page by page
    private ProgressDialog progressDialog;
    /**
     * One-based page of the open leads request; reset to 1 for a new load and raised after each
     * successful page.
     */
    private int openLeadRequestPage;
    /**
     * Read only from the first page's response and reused for every later page.
     */
    private int totalLeads, totalPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_leads);

        toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.listView);

        initialize();
    }

    /**
     * Pulls the shared lists and user, builds the quantity labels, then either fetches leads or
     * shows the ones already held.
     */
    private void initialize () {

        appData = ApplicationData.getSharedInstance();
        context = appData.getContext();

        user = appData.getCurrentUser();
        inflater = LayoutInflater.from(this);

        allLeads = appData.getLeads();
        leadModels = appData.getLeadModels();
        leadReasons = appData.getLeadReasons();

        qtys = new String[maxQty];
        // With maxQty 9 this fills "1" at index 0 through "9" at index 8, so a dialog index plus
        // one is the quantity.
        for (int i=0; i<maxQty; i++) {
            qtys[i] = Integer.toString(i+1);
        }

        openLeadRequestPage = 1;

        setToolbar();

        // An empty lead list starts the paged download from page 1; otherwise the cached leads are
        // shown at once.
        if (allLeads.size() <= 0)
            sendOpenLeadsRequest();
        else
            setList();
    }

    /**
     * Blanks the title and shows the logo layout as the action bar's custom view, sized from
     * dimension resources.
     */
    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        View view = inflater.inflate(R.layout.app_logo, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                (int) context.getResources().getDimension(R.dimen.toolbar_logo_width),
                (int) context.getResources().getDimension(R.dimen.toolbar_logo_height));
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_open_leads, menu);

        // Registering this activity makes typed queries arrive in searchList.
        super.setSearchView(menu);
        super.setSearchListInterface(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Refresh restarts paging at page 1 so the totals are read again from the first response.
        if (id == R.id.action_refresh) {
            openLeadRequestPage = 1;
            sendOpenLeadsRequest();
            return true;
        }

        return false;
    }

    /**
     * Stores the query that setItems filters by and rebuilds the visible rows.
     */
    @Override
    public void searchList(String searchStr) {
        this.searchStr = searchStr;
        updateList();
    }

    private void setList() {
        AppDebugLog.println("All Leads : "+allLeads.size());

        // setItems reads searchStr.length(), so the query must be non-null before the first
        // adapter fill; every call also drops any previous filter.
        searchStr = "";

        // The first call creates and attaches the adapter with the noRecords view shown when it is
        // empty; later calls only refill it.
        if (adapter == null) {
            adapter = new ListAdapter();
            adapter.setItems();
            listView.setAdapter(adapter);
            listView.setEmptyView(findViewById(R.id.noRecords));
        } else {
            updateList();
        }
    }

    private void updateList() {
        // Does nothing until setList has created the adapter, for example when a search is typed
        // before any leads are loaded.
        if (adapter != null) {
            adapter.setItems();
            adapter.notifyDataSetChanged();
        }
    }

    private void deliveredClicked(View view) {
        // The row binding tags the button with its lead under the button's own id.
        selectedLead = (Lead) view.getTag(R.id.btnDelivered);

        // With no models cached the list is fetched first, and backgroundActivityComp opens the
        // selection once it succeeds.
        if (leadModels.size() <= 0)
            sendRequests(true);
        else
            showModelSelection();
    }

    private void showModelSelection() {

        modelSelectionDialog = null;
        models = null;

        // Each label goes to its model's position in leadModels, so onClick can use the chosen
        // index directly.
        models = new String[leadModels.size()];

        for (LeadModel model : leadModels) {
            int index = leadModels.indexOf(model);
            models[index] = model.getModel();
        }

        // Not cancelable, so only a choice or Cancel closes it; a choice is routed to this
        // activity's onClick.
        modelSelectionDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_select_model))
             .setItems(models, this)
             .setCancelable(false)
             .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                     dialog.cancel();
                 }
             })
             .create();
        modelSelectionDialog.show();
    }

    /**
     * Opened after a model is chosen; the chosen index selects one of the "1" to "9" labels.
     */
    private void showModelQtySelection() {

        qtySelectionDialog = null;

        qtySelectionDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_select_qty))
                .setItems(qtys, this)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .create();
        qtySelectionDialog.show();
    }

    /**
     * Yes posts the delivered action with the model and quantity already on selectedLead.
     */
    private void showDeliveredConfirmation() {

        String alertMessage = context.getString(R.string.msg_delivered_confirmation);

        appData.showConfirmationAlert(this, context.getString(R.string.alert_title_confirm), alertMessage,
                context.getString(R.string.btn_yes), context.getString(R.string.btn_no),
                (dialog, which) -> {
                    sendLeadSubmitRequest(true);
                    dialog.cancel();
                }, (dialog, which) -> {
                    dialog.cancel();
                });
    }

    private void notInterestedClicked(View view) {

        selectedLead = (Lead) view.getTag(R.id.btnNotInterested);

        // With no reasons cached the list is fetched first, and backgroundActivityComp opens the
        // selection once it succeeds.
        if (leadReasons.size() <= 0)
            sendRequests(false);
        else
            showReasonSelection();
    }

    private void showReasonSelection() {

        reasonSelectionDialog = null;
        reasons = null;

        // Each label goes to its reason's position in leadReasons, so onClick can use the chosen
        // index directly.
        reasons = new String[leadReasons.size()];

        for (LeadReason reason : leadReasons) {
            int index = leadReasons.indexOf(reason);
            reasons[index] = reason.getReason();
        }

        reasonSelectionDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_select_reason))
                .setItems(reasons, this)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .create();
        reasonSelectionDialog.show();
    }

    /**
     * Yes posts the not interested action with the reason already on selectedLead.
     */
    private void showNotInterestedConfirmation() {

        String alertMessage = context.getString(R.string.msg_not_interested_confirmation);

        appData.showConfirmationAlert(this, context.getString(R.string.alert_title_confirm), alertMessage,
                context.getString(R.string.btn_yes), context.getString(R.string.btn_no),
                (dialog, which) -> {
                    sendLeadSubmitRequest(false);
                    dialog.cancel();
                }, (dialog, which) -> {
                    dialog.cancel();
                });
    }

    /**
     * Drives the paging loop: each successful page updates progress and either requests the next
     * page or, after the last one, closes the progress bar and shows the list.
     */
    private void handleOpenLeadsResponse(AppConstant.HTTPResponseCode responseCode) {

        if (responseCode == AppConstant.HTTPResponseCode.Success) {

            if (openLeadRequestPage == 1) {
                // The first page's temporary list holds the total lead count at index 0 and the
                // page count at index 1.
                totalLeads = (int) appData.getTmpList().get(0);
                totalPages = (int) appData.getTmpList().get(1);
                AppDebugLog.println("Total Leads & Pages : " + totalLeads + " : " + totalPages);
            }
            setProgressBar(totalLeads, allLeads.size(), context.getString(R.string.alert_msg_please_wait));

            // With 3 pages: page 1 leads to a request for 2, page 2 to a request for 3, and after
            // page 3 the page is 4, which exceeds 3, so loading ends.
            openLeadRequestPage++;
            if (openLeadRequestPage > totalPages) {
                cancelProgressDialog();
                setList();
            } else {
                sendOpenLeadsRequest();
            }
        } else if (responseCode == AppConstant.HTTPResponseCode.FailedResponse) {

            // Any failure stops the loop and closes the progress bar, so a partly loaded list is
            // not shown here.
            cancelProgressDialog();
            appData.showUserAlert(this, getString(R.string.alert_title_msg),
                    appData.getResponseMsg(), null);

        } else {

            cancelProgressDialog();
            appData.showUserAlert(this, getString(R.string.alert_title_error),
                    getString(R.string.alert_msg_server_error), null);

        }
    }

    /**
     * Reports the result of a submit using the response code already stored on appData.
     */
    private void handleLeadSubmitResponse() {

        AppConstant.HTTPResponseCode responseCode = appData.getResponseCode();

        if (responseCode == AppConstant.HTTPResponseCode.Success) {

            appData.showUserAlert(this, getString(R.string.alert_title_msg),
                    getString(R.string.alert_msg_response_submit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // ArrayList.remove(Object) drops the first entry equal to selectedLead
                            // from the shared lead list.
                            appData.getLeads().remove(selectedLead);

                            // Closing the search view and then refiltering with an empty query
                            // makes the list show every remaining lead.
                            OpenLeadsActivity.super.closeSearchView();
                            OpenLeadsActivity.super.getTxtSearch().setText("");
                            // Clearing a field that is already empty fires no query change, so
                            // the rows are rebuilt here.
                            searchList("");
                        }
                    });

        } else if (responseCode == AppConstant.HTTPResponseCode.FailedResponse) {

            appData.showUserAlert(this, getString(R.string.alert_title_msg),
                    appData.getResponseMsg(), null);

        } else {

            appData.showUserAlert(this, getString(R.string.alert_title_error),
                    getString(R.string.alert_msg_server_error), null);

        }
    }

    /**
     * The flag picks the model list or the reason list request; its result arrives in
     * backgroundActivityComp under the matching request type.
     */
    private void sendRequests(boolean isModelRequest) {

        if (!appData.getConnectionDetector().isConnectingToInternet()) {

            appData.showUserAlert(this, getString(R.string.alert_title_msg),
                    getString(R.string.alert_msg_no_internet), null);

        } else {

            if (isModelRequest)
                RequestManager.sendLMSModelListRequest(this, this);
            else
                RequestManager.sendLMSReasonListRequest(this, this);

            showDialog();
        }
    }

    private void sendOpenLeadsRequest() {

        if (!appData.getConnectionDetector().isConnectingToInternet()) {

            // Closing the progress bar here also clears the touch block if paging was in progress.
            cancelProgressDialog();
            appData.showUserAlert(this, getString(R.string.alert_title_msg),
                    getString(R.string.alert_msg_no_internet), null);

        } else {
            AppDebugLog.println("Page Number in sendOpenLeadsRequest : " + openLeadRequestPage);
            // Only the first page shows the spinner; later pages update the horizontal progress
            // bar.
            if (openLeadRequestPage == 1)
                showDialog();

            RequestManager.sendOpenLeadsRequest(this, this, openLeadRequestPage, user);
        }
    }

    /**
     * Builds the submit form in appData's temporary map and posts it, handling the result in the
     * Retrofit callback instead of backgroundActivityComp.
     */
    private void sendLeadSubmitRequest(boolean isDelivered) {

        if (!appData.getConnectionDetector().isConnectingToInternet()) {

            appData.showUserAlert(this, getString(R.string.alert_title_msg),
                    getString(R.string.alert_msg_no_internet), null);

        } else {

            showDialog();

            HashMap params = appData.getTmpMap();
            // The map is shared, so it is cleared to stop keys from an earlier submit, such as a
            // reason, being sent with a delivered action.
            params.clear();

            params.put(Tags.TAG_ACTION, isDelivered ? AppConstant.LMS_LEAD_ACTION_DELIVERED : AppConstant.LMS_LEAD_ACTION_NOT_INTERESTED);
            params.put(Tags.TAG_TRADE_PARTNER_MOB, user.getPrimaryMobNumber());
            params.put(Tags.TAG_LEAD_ID, selectedLead.getId());

            // Delivered sends the chosen model and quantity, and not interested sends the reason,
            // matching what the dialogs set on selectedLead.
            if (isDelivered) {
                params.put(Tags.TAG_MODEL, selectedLead.getLeadModel().getModel());
                params.put(Tags.TAG_MODEL_QTY, Integer.toString(selectedLead.getQty()));

            } else {
                params.put(Tags.TAG_REASON, selectedLead.getLeadReason().getReason());

            }

            AppDebugLog.println("Post Data : " + params);

            appData.getRetrofit().create(RetrofitService.class)
                    .leadSubmitRequest("https://leads.example/api/v1/", params)
                    .enqueue(new Callback<LMSGeneralResponse>() {
                        @Override
                        public void onResponse(Call<LMSGeneralResponse> call, Response<LMSGeneralResponse> response) {

                            LMSGeneralResponse jsonResponse = response.body();

                            AppDebugLog.println("LMSGeneralResponse : " + jsonResponse);

                            // Error responses carry no body
                            if (jsonResponse == null) {
                                // A missing body is reported as a server error, which shows the
                                // generic error text.
                                appData.setResponseCode(AppConstant.HTTPResponseCode.ServerError);
                                handleLeadSubmitResponse();
                                cancelDialog();
                                return;
                            }

                            appData.setResponseMsg(jsonResponse.message);
                            String status = jsonResponse.status;
                            // Only a status equal to "Success" ignoring case counts as success;
                            // null, empty or any other status is a failed response whose message
                            // is shown.
                            if (status != null && !status.isEmpty() && status.equalsIgnoreCase("Success"))
                                appData.setResponseCode(AppConstant.HTTPResponseCode.Success);
                            else
                                appData.setResponseCode(AppConstant.HTTPResponseCode.FailedResponse);

                            // The result alert is shown before the spinner is dismissed.
                            handleLeadSubmitResponse();
                            cancelDialog();
                        }

                        @Override
                        public void onFailure(Call<LMSGeneralResponse> call, Throwable t) {

                            // A transport or parsing failure is recorded as a server error, so the
                            // user sees the generic error text.
                            String error = t.getLocalizedMessage();
                            appData.setResponseMsg(error);

                            AppDebugLog.println("In onFailure : " + error + " : " + call.toString());
                            t.printStackTrace();

                            appData.setResponseCode(AppConstant.HTTPResponseCode.ServerError);

                            handleLeadSubmitResponse();
                            cancelDialog();
                        }
                    });
        }
    }

    /**
     * Completion callback for RequestManager requests; it always dismisses the spinner first, then
     * routes by request type.
     */
    @Override
    public void backgroundActivityComp(String methodName, AppConstant.HttpRequestType requestType) {

        cancelDialog();

        AppConstant.HTTPResponseCode responseCode = appData.getResponseCode();
        AppDebugLog.println("responseCode in backgroundActivityComp : " + responseCode);

        // A missing response code is shown as a server error and nothing else is done.
        if (responseCode == null) {

            appData.showUserAlert(this, getString(R.string.alert_title_error),
                    getString(R.string.alert_msg_server_error), null);

            return;
        }

        switch (requestType) {
            case LMSModelListRequest:
                if (responseCode == AppConstant.HTTPResponseCode.Success)
                    showModelSelection();
                else
                    appData.showUserAlert(this, getString(R.string.alert_title_error),
                            getString(R.string.alert_msg_server_error), null);
                break;

            case LMSReasonListRequest:
                if (responseCode == AppConstant.HTTPResponseCode.Success)
                    showReasonSelection();
                else
                    appData.showUserAlert(this, getString(R.string.alert_title_error),
                            getString(R.string.alert_msg_server_error), null);
                break;

            // Paging continues from here, because each page's completion triggers the next
            // request.
            case LMSOpenLeadsRequest:
                handleOpenLeadsResponse(responseCode);
                break;

            // Both lead action types share the submit result handling.
            case LMSLeadDeliveredRequest:
            case LMSLeadNotInteresteRequest:
                handleLeadSubmitResponse();
                break;

            default:
                appData.showUserAlert(this, getString(R.string.alert_title_error),
                        getString(R.string.alert_msg_server_error), null);
                break;
        }
    }

    @Override
    public void codeError(int responseCode) {

    }

    @Override
    public void percentageDownloadCompleted(int percentage, Object task) {

    }

    @Override
    public void timeOut() {

    }

    /**
     * Creates the horizontal progress dialog on first use and blocks touches on the window until
     * cancelProgressDialog clears the flag.
     */
    private void showProgressDialog(String message) {
        AppDebugLog.println("In showProgressDialog : " + progressDialog + " : " + allLeads.size() + " : " + totalLeads);
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(allLeads.size());
        progressDialog.setMax(totalLeads);
        if (!isFinishing()) {
            progressDialog.show();
            //don't allow user interaction during requests
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Skips all work while progress or max is 0, so a first page with no leads or no total opens
     * no progress bar.
     */
    public void setProgressBar(final int max, final int progress, final String message) {
        AppDebugLog.println("In setProgressBar : " + progressDialog + " : " + progress + " : " + max);


        if (!isFinishing() && progress != 0 && max != 0) {
            if (progressDialog == null) {
                showProgressDialog(context.getString(R.string.alert_msg_please_wait));
            }
            // The values are applied on the UI thread and only if the dialog still exists.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.setMessage(message);
                        progressDialog.setMax(max);
                        progressDialog.setProgress(progress);
                    }
                }
            });
        }
    }

    /**
     * Dismisses only a dialog that is showing, then drops it so the next paged load creates a
     * fresh one.
     */
    private void cancelProgressDialog() {

        AppDebugLog.println("In cancelProgressDialog : " + this.isFinishing() + " : " + this);
        if (progressDialog != null) {
            //cancel the progress bar
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;

                //allow user interaction again
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

    private void showDialog() {

        // The null check stops repeated calls from stacking spinners; cancelDialog resets it to
        // null.
        if (dialog == null) {
            dialog = ProgressDialog.show(this,
                    getString(R.string.alert_title_please_wait),
                    getString(R.string.alert_msg_loading));
        }
    }

    private void cancelDialog() {

        // Nothing is dismissed while the activity is finishing; onDestroy handles that case.
        if (!isFinishing()) {
            if ((dialog != null) && dialog.isShowing()) {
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

        // Also closes the progress bar and lifts the touch block if paging was still running.
        cancelProgressDialog();

        super.onDestroy();
    }

    /**
     * Handles item picks from all three selection dialogs, using the index as a position in the
     * matching list or array.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        if (dialogInterface == reasonSelectionDialog) {

            selectedLead.setLeadReason(leadReasons.get(which));

            showNotInterestedConfirmation();

        } else if (dialogInterface == modelSelectionDialog) {

            selectedLead.setLeadModel(leadModels.get(which));

            showModelQtySelection();

       } else if (dialogInterface == qtySelectionDialog) {

            // Picking index 2 reads "3", so the lead's quantity becomes 3.
            selectedLead.setQty(Integer.parseInt(qtys[which]));

            showDeliveredConfirmation();
        }
    }

    /**
     * Receives clicks from the two row buttons, which getView wires to this activity.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnDelivered:
                deliveredClicked(v);
                break;

            case R.id.btnNotInterested:
                notInterestedClicked(v);
                break;
        }
    }

    /**
     * Holds a filtered copy of allLeads that the list displays.
     */
    private class ListAdapter extends BaseAdapter {

        private class CellHolder {
            LabelValueView customerName, customerMob, customerPinCode;
            CustomButton btnDelivered, btnNotInterested;
        }

        private ArrayList<Lead> listItems;

        public ListAdapter() {
            listItems = new ArrayList<>();
        }

        /**
         * Copies every lead, then removes those that fail the search; an empty query keeps them
         * all.
         */
        private void setItems() {

            listItems.clear();
            listItems.addAll(allLeads);

            for (int i = 0; i < listItems.size(); i++) {

                boolean isVisibleCustomer = false;

                Lead lead = listItems.get(i);

                if (searchStr.length() > 0) {

                    String customerName = lead.getCustomerName();
                    String customerMob = lead.getCustomerMob();

                    // Pattern.quote makes the query match as literal text, ignoring case, anywhere
                    // in the name or mobile; a query of "98" keeps a lead whose mobile contains
                    // "98".
                    if ((!customerName.isEmpty() && Pattern.compile(Pattern.quote(searchStr), Pattern.CASE_INSENSITIVE)
                            .matcher(customerName).find()) ||
                            (!customerMob.isEmpty() && Pattern.compile(Pattern.quote(searchStr), Pattern.CASE_INSENSITIVE)
                                    .matcher(customerMob).find()))
                        isVisibleCustomer = true;
                } else {
                    isVisibleCustomer = true;
                }

                if (!isVisibleCustomer) {
                    listItems.remove(lead);
                    // Removing shifts the next lead into index i, so i is stepped back; removing
                    // the first of three sets i to -1, and the loop then checks the new first
                    // lead.
                    i--;
                }
            }
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the CellHolder kept in the row tag, and rebinds text and
         * button tags on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            CellHolder holder;

            if (row == null) {

                holder = new CellHolder();
                row = inflater.inflate(R.layout.cell_open_leads, parent, false);

                holder.customerName = row.findViewById(R.id.name);
                holder.customerMob = row.findViewById(R.id.mobNo);
                holder.customerPinCode = row.findViewById(R.id.pinCode);

                holder.btnDelivered = row.findViewById(R.id.btnDelivered);
                holder.btnNotInterested = row.findViewById(R.id.btnNotInterested);

                row.setTag(holder);

            } else {

                holder = (CellHolder) row.getTag();
            }

            Lead lead = listItems.get(position);

            holder.customerName.setView(true, context.getString(R.string.lbl_leads_customer_name),
                    lead.getCustomerName(), ContextCompat.getColor(context, R.color.black));

            holder.customerMob.setView(true, context.getString(R.string.lbl_leads_customer_mob),
                    lead.getCustomerMob(), ContextCompat.getColor(context, R.color.black));

            holder.customerPinCode.setView(false, context.getString(R.string.lbl_leads_customer_pincode),
                    lead.getCustomerPinCode(), ContextCompat.getColor(context, R.color.black));

            // The buttons are tagged with the current lead on each bind, so a recycled row never
            // reports the lead it showed before.
            holder.btnDelivered.setOnClickListener(OpenLeadsActivity.this);
            holder.btnDelivered.setTag(R.id.btnDelivered, lead);

            holder.btnNotInterested.setOnClickListener(OpenLeadsActivity.this);
            holder.btnNotInterested.setTag(R.id.btnNotInterested, lead);

            return row;
        }
    }
}
