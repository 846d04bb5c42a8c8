/*
 * Lets the signed-in user enter phone numbers to invite, mark the invitees as customers or
 * drivers/travel agents, and post them all in one request. The rows live in addInvitationsList,
 * which the activity and its inner adapter share: each row's picker and text watcher write the
 * chosen code and typed number into that row's InvitationBeans. validations() joins all rows into
 * two comma-separated strings held in fields, and sendReferralsByCustomer() reads those fields
 * when it builds the POST parameters. So validations() must run first, and onClick keeps that
 * order.
 */
package com.garsanix.activity.refer_and_earn_module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.hbb20.CountryCodePicker;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomButton;
import com.garsanix.custom_widgets.CustomEditText;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.InvitationBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;
import com.garsanix.util.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One onClick handles the back icon, the already-sent link, the plus icon and the send button,
 * told apart by comparing the view against each field.
 */
public class ReferAndEarnActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView img_back, img_plus;
    CustomButton btn_send_invitations;
    CustomTextView txt_already_sent_referrals, txt_referral_detail_one, txt_referral_detail_two;
    RecyclerView recycler_view_send_invitations;
    RadioButton radio_customer, radio_driver_ta;
    AddInvitationsRecyclerAdapter addInvitationsAdapter;
    /**
     * Starts empty; initViews() adds one blank row, so the screen opens with one invitation row to
     * fill in.
     */
    List<InvitationBeans> addInvitationsList = new ArrayList<>();
    Activity activity = ReferAndEarnActivity.this;
    /**
     * REFERRAL_TO starts as "Customer" and only the radio listeners change it. country_codes and
     * cell_numbers stay null until validations() fills them.
     */
    String TAG = "ReferAndEarnActivity-->", country_codes, cell_numbers, REFERRAL_TO = "Customer", CUSTOMER_ID;
    PrefManager prefManager;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);

        // The user id is read once here, and every request from this screen sends this value.
        prefManager = new PrefManager(activity);
        CUSTOMER_ID = prefManager.getuserid();
        mProgressDialog = AppConstants.getDialog(activity);

        initViews();
    }

    private void initViews() {

        img_back = findViewById(R.id.img_back);
        img_plus = findViewById(R.id.img_plus);

        btn_send_invitations = findViewById(R.id.btn_send_invitations);

        txt_already_sent_referrals = findViewById(R.id.txt_already_sent_referrals);
        txt_referral_detail_one = findViewById(R.id.txt_referral_detail_one);
        txt_referral_detail_two = findViewById(R.id.txt_referral_detail_two);

        recycler_view_send_invitations = findViewById(R.id.recycler_view_send_invitations);
        recycler_view_send_invitations.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        radio_customer = findViewById(R.id.radio_customer);
        radio_driver_ta = findViewById(R.id.radio_driver_ta);

        img_back.setOnClickListener(this);
        txt_already_sent_referrals.setOnClickListener(this);
        img_plus.setOnClickListener(this);
        btn_send_invitations.setOnClickListener(this);

        // Seeds the single blank row; with only one row the adapter hides its minus icon, so the
        // user cannot remove it.
        InvitationBeans invitationBeans = new InvitationBeans();
        addInvitationsList.add(invitationBeans);
        addInvitationsAdapter = new AddInvitationsRecyclerAdapter();
        recycler_view_send_invitations.setAdapter(addInvitationsAdapter);

        // Acting only when isChecked is true means the uncheck event from one button never
        // overwrites the value set by the other; REFERRAL_TO follows whichever button was checked
        // last.
        radio_customer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) REFERRAL_TO = "Customer";
            }
        });

        radio_driver_ta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) REFERRAL_TO = "Driver/Travel Agent";
            }
        });

        // A stored country code of exactly "91", in any case, picks the Indian texts; any other
        // value picks the non-Indian ones.
        if (prefManager.getCountryCode().equalsIgnoreCase("91")) {
            txt_referral_detail_one.setText(getString(R.string.refer_and_earn_informative_text_1_indian));
            txt_referral_detail_two.setText(getString(R.string.refer_and_earn_informative_text_2_indian));
        } else {
            txt_referral_detail_one.setText(getString(R.string.refer_and_earn_informative_text_1_non_indian));
            txt_referral_detail_two.setText(getString(R.string.refer_and_earn_informative_text_2_non_indian));
        }


    }

    @Override
    public void onClick(View view) {

        if (view == img_back) {
            finish();
        } else if (view == txt_already_sent_referrals) {
            startActivity(new Intent(activity, RiaCabMoneyActivity.class));
        } else if (view == img_plus) {
            // Appends a blank row. A full notifyDataSetChanged() rebinds every row, which also
            // makes the first row's minus icon visible once the count goes from 1 to 2.
            InvitationBeans invitationBean = new InvitationBeans();
            addInvitationsList.add(invitationBean);
            if (addInvitationsAdapter != null) {
                addInvitationsAdapter.notifyDataSetChanged();
            } else {
                addInvitationsAdapter = new AddInvitationsRecyclerAdapter();
                recycler_view_send_invitations.setAdapter(addInvitationsAdapter);
            }

        } else if (view == btn_send_invitations) {
            // validations() both checks the rows and fills the two joined fields, and the request
            // is sent only when it returns true.
            if (validations()) {
                sendReferralsByCustomer();
            }
        }

    }

    private void sendReferralsByCustomer() {

        // The dialog is shown before the request is queued; both the success and the error
        // listener dismiss it.
        showProgressDialog();
        AppConstants.printLog(TAG + "url", "https://ws.cabservice.example/Customer_Webservices/sendReferralsByCustomer/");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://ws.cabservice.example/Customer_Webservices/sendReferralsByCustomer/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                AppConstants.printLog(TAG + "response:", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A reply without "msg" only dismisses the dialog. "1" means success: toast,
                    // open the sent-referrals screen, close this one. Any other value shows the
                    // server's "message" in an error dialog. A parse failure or a missing
                    // "message" falls into the catch and shows a generic error.
                    if (jsonObject.has("msg")) {
                        String msg = jsonObject.getString("msg");
                        if (msg.equalsIgnoreCase("1")) {
                            Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(activity, RiaCabMoneyActivity.class));
                            finish();
                        } else {
                            AppConstants.displayErrorDialog(activity, jsonObject.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppConstants.displayErrorDialog(activity, getString(R.string.ria_cab_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on network or server errors, including a timeout after the retries set
                // below.
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
                AppConstants.displayErrorDialog(activity, getString(R.string.ria_cab_error_message));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so it reads the field values
                // as they stand at that moment.
                Map<String, String> params = new HashMap<>();

                params.put("CUSTOMER_ID", CUSTOMER_ID);
                params.put("country_codes", country_codes);
                params.put("cell_numbers", cell_numbers);
                params.put("REFERRAL_TO", REFERRAL_TO);

                // Added after the four request-specific keys, so any shared value with the same
                // key replaces them in the HashMap.
                params.putAll(AppConstants.getConstantValues(activity));
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }

        };
        // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(activity)
                .addToRequestQueue(stringRequest, "json_obj_req");

    }

    /**
     * Clears both joined strings, then walks the rows in order. Each number must pass
     * nullCheckWithoutToast and be exactly 10 characters long; this method does not check that
     * they are digits. The first failing row shows a toast and returns false. Example: rows (91,
     * 1234567890) and (1, 0987654321) give country_codes "91,1" and cell_numbers
     * "1234567890,0987654321".
     */
    private boolean validations() {

        country_codes = "";
        cell_numbers = "";

        // An empty list fails with the add-details toast instead of sending empty strings.
        if (addInvitationsList != null && addInvitationsList.size() > 0) {

            for (int i = 0; i < addInvitationsList.size(); i++) {
                if (AppConstants.nullCheckWithoutToast(addInvitationsList.get(i).cell_numbers) && addInvitationsList.get(i).cell_numbers.length() == 10) {

                    // The last row gets no trailing comma. A single row gives just its code and
                    // number.
                    if (i == addInvitationsList.size() - 1) {
                        country_codes = country_codes + addInvitationsList.get(i).country_codes;
                        cell_numbers = cell_numbers + addInvitationsList.get(i).cell_numbers;
                    } else {
                        country_codes = country_codes + addInvitationsList.get(i).country_codes + ",";
                        cell_numbers = cell_numbers + addInvitationsList.get(i).cell_numbers + ",";
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.please_enter_10_digits_invitation_number), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

        } else {
            Toast.makeText(activity, getString(R.string.please_add_invitation_details), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Binds each InvitationBeans to a row with a country picker, a number field and a minus icon.
     * It reads and writes the activity's list directly and keeps no copy of its own.
     */
    public class AddInvitationsRecyclerAdapter extends RecyclerView.Adapter<AddInvitationsRecyclerAdapter.MyViewHolder> {

        @Override
        public AddInvitationsRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_add_invitations, parent, false);

            return new AddInvitationsRecyclerAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

            // The guard uses the holder's adapter position, but the row is then read with the
            // position argument passed to this bind.
            if (addInvitationsList != null && addInvitationsList.size() > holder.getAdapterPosition()) {
                final InvitationBeans invitationBean = addInvitationsList.get(position);

                // The minus icon is hidden while only one row exists.
                if (addInvitationsList.size() == 1) {
                    holder.img_minus.setVisibility(View.GONE);
                } else {
                    holder.img_minus.setVisibility(View.VISIBLE);
                }

                holder.img_minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the row at the holder's current position rather than the
                        // bind-time one. A full refresh then rebinds the other rows and updates
                        // the minus icons.
                        addInvitationsList.remove(holder.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                });

                // Writes the picked code into the bean captured at bind time and stores that bean
                // at the holder's current position.
                holder.countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
                    @Override
                    public void onCountrySelected() {
                        invitationBean.country_codes = holder.countryCodePicker.getSelectedCountryCode();
                        addInvitationsList.set(holder.getAdapterPosition(), invitationBean);
                    }
                });

                // A row that already has a code and number shows them again, so a holder rebound
                // to another row after a removal shows what that row sends. A new row takes the
                // picker's current code, so it still carries a code for validations().
                if (invitationBean.country_codes != null) {
                    holder.countryCodePicker.setCountryForPhoneCode(Integer.parseInt(invitationBean.country_codes));
                } else {
                    invitationBean.country_codes = holder.countryCodePicker.getSelectedCountryCode();
                }
                // Setting the text fires this holder's watcher, which writes the text back into
                // the row at the holder's current position.
                holder.edt_invitation_no.setText(invitationBean.cell_numbers);
            }
        }

        /**
         * Looks up the row's three views once per holder; the holder is reused for other rows as
         * the list is rebound.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            CountryCodePicker countryCodePicker;
            ImageView img_minus;
            CustomEditText edt_invitation_no;

            public MyViewHolder(View view) {
                super(view);

                countryCodePicker = view.findViewById(R.id.countryCodePicker);
                img_minus = view.findViewById(R.id.img_minus);
                edt_invitation_no = view.findViewById(R.id.edt_invitation_no);

                // One watcher per holder, writing to the row the holder shows now.
                edt_invitation_no.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Reads getAdapterPosition() on every change, not a captured index, so
                        // typing goes to whichever row the holder shows now.
                        if (charSequence != null) {
                            addInvitationsList.get(getAdapterPosition()).cell_numbers = charSequence.toString();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The row count is the shared list's size.
            return addInvitationsList.size();
        }
    }

    /**
     * Dismisses only a dialog that is showing, and never while the activity is finishing.
     */
    private void dismissProgressDialog() {

        if (mProgressDialog != null && mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows the dialog only when it is not already showing and the activity is not finishing, so
     * repeated calls do not stack.
     */
    private void showProgressDialog() {

        if (mProgressDialog != null && !mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.show();
        }
    }
}
