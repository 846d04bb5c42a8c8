/*
 * Shows a pending vehicle-change request for a booking and lets the user accept or decline it
 * through POST calls to the provider web services. onCreate copies the booking ids from the
 * RequestBeans passed as the "data" extra, then requests the change details at once. That response
 * fills in the old and new vehicle texts, both fares and a fare-difference message, and stores the
 * change-log id. Accepting goes through a yes/no dialog and posts to one of three confirm
 * endpoints chosen by the service id; declining posts a status update directly. All four later
 * calls reuse the ids kept in fields, add the shared AppConstants parameters, use a 20-second
 * timeout and close the screen when the server answers msg "1".
 */
package com.garsanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomButton;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.RequestBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One onClick handles the back, home, confirm and decline taps. The String fields below carry ids
 * and fares from the detail response to the later confirm or decline calls.
 */
public class CheckRequestedForVehicleChange extends AppCompatActivity implements View.OnClickListener {


    CustomTextView txt_make_model, txt_grand_total, txt_changed_vehicle_make_model, txt_new_grand_total, txt_fare_change_message, txt_decline;
    CustomButton btn_confirm_vehicle_change_request;
    ImageView img_home, img_back;
    /**
     * Request bean from the launching intent; it is only read in onCreate, to copy its ids into
     * the String fields.
     */
    RequestBeans data;

    /**
     * Held as a field so the anonymous Volley listeners and getParams overrides can pass the
     * activity as a Context without qualifying this.
     */
    Activity activity = CheckRequestedForVehicleChange.this;

    /**
     * Prefix for every AppConstants.printLog call in this screen, joined with "url", "response:"
     * or the parameter map.
     */
    String TAG = "CheckRequestedForVehicleChange-->";

