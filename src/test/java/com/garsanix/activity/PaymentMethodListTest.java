/*
 * Tests the saved payment methods screen for two customers: customer "1", whose two methods are
 * listed as rows, and a newly registered customer with none, for whom the screen hides the list
 * and shows the server's message. startList stores the user id before the activity starts, so the
 * screen loads that customer's methods.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.util.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PaymentMethodListTest extends AppTest {

    private static PaymentMethodList startList(String userId) {
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid(userId);
        return start(PaymentMethodList.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theCustomersPaymentMethodsListed() {
        PaymentMethodList screen = startList("1");
        RecyclerView list = screen.findViewById(R.id.payment_recycler_view);
        // The adapter is set only once the server answers, so the count is checked after this
        // wait.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View card = row(list, 0), paypal = row(list, 1);
        assertEquals("Card", text(card, R.id.txt_payment_type));
        assertEquals("Visa ending in 4242", text(card, R.id.txt_payment_detail));
        assertEquals("Expires 08/2029", text(card, R.id.txt_card_expiry));
        assertEquals("PayPal", text(paypal, R.id.txt_payment_type));
        assertEquals("asha.mehta@example.com", text(paypal, R.id.txt_payment_detail));
        // The expiry line applies to cards only and is GONE in the non-card row.
        assertEquals(View.GONE, paypal.findViewById(R.id.txt_card_expiry).getVisibility());
    }

    @Test
    public void noPaymentMethodsShowTheServersMessage() {
        // Registering through the server yields a fresh customer id that has no saved payment
        // methods.
        String id = post("/Customer_Webservices/registerCustomerNEW/", "FULL_NAME=Nita+Rao&CELL_NUMBER=9876577777&CELL_COUNTRY_CODE=91")
                .optJSONObject("data").optString("OTC_CUSTOMERS_ID");
        PaymentMethodList screen = startList(id);
        TextView none = screen.findViewById(R.id.txt_no_data_available);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        // The empty text is the message the server sent, not a string resource.
        assertEquals("You have no saved payment methods.", none.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.payment_recycler_view).getVisibility());
    }
}
