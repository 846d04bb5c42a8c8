/*
 * Lists the customer's bookings from a POST that carries the stored customer id, and reloads them
 * on every onResume, which also performs the first load after onCreate. Each response row is
 * copied into a RequestBeans by ServiceBookingActivity.copyKeys and handed to a fresh
 * BookingListAdapter. An empty list or a "msg" of "0" swaps the list for a message. A tapped row
 * opens a screen chosen first by status and then by service id. Rows that pass offersVehicleChange
 * also get a button leading to RequestForVehicleChange.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.activity.service_home_screens.ServiceBookingActivity;
import com.garsanix.model.RequestBeans;
import com.garsanix.model.ServiceBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;
import com.garsanix.util.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The customer's bookings. Callers start it with no extras and some finish everything below it, so it
 * loads the list itself from the stored user id and can be the root of the task.
 */
public class ManageBooking extends AppCompatActivity {
    Activity activity = ManageBooking.this;
    private String TAG = "ManageBooking";
    RecyclerView booking_recycler_view;
    CustomTextView txt_no_data_available;
    ImageView img_back;
    ProgressDialog mProgressDialog;
    PrefManager prefManager;
    /**
     * Read once in onCreate and sent by every reload.
     */
    String OTC_CUSTOMERS_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_booking);

        booking_recycler_view = (RecyclerView) findViewById(R.id.booking_recycler_view);
        booking_recycler_view.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        txt_no_data_available = (CustomTextView) findViewById(R.id.txt_no_data_available);
        img_back = (ImageView) findViewById(R.id.img_back);

        prefManager = new PrefManager(activity);
        OTC_CUSTOMERS_ID = prefManager.getuserid();
        // One progress dialog is reused across reloads. The helpers guard it against null, a
        // second show and a finishing activity.
        mProgressDialog = AppConstants.getDialog(activity);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so this is the only place the list is loaded.
        // With no network, any list already shown stays as it was.
        super.onResume();
        // Reloaded on every return, so a status changed on a detail or vehicle-change screen shows.
        if (AppConstants.isNetworkAvailable(activity)) {
            getAllBookingsByCustomer();
        }
    }

    @Override
    public void onBackPressed() {
        // As the root of the task, back leads home instead of closing the app.
        if (isTaskRoot()) {
            AppConstants.redirectionToHomeScreen(activity);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A "msg" of "1" fills the list and "0" shows the empty state. Any other value shows the
     * server's "message". A response without "msg" leaves the screen as it was.
     */
    private void getAllBookingsByCustomer() {
        showProgressDialog();
        String url = "https://api.cab-service.example/Customer_Webservices/getAllBookingsByCustomer/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                AppConstants.printLog(TAG + "response:", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.has("msg")) {
                        if (jobj.getString("msg").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = jobj.getJSONArray("data");
                            // A new list is built per response, so each reload replaces the rows
                            // shown rather than appending to them.
                            List<RequestBeans> list_data = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                RequestBeans beans = new RequestBeans();
                                ServiceBookingActivity.copyKeys(jsonArray.getJSONObject(i), beans);
                                list_data.add(beans);
                            }
                            // A "1" with an empty "data" array is shown the same way as a "0",
                            // with the default no-data text.
                            if (list_data.size() > 0) {
                                booking_recycler_view.setVisibility(View.VISIBLE);
                                txt_no_data_available.setVisibility(View.GONE);
                                booking_recycler_view.setAdapter(new BookingListAdapter(list_data));
                            } else {
                                showNoBookings(getString(R.string.no_data_available));
                            }
                        } else if (jobj.getString("msg").equalsIgnoreCase("0")) {
                            // The server's own "message" is preferred when present.
                            showNoBookings(jobj.has("message") ? jobj.getString("message") : getString(R.string.no_data_available));
                        } else {
                            // If this reply has no "message", getString throws and the catch below
                            // only prints the exception, so no dialog appears.
                            AppConstants.displayErrorDialog(activity, jobj.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                params.putAll(AppConstants.getConstantValues(activity));
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(activity).addToRequestQueue(strReq, "json_obj_req");
    }

    private void showNoBookings(String message) {
        booking_recycler_view.setVisibility(View.GONE);
        txt_no_data_available.setVisibility(View.VISIBLE);
        txt_no_data_available.setText(message);
    }

    /**
     * True only for a "Booked" status, compared ignoring case, on service "2", "3" or "7". For
     * example, "booked" with "7" qualifies, but "Booked" with "1" does not. A null status or
     * service gives false, because the literals are the receivers.
     */
    private boolean offersVehicleChange(RequestBeans beans) {
        return "Booked".equalsIgnoreCase(beans.STATUS)
                && ("2".equals(beans.OTC_REF_SERVICES_ID) || "3".equals(beans.OTC_REF_SERVICES_ID)
                || "7".equals(beans.OTC_REF_SERVICES_ID));
    }

    /**
     * Every target gets "BOOKINGS_ID". Only the vehicle-change screen, service "2" and service "3"
     * also receive a "data" bean.
     */
    private void openBooking(RequestBeans beans) {
        Intent intent = null;
        String service = beans.OTC_REF_SERVICES_ID == null ? "" : beans.OTC_REF_SERVICES_ID;
        // The vehicle-change status is tested before the service id, so such a booking opens
        // CheckRequestedForVehicleChange whatever its service.
        if ("Request for Vehicle Change (By Travel Agent)".equalsIgnoreCase(beans.STATUS)) {
            intent = new Intent(activity, CheckRequestedForVehicleChange.class);
            intent.putExtra("data", beans);
        } else if (service.equals("1")) {
            intent = new Intent(activity, BookingDetailTaxi.class);
        } else if (service.equals("2")) {
            intent = new Intent(activity, BookingDetailLBD.class);
            intent.putExtra("data", beans);
        } else if (service.equals("8")) {
            intent = new Intent(activity, BookingDetailAuto.class);
        } else if (service.equals("9")) {
            intent = new Intent(activity, BookingDetailBike.class);
        } else if (service.equals("11")) {
            intent = new Intent(activity, BookingDetailFlatRate.class);
        } else if (service.equals("3")) {
            // Service "3" gets a ServiceBeans built here from the row. Note that ESTIMATED_FARE
            // lands in the lower-case estimated_fare field.
            ServiceBeans data = new ServiceBeans();
            data.booking_id = beans.BOOKINGS_ID;
            data.PICK_UP_ADDRESS = beans.PICK_UP_ADDRESS;
            data.DROP_OFF_ADDRESS = beans.DROP_OFF_ADDRESS;
            data.SCHEDULED_DATE = beans.SCHEDULED_DATE;
            data.SCHEDULED_TIME = beans.SCHEDULED_TIME;
            data.OTC_REF_SERVICES_ID = beans.OTC_REF_SERVICES_ID;
            data.RETURN_DATE = beans.RETURN_DATE;
            data.estimated_fare = beans.ESTIMATED_FARE;
            data.CURRENCY_SYMBOL = beans.CURRENCY_SYMBOL;
            data.isFullyPaid = beans.isFullyPaid;
            data.prePaidAmt = beans.prePaidAmt;
            intent = new Intent(activity, ConfirmBookingActivityOBD.class);
            intent.putExtra("data", data);
        }
        // Ids with no branch above, such as "7", or a null id mapped to "", leave intent null, so
        // tapping the row does nothing.
        if (intent != null) {
            intent.putExtra("BOOKINGS_ID", beans.BOOKINGS_ID);
            startActivity(intent);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Binds RequestBeans rows to item_manage_booking. It keeps the list it is given and only reads
     * from it.
     */
    public class BookingListAdapter extends RecyclerView.Adapter<BookingListAdapter.MyViewHolder> {
        private List<RequestBeans> list_booking;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            CustomTextView txt_service_name, txt_booking_id, txt_booking_date, txt_pickup_address,
                    txt_dropoff_address, txt_status;
            Button btn_change_vehicle;

            private MyViewHolder(View view) {
                super(view);
                txt_service_name = (CustomTextView) view.findViewById(R.id.txt_service_name);
                txt_booking_id = (CustomTextView) view.findViewById(R.id.txt_booking_id);
                txt_booking_date = (CustomTextView) view.findViewById(R.id.txt_booking_date);
                txt_pickup_address = (CustomTextView) view.findViewById(R.id.txt_pickup_address);
                txt_dropoff_address = (CustomTextView) view.findViewById(R.id.txt_dropoff_address);
                txt_status = (CustomTextView) view.findViewById(R.id.txt_status);
                btn_change_vehicle = (Button) view.findViewById(R.id.btn_change_vehicle);
            }
        }

        public BookingListAdapter(List<RequestBeans> list_booking) {
            this.list_booking = list_booking;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_manage_booking, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The bean is final so the click listeners below keep this row's own booking.
            final RequestBeans beans = list_booking.get(holder.getAdapterPosition());

            holder.txt_service_name.setText(beans.SERVICE_TYPE);
            holder.txt_booking_id.setText(getString(R.string.manage_booking_id_format, beans.BOOKINGS_ID));
            // A booking with no scheduled date shows its creation time instead. A scheduled one
            // adds the time only when there is one, so no trailing space is left.
            if (AppConstants.nullCheckWithoutToast(beans.SCHEDULED_DATE)) {
                holder.txt_booking_date.setText(beans.SCHEDULED_DATE
                        + (AppConstants.nullCheckWithoutToast(beans.SCHEDULED_TIME) ? " " + beans.SCHEDULED_TIME : ""));
            } else {
                holder.txt_booking_date.setText(beans.created_on_dt);
            }
            holder.txt_pickup_address.setText(beans.PICK_UP_ADDRESS);
            holder.txt_dropoff_address.setText(beans.DROP_OFF_ADDRESS);
            holder.txt_status.setText(beans.STATUS);

            // Set on every bind, so a recycled holder opens the booking it now shows rather than
            // an earlier one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBooking(beans);
                }
            });

            // Both branches set visibility and the listener because holders are recycled. Without
            // the else, a row reusing a holder could show another booking's change button.
            if (offersVehicleChange(beans)) {
                holder.btn_change_vehicle.setVisibility(View.VISIBLE);
                holder.btn_change_vehicle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the customer returns, onResume reloads the list, so the status
                        // reflects a change request.
                        Intent intent = new Intent(activity, RequestForVehicleChange.class);
                        intent.putExtra("data", beans);
                        startActivity(intent);
                    }
                });
            } else {
                holder.btn_change_vehicle.setVisibility(View.GONE);
                holder.btn_change_vehicle.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return list_booking.size();
        }
    }
}
