/*
 * Robolectric tests drive the profile screen against the server that AppTest exposes. Each test
 * first stores user id "1", so the screen loads that customer's profile. startProfile waits until
 * the loaded name is shown, so later assertions see server data rather than empty views. update
 * repeats the row click, typing and button press for the single-field dialogs, and returns the
 * dialog so a test can tell a rejected entry (the dialog is still showing) from an accepted one.
 * The picture tests finish by asking the server's profile endpoint for the stored picture link,
 * which shows the upload reached the server and not only the screen.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garsanix.AppTest;
import com.garsanix.R;
import com.garsanix.util.PrefManager;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class MyProfileTest extends AppTest {

    /**
     * The user id is saved before the activity exists so the new screen loads that customer. The
     * wait on the name shows the profile answer has reached the views, so callers can read any
     * other field at once.
     */
    private static MyProfile startProfile() {
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid("1");
        MyProfile profile = start(MyProfile.class);
        waitUntil(() -> text(profile, R.id.txt_user_name).equals("Asha Mehta"));
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the row's update dialog and presses its button; the dialog, to see whether it closed. */
    private static Dialog update(MyProfile profile, int row, String value) {
        // getLatestDialog only finds this row's dialog because the click has just opened it;
        // reading it before the click would return an older dialog.
        profile.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_udpate)).setText(value);
        // A value that fails validation leaves the dialog showing with a toast, and an accepted
        // one dismisses it, which is what the isShowing checks below rely on.
        dialog.findViewById(R.id.btn_update).performClick();
        return dialog;
    }

    @Test
    public void profileShownThenEmailPinAndAddressUpdated() {
        MyProfile profile = startProfile();
        assertEquals("91 - 9876543210", text(profile, R.id.txt_phone_number));
        assertEquals("asha.mehta@example.com", text(profile, R.id.txt_email));
        assertEquals("12 Kalawad Road, Rajkot, Gujarat", text(profile, R.id.txt_address));
        assertEquals("1234", text(profile, R.id.txt_pin));
        assertEquals("4.8", text(profile, R.id.txt_ratings));

        // An address without "@" is refused while the dialog stays open. The label changes only
        // after the server answers the valid one, hence waitUntil rather than an immediate assert.
        assertTrue(update(profile, R.id.rl_email, "asha.at.example").isShowing());
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        assertFalse(update(profile, R.id.rl_email, "asha@example.org").isShowing());
        waitUntil(() -> text(profile, R.id.txt_email).equals("asha@example.org"));

        // Three digits fail the four-digit rule, so the dialog stays open; "5678" is then accepted
        // and shown once saved.
        assertTrue(update(profile, R.id.rl_pin, "123").isShowing());
        assertEquals(profile.getString(R.string.enter_4_digits_pin_number), ShadowToast.getTextOfLatestToast());
        update(profile, R.id.rl_pin, "5678");
        waitUntil(() -> text(profile, R.id.txt_pin).equals("5678"));

        update(profile, R.id.rl_address, "7 Ring Road, Rajkot");
        waitUntil(() -> text(profile, R.id.txt_address).equals("7 Ring Road, Rajkot"));
    }

    @Test
    public void aNewNumberOpensTheOtpScreen() {
        MyProfile profile = startProfile();
        // The phone row opens its own dialog, with a separate number field and a country code
        // picker, so update() cannot be used here.
        profile.findViewById(R.id.rl_phone_number).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = dialog.findViewById(R.id.edt_phone);
        number.setText("98765");
        dialog.findViewById(R.id.btn_update).performClick();
        // "98765" has five digits, short of the ten required, so only the toast appears.
        assertEquals(profile.getString(R.string.phone_number_should_be_10_digits), ShadowToast.getTextOfLatestToast());

        // The dial code is changed in the dialog to 44, so the intent must carry the picked code,
        // as the string "44", rather than the customer's stored "91".
        number.setText("9876500099");
        ((CountryCodePicker) dialog.findViewById(R.id.countryCodePicker)).setCountryForPhoneCode(44);
        dialog.findViewById(R.id.btn_update).performClick();
        // The OTP screen starts only after the server answers, so the test polls for it instead of
        // reading the next intent straight away.
        waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent intent = nextStarted(profile);
        assertEquals(VerifyOTPActivityAfterUpdate.class.getName(), intent.getComponent().getClassName());
        assertEquals("9876500099", intent.getStringExtra("TEMP_CELL_NUMBER"));
        assertEquals("44", intent.getStringExtra("CELL_COUNTRY_CODE"));
        assertFalse(dialog.isShowing());
        // The server holds an OTP for the new number, so the request reached it and did not just
        // open the screen.
        assertNotNull(server.lastOtp("9876500099"));
    }

    @Test
    public void aPictureChosenIsShownAndKeptByTheServer() throws Exception {
        // A 24 by 16 PNG in the cache dir is what the picker returns below. Its width and height
        // identify it both on screen and on the server.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        MyProfile profile = startProfile();

        profile.findViewById(R.id.img_user_profile).performClick();
        // Item 1 of the chooser is the gallery choice, as the ACTION_GET_CONTENT assertion shows;
        // the camera test picks item 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals(ImagePicker.REQUEST_CODE, asked.requestCode);
        // The result is sent back for the request's own intent, so it arrives with
        // ImagePicker.REQUEST_CODE; the data URI points at the PNG written above.
        shadowOf(profile).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.img_user_profile)).getDrawable()).getBitmap();
        // A width of 24 means the picked file is shown at its own size, unlike the camera photo
        // below, which is read at a quarter.
        assertEquals(24, shown.getWidth());

        // A one-element array lets the lambda keep the link it read, since a lambda can only
        // capture effectively final locals.
        String[] link = new String[1];
        // The upload finishes after the image is shown, so the test polls the profile until
        // PROFILE_PICTURE_LINK is no longer empty.
        waitUntil(() -> !(link[0] = post("/Customer_Webservices/getCustomerProfile/", "OTC_CUSTOMERS_ID=1")
                .optJSONObject("data").optString("PROFILE_PICTURE_LINK")).isEmpty());
        // Downloading the link and decoding 24 by 16 shows the server stored this very image.
        try (InputStream in = new URL(link[0]).openStream()) {
            Bitmap kept = BitmapFactory.decodeStream(in);
            assertEquals(24, kept.getWidth());
            assertEquals(16, kept.getHeight());
        }
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsShown() throws Exception {
        // The camera entry is registered so ACTION_IMAGE_CAPTURE resolves in the package manager
        // when the screen looks for a handler.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid("1");
        stopServer();
        startServer();   // a server of its own: the other picture test looks for the first picture kept
        try {
            // The controller is kept, which start() does not give, so the same screen can be
            // recreated while the capture request is still open.
            ActivityController<MyProfile> controller = Robolectric.buildActivity(MyProfile.class).setup();
            controller.get().findViewById(R.id.img_user_profile).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            ShadowActivity.IntentForResult asked = shadowOf(controller.get()).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());

            controller.recreate();   // the system took the screen down while the camera was open
            // After recreation, exactly one file exists in the app's external Pictures dir: the
            // one prepared for the camera before the recreate. The new instance must still find it
            // to show the photo.
            File[] photos = controller.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
            assertEquals(1, photos.length);
            try (FileOutputStream out = new FileOutputStream(photos[0])) {   // the camera writes the photo
                Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The result intent is empty, so the photo can only be read from that prepared file,
            // not from the result data.
            shadowOf(controller.get()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
            Bitmap shown = ((BitmapDrawable) ((ImageView) controller.get().findViewById(R.id.img_user_profile)).getDrawable()).getBitmap();
            assertEquals(10, shown.getWidth());   // read at a quarter of its size
            waitUntil(() -> !post("/Customer_Webservices/getCustomerProfile/", "OTC_CUSTOMERS_ID=1")
                    .optJSONObject("data").optString("PROFILE_PICTURE_LINK").isEmpty());
            // Pending work finishes before the finally block replaces the server, so nothing from
            // this test reaches the next server.
            settle();
        } finally {
            // The restart in finally also runs when an assertion fails, so the following tests
            // always get a fresh server.
            stopServer();
            startServer();
        }
    }

    @Test
    public void languageSwitchedRelabelsEveryLabel() {
        MyProfile profile = startProfile();
        Spinner languages = profile.findViewById(R.id.spn_langauge);
        // The adapter is filled from a server answer. The wait for all three entries ensures
        // position 2 exists before setSelection(2).
        waitUntil(() -> languages.getAdapter() != null && languages.getAdapter().getCount() == 3);
        languages.setSelection(2);
        waitUntil(() -> text(profile, R.id.txt_language).equals("Hindi"));
        assertEquals("पिन", text(profile, R.id.label_pin));
        assertEquals("ईमेल", text(profile, R.id.label_email));
        assertEquals("प्रोफ़ाइल अपडेट करें", text(profile, R.id.txt_title));
        // Besides relabelling, the choice is kept as language id "2" in preferences.
        assertEquals("2", new PrefManager(profile).getLanguageId());
    }

    @Test
    public void verifyPickupCodeChoiceKeptAndCloseAccountLinkOpens() {
        MyProfile profile = startProfile();
        // For this customer the screen loads with Yes checked.
        assertTrue(((RadioButton) profile.findViewById(R.id.rdo_yes)).isChecked());
        profile.findViewById(R.id.rdo_no).performClick();
        // A second, fresh instance shows No checked, so the choice outlived the first instance
        // rather than only changing its radio group.
        assertTrue(((RadioButton) start(MyProfile.class).findViewById(R.id.rdo_no)).isChecked());

        profile.findViewById(R.id.txt_close_account).performClick();
        assertEquals(CloseAccountActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
    }
}
