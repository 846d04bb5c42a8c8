/*
 * Checks how InfoActivity lists the server's admin notices for user 1. They show with their date
 * lines and are paged in as the list scrolls to its end. A user with no notices gets a no-data
 * text in place of the list. The user id goes into PrefManager before start, because the list is
 * loaded for that user.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.util.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

public class InfoActivityTest extends AppTest {

    private static InfoActivity startInfo(String userId) {
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid(userId);
        return start(InfoActivity.class);
    }

    private static String message(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txt_message)).getText().toString();
    }

    @Test
    public void adminNotificationsListedFromTheFirstWithTheirDates() {
        InfoActivity info = startInfo("1");
        RecyclerView list = info.findViewById(R.id.recycler_view_notifications);
        waitUntil(() -> list.getAdapter() != null);
        // Once the notices load, ll_main hides and the list's container shows.
        assertEquals(View.GONE, info.findViewById(R.id.ll_main).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_notifications).getVisibility());
        assertEquals(7, list.getAdapter().getItemCount());
        // A dated notice shows its text, a newline, then its send date and time in parentheses;
        // this one is dated today at 07:30:00.
        assertEquals("Service will be limited tonight from 23:00 to 01:00 for maintenance.\n(" + LocalDate.now() + " 07:30:00)",
                message(list, 0));
        // The admin's undated notice shows without a date line.
        assertEquals("Keep the app updated to get the newest features.", message(list, 6));
    }

    @Test
    public void furtherPagesLoadOnScrollingToTheEnd() {
        stopServer();
        startServer();   // a server of its own: the notifications sent here would show in the other tests
        try {
            // 34 sent notices plus the server's own 7 make 41, so pages of 20 give 20, then 40
            // after one scroll, then 41.
            for (int i = 1; i <= 34; i++) {
                server.sendNotification("Notice " + i);
            }
            InfoActivity info = startInfo("1");
            RecyclerView list = info.findViewById(R.id.recycler_view_notifications);
            waitUntil(() -> list.getAdapter() != null);
            assertEquals(20, list.getAdapter().getItemCount());
            // Scrolling far past the end is what asks for the next page.
            list.scrollBy(0, 100000);
            waitUntil(() -> list.getAdapter().getItemCount() == 40);
            list.scrollBy(0, 100000);
            waitUntil(() -> list.getAdapter().getItemCount() == 41);
            // Position 40, the last, holds the server's undated notice, so the sent notices come
            // before it.
            assertEquals("Keep the app updated to get the newest features.", message(list, 40));
        } finally {
            // Restarted in finally so the later tests get a server with only the standard notices,
            // even when this test fails.
            stopServer();
            startServer();
        }
    }

    @Test
    public void noNotificationsShowTheNoDataText() {
        // User 999 has no notices, so the no-data text shows and the list container stays hidden.
        InfoActivity info = startInfo("999");
        waitUntil(() -> info.findViewById(R.id.txt_no_data_available).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, info.findViewById(R.id.ll_notifications).getVisibility());
    }
}
