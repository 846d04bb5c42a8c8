/*
 * Drives the booking path from Home's service list through a booking screen to
 * CancelBeforeConfirmationActivity, with the device placed at ShadowPlacesGeocoder's HOME. The
 * static helpers text and bookTaxi are also imported by other test classes to get a freshly booked
 * ride. These helpers need the signed-in user and device position that signedInAtHome sets.
 * openFromHome picks the screen by Home's row, chooseFirstVehicle fetches the fares and selects a
 * vehicle, and book then clicks book and returns the intent started. The other tests check that
 * bad input shows a toast and starts nothing.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.ShadowPlacesGeocoder;
import com.garsanix.activity.service_home_screens.OBDMainActivity;
import com.garsanix.activity.service_home_screens.TaxiMainActivity;
import com.garsanix.model.ServiceBeans;
import com.garsanix.util.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Home's services → the booking screen → CancelBeforeConfirmationActivity. */
@Config(shadows = ShadowPlacesGeocoder.class)
public class BookingFlowTest extends AppTest {

    @Before
    public void signedInAtHome() {
        // User "1" must be stored before any screen starts, because the booking screens act as
        // that user.
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid("1");
        ShadowPlacesGeocoder.placeDeviceAtHome();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens Home's service at that row (0 taxi, 1 outstation, 2 one-way) and returns the booking screen. */
    @SuppressWarnings("unchecked")
    static Activity openFromHome(int row) throws ClassNotFoundException {
        HomeActivity home = start(HomeActivity.class);
        RecyclerView services = home.findViewById(R.id.recycler_view_services);
        // The click goes to the row's ll_main child, and Home decides which booking screen that
        // row starts.
        services.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ll_main).performClick();
        Intent intent = nextStarted(home);
        // The class to start is loaded by name from the started intent, so each row opens
        // whichever screen Home chose for it.
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** On a booking screen: the drop-off (and days) typed, the first vehicle chosen, booked; the started intent. */
    static Intent book(Activity screen, String dropOff, String days) {
        chooseFirstVehicle(screen, dropOff, days);
        screen.findViewById(R.id.btn_book).performClick();
        // Peeking leaves the intent queued, so nextStarted can still hand it back to the caller.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return nextStarted(screen);
    }

    static void chooseFirstVehicle(Activity screen, String dropOff, String days) {
        ((TextView) screen.findViewById(R.id.edt_drop_off)).setText(dropOff);
        // days is null for services that have no days field; only the outstation row passes one.
        if (days != null) {
            ((TextView) screen.findViewById(R.id.edt_number_of_days)).setText(days);
        }
        screen.findViewById(R.id.btn_find_vehicles).performClick();
        Spinner vehicles = screen.findViewById(R.id.spinner_vehicle);
        // The spinner fills only after the fare lookup returns, and position 1, not 0, is taken as
        // the first vehicle, so more than one entry is needed.
        waitUntil(() -> vehicles.getCount() > 1);
        vehicles.setSelection(1);
        // Idling the main looper delivers the selection before the caller clicks book.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A taxi from HOME to the airport, booked from Home: the intent that starts the waiting screen. */
    static Intent bookTaxi() throws ClassNotFoundException {
        return book(openFromHome(0), "Rajkot Airport", null);
    }

    @Test
    public void taxiOutstationAndOneWayFromHomeReachTheWaitingScreen() throws Exception {
        // Each row holds the expected service id, drop-off and days (or null). The row index is
        // also Home's list position, so this order must match Home's services.
        String[][] rides = {{"1", "Rajkot Airport", null}, {"3", "Jamnagar", "2"}, {"7", "Gondal", null}};
        for (int row = 0; row < rides.length; row++) {
            Activity screen = openFromHome(row);
            assertEquals(ShadowPlacesGeocoder.HOME, text(screen, R.id.txt_pickup_address));
            Intent next = book(screen, rides[row][1], rides[row][2]);
            // The fare is read here because the waiting screen must show it again with "(Cash)"
            // appended.
            String fare = text(screen, R.id.txt_estimated_fare);
            // The booking screen finishes itself once it hands off to the waiting screen.
            assertTrue(screen.isFinishing());
            assertEquals(CancelBeforeConfirmationActivity.class.getName(), next.getComponent().getClassName());

            ServiceBeans data = (ServiceBeans) next.getSerializableExtra("data");
            assertEquals(rides[row][0], data.OTC_REF_SERVICES_ID);
            // Booking and request ids must be all digits, and created_on_dt a date-time down to
            // seconds.
            assertTrue(data.booking_id.matches("\\d+") && data.OTC_BOOKING_REQUESTS_ID.matches("\\d+"));
            assertTrue(data.created_on_dt.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

            CancelBeforeConfirmationActivity waiting = start(CancelBeforeConfirmationActivity.class, next);
            assertEquals(ShadowPlacesGeocoder.HOME, text(waiting, R.id.txt_source));
            assertEquals(rides[row][1], text(waiting, R.id.txt_destination));
            assertEquals(fare + "(Cash)", text(waiting, R.id.txt_estimated_amount));
        }
    }

    @Test
    public void missingDropOffOrVehicleShowsAMessageAndBooksNothing() {
        TaxiMainActivity screen = start(TaxiMainActivity.class);
        screen.findViewById(R.id.btn_book).performClick();
        // With no drop-off entered, book is refused with a toast.
        assertEquals(screen.getString(R.string.booking_please_enter_drop_off), ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.edt_drop_off)).setText("Nowhere Town");
        screen.findViewById(R.id.btn_find_vehicles).performClick();
        // A place the geocoder cannot find gets its own toast.
        assertEquals(screen.getString(R.string.booking_drop_off_not_found), ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.edt_drop_off)).setText("Rajkot Airport");
        screen.findViewById(R.id.btn_book).performClick();
        // A valid drop-off with no vehicle fetched still refuses. settle lets pending work run, so
        // the null check below cannot pass just because a start had not happened yet.
        assertEquals(screen.getString(R.string.select_vehicle), ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(nextStarted(screen));
    }

    @Test
    public void outstationDaysChangedAfterTheFaresNeedTheVehiclesAgain() {
        OBDMainActivity screen = start(OBDMainActivity.class);
        // Fares are fetched for 4 days, and the days then change to 3. The chosen vehicle's fare
        // no longer fits, so booking is refused until the vehicles are fetched again.
        chooseFirstVehicle(screen, "Jamnagar", "4");
        ((TextView) screen.findViewById(R.id.edt_number_of_days)).setText("3");
        screen.findViewById(R.id.btn_book).performClick();
        assertEquals(screen.getString(R.string.select_vehicle), ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(nextStarted(screen));
    }
}
