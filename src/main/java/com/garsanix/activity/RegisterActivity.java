/*
 * Runs the customer sign-up screen: it collects a name, phone number, PIN and language, posts them
 * to a registration web service, stores the returned profile, registers the device for push
 * messages and then opens OTP verification. onCreate wires the views, takes a one-off GPS reading,
 * schedules an address lookup two seconds later and asks Firebase for the instance token
 * asynchronously, so the location, address and DEVICE_TOKEN fields may still hold their defaults
 * when the user submits. The register button runs validation and then serviceCallRegister, whose
 * success branch calls callRegisterDevice; either outcome of that last request moves on to
 * VerifyOTPActivity. Languages come from a fixed two-entry list shown through
 * CustomAdapterSpinnerNew, which serviceCallLanguage can replace with a server list. Back
 * navigation returns to LoginActivity and clears the task.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.hbb20.CountryCodePicker;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomEditText;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.CountryBeans;
import com.garsanix.model.LanguageBeans;
import com.garsanix.model.LoginBeans;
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

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private CustomTextView txtCountryCode, txtCountryNumber, txtTermsCondition, txtPrivacyPolicy;
    private ImageView imgFlag, img_rback;
    private Button btn_register;
    private Activity activity;
    private CustomEditText edt_number, edt_name, edt_4_digits_pin;
    private Spinner spinner_lan, spn_country;
    /**
     * Selection state written by the spinner listeners; lan_id is sent as OTC_REF_LANGUAGES_ID and
     * stays null until the language spinner reports a selection or serviceCallLanguage assigns it.
     */
    private String country_code, lan_id, country_id, strcountrycode, strcountryimage, strcountrynumber, COUNTRY_TEL_CODE;
    private ArrayList<String> bannerList;
    private CheckBox checkbox;
    private List<CountryBeans> countryList;
    private List<LanguageBeans> languageList;
    private LinearLayout ll_country;
    CountryCodePicker countryCodePicker;
    private PrefManager prefManager;
    private String TAG = "RegisterActivity";

    /**
     * A value of 0.0 means no GPS fix was taken; the request builders then send fixed fallback
     * coordinates instead of these.
     */
    double currentLat = 0.0, currentLng = 0.0;
    String strAddress = "NA";
    /**
     * OTC_CUSTOMERS_ID is filled from the registration response, and DEVICE_TOKEN keeps "NA" until
     * the Firebase token callback replaces it, so an early registration sends "NA".
     */
    String OTC_CUSTOMERS_ID = "", DEVICE_TOKEN = "NA", DEVICE_ID, DEVICE_NAME;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        activity = this;
        findviews();
        // The progress dialog is created once here and reused by showProgressDialog and
        // dismissProgressDialog for the registration request.
        mProgressDialog = AppConstants.getDialog(activity);

        // Each coordinate is rounded to five decimals by formatting to a string and parsing it
        // back; without permission both stay 0.0, which later selects the fallback location.
        if (AppConstants.isLocationPermissionGranted(activity)) {
            GPSTracker gpsTracker = new GPSTracker(activity);
            currentLat = Double.parseDouble(AppConstants.getDecimalWith5Digits(gpsTracker.getLatitude()));
            currentLng = Double.parseDouble(AppConstants.getDecimalWith5Digits(gpsTracker.getLongitude()));
        }

        // Resolve the address a little later, once the location is available
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Permission is checked again when the delayed task runs; if it was denied, the
                // coordinates are still 0.0 anyway, so registration falls back to its fixed
                // location.
                if (AppConstants.isLocationPermissionGranted(activity)) {
                    strAddress = AppConstants.getAddressFromLatLng(activity, currentLat, currentLng);
                } else {
                    strAddress = "NA";
                }
            }
        }, 2000);

        prefManager = new PrefManager(this);

        // Must run after findviews, because it sets an adapter on spinner_lan, which is only
        // assigned there.
        setLanguages();

        if (getIntent() != null) {
            // A number handed over by the previous screen is prefilled; the empty-string prefix
            // turns a null extra into the text "null" rather than failing.
            if (getIntent().hasExtra("number")) {
                edt_number.setText("" + getIntent().getStringExtra("number"));
            }
        }

        spn_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guarded because countryList may be null or empty; when filled, the selected
                // row's id, code and telephone code are copied into fields and shown in the header
                // with its flag image.
                if (countryList != null && countryList.size() > 0) {
                    country_id = countryList.get(position).ID;
                    country_code = countryList.get(position).COUNTRY_CODE;
                    COUNTRY_TEL_CODE = countryList.get(position).COUNTRY_TEL_CODE;
                    txtCountryCode.setText(countryList.get(position).COUNTRY_CODE);
                    txtCountryNumber.setText(countryList.get(position).COUNTRY_TEL_CODE);
                    Glide.with(activity).load(countryList.get(position).COUNTRY_FLAG_SMALL_LINK).into(imgFlag);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_lan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The spinner position indexes languageList directly, so the adapter must be built
                // from that same list for the IDs to match.
                if (languageList != null && languageList.size() > 0) {
                    lan_id = languageList.get(i).ID;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // ANDROID_ID and the device model are read once here and later passed to
        // callRegisterDevice.
        DEVICE_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        DEVICE_NAME = Build.MODEL;

        // Passing the activity scopes the listener to this screen's lifecycle; only success is
        // handled, so a failed token fetch leaves DEVICE_TOKEN at "NA".
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        AppConstants.printLog("newToken", newToken);
                        DEVICE_TOKEN = newToken;
                    }
                });
    }

    /**
     * Installs a fixed list of two languages, English with ID "1" and Hindi with ID "2", so the
     * spinner starts at English and lan_id becomes "1" once the first selection is reported.
     */
    private void setLanguages() {
        languageList = new ArrayList<>();

        LanguageBeans beans = new LanguageBeans();
        beans.ID = "1";
        beans.ENGLISH_NAME = "English";
        languageList.add(beans);

        beans = new LanguageBeans();
        beans.ID = "2";
        beans.ENGLISH_NAME = "Hindi";
        languageList.add(beans);

        if (languageList != null && languageList.size() > 0) {
            CustomAdapterSpinnerNew adapter = new CustomAdapterSpinnerNew(activity, languageList);
            spinner_lan.setAdapter(adapter);
        }
    }

    /**
     * Fetches the language list from the server and rebuilds the spinner; the reverse geocode runs
     * synchronously on the calling thread before the request is queued.
     */
    private void serviceCallLanguage() {
        String url = "https://ws.goride.example/webservices/getAllLanguages/" + "";
        AppConstants.printLog(TAG + "url", url);
        // This local shadows the country_code field; a failed lookup yields an empty string, which
        // the parameter check below treats as missing.
        String country_code = "" + getCountryCodeFromLatLng(currentLat, currentLng);
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    AppConstants.printLog(TAG + "Lan_Resp", "" + response);
                    JSONObject object = new JSONObject(response.toString());

                    // Only msg equal to "1" (case-insensitive) with a data array replaces the list
                    // from the server; every other shape falls back to a single English entry with
                    // ID "1".
                    if (object.has("msg") && object.getString("msg").equalsIgnoreCase("1")) {

                        if (object.has("data")) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            if (jsonArray != null && !jsonArray.equals("")) {
                                languageList = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    LanguageBeans beans = new LanguageBeans();
                                    beans.ID = jsonObject.getString("ID");
                                    beans.ENGLISH_NAME = jsonObject.getString("ENGLISH_NAME");
                                    beans.ISO_CODE = jsonObject.getString("ISO_CODE");
                                    beans.status = jsonObject.getString("status");
                                    languageList.add(beans);

                                    // The first server entry becomes the default lan_id, matching
                                    // position 0 that the new adapter shows first.
                                    if (i == 0) {
                                        lan_id = beans.ID;
                                    }
                                }

                                if (languageList != null && languageList.size() > 0) {
                                    CustomAdapterSpinnerNew adapter = new CustomAdapterSpinnerNew(activity, languageList);
                                    spinner_lan.setAdapter(adapter);
                                }
                            } else {
                                languageList = new ArrayList<>();
                                LanguageBeans beans = new LanguageBeans();
                                beans.ID = "1";
                                beans.ENGLISH_NAME = "English";
                                beans.ISO_CODE = "";
                                beans.status = "";
                                languageList.add(beans);
                                lan_id = beans.ID;

                                if (languageList != null && languageList.size() > 0) {
                                    CustomAdapterSpinnerNew adapter = new CustomAdapterSpinnerNew(activity, languageList);
                                    spinner_lan.setAdapter(adapter);
                                }
                            }
                        } else {
                            languageList = new ArrayList<>();
                            LanguageBeans beans = new LanguageBeans();
                            beans.ID = "1";
                            beans.ENGLISH_NAME = "English";
                            beans.ISO_CODE = "";
                            beans.status = "";
                            languageList.add(beans);
                            lan_id = beans.ID;

                            if (languageList != null && languageList.size() > 0) {
                                CustomAdapterSpinnerNew adapter = new CustomAdapterSpinnerNew(activity, languageList);
                                spinner_lan.setAdapter(adapter);
                            }
                        }
                    } else {
                        languageList = new ArrayList<>();
                        LanguageBeans beans = new LanguageBeans();
                        beans.ID = "1";
                        beans.ENGLISH_NAME = "English";
                        beans.ISO_CODE = "";
                        beans.status = "";
                        languageList.add(beans);
                        lan_id = beans.ID;

                        if (languageList != null && languageList.size() > 0) {
                            CustomAdapterSpinnerNew adapter = new CustomAdapterSpinnerNew(activity, languageList);
                            spinner_lan.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.getCause();
                e.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Real coordinates are sent only when both are non-zero and the country code
                // passes the check; otherwise fixed values with country code "IN" are used.
                if (currentLat != 0.0 && currentLng != 0.0 && AppConstants.nullCheckWithoutToast(country_code)) {
                    params.put("latitude", "" + currentLat);
                    params.put("longitude", "" + currentLng);
                    params.put("country_code", country_code);
                } else {
                    params.put("latitude", "22.3039");
                    params.put("longitude", "22.3039");
                    params.put("country_code", "IN");
                }
                // Shared values from AppConstants are merged last, so any key they share with the
                // ones above overrides them.
                params.putAll(AppConstants.getConstantValues(activity));
                return params;
            }
        };
        // Allows 20 seconds per attempt with Volley's default retry count and backoff multiplier;
        // all three requests here use this policy and the same queue tag.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(
                jsonObjReq, "json_obj_req");
    }

    private void findviews() {
        txtCountryCode = (CustomTextView) findViewById(R.id.txt_country_code);
        imgFlag = (ImageView) findViewById(R.id.flag);
        img_rback = (ImageView) findViewById(R.id.img_rback);
        btn_register = (Button) findViewById(R.id.btn_register);
        edt_number = (CustomEditText) findViewById(R.id.edt_number);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        edt_name = (CustomEditText) findViewById(R.id.edt_name);
        edt_4_digits_pin = (CustomEditText) findViewById(R.id.edt_4_digits_pin);
        txtCountryNumber = (CustomTextView) findViewById(R.id.txt_number);
        txtTermsCondition = (CustomTextView) findViewById(R.id.txt_terms_condition);
        txtPrivacyPolicy = (CustomTextView) findViewById(R.id.txt_privacy_policy);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.countryCodePicker);
        spinner_lan = (Spinner) findViewById(R.id.spinner_lan);
        ll_country = (LinearLayout) findViewById(R.id.ll_country);
        spn_country = (Spinner) findViewById(R.id.spn_country);

        // Only these three views get this activity as click listener, so onClick can only be
        // reached from them.
        ll_country.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        img_rback.setOnClickListener(this);
        // The span offsets below are fixed character positions in this sentence: "Terms of Use"
        // starts at 20, and "Privacy Policy" runs from 70 up to 84 exclusive, so any change to the
        // wording needs new offsets.
        SpannableString spannableString = new SpannableString("I agree to GoRide\u2019s\u00a0Terms of Use\u00a0and acknowledge that I have read the\u00a0Privacy Policy");

        URLSpan termsSpan = new URLSpan("https://www.goride.example/terms");
        URLSpan privacySpan = new URLSpan("https://www.goride.example/privacy");
        spannableString.setSpan(termsSpan, 20, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, 70, 84, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTermsCondition.setText(spannableString);
        // LinkMovementMethod is what makes the URLSpans respond to taps; without it the text would
        // only look like links.
        txtTermsCondition.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void onClick(View view) {
        // Views are compared by identity against the fields assigned in findviews; ll_country
        // takes no action.
        if (view == ll_country) {

        } else if (view == img_rback) {
            onBackPressed();

        } else if (view == txtTermsCondition) {
            String m_initialURL = "https://www.goride.example/terms";
            openBrowser(m_initialURL);

        } else if (view == txtPrivacyPolicy) {
            String m_initialURL = "https://www.goride.example/privacy";
            openBrowser(m_initialURL);

        } else if (view == btn_register) {
            // The request is sent only when every check in validation passes.
            if (validation()) {
                serviceCallRegister();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, LoginActivity is started and finishAffinity closes this
        // task's activities, so back never returns to an earlier screen in the stack.
        super.onBackPressed();
        startActivity(new Intent(activity, LoginActivity.class));
        finishAffinity();
    }

    private void openBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Disables the button and shows progress before queuing, so a second tap cannot send another
     * registration while this one is in flight.
     */
    private void serviceCallRegister() {
        disableButton();
        showProgressDialog();
        String url = "https://ws.goride.example/Customer_Webservices/registerCustomerNEW/" + "";
        AppConstants.printLog(TAG + "url", url);

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                AppConstants.printLog(TAG + "response:", response.toString());
                try {
                    JSONObject object = new JSONObject(response.toString());

                    if (object.has("msg")) {
                        // On msg "1" the data object is copied into LoginBeans and saved with
                        // prefManager.setAll before the device registration starts; any missing
                        // key throws and lands in the catch below.
                        if (object.getString("msg").equalsIgnoreCase("1")) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            LoginBeans beans = new LoginBeans();
                            beans.FULL_NAME = jsonObject.getString("FULL_NAME");
                            beans.CELL_COUNTRY_CODE = jsonObject.getString("CELL_COUNTRY_CODE");
                            beans.CELL_NUMBER = jsonObject.getString("CELL_NUMBER");
                            beans.OTC_REF_LANGUAGES_ID = jsonObject.getString("OTC_REF_LANGUAGES_ID");
                            beans.PROFILE_IMAGE_LINK = jsonObject.getString("PROFILE_PICTURE_LINK");
                            beans.OTP_CODE = jsonObject.getString("OTP_CODE");
                            beans.OTP_VERIFIED = jsonObject.getString("OTP_VERIFIED");
                            beans.status = jsonObject.getString("status");
                            beans.created_on_dt = jsonObject.getString("created_on_dt");
                            beans.EMAIL = jsonObject.getString("EMAIL");
                            if (jsonObject.has("OTC_CUSTOMERS_ID")) {
                                OTC_CUSTOMERS_ID = jsonObject.getString("OTC_CUSTOMERS_ID");
                            }

                            prefManager.setAll(beans);

                            callRegisterDevice(DEVICE_NAME, DEVICE_ID, DEVICE_TOKEN, OTC_CUSTOMERS_ID);
                        } else {
                            // A refusal shows the server's message text and re-enables the button
                            // so the user can correct the input and retry.
                            displayDialog(object.getString("message"));
                            enableButton();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    enableButton();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                dismissProgressDialog();
                e.getCause();
                e.printStackTrace();
                enableButton();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FULL_NAME", edt_name.getText().toString());
                // The dialling code comes from countryCodePicker, not from the country spinner
                // fields, while the country ID is always sent as "1".
                params.put("CELL_COUNTRY_CODE", countryCodePicker.getSelectedCountryCode());
                params.put("CELL_NUMBER", edt_number.getText().toString());
                params.put("OTC_REF_LANGUAGES_ID", lan_id);
                params.put("OTC_REF_COUNTRIES_ID", "1");
                params.put("LOGIN_PIN_CODE", edt_4_digits_pin.getText().toString());
                // Real coordinates and address are sent only when both coordinates are non-zero
                // and the address passes the check; otherwise a fixed location and address are
                // sent.
                if (currentLat != 0.0 && currentLng != 0.0 && AppConstants.nullCheckWithoutToast(strAddress)) {
                    params.put("latitude", "" + currentLat);
                    params.put("longitude", "" + currentLng);
                    params.put("ADDRESS", strAddress);
                } else {
                    params.put("latitude", "22.3039");
                    params.put("longitude", "70.8022");
                    params.put("ADDRESS", "Rajkot,Gujarat,India");
                }
                params.putAll(AppConstants.getConstantValues(activity));
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(
                jsonObjReq, "json_obj_req");
    }

    /**
     * Disabled state is paired with reduced alpha so the user sees that a request is pending;
     * enableButton restores both.
     */
    private void disableButton() {
        btn_register.setEnabled(false);
        btn_register.setAlpha(0.7f);
    }

    private void enableButton() {
        btn_register.setEnabled(true);
        btn_register.setAlpha(1f);
    }

    private void displayDialog(String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the dialog_confirm layout draw its own shape; the
        // full-width layout is applied after show() on the created window.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CustomTextView txt_msg = dialog.findViewById(R.id.txt_msg);
        txt_msg.setText(msg);

        Button btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true only when the name and number pass nullCheck, the number is exactly 10
     * characters and the checkbox is ticked; for example a 9-digit number shows the invalid-number
     * toast and returns false.
     */
    private boolean validation() {
        boolean flag = false;
        if (AppConstants.nullCheck(activity, edt_name.getText().toString(), getString(R.string.toast_validation_name))) {
            if (AppConstants.nullCheck(activity, edt_number.getText().toString(), getString(R.string.enter_valid_number))) {
                if (edt_number.getText().toString().length() == 10) {
                    if (checkbox.isChecked()) {
                        return true;
                    } else {
                        AppConstants.printToast(activity, getString(R.string.toast_validation_checked));
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
                }
            }
        }
        return flag;
    }

    /**
     * Asks Geocoder for at most one address and returns its country code; no result or an
     * IOException gives an empty string, and a null code would be appended as the text "null".
     */
    public String getCountryCodeFromLatLng(double lat, double lng) {
        StringBuilder result = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                result.append(addresses.get(0).getCountryCode());
            }
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        return result.toString();
    }

    /**
     * Language spinner adapter: each row shows ENGLISH_NAME from listdata, and because getItem
     * returns null callers resolve positions through their own list.
     */
    public class CustomAdapterSpinnerNew extends BaseAdapter {
        Activity context;
        LayoutInflater inflater;
        List<LanguageBeans> listdata;

        public CustomAdapterSpinnerNew(Activity applicationContext, List<LanguageBeans> listdata) {
            this.context = applicationContext;
            this.listdata = listdata;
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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the passed view is not reused, so each row
            // costs one inflation.
            view = inflater.inflate(R.layout.item_spinner, null);
            CustomTextView names = (CustomTextView) view.findViewById(R.id.name);
            names.setText(listdata.get(i).ENGLISH_NAME);

            return view;
        }
    }

    /**
     * Country spinner adapter: each row shows the flag loaded by Glide and a label of country code
     * and telephone code joined by a space.
     */
    public class CustomAdapterSpinner extends BaseAdapter {
        Activity context;
        LayoutInflater inflater;
        List<CountryBeans> listdata;

        public CustomAdapterSpinner(Activity applicationContext, List<CountryBeans> listdata) {
            this.context = applicationContext;
            this.listdata = listdata;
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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = inflater.inflate(R.layout.item_spinner, null);
            CustomTextView names = (CustomTextView) view.findViewById(R.id.name);
            ImageView flag = (ImageView) view.findViewById(R.id.img_country);
            flag.setVisibility(View.VISIBLE);

            Glide.with(context).load(listdata.get(i).COUNTRY_FLAG_SMALL_LINK).into(flag);
            names.setText(listdata.get(i).COUNTRY_CODE + " " + listdata.get(i).COUNTRY_TEL_CODE);

            return view;
        }
    }

    private void dismissProgressDialog() {
        // The isFinishing checks avoid touching the dialog window once the activity is being
        // closed, which can happen when a response arrives late.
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
     * Registers this device against the new customer ID; the parameters shadow the fields of the
     * same name, so the values passed at call time are the ones sent.
     */
    private void callRegisterDevice(String DEVICE_NAME, String DEVICE_ID, String DEVICE_TOKEN, String user_id) {
        String DEVICE_URL = "https://ws.goride.example/webservices/setDeviceRegistration/" + "";
        Log.e("device_url", DEVICE_URL);
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                DEVICE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.printLog("Set_Device_Register", "" + response);

                // The response body is only logged; any reply moves on to OTP verification and
                // finishes this screen.
                Intent intent = new Intent(activity, VerifyOTPActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.getCause();
                e.printStackTrace();
                // The account is made and its OTP sent: go on as on an answer
                Intent intent = new Intent(activity, VerifyOTPActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("USER_ID", user_id);
                params.put("DEVICE_NAME", DEVICE_NAME);
                params.put("DEVICE_ID", DEVICE_ID);
                params.put("DEVICE_TYPE", "Android");
                // A token that fails the check is sent as "NA", the same value DEVICE_TOKEN holds
                // before Firebase answers.
                if (AppConstants.nullCheckWithoutToast(DEVICE_TOKEN)) {
                    params.put("DEVICE_TOKEN", DEVICE_TOKEN);
                } else {
                    params.put("DEVICE_TOKEN", "NA");
                }
                params.putAll(AppConstants.getConstantValues(activity));
                Log.e("Params", "" + params);
                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(
                jsonObjReq, "json_obj_req");
    }
}
