/*
 * Shows the full detail of one bike booking: it posts the booking id to a web service, copies the
 * JSON reply into a RequestBeans object and fills the trip, fare, driver, vehicle, customer,
 * provider and stop views from it. onCreate binds the views and click handlers, reads the user id
 * and email from preferences and the booking id from the launching intent, then starts the request
 * if the network is up. The Volley callbacks run on the main thread and write straight into the
 * view fields. One progress dialog is shared by the request and by the receipt export, always
 * through the guarded show and dismiss helpers. For completed trips, the receipt button snapshots
 * the main layout into a PNG on a background task and passes it to an email chooser through a
 * FileProvider URI.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class BookingDetailBike extends AppCompatActivity {
    /**
     * Log prefix; the request code appends url and response: to it, so those lines can be told
     * apart in the log.
     */
    String TAG = "BookingDetailBike";

    /**
     * Kept as a field so the anonymous listeners and the inner AsyncTask can pass this activity as
     * a Context, since inside them this refers to the listener or task itself.
     */
    Activity activity = this;

    /**
     * Replaced only inside the success callback of the booking request, so it stays null until a
     * reply with msg 1 and a data object arrives; only its first element is ever displayed.
     */
    List<RequestBeans>list = null;

    ImageView img_back, img_home, img_driver, img_customer, img_vehicle, img_provider, img_arrow_stop_one, img_arrow_stop_two;

    /**
     * Value views filled from the booking reply; a view whose JSON value is missing or empty keeps
     * whatever text the layout gives it, because every write below is guarded by a non-empty
     * check.
     */
    CustomTextView txt_bookings_id, txt_servicetype, txt_status, txt_source, txt_destination, txt_date,
            txt_baseprice, txt_distanceprice, txt_durationeprice, txt_grand_total, txt_time, txt_driver_name,
            txt_vehicle_name_2, txt_customer_number, txt_customer_name, txt_amount, txt_driver_number,
            txt_provider_name, txt_provider_number, txt_stop_one_address, txt_stop_two_address,
            txt_trip_distance, txt_trip_duration, txt_per_mile_fare, txt_per_minute_fare, label_txt_per_mile_fare,
            txt_total_fare, txt_minimum_fare, label_total_fare, txt_discount, txt_payment_mode, txt_plate_number, txt_per_minute_waiting_fare, txt_waiting_fare,
            txt_tax_service_charges, txt_booking_fee;

    /**
     * Views whose label text or visibility depends on the reply, unlike the plain value views
     * above, which only receive values.
     */
    CustomTextView  label_discount, label_per_min_waiting_fare, txt_cancellation_charges_message;

    /**
     * One dialog shared by the booking request and the receipt export task, so both go through
     * showProgressDialog and dismissProgressDialog and their isShowing and isFinishing guards.
     */
    ProgressDialog mProgressDialog;
    /**
     * OTT_CUSTOMER_ID comes from preferences and BOOKINGS_ID from the launching intent; both are
     * read in onCreate and sent later as POST parameters from getParams.
     */
    private String OTT_CUSTOMER_ID, BOOKINGS_ID;
    RatingBar rating_driver, rating_customer, rating_provider;
    LinearLayout ll_details, ll_main;

    List<RequestBeans> taxList;

    /**
     * True when the device locale's country is US; decides which AppConstants date formatter the
     * scheduled date goes through.
     */
    boolean isDeviceUs = false;

    PrefManager prefManager;

    CustomTextView txt_email_receipt;
    /**
     * Starts empty and is replaced in onCreate from preferences; used for the confirmation message
     * and as the recipient in the share intent.
     */
    String userEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, whose lookups return null without it.
        setContentView(R.layout.activity_booking_detail_bike);
        // Must run before any listener is attached below, because every view field is null until
        // it is looked up here.
        initViews();
        // Created before getBikeBookingDetails runs, since that method shows it straight away; if
        // it were null both helpers would quietly skip it.
        mProgressDialog = AppConstants.getDialog(activity);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen through the shared home redirection helper instead of just
                // finishing it.
                AppConstants.redirectionToHomeScreen(activity);
            }
        });

        prefManager = new PrefManager(activity);
        // userEmail is read only here, so an address changed on the profile screen reaches this
        // activity only when it is created again.
        OTT_CUSTOMER_ID = prefManager.getuserid();
        userEmail = prefManager.getEmail();

        // Country comes from the resource configuration's locale; for example en_US gives US and
        // the US date format, while en_GB gives GB and the other formatter.
        Locale current = getResources().getConfiguration().locale;
        String countryName = current.getCountry();
        Log.e("locale", "" + countryName);
        if (countryName.equalsIgnoreCase("US")) {
            isDeviceUs = true;
        } else {
            isDeviceUs = false;
        }

        txt_email_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A stored email containing the text NOT PROVIDED means there is no address to
                // send to, so the dialog offers the profile screen instead of exporting the
                // receipt.
                if (userEmail.contains("NOT PROVIDED")) {
                    final Dialog dialog = new Dialog(activity);
                    // requestWindowFeature must come before setContentView; Android throws if a
                    // window feature is requested after content has been added.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // A transparent window background lets the dialog layout draw its own
                    // background instead of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.setContentView(R.layout.dialog_yes_no);

                    dialog.show();
                    // The window is stretched to the full screen width while its height wraps the
                    // dialog content.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    CustomTextView txt_msg = dialog.findViewById(R.id.txt_msg);

                    txt_msg.setText(getString(R.string.please_update_your_profile_email_receipt));

                    CustomTextView txt_no = dialog.findViewById(R.id.txt_no);
                    CustomTextView txt_yes = dialog.findViewById(R.id.txt_yes);

                    // The shared yes/no layout is relabelled for this case only; the second branch
                    // keeps the button texts the layout already has.
                    txt_yes.setText(getString(R.string.update_email));
                    txt_no.setText(getString(R.string.cancel));

                    txt_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismissed before starting the profile screen so the dialog does not
                            // stay attached to this activity while the other screen is on top.
                            dialog.dismiss();
                            Intent pro_intent = new Intent(activity, MyProfile.class);
                            startActivity(pro_intent);
                        }
                    });


                    txt_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.setContentView(R.layout.dialog_yes_no);

                    dialog.show();
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    CustomTextView txt_msg = dialog.findViewById(R.id.txt_msg);

                    // The message is the prompt string, a space, the stored address, then a space
                    // and a question mark.
                    txt_msg.setText(getString(R.string.do_you_want_receipt_on_email_on) + " " + userEmail + " ?");

                    CustomTextView txt_no = dialog.findViewById(R.id.txt_no);
                    CustomTextView txt_yes = dialog.findViewById(R.id.txt_yes);

                    txt_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // A new task is created on every tap because an AsyncTask instance can
                            // be executed only once; the empty string argument is not read by
                            // doInBackground.
                            new SaveViewToBitmap().execute("");
                        }
                    });


                    txt_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                }

            }
        });

        // Without this extra, BOOKINGS_ID stays null and that null is what getParams puts into the
        // request.
        if (getIntent().hasExtra("BOOKINGS_ID")) {
            BOOKINGS_ID = getIntent().getStringExtra("BOOKINGS_ID");
        }

        // With no connection nothing is requested and nothing is shown, so the screen keeps its
        // layout defaults.
        if (AppConstants.isNetworkAvailable(activity))
            getBikeBookingDetails();
    }

    /**
     * Binds every view field to its id in activity_booking_detail_bike; an id missing from that
     * layout leaves the field null and its first use throws. txt_bookings_id is looked up twice
     * and gets the same view both times.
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

        label_discount = findViewById(R.id.label_discount);

        img_arrow_stop_one = findViewById(R.id.img_arrow_stop_one);
        img_arrow_stop_two = findViewById(R.id.img_arrow_stop_two);
        txt_stop_one_address = findViewById(R.id.txt_stop_one_address);
        txt_stop_two_address = findViewById(R.id.txt_stop_two_address);

        txt_booking_fee = findViewById(R.id.txt_booking_fee);

        txt_cancellation_charges_message = findViewById(R.id.txt_cancellation_charges_message);
    }

    /**
     * Posts the booking id with the common parameters and, when msg is 1, builds a RequestBeans
     * from the data object and copies its values into the views. Any other msg leaves the screen
     * untouched without a message. The progress dialog is shown on entry and dismissed first thing
     * in both the success and the error callback, so it never outlives the request.
     */
    private void getBikeBookingDetails() {
        showProgressDialog();

        // Endpoint of the booking detail service; the call is a form POST whose body comes from
        // getParams below.
        String url = "https://ws.swiftride.example/webservices/getBikeBookingDetails/";

        AppConstants.printLog(TAG + "url", url + "");

        StringRequest myReq = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();

                        AppConstants.printLog(TAG + "response:", response.toString());

                        try {
                            // Any JSON error, wrongly typed nested value or unparsable number from
                            // here to the end of the block drops into the catch below, which logs
                            // and shows the generic error dialog; views already filled before the
                            // failure keep their new values.
                            JSONObject jsonObject = new JSONObject(response.toString());

                            // Success is a msg of 1, compared ignoring case; a reply without msg
                            // or data, or with any other msg value, ends the callback with nothing
                            // shown and no error dialog.
                            if (jsonObject.has("msg") &&
                                    jsonObject.getString("msg").equalsIgnoreCase("1")) {
                                if (jsonObject.has("data")) {
                                    // The local variable now points at the inner data object, so
                                    // every has and getString call below reads booking fields
                                    // directly from it.
                                    jsonObject = jsonObject.getJSONObject("data");

                                    // A new list on each successful reply, so beans from an
                                    // earlier reply are not mixed in.
                                    list = new ArrayList<>();

                                    for (int i = 0; i < jsonObject.length(); i++) {

                                        // Each field below is copied only when its key is present,
                                        // so an absent key leaves the bean field at its
                                        // RequestBeans default. getString turns JSON numbers into
                                        // their text and a JSON null into the text null, which is
                                        // why some display checks compare with null as a string.
                                        RequestBeans beans = new RequestBeans();

                                        if (jsonObject.has("ID")) {
                                            beans.ID = jsonObject.getString("ID");
                                        }

                                        if (jsonObject.has("OTC_BOOKING_REQUESTS_ID")) {
                                            beans.OTC_BOOKING_REQUESTS_ID = jsonObject.getString("OTC_BOOKING_REQUESTS_ID");
                                        }

                                        if (jsonObject.has("BOOKINGS_ID")) {
                                            beans.BOOKINGS_ID = jsonObject.getString("BOOKINGS_ID");
                                        }

                                        if (jsonObject.has("OTC_CUSTOMERS_ID")) {
                                            beans.OTC_CUSTOMERS_ID = jsonObject.getString("OTC_CUSTOMERS_ID");
                                        }

                                        if (jsonObject.has("OTC_PROVIDERS_ID")) {
                                            // Stored into PROVIDER_ID; the PROVIDER_ID key read
                                            // further down overwrites this value when both keys
                                            // are present.
                                            beans.PROVIDER_ID = jsonObject.getString("OTC_PROVIDERS_ID");
                                        }

                                        if (jsonObject.has("ESTIMATED_FARE")) {
                                            beans.ESTIMATED_FARE = jsonObject.getString("ESTIMATED_FARE");
                                        }

                                        if (jsonObject.has("ACTUAL_FARE")) {
                                            beans.ACTUAL_FARE = jsonObject.getString("ACTUAL_FARE");
                                        }

                                        if (jsonObject.has("ACTUAL_DISTANCE")) {
                                            beans.ACTUAL_DISTANCE = jsonObject.getString("ACTUAL_DISTANCE");
                                        }

                                        if (jsonObject.has("DROP_OFF_ADDRESS")) {
                                            beans.DROP_OFF_ADDRESS = jsonObject.getString("DROP_OFF_ADDRESS");
                                        }

                                        if (jsonObject.has("PICK_UP_ADDRESS")) {
                                            beans.PICK_UP_ADDRESS = jsonObject.getString("PICK_UP_ADDRESS");
                                        }

                                        if (jsonObject.has("SELECTED_PAYMENT_MODE")) {
                                            beans.SELECTED_PAYMENT_MODE = jsonObject.getString("SELECTED_PAYMENT_MODE");
                                        }

                                        if (jsonObject.has("IS_SCHEDULED")) {
                                            beans.IS_SCHEDULED = jsonObject.getString("IS_SCHEDULED");
                                        }

                                        if (jsonObject.has("SCHEDULED_DATE")) {
                                            beans.SCHEDULED_DATE = jsonObject.getString("SCHEDULED_DATE");
                                        }

                                        if (jsonObject.has("SCHEDULED_TIME")) {
                                            beans.SCHEDULED_TIME = jsonObject.getString("SCHEDULED_TIME");
                                        }

                                        if (jsonObject.has("SERVICE_TYPE")) {
                                            beans.SERVICE_TYPE = jsonObject.getString("SERVICE_TYPE");
                                        }

                                        if (jsonObject.has("CUSTOMER_RATING")) {
                                            beans.CUSTOMER_RATING = jsonObject.getString("CUSTOMER_RATING");
                                        }

                                        if (jsonObject.has("PROVIDER_RATING")) {
                                            beans.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                        }

                                        if (jsonObject.has("DRIVER_RATING")) {
                                            beans.DRIVER_RATING = jsonObject.getString("DRIVER_RATING");
                                        }

                                        if (jsonObject.has("LOCAL_BASE_FARE")) {
                                            beans.LOCAL_BASE_FARE = jsonObject.getString("LOCAL_BASE_FARE");
                                        }

                                        if (jsonObject.has("STATUS")) {
                                            beans.STATUS = jsonObject.getString("STATUS");
                                        }

                                        if (jsonObject.has("CUSTOMER_NAME")) {
                                            beans.CUSTOMER_NAME = jsonObject.getString("CUSTOMER_NAME");
                                        }

                                        if (jsonObject.has("PROVIDER_NAME")) {
                                            beans.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                        }

                                        if (jsonObject.has("DRIVER_NAME")) {
                                            beans.DRIVER_NAME = jsonObject.getString("DRIVER_NAME");
                                        }

                                        if (jsonObject.has("CUSTOMER_CELL_COUNTRY_CODE")) {
                                            beans.CUSTOMER_CELL_COUNTRY_CODE = jsonObject.getString("CUSTOMER_CELL_COUNTRY_CODE");
                                        }

                                        if (jsonObject.has("CUSTOMER_CELL_NUMBER")) {
                                            beans.CUSTOMER_CELL_NUMBER = jsonObject.getString("CUSTOMER_CELL_NUMBER");
                                        }

                                        if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            // The same driver id key is read again in the driver
                                            // block below and gives the same value.
                                            beans.DRIVER_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }
                                        if (jsonObject.has("IS_OUTSTATION")) {
                                            beans.IS_OUTSTATION = jsonObject.getString("IS_OUTSTATION");
                                        }
                                        if (jsonObject.has("OUTSTATION_PER_KM_MILE_FARE")) {
                                            beans.OUTSTATION_PER_KM_MILE_FARE = jsonObject.getString("OUTSTATION_PER_KM_MILE_FARE");
                                        }
                                        if (jsonObject.has("ACTUAL_TIME_IN_MIN")) {
                                            beans.ACTUAL_TIME_IN_MIN = jsonObject.getString("ACTUAL_TIME_IN_MIN");
                                        }
                                        if (jsonObject.has("OUTSTATION_PER_MIN_FARE")) {
                                            beans.OUTSTATION_PER_MIN_FARE = jsonObject.getString("OUTSTATION_PER_MIN_FARE");
                                        }
                                        if (jsonObject.has("OUTSTATION_BASE_FARE")) {
                                            beans.OUTSTATION_BASE_FARE = jsonObject.getString("OUTSTATION_BASE_FARE");
                                        }
                                        if (jsonObject.has("LOCAL_PER_KM_MILE_FARE")) {
                                            beans.LOCAL_PER_KM_MILE_FARE = jsonObject.getString("LOCAL_PER_KM_MILE_FARE");
                                        }
                                        if (jsonObject.has("LOCAL_PER_MIN_FARE")) {
                                            beans.LOCAL_PER_MIN_FARE = jsonObject.getString("LOCAL_PER_MIN_FARE");
                                        }
                                        if (jsonObject.has("CURRENCY_SYMBOL")) {
                                            beans.CURRENCY_SYMBOL = jsonObject.getString("CURRENCY_SYMBOL");
                                        }
                                        //for driver
                                        if (jsonObject.has("DRIVER_CELL_COUNTRY_CODE")) {
                                            beans.DRIVER_CELL_COUNTRY_CODE = jsonObject.getString("DRIVER_CELL_COUNTRY_CODE");
                                        }

                                        if (jsonObject.has("DRIVER_CELL_NUMBER")) {
                                            beans.DRIVER_CELL_NUMBER = jsonObject.getString("DRIVER_CELL_NUMBER");
                                        }
                                        if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            beans.DRIVER_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDER_VEHICLES_ID")) {
                                            beans.VEHICLE_ID = jsonObject.getString("OTC_PROVIDER_VEHICLES_ID");
                                        }
                                        if (jsonObject.has("VEHICLE_MAKE_NAME")) {
                                            beans.VEHICLE_MAKE_NAME = jsonObject.getString("VEHICLE_MAKE_NAME");
                                        }
                                        if (jsonObject.has("VEHICLE_MODEL_NAME")) {
                                            beans.VEHICLE_MODEL_NAME = jsonObject.getString("VEHICLE_MODEL_NAME");
                                        }
                                        if (jsonObject.has("VEHICLE_COLOR_NAME")) {
                                            beans.VEHICLE_COLOR_NAME = jsonObject.getString("VEHICLE_COLOR_NAME");
                                        }
                                        if (jsonObject.has("driver_profile_image")) {
                                            beans.driver_profile_image = jsonObject.getString("driver_profile_image");
                                        }

                                        if (jsonObject.has("vehicle_image")) {
                                            beans.vehicle_image = jsonObject.getString("vehicle_image");
                                        }
                                        if (jsonObject.has("customer_image")) {
                                            beans.customer_image = jsonObject.getString("customer_image");
                                        }

                                        if (jsonObject.has("LICENSE_PLATE_NUMBER")) {
                                            beans.LICENSE_PLATE_NUMBER = jsonObject.getString("LICENSE_PLATE_NUMBER");
                                        }
                                        // for provider

                                        if (jsonObject.has("PROVIDER_ID")) {
                                            // Read after OTC_PROVIDERS_ID, so when both keys exist
                                            // this value is the one kept.
                                            beans.PROVIDER_ID = jsonObject.getString("PROVIDER_ID");
                                        }
                                        if (jsonObject.has("PROVIDER_NAME")) {
                                            // PROVIDER_NAME and PROVIDER_RATING are also read
                                            // above; reading them again from the same object gives
                                            // the same values.
                                            beans.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                        }

                                        if (jsonObject.has("BUSINESS_NAME")) {
                                            beans.BUSINESS_NAME = jsonObject.getString("BUSINESS_NAME");
                                        }

                                        if (jsonObject.has("PROVIDER_RATING")) {
                                            beans.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                        }

                                        if (jsonObject.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                            beans.PROVIDER_CELL_COUNTRY_CODE = jsonObject.getString("PROVIDER_CELL_COUNTRY_CODE");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_NUMBER")) {
                                            beans.PROVIDER_CELL_NUMBER = jsonObject.getString("PROVIDER_CELL_NUMBER");
                                        }

                                        if (jsonObject.has("provider_image")) {
                                            beans.provider_image = jsonObject.getString("provider_image");
                                        }
                                        if (jsonObject.has("ESTIMATED_DISTANCE")) {
                                            beans.ESTIMATED_DISTANCE = jsonObject.getString("ESTIMATED_DISTANCE");
                                        }
                                        if (jsonObject.has("ESTIMATED_TIME_IN_MIN")) {
                                            beans.ESTIMATED_TIME_IN_MIN = jsonObject.getString("ESTIMATED_TIME_IN_MIN");
                                        }
                                        if (jsonObject.has("DISTANCE_UNIT")) {
                                            beans.DISTANCE_UNIT = jsonObject.getString("DISTANCE_UNIT");
                                        }

                                        if (jsonObject.has("provider_profile_image")) {
                                            beans.provider_profile_image = jsonObject.getString("provider_profile_image");
                                        }

                                        if (jsonObject.has("vehicle_color")) {
                                            beans.vehicle_color = jsonObject.getString("vehicle_color");
                                        }

                                        if (jsonObject.has("baseFare")) {
                                            beans.baseFare = jsonObject.getString("baseFare");
                                        }

                                        if (jsonObject.has("perKMMileFare")) {
                                            beans.perKMMileFare = jsonObject.getString("perKMMileFare");
                                        }

                                        if (jsonObject.has("perMinuteFare")) {
                                            beans.perMinuteFare = jsonObject.getString("perMinuteFare");
                                        }

                                        if (jsonObject.has("minimumFare")) {
                                            beans.minimumFare = jsonObject.getString("minimumFare");
                                        }

                                        if (jsonObject.has("totalFare")) {
                                            beans.totalFare = jsonObject.getString("totalFare");
                                        }

                                        if (jsonObject.has("distanceFare")) {
                                            beans.distanceFare = jsonObject.getString("distanceFare");
                                        }

                                        if (jsonObject.has("durationFare")) {
                                            beans.durationFare = jsonObject.getString("durationFare");
                                        }

                                        if (jsonObject.has("distance")) {
                                            beans.distance = jsonObject.getString("distance");
                                        }

                                        if (jsonObject.has("duration")) {
                                            beans.duration = jsonObject.getString("duration");
                                        }

                                        if (jsonObject.has("total_tax_service_fees")) {
                                            beans.total_tax_service_fees = jsonObject.getString("total_tax_service_fees");
                                        }

                                        if (jsonObject.has("grandTotalFare")) {
                                            beans.grandTotalFare = jsonObject.getString("grandTotalFare");
                                        }

                                        if (jsonObject.has("discountSavingAmt")) {
                                            beans.discountSavingAmt = jsonObject.getString("discountSavingAmt");
                                        }

                                        if (jsonObject.has("perMinWaitingTimeFare")) {
                                            beans.perMinWaitingTimeFare = jsonObject.getString("perMinWaitingTimeFare");
                                        }

                                        if (jsonObject.has("totalWaitingTimeFare")) {
                                            beans.totalWaitingTimeFare = jsonObject.getString("totalWaitingTimeFare");
                                        }

                                        if (jsonObject.has("totalWaitingTimeInMin")) {
                                            beans.totalWaitingTimeInMin = jsonObject.getString("totalWaitingTimeInMin");
                                        }
                                        if (jsonObject.has("freeWaitingTimeInMin")) {
                                            beans.freeWaitingTimeInMin = jsonObject.getString("freeWaitingTimeInMin");
                                        }

                                        if (jsonObject.has("COUPON_CODE_DESCRIPTION")) {
                                            beans.COUPON_CODE_DESCRIPTION = jsonObject.getString("COUPON_CODE_DESCRIPTION");
                                        }

                                        if (jsonObject.has("BOOKING_FEE_AMT")) {
                                            beans.BOOKING_FEE_AMT = jsonObject.getString("BOOKING_FEE_AMT");
                                        }

                                        if (jsonObject.has("COLLECTED_CANCELLATION_CHARGE")) {
                                            beans.COLLECTED_CANCELLATION_CHARGE = jsonObject.getString("COLLECTED_CANCELLATION_CHARGE");
                                        }


                                        if (jsonObject.has("stop_details")) {
                                            // The nested stop details get their own RequestBeans;
                                            // if stop_details holds something other than an
                                            // object, getJSONObject throws and the outer catch
                                            // handles it.
                                            beans.stop_details = new RequestBeans();
                                            JSONObject jsonStopDetails = jsonObject.getJSONObject("stop_details");

                                            if (jsonStopDetails.has("STOP_1_ADDRESS")) {
                                                beans.stop_details.STOP_1_ADDRESS = jsonStopDetails.getString("STOP_1_ADDRESS");
                                            }
                                            if (jsonStopDetails.has("STOP_2_ADDRESS")) {
                                                beans.stop_details.STOP_2_ADDRESS = jsonStopDetails.getString("STOP_2_ADDRESS");
                                            }

                                            if (jsonStopDetails.has("STOP_1_LAT")) {
                                                beans.stop_details.STOP_1_LAT = jsonStopDetails.getString("STOP_1_LAT");
                                            }
                                            if (jsonStopDetails.has("STOP_1_LONG")) {
                                                beans.stop_details.STOP_1_LONG = jsonStopDetails.getString("STOP_1_LONG");
                                            }
                                            if (jsonStopDetails.has("STOP_2_LAT")) {
                                                beans.stop_details.STOP_2_LAT = jsonStopDetails.getString("STOP_2_LAT");
                                            }

                                            if (jsonStopDetails.has("STOP_2_LONG")) {
                                                beans.stop_details.STOP_2_LONG = jsonStopDetails.getString("STOP_2_LONG");
                                            }

                                            if (jsonStopDetails.has("ALLOW_ADD_STOPS")) {
                                                beans.stop_details.ALLOW_ADD_STOPS = jsonStopDetails.getString("ALLOW_ADD_STOPS");
                                            }

                                        }


                                        // The bean is added even when none of the keys matched, so
                                        // list size depends on the loop count, not on the keys
                                        // found.
                                        list.add(beans);
                                    }

                                    // Only the first bean is displayed; an empty data object makes
                                    // the loop run zero times, so nothing is added and the screen
                                    // stays as the layout set it.
                                    if (list.size() > 0) {
                                        RequestBeans beans = list.get(0);

                                        // The message appears only for the status Cancelled-by
                                        // Customer with a positive collected charge; for example a
                                        // charge of 1.50 and symbol $ produce the message string
                                        // followed by $ 1.50. The charge is parsed only after
                                        // nullCheckWithoutToast has accepted it, and a charge of 0
                                        // keeps the message hidden.
                                        if (beans.STATUS.equalsIgnoreCase("Cancelled-by Customer") && AppConstants.nullCheckWithoutToast(beans.COLLECTED_CANCELLATION_CHARGE) &&
                                                Double.parseDouble(beans.COLLECTED_CANCELLATION_CHARGE) > 0) {
                                            txt_cancellation_charges_message.setVisibility(View.VISIBLE);
                                            String txt = getString(R.string.cancellation_charge_will_be_taken_on_next_ride)
                                                    + " " + beans.CURRENCY_SYMBOL + " " + beans.COLLECTED_CANCELLATION_CHARGE;

                                            txt_cancellation_charges_message.setText(txt);
                                        }

                                        // From here on, each view is written only when its value
                                        // is non-null and non-empty, so a missing value leaves the
                                        // layout's text in place.
                                        if (beans.BOOKINGS_ID != null && beans.BOOKINGS_ID.length() > 0) {
                                            txt_bookings_id.setText(beans.BOOKINGS_ID);
                                        }
                                        if (beans.SERVICE_TYPE != null && beans.SERVICE_TYPE.length() > 0) {
                                            txt_servicetype.setText(beans.SERVICE_TYPE);
                                        }


                                        if (beans.SELECTED_PAYMENT_MODE != null && beans.SELECTED_PAYMENT_MODE.length() > 0) {
                                            txt_payment_mode.setText(beans.SELECTED_PAYMENT_MODE);
                                        }

                                        if (beans.STATUS != null && beans.STATUS.length() > 0) {
                                            txt_status.setText(beans.STATUS);

                                            // The email receipt button is offered only for the
                                            // status Complete in any letter case; any other
                                            // non-empty status hides it, and an empty status
                                            // leaves it as the layout sets it.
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

                                        // The raw date string is passed through one of two
                                        // AppConstants formatters chosen by isDeviceUs; the time
                                        // on the next check is shown exactly as received.
                                        if (beans.SCHEDULED_DATE != null && beans.SCHEDULED_DATE.length() > 0) {
                                            if (isDeviceUs) {
                                                txt_date.setText(AppConstants.getFormattedDateInUS(beans.SCHEDULED_DATE));
                                            } else {
                                                txt_date.setText(AppConstants.getFormattedDateOtherThanUS(beans.SCHEDULED_DATE));
                                            }
                                        }

                                        if (beans.SCHEDULED_TIME != null && beans.SCHEDULED_TIME.length() > 0) {
                                            txt_time.setText(beans.SCHEDULED_TIME);
                                        }

                                        // With discountSavingAmt 2.50 and symbol $, the amount
                                        // view reads ($ 2.50) and the label becomes the discount
                                        // string followed by the coupon description in brackets. A
                                        // value of 0 still shows ($ 0) but keeps the layout's
                                        // label. A non-numeric amount throws in parseDouble after
                                        // the amount text has already been set.
                                        if (beans.discountSavingAmt != null && beans.discountSavingAmt.length() > 0) {
                                            txt_discount.setText("(" + beans.CURRENCY_SYMBOL + " " + beans.discountSavingAmt + ")");
                                            if (Double.parseDouble(beans.discountSavingAmt) > 0) {
                                                label_discount.setText(getString(R.string.discount) + "(" +
                                                        beans.COUPON_CODE_DESCRIPTION + ")");
                                            }
                                        }

                                        // The driver and vehicle section is hidden only when both
                                        // ids are present and either one equals -99; if either id
                                        // is missing or empty the section is shown.
                                        if (beans.DRIVER_ID != null && beans.DRIVER_ID.length() > 0
                                                && beans.VEHICLE_ID != null && beans.VEHICLE_ID.length() > 0) {
                                            if (beans.DRIVER_ID.equalsIgnoreCase("-99") ||
                                                    beans.VEHICLE_ID.equalsIgnoreCase("-99")) {
                                                ll_details.setVisibility(View.GONE);
                                            } else {
                                                ll_details.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            ll_details.setVisibility(View.VISIBLE);
                                        }

                                        // Make and model must both be non-empty and the model must
                                        // not be the text null; the result reads make -
                                        // model(colour), for example Make - Model(Red). Otherwise
                                        // the waiting-for-assignment string is shown in the same
                                        // view.
                                        if (beans.VEHICLE_MAKE_NAME != null && beans.VEHICLE_MAKE_NAME.length() > 0
                                                && beans.VEHICLE_MODEL_NAME != null && beans.VEHICLE_MODEL_NAME.length() > 0
                                                && !beans.VEHICLE_MODEL_NAME.equalsIgnoreCase("null")) {
                                            txt_vehicle_name_2.setText(beans.VEHICLE_MAKE_NAME + " - " + beans.VEHICLE_MODEL_NAME
                                                    + "(" + beans.VEHICLE_COLOR_NAME + ")");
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

                                        // Ratings are parsed as floats, so 4.5 sets four and a
                                        // half stars; non-numeric text throws into the outer
                                        // catch, and the views filled after this point are left
                                        // unset.
                                        if (beans.DRIVER_RATING != null && beans.DRIVER_RATING.length() > 0) {
                                            rating_driver.setStar(Float.parseFloat(beans.DRIVER_RATING));
                                            rating_driver.setmClickable(false);

                                        }

                                        if (beans.CUSTOMER_RATING != null && beans.CUSTOMER_RATING.length() > 0) {
                                            rating_customer.setStar(Float.parseFloat(beans.CUSTOMER_RATING));
                                            rating_customer.setmClickable(false);
                                        }

                                        // With a URL, the default user image is shown while
                                        // loading and on failure; without one the default image is
                                        // loaded directly, so this view always gets an image from
                                        // this reply.
                                        if (beans.driver_profile_image != null && beans.driver_profile_image.length() > 0) {
                                            Glide.with(activity).load(beans.driver_profile_image).apply(new RequestOptions().error(R.mipmap.userimage).placeholder(R.mipmap.userimage)).into(img_driver);
                                        } else {
                                            Glide.with(activity).load(R.mipmap.userimage).into(img_driver);
                                        }

                                        // Same pattern as the driver photo, with the car image as
                                        // the placeholder and fallback.
                                        if (beans.vehicle_image != null && beans.vehicle_image.length() > 0) {
                                            Glide.with(activity).load(beans.vehicle_image).apply(new RequestOptions().error(R.mipmap.carimage).placeholder(R.mipmap.carimage)).into(img_vehicle);
                                        } else {
                                            Glide.with(activity).load(R.mipmap.carimage).into(img_vehicle);
                                        }

                                        if (beans.customer_image != null && beans.customer_image.length() > 0) {
                                            Glide.with(activity).load(beans.customer_image).apply(new RequestOptions().error(R.mipmap.userimage).placeholder(R.mipmap.userimage)).into(img_customer);
                                        } else {
                                            Glide.with(activity).load(R.mipmap.userimage).into(img_customer);
                                        }

                                        // Besides the empty check, skips the text null that
                                        // getString gives for a JSON null plate value.
                                        if (beans.LICENSE_PLATE_NUMBER != null && beans.LICENSE_PLATE_NUMBER.length() > 0 && !beans.LICENSE_PLATE_NUMBER.equalsIgnoreCase("null")) {
                                            txt_plate_number.setText(beans.LICENSE_PLATE_NUMBER);
                                        }

                                        // The grand total is shown twice: here as the headline
                                        // amount and again in the fare breakdown further down.
                                        if (beans.grandTotalFare != null && beans.grandTotalFare.length() > 0) {
                                            txt_amount.setText(beans.CURRENCY_SYMBOL + " " + beans.grandTotalFare);
                                        }

                                        // for provider

                                        if (beans.PROVIDER_NAME != null && beans.PROVIDER_NAME.length() > 0 && beans.BUSINESS_NAME != null && beans.BUSINESS_NAME.length() > 0) {
                                            // Written only when both names are non-empty, in the
                                            // form business(provider); if either is missing the
                                            // layout's text stays.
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
                                            Glide.with(activity).load(beans.provider_profile_image).apply(new RequestOptions().error(R.mipmap.userimage).placeholder(R.mipmap.userimage)).into(img_provider);
                                        } else {
                                            Glide.with(activity).load(R.mipmap.userimage).into(img_provider);
                                        }

                                        if (beans.distance != null && beans.distance.length() > 0) {
                                            // Value and unit are joined with no space, so 12.4 and
                                            // km give 12.4km.
                                            txt_trip_distance.setText(beans.distance + beans.DISTANCE_UNIT);
                                        }

                                        if (beans.duration != null && beans.duration.length() > 0) {
                                            // The number is followed by the literal suffix
                                            // Minutes, so 18 becomes 18 Minutes.
                                            txt_trip_duration.setText(beans.duration + " Minutes");
                                        }


                                        if (beans.perKMMileFare != null && beans.perKMMileFare.length() > 0) {
                                            txt_per_mile_fare.setText(beans.CURRENCY_SYMBOL + " " + beans.perKMMileFare );
                                        }

                                        // Written on every successful reply, with no empty check:
                                        // the per and fare strings surround DISTANCE_UNIT, with
                                        // two spaces before the unit.
                                        label_txt_per_mile_fare.setText(getString(R.string.per)+"  "+beans.DISTANCE_UNIT+" "+getString(R.string.fare));

                                        if (beans.perMinuteFare != null && beans.perMinuteFare.length() > 0) {
                                            txt_per_minute_fare.setText(beans.CURRENCY_SYMBOL + " " + beans.perMinuteFare);
                                        }


                                        if (beans.minimumFare != null && beans.minimumFare.length() > 0) {
                                            txt_minimum_fare.setText(beans.CURRENCY_SYMBOL + " " +  beans.minimumFare);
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

                                        // The larger of the two fares is shown with its matching
                                        // label: minimumFare 5.00 and totalFare 3.20 give the
                                        // minimum-fare label and $ 5.00, while 7.50 against 5.00
                                        // gives the total-fare label and $ 7.50. Equal values take
                                        // the total-fare branch. If minimumFare is empty, neither
                                        // the label nor the value is written.
                                        if (beans.totalFare != null && beans.totalFare.length() > 0) {
                                            if (beans.minimumFare != null && beans.minimumFare.length() > 0) {
                                                if (Double.parseDouble(beans.minimumFare) > Double.parseDouble(beans.totalFare)) {

                                                    label_total_fare.setText(getString(R.string.total_minimum_fare) + " " + beans.CURRENCY_SYMBOL);
                                                    txt_total_fare.setText(beans.CURRENCY_SYMBOL + " " + beans.minimumFare);
                                                } else {

                                                    label_total_fare.setText(getString(R.string.total_fare) + " " + beans.CURRENCY_SYMBOL);
                                                    txt_total_fare.setText(beans.CURRENCY_SYMBOL + " " + beans.totalFare);
                                                }
                                            }
                                        }


                                        if (beans.total_tax_service_fees != null && beans.total_tax_service_fees.length() > 0) {
                                            txt_tax_service_charges.setText(beans.CURRENCY_SYMBOL + " " + beans.total_tax_service_fees);
                                        }

                                        if (beans.grandTotalFare != null && beans.grandTotalFare.length() > 0) {
                                            txt_grand_total.setText(beans.CURRENCY_SYMBOL + " " + beans.grandTotalFare);
                                        }

                                        // Both minute counts are needed; AppConstants builds the
                                        // label text from them, and if either is missing the
                                        // layout's label stays.
                                        if (beans.totalWaitingTimeInMin != null && beans.totalWaitingTimeInMin.length() > 0
                                                && beans.freeWaitingTimeInMin != null && beans.freeWaitingTimeInMin.length() > 0) {
                                            label_per_min_waiting_fare.setText(AppConstants.getFormattedValueOfWaitingFare(activity, beans.totalWaitingTimeInMin, beans.freeWaitingTimeInMin));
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


                                        // Stop rows stay as the layout has them unless the address
                                        // passes nullCheckWithoutToast and is not NA in any letter
                                        // case; only then are the text, the row and its arrow made
                                        // visible.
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
                            // The parse-failure dialog uses a different string from the
                            // network-failure dialog in the error listener below.
                            AppConstants.displayErrorDialog(activity, getString(R.string.ria_cab_error));
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed before the error dialog opens so the progress spinner does not stay on
                // top of it.
                dismissProgressDialog();

                error.getCause();

                error.printStackTrace();
                // Shown for any Volley failure, such as a timeout after the retry policy below or
                // a non-success HTTP status.
                AppConstants.displayErrorDialog(activity, getString(R.string.ria_cab_error_message));

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // A raw Map is filled here; Volley form-encodes the entries into the POST body
                // when it builds the request.
                Map map = new HashMap<String, String>();

                // bookings_id is put before the common values, so a same-named key from
                // getConstantValues would replace it; USER_ID is put after them, so it wins over
                // any USER_ID they contain.
                map.put("bookings_id", BOOKINGS_ID);

                map.putAll(AppConstants.getConstantValues(activity));

                map.put("USER_ID", OTT_CUSTOMER_ID);

                AppConstants.printLog(TAG, ":" + map);

                return map;
            }
        };

        // Each attempt waits up to 20000 ms, that is 20 seconds, before timing out, using Volley's
        // default retry count and backoff multiplier.
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(myReq, "json_obj_req");
    }

    /**
     * Dismisses only a dialog that is showing and only while the activity is not finishing, so a
     * late callback after the user leaves does not touch a window that is going away.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() &&
                !activity.isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows only when not already showing and the activity is not finishing; this lets the request
     * and the export task call it without stacking or attaching to a closing activity.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing() &&
                !activity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Writes the bitmap as a PNG file and returns it, or returns null when the folder cannot be
     * created or the write fails; both callers treat null as a failed export.
     */
    private File saveBitMap(Context context, Bitmap bitmap) {
        // Files go into a fixed subfolder of the shared public Pictures directory, created with
        // its parents on the first export.
        File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Handcare");
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("ATG", "Can't create directory to save the image");
                return null;
            }
        }
        // The file is named after System.currentTimeMillis with a .png suffix, so each export
        // normally gets a new file instead of replacing the last one.
        String filename = pictureFileDir.getPath() + File.separator + System.currentTimeMillis() + ".png";
        File pictureFile = new File(filename);
        try {
            // The result of createNewFile is not checked; the FileOutputStream below opens the
            // file or creates it either way.
            pictureFile.createNewFile();
            // try-with-resources closes the stream even when compress fails or throws.
            try (FileOutputStream oStream = new FileOutputStream(pictureFile)) {
                // compress returns false when it could not write; that becomes an IOException so
                // the same catch returns null. PNG is lossless, so the quality value 100 has no
                // effect here.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream))
                    throw new IOException("The image was not written.");
                oStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
            return null;
        }
        // Reached only after a successful write, so only complete files are passed to the media
        // scanner.
        scanGallery(context, pictureFile.getAbsolutePath());
        return pictureFile;
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap, four bytes per
     * pixel, so a 1080 by 2400 view takes about 10.4 MB. View drawing belongs on the main thread,
     * which is why the export task calls this from onPreExecute instead of doInBackground.
     */
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Asks the media scanner to index one file so it shows up in gallery apps; the completion
     * callback does nothing and any exception is only logged, so a scan problem never blocks the
     * share step.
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
     * A null file, as saveBitMap returns on failure, only writes a log line; no intent is started.
     */
    private void shareFileToEmail(File file) {
        if (file != null) {
            // The authority is the app package name plus .fileprovider and must match a provider
            // declared with that authority whose paths cover the Pictures subfolder; otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(activity, getApplicationContext().getPackageName() + ".fileprovider", file);
            Log.i("TAG", "Drawing saved to the gallery!");
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            // EXTRA_EMAIL expects a String array; the stored address prefills the recipient in the
            // mail app the user picks.
            shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{userEmail});
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "SwiftRide - Trip Receipt");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "SwiftRide - Receipt : Below is your requested receipt for your SwiftRide Ride.");
            // The file goes out as a content URI, not a file path, so the receiving app reads it
            // through the FileProvider.
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // A chooser is shown on every export, so the user picks the sending app each time
            // instead of relying on a saved default.
            startActivity(Intent.createChooser(shareIntent, "Send Receipt on email..."));
        } else {
            Log.i("TAG", "Oops! Image could not be saved.");
        }
    }

    /**
     * Runs the receipt export in three steps: onPreExecute on the main thread shows progress and
     * captures ll_main as a bitmap, doInBackground writes the file off the main thread, and
     * onPostExecute back on the main thread dismisses progress and starts the share. The two
     * fields carry data between these steps.
     */
    private class SaveViewToBitmap extends AsyncTask<String, String, String> {
        /**
         * Set on the worker thread and read in onPostExecute; AsyncTask runs these steps in order,
         * so the value written in the background is seen afterwards.
         */
        private File createdFile;
        private Bitmap bitmap;
        @Override
        protected String doInBackground(String... strings) {
            // Only file writing and the media scan request run here; the bitmap already exists
            // because onPreExecute captured it. The returned string is not used.
            createdFile = saveBitMap(activity, bitmap);
            return "";
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // Captured after the progress dialog is shown; that dialog is a separate window, so it
            // does not appear in the drawing of ll_main.
            bitmap = getBitmapFromView(ll_main);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgressDialog();
            // When saving failed nothing more happens; the user sees only the progress dialog
            // close, and the reason is in the log from saveBitMap.
            if (createdFile != null) {
                shareFileToEmail(createdFile);
            }
        }
    }
}
