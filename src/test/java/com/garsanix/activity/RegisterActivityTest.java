/*
 * Tests the registration form against the server. submit fills name, number and terms, then clears
 * recorded toasts before pressing register, so it returns only that click's toast, or null when
 * the form passed. Tests cover the order of the checks, the success path to VerifyOTPActivity, the
 * chosen PIN kept with the account, a server that stops after sending the OTP, and a number
 * already registered under one dial code.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.util.PrefManager;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

    /** Register as LoginActivity's "create an account" starts it. */
    private static RegisterActivity startRegister() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return start(RegisterActivity.class, intent);
    }

    private static String submit(RegisterActivity register, String name, String number, boolean terms) {
        ((TextView) register.findViewById(R.id.edt_name)).setText(name);
        ((TextView) register.findViewById(R.id.edt_number)).setText(number);
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(terms);
        // Without the reset, a toast from an earlier submit would be taken as this click's result.
        ShadowToast.reset();
        register.findViewById(R.id.btn_register).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void nameNumberTenDigitsAndTermsAreCheckedInThatOrder() {
        RegisterActivity register = startRegister();
        // Checks run in order: an empty name is reported first, even though number and terms are
        // also wrong.
        assertEquals(register.getString(R.string.toast_validation_name), submit(register, "", "", false));
        assertEquals(register.getString(R.string.enter_valid_number), submit(register, "Ravi Patel", "", false));
        // Nine and eleven digits both fail; the number must have exactly ten digits, whatever the
        // terms box says.
        assertEquals(register.getString(R.string.enter_valid_number), submit(register, "Ravi Patel", "912340000", true));
        assertEquals(register.getString(R.string.enter_valid_number), submit(register, "Ravi Patel", "91234000011", true));
        // Only with a valid name and number does the unticked terms box produce its message.
        assertEquals(register.getString(R.string.toast_validation_checked), submit(register, "Ravi Patel", "9123400001", false));
        settle();
        // A refused form sends nothing: no OTP exists for the number and no screen was started.
        assertNull(server.lastOtp("9123400001"));
        assertNull(nextStarted(register));
    }

    @Test
    public void goodFormRegistersAndOpensVerifyOtp() {
        RegisterActivity register = startRegister();
        // A null return means no toast: the form passed every check.
        assertNull(submit(register, "Ravi Patel", "9123400002", true));
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(VerifyOTPActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertNotNull(server.lastOtp("9123400002"));
        PrefManager prefs = new PrefManager(register);
        // Only the cell number is stored; the user id stays empty at this point.
        assertEquals("9123400002", prefs.getcellno());
        assertEquals("", prefs.getuserid());
        // Opening VerifyOTPActivity also finishes the registration screen.
        assertTrue(register.isFinishing());
    }

    @Test
    public void chosenPinIsKeptWithTheAccount() {
        RegisterActivity register = startRegister();
        TextView pin = register.findViewById(R.id.edt_4_digits_pin);
        assertTrue(pin.isShown());
        pin.setText("4821");
        submit(register, "Nisha Rao", "9123400003", true);
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        // The new account's id is found by number through verifyCustomer, and its profile then
        // shows the PIN that was typed.
        String id = post("/Customer_Webservices/verifyCustomer/", "CELL_NUMBER=9123400003").optJSONObject("data").optString("ID");
        assertEquals("4821", post("/Customer_Webservices/getCustomerProfile/", "OTC_CUSTOMERS_ID=" + id)
                .optJSONObject("data").optString("LOGIN_PIN_CODE"));
    }

    @Test
    public void failedDeviceRegistrationStillOpensVerifyOtp() {
        RegisterActivity register = startRegister();
        try {
            submit(register, "Dev Kapoor", "9123400004", true);
            // The server is stopped once it has sent the OTP, so the requests after it fail. The
            // finally block restarts the server even if an assertion fails.
            stopServerOnceAnswered(() -> server.lastOtp("9123400004") != null);
            waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
            assertEquals(VerifyOTPActivity.class.getName(), nextStarted(register).getComponent().getClassName());
            assertTrue(register.isFinishing());
        } finally {
            startServer();
        }
    }

    @Test
    public void registeredNumberShowsTheServersMessageButRegistersUnderAnotherDialCode() {
        RegisterActivity register = startRegister();
        submit(register, "Asha Mehta", "9876543210", true);
        // The wait is for the message dialog with its OK button rather than any dialog, since a
        // different dialog may be the latest one at first.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This number is already registered. Please log in.",
                ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // The register button is enabled again after the refusal, so the form can be sent once
        // more.
        assertTrue(register.findViewById(R.id.btn_register).isEnabled());
        assertNull(nextStarted(register));

        ((CountryCodePicker) register.findViewById(R.id.countryCodePicker)).setCountryForPhoneCode(1);
        submit(register, "Asha Mehta", "9876543210", true);
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(VerifyOTPActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertEquals("1", new PrefManager(register).getCountryCode());
    }
}
