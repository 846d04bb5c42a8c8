/*
 * Tests the screen that confirms a new cell number for a signed-in customer. Each test stores
 * customer 1 with number 9876543210 and country code 91. It asks the stub server for the change
 * through post(), then opens the screen with the new number and code 44 and types an OTP into its
 * six boxes. A right OTP must store the new number and code in PrefManager and on the server. A
 * short or wrong one must leave the stored ones as they were.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.util.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class VerifyOTPActivityAfterUpdateTest extends AppTest {

    /**
     * The six OTP boxes in order; verify puts one character of the code in each.
     */
    private static final int[] BOXES = {R.id.edt_otp_one, R.id.edt_otp_two, R.id.edt_otp_three,
            R.id.edt_otp_four, R.id.edt_otp_five, R.id.edt_otp_six};

    /**
     * The logged-in customer 1 asks for a new number as MyProfile does (updateCustomerProfile, which
     * sends the OTP to it), then the screen starts as MyProfile starts it.
     */
    private static VerifyOTPActivityAfterUpdate startForNewNumber(String number) {
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        prefs.setuserid("1");
        prefs.setcellno("9876543210");
        prefs.setCountryCode("91");
        // The server answers msg "1" once it has taken the new number and sent it an OTP, which
        // lastOtp reads afterwards.
        assertEquals("1", post("/Customer_Webservices/updateCustomerProfile/",
                "OTC_CUSTOMERS_ID=1&TEMP_CELL_NUMBER=" + number + "&CELL_COUNTRY_CODE=44").optString("msg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyOTPActivityAfterUpdate.class);
        intent.putExtra("TEMP_CELL_NUMBER", number);
        intent.putExtra("CELL_COUNTRY_CODE", "44");
        return start(VerifyOTPActivityAfterUpdate.class, intent);
    }

    /**
     * A code shorter than six leaves the later boxes empty; five digits, for example, leave the
     * sixth blank.
     */
    private static void verify(VerifyOTPActivityAfterUpdate screen, String otp) {
        for (int i = 0; i < BOXES.length; i++) {
            ((TextView) screen.findViewById(BOXES[i])).setText(i < otp.length() ? otp.substring(i, i + 1) : "");
        }
        screen.findViewById(R.id.btn_verify_otp).performClick();
    }

    @Test
    public void sentOtpMakesTheNewNumberTheStoredOne() {
        VerifyOTPActivityAfterUpdate screen = startForNewNumber("9123400011");
        assertEquals("9123400011", ((TextView) screen.findViewById(R.id.txt_country_code)).getText().toString());
        verify(screen, server.lastOtp("9123400011"));
        waitUntil(screen::isFinishing);
        assertEquals("9123400011", new PrefManager(screen).getcellno());
        assertEquals("44", new PrefManager(screen).getCountryCode());
        // Checks the server's record of customer 1 too, not only what the phone stored.
        assertEquals("9123400011", post("/Customer_Webservices/getCustomerProfile/", "OTC_CUSTOMERS_ID=1")
                .optJSONObject("data").optString("CELL_NUMBER"));
    }

    @Test
    public void emptyBoxOrWrongOtpIsRefused() {
        VerifyOTPActivityAfterUpdate screen = startForNewNumber("9123400012");
        String otp = server.lastOtp("9123400012");
        // Five digits fail the screen's own check: a toast and no request.
        verify(screen, otp.substring(0, 5));
        assertEquals(screen.getString(R.string.toast_validation_otp), ShadowToast.getTextOfLatestToast());

        // Any six digits other than the sent code. 111111 is used when the code happens to be
        // 000000, so the guess is always wrong.
        verify(screen, otp.equals("000000") ? "111111" : "000000");
        // Skips the ProgressDialog shown during the request and waits for the alert with the
        // server's refusal.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("The OTP is not valid. Please try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());
        // The refused code leaves the old number and country code stored.
        assertEquals("9876543210", new PrefManager(screen).getcellno());
        assertEquals("91", new PrefManager(screen).getCountryCode());
    }
}
