package com.garsanix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garsanix.R;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;
import com.garsanix.util.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Checks the OTP that updateCustomerProfile sent to the new cell number ("TEMP_CELL_NUMBER" with its dial
 * code "CELL_COUNTRY_CODE", from MyProfile). VerifyOTPActivity gives the screen (layout, the six OTP boxes
 * and their focus moves, back); only the verify step is its own. On success the stored number and dial code
 * become the new ones and the screen closes, so MyProfile reloads the profile in onResume.
 */
public class VerifyOTPActivityAfterUpdate extends VerifyOTPActivity {

    private String TAG = "VerifyOTPActivityAfterUpdate";
    private Activity activity;
    private PrefManager prefManager;
    private ProgressDialog mProgressDialog;
    private String TEMP_CELL_NUMBER, CELL_COUNTRY_CODE;
    private String strOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        prefManager = new PrefManager(activity);
        mProgressDialog = AppConstants.getDialog(activity);
        TEMP_CELL_NUMBER = getIntent().getStringExtra("TEMP_CELL_NUMBER");
        CELL_COUNTRY_CODE = getIntent().getStringExtra("CELL_COUNTRY_CODE");

        // The screen shows the number being verified, not the stored one.
        ((TextView) findViewById(R.id.txt_country_code)).setText(TEMP_CELL_NUMBER);
        // VerifyOTPActivity's resend asks for a new code for the stored number, not for this one.
        findViewById(R.id.txt_resend_otp).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_verify_otp) {
            strOtp = boxText(R.id.edt_otp_one) + boxText(R.id.edt_otp_two) + boxText(R.id.edt_otp_three)
                    + boxText(R.id.edt_otp_four) + boxText(R.id.edt_otp_five) + boxText(R.id.edt_otp_six);
            // Each box holds one digit, so a code shorter than six means a box is empty.
            if (strOtp.length() < 6) {
                AppConstants.toast(activity, getString(R.string.toast_validation_otp));
            } else {
                verifyUpdatedCellNumberOTP();
            }
        } else {
            super.onClick(v);
        }
    }

    private String boxText(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void verifyUpdatedCellNumberOTP() {
        showProgressDialog();
        String url = "https://api.cab-service.example/Customer_Webservices/verifyUpdatedCellNumberOTP/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("msg")) {
                                if (jsonObject.getString("msg").equalsIgnoreCase("1")) {
                                    AppConstants.toast(activity, jsonObject.getString("message"));
                                    prefManager.setcellno(TEMP_CELL_NUMBER);
                                    prefManager.setCountryCode(CELL_COUNTRY_CODE);
                                    finish();
                                } else {
                                    AppConstants.displayErrorDialog(activity, jsonObject.getString("message"));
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
                params.put("OTC_CUSTOMERS_ID", prefManager.getuserid());
                params.put("CELL_NUMBER", TEMP_CELL_NUMBER);
                params.put("OTP", strOtp);
                params.putAll(AppConstants.getConstantValues(activity));
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(activity).addToRequestQueue(request, "json_obj_req");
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
}
