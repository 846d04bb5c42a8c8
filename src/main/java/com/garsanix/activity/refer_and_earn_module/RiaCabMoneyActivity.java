/*
 * Shows a customer's referral earnings: a summary of referral money and counts, and a list of
 * referrals for a date range and a tab ("Available" or "All"). onCreate wires the views, reads the
 * customer id from PrefManager, sets both date bounds to the current date and sends the first
 * request. The fields FROM_DATE, TO_DATE and tab_name are the shared state that every request
 * reads. Tab taps change tab_name and resend at once, while date picks only update the fields and
 * labels until Go is tapped. Each response rebuilds the summary labels and the list and hands the
 * list to the inner adapter.
 */
package com.garsanix.activity.refer_and_earn_module;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomButton;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.InvitationBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;
import com.garsanix.util.PrefManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every tappable view in the layout is routed to the
 * one onClick below, which tells the views apart by reference.
 */
public class RiaCabMoneyActivity extends AppCompatActivity implements View.OnClickListener {

    String TAG = "RiaCabMoneyActivity-->";
    /**
     * Used as the Context for preferences, the progress dialog, toasts, pickers and the request
     * queue; the inner adapter has its own field of the same name.
     */
    Activity activity = this;

    ImageView img_back;
    CustomTextView txt_total_available_riacab_money, txt_referral_amount, txt_total_no_of_referrals;
    CustomTextView txt_from_date, txt_to_date, txt_available, txt_all;
    CustomButton btn_go;
    ImageView img_start_date, img_end_date;
    RecyclerView recycler_view_invitations;

    PrefManager prefManager;
    ProgressDialog mProgressDialog;
    /**
     * The three strings are put into the POST body only when Volley calls getParams, so they carry
     * the values current at send time, not at the time the request was built.
     */
    String CUSTOMER_ID, FROM_DATE, TO_DATE;
    /**
     * Starts as "Available" to match the tab sent by the first request; onClick switches it
     * between "Available" and "All".
     */
    String tab_name = "Available";
    /**
     * Replaced with a fresh list on every successful response, and the adapter built from it keeps
     * that same list reference.
     */
    List<InvitationBeans> invitationsList;


    /**
     * Overwritten with today's date each time a picker opens, so they only set the picker's
     * initial selection.
     */
    private int mYear, mDay, mMonth;
    /**
     * Decided once in onCreate from the locale's country and used only to pick which AppConstants
     * formatter builds the visible date text.
     */
    boolean isDeviceUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, because findViewById returns nothing until
        // the layout is set.
        setContentView(R.layout.activity_ria_cab_money);

        initViews();

        prefManager = new PrefManager(activity);
        CUSTOMER_ID = prefManager.getuserid();
        // Created before the first request so that showProgressDialog has a dialog to show; both
        // helper methods still guard against null.
        mProgressDialog = AppConstants.getDialog(activity);

