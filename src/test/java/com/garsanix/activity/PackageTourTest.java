/*
 * Tests walk the tour screens in app order. Each later screen is opened by tapping a view in a row
 * and starting the activity from the intent the previous screen fired, so it gets the extras the
 * app would give it. The before-method stores user id "1" and calls
 * ShadowPlacesGeocoder.placeDeviceAtHome. Because lists fill only once the server answers, row
 * waits for its position and lines waits for either the list or the empty-list text. The last test
 * follows a booking to the waiting screen and inspects its map.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.ShadowPlacesGeocoder;
import com.garsanix.activity.service_home_screens.CarPackageTourMainActivity;
import com.garsanix.model.ServiceBeans;
import com.garsanix.util.PrefManager;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Service 12: the tours, a tour's itinerary by day, the overview/includes/excludes lists, booking a tour. */
@Config(shadows = ShadowPlacesGeocoder.class)
public class PackageTourTest extends AppTest {

    @Before
    public void signedInAtHome() {
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid("1");
        ShadowPlacesGeocoder.placeDeviceAtHome();
    }

    /** The row at that position of the list once its answer is in. */
    private static View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // The list has no adapter until the answer arrives, and the count must exceed the
        // position: position 1 needs at least 2 rows before the row can be read.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // This delegates to the base class's row(RecyclerView, int) overload once the data is
        // there.
        return row(list, position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static CarPackageTourMainActivity tours() {
        return start(CarPackageTourMainActivity.class);
    }

    /** Taps that view of a row and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    private static Activity open(Activity from, View row, int id) throws ClassNotFoundException {
        row.findViewById(id).performClick();
        Intent intent = nextStarted(from);
        // The target class is loaded by name from the intent's component, so one helper opens
        // whichever screen a view leads to. Passing the intent to start carries its extras; the
        // cast is why the warning is suppressed.
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The lines that the overview/includes/excludes screen lists. */
    private static List<String> lines(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view_manage_overview);
        // The wait ends on either outcome. When the empty text shows and no adapter is set, the
        // loop below does not run and an empty list comes back.
        waitUntil(() -> list.getAdapter() != null || screen.findViewById(R.id.txt_no_data_available).getVisibility() == View.VISIBLE);
        List<String> lines = new ArrayList<>();
        // The adapter is rechecked on every pass, so a screen that never set one yields no lines
        // rather than failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            lines.add(text(row(list, i), R.id.txt_item_name));
        }
        return lines;
    }

    @Test
    public void toursAreListedAndATourOpensItsItineraryByDayWithHighlights() throws Exception {
        CarPackageTourMainActivity tours = tours();
        View tour = row(tours, R.id.recycler_view_package_tours, 0);
        // The count is read only after row() has waited, so it reflects the loaded answer and not
        // an empty adapter.
        assertEquals(2, ((RecyclerView) tours.findViewById(R.id.recycler_view_package_tours)).getAdapter().getItemCount());
        assertEquals("Dwarka Darshan", text(tour, R.id.txt_name));
        assertEquals("Rajkot - Rajkot", text(tour, R.id.txt_cities));
        assertEquals("Toyota Innova Crysta", text(tour, R.id.txt_vehicle));
        assertEquals("₹ 8500.00", text(tour, R.id.txt_amount));

        Activity itinerary = open(tours, tour, R.id.ll_main);
        assertEquals(PackageTourItineraryDetails.class, itinerary.getClass());
        View day = row(itinerary, R.id.itinerary_recycler_view, 0);
        assertEquals(2, ((RecyclerView) itinerary.findViewById(R.id.itinerary_recycler_view)).getAdapter().getItemCount());
        // The day label combines the day's index and the tour's total number of days.
        assertEquals("Day 1 of Days 2", text(day, R.id.txt_days));
        assertEquals("Rajkot to Dwarka", text(day, R.id.txt_head));
        assertEquals("Hotel Gomti View", text(day, R.id.txt_hotel_name));
        // Each day row holds its own highlights list, already bound with the row, so it is read
        // without waiting.
        RecyclerView highlights = day.findViewById(R.id.highlights_recycler_view);
        assertEquals(2, highlights.getAdapter().getItemCount());
        assertEquals("Dwarkadhish Temple", text(row(highlights, 0), R.id.txt_highlights));
        assertEquals("Gomti Ghat", text(row(highlights, 1), R.id.txt_highlights));
    }

    @Test
    public void aDayWithoutAHotelShowsNoneInTheRowThatShowedAnotherDay() throws Exception {
        CarPackageTourMainActivity tours = tours();
        // The tour at position 1 has a third day without a hotel, which the test needs to reach.
        Activity itinerary = open(tours, row(tours, R.id.recycler_view_package_tours, 1), R.id.ll_main);
        View first = row(itinerary, R.id.itinerary_recycler_view, 0);
        RecyclerView days = itinerary.findViewById(R.id.itinerary_recycler_view);
        days.setItemViewCacheSize(0);   // as in a longer tour, rows scrolled away are bound again at once
        // The test scrolls a tenth of a row at a time and idles the main looper after each step so
        // layout and binding run. It stops as soon as position 2 has a view holder.
        while (days.findViewHolderForAdapterPosition(2) == null) {
            days.scrollBy(0, first.getHeight() / 10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View third = days.findViewHolderForAdapterPosition(2).itemView;
        // assertSame shows day 3 was bound into the very view that showed day 1. The empty hotel
        // fields therefore prove the binding clears the earlier day's values rather than leaving
        // them.
        assertSame(first, third);
        assertEquals("Junagadh and back", text(third, R.id.txt_head));
        assertEquals("", text(third, R.id.txt_hotel_name));
        assertEquals("", text(third, R.id.txt_hotel_address));
    }

    @Test
    public void overviewIncludesAndExcludesOfATourAndOfADayListTheirLines() throws Exception {
        CarPackageTourMainActivity tours = tours();
        View tour = row(tours, R.id.recycler_view_package_tours, 0);
        // Overview, includes and excludes open from separate views of one row. Since one screen
        // lists all three, the title and lines tell which kind it was given.
        Activity overview = open(tours, tour, R.id.txt_overview);
        assertEquals(overview.getString(R.string.package_tour_overview), BookingFlowTest.text(overview, R.id.txt_title));
        assertEquals(List.of("Pickup from your place in Rajkot in the morning.", "Drive to Dwarka (about 230 Km) with a lunch stop.",
                "Return to Rajkot on the evening of day 2."), lines(overview));
        assertEquals(List.of("Air-conditioned vehicle with driver", "Fuel, tolls and parking", "One night hotel stay (twin sharing)"),
                lines(open(tours, tour, R.id.txt_includes)));
        assertEquals(List.of("Meals other than breakfast", "Temple entry and boat tickets", "Personal expenses"),
                lines(open(tours, tour, R.id.txt_excludes)));

        Activity itinerary = open(tours, tour, R.id.ll_main);
        View day = row(itinerary, R.id.itinerary_recycler_view, 0);
        // A day row's views open the same screen, but with the itinerary title and that day's
        // lines instead of the tour's.
        Activity dayOverview = open(itinerary, day, R.id.txt_overview);
        assertEquals(dayOverview.getString(R.string.package_tour_itinerary_overview), BookingFlowTest.text(dayOverview, R.id.txt_title));
        assertEquals(List.of("Leave Rajkot at 07:00.", "Evening aarti at Dwarkadhish Temple."), lines(dayOverview));
        assertEquals(List.of("Hotel stay in Dwarka"), lines(open(itinerary, day, R.id.txt_includes)));
        assertEquals(List.of("Lunch and dinner"), lines(open(itinerary, day, R.id.txt_excludes)));
    }

    @Test
    public void aDayWithNothingExcludedShowsTheEmptyListText() throws Exception {
        CarPackageTourMainActivity tours = tours();
        Activity itinerary = open(tours, row(tours, R.id.recycler_view_package_tours, 1), R.id.ll_main);
        // Day 3 (position 2) of the second tour excludes nothing.
        Activity excludes = open(itinerary, row(itinerary, R.id.itinerary_recycler_view, 2), R.id.txt_excludes);
        assertTrue(lines(excludes).isEmpty());
        assertEquals(View.VISIBLE, excludes.findViewById(R.id.txt_no_data_available).getVisibility());
        assertEquals(excludes.getString(R.string.no_package_tour_excludes), BookingFlowTest.text(excludes, R.id.txt_no_data_available));
        // While the empty text is visible, the list itself is GONE rather than shown empty.
        assertEquals(View.GONE, excludes.findViewById(R.id.recycler_view_manage_overview).getVisibility());
    }

    @Test
    public void bookingATourReachesTheWaitingScreenWhichShowsThePickupWithoutARoute() throws Exception {
        CarPackageTourMainActivity tours = tours();
        row(tours, R.id.recycler_view_package_tours, 0).findViewById(R.id.btn_book).performClick();
        // The waiting screen starts only after the server has taken the booking, so the test polls
        // for it.
        waitUntil(() -> shadowOf(tours).peekNextStartedActivity() != null);
        Intent booked = nextStarted(tours);
        assertEquals(CancelBeforeConfirmationActivity.class.getName(), booked.getComponent().getClassName());
        // The extra "data" is a ServiceBeans carrying service id "12" and the numeric booking id
        // the server returned.
        ServiceBeans data = (ServiceBeans) booked.getSerializableExtra("data");
        assertEquals("12", data.OTC_REF_SERVICES_ID);
        assertTrue(data.booking_id.matches("\\d+"));

        CancelBeforeConfirmationActivity waiting = start(CancelBeforeConfirmationActivity.class, booked);
        assertEquals("Rajkot", BookingFlowTest.text(waiting, R.id.txt_source));
        // A tour has a pickup but no drop point, so the destination line is hidden.
        assertEquals(View.GONE, waiting.findViewById(R.id.txt_destination).getVisibility());
        GoogleMap map = CancelBeforeConfirmationActivityTest.map(waiting);
        // One marker is the pickup alone. settle lets any late work finish before checking that no
        // route line was drawn.
        waitUntil(() -> map.getMarkers().size() == 1);
        settle();
        assertTrue(map.getPolylines().isEmpty());
    }
}
