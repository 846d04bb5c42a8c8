/*
 * Shows the full details of one taxi booking and lets the user email a picture of the receipt.
 * When the activity is created it reads the user id and email from preferences and the booking id
 * from the launching intent, then posts one form request and fills the many text, rating and image
 * views from the first entry built from the JSON reply. The receipt path runs on tapping the email
 * label, which appears only for completed trips. After the user confirms, an AsyncTask draws the
 * main layout into a bitmap, saves it as a PNG in the public Pictures folder and hands it to a
 * share chooser. A single progress dialog is shared by the network call and the receipt task.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hedgehog.ratingbar.RatingBar;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.RequestBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;
import com.garsanix.util.PrefManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity that owns every view reference and the values the request listener and the receipt task
 * read. The fields are filled in onCreate before any request or click can run, so the listeners
 * can use them without further setup.
 */
public class BookingDetailTaxi extends AppCompatActivity {

    /**
     * Log tag; it is joined to the strings "url" and "response:" when the request URL and reply
     * are logged.
     */
    String TAG = BookingDetailTaxi.class.getSimpleName();
    /**
     * Alias of this activity, used as the Context for dialogs, Glide, preferences, the request
     * queue and the file provider, so inner listener classes do not need the qualified this.
     */
    Activity activity = BookingDetailTaxi.this;
    /**
     * One dialog shared by the booking request and the receipt task; showProgressDialog and
     * dismissProgressDialog guard it so overlapping calls do not show it twice or dismiss a dialog
     * that is not showing.
     */
    ProgressDialog mProgressDialog;
    /**
     * BOOKINGS_ID comes from the launching intent and OTT_CUSTOMER_ID from preferences; both are
     * read in onCreate before the request starts, because getParams sends them in the POST body.
     */
    private String BOOKINGS_ID, OTT_CUSTOMER_ID;
    PrefManager prefManager;
    /**
     * list is rebuilt on each successful reply and only its first element is displayed.
     */
    List<RequestBeans> list, taxList;
    ImageView img_back, img_home, img_arrow_stop_one, img_arrow_stop_two;
    LinearLayout ll_details, ll_long_distance, ll_past_cancellation_charges, ll_main;
    CustomTextView txt_bookings_id, txt_servicetype, txt_status, txt_source, txt_destination,
            txt_date, txt_time, txt_baseprice, txt_distanceprice, txt_durationeprice, txt_grand_total,
            txt_driver_name, txt_driver_number, txt_vehicle_name_2,
            txt_customer_name, txt_customer_number, txt_amount, txt_plate_number, txt_trip_duration,
            txt_trip_distance, txt_provider_name, txt_provider_number, txt_per_minute_fare, txt_tax_service_charges,
            txt_per_mile_fare, label_txt_per_mile_fare, txt_total_fare, txt_minimum_fare, txt_discount, txt_payment_mode,
            txt_email_receipt, txt_per_minute_waiting_fare, txt_waiting_fare, txt_long_distance_pickup_charge,
            label_long_distance_pickup_charge, label_per_min_waiting_fare, txt_past_cancellation_charges,
            label_total_fare, label_discount, txt_terms_condition, txt_stop_one_address, txt_stop_two_address, txt_booking_fee,
            txt_trip_charge, txt_bef_tax_fee, txt_collected_amt, label_collected_amt, txt_cancellation_charges_message;
    RatingBar rating_driver, rating_customer, rating_provider;
    ImageView img_driver, img_vehicle, img_customer, img_provider;
    /**
     * Set in onCreate from the device locale's country; it only chooses which date formatter is
     * applied to the scheduled date.
     */
    boolean isDeviceUs = false;
    /**
     * Email read from preferences in onCreate; it decides which receipt dialog appears and is the
     * recipient put into the share intent.
     */
    String userEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before initViews, because findViewById returns null for views
        // that are not inflated yet.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail_taxi);
        // Created before initViews, which reads the taxi terms text from these preferences;
        // swapping the two lines would dereference a null prefManager.
        prefManager = new PrefManager(activity);
        initViews();
        // Built after the views exist and before the booking request, whose first step is to show
        // this dialog.
        mProgressDialog = AppConstants.getDialog(activity);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes only this screen and returns to whatever activity launched it.
                finish();
            }
        });


        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home leaves this screen through the shared helper instead of the back stack.
                AppConstants.redirectionToHomeScreen(activity);

            }
        });
        // Both values are stored in fields here because the request body and the receipt dialog
        // read them later from other callbacks.
        OTT_CUSTOMER_ID = prefManager.getuserid();
        userEmail = prefManager.getEmail();

        // The country code of the current configuration; it is compared case-insensitively, so
        // "US" or "us" marks a US device and any other value, empty included, selects the other
        // date format.
        String country = getResources().getConfiguration().locale.getCountry();
        Log.e("locale", "" + country);
        if (country.equalsIgnoreCase("US")) {
            isDeviceUs = true;
        } else {
            isDeviceUs = false;
        }


        // The receipt action has two outcomes depending on whether an email is stored: without
        // one, the user is sent to the profile screen; with one, confirming starts the bitmap
        // capture and share.
        txt_email_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A substring test, so any stored value containing "NOT PROVIDED" counts as no
                // email and leads to the update-email dialog instead of the receipt.
                if (userEmail.contains("NOT PROVIDED")) {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // A transparent window background lets the dialog_yes_no layout's own
                    // background show instead of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_yes_no);
                    // The dialog is shown first and its window is then widened to the full screen
                    // width with height wrapping the content, overriding the default dialog size.
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    CustomTextView txt_msg = dialog.findViewById(R.id.txt_msg);
                    // The yes/no buttons are relabelled to "update email" and "cancel" for this
                    // case; in the other branch they keep the layout's own texts.
                    txt_msg.setText(getString(R.string.please_update_your_profile_email_receipt));
                    final CustomTextView no_button = dialog.findViewById(R.id.txt_no);
                    final CustomTextView yes_button = dialog.findViewById(R.id.txt_yes);
                    yes_button.setText(getString(R.string.update_email));
                    no_button.setText(getString(R.string.cancel));
                    yes_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is dismissed before the profile activity starts so it is
                            // not left open behind it; this screen stays on the back stack.
                            dialog.dismiss();
                            startActivity(new Intent(activity, MyProfile.class));
                        }
                    });
                    no_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                        }
                    });
                } else {
                    // Same dialog setup as above, but the message names the stored email and the
                    // yes button starts the receipt capture.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_yes_no);
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    CustomTextView txt_msg = dialog.findViewById(R.id.txt_msg);
                    txt_msg.setText(getString(R.string.do_you_want_receipt_on_email_on) + " " + userEmail + " ?");
                    final CustomTextView no_button = dialog.findViewById(R.id.txt_no);
                    final CustomTextView yes_button = dialog.findViewById(R.id.txt_yes);

                    yes_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismissing first keeps the dialog out of the captured layout and out
                            // of the way of the progress dialog the task shows.
                            dialog.dismiss();
                            // Each confirmation starts a new task instance, since an AsyncTask can
                            // only be executed once; the empty string argument is not read by
                            // doInBackground.
                            new SaveViewToBitmap().execute("");
                        }
                    });
                    no_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // The id is set only when the extra exists; without it BOOKINGS_ID stays null and that
        // null is what getParams puts into the request body.
        if (getIntent().hasExtra("BOOKINGS_ID")) {
            BOOKINGS_ID = getIntent().getStringExtra("BOOKINGS_ID");

        }

        // With no network no request is sent and no message is shown, so the screen keeps the
        // layout's default texts.
        if (AppConstants.isNetworkAvailable(activity))
            getTaxiBookingDetails();

    }




    /**
     * Looks up every view used later by the reply handler and the receipt task, then puts the
     * stored taxi terms text into the terms label.
     */
    private void initViews() {

        ll_main = findViewById(R.id.ll_main);
        img_back = findViewById(R.id.img_back);
        img_home = findViewById(R.id.img_home);
        txt_bookings_id = findViewById(R.id.txt_bookings_id);
        txt_servicetype = findViewById(R.id.txt_servicetype);
        txt_status = findViewById(R.id.txt_status);
        txt_source = findViewById(R.id.txt_source);
        txt_destination = findViewById(R.id.txt_destination);
        txt_date = findViewById(R.id.txt_date);
        txt_time = findViewById(R.id.txt_time);
        txt_baseprice = findViewById(R.id.txt_baseprice);
        txt_distanceprice = findViewById(R.id.txt_distanceprice);
        txt_durationeprice = findViewById(R.id.txt_durationeprice);
        txt_grand_total = findViewById(R.id.txt_grand_total);
        ll_details = findViewById(R.id.ll_details);
        txt_bookings_id = findViewById(R.id.txt_bookings_id);
        txt_driver_name = findViewById(R.id.txt_driver_name);
        txt_driver_number = findViewById(R.id.txt_driver_number);
        txt_vehicle_name_2 = findViewById(R.id.txt_vehicle_name_2);
        txt_plate_number = findViewById(R.id.txt_plate_number);
        txt_customer_name = findViewById(R.id.txt_customer_name);
        txt_customer_number = findViewById(R.id.txt_customer_number);
        rating_driver = findViewById(R.id.rating_driver);
        rating_customer = findViewById(R.id.rating_customer);
        img_driver = findViewById(R.id.img_driver);
        img_vehicle = findViewById(R.id.img_vehicle);
        img_customer = findViewById(R.id.img_customer);
        txt_amount = findViewById(R.id.txt_amount);
        img_provider = findViewById(R.id.img_provider);
        txt_provider_name = findViewById(R.id.txt_provider_name);
        rating_provider = findViewById(R.id.rating_provider);
        txt_provider_number = findViewById(R.id.txt_provider_number);
        txt_trip_distance = findViewById(R.id.txt_trip_distance);
        txt_trip_duration = findViewById(R.id.txt_trip_duration);
        txt_per_mile_fare = findViewById(R.id.txt_per_mile_fare);
        txt_per_minute_fare = findViewById(R.id.txt_per_minute_fare);
        txt_tax_service_charges = findViewById(R.id.txt_tax_service_charges);
        label_txt_per_mile_fare = findViewById(R.id.label_txt_per_mile_fare);
        txt_total_fare = findViewById(R.id.txt_total_fare);
        txt_minimum_fare = findViewById(R.id.txt_minimum_fare);
        label_total_fare = findViewById(R.id.label_total_fare);
        txt_discount = findViewById(R.id.txt_discount);
        txt_payment_mode = findViewById(R.id.txt_payment_mode);
        txt_email_receipt = findViewById(R.id.txt_email_receipt);
        label_per_min_waiting_fare = findViewById(R.id.label_per_min_waiting_fare);
        txt_per_minute_waiting_fare = findViewById(R.id.txt_per_minute_waiting_fare);
        txt_waiting_fare = findViewById(R.id.txt_waiting_fare);
        txt_long_distance_pickup_charge = findViewById(R.id.txt_long_distance_pickup_charge);
        label_long_distance_pickup_charge = findViewById(R.id.label_long_distance_pickup_charge);
        ll_long_distance = findViewById(R.id.ll_long_distance);
        txt_past_cancellation_charges = findViewById(R.id.txt_past_cancellation_charges);
        ll_past_cancellation_charges = findViewById(R.id.ll_past_cancellation_charges);
        label_discount = findViewById(R.id.label_discount);
        txt_terms_condition = findViewById(R.id.txt_terms_condition);
        img_arrow_stop_one = findViewById(R.id.img_arrow_stop_one);
        img_arrow_stop_two = findViewById(R.id.img_arrow_stop_two);
        txt_stop_one_address = findViewById(R.id.txt_stop_one_address);
        txt_stop_two_address = findViewById(R.id.txt_stop_two_address);
        txt_booking_fee = findViewById(R.id.txt_booking_fee);
        txt_trip_charge = findViewById(R.id.txt_trip_charge);
        txt_bef_tax_fee = findViewById(R.id.txt_bef_tax_fee);
        label_collected_amt = findViewById(R.id.label_collected_amt);
        txt_collected_amt = findViewById(R.id.txt_collected_amt);
        txt_cancellation_charges_message = findViewById(R.id.txt_cancellation_charges_message);
        String terms_conds_taxi = "";

        // Terms text saved earlier in preferences under the "TAXI_TERMNCONDS" key.
        terms_conds_taxi = prefManager.getTermsAndConditionDetails("TAXI_TERMNCONDS");
        // A null or empty value leaves the layout's default terms text in place.
        if (terms_conds_taxi != null && terms_conds_taxi.length() > 0) {
            txt_terms_condition.setText(terms_conds_taxi);
        }

    }


    /**
     * Posts the booking id and user id, then on a reply with msg "1" builds a RequestBeans entry
     * from the "data" object and binds its first entry to the views. Each view is set only when
     * its source value is present, so missing fields keep the layout defaults. A reply with
     * another msg, or without "data", changes nothing and shows no message; a parsing or number
     * error anywhere shows a generic error dialog.
     */
    private void getTaxiBookingDetails() {
        // Shown before the request is queued; both the success and error listeners dismiss it as
        // their first step.
        showProgressDialog();

        String url_get_taxi_booking_details = "https://ws.metroride.example/webservices/getTaxiBookingDetails/" + "";


        AppConstants.printLog(TAG + "url", url_get_taxi_booking_details);

        // A POST StringRequest, so the parameters from getParams go in a form-encoded body and the
        // reply arrives as raw text that is parsed below.
        final StringRequest bookingInfoRequest = new StringRequest(Request.Method.POST, url_get_taxi_booking_details, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog is gone even when parsing throws and the
                // error dialog is shown.
                dismissProgressDialog();
                AppConstants.printLog(TAG + "response:", response.toString());


                try {
                    JSONObject json = new JSONObject(response.toString());
                    // Only the string "1" under "msg" counts as success; compared ignoring case,
                    // so any other value or a missing key skips all binding silently.
                    if (json.has("msg") && json.getString("msg").equalsIgnoreCase("1")) {
                        if (json.has("data")) {
                            // getJSONObject throws if "data" is an array or string, which lands in
                            // the catch block and shows the error dialog.
                            JSONObject mainObj = json.getJSONObject("data");
                            // A fresh list per reply, so entries from an earlier reply are never
                            // shown.
                            list = new ArrayList<>();
                            for (int i = 0; i < mainObj.length(); i++) {

                                RequestBeans beans = new RequestBeans();

                                // Every key below is copied only when present, so an absent key
                                // leaves the bean field at its default and the matching view is
                                // later left untouched by its null check.
                                if (mainObj.has("ID")) {
                                    beans.ID = mainObj.getString("ID");
                                }


                                if (mainObj.has("OTC_BOOKING_REQUESTS_ID")) {
                                    beans.OTC_BOOKING_REQUESTS_ID = mainObj.getString("OTC_BOOKING_REQUESTS_ID");
                                }

                                if (mainObj.has("BOOKINGS_ID")) {
                                    beans.BOOKINGS_ID = mainObj.getString("BOOKINGS_ID");
                                }


                                if (mainObj.has("OTC_CUSTOMERS_ID")) {
                                    beans.OTC_CUSTOMERS_ID = mainObj.getString("OTC_CUSTOMERS_ID");
                                }
                                // PROVIDER_ID is filled from "OTC_PROVIDERS_ID" here and again
                                // from "PROVIDER_ID" further down; when both keys are present the
                                // later "PROVIDER_ID" value is the one kept.
                                if (mainObj.has("OTC_PROVIDERS_ID")) {
                                    beans.PROVIDER_ID = mainObj.getString("OTC_PROVIDERS_ID");
                                }

                                if (mainObj.has("ESTIMATED_FARE")) {
                                    beans.ESTIMATED_FARE = mainObj.getString("ESTIMATED_FARE");
                                }

                                if (mainObj.has("ACTUAL_FARE")) {
                                    beans.ACTUAL_FARE = mainObj.getString("ACTUAL_FARE");
                                }

                                if (mainObj.has("ACTUAL_DISTANCE")) {
                                    beans.ACTUAL_DISTANCE = mainObj.getString("ACTUAL_DISTANCE");
                                }
                                if (mainObj.has("DROP_OFF_ADDRESS")) {
                                    beans.DROP_OFF_ADDRESS = mainObj.getString("DROP_OFF_ADDRESS");
                                }

                                if (mainObj.has("PICK_UP_ADDRESS")) {
                                    beans.PICK_UP_ADDRESS = mainObj.getString("PICK_UP_ADDRESS");
                                }

                                if (mainObj.has("SELECTED_PAYMENT_MODE")) {
                                    beans.SELECTED_PAYMENT_MODE = mainObj.getString("SELECTED_PAYMENT_MODE");
                                }

                                if (mainObj.has("IS_SCHEDULED")) {
                                    beans.IS_SCHEDULED = mainObj.getString("IS_SCHEDULED");
                                }

                                if (mainObj.has("SCHEDULED_DATE")) {
                                    beans.SCHEDULED_DATE = mainObj.getString("SCHEDULED_DATE");
                                }

                                if (mainObj.has("SCHEDULED_TIME")) {
                                    beans.SCHEDULED_TIME = mainObj.getString("SCHEDULED_TIME");
                                }

                                if (mainObj.has("SERVICE_TYPE")) {
                                    beans.SERVICE_TYPE = mainObj.getString("SERVICE_TYPE");
                                }

                                if (mainObj.has("CUSTOMER_RATING")) {
                                    beans.CUSTOMER_RATING = mainObj.getString("CUSTOMER_RATING");
                                }


                                if (mainObj.has("PROVIDER_RATING")) {
                                    beans.PROVIDER_RATING = mainObj.getString("PROVIDER_RATING");
                                }

                                if (mainObj.has("DRIVER_RATING")) {
                                    beans.DRIVER_RATING = mainObj.getString("DRIVER_RATING");
                                }


                                if (mainObj.has("LOCAL_BASE_FARE")) {
                                    beans.LOCAL_BASE_FARE = mainObj.getString("LOCAL_BASE_FARE");
                                }

                                if (mainObj.has("STATUS")) {
                                    beans.STATUS = mainObj.getString("STATUS");
                                }

                                if (mainObj.has("CUSTOMER_NAME")) {
                                    beans.CUSTOMER_NAME = mainObj.getString("CUSTOMER_NAME");
                                }

                                if (mainObj.has("PROVIDER_NAME")) {
                                    beans.PROVIDER_NAME = mainObj.getString("PROVIDER_NAME");
                                }

                                if (mainObj.has("DRIVER_NAME")) {
                                    beans.DRIVER_NAME = mainObj.getString("DRIVER_NAME");
                                }

                                if (mainObj.has("CUSTOMER_CELL_COUNTRY_CODE")) {
                                    beans.CUSTOMER_CELL_COUNTRY_CODE = mainObj.getString("CUSTOMER_CELL_COUNTRY_CODE");
                                }

                                if (mainObj.has("CUSTOMER_CELL_NUMBER")) {
                                    beans.CUSTOMER_CELL_NUMBER = mainObj.getString("CUSTOMER_CELL_NUMBER");
                                }

                                if (mainObj.has("OTC_PROVIDER_DRIVERS_ID")) {
                                    beans.DRIVER_ID = mainObj.getString("OTC_PROVIDER_DRIVERS_ID");
                                }

                                if (mainObj.has("IS_OUTSTATION")) {
                                    beans.IS_OUTSTATION = mainObj.getString("IS_OUTSTATION");
                                }

                                if (mainObj.has("OUTSTATION_PER_KM_MILE_FARE")) {
                                    beans.OUTSTATION_PER_KM_MILE_FARE = mainObj.getString("OUTSTATION_PER_KM_MILE_FARE");
                                }
                                if (mainObj.has("ACTUAL_TIME_IN_MIN")) {
                                    beans.ACTUAL_TIME_IN_MIN = mainObj.getString("ACTUAL_TIME_IN_MIN");
                                }

                                if (mainObj.has("OUTSTATION_PER_MIN_FARE")) {
                                    beans.OUTSTATION_PER_MIN_FARE = mainObj.getString("OUTSTATION_PER_MIN_FARE");
                                }

                                if (mainObj.has("OUTSTATION_BASE_FARE")) {
                                    beans.OUTSTATION_BASE_FARE = mainObj.getString("OUTSTATION_BASE_FARE");
                                }
                                if (mainObj.has("LOCAL_PER_KM_MILE_FARE")) {
                                    beans.LOCAL_PER_KM_MILE_FARE = mainObj.getString("LOCAL_PER_KM_MILE_FARE");
                                }
                                if (mainObj.has("LOCAL_PER_MIN_FARE")) {
                                    beans.LOCAL_PER_MIN_FARE = mainObj.getString("LOCAL_PER_MIN_FARE");
                                }


                                if (mainObj.has("CURRENCY_SYMBOL")) {
                                    beans.CURRENCY_SYMBOL = mainObj.getString("CURRENCY_SYMBOL");
                                }


                                if (mainObj.has("DRIVER_CELL_COUNTRY_CODE")) {
                                    beans.DRIVER_CELL_COUNTRY_CODE = mainObj.getString("DRIVER_CELL_COUNTRY_CODE");
                                }

                                if (mainObj.has("DRIVER_CELL_NUMBER")) {
                                    beans.DRIVER_CELL_NUMBER = mainObj.getString("DRIVER_CELL_NUMBER");
                                }


                                if (mainObj.has("OTC_PROVIDER_DRIVERS_ID")) {
                                    beans.DRIVER_ID = mainObj.getString("OTC_PROVIDER_DRIVERS_ID");
                                }

                                if (mainObj.has("OTC_PROVIDER_VEHICLES_ID")) {
                                    beans.VEHICLE_ID = mainObj.getString("OTC_PROVIDER_VEHICLES_ID");
                                }

                                if (mainObj.has("VEHICLE_MAKE_NAME")) {
                                    beans.VEHICLE_MAKE_NAME = mainObj.getString("VEHICLE_MAKE_NAME");
                                }

                                if (mainObj.has("VEHICLE_MODEL_NAME")) {
                                    beans.VEHICLE_MODEL_NAME = mainObj.getString("VEHICLE_MODEL_NAME");
                                }

                                if (mainObj.has("VEHICLE_COLOR_NAME")) {
                                    beans.VEHICLE_COLOR_NAME = mainObj.getString("VEHICLE_COLOR_NAME");
                                }


                                if (mainObj.has("driver_profile_image")) {
                                    beans.driver_profile_image = mainObj.getString("driver_profile_image");
                                }
                                if (mainObj.has("vehicle_image")) {
                                    beans.vehicle_image = mainObj.getString("vehicle_image");
                                }

                                if (mainObj.has("customer_image")) {
                                    beans.customer_image = mainObj.getString("customer_image");
                                }

                                if (mainObj.has("LICENSE_PLATE_NUMBER")) {
                                    beans.LICENSE_PLATE_NUMBER = mainObj.getString("LICENSE_PLATE_NUMBER");
                                }

                                if (mainObj.has("PROVIDER_ID")) {
                                    beans.PROVIDER_ID = mainObj.getString("PROVIDER_ID");
                                }

                                if (mainObj.has("PROVIDER_NAME")) {
                                    beans.PROVIDER_NAME = mainObj.getString("PROVIDER_NAME");
                                }

                                if (mainObj.has("BUSINESS_NAME")) {
                                    beans.BUSINESS_NAME = mainObj.getString("BUSINESS_NAME");
                                }



                                if (mainObj.has("PROVIDER_RATING")) {
                                    beans.PROVIDER_RATING = mainObj.getString("PROVIDER_RATING");
                                }

                                if (mainObj.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                    beans.PROVIDER_CELL_COUNTRY_CODE = mainObj.getString("PROVIDER_CELL_COUNTRY_CODE");
                                }

                                if (mainObj.has("PROVIDER_CELL_NUMBER")) {
                                    beans.PROVIDER_CELL_NUMBER = mainObj.getString("PROVIDER_CELL_NUMBER");
                                }

                                if (mainObj.has("provider_image")) {
                                    beans.provider_image = mainObj.getString("provider_image");
                                }


                                if (mainObj.has("ESTIMATED_DISTANCE")) {
                                    beans.ESTIMATED_DISTANCE = mainObj.getString("ESTIMATED_DISTANCE");
                                }
                                if (mainObj.has("ESTIMATED_TIME_IN_MIN")) {
                                    beans.ESTIMATED_TIME_IN_MIN = mainObj.getString("ESTIMATED_TIME_IN_MIN");
                                }
                                if (mainObj.has("DISTANCE_UNIT")) {
                                    beans.DISTANCE_UNIT = mainObj.getString("DISTANCE_UNIT");
                                }
                                if (mainObj.has("provider_profile_image")) {
                                    beans.provider_profile_image = mainObj.getString("provider_profile_image");
                                }
                                if (mainObj.has("vehicle_color")) {
                                    beans.vehicle_color = mainObj.getString("vehicle_color");
                                }
                                if (mainObj.has("baseFare")) {
                                    beans.baseFare = mainObj.getString("baseFare");
                                }
                                if (mainObj.has("perKMMileFare")) {
                                    beans.perKMMileFare = mainObj.getString("perKMMileFare");
                                }
                                if (mainObj.has("perMinuteFare")) {
                                    beans.perMinuteFare = mainObj.getString("perMinuteFare");
                                }
                                if (mainObj.has("minimumFare")) {
                                    beans.minimumFare = mainObj.getString("minimumFare");
                                }

                                if (mainObj.has("totalFare")) {
                                    beans.totalFare = mainObj.getString("totalFare");
                                }
                                if (mainObj.has("distanceFare")) {
                                    beans.distanceFare = mainObj.getString("distanceFare");
                                }
                                if (mainObj.has("durationFare")) {
                                    beans.durationFare = mainObj.getString("durationFare");
                                }
                                if (mainObj.has("distance")) {
                                    beans.distance = mainObj.getString("distance");
                                }
                                if (mainObj.has("duration")) {
                                    beans.duration = mainObj.getString("duration");
                                }
                                if (mainObj.has("total_tax_service_fees")) {
                                    beans.total_tax_service_fees = mainObj.getString("total_tax_service_fees");
                                }
                                if (mainObj.has("grandTotalFare")) {
                                    beans.grandTotalFare = mainObj.getString("grandTotalFare");
                                }
                                if (mainObj.has("discountSavingAmt")) {
                                    beans.discountSavingAmt = mainObj.getString("discountSavingAmt");
                                }
                                if (mainObj.has("perMinWaitingTimeFare")) {
                                    beans.perMinWaitingTimeFare = mainObj.getString("perMinWaitingTimeFare");
                                }
                                if (mainObj.has("totalWaitingTimeFare")) {
                                    beans.totalWaitingTimeFare = mainObj.getString("totalWaitingTimeFare");
                                }
                                if (mainObj.has("totalWaitingTimeInMin")) {
                                    beans.totalWaitingTimeInMin = mainObj.getString("totalWaitingTimeInMin");
                                }
                                if (mainObj.has("freeWaitingTimeInMin")) {
                                    beans.freeWaitingTimeInMin = mainObj.getString("freeWaitingTimeInMin");
                                }
                                if (mainObj.has("pickup_distance")) {
                                    beans.pickup_distance = mainObj.getString("pickup_distance");
                                }
                                if (mainObj.has("long_dist_pickup_charge")) {
                                    beans.long_dist_pickup_charge = mainObj.getString("long_dist_pickup_charge");
                                }
                                if (mainObj.has("past_cancellation_charge")) {
                                    beans.past_cancellation_charge = mainObj.getString("past_cancellation_charge");
                                }
                                if (mainObj.has("COUPON_CODE_DESCRIPTION")) {
                                    beans.COUPON_CODE_DESCRIPTION = mainObj.getString("COUPON_CODE_DESCRIPTION");
                                }
                                if (mainObj.has("BOOKING_FEE_AMT")) {
                                    beans.BOOKING_FEE_AMT = mainObj.getString("BOOKING_FEE_AMT");
                                }

                                if (mainObj.has("trip_charge")) {
                                    beans.trip_charge = mainObj.getString("trip_charge");
                                }
                                if (mainObj.has("bef_tax_amt")) {
                                    beans.bef_tax_amt = mainObj.getString("bef_tax_amt");
                                }
                                if (mainObj.has("COLLECTED_CANCELLATION_CHARGE")) {
                                    beans.COLLECTED_CANCELLATION_CHARGE = mainObj.getString("COLLECTED_CANCELLATION_CHARGE");
                                }

                                // The nested "stop_details" object gets its own RequestBeans
                                // instance; when the key is absent stop_details stays null and the
                                // stop views are skipped during binding.
                                if (mainObj.has("stop_details")) {
                                    beans.stop_details = new RequestBeans();
                                    JSONObject stopObj = mainObj.getJSONObject("stop_details");
                                    if (stopObj.has("STOP_1_ADDRESS")) {
                                        beans.stop_details.STOP_1_ADDRESS = stopObj.getString("STOP_1_ADDRESS");
                                    }
                                    if (stopObj.has("STOP_2_ADDRESS")) {
                                        beans.stop_details.STOP_2_ADDRESS = stopObj.getString("STOP_2_ADDRESS");
                                    }
                                    if (stopObj.has("STOP_1_LAT")) {
                                        beans.stop_details.STOP_1_LAT = stopObj.getString("STOP_1_LAT");
                                    }
                                    if (stopObj.has("STOP_1_LONG")) {
                                        beans.stop_details.STOP_1_LONG = stopObj.getString("STOP_1_LONG");
                                    }
                                    if (stopObj.has("STOP_2_LAT")) {
                                        beans.stop_details.STOP_2_LAT = stopObj.getString("STOP_2_LAT");
                                    }
                                    if (stopObj.has("STOP_2_LONG")) {
                                        beans.stop_details.STOP_2_LONG = stopObj.getString("STOP_2_LONG");
                                    }
                                    if (stopObj.has("ALLOW_ADD_STOPS")) {
                                        beans.stop_details.ALLOW_ADD_STOPS = stopObj.getString("ALLOW_ADD_STOPS");
                                    }

                                }

                                // The bean is stored so the binding step below can read the first
                                // entry.
                                list.add(beans);
                            }


                            // Only the first entry is displayed; with an empty list no view
                            // changes.
                            if (list.size() > 0) {
                                RequestBeans beans = list.get(0);
                                // Amounts are shown as the currency symbol, a space and the value
                                // as sent, for example "$" and "12.50" give "$ 12.50"; no number
                                // formatting is applied.
                                if (AppConstants.nullCheckWithoutToast(beans.trip_charge)) {
                                    txt_trip_charge.setText(beans.CURRENCY_SYMBOL + " " + beans.trip_charge);

                                }

                                if (AppConstants.nullCheckWithoutToast(beans.bef_tax_amt)) {
                                    txt_bef_tax_fee.setText(beans.CURRENCY_SYMBOL + " " + beans.bef_tax_amt);

                                }

                                // For a booking cancelled by the customer, a notice naming the
                                // collected charge appears only when that charge parses to a value
                                // above zero; "0" or "0.00" keeps it hidden.
                                if (beans.STATUS.equalsIgnoreCase("Cancelled-by Customer")) {
                                    if (AppConstants.nullCheckWithoutToast(beans.COLLECTED_CANCELLATION_CHARGE) && (Double.parseDouble(beans.COLLECTED_CANCELLATION_CHARGE) > 0)) {
                                        txt_cancellation_charges_message.setVisibility(View.VISIBLE);
                                        String message = getString(R.string.cancellation_charge_will_be_taken_on_next_ride) + " " + beans.CURRENCY_SYMBOL + " " + beans.COLLECTED_CANCELLATION_CHARGE;
                                        txt_cancellation_charges_message.setText(message);
                                    }

                                }


                                if (beans.BOOKINGS_ID != null && beans.BOOKINGS_ID.length() > 0) {
                                    txt_bookings_id.setText(beans.BOOKINGS_ID);
                                }

                                if (beans.SERVICE_TYPE != null && beans.SERVICE_TYPE.length() > 0) {
                                    txt_servicetype.setText(beans.SERVICE_TYPE);
                                }
                                // The payment mode is shown and also appended to the
                                // collected-amount label, so "Cash" gives the localized label
                                // followed by "(Cash)".
                                if (beans.SELECTED_PAYMENT_MODE != null && beans.SELECTED_PAYMENT_MODE.length() > 0) {

                                    txt_payment_mode.setText(beans.SELECTED_PAYMENT_MODE);
                                    label_collected_amt.setText(getString(R.string.collected_amount) + "(" + beans.SELECTED_PAYMENT_MODE + ")");
                                }

                                // The email receipt action is visible only for the status
                                // "Complete", compared ignoring case; every other non-empty status
                                // hides it. An empty status leaves its layout visibility
                                // unchanged.
                                if (beans.STATUS != null && beans.STATUS.length() > 0) {
                                    txt_status.setText(beans.STATUS);
                                    if (beans.STATUS.equalsIgnoreCase("Complete")) {
                                        txt_email_receipt.setVisibility(View.VISIBLE);
                                    } else {
                                        txt_email_receipt.setVisibility(View.GONE);
                                    }
                                }

                                if (beans.PICK_UP_ADDRESS != null && beans.PICK_UP_ADDRESS.length() > 0) {
                                    txt_source.setText(beans.PICK_UP_ADDRESS);
                                }
                                if (beans.DROP_OFF_ADDRESS != null && beans.DROP_OFF_ADDRESS.length() > 0) {
                                    txt_destination.setText(beans.DROP_OFF_ADDRESS);
                                }

                                // The scheduled date is reformatted by a US or a non-US helper
                                // according to isDeviceUs; the time is shown exactly as received.
                                if (beans.SCHEDULED_DATE != null && beans.SCHEDULED_DATE.length() > 0) {
                                    if (isDeviceUs) {
                                        String requestDate = AppConstants.getFormattedDateInUS(beans.SCHEDULED_DATE);
                                        txt_date.setText(requestDate);
                                    } else {
                                        String requestDate = AppConstants.getFormattedDateOtherThanUS(beans.SCHEDULED_DATE);
                                        txt_date.setText(requestDate);
                                    }
                                }

                                if (beans.SCHEDULED_TIME != null && beans.SCHEDULED_TIME.length() > 0) {
                                    txt_time.setText(beans.SCHEDULED_TIME);
                                }
                                // The discount is shown in parentheses, e.g. "($ 2.00)". The label
                                // gains the coupon description only when the amount parses above
                                // zero, so a zero discount keeps the default label; a non-numeric
                                // amount throws into the catch block.
                                if (beans.discountSavingAmt != null && beans.discountSavingAmt.length() > 0) {
                                    txt_discount.setText("(" + beans.CURRENCY_SYMBOL + " " + beans.discountSavingAmt + ")");
                                    if (Double.parseDouble(beans.discountSavingAmt) > 0) {
                                        label_discount.setText(getString(R.string.promotions) + "(" + beans.COUPON_CODE_DESCRIPTION + ")");
                                    }
                                }

                                // The driver and vehicle section is hidden when either id is
                                // "-99"; it is shown when both ids are present and neither is
                                // "-99", and also when either id is missing.
                                if (beans.DRIVER_ID != null && beans.DRIVER_ID.length() > 0 && beans.VEHICLE_ID != null && beans.VEHICLE_ID.length() > 0) {
                                    if (beans.DRIVER_ID.equalsIgnoreCase("-99") || beans.VEHICLE_ID.equalsIgnoreCase("-99")) {
                                        ll_details.setVisibility(View.GONE);
                                    } else {
                                        ll_details.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    ll_details.setVisibility(View.VISIBLE);
                                }


                                // With make "A", model "B" and color "C" the text is "A - B(C)". A
                                // missing make or model, or a model equal to the text "null",
                                // shows the waiting-for-assignment message instead.
                                if (beans.VEHICLE_MAKE_NAME != null && beans.VEHICLE_MAKE_NAME.length() > 0 && beans.VEHICLE_MODEL_NAME != null && beans.VEHICLE_MODEL_NAME.length() > 0 && !beans.VEHICLE_MODEL_NAME.equalsIgnoreCase("null")) {
                                    txt_vehicle_name_2.setText(beans.VEHICLE_MAKE_NAME + " - " + beans.VEHICLE_MODEL_NAME + "(" + beans.VEHICLE_COLOR_NAME + ")");
                                } else {
                                    txt_vehicle_name_2.setText(getString(R.string.waiting_for_driver_vehicle_assignment));
                                }


                                if (beans.DRIVER_NAME != null && beans.DRIVER_NAME.length() > 0) {
                                    txt_driver_name.setText(beans.DRIVER_NAME);
                                }
                                if (beans.CUSTOMER_NAME != null && beans.CUSTOMER_NAME.length() > 0) {
                                    txt_customer_name.setText(beans.CUSTOMER_NAME);
                                }


                                if (beans.CUSTOMER_CELL_NUMBER != null && beans.CUSTOMER_CELL_NUMBER.length() > 0) {
                                    txt_customer_number.setText(beans.CUSTOMER_CELL_NUMBER);
                                }
                                if (beans.DRIVER_CELL_NUMBER != null && beans.DRIVER_CELL_NUMBER.length() > 0) {
                                    txt_driver_number.setText(beans.DRIVER_CELL_NUMBER);
                                }


                                // Ratings are parsed as floats and drawn as stars, and each bar
                                // then gets setmClickable(false); a non-numeric rating throws into
                                // the catch block and stops the rest of the binding.
                                if (beans.DRIVER_RATING != null && beans.DRIVER_RATING.length() > 0) {
                                    rating_driver.setStar(Float.parseFloat(beans.DRIVER_RATING));
                                    rating_driver.setmClickable(false);
                                }
                                if (beans.CUSTOMER_RATING != null && beans.CUSTOMER_RATING.length() > 0) {
                                    rating_customer.setStar(Float.parseFloat(beans.CUSTOMER_RATING));
                                    rating_customer.setmClickable(false);
                                }


                                // Each photo loads from its URL with a default image as
                                // placeholder and on load error; with no URL the default image is
                                // loaded directly so the view never stays empty.
                                if (beans.driver_profile_image != null && beans.driver_profile_image.length() > 0) {
                                    Glide.with(activity).load(beans.driver_profile_image)
                                            .apply(new RequestOptions().error(R.mipmap.userimage).placeholder(R.mipmap.userimage)).into(img_driver);
                                } else {
                                    Glide.with(activity).load(R.mipmap.userimage).into(img_driver);
                                }


                                if (beans.vehicle_image != null && beans.vehicle_image.length() > 0) {
                                    Glide.with(activity).load(beans.vehicle_image)
                                            .apply(new RequestOptions().error(R.mipmap.carimage).placeholder(R.mipmap.carimage)).into(img_vehicle);
                                } else {
                                    Glide.with(activity).load(R.mipmap.carimage).into(img_vehicle);
                                }


                                if (beans.customer_image != null && beans.customer_image.length() > 0) {
                                    Glide.with(activity).load(beans.customer_image)
                                            .apply(new RequestOptions().error(R.mipmap.userimage).placeholder(R.mipmap.userimage)).into(img_customer);
                                } else {
                                    Glide.with(activity).load(R.mipmap.userimage).into(img_customer);
                                }

                                // The plate is shown only when it is non-empty and not the text
                                // "null"; otherwise the layout default stays.
                                if (beans.LICENSE_PLATE_NUMBER != null && beans.LICENSE_PLATE_NUMBER.length() > 0 && !beans.LICENSE_PLATE_NUMBER.equalsIgnoreCase("null")) {
                                    txt_plate_number.setText(beans.LICENSE_PLATE_NUMBER);
                                }


                                // The grand total appears in the header amount and again in the
                                // fare breakdown further down.
                                if (beans.grandTotalFare != null && beans.grandTotalFare.length() > 0) {
                                    txt_amount.setText(beans.CURRENCY_SYMBOL + " " + beans.grandTotalFare);
                                }

                                // The provider line is "business(provider)", for example
                                // "Acme(Jo)"; it is set only when both names are non-empty.
                                if (beans.PROVIDER_NAME != null && beans.PROVIDER_NAME.length() > 0 && beans.BUSINESS_NAME != null && beans.BUSINESS_NAME.length() > 0) {
                                    txt_provider_name.setText(beans.BUSINESS_NAME + "(" + beans.PROVIDER_NAME + ")");
                                }

                                if (beans.PROVIDER_RATING != null && beans.PROVIDER_RATING.length() > 0) {
                                    rating_provider.setStar(Float.parseFloat(beans.PROVIDER_RATING));
                                    rating_provider.setmClickable(false);
                                }

                                if (beans.PROVIDER_CELL_NUMBER != null && beans.PROVIDER_CELL_NUMBER.length() > 0) {
                                    txt_provider_number.setText(beans.PROVIDER_CELL_NUMBER);
                                }

                                if (beans.provider_profile_image != null && beans.provider_profile_image.length() > 0) {
                                    Glide.with(activity).load(beans.provider_profile_image)
                                            .apply(new RequestOptions().error(R.mipmap.userimage).placeholder(R.mipmap.userimage)).into(img_provider);

                                } else {
                                    Glide.with(activity).load(R.mipmap.userimage).into(img_provider);
                                }
                                // The unit is appended with no space, so distance "12.5" and unit
                                // "Miles" give "12.5Miles"; duration always gets " Minutes"
                                // appended.
                                if (beans.distance != null && beans.distance.length() > 0) {
                                    txt_trip_distance.setText(beans.distance + beans.DISTANCE_UNIT);
                                }

                                if (beans.duration != null && beans.duration.length() > 0) {
                                    txt_trip_duration.setText(beans.duration + " Minutes");
                                }

                                if (beans.perKMMileFare != null && beans.perKMMileFare.length() > 0) {
                                    txt_per_mile_fare.setText(beans.CURRENCY_SYMBOL + " " + beans.perKMMileFare);
                                }
                                // Set even when the fare is missing, so the label always names the
                                // unit; a null DISTANCE_UNIT shows as the text "null".
                                label_txt_per_mile_fare.setText(getString(R.string.per) + "  " + beans.DISTANCE_UNIT + " " + getString(R.string.fare));


                                if (beans.perMinuteFare != null && beans.perMinuteFare.length() > 0) {
                                    txt_per_minute_fare.setText(beans.CURRENCY_SYMBOL + " " + beans.perMinuteFare);
                                }

                                if (beans.minimumFare != null && beans.minimumFare.length() > 0) {
                                    txt_minimum_fare.setText(beans.CURRENCY_SYMBOL + " " + beans.minimumFare);
                                }

                                if (beans.baseFare != null && beans.baseFare.length() > 0) {
                                    txt_baseprice.setText(beans.CURRENCY_SYMBOL + " " + beans.baseFare);
                                }

                                if (beans.distanceFare != null && beans.distanceFare.length() > 0) {
                                    txt_distanceprice.setText(beans.CURRENCY_SYMBOL + " " + beans.distanceFare);
                                }
                                if (beans.durationFare != null && beans.durationFare.length() > 0) {
                                    txt_durationeprice.setText(beans.CURRENCY_SYMBOL + " " + beans.durationFare);
                                }

                                // The larger of the two is shown. With minimum "5.00" and total
                                // "3.20", 5.0 > 3.2 so the label reads total minimum fare and the
                                // amount is "$ 5.00"; with total "8.00" the total fare label and
                                // "$ 8.00" are used. Equal values show the total fare.
                                if (beans.totalFare != null && beans.totalFare.length() > 0 && beans.minimumFare != null && beans.minimumFare.length() > 0) {
                                    if ((Double.parseDouble(beans.minimumFare)) > (Double.parseDouble(beans.totalFare))) {
                                        label_total_fare.setText(getString(R.string.total_minimum_fare));
                                        txt_total_fare.setText(beans.CURRENCY_SYMBOL + " " + beans.minimumFare);
                                    } else {
                                        label_total_fare.setText(getString(R.string.total_fare) + " ");
                                        txt_total_fare.setText(beans.CURRENCY_SYMBOL + " " + beans.totalFare);
                                    }

                                }

                                if (beans.total_tax_service_fees != null && beans.total_tax_service_fees.length() > 0) {
                                    txt_tax_service_charges.setText(beans.CURRENCY_SYMBOL + " " + beans.total_tax_service_fees);

                                }

                                // The collected amount mirrors the grand total, and its label is
                                // set again with the payment mode, overwriting the value set
                                // earlier from the same mode.
                                if (beans.grandTotalFare != null && beans.grandTotalFare.length() > 0) {
                                    txt_grand_total.setText(beans.CURRENCY_SYMBOL + " " + beans.grandTotalFare);
                                    txt_collected_amt.setText(beans.CURRENCY_SYMBOL + " " + beans.grandTotalFare);
                                    label_collected_amt.setText(getString(R.string.collected_amount)+"(" + beans.SELECTED_PAYMENT_MODE + ")");
                                }


                                // The waiting-fare label is built by the helper from both the
                                // total and the free waiting minutes, so it is set only when both
                                // are present.
                                if (beans.totalWaitingTimeInMin != null && beans.totalWaitingTimeInMin.length() > 0 && beans.freeWaitingTimeInMin != null && beans.freeWaitingTimeInMin.length() > 0) {
                                    label_per_min_waiting_fare.setText(AppConstants.getFormattedValueOfWaitingFare(activity,beans.totalWaitingTimeInMin, beans.freeWaitingTimeInMin));
                                }
                                if (beans.perMinWaitingTimeFare != null && beans.perMinWaitingTimeFare.length() > 0) {
                                    txt_per_minute_waiting_fare.setText(beans.CURRENCY_SYMBOL + " " + beans.perMinWaitingTimeFare);
                                }
                                if (beans.totalWaitingTimeFare != null && beans.totalWaitingTimeFare.length() > 0) {
                                    txt_waiting_fare.setText(beans.CURRENCY_SYMBOL + " " + beans.totalWaitingTimeFare);
                                }
                                if (beans.BOOKING_FEE_AMT != null && beans.BOOKING_FEE_AMT.length() > 0) {
                                    txt_booking_fee.setText(beans.CURRENCY_SYMBOL + " " + beans.BOOKING_FEE_AMT);
                                }
                                // The long-distance row is hidden when the charge is missing or
                                // parses to zero or less; for a positive charge it shows the
                                // amount and, when a pickup distance exists, the label gets
                                // "(distance unit)" appended, e.g. "(3.4 Miles)".
                                if (beans.long_dist_pickup_charge != null && beans.long_dist_pickup_charge.length() > 0) {
                                    if (Double.parseDouble(beans.long_dist_pickup_charge) <= 0) {
                                        ll_long_distance.setVisibility(View.GONE);
                                    } else {
                                        txt_long_distance_pickup_charge.setText(beans.CURRENCY_SYMBOL + " " + beans.long_dist_pickup_charge);
                                        if (beans.pickup_distance != null && beans.pickup_distance.length() > 0) {
                                            label_long_distance_pickup_charge.setText(getString(R.string.long_distance_pickup_charge) + "(" + beans.pickup_distance + " " + beans.DISTANCE_UNIT + ")");
                                        }
                                    }
                                } else {
                                    ll_long_distance.setVisibility(View.GONE);
                                }

                                // The past cancellation row is shown only for a value above zero;
                                // a missing, empty or zero value hides it. The parse runs only
                                // after the non-empty check.
                                if (beans.past_cancellation_charge != null && beans.past_cancellation_charge.length() > 0 && Double.parseDouble(beans.past_cancellation_charge) > 0) {
                                    txt_past_cancellation_charges.setText(beans.CURRENCY_SYMBOL + " " + beans.past_cancellation_charge);
                                    ll_past_cancellation_charges.setVisibility(View.VISIBLE);
                                } else {
                                    ll_past_cancellation_charges.setVisibility(View.GONE);
                                }

                                // Each stop is shown with its arrow only when its address passes
                                // the null check and is not "NA"; otherwise the stop views keep
                                // the layout's visibility.
                                if (beans.stop_details != null) {
                                    if (AppConstants.nullCheckWithoutToast(beans.stop_details.STOP_1_ADDRESS) && !beans.stop_details.STOP_1_ADDRESS.equalsIgnoreCase("NA")) {
                                        txt_stop_one_address.setText(beans.stop_details.STOP_1_ADDRESS);
                                        txt_stop_one_address.setVisibility(View.VISIBLE);
                                        img_arrow_stop_one.setVisibility(View.VISIBLE);
                                    }
                                    if (AppConstants.nullCheckWithoutToast(beans.stop_details.STOP_2_ADDRESS) && !beans.stop_details.STOP_2_ADDRESS.equalsIgnoreCase("NA")) {
                                        txt_stop_two_address.setText(beans.stop_details.STOP_2_ADDRESS);
                                        txt_stop_two_address.setVisibility(View.VISIBLE);
                                        img_arrow_stop_two.setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppConstants.displayErrorDialog(activity, getString(R.string.ria_cab_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called on timeout, network or HTTP errors after retries are used up; the
                // progress dialog is closed before the error dialog is shown.
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
                AppConstants.displayErrorDialog(activity, getString(R.string.ria_cab_error_message));
            }
        }) {
            // Builds the POST body when Volley sends the request. The shared constant values are
            // added after bookings_id, so a constant with that key would replace it, while USER_ID
            // is put last and so always holds the stored user id.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("bookings_id", BOOKINGS_ID);
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTT_CUSTOMER_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }

        };


        // Each attempt waits 20000 ms (20 seconds) for a reply; retries and their timeout growth
        // use the library's default retry count and backoff multiplier.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        bookingInfoRequest.setRetryPolicy(policy);
        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(bookingInfoRequest, "json_obj_req");

    }

    /**
     * Dismisses only a dialog that is showing, and skips the call while the activity is finishing,
     * so a reply that arrives after the user leaves does not touch a window that is going away.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows the dialog only when it is not already visible and the activity is not finishing; a
     * second caller such as the receipt task therefore does not show it twice.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Writes the bitmap as a PNG into a folder under the public Pictures directory and asks the
     * media scanner to index it. Returns the file, or null when the folder cannot be created or
     * the write fails; callers treat null as no receipt. Runs on the background thread of
     * SaveViewToBitmap.
     */
    private File saveBitMap(Context context, Bitmap bitmap) {
        File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Handcare");
        // The folder is created on first use; if mkdirs fails nothing is written and null is
        // returned.
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("ATG", "Can't create directory to save the image");
                return null;
            }
        }
        // The name is the current time in milliseconds plus ".png", so two captures in the same
        // folder get different names unless made in the same millisecond.
        String filename = pictureFileDir.getPath() + File.separator + System.currentTimeMillis() + ".png";
        File pictureFile = new File(filename);
        try {
            // createNewFile returns false if the file already exists, which is ignored; the stream
            // below then overwrites it.
            pictureFile.createNewFile();
            // try-with-resources closes the stream even when compress fails.
            try (FileOutputStream oStream = new FileOutputStream(pictureFile)) {
                // Quality 100 is ignored for PNG, which is lossless; a false return from compress
                // is turned into an IOException so the catch block reports the failure and returns
                // null.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream))
                    throw new IOException("The image was not written.");
                oStream.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
            return null;
        }
        // The scan happens only after the stream is closed, so the indexed file is complete.
        scanGallery(context, pictureFile.getAbsolutePath());
        return pictureFile;
    }


    /**
     * Draws a view into a new ARGB_8888 bitmap the size of the view. The view must already be laid
     * out: a width or height of zero makes createBitmap throw. It must also run on the UI thread,
     * which is why the receipt task calls it in onPreExecute.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // The background is drawn first so the PNG is not transparent; when the view has none,
        // white is painted instead.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // The view and its children are drawn over the background, giving the whole visible layout
        // of the booking.
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Hands the saved path to the media scanner so gallery apps can list the image; the completion
     * callback does nothing and any exception is only printed.
     */
    private void scanGallery(Context cntx, String path) {
        try {
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wraps the saved PNG in a content URI and opens a chooser to send it by email to the stored
     * address. A null file, from a failed save, only logs a message and shows nothing to the user.
     */
    private void shareFileToEmail(File createdFile) {
        if (createdFile != null) {
            // The authority is the app's package name plus ".fileprovider"; getUriForFile throws
            // if no provider with that authority is declared or the file lies outside its
            // configured paths.
            Uri uri = FileProvider.getUriForFile(activity, getApplicationContext().getPackageName() + ".fileprovider", createdFile);
            Log.i("TAG", "Drawing saved to the gallery!");

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The type matches the saved PNG; EXTRA_EMAIL must be an array, here holding only the
            // stored address, which prefills the recipient.
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{userEmail});
            intent.putExtra(Intent.EXTRA_SUBJECT, "MetroRide - Trip Receipt");
            intent.putExtra(Intent.EXTRA_TEXT, "MetroRide - Receipt : Below is your requested receipt for your MetroRide Ride.");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // A chooser lets the user pick the mail app; the URI in EXTRA_STREAM is the
            // attachment.
            startActivity(Intent.createChooser(intent, "Send Receipt on email..."));
        } else {
            Log.i("TAG", "Oops! Image could not be saved.");
        }
    }


    /**
     * Captures and saves the receipt off the UI thread. onPreExecute shows the progress dialog and
     * draws ll_main into a bitmap on the UI thread, doInBackground writes the file, and
     * onPostExecute closes the dialog and starts the share when a file exists. The string
     * parameter and result are not used.
     */
    private class SaveViewToBitmap extends AsyncTask<String, String, String> {
        /**
         * Written in doInBackground and read in onPostExecute; the AsyncTask hands over between
         * the two threads in that order.
         */
        private File createdFile;
        private Bitmap bitmap;

        @Override
        protected String doInBackground(String... strings) {
            // Only disk work runs here; the bitmap was already drawn on the UI thread. saveBitMap
            // returns null on failure, which onPostExecute checks.
            createdFile = saveBitMap(activity, bitmap);
            return "";
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // Drawing must run on the UI thread, so the bitmap is taken here before doInBackground
            // starts; the dialog shown just before is its own window and is not part of ll_main.
            bitmap = getBitmapFromView(ll_main);
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is closed whether or not the save worked; on failure no chooser opens and
            // no message is shown to the user.
            dismissProgressDialog();
            if (createdFile != null) {
                shareFileToEmail(createdFile);
            }

        }
    }

}
