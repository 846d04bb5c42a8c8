/*
 * Drives the emergency-contacts list and its add screen under Robolectric against the server the
 * tests share. User id 1 goes into PrefManager before any screen starts, because the contacts are
 * loaded and saved for that user. One test walks the whole cycle. The single existing contact is
 * listed. Two more are added through AddEmergencyContacts while the list is paused. On resume the
 * list reloads to three and hides its add link. A fourth contact is refused by the server, and
 * deleting the first through the confirm dialog brings the link back. The other test checks that
 * the add screen rejects a bad name or number itself, with no dialog shown and no finish.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.util.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EmergencyContactsTest extends AppTest {

    /**
     * Reads a TextView's text by id inside a row or screen; a missing id or a view of another type
     * throws, which fails the test.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Both the server's refusal and the delete confirmation put their text in txt_msg, so one
     * reader serves both dialogs.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
    }

    /** Fills the add screen as the list's add link opens it and saves. */
    private static AddEmergencyContacts add(String name, String number) {
        // Each call starts a fresh add screen, so the returned activity is the one whose finishing
        // or error state the caller checks.
        AddEmergencyContacts add = start(AddEmergencyContacts.class);
        ((TextView) add.findViewById(R.id.edt_name)).setText(name);
        ((TextView) add.findViewById(R.id.edt_number)).setText(number);
        // Save runs the screen's own checks first and sends the contact only if they pass; the
        // answer arrives later, so callers wait on its effect.
        add.findViewById(R.id.btn_save).performClick();
        return add;
    }

    @Test
    public void contactsListedAddedUpToThreeAndDeleted() {
        // The contacts requests are made for this user, who starts with exactly one contact on the
        // server.
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid("1");
        // Built through a controller rather than start() so the test can pause and resume this
        // same list around the adds below.
        ActivityController<EmergencyContacts> controller = Robolectric.buildActivity(EmergencyContacts.class).setup();
        EmergencyContacts contacts = controller.get();
        RecyclerView list = contacts.findViewById(R.id.contacts_recycler_view);
        View addLink = contacts.findViewById(R.id.ll_add_emergency_contacts);
        // The adapter is only set once the contacts answer arrives, so counting rows earlier would
        // read null.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rohan Mehta", text(row(list, 0), R.id.txt_full_name));
        assertEquals("9876500001", text(row(list, 0), R.id.txt_contact_number));
        // Only the intent the link started is checked here; the adds below start their own add
        // screens.
        addLink.performClick();
        assertEquals(AddEmergencyContacts.class.getName(), nextStarted(contacts).getComponent().getClassName());

        // Paused while the add screens are in front; the count of 3 below is reached only after
        // resume reloads the list.
        controller.pause();
        for (String[] contact : new String[][]{{"Kiran Shah", "9876500002"}, {"Meena Iyer", "9876500003"}}) {
            AddEmergencyContacts add = add(contact[0], contact[1]);
            // A saved contact finishes the add screen, and its success toast is then the latest
            // one.
            waitUntil(add::isFinishing);
            assertEquals("The emergency contact has been added.", ShadowToast.getTextOfLatestToast());
        }
        controller.resume();
        // Three is the limit, so from here the add link is expected to be GONE.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Meena Iyer", text(row(list, 2), R.id.txt_full_name));
        assertEquals(View.GONE, addLink.getVisibility());

        // The server keeps the limit too: a fourth contact is refused with its message.
        AddEmergencyContacts fourth = add("Anil Bose", "9876500004");
        // The refusal comes back as a dialog with an OK button; the refused screen stays open
        // instead of finishing.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        assertEquals("You can add at most 3 emergency contacts.", message(ShadowDialog.getLatestDialog()));
        assertFalse(fourth.isFinishing());

        // Deleting only asks; nothing is sent until the yes option in the confirm dialog is
        // clicked.
        row(list, 0).findViewById(R.id.img_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(contacts.getString(R.string.do_you_want_to_delete), message(confirm));
        confirm.findViewById(R.id.txt_yes).performClick();
        // With the first row gone, the first added contact moves to position 0 and the count of 2
        // is under the limit, so the link shows again.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("The emergency contact has been deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals("Kiran Shah", text(row(list, 0), R.id.txt_full_name));
        assertEquals(View.VISIBLE, addLink.getVisibility());
    }

    @Test
    public void addChecksNameNumberAndTenDigitsBeforeSending() {
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid("1");
        // Each case starts its own screen, so the toast checked is always the one from that
        // screen's save.
        AddEmergencyContacts add = add("", "9876500005");
        assertEquals(add.getString(R.string.please_enter_contact_name), ShadowToast.getTextOfLatestToast());
        add = add("Ravi Das", "");
        assertEquals(add.getString(R.string.please_enter_cell_number), ShadowToast.getTextOfLatestToast());
        // Five digits fails the ten-digit rule even though the name is filled in.
        add = add("Ravi Das", "98765");
        assertEquals(add.getString(R.string.cell_number_should_be_10_digits), ShadowToast.getTextOfLatestToast());
        // Letting pending work run means a request sent by mistake would have time to show a
        // dialog or finish the screen.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(add.isFinishing());
    }
}
