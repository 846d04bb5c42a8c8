/*
 * Tests VerifyOTPActivity as reached from LoginActivity. Each test enters 9876543210 on the login
 * screen, takes the intent that screen starts and opens the OTP screen with it, so it gets the
 * same extras as in the app. The code to type is read from the stub server with lastOtp. The tests
 * cover a right code leading to HomeActivity with user 1 stored, a geocoder that answers null,
 * empty and wrong codes, and the resend link with its one-minute lock.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.ShadowPlacesGeocoder;
import com.garsanix.util.PrefManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class VerifyOTPActivityTest extends AppTest {

    private static final String NUMBER = "9876543210";
    private static final int[] BOXES = {R.id.edt_otp_one, R.id.edt_otp_two, R.id.edt_otp_three,
            R.id.edt_otp_four, R.id.edt_otp_five, R.id.edt_otp_six};

    /** Logs the number in through LoginActivity and starts VerifyOTPActivity with the intent Login started. */
    private static VerifyOTPActivity startFromLogin() {
        LoginActivity login = start(LoginActivity.class);
        ((TextView) login.findViewById(R.id.edt_number)).setText(NUMBER);
        login.findViewById(R.id.btn_get_started).performClick();
        // Login's answer comes on another thread. peek leaves the intent queued, so nextStarted
        // can still take it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = nextStarted(login);
        return start(VerifyOTPActivity.class, intent);
    }

    /**
     * A code shorter than six leaves the later boxes empty; "" clears all six.
     */
    private static void verify(VerifyOTPActivity screen, String otp) {
        for (int i = 0; i < BOXES.length; i++) {
            ((TextView) screen.findViewById(BOXES[i])).setText(i < otp.length() ? otp.substring(i, i + 1) : "");
        }
        screen.findViewById(R.id.btn_verify_otp).performClick();
    }

    @Test
    public void sentOtpOpensHomeWithTheUserStored() {
        VerifyOTPActivity screen = startFromLogin();
        assertEquals(NUMBER, ((TextView) screen.findViewById(R.id.txt_country_code)).getText().toString());
        verify(screen, server.lastOtp(NUMBER));
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // User id "1" is the customer the server gives for this number.
        assertEquals("1", new PrefManager(screen).getuserid());
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(shadows = ShadowPlacesGeocoder.NoMatch.class)
    public void geocoderWithoutAnswerStillLetsTheOtpBeVerified() {
        ShadowPlacesGeocoder.placeDeviceAtHome();
        VerifyOTPActivity screen = startFromLogin();
        // Idling 3 s passes the 2 s delay, so the geocoder's null answer is met before the code is
        // sent. The test expects the login to go on regardless.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);   // the address is looked up after 2 s
        verify(screen, server.lastOtp(NUMBER));
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void emptyOrWrongOtpIsRefused() {
        VerifyOTPActivity screen = startFromLogin();
        // With no digits typed, the screen only toasts and keeps the button enabled for another
        // try.
        verify(screen, "");
        assertEquals(screen.getString(R.string.toast_validation_otp), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.btn_verify_otp).isEnabled());

        // Any six digits other than the sent code; 111111 is used when the code happens to be
        // 000000.
        String wrong = server.lastOtp(NUMBER).equals("000000") ? "111111" : "000000";
        verify(screen, wrong);
        // Waits for a dialog with an OK button, the one that carries the server's refusal.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("The OTP is not valid. Please try again.", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        assertTrue(screen.findViewById(R.id.btn_verify_otp).isEnabled());
        assertNull(nextStarted(screen));
        // No screen is started and no user id is stored; getuserid gives "" while nobody is logged
        // in.
        assertEquals("", new PrefManager(screen).getuserid());
    }

    @Test
    public void resendSendsANewOtpAndLocksTheLinkForAMinute() {
        VerifyOTPActivity screen = startFromLogin();
        String first = server.lastOtp(NUMBER);
        View link = screen.findViewById(R.id.txt_resend_otp);
        View label = screen.findViewById(R.id.txt_resend_otp_label);
        // The link first asks for confirmation in a dialog.
        link.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.do_you_need_a_new_otp_code), ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.txt_yes).performClick();
        waitUntil(() -> label.getVisibility() == View.VISIBLE);
        assertEquals("A new OTP has been sent to your number.", ShadowToast.getTextOfLatestToast());
        // The resend must create a different code for the same number.
        assertNotEquals(first, server.lastOtp(NUMBER));
        assertFalse(link.isEnabled());

        // Idle time counts from when the label appeared: the link stays disabled after 59 s and is
        // enabled one second later.
        shadowOf(Looper.getMainLooper()).idleFor(59, TimeUnit.SECONDS);
        assertFalse(link.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(link.isEnabled());
        // The label showing the lock is hidden again once the link is enabled.
        assertEquals(View.GONE, label.getVisibility());
    }
}
