/*
 * Tests the dealer service option, tagged "1": pick the first model, enter a quantity and submit.
 * A valid quantity registers a call under the dealer's own code and pincode. A quantity of 11
 * shows a field error naming the limit of 10, and no call is sent.
 */
package com.zaltato.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.norsalio.zaltato.R;
import com.zaltato.testing.AppTestCase;

import org.junit.Test;

import standin.ServiceEndpoints;

public class DealerServiceActivityTest extends AppTestCase {

    private static DealerServiceActivity fill(String qty) {
        DealerServiceActivity screen = CustomerServiceActivityTest.serviceScreen("1", DealerServiceActivity.class);
        // Row 0 of the sorted model list is the model the call records as AC40.
        CustomerServiceActivityTest.pickModel(screen, 0);
        ((EditText) screen.findViewById(R.id.etQty)).setText(qty);
        return screen;
    }

    @Test
    public void dealerCallIsRegisteredWithTheQuantity() {
        DealerServiceActivity screen = fill("3");

        AlertDialog done = alertAfter(() -> screen.btnSubmitClicked(null));

        ServiceEndpoints.Call call = ServiceEndpoints.crm().calls.get(0);
        // The dealer's code and pincode come from the logged-in dealer; only the model and
        // quantity come from the form.
        assertEquals("DL30001 AC40 3 600001", call.customerCode + " " + call.model + " " + call.quantity + " " + call.pinCode);
        assertEquals("Service call registered.\n" + screen.getString(R.string.alert_msg_call_id, call.callId), messageOf(done));
    }

    @Test
    public void quantityAboveTenIsRefused() {
        DealerServiceActivity screen = fill("11");

        screen.btnSubmitClicked(null);

        // The limit 10 is formatted into the message, and 11 is the smallest quantity that is
        // refused.
        assertEquals(screen.getString(R.string.alert_msg_invalid_service_qty, "10"),
                String.valueOf(((EditText) screen.findViewById(R.id.etQty)).getError()));
        assertTrue(ServiceEndpoints.crm().calls.isEmpty());
    }
}
