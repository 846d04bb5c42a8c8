/*
 * Drives the two vehicle-change screens against the stub server that AppTest starts, with customer
 * 1 signed in. RequestForVehicleChange loads the provider's vehicles into a spinner, shows the
 * fare difference for the vehicle chosen and sends the request. CheckRequestedForVehicleChange
 * shows a travel agent's proposed vehicle beside the booked one and accepts or declines it. Each
 * screen is opened through intent() with a RequestBeans extra. Results are read from toasts,
 * dialogs and whether the screen finishes. The tests change the server's bookings, so a later
 * requestChange in the same test sees what the earlier step left.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.model.RequestBeans;
import com.garsanix.util.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Pattern;

public class VehicleChangeTest extends AppTest {
    /**
     * The status of a booking for which a travel agent has asked for another vehicle; checkChange
     * passes it as the booking's STATUS.
     */
    private static final String AGENT_STATUS = "Request for Vehicle Change (By Travel Agent)";

    @Before
    public void signedIn() {
        // Runs before each test, so every screen in this class works for stored user 1.
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid("1");
    }

    @Test
    public void customerAsksForACheaperVehicle() {
        // Booking 1003 on service 3 is booked with an Ertiga; the spinner holds the first row,
        // "Select vehicle", plus the provider's three other vehicles.
        RequestForVehicleChange screen = requestChange("503", "1003", "3");
        assertEquals("Maruti Suzuki-Ertiga(6 - Seater)", text(screen, R.id.txt_make_model));
        assertEquals(4, ((Spinner) screen.findViewById(R.id.spinner_vehicle)).getAdapter().getCount());   // "Select vehicle" and the provider's other three

        choose(screen, "Honda : City(4 - Seater)");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_selected_vehicle_data).getVisibility());
        assertEquals("Honda-City(4 - Seater)", text(screen, R.id.txt_selected_vehicle_make_model));
        String message = text(screen, R.id.txt_fare_change_message);
        assertTrue(message, message.matches("₹ [0-9.]+ " + Pattern.quote(screen.getString(R.string.less_compared_to_original_fare))));
        // The difference in the message must equal the two totals' difference within half a paisa.
        // For example, totals of 1500.0 and 1200.0 expect "₹ 300.0 …", and split(" ")[1] gives
        // "300.0".
        assertEquals(amount(screen, R.id.txt_grand_total) - amount(screen, R.id.txt_new_grand_total),
                Double.parseDouble(message.split(" ")[1]), 0.005);

        screen.findViewById(R.id.btn_request_for_vehicle_change).performClick();
        // waitUntil runs the main looper, so the server's answer is delivered and the screen can
        // finish.
        waitUntil(screen::isFinishing);
        assertEquals("Your request to change the vehicle has been sent to the provider.", ShadowToast.getTextOfLatestToast());

        // the booking now waits for the provider, so no other change is offered
        requestChangeRefused("503", "1003", "3");
        // The first request changed the booking on the server, so the second screen gets an alert
        // with the server's status instead of a vehicle list.
        assertEquals("The vehicle can be changed only on a confirmed booking; this one is Request for Vehicle Change (By Customer).",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void noVehicleChosenIsNotSent() {
        RequestForVehicleChange screen = requestChange("502", "1002", "2");
        View send = screen.findViewById(R.id.btn_request_for_vehicle_change);
        send.performClick();
        // With the spinner still on "Select vehicle", the click only toasts.
        assertEquals(screen.getString(R.string.select_vehicle), ShadowToast.getTextOfLatestToast());

        // a vehicle chosen, then "Select vehicle" again
        choose(screen, "Toyota : Innova Crysta(7 - Seater)");
        // Going back to the first row must hide the details of the vehicle chosen before.
        choose(screen, screen.getString(R.string.select_vehicle));
        assertEquals(screen.getString(R.string.select_vehicle), text(screen, R.id.txt_vehicle));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_selected_vehicle_data).getVisibility());
        send.performClick();
        settle();
        // settle lets any request come back. Two toasts in all, both the refusal, show that the
        // second click sent nothing either.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.select_vehicle), ShadowToast.getTextOfLatestToast());
        // The screen finishes only after a sent request; here it must stay open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void travelAgentsChangeAcceptedAfterYes() {
        // Booking 1008 already carries the agent's Innova as its proposed vehicle. The booked one
        // is a City.
        CheckRequestedForVehicleChange screen = checkChange("508", "1008");
        View accept = screen.findViewById(R.id.btn_confirm_vehicle_change_request);

        accept.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.do_you_want_to_accecpt_the_change_in_vehicle_request),
                ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // "No" only closes the confirm dialog; nothing is sent and the screen stays open.
        dialog.findViewById(R.id.txt_no).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        accept.performClick();
        // "Yes" sends the acceptance, which finishes the screen once the server answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("The vehicle of your booking has been changed.", ShadowToast.getTextOfLatestToast());

        // confirmed again, with the agent's vehicle
        RequestForVehicleChange after = requestChange("508", "1008", "7");
        // After acceptance the booking is confirmed again and carries the Innova as its own
        // vehicle.
        assertEquals("Toyota-Innova Crysta(7 - Seater)", text(after, R.id.txt_make_model));
    }

    @Test
    public void travelAgentsChangeDeclined() {
        // Puts booking 1004 into the agent-requested state on the server before the screen loads
        // it.
        server.requestVehicleChangeByAgent("1004");
        CheckRequestedForVehicleChange screen = checkChange("504", "1004");

        screen.findViewById(R.id.txt_decline).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("You declined the vehicle change; your booking keeps its vehicle.", ShadowToast.getTextOfLatestToast());

        // confirmed again, with its own vehicle
        RequestForVehicleChange after = requestChange("504", "1004", "7");
        // Declining keeps the City the booking had.
        assertEquals("Honda-City(4 - Seater)", text(after, R.id.txt_make_model));
    }

    /** The "data" that ManageBooking gives both screens. */
    private static Intent intent(Class<?> type, String requestId, String bookingId, String service, String status) {
        RequestBeans data = new RequestBeans();
        data.ID = requestId;
        data.BOOKINGS_ID = bookingId;
        data.OTC_REF_SERVICES_ID = service;
        data.STATUS = status;
        // RequestBeans goes in under the key "data"; putExtra accepts it only as a Serializable or
        // Parcelable.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("data", data);
    }

    private static RequestForVehicleChange requestChange(String requestId, String bookingId, String service) {
        RequestForVehicleChange screen = start(RequestForVehicleChange.class,
                intent(RequestForVehicleChange.class, requestId, bookingId, service, "Booked"));
        Spinner vehicles = screen.findViewById(R.id.spinner_vehicle);
        // An adapter on the spinner is taken as the sign that the vehicle list has arrived.
        waitUntil(() -> vehicles.getAdapter() != null);
        return screen;
    }

    private static void requestChangeRefused(String requestId, String bookingId, String service) {
        start(RequestForVehicleChange.class, intent(RequestForVehicleChange.class, requestId, bookingId, service, "Booked"));
        // The refused screen is not returned; the caller reads only the alert it shows.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    private static CheckRequestedForVehicleChange checkChange(String requestId, String bookingId) {
        CheckRequestedForVehicleChange screen = start(CheckRequestedForVehicleChange.class,
                intent(CheckRequestedForVehicleChange.class, requestId, bookingId, "7", AGENT_STATUS));
        // Waiting for the proposed vehicle's text shows that the booking has loaded; the booked
        // City is then checked beside it.
        waitUntil(() -> "Toyota-Innova Crysta(7 - Seater)".equals(text(screen, R.id.txt_changed_vehicle_make_model)));
        assertEquals("Honda-City(4 - Seater)", text(screen, R.id.txt_make_model));
        return screen;
    }

    /** Picks the spinner row that shows the given text. */
    private static void choose(Activity screen, String row) {
        Spinner vehicles = screen.findViewById(R.id.spinner_vehicle);
        for (int i = 0; i < vehicles.getAdapter().getCount(); i++) {
            // Each row is built afresh with getView to read its TextView with id "name", the label
            // the user sees.
            View item = vehicles.getAdapter().getView(i, null, vehicles);
            TextView label = item.findViewById(R.id.name);
            if (row.equals(label.getText().toString())) {
                vehicles.setSelection(i);
                // Idling the main looper delivers the selection callback, so the vehicle details
                // are filled before the caller checks them.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No row with that text fails the test; the earlier selection would otherwise stay.
        throw new AssertionError("no vehicle row " + row);
    }

    private static double amount(Activity screen, int id) {
        // Drops the rupee sign and spaces. For example, "₹ 1500.0" gives 1500.0; text without a
        // number throws NumberFormatException.
        return Double.parseDouble(text(screen, id).replace("₹", "").trim());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
