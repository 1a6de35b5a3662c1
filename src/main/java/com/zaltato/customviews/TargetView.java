/*
 * Shows a numeric target either as an editable field with a submit button or as a read-only label.
 * After inflation every child is hidden until setTarget reads status, the editable flag, the
 * target and a message from indexes 0 to 3 of the shared ApplicationData temp list. Pressing
 * submit hides the keyboard, checks that the text parses as an int, then calls the hosting
 * activity's sendTargetSubmitRequest or shows an alert. setTarget must run before any click,
 * because the click path uses the activity it stores.
 */
package com.zaltato.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.ApplicationData;
import com.zaltato.ui.TargetActivity;
import com.zaltato.ui.user.MainMenuActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.norsalio.zaltato.R;

import java.util.ArrayList;

public class TargetView extends LinearLayout implements View.OnClickListener {

    private LinearLayout view;
    private TextView lblTarget;
    private EditText txtTarget;
    private Button btnSubmit;
    /**
     * These stay 0 until setTarget copies them from the temp list.
     */
    private int status, editable, target;
    private Context context;
    private Activity activity;
    private ApplicationData appData;

    public TargetView(Context context) {
        super(context);
        init(context, null);
    }

    public TargetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TargetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        this.context = context;
        this.appData = ApplicationData.getSharedInstance();
        // Inflating with this view as root attaches the layout to it and returns it, so the cast
        // to LinearLayout holds.
        view = ((LinearLayout) inflate(getContext(), R.layout.view_target_entry, this));
        lblTarget = view.findViewById(R.id.lblTarget);
        txtTarget = view.findViewById(R.id.txtTarget);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        // Everything starts hidden so nothing shows before setTarget picks a mode.
        findViewById(R.id.textInputLayout).setVisibility(GONE);
        lblTarget.setVisibility(GONE);
        txtTarget.setVisibility(GONE);
        btnSubmit.setVisibility(GONE);
    }

    public void setTarget(Activity activity) {
        this.activity = activity;
        ArrayList<Object> tmpList = appData.getTmpList();
        // The casts need at least four list entries, with Integers at 0 to 2 and a String or null
        // at 3; otherwise an exception is thrown.
        status = (int) tmpList.get(0);
        editable = (int) tmpList.get(1);
        target = (int) tmpList.get(2);
        String message = (String) tmpList.get(3);
        AppDebugLog.println("In setTarget : " + status + " : " + editable + " : " + target +  " : " + message);
        TextInputLayout inputLayout = findViewById(R.id.textInputLayout);
        // Only the value 1 selects edit mode; any other value, such as 0 or 2, gives the read-only
        // label.
        if(editable == 1){
            lblTarget.setVisibility(GONE);
            inputLayout.setVisibility(VISIBLE);
            txtTarget.setVisibility(VISIBLE);
            btnSubmit.setVisibility(VISIBLE);
            txtTarget.setEnabled(true);
            txtTarget.setText(Integer.toString(target));
            // In edit mode the label comes back only to show a non-empty message.
            if(message != null && message.length() > 0){
                lblTarget.setVisibility(VISIBLE);
                lblTarget.setText(message);
            }

        } else {
            lblTarget.setVisibility(VISIBLE);
            inputLayout.setVisibility(GONE);
            txtTarget.setVisibility(GONE);
            btnSubmit.setVisibility(GONE);
            txtTarget.setEnabled(false);
            // For example, a target of 50 fills the lbl_target_value format string with "50".
            lblTarget.setText(String.format(activity.getString(R.string.lbl_target_value), Integer.toString(target)));
        }
    }

    public void submitClicked(View view) {
        appData.hideKeyboard(activity);
        if(isValid()){
            // A host other than these two activities gets no request, even when the input is
            // valid.
            if(activity instanceof TargetActivity){
                ((TargetActivity)activity).sendTargetSubmitRequest();
            } else if(activity instanceof MainMenuActivity){
                ((MainMenuActivity)activity).sendTargetSubmitRequest();
            }
        } else appData.showUserAlert(activity, activity.getString(R.string.alert_title_msg), activity.getString(R.string.msg_invaild_target), null);
    }

    // The entered target is valid when it is a non-empty integer.
    public boolean isValid() {
        boolean valid = false;
        String txtStr = txtTarget.getText().toString();
        AppDebugLog.println("target in isValid : " + txtStr);
        if(txtStr.length() > 0){
            try {
                // parseInt rejects values outside int range, such as "3000000000", and text with
                // spaces, but it accepts a leading minus sign, so "-5" counts as valid.
                Integer.parseInt(txtStr);
                valid = true;
            } catch (NumberFormatException e) {
                valid = false;
            }
        }
        return valid;
    }

    public TextView getLblTarget() {
        return lblTarget;
    }

    public EditText getTxtTarget() {
        return txtTarget;
    }

    public int getStatus() {
        return status;
    }

    public int getEditable() {
        return editable;
    }

    public int getTarget() {
        return target;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnSubmit){
            submitClicked(view);
        }
    }
}
