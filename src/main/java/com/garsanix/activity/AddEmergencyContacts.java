/*
 * Lets the signed-in user add an emergency contact: a name and a 10-digit cell number are read
 * from the form, checked, and POSTed as form fields through the shared Volley queue. The customer
 * id comes from PrefManager in onCreate and is sent as both OTC_CUSTOMERS_ID and USER_ID, together
 * with the common values from AppConstants.getConstantValues. A server msg of "1" closes the
 * screen with a toast, and any other msg opens a one-button dialog. A spinner of countries, filled
 * from a getAllCountries response and preselected from a reverse-geocoded device location, mirrors
 * its selection into the code text, dial-code text and flag image.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.hbb20.CountryCodePicker;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomButton;
import com.garsanix.custom_widgets.CustomEditText;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.CountryBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;
import com.garsanix.util.GPSTracker;
import com.garsanix.util.PrefManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddEmergencyContacts extends AppCompatActivity {

    Activity activity = this;
    ImageView img_back, img_home;
    CustomTextView txt_country_code, txt_number, txt_cancel;
    CustomEditText edt_name, edt_number;
    CustomButton btn_save;

    /**
     * CONTACT_NAME and CELL_NUMBER are written by validate() just before each submit.
     * CELL_COUNTRY_CODE is written by country selection, and OTC_CUSTOMERS_ID is loaded once in
     * onCreate.
     */
    String OTC_CUSTOMERS_ID, CONTACT_NAME, CELL_COUNTRY_CODE, CELL_NUMBER;
    CountryCodePicker countryCodePicker;


    /**
     * Null until a country list response has been parsed. The spinner listener checks for this,
     * and it is the list the adapter draws from.
     */
    private List<CountryBeans> countryList;
    Spinner spinner_cc;
    /**
     * Hold the selected country's short code and flag URL so the header views can be filled once
     * the list loop ends.
     */
    private String strcountrycode, strcountryimage;
    private String TAG = "AEC";
    ImageView flag;
    ProgressDialog mProgressDialog;
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_emergency_contacts);
        // Must follow setContentView, because every listener below is attached to views that
        // initViews looks up.
        initViews();

        prefManager = new PrefManager(activity);
        OTC_CUSTOMERS_ID = (prefManager.getuserid());

        // One dialog is built here and reused for every request; showProgressDialog and
        // dismissProgressDialog only toggle it.
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setTitle("");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.please_wait));

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate() also copies the form text into CONTACT_NAME and CELL_NUMBER, which
                // getParams later reads, so it has to run before the request is queued.
                if (validate()) {
                    addEmergencyContact();
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.redirectionToHomeScreen(activity);
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The code text, dial-code text and flag all open the same hidden spinner, so any of them
        // acts as the country picker.
        txt_country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_cc.performClick();
            }
        });
        txt_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_cc.performClick();
            }
        });
        flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_cc.performClick();
            }
        });

        spinner_cc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against a selection event arriving before countryList exists or at an
                // index past its end, for example when the spinner has no adapter yet.
                if (null != countryList && countryList.size() > i) {
                    CELL_COUNTRY_CODE = countryList.get(i).COUNTRY_TEL_CODE;
                    strcountrycode = countryList.get(i).COUNTRY_CODE;
                    txt_country_code.setText(strcountrycode);
                    txt_number.setText(countryList.get(i).COUNTRY_TEL_CODE);
                    Glide.with(activity)
                            .load(countryList.get(i).COUNTRY_FLAG_SMALL_LINK)
                            .into(flag);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows the progress dialog, then queues the POST. Both response paths dismiss the dialog
     * before they show anything else.
     */
    private void addEmergencyContact() {
        showProgressDialog();

        AppConstants.printLog(TAG + "url", "https://ws.api.example/Customer_Webservices/addEmergencyContact/" + "");

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                "https://ws.api.example/Customer_Webservices/addEmergencyContact/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", response.toString());
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            // A reply without a msg key only dismisses the progress dialog.
                            // Example: {"msg":"1","message":"..."} finishes the activity and
                            // toasts the message, while "0" or any other value shows the message
                            // in a dialog that keeps the form open.
                            if (object.has("msg")) {
                                if (object.getString("msg").equalsIgnoreCase("0")) {
                                    displayDialog(object.getString("message").toString());
                                } else if (object.getString("msg").equalsIgnoreCase("1")) {
                                    finish();
                                    // The toast is shown after finish(); a toast is not tied to
                                    // this activity's window, so the message stays visible as the
                                    // screen closes.
                                    Toast.makeText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    displayDialog(object.getString("message").toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and timeouts all end with the same generic string,
                        // whatever the server returned.
                        dismissProgressDialog();
                        error.getCause();
                        error.printStackTrace();
                        displayDialog(getString(R.string.ria_cab_error_message));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                params.put("CONTACT_NAME", CONTACT_NAME);
                params.put("CELL_COUNTRY_CODE", countryCodePicker.getSelectedCountryCode());
                params.put("CELL_NUMBER", CELL_NUMBER);
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                params.putAll(AppConstants.getConstantValues(activity));

                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // Timeout of 20000 ms per attempt, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
// Access the RequestQueue through your singleton class.
        AppSingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest, "json_obj_req");
    }

    /**
     * Returns false at the first failing check. Empty fields are checked through
     * AppConstants.nullCheck, which is given the message for that field. The number check counts
     * characters, not digits: "012345678" (9 characters) shows the 10-digit toast, and any
     * 10-character entry passes.
     */
    private boolean validate() {
        CONTACT_NAME = edt_name.getText().toString();
        CELL_NUMBER = edt_number.getText().toString();

        if (!AppConstants.nullCheck(activity, CONTACT_NAME, getString(R.string.please_enter_contact_name))) {
            return false;
        } else if (!AppConstants.nullCheck(activity, CELL_NUMBER, getString(R.string.please_enter_cell_number))) {
            return false;
        } else if (CELL_NUMBER.length() != 10) {
            Toast.makeText(activity, getString(R.string.cell_number_should_be_10_digits), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Looks up all widgets from the inflated layout. The casts assume the layout ids hold these
     * exact view types.
     */
    private void initViews() {
        btn_save = (CustomButton) findViewById(R.id.btn_save);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_home = (ImageView) findViewById(R.id.img_home);
        flag = (ImageView) findViewById(R.id.flag);
        spinner_cc = (Spinner) findViewById(R.id.spn_country);
        txt_country_code = (CustomTextView) findViewById(R.id.txt_country_code);
        txt_number = (CustomTextView) findViewById(R.id.txt_number);
        edt_name = (CustomEditText) findViewById(R.id.edt_name);
        edt_number = (CustomEditText) findViewById(R.id.edt_number);
        txt_cancel = (CustomTextView) findViewById(R.id.txt_cancel);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.countryCodePicker);

    }

    /**
     * The current country is worked out before the request is sent. GPSTracker's coordinates are
     * rounded to 5 decimals through a string and parsed back, then reverse-geocoded by
     * getCountryCodeFromLatLng on the calling thread. The one-element array lets the anonymous
     * listener read that result.
     */
    private void serviceCallCountryCode() {
        AppConstants.printLog(TAG + "url", "https://ws.api.example/webservices/getAllCountries/" + "");
        final String[] currentCountryCode = new String[1];

        GPSTracker tracker = new GPSTracker(activity);
        currentCountryCode[0] = getCountryCodeFromLatLng(Double.parseDouble(AppConstants.getDecimalWith5Digits(tracker.getLatitude())), Double.parseDouble(AppConstants.getDecimalWith5Digits(tracker.getLongitude())));

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                "https://ws.api.example/webservices/getAllCountries/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            AppConstants.printLog(TAG + "Country_Resp", "" + response);
                            JSONObject jsonObject = new JSONObject(response.toString());

                            JSONArray all_countries_list = jsonObject.getJSONArray("all_countries_list");
                            if (all_countries_list != null && !all_countries_list.equals("")) {
                                // Index to select once the list is built. It stays 0 unless a
                                // country matches the geocoded code.
                                int position = 0;
                                countryList = new ArrayList<CountryBeans>();
                                for (int i = 0; i < all_countries_list.length(); i++) {
                                    JSONObject countryObject = all_countries_list.getJSONObject(i);
                                    CountryBeans countryBeans = new CountryBeans();
                                    countryBeans.ID = (countryObject.getString("ID"));
                                    countryBeans.COUNTRY_NAME = (countryObject.getString("COUNTRY_NAME"));
                                    countryBeans.COUNTRY_CODE = (countryObject.getString("COUNTRY_CODE"));
                                    countryBeans.CURRENCY_SYMBOL = (countryObject.getString("CURRENCY_SYMBOL"));
                                    countryBeans.CURRENCY_CODE = (countryObject.getString("CURRENCY_CODE"));
                                    countryBeans.COUNTRY_TEL_CODE = (countryObject.getString("COUNTRY_TEL_CODE"));
                                    countryBeans.DISTANCE_UNIT = (countryObject.getString("DISTANCE_UNIT"));
                                    countryBeans.DATE_FORMAT = (countryObject.getString("DATE_FORMAT"));
                                    countryBeans.COUNTRY_FLAG_SMALL_LINK = (countryObject.getString("COUNTRY_FLAG_SMALL_LINK"));
                                    countryList.add(countryBeans);

                                    // Preselect the device's current country, otherwise the first one
                                    if (currentCountryCode[0] != null && currentCountryCode[0].length() > 0) {
                                        if (currentCountryCode[0].equalsIgnoreCase(countryBeans.COUNTRY_CODE)) {
                                            position = i;
                                            CELL_COUNTRY_CODE = countryBeans.COUNTRY_TEL_CODE;
                                            strcountrycode = countryBeans.COUNTRY_CODE;
                                            strcountryimage = countryBeans.COUNTRY_FLAG_SMALL_LINK;
                                        }
                                    } else {
                                        if (i == 0) {
                                            CELL_COUNTRY_CODE = countryBeans.COUNTRY_TEL_CODE;
                                            strcountrycode = countryBeans.COUNTRY_CODE;
                                            strcountryimage = countryBeans.COUNTRY_FLAG_SMALL_LINK;
                                        }
                                    }
                                }

                                // The header views are filled once, after the loop, from whichever
                                // country was chosen above.
                                txt_country_code.setText(strcountrycode);
                                txt_number.setText(CELL_COUNTRY_CODE);
                                Glide.with(activity)
                                        .load(strcountryimage)
                                        .into(flag);

                                CustomAdapterSpinner customAdapterSpinner = new CustomAdapterSpinner(activity, countryList);
                                spinner_cc.setAdapter(customAdapterSpinner);
                                // Moves the spinner to the chosen country. It runs after
                                // setAdapter, so the index refers to the list the adapter now
                                // holds.
                                spinner_cc.setSelection(position);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    // Failures are only printed, so the spinner keeps whatever adapter it had
                    // before.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.getCause();
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // The only parameters sent are the common ones from AppConstants.
                params.putAll(AppConstants.getConstantValues(activity));
                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
// Access the RequestQueue through your singleton class.
        AppSingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest, "json_obj_req");
    }

    /**
     * Spinner adapter over a country list, showing one row per country with a flag and a label.
     * getItem and getItemId return placeholders, so selection is handled by index in the spinner
     * listener.
     */
    public class CustomAdapterSpinner extends BaseAdapter {
        Activity context;
        List<CountryBeans> listdata;
        LayoutInflater inflater;

        public CustomAdapterSpinner(Activity applicationContext, List<CountryBeans> listData) {
            this.context = applicationContext;
            this.listdata = listData;
            inflater = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a new row for every call. Example label: the short code, then a space, then the
         * dial code. The flag image is loaded asynchronously by Glide into the row's ImageView.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = inflater.inflate(R.layout.item_spinner, null);
            CustomTextView name = (CustomTextView) view.findViewById(R.id.name);
            ImageView img_country = (ImageView) view.findViewById(R.id.img_country);

            Glide.with(activity)
                    .load(countryList.get(i).COUNTRY_FLAG_SMALL_LINK)
                    .into(img_country);
            name.setText(listdata.get(i).COUNTRY_CODE + " " + listdata.get(i).COUNTRY_TEL_CODE);
            return view;
        }
    }

    /**
     * Builds a title-less dialog with a transparent window background, so only the layout's own
     * drawing shows. setLayout is called after show() so the full-width, wrap-height size applies
     * to the window that is actually shown. The OK button only dismisses it.
     */
    private void displayDialog(String errorMsg) {

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_confirm);
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        CustomTextView txt_msg = (CustomTextView) dialog.findViewById(R.id.txt_msg);
        txt_msg.setText(errorMsg);

        Button btn_ok = (Button) dialog.findViewById(R.id.btnOk);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Skips the dismiss when the activity is finishing, so a response that arrives after finish()
     * does not touch the dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The isShowing check keeps a second submit from showing the dialog again, and the isFinishing
     * check avoids showing it on a closing activity.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Asks Geocoder for at most one address at the given point and returns its country code. It
     * returns "" when there is no address or when the lookup throws IOException. Geocoder may do
     * network I/O, and this call blocks the thread that makes it.
     */
    public String getCountryCodeFromLatLng(double lat, double lng) {
        String countryCode = "";
        StringBuilder address = new StringBuilder();

        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                countryCode = address.append(addresses.get(0).getCountryCode()).toString();
            }
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        return countryCode;
    }


}
