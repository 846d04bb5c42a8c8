/*
 * Shows a read-only summary of one booking from the "data" extra. onCreate settles the bean and
 * the service id before any view is filled. Each absent value either becomes empty text through
 * text() or hides its row, so the screen can render even from an empty bean. The service id picks
 * the fare note, and a stored preference gates the pickup code. Taps open the driver or vehicle
 * image full size, or move on to the booking list.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomButton;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.ServiceBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.PrefManager;
import com.hedgehog.ratingbar.RatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The confirmed booking, from the ServiceBeans "data" and the service id "OTC_REF_SERVICES_ID":
 * trip, fare, driver and vehicle, and the pickup code when the customer chose to verify it. Its
 * starters (CancelBeforeConfirmationActivity's details methods, InfoActivity) spell some fields
 * differently, so the shared spellings are read. OK opens ManageBooking.
 */
public class ConfirmBookingActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity = this;
    ServiceBeans data;
    String OTC_REF_SERVICES_ID = "";
    PrefManager prefManager;
    CustomTextView txt_booking_id, txt_status, txt_pickup_address, txt_drop_off_address, txt_date, txt_fare, txt_fare_note,
            txt_driver_name, txt_driver_phone, txt_vehicle_name, txt_vehicle_color, txt_plate_number, txt_pickup_code;
    LinearLayout ll_date, ll_plate_number, ll_pickup_code;
    RatingBar rating_driver;
    CircleImageView img_driver;
    ImageView img_vehicle;
    CustomButton btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_booking);
        prefManager = new PrefManager(activity);

        // With no "data" extra an empty bean is used, so setData can read every field. The screen
        // then shows blanks and hides the optional rows.
        data = (ServiceBeans) getIntent().getSerializableExtra("data");
        if (data == null) {
            data = new ServiceBeans();
        }
        // An explicit extra wins over the bean's own field. With neither, the id stays "" and the
        // non-taxi fare note is chosen.
        if (getIntent().hasExtra("OTC_REF_SERVICES_ID")) {
            OTC_REF_SERVICES_ID = getIntent().getStringExtra("OTC_REF_SERVICES_ID");
        } else if (data.OTC_REF_SERVICES_ID != null) {
            OTC_REF_SERVICES_ID = data.OTC_REF_SERVICES_ID;
        }

        // initViews must run first because setData writes into the views it binds.
        initViews();
        setData();
    }

    private void initViews() {
        txt_booking_id = (CustomTextView) findViewById(R.id.txt_booking_id);
        txt_status = (CustomTextView) findViewById(R.id.txt_status);
        txt_pickup_address = (CustomTextView) findViewById(R.id.txt_pickup_address);
        txt_drop_off_address = (CustomTextView) findViewById(R.id.txt_drop_off_address);
        txt_date = (CustomTextView) findViewById(R.id.txt_date);
        txt_fare = (CustomTextView) findViewById(R.id.txt_fare);
        txt_fare_note = (CustomTextView) findViewById(R.id.txt_fare_note);
        txt_driver_name = (CustomTextView) findViewById(R.id.txt_driver_name);
        txt_driver_phone = (CustomTextView) findViewById(R.id.txt_driver_phone);
        txt_vehicle_name = (CustomTextView) findViewById(R.id.txt_vehicle_name);
        txt_vehicle_color = (CustomTextView) findViewById(R.id.txt_vehicle_color);
        txt_plate_number = (CustomTextView) findViewById(R.id.txt_plate_number);
        txt_pickup_code = (CustomTextView) findViewById(R.id.txt_pickup_code);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        ll_plate_number = (LinearLayout) findViewById(R.id.ll_plate_number);
        ll_pickup_code = (LinearLayout) findViewById(R.id.ll_pickup_code);
        rating_driver = (RatingBar) findViewById(R.id.rating_driver);
        img_driver = (CircleImageView) findViewById(R.id.img_driver);
        img_vehicle = (ImageView) findViewById(R.id.img_vehicle);
        btn_ok = (CustomButton) findViewById(R.id.btn_ok);

        img_driver.setOnClickListener(this);
        img_vehicle.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    private void setData() {
        txt_booking_id.setText(text(data.BOOKINGS_ID));
        txt_status.setText(text(data.STATUS));
        txt_pickup_address.setText(text(data.PICK_UP_ADDRESS));
        txt_drop_off_address.setText(text(data.DROP_OFF_ADDRESS));

        // Auto and bike bookings have no schedule; InfoActivity's beans carry the creation time.
        if (AppConstants.nullCheckWithoutToast(data.SCHEDULED_DATE)) {
            // text() keeps a null time from printing as "null", though the space before it
            // remains.
            txt_date.setText(data.SCHEDULED_DATE + " " + text(data.SCHEDULED_TIME));
        } else if (AppConstants.nullCheckWithoutToast(data.created_on_dt)) {
            txt_date.setText(data.created_on_dt);
        } else {
            ll_date.setVisibility(View.GONE);
        }

        // CancelBeforeConfirmationActivity fills ESTIMATED_FARE, InfoActivity estimated_fare.
        String fare = AppConstants.nullCheckWithoutToast(data.ESTIMATED_FARE) ? data.ESTIMATED_FARE : text(data.estimated_fare);
        // trim drops the leading space when there is no symbol: a null symbol with fare "120"
        // gives " 120", which is shown as "120".
        txt_fare.setText((text(data.CURRENCY_SYMBOL) + " " + fare).trim());
        // Services "1", "8" and "9" get the taxi note. Every other id, including "", gets the
        // non-taxi note.
        if (OTC_REF_SERVICES_ID.equals("1") || OTC_REF_SERVICES_ID.equals("8") || OTC_REF_SERVICES_ID.equals("9")) {
            txt_fare_note.setText(getString(R.string.confirm_booking_note_taxi));
        } else {
            txt_fare_note.setText(getString(R.string.confirm_booking_note_non_taxi));
        }

        txt_driver_name.setText(text(data.driver_name));
        txt_driver_phone.setText(text(data.driver_cell_number));
        if (AppConstants.nullCheckWithoutToast(data.DRIVER_RATING)) {
            try {
                // An unparseable rating is only printed. The bar then keeps its layout value but
                // is still shown and made non-clickable by setmClickable(false).
                rating_driver.setStar(Float.parseFloat(data.DRIVER_RATING));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            rating_driver.setmClickable(false);
        } else {
            rating_driver.setVisibility(View.GONE);
        }
        if (AppConstants.nullCheckWithoutToast(data.driver_profile_image)) {
            // The default image serves as the placeholder while loading and also as the fallback
            // if the URL fails.
            Glide.with(activity).load(data.driver_profile_image)
                    .apply(new RequestOptions().error(R.mipmap.userimage).placeholder(R.mipmap.userimage)).into(img_driver);
        } else {
            Glide.with(activity).load(R.mipmap.userimage).into(img_driver);
        }

        // A missing make or model leaves only the other: a null model with make "X" gives "X ",
        // which is trimmed to "X".
        txt_vehicle_name.setText((text(data.MAKE_NAME) + " " + text(data.MODEL_NAME)).trim());
        txt_vehicle_color.setText(text(data.vehicle_color));
        if (AppConstants.nullCheckWithoutToast(data.LICENSE_PLATE_NUMBER)) {
            txt_plate_number.setText(data.LICENSE_PLATE_NUMBER);
        } else {
            ll_plate_number.setVisibility(View.GONE);
        }
        if (AppConstants.nullCheckWithoutToast(data.vehicle_image)) {
            Glide.with(activity).load(data.vehicle_image)
                    .apply(new RequestOptions().error(R.mipmap.carimage).placeholder(R.mipmap.carimage)).into(img_vehicle);
        } else {
            Glide.with(activity).load(R.mipmap.carimage).into(img_vehicle);
        }

        // The code row shows only when the preference equals "Visible" (ignoring case) and the
        // bean carries a code.
        if (prefManager.getVerifyPickupCodePref().equalsIgnoreCase("Visible") && AppConstants.nullCheckWithoutToast(data.pickup_code)) {
            txt_pickup_code.setText(data.pickup_code);
            ll_pickup_code.setVisibility(View.VISIBLE);
        } else {
            ll_pickup_code.setVisibility(View.GONE);
        }
    }

    /**
     * Maps null to "" because string concatenation would otherwise show the text "null".
     */
    private String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onClick(View view) {
        // Image taps do nothing without a URL. This is the same check that decided whether a
        // placeholder was loaded.
        if (view == img_driver && AppConstants.nullCheckWithoutToast(data.driver_profile_image)) {
            openImage(data.driver_profile_image);
        } else if (view == img_vehicle && AppConstants.nullCheckWithoutToast(data.vehicle_image)) {
            openImage(data.vehicle_image);
        } else if (view == btn_ok) {
            // This screen is finished so that back from the booking list does not return to it.
            startActivity(new Intent(activity, ManageBooking.class));
            finish();
        }
    }

    private void openImage(String url) {
        // The image URL is passed under "image_url".
        Intent intent = new Intent(activity, DisplayFullImageActivity.class);
        intent.putExtra("image_url", url);
        startActivity(intent);
    }
}