        // Compares only the country part of the configuration locale, case-insensitively, so every
        // non-US country takes the other format.
        if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US")) {
            isDeviceUs = true;
        } else {
            isDeviceUs = false;
        }

        // Both bounds start at the same current date, giving a one-day range; the labels show
        // formatted text, but these raw strings are what the request sends.
        FROM_DATE = AppConstants.getCurrentDate();
        TO_DATE = AppConstants.getCurrentDate();
        if (isDeviceUs) {
            txt_from_date.setText(AppConstants.getFormattedDateInUS(FROM_DATE));
            txt_to_date.setText(AppConstants.getFormattedDateInUS(TO_DATE));
        } else {
            txt_from_date.setText(AppConstants.getFormattedDateOtherThanUS(FROM_DATE));
            txt_to_date.setText(AppConstants.getFormattedDateOtherThanUS(TO_DATE));
        }


        // The first load uses the default "Available" tab and today's range.
        getAllReferralsByCustomer();
    }

    //------------------Method: getAllReferralsByCustomer ------------------
    private void getAllReferralsByCustomer() {
        // With no network the method does nothing: it shows no dialog, sends no request and gives
        // the user no message.
        if (AppConstants.isNetworkAvailable(activity)) {
            String tag_json_obj = "json_obj_req";
            String url = "https://ws.service.example/Customer_Webservices/getAllReferralsByCustomer/";
            AppConstants.printLog("url", url);
            // Shown before the request is queued; the success and error listeners both dismiss it.
            showProgressDialog();
            StringRequest req = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AppConstants.printLog("onResponse", response + "");
                            // A new list per response means rows from a previous range or tab are
                            // never carried over.
                            invitationsList = new ArrayList<>();

                            // Dismissed before parsing, so a parse failure below cannot leave the
                            // loader on screen.
                            dismissProgressDialog();
                            try
                            {
                                JSONObject root = new JSONObject(response.toString());
                                // Each summary value stays empty when its key is absent, and a
                                // label is only rewritten when AppConstants.nullCheckWithoutToast
                                // accepts the value; otherwise it keeps its earlier text.
                                String total_referrals = "";
                                String referrals_that_earned_amt = "";
                                String referrals_amt_available_now = "";
                                String referrals_amt = "";
                                String currency_symbol = "";

                                // The key strings must match the response keys character for
                                // character, or the values silently stay empty.
                                if (root.has("total_number_of_referrlas_sent")) {
                                    total_referrals = root.getString("total_number_of_referrlas_sent");
                                }
                                if (root.has("total_number_of_referrlas_that_earned_amt")) {
                                    referrals_that_earned_amt = root.getString("total_number_of_referrlas_that_earned_amt");
                                }
                                if (root.has("total_referrlas_amt_available_now")) {
                                    referrals_amt_available_now = root.getString("total_referrlas_amt_available_now");
                                }
                                if (root.has("total_referrlas_amt")) {
                                    referrals_amt = root.getString("total_referrlas_amt");
                                }
                                if (root.has("currency_symbol")) {
                                    currency_symbol = root.getString("currency_symbol");
                                }
                                if (AppConstants.nullCheckWithoutToast(referrals_amt_available_now)) {
                                    // The symbol and amount are joined by a tab, for example "$"
                                    // and "12.50" give "$\t12.50".
                                    txt_total_available_riacab_money.setText(currency_symbol + "\t" + referrals_amt_available_now);
                                }
                                if (AppConstants.nullCheckWithoutToast(referrals_amt)) {
                                    txt_referral_amount.setText(currency_symbol + "\t" + referrals_amt);
                                }
                                if (AppConstants.nullCheckWithoutToast(total_referrals)) {
                                    // Shows the total followed by the earning count in
                                    // parentheses, for example 5 sent and 2 earned give "5 (2)".
                                    txt_total_no_of_referrals.setText(total_referrals + " (" + referrals_that_earned_amt + ")");
                                }

                                // getString throws a JSONException if "msg" is missing, which the
                                // catch below swallows after the summary labels were already set;
                                // only "1", in any case, counts as success.
                                if (root.getString("msg").equalsIgnoreCase("1")) {
                                    // When "msg" is "1" but the array key is absent, neither the
                                    // list visibility nor the toast changes.
                                    if (root.has("referrals_list")) {
                                        JSONArray referrals_list = root.getJSONArray("referrals_list");
                                        for (int i = 0; i < referrals_list.length(); i++) {
                                            JSONObject referralObj = referrals_list.getJSONObject(i);
                                            InvitationBeans bean = new InvitationBeans();

                                            // Each field is copied only when its key exists; a
                                            // missing key leaves the bean's field at whatever
                                            // InvitationBeans starts with.
                                            if (referralObj.has("CELL_NUMBER")) {
                                                bean.CELL_NUMBER = referralObj.getString("CELL_NUMBER");
                                            }
                                            if (referralObj.has("created_on_dt")) {
                                                bean.created_on_dt = referralObj.getString("created_on_dt");
                                            }
                                            if (referralObj.has("REFERRAL_STATUS")) {
                                                bean.REFERRAL_STATUS = referralObj.getString("REFERRAL_STATUS");
                                            }
                                            if (referralObj.has("REFERRAL_AMT")) {
                                                bean.REFERRAL_AMT = referralObj.getString("REFERRAL_AMT");
                                            }
                                            if (referralObj.has("REFERRAL_AMT_PAID_STATUS")) {
                                                bean.REFERRAL_AMT_PAID_STATUS = referralObj.getString("REFERRAL_AMT_PAID_STATUS");
                                            }
                                            if (referralObj.has("CURRENCY_SYMBOL")) {
                                                bean.CURRENCY_SYMBOL = referralObj.getString("CURRENCY_SYMBOL");
                                            }
                                            if (referralObj.has("REFERRAL_CODE")) {
                                                bean.REFERRAL_CODE = referralObj.getString("REFERRAL_CODE");
                                            }
                                            invitationsList.add(bean);
                                        }

                                        // A new adapter is attached on each non-empty response
                                        // instead of updating the old one; an empty array hides
                                        // the list and shows the no-data toast.
                                        if (invitationsList != null && invitationsList.size() > 0) {
                                            recycler_view_invitations.setVisibility(View.VISIBLE);
                                            InvitationRecyclerAdapter invitationRecyclerAdapter = new InvitationRecyclerAdapter(activity, invitationsList);
                                            recycler_view_invitations.setAdapter(invitationRecyclerAdapter);
                                        } else {
                                            recycler_view_invitations.setVisibility(View.GONE);
                                            Toast.makeText(activity, getString(R.string.no_data_available), Toast.LENGTH_LONG).show();
                                        }

                                    }
                                } else {
                                    // A non-success "msg" hides the list, but the summary labels
                                    // written above stay as updated.
                                    recycler_view_invitations.setVisibility(View.GONE);
                                    Toast.makeText(activity, getString(R.string.no_data_available), Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                // Any exception, JSON or otherwise, is only logged, so the screen
                                // keeps whatever parts were updated before the failure.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures are not shown to the user; the loader is removed and the
                            // previous list and labels stay.
                            dismissProgressDialog();
                            error.getCause();
                            error.printStackTrace();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("CUSTOMER_ID", CUSTOMER_ID);
                    params.put("FROM_DATE", FROM_DATE);
                    params.put("TO_DATE", TO_DATE);
                    params.put("tab_name", tab_name);

                    // Added after the screen's own keys, so any same-named key from the shared
                    // constants replaces the value put above.
                    params.putAll(AppConstants.getConstantValues(activity));
                    AppConstants.printLog("params", params + "");
                    return params;
                }
            };
            AppSingleton.getInstance(activity).addToRequestQueue(req, tag_json_obj);
            // Sets a 20000 ms (20 second) timeout per attempt, with Volley's default retry count
            // and backoff multiplier.
            req.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
    }

    private void initViews() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_total_available_riacab_money = (CustomTextView) findViewById(R.id.txt_total_available_riacab_money);
        txt_referral_amount = (CustomTextView) findViewById(R.id.txt_referral_amount);
        txt_total_no_of_referrals = (CustomTextView) findViewById(R.id.txt_total_no_of_referrals);
        txt_from_date = (CustomTextView) findViewById(R.id.txt_from_date);
        txt_to_date = (CustomTextView) findViewById(R.id.txt_to_date);
        txt_available = (CustomTextView) findViewById(R.id.txt_available);
        txt_all = (CustomTextView) findViewById(R.id.txt_all);
        btn_go = (CustomButton) findViewById(R.id.btn_go);
        img_start_date = (ImageView) findViewById(R.id.img_start_date);
        img_end_date = (ImageView) findViewById(R.id.img_end_date);
        txt_available = (CustomTextView) findViewById(R.id.txt_available);
        txt_all = (CustomTextView) findViewById(R.id.txt_all);
        recycler_view_invitations = (RecyclerView) findViewById(R.id.recycler_view_invitations);
        // A vertical, non-reversed list, so the first referral in the response is drawn at the
        // top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recycler_view_invitations.setLayoutManager(layoutManager);

        // All listeners point at this activity, so a new clickable view must also get a branch in
        // onClick.
        img_back.setOnClickListener(this);
        txt_available.setOnClickListener(this);
        txt_all.setOnClickListener(this);
        img_start_date.setOnClickListener(this);
        img_end_date.setOnClickListener(this);
        txt_from_date.setOnClickListener(this);
        txt_to_date.setOnClickListener(this);
        btn_go.setOnClickListener(this);
    }

    //--------------------------Method: Dismiss Loader--------------------------
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            // Skipped when the dialog is not showing or the activity is finishing, so a late
            // response after leaving the screen does not touch the dialog.
            if (mProgressDialog.isShowing() && !activity.isFinishing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    //--------------------------Method: Show Loader --------------------------
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            // The isShowing check keeps quick repeated requests, such as fast tab taps, from
            // showing the dialog again while it is already up.
            if (!mProgressDialog.isShowing() && !activity.isFinishing()) {
                mProgressDialog.show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finish();
        } else if (v == txt_available) {
            // The selected tab is painted red and the other white; tab_name is set before the
            // request so that getParams sends the new tab.
            txt_available.setBackgroundColor(getResources().getColor(R.color.color_red));
            txt_all.setBackgroundColor(getResources().getColor(R.color.white));
            tab_name = "Available";
            getAllReferralsByCustomer();
        } else if (v == txt_all) {
            txt_available.setBackgroundColor(getResources().getColor(R.color.white));
            txt_all.setBackgroundColor(getResources().getColor(R.color.color_red));
            tab_name = "All";
            getAllReferralsByCustomer();
        } else if (v == img_start_date) {
            // The calendar icon and the date text open the same picker for the same bound.
            showDatePicker(txt_from_date);
        } else if (v == img_end_date) {
            showDatePicker(txt_to_date);
        } else if (v == txt_from_date) {
            showDatePicker(txt_from_date);
        } else if (v == txt_to_date) {
            showDatePicker(txt_to_date);
        } else if (v == btn_go) {
            // Go is the only way to load a changed date range, because picking a date alone sends
            // nothing.
            getAllReferralsByCustomer();
        }
    }

    /**
     * The passed TextView both receives the formatted text and decides which bound is stored;
     * anything other than txt_from_date is treated as the end date.
     */
    private void showDatePicker(final TextView date) {
        // The picker always opens on today's date, not on the bound chosen earlier.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, so one is added, and one-digit values
                        // are zero-padded; monthOfYear 2 and dayOfMonth 7 become "03" and "07".
                        String mnth = (monthOfYear + 1) > 9 ? (monthOfYear + 1) + "" : "0" + (monthOfYear + 1);
                        String days = dayOfMonth > 9 ? dayOfMonth + "" : "0" + dayOfMonth;

                        // Stored as yyyy-MM-dd, the same pattern that getMillisFromDate parses for
                        // the end picker's minimum.
                        String selectedDate = year + "-" + (mnth) + "-" + days;

                        if (isDeviceUs) {
                            date.setText(AppConstants.getFormattedDateInUS(selectedDate));
                        } else {
                            date.setText(AppConstants.getFormattedDateOtherThanUS(selectedDate));
                        }

                        if (date == txt_from_date) {
                            FROM_DATE = selectedDate;
                        } else {
                            TO_DATE = selectedDate;
                        }

                    }
                }, mYear, mMonth, mDay);

        // Only the end-date picker is limited, to dates not before FROM_DATE; the start picker has
        // no limit taken from TO_DATE.
        if (date != txt_from_date) {
            if (FROM_DATE != null && FROM_DATE.length() > 0) {
                // If FROM_DATE fails to parse, getMillisFromDate returns 0, the epoch start, so
                // the minimum barely limits the choice.
                long millis = getMillisFromDate(FROM_DATE);
                dpd.getDatePicker().setMinDate(millis);
            }
        }
        // The negative button only closes the dialog, so the set listener never runs and both
        // bounds stay as they were.
        dpd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.material_calendar_negative_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        dpd.show();
    }

    /**
     * Parses a yyyy-MM-dd string as midnight in the device's default time zone and returns epoch
     * milliseconds, or 0 when parsing fails.
     */
    private long getMillisFromDate(String dateInString) {
        long time = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {

            Date date = sdf.parse(dateInString);
            time = date.getTime();

            System.out.println("Date in milli :: " + time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }


    //---------------Normal InvitationRecyclerAdapter --------------------------
    public class InvitationRecyclerAdapter extends RecyclerView.Adapter<InvitationRecyclerAdapter.MyViewHolder> {

        /**
         * The adapter is a non-static inner class, so getResources in onBindViewHolder goes
         * through the enclosing activity.
         */
        Activity activity;
        /**
         * The same list object the activity built for this response, not a copy.
         */
        List<InvitationBeans> invitationList;


        public InvitationRecyclerAdapter(Activity activity, List<InvitationBeans> invitationList) {
            this.activity = activity;
            this.invitationList = invitationList;
        }

        /**
         * Caches each row's views once so that binding does not repeat findViewById on recycled
         * rows.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            CustomTextView txt_sr_no, txt_referral_code_details, txt_referral_amount, txt_date_sent, txt_referral_amount_code;
            LinearLayout ll_main;

            public MyViewHolder(View view) {
                super(view);
                txt_sr_no = (CustomTextView) view.findViewById(R.id.txt_sr_no);
                txt_referral_code_details = (CustomTextView) view.findViewById(R.id.txt_referral_code_details);
                txt_referral_amount = (CustomTextView) view.findViewById(R.id.txt_referral_amount);
                txt_date_sent = (CustomTextView) view.findViewById(R.id.txt_date_sent);
                txt_referral_amount_code = (CustomTextView) view.findViewById(R.id.txt_referral_amount_code);
                ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            }
        }

        @Override
        public InvitationRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_riacab_money, parent, false);
            return new InvitationRecyclerAdapter.MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The bean and the serial number come from getAdapterPosition, while the stripe colour
            // below uses the position parameter.
            InvitationBeans bean = invitationList.get(holder.getAdapterPosition());

            // Even rows are white and odd rows light red, giving alternating stripes.
            if (position % 2 == 0) {
                holder.ll_main.setBackgroundColor(getResources().getColor(R.color.white));

            } else {
                holder.ll_main.setBackgroundColor(getResources().getColor(R.color.light_red));

            }

            // The serial number is one-based, so the first row shows "1".
            holder.txt_sr_no.setText("" + (holder.getAdapterPosition() + 1));
            String referral_code_details = "";

            // Builds text such as cell number, then "\t(status)", then "\tsymbol\tamount"; each
            // part is skipped when its value is not accepted, but the currency symbol is not
            // checked on its own.
            if (AppConstants.nullCheckWithoutToast(bean.CELL_NUMBER)) {
                referral_code_details = referral_code_details + bean.CELL_NUMBER;
            }
            if (AppConstants.nullCheckWithoutToast(bean.REFERRAL_STATUS)) {
                referral_code_details = referral_code_details + "\t(" + bean.REFERRAL_STATUS + ")";
            }
            if (AppConstants.nullCheckWithoutToast(bean.REFERRAL_AMT)) {
                referral_code_details = referral_code_details + "\t" + bean.CURRENCY_SYMBOL
                        + "\t" + bean.REFERRAL_AMT;
            }
            holder.txt_referral_code_details.setText(referral_code_details);
            String date_sent = "";
            // The date text is the creation date followed by the paid status in parentheses, each
            // part added only when accepted.
            if (AppConstants.nullCheckWithoutToast(bean.created_on_dt)) {
                date_sent = date_sent + bean.created_on_dt;
            }
            if (AppConstants.nullCheckWithoutToast(bean.REFERRAL_AMT_PAID_STATUS)) {
                date_sent = date_sent + "\t(" + bean.REFERRAL_AMT_PAID_STATUS + ")";
            }
            holder.txt_date_sent.setText(date_sent);
            // The empty-string branch clears a referral code left on a recycled row by an earlier
            // binding.
            if (AppConstants.nullCheckWithoutToast(bean.REFERRAL_CODE)) {
                holder.txt_referral_amount_code.setText(bean.REFERRAL_CODE);
            } else {
                holder.txt_referral_amount_code.setText("");
            }
        }

        @Override
        public int getItemCount() {
            // The count follows the list given at construction; a new response installs a new
            // adapter rather than changing this one.
            return invitationList.size();
        }
    }
}
