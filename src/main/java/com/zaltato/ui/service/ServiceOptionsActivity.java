/*
 * Lets the user choose between the dealer and customer service screens: each option view carries a
 * numeric tag, and optionSelected maps that tag to the matching activity, starts it and closes
 * this one.
 */
package com.zaltato.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltato.data.ApplicationData;
import com.norsalio.zaltato.R;

public class ServiceOptionsActivity extends AppCompatActivity
{
    //region  Private Attributes
    private final int OPTION_DEALER = 1;
    private final int OPTION_CUSTOMER = 2;

    private ApplicationData appData;
    //endregion

    //region  Overriding Activity Methods
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_options);
        initialize();
    }

    private void initialize()
    {
        appData = ApplicationData.getSharedInstance();
    }
    //endregion

    //region  click events

    /**
     * click listener for option click
     *
     * @param sender option view whose tag holds the selected option
     */
    public void optionSelected(final View sender)
    {
        Intent intent = null;
        // The tag must hold an integer as text, so a missing or non-numeric tag throws before any
        // screen opens.
        int tag = Integer.parseInt(sender.getTag().toString());
        switch (tag){
            case OPTION_DEALER:
                 intent = new Intent(this, DealerServiceActivity.class);
                break;
            case OPTION_CUSTOMER:

                 intent = new Intent(this, CustomerServiceActivity.class);
                break;
        }
        // Any other tag, such as 3, leaves intent null and nothing happens; otherwise finish drops
        // this chooser from the back stack.
        if (intent != null)
        {
            startActivity(intent);
            finish();
        }
    }
    //endregion
}
