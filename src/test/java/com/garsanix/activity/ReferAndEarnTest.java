/*
 * Tests the invitation screen and the referral money screen against the server, signed in as user
 * "1". On the invitation screen, rows are added with the plus button and removed with each row's
 * minus button. Sending checks every number for ten digits before anything goes out; on success it
 * shows a toast and starts the money screen, and server.referralTo reports which kind each number
 * was invited as. The money screen shows total and earned referral counts for a date range and
 * lists them under the tab chosen.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.activity.refer_and_earn_module.ReferAndEarnActivity;
import com.garsanix.activity.refer_and_earn_module.RiaCabMoneyActivity;
import com.garsanix.util.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class ReferAndEarnTest extends AppTest {

    @Before
    public void signedIn() {
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid("1");
    }

    @Test
    public void numbersShownAreSentToTheChosenKindThenListed() {
        ReferAndEarnActivity screen = start(ReferAndEarnActivity.class);
        // Picking the driver/travel agent kind decides what referralTo reports for the numbers
        // sent.
        screen.findViewById(R.id.radio_driver_ta).performClick();
        RecyclerView rows = screen.findViewById(R.id.recycler_view_send_invitations);
        // The screen starts with one row, so two taps give the three rows filled below.
        screen.findViewById(R.id.img_plus).performClick();
        screen.findViewById(R.id.img_plus).performClick();
        number(rows, 0).setText("9000000001");
        number(rows, 1).setText("9000000002");
        number(rows, 2).setText("9000000003");

        // Removing row 0 moves the later numbers up one position, so the typed numbers must follow
        // their rows and not stay in fixed views.
        row(rows, 0).findViewById(R.id.img_minus).performClick();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("9000000002", number(rows, 0).getText().toString());
        assertEquals("9000000003", number(rows, 1).getText().toString());

        screen.findViewById(R.id.btn_send_invitations).performClick();
        Intent[] next = new Intent[1];
        // nextStarted returns null until the server answers, and the array lets the lambda keep
        // the intent it found.
        waitUntil(() -> (next[0] = nextStarted(screen)) != null);
        assertEquals("Your invitations have been sent.", ShadowToast.getTextOfLatestToast());
        assertEquals(RiaCabMoneyActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Driver/Travel Agent", server.referralTo("9000000002"));
        assertEquals("Driver/Travel Agent", server.referralTo("9000000003"));
        // The removed number was never sent.
        assertNull(server.referralTo("9000000001"));

        // today's referrals: none earned yet, both listed under "All"
        RiaCabMoneyActivity money = start(RiaCabMoneyActivity.class, next[0]);
        TextView count = money.findViewById(R.id.txt_total_no_of_referrals);
        // The count reads as total referrals, then in brackets how many have earned money: two
        // invited today, none earned.
        waitUntil(() -> "2 (0)".equals(count.getText().toString()));
        assertEquals("₹\t0.00", text(money, R.id.txt_total_available_riacab_money));
        money.findViewById(R.id.txt_all).performClick();
        RecyclerView list = money.findViewById(R.id.recycler_view_invitations);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Each row is number, status and amount separated by tabs; an invited number already shows
        // its ₹ 50.00.
        assertEquals("9000000002\t(Invited)\t₹\t50.00", text(row(list, 0), R.id.txt_referral_code_details));
        assertEquals("9000000003\t(Invited)\t₹\t50.00", text(row(list, 1), R.id.txt_referral_code_details));
    }

    @Test
    public void eachNumberNeedsTenDigits() {
        ReferAndEarnActivity screen = start(ReferAndEarnActivity.class);
        RecyclerView rows = screen.findViewById(R.id.recycler_view_send_invitations);
        View send = screen.findViewById(R.id.btn_send_invitations);
        String message = screen.getString(R.string.please_enter_10_digits_invitation_number);

        // The single empty row fails the ten-digit check before any request is made.
        send.performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());

        number(rows, 0).setText("9000000011");
        screen.findViewById(R.id.img_plus).performClick();
        // Nine digits in row 1 stop the whole send, including the valid row 0.
        number(rows, 1).setText("900000001");
        send.performClick();
        settle();
        // Two toasts, one per click, and no success toast: neither send went through.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(screen));
        assertNull(server.referralTo("9000000011"));
    }

    @Test
    public void moneyForTheDatesAndTabChosen() {
        RiaCabMoneyActivity money = start(RiaCabMoneyActivity.class);
        settle();
        LocalDate today = LocalDate.now();
        // The range runs from 20 days ago to 3 days ago, which leaves out today's referrals.
        pickDate(money, R.id.txt_from_date, today.minusDays(20));
        pickDate(money, R.id.txt_to_date, today.minusDays(3));
        money.findViewById(R.id.btn_go).performClick();

        // in range: one earned and not yet paid (Available), one registered without an amount
        RecyclerView list = money.findViewById(R.id.recycler_view_invitations);
        TextView count = money.findViewById(R.id.txt_total_no_of_referrals);
        waitUntil(() -> "2 (1)".equals(count.getText().toString()));
        assertEquals("₹\t50.00", text(money, R.id.txt_total_available_riacab_money));
        assertEquals("₹\t50.00", text(money, R.id.txt_referral_amount));
        // The default tab lists only the one earned, unpaid referral, while the count covers both.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("9876522222\t(Earned)\t₹\t50.00", text(row(list, 0), R.id.txt_referral_code_details));

        money.findViewById(R.id.txt_all).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // A referral that is only registered has no amount, so its row ends after the status.
        assertEquals("9876544444\t(Registered)", text(row(list, 1), R.id.txt_referral_code_details));
    }

    private static void pickDate(Activity screen, int field, LocalDate date) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so March (3) is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the dialog hands the click over through the looper
    }

    private static EditText number(RecyclerView rows, int position) {
        return row(rows, position).findViewById(R.id.edt_invitation_no);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