    /**
     * Only CUST_PAYS_FARE_DIFFERENCE starts as ""; the others start null until onCreate or the
     * detail response sets them. Because of that empty default, a response without the key takes
     * the customer-pays branch when the new fare is higher.
     */
    String OTC_BOOKING_REQUESTS_ID, BOOKINGS_ID, STATUS, ORIGINAL_ESTMATED_FARE, NEW_ESTMATED_FARE,
            CURRENCY_SYMBOL, OTC_REF_SERVICES_ID, OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID, CUST_PAYS_FARE_DIFFERENCE = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requested_for_vehicle_change);


        // Views are bound before the detail request is sent, since its response writes into them.
        initViews();

        // Without a "data" extra the ids stay null, yet the detail request below is still sent
        // with them.
        if (getIntent() != null && getIntent().hasExtra("data")) {

            data = (RequestBeans) getIntent().getSerializableExtra("data");

            // The bean's ID is the booking-request id that every endpoint here receives as
            // OTC_BOOKING_REQUESTS_ID. OTC_REF_SERVICES_ID later decides which confirm endpoint is
            // called.
            OTC_BOOKING_REQUESTS_ID = data.ID;
            BOOKINGS_ID = data.BOOKINGS_ID;
            OTC_REF_SERVICES_ID = data.OTC_REF_SERVICES_ID;
            STATUS = data.STATUS;

        }

        // Api calling for details
        getVehicleChangeRequestDetail();

    }

    /**
     * Binds the header icons, the fare and vehicle texts and the confirm button, then registers
     * this activity as the click listener for the four tappable views.
     */
    private void initViews() {

        img_back = findViewById(R.id.img_back);
        img_home = findViewById(R.id.img_home);
        txt_make_model = findViewById(R.id.txt_make_model);
        txt_grand_total = findViewById(R.id.txt_grand_total);
        txt_changed_vehicle_make_model = findViewById(R.id.txt_changed_vehicle_make_model);
        txt_new_grand_total = findViewById(R.id.txt_new_grand_total);
        txt_fare_change_message = findViewById(R.id.txt_fare_change_message);
        txt_decline = findViewById(R.id.txt_decline);
        btn_confirm_vehicle_change_request = findViewById(R.id.btn_confirm_vehicle_change_request);


        // All four listeners point to this activity, so onClick must tell the views apart.
        btn_confirm_vehicle_change_request.setOnClickListener(this);
        txt_decline.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_home.setOnClickListener(this);

    }


    /**
     * Matches the tapped view by reference against the bound fields; a view not listed here does
     * nothing.
     */
    @Override
    public void onClick(View view) {

        if (view == img_back) {

            // Back only closes this screen; no request is sent.
            finish();

        } else if (view == img_home) {

            // Home leaves through AppConstants.redirectionToHomeScreen without sending any answer
            // to the change request.
            AppConstants.redirectionToHomeScreen(activity);

        } else if (view == btn_confirm_vehicle_change_request) {

            // Confirmation goes through a yes/no dialog built from dialog_yes_no, with no title
            // and a transparent window background. Decline, by contrast, posts at once without
            // asking.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_yes_no);
            dialog.show();
            // Applied after show() so the dialog window spans the screen width and wraps its
            // content in height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            CustomTextView txt_msg = dialog.findViewById(R.id.txt_msg);
            txt_msg.setText(getString(R.string.do_you_want_to_accecpt_the_change_in_vehicle_request));

            CustomTextView txt_no = dialog.findViewById(R.id.txt_no);
            CustomTextView txt_yes = dialog.findViewById(R.id.txt_yes);


            txt_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is dismissed before the request is queued; on success the
                    // activity itself finishes later.
                    dialog.dismiss();


                    // Service ids "2", "3" and "7" each select their own confirm endpoint. The
                    // three calls send the same parameters and differ only in URL. For any other
                    // id the dialog closes and nothing is sent.
                    if (OTC_REF_SERVICES_ID.equalsIgnoreCase("2")) {

                        // LBD
                        // confirm vehicle change request for booking
                        confirmLBDRequestForVehicleChangeOnConfirmedBooking();

                    } else if (OTC_REF_SERVICES_ID.equalsIgnoreCase("3")) {

                        // OBD
                        // confirm vehicle change request for booking
                        confirmOBDRequestForVehicleChangeOnConfirmedBooking();

                    } else if (OTC_REF_SERVICES_ID.equalsIgnoreCase("7")) {

                        // Dropoff
                        // confirm vehicle change request for booking
                        confirmDropoffRequestForVehicleChangeOnConfirmedBooking();

                    }

                }
            });

            // No just closes the dialog; nothing is sent and the screen stays as it was.
            txt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });


        } else if (view == txt_decline) {

            // update Vehiclechange request status
            updateVehicleChangeRequestStatus();

        }

    }

    // Api calling for Vehiclechange request details
    private void getVehicleChangeRequestDetail() {

        AppConstants.printLog(TAG + "url", "https://api.example/Provider_Webservices/" + "getVehicleChangeRequestDetail/");

        // POSTs the booking ids and reads back the change details. Volley delivers these listeners
        // on the main thread, which is what lets onResponse write to the views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/Provider_Webservices/" + "getVehicleChangeRequestDetail/",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        AppConstants.printLog(TAG + "response:", response);

                        try {


                            JSONObject jObject = new JSONObject(response);

                            // Only msg equal to "1", ignoring case, counts as success. A response
                            // without msg is ignored silently, and any other msg shows the
                            // server's message in an error dialog.
                            if (jObject.has("msg")) {

                                if (jObject.getString("msg").equalsIgnoreCase("1")) {


                                    if (jObject.has("data")) {

                                        JSONObject jsonObject = jObject.getJSONObject("data");

                                        // Read before the fares because both fare texts below are
                                        // prefixed with it.
                                        if (jsonObject.has("CURRENCY_SYMBOL")) {

                                            CURRENCY_SYMBOL = jsonObject.getString("CURRENCY_SYMBOL");
                                        }


                                        // Each fare is shown as the symbol, a space and the raw
                                        // server string; for example, CURRENCY_SYMBOL "$" and fare
                                        // "500.00" give "$ 500.00".
                                        if (jsonObject.has("ORIGINAL_ESTMATED_FARE")) {

                                            ORIGINAL_ESTMATED_FARE = jsonObject.getString("ORIGINAL_ESTMATED_FARE");

                                            txt_grand_total.setText(CURRENCY_SYMBOL + " " + ORIGINAL_ESTMATED_FARE);

                                        }

                                        // Used only in the higher-fare branch below, where "N"
                                        // changes the note on the button.
                                        if (jsonObject.has("CUST_PAYS_FARE_DIFFERENCE")) {

                                            CUST_PAYS_FARE_DIFFERENCE = jsonObject.getString("CUST_PAYS_FARE_DIFFERENCE");
                                        }

                                        if (jsonObject.has("NEW_ESTMATED_FARE")) {

                                            NEW_ESTMATED_FARE = jsonObject.getString("NEW_ESTMATED_FARE");

                                            txt_new_grand_total.setText(CURRENCY_SYMBOL + " " + NEW_ESTMATED_FARE);

                                        }


                                        // Kept for the confirm and decline calls, which send it
                                        // back; until this response arrives it is null.
                                        if (jsonObject.has("OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID")) {

                                            OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID = jsonObject.getString("OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID");
                                        }


                                        // Builds "make-model(capacity - Seater)" piece by piece,
                                        // so a missing key just drops its part. MAKE_NAME "MakeA",
                                        // MODEL_NAME "ModelB" and SEATING_CAPACITY "7" give
                                        // "MakeA-ModelB(7 - Seater)"; without MAKE_NAME the text
                                        // starts with "-ModelB".
                                        String MAKE_MODEL = "";

                                        if (jsonObject.has("MAKE_NAME")) {

                                            MAKE_MODEL = jsonObject.getString("MAKE_NAME");
                                        }

                                        if (jsonObject.has("MODEL_NAME")) {

                                            MAKE_MODEL = MAKE_MODEL + "-" + jsonObject.getString("MODEL_NAME");
                                        }

                                        if (jsonObject.has("SEATING_CAPACITY")) {

                                            MAKE_MODEL = MAKE_MODEL + "(" + jsonObject.getString("SEATING_CAPACITY") + " - Seater)";
                                        }

                                        txt_make_model.setText(MAKE_MODEL);


                                        // Same assembly for the replacement vehicle, using the
                                        // NEW_-prefixed keys.
                                        String NEW_MAKE_MODEL = "";

                                        if (jsonObject.has("NEW_MAKE_NAME")) {

                                            NEW_MAKE_MODEL = jsonObject.getString("NEW_MAKE_NAME");
                                        }

                                        if (jsonObject.has("NEW_MODEL_NAME")) {

                                            NEW_MAKE_MODEL = NEW_MAKE_MODEL + "-" + jsonObject.getString("NEW_MODEL_NAME");
                                        }

                                        if (jsonObject.has("NEW_SEATING_CAPACITY")) {

                                            NEW_MAKE_MODEL = NEW_MAKE_MODEL + "(" + jsonObject.getString("NEW_SEATING_CAPACITY") + " - Seater)";
                                        }

                                        txt_changed_vehicle_make_model.setText(NEW_MAKE_MODEL);


                                        // The fares are compared as doubles. If either key was
                                        // missing or not numeric, parseDouble throws and the catch
                                        // below skips the comparison. The texts set above stay
                                        // shown, while the fare message and button keep their
                                        // layout text.
                                        double ORIGINAL_FARE = Double.parseDouble(ORIGINAL_ESTMATED_FARE);
                                        double NEW_FARE = Double.parseDouble(NEW_ESTMATED_FARE);

                                        // Exact equality: "500" and "500.00" parse to the same
                                        // double and count as unchanged. Any other difference,
                                        // even one cent, takes one of the branches below.
                                        if (ORIGINAL_FARE == NEW_FARE) {

                                            // Show original and new grand total fare same

                                            txt_fare_change_message.setText(getString(R.string.no_change_in_fare));

                                            // The button carries the fare outcome itself: the
                                            // confirm label, a blank line, then the message in
                                            // parentheses.
                                            btn_confirm_vehicle_change_request.setText(getString(R.string.confirm_vehicle_change_request)
                                                    + "\n\n (" + getString(R.string.no_change_in_fare) + ")");

                                        } else if (ORIGINAL_FARE > NEW_FARE) {

                                            // Show original and new grand total fare difference

                                            double fareDiff = ORIGINAL_FARE - NEW_FARE;

                                            // The difference is rounded through
                                            // AppConstants.getDecimalWith2Digits and parsed back
                                            // to a double, so it prints in Java's default form.
                                            // For example, original 500.00 and new 450.50 give
                                            // 49.5, shown as "49.5" rather than "49.50".
                                            fareDiff = Double.parseDouble(AppConstants.getDecimalWith2Digits(fareDiff));

                                            // Show fare difference

                                            txt_fare_change_message.setText(CURRENCY_SYMBOL + " " + fareDiff +
                                                    " " + getString(R.string.less_compared_to_original_fare));


                                            // A lower fare appends the less_estimated_fare_msg
                                            // note under the difference; unlike the higher-fare
                                            // case, it does not depend on
                                            // CUST_PAYS_FARE_DIFFERENCE.
                                            btn_confirm_vehicle_change_request.setText(getString(R.string.confirm_vehicle_change_request)
                                                    + "\n\n (" + CURRENCY_SYMBOL + " " + fareDiff +
                                                    " " + getString(R.string.less_compared_to_original_fare) + ") \n \n" +
                                                    getString(R.string.less_estimated_fare_msg));

                                        } else if (ORIGINAL_FARE < NEW_FARE) {

                                            // Show original and new grand total fare difference

                                            double fareDiff = NEW_FARE - ORIGINAL_FARE;

                                            // Same rounding as above, but taken as new minus
                                            // original so the amount shown stays positive; for
                                            // example, 450.00 to 520.25 gives 70.25.
                                            fareDiff = Double.parseDouble(AppConstants.getDecimalWith2Digits(fareDiff));

                                            // Show fare difference

                                            txt_fare_change_message.setText(CURRENCY_SYMBOL + " " + fareDiff +
                                                    " " + getString(R.string.more_compared_to_original_fare));

                                            // Only "N", ignoring case, picks the not-paying-extra
                                            // note; "Y", any other value or the empty default
                                            // picks the paying-extra note.
                                            if (CUST_PAYS_FARE_DIFFERENCE.equalsIgnoreCase("N")) {

                                                btn_confirm_vehicle_change_request.setText(getString(R.string.confirm_vehicle_change_request)
                                                        + "\n\n (" + CURRENCY_SYMBOL + " " + fareDiff +
                                                        " " + getString(R.string.more_compared_to_original_fare) + ") \n \n" +
                                                        getString(R.string.more_estimated_fare_msg_for_customer_not_paying_extra));

                                            } else {

                                                btn_confirm_vehicle_change_request.setText(getString(R.string.confirm_vehicle_change_request)
                                                        + "\n\n (" + CURRENCY_SYMBOL + " " + fareDiff +
                                                        " " + getString(R.string.more_compared_to_original_fare) + ") \n \n" +
                                                        getString(R.string.more_estimated_fare_msg_for_customer_paying_extra));

                                            }

                                        }

                                    }

                                } else {

                                    AppConstants.displayErrorDialog(activity, jObject.getString("message"));

                                }

                            }

                        } catch (Exception e) {
                            // A JSON or number parse failure is only printed: views already set
                            // from this response keep their values and no message is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.getCause();
                error.printStackTrace();
                // Network failures, timeouts and error statuses end here once Volley reports the
                // failure. The user sees a generic toast and the screen stays open.
                AppConstants.toast(activity, getString(R.string.ria_cab_error_message));

            }
        }) {

            // Volley calls getParams when it encodes the POST body, so the fields are read at send
            // time, not when the request object is built.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                // Shared values from AppConstants go in first, so any key with the same name put
                // below replaces them.
                Map<String, String> keyValues = AppConstants.getConstantValues(activity);
                params.putAll(keyValues);

                params.put("OTC_BOOKING_REQUESTS_ID", OTC_BOOKING_REQUESTS_ID);
                params.put("BOOKINGS_ID", BOOKINGS_ID);
                params.put("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                // The status sent here is a fixed label, not the STATUS copied from the bean in
                // onCreate.
                params.put("STATUS", "Request for Vehicle Change (By Travel Agent)");

                AppConstants.printLog(TAG, ":" + params);

                return params;
            }
        };
        // 20 seconds is the initial timeout, with Volley's default retry count and backoff
        // multiplier; the confirm and decline calls below use the same policy.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(stringRequest,
                "json_obj_req");
    }

    // confirm Vechile change request for LBD booking
    private void confirmLBDRequestForVehicleChangeOnConfirmedBooking() {

        AppConstants.printLog(TAG + "url", "https://api.example/Provider_Webservices/" + "confirmLBDRequestForVehicleChangeOnConfirmedBooking/");

        // Accept call for service id "2". As in the other confirm calls and the decline call, msg
        // "1" toasts the server message and finishes the activity.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/Provider_Webservices/" + "confirmLBDRequestForVehicleChangeOnConfirmedBooking/",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        AppConstants.printLog(TAG + "response:", response);

                        try {


                            JSONObject jObject = new JSONObject(response);

                            if (jObject.has("msg")) {

                                if (jObject.getString("msg").equalsIgnoreCase("1")) {

                                    // Success toasts the server's message and closes this screen.
                                    Toast.makeText(activity, jObject.getString("message"), Toast.LENGTH_SHORT).show();

                                    finish();

                                } else {

                                    // Any other msg keeps the screen open with the server's
                                    // message in a dialog, so the user can tap confirm again.
                                    AppConstants.displayErrorDialog(activity, jObject.getString("message"));

                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.getCause();
                error.printStackTrace();
                // A failed call leaves the screen open with a generic toast; the user can retry
                // through the confirm dialog.
                AppConstants.toast(activity, getString(R.string.ria_cab_error_message));

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                Map<String, String> keyValues = AppConstants.getConstantValues(activity);
                params.putAll(keyValues);

                // confirmed_by and the accepted status mark the change as accepted by the
                // customer.
                params.put("confirmed_by", "Customer");
                params.put("BOOKINGS_ID", BOOKINGS_ID);
                params.put("STATUS", "Accepted Vehicle Change (By Customer)");
                params.put("OTC_BOOKING_REQUESTS_ID", OTC_BOOKING_REQUESTS_ID);
                // This id is set only by the detail response; it is null if that response has not
                // arrived or lacked the key.
                params.put("OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID", OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID);


                AppConstants.printLog(TAG, ":" + params);

                return params;
            }
        };
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(stringRequest,
                "json_obj_req");
    }

    // confirm Vechile change request for OBD booking
    private void confirmOBDRequestForVehicleChangeOnConfirmedBooking() {

        AppConstants.printLog(TAG + "url", "https://api.example/Provider_Webservices/" + "confirmOBDRequestForVehicleChangeOnConfirmedBooking/");

        // Same request and handling as the confirm call above, posted to the endpoint used for
        // service id "3".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/Provider_Webservices/" + "confirmOBDRequestForVehicleChangeOnConfirmedBooking/",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        AppConstants.printLog(TAG + "response:", response);

                        try {


                            JSONObject jObject = new JSONObject(response);

                            if (jObject.has("msg")) {

                                if (jObject.getString("msg").equalsIgnoreCase("1")) {

                                    Toast.makeText(activity, jObject.getString("message"), Toast.LENGTH_SHORT).show();

                                    finish();

                                } else {

                                    AppConstants.displayErrorDialog(activity, jObject.getString("message"));

                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.getCause();
                error.printStackTrace();
                AppConstants.toast(activity, getString(R.string.ria_cab_error_message));

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                Map<String, String> keyValues = AppConstants.getConstantValues(activity);
                params.putAll(keyValues);

                // Identical parameters to the service-id "2" confirm; only the URL differs.
                params.put("confirmed_by", "Customer");
                params.put("BOOKINGS_ID", BOOKINGS_ID);
                params.put("STATUS", "Accepted Vehicle Change (By Customer)");
                params.put("OTC_BOOKING_REQUESTS_ID", OTC_BOOKING_REQUESTS_ID);
                params.put("OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID", OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID);


                AppConstants.printLog(TAG, ":" + params);

                return params;
            }
        };
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(stringRequest,
                "json_obj_req");
    }

    // confirm Vechile change request for Dropoff booking
    private void confirmDropoffRequestForVehicleChangeOnConfirmedBooking() {

        AppConstants.printLog(TAG + "url", "https://api.example/Provider_Webservices/" + "confirmDropoffRequestForVehicleChangeOnConfirmedBooking/");

        // Confirm call for service id "7"; its parameters, timeout and response handling match the
        // two confirm calls above.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/Provider_Webservices/" + "confirmDropoffRequestForVehicleChangeOnConfirmedBooking/",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        AppConstants.printLog(TAG + "response:", response);

                        try {


                            JSONObject jObject = new JSONObject(response);

                            if (jObject.has("msg")) {

                                if (jObject.getString("msg").equalsIgnoreCase("1")) {

                                    Toast.makeText(activity, jObject.getString("message"), Toast.LENGTH_SHORT).show();

                                    finish();

                                } else {

                                    AppConstants.displayErrorDialog(activity, jObject.getString("message"));

                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.getCause();
                error.printStackTrace();
                AppConstants.toast(activity, getString(R.string.ria_cab_error_message));

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                Map<String, String> keyValues = AppConstants.getConstantValues(activity);
                params.putAll(keyValues);

                params.put("confirmed_by", "Customer");
                params.put("BOOKINGS_ID", BOOKINGS_ID);
                params.put("STATUS", "Accepted Vehicle Change (By Customer)");
                params.put("OTC_BOOKING_REQUESTS_ID", OTC_BOOKING_REQUESTS_ID);
                params.put("OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID", OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID);


                AppConstants.printLog(TAG, ":" + params);

                return params;
            }
        };
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(stringRequest,
                "json_obj_req");
    }

    // update vechile change request status
    private void updateVehicleChangeRequestStatus() {

        AppConstants.printLog(TAG + "url", "https://api.example/Provider_Webservices/" + "updateVehicleChangeRequestStatus/");

        // Declines the change. It is posted straight from the decline tap, with no dialog.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/Provider_Webservices/" + "updateVehicleChangeRequestStatus/",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        AppConstants.printLog(TAG + "response:", response);

                        try {


                            JSONObject jObject = new JSONObject(response);

                            if (jObject.has("msg")) {

                                if (jObject.getString("msg").equalsIgnoreCase("1")) {

                                    // On success the server's message is toasted and the screen
                                    // closes, just as after a confirm.
                                    Toast.makeText(activity, jObject.getString("message"), Toast.LENGTH_SHORT).show();

                                    finish();

                                } else {

                                    // A failure keeps the screen open, so the user can still
                                    // confirm or decline again.
                                    AppConstants.displayErrorDialog(activity, jObject.getString("message"));

                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.getCause();
                error.printStackTrace();
                AppConstants.toast(activity, getString(R.string.ria_cab_error_message));

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                Map<String, String> keyValues = AppConstants.getConstantValues(activity);
                params.putAll(keyValues);

                // Sends no confirmed_by, unlike the confirm calls; the declined status plus the
                // same three ids identify the change.
                params.put("BOOKINGS_ID", BOOKINGS_ID);
                params.put("STATUS", "Declined Vehicle Change (By Customer)");
                params.put("OTC_BOOKING_REQUESTS_ID", OTC_BOOKING_REQUESTS_ID);
                params.put("OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID", OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID);


                AppConstants.printLog(TAG, ":" + params);

                return params;
            }
        };
        // Same 20-second policy as the other calls in this screen.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(stringRequest,
                "json_obj_req");
    }

}
