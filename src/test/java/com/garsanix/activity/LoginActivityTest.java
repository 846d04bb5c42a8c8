/*
 * Exercises LoginActivity under Robolectric against the server the tests share. A registered
 * number gets an OTP and opens VerifyOTPActivity. An unknown number, or a known one under the
 * wrong dial code, gets a user-not-found dialog. Short numbers are refused on the device, and a
 * pending account-close request must be discarded before an OTP goes out. Other tests cover the
 * banner, promo-code, language and message loads, the Hindi relabelling and the menu links, and
 * show that login proceeds when device registration or the geocoder fails. The last ones check
 * that location updates and banner timers follow the screen's lifecycle.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.ShadowPlacesGeocoder;
import com.garsanix.util.PrefManager;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

public class LoginActivityTest extends AppTest {

    /** Login as SplashActivity starts it, once its banners have come in. */
    private static LoginActivity startLogin() {
        // Waiting for the pager to show means the banner load has answered, so each test begins
        // after start-up rather than during it.
        LoginActivity login = start(LoginActivity.class);
        waitUntil(() -> login.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);
        return login;
    }

    private static void logIn(LoginActivity login, String number) {
        ((TextView) login.findViewById(R.id.edt_number)).setText(number);
        // The click sends the login request only when the number passes the screen's check; the
        // outcome arrives later.
        login.findViewById(R.id.btn_get_started).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void registeredNumberGetsAnOtpAndOpensVerifyOtp() {
        LoginActivity login = startLogin();
        // The dial code is left at its default, which is stored below as 91.
        logIn(login, "9876543210");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = nextStarted(login);
        assertEquals(VerifyOTPActivity.class.getName(), next.getComponent().getClassName());
        // The server keeps the last OTP it sent per number, so a non-null value proves one went
        // out.
        assertNotNull(server.lastOtp("9876543210"));
        PrefManager prefs = new PrefManager(login);
        assertEquals("9876543210", prefs.getcellno());
        assertEquals("91", prefs.getCountryCode());
        // At this stage only the number and dial code are stored; the user id stays empty, and the
        // login screen finishes.
        assertEquals("", prefs.getuserid());
        assertTrue(login.isFinishing());
    }

    @Test
    public void unknownNumberOrRegisteredOneUnderAnotherDialCodeShowsUserNotFound() {
        LoginActivity login = startLogin();
        logIn(login, "9000000001");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_user_name) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No account is registered with this number. Please create an account.", text(dialog, R.id.txt_msg));
        assertEquals("9000000001", text(dialog, R.id.txt_user_name));

        ((CountryCodePicker) login.findViewById(R.id.countryCodePicker)).setCountryForPhoneCode(1);
        logIn(login, "9876543210");
        // Requiring a different dialog than the first keeps the wait from passing on the old one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_user_name) != null);
        assertEquals("9876543210", text(ShadowDialog.getLatestDialog(), R.id.txt_user_name));
        // After a failed lookup the button is enabled again and nothing has been started.
        assertTrue(login.findViewById(R.id.btn_get_started).isEnabled());
        assertNull(nextStarted(login));
    }

    @Test
    public void pendingCloseRequestIsDiscardedAndAnOtpSent() {
        // The close request is filed straight through the server's API so login meets a pending
        // one; the test expects msg "1" back.
        assertEquals("1", post("/Customer_Webservices/setAccountCloseRequest/", "OTC_CUSTOMERS_ID=1&REASON_ID=2").optString("msg"));
        String otpBefore = server.lastOtp("9876543210");
        LoginActivity login = startLogin();

        logIn(login, "9876543210");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_continue_close_account_request) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Continuing with the close request only closes the dialog: no OTP is sent, so the last
        // OTP is unchanged.
        dialog.findViewById(R.id.txt_continue_close_account_request).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(otpBefore, server.lastOtp("9876543210"));

        // A second login shows the dialog again, which proves the request is still pending.
        logIn(login, "9876543210");
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_discard_close_account_request) != null);
        // Discarding the request lets login go on: a new OTP differing from the earlier one is
        // sent and VerifyOTPActivity opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_discard_close_account_request).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(VerifyOTPActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertNotNull(server.lastOtp("9876543210"));
        assertNotEquals(otpBefore, server.lastOtp("9876543210"));
    }

    @Test
    public void numberUnderTenDigitsIsRefusedWithoutRequest() {
        LoginActivity login = startLogin();
        // Kept so the end can prove the refused attempts opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        logIn(login, "");
        assertEquals(login.getString(R.string.enter_valid_number), ShadowToast.getTextOfLatestToast());
        // Reset so the second toast can't be mistaken for the first one.
        ShadowToast.reset();
        // Nine digits is one short of ten and gets the same toast as an empty field.
        logIn(login, "987654321");
        assertEquals(login.getString(R.string.enter_valid_number), ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to answer before the button, dialogs and started screens
        // are checked.
        settle();
        assertTrue(login.findViewById(R.id.btn_get_started).isEnabled());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNull(nextStarted(login));
    }

    @Test
    public void bannersPromoCodesLanguagesAndMessagesLoad() {
        // Built step by step so the spinner's hard-coded adapter can be captured after create,
        // before the server's languages replace it.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create();
        LoginActivity login = controller.get();
        Spinner languages = login.findViewById(R.id.spinner_lan);
        SpinnerAdapter hardCoded = languages.getAdapter();
        TextView message = login.findViewById(R.id.txt_message1);
        controller.start().postCreate(null).resume().visible();
        // All three loads must finish: a new language adapter, a changed marketing text and a
        // visible pager.
        waitUntil(() -> languages.getAdapter() != hardCoded
                && !message.getText().toString().equals(login.getString(R.string.default_marketing_message_text))
                && login.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);

        assertEquals(3, ((ViewPager) login.findViewById(R.id.viewpager)).getAdapter().getCount());
        // With three banners in the pager, banner_img is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.banner_img).getVisibility());

        // Promo codes show in a dialog, which is the latest one once the loads are done.
        Dialog promo = ShadowDialog.getLatestDialog();
        RecyclerView promoList = promo.findViewById(R.id.promo_code_recycler_view);
        assertEquals(1, promoList.getAdapter().getItemCount());
        View row = promoList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("FIRSTRIDE", ((TextView) row.findViewById(R.id.txt_promo_code)).getText().toString());
        assertEquals("10% off your first ride", ((TextView) row.findViewById(R.id.label_promo_code)).getText().toString());

        // The server sends two languages, and position 1 is Hindi; the Hindi test below selects
        // that position.
        assertEquals(2, languages.getAdapter().getCount());
        assertEquals("Hindi", ((TextView) languages.getAdapter().getView(1, null, languages).findViewById(R.id.name)).getText().toString());

        // Each marketing message is followed by a newline, so two messages give a text ending in
        // one.
        assertEquals("Book a ride in seconds, pay in cash or by card.\n"
                + "Outstation round trips and package tours at fixed prices.\n", message.getText().toString());
    }

    @Test
    public void hindiPickedRelabelsNumberHintAndLoginButton() {
        LoginActivity login = startLogin();
        // Lets the server's languages load first, so that position 1 exists to select.
        settle();
        ((Spinner) login.findViewById(R.id.spinner_lan)).setSelection(1);
        // Relabelling happens after the selection; once the button changes, the hint is checked as
        // already set.
        waitUntil(() -> ((TextView) login.findViewById(R.id.btn_get_started)).getText().toString().equals("लॉग इन करें"));
        assertEquals("मोबाइल नंबर", ((TextView) login.findViewById(R.id.edt_number)).getHint().toString());
    }

    @Test
    public void menuLinksOpenTheirPages() {
        LoginActivity login = startLogin();
        // The links sit in a menu that stays hidden until img_menu is clicked.
        assertFalse(login.findViewById(R.id.txt_about).isShown());
        login.findViewById(R.id.img_menu).performClick();
        assertTrue(login.findViewById(R.id.txt_about).isShown());

        // links[i] must open pages[i] as an ACTION_VIEW intent; privacy and terms are listed
        // twice, once from the menu and once from the bottom of the screen.
        int[] links = {R.id.txt_about, R.id.txt_help, R.id.txt_facebook, R.id.txt_youtube, R.id.txt_terms_of_policy,
                R.id.txt_privacy_policy, R.id.txt_contact_us, R.id.txt_privacy_policy_bottom, R.id.txt_terms_bottom};
        String[] pages = {"https://www.rideservice.example/about", "https://www.rideservice.example/help",
                "https://www.facebook.com/exampleride/", "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID",
                "https://www.rideservice.example/terms", "https://www.rideservice.example/privacy",
                "https://www.rideservice.example/contact", "https://www.rideservice.example/privacy",
                "https://www.rideservice.example/terms"};
        for (int i = 0; i < links.length; i++) {
            login.findViewById(links[i]).performClick();
            Intent page = nextStarted(login);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }

        login.findViewById(R.id.txt_create_an_account).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void failedDeviceRegistrationStillOpensVerifyOtp() {
        LoginActivity login = startLogin();
        settle();
        // The server is stopped just after it records a new OTP, so later requests such as device
        // registration fail, yet login must still reach VerifyOTPActivity.
        String otpBefore = server.lastOtp("9876543210");
        try {
            logIn(login, "9876543210");
            stopServerOnceAnswered(() -> !Objects.equals(otpBefore, server.lastOtp("9876543210")));
            waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals(VerifyOTPActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        } finally {
            // Restarted in finally so later tests have a server even if this one fails.
            startServer();
        }
    }

    @Test
    @Config(shadows = ShadowPlacesGeocoder.NoMatch.class)
    public void geocoderWithoutAnswerStillLetsTheUserLogIn() {
        // The device gets a location while the NoMatch shadow leaves the geocoder without an
        // answer for it, yet the login must still go through.
        ShadowPlacesGeocoder.placeDeviceAtHome();
        LoginActivity login = startLogin();
        logIn(login, "9876543210");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(VerifyOTPActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void locationUpdatesStopWhileTheScreenIsAwayBeforeAFix() {
        // Location updates are requested only when the fine-location permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // No location is ever delivered here, so this is the case before a fix. The GPS request
        // exists while resumed, is removed on pause and is made again on resume.
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        controller.pause();
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        controller.resume();
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void bannerTimersStopWithTheScreen() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        for (int i = 0; i < 2; i++) {   // each resume loads the banners again
            Object adapter = pager.getAdapter();
            // Each pause and resume reloads the banners and replaces the adapter; timers left from
            // earlier rounds would turn the pager faster.
            controller.pause().resume();
            waitUntil(() -> pager.getAdapter() != adapter);
        }
        waitUntil(() -> pager.getCurrentItem() == 1);   // one timer turns the banners, one at a time
        // After destroy no timer may move the pager, so the page shown now must stay put.
        controller.pause().stop().destroy();
        settle();
        int shown = pager.getCurrentItem();
        // Five more rounds of pending work with no page change show that no timer is still
        // running.
        for (int i = 0; i < 5; i++) {
            settle();
            assertEquals(shown, pager.getCurrentItem());
        }
    }

    @Test
    public void bannerAutoScrollReachesTheLastBanner() {
        LoginActivity login = startLogin();
        ViewPager pager = login.findViewById(R.id.viewpager);
        // The last index is count minus one, which is 2 with the three banners; auto scroll has to
        // reach it.
        int last = pager.getAdapter().getCount() - 1;
        waitUntil(() -> pager.getCurrentItem() == last);
    }
}
