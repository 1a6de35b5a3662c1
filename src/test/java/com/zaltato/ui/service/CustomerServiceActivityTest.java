/*
 * Tests the customer service call form. The dealer logs in, opens tile 4 and picks the option
 * tagged "2"; the test fills name, mobile and pincode, picks a model and submits. It then checks
 * the calls recorded by ServiceEndpoints.crm() and, for a new mobile, the customer record created
 * first. serviceScreen and pickModel are also used by DealerServiceActivityTest.
 */
package com.zaltato.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.norsalio.zaltato.R;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.leads.OpenLeadsActivityTest;
import com.zaltato.ui.user.MainMenuActivity;

import org.junit.Test;

import java.util.List;

import standin.ServiceEndpoints;

public class CustomerServiceActivityTest extends AppTestCase {

    /** Logs the dealer in, taps the service tile and chooses the option with this tag. */
    static <T extends android.app.Activity> T serviceScreen(String tag, Class<T> type) {
        MainMenuActivity menu = logIn(OpenLeadsActivityTest.DEALER);
        // The service tile is chosen by its grid position, 4, not by its label.
        tapTile(menu, 4);
        T screen = chooseOption(next(menu, ServiceOptionsActivity.class), tag, type);
        // Requests are waited out so the model list the picker needs is loaded before the caller
        // uses the form.
        waitForRequests();
        return screen;
    }

    /** Picks the model at this row of the model picker (the models are sorted by name). */
    static void pickModel(android.app.Activity screen, int row) {
        // The model picker is an alert opened by clicking the model field; because the models are
        // sorted by name, a row index always means the same model.
        AlertDialog picker = alertAfter(() -> screen.findViewById(R.id.etModel).performClick());
        shadowOf(picker).clickOnItem(row);
    }

    private static CustomerServiceActivity fill(String name, String mobile, String pin) {
        CustomerServiceActivity screen = serviceScreen("2", CustomerServiceActivity.class);
        ((EditText) screen.findViewById(R.id.etName)).setText(name);
        ((EditText) screen.findViewById(R.id.etMobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.etPincode)).setText(pin);
        // Row 1 is the model that the known-customer test sees as DC70.
        pickModel(screen, 1);
        return screen;
    }

    private static List<ServiceEndpoints.Call> calls() {
        return ServiceEndpoints.crm().calls;
    }

    @Test
    public void knownCustomerGetsACallId() {
        CustomerServiceActivity screen = fill("Priya Sharma", "9811122233", "600001");

        // alertAfter runs the submit and returns the alert it raises, here the success message
        // with the call id.
        AlertDialog done = alertAfter(() -> screen.btnSubmitClicked(null));

        assertEquals(1, calls().size());
        ServiceEndpoints.Call call = calls().get(0);
        // The four call fields are joined into one string so a single assertion compares them; the
        // customer code is the existing one for this mobile.
        assertEquals("EC20001 DC70 1 600001", call.customerCode + " " + call.model + " " + call.quantity + " " + call.pinCode);
        assertEquals("Service call registered.\n" + screen.getString(R.string.alert_msg_call_id, call.callId), messageOf(done));
        press(done, AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pinCodeNotInPincodeMasterIsRefused() {
        CustomerServiceActivity screen = fill("Priya Sharma", "9811122233", "999999");

        screen.btnSubmitClicked(null);

        // An unknown pincode shows as an error on the pincode field, and no call is sent at all.
        assertEquals("Pincode Details not found", String.valueOf(((EditText) screen.findViewById(R.id.etPincode)).getError()));
        assertTrue(calls().isEmpty());
    }

    @Test
    public void newCustomerIsRegisteredBeforeTheCall() {
        CustomerServiceActivity screen = fill("Asha Verma", "9822233344", "110001");

        AlertDialog done = alertAfter(() -> screen.btnSubmitClicked(null));

        ServiceEndpoints.Customer customer = ServiceEndpoints.customerByMobile("9822233344");
        // The new customer's area, city and state come from the pincode master entry for 110001,
        // and its type matches the type used for the known customer.
        assertEquals("EC Asha Verma 110001 Connaught Place NDL DL",
                customer.type + " " + customer.name + " " + customer.pin + " " + customer.area + " " + customer.city + " " + customer.state);
        // The call is booked under the code of the customer just created, so registration must
        // finish before the call.
        assertEquals(customer.code, calls().get(0).customerCode);
        assertTrue(messageOf(done).endsWith(calls().get(0).callId));
    }
}
