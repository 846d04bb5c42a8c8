/*
 * Tests the waiting screen that follows a booking: the map route, the polling countdown, provider
 * acceptance, user cancel, time-out, and closed or unknown requests. Each test books a taxi
 * through BookingFlowTest.bookTaxi and starts the screen with that intent. waitingScreen returns
 * once the status shows WAITING, which the tests take as the polling having begun. Time moves by
 * driving the main looper: advance steps it a second at a time and pauses briefly so each poll's
 * answer can arrive. alerts and alert read every dialog Robolectric recorded during the test,
 * whichever screen showed it.
 */
package com.garsanix.activity;

import static com.garsanix.activity.BookingFlowTest.bookTaxi;
import static com.garsanix.activity.BookingFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.ShadowPlacesGeocoder;
import com.garsanix.model.ServiceBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.PrefManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The waiting screen after a booking: route, polling, acceptance, cancel, time-out. */
@Config(shadows = ShadowPlacesGeocoder.class)
public class CancelBeforeConfirmationActivityTest extends AppTest {

    /**
     * Compared with equals, so any change to the screen's wording must be made here too.
     */
    private static final String WAITING = "Waiting for a provider to confirm your request...";

    @Before
    public void signedInAtHome() {
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid("1");
        ShadowPlacesGeocoder.placeDeviceAtHome();
    }

    /** The screen started with a fresh booking's intent, once its countdown polls. */
    private static CancelBeforeConfirmationActivity waitingScreen(Intent booked) {
        CancelBeforeConfirmationActivity screen = start(CancelBeforeConfirmationActivity.class, booked);
        waitUntil(() -> text(screen, R.id.txt_status_message).equals(WAITING));
        return screen;
    }

    /** A taxi booked, then accepted by the provider: the intent that opens ConfirmBookingActivity. */
    static Intent confirmedTaxi() throws Exception {
        // Used by ConfirmBookingActivityTest. The server accepts the request by its
        // OTC_BOOKING_REQUESTS_ID, and the intent the waiting screen then starts is returned.
        Intent booked = bookTaxi();
        CancelBeforeConfirmationActivity screen = waitingScreen(booked);
        server.acceptBookingRequest(((ServiceBeans) booked.getSerializableExtra("data")).OTC_BOOKING_REQUESTS_ID);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return nextStarted(screen);
    }

    static GoogleMap map(CancelBeforeConfirmationActivity screen) {
        // getMapAsync hands the map to a callback; the array lets the lambda store it. Idling the
        // looper runs the callback, so map[0] is set before returning, or is null if the callback
        // never ran.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Runs the looper clock on by that much, a second at a time, letting each poll's answer come back. */
    private static void advance(long millis) throws InterruptedException {
        // Runs in 1000 ms steps, so a length that is not a whole number of seconds is rounded up;
        // for example, 2500 runs three ticks.
        for (long done = 0; done < millis; done += 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
            // Advancing the looper clock alone does not bring the poll answers in, so a short real
            // pause lets them arrive, and idle then runs what they posted.
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The messages of the alert dialogs shown so far (progress dialogs left out). */
    private static List<String> alerts() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is itself an AlertDialog, so it has to be excluded by name.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
            }
        }
        return messages;
    }

