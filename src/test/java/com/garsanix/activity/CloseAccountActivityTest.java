/*
 * Tests closing an account. The server's reasons appear as five radio buttons, and closing with no
 * reason chosen is refused with a toast and no dialog. A chosen reason, once confirmed, clears the
 * stored user id and restarts at SplashActivity. The second test then logs in again and expects
 * the dialog offering to discard the pending close request. startClose signs in as user "1" and
 * returns once the reasons are loaded.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.util.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CloseAccountActivityTest extends AppTest {

    private static CloseAccountActivity startClose() {
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid("1");
        CloseAccountActivity close = start(CloseAccountActivity.class);
        RadioGroup reasons = close.findViewById(R.id.rg_reasons);
        // The reasons load asynchronously; exactly five are expected, and the tests read the first
        // and the last.
        waitUntil(() -> reasons.getChildCount() == 5);
        return close;
    }

    @Test
    public void reasonsListedAndNoneChosenIsRefused() {
        CloseAccountActivity close = startClose();
        RadioGroup reasons = close.findViewById(R.id.rg_reasons);
        assertEquals("I don't use the app any more", ((RadioButton) reasons.getChildAt(0)).getText().toString());
        assertEquals("Other", ((RadioButton) reasons.getChildAt(4)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();

        close.findViewById(R.id.btn_close_account).performClick();
        assertEquals(close.getString(R.string.close_account_no_reason_chosen), ShadowToast.getTextOfLatestToast());
        // The latest dialog being unchanged by the click proves no confirm dialog opened.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void chosenReasonClosesTheAccountAndLoginThenMeetsThePendingRequest() {
        CloseAccountActivity close = startClose();
        ((RadioGroup) close.findViewById(R.id.rg_reasons)).getChildAt(1).performClick();
        close.findViewById(R.id.btn_close_account).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(close.getString(R.string.close_account_confirm), ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.txt_yes).performClick();
        waitUntil(() -> shadowOf(close).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), nextStarted(close).getComponent().getClassName());
        // An empty stored user id shows the customer was signed out.
        assertEquals("", new PrefManager(close).getuserid());

        LoginActivity login = start(LoginActivity.class);
        ((TextView) login.findViewById(R.id.edt_number)).setText("9876543210");
        login.findViewById(R.id.btn_get_started).performClick();
        // verifyCustomer answers msg "4": the pending-close-request dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_discard_close_account_request) != null);
    }
}
