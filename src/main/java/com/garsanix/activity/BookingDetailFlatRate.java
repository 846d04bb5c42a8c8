/*
 * Shows the details of one flat-rate booking and lets the rider email a picture of the screen as a
 * receipt. onCreate finds the views and attaches click handlers. It reads the booking id from the
 * launching Intent and, when a network is available, calls getFlatRateBookingDetails, which posts
 * that id and the user id through Volley. The response handler copies the returned "data" object
 * into a RequestBeans and fills the views from it; a completed booking also reveals the
 * email-receipt button. Tapping that button and confirming runs SaveViewToBitmap: it captures
 * ll_main on the UI thread, writes it as a PNG in the background, then hands the file to an email
 * chooser. One progress dialog is shared by the network call and the capture.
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
import com.android.volley.Request;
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
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Holds the view references found in initViews and the values read in onCreate (user id, email,
 * locale flag) that the response handler and the receipt flow read later. All of its callbacks run
 * on the main thread except SaveViewToBitmap.doInBackground.
 */
public class BookingDetailFlatRate extends AppCompatActivity {
    /**
     * Rebuilt on every successful response; only its first element is ever read to fill the
     * screen.
     */
    List<RequestBeans> list, taxList;
    /**
     * Booking id taken from the "BOOKINGS_ID" Intent extra and sent as the "bookings_id" request
     * parameter; it stays null when the extra is absent.
     */
    private String BOOKINGS_ID;
    CustomTextView txt_bookings_id, txt_servicetype, txt_driver_number, txt_status, txt_source, txt_destination, txt_date, txt_driver_name,
            txt_time, txt_amount, txt_vehicle_name, txt_vehicle_name_2, txt_customer_name, txt_customer_number, txt_tax_service_charges,
            txt_provider_name, txt_provider_number, txt_plate_number, txt_payment_mode, txt_start_end_odometer, txt_email_receipt,
            txt_selected_option_name, txt_grand_total, txt_terms_condition, txt_fare, txt_booking_fee, txt_cancellation_charges_message;
    /**
     * Each bar gets its value from setStar, and setmClickable(false) is called on it right after.
     */
    RatingBar rating_driver, rating_customer, rating_provider;
    ImageView img_driver, img_vehicle, img_customer, img_provider, img_back, img_home;
    LinearLayout ll_details, ll_main;
    /**
     * User id read from PrefManager in onCreate and sent as "USER_ID" with the details request.
     */
    private String OTT_CUSTOMER_ID;
    /**
     * Initialised during construction, so it is this same instance; the anonymous listeners and
     * helpers use it wherever a Context or Activity is needed.
     */
    Activity activity = BookingDetailFlatRate.this;
    String TAG = "BookingDetailFlatRate";
    /**
     * Set from the configuration locale's country in onCreate; its only use is choosing which date
     * formatter is applied to the scheduled date.
     */
    boolean isDeviceUs = false;
    PrefManager prefManager;
    /**
     * One dialog shared by the details request and the receipt task; every show and dismiss goes
     * through the two guarded helpers.
     */
    ProgressDialog mProgressDialog;
    /**
     * Email from PrefManager, read once in onCreate. The receipt handler tests it for "NOT
     * PROVIDED"; otherwise it is used in the confirmation text and as the email recipient.
     */
    String userEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there searches this
        // layout.
        setContentView(R.layout.activity_booking_detail_flat_rate);
        // Created before initViews, which reads the terms text from preferences through it, and
        // before the user id and email are read below.
        prefManager = new PrefManager(activity);
        initViews();
        OTT_CUSTOMER_ID = prefManager.getuserid();
        userEmail = prefManager.getEmail();
        mProgressDialog = AppConstants.getDialog(activity);
        // Example: a locale of en_US gives "US" and sets isDeviceUs; en_GB gives "GB" and clears
        // it. The comparison below ignores case.
        String countryCodeValue = getResources().getConfiguration().locale.getCountry();
        Log.e("locale", "" + countryCodeValue);
        if (countryCodeValue.equalsIgnoreCase("US")) {
            isDeviceUs = true;
        } else {
            isDeviceUs = false;
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to whatever screen started it.
                finish();
            }
        });

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.redirectionToHomeScreen(activity);
            }
        });

        txt_email_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An email containing "NOT PROVIDED" counts as no usable address, so this branch
                // offers to open MyProfile instead of sending. The else branch asks the user to
                // confirm the stored address before capturing the receipt.
                if (userEmail.contains("NOT PROVIDED")) {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The transparent window background leaves only the dialog_yes_no layout's own
                    // background visible.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.setContentView(R.layout.dialog_yes_no);
                    dialog.show();
                    // Runs after show and resizes the shown window to the full screen width, with
                    // the height wrapping its content.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    CustomTextView txt_msg = (CustomTextView) dialog.findViewById(R.id.txt_msg);
                    txt_msg.setText(getString(R.string.please_update_your_profile_email_receipt));

                    CustomTextView txt_no = (CustomTextView) dialog.findViewById(R.id.txt_no);
                    CustomTextView txt_yes = (CustomTextView) dialog.findViewById(R.id.txt_yes);
                    // The shared yes/no layout is relabelled here so its positive button reads as
                    // an update-email action.
                    txt_yes.setText(getString(R.string.update_email));
                    txt_no.setText(getString(R.string.cancel));

                    txt_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before MyProfile starts, so it is not left
                            // attached to this activity.
                            dialog.dismiss();
                            startActivity(new Intent(activity, MyProfile.class));
                        }
                    });

                    txt_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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

                    CustomTextView txt_msg = (CustomTextView) dialog.findViewById(R.id.txt_msg);
                    // The message is the prompt string, a space, the stored address and " ?", so
                    // the user sees exactly which address the receipt will go to.
                    txt_msg.setText(getString(R.string.do_you_want_receipt_on_email_on) + " " + userEmail + " ?");

                    CustomTextView txt_no = (CustomTextView) dialog.findViewById(R.id.txt_no);
                    CustomTextView txt_yes = (CustomTextView) dialog.findViewById(R.id.txt_yes);

                    txt_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirmation dialog is dismissed first, so it is not on screen
                            // when ll_main is drawn into the bitmap.
                            dialog.dismiss();
                            // The task ignores its string argument. It shows the progress dialog
                            // and captures ll_main itself before moving to the background.
                            new SaveViewToBitmap().execute("");
                        }
                    });

                    txt_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // Without this extra, BOOKINGS_ID stays null and the request below is still sent with that
        // value.
        if (getIntent().hasExtra("BOOKINGS_ID")) {
            BOOKINGS_ID = getIntent().getStringExtra("BOOKINGS_ID");
        }
        // With no network nothing is requested and no message is shown, so the views keep the
        // contents the layout gives them.
        if (AppConstants.isNetworkAvailable(activity)) {
            getFlatRateBookingDetails();
        }
    }

    /**
     * Looks up every view in the current layout and fills the terms text. txt_bookings_id and
     * txt_vehicle_name are looked up twice, which only reassigns the same views.
     */
    private void initViews() {
        ll_main = findViewById(R.id.ll_main);
        txt_bookings_id = findViewById(R.id.txt_bookings_id);
        txt_servicetype = findViewById(R.id.txt_servicetype);
        txt_status = findViewById(R.id.txt_status);
        txt_source = findViewById(R.id.txt_source);
        txt_destination = findViewById(R.id.txt_destination);
        txt_date = findViewById(R.id.txt_date);
        txt_time = findViewById(R.id.txt_time);
        txt_vehicle_name = findViewById(R.id.txt_vehicle_name);

        txt_selected_option_name = findViewById(R.id.txt_selected_option_name);
        txt_grand_total = findViewById(R.id.txt_grand_total);
        ll_details = findViewById(R.id.ll_details);
        txt_bookings_id = findViewById(R.id.txt_bookings_id);
        txt_vehicle_name = findViewById(R.id.txt_vehicle_name);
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
        txt_tax_service_charges = findViewById(R.id.txt_tax_service_charges);
        img_back = findViewById(R.id.img_back);
        img_home = findViewById(R.id.img_home);
        txt_payment_mode = findViewById(R.id.txt_payment_mode);
        txt_start_end_odometer = findViewById(R.id.txt_start_end_odometer);
        txt_email_receipt = findViewById(R.id.txt_email_receipt);
        txt_fare = findViewById(R.id.txt_fare);
        txt_terms_condition = findViewById(R.id.txt_terms_condition);
        txt_booking_fee = findViewById(R.id.txt_booking_fee);
        txt_cancellation_charges_message = findViewById(R.id.txt_cancellation_charges_message);

        // Terms text saved in preferences under "DISCOUNTED_ONEWAY_TERMNCONDS"; a null or empty
        // value leaves the layout's own text in place.
        String summaryDetails = prefManager.getTermsAndConditionDetails("DISCOUNTED_ONEWAY_TERMNCONDS");
        if (summaryDetails != null && summaryDetails.length() > 0) {
            txt_terms_condition.setText(summaryDetails);
        }
    }

    //This method is used to Get Flat Booking Details
    private void getFlatRateBookingDetails() {
        // Shown before the request is queued; both the success and error listeners dismiss it
        // first thing.
        showProgressDialog();
        String API_NAME = "getFlatRateBookingDetails";
        String URL = "https://ws.cityride.example/webservices/" + API_NAME + "/";
        AppConstants.printLog(TAG + "url", URL + "");
        // A form-encoded POST whose body comes from getParams below; Volley delivers both
        // listeners on the main thread, so they update views directly.
        StringRequest strRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", response.toString());
                        try {
                            JSONObject jobj = new JSONObject(response.toString());
                            // Only a "msg" of "1" (any case) together with a "data" object fills
                            // the screen. Any other reply falls through without dismissing
                            // anything further or showing an error dialog.
                            if (jobj.has("msg") && jobj.getString("msg").equalsIgnoreCase("1")) {
                                if (jobj.has("data")) {
                                    JSONObject jobjChild1 = jobj.getJSONObject("data");
                                    // A fresh list per response, so an earlier response's beans
                                    // are never mixed in.
                                    list = new ArrayList<>();
                                    // The loop runs once per key in the "data" object and every
                                    // pass reads that same object. All beans built here therefore
                                    // hold identical values, and only list.get(0) is used
                                    // afterwards.
                                    for (int k = 0; k < jobjChild1.length(); k++) {
                                        RequestBeans bean = new RequestBeans();
                                        // Each field is copied only when its key exists, so a
                                        // missing key leaves that bean field at whatever
                                        // RequestBeans starts it with. getString returns numeric
                                        // JSON values in their text form.
                                        if (jobjChild1.has("ID")) {
                                            bean.ID = jobjChild1.getString("ID");
                                        }
                                        if (jobjChild1.has("OTC_BOOKING_REQUESTS_ID")) {
                                            bean.OTC_BOOKING_REQUESTS_ID = jobjChild1.getString("OTC_BOOKING_REQUESTS_ID");
                                        }
                                        if (jobjChild1.has("BOOKINGS_ID")) {
                                            bean.BOOKINGS_ID = jobjChild1.getString("BOOKINGS_ID");
                                        }
                                        if (jobjChild1.has("OTC_CUSTOMERS_ID")) {
                                            bean.OTC_CUSTOMERS_ID = jobjChild1.getString("OTC_CUSTOMERS_ID");
                                        }
                                        if (jobjChild1.has("OTC_PROVIDERS_ID")) {
                                            // OTC_PROVIDERS_ID fills PROVIDER_ID; the later
                                            // PROVIDER_ID key writes the same field, so when both
                                            // keys exist the value of PROVIDER_ID wins.
                                            bean.PROVIDER_ID = jobjChild1.getString("OTC_PROVIDERS_ID");
                                        }
                                        if (jobjChild1.has("ACTUAL_FARE")) {
                                            bean.ACTUAL_FARE = jobjChild1.getString("ACTUAL_FARE");
                                        }
                                        if (jobjChild1.has("ESTIMATED_FARE")) {
                                            bean.ESTIMATED_FARE = jobjChild1.getString("ESTIMATED_FARE");
                                        }
                                        if (jobjChild1.has("ACTUAL_DISTANCE")) {
                                            bean.ACTUAL_DISTANCE = jobjChild1.getString("ACTUAL_DISTANCE");
                                        }
                                        if (jobjChild1.has("DROP_OFF_ADDRESS")) {
                                            bean.DROP_OFF_ADDRESS = jobjChild1.getString("DROP_OFF_ADDRESS");
                                        }
                                        if (jobjChild1.has("PICK_UP_ADDRESS")) {
                                            bean.PICK_UP_ADDRESS = jobjChild1.getString("PICK_UP_ADDRESS");
                                        }

                                        if (jobjChild1.has("FLAT_RATE_PICKUP_DESC")) {
                                            bean.FLAT_RATE_PICKUP_DESC = jobjChild1.getString("FLAT_RATE_PICKUP_DESC");
                                        }

                                        if (jobjChild1.has("FLAT_RATE_DROPOFF_DESC")) {
                                            bean.FLAT_RATE_DROPOFF_DESC = jobjChild1.getString("FLAT_RATE_DROPOFF_DESC");
                                        }
                                        if (jobjChild1.has("SELECTED_PAYMENT_MODE")) {
                                            bean.SELECTED_PAYMENT_MODE = jobjChild1.getString("SELECTED_PAYMENT_MODE");
                                        }
                                        if (jobjChild1.has("IS_SCHEDULED")) {
                                            bean.IS_SCHEDULED = jobjChild1.getString("IS_SCHEDULED");
                                        }
                                        if (jobjChild1.has("SCHEDULED_DATE")) {
                                            bean.SCHEDULED_DATE = jobjChild1.getString("SCHEDULED_DATE");
                                        }
                                        if (jobjChild1.has("SCHEDULED_TIME")) {
                                            bean.SCHEDULED_TIME = jobjChild1.getString("SCHEDULED_TIME");
                                        }
                                        if (jobjChild1.has("SERVICE_TYPE")) {
                                            bean.SERVICE_TYPE = jobjChild1.getString("SERVICE_TYPE");
                                        }
                                        if (jobjChild1.has("CUSTOMER_RATING")) {
                                            bean.CUSTOMER_RATING = jobjChild1.getString("CUSTOMER_RATING");
                                        }
                                        if (jobjChild1.has("LOCAL_BASE_FARE")) {
                                            bean.LOCAL_BASE_FARE = jobjChild1.getString("LOCAL_BASE_FARE");
                                        }
                                        if (jobjChild1.has("STATUS")) {
                                            bean.STATUS = jobjChild1.getString("STATUS");
                                        }
                                        if (jobjChild1.has("COLLECTED_CANCELLATION_CHARGE")) {
                                            bean.COLLECTED_CANCELLATION_CHARGE = jobjChild1.getString("COLLECTED_CANCELLATION_CHARGE");
                                        }

                                        if (jobjChild1.has("CUSTOMER_NAME")) {
                                            bean.CUSTOMER_NAME = jobjChild1.getString("CUSTOMER_NAME");
                                        }

                                        if (jobjChild1.has("CUSTOMER_CELL_COUNTRY_CODE")) {
                                            bean.CUSTOMER_CELL_COUNTRY_CODE = jobjChild1.getString("CUSTOMER_CELL_COUNTRY_CODE");
                                        }
                                        if (jobjChild1.has("CUSTOMER_CELL_NUMBER")) {
                                            bean.CUSTOMER_CELL_NUMBER = jobjChild1.getString("CUSTOMER_CELL_NUMBER");
                                        }

                                        // The driver id comes from OTC_PROVIDER_DRIVERS_ID; it is
                                        // read again further down from the same key, giving the
                                        // same value. A value of "-99" later hides the driver
                                        // details section.
                                        if (jobjChild1.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            bean.DRIVER_ID = jobjChild1.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }

                                        if (jobjChild1.has("DISTANCE_UNIT")) {
                                            bean.DISTANCE_UNIT = jobjChild1.getString("DISTANCE_UNIT");
                                        }

                                        if (jobjChild1.has("PER_KM_MILE_FARE")) {
                                            bean.PER_KM_MILE_FARE = jobjChild1.getString("PER_KM_MILE_FARE");
                                        }

                                        if (jobjChild1.has("SELECTED_NUMBER_OF_DAYS")) {
                                            bean.SELECTED_NUMBER_OF_DAYS = jobjChild1.getString("SELECTED_NUMBER_OF_DAYS");
                                        }

                                        if (jobjChild1.has("ACTUAL_TIME_IN_MINUTES")) {
                                            bean.ACTUAL_TIME_IN_MINUTES = jobjChild1.getString("ACTUAL_TIME_IN_MINUTES");
                                        }

                                        if (jobjChild1.has("EXTRA_TIME_IN_MIN")) {
                                            bean.EXTRA_TIME_IN_MIN = jobjChild1.getString("EXTRA_TIME_IN_MIN");
                                        }

                                        if (jobjChild1.has("PER_MIN_FARE")) {
                                            bean.PER_MIN_FARE = jobjChild1.getString("PER_MIN_FARE");
                                        }

                                        if (jobjChild1.has("MINIMU_FARE_PER_DAY")) {
                                            bean.MINIMU_FARE_PER_DAY = jobjChild1.getString("MINIMU_FARE_PER_DAY");
                                        }
                                        if (jobjChild1.has("MINIMUM_KM_MILES_PER_DAY")) {
                                            bean.MINIMUM_KM_MILES_PER_DAY = jobjChild1.getString("MINIMUM_KM_MILES_PER_DAY");
                                        }
                                        if (jobjChild1.has("DRIVER_OVERNIGHT_ALLOWANCE")) {
                                            bean.DRIVER_OVERNIGHT_ALLOWANCE = jobjChild1.getString("DRIVER_OVERNIGHT_ALLOWANCE");
                                        }

                                        if (jobjChild1.has("CURRENCY_SYMBOL")) {
                                            bean.CURRENCY_SYMBOL = jobjChild1.getString("CURRENCY_SYMBOL");
                                        }
                                        // Second reads of DISTANCE_UNIT, and further down
                                        // CURRENCY_SYMBOL, PROVIDER_NAME, PROVIDER_RATING and both
                                        // odometer keys, rewrite the same fields with the same
                                        // values.
                                        if (jobjChild1.has("DISTANCE_UNIT")) {
                                            bean.DISTANCE_UNIT = jobjChild1.getString("DISTANCE_UNIT");
                                        }

                                        if (jobjChild1.has("end_odometer_reading")) {
                                            bean.end_odometer_reading = jobjChild1.getString("end_odometer_reading");
                                        }

                                        if (jobjChild1.has("start_odometer_reading")) {
                                            bean.start_odometer_reading = jobjChild1.getString("start_odometer_reading");
                                        }

                                        if (jobjChild1.has("PROVIDER_NAME")) {
                                            bean.PROVIDER_NAME = jobjChild1.getString("PROVIDER_NAME");
                                        }

                                        if (jobjChild1.has("DRIVER_NAME")) {
                                            bean.DRIVER_NAME = jobjChild1.getString("DRIVER_NAME");
                                        }

                                        if (jobjChild1.has("PROVIDER_RATING")) {
                                            bean.PROVIDER_RATING = jobjChild1.getString("PROVIDER_RATING");
                                        }

                                        if (jobjChild1.has("DRIVER_RATING")) {
                                            bean.DRIVER_RATING = jobjChild1.getString("DRIVER_RATING");
                                        }
                                        if (jobjChild1.has("CURRENCY_SYMBOL")) {
                                            bean.CURRENCY_SYMBOL = jobjChild1.getString("CURRENCY_SYMBOL");
                                        }

                                        if (jobjChild1.has("MAKE_NAME")) {
                                            bean.MAKE_NAME = jobjChild1.getString("MAKE_NAME");
                                        }
                                        if (jobjChild1.has("MODEL_NAME")) {
                                            bean.MODEL_NAME = jobjChild1.getString("MODEL_NAME");
                                        }

                                        if (jobjChild1.has("SELECTED_OPTION_NAME")) {
                                            bean.SELECTED_OPTION_NAME = jobjChild1.getString("SELECTED_OPTION_NAME");
                                        }
                                        if (jobjChild1.has("DRIVER_CELL_COUNTRY_CODE")) {
                                            bean.DRIVER_CELL_COUNTRY_CODE = jobjChild1.getString("DRIVER_CELL_COUNTRY_CODE");
                                        }
                                        if (jobjChild1.has("DRIVER_CELL_NUMBER")) {
                                            bean.DRIVER_CELL_NUMBER = jobjChild1.getString("DRIVER_CELL_NUMBER");
                                        }
                                        if (jobjChild1.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            bean.DRIVER_ID = jobjChild1.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }
                                        if (jobjChild1.has("OTC_PROVIDER_VEHICLES_ID")) {
                                            bean.VEHICLE_ID = jobjChild1.getString("OTC_PROVIDER_VEHICLES_ID");
                                        }


                                        if (jobjChild1.has("VEHICLE_MAKE_NAME")) {
                                            bean.VEHICLE_MAKE_NAME = jobjChild1.getString("VEHICLE_MAKE_NAME");
                                        }
                                        if (jobjChild1.has("VEHICLE_MODEL_NAME")) {
                                            bean.VEHICLE_MODEL_NAME = jobjChild1.getString("VEHICLE_MODEL_NAME");
                                        }
                                        if (jobjChild1.has("REQUESTED_VEHICLE_MAKE_NAME")) {
                                            bean.REQUESTED_VEHICLE_MAKE_NAME = jobjChild1.getString("REQUESTED_VEHICLE_MAKE_NAME");
                                        }
                                        if (jobjChild1.has("REQUESTED_VEHICLE_MODEL_NAME")) {
                                            bean.REQUESTED_VEHICLE_MODEL_NAME = jobjChild1.getString("REQUESTED_VEHICLE_MODEL_NAME");
                                        }
                                        if (jobjChild1.has("VEHICLE_COLOR_NAME")) {
                                            bean.VEHICLE_COLOR_NAME = jobjChild1.getString("VEHICLE_COLOR_NAME");
                                        }
                                        if (jobjChild1.has("driver_profile_image")) {
                                            bean.driver_profile_image = jobjChild1.getString("driver_profile_image");
                                        }
                                        if (jobjChild1.has("vehicle_image")) {
                                            bean.vehicle_image = jobjChild1.getString("vehicle_image");
                                        }
                                        if (jobjChild1.has("customer_image")) {
                                            bean.customer_image = jobjChild1.getString("customer_image");
                                        }
                                        if (jobjChild1.has("LICENSE_PLATE_NUMBER")) {
                                            bean.LICENSE_PLATE_NUMBER = jobjChild1.getString("LICENSE_PLATE_NUMBER");
                                        }
                                        if (jobjChild1.has("PROVIDER_ID")) {
                                            bean.PROVIDER_ID = jobjChild1.getString("PROVIDER_ID");
                                        }
                                        if (jobjChild1.has("PROVIDER_NAME")) {
                                            bean.PROVIDER_NAME = jobjChild1.getString("PROVIDER_NAME");
                                        }
                                        if (jobjChild1.has("BUSINESS_NAME")) {
                                            bean.BUSINESS_NAME = jobjChild1.getString("BUSINESS_NAME");
                                        }
                                        if (jobjChild1.has("PROVIDER_RATING")) {
                                            bean.PROVIDER_RATING = jobjChild1.getString("PROVIDER_RATING");
                                        }
                                        if (jobjChild1.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                            bean.PROVIDER_CELL_COUNTRY_CODE = jobjChild1.getString("PROVIDER_CELL_COUNTRY_CODE");
                                        }
                                        if (jobjChild1.has("PROVIDER_CELL_NUMBER")) {
                                            bean.PROVIDER_CELL_NUMBER = jobjChild1.getString("PROVIDER_CELL_NUMBER");
                                        }
                                        if (jobjChild1.has("provider_profile_image")) {
                                            bean.provider_profile_image = jobjChild1.getString("provider_profile_image");
                                        }
                                        if (jobjChild1.has("vehicle_color")) {
                                            bean.vehicle_color = jobjChild1.getString("vehicle_color");
                                        }
                                        // JSONObject keys are case-sensitive, so extraHourfare,
                                        // extraDayfare and extraDistancefare here are different
                                        // keys from extraHourFare, extraDayFare and
                                        // extraDistanceFare below, and they fill different bean
                                        // fields.
                                        if (jobjChild1.has("extraHourfare")) {
                                            bean.extraHourfare = jobjChild1.getString("extraHourfare");
                                        }
                                        if (jobjChild1.has("extraDayfare")) {
                                            bean.extraDayfare = jobjChild1.getString("extraDayfare");
                                        }
                                        if (jobjChild1.has("extraDistancefare")) {
                                            bean.extraDistancefare = jobjChild1.getString("extraDistancefare");
                                        }
                                        if (jobjChild1.has("ESTIMATED_DISTANCE")) {
                                            bean.ESTIMATED_DISTANCE = jobjChild1.getString("ESTIMATED_DISTANCE");
                                        }
                                        if (jobjChild1.has("tax_and_service_charge")) {
                                            bean.tax_and_service_charge = jobjChild1.getString("tax_and_service_charge");
                                        }

                                        if (jobjChild1.has("extra_duration_fare")) {
                                            bean.extra_duration_fare = jobjChild1.getString("extra_duration_fare");
                                        }
                                        if (jobjChild1.has("actualDistance")) {
                                            bean.actualDistance = jobjChild1.getString("actualDistance");
                                        }
                                        if (jobjChild1.has("grandTotalFare")) {
                                            bean.grandTotalFare = jobjChild1.getString("grandTotalFare");
                                        }
                                        if (jobjChild1.has("total_tax_service_fees")) {
                                            bean.total_tax_service_fees = jobjChild1.getString("total_tax_service_fees");
                                        }
                                        if (jobjChild1.has("discountSavingAmt")) {
                                            bean.discountSavingAmt = jobjChild1.getString("discountSavingAmt");
                                        }
                                        if (jobjChild1.has("extraPerKMMileFare")) {
                                            bean.extraPerKMMileFare = jobjChild1.getString("extraPerKMMileFare");
                                        }
                                        if (jobjChild1.has("extraPerHourFare")) {
                                            bean.extraPerHourFare = jobjChild1.getString("extraPerHourFare");
                                        }
                                        if (jobjChild1.has("extraDistanceFare")) {
                                            bean.extraDistanceFare = jobjChild1.getString("extraDistanceFare");
                                        }
                                        if (jobjChild1.has("extraHourFare")) {
                                            bean.extraHourFare = jobjChild1.getString("extraHourFare");
                                        }
                                        if (jobjChild1.has("extraDayFare")) {
                                            bean.extraDayFare = jobjChild1.getString("extraDayFare");
                                        }
                                        if (jobjChild1.has("totalFare")) {
                                            bean.totalFare = jobjChild1.getString("totalFare");
                                        }
                                        if (jobjChild1.has("driverAllowance_total")) {
                                            bean.driverAllowance_total = jobjChild1.getString("driverAllowance_total");
                                        }
                                        if (jobjChild1.has("distanceInKMsMiles")) {
                                            bean.distanceInKMsMiles = jobjChild1.getString("distanceInKMsMiles");
                                        }
                                        if (jobjChild1.has("FIRST_INCLUDED_KMS_MILES")) {
                                            bean.FIRST_INCLUDED_KMS_MILES = jobjChild1.getString("FIRST_INCLUDED_KMS_MILES");
                                        }
                                        if (jobjChild1.has("FIRST_INCLUDED_KMS_MILES_FARE")) {
                                            bean.FIRST_INCLUDED_KMS_MILES_FARE = jobjChild1.getString("FIRST_INCLUDED_KMS_MILES_FARE");
                                        }
                                        if (jobjChild1.has("timeInmin")) {
                                            bean.timeInmin = jobjChild1.getString("timeInmin");
                                        }
                                        if (jobjChild1.has("CURRENCY_CODE")) {
                                            bean.CURRENCY_CODE = jobjChild1.getString("CURRENCY_CODE");
                                        }
                                        if (jobjChild1.has("ACTUAL_DISCOUNT")) {
                                            bean.ACTUAL_DISCOUNT = jobjChild1.getString("ACTUAL_DISCOUNT");
                                        }
                                        if (jobjChild1.has("TOTAL_FARE")) {
                                            bean.TOTAL_FARE = jobjChild1.getString("TOTAL_FARE");
                                        }
                                        // CUSTOMERR_RATING is a separate key from CUSTOMER_RATING;
                                        // only CUSTOMER_RATING drives rating_customer.
                                        if (jobjChild1.has("CUSTOMERR_RATING")) {
                                            bean.CUSTOMERR_RATING = jobjChild1.getString("CUSTOMERR_RATING");
                                        }
                                        if (jobjChild1.has("estMinFareByDays")) {
                                            bean.estMinFareByDays = jobjChild1.getString("estMinFareByDays");
                                        }

                                        if (jobjChild1.has("start_odometer_reading")) {
                                            bean.start_odometer_reading = jobjChild1.getString("start_odometer_reading");
                                        }

                                        if (jobjChild1.has("end_odometer_reading")) {
                                            bean.end_odometer_reading = jobjChild1.getString("end_odometer_reading");
                                        }
                                        if (jobjChild1.has("BOOKING_FEE_AMT")) {
                                            bean.BOOKING_FEE_AMT = jobjChild1.getString("BOOKING_FEE_AMT");
                                        }
                                        // Every bean is appended, so the list size equals the key
                                        // count of "data"; an empty "data" object yields an empty
                                        // list and the screen is left unfilled.
                                        list.add(bean);
                                    }
                                    if (list.size() > 0) {
                                        // All views below are filled from this first bean.
                                        RequestBeans bean = list.get(0);

                                        // Example: status "Cancelled-by Customer" with a collected
                                        // charge of "5.00" parses to 5.0, above zero, so the
                                        // message shows the currency symbol and "5.00" as
                                        // received. A charge of "0" keeps the message hidden. A
                                        // non-numeric charge makes parseDouble throw, which ends
                                        // in the catch block's error dialog.
                                        if (bean.STATUS.equalsIgnoreCase("Cancelled-by Customer")) {
                                            if (AppConstants.nullCheckWithoutToast(bean.COLLECTED_CANCELLATION_CHARGE) && Double.parseDouble(bean.COLLECTED_CANCELLATION_CHARGE) > 0.0) {
                                                txt_cancellation_charges_message.setVisibility(View.VISIBLE);
                                                String cancellationMessage = getString(R.string.cancellation_charge_will_be_taken_on_next_ride) + " " + bean.CURRENCY_SYMBOL + " " + bean.COLLECTED_CANCELLATION_CHARGE;
                                                txt_cancellation_charges_message.setText(cancellationMessage);
                                            }
                                        }

                                        // Each text view below is set only when its value is
                                        // non-null and non-empty, so a missing value keeps the
                                        // layout's default text.
                                        if (bean.BOOKINGS_ID != null && bean.BOOKINGS_ID.length() > 0) {
                                            txt_bookings_id.setText(bean.BOOKINGS_ID);
                                        }
                                        if (bean.totalFare != null && bean.totalFare.length() > 0) {
                                            txt_fare.setText(bean.totalFare);
                                        }

                                        if (bean.SELECTED_PAYMENT_MODE != null && bean.SELECTED_PAYMENT_MODE.length() > 0) {
                                            txt_payment_mode.setText(bean.SELECTED_PAYMENT_MODE);
                                        }

                                        if (bean.SERVICE_TYPE != null && bean.SERVICE_TYPE.length() > 0) {
                                            txt_servicetype.setText(bean.SERVICE_TYPE);
                                        }

                                        if (bean.STATUS != null && bean.STATUS.length() > 0) {
                                            txt_status.setText(bean.STATUS);
                                            // Only a "Complete" status (any case) shows the
                                            // email-receipt button; every other status hides it,
                                            // so a receipt can only be requested for a completed
                                            // booking.
                                            if (bean.STATUS.equalsIgnoreCase("Complete")) {
                                                txt_email_receipt.setVisibility(View.VISIBLE);
                                            } else {
                                                txt_email_receipt.setVisibility(View.GONE);
                                            }
                                        }

                                        // Example: address "12 Main St" with description "Terminal
                                        // 2" shows as two lines, "12 Main St" then "Terminal 2".
                                        // An empty address with a description gives a leading
                                        // newline; both empty gives an empty text.
                                        String pickupAddress = "";
                                        if (bean.PICK_UP_ADDRESS != null && bean.PICK_UP_ADDRESS.length() > 0) {
                                            pickupAddress = bean.PICK_UP_ADDRESS;
                                        }
                                        if (bean.FLAT_RATE_PICKUP_DESC != null && bean.FLAT_RATE_PICKUP_DESC.length() > 0) {
                                            pickupAddress += "\n" + bean.FLAT_RATE_PICKUP_DESC;
                                        }
                                        txt_source.setText(pickupAddress);

                                        String dropOffAddress = "";
                                        if (bean.DROP_OFF_ADDRESS != null && bean.DROP_OFF_ADDRESS.length() > 0) {
                                            dropOffAddress = bean.DROP_OFF_ADDRESS;
                                        }
                                        if (bean.FLAT_RATE_DROPOFF_DESC != null && bean.FLAT_RATE_DROPOFF_DESC.length() > 0) {
                                            dropOffAddress += "\n" + bean.FLAT_RATE_DROPOFF_DESC;
                                        }
                                        txt_destination.setText(dropOffAddress);

                                        // The date string goes to the US formatter when the device
                                        // country is "US" and to the other formatter otherwise;
                                        // the time is shown unformatted.
                                        if (bean.SCHEDULED_DATE != null && bean.SCHEDULED_DATE.length() > 0) {
                                            if (isDeviceUs) {
                                                txt_date.setText(AppConstants.getFormattedDateInUS(bean.SCHEDULED_DATE));
                                            } else {
                                                txt_date.setText(AppConstants.getFormattedDateOtherThanUS(bean.SCHEDULED_DATE));
                                            }
                                        }


                                        if (bean.SCHEDULED_TIME != null && bean.SCHEDULED_TIME.length() > 0) {
                                            txt_time.setText(bean.SCHEDULED_TIME);
                                        }

                                        // A completed booking shows the actual fare and any other
                                        // status shows the estimate. Example: "$" with "12.6"
                                        // becomes "$ 13", because %.0f rounds to whole units in
                                        // the default locale. This text is replaced
                                        // unconditionally by the grand total further down.
                                        if (bean.STATUS != null && bean.STATUS.length() > 0 && bean.STATUS.equalsIgnoreCase("complete")) {
                                            if (bean.ACTUAL_FARE != null && bean.ACTUAL_FARE.length() > 0) {
                                                txt_amount.setText(bean.CURRENCY_SYMBOL + " " + String.format("%.0f", Double.parseDouble(bean.ACTUAL_FARE)));
                                            }
                                        } else {
                                            if (bean.ESTIMATED_FARE != null && bean.ESTIMATED_FARE.length() > 0) {
                                                txt_amount.setText(bean.CURRENCY_SYMBOL + " " + String.format("%.0f", Double.parseDouble(bean.ESTIMATED_FARE)));
                                            }
                                        }

                                        // A driver id of "-99" hides the whole driver and vehicle
                                        // details block; any other value shows it. The comparison
                                        // is made without a null check on DRIVER_ID.
                                        if (bean.DRIVER_ID.equalsIgnoreCase("-99")) {
                                            ll_details.setVisibility(View.GONE);
                                        } else {
                                            ll_details.setVisibility(View.VISIBLE);
                                        }


                                        // Shown only when both make and model are present, as
                                        // "Make - Model(Color)", e.g. "Toyota - Camry(Blue)"; the
                                        // colour is appended without its own check.
                                        if (bean.VEHICLE_MAKE_NAME != null && bean.VEHICLE_MAKE_NAME.length() > 0 && bean.VEHICLE_MODEL_NAME != null && bean.VEHICLE_MODEL_NAME.length() > 0) {
                                            txt_vehicle_name_2.setText(bean.VEHICLE_MAKE_NAME + " - " + bean.VEHICLE_MODEL_NAME + "(" + bean.VEHICLE_COLOR_NAME + ")");
                                        }

                                        if (bean.DRIVER_NAME != null && bean.DRIVER_NAME.length() > 0) {
                                            txt_driver_name.setText(bean.DRIVER_NAME);
                                        }

                                        if (bean.CUSTOMER_NAME != null && bean.CUSTOMER_NAME.length() > 0) {
                                            txt_customer_name.setText(bean.CUSTOMER_NAME);
                                        }
                                        if (bean.CUSTOMER_CELL_NUMBER != null && bean.CUSTOMER_CELL_NUMBER.length() > 0) {
                                            txt_customer_number.setText(bean.CUSTOMER_CELL_NUMBER);
                                        }

                                        if (bean.DRIVER_CELL_NUMBER != null && bean.DRIVER_CELL_NUMBER.length() > 0) {
                                            txt_driver_number.setText(bean.DRIVER_CELL_NUMBER);
                                        }

                                        // Ratings are parsed as floats, e.g. "4.5" becomes 4.5
                                        // stars. A non-numeric value throws and ends in the catch
                                        // block's error dialog, leaving the views after this point
                                        // unfilled.
                                        if (bean.DRIVER_RATING != null && bean.DRIVER_RATING.length() > 0) {
                                            rating_driver.setStar(Float.parseFloat(bean.DRIVER_RATING));
                                            rating_driver.setmClickable(false);
                                        }
                                        if (bean.CUSTOMER_RATING != null && bean.CUSTOMER_RATING.length() > 0) {
                                            rating_customer.setStar(Float.parseFloat(bean.CUSTOMER_RATING));
                                            rating_customer.setmClickable(false);
                                        }

                                        // With a URL, Glide shows the default image while loading
                                        // and again if loading fails. Without one it loads the
                                        // default image directly, so the view never keeps an image
                                        // from earlier.
                                        if (bean.driver_profile_image != null && bean.driver_profile_image.length() > 0) {
                                            Glide.with(activity).load(bean.driver_profile_image).apply(new RequestOptions().error(R.mipmap.userimage).placeholder(R.mipmap.userimage)).into(img_driver);
                                        } else {
                                            Glide.with(activity).load(R.mipmap.userimage).into(img_driver);
                                        }

                                        if (bean.vehicle_image != null && bean.vehicle_image.length() > 0) {
                                            Glide.with(activity).load(bean.vehicle_image).apply(new RequestOptions().error(R.mipmap.carimage).placeholder(R.mipmap.carimage)).into(img_vehicle);
                                        } else {
                                            Glide.with(activity).load(R.mipmap.carimage).into(img_vehicle);
                                        }

                                        if (bean.customer_image != null && bean.customer_image.length() > 0) {
                                            Glide.with(activity).load(bean.customer_image).apply(new RequestOptions().error(R.mipmap.userimage).placeholder(R.mipmap.userimage)).into(img_customer);
                                        } else {
                                            Glide.with(activity).load(R.mipmap.userimage).into(img_customer);
                                        }

                                        if (bean.LICENSE_PLATE_NUMBER != null && bean.LICENSE_PLATE_NUMBER.length() > 0) {
                                            txt_plate_number.setText(bean.LICENSE_PLATE_NUMBER);
                                        }


                                        // Needs both readings; their formatted form from
                                        // AppConstants is followed by a space and the distance
                                        // unit.
                                        if (bean.start_odometer_reading != null && bean.start_odometer_reading.length() > 0 && bean.end_odometer_reading != null && bean.end_odometer_reading.length() > 0) {
                                                String startEndOdometerReading = AppConstants.getFormattedValueOfStartEndOneWay(activity, bean.start_odometer_reading, bean.end_odometer_reading)+" "+ bean.DISTANCE_UNIT;
                                                txt_start_end_odometer.setText(startEndOdometerReading);
                                            }

                                        // Shown as "Business(Provider)" only when both names are
                                        // present; otherwise the layout's text stays.
                                        if (bean.PROVIDER_NAME != null && bean.PROVIDER_NAME.length() > 0 && bean.BUSINESS_NAME != null && bean.BUSINESS_NAME.length() > 0) {
                                            txt_provider_name.setText(bean.BUSINESS_NAME + "(" + bean.PROVIDER_NAME + ")");
                                        }

                                        if (bean.PROVIDER_RATING != null && bean.PROVIDER_RATING.length() > 0) {
                                            rating_provider.setStar(Float.parseFloat(bean.PROVIDER_RATING));
                                            rating_provider.setmClickable(false);
                                        }
                                        if (bean.PROVIDER_CELL_NUMBER != null && bean.PROVIDER_CELL_NUMBER.length() > 0) {
                                            txt_provider_number.setText(bean.PROVIDER_CELL_NUMBER);
                                        }
                                        if (bean.provider_profile_image != null && bean.provider_profile_image.length() > 0) {
                                            Glide.with(activity).load(bean.provider_profile_image).apply(new RequestOptions().error(R.mipmap.userimage).placeholder(R.mipmap.userimage)).into(img_provider);
                                        } else {
                                            Glide.with(activity).load(R.mipmap.userimage).into(img_provider);
                                        }

                                        // The next four views are set with no presence checks;
                                        // Java string concatenation turns a null part into the
                                        // text "null".
                                        txt_selected_option_name.setText(bean.SELECTED_OPTION_NAME);

                                        // Symbol and amount are joined with no space, e.g. "$" +
                                        // "25.50" gives "$25.50". txt_amount is overwritten here
                                        // with the grand total, replacing the actual or estimated
                                        // fare set earlier.
                                        txt_tax_service_charges.setText(bean.CURRENCY_SYMBOL + bean.total_tax_service_fees);
                                        txt_grand_total.setText(bean.CURRENCY_SYMBOL + bean.grandTotalFare);
                                        txt_amount.setText(bean.CURRENCY_SYMBOL + bean.grandTotalFare);

                                        //If user set booking fees
                                        if (bean.BOOKING_FEE_AMT != null && bean.BOOKING_FEE_AMT.length() > 0) {
                                            // Unlike the totals above, the booking fee keeps a
                                            // space after the symbol, e.g. "$ 2.00".
                                            txt_booking_fee.setText(bean.CURRENCY_SYMBOL + " " + bean.BOOKING_FEE_AMT);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any JSON or number-parsing failure while handling the response lands
                            // here; views set before the failure keep their new values.
                            e.printStackTrace();
                            AppConstants.displayErrorDialog(activity, getString(R.string.ria_cab_error));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure, timeout or HTTP error status lands here after the
                        // retries run out; the dialog is dismissed before the error is shown.
                        dismissProgressDialog();
                        // The cause is fetched but not used; only the stack trace is printed.
                        error.getCause();
                        error.printStackTrace();
                        AppConstants.displayErrorDialog(activity, getString(R.string.ria_cab_error_message));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("bookings_id", BOOKINGS_ID);
                // Entries from getConstantValues are added after "bookings_id" and would replace
                // it if they shared that key. "USER_ID" is put last, so it always holds
                // OTT_CUSTOMER_ID.
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTT_CUSTOMER_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // Each attempt times out after 20 seconds (20000 ms); Volley's default retry count and
        // backoff multiplier apply between attempts.
        strRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue with the tag "json_obj_req".
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }

    /**
     * Skips dismissing when the activity is finishing, and when the dialog is null or not showing,
     * so repeated calls are harmless.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Skips showing when the dialog is null, is already showing, or the activity is finishing, so
     * nested callers never stack a second show.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Turns the visible receipt into an emailed image in three steps. onPreExecute on the UI
     * thread shows the progress dialog and draws ll_main into a bitmap. doInBackground writes that
     * bitmap to a PNG file off the UI thread. onPostExecute, back on the UI thread, dismisses the
     * dialog and opens the email share only when a file was written.
     */
    private class SaveViewToBitmap extends AsyncTask<String, String, String> {
        /**
         * Null when the directory or file could not be written; onPostExecute relies on that to
         * skip sharing.
         */
        private File createdFile;
        /**
         * Captured in onPreExecute, so it is ready before doInBackground reads it.
         */
        private Bitmap bitmap;

        @Override
        protected String doInBackground(String... strings) {
            // Save the Bitmap drawn from the View
            createdFile = saveBitMap(activity, bitmap);
            // The result string is unused; onPostExecute reads createdFile instead.
            return "";
        }

        @Override
        protected void onPostExecute(String successMsg) {
            // Dismissed even when saving failed, so the dialog never stays up; a failure shows the
            // user no message.
            dismissProgressDialog();
            if (createdFile != null) {
                shareFileToEmail(createdFile);
            }
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // View drawing has to happen on the UI thread, so the capture is done here rather than
            // in doInBackground.
            bitmap = getBitmapFromView(ll_main);
        }
    }

    // Save Bitmap to Local Folder then Scan
    private File saveBitMap(Context context, Bitmap bitmap) {
        // Files go in a "Handcare" folder inside the shared public Pictures directory. If the
        // folder is missing and cannot be created, null is returned and nothing is shared.
        File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Handcare");
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("ATG", "Can't create directory to save the image");
                return null;
            }
        }
        // The current time in milliseconds names the file, e.g.
        // ".../Pictures/Handcare/<millis>.png", so successive receipts do not overwrite each
        // other.
        String filename = pictureFileDir.getPath() + File.separator + System.currentTimeMillis() + ".png";
        File pictureFile = new File(filename);
        try {
            // Its boolean result is ignored; the FileOutputStream below creates or truncates the
            // file either way.
            pictureFile.createNewFile();
            // try-with-resources closes the stream even when compress fails or the write throws.
            try (FileOutputStream oStream = new FileOutputStream(pictureFile)) {
                // PNG is lossless, so the quality value 100 has no effect. A false return is
                // turned into an IOException so it takes the same null-returning path as other
                // write errors.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream))
                    throw new IOException("The image was not written.");
                oStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
            return null;
        }
        // Reached only after a successful write; asks the media scanner to index the new file so
        // it appears in gallery apps.
        scanGallery(context, pictureFile.getAbsolutePath());
        return pictureFile;
    }

    // Get Bitmap from View
    private Bitmap getBitmapFromView(View view) {
        // The bitmap matches the view's laid-out size at 4 bytes per pixel: a 1080 by 2000 view
        // needs 8,640,000 bytes. A view that has not been laid out has zero size, and createBitmap
        // throws on zero dimensions.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // The background is painted first so transparent parts of the view land on it; without a
        // background, white is used so the PNG has no transparent areas.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Draws the view and all its children on top of the background, as it appears on screen.
        view.draw(canvas);
        return returnedBitmap;
    }

    // Used to scan the Directory
    private void scanGallery(Context context, String path) {
        try {
            // The completion callback is empty, so the file is returned without waiting for the
            // scan to finish; any exception thrown here is only printed.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Used to share file to email account
    private void shareFileToEmail(File createdFile) {
        // Repeats the caller's null check, so a failed save only logs.
        if (createdFile != null) {
            // FileProvider needs a provider with this authority (package name plus
            // ".fileprovider") whose configured paths include the Pictures/Handcare folder;
            // otherwise getUriForFile throws IllegalArgumentException.
            Uri imageUri = FileProvider.getUriForFile(activity, getApplicationContext().getPackageName() + ".fileprovider", createdFile);
            Log.i("TAG", "Drawing saved to the gallery!");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            // The recipient is the stored user email, passed as a one-element array as EXTRA_EMAIL
            // requires.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{userEmail});
            intent.putExtra(Intent.EXTRA_SUBJECT, "CityRide - Trip Receipt");
            intent.putExtra(Intent.EXTRA_TEXT, "CityRide - Receipt : Below is your requested receipt for your CityRide Ride.");
            // The receipt image is attached by its content URI rather than a file path.
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // The chooser lets the user pick the app that sends the message; nothing is sent until
            // the user completes it there.
            startActivity(Intent.createChooser(intent, "Send Receipt on email..."));
        } else {
            Log.i("TAG", "Oops! Image could not be saved.");
        }
    }
}
