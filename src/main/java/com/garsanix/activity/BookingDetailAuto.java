/*
 * Loads one booking's details from a web service and fills this screen with them. It can also
 * email a picture of the screen as a receipt. onCreate binds the views, reads the user id and
 * email from PrefManager, takes the booking id from the launching intent and, when a network is
 * available, sends a Volley POST. The response's "data" object is copied into RequestBeans, and
 * only the first bean is used to fill text, ratings, images and which sections are visible. For
 * completed bookings the email action renders ll_main to a PNG on a background task, writes it
 * under the public Pictures folder and passes it to an email chooser through a FileProvider URI.
 * The booking request and the receipt task both use the one progress dialog.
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
import android.view.WindowManager;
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

import org.json.JSONObject;

public class BookingDetailAuto extends AppCompatActivity {

    /**
     * Log tag built from the class's simple name. It is prefixed to the printLog tags (TAG +
     * "url", TAG + "response:") and used for the request-params log, so this screen's output can
     * be picked out.
     */
    String TAG = BookingDetailAuto.class.getSimpleName();

    /**
     * The Context used for dialogs, Glide, PrefManager, the Volley queue, FileProvider and the
     * save task. The anonymous listeners and the inner AsyncTask use it instead of qualifying
     * BookingDetailAuto.this each time.
     */
    Activity activity = BookingDetailAuto.this;

    PrefManager prefManager;
    /**
     * OTT_CUSTOMER_ID is filled from PrefManager in onCreate and sent as USER_ID. BOOKINGS_ID
     * comes from the intent's "BOOKINGS_ID" extra and stays null when that extra is absent. Both
     * are read when Volley calls getParams to build the POST body.
     */
    private String OTT_CUSTOMER_ID, BOOKINGS_ID;

    /**
     * Shared by getAutoBookingDetails and SaveViewToBitmap. showProgressDialog and
     * dismissProgressDialog check its state, so a second show or a late dismiss does nothing.
     */
    ProgressDialog mProgressDialog;
    /**
     * list is rebuilt on every successful response, and only its first element drives the views.
     */
    List<RequestBeans> list, taxList;

    ImageView img_driver, img_vehicle, img_back, img_home, img_customer;
    RatingBar rating_driver, rating_customer;
    CustomTextView txt_bookings_id, txt_servicetype, txt_status, txt_destination, txt_source, txt_amount, txt_date, txt_time, txt_baseprice, txt_distanceprice, txt_durationeprice, txt_grand_total, txt_vehicle_name_2, txt_plate_number, txt_driver_name, txt_driver_number, txt_customer_name, txt_customer_number;

    ImageView img_provider;
    CustomTextView txt_provider_number, txt_provider_name;
    RatingBar rating_provider;
    CustomTextView txt_trip_distance, txt_trip_duration, txt_per_mile_fare, txt_per_minute_fare, txt_tax_service_charges, txt_total_fare, txt_minimum_fare, label_total_fare, label_txt_per_mile_fare, txt_discount, label_discount, txt_payment_mode, txt_email_receipt;
    LinearLayout ll_details, ll_main, ll_long_distance, ll_past_cancellation_charges;

    CustomTextView label_per_min_waiting_fare, txt_per_minute_waiting_fare, txt_waiting_fare, txt_booking_fee, txt_cancellation_charges_message;
    CustomTextView txt_long_distance_pickup_charge, label_long_distance_pickup_charge;

    CustomTextView txt_past_cancellation_charges;

    CustomTextView txt_stop_one_address, txt_stop_two_address;
    ImageView img_arrow_stop_one, img_arrow_stop_two;

    /**
     * Set once in onCreate from the locale's country. It picks which AppConstants formatter
     * renders SCHEDULED_DATE.
     */
    boolean isDeviceUs = false;
    /**
     * Replaced in onCreate by the stored email. It supplies the "NOT PROVIDED" test, the
     * confirmation text and the EXTRA_EMAIL recipient of the receipt.
     */
    String userEmail = "";

    /**
     * Sets the screen up in a fixed order: inflate the layout, bind the views, create the progress
     * dialog, attach the click handlers, read preferences and locale, read the intent extra, then
     * start the fetch. Each step relies on the ones before it, because the fetch needs the dialog,
     * the views and BOOKINGS_ID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initViews, because every findViewById there looks up ids in this
        // inflated layout. The listeners below dereference those views.
        setContentView(R.layout.activity_booking_detail_auto);

        initViews();

        // Created before getAutoBookingDetails runs. Otherwise showProgressDialog's null check
        // would skip showing it during the first request.
        mProgressDialog = AppConstants.getDialog(activity);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstants.redirectionToHomeScreen(activity);
            }
        });

        // Created after the click listeners are registered. This works because the listeners read
        // userEmail only when tapped, which is after this assignment has run.
        prefManager = new PrefManager(activity);

        OTT_CUSTOMER_ID = prefManager.getuserid();
        userEmail = prefManager.getEmail();

        // Country of the configuration locale, for example "US" for en_US. It is compared ignoring
        // case, and any other value, including an empty country, counts as non-US and selects the
        // other date format.
        String countryCode = getResources().getConfiguration().locale.getCountry();
        Log.e("locale", "" + countryCode);

        if (countryCode.equalsIgnoreCase("US")){
            isDeviceUs = true;
        } else {
            isDeviceUs = false;
        }

        // Email-receipt action. Both branches build the same dialog_yes_no dialog with no title, a
        // transparent background and full width. They differ only in text and in what the yes
        // button does. The action is shown only for bookings whose status is "Complete" (see the
        // response handler).
        txt_email_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A substring test, so any stored email containing the marker text takes this
                // branch. The user is asked to update the profile instead of being offered a
                // receipt.
                if (userEmail.contains("NOT PROVIDED")){
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_yes_no);
                    dialog.show();
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    CustomTextView txt_msg = dialog.findViewById(R.id.txt_msg);
                    txt_msg.setText(getString(R.string.please_update_your_profile_email_receipt));
                    CustomTextView txt_no = dialog.findViewById(R.id.txt_no);
                    CustomTextView txt_yes = dialog.findViewById(R.id.txt_yes);
                    txt_yes.setText(getString(R.string.update_email));
                    txt_no.setText(getString(R.string.cancel));
                    // Dismisses before opening MyProfile. This activity stays on the back stack,
                    // and userEmail is read only in onCreate, so on returning here the earlier
                    // value is still used until the screen is created again.
                    txt_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            startActivity(new Intent(activity, MyProfile.class));
                        }
                    });

                    txt_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                } else {

                    // Confirmation dialog for a stored address. Its yes button renders and shares
                    // the receipt.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_yes_no);
                    dialog.show();
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    CustomTextView txt_msg = dialog.findViewById(R.id.txt_msg);
                    // Localized prompt, a space, the stored address, then " ?".
                    txt_msg.setText(getString(R.string.do_you_want_receipt_on_email_on) + " " + userEmail + " ?");
                    CustomTextView txt_no = dialog.findViewById(R.id.txt_no);
                    CustomTextView txt_yes = dialog.findViewById(R.id.txt_yes);
                    txt_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // execute runs onPreExecute right away on this thread, so ll_main is
                            // captured as it looks now. The "" argument is never read by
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

        // Read before the fetch below. Without this extra BOOKINGS_ID stays null, and getParams
        // still puts it under "bookings_id".
        if (getIntent().hasExtra("BOOKINGS_ID")) {
            BOOKINGS_ID = getIntent().getStringExtra("BOOKINGS_ID");
        }

        // With no network the request is never queued, no progress dialog appears, and every view
        // keeps the content it has in the layout.
        if (AppConstants.isNetworkAvailable(activity)) {
            getAutoBookingDetails();
        }

    }

    /**
     * Binds each view field to its id in activity_booking_detail_auto. It must run after
     * setContentView. An id not found in that layout leaves its field null, and the later call on
     * it would throw.
     */
    private void initViews() {
        // Root container that SaveViewToBitmap draws into the receipt image, so anything inside it
        // appears in the emailed PNG.
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        img_back = findViewById(R.id.img_back);
        img_home = findViewById(R.id.img_home);
        txt_bookings_id = (CustomTextView) findViewById(R.id.txt_bookings_id);
        txt_servicetype = (CustomTextView) findViewById(R.id.txt_servicetype);
        txt_status = (CustomTextView) findViewById(R.id.txt_status);
        txt_source = (CustomTextView) findViewById(R.id.txt_source);
        txt_destination = (CustomTextView) findViewById(R.id.txt_destination);
        txt_date = (CustomTextView) findViewById(R.id.txt_date);
        txt_time = (CustomTextView) findViewById(R.id.txt_time);
        txt_baseprice = (CustomTextView) findViewById(R.id.txt_baseprice);
        txt_distanceprice = (CustomTextView) findViewById(R.id.txt_distanceprice);
        txt_durationeprice = (CustomTextView) findViewById(R.id.txt_durationeprice);
        txt_grand_total = (CustomTextView) findViewById(R.id.txt_grand_total);

        // Driver and vehicle section. Its visibility is decided from DRIVER_ID and VEHICLE_ID in
        // the response handler.
        ll_details = (LinearLayout) findViewById(R.id.ll_details);
        txt_bookings_id = (CustomTextView) findViewById(R.id.txt_bookings_id);
        txt_driver_name = (CustomTextView) findViewById(R.id.txt_driver_name);
        txt_driver_number = (CustomTextView) findViewById(R.id.txt_driver_number);
        txt_vehicle_name_2 = (CustomTextView) findViewById(R.id.txt_vehicle_name_2);
        txt_plate_number = (CustomTextView) findViewById(R.id.txt_plate_number);
        txt_customer_name = (CustomTextView) findViewById(R.id.txt_customer_name);
        txt_customer_number = (CustomTextView) findViewById(R.id.txt_customer_number);
        rating_driver = (RatingBar) findViewById(R.id.rating_driver);
        rating_customer = (RatingBar) findViewById(R.id.rating_customer);
        img_driver = (ImageView) findViewById(R.id.img_driver);
        img_vehicle = (ImageView) findViewById(R.id.img_vehicle);
        img_customer = (ImageView) findViewById(R.id.img_customer);

        txt_amount = (CustomTextView) findViewById(R.id.txt_amount);

        img_provider = (ImageView) findViewById(R.id.img_provider);
        txt_provider_name = (CustomTextView) findViewById(R.id.txt_provider_name);
        rating_provider = (RatingBar) findViewById(R.id.rating_provider);
        txt_provider_number = (CustomTextView) findViewById(R.id.txt_provider_number);
        txt_trip_distance = (CustomTextView) findViewById(R.id.txt_trip_distance);
        txt_trip_duration = (CustomTextView) findViewById(R.id.txt_trip_duration);
        txt_per_mile_fare = (CustomTextView) findViewById(R.id.txt_per_mile_fare);
        txt_per_minute_fare = (CustomTextView) findViewById(R.id.txt_per_minute_fare);

        txt_tax_service_charges = (CustomTextView) findViewById(R.id.txt_tax_service_charges);
        label_txt_per_mile_fare = (CustomTextView) findViewById(R.id.label_txt_per_mile_fare);
        txt_total_fare = (CustomTextView) findViewById(R.id.txt_total_fare);
        txt_minimum_fare = (CustomTextView) findViewById(R.id.txt_minimum_fare);
        label_total_fare = (CustomTextView) findViewById(R.id.label_total_fare);
        txt_discount = (CustomTextView) findViewById(R.id.txt_discount);
        txt_payment_mode = (CustomTextView) findViewById(R.id.txt_payment_mode);
        // Email-receipt trigger. The response handler shows it only for status "Complete" and
        // hides it for every other status.
        txt_email_receipt = (CustomTextView) findViewById(R.id.txt_email_receipt);

        label_per_min_waiting_fare = (CustomTextView) findViewById(R.id.label_per_min_waiting_fare);
        txt_per_minute_waiting_fare = (CustomTextView) findViewById(R.id.txt_per_minute_waiting_fare);
        txt_waiting_fare = (CustomTextView) findViewById(R.id.txt_waiting_fare);

        txt_long_distance_pickup_charge = (CustomTextView) findViewById(R.id.txt_long_distance_pickup_charge);
        label_long_distance_pickup_charge = (CustomTextView) findViewById(R.id.label_long_distance_pickup_charge);
        // Long-distance pickup row. It is hidden when the charge is missing or not above zero.
        ll_long_distance = (LinearLayout) findViewById(R.id.ll_long_distance);

        txt_past_cancellation_charges = (CustomTextView) findViewById(R.id.txt_past_cancellation_charges);
        // Shown only when past_cancellation_charge parses above zero, and hidden otherwise.
        ll_past_cancellation_charges = (LinearLayout) findViewById(R.id.ll_past_cancellation_charges);
        label_discount = (CustomTextView) findViewById(R.id.label_discount);

        // Stop arrows and addresses. They are made visible only when the response carries a usable
        // address for that stop.
        img_arrow_stop_one = (ImageView) findViewById(R.id.img_arrow_stop_one);
        img_arrow_stop_two = (ImageView) findViewById(R.id.img_arrow_stop_two);
        txt_stop_one_address = (CustomTextView) findViewById(R.id.txt_stop_one_address);
        txt_stop_two_address = (CustomTextView) findViewById(R.id.txt_stop_two_address);

        txt_booking_fee = (CustomTextView) findViewById(R.id.txt_booking_fee);
        // Shown only for customer cancellations whose collected charge is above zero.
        txt_cancellation_charges_message = (CustomTextView) findViewById(R.id.txt_cancellation_charges_message);

    }


    /**
     * Posts the booking id and user id and shows the progress dialog while waiting. The handler
     * fills the screen only when the service reports msg "1" and returns a "data" object. A
     * network failure and a parsing exception each end in an error dialog.
     */
    private void getAutoBookingDetails() {
        //	START THE PROGRESS DIALOG
        showProgressDialog();
        String URL_GETTRIPREQUESTS = "https://ws.cityride.example/webservices/getAutoBookingDetails/";
        AppConstants.printLog(TAG + "url", URL_GETTRIPREQUESTS + "");

        // Volley calls both listeners on the main thread, so the handlers below can set views
        // directly.
        StringRequest strRequest = new StringRequest(Request.Method.POST, URL_GETTRIPREQUESTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first, so the dialog is gone even when parsing later throws
                        // and the error dialog appears.
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", response.toString());

                        //	PARSE THE BOOKING DATA AND DISPLAY IT
                        try {
                            JSONObject jsonResponse = new JSONObject(response.toString());
                            // "msg" must be present and equal "1", ignoring case. Any other value,
                            // or a response without "data", leaves the screen unchanged and shows
                            // no error.
                            if (jsonResponse.has("msg") && jsonResponse.getString("msg").equalsIgnoreCase("1")) {

                                if (jsonResponse.has("data") ) {

                                    // getJSONObject throws when "data" is missing or is not an
                                    // object. That exception reaches the catch below and shows the
                                    // error dialog.
                                    JSONObject jsonObject = jsonResponse.getJSONObject("data");

                                    // A fresh list for each response, so beans from an earlier
                                    // response are never reused.
                                    list = new ArrayList<RequestBeans>();

                                    // length() counts the keys of the data object, and each pass
                                    // reads that same object. For a data object with 60 keys, the
                                    // list gets 60 beans holding the same values, and only
                                    // list.get(0) is used afterwards.
                                    for (int i = 0; i<jsonObject.length(); i++) {
                                        RequestBeans bean = new RequestBeans();

                                        // Each field is copied only when its key is present, so an
                                        // absent key leaves the bean's own default. Android's
                                        // getString turns numbers into text and a JSON null into
                                        // the text "null", which is why some display checks below
                                        // reject "null".
                                        if (jsonObject.has("ID")) {
                                            bean.ID = jsonObject.getString("ID");
                                        }

                                        if (jsonObject.has("OTC_BOOKING_REQUESTS_ID")) {
                                            bean.OTC_BOOKING_REQUESTS_ID = jsonObject.getString("OTC_BOOKING_REQUESTS_ID");
                                        }

                                        if (jsonObject.has("BOOKINGS_ID")) {
                                            bean.BOOKINGS_ID = jsonObject.getString("BOOKINGS_ID");
                                        }

                                        if (jsonObject.has("OTC_CUSTOMERS_ID")) {
                                            bean.OTC_CUSTOMERS_ID = jsonObject.getString("OTC_CUSTOMERS_ID");
                                        }

                                        // Fills PROVIDER_ID from OTC_PROVIDERS_ID. If the response
                                        // also has a "PROVIDER_ID" key, the later read replaces
                                        // this value, because it runs after this one.
                                        if (jsonObject.has("OTC_PROVIDERS_ID")) {
                                            bean.PROVIDER_ID = jsonObject.getString("OTC_PROVIDERS_ID");
                                        }

                                        if (jsonObject.has("ESTIMATED_FARE")) {
                                            bean.ESTIMATED_FARE = jsonObject.getString("ESTIMATED_FARE");
                                        }

                                        if (jsonObject.has("ACTUAL_FARE")) {
                                            bean.ACTUAL_FARE = jsonObject.getString("ACTUAL_FARE");
                                        }

                                        if (jsonObject.has("ACTUAL_DISTANCE")) {
                                            bean.ACTUAL_DISTANCE = jsonObject.getString("ACTUAL_DISTANCE");
                                        }

                                        if (jsonObject.has("DROP_OFF_ADDRESS")) {
                                            bean.DROP_OFF_ADDRESS = jsonObject.getString("DROP_OFF_ADDRESS");
                                        }

                                        if (jsonObject.has("PICK_UP_ADDRESS")) {
                                            bean.PICK_UP_ADDRESS = jsonObject.getString("PICK_UP_ADDRESS");
                                        }

                                        if (jsonObject.has("SELECTED_PAYMENT_MODE")) {
                                            bean.SELECTED_PAYMENT_MODE = jsonObject.getString("SELECTED_PAYMENT_MODE");
                                        }

                                        if (jsonObject.has("IS_SCHEDULED")) {
                                            bean.IS_SCHEDULED = jsonObject.getString("IS_SCHEDULED");
                                        }

                                        if (jsonObject.has("SCHEDULED_DATE")) {
                                            bean.SCHEDULED_DATE = jsonObject.getString("SCHEDULED_DATE");
                                        }

                                        if (jsonObject.has("SCHEDULED_TIME")) {
                                            bean.SCHEDULED_TIME = jsonObject.getString("SCHEDULED_TIME");
                                        }

                                        if (jsonObject.has("SERVICE_TYPE")) {
                                            bean.SERVICE_TYPE = jsonObject.getString("SERVICE_TYPE");
                                        }

                                        if (jsonObject.has("CUSTOMER_RATING")) {
                                            bean.CUSTOMER_RATING = jsonObject.getString("CUSTOMER_RATING");
                                        }

                                        if (jsonObject.has("PROVIDER_RATING")) {
                                            bean.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                        }

                                        if (jsonObject.has("DRIVER_RATING")) {
                                            bean.DRIVER_RATING = jsonObject.getString("DRIVER_RATING");
                                        }

                                        // Every fare value is kept as a string. Only the
                                        // comparisons and visibility rules further down parse
                                        // them, with Double.parseDouble or Float.parseFloat.
                                        if (jsonObject.has("LOCAL_BASE_FARE")) {
                                            bean.LOCAL_BASE_FARE = jsonObject.getString("LOCAL_BASE_FARE");
                                        }

                                        if (jsonObject.has("STATUS")) {
                                            bean.STATUS = jsonObject.getString("STATUS");
                                        }

                                        if (jsonObject.has("CUSTOMER_NAME")) {
                                            bean.CUSTOMER_NAME = jsonObject.getString("CUSTOMER_NAME");
                                        }

                                        if (jsonObject.has("PROVIDER_NAME")) {
                                            bean.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                        }

                                        if (jsonObject.has("DRIVER_NAME")) {
                                            bean.DRIVER_NAME = jsonObject.getString("DRIVER_NAME");
                                        }

                                        if (jsonObject.has("CUSTOMER_CELL_COUNTRY_CODE")) {
                                            bean.CUSTOMER_CELL_COUNTRY_CODE = jsonObject.getString("CUSTOMER_CELL_COUNTRY_CODE");
                                        }

                                        if (jsonObject.has("CUSTOMER_CELL_NUMBER")) {
                                            bean.CUSTOMER_CELL_NUMBER = jsonObject.getString("CUSTOMER_CELL_NUMBER");
                                        }

                                        if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            bean.DRIVER_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }

                                        if (jsonObject.has("IS_OUTSTATION")) {
                                            bean.IS_OUTSTATION = jsonObject.getString("IS_OUTSTATION");
                                        }

                                        if (jsonObject.has("OUTSTATION_PER_KM_MILE_FARE")) {
                                            bean.OUTSTATION_PER_KM_MILE_FARE = jsonObject.getString("OUTSTATION_PER_KM_MILE_FARE");
                                        }

                                        if (jsonObject.has("ACTUAL_TIME_IN_MIN")) {
                                            bean.ACTUAL_TIME_IN_MIN = jsonObject.getString("ACTUAL_TIME_IN_MIN");
                                        }

                                        if (jsonObject.has("OUTSTATION_PER_MIN_FARE")) {
                                            bean.OUTSTATION_PER_MIN_FARE = jsonObject.getString("OUTSTATION_PER_MIN_FARE");
                                        }

                                        if (jsonObject.has("OUTSTATION_BASE_FARE")) {
                                            bean.OUTSTATION_BASE_FARE = jsonObject.getString("OUTSTATION_BASE_FARE");
                                        }

                                        if (jsonObject.has("LOCAL_PER_KM_MILE_FARE")) {
                                            bean.LOCAL_PER_KM_MILE_FARE = jsonObject.getString("LOCAL_PER_KM_MILE_FARE");
                                        }

                                        if (jsonObject.has("LOCAL_PER_MIN_FARE")) {
                                            bean.LOCAL_PER_MIN_FARE = jsonObject.getString("LOCAL_PER_MIN_FARE");
                                        }

                                        if (jsonObject.has("CURRENCY_SYMBOL")) {
                                            bean.CURRENCY_SYMBOL = jsonObject.getString("CURRENCY_SYMBOL");
                                        }

                                        if (jsonObject.has("DRIVER_CELL_COUNTRY_CODE")) {
                                            bean.DRIVER_CELL_COUNTRY_CODE = jsonObject.getString("DRIVER_CELL_COUNTRY_CODE");
                                        }

                                        if (jsonObject.has("DRIVER_CELL_NUMBER")) {
                                            bean.DRIVER_CELL_NUMBER = jsonObject.getString("DRIVER_CELL_NUMBER");
                                        }

                                        if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            bean.DRIVER_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }

                                        if (jsonObject.has("OTC_PROVIDER_VEHICLES_ID")) {
                                            bean.VEHICLE_ID = jsonObject.getString("OTC_PROVIDER_VEHICLES_ID");
                                        }

                                        if (jsonObject.has("VEHICLE_MAKE_NAME")) {
                                            bean.VEHICLE_MAKE_NAME = jsonObject.getString("VEHICLE_MAKE_NAME");
                                        }

                                        if (jsonObject.has("VEHICLE_MODEL_NAME")) {
                                            bean.VEHICLE_MODEL_NAME = jsonObject.getString("VEHICLE_MODEL_NAME");
                                        }

                                        if (jsonObject.has("VEHICLE_COLOR_NAME")) {
                                            bean.VEHICLE_COLOR_NAME = jsonObject.getString("VEHICLE_COLOR_NAME");
                                        }

                                        if (jsonObject.has("driver_profile_image")) {
                                            bean.driver_profile_image = jsonObject.getString("driver_profile_image");
                                        }

                                        if (jsonObject.has("vehicle_image")) {
                                            bean.vehicle_image = jsonObject.getString("vehicle_image");
                                        }

                                        if (jsonObject.has("customer_image")) {
                                            bean.customer_image = jsonObject.getString("customer_image");
                                        }

                                        if (jsonObject.has("LICENSE_PLATE_NUMBER")) {
                                            bean.LICENSE_PLATE_NUMBER = jsonObject.getString("LICENSE_PLATE_NUMBER");
                                        }

                                        if (jsonObject.has("PROVIDER_ID")) {
                                            bean.PROVIDER_ID = jsonObject.getString("PROVIDER_ID");
                                        }

                                        if (jsonObject.has("PROVIDER_NAME")) {
                                            bean.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                        }

                                        if (jsonObject.has("BUSINESS_NAME")) {
                                            bean.BUSINESS_NAME = jsonObject.getString("BUSINESS_NAME");
                                        }

                                        if (jsonObject.has("PROVIDER_RATING")) {
                                            bean.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                        }

                                        if (jsonObject.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                            bean.PROVIDER_CELL_COUNTRY_CODE = jsonObject.getString("PROVIDER_CELL_COUNTRY_CODE");
                                        }

                                        if (jsonObject.has("PROVIDER_CELL_NUMBER")) {
                                            bean.PROVIDER_CELL_NUMBER = jsonObject.getString("PROVIDER_CELL_NUMBER");
                                        }

                                        if (jsonObject.has("provider_image")) {
                                            bean.provider_image = jsonObject.getString("provider_image");
                                        }

                                        if (jsonObject.has("ESTIMATED_DISTANCE")) {
                                            bean.ESTIMATED_DISTANCE = jsonObject.getString("ESTIMATED_DISTANCE");
                                        }

                                        if (jsonObject.has("ESTIMATED_TIME_IN_MIN")) {
                                            bean.ESTIMATED_TIME_IN_MIN = jsonObject.getString("ESTIMATED_TIME_IN_MIN");
                                        }

                                        if (jsonObject.has("DISTANCE_UNIT")) {
                                            bean.DISTANCE_UNIT = jsonObject.getString("DISTANCE_UNIT");
                                        }

                                        if (jsonObject.has("provider_profile_image")) {
                                            bean.provider_profile_image = jsonObject.getString("provider_profile_image");
                                        }

                                        if (jsonObject.has("vehicle_color")) {
                                            bean.vehicle_color = jsonObject.getString("vehicle_color");
                                        }

                                        // Fare-breakdown keys. baseFare, distanceFare and
                                        // durationFare feed their own rows, and totalFare is
                                        // compared with minimumFare to pick the fare shown as the
                                        // total.
                                        if (jsonObject.has("baseFare")) {
                                            bean.baseFare = jsonObject.getString("baseFare");
                                        }

                                        if (jsonObject.has("perKMMileFare")) {
                                            bean.perKMMileFare = jsonObject.getString("perKMMileFare");
                                        }

                                        if (jsonObject.has("perMinuteFare")) {
                                            bean.perMinuteFare = jsonObject.getString("perMinuteFare");
                                        }

                                        if (jsonObject.has("minimumFare")) {
                                            bean.minimumFare = jsonObject.getString("minimumFare");
                                        }

                                        if (jsonObject.has("totalFare")) {
                                            bean.totalFare = jsonObject.getString("totalFare");
                                        }

                                        if (jsonObject.has("distanceFare")) {
                                            bean.distanceFare = jsonObject.getString("distanceFare");
                                        }

                                        if (jsonObject.has("durationFare")) {
                                            bean.durationFare = jsonObject.getString("durationFare");
                                        }

                                        if (jsonObject.has("distance")) {
                                            bean.distance = jsonObject.getString("distance");
                                        }

                                        if (jsonObject.has("duration")) {
                                            bean.duration = jsonObject.getString("duration");
                                        }

                                        if (jsonObject.has("total_tax_service_fees")) {
                                            bean.total_tax_service_fees = jsonObject.getString("total_tax_service_fees");
                                        }

                                        if (jsonObject.has("grandTotalFare")) {
                                            bean.grandTotalFare = jsonObject.getString("grandTotalFare");
                                        }

                                        if (jsonObject.has("discountSavingAmt")) {
                                            bean.discountSavingAmt = jsonObject.getString("discountSavingAmt");
                                        }

                                        // The waiting-time values feed the waiting-fare row. The
                                        // total and free minutes go to
                                        // AppConstants.getFormattedValueOfWaitingFare for the
                                        // label.
                                        if (jsonObject.has("perMinWaitingTimeFare")) {
                                            bean.perMinWaitingTimeFare = jsonObject.getString("perMinWaitingTimeFare");
                                        }

                                        if (jsonObject.has("totalWaitingTimeFare")) {
                                            bean.totalWaitingTimeFare = jsonObject.getString("totalWaitingTimeFare");
                                        }

                                        if (jsonObject.has("totalWaitingTimeInMin")) {
                                            bean.totalWaitingTimeInMin = jsonObject.getString("totalWaitingTimeInMin");
                                        }

                                        if (jsonObject.has("freeWaitingTimeInMin")) {
                                            bean.freeWaitingTimeInMin = jsonObject.getString("freeWaitingTimeInMin");
                                        }

                                        if (jsonObject.has("pickup_distance")) {
                                            bean.pickup_distance = jsonObject.getString("pickup_distance");
                                        }

                                        if (jsonObject.has("long_dist_pickup_charge")) {
                                            bean.long_dist_pickup_charge = jsonObject.getString("long_dist_pickup_charge");
                                        }

                                        if (jsonObject.has("past_cancellation_charge")) {
                                            bean.past_cancellation_charge = jsonObject.getString("past_cancellation_charge");
                                        }

                                        if (jsonObject.has("COUPON_CODE_DESCRIPTION")) {
                                            bean.COUPON_CODE_DESCRIPTION = jsonObject.getString("COUPON_CODE_DESCRIPTION");
                                        }

                                        if (jsonObject.has("BOOKING_FEE_AMT")) {
                                            bean.BOOKING_FEE_AMT = jsonObject.getString("BOOKING_FEE_AMT");
                                        }

                                        if (jsonObject.has("COLLECTED_CANCELLATION_CHARGE")) {
                                            bean.COLLECTED_CANCELLATION_CHARGE = jsonObject.getString("COLLECTED_CANCELLATION_CHARGE");
                                        }

                                        // Nested object. bean.stop_details is created only when
                                        // the key exists, so it stays unset otherwise, and the
                                        // stop display further down tests for that.
                                        if (jsonObject.has("stop_details")) {
                                            bean.stop_details = new RequestBeans();

                                            JSONObject jsonStopDetails = jsonObject.getJSONObject("stop_details");

                                            if (jsonStopDetails.has("STOP_1_ADDRESS")) {
                                                bean.stop_details.STOP_1_ADDRESS = jsonStopDetails.getString("STOP_1_ADDRESS");
                                            }

                                            if (jsonStopDetails.has("STOP_2_ADDRESS")) {
                                                bean.stop_details.STOP_2_ADDRESS = jsonStopDetails.getString("STOP_2_ADDRESS");
                                            }

                                            if (jsonStopDetails.has("STOP_1_LAT")) {
                                                bean.stop_details.STOP_1_LAT = jsonStopDetails.getString("STOP_1_LAT");
                                            }

                                            if (jsonStopDetails.has("STOP_1_LONG")) {
                                                bean.stop_details.STOP_1_LONG = jsonStopDetails.getString("STOP_1_LONG");
                                            }

                                            if (jsonStopDetails.has("STOP_2_LAT")) {
                                                bean.stop_details.STOP_2_LAT = jsonStopDetails.getString("STOP_2_LAT");
                                            }

                                            if (jsonStopDetails.has("STOP_2_LONG")) {
                                                bean.stop_details.STOP_2_LONG = jsonStopDetails.getString("STOP_2_LONG");
                                            }

                                            if (jsonStopDetails.has("ALLOW_ADD_STOPS")) {
                                                bean.stop_details.ALLOW_ADD_STOPS = jsonStopDetails.getString("ALLOW_ADD_STOPS");
                                            }
                                        }

                                        list.add(bean);

                                    }

                                    // Only the first bean is shown. An empty data object leaves
                                    // list empty, so nothing below runs and the views keep their
                                    // layout content.
                                    if (list.size() > 0) {
                                        final RequestBeans bean = list.get(0);

                                        // Applies when STATUS equals "Cancelled-by Customer"
                                        // ignoring case and the collected charge passes
                                        // AppConstants.nullCheckWithoutToast and parses above
                                        // zero. For example, with a charge of "4.00" and symbol
                                        // "$", the message is the localized text followed by " $
                                        // 4.00".
                                        if (bean.STATUS.equalsIgnoreCase("Cancelled-by Customer") &&
                                                AppConstants.nullCheckWithoutToast(bean.COLLECTED_CANCELLATION_CHARGE) &&
                                                Double.parseDouble(bean.COLLECTED_CANCELLATION_CHARGE) > 0) {
                                            txt_cancellation_charges_message.setVisibility(View.VISIBLE);
                                            String cancellation_charge_msg = getString(R.string.cancellation_charge_will_be_taken_on_next_ride) + " " +
                                                    bean.CURRENCY_SYMBOL + " " + bean.COLLECTED_CANCELLATION_CHARGE;
                                            txt_cancellation_charges_message.setText(cancellation_charge_msg);
                                        }

                                        // Each text field from here on is set only when its value
                                        // is non-null and non-empty. Otherwise the view keeps
                                        // whatever text the layout gave it.
                                        if (bean.BOOKINGS_ID != null && bean.BOOKINGS_ID.length() > 0) {
                                            txt_bookings_id.setText(bean.BOOKINGS_ID);
                                        }

                                        if (bean.SERVICE_TYPE != null && bean.SERVICE_TYPE.length() > 0) {
                                            txt_servicetype.setText(bean.SERVICE_TYPE);
                                        }

                                        if (bean.SELECTED_PAYMENT_MODE != null && bean.SELECTED_PAYMENT_MODE.length() > 0) {
                                            txt_payment_mode.setText(bean.SELECTED_PAYMENT_MODE);
                                        }

                                        if (bean.STATUS != null && bean.STATUS.length() > 0) {
                                            txt_status.setText(bean.STATUS);

                                            // Exact match ignoring case, so "complete" shows the
                                            // email action while a status such as "Completed"
                                            // hides it.
                                            if (bean.STATUS.equalsIgnoreCase("Complete")){
                                                txt_email_receipt.setVisibility(View.VISIBLE);
                                            } else {
                                                txt_email_receipt.setVisibility(View.GONE);
                                            }
                                        }

                                        if (bean.PICK_UP_ADDRESS != null && bean.PICK_UP_ADDRESS.length() > 0) {
                                            txt_source.setText(bean.PICK_UP_ADDRESS);
                                        }

                                        if (bean.DROP_OFF_ADDRESS != null && bean.DROP_OFF_ADDRESS.length() > 0) {
                                            txt_destination.setText(bean.DROP_OFF_ADDRESS);
                                        }

                                        // US devices go through getFormattedDateInUS, and every
                                        // other country through getFormattedDateOtherThanUS. Both
                                        // receive the raw SCHEDULED_DATE string.
                                        if (bean.SCHEDULED_DATE != null && bean.SCHEDULED_DATE.length() > 0) {
                                            if (isDeviceUs){
                                                txt_date.setText(AppConstants.getFormattedDateInUS(bean.SCHEDULED_DATE));
                                            } else {
                                                txt_date.setText(AppConstants.getFormattedDateOtherThanUS(bean.SCHEDULED_DATE));
                                            }
                                        }

                                        if (bean.SCHEDULED_TIME != null && bean.SCHEDULED_TIME.length() > 0) {
                                            txt_time.setText(bean.SCHEDULED_TIME);
                                        }

                                        // Any non-empty amount is shown in parentheses, for
                                        // example "($ 2.50)". The label gains the coupon
                                        // description only when the amount parses above zero, so
                                        // an amount of "0" leaves the label as laid out.
                                        if (bean.discountSavingAmt != null && bean.discountSavingAmt.length() > 0) {
                                            txt_discount.setText("(" + bean.CURRENCY_SYMBOL + " " + bean.discountSavingAmt + ")");

                                            if (Double.parseDouble(bean.discountSavingAmt) > 0)
                                                label_discount.setText(getString(R.string.discount)+"("+ bean.COUPON_CODE_DESCRIPTION+ ")");
                                        }

                                        // When both ids are present, "-99" in either one hides the
                                        // section. For example, DRIVER_ID "12" with VEHICLE_ID
                                        // "-99" hides it. When either id is missing or empty, the
                                        // section is shown.
                                        if (bean.DRIVER_ID != null && bean.DRIVER_ID.length() > 0 &&
                                                bean.VEHICLE_ID != null && bean.VEHICLE_ID.length() > 0) {
                                            if (!bean.DRIVER_ID.equalsIgnoreCase("-99")
                                                    && !bean.VEHICLE_ID.equalsIgnoreCase("-99")) {
                                                ll_details.setVisibility(View.VISIBLE);
                                            } else {
                                                ll_details.setVisibility(View.GONE);
                                            }
                                        } else {
                                            ll_details.setVisibility(View.VISIBLE);
                                        }

                                        // The make and the model must both be non-empty, and the
                                        // model must not be the text "null". This gives text like
                                        // "Make - Model(Color)". Otherwise the
                                        // waiting-for-assignment text is shown.
                                        if (bean.VEHICLE_MAKE_NAME != null && bean.VEHICLE_MAKE_NAME.length() > 0 &&
                                                bean.VEHICLE_MODEL_NAME != null && bean.VEHICLE_MODEL_NAME.length() > 0 &&
                                                !bean.VEHICLE_MODEL_NAME.equalsIgnoreCase("null")) {
                                            txt_vehicle_name_2.setText(bean.VEHICLE_MAKE_NAME + " - " + bean.VEHICLE_MODEL_NAME + "(" + bean.VEHICLE_COLOR_NAME + ")");
                                        } else {
                                            txt_vehicle_name_2.setText(getString(R.string.waiting_for_driver_vehicle_assignment));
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

                                        // The rating string is parsed as a float, so "4.5" gives
                                        // 4.5 stars. After setting the value the bar is marked
                                        // non-clickable. A non-numeric rating throws and ends in
                                        // the catch below.
                                        if (bean.DRIVER_RATING != null && bean.DRIVER_RATING.length() > 0) {
                                            rating_driver.setStar(Float.parseFloat(bean.DRIVER_RATING));
                                            rating_driver.setmClickable(false);
                                        }

                                        if (bean.CUSTOMER_RATING != null && bean.CUSTOMER_RATING.length() > 0) {
                                            rating_customer.setStar(Float.parseFloat(bean.CUSTOMER_RATING));
                                            rating_customer.setmClickable(false);
                                        }

                                        // With an image URL, Glide shows the bundled user image
                                        // while loading and if loading fails. Without one, it
                                        // loads that bundled image directly, so the view never
                                        // keeps an image from before.
                                        if (bean.driver_profile_image != null && bean.driver_profile_image.length() > 0) {
                                            Glide.with(activity).load(bean.driver_profile_image)
                                                    .apply(new RequestOptions().error(R.mipmap.userimage).placeholder(R.mipmap.userimage))
                                                    .into(img_driver);
                                        } else {
                                            Glide.with(activity).load(R.mipmap.userimage).into(img_driver);
                                        }

                                        if (bean.vehicle_image != null && bean.vehicle_image.length() > 0) {
                                            Glide.with(activity).load(bean.vehicle_image)
                                                    .apply(new RequestOptions().error(R.mipmap.carimage).placeholder(R.mipmap.carimage))
                                                    .into(img_vehicle);
                                        } else {
                                            Glide.with(activity).load(R.mipmap.carimage).into(img_vehicle);
                                        }

                                        if (bean.customer_image != null && bean.customer_image.length() > 0) {
                                            Glide.with(activity).load(bean.customer_image)
                                                    .apply(new RequestOptions().error(R.mipmap.userimage).placeholder(R.mipmap.userimage))
                                                    .into(img_customer);
                                        } else {
                                            Glide.with(activity).load(R.mipmap.userimage).into(img_customer);
                                        }

                                        // Skips the plate text when it is empty or the text
                                        // "null", leaving the layout's text.
                                        if (bean.LICENSE_PLATE_NUMBER != null && bean.LICENSE_PLATE_NUMBER.length() > 0 && !bean.LICENSE_PLATE_NUMBER.equalsIgnoreCase("null")) {
                                            txt_plate_number.setText(bean.LICENSE_PLATE_NUMBER);
                                        }

                                        // txt_amount and txt_grand_total both show grandTotalFare
                                        // with the currency symbol, for example "$ 18.40".
                                        if (bean.grandTotalFare != null && bean.grandTotalFare.length() > 0) {
                                            txt_amount.setText(bean.CURRENCY_SYMBOL+" "+bean.grandTotalFare);
                                        }

                                        // Set only when both names are present, as
                                        // "Business(Provider)". If either is missing, the view
                                        // keeps the layout's text.
                                        if (bean.PROVIDER_NAME != null && bean.PROVIDER_NAME.length() > 0 &&
                                                bean.BUSINESS_NAME != null && bean.BUSINESS_NAME.length() > 0) {
                                            txt_provider_name.setText(bean.BUSINESS_NAME + "("+bean.PROVIDER_NAME+")");
                                        }

                                        if (bean.PROVIDER_RATING != null && bean.PROVIDER_RATING.length() > 0) {
                                            rating_provider.setStar(Float.parseFloat(bean.PROVIDER_RATING));
                                            rating_provider.setmClickable(false);
                                        }

                                        if (bean.PROVIDER_CELL_NUMBER != null && bean.PROVIDER_CELL_NUMBER.length() > 0) {
                                            txt_provider_number.setText(bean.PROVIDER_CELL_NUMBER);
                                        }

                                        if (bean.provider_profile_image != null && bean.provider_profile_image.length() > 0) {
                                            Glide.with(activity).load(bean.provider_profile_image)
                                                    .apply(new RequestOptions().error(R.mipmap.userimage).placeholder(R.mipmap.userimage))
                                                    .into(img_provider);
                                        } else {
                                            Glide.with(activity).load(R.mipmap.userimage).into(img_provider);
                                        }

                                        // The unit is appended with no space, so "12.4" with unit
                                        // "mi" shows "12.4mi". Duration gets " Minutes" appended.
                                        if (bean.distance != null && bean.distance.length() > 0) {
                                            txt_trip_distance.setText(bean.distance+bean.DISTANCE_UNIT);
                                        }

                                        if (bean.duration != null && bean.duration.length() > 0) {
                                            txt_trip_duration.setText(bean.duration+" Minutes");
                                        }

                                        if (bean.perKMMileFare != null && bean.perKMMileFare.length() > 0) {
                                            txt_per_mile_fare.setText(bean.CURRENCY_SYMBOL+" "+bean.perKMMileFare);
                                        }

                                        // Set even when DISTANCE_UNIT is absent. The localized
                                        // "per" text, two spaces, the unit, a space, then the
                                        // localized "fare" text.
                                        label_txt_per_mile_fare.setText(getString(R.string.per)+"  "+bean.DISTANCE_UNIT+" "+getString(R.string.fare));

                                        if (bean.perMinuteFare != null && bean.perMinuteFare.length() > 0) {
                                            txt_per_minute_fare.setText(bean.CURRENCY_SYMBOL+" "+bean.perMinuteFare);
                                        }

                                        if (bean.minimumFare != null && bean.minimumFare.length() > 0) {
                                            txt_minimum_fare.setText(bean.CURRENCY_SYMBOL+" "+bean.minimumFare);
                                        }

                                        if (bean.baseFare != null && bean.baseFare.length() > 0)
                                            txt_baseprice.setText(bean.CURRENCY_SYMBOL+" "+bean.baseFare);

                                        if (bean.distanceFare != null && bean.distanceFare.length() > 0)
                                            txt_distanceprice.setText(bean.CURRENCY_SYMBOL+" "+bean.distanceFare);

                                        if (bean.durationFare != null && bean.durationFare.length() > 0)
                                            txt_durationeprice.setText(bean.CURRENCY_SYMBOL+" "+bean.durationFare);

                                        // The larger fare is shown as the total. With minimumFare
                                        // "5.00" and totalFare "3.20", the minimum label and
                                        // "5.00" are shown. With totalFare "7.00", or with equal
                                        // values, totalFare and the total label are shown.
                                        if (bean.totalFare != null && bean.totalFare.length() > 0 &&
                                                bean.minimumFare != null && bean.minimumFare.length() > 0) {
                                            if ((Double.parseDouble(bean.minimumFare) > Double.parseDouble(bean.totalFare))) {
                                                label_total_fare.setText(getString(R.string.total_minimum_fare)+" "+bean.CURRENCY_SYMBOL);
                                                txt_total_fare.setText(bean.CURRENCY_SYMBOL+" "+bean.minimumFare);
                                            } else {
                                                label_total_fare.setText(getString(R.string.total_fare)+" "+bean.CURRENCY_SYMBOL);
                                                txt_total_fare.setText(bean.CURRENCY_SYMBOL+" "+bean.totalFare);
                                            }
                                        }

                                        if (bean.total_tax_service_fees != null && bean.total_tax_service_fees.length() > 0)
                                            txt_tax_service_charges.setText(bean.CURRENCY_SYMBOL+" "+bean.total_tax_service_fees);

                                        if (bean.grandTotalFare != null && bean.grandTotalFare.length() > 0)
                                            txt_grand_total.setText(bean.CURRENCY_SYMBOL+" "+bean.grandTotalFare);


                                        // Needs both the total and the free waiting minutes. The
                                        // label text itself comes from
                                        // AppConstants.getFormattedValueOfWaitingFare.
                                        if (bean.totalWaitingTimeInMin != null && bean.totalWaitingTimeInMin.length() > 0 &&
                                                bean.freeWaitingTimeInMin != null && bean.freeWaitingTimeInMin.length() > 0) {
                                            label_per_min_waiting_fare.setText(AppConstants.getFormattedValueOfWaitingFare(activity, bean.totalWaitingTimeInMin, bean.freeWaitingTimeInMin));
                                        }

                                        if (bean.perMinWaitingTimeFare != null && bean.perMinWaitingTimeFare.length() > 0)
                                            txt_per_minute_waiting_fare.setText(bean.CURRENCY_SYMBOL+" "+bean.perMinWaitingTimeFare);

                                        if (bean.totalWaitingTimeFare != null && bean.totalWaitingTimeFare.length() > 0)
                                            txt_waiting_fare.setText(bean.CURRENCY_SYMBOL+" "+bean.totalWaitingTimeFare);

                                        if (bean.BOOKING_FEE_AMT != null && bean.BOOKING_FEE_AMT.length() > 0) {
                                            txt_booking_fee.setText(bean.CURRENCY_SYMBOL+" "+bean.BOOKING_FEE_AMT);
                                        }

                                        // A missing, empty or non-positive charge hides the row. A
                                        // positive one, for example "3.00" with pickup_distance
                                        // "6" and unit "mi", shows "$ 3.00" and a label ending "(6
                                        // mi)". The row's visibility is not changed in the
                                        // positive branch.
                                        if (bean.long_dist_pickup_charge != null && bean.long_dist_pickup_charge.length() > 0) {

                                            if (Double.parseDouble(bean.long_dist_pickup_charge)<=0){
                                                ll_long_distance.setVisibility(View.GONE);
                                            }else {
                                                txt_long_distance_pickup_charge.setText(bean.CURRENCY_SYMBOL+" "+bean.long_dist_pickup_charge);

                                                if (bean.pickup_distance != null && bean.pickup_distance.length() > 0)
                                                    label_long_distance_pickup_charge.setText(getString(R.string.long_distance_pickup_charge)+"("+bean.pickup_distance +" "+ bean.DISTANCE_UNIT+ ")");
                                            }
                                        } else {
                                            ll_long_distance.setVisibility(View.GONE);
                                        }

                                        // The row is shown only when the charge parses above zero,
                                        // for example "$ 4.00", and is hidden otherwise. Unlike
                                        // the long-distance row, both outcomes set the visibility
                                        // explicitly.
                                        if (bean.past_cancellation_charge != null && bean.past_cancellation_charge.length() > 0
                                                && Double.parseDouble(bean.past_cancellation_charge)>0) {
                                            txt_past_cancellation_charges.setText(bean.CURRENCY_SYMBOL+" "+bean.past_cancellation_charge);
                                            ll_past_cancellation_charges.setVisibility(View.VISIBLE);
                                        } else {
                                            ll_past_cancellation_charges.setVisibility(View.GONE);
                                        }

                                        // Each stop is shown only when its address passes
                                        // nullCheckWithoutToast and is not "NA" (ignoring case).
                                        // Both the address and its arrow are made visible.
                                        // Otherwise they keep their layout visibility.
                                        if (bean.stop_details != null){
                                            if (AppConstants.nullCheckWithoutToast(bean.stop_details.STOP_1_ADDRESS) &&
                                                    !bean.stop_details.STOP_1_ADDRESS.equalsIgnoreCase("NA")) {
                                                txt_stop_one_address.setText(bean.stop_details.STOP_1_ADDRESS);
                                                txt_stop_one_address.setVisibility(View.VISIBLE);
                                                img_arrow_stop_one.setVisibility(View.VISIBLE);
                                            }

                                            if (AppConstants.nullCheckWithoutToast(bean.stop_details.STOP_2_ADDRESS) &&
                                                    !bean.stop_details.STOP_2_ADDRESS.equalsIgnoreCase("NA")) {
                                                txt_stop_two_address.setText(bean.stop_details.STOP_2_ADDRESS);
                                                txt_stop_two_address.setVisibility(View.VISIBLE);
                                                img_arrow_stop_two.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or filling the views ends here, including
                            // a number that Double.parseDouble or Float.parseFloat rejects. Views
                            // set before the failure keep their new values, and an error dialog is
                            // shown.
                            e.printStackTrace();
                            AppConstants.displayErrorDialog(activity, getString(R.string.ria_cab_error));
                        }
                    }
                }, new Response.ErrorListener() {
            // Timeouts, connection failures and error HTTP statuses arrive here after the retry
            // policy is used up. The dialog is dismissed and a generic error is shown, and the
            // screen keeps its layout content.
            @Override
            public void onErrorResponse(VolleyError error) {
                //	STOP THE PROGRESS DIALOG
                dismissProgressDialog();

                error.getCause();
                error.printStackTrace();
                AppConstants.displayErrorDialog(activity, getString(R.string.ria_cab_error_message));
            }
        }) {

            // Volley calls this when building the form-encoded POST body. bookings_id is put
            // before putAll, so a shared value with that key would replace it. USER_ID is put
            // after, so it overrides any USER_ID in the shared values.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("bookings_id", BOOKINGS_ID);
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTT_CUSTOMER_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        // Each attempt waits up to 20000 ms. The retry count and backoff multiplier are Volley's
        // defaults, and the backoff lengthens the timeout on each retry.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }

    /**
     * Dismisses only when the dialog exists, is showing and the activity is not finishing. This
     * avoids dismissing a dialog whose window is being torn down.
     */
    private void dismissProgressDialog() {
        // DISMISS THE PROGRESS DIALOG
        if (mProgressDialog != null && mProgressDialog.isShowing() && !activity.isFinishing())
            mProgressDialog.dismiss();
    }

    /**
     * Shows only when the dialog exists, is not already showing and the activity is not finishing.
     * A second caller, such as the save task during a fetch, leaves the dialog as it is.
     */
    private void showProgressDialog() {
        //  SHOWING THE PROGRESS DIALOG
        if (mProgressDialog != null && !mProgressDialog.isShowing() && !activity.isFinishing())
            mProgressDialog.show();
    }

    /**
     * Renders ll_main to a bitmap on the UI thread, writes it to storage on a background thread,
     * then shares the file from the UI thread. The order of these three phases is what keeps view
     * drawing off the background thread.
     */
    private class SaveViewToBitmap extends AsyncTask<String, String, String> {

        /**
         * Set by doInBackground and read by onPostExecute. It is null when saving failed, so no
         * share is started.
         */
        private File createdFile;
        private Bitmap bitmap;

        /**
         * Runs on the UI thread before the background work. The progress dialog is a separate
         * window, so it does not appear in the captured image.
         */
        @Override
        protected void onPreExecute() {
            // Showing progress dialog while the receipt image is saved
            showProgressDialog();
            // Captured here rather than in doInBackground because drawing a view must happen on
            // the UI thread. ll_main must already be laid out with a non-zero width and height,
            // since Bitmap.createBitmap rejects a zero size.
            bitmap = getBitmapFromView(ll_main);
        }

        /**
         * Only the file write happens off the main thread. The bitmap was captured in
         * onPreExecute, and the returned "" is ignored by onPostExecute.
         */
        protected String doInBackground(String... params) {

            createdFile = saveBitMap(activity, bitmap);

            return "";
        }

        /**
         * Back on the UI thread. The dialog is dismissed before the chooser opens, and a null file
         * skips sharing.
         */
        protected void onPostExecute(String s) {
            dismissProgressDialog();

            if (createdFile != null) {
                shareFileToEmail(createdFile);
            }
        }
    }

    //method to save the bitmap drawn from the view
    private File saveBitMap(Context context, Bitmap bitmap) {
        // Creates the folder under the public Pictures directory if needed. If mkdirs fails, null
        // is returned and nothing is written. A folder that already exists is used as it is.
        File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Handcare");
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("ATG", "Can't create directory to save the image");
                return null;
            }
        }
        // The name is the current time in milliseconds plus ".png", so two saves in the same
        // millisecond target the same file.
        String filename = pictureFileDir.getPath() + File.separator + System.currentTimeMillis() + ".png";
        File pictureFile = new File(filename);
        try {
            // Its result is ignored. If the file already exists, the FileOutputStream below
            // overwrites it.
            pictureFile.createNewFile();
            try (FileOutputStream oStream = new FileOutputStream(pictureFile)) {
                // The PNG format is lossless, so the quality argument of 100 has no effect on the
                // output. A false return becomes an IOException, so the caller gets null.
                // try-with-resources closes the stream on both paths.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream))
                    throw new IOException("The image was not written.");
                oStream.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
            return null;
        }
        // Runs only after a successful write, so the media scanner indexes a complete file and it
        // shows up in gallery apps.
        scanGallery(context, pictureFile.getAbsolutePath());
        return pictureFile;
    }

    //create bitmap from view and returns it
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        // With no background drawable the canvas is filled white first. Transparent parts of the
        // layout then come out white in the PNG instead of transparent.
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

    // used for scanning gallery
    private void scanGallery(Context cntx, String path) {
        // Asks the media scanner to index the saved path. The completion callback is empty, and
        // any exception from starting the scan is only printed, so a failed scan does not stop the
        // receipt from being shared.
        try {
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the saved PNG in a content URI and opens a chooser for sending it. The recipient,
     * subject and body are prefilled, so the user only has to pick an app and send.
     */
    private void shareFileToEmail(File createdFile) {

        if (createdFile != null){
            // The authority is the package name plus ".fileprovider". getUriForFile throws unless
            // a provider with that authority exists and the file lies under one of its configured
            // paths.
            Uri path= FileProvider.getUriForFile(activity, getApplicationContext().getPackageName()+".fileprovider" ,createdFile);
            Log.i("TAG", "Drawing saved to the gallery!");
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            // EXTRA_EMAIL takes an array. Here it holds only the stored address, which prefills
            // the recipient in apps that honour it.
            shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{userEmail});
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CityRide - Trip Receipt");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "CityRide - Receipt : Below is your requested receipt for your CityRide Ride.");
            shareIntent.putExtra(Intent.EXTRA_STREAM, path);
            // createChooser makes the app picker appear each time rather than a remembered
            // default. The PNG is attached through EXTRA_STREAM.
            startActivity(Intent.createChooser(shareIntent, "Send Receipt on email..."));
        } else {
            Log.i("TAG", "Oops! Image could not be saved.");
        }
    }
}
