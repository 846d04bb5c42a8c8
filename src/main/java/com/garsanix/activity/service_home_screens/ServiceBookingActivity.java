/*
 * Runs the booking form of the services whose subclasses return a service id. Pickup is read from
 * GPS once in onCreate; Find vehicles geocodes the typed drop-off and posts for the vehicles with
 * their estimated fares; the spinner choice sets selectedVehicle; Book checks the form and passes
 * a parameter map to createBookingRequest. drop_off_address and fare_number_of_days hold what the
 * last fare query used, and book refuses to send while the form differs from them, so Find
 * vehicles has to come before Book. The static members BASE_URL, createBookingRequest, copyKeys
 * and sessionGone are also used by CarPackageTourMainActivity.
 */
package com.garsanix.activity.service_home_screens;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garsanix.R;
import com.garsanix.activity.CancelBeforeConfirmationActivity;
import com.garsanix.activity.SplashActivity;
import com.garsanix.custom_widgets.CustomButton;
import com.garsanix.custom_widgets.CustomEditText;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.ServiceBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;
import com.garsanix.util.GPSTracker;
import com.garsanix.util.PrefManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The booking screen shared by the service screens that HomeActivity opens; each subclass only names
 * its service id. Pickup is the device's place, the drop-off is typed and turned into coordinates when
 * the vehicles are asked for, date and time are asked where the service is scheduled, and the chosen
 * vehicle is booked with createBookingRequest. The answer's "data" starts
 * CancelBeforeConfirmationActivity as a ServiceBeans.
 */
public abstract class ServiceBookingActivity extends AppCompatActivity implements View.OnClickListener {

    static final String TAG = "ServiceBookingActivity";
    /**
     * Package-visible so CarPackageTourMainActivity builds its URLs on the same base.
     */
    static final String BASE_URL = "https://ws.cabapp.example/Customer_Webservices/";
    Activity activity;
    ProgressDialog mProgressDialog;
    PrefManager prefManager;
    String OTC_CUSTOMERS_ID, OTC_REF_SERVICES_ID;
    ImageView img_back;
    CustomTextView txt_title, txt_pickup_address, txt_estimated_fare;
    CustomEditText edt_drop_off, edt_date, edt_time, edt_number_of_days;
    LinearLayout ll_schedule, ll_number_of_days;
    Spinner spinner_vehicle;
    CustomButton btn_find_vehicles, btn_book;
    /**
     * Pickup comes from GPS once in onCreate; drop-off comes from findDropOff and changes only
     * when a lookup succeeds.
     */
    double pick_lat, pick_lng, drop_lat, drop_lng;
    /**
     * drop_off_address and fare_number_of_days are the drop-off and days that the current fares
     * were asked for; book compares the form with them.
     */
    String pick_up_address = "", pick_up_country = "", drop_off_address = "", fare_number_of_days = "";
    /**
     * Spinner position p shows vehicleList entry p - 1, because position 0 is the "select vehicle"
     * prompt.
     */
    List<ServiceBeans> vehicleList = new ArrayList<>();
    ServiceBeans selectedVehicle;

