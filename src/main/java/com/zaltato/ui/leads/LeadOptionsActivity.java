/*
 * Menu screen that turns the numeric tag of a tapped view into the lead screen to open.
 */
package com.zaltato.ui.leads;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.data.ApplicationData;
import com.norsalio.zaltato.R;

public class LeadOptionsActivity extends AppCompatActivity {

	private final int OPTION_MY_LEADS = 1;
	private final int OPTION_REPORT = 2;
	private ApplicationData appData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead_options);

		initialize();
	}

	private void initialize() {
		appData = ApplicationData.getSharedInstance();
	}

	/**
	 * The view's tag text is parsed as an int: 1 starts OpenLeadsActivity, 2 starts
	 * LeadReportsActivity, and any other number starts nothing. A tag that is null or not numeric
	 * throws.
	 */
	public void optionSelected(View view) {

		int optionTag = Integer.parseInt(view.getTag().toString());
		Intent intent = null;
		switch (optionTag) {
		case OPTION_MY_LEADS:
			intent = new Intent(LeadOptionsActivity.this, OpenLeadsActivity.class);
			break;

		case OPTION_REPORT:
			intent = new Intent(LeadOptionsActivity.this, LeadReportsActivity.class);
			break;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}
}
