/*
 * Tests the confirmed-booking screen, started with the intent from
 * CancelBeforeConfirmationActivityTest.confirmedTaxi for a taxi booked from HOME to the airport.
 * It checks the booking, driver and vehicle fields against the ServiceBeans that intent carries.
 * It also checks that each photo opens DisplayFullImageActivity with its URL and that OK opens
 * ManageBooking. Whether the pickup-code row shows depends on the verify-pickup-code preference
 * stored before the booking is made.
 */
package com.garsanix.activity;

import static com.garsanix.activity.BookingFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.ShadowPlacesGeocoder;
import com.garsanix.model.ServiceBeans;
import com.garsanix.util.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The confirmed booking, as CancelBeforeConfirmationActivity opens it once the provider accepts. */
@Config(shadows = ShadowPlacesGeocoder.class)
public class ConfirmBookingActivityTest extends AppTest {

    private PrefManager prefs;

    @Before
    public void signedInAtHome() {
        prefs = new PrefManager(RuntimeEnvironment.getApplication());
        prefs.setuserid("1");
        ShadowPlacesGeocoder.placeDeviceAtHome();
    }

    @Test
    public void showsTheBookingDriverVehicleAndPickupCodeThenOpensPhotosAndManageBooking() throws Exception {
        // Set before the booking and the screen start; "Visible" is expected to show the code row,
        // and the second test's "Invisible" to hide it.
        prefs.setVerifyPickupCodePref("Visible");
        Intent confirmed = CancelBeforeConfirmationActivityTest.confirmedTaxi();
        ServiceBeans booking = (ServiceBeans) confirmed.getSerializableExtra("data");
        ConfirmBookingActivity screen = start(ConfirmBookingActivity.class, confirmed);

        assertEquals(booking.BOOKINGS_ID, text(screen, R.id.txt_booking_id));
        assertEquals(ShadowPlacesGeocoder.HOME, text(screen, R.id.txt_pickup_address));
        assertEquals("Rajkot Airport", text(screen, R.id.txt_drop_off_address));
        assertEquals(booking.ESTIMATED_FARE, text(screen, R.id.txt_fare));
        assertEquals("Ramesh Patel", text(screen, R.id.txt_driver_name));
        assertEquals("9825000101", text(screen, R.id.txt_driver_phone));
        assertEquals("Maruti Suzuki Dzire", text(screen, R.id.txt_vehicle_name));
        assertEquals("White", text(screen, R.id.txt_vehicle_color));
        // A four-digit code that must equal the one the booking carries.
        assertTrue(text(screen, R.id.txt_pickup_code).matches("\\d{4}"));
        assertEquals(booking.pickup_code, text(screen, R.id.txt_pickup_code));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_pickup_code).getVisibility());

        screen.findViewById(R.id.img_driver).performClick();
        // A tap on either image starts DisplayFullImageActivity with that image's URL in
        // "image_url".
        Intent photo = nextStarted(screen);
        assertEquals(DisplayFullImageActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(booking.driver_profile_image, photo.getStringExtra("image_url"));
        assertTrue(booking.driver_profile_image.endsWith("/images/driver_101.png"));
        screen.findViewById(R.id.img_vehicle).performClick();
        assertEquals(booking.vehicle_image, nextStarted(screen).getStringExtra("image_url"));

        // OK leads to ManageBooking.
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals(ManageBooking.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void pickupCodeStaysHiddenWhenTheCustomerDoesNotVerifyIt() throws Exception {
        prefs.setVerifyPickupCodePref("Invisible");
        ConfirmBookingActivity screen = start(ConfirmBookingActivity.class, CancelBeforeConfirmationActivityTest.confirmedTaxi());
        // GONE, not INVISIBLE: the row must take no space at all.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_pickup_code).getVisibility());
    }
}