    /**
     * The service (OTC_REF_SERVICES_ID) this screen books.
     */
    protected abstract String getServiceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_booking);
        activity = this;
        prefManager = new PrefManager(activity);
        OTC_CUSTOMERS_ID = prefManager.getuserid();
        // Read once here; initViews, isScheduled and the requests all use this field.
        OTC_REF_SERVICES_ID = getServiceId();
        mProgressDialog = AppConstants.getDialog(activity);

        // The pickup is fixed when the screen opens and is not updated if the device moves.
        GPSTracker gps = new GPSTracker(activity);
        pick_lat = gps.getLatitude();
        pick_lng = gps.getLongitude();
        String address = AppConstants.getAddressFromLatLng(activity, pick_lat, pick_lng);
        // With no usable address, the coordinates stand in as text, for example "18.5, 73.8".
        pick_up_address = AppConstants.nullCheckWithoutToast(address) ? address : pick_lat + ", " + pick_lng;
        pick_up_country = AppConstants.getCountryCodeFromLatLng(activity, pick_lat, pick_lng);

        // Runs after the pickup lookup because initViews shows pick_up_address.
        initViews();
    }

    private void initViews() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (CustomTextView) findViewById(R.id.txt_title);
        txt_pickup_address = (CustomTextView) findViewById(R.id.txt_pickup_address);
        txt_estimated_fare = (CustomTextView) findViewById(R.id.txt_estimated_fare);
        edt_drop_off = (CustomEditText) findViewById(R.id.edt_drop_off);
        edt_date = (CustomEditText) findViewById(R.id.edt_date);
        edt_time = (CustomEditText) findViewById(R.id.edt_time);
        edt_number_of_days = (CustomEditText) findViewById(R.id.edt_number_of_days);
        ll_schedule = (LinearLayout) findViewById(R.id.ll_schedule);
        ll_number_of_days = (LinearLayout) findViewById(R.id.ll_number_of_days);
        spinner_vehicle = (Spinner) findViewById(R.id.spinner_vehicle);
        btn_find_vehicles = (CustomButton) findViewById(R.id.btn_find_vehicles);
        btn_book = (CustomButton) findViewById(R.id.btn_book);

        txt_title.setText(getString(getServiceNameRes()));
        txt_pickup_address.setText(pick_up_address);

        // A scheduled ride starts an hour from now unless the user picks another date and time.
        Calendar calendar = Calendar.getInstance();
        // Adding the hour carries over into the date, so a 23:30 start gives 00:30 on the next
        // day.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        edt_date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()));
        edt_time.setText(new SimpleDateFormat("HH:mm", Locale.US).format(calendar.getTime()));
        // The date and time fields are shown only for scheduled services, and the days field only
        // for service "3".
        ll_schedule.setVisibility(isScheduled() ? View.VISIBLE : View.GONE);
        ll_number_of_days.setVisibility(OTC_REF_SERVICES_ID.equals("3") ? View.VISIBLE : View.GONE);

        // Starts the spinner with the prompt alone, so nothing can be booked until vehicles are
        // found.
        setVehicleList(new ArrayList<ServiceBeans>());
        spinner_vehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // For example, position 2 picks vehicleList.get(1); position 0 clears the choice
                // and the fare.
                if (position > 0) {
                    selectedVehicle = vehicleList.get(position - 1);
                    txt_estimated_fare.setText(selectedVehicle.CURRENCY_SYMBOL + " " + selectedVehicle.grandTotalFare);
                } else {
                    selectedVehicle = null;
                    txt_estimated_fare.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        img_back.setOnClickListener(this);
        edt_date.setOnClickListener(this);
        edt_time.setOnClickListener(this);
        btn_find_vehicles.setOnClickListener(this);
        btn_book.setOnClickListener(this);
    }

    /**
     * Taxi, auto and bike go now; the other services are booked for a date and time, as
     * CancelBeforeConfirmationActivity shows them.
     */
    boolean isScheduled() {
        // Services "1", "8" and "9" return false; every other id, "2" or "11" for instance,
        // returns true.
        return !(OTC_REF_SERVICES_ID.equals("1") || OTC_REF_SERVICES_ID.equals("8") || OTC_REF_SERVICES_ID.equals("9"));
    }

    int getServiceNameRes() {
        switch (OTC_REF_SERVICES_ID) {
            case "1":
                return R.string.taxi;
            case "2":
                return R.string.booking_local_by_duration;
            case "3":
                return R.string.outstation_rountrip;
            case "7":
                return R.string.oneway_dropoff_pickup;
            case "8":
                return R.string.booking_auto;
            case "9":
                return R.string.booking_bike;
            case "10":
                return R.string.booking_discounted_oneway;
            // Every id the cases above do not name, "11" among them, shows the flat-rate title.
            default:
                return R.string.booking_flat_rate;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == img_back) {
            finish();
        } else if (view == edt_date) {
            Calendar calendar = Calendar.getInstance();
            // The picker opens on today's date, not on the date in the field.
            new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // DatePicker months start at 0, so month 0, day 5 writes the year followed by
                    // "-01-05".
                    edt_date.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (view == edt_time) {
            Calendar calendar = Calendar.getInstance();
            // The last argument makes the picker use 24-hour time, matching the "HH:mm" text
            // written below.
            new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    edt_time.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        } else if (view == btn_find_vehicles) {
            String address = edt_drop_off.getText().toString().trim();
            if (address.isEmpty()) {
                AppConstants.toast(activity, getString(R.string.booking_please_enter_drop_off));
            } else if (findDropOff(address)) {
                drop_off_address = address;
                fare_number_of_days = edt_number_of_days.getText().toString().trim();
                getAllTaxiWithEstimatedFare();
            } else {
                AppConstants.toast(activity, getString(R.string.booking_drop_off_not_found));
            }
        } else if (view == btn_book) {
            book();
        }
    }

    /**
     * Turns the typed drop-off into coordinates; false when the Geocoder knows no such place.
     */
    private boolean findDropOff(String address) {
        try {
            // Asks for at most one match and takes its coordinates; drop_lat and drop_lng change
            // only on success.
            List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocationName(address, 1);
            if (addresses != null && addresses.size() > 0) {
                drop_lat = addresses.get(0).getLatitude();
                drop_lng = addresses.get(0).getLongitude();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setVehicleList(List<ServiceBeans> list) {
        vehicleList = list;
        // Clears the old choice so a vehicle from an earlier list cannot be booked with a new
        // drop-off.
        selectedVehicle = null;
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.select_vehicle));
        for (ServiceBeans beans : list) {
            // Each entry reads as make, model, vehicle type in brackets, then symbol and fare, for
            // example "Make Model (Sedan) $ 250".
            names.add(beans.MAKE_NAME + " " + beans.MODEL_NAME + " (" + beans.TAXI_VEHICLE_TYPES_NAME + ") "
                    + beans.CURRENCY_SYMBOL + " " + beans.grandTotalFare);
        }
        spinner_vehicle.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_spinner, R.id.name, names));
    }

    private void getAllTaxiWithEstimatedFare() {
        showProgressDialog();
        String url = BASE_URL + "getAllTaxiWithEstimatedFare/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String msg = jsonObj.optString("msg");
                            if (msg.equalsIgnoreCase("1") && jsonObj.has("data")) {
                                JSONArray data = jsonObj.getJSONArray("data");
                                List<ServiceBeans> list = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    ServiceBeans beans = new ServiceBeans();
                                    copyKeys(data.getJSONObject(i), beans);
                                    list.add(beans);
                                }
                                // Replaces the spinner's entries, which sends the user back to the
                                // prompt.
                                setVehicleList(list);
                            } else if (msg.equalsIgnoreCase("-99")) {
                                sessionGone(activity);
                            } else {
                                // An error answer empties the list so that fares from an earlier
                                // query cannot be booked.
                                setVehicleList(new ArrayList<ServiceBeans>());
                                AppConstants.displayErrorDialog(activity, jsonObj.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                params.put("IS_SCHEDULED", isScheduled() ? "Yes" : "No");
                params.put("pick_up_address", pick_up_address);
                params.put("drop_off_address", drop_off_address);
                // The fare query always sends this fixed coupon value.
                params.put("COUPON_CODE", "NOT APPLICABLE");
                params.put("pick_up_latitude", String.valueOf(pick_lat));
                params.put("pick_up_longitude", String.valueOf(pick_lng));
                params.put("drop_off_latitude", String.valueOf(drop_lat));
                params.put("drop_off_longitude", String.valueOf(drop_lng));
                params.put("pick_up_country", pick_up_country);
                // Outstation fares grow with the days, so the estimate is for the days typed.
                params.put("SELECTED_NUMBER_OF_DAYS", fare_number_of_days);
                // The shared values go in after the trip fields, so a matching key there replaces
                // them; USER_ID is added afterwards and so always holds the stored user.
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }

    /**
     * Checks run in this order: drop-off typed, vehicle chosen for the current form, date and time
     * where scheduled, days for service "3"; the first check that fails shows its toast and stops.
     */
    private void book() {
        String address = edt_drop_off.getText().toString().trim();
        if (address.isEmpty()) {
            AppConstants.toast(activity, getString(R.string.booking_please_enter_drop_off));
            return;
        }
        // The fares were asked for this drop-off and number of days; a change of either needs the vehicles again.
        if (selectedVehicle == null || !address.equals(drop_off_address)
                || !edt_number_of_days.getText().toString().trim().equals(fare_number_of_days)) {
            AppConstants.toast(activity, getString(R.string.select_vehicle));
            return;
        }
        String date = edt_date.getText().toString().trim();
        String time = edt_time.getText().toString().trim();
        // Unscheduled services hide these fields, so the empty check applies only to scheduled
        // ones.
        if (isScheduled() && (date.isEmpty() || time.isEmpty())) {
            AppConstants.toast(activity, getString(R.string.booking_please_select_date_time));
            return;
        }
        String days = "", returnDate = "";
        if (OTC_REF_SERVICES_ID.equals("3")) {
            days = edt_number_of_days.getText().toString().trim();
            try {
                // The trip comes back on its last day: one day returns on the pickup date.
                int numberOfDays = Integer.parseInt(days);
                if (numberOfDays < 1) {
                    // Zero or a negative count goes to the same toast as text that is not a
                    // number.
                    throw new NumberFormatException(days);
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Calendar calendar = Calendar.getInstance();
                // A date that "yyyy-MM-dd" cannot parse also lands in the catch and shows the
                // number-of-days toast.
                calendar.setTime(format.parse(date));
                // For example, a pickup on the 10th with 3 days returns on the 12th; Calendar
                // carries the date into the next month when needed.
                calendar.add(Calendar.DAY_OF_MONTH, numberOfDays - 1);
                returnDate = format.format(calendar.getTime());
            } catch (Exception e) {
                AppConstants.toast(activity, getString(R.string.booking_please_enter_number_of_days));
                return;
            }
        }
        // Rides that go now send the moment of the tap, not the field defaults, which are an hour
        // ahead.
        if (!isScheduled()) {
            Calendar now = Calendar.getInstance();
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime());
            time = new SimpleDateFormat("HH:mm", Locale.US).format(now.getTime());
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
        params.put("OTC_PROVIDER_VEHICLES_ID", selectedVehicle.OTC_PROVIDER_VEHICLES_ID);
        params.put("pick_up_address", pick_up_address);
        params.put("pick_up_latitude", String.valueOf(pick_lat));
        params.put("pick_up_longitude", String.valueOf(pick_lng));
        params.put("drop_off_address", drop_off_address);
        params.put("drop_off_latitude", String.valueOf(drop_lat));
        params.put("drop_off_longitude", String.valueOf(drop_lng));
        params.put("pick_up_country", pick_up_country);
        params.put("IS_SCHEDULED", isScheduled() ? "Yes" : "No");
        params.put("SCHEDULED_DATE", date);
        params.put("SCHEDULED_TIME", time);
        // For every service but "3", the return date and the days are sent as empty strings.
        params.put("RETURN_DATE", returnDate);
        params.put("SELECTED_NUMBER_OF_DAYS", days);
        createBookingRequest(activity, mProgressDialog, params);
    }

    /**
     * Sends a booking request (the booking params plus the customer, the payment mode and the shared
     * values) and opens CancelBeforeConfirmationActivity with the answer's "data"; the calling screen
     * closes. Shared with CarPackageTourMainActivity.
     */
    static void createBookingRequest(final Activity activity, final ProgressDialog progressDialog, final Map<String, String> booking) {
        // Read on each call, so the booking carries the user stored at that moment.
        final String OTC_CUSTOMERS_ID = new PrefManager(activity).getuserid();
        if (!activity.isFinishing()) {
            // Unlike showProgressDialog, this checks only isFinishing, so a dialog that is already
            // showing is shown again.
            progressDialog.show();
        }
        String url = BASE_URL + "createBookingRequest/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String msg = jsonObj.optString("msg");
                            if (msg.equalsIgnoreCase("1") && jsonObj.has("data")) {
                                ServiceBeans data = new ServiceBeans();
                                // copyKeys fills only the ServiceBeans fields that the answer's
                                // "data" names.
                                copyKeys(jsonObj.getJSONObject("data"), data);
                                Intent intent = new Intent(activity, CancelBeforeConfirmationActivity.class);
                                intent.putExtra("data", data);
                                activity.startActivity(intent);
                                // Closing the calling screen means back from the confirmation
                                // screen does not return to the filled form.
                                activity.finish();
                            } else if (msg.equalsIgnoreCase("-99")) {
                                sessionGone(activity);
                            } else {
                                AppConstants.displayErrorDialog(activity, jsonObj.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Each call builds its params from a copy, so the caller's map is never changed.
                Map<String, String> params = new HashMap<String, String>(booking);
                // The payment mode is always "Cash". The shared values go in after the booking
                // keys and override any they share; USER_ID goes last and so always holds the
                // stored user.
                params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                params.put("SELECTED_PAYMENT_MODE", "Cash");
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // The same 20-second timeout and default retries as the other requests here.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }

    /**
     * Copies each key of the object into the bean's String field of the same name; keys the bean
     * has no field for, and null values, are skipped.
     */
    public static void copyKeys(JSONObject object, Object bean) throws Exception {
        // Only public fields are found, since getField searches public members, inherited ones
        // included. A JSON number still fills a String field because getString turns it into text:
        // {"NAME":"A","FARE":12} sets NAME to "A" and FARE to "12" when both are String fields.
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Field field = bean.getClass().getField(key);
                // A field of another type is left alone even when its name matches; a JSON null
                // leaves the field at its current value.
                if (field.getType() == String.class && !object.isNull(key)) {
                    field.set(bean, object.getString(key));
                }
            } catch (NoSuchFieldException e) {
                AppConstants.printLog(TAG, "no field " + key);
            }
        }
    }

    /**
     * msg "-99": the session is gone, so the stored user is cleared and the app starts again from
     * the splash screen, as Home does.
     */
    static void sessionGone(Activity activity) {
        // With no stored user id, SplashActivity sends the user to LoginActivity.
        new PrefManager(activity).clear();
        activity.startActivity(new Intent(activity, SplashActivity.class));
        // Closes every activity of the task below this one, so back cannot return to a screen of
        // the old session.
        activity.finishAffinity();
    }

    private void showProgressDialog() {
        // The same guard as CarPackageTourMainActivity: no show while finishing and no second
        // show.
        if (mProgressDialog != null && !mProgressDialog.isShowing() && !activity.isFinishing())
            mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Dismisses only a showing dialog on an activity that is not finishing.
        if (mProgressDialog != null && mProgressDialog.isShowing() && !activity.isFinishing())
            mProgressDialog.dismiss();
    }
}
