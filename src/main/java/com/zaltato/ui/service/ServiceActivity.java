/*
 * Collects name, mobile number, pin code, address and serial number in a ListView form, validates
 * them, and sends them as encoded URL query parameters through a RequestTask. The adapter makes
 * one cell for each entry of a string-array resource and records each cell's view by position in
 * listViews, and getCellValue reads text back from those views. The reply returns through
 * backgroundActivityComp, which shows a success alert that closes the screen on OK, or a failure
 * alert. ApplicationData supplies connectivity checks, parameter encoding and alerts.
 */
package com.zaltato.ui.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.network.RequestTask;
import com.zaltato.network.RequestTaskDelegate;
import com.google.android.material.textfield.TextInputLayout;
import com.norsalio.zaltato.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class ServiceActivity extends AppCompatActivity implements RequestTaskDelegate {

    /**
     * These indexes must match the order of the service_form_fields entries; the adapter's switch
     * and getCellValue both rely on them.
     */
    private final int CELL_INDEX_NAME = 0;
    private final int CELL_INDEX_MOB = 1;
    private final int CELL_INDEX_PINCODE = 2;
    private final int CELL_INDEX_ADDRESS = 3;
    private final int CELL_INDEX_SRNO = 4;

    private ApplicationData appData;
    private ProgressDialog dialog;
    private ListView listView;
    private ListAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Indexed by list position; a slot holds the last view bound for that position and stays null
     * until the position has been drawn.
     */
    private ArrayList<View> listViews;
    private int selectedServiceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        listView = findViewById(R.id.listView);

        initialize();
    }

    private void initialize() {
        appData = ApplicationData.getSharedInstance();
        inflater = LayoutInflater.from(this);
        listViews = new ArrayList();
        // Falls back to 0 when the starting intent carries no such extra.
        selectedServiceType = getIntent().getIntExtra(AppConstant.KEY_SERVICE_OPTION, 0);
        setList();
    }

    /**
     * The adapter is created and attached only once; later calls just refresh it.
     */
    private void setList() {
        if (adapter == null) {
            adapter = new ListAdapter();
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * isValid returns an empty string when every check passes, and otherwise the first error
     * message.
     */
    public void submitClicked(View view) {
        String msg = isValid();
        if (msg.length() > 0)
            appData.showUserAlert(this, getString(R.string.alert_title_msg), msg, null);
        else
            sendServiceRequest();
    }

    private void sendServiceRequest() {
        try {
            if (!appData.getConnectionDetector().isConnectingToInternet()) {
                appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet), null);
                return;
            }

            // Each field is encoded through getEncodedParameter; the argument order (name,
            // address, pin, serial, mobile) follows the placeholders, not the cell index order.
            String url = String.format("http://203.0.113.10:7076/service/regSms.do?custname=%s&address=%s&pin=%s&serialno=%s&mobile=%s&callType=1&type=C",
                    appData.getEncodedParameter(getCellValue(CELL_INDEX_NAME)),
                    appData.getEncodedParameter(getCellValue(CELL_INDEX_ADDRESS)), appData.getEncodedParameter(getCellValue(CELL_INDEX_PINCODE)),
                    appData.getEncodedParameter(getCellValue(CELL_INDEX_SRNO)), appData.getEncodedParameter(getCellValue(CELL_INDEX_MOB)));

            AppDebugLog.println("requestUrl in sendServiceRequest : " + url);

            // The delegate is set before execute so that the reply is delivered to
            // backgroundActivityComp.
            RequestTask requestTask = new RequestTask(url, AppConstant.HttpRequestType.ServiceRequest);
            requestTask.delegate = this;
            requestTask.execute(url);

            showDialog(getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
            hideKeyboard();

        } catch (Exception e) {
            e.printStackTrace();
            AppDebugLog.println("Exception In sendServiceRequest : " +e.getLocalizedMessage());
        }
    }

    /**
     * Expects listViews to have a slot at cellIndex, which is only true once the adapter has drawn
     * that position. Returns an empty string when the slot is null or holds no EditText.
     */
    private String getCellValue(int cellIndex) {
        String value = "";

        View view = listViews.get(cellIndex);
        if (view != null) {
            EditText editText = view.findViewById(R.id.editText);
            if (editText != null) {
                value = editText.getText().toString();
            }
        }
        return value;
    }

    /**
     * Checks name, then mobile, then pin code, and the first failure wins. The mobile number must
     * be non-empty and match PHONE_VALIDATION in full, because Pattern.matches needs the whole
     * string to match. Any pin-code length other than PINCODE_LENGTH fails. Address and serial
     * number are not checked.
     */
    private String isValid() {
        String msg = "";

        if (getCellValue(CELL_INDEX_NAME).length() <= 0) {
            msg = getString(R.string.msg_invaild_name);
        } else if (getCellValue(CELL_INDEX_MOB).length() <= 0 || !Pattern.matches(AppConstant.PHONE_VALIDATION, getCellValue(CELL_INDEX_MOB))) {
            msg = getString(R.string.msg_invaild_mob_no);
        } else if (getCellValue(CELL_INDEX_PINCODE).length() != AppConstant.PINCODE_LENGTH) {
            msg = getString(R.string.msg_invaild_pincode);
        }

        return msg;
    }

    private void onServiceRequestSuccess() {
        String msg = getString(R.string.alert_msg_service_request_success);
        appData.showUserAlert(this, getString(R.string.alert_title_msg), msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    private void onServiceRequestFail() {
        String msg = getString(R.string.alert_msg_service_request_failed);
        appData.showUserAlert(this, getString(R.string.alert_title_error), msg, null);
    }

    /**
     * A null response code gives the generic server error; after that, any code other than Success
     * counts as a failed request.
     */
    @Override
    public void backgroundActivityComp(String result, AppConstant.HttpRequestType httpRequestType) {
        cancelDialog();

        AppConstant.HTTPResponseCode responseCode = appData.getResponseCode();
        String errorMessage = null;

        if (responseCode == null) {
            errorMessage = getString(R.string.alert_msg_server_error);
            appData.showUserAlert(this, getString(R.string.alert_title_error), errorMessage, null);
            return;
        }

        switch (httpRequestType) {
            case ServiceRequest:
                if (responseCode == AppConstant.HTTPResponseCode.Success) {
                    onServiceRequestSuccess();
                } else {
                    onServiceRequestFail();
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
     * The keyboard is hidden only when a view has focus, since the window token comes from the
     * focused view.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }

    }

    /**
     * No dialog is shown while the activity is finishing, and an existing dialog is reused rather
     * than stacked.
     */
    private void showDialog(String title, String message) {
        if (isFinishing())
            return;

        if (dialog == null)
            dialog = ProgressDialog.show(this, title, message);
    }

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

    /**
     * Builds the form cells from two resource arrays read at construction: hints from
     * service_form_fields and a view type per position from service_form_field_types.
     */
    private class ListAdapter extends BaseAdapter {

        private ArrayList<String> listItems;
        private int[] types;

        public ListAdapter() {
            types = getResources().getIntArray(R.array.service_form_field_types);
            listItems = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.service_form_fields)));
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
        public int getViewTypeCount() {
            // Android requires every value that getItemViewType returns to lie in 0 to
            // getViewTypeCount() - 1, so each entry of the types array must be less than its
            // length.
            return types.length;
        }

        @Override
        public int getItemViewType(int position) {
            return types[position];
        }

        /**
         * Reuses a recycled view's CellHolder from its tag and sets the hint, input type and IME
         * action again on every bind, because a recycled cell may carry another position's
         * settings.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            CellHolder cellHolder = null;

            if (view == null) {
                cellHolder = new CellHolder();
                view = inflater.inflate(R.layout.cell_service_form, parent, false);
                cellHolder.textInputLayout = view.findViewById(R.id.textInputLayout);
                cellHolder.editText = view.findViewById(R.id.editText);

                view.setTag(cellHolder);
            } else {
                cellHolder = (CellHolder) view.getTag();
            }

            cellHolder.textInputLayout.setHint(listItems.get(position));

            switch (position) {
                case CELL_INDEX_NAME:
                    cellHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    cellHolder.editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    break;
                case CELL_INDEX_MOB:
                    cellHolder.editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    cellHolder.editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    break;
                case CELL_INDEX_PINCODE:
                    cellHolder.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    cellHolder.editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    // The pin-code cell alone gets a length filter, which stops typing past
                    // PINCODE_MAX_LENGTH characters.
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(AppConstant.PINCODE_MAX_LENGTH);
                    cellHolder.editText.setFilters(filterArray);
                    break;
                case CELL_INDEX_ADDRESS:
                    cellHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    cellHolder.editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    break;
                case CELL_INDEX_SRNO:
                    cellHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    cellHolder.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    break;
            }

            // Pads with nulls so that set() at this position cannot go out of range; for position
            // 3 on an empty list, four nulls are added and slot 3 is then replaced.
            while (listViews.size() <= position)
                listViews.add(null);
            listViews.set(position, view);
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Ids are positions in a fixed resource list, so they stay stable.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        private class CellHolder {
            TextInputLayout textInputLayout;
            EditText editText;
        }
    }
}
