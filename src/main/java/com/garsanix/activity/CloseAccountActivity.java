/*
 * Fetches the account-closing reasons, shows each one as a radio button, and after a yes/no
 * confirmation posts the chosen reason's id with the stored customer id. Reasons and buttons are
 * built in the same loop, so reasonList and rg_reasons stay parallel, and the close button depends
 * on that to map a checked button back to its reason. Both requests share one progress dialog
 * through showProgressDialog and dismissProgressDialog. A successful close clears the stored
 * preferences and restarts at SplashActivity. A server refusal shows the server's message and
 * leaves the screen open.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.ReasonsBeans;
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
 * Asks for a reason, then sends the customer's request to close the account and logs out.
 */
public class CloseAccountActivity extends AppCompatActivity {
    Activity activity = CloseAccountActivity.this;
    private String TAG = "CloseAccountActivity";
    RadioGroup rg_reasons;
    Button btn_close_account;
    ImageView img_back;
    ProgressDialog mProgressDialog;
    PrefManager prefManager;
    /**
     * Read once in onCreate and sent later by setAccountCloseRequest, so a change to the stored id
     * after that is not picked up.
     */
    String OTC_CUSTOMERS_ID;
    /**
     * Filled only by getAllAccountCloseReasons, in step with the radio buttons: entry i is the
     * reason shown by child i of rg_reasons.
     */
    List<ReasonsBeans> reasonList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_account);

        rg_reasons = (RadioGroup) findViewById(R.id.rg_reasons);
        btn_close_account = (Button) findViewById(R.id.btn_close_account);
        img_back = (ImageView) findViewById(R.id.img_back);

        prefManager = new PrefManager(activity);
        OTC_CUSTOMERS_ID = prefManager.getuserid();
        // Created once and reused by both requests. The show and dismiss helpers check it for
        // null.
        mProgressDialog = AppConstants.getDialog(activity);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_close_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each radio button's index in the group is its reason's index in reasonList.
                int checkedId = rg_reasons.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when nothing is checked. That is also the
                // case while no reasons are loaded or the list came back empty.
                if (checkedId == -1) {
                    AppConstants.toast(activity, getString(R.string.close_account_no_reason_chosen));
                } else {
                    // Worked example: if the third button is checked, indexOfChild gives 2, and
                    // reasonList.get(2) supplies the ID passed to the confirmation dialog.
                    ReasonsBeans reason = reasonList.get(rg_reasons.indexOfChild(rg_reasons.findViewById(checkedId)));
                    confirmCloseAccount(reason.ID);
                }
            }
        });

        // The reasons are requested only here, once. With no network the group stays empty and is
        // not reloaded later.
        if (AppConstants.isNetworkAvailable(activity)) {
            getAllAccountCloseReasons();
        }
    }

    /**
     * Only "yes" sends the close request. The reason id is captured as a final so the listener can
     * use it.
     */
    private void confirmCloseAccount(final String REASON_ID) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog_yes_no layout draw its own background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_yes_no);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CustomTextView txt_msg = (CustomTextView) dialog.findViewById(R.id.txt_msg);
        txt_msg.setText(getString(R.string.close_account_confirm));
        CustomTextView txt_yes = (CustomTextView) dialog.findViewById(R.id.txt_yes);
        CustomTextView txt_no = (CustomTextView) dialog.findViewById(R.id.txt_no);
        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the request starts, so only the progress dialog stays on screen
                // while it runs.
                dialog.dismiss();
                setAccountCloseRequest(REASON_ID);
            }
        });
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts only the common values from AppConstants.getConstantValues, with no customer id. A
     * "msg" of "1" rebuilds the reasons from "data", any other "msg" shows "message" in an error
     * dialog, and a response with no "msg" changes nothing.
     */
    private void getAllAccountCloseReasons() {
        showProgressDialog();
        String url = "https://api.cab-service.example/Customer_Webservices/getAllAccountCloseReasons/";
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
                            // Both are cleared together before refilling, so a repeated load
                            // cannot leave old buttons out of step with the list.
                            reasonList.clear();
                            rg_reasons.removeAllViews();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objData = jsonArray.getJSONObject(i);
                                ReasonsBeans beans = new ReasonsBeans();
                                // getString throws when "ID" or "REASON" is absent, and the catch
                                // below then stops the loop. Because the throw comes before either
                                // add, the reasons already added still match their buttons.
                                beans.ID = objData.getString("ID");
                                beans.REASON = objData.getString("REASON");
                                reasonList.add(beans);

                                RadioButton radioButton = new RadioButton(activity);
                                // Each button gets a unique generated id. The RadioGroup uses it
                                // to track the checked button, and the click handler uses it to
                                // find that button again with findViewById.
                                radioButton.setId(View.generateViewId());
                                radioButton.setText(beans.REASON);
                                rg_reasons.addView(radioButton);
                            }
                        } else {
                            AppConstants.displayErrorDialog(activity, jobj.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    // A malformed response, or a missing "data" or "message", is only printed. The
                    // progress dialog was already dismissed at the top of the listener.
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
                params.putAll(AppConstants.getConstantValues(activity));
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide queue from AppSingleton under the tag "json_obj_req".
        AppSingleton.getInstance(activity).addToRequestQueue(strReq, "json_obj_req");
    }

    /**
     * Posts the close request. Success ends the session. Any other "msg" shows the server's
     * "message", and the customer stays here.
     */
    private void setAccountCloseRequest(final String REASON_ID) {
        showProgressDialog();
        String url = "https://api.cab-service.example/Customer_Webservices/setAccountCloseRequest/";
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
                            // As logout: the stored user goes first, so the splash finds none.
                            prefManager.clear();
                            Intent intent = new Intent(activity, SplashActivity.class);
                            // Works together with finishAffinity, which finishes this activity and
                            // those below it in the task with the same affinity, so the splash
                            // screen has none of this flow behind it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finishAffinity();
                        } else {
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
                params.put("REASON_ID", REASON_ID);
                // Added after the two ids, so a common value that shares a key with either one
                // replaces it.
                params.putAll(AppConstants.getConstantValues(activity));
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(activity).addToRequestQueue(strReq, "json_obj_req");
    }

    private void dismissProgressDialog() {
        // Only a showing dialog is dismissed, and not once the activity is finishing.
        if (mProgressDialog != null && mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        // Skips a second show while the dialog is already up, and any show once the activity is
        // finishing.
        if (mProgressDialog != null && !mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.show();
        }
    }
}
