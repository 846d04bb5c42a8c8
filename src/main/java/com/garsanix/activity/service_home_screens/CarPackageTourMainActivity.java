/*
 * Loads the package tours once when the screen opens, with a POST that ServiceBookingActivity's
 * BASE_URL and copyKeys help build and parse, and shows them in a list with a no-data text as the
 * fallback. Each row sends the user elsewhere: the row to the itinerary screen, its three links to
 * one list screen told apart by a "type" extra, and Book to
 * ServiceBookingActivity.createBookingRequest, which shows this screen's dialog and closes the
 * screen when the booking is made. A "-99" answer ends the session through
 * ServiceBookingActivity.sessionGone.
 */
package com.garsanix.activity.service_home_screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garsanix.R;
import com.garsanix.activity.PackageTourItineraryDetails;
import com.garsanix.activity.PackageTourOverviewIncludeExcludeItineraryDetails;
import com.garsanix.custom_widgets.CustomButton;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.PackageTourBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;
import com.garsanix.util.PrefManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.text.SimpleDateFormat;

/**
 * Service 12: the package tours on offer. A tour opens its day-by-day itinerary, its overview,
 * includes and excludes open their lists, and Book sends a booking request for the tour as the
 * other services do.
 */
public class CarPackageTourMainActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "CarPackageTourMainActivity";
    Activity activity = this;
    ProgressDialog mProgressDialog;
    String OTC_CUSTOMERS_ID;
    ImageView img_back;
    CustomTextView txt_no_data_available;
    RecyclerView recycler_view_package_tours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_package_tour);
        // Read before the request is queued because getParams reads this field when Volley sends
        // the request.
        OTC_CUSTOMERS_ID = new PrefManager(activity).getuserid();
        mProgressDialog = AppConstants.getDialog(activity);

        img_back = (ImageView) findViewById(R.id.img_back);
        txt_no_data_available = (CustomTextView) findViewById(R.id.txt_no_data_available);
        recycler_view_package_tours = (RecyclerView) findViewById(R.id.recycler_view_package_tours);
        // Without a layout manager the RecyclerView lays out no rows, whatever the adapter holds.
        recycler_view_package_tours.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        img_back.setOnClickListener(this);

        // The only load; nothing reloads the list when the user comes back to this screen.
        getAllPackageTours();
    }

    @Override
    public void onClick(View view) {
        if (view == img_back) {
            finish();
        }
    }

    private void getAllPackageTours() {
        showProgressDialog();
        String url = ServiceBookingActivity.BASE_URL + "getAllPackageTours/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // optString gives "" for a missing key, so the equalsIgnoreCase checks
                            // below cannot throw on an answer with no "msg".
                            String msg = jsonObj.optString("msg");
                            List<PackageTourBeans> list = new ArrayList<>();
                            // A "1" with no "data" array falls through to the message branch, so
                            // the user sees the no-data text, not an empty list.
                            if (msg.equalsIgnoreCase("1") && jsonObj.has("data")) {
                                JSONArray data = jsonObj.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    PackageTourBeans beans = new PackageTourBeans();
                                    // Fills the bean's String fields whose names match the JSON
                                    // keys; for example a "NAME" key sets data.NAME.
                                    ServiceBookingActivity.copyKeys(data.getJSONObject(i), beans);
                                    list.add(beans);
                                }
                            } else if (msg.equalsIgnoreCase("-99")) {
                                ServiceBookingActivity.sessionGone(activity);
                                // Returns before the adapter is set, because sessionGone has
                                // already closed every screen of the task.
                                return;
                            } else if (AppConstants.nullCheckWithoutToast(jsonObj.optString("message"))) {
                                // The server's message replaces the layout's no-data text; with no
                                // message the layout's own text stays.
                                txt_no_data_available.setText(jsonObj.getString("message"));
                            }
                            // A new adapter is set even for an empty list, so the views always
                            // show this answer's tours. With three tours the list shows and the
                            // text hides; with none, the reverse.
                            recycler_view_package_tours.setAdapter(new PackageTourRecyclerAdapter(list));
                            recycler_view_package_tours.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                            txt_no_data_available.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                        } catch (Exception e) {
                            // A parse failure leaves the views as they were; the dialog is already
                            // gone.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure is only logged; the user gets no message and the list stays as it
                // was.
                dismissProgressDialog();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                // putAll runs after OTC_CUSTOMERS_ID is added, so a shared value with the same key
                // would replace it. USER_ID goes in last, so it always holds the stored user id.
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // Waits 20 seconds per try, with Volley's default retry count and backoff.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }

    /**
     * A booking request for the tour: picked up at the tour's pickup point in its vehicle. The tour
     * has no drop-off point of its own, so the drop-off is the dropoff city at the pickup point.
     */
    private void bookPackageTour(PackageTourBeans tour) {
        String pick_up_country = "";
        // A missing or non-numeric latitude or longitude throws here; the catch leaves the country
        // as "".
        try {
            pick_up_country = AppConstants.getCountryCodeFromLatLng(activity,
                    Double.parseDouble(tour.PICKUP_LATITUDE), Double.parseDouble(tour.PICKUP_LONGITUDE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Date and time come from one instant, so they always agree, as in an unscheduled booking
        // of the other services.
        Calendar now = Calendar.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("OTC_REF_SERVICES_ID", "12");
        params.put("OTC_PROVIDER_PACKAGE_TOUR_ID", tour.ID);
        params.put("OTC_PROVIDER_VEHICLES_ID", tour.OTC_PROVIDER_VEHICLES_ID);
        params.put("pick_up_address", tour.PICKUP_CITY);
        params.put("pick_up_latitude", tour.PICKUP_LATITUDE);
        params.put("pick_up_longitude", tour.PICKUP_LONGITUDE);
        params.put("drop_off_address", tour.DROPOFF_CITY);
        params.put("drop_off_latitude", tour.PICKUP_LATITUDE);
        params.put("drop_off_longitude", tour.PICKUP_LONGITUDE);
        params.put("pick_up_country", pick_up_country);
        params.put("IS_SCHEDULED", "No");
        params.put("SCHEDULED_DATE", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime()));
        params.put("SCHEDULED_TIME", new SimpleDateFormat("HH:mm", Locale.US).format(now.getTime()));
        // Sent empty, as ServiceBookingActivity does for every service but "3".
        params.put("RETURN_DATE", "");
        params.put("SELECTED_NUMBER_OF_DAYS", tour.FOR_NUM_OF_DAYS);
        // The helper shows mProgressDialog, adds the customer and the shared values, and finishes
        // this activity when the booking succeeds.
        ServiceBookingActivity.createBookingRequest(activity, mProgressDialog, params);
    }

    /**
     * type is one of "overview", "includes" or "excludes", set by the row's three links.
     */
    private void openList(PackageTourBeans tour, String type) {
        Intent intent = new Intent(activity, PackageTourOverviewIncludeExcludeItineraryDetails.class);
        intent.putExtra("OTC_PROVIDER_PACKAGE_TOUR_ID", tour.ID);
        intent.putExtra("OTC_PROVIDERS_ID", tour.OTC_PROVIDERS_ID);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void showProgressDialog() {
        // Skips showing while the activity is finishing, and skips a second show when the dialog
        // is already up.
        if (mProgressDialog != null && !mProgressDialog.isShowing() && !activity.isFinishing())
            mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Dismisses only a dialog that is showing on an activity that is not finishing.
        if (mProgressDialog != null && mProgressDialog.isShowing() && !activity.isFinishing())
            mProgressDialog.dismiss();
    }

    /**
     * Keeps the list it is given rather than a copy; each load builds a new adapter, so a list is
     * never changed after it is shown.
     */
    public class PackageTourRecyclerAdapter extends RecyclerView.Adapter<PackageTourRecyclerAdapter.MyViewHolder> {
        List<PackageTourBeans> adapterList;

        public PackageTourRecyclerAdapter(List<PackageTourBeans> adapterList) {
            this.adapterList = adapterList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package_tour, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The bean is held in a final local so the click listeners below book or open the tour
            // shown in this row.
            final PackageTourBeans data = adapterList.get(holder.getAdapterPosition());
            holder.txt_name.setText(data.NAME);
            holder.txt_heading.setText(data.HEADING);
            holder.txt_sub_heading.setText(data.SUB_HEADING);
            // The route reads as "pickup - dropoff", for example "CityA - CityB".
            holder.txt_cities.setText(data.PICKUP_CITY + " - " + data.DROPOFF_CITY);
            holder.txt_days.setText(data.FOR_NUM_OF_DAYS + " " + getString(R.string.booking_days));
            holder.txt_vehicle.setText(data.MAKES_NAME + " " + data.MODELS_NAME);
            holder.txt_amount.setText(data.CURRENCY_SYMBOL + " " + data.AMOUNT_INC_TAXNSVC_CHARGE);

            // The itinerary screen gets the tour's id, its provider and its number of days.
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PackageTourItineraryDetails.class);
                    intent.putExtra("OTC_PROVIDER_PACKAGE_TOUR_ID", data.ID);
                    intent.putExtra("OTC_PROVIDERS_ID", data.OTC_PROVIDERS_ID);
                    intent.putExtra("FOR_NUM_OF_DAYS", data.FOR_NUM_OF_DAYS);
                    startActivity(intent);
                }
            });
            holder.txt_overview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openList(data, "overview");
                }
            });
            holder.txt_includes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openList(data, "includes");
                }
            });
            holder.txt_excludes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openList(data, "excludes");
                }
            });
            // Book sends the request at once; there is no confirming step between the tap and
            // createBookingRequest.
            holder.btn_book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookPackageTour(data);
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapterList.size();
        }

        /**
         * Looks up each row view once when the row is inflated, so binding only sets text and
         * listeners.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_main;
            CustomTextView txt_name, txt_heading, txt_sub_heading, txt_cities, txt_days, txt_vehicle, txt_amount,
                    txt_overview, txt_includes, txt_excludes;
            CustomButton btn_book;

            public MyViewHolder(View view) {
                super(view);
                ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
                txt_name = (CustomTextView) view.findViewById(R.id.txt_name);
                txt_heading = (CustomTextView) view.findViewById(R.id.txt_heading);
                txt_sub_heading = (CustomTextView) view.findViewById(R.id.txt_sub_heading);
                txt_cities = (CustomTextView) view.findViewById(R.id.txt_cities);
                txt_days = (CustomTextView) view.findViewById(R.id.txt_days);
                txt_vehicle = (CustomTextView) view.findViewById(R.id.txt_vehicle);
                txt_amount = (CustomTextView) view.findViewById(R.id.txt_amount);
                txt_overview = (CustomTextView) view.findViewById(R.id.txt_overview);
                txt_includes = (CustomTextView) view.findViewById(R.id.txt_includes);
                txt_excludes = (CustomTextView) view.findViewById(R.id.txt_excludes);
                btn_book = (CustomButton) view.findViewById(R.id.btn_book);
            }
        }
    }
}
