/*
 * Checks HomeActivity's navigation and session handling under Robolectric. The three listed
 * services and every drawer link must each start the expected screen or web page. Logout asks for
 * confirmation first. Both logout and a user id with no account on the server clear the stored id,
 * so SplashActivity then sends the user to LoginActivity. Every test stores a user id in
 * PrefManager before the screen starts, because the home screen loads that user's profile.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.activity.refer_and_earn_module.ReferAndEarnActivity;
import com.garsanix.activity.refer_and_earn_module.RiaCabMoneyActivity;
import com.garsanix.activity.service_home_screens.DropoffMainActivity;
import com.garsanix.activity.service_home_screens.OBDMainActivity;
import com.garsanix.activity.service_home_screens.TaxiMainActivity;
import com.garsanix.util.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTest {

    /**
     * Stores the id first so the screen finds it when it starts; 1 has an account on the server,
     * 999 does not.
     */
    private static HomeActivity startHome(String userId) {
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid(userId);
        return start(HomeActivity.class);
    }

    /**
     * In-app screens are named by their component class. Browser links have no component, so their
     * data URI is returned instead. The profile link thus gives a class name, and the about link
     * gives a web address.
     */
    private static String started(HomeActivity home, int viewId) {
        home.findViewById(viewId).performClick();
        Intent intent = nextStarted(home);
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void eachListedServiceOpensItsBookingScreen() {
        HomeActivity home = startHome("1");
        RecyclerView list = home.findViewById(R.id.recycler_view_services);
        // Order matters: row i must show names[i] and open screens[i], so taxi is first,
        // outstation round trip second and one-way drop-off third.
        String[] names = {home.getString(R.string.taxi), home.getString(R.string.outstation_rountrip),
                home.getString(R.string.oneway_dropoff_pickup)};
        Class<?>[] screens = {TaxiMainActivity.class, OBDMainActivity.class, DropoffMainActivity.class};
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(names[i], ((TextView) row.itemView.findViewById(R.id.txt_service)).getText().toString());
            // The click is taken by the row's ll_main container, not by its text.
            row.itemView.findViewById(R.id.ll_main).performClick();
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
    }

    @Test
    public void menuFillsTheHeaderAndEachLinkOpensItsScreenOrPage() {
        HomeActivity home = startHome("1");
        // Opening the menu sends the profile request that fills the header; the name and the 4.8
        // rating come from user 1's record on the server.
        home.findViewById(R.id.img_menu).performClick();
        TextView name = home.findViewById(R.id.txt_user_name);
        waitUntil(() -> name.getText().toString().equals("Asha Mehta"));
        assertEquals("4.8", ((TextView) home.findViewById(R.id.txt_user_ratings)).getText().toString());

        // Each link is clicked and checked before the next, so the latest started intent always
        // belongs to it. Some screens have two links: refer and earn from the drawer and the main
        // screen, and manage booking from the drawer and the bottom bar.
        assertEquals(MyProfile.class.getName(), started(home, R.id.ll_my_profile));
        assertEquals("https://www.taxiapp.example/about", started(home, R.id.txt_about));
        assertEquals("https://www.taxiapp.example/help", started(home, R.id.txt_help));
        assertEquals("https://www.facebook.com/taxiapp.example/", started(home, R.id.txt_facebook));
        assertEquals("https://www.youtube.com/channel/UC_EXAMPLE_CHANNEL_ID", started(home, R.id.txt_youtube));
        assertEquals("https://www.taxiapp.example/terms", started(home, R.id.txt_terms_of_policy));
        assertEquals("https://www.taxiapp.example/privacy", started(home, R.id.txt_privacy_policy));
        assertEquals("https://www.taxiapp.example/contact", started(home, R.id.txt_contact_us));
        assertEquals(ReferAndEarnActivity.class.getName(), started(home, R.id.txt_refer_and_earn));
        assertEquals(ReferAndEarnActivity.class.getName(), started(home, R.id.txt_refer_and_earn_main));
        assertEquals(RiaCabMoneyActivity.class.getName(), started(home, R.id.txt_raicab_money));
        assertEquals(InfoActivity.class.getName(), started(home, R.id.txt_ria_cab_notifications));
        assertEquals(ManageBooking.class.getName(), started(home, R.id.txt_manage_booking));
        assertEquals(ManageBooking.class.getName(), started(home, R.id.ll_manage_booking_bottom));
        assertEquals(PaymentMethodList.class.getName(), started(home, R.id.txt_payment));
        assertEquals(EmergencyContacts.class.getName(), started(home, R.id.txt_emergency_contacts));
    }

    @Test
    public void logoutClearsTheUserAndTheSplashThenOpensLogin() {
        HomeActivity home = startHome("1");
        // Logout only shows the confirm dialog; the user stays logged in until yes is clicked.
        home.findViewById(R.id.txt_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.are_you_sure_you_want_to_logout),
                ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.txt_yes).performClick();
        // Logout finishes asynchronously, so the wait is for the started activity rather than the
        // click.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The stored id is emptied, and that is what makes the fresh splash below choose login.
        assertEquals("", new PrefManager(home).getuserid());

        SplashActivity splash = start(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void aGoneSessionClearsTheUserSoTheSplashOpensLogin() {
        // Id 999 has no account, so the profile request sent by opening the menu ends the session
        // the same way logout does, with no dialog.
        HomeActivity home = startHome("999");
        home.findViewById(R.id.img_menu).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("", new PrefManager(home).getuserid());

        SplashActivity splash = start(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
