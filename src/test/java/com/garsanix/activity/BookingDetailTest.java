/*
 * Drives the five booking-detail screens under Robolectric against the test server's bookings. It
 * checks their status, fare totals, cancellation-charge text and the e-mail receipt flow. Every
 * test runs after signedIn stores user "1" and an e-mail address, which the receipt dialog quotes.
 * The private open helper builds each screen's intent the way ManageBooking does and returns only
 * once that booking's id is on screen, so assertions never read a half-filled screen. clickReceipt
 * and the two text overloads keep the view lookups short.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.model.RequestBeans;
import com.garsanix.util.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class BookingDetailTest extends AppTest {
    /**
     * The address the receipt dialog must quote and the send intent must carry as its only
     * EXTRA_EMAIL recipient.
     */
    private static final String EMAIL = "asha.mehta@example.com";
    private PrefManager prefs;

    /**
     * Runs before every test; noEmailOnProfileOffersMyProfile overwrites the e-mail after this, so
     * the order of the two settings matters.
     */
    @Before
    public void signedIn() {
        prefs = new PrefManager(RuntimeEnvironment.getApplication());
        prefs.setuserid("1");
        prefs.setEmail(EMAIL);
    }

    @Test
    public void eachScreenShowsItsBookingsFaresAndStatus() {
        // Each row holds the screen class, booking id, status text, grand total and receipt-link
        // visibility. The LBD booking is still "Booked" and expects the link GONE, while the
        // completed ones expect it VISIBLE. The flat-rate total has no space after the rupee sign,
        // because each total is compared exactly as its screen writes it.
        Object[][] screens = {
                {BookingDetailTaxi.class, "1001", "Complete", "₹ 122.50", View.VISIBLE},
                {BookingDetailLBD.class, "1002", "Booked", "₹ 1260.00", View.GONE},
                {BookingDetailAuto.class, "1005", "Complete", "₹ 85.20", View.VISIBLE},
                {BookingDetailBike.class, "1006", "Complete", "₹ 66.64", View.VISIBLE},
                {BookingDetailFlatRate.class, "1007", "Complete", "₹272.50", View.VISIBLE}};
        for (Object[] s : screens) {
            Activity screen = open((Class<?>) s[0], (String) s[1]);
            assertEquals(s[2], text(screen, R.id.txt_status));
            assertEquals(s[3], text(screen, R.id.txt_grand_total));
            assertEquals(s[0] + " receipt link", s[4], screen.findViewById(R.id.txt_email_receipt).getVisibility());
            // Only two screens get extra checks: the taxi's collected-amount label must end in
            // "(Cash)", and the LBD screen must show its selected fare and a zero extra-duration
            // fare.
            if (screen instanceof BookingDetailTaxi) {
                assertEquals(screen.getString(R.string.collected_amount) + "(Cash)", text(screen, R.id.label_collected_amt));
            } else if (screen instanceof BookingDetailLBD) {
                assertEquals("₹1200.00", text(screen, R.id.txt_selected_fare_amount));
                assertEquals("₹ 0.00", text(screen, R.id.txt_extra_duration_fare));
            }
        }
    }

    @Test
    public void aShortRideShowsTheMinimumFareAsItsTotal() {
        // Each row holds the screen, service id, vehicle id and expected total. The pickup and
        // drop-off points lie close together, so each screen should label its total as the minimum
        // fare and show that service's minimum.
        Object[][] screens = {{BookingDetailAuto.class, "8", "3", "₹ 40.00"}, {BookingDetailTaxi.class, "1", "1", "₹ 100.00"},
                {BookingDetailBike.class, "9", "4", "₹ 25.00"}};
        for (Object[] s : screens) {
            // Creates a fresh booking through the customer web service and reads the new id from
            // the answer's "data" object. If that object is absent, optJSONObject returns null and
            // this line throws.
            String id = post("/Customer_Webservices/createBookingRequest/", "USER_ID=1&OTC_REF_SERVICES_ID=" + s[1]
                    + "&OTC_PROVIDER_VEHICLES_ID=" + s[2] + "&pick_up_address=Race+Course&pick_up_latitude=22.30390&pick_up_longitude=70.80220"
                    + "&drop_off_address=Jubilee+Garden&drop_off_latitude=22.30700&drop_off_longitude=70.80350")
                    .optJSONObject("data").optString("booking_id");
            Activity screen = open((Class<?>) s[0], id);
            // startsWith rather than equals, so the label may carry text after the resource
            // string.
            assertTrue(s[0] + " label", text(screen, R.id.label_total_fare).startsWith(screen.getString(R.string.total_minimum_fare)));
            assertEquals(s[0] + " total", s[3], text(screen, R.id.txt_total_fare));
        }
    }

    @Test
    public void flatRateCancelledWithAChargeSaysSo() {
        // Booking 1000 is a cancelled flat-rate booking with a charge. Its message must be visible
        // and end with the charge, and no receipt link is offered.
        Activity screen = open(BookingDetailFlatRate.class, "1000");
        TextView message = screen.findViewById(R.id.txt_cancellation_charges_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(screen.getString(R.string.cancellation_charge_will_be_taken_on_next_ride) + " ₹ 40.00", message.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_email_receipt).getVisibility());
    }

    @Test
    public void receiptPictureIsOfferedToAMailApp() {
        // Robolectric's public Pictures folder; making its parent the external storage root puts
        // the app's saved pictures under the folder this test inspects.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // as on a device, the public Pictures folder lies in external storage (Robolectric keeps the two apart)
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // The folder receipts are expected under; asserting it absent first proves that the first
        // screen's save creates it.
        File folder = new File(pictures, "Handcare");
        assertFalse(folder.exists());   // flat rate goes first: its picture is the one that makes the folder
        Object[][] screens = {{BookingDetailFlatRate.class, "1007"}, {BookingDetailTaxi.class, "1001"},
                {BookingDetailAuto.class, "1005"}, {BookingDetailBike.class, "1006"}};
        for (Object[] s : screens) {
            Activity screen = open((Class<?>) s[0], (String) s[1]);
            Dialog dialog = clickReceipt(screen);
            assertEquals(screen.getString(R.string.do_you_want_receipt_on_email_on) + " " + EMAIL + " ?", text(dialog, R.id.txt_msg));
            dialog.findViewById(R.id.txt_yes).performClick();
            // A one-element array lets the lambda keep the intent it finds; the assignment and the
            // null test happen in one expression.
            Intent[] chooser = new Intent[1];
            waitUntil(() -> (chooser[0] = nextStarted(screen)) != null);

            // The receipt must go out as a chooser wrapping an ACTION_SEND with the profile
            // address and a FileProvider uri. The uri's last segment names the file inside the
            // folder.
            assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
            Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertArrayEquals(new String[]{EMAIL}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
            Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.garsanix.fileprovider", image.getAuthority());
            File picture = new File(folder, image.getLastPathSegment());
            // File.length() is 0 for a missing file, so this also catches a picture that was never
            // written.
            assertTrue(s[0] + " picture", picture.length() > 0);
        }
    }

    @Test
    public void noEmailOnProfileOffersMyProfile() {
        // Replaces the e-mail set in signedIn; the dialog then asks for a profile update, and its
        // yes button must open MyProfile instead of sending.
        prefs.setEmail("NOT PROVIDED");
        Activity screen = open(BookingDetailTaxi.class, "1001");
        Dialog dialog = clickReceipt(screen);
        assertEquals(screen.getString(R.string.please_update_your_profile_email_receipt), text(dialog, R.id.txt_msg));
        assertEquals(screen.getString(R.string.update_email), text(dialog, R.id.txt_yes));
        dialog.findViewById(R.id.txt_yes).performClick();
        assertEquals(MyProfile.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    /** Starts the screen as ManageBooking does and waits for its booking. */
    private static Activity open(Class<?> type, String bookingId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("BOOKINGS_ID", bookingId);
        // Only BookingDetailLBD also reads a RequestBeans from the "data" extra, so only that
        // screen gets one carrying the same booking id.
        if (type == BookingDetailLBD.class) {
            RequestBeans data = new RequestBeans();
            data.BOOKINGS_ID = bookingId;
            intent.putExtra("data", data);
        }
        Activity screen = start(type.asSubclass(Activity.class), intent);
        // The booking arrives asynchronously; waiting for its id in txt_bookings_id ensures the
        // other fields are filled. A wrong id never matches, and the wait fails.
        waitUntil(() -> bookingId.equals(text(screen, R.id.txt_bookings_id)));
        return screen;
    }

    private static Dialog clickReceipt(Activity screen) {
        screen.findViewById(R.id.txt_email_receipt).performClick();
        // Checking that the latest dialog is non-null and showing proves the click opened a
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
