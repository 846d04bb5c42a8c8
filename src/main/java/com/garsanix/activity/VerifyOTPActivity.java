/*
 * Runs the phone-number verification screen. The user types a code into six single-character
 * boxes. The code is posted with the stored cell number, the country code and a location. A
 * success reply stores the returned customer ids, opens HomeActivity and clears this task.
 * onCreate wires the boxes so each filled box moves focus to the next, reads a GPS position,
 * schedules a reverse-geocoding lookup two seconds later and asks Firebase for a messaging token.
 * A confirmation dialog lets the user request a new code, after which the resend link is locked
 * for a minute. Every network call goes through the shared Volley queue from AppSingleton with a
 * 20-second socket timeout, and the one progress dialog is shown before a call and dismissed in
 * its callbacks.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomEditText;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;
import com.garsanix.util.GPSTracker;
import com.garsanix.util.PrefManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the back arrow, verify button and resend link all go
 * to the single onClick method, which tells them apart by comparing view references.
 */
public class VerifyOTPActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used as the prefix of the AppConstants.printLog tags in the verify and resend calls.
     */
    private String TAG = "VerifyOTPActivity";
    private Activity activity;
    private ImageView img_vback;
    private CustomTextView txtResendOtp, txt_resend_otp_label;
    private Button btn_verify_otp;
    private RelativeLayout layoutTitle;
    private CustomTextView txtOtpMsg;
    private TextView txtCountryCode;
    private CustomEditText edtOtpOne, edtOtpTwo, edtOtpThree, edtOtpFour, edtOtpFive, edtOtpSix;
    /**
     * Length at which a box counts as filled; each watcher compares its own box's text length to
     * this value, so with 1 a single typed digit moves focus on.
     */
    int size = 1;

    private ImageView imgVback;
    /**
     * Filled only when the verify button is pressed and read later by the verification request's
     * getParams, so it holds the code exactly as it was at that press.
     */
    private String strOtp;

    private PrefManager prefManager;
    /**
     * DEVICE_TOKEN is written asynchronously by the Firebase success listener in onCreate;
     * DEVICE_NAME and DEVICE_ID are set only inside GcmRegisterDevice.doInBackground.
     */
    String DEVICE_NAME, DEVICE_ID, DEVICE_TOKEN;
    ProgressDialog mProgressDialog;
    /**
     * Stays 0.0 when location permission is missing, and serviceCallVerification treats a zero
     * latitude or longitude as having no position.
     */
    double currentLat = 0.0;
    double currentLng = 0.0;
    /**
     * Starts empty and is replaced about two seconds after onCreate by the geocoded address or
     * "NA"; a verify press before then builds the request with it still empty.
     */
    String strAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_veryfied_otp);
        activity = VerifyOTPActivity.this;

        // One dialog instance is created here and reused by showProgressDialog and
        // dismissProgressDialog for every request on this screen.
        mProgressDialog = AppConstants.getDialog(VerifyOTPActivity.this);

        AppConstants.initialiseFirebaseApp(activity);

        findviews();

        prefManager = new PrefManager(this);

        txtCountryCode.setText(prefManager.getcellno());
        MapsInitializer.initialize(this);

        // Move focus to the next OTP digit once the current one is filled
        edtOtpOne.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Checks the box's own text rather than s; with size 1, typing "7" into the first
                // box gives length 1 and focus jumps to the second box.
                if (edtOtpOne.getText().toString().length() == size)
                {
                    edtOtpTwo.requestFocus();
                }
            }
        });

        edtOtpTwo.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (edtOtpTwo.getText().toString().length() == size)
                {
                    edtOtpThree.requestFocus();
                }
            }
        });

        edtOtpThree.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (edtOtpThree.getText().toString().length() == size)
                {
                    edtOtpFour.requestFocus();
                }
            }
        });

        edtOtpFour.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (edtOtpFour.getText().toString().length() == size)
                {
                    edtOtpFive.requestFocus();
                }
            }
        });

        edtOtpFive.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (edtOtpFive.getText().toString().length() == size)
                {
                    // The sixth box has no watcher, so focus stays there after the last digit is
                    // typed.
                    edtOtpSix.requestFocus();
                }
            }
        });

        // The position is read once, synchronously, and only when permission is already granted;
        // otherwise currentLat and currentLng keep 0.0.
        if (AppConstants.isLocationPermissionGranted(activity)) {
            GPSTracker gpsTracker = new GPSTracker(activity);
            // The coordinate goes through AppConstants.getDecimalWith5Digits, which returns a
            // String, and is parsed back into a double.
            currentLat = Double.parseDouble(AppConstants.getDecimalWith5Digits(gpsTracker.getLatitude()));
            currentLng = Double.parseDouble(AppConstants.getDecimalWith5Digits(gpsTracker.getLongitude()));
        }

        // The Handler is created on the main thread in onCreate, so the lookup runs on that thread
        // 2000 ms later using the coordinates captured above; permission is checked again at that
        // moment, and without it the address becomes "NA".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConstants.isLocationPermissionGranted(activity)) {
                    strAddress = getAddressFromLatLng(activity, currentLat, currentLng);
                } else {
                    strAddress = "NA";
                }
            }
        }, 2000);

        // Only the success path is handled, so DEVICE_TOKEN stays null until this listener fires;
        // passing the activity ties the listener to the activity's lifecycle.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity,
                new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        AppConstants.printLog("newToken", newToken);
                        DEVICE_TOKEN = newToken;
                    }
                });
    }

    /**
     * Looks up every view from activity_veryfied_otp and registers this activity as the click
     * listener for the back arrow, verify button and resend link; onCreate calls it before any of
     * these fields is used.
     */
    private void findviews() {
        img_vback = (ImageView) findViewById(R.id.img_vback);
        btn_verify_otp = (Button) findViewById(R.id.btn_verify_otp);

        img_vback.setOnClickListener(this);
        btn_verify_otp.setOnClickListener(this);

        layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        txtOtpMsg = (CustomTextView) findViewById(R.id.txt_otp_msg);
        txtCountryCode = (TextView) findViewById(R.id.txt_country_code);
        edtOtpOne = (CustomEditText) findViewById(R.id.edt_otp_one);
        edtOtpTwo = (CustomEditText) findViewById(R.id.edt_otp_two);
        edtOtpThree = (CustomEditText) findViewById(R.id.edt_otp_three);
        edtOtpFour = (CustomEditText) findViewById(R.id.edt_otp_four);
        edtOtpFive = (CustomEditText) findViewById(R.id.edt_otp_five);
        edtOtpSix = (CustomEditText) findViewById(R.id.edt_otp_six);

        txtResendOtp = (CustomTextView) findViewById(R.id.txt_resend_otp);
        txt_resend_otp_label = (CustomTextView) findViewById(R.id.txt_resend_otp_label);
        txtResendOtp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == img_vback) {
            finish();
        } else if (v == btn_verify_otp) {
            // Joins the six boxes in order, and an empty box adds nothing; for
            // "1","2","","4","5","6" strOtp becomes "12456".
            strOtp = edtOtpOne.getText().toString() + edtOtpTwo.getText().toString() + edtOtpThree.getText().toString()
                    + edtOtpFour.getText().toString() + edtOtpFive.getText().toString() + edtOtpSix.getText().toString();
            if (validation()) {
                // The button is disabled before the request is queued so a second tap cannot send
                // a duplicate verification; the msg "0" reply, a parse exception and a Volley
                // error each re-enable it.
                disableVerifyOtpButton();
                serviceCallVerification();
            }
        } else if (v == txtResendOtp) {

            // Asks for confirmation before sending; only the yes option calls serviceCallResend,
            // and both options dismiss the dialog.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_yes_no);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            CustomTextView txtYes, txtNo, txtMsg;

            txtMsg = (CustomTextView) dialog.findViewById(R.id.txt_msg);
            txtMsg.setText(getString(R.string.do_you_need_a_new_otp_code));
            txtNo = (CustomTextView) dialog.findViewById(R.id.txt_no);
            txtYes = (CustomTextView) dialog.findViewById(R.id.txt_yes);
            txtYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    serviceCallResend();
                    dialog.dismiss();
                }
            });

            txtNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Half alpha gives the disabled state a visible cue; enableVerifyOtpButton restores both the
     * enabled flag and full alpha.
     */
    private void disableVerifyOtpButton() {
        btn_verify_otp.setEnabled(false);
        btn_verify_otp.setAlpha(0.5f);
    }

    private void enableVerifyOtpButton() {
        btn_verify_otp.setEnabled(true);
        btn_verify_otp.setAlpha(1.0f);
    }

    /**
     * Locks the resend link for 60 * 1000 = 60000 ms and shows the label meanwhile. The runnable
     * is posted on the link's own view, so it runs on the main thread and unlocks the link
     * afterwards.
     */
    private void disableResendLinkAndStartTimer() {
        txtResendOtp.setEnabled(false);
        txtResendOtp.setAlpha(0.5f);
        txt_resend_otp_label.setVisibility(View.VISIBLE);
        txtResendOtp.postDelayed(new Runnable() {
            @Override
            public void run() {
                txtResendOtp.setEnabled(true);
                txtResendOtp.setAlpha(1.0f);
                txt_resend_otp_label.setVisibility(View.GONE);
            }
        }, 60 * 1000);
    }

    /**
     * Posts the stored cell number and country code for a new code. A reply with msg "1" toasts
     * the server message and starts the 60-second lock. Any other msg shows the message in an
     * error dialog. A reply without msg, or one that fails to parse, only dismisses the progress
     * dialog.
     */
    private void serviceCallResend() {
        showProgressDialog();
        AppConstants.printLog(TAG + "url", "https://ws.taxiservice.example/webservices/reSendOTPCode/" + "");
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://ws.taxiservice.example/webservices/reSendOTPCode/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.has("msg")) {
                                if (jsonObject.getString("msg").equalsIgnoreCase("1")) {
                                    AppConstants.toast(activity, jsonObject.getString("message"));
                                    disableResendLinkAndStartTimer();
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
                params.put("CELL_NUMBER", prefManager.getcellno());
                params.put("CELL_COUNTRY_CODE", prefManager.getCountryCode());
                // The AppConstants values are merged after the number fields, so a shared key
                // would replace them; send_otp_to is put last and keeps its value.
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("send_otp_to", "OTC_CUSTOMERS");
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // A 20000 ms socket timeout combined with Volley's default retry count and backoff
        // multiplier; the verification and device-registration requests use the same policy.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        AppSingleton.getInstance(activity).addToRequestQueue(request,
                "json_obj_req");
    }

    /**
     * Delegates entirely to AppConstants.nullCheck, passing strOtp and the OTP validation message;
     * this method adds no length or digit check of its own.
     */
    private boolean validation() {

        if (AppConstants.nullCheck(activity, strOtp, getString(R.string.toast_validation_otp))) {
            return true;
        }

        return false;
    }

    /**
     * Sends the entered code for verification. Only msg "1" leads to HomeActivity, and msg "0"
     * returns the screen to an editable state. A reply whose msg is neither, or that has no msg,
     * leaves the progress dialog shown and the button disabled.
     */
    private void serviceCallVerification() {
        showProgressDialog();
        AppConstants.printLog(TAG + "url", "https://ws.taxiservice.example/webservices/verifyOTP/" + "");
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://ws.taxiservice.example/webservices/verifyOTP/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG + "response:", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.has("msg")) {
                                if (jsonObject.getString("msg").equalsIgnoreCase("1")) {
                                    AppConstants.toast(activity, jsonObject.getString("message"));

                                    // getString throws JSONException if a key is missing; the
                                    // catch below then dismisses the progress dialog and
                                    // re-enables the button, and the HomeActivity launch is
                                    // skipped.
                                    prefManager.setuserid(jsonObject.getString("OTC_CUSTOMERS_ID"));

                                    prefManager.setstripecustomerid(jsonObject.getString("STRIPE_CUSTOMER_ID"));

                                    // IS_TEST_CUSTOMER is optional and is stored only when the
                                    // reply contains it.
                                    if (jsonObject.has("IS_TEST_CUSTOMER")) {
                                        prefManager.setIsTestCustomer(jsonObject.getString("IS_TEST_CUSTOMER"));
                                    }

                                    Intent intent = new Intent(activity, HomeActivity.class);
                                    startActivity(intent);

                                    // Dismissal must come before finishAffinity, because
                                    // dismissProgressDialog does nothing once the activity is
                                    // finishing.
                                    dismissProgressDialog();
                                    // finishAffinity finishes this activity and those below it in
                                    // the same task, so pressing back in HomeActivity does not
                                    // return here.
                                    finishAffinity();
                                } else if (jsonObject.getString("msg").equalsIgnoreCase("0")) {
                                    // Shows the server's message, or the generic unable-to-process
                                    // string when the reply carries no message.
                                    dismissProgressDialog();
                                    enableVerifyOtpButton();
                                    if (jsonObject.has("message")) {
                                        displayDialog(jsonObject.getString("message"));
                                    } else {
                                        displayDialog(getString(R.string.unable_to_process_request));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            dismissProgressDialog();
                            e.printStackTrace();
                            enableVerifyOtpButton();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                enableVerifyOtpButton();
                error.getCause();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("OTP_CODE", strOtp);
                params.put("CELL_NUMBER", prefManager.getcellno());
                params.put("CELL_COUNTRY_CODE", prefManager.getCountryCode());
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("verify_otp_for", "OTC_CUSTOMERS");

                // The three location fields always come from the same branch, so the coordinates
                // and the address sent together are either all the captured values or all the
                // fixed ones below.
                if (currentLat != 0.0 && currentLng != 0.0 &&
                        AppConstants.nullCheckWithoutToast(strAddress)) {
                    params.put("latitude", currentLat + "");
                    params.put("longitude", currentLng + "");
                    params.put("address", strAddress);
                } else {
                    // Fallback location when no position or address is available
                    params.put("latitude", "22.3039");
                    params.put("longitude", "70.8022");
                    params.put("address", "Rajkot,Gujarat,India");
                }
                // A copy without OTP_CODE is logged so the entered code does not appear in the
                // log, while the full map is returned as the request body.
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("OTP_CODE");
                AppConstants.printLog(TAG, ":" + loggedParams);
                return params;
            }
        };
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        AppSingleton.getInstance(activity).addToRequestQueue(request,
                "json_obj_req");
    }

    /**
     * Reads the secure Android ID and the device model on a background thread and passes them to
     * callRegisterDevice, together with DEVICE_TOKEN and the stored user id; its other hooks are
     * empty.
     */
    private class GcmRegisterDevice extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            DEVICE_ID = Settings.Secure.getString(VerifyOTPActivity.this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            DEVICE_NAME = Build.MODEL;
            // DEVICE_TOKEN is whatever the Firebase listener has stored so far, and is null if
            // that listener has not fired yet.
            callRegisterDevice(DEVICE_NAME, DEVICE_ID, DEVICE_TOKEN, prefManager.getuserid());
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * The parameters shadow the fields of the same names, so getParams sends the values passed in
     * rather than the fields' values at send time; the response is ignored and errors are only
     * printed.
     */
    private void callRegisterDevice(final String DEVICE_NAME,
                                    final String DEVICE_ID,
                                    final String DEVICE_TOKEN,
                                    final String user_id) {
        Log.e("device_url", "https://ws.taxiservice.example/webservices/setDeviceRegistration/" + "");
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://ws.taxiservice.example/webservices/setDeviceRegistration/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getCause();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("USER_ID", user_id);
                params.put("DEVICE_NAME", DEVICE_NAME);
                params.put("DEVICE_ID", DEVICE_ID);
                params.put("DEVICE_TYPE", "Android");
                params.put("DEVICE_TOKEN", DEVICE_TOKEN);
                params.putAll(AppConstants.getConstantValues(activity));
                Log.e("Params", params + "");
                return params;
            }
        };
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        AppSingleton.getInstance(activity).addToRequestQueue(request, "json_obj_req");
    }

    /**
     * Shows a one-button dialog with the given message; its OK button only dismisses it.
     */
    private void displayDialog(String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        CustomTextView txtMsg;

        txtMsg = (CustomTextView) dialog.findViewById(R.id.txt_msg);
        txtMsg.setText(message);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Dismisses only when the dialog exists, is showing and the activity is not finishing, so the
     * extra call in some response paths does nothing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Skips showing when the dialog is already up, so overlapping requests do not stack it, and
     * when the activity is finishing.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Reverse-geocodes a single match and returns its first address line. A null list, an empty
     * list or an IOException all yield "". When called from the Handler in onCreate it runs on the
     * main thread.
     */
    public String getAddressFromLatLng(Activity activity, double latitude, double longitude) {

        StringBuilder strReturnedAddress = new StringBuilder();

        try {
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses == null) {
                return "";
            }
            Log.e("addresses", "" + addresses.toString());
            Log.e("addresses", "" + addresses.size());
            if (addresses.size() > 0) {
                Address returnedAddress = addresses.get(0);

                strReturnedAddress.append(returnedAddress.getAddressLine(0));
                Log.e("Full_Address", "" + returnedAddress.toString());
            }
        } catch (IOException e) {

            Log.e("tag", e.getMessage());

        }

        return strReturnedAddress.toString();
    }
}
