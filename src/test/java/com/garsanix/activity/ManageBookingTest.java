/*
 * Checks that ManageBooking lists user 1's bookings and that each kind of row opens the right
 * screen with the intent it built. Those screens are five detail screens chosen by service, the
 * outstation confirmation, a vehicle-change request and a pending vehicle-change check. A freshly
 * registered customer with no bookings sees the no-data text instead of the list. Rows are found
 * by their formatted booking-id label rather than by position. open() then starts the requested
 * screen from the click's own intent so its contents can be checked.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.model.ServiceBeans;
import com.garsanix.util.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


public class ManageBookingTest extends AppTest {

    @Test
    public void eachBookingOpensItsScreenShowingIt() {
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid("1");
        ManageBooking list = start(ManageBooking.class);
        RecyclerView rows = list.findViewById(R.id.booking_recycler_view);
        waitUntil(() -> rows.getAdapter() != null);

        // Booking 1001 is a completed taxi ride; rows show service name and status.
        View taxi = row(rows, "1001");
        assertEquals("Taxi", text(taxi, R.id.txt_service_name));
        assertEquals("Complete", text(taxi, R.id.txt_status));

        // the five detail screens, by service, each loading its booking
        Object[][] details = {{"1001", BookingDetailTaxi.class}, {"1002", BookingDetailLBD.class},
                {"1005", BookingDetailAuto.class}, {"1006", BookingDetailBike.class}, {"1007", BookingDetailFlatRate.class}};
        for (Object[] d : details) {
            String id = (String) d[0];
            Activity screen = open(list, row(rows, id), (Class<?>) d[1]);
            assertEquals(id, screen.getIntent().getStringExtra("BOOKINGS_ID"));
            waitUntil(() -> id.equals(text(screen, R.id.txt_bookings_id)));
        }

        // outstation: its confirmation screen from the row itself
        Activity obd = open(list, row(rows, "1003"), ConfirmBookingActivityOBD.class);
        assertEquals("1003", text(obd, R.id.txt_confirmation_no));
        assertEquals("12 Kalawad Road, Rajkot, Gujarat", text(obd, R.id.txt_source));
        // without a readable prepaid amount it still opens, leaving the remaining amount out
        for (String prepaid : new String[]{null, "N/A"}) {
            row(rows, "1003").performClick();
            Intent intent = nextStarted(list);
            // The row's booking data is taken from the intent, changed, and put back before that
            // screen starts.
            ServiceBeans data = (ServiceBeans) intent.getSerializableExtra("data");
            data.prePaidAmt = prepaid;
            Activity unread = start(ConfirmBookingActivityOBD.class, intent.putExtra("data", data));
            assertEquals("1003", text(unread, R.id.txt_confirmation_no));
            assertEquals(View.VISIBLE, unread.findViewById(R.id.ll_partly_paid).getVisibility());
            assertEquals("", text(unread, R.id.txt_partly_paid_note));
        }

        // a confirmed local-by-duration booking offers a vehicle change
        Activity change = open(list, row(rows, "1002").findViewById(R.id.btn_change_vehicle), RequestForVehicleChange.class);
        waitUntil(() -> "Honda-City(4 - Seater)".equals(text(change, R.id.txt_make_model)));

        // the travel agent's request waits for the customer's answer
        Activity check = open(list, row(rows, "1008"), CheckRequestedForVehicleChange.class);
        // The check screen loads the requested vehicle, then shows it next to the current one.
        waitUntil(() -> "Toyota-Innova Crysta(7 - Seater)".equals(text(check, R.id.txt_changed_vehicle_make_model)));
        assertEquals("Honda-City(4 - Seater)", text(check, R.id.txt_make_model));
    }

    @Test
    public void noBookingsSaysSo() throws Exception {
        // A freshly registered customer has an id but no bookings, which is what makes the empty
        // text show.
        String id = post("/Customer_Webservices/registerCustomerNEW/", "FULL_NAME=Ravi+Desai&CELL_NUMBER=9876500099&CELL_COUNTRY_CODE=91")
                .getJSONObject("data").getString("OTC_CUSTOMERS_ID");
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid(id);
        ManageBooking list = start(ManageBooking.class);
        TextView message = list.findViewById(R.id.txt_no_data_available);
        waitUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("You have no bookings yet.", message.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.booking_recycler_view).getVisibility());
    }

    /** Clicks the view and starts the screen it asked for, with the Intent it used. */
    private static Activity open(Activity from, View clicked, Class<?> expected) {
        clicked.performClick();
        Intent intent = nextStarted(from);
        // Fails when the click started another screen. Otherwise the expected screen starts with
        // that same intent, so extras such as BOOKINGS_ID reach it.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected.asSubclass(Activity.class), intent);
    }

    private static View row(RecyclerView rows, String bookingId) {
        // Rows show their id through manage_booking_id_format, so the formatted label finds a row
        // wherever it sits; when no row matches, an AssertionError names the booking.
        String label = rows.getContext().getString(R.string.manage_booking_id_format, bookingId);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            if (label.equals(text(row, R.id.txt_booking_id))) {
                return row;
            }
        }
        throw new AssertionError("no row for booking " + bookingId);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
