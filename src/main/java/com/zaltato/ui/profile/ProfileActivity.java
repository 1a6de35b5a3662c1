/*
 * Shows the current user's profile as a seven-row list: three read-only label rows (name, firm
 * name, primary mobile number) and four phone fields for extra mobile numbers. When online it
 * first fetches the profile from the server and builds the list on a successful reply; when
 * offline it builds the list straight from the stored user. The adapter records each drawn row's
 * view in listViewCells, and validation, change detection, the edit request and the success
 * handler all read field text back from those views by row position. The edit button toggles
 * isEditMode; a second press validates and submits, and the reply handler copies the submitted
 * numbers into the user's list and saves the user.
 */
package com.zaltato.ui.profile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.User;
import com.zaltato.network.RequestTask;
import com.zaltato.network.RequestTaskDelegate;
import com.google.android.material.textfield.TextInputLayout;
import com.norsalio.zaltato.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class ProfileActivity extends AppCompatActivity implements RequestTaskDelegate {

    /**
     * Row positions in the list. They must match the order of the edit_profile_fields string
     * array, because the adapter takes each row's label from that array at the same position. Rows
     * 3 to 6 map to extra-number slots 0 to 3 by subtracting 3.
     */
    private final int CELL_USER_NAME = 0;
    private final int CELL_USER_FIRM_NAME = 1;
    private final int CELL_USER_PRIMARY_MOB_NO = 2;
    private final int CELL_USER_MOB_NO1 = 3;
    private final int CELL_USER_MOB_NO2 = 4;
    private final int CELL_USER_MOB_NO3 = 5;
    private final int CELL_USER_MOB_NO4 = 6;

    private ApplicationData appData;
    private User user;

    private Button btnEdit;
    private ListView listView;
    private ListAdapter adapter;
    private LayoutInflater inflater;

    /**
     * While false, the four number fields are disabled. Both changeViews and getView apply this
     * flag to the EditTexts.
     */
    private boolean isEditMode;

    /**
     * Taken from user.getExtraMobNumbers(). onEditSuccess clears and refills this list and then
     * passes the user to updateUser. It may hold fewer than four entries; a missing slot is shown
     * and compared as empty.
     */
    private ArrayList<String> secondaryMobNumbers;
    /**
     * Row views indexed by list position and filled by getView. A row that was never drawn has no
     * entry or a null one, and getCellValue then yields an empty string.
     */
    private ArrayList<View> listViewCells;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        listView = findViewById(R.id.listView);
        btnEdit = findViewById(R.id.btnEdit);

        initialize();
    }

    private void initialize()
    {
        appData = ApplicationData.getSharedInstance();
        inflater = LayoutInflater.from(this);

        user = appData.getCurrentUser();

        isEditMode = false;

        secondaryMobNumbers = user.getExtraMobNumbers();
        listViewCells = new ArrayList<View>();

        AppDebugLog.println("In initialize : " + this.user.getExtraMobNumbers().size());

        // When online, the list is only built once the server reply reports Success in
        // backgroundActivityComp. When offline, it is built at once from the stored user.
        if(appData.getConnectionDetector().isConnectingToInternet())
        {
            sendGetProfileRequest();
        }
        else
        {
            setList();
        }

        // On first start no row has been drawn yet, so listViewCells is empty and this call
        // changes nothing; getView applies isEditMode itself as rows are created.
        changeViews();
    }

    /**
     * The first call creates the adapter and attaches it. Later calls make the list redraw its
     * rows, which reloads the fields from secondaryMobNumbers and replaces the recorded views.
     */
    private void setList()
    {
        // Create the adapter if one does not exist.
        if(adapter == null)
        {
            adapter = new ListAdapter();
            listView.setAdapter(adapter);
        }

        // Notify the adapter that the data changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Called with the pressed view. Outside edit mode it only enters edit mode. In edit mode there
     * are four outcomes. Unchanged fields show a notice and stay editable. An invalid field keeps
     * the error set by isValid. Being offline shows an alert. Only a valid change made while
     * online sends the request.
     */
    public void editProfileClicked(View view)
    {
        if(isEditMode)
        {
            this.btnEdit.setText(getString(R.string.btn_submit));

            if(isProfileChanged())
            {
                String errorMsg = isValid();

                // An empty string from isValid means every number field passed its checks.
                if(errorMsg.length() <= 0)
                {
                    if(appData.getConnectionDetector().isConnectingToInternet())
                    {
                        sendEditProfileRequest();

                        // Edit mode ends as soon as the request is sent, before any reply. The
                        // stored numbers change only later, in onEditSuccess, and only if the
                        // server reports success.
                        isEditMode = false;
                        this.btnEdit.setText(getString(R.string.btn_edit_profile));
                        changeViews();
                    }
                    else
                    {
                        appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_no_internet), null);
                    }
                }
            }
            else
            {
                appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_profile_not_changed), null);
            }
        }
        else
        {
            isEditMode = true;
            this.btnEdit.setText(getString(R.string.btn_submit));

            changeViews();
        }
    }

    /**
     * Enables or disables the EditText of each recorded row after position 2, which covers the
     * four number rows, so they match isEditMode. The label rows are skipped because their field
     * is hidden.
     */
    private void changeViews()
    {
        for(View cellView : listViewCells)
        {
            // cell number starts from 0
            if(listViewCells.indexOf(cellView)>2)
            {
                if(cellView != null)
                {
                    EditText editText = cellView.findViewById(R.id.editText);
                    if(editText != null)
                    {
                        editText.setEnabled(isEditMode);
                    }
                }
            }
        }
    }

    /**
     * Checks the number rows in order and stops at the first failure, returning its message after
     * marking that field with the error and giving it focus. Empty fields pass. For each field the
     * checks run in this order: the phone pattern, then a case-insensitive match with the primary
     * number, then a match with an earlier field. Example: rows 3 and 5 hold the same valid number
     * and rows 4 and 6 are empty. Row 5 gets the duplicate message, and row 6 is never checked.
     */
    private String isValid()
    {
        String msg = "";

        AppDebugLog.println("In isValid : " + this.listViewCells.size());

        for(View cellView : listViewCells)
        {
            int index = listViewCells.indexOf(cellView);

            if(index == 3 || index == 4 || index == 5 || index == 6)
            {
                String text = getCellValue(index);

                if(text.length() > 0)
                {
                    if(!Pattern.matches(AppConstant.PHONE_VALIDATION, text))
                    {
                        msg = getString(R.string.alert_msg_invalid_phone);
                    }
                    else if(text.equalsIgnoreCase(user.getPrimaryMobNumber()))
                    {
                        msg = getString(R.string.alert_msg_cant_use_primary_phone);
                    }
                    else if(isDuplicateMobNo(index, text))
                    {
                        msg = getString(R.string.alert_msg_duplicate_phone);
                    }

                    AppDebugLog.println("msg In isValid : " + index + " : " + text + " : " + msg);

                    if(msg.length() > 0)
                    {
                        EditText editText = cellView.findViewById(R.id.editText);
                        if(editText != null)
                        {
                            editText.setError( msg);
                            editText.requestFocus();
                        }
                    }
                }
            }

            // Stops the scan after the first error, so at most one field shows an error per press.
            if(msg.length() > 0)
            {
                break;
            }

        }

        return msg;
    }

    /**
     * Compares only with number rows above index, from row 3 up to index - 1. Of two equal
     * entries, only the later one is flagged. Example: index 6 checks rows 3, 4 and 5. Empty text
     * never reaches this method, because isValid skips empty fields.
     */
    private boolean isDuplicateMobNo(int index, String text)
    {
        boolean isDuplicate = false;

        for(View cellView : listViewCells)
        {
            int i = listViewCells.indexOf(cellView);

            if(i > 2 && i < index && text.equalsIgnoreCase(getCellValue(i)))
            {
                isDuplicate = true;
                break;
            }
        }

        return isDuplicate;
    }

    /**
     * Compares each of the four number fields, rows 3 to 6, with the stored number of its slot. A
     * slot with no stored number counts as empty.
     */
    private boolean isProfileChanged()
    {
        boolean isChanged = false;

        AppDebugLog.println("In isProfileChanged : " + this.listViewCells.size() + " : " + this.secondaryMobNumbers.size());

        for(int i = 0; i < 4; i++)
        {
            String mobNumber = i < secondaryMobNumbers.size() ? secondaryMobNumbers.get(i) : "";
            AppDebugLog.println("mobNumber In isProfileChanged : " + mobNumber);

            String cellText = getCellValue(i + 3);

            // Case-insensitive, and the first difference ends the loop. Example: the stored list
            // is ["111"], row 3 shows "111" and row 4 shows "222". Slot 0 matches, but slot 1
            // compares "" with "222", so the result is true.
            if(!cellText.equalsIgnoreCase(mobNumber))
            {
                isChanged = true;
                break;
            }
         }

        return isChanged;
    }

    /**
     * Returns an empty string when the position was never recorded, when its entry is null, or
     * when the row has no editText. Otherwise it returns the field's current text, which may be
     * user input not yet saved.
     */
    private String getCellValue(int cellNumber)
    {
        String textValue = "";

        if(this.listViewCells.size() > cellNumber)
        {
            View cellView = this.listViewCells.get(cellNumber);
            if (cellView != null)
            {
                EditText editText = cellView.findViewById(R.id.editText);
                if (editText != null)
                {
                    textValue = editText.getText().toString();
                }
            }
        }

        return textValue;
    }

    private class ListAdapter extends BaseAdapter
    {
        // List of items displayed by the list view.
        private ArrayList<String> listItems;

        public ListAdapter()
        {
            // Create the list of items from the resource array.
            listItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.edit_profile_fields)));

        }

        @Override
        public int getCount() {
            // Return the number of items displayed in the list view.
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Return the list item at the specified position.
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Return the ID of the list item at the specified position.
            return position;
        }

        /**
         * IDs are the positions, and the row set is fixed once the constructor has run.
         */
        @Override
        public boolean hasStableIds() {
            // Return true to indicate that the item ID's do not change.
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;
            ViewHolder holder;

            // If this is a new view, create a new cell for the list view. Otherwise use the reused cell view.
            if (convertView == null)
            {
                // Create a holder that keeps references to the cell's views.
                holder = new ViewHolder();

                // Inflate the cell layout.
                view = inflater.inflate(R.layout.cell_edit_profile, parent, false);

                // Get references to the cell views.
                holder.txtLbl = view.findViewById(R.id.txtLbl);
                holder.textInputLayout = view.findViewById(R.id.editTextContainer);
                holder.txtEditText = view.findViewById(R.id.editText);

                // Attach the holder to the tag for later retrieval.
                view.setTag(holder);
            }
            else
            {
                // Retrieve the view's holder.
                holder = (ViewHolder)convertView.getTag();

                // Reuse the recycled view.
                view = convertView;
            }

            // Both parts are hidden first because a recycled view may come from a row of the other
            // kind. Each case then shows only the part it needs.
            holder.textInputLayout.setVisibility(View.GONE);
            holder.txtLbl.setVisibility(View.GONE);

            switch(position)
            {
                case CELL_USER_NAME:

                    holder.txtLbl.setVisibility(View.VISIBLE);
                    holder.txtLbl.setText(listItems.get(position) + " : " + user.getName());
                    break;
                case CELL_USER_FIRM_NAME:

                    holder.txtLbl.setVisibility(View.VISIBLE);
                    holder.txtLbl.setText(listItems.get(position) + " : " + user.getFirmName());
                    break;
                case CELL_USER_PRIMARY_MOB_NO:

                    holder.txtLbl.setVisibility(View.VISIBLE);
                    holder.txtLbl.setText(listItems.get(position) + " : " + user.getPrimaryMobNumber());
                    break;
                default:

                    // Rows 3 and later. Each row's keyboard action moves to the next field, and
                    // the last row gets Done instead.
                    holder.textInputLayout.setVisibility(View.VISIBLE);
                    holder.textInputLayout.setHint(listItems.get(position));
                    holder.txtEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                    holder.txtEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

                    if(position == CELL_USER_MOB_NO4)
                    {
                        holder.txtEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }

                    // Set here because changeViews only reaches rows that are already recorded.
                    holder.txtEditText.setEnabled(isEditMode);

                    // Example: position 5 gives slot 2. If the user has only two extra numbers,
                    // that field is shown empty.
                    int secondaryMobNoIndex = position - 3;

                    String text = "";

                    if(secondaryMobNumbers.size() > secondaryMobNoIndex)
                    {
                        text = secondaryMobNumbers.get(secondaryMobNoIndex);
                    }

                    holder.txtEditText.setText(text);
                    break;
            }

            // Records the row view so field values can later be read from the views by position
            // rather than from secondaryMobNumbers. A redraw replaces the view recorded for it.
            while(listViewCells.size() <= position)
                listViewCells.add(null);
            listViewCells.set(position, view);

            return view;
        }

        private class ViewHolder
        {
            private TextView txtLbl;
            private EditText txtEditText;
            private TextInputLayout textInputLayout;
        }

    }

    /**
     * Builds the request URL with every query value passed through getEncodedParameter. It then
     * starts a RequestTask with this activity as delegate and shows the progress dialog. The reply
     * arrives in backgroundActivityComp tagged GetProfileRequest.
     */
    private void sendGetProfileRequest()
    {
        String requestUrl = String.format("https://www.profile-service.example/Sympark_Get_Profile.asp?UNM=%s"+
                        "&pass=%s"+
                        "&MOBNO=%s"+
                        "&UID=%s"+
                        "&imei=%s"+
                        "&VER=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("APP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserMobNumber()),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(appData.getDeviceIMEI()),
                appData.getEncodedParameter(appData.getAppVersion()));

        // Log only the endpoint, the query carries credentials.
        AppDebugLog.println("requestUrl in sendGetProfileRequest : " + requestUrl.substring(0, requestUrl.indexOf('?')));

        RequestTask task = new RequestTask(requestUrl, AppConstant.HttpRequestType.GetProfileRequest);
        task.delegate = this;
        task.execute(requestUrl);

        showDialog();
    }

    /**
     * Same flow as the profile fetch, plus the four extra-number fields. Their values are read
     * from the row views at send time, so they carry exactly what passed isValid.
     */
    private void sendEditProfileRequest()
    {
        String requestUrl = String.format("https://www.profile-service.example/Sympark_Profile.ASP?UNM=%s"+
                        "&pass=%s"+
                        "&MOBNO=%s"+
                        "&UID=%s"+
                        "&imei=%s"+
                        "&MOBNO1=%s"+
                        "&MOBNO2=%s"+
                        "&MOBNO3=%s"+
                        "&MOBNO4=%s"+
                        "&VER=%s",
                appData.getEncodedParameter(AppConstant.API_USER_NAME),
                appData.getEncodedParameter("APP_PASSWORD"),
                appData.getEncodedParameter(appData.getUserMobNumber()),
                appData.getEncodedParameter(appData.getUserId()),
                appData.getEncodedParameter(appData.getDeviceIMEI()),
                appData.getEncodedParameter(getCellValue(CELL_USER_MOB_NO1)),
                appData.getEncodedParameter(getCellValue(CELL_USER_MOB_NO2)),
                appData.getEncodedParameter(getCellValue(CELL_USER_MOB_NO3)),
                appData.getEncodedParameter(getCellValue(CELL_USER_MOB_NO4)),
                appData.getEncodedParameter(appData.getAppVersion()));

        // Log only the endpoint, the query carries credentials.
        AppDebugLog.println("requestUrl in sendEditProfileRequest : " + requestUrl.substring(0, requestUrl.indexOf('?')));

        RequestTask task = new RequestTask(requestUrl, AppConstant.HttpRequestType.EditProfileRequest);
        task.delegate = this;
        task.execute(requestUrl);

        showDialog();
    }

    /**
     * Runs only after the server reports success, and reads the fields again rather than a saved
     * copy, so it relies on the fields still holding the submitted text. It always stores four
     * entries, with empty fields kept as "". A later isProfileChanged therefore compares against
     * exactly what was sent.
     */
    private void onEditSuccess()
    {
        // Replace the stored numbers with the submitted ones.
        this.secondaryMobNumbers.clear();
        this.secondaryMobNumbers.add(getCellValue(CELL_USER_MOB_NO1));
        this.secondaryMobNumbers.add(getCellValue(CELL_USER_MOB_NO2));
        this.secondaryMobNumbers.add(getCellValue(CELL_USER_MOB_NO3));
        this.secondaryMobNumbers.add(getCellValue(CELL_USER_MOB_NO4));

        appData.updateUser(this.user);

        appData.showUserAlert(this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_profile_edit_success), null);
    }

    @Override
    public void codeError(int code)
    {

    }

    /**
     * The progress dialog is dismissed first. The outcome is read from appData.getResponseCode()
     * rather than from resultText. A null code shows the server-error alert, and since neither
     * case then sees Success, nothing else happens. A successful fetch builds or redraws the list
     * from the user, and a successful edit runs onEditSuccess. Any other code leaves the screen as
     * it is.
     */
    @Override
    public void backgroundActivityComp(String resultText, AppConstant.HttpRequestType requestType)
    {
        cancelDialog();

        AppConstant.HTTPResponseCode responseCode = appData.getResponseCode();

        if(responseCode == null)
        {
            appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);
        }

        switch (requestType)
        {
            case GetProfileRequest:

                if(responseCode == AppConstant.HTTPResponseCode.Success)
                {
                    setList();
                }

                break;

            case EditProfileRequest:

                if(responseCode == AppConstant.HTTPResponseCode.Success)    // success
                {
                    onEditSuccess();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void percentageDownloadCompleted(int completed, Object data) {

    }

    @Override
    public void timeOut() {

    }

    /**
     * Keeps at most one dialog. If a request starts while one is already open, that dialog stays
     * and no second one is created.
     */
    private void showDialog()
    {
        if(!isFinishing() && dialog == null)
        {
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_title_please_wait));
        }
    }

    /**
     * Dismisses only a showing dialog and clears the reference so the next showDialog creates a
     * fresh one.
     */
    private void cancelDialog()
    {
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
        {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * In edit mode, Back only leaves edit mode and disables the number fields. The typed text
     * stays in the fields until the rows are redrawn, and nothing is sent. Outside edit mode it
     * closes the screen as usual.
     */
    @Override
    public void onBackPressed()
    {
        if(isEditMode)
        {
            isEditMode = false;

            this.btnEdit.setText(getString(R.string.btn_edit_profile));

            changeViews();
        }
        else
        {
            super.onBackPressed();
        }
    }
}
