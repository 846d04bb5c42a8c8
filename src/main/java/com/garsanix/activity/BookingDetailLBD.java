/*
 * Shows the details of one booking fetched from a web service and lets the rider email a picture
 * of the screen as a receipt. onCreate reads the stored user id and email, the booking id from the
 * launching Intent and the device country, then posts the booking id. The Volley success listener
 * copies the returned data object into RequestBeans entries and writes the first one into the
 * views bound by initViews. The email action opens a confirmation dialog and then runs
 * SaveViewToBitmap, which draws ll_main on the UI thread, writes it as a PNG off the UI thread,
 * and hands the file to shareFileToEmail. The request and the snapshot task share one progress
 * dialog through showProgressDialog and dismissProgressDialog, so that dialog must exist before
 * either of them starts.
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

public class BookingDetailLBD extends AppCompatActivity {

    /**
     * Held so the anonymous listeners, the dialogs and the AsyncTask below can pass this activity
     * as a Context without writing BookingDetailLBD.this each time.
     */
    Activity activity = BookingDetailLBD.this;

    /**
     * Header and fare breakdown views. All are bound in initViews and written only on the success
     * path of getLocalbyDurationBookingDetails, so any value the response leaves out keeps the
     * text set in the layout.
     */
    CustomTextView txt_bookings_id, txt_date, txt_source, txt_destination, txt_status, txt_servicetype, txt_time, txt_vehicle_name, txt_selected_option_name, txt_included_distance, txt_included_duration,
            txt_extra_distance_fare, txt_extra_duration_fare, txt_grand_total, txt_selected_fare_amount, txt_selected_fare_name;
    /**
     * Driver, vehicle, customer, provider and charge views, plus the email receipt action and the
     * terms text. txt_email_receipt is made visible only when the booking status reads complete.
     */
    CustomTextView txt_driver_name,txt_driver_number, txt_vehicle_name_2,txt_plate_number,txt_customer_name,txt_customer_number,txt_amount,txt_provider_name, txt_provider_number, txt_tax_service_charges,txt_payment_mode,
            txt_extra_per_mile_fare, txt_extra_per_hr_fare, txt_extra_hour_fare,txt_total_fare,txt_email_receipt,txt_terms_condition,txt_booking_fee;
    /**
     * Labels whose wording is rebuilt from the response: the distance unit, the currency symbol
     * and the coupon description are appended to string resources.
     */
    CustomTextView label_km_mile_fare, label_total_fare, label_discount,txt_selected_fare_name_main;
    /**
     * ll_main is the view that SaveViewToBitmap draws into the receipt image; ll_details holds the
     * driver and vehicle block and is hidden when DRIVER_ID is "-99".
     */
    LinearLayout ll_details,ll_main;
    /**
     * Ratings arrive as strings and are parsed with Float.parseFloat, so a non-numeric rating
     * throws inside onResponse and ends in the error dialog.
     */
    RatingBar rating_driver, rating_customer, rating_provider;
    ImageView img_driver, img_vehicle, img_customer, img_provider,img_home,img_back;
    /**
     * Created in onCreate before initViews runs, because initViews reads the stored terms text
     * through it.
     */
    PrefManager prefManager;
    String TAG = "BookingDetailLBD";

    /**
     * Built fresh on each successful response; only the element at index 0 is written to the
     * screen.
     */
    List<RequestBeans> list;

    /**
     * BOOKINGS_ID comes from the launching Intent and is sent as bookings_id, OTT_CUSTOMER_ID is
     * sent as USER_ID, and userEmail decides which dialog the receipt action opens and becomes the
     * email recipient.
     */
    String BOOKINGS_ID, OTT_CUSTOMER_ID, userEmail = "";
    /**
     * Created once in onCreate and shared by the detail request and the receipt task; the show and
     * dismiss helpers do nothing while it is null.
     */
    ProgressDialog mProgressDialog;
    /**
     * Filled from the Intent's "data" extra only when that extra is present; otherwise it stays
     * null.
     */
    RequestBeans data;

    List<RequestBeans> taxList;
    /**
     * True when the device locale's country is US; it picks which date helper formats
     * SCHEDULED_DATE.
     */
    boolean isDeviceUs = false;
    CustomTextView txt_start_end_odometer,txt_discount,txt_cancellation_charges_message;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail_lbd);
        // Must come before initViews, which calls prefManager to read the stored terms text.
        prefManager = new PrefManager(activity);
        initViews();
        // The dialog has to exist before getLocalbyDurationBookingDetails runs, since
        // showProgressDialog silently skips a null dialog.
        mProgressDialog = AppConstants.getDialog(activity);
        OTT_CUSTOMER_ID = prefManager.getuserid();
        // Read once here; an email changed on the profile screen is only picked up when this
        // activity is created again.
        userEmail = prefManager.getEmail();

        // The country code comes from the configuration locale; a device set to English (United
        // States) gives "US", and equalsIgnoreCase also accepts "us". Any other code, including an
        // empty one, leaves isDeviceUs false.
        String countryCode = activity.getResources().getConfiguration().locale.getCountry();
        Log.e("locale", countryCode + "");
        if (countryCode.equalsIgnoreCase("US")) {
            isDeviceUs = true;
        } else {
            isDeviceUs = false;
        }

        // Both extras are optional. Without BOOKINGS_ID the field stays null and is still put into
        // the request parameters.
        if (getIntent().hasExtra("BOOKINGS_ID")) {
            BOOKINGS_ID = getIntent().getStringExtra("BOOKINGS_ID");
        }
        if (getIntent().hasExtra("data")) {
            data = (RequestBeans) getIntent().getSerializableExtra("data");
        }

        // With no network the request is never sent, so the screen keeps its layout text and
        // neither the progress dialog nor an error dialog appears.
        if (AppConstants.isNetworkAvailable(activity)) {
            getLocalbyDurationBookingDetails();
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Leaves through the shared helper in AppConstants rather than finishing this screen,
        // which is what img_back does.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.redirectionToHomeScreen(activity);
            }
        });

        // Both branches build the same yes/no layout. When the stored email contains the text NOT
        // PROVIDED the dialog offers to open MyProfile; otherwise it asks the user to confirm the
        // address and then starts the snapshot task.
        txt_email_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userEmail.contains("NOT PROVIDED")) {
                    final Dialog dialog = new Dialog(activity); //show custom dialog
                    // requestWindowFeature must be called before setContentView, or Android throws
                    // because content has already been added.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_yes_no);
                    dialog.show();
                    // The width is forced to match the parent after show, so the dialog spans the
                    // screen instead of wrapping its content.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    CustomTextView txt_msg = dialog.findViewById(R.id.txt_msg);
                    txt_msg.setText(getString(R.string.please_update_your_profile_email_receipt));
                    CustomTextView txt_no = dialog.findViewById(R.id.txt_no);
                    CustomTextView txt_yes = dialog.findViewById(R.id.txt_yes);
                    // Button captions are replaced only in this branch; the confirmation branch
                    // keeps the captions from the layout.
                    txt_yes.setText(getString(R.string.update_email));
                    txt_no.setText(getString(R.string.cancel));

                    txt_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The profile screen opens on top of this one; because userEmail was
                            // read in onCreate, returning here still uses the old value.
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
                    final Dialog dialog = new Dialog(activity); //show custom dialog
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_yes_no);
                    dialog.show();
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    CustomTextView txt_msg = dialog.findViewById(R.id.txt_msg);
                    txt_msg.setText(getString(R.string.do_you_want_receipt_on_email_on) + " " + userEmail + " ?");
                    CustomTextView txt_no = dialog.findViewById(R.id.txt_no);
                    CustomTextView txt_yes = dialog.findViewById(R.id.txt_yes);

                    txt_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Starts the snapshot: onPreExecute draws ll_main on the UI thread,
                            // doInBackground writes the PNG, and onPostExecute opens the email
                            // chooser.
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

    }

    /**
     * Binds every view by id, so it must run after setContentView; the last step replaces the
     * terms text from preferences.
     */
    private void initViews() {
        ll_main = findViewById(R.id.ll_main);
        txt_bookings_id = findViewById(R.id.txt_bookings_id);
        txt_date = findViewById(R.id.txt_date);
        txt_time = findViewById(R.id.txt_time);
        txt_servicetype = findViewById(R.id.txt_servicetype);
        txt_status = findViewById(R.id.txt_status);
        txt_source = findViewById(R.id.txt_source);
        txt_destination = findViewById(R.id.txt_destination);
        txt_vehicle_name = findViewById(R.id.txt_vehicle_name);
        txt_selected_option_name = findViewById(R.id.txt_selected_option_name);
        txt_included_distance = findViewById(R.id.txt_included_distance);
        txt_included_duration = findViewById(R.id.txt_included_duration);
        txt_selected_fare_amount = findViewById(R.id.txt_selected_fare_amount);
        txt_extra_distance_fare = findViewById(R.id.txt_extra_distance_fare);
        txt_extra_duration_fare = findViewById(R.id.txt_extra_duration_fare);
        txt_grand_total = findViewById(R.id.txt_grand_total);
        txt_selected_fare_name = findViewById(R.id.txt_selected_fare_name);

        ll_details = findViewById(R.id.ll_details);
        txt_bookings_id = findViewById(R.id.txt_bookings_id);
        txt_vehicle_name = findViewById(R.id.txt_vehicle_name);
        txt_driver_name = findViewById(R.id.txt_driver_name);
        txt_driver_number = findViewById(R.id.txt_driver_number);
        txt_vehicle_name_2=findViewById(R.id.txt_vehicle_name_2);
        txt_plate_number= findViewById(R.id.txt_plate_number);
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
        txt_tax_service_charges=findViewById(R.id.txt_tax_service_charges);
        img_back=findViewById(R.id.img_back);
        img_home=findViewById(R.id.img_home);
        label_km_mile_fare= findViewById(R.id.label_km_mile_fare);
        txt_extra_per_mile_fare=findViewById(R.id.txt_extra_per_mile_fare);
        txt_extra_per_hr_fare=findViewById(R.id.txt_extra_per_hr_fare);
        txt_extra_hour_fare=findViewById(R.id.txt_extra_hour_fare);
        txt_total_fare=findViewById(R.id.txt_total_fare);
        txt_selected_fare_name_main=findViewById(R.id.txt_selected_fare_name_main);
        txt_payment_mode=findViewById(R.id.txt_payment_mode);
        txt_discount=findViewById(R.id.txt_discount);
        label_total_fare=findViewById(R.id.label_total_fare);
        txt_start_end_odometer=findViewById(R.id.txt_start_end_odometer);
        txt_email_receipt=findViewById(R.id.txt_email_receipt);
        label_discount=findViewById(R.id.label_discount);
        txt_terms_condition=findViewById(R.id.txt_terms_condition);
        txt_booking_fee = findViewById(R.id.txt_booking_fee);
        txt_cancellation_charges_message = findViewById(R.id.txt_cancellation_charges_message);

        // Only a non-null, non-empty stored value replaces the layout's terms text; null or ""
        // keeps the default.
        String LBD_TERMNCONDS = prefManager.getTermsAndConditionDetails("LBD_TERMNCONDS");
        if(LBD_TERMNCONDS != null && LBD_TERMNCONDS.length()>0){
            txt_terms_condition.setText(LBD_TERMNCONDS);
        }

    }

    /**
     * Shows the progress dialog, posts the booking id with common parameters, and on a msg of "1"
     * fills the screen from the data object. Any exception while parsing or filling views goes to
     * the catch and shows one error dialog; a network failure, timeout or HTTP error goes to the
     * error listener instead.
     */
    private void getLocalbyDurationBookingDetails() {
        showProgressDialog();
        String url = "https://ws.metrotaxi.example/webservices/getLocalbyDurationBookingDetails/";
        AppConstants.printLog(TAG + "url >>>>", url + "");
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers callbacks on the main thread, so views can be written directly
                // here; the dialog is closed first so it goes away on both the parsed path and the
                // catch path.
                dismissProgressDialog();
                AppConstants.printLog(TAG + "response:", response.toString());
                try {
                    JSONObject jsonResponse = new JSONObject(response.toString());
                    // Only a msg equal to "1", in any case, counts as success. Any other value or
                    // a missing msg leaves the screen unchanged and shows no dialog at all.
                    if (jsonResponse.has("msg") && jsonResponse.getString("msg").equalsIgnoreCase("1")) {
                        if (jsonResponse.has("data")) {
                            // getJSONObject throws when data is not an object, which is caught
                            // below and shown as the error dialog.
                            JSONObject jsonObject = jsonResponse.getJSONObject("data");
                            list = new ArrayList<>();

                            // Each key is copied only when present, so a field missing from the
                            // response keeps whatever value RequestBeans gives it.
                            for (int i = 0; i < jsonObject.length(); i++) {
                                RequestBeans requestBeans = new RequestBeans();

                                // getString coerces numbers to text, so 12.5 in the response
                                // becomes "12.5"; a JSON null becomes the text "null", which
                                // passes the non-empty checks below and is displayed as is.
                                if (jsonObject.has("ID")) {
                                    requestBeans.ID = jsonObject.getString("ID");
                                }
                                if (jsonObject.has("OTC_BOOKING_REQUESTS_ID")) {
                                    requestBeans.OTC_BOOKING_REQUESTS_ID = jsonObject.getString("OTC_BOOKING_REQUESTS_ID");
                                }
                                if (jsonObject.has("BOOKINGS_ID")) {
                                    requestBeans.BOOKINGS_ID = jsonObject.getString("BOOKINGS_ID");
                                }
                                if (jsonObject.has("OTC_CUSTOMERS_ID")) {
                                    requestBeans.OTC_CUSTOMERS_ID = jsonObject.getString("OTC_CUSTOMERS_ID");
                                }
                                if (jsonObject.has("OTC_PROVIDERS_ID")) {
                                    // OTC_PROVIDERS_ID fills PROVIDER_ID first; when the response
                                    // also carries a PROVIDER_ID key, the later copy overwrites
                                    // it, so that key wins.
                                    requestBeans.PROVIDER_ID = jsonObject.getString("OTC_PROVIDERS_ID");
                                }
                                if (jsonObject.has("ACTUAL_FARE")) {
                                    requestBeans.ACTUAL_FARE = jsonObject.getString("ACTUAL_FARE");
                                }
                                if (jsonObject.has("ESTIMATED_FARE")) {
                                    requestBeans.ESTIMATED_FARE = jsonObject.getString("ESTIMATED_FARE");
                                }
                                if (jsonObject.has("ACTUAL_DISTANCE")) {
                                    requestBeans.ACTUAL_DISTANCE = jsonObject.getString("ACTUAL_DISTANCE");
                                }
                                if (jsonObject.has("DROP_OFF_ADDRESS")) {
                                    requestBeans.DROP_OFF_ADDRESS = jsonObject.getString("DROP_OFF_ADDRESS");
                                }
                                if (jsonObject.has("PICK_UP_ADDRESS")) {
                                    requestBeans.PICK_UP_ADDRESS = jsonObject.getString("PICK_UP_ADDRESS");
                                }
                                if (jsonObject.has("SELECTED_PAYMENT_MODE")) {
                                    requestBeans.SELECTED_PAYMENT_MODE = jsonObject.getString("SELECTED_PAYMENT_MODE");
                                }
                                if (jsonObject.has("IS_SCHEDULED")) {
                                    requestBeans.IS_SCHEDULED = jsonObject.getString("IS_SCHEDULED");
                                }
                                if (jsonObject.has("SCHEDULED_DATE")) {
                                    requestBeans.SCHEDULED_DATE = jsonObject.getString("SCHEDULED_DATE");
                                }
                                if (jsonObject.has("SCHEDULED_TIME")) {
                                    requestBeans.SCHEDULED_TIME = jsonObject.getString("SCHEDULED_TIME");
                                }
                                if (jsonObject.has("SERVICE_TYPE")) {
                                    requestBeans.SERVICE_TYPE = jsonObject.getString("SERVICE_TYPE");
                                }
                                if (jsonObject.has("CUSTOMER_RATING")) {
                                    requestBeans.CUSTOMER_RATING = jsonObject.getString("CUSTOMER_RATING");
                                }
                                if (jsonObject.has("LOCAL_BASE_FARE")) {
                                    requestBeans.LOCAL_BASE_FARE = jsonObject.getString("LOCAL_BASE_FARE");
                                }
                                if (jsonObject.has("STATUS")) {
                                    requestBeans.STATUS = jsonObject.getString("STATUS");
                                }
                                if (jsonObject.has("CUSTOMER_NAME")) {
                                    requestBeans.CUSTOMER_NAME = jsonObject.getString("CUSTOMER_NAME");
                                }
                                if (jsonObject.has("CUSTOMER_CELL_COUNTRY_CODE")) {
                                    requestBeans.CUSTOMER_CELL_COUNTRY_CODE = jsonObject.getString("CUSTOMER_CELL_COUNTRY_CODE");
                                }
                                if (jsonObject.has("CUSTOMER_CELL_NUMBER")) {
                                    requestBeans.CUSTOMER_CELL_NUMBER = jsonObject.getString("CUSTOMER_CELL_NUMBER");
                                }
                                if (jsonObject.has("ALLOWED_DISTANCE")) {
                                    requestBeans.ALLOWED_DISTANCE = jsonObject.getString("ALLOWED_DISTANCE");
                                }
                                if (jsonObject.has("ALLOWED_TIME_IN_HRS")) {
                                    requestBeans.ALLOWED_TIME_IN_HRS = jsonObject.getString("ALLOWED_TIME_IN_HRS");
                                }
                                if (jsonObject.has("ACTUAL_TIME_IN_MIN")) {
                                    requestBeans.ACTUAL_TIME_IN_MIN = jsonObject.getString("ACTUAL_TIME_IN_MIN");
                                }
                                if (jsonObject.has("PER_KM_MILE_FARE")) {
                                    requestBeans.PER_KM_MILE_FARE = jsonObject.getString("PER_KM_MILE_FARE");
                                }
                                if (jsonObject.has("SELECTED_OPTION_NAME")) {
                                    requestBeans.SELECTED_OPTION_NAME = jsonObject.getString("SELECTED_OPTION_NAME");
                                }

                                if (jsonObject.has("SELECTED_OPTION_FARE")) {
                                    requestBeans.SELECTED_OPTION_FARE = jsonObject.getString("SELECTED_OPTION_FARE");
                                }

                                if (jsonObject.has("end_odometer_reading")) {
                                    requestBeans.end_odometer_reading = jsonObject.getString("end_odometer_reading");
                                }

                                if (jsonObject.has("start_odometer_reading")) {
                                    requestBeans.start_odometer_reading = jsonObject.getString("start_odometer_reading");
                                }
                                if (jsonObject.has("CURRENCY_SYMBOL")) {
                                    requestBeans.CURRENCY_SYMBOL = jsonObject.getString("CURRENCY_SYMBOL");
                                }
                                if (jsonObject.has("DISTANCE_UNIT")) {
                                    requestBeans.DISTANCE_UNIT = jsonObject.getString("DISTANCE_UNIT");
                                }
                                if (jsonObject.has("PROVIDER_NAME")) {
                                    requestBeans.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                }
                                if (jsonObject.has("DRIVER_NAME")) {
                                    requestBeans.DRIVER_NAME = jsonObject.getString("DRIVER_NAME");
                                }

                                if (jsonObject.has("PROVIDER_RATING")) {
                                    requestBeans.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                }

                                if (jsonObject.has("DRIVER_RATING")) {
                                    requestBeans.DRIVER_RATING = jsonObject.getString("DRIVER_RATING");
                                }

                                if (jsonObject.has("CURRENCY_SYMBOL")) {
                                    requestBeans.CURRENCY_SYMBOL = jsonObject.getString("CURRENCY_SYMBOL");
                                }

                                if (jsonObject.has("MAKE_NAME")) {
                                    requestBeans.MAKE_NAME = jsonObject.getString("MAKE_NAME");
                                }

                                if (jsonObject.has("MODEL_NAME")) {
                                    requestBeans.MODEL_NAME = jsonObject.getString("MODEL_NAME");
                                }

                                if (jsonObject.has("DRIVER_CELL_COUNTRY_CODE")) {
                                    requestBeans.DRIVER_CELL_COUNTRY_CODE = jsonObject.getString("DRIVER_CELL_COUNTRY_CODE");
                                }
                                if (jsonObject.has("DRIVER_CELL_NUMBER")) {
                                    requestBeans.DRIVER_CELL_NUMBER = jsonObject.getString("DRIVER_CELL_NUMBER");
                                }

                                if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                    // Driver and vehicle ids are stored as DRIVER_ID and
                                    // VEHICLE_ID; DRIVER_ID later decides whether ll_details is
                                    // shown.
                                    requestBeans.DRIVER_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                }
                                if (jsonObject.has("OTC_PROVIDER_VEHICLES_ID")) {
                                    requestBeans.VEHICLE_ID = jsonObject.getString("OTC_PROVIDER_VEHICLES_ID");
                                }
                                if (jsonObject.has("VEHICLE_MAKE_NAME")) {
                                    requestBeans.VEHICLE_MAKE_NAME = jsonObject.getString("VEHICLE_MAKE_NAME");
                                }
                                if (jsonObject.has("VEHICLE_MODEL_NAME")) {
                                    requestBeans.VEHICLE_MODEL_NAME = jsonObject.getString("VEHICLE_MODEL_NAME");
                                }
                                if (jsonObject.has("VEHICLE_COLOR_NAME")) {
                                    requestBeans.VEHICLE_COLOR_NAME = jsonObject.getString("VEHICLE_COLOR_NAME");
                                }
                                if (jsonObject.has("driver_profile_image")) {
                                    requestBeans.driver_profile_image = jsonObject.getString("driver_profile_image");
                                }

                                if (jsonObject.has("vehicle_image")) {
                                    requestBeans.vehicle_image = jsonObject.getString("vehicle_image");
                                }

                                if (jsonObject.has("customer_image")) {
                                    requestBeans.customer_image = jsonObject.getString("customer_image");
                                }

                                if (jsonObject.has("LICENSE_PLATE_NUMBER")) {
                                    requestBeans.LICENSE_PLATE_NUMBER = jsonObject.getString("LICENSE_PLATE_NUMBER");
                                }
                                if (jsonObject.has("PROVIDER_ID")) {
                                    requestBeans.PROVIDER_ID = jsonObject.getString("PROVIDER_ID");
                                }
                                if (jsonObject.has("PROVIDER_NAME")) {
                                    requestBeans.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                }

                                if (jsonObject.has("BUSINESS_NAME")) {
                                    requestBeans.BUSINESS_NAME = jsonObject.getString("BUSINESS_NAME");
                                }

                                if (jsonObject.has("PROVIDER_RATING")) {
                                    requestBeans.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                }

                                if (jsonObject.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                    requestBeans.PROVIDER_CELL_COUNTRY_CODE = jsonObject.getString("PROVIDER_CELL_COUNTRY_CODE");
                                }

                                if (jsonObject.has("PROVIDER_CELL_NUMBER")) {
                                    requestBeans.PROVIDER_CELL_NUMBER = jsonObject.getString("PROVIDER_CELL_NUMBER");
                                }

                                if (jsonObject.has("provider_profile_image")) {
                                    requestBeans.provider_profile_image = jsonObject.getString("provider_profile_image");
                                }
                                if (jsonObject.has("vehicle_color")) {
                                    requestBeans.vehicle_color = jsonObject.getString("vehicle_color");
                                }

                                if (jsonObject.has("extra_duration_fare")) {
                                    requestBeans.extra_duration_fare = jsonObject.getString("extra_duration_fare");
                                }


                                if (jsonObject.has("extra_distance_fare")) {
                                    requestBeans.extra_distance_fare = jsonObject.getString("extra_distance_fare");
                                }

                                if (jsonObject.has("total_tax_service_fees")) {
                                    requestBeans.total_tax_service_fees = jsonObject.getString("total_tax_service_fees");
                                }
                                if (jsonObject.has("totalFare")) {
                                    requestBeans.totalFare = jsonObject.getString("totalFare");
                                }
                                if (jsonObject.has("grandTotalFare")) {
                                    requestBeans.grandTotalFare = jsonObject.getString("grandTotalFare");
                                }

                                if (jsonObject.has("PER_MIN_FARE")) {
                                    requestBeans.PER_MIN_FARE = jsonObject.getString("PER_MIN_FARE");
                                }

                                if (jsonObject.has("discountSavingAmt")) {
                                    requestBeans.discountSavingAmt = jsonObject.getString("discountSavingAmt");
                                }

                                // has() compares names literally, so keys such as
                                // inlcudedDistanceInKMMiles must match the response spelling
                                // exactly.
                                if (jsonObject.has("inlcudedDistanceInKMMiles")) {
                                    requestBeans.inlcudedDistanceInKMMiles = jsonObject.getString("inlcudedDistanceInKMMiles");
                                }

                                if (jsonObject.has("inlcudedDurationInHRs")) {
                                    requestBeans.inlcudedDurationInHRs = jsonObject.getString("inlcudedDurationInHRs");
                                }

                                if (jsonObject.has("extraPerKMMileFare")) {
                                    requestBeans.extraPerKMMileFare = jsonObject.getString("extraPerKMMileFare");
                                }

                                if (jsonObject.has("extraPerHourFare")) {
                                    requestBeans.extraPerHourFare = jsonObject.getString("extraPerHourFare");
                                }



                                if (jsonObject.has("extraHourFare")) {
                                    requestBeans.extraHourFare = jsonObject.getString("extraHourFare");
                                }

                                if (jsonObject.has("extraDistanceFare")) {
                                    requestBeans.extraDistanceFare = jsonObject.getString("extraDistanceFare");
                                }

                                if (jsonObject.has("start_odometer_reading")) {
                                    requestBeans.start_odometer_reading = jsonObject.getString("start_odometer_reading");
                                }

                                if (jsonObject.has("end_odometer_reading")) {
                                    requestBeans.end_odometer_reading = jsonObject.getString("end_odometer_reading");
                                }

                                if(jsonObject.has("COUPON_CODE_DESCRIPTION")){
                                    requestBeans.COUPON_CODE_DESCRIPTION = jsonObject.getString("COUPON_CODE_DESCRIPTION");
                                }

                                if(jsonObject.has("BOOKING_FEE_AMT")){
                                    requestBeans.BOOKING_FEE_AMT = jsonObject.getString("BOOKING_FEE_AMT");
                                }

                                if(jsonObject.has("COLLECTED_CANCELLATION_CHARGE")){
                                    requestBeans.COLLECTED_CANCELLATION_CHARGE = jsonObject.getString("COLLECTED_CANCELLATION_CHARGE");
                                }

                                list.add(requestBeans);

                            }

                            // An empty data object leaves list empty, and the screen keeps its
                            // layout text.
                            if(list.size() > 0){
                                RequestBeans requestBeans = list.get(0);



                                // The notice appears only for a status of Cancelled-by Customer in
                                // any case, a charge that passes the helper check, and a charge
                                // that parses above zero. For example, symbol "$" and charge
                                // "5.00" give the localized notice followed by " $ 5.00". STATUS
                                // is read before any null test, so a response without STATUS
                                // throws here and lands in the catch.
                                if(requestBeans.STATUS.equalsIgnoreCase("Cancelled-by Customer") && AppConstants.nullCheckWithoutToast(requestBeans.COLLECTED_CANCELLATION_CHARGE) && Double.parseDouble(requestBeans.COLLECTED_CANCELLATION_CHARGE) > 0 ){
                                    txt_cancellation_charges_message.setVisibility(View.VISIBLE);
                                    String message = getString(R.string.cancellation_charge_will_be_taken_on_next_ride)+" "+requestBeans.CURRENCY_SYMBOL+" "+
                                            requestBeans.COLLECTED_CANCELLATION_CHARGE;
                                    txt_cancellation_charges_message.setText(message);
                                }

                                // From here on, each text field is written only when non-null and
                                // non-empty, so absent values keep the layout's default text.
                                if (requestBeans.BOOKINGS_ID != null && requestBeans.BOOKINGS_ID.length() > 0) {
                                    txt_bookings_id.setText(requestBeans.BOOKINGS_ID);
                                }
                                if (requestBeans.SELECTED_PAYMENT_MODE != null && requestBeans.SELECTED_PAYMENT_MODE.length() > 0) {
                                    txt_payment_mode.setText(requestBeans.SELECTED_PAYMENT_MODE);
                                }
                                // For example, with service type Local, make Make and model Model
                                // the text becomes "Local(Make : Model)"; if either name is
                                // missing it stays "Local".
                                if (requestBeans.SERVICE_TYPE != null && requestBeans.SERVICE_TYPE.length() > 0) {
                                    txt_servicetype.setText(requestBeans.SERVICE_TYPE);
                                    if(requestBeans.VEHICLE_MAKE_NAME != null && requestBeans.VEHICLE_MAKE_NAME.length() > 0 &&
                                        requestBeans.VEHICLE_MODEL_NAME != null && requestBeans.VEHICLE_MODEL_NAME.length() > 0){
                                        txt_servicetype.setText(requestBeans.SERVICE_TYPE+"("+requestBeans.VEHICLE_MAKE_NAME+" : "+requestBeans.VEHICLE_MODEL_NAME+")");
                                    }
                                }
                                if (requestBeans.STATUS != null && requestBeans.STATUS.length() > 0) {
                                    txt_status.setText(requestBeans.STATUS);
                                    // The receipt action is shown only for a status of Complete in
                                    // any case. Any other non-empty status hides it, and an empty
                                    // status leaves its layout visibility.
                                    if(requestBeans.STATUS.equalsIgnoreCase("Complete")){
                                        txt_email_receipt.setVisibility(View.VISIBLE);
                                    }else{
                                        txt_email_receipt.setVisibility(View.GONE);
                                    }
                                }
                                if (requestBeans.PICK_UP_ADDRESS != null && requestBeans.PICK_UP_ADDRESS.length() > 0) {
                                    txt_source.setText(requestBeans.PICK_UP_ADDRESS);
                                }
                                if (requestBeans.DROP_OFF_ADDRESS != null && requestBeans.DROP_OFF_ADDRESS.length() > 0) {
                                    txt_destination.setText(requestBeans.DROP_OFF_ADDRESS);
                                }
                                // The same raw date goes to one of two AppConstants helpers,
                                // chosen by the locale check made in onCreate.
                                if (requestBeans.SCHEDULED_DATE != null && requestBeans.SCHEDULED_DATE.length() > 0) {
                                    if (isDeviceUs) {
                                        txt_date.setText(AppConstants.getFormattedDateInUS(requestBeans.SCHEDULED_DATE));
                                    } else {
                                        txt_date.setText(AppConstants.getFormattedDateOtherThanUS(requestBeans.SCHEDULED_DATE));
                                    }
                                }
                                if (requestBeans.SCHEDULED_TIME != null && requestBeans.SCHEDULED_TIME.length() > 0) {
                                    txt_time.setText(requestBeans.SCHEDULED_TIME);
                                }

                                // With symbol "$" and amount "2.50" the field reads "($ 2.50)" and
                                // the label gets the coupon description in brackets. An amount of
                                // "0" still fills the field but keeps the label's default text,
                                // and a non-numeric amount throws into the catch.
                                if (requestBeans.discountSavingAmt != null && requestBeans.discountSavingAmt.length() > 0) {
                                    txt_discount.setText("(" + requestBeans.CURRENCY_SYMBOL + " " + requestBeans.discountSavingAmt + ")");
                                    if(Double.parseDouble(requestBeans.discountSavingAmt) > 0) {
                                        label_discount.setText(getString(R.string.discount) +"("+requestBeans.COUPON_CODE_DESCRIPTION+")");
                                    }
                                }

                                if (requestBeans.SELECTED_OPTION_FARE != null && requestBeans.SELECTED_OPTION_FARE.length() > 0) {
                                    txt_selected_fare_amount.setText(requestBeans.CURRENCY_SYMBOL + requestBeans.SELECTED_OPTION_FARE);
                                }


                                // A DRIVER_ID of "-99" hides the whole driver and vehicle block,
                                // and any other value shows it. A response without a driver id
                                // throws here and ends in the error dialog.
                                if (requestBeans.DRIVER_ID.equalsIgnoreCase("-99")) {
                                    ll_details.setVisibility(View.GONE);
                                } else {
                                    ll_details.setVisibility(View.VISIBLE);
                                }

                                // Both lines need a make and a model; the second also appends the
                                // color in brackets, for example "Make - Model(Red)".
                                if (requestBeans.VEHICLE_MAKE_NAME != null && requestBeans.VEHICLE_MAKE_NAME.length() > 0 && requestBeans.VEHICLE_MODEL_NAME != null && requestBeans.VEHICLE_MODEL_NAME.length() > 0) {
                                    txt_vehicle_name.setText(requestBeans.VEHICLE_MAKE_NAME + " - " + requestBeans.VEHICLE_MODEL_NAME);
                                    txt_vehicle_name_2.setText(requestBeans.VEHICLE_MAKE_NAME + " - " + requestBeans.VEHICLE_MODEL_NAME+"("+requestBeans.VEHICLE_COLOR_NAME+")");
                                }
                                if (requestBeans.DRIVER_NAME != null && requestBeans.DRIVER_NAME.length() > 0) {
                                    txt_driver_name.setText(requestBeans.DRIVER_NAME);
                                }
                                if (requestBeans.CUSTOMER_NAME != null && requestBeans.CUSTOMER_NAME.length() > 0) {
                                    txt_customer_name.setText(requestBeans.CUSTOMER_NAME);
                                }

                                if (requestBeans.CUSTOMER_CELL_NUMBER != null && requestBeans.CUSTOMER_CELL_NUMBER.length() > 0) {
                                    txt_customer_number.setText(requestBeans.CUSTOMER_CELL_NUMBER);
                                }
                                if (requestBeans.DRIVER_CELL_NUMBER != null && requestBeans.DRIVER_CELL_NUMBER.length() > 0) {
                                    txt_driver_number.setText(requestBeans.DRIVER_CELL_NUMBER);
                                }
                                // Ratings are set only when present. setmClickable is called with
                                // false on each bar that gets a value.
                                if (requestBeans.DRIVER_RATING != null && requestBeans.DRIVER_RATING.length() > 0) {
                                    rating_driver.setStar(Float.parseFloat(requestBeans.DRIVER_RATING));
                                    rating_driver.setmClickable(false);
                                }
                                if (requestBeans.CUSTOMER_RATING != null && requestBeans.CUSTOMER_RATING.length() > 0) {
                                    rating_customer.setStar(Float.parseFloat(requestBeans.CUSTOMER_RATING));
                                    rating_customer.setmClickable(false);
                                }
                                // Glide shows the placeholder while loading and the error image if
                                // the URL fails. With no URL the default picture is loaded
                                // directly, so the view always shows an image.
                                if (requestBeans.driver_profile_image != null && requestBeans.driver_profile_image.length() > 0) {
                                    Glide.with(activity).load(requestBeans.driver_profile_image).apply(new RequestOptions().
                                            error(R.mipmap.userimage).placeholder(R.mipmap.userimage)).into(img_driver);
                                } else {
                                    Glide.with(activity).load(R.mipmap.userimage).into(img_driver);
                                }

                                if (requestBeans.vehicle_image != null && requestBeans.vehicle_image.length() > 0) {
                                    Glide.with(activity).load(requestBeans.vehicle_image).apply(new RequestOptions().
                                            error(R.mipmap.carimage).placeholder(R.mipmap.carimage)).into(img_vehicle);
                                } else {
                                    Glide.with(activity).load(R.mipmap.carimage).into(img_vehicle);
                                }

                                if (requestBeans.customer_image != null && requestBeans.customer_image.length() > 0) {
                                    Glide.with(activity).load(requestBeans.customer_image).apply(new RequestOptions().
                                            error(R.mipmap.userimage).placeholder(R.mipmap.userimage)).into(img_customer);
                                } else {
                                    Glide.with(activity).load(R.mipmap.userimage).into(img_customer);
                                }
                                if (requestBeans.LICENSE_PLATE_NUMBER != null && requestBeans.LICENSE_PLATE_NUMBER.length() > 0) {
                                    txt_plate_number.setText(requestBeans.LICENSE_PLATE_NUMBER);
                                }

                                // Both readings are required; the helper's combined text is
                                // followed by a space and DISTANCE_UNIT.
                                if (requestBeans.start_odometer_reading != null && requestBeans.start_odometer_reading.length() > 0 && requestBeans.end_odometer_reading != null && requestBeans.end_odometer_reading.length() > 0) {
                                    txt_start_end_odometer.setText(AppConstants.getFormattedValueOfStartEnd(activity,requestBeans.start_odometer_reading, requestBeans.end_odometer_reading)+" "+requestBeans.DISTANCE_UNIT);
                                }

                                // Completed bookings show ACTUAL_FARE and every other status shows
                                // ESTIMATED_FARE, both rounded to a whole number by %.0f, which
                                // rounds half up: 12.5 becomes "$ 13" and 12.4 becomes "$ 12". A
                                // completed booking without ACTUAL_FARE leaves txt_amount
                                // untouched instead of falling back to the estimate.
                                if (requestBeans.STATUS != null && requestBeans.STATUS.length() > 0 && requestBeans.STATUS.equalsIgnoreCase("complete")) {
                                    if (requestBeans.ACTUAL_FARE != null && requestBeans.ACTUAL_FARE.length() > 0) {
                                        txt_amount.setText(requestBeans.CURRENCY_SYMBOL + " " + String.format("%.0f", Double.parseDouble(requestBeans.ACTUAL_FARE)));
                                    }
                                } else if (requestBeans.ESTIMATED_FARE != null && requestBeans.ESTIMATED_FARE.length() > 0) {
                                    txt_amount.setText(requestBeans.CURRENCY_SYMBOL + " " + String.format("%.0f", Double.parseDouble(requestBeans.ESTIMATED_FARE)));
                                }

                                // The provider line is written only when both names are present,
                                // as "Business(Provider)"; a provider name on its own is not
                                // shown.
                                if (requestBeans.PROVIDER_NAME != null && requestBeans.PROVIDER_NAME.length() > 0) {
                                    if (requestBeans.BUSINESS_NAME != null && requestBeans.BUSINESS_NAME.length() > 0) {
                                        txt_provider_name.setText(requestBeans.BUSINESS_NAME+"("+requestBeans.PROVIDER_NAME + ")");
                                    }
                                }

                                if (requestBeans.PROVIDER_RATING != null && requestBeans.PROVIDER_RATING.length() > 0) {
                                    rating_provider.setStar(Float.parseFloat(requestBeans.PROVIDER_RATING));
                                    rating_provider.setmClickable(false);
                                }

                                if (requestBeans.PROVIDER_CELL_NUMBER != null && requestBeans.PROVIDER_CELL_NUMBER.length() > 0) {
                                    txt_provider_number.setText(requestBeans.PROVIDER_CELL_NUMBER);
                                }
                                if (requestBeans.provider_profile_image != null && requestBeans.provider_profile_image.length() > 0) {
                                    Glide.with(activity).load(requestBeans.provider_profile_image).apply(new RequestOptions().
                                            error(R.mipmap.userimage).placeholder(R.mipmap.userimage)).into(img_provider);
                                } else {
                                    Glide.with(activity).load(R.mipmap.userimage).into(img_provider);
                                }

                                // Written without the emptiness check used for the matching fields
                                // below.
                                txt_selected_option_name.setText(requestBeans.SELECTED_OPTION_NAME);

                                if(requestBeans.SELECTED_OPTION_NAME != null && requestBeans.SELECTED_OPTION_NAME.length() > 0){
                                    txt_selected_fare_name_main.setText(requestBeans.SELECTED_OPTION_NAME);
                                }

                                // The value "-99" is shown as the word Unlimited: with unit "km",
                                // "-99" gives "Unlimited km" and "40" gives "40 km".
                                if(requestBeans.inlcudedDistanceInKMMiles != null && requestBeans.inlcudedDistanceInKMMiles.length() > 0){
                                    if(requestBeans.inlcudedDistanceInKMMiles.equalsIgnoreCase("-99")){
                                        txt_included_distance.setText("Unlimited "+requestBeans.DISTANCE_UNIT);
                                    }else {
                                        txt_included_distance.setText(requestBeans.inlcudedDistanceInKMMiles + " " + requestBeans.DISTANCE_UNIT);
                                    }
                                }

                                if(requestBeans.inlcudedDurationInHRs != null && requestBeans.inlcudedDurationInHRs.length() > 0){
                                    // A value of "4" shows as "4 Hours"; the suffix is fixed
                                    // English text, not a string resource.
                                    txt_included_duration.setText(requestBeans.inlcudedDurationInHRs + " Hours");
                                }

                                // The label puts the unit between two string resources, so it
                                // follows whatever unit the response reports.
                                if(requestBeans.DISTANCE_UNIT != null&&requestBeans.DISTANCE_UNIT.length() > 0) {
                                    label_km_mile_fare.setText(getString(R.string.extra_per) +" "+ requestBeans.DISTANCE_UNIT+" "+getString(R.string.fare));
                                }

                                // From here on, each amount is shown as the symbol, a space, then
                                // the raw server text without rounding, for example "$ 12.50".
                                if(requestBeans.extraPerKMMileFare != null&&requestBeans.extraPerKMMileFare.length() > 0) {
                                    txt_extra_per_mile_fare.setText(requestBeans.CURRENCY_SYMBOL + " "+ requestBeans.extraPerKMMileFare);
                                }

                                if(requestBeans.extraPerHourFare != null&&requestBeans.extraPerHourFare.length() > 0) {
                                    txt_extra_per_hr_fare.setText(requestBeans.CURRENCY_SYMBOL + " "+requestBeans.extraPerHourFare);
                                }

                                if(requestBeans.SELECTED_OPTION_NAME != null&&requestBeans.SELECTED_OPTION_NAME.length() > 0) {
                                    txt_selected_fare_name.setText(requestBeans.SELECTED_OPTION_NAME);
                                }

                                if(requestBeans.extraDistanceFare != null&&requestBeans.extraDistanceFare.length() > 0) {
                                    txt_extra_distance_fare.setText(requestBeans.CURRENCY_SYMBOL + " "+requestBeans.extraDistanceFare);
                                }

                                if(requestBeans.extra_duration_fare != null&&requestBeans.extra_duration_fare.length() > 0) {
                                    txt_extra_duration_fare.setText(requestBeans.CURRENCY_SYMBOL + " "+ requestBeans.extra_duration_fare);
                                }

                                if(requestBeans.extraHourFare != null&&requestBeans.extraHourFare.length() > 0) {
                                    txt_extra_hour_fare.setText(requestBeans.CURRENCY_SYMBOL + " "+ requestBeans.extraHourFare);
                                }

                                if(requestBeans.totalFare != null&&requestBeans.totalFare.length() > 0) {
                                    txt_total_fare.setText(requestBeans.CURRENCY_SYMBOL + " "+ requestBeans.totalFare);
                                }

                                if(requestBeans.total_tax_service_fees != null&&requestBeans.total_tax_service_fees.length() > 0) {
                                    txt_tax_service_charges.setText(requestBeans.CURRENCY_SYMBOL + " "+ requestBeans.total_tax_service_fees);
                                }

                                if(requestBeans.grandTotalFare != null&&requestBeans.grandTotalFare.length() > 0) {
                                    txt_grand_total.setText(requestBeans.CURRENCY_SYMBOL + " "+requestBeans.grandTotalFare);
                                }


                                // The symbol is appended to the total fare label so the column
                                // heading names the currency.
                                if(requestBeans.CURRENCY_SYMBOL != null&&requestBeans.CURRENCY_SYMBOL.length() > 0) {
                                    label_total_fare.setText(getString(R.string.total_fare) +" "+ requestBeans.CURRENCY_SYMBOL);
                                }

                                if(requestBeans.BOOKING_FEE_AMT != null && requestBeans.BOOKING_FEE_AMT.length() > 0){
                                    txt_booking_fee.setText(requestBeans.CURRENCY_SYMBOL+" "+requestBeans.BOOKING_FEE_AMT);
                                }

                            }

                        }
                    }
                } catch (Exception e) {
                    // Any exception from filling the views lands here, including JSONException,
                    // NumberFormatException from the parse calls and NullPointerException. Fields
                    // written before the failure keep their new text, because filling stops
                    // partway through.
                    e.printStackTrace();
                    AppConstants.displayErrorDialog(activity, getString(R.string.ria_cab_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs for connection failures, timeouts after the retry policy is used up, and
                // HTTP error statuses; the dialog is closed before the error is shown.
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
                AppConstants.displayErrorDialog(activity, getString(R.string.ria_cab_error_message));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while building the form body. Later puts replace earlier ones
                // with the same key, so the constants map can replace bookings_id, and USER_ID,
                // put last, always wins.
                Map<String, String> params = new HashMap<String, String>();
                params.put("bookings_id", BOOKINGS_ID);
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTT_CUSTOMER_ID);

                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // Each attempt may take 20000 ms before timing out, with Volley's default retry count and
        // backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue from AppSingleton under the tag "json_obj_req".
        AppSingleton.getInstance(activity).addToRequestQueue(strReq, "json_obj_req");
    }

    /**
     * Neither helper acts while the activity is finishing, and the isShowing checks make repeated
     * calls do nothing. This lets the request and the receipt task call them without tracking each
     * other.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null &&
                mProgressDialog.isShowing()) {
            if (!activity.isFinishing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    private void showProgressDialog() {
        if (mProgressDialog != null &&
                !mProgressDialog.isShowing()) {
            if (!activity.isFinishing()) {
                mProgressDialog.show();
            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread, so the view is drawn before the task leaves the UI thread and only the file write
     * happens in the background. When saving fails, createdFile stays null and only the progress
     * dialog closes.
     */
    private class SaveViewToBitmap extends AsyncTask<String, String, String> {
        /**
         * Set by doInBackground and read by onPostExecute after the background step has finished.
         */
        File createdFile;
        /**
         * Captured in onPreExecute, because drawing a view has to happen on the UI thread.
         */
        Bitmap bitmap;
        @Override
        protected String doInBackground(String... strings) {
            // The returned string is not used; the result travels through createdFile instead.
            createdFile = saveBitMap(activity, bitmap);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressDialog();
            if(createdFile!=null) {
                shareFileToEmail(createdFile);
            }
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is a separate window, so drawing ll_main afterwards does not put
            // the dialog into the image.
            showProgressDialog();
            bitmap = getBitmapFromView(ll_main);
        }
    }


    /**
     * Writes the bitmap as a PNG into a subfolder of the public Pictures directory, creating the
     * folder on first use. It returns null when the folder cannot be created or the write fails,
     * and returns the file after asking the media scanner to index it.
     */
    private File saveBitMap(Context context, Bitmap bitmap){
        File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Handcare");
        // mkdirs creates any missing parents as well; a false result means the folder is still
        // absent, so nothing is written.
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated =pictureFileDir.mkdirs();
            if(!isDirectoryCreated) {
                Log.i("ATG", "Can't create directory to save the image");
                return null;
            }
        }
        // The name is the current epoch time in milliseconds plus ".png", so each save makes a new
        // file and earlier receipts stay in the folder.
        String filename = pictureFileDir.getPath() +File.separator+ System.currentTimeMillis()+".png";
        File pictureFile = new File(filename);
        try {
            pictureFile.createNewFile();
            try (FileOutputStream oStream = new FileOutputStream(pictureFile)) {
                // compress returns false when encoding fails; that is turned into an IOException
                // so the same catch handles it. PNG is lossless, so the quality value 100 has no
                // effect, and the try-with-resources block closes the stream even when it throws.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream))
                    throw new IOException("The image was not written.");
                oStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
            return null;
        }
        // The scan runs after the stream is closed, so the scanner sees the complete file.
        scanGallery(context,pictureFile.getAbsolutePath());
        return pictureFile;
    }

    /**
     * Draws a view into a new bitmap the size of its current layout. The view must already be laid
     * out, because a zero width or height makes createBitmap throw IllegalArgumentException.
     * ARGB_8888 takes 4 bytes a pixel, so a 1080 by 3000 view needs 12,960,000 bytes, about 12.4
     * MB.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        // The background is painted first, or white when there is none, so transparent parts of
        // the layout come out white in the PNG instead of clear.
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    // used for scanning gallery
    private void scanGallery(Context cntx, String path) {
        // Registers the new file with the media store so gallery apps list it; passing null for
        // the MIME types lets the scanner infer the type from the extension. The completion
        // callback does nothing, and any exception is printed and ignored, so a failed scan does
        // not stop the share.
        try {
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareFileToEmail(File file){
        if(file!=null) {
            // getUriForFile throws IllegalArgumentException unless the authority matches a
            // provider declared for the app and that provider's paths cover the Pictures
            // subfolder.
            Uri returnedUri = FileProvider.getUriForFile(activity, getApplicationContext().getPackageName() + ".fileprovider", file);
            Log.i("TAG", "Drawing saved to the gallery!");
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("image/png");
            // EXTRA_EMAIL takes an array of addresses; here it prefills the stored email as the
            // only recipient. The subject and body are fixed English text.
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{userEmail});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "MetroTaxi - Trip Receipt");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "MetroTaxi - Receipt : Below is your requested receipt for your MetroTaxi Ride.");
            // The file is attached as a content URI rather than a file path, through the provider
            // above.
            emailIntent.putExtra(Intent.EXTRA_STREAM, returnedUri);

            // The chooser lets the user pick which app sends the message, instead of opening a
            // default app directly.
            activity.startActivity(Intent.createChooser(emailIntent, "Send Receipt on email..."));
        }else{
            Log.i("TAG", "Oops! Image could not be saved.");
        }
    }
}
