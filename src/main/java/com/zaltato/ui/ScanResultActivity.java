/*
 * Shows the activity_scan_result layout and does nothing else.
 */
package com.zaltato.ui;

import android.app.Activity;
import android.os.Bundle;

import com.norsalio.zaltato.R;

public class ScanResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
    }
}