    private static AlertDialog alert(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Unlike alerts, this does not skip progress dialogs. The first shown match wins, and
            // a miss fails with every alert message listed.
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage().toString().equals(message)) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no dialog " + message + " in " + alerts());
    }

    @Test
    public void requestShownWithItsRouteThenAcceptanceOpensConfirmationOnce() throws Exception {
        Intent booked = bookTaxi();
        ServiceBeans data = (ServiceBeans) booked.getSerializableExtra("data");
        CancelBeforeConfirmationActivity screen = waitingScreen(booked);
        GoogleMap map = map(screen);
        // Both markers and the route arrive asynchronously, so the test waits for two markers and
        // one polyline before reading them.
        waitUntil(() -> map.getMarkers().size() == 2 && map.getPolylines().size() == 1);
        assertEquals(ShadowPlacesGeocoder.HOME, map.getMarkers().get(0).getTitle());
        // The second marker sits at the drop-off; the route must start at the pickup coordinates
        // and end at the drop-off.
        assertEquals(new LatLng(22.30920, 70.77950), map.getMarkers().get(1).getPosition());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(new LatLng(22.30390, 70.80220), route.get(0));
        assertEquals(new LatLng(22.30920, 70.77950), route.get(route.size() - 1));

        server.acceptBookingRequest(data.OTC_BOOKING_REQUESTS_ID);
        // Five ticks send five polls before any answer is back: each answer says confirmed.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        // Several answers say confirmed, yet the checks below expect exactly one
        // ConfirmBookingActivity start.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        settle();
        Intent confirm = nextStarted(screen);
        assertEquals(ConfirmBookingActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("1", confirm.getStringExtra("OTC_REF_SERVICES_ID"));
        ServiceBeans booking = (ServiceBeans) confirm.getSerializableExtra("data");
        // The confirmation carries the same booking id as the request, with the driver and vehicle
        // the server assigned when it accepted.
        assertEquals(data.booking_id, booking.BOOKINGS_ID);
        assertEquals("Ramesh Patel", booking.driver_name);
        assertEquals("Maruti Suzuki Dzire White", booking.MAKE_NAME + " " + booking.MODEL_NAME + " " + booking.vehicle_color);
        // A second start from the later confirmed answers would show up here.
        assertNull(nextStarted(screen));
    }

    @Test
    public void cancelAfterYesCancelsTheRequestAndGoesHome() throws Exception {
        Intent booked = bookTaxi();
        ServiceBeans data = (ServiceBeans) booked.getSerializableExtra("data");
        CancelBeforeConfirmationActivity screen = waitingScreen(booked);
        // Cancel asks first; yes cancels on the server, shows a toast and returns to Home.
        screen.findViewById(R.id.btn_cancel).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.do_you_want_to_cancel_your_request),
                ((android.widget.TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
        ask.findViewById(R.id.txt_yes).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("Your booking request has been cancelled.", ShadowToast.getTextOfLatestToast());
        // Once cancelled, the server refuses to accept the request with IllegalStateException,
        // which proves the cancel reached it.
        assertThrows(IllegalStateException.class, () -> server.acceptBookingRequest(data.OTC_BOOKING_REQUESTS_ID));
    }

    @Test
    public void noAcceptanceWithinTheWaitWindowTimesOut() throws Exception {
        Intent booked = bookTaxi();
        ServiceBeans data = (ServiceBeans) booked.getSerializableExtra("data");
        CancelBeforeConfirmationActivity screen = waitingScreen(booked);
        // A taxi asked for now waits its own window from created_on_dt; the pickup time has no seconds.
        long window = AppConstants.TIMER_WAIT4BOOKING_REQ_CONFIRMATION_FOR_TAXI_NON_SCHEDULED;
        // Stopping 20 s short of the window must leave no alert. The next 80 s takes the clock 60
        // s past the window, enough for the time-out dialog.
        advance(window - 20000);
        assertTrue(alerts().isEmpty());
        advance(80000);
        String timedOut = "No provider confirmed your request in time. Please try again later.";
        waitUntil(() -> alerts().contains(timedOut));
        // The positive button of the time-out dialog must lead Home, and the server must have
        // closed the request as well.
        alert(timedOut).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertThrows(IllegalStateException.class, () -> server.acceptBookingRequest(data.OTC_BOOKING_REQUESTS_ID));
    }

    @Test
    public void anAnswerWithoutThePickupTimeStillStartsTheCountdown() throws Exception {
        Intent booked = bookTaxi();
        ServiceBeans data = (ServiceBeans) booked.getSerializableExtra("data");
        data.PICK_UP_LATITUDE = "";   // the server then answers without currentTimeAtPickupLocation
        data.PICK_UP_LONGITUDE = "";
        // Putting the bean back makes the intent carry the change whatever getSerializableExtra
        // returned; the test passes only if the status still reaches WAITING.
        booked.putExtra("data", data);
        waitingScreen(booked);
    }

    @Test
    public void aCreatedTimeInAnotherPatternStillStartsTheCountdown() throws Exception {
        Intent booked = bookTaxi();
        ServiceBeans data = (ServiceBeans) booked.getSerializableExtra("data");
        // Replaces the date-time separator with 'T'; the countdown must still start.
        data.created_on_dt = data.created_on_dt.replace(' ', 'T');
        booked.putExtra("data", data);
        waitingScreen(booked);
    }

    @Test
    public void aClosedOrUnknownRequestShowsOneDialogNotOnePerTick() throws Exception {
        Intent booked = bookTaxi();
        ServiceBeans data = (ServiceBeans) booked.getSerializableExtra("data");
        waitingScreen(booked);
        // The customer cancels it from another device.
        post("/Customer_Webservices/cancelBookingRequestBeforeConfirmation/", "USER_ID=1&bookings_id=" + data.booking_id);
        // Ten ticks of polling after the server closed the request must give exactly one alert,
        // not one per tick.
        advance(10000);
        assertEquals(alerts().toString(), 1, alerts().size());
        assertEquals("This booking request has been cancelled.", alerts().get(0));

        // An id the server does not know: the fresh screen shows the not-found status, and ten
        // more ticks must add only one alert.
        data.booking_id = "99999";
        booked.putExtra("data", data);
        CancelBeforeConfirmationActivity unknown = start(CancelBeforeConfirmationActivity.class, booked);
        String notFound = "This booking request was not found.";
        waitUntil(() -> text(unknown, R.id.txt_status_message).equals(notFound));
        advance(10000);
        // The earlier cancel message comes first, because getShownDialogs holds both screens'
        // dialogs in the order shown.
        assertEquals(List.of(alerts().get(0), notFound), alerts());
    }
}
