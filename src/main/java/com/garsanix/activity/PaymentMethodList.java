/*
 * Lists the customer's saved payment methods from one POST, made in onCreate with the stored
 * customer id. Each "data" row is read field by field into a PaymentBeans and shown through
 * PaymentListAdapter. The adapter tells a card from an account by whether the row has last-four
 * digits. An empty array or a "msg" of "0" hides the list and shows a message instead. The list is
 * not reloaded when the customer returns to this screen.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garsanix.model.PaymentBeans;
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
 * The customer's saved payment methods (cards and PayPal accounts).
 */
public class PaymentMethodList extends AppCompatActivity {
    Activity activity = PaymentMethodList.this;
    private String TAG = "PaymentMethodList";
    RecyclerView payment_recycler_view;
    CustomTextView txt_no_data_available;
    ImageView img_back;
    ProgressDialog mProgressDialog;
    PrefManager prefManager;
    /**
     * Read once in onCreate and posted as OTC_CUSTOMERS_ID.
     */
    String OTC_CUSTOMERS_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method_list);

        payment_recycler_view = (RecyclerView) findViewById(R.id.payment_recycler_view);
        payment_recycler_view.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        txt_no_data_available = (CustomTextView) findViewById(R.id.txt_no_data_available);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        prefManager = new PrefManager(activity);
        OTC_CUSTOMERS_ID = prefManager.getuserid();
        // Created once. The helpers below guard it against null, a second show and a finishing
        // activity.
        mProgressDialog = AppConstants.getDialog(activity);

        // The methods are loaded only here. With no network nothing is requested, and there is no
        // later retry.
        if (AppConstants.isNetworkAvailable(activity)) {
            getAllPaymentMethodsByCustomer();
        }
    }

    /**
     * A "msg" of "1" builds the list and "0" shows the empty state. Other values show the server's
     * "message", and a response with no "msg" leaves the screen unchanged.
     */
    private void getAllPaymentMethodsByCustomer() {
        showProgressDialog();
        String url = "https://api.cab-service.example/Customer_Webservices/getAllPaymentMethodsByCustomer/";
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
                            List<PaymentBeans> list_data = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objData = jsonArray.getJSONObject(i);
                                PaymentBeans beans = new PaymentBeans();
                                // optString returns "" for a missing key instead of throwing, so a
                                // row that lacks a field is still added, with that field empty.
                                beans.ID = objData.optString("ID");
                                beans.PAYMENT_TYPE = objData.optString("PAYMENT_TYPE");
                                beans.CREDIT_CARD_LAST4 = objData.optString("CREDIT_CARD_LAST4");
                                beans.exp_month = objData.optString("exp_month");
                                beans.exp_year = objData.optString("exp_year");
                                beans.CARD_TYPE = objData.optString("CARD_TYPE");
                                beans.PAYPAL_EMAIL = objData.optString("PAYPAL_EMAIL");
                                list_data.add(beans);
                            }
                            // A "1" with an empty array shows the default no-data text, the same
                            // as a "0" without a message.
                            if (list_data.size() > 0) {
                                payment_recycler_view.setVisibility(View.VISIBLE);
                                txt_no_data_available.setVisibility(View.GONE);
                                payment_recycler_view.setAdapter(new PaymentListAdapter(list_data));
                            } else {
                                showNoPaymentMethods(getString(R.string.no_data_available));
                            }
                        } else if (jobj.getString("msg").equalsIgnoreCase("0")) {
                            // Prefers the server's own "message" when there is one.
                            showNoPaymentMethods(jobj.has("message") ? jobj.getString("message") : getString(R.string.no_data_available));
                        } else {
                            // Without "message" here, getString throws and the catch only prints
                            // the exception, so nothing is shown.
                            AppConstants.displayErrorDialog(activity, jobj.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    // A malformed response is only printed. By then the progress dialog has
                    // already been dismissed.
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

    private void showNoPaymentMethods(String message) {
        payment_recycler_view.setVisibility(View.GONE);
        txt_no_data_available.setVisibility(View.VISIBLE);
        txt_no_data_available.setText(message);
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
     * Binds PaymentBeans to item_payment_method. It only reads the list it is given.
     */
    public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.MyViewHolder> {
        private List<PaymentBeans> list_payment;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            CustomTextView txt_payment_type, txt_payment_detail, txt_card_expiry;

            private MyViewHolder(View view) {
                super(view);
                txt_payment_type = (CustomTextView) view.findViewById(R.id.txt_payment_type);
                txt_payment_detail = (CustomTextView) view.findViewById(R.id.txt_payment_detail);
                txt_card_expiry = (CustomTextView) view.findViewById(R.id.txt_card_expiry);
            }
        }

        public PaymentListAdapter(List<PaymentBeans> list_payment) {
            this.list_payment = list_payment;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_payment_method, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            PaymentBeans beans = list_payment.get(holder.getAdapterPosition());
            // The type is set for every row. The detail text and the expiry depend on the branch
            // below.
            holder.txt_payment_type.setText(beans.PAYMENT_TYPE);
            // A card shows its brand, last four digits and expiry; an account shows its email.
            if (AppConstants.nullCheckWithoutToast(beans.CREDIT_CARD_LAST4)) {
                // CARD_TYPE then CREDIT_CARD_LAST4 fill payment_card_format in that order, and
                // exp_month then exp_year fill payment_expiry_format.
                holder.txt_payment_detail.setText(getString(R.string.payment_card_format, beans.CARD_TYPE, beans.CREDIT_CARD_LAST4));
                // Expiry visibility is set in both branches because holders are recycled.
                // Otherwise an account row that reuses a card row's holder would keep the card's
                // expiry.
                holder.txt_card_expiry.setVisibility(View.VISIBLE);
                holder.txt_card_expiry.setText(getString(R.string.payment_expiry_format, beans.exp_month, beans.exp_year));
            } else {
                // Any row that fails that check lands here and shows PAYPAL_EMAIL, which is ""
                // when the key was absent.
                holder.txt_payment_detail.setText(beans.PAYPAL_EMAIL);
                holder.txt_card_expiry.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return list_payment.size();
        }
    }
}
