/*
 * Opens the service screen through the menu's serviceClicked, fills its five-row form in order and
 * submits it. The test then checks the success message and the registration that OutwardEndpoints
 * received, with type "C" and each form value in its field.
 */
package com.zaltato.ui.service;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.norsalio.zaltato.R;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.leads.OpenLeadsActivityTest;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;

import standin.OutwardEndpoints;

public class ServiceActivityTest extends AppTestCase {

    @Test
    public void serviceRequestIsSentToTheSmsGateway() {
        MainMenuActivity menu = logIn(OpenLeadsActivityTest.DEALER);
        menu.serviceClicked(null);
        // This screen is opened directly through serviceClicked, not through a menu tile.
        ServiceActivity screen = next(menu, ServiceActivity.class);
        ListView form = screen.findViewById(R.id.listView);
        String[] values = {"Vijay Kumar", "9833344455", "600001", "4 Mount Road", "ZC24A0001"};
        // getChildAt returns only rows that exist as child views, so all five rows must already be
        // laid out; values go in row order: name, mobile, pincode, address, serial.
        for (int i = 0; i < values.length; i++)
            ((EditText) form.getChildAt(i).findViewById(R.id.editText)).setText(values[i]);

        AlertDialog done = alertAfter(() -> screen.submitClicked(null));

        assertEquals(screen.getString(R.string.alert_msg_service_request_success), messageOf(done));
        OutwardEndpoints.Registration reg = OutwardEndpoints.registrations().get(0);
        assertEquals("C ZC24A0001 Vijay Kumar 9833344455 600001 4 Mount Road",
                reg.type + " " + reg.serial + " " + reg.name + " " + reg.mobile + " " + reg.pin + " " + reg.address);
    }
}
