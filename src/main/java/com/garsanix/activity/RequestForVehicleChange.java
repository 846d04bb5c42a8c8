/*
 * Lets a customer pick a replacement vehicle for a confirmed booking and send that choice to the
 * server. onCreate reads the booking ids from the launching intent's serialized "data" extra. It
 * then uses OTC_REF_SERVICES_ID to post to one of three detail endpoints, which return the current
 * vehicle, its grand total and currency, and a list of alternative vehicles with their fares. That
 * reply fills the header views, stores CURRENCY_SYMBOL and GRAND_TOTAL_FARE, and loads vehicleList
 * into the spinner behind a placeholder row at position 0. Picking a real vehicle sets
 * selectedVehicle and shows its fare and the gap from the original total; the submit button then
 * posts the choice and closes the screen on success.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.garsanix.model.VehicleBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own back, home, vehicle-text and submit views. onClick
 * tells them apart by comparing the clicked view with the stored fields, so initViews must set
 * each of those fields before any click can arrive.
 */
public class RequestForVehicleChange extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reference to this activity, passed to dialogs, toasts, the adapter and AppSingleton. The
     * anonymous listeners use it because inside them, this would mean the listener object.
     */
    Activity activity = RequestForVehicleChange.this;
    /**
     * Prefix for every AppConstants.printLog call here, joined with suffixes such as url or
     * response: so the log lines can be told apart.
     */
    String TAG = "RequestForVehicleChange-->";

    ImageView img_back, img_home;
    LinearLayout ll_selected_vehicle_data;
    CustomTextView txt_vehicle, txt_selected_vehicle_make_model, txt_new_grand_total, txt_fare_change_message;
    Spinner spinner_vehicle;
    CustomButton btn_request_for_vehicle_change;

    CustomTextView txt_make_model, txt_grand_total;

    /**
     * Copied from the intent extra in onCreate and sent by every request's getParams;
     * OTC_REF_SERVICES_ID also chooses which detail endpoint onCreate calls.
     */
    String OTC_BOOKING_REQUESTS_ID, BOOKINGS_ID, OTC_REF_SERVICES_ID;
    /**
     * CURRENCY_SYMBOL and GRAND_TOTAL_FARE stay null until a detail reply supplies them.
     * CUST_PAYS_FARE_DIFFERENCE is never reassigned in this class, so the submit request always
     * sends Y.
     */
    String CURRENCY_SYMBOL, GRAND_TOTAL_FARE,
            CUST_PAYS_FARE_DIFFERENCE = "Y";

    RequestBeans data;
    /**
     * Rebuilt from the detail reply with a placeholder at index 0, so spinner positions map
     * straight to indexes here and real vehicles start at index 1.
     */
    List<VehicleBeans> vehicleList;
    /**
     * Null until a real vehicle (position above 0) is chosen, and reset to null when the spinner
     * returns to the placeholder; onClick checks it before the submit request reads its fields.
     */
    VehicleBeans selectedVehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_for_vehicle_change);

        // Views are bound first because the code below attaches a listener to spinner_vehicle, and
        // the replies write into the text views.
        initViews();

        // The extra is cast to RequestBeans, so it has to be a serialized instance of that type;
        // its ID field is what the server receives as OTC_BOOKING_REQUESTS_ID.
        if (getIntent() != null && getIntent().hasExtra("data")) {
            data = (RequestBeans) getIntent().getSerializableExtra("data");

            OTC_BOOKING_REQUESTS_ID = data.ID;
            BOOKINGS_ID = data.BOOKINGS_ID;
            OTC_REF_SERVICES_ID = data.OTC_REF_SERVICES_ID;
        }

        // Only service ids 2, 3 and 7 start a detail request. For any other value no request is
        // made, and the spinner never gets an adapter.
        if (OTC_REF_SERVICES_ID.equalsIgnoreCase("2")) {
            getLBDConfBookingChangeVehicleDetailForChangeRequest();
        } else if (OTC_REF_SERVICES_ID.equalsIgnoreCase("3")) {
            getOBDConfBookingChangeVehicleDetailForChangeRequest();
        } else if (OTC_REF_SERVICES_ID.equalsIgnoreCase("7")) {
            getDropoffConfBookingChangeVehicleDetailForChangeRequest();
        }

        // The listener is set after the request is queued. Volley delivers replies on the main
        // thread after onCreate returns, so the listener is in place before any adapter reaches
        // the spinner.
        spinner_vehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the placeholder row, so it takes the else branch, as does an empty
                // or null list. That branch clears selectedVehicle and hides the details panel,
                // which also covers the spinner settling on row 0 once an adapter is set.
                if (vehicleList != null && vehicleList.size() > 0 && position > 0) {
                    // The picker text shows make, model and provider vehicle id: make A, model B
                    // and id 15 give A-B(15). The panel line below shows seating instead, e.g.
                    // A-B(7 - Seater).
                    txt_vehicle.setText(vehicleList.get(position).MAKE_NAME +
                            "-" + vehicleList.get(position).MODEL_NAME + "(" + vehicleList.get(position).OTC_PROVIDER_VEHICLES_ID + ")");

                    txt_selected_vehicle_make_model.setText(vehicleList.get(position).MAKE_NAME +
                            "-" + vehicleList.get(position).MODEL_NAME +
                            "(" + vehicleList.get(position).SEATING_CAPACITY + " - Seater)");

                    // Shows the chosen vehicle's fare exactly as the server sent it, prefixed by
                    // the currency symbol from the same detail reply.
                    txt_new_grand_total.setText(CURRENCY_SYMBOL + " " + vehicleList.get(position).grandTotalFare);

                    ll_selected_vehicle_data.setVisibility(View.VISIBLE);

                    // This is the object whose ids, names and fare the submit request later sends.
                    selectedVehicle = vehicleList.get(position);

                    // Both totals are kept as server strings and parsed again on every selection.
                    // Precondition: GRAND_TOTAL_FARE and the row's grandTotalFare must both hold
                    // numeric text, since Double.parseDouble throws on null or non-numeric input.
                    double old_grand_total = Double.parseDouble(GRAND_TOTAL_FARE);
                    double new_grand_total = Double.parseDouble(vehicleList.get(position).grandTotalFare);

                    // Exact double equality: totals such as 500 and 500.00 parse to the same value
                    // and show the no-change text, while any nonzero gap picks one of the two
                    // branches below.
                    if (old_grand_total == new_grand_total) {
                        txt_fare_change_message.setText(getString(R.string.no_change_in_fare));
                    } else if (old_grand_total > new_grand_total) {
                        double difference = old_grand_total - new_grand_total;
                        // The gap is passed through AppConstants.getDecimalWith2Digits and parsed
                        // back, so the message prints a Java double. With old 500 and new 380.5
                        // the gap is 119.5, and a helper result such as 119.50 would still print
                        // as 119.5.
                        difference = Double.parseDouble(AppConstants.getDecimalWith2Digits(difference));
                        txt_fare_change_message.setText(CURRENCY_SYMBOL + " " + difference + " " + getString(R.string.less_compared_to_original_fare));
                    } else if (old_grand_total < new_grand_total) {
                        // Same steps with the operands swapped, so the shown difference stays
                        // positive: old 500 and new 620.25 give 120.25 with the more-than-original
                        // text.
                        double difference = new_grand_total - old_grand_total;
                        difference = Double.parseDouble(AppConstants.getDecimalWith2Digits(difference));
                        txt_fare_change_message.setText(CURRENCY_SYMBOL + " " + difference + " " + getString(R.string.more_compared_to_original_fare));
                    }

                } else {
                    // Clearing the selection here makes the submit button refuse to send until
                    // another real vehicle is picked.
                    selectedVehicle = null;
                    txt_vehicle.setText(getString(R.string.select_vehicle));
                    ll_selected_vehicle_data.setVisibility(View.GONE);
                }
            }

            // Nothing is reset here, so selectedVehicle and the panel keep their last state if the
            // widget reports no selection.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Posts the booking ids to the detail endpoint used for service id 2. On a successful reply it
     * fills the current-vehicle header, stores the currency and original total, and loads the
     * alternative vehicles into the spinner. The reply is read as JSON with msg, message and a
     * data object, and msg equal to 1 in any case counts as success.
     */
    private void getLBDConfBookingChangeVehicleDetailForChangeRequest() {
        String url = "https://ws.service-host.example/Provider_Webservices/getLBDConfBookingChangeVehicleDetailForChangeRequest/";
        AppConstants.printLog(TAG + "url", url);
        // StringRequest hands the raw body to onResponse, which parses it here, so a non-JSON body
        // goes to the catch block rather than to the error listener.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        AppConstants.printLog(TAG + "response:", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without msg is ignored: no view changes and no message is
                            // shown.
                            if (jsonObject.has("msg")) {
                                // Any msg other than 1 shows the server's message through
                                // AppConstants.displayErrorDialog. A success reply without data
                                // also changes nothing.
                                if (jsonObject.getString("msg").equalsIgnoreCase("1")) {
                                    if (jsonObject.has("data")) {
                                        JSONObject dataObject = jsonObject.getJSONObject("data");

                                        if (dataObject.has("CURRENCY_SYMBOL")) {
                                            CURRENCY_SYMBOL = dataObject.getString("CURRENCY_SYMBOL");
                                        }
                                        // The total text uses CURRENCY_SYMBOL, so the currency key
                                        // has to be read first. GRAND_TOTAL_FARE is parsed again
                                        // on every spinner selection and sent as the original
                                        // fare.
                                        if (dataObject.has("GRAND_TOTAL_FARE")) {
                                            GRAND_TOTAL_FARE = dataObject.getString("GRAND_TOTAL_FARE");
                                            txt_grand_total.setText(CURRENCY_SYMBOL + " " + GRAND_TOTAL_FARE);
                                        }

                                        // Builds the header label piece by piece and skips absent
                                        // keys: make A, model B and seating 7 give A-B(7 -
                                        // Seater). Without a make, the label starts with -B.
                                        String make_model = "";
                                        if (dataObject.has("MAKE_NAME")) {
                                            make_model = dataObject.getString("MAKE_NAME");
                                        }
                                        if (dataObject.has("MODEL_NAME")) {
                                            make_model = make_model + "-" + dataObject.getString("MODEL_NAME");
                                        }
                                        if (dataObject.has("SEATING_CAPACITY")) {
                                            make_model = make_model + "(" + dataObject.getString("SEATING_CAPACITY") + " - Seater)";
                                        }

                                        txt_make_model.setText(make_model);

                                        // Without resp_vehicles_list, vehicleList and the spinner
                                        // stay as they were.
                                        if (dataObject.has("resp_vehicles_list")) {
                                            vehicleList = new ArrayList<>();

                                            //Adding Blank Data At first Position
                                            VehicleBeans blankData = new VehicleBeans();
                                            // The placeholder carries only MAKE_NAME, set to the
                                            // select-vehicle text, which is all the adapter shows
                                            // for row 0. Its other fields stay unset, which is why
                                            // position 0 never becomes selectedVehicle.
                                            blankData.MAKE_NAME = getString(R.string.select_vehicle);
                                            vehicleList.add(blankData);

                                            JSONArray jsonArray = dataObject.getJSONArray("resp_vehicles_list");

                                            // An empty array leads to this class's
                                            // displayErrorDialog, which finishes the activity once
                                            // OK is pressed. In that case the placeholder-only
                                            // list is never attached to the spinner.
                                            if (jsonArray.length() > 0) {
                                                for (int i = 0; i < jsonArray.length(); i++) {


                                                    // getJSONObject throws if an element is not an
                                                    // object, and that aborts the loop into the catch
                                                    // block, so no adapter is set from a partly parsed
                                                    // list.
                                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                                    VehicleBeans vb = new VehicleBeans();

                                                    // Each field is copied only when its key exists;
                                                    // otherwise it keeps the value a fresh VehicleBeans
                                                    // has. Later reads use the fare, the provider
                                                    // vehicle id, names, seating and the make, model and
                                                    // assignment ids.
                                                    if (jsonObject1.has("grandTotalFare")) {
                                                        vb.grandTotalFare = jsonObject1.getString("grandTotalFare");
                                                    }
                                                    if (jsonObject1.has("OTC_PROVIDER_VEHICLES_ID")) {
                                                        vb.OTC_PROVIDER_VEHICLES_ID = jsonObject1.getString("OTC_PROVIDER_VEHICLES_ID");
                                                    }
                                                    if (jsonObject1.has("MAKE_NAME")) {
                                                        vb.MAKE_NAME = jsonObject1.getString("MAKE_NAME");
                                                    }
                                                    if (jsonObject1.has("MODEL_ID")) {
                                                        vb.MODEL_ID = jsonObject1.getString("MODEL_ID");
                                                    }
                                                    if (jsonObject1.has("MODEL_NAME")) {
                                                        vb.MODEL_NAME = jsonObject1.getString("MODEL_NAME");
                                                    }
                                                    if (jsonObject1.has("SEATING_CAPACITY")) {
                                                        vb.SEATING_CAPACITY = jsonObject1.getString("SEATING_CAPACITY");
                                                    }
                                                    if (jsonObject1.has("COLOR_NAME")) {
                                                        vb.COLOR_NAME = jsonObject1.getString("COLOR_NAME");
                                                    }
                                                    if (jsonObject1.has("OTC_VEHICLE_DRIVER_ASSIGNMENT_ID")) {
                                                        vb.OTC_VEHICLE_DRIVER_ASSIGNMENT_ID = jsonObject1.getString("OTC_VEHICLE_DRIVER_ASSIGNMENT_ID");
                                                    }
                                                    if (jsonObject1.has("OTC_REF_VEHICLE_MAKES_ID")) {
                                                        vb.OTC_REF_VEHICLE_MAKES_ID = jsonObject1.getString("OTC_REF_VEHICLE_MAKES_ID");
                                                    }
                                                    if (jsonObject1.has("OTC_REF_VEHICLE_MODELS_ID")) {
                                                        vb.OTC_REF_VEHICLE_MODELS_ID = jsonObject1.getString("OTC_REF_VEHICLE_MODELS_ID");
                                                    }

                                                    vehicleList.add(vb);
                                                }
                                                // A new adapter is built over the full list, so the
                                                // spinner shows the placeholder plus one row per
                                                // array element.
                                                if (vehicleList != null && vehicleList.size() > 0) {
                                                    VehicleAdapter adapter = new VehicleAdapter(activity, vehicleList);
                                                    spinner_vehicle.setAdapter(adapter);
                                                }

                                            } else {
                                                // The message key is read from the top-level reply,
                                                // not from data. If it is absent, getString throws
                                                // and the catch block shows the generic error toast
                                                // instead.
                                                displayErrorDialog(jsonObject.getString("message"));
                                            }
                                        }
                                    }
                                } else {
                                    AppConstants.displayErrorDialog(activity, jsonObject.getString("message"));
                                }

                            }
                        } catch (Exception e) {
                            // Covers malformed JSON, a missing required key or a wrongly typed
                            // value. A stack trace and a generic toast result, and views set
                            // before the failure keep their new text.
                            e.printStackTrace();
                            AppConstants.toast(activity, getString(R.string.ria_cab_error));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getCause();
                error.printStackTrace();
                // Network failures, timeouts and HTTP error statuses end here with a generic
                // toast, and the screen stays open with no vehicle list.
                AppConstants.toast(activity, getString(R.string.ria_cab_error_message));
            }
        }) {
            // Volley calls getParams when it builds the POST body, so the ids are read at send
            // time. The shared AppConstants values go in first, so the three booking ids put after
            // them replace any keys with the same names.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("OTC_BOOKING_REQUESTS_ID", OTC_BOOKING_REQUESTS_ID);
                params.put("BOOKINGS_ID", BOOKINGS_ID);
                params.put("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // Raises the per-attempt timeout to 20000 ms (20 seconds) and keeps Volley's default retry
        // count and backoff multiplier; a retry resends the same POST.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        // Queued on the shared AppSingleton queue under the json_obj_req tag, the same tag every
        // request in this class uses.
        AppSingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest, "json_obj_req");
    }

    /**
     * Same request, reply parsing and retry settings as the service id 2 variant, but posted to
     * the endpoint for service id 3. A change to the parsing has to be made in all three detail
     * methods to keep them in step.
     */
    private void getOBDConfBookingChangeVehicleDetailForChangeRequest() {
        String url = "https://ws.service-host.example/Provider_Webservices/getOBDConfBookingChangeVehicleDetailForChangeRequest/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        AppConstants.printLog(TAG + "response:", response);

                        try {
                            // JSONObject's constructor throws on an empty or non-JSON body, which
                            // lands in the catch block below.
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("msg")) {
                                if (jsonObject.getString("msg").equalsIgnoreCase("1")) {
                                    if (jsonObject.has("data")) {
                                        JSONObject dataObject = jsonObject.getJSONObject("data");

                                        // These fields are shared with the spinner listener and
                                        // the submit request, which read them only after this
                                        // reply has set them.
                                        if (dataObject.has("CURRENCY_SYMBOL")) {
                                            CURRENCY_SYMBOL = dataObject.getString("CURRENCY_SYMBOL");
                                        }
                                        if (dataObject.has("GRAND_TOTAL_FARE")) {
                                            GRAND_TOTAL_FARE = dataObject.getString("GRAND_TOTAL_FARE");
                                            txt_grand_total.setText(CURRENCY_SYMBOL + " " + GRAND_TOTAL_FARE);
                                        }

                                        String make_model = "";
                                        if (dataObject.has("MAKE_NAME")) {
                                            make_model = dataObject.getString("MAKE_NAME");
                                        }
                                        if (dataObject.has("MODEL_NAME")) {
                                            make_model = make_model + "-" + dataObject.getString("MODEL_NAME");
                                        }
                                        if (dataObject.has("SEATING_CAPACITY")) {
                                            make_model = make_model + "(" + dataObject.getString("SEATING_CAPACITY") + " - Seater)";
                                        }

                                        txt_make_model.setText(make_model);

                                        if (dataObject.has("resp_vehicles_list")) {
                                            vehicleList = new ArrayList<>();

                                            //Adding Blank Data At first Position
                                            VehicleBeans blankData = new VehicleBeans();
                                            blankData.MAKE_NAME = getString(R.string.select_vehicle);
                                            vehicleList.add(blankData);

                                            // getJSONArray throws if resp_vehicles_list is present
                                            // but is not an array, which sends control to the
                                            // catch block.
                                            JSONArray jsonArray = dataObject.getJSONArray("resp_vehicles_list");

                                            if (jsonArray.length() > 0) {
                                                for (int i = 0; i < jsonArray.length(); i++) {


                                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                                    VehicleBeans vb = new VehicleBeans();

                                                    // Fare strings are stored unparsed; they are turned
                                                    // into doubles only when a row is selected.
                                                    if (jsonObject1.has("grandTotalFare")) {
                                                        vb.grandTotalFare = jsonObject1.getString("grandTotalFare");
                                                    }
                                                    if (jsonObject1.has("OTC_PROVIDER_VEHICLES_ID")) {
                                                        vb.OTC_PROVIDER_VEHICLES_ID = jsonObject1.getString("OTC_PROVIDER_VEHICLES_ID");
                                                    }
                                                    if (jsonObject1.has("MAKE_NAME")) {
                                                        vb.MAKE_NAME = jsonObject1.getString("MAKE_NAME");
                                                    }
                                                    if (jsonObject1.has("MODEL_ID")) {
                                                        vb.MODEL_ID = jsonObject1.getString("MODEL_ID");
                                                    }
                                                    if (jsonObject1.has("MODEL_NAME")) {
                                                        vb.MODEL_NAME = jsonObject1.getString("MODEL_NAME");
                                                    }
                                                    if (jsonObject1.has("SEATING_CAPACITY")) {
                                                        vb.SEATING_CAPACITY = jsonObject1.getString("SEATING_CAPACITY");
                                                    }
                                                    if (jsonObject1.has("COLOR_NAME")) {
                                                        vb.COLOR_NAME = jsonObject1.getString("COLOR_NAME");
                                                    }
                                                    if (jsonObject1.has("OTC_VEHICLE_DRIVER_ASSIGNMENT_ID")) {
                                                        vb.OTC_VEHICLE_DRIVER_ASSIGNMENT_ID = jsonObject1.getString("OTC_VEHICLE_DRIVER_ASSIGNMENT_ID");
                                                    }
                                                    if (jsonObject1.has("OTC_REF_VEHICLE_MAKES_ID")) {
                                                        vb.OTC_REF_VEHICLE_MAKES_ID = jsonObject1.getString("OTC_REF_VEHICLE_MAKES_ID");
                                                    }
                                                    if (jsonObject1.has("OTC_REF_VEHICLE_MODELS_ID")) {
                                                        vb.OTC_REF_VEHICLE_MODELS_ID = jsonObject1.getString("OTC_REF_VEHICLE_MODELS_ID");
                                                    }

                                                    vehicleList.add(vb);
                                                }
                                                if (vehicleList != null && vehicleList.size() > 0) {
                                                    VehicleAdapter adapter = new VehicleAdapter(activity, vehicleList);
                                                    spinner_vehicle.setAdapter(adapter);
                                                }

                                            } else {
                                                // An empty array of alternatives ends the screen
                                                // through the OK button of the non-cancelable
                                                // dialog.
                                                displayErrorDialog(jsonObject.getString("message"));
                                            }
                                        }
                                    }
                                } else {
                                    AppConstants.displayErrorDialog(activity, jsonObject.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parsing failure shows the generic error text, and the spinner
                            // keeps whatever adapter it had before.
                            AppConstants.toast(activity, getString(R.string.ria_cab_error));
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
            // The detail requests send only the shared constants and the three booking ids; the
            // vehicle fields are added by the submit request alone.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("OTC_BOOKING_REQUESTS_ID", OTC_BOOKING_REQUESTS_ID);
                params.put("BOOKINGS_ID", BOOKINGS_ID);
                params.put("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // Same 20-second per-attempt timeout as the other requests in this class.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        AppSingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest, "json_obj_req");
    }

    /**
     * Variant for service id 7, with the same parameters, reply parsing and retry settings as the
     * other two detail methods; only the endpoint differs.
     */
    private void getDropoffConfBookingChangeVehicleDetailForChangeRequest() {
        String url = "https://ws.service-host.example/Provider_Webservices/getDropoffConfBookingChangeVehicleDetailForChangeRequest/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        AppConstants.printLog(TAG + "response:", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("msg")) {
                                if (jsonObject.getString("msg").equalsIgnoreCase("1")) {
                                    // A successful reply without data leaves the header and
                                    // spinner untouched and shows nothing.
                                    if (jsonObject.has("data")) {
                                        JSONObject dataObject = jsonObject.getJSONObject("data");

                                        if (dataObject.has("CURRENCY_SYMBOL")) {
                                            CURRENCY_SYMBOL = dataObject.getString("CURRENCY_SYMBOL");
                                        }
                                        if (dataObject.has("GRAND_TOTAL_FARE")) {
                                            GRAND_TOTAL_FARE = dataObject.getString("GRAND_TOTAL_FARE");
                                            txt_grand_total.setText(CURRENCY_SYMBOL + " " + GRAND_TOTAL_FARE);
                                        }

                                        String make_model = "";
                                        if (dataObject.has("MAKE_NAME")) {
                                            make_model = dataObject.getString("MAKE_NAME");
                                        }
                                        if (dataObject.has("MODEL_NAME")) {
                                            make_model = make_model + "-" + dataObject.getString("MODEL_NAME");
                                        }
                                        // Seating is appended last, so a reply with seating 7 but
                                        // no make or model gives only (7 - Seater).
                                        if (dataObject.has("SEATING_CAPACITY")) {
                                            make_model = make_model + "(" + dataObject.getString("SEATING_CAPACITY") + " - Seater)";
                                        }

                                        txt_make_model.setText(make_model);

                                        if (dataObject.has("resp_vehicles_list")) {
                                            vehicleList = new ArrayList<>();

                                            //Adding Blank Data At first Position
                                            VehicleBeans blankData = new VehicleBeans();
                                            blankData.MAKE_NAME = getString(R.string.select_vehicle);
                                            vehicleList.add(blankData);

                                            JSONArray jsonArray = dataObject.getJSONArray("resp_vehicles_list");

                                            if (jsonArray.length() > 0) {
                                                for (int i = 0; i < jsonArray.length(); i++) {


                                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                                    VehicleBeans vb = new VehicleBeans();

                                                    if (jsonObject1.has("grandTotalFare")) {
                                                        vb.grandTotalFare = jsonObject1.getString("grandTotalFare");
                                                    }
                                                    if (jsonObject1.has("OTC_PROVIDER_VEHICLES_ID")) {
                                                        vb.OTC_PROVIDER_VEHICLES_ID = jsonObject1.getString("OTC_PROVIDER_VEHICLES_ID");
                                                    }
                                                    if (jsonObject1.has("MAKE_NAME")) {
                                                        vb.MAKE_NAME = jsonObject1.getString("MAKE_NAME");
                                                    }
                                                    if (jsonObject1.has("MODEL_ID")) {
                                                        vb.MODEL_ID = jsonObject1.getString("MODEL_ID");
                                                    }
                                                    if (jsonObject1.has("MODEL_NAME")) {
                                                        vb.MODEL_NAME = jsonObject1.getString("MODEL_NAME");
                                                    }
                                                    if (jsonObject1.has("SEATING_CAPACITY")) {
                                                        vb.SEATING_CAPACITY = jsonObject1.getString("SEATING_CAPACITY");
                                                    }
                                                    if (jsonObject1.has("COLOR_NAME")) {
                                                        vb.COLOR_NAME = jsonObject1.getString("COLOR_NAME");
                                                    }
                                                    if (jsonObject1.has("OTC_VEHICLE_DRIVER_ASSIGNMENT_ID")) {
                                                        vb.OTC_VEHICLE_DRIVER_ASSIGNMENT_ID = jsonObject1.getString("OTC_VEHICLE_DRIVER_ASSIGNMENT_ID");
                                                    }
                                                    if (jsonObject1.has("OTC_REF_VEHICLE_MAKES_ID")) {
                                                        vb.OTC_REF_VEHICLE_MAKES_ID = jsonObject1.getString("OTC_REF_VEHICLE_MAKES_ID");
                                                    }
                                                    if (jsonObject1.has("OTC_REF_VEHICLE_MODELS_ID")) {
                                                        vb.OTC_REF_VEHICLE_MODELS_ID = jsonObject1.getString("OTC_REF_VEHICLE_MODELS_ID");
                                                    }

                                                    // Rows are added in array order, so spinner position
                                                    // i shows array element i - 1.
                                                    vehicleList.add(vb);
                                                }
                                                if (vehicleList != null && vehicleList.size() > 0) {
                                                    VehicleAdapter adapter = new VehicleAdapter(activity, vehicleList);
                                                    spinner_vehicle.setAdapter(adapter);
                                                }

                                            } else {
                                                displayErrorDialog(jsonObject.getString("message"));
                                            }
                                        }
                                    }
                                } else {
                                    AppConstants.displayErrorDialog(activity, jsonObject.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppConstants.toast(activity, getString(R.string.ria_cab_error));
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
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("OTC_BOOKING_REQUESTS_ID", OTC_BOOKING_REQUESTS_ID);
                params.put("BOOKINGS_ID", BOOKINGS_ID);
                params.put("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        AppSingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest, "json_obj_req");
    }

    /**
     * Sends the chosen replacement vehicle for the booking and closes the screen when the server
     * accepts it. It must run only after a real vehicle is selected, because getParams reads
     * selectedVehicle's fields when Volley builds the request body.
     */
    private void requestForVehicleChangeOnConfirmedBooking() {
        String url = "https://ws.service-host.example/Provider_Webservices/requestForVehicleChangeOnConfirmedBooking/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        AppConstants.printLog(TAG + "response:", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("msg")) {
                                // On msg 1 the server's message is toasted and the activity
                                // finishes, going back to the screen below it. Other msg values
                                // keep the screen open behind the AppConstants error dialog.
                                if (jsonObject.getString("msg").equalsIgnoreCase("1")) {
                                    Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    AppConstants.displayErrorDialog(activity, jsonObject.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            // Unlike the detail requests, a parsing failure here only prints the
                            // stack trace, so no message appears and the screen stays open.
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
            // Besides the booking ids, the body carries a fixed requester and status text, the
            // selected vehicle's ids, names and seating, the original total from the detail reply,
            // and the new fare.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("OTC_BOOKING_REQUESTS_ID", OTC_BOOKING_REQUESTS_ID);
                params.put("BOOKINGS_ID", BOOKINGS_ID);
                params.put("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                params.put("requested_by", "Customer");
                params.put("STATUS", "Request for Vehicle Change (By Customer)");
                params.put("NEW_OTC_PROVIDER_VEHICLES_ID", selectedVehicle.OTC_PROVIDER_VEHICLES_ID);
                params.put("NEW_VEHICLE_MAKE_ID", selectedVehicle.OTC_REF_VEHICLE_MAKES_ID);
                params.put("NEW_VEHICLE_DRIVER_ASSIGNMENT_ID", selectedVehicle.OTC_VEHICLE_DRIVER_ASSIGNMENT_ID);
                params.put("NEW_VEHICLE_MODEL_ID", selectedVehicle.OTC_REF_VEHICLE_MODELS_ID);
                params.put("NEW_MAKE_NAME", selectedVehicle.MAKE_NAME);
                params.put("NEW_MODEL_NAME", selectedVehicle.MODEL_NAME);
                params.put("NEW_SEATING_CAPACITY", selectedVehicle.SEATING_CAPACITY);
                // The original total is the GRAND_TOTAL_FARE string from the detail reply, sent as
                // received.
                params.put("ORIGINAL_ESTMATED_FARE", GRAND_TOTAL_FARE);
                params.put("NEW_ESTMATED_FARE", selectedVehicle.grandTotalFare);
                // Always Y, since nothing in this class changes the field.
                params.put("CUST_PAYS_FARE_DIFFERENCE", CUST_PAYS_FARE_DIFFERENCE);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        AppSingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest, "json_obj_req");
    }


    /**
     * Binds every view the activity touches and registers this activity as click listener on four
     * of them. It has to run after setContentView, because findViewById searches the layout set
     * there.
     */
    private void initViews() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_home = (ImageView) findViewById(R.id.img_home);
        ll_selected_vehicle_data = (LinearLayout) findViewById(R.id.ll_selected_vehicle_data);
        txt_make_model = (CustomTextView) findViewById(R.id.txt_make_model);
        txt_grand_total = (CustomTextView) findViewById(R.id.txt_grand_total);
        txt_vehicle = (CustomTextView) findViewById(R.id.txt_vehicle);
        txt_selected_vehicle_make_model = (CustomTextView) findViewById(R.id.txt_selected_vehicle_make_model);
        txt_new_grand_total = (CustomTextView) findViewById(R.id.txt_new_grand_total);
        txt_fare_change_message = (CustomTextView) findViewById(R.id.txt_fare_change_message);
        spinner_vehicle = (Spinner) findViewById(R.id.spinner_vehicle);
        btn_request_for_vehicle_change = (CustomButton) findViewById(R.id.btn_request_for_vehicle_change);

        img_back.setOnClickListener(this);
        img_home.setOnClickListener(this);
        // txt_vehicle is made clickable so onClick can open the spinner's dropdown from it.
        txt_vehicle.setOnClickListener(this);
        btn_request_for_vehicle_change.setOnClickListener(this);

    }

    /**
     * Dispatches by comparing the clicked view with the four registered views; any other view does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == img_back) {
            finish();
        } else if (view == img_home) {
            // Navigation to the home screen is handled by AppConstants.redirectionToHomeScreen.
            AppConstants.redirectionToHomeScreen(activity);
        } else if (view == btn_request_for_vehicle_change) {
            // A vehicle must be picked before the request parameters can be built
            if (selectedVehicle == null) {
                Toast.makeText(activity, getString(R.string.select_vehicle), Toast.LENGTH_SHORT).show();
                return;
            }
            // Past the guard, selectedVehicle is non-null when getParams later builds the request
            // body.
            requestForVehicleChangeOnConfirmedBooking();
        } else if (view == txt_vehicle) {
            // performClick opens the spinner's dropdown, so the styled text view stands in for the
            // spinner itself.
            spinner_vehicle.performClick();
        }
    }

    /**
     * Shows msg in a dialog whose only button dismisses it and finishes the activity, so any path
     * that reaches here ends the screen once the user confirms. The detail handlers use it when
     * the alternatives array is empty.
     */
    public void displayErrorDialog(String msg) {

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        // Since the dialog can't be cancelled, back presses and outside taps leave it open, and OK
        // is the only way out.
        alert.setCancelable(false);
        alert.setMessage(msg);

        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }


    /**
     * Spinner adapter over vehicleList that renders row 0 as bare placeholder text and every other
     * row as make, model and seating. It keeps the list passed to its constructor, so a new list
     * needs a new adapter, which the detail handlers create.
     */
    public class VehicleAdapter extends BaseAdapter {

        Activity context;
        List<VehicleBeans> listdata;
        LayoutInflater inflater;

        /**
         * The inflater is created once from the activity and reused for every row.
         */
        public VehicleAdapter(Activity context, List<VehicleBeans> listdata) {
            this.context = context;
            this.listdata = listdata;
            inflater = (LayoutInflater.from(context));
        }

        @Override
        public int getCount() {
            // Counts the placeholder as well, so an array of three vehicles gives four rows.
            return listdata.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Serves both the closed spinner and, through BaseAdapter's default getDropDownView, the
         * dropdown rows. A recycled view brings back its Holder from the tag, so the name lookup
         * runs once per inflated row.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            Holder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.item_spinner, null);
                holder = new Holder();

                holder.txtName = (CustomTextView) view.findViewById(R.id.name);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            // Row 0 prints only MAKE_NAME, which for the placeholder is the select-vehicle text.
            // Other rows read like A : B(7 - Seater), with a colon where the rest of this screen
            // uses a dash.
            if (position == 0) {
                holder.txtName.setText(listdata.get(position).MAKE_NAME);
            } else {
                holder.txtName.setText(listdata.get(position).MAKE_NAME +
                        " : " + listdata.get(position).MODEL_NAME + "(" + listdata.get(position).SEATING_CAPACITY + " - Seater)");

            }

            return view;
        }


        /**
         * Holds the row's text view in the view tag so recycled rows skip findViewById.
         */
        public class Holder {
            CustomTextView txtName;
        }
    }
}
