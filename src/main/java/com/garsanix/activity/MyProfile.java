/*
 * Lets the customer whose id PrefManager holds view and edit their profile on one screen, talking
 * to a remote web service through Volley requests queued on AppSingleton. onCreate binds the views
 * and requests the language list, and onResume reloads the profile with getProfileDetail, which
 * fills the text views from the reply. Each edit dialog, the language spinner and the photo picker
 * post one change to the update endpoint; when the reply's msg is "1" they call getProfileDetail
 * again to redraw. A camera photo goes to a temp file whose path lives in imageFilePath across
 * activity recreation, and a gallery image comes from a picker library; either is decoded into the
 * shared bitmap field and uploaded as multipart data. Two inner BaseAdapters draw the country and
 * language spinners from the lists that the service replies build.
 */
package com.garsanix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.hbb20.CountryCodePicker;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.CountryBeans;
import com.garsanix.model.LanguageBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;
import com.garsanix.util.GPSTracker;
import com.garsanix.util.PrefManager;
import com.garsanix.util.VolleyMultiPartRequestNew;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's activity, which is also the click listener for the close-account text that initView
 * registers with this.
 */
public class MyProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept as a field so anonymous listeners and Volley callbacks can pass the activity as a
     * Context without writing MyProfile.this.
     */
    Activity activity = MyProfile.this;
    ImageView img_back, img_home;
    PrefManager prefManager;
    /**
     * Set from PrefManager in onCreate before onResume runs, so the first getProfileDetail call
     * and every update request have the id to send.
     */
    String OTC_CUSTOMERS_ID;
    CustomTextView txt_user_name, txt_email, txt_pin, txt_phone_number, txt_address, txt_language, txt_name_description,
            txt_ratings, txt_since, txt_title, txt_riacab_auto_sys_id, txt_close_account,
            label_email, label_pin, label_phone_number, label_address, label_language;
    RelativeLayout rl_full_name, rl_email, rl_pin, rl_phone_number, rl_address, rl_language;
    ProgressDialog mProgressDialog;
    Spinner spn_country, spn_langauge;
    Dialog updatePhoneNumberDialog;
    /**
     * Written by getCountry, which stores the matching row's ID, and by the phone dialog, which
     * stores the picker's selected code; the phone update request sends it.
     */
    String cell_country_code;
    List<CountryBeans> countryList;
    /**
     * Positions in this list must line up with the language spinner's positions, because the
     * selection listener reads languageList.get(position).
     */
    List<LanguageBeans> languageList;
    String preferred_lang_id;
    CircleImageView img_user_profile;
    /**
     * imageFilePath is set by createImageFile before the camera starts and is read back in
     * onActivityResult. onSaveInstanceState and onCreate carry it across activity recreation.
     */
    String pictureImagePath, imageFilePath;
    RadioButton rdo_yes, rdo_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // PrefManager has to exist before initView runs, because initView reads the pickup-code
        // preference to check a radio button.
        prefManager = new PrefManager(activity);
        initView();
        OTC_CUSTOMERS_ID = prefManager.getuserid();
        mProgressDialog = AppConstants.getDialog(activity);
        // Restores the camera output path saved in onSaveInstanceState, so a capture still finds
        // its file if the activity was recreated while the camera app was in front.
        imageFilePath = savedInstanceState == null ? null : savedInstanceState.getString("imageFilePath");
        // The language list is requested once per creation, while the profile itself is fetched in
        // onResume.
        getLanguage();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rl_full_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        rl_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string passed here is both the dialog's title selector and the POST key that
                // callUpdateProfileService sends.
                openUpdateDialog("EMAIL");
            }
        });

        rl_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUpdateDialog("LOGIN_PIN_CODE");
            }
        });

        rl_phone_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone number uses its own dialog because it needs a country code and leads
                // on to an OTP screen instead of a direct update.
                openUpdatePhoneNumberDialog();
            }
        });

        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUpdateDialog("ADDRESS");
            }
        });

        rl_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row passes the tap on to the spinner, so its dropdown opens as if the
                // spinner itself had been pressed.
                spn_langauge.performClick();
            }
        });

        spn_langauge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 of a loaded list holds the placeholder or the single fallback entry, so
                // the position check ignores it. This check also skips the first selection a
                // spinner reports after setAdapter, which would otherwise post an update on every
                // screen load.
                if (languageList != null && languageList.size() > 0) {
                    if (position > 0) {
                        preferred_lang_id = languageList.get(position).ID;
                        // The request is only queued here and its reply refreshes the profile
                        // later, while the preference and the locale below change at once.
                        callUpdateProfileLanguageService(preferred_lang_id);

                        prefManager.setLanguageId(preferred_lang_id);
                        // Only ids "1" and "2" map to a locale ("en" and "hi"); any other id is
                        // saved to preferences but leaves the locale as it was.
                        if (preferred_lang_id.equalsIgnoreCase("1")) {
                            AppConstants.setLocale("en", activity);
                        } else if (preferred_lang_id.equalsIgnoreCase("2")) {
                            AppConstants.setLocale("hi", activity);
                        }

                        // The fixed labels are read again from string resources after setLocale,
                        // so they show whatever locale that call applies without the activity
                        // being recreated.
                        txt_title.setText(R.string.update_profile);
                        label_email.setText(R.string.email);
                        label_pin.setText(R.string.pin);
                        label_phone_number.setText(R.string.phone_number);
                        label_address.setText(R.string.address);
                        label_language.setText(R.string.language);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        img_user_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the permissions in place the photo-source chooser opens at once; otherwise
                // it opens from onRequestPermissionsResult once the grants come back.
                if (AppConstants.isCameraAndGalleryPermissionGranted(activity)) {
                    openGallery();
                } else {
                    // Android 13 and later ask for READ_MEDIA_IMAGES instead of the external
                    // storage pair. Both arrays put CAMERA first and the image-read permission
                    // second, which is the order the result handler checks.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.READ_MEDIA_IMAGES}
                        , PERMISSION_REQUEST_FOR_CAMERA_AND_GALLERY);

                    }else {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , PERMISSION_REQUEST_FOR_CAMERA_AND_GALLERY);
                    }
                }


            }
        });

    }

    /**
     * Request code that ties the permission prompt started from the profile image to its result
     * handler.
     */
    private static final int PERMISSION_REQUEST_FOR_CAMERA_AND_GALLERY = 555;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_FOR_CAMERA_AND_GALLERY: {
                // Only the first two results are checked, camera and image read. If either is
                // denied the chooser stays closed without a message, and the user has to tap the
                // image again. The extra write result on older versions is not read.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConstants.isNetworkAvailable(activity)) {
            // This runs on every resume, so coming back from the OTP or close-account screens
            // redraws the profile from server data.
            getProfileDetail(OTC_CUSTOMERS_ID);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the path that createImageFile chose, because the camera app writes to that file
        // while this activity may be destroyed.
        outState.putString("imageFilePath", imageFilePath);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then AppConstants.redirectionToHomeScreen
        // takes over. The back and home icons both call this method, so both lead to the same
        // redirection.
        super.onBackPressed();
        AppConstants.redirectionToHomeScreen(activity);
    }

    /**
     * Request code that pickImage passes to startActivityForResult and that onActivityResult
     * matches.
     */
    private int CAPTURE_IMAGE = 303;
    private int SELECT_IMAGE = 101;

    private void openGallery() {

        // The chosen option is found by comparing its label with the same string resources, so the
        // three labels must stay distinct.
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_galley), getString(R.string.cancel)};
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.add_photo));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals(getString(R.string.take_photo))) {
                    pickImage(CAPTURE_IMAGE);
                } else if (options[item].equals(getString(R.string.choose_galley))) {
                    // The gallery option hands off to ImagePicker with compression 256 and a 540
                    // by 540 size limit, and its result comes back through onActivityResult.
                    ImagePicker.with(activity)
                            .compress(256)
                            .maxResultSize(540, 540)
                            .galleryOnly()
                            .start();
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();


    }


    /**
     * Launches the camera with EXTRA_OUTPUT pointing at a new file, so the full-size photo lands
     * at imageFilePath instead of coming back in the intent. If no camera app resolves or the file
     * can't be created, nothing happens.
     */
    private void pickImage(int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            if (photoFile != null) {
                // The file is shared as a content Uri. Its authority is the package name plus
                // ".fileprovider", which has to equal the authority the app's FileProvider
                // declares, or getUriForFile throws.
                Uri imageUri = FileProvider.getUriForFile(
                        this,
                        getPackageName() + ".fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The request code given by the caller, CAPTURE_IMAGE from the chooser, picks the
                // file-reading branch in onActivityResult.
                startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }


    /**
     * Creates an empty .jpg in the app-specific Pictures directory and records its path in
     * imageFilePath as a side effect, which onActivityResult depends on.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // createTempFile puts a random number between prefix and suffix, giving names of the form
        // IMG_<timestamp>_<number>.jpg, so two captures in the same second still get separate
        // files.
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Posts the chosen language id. When the reply's msg is "1" it shows the server message and
     * reloads the profile, so the language text view updates; other msg values and network errors
     * are only logged.
     */
    private void callUpdateProfileLanguageService(String preferred_lang_id) {
        if (AppConstants.isNetworkAvailable(activity)) {
            String urlType = "https://api.cab-service.example/Customer_Webservices/updateCustomerProfile/";
            Log.e("url", "" + urlType);
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    urlType,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Get_Profile_1", response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                if (msg.equalsIgnoreCase("1")) {
                                    Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    getProfileDetail(OTC_CUSTOMERS_ID);
                                }
                            } catch (Exception e) {
                                Log.e("Get_Profile_Error", "" + e);
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.e("Get_Profile_Error_V", "Error: " + error.getMessage());
                            error.getCause();
                            error.printStackTrace();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                    params.put("OTC_REF_LANGUAGES_ID", preferred_lang_id);
                    // The shared AppConstants values are added last, so any key they have in
                    // common with the two above replaces those values.
                    params.putAll(AppConstants.getConstantValues(activity));
                    Log.e("Params", "" + params);
                    return params;
                }

            };
            // Every request on this screen is queued under the same tag, json_obj_req.
            AppSingleton.getInstance(activity).addToRequestQueue(jsonObjReq, "json_obj_req");

        }
    }

    /**
     * Builds a one-field edit dialog. field_type picks the title and is also the POST key that
     * callUpdateProfileService sends, so it has to be a key the server accepts, such as the EMAIL,
     * LOGIN_PIN_CODE and ADDRESS that the row listeners pass.
     */
    private void openUpdateDialog(String field_type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_toast);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        final EditText edt_udpate = (EditText) dialog.findViewById(R.id.edt_udpate);
        // Comparisons ignore case, and any type not matched above gets the address title.
        if (field_type.equalsIgnoreCase("full_name")) {
            txt_title.setText(R.string.full_name);
        } else if (field_type.equalsIgnoreCase("EMAIL")) {
            txt_title.setText(R.string.email);
        } else if (field_type.equalsIgnoreCase("phone_number")) {
            txt_title.setText(R.string.phone_number);
        } else if (field_type.equalsIgnoreCase("LOGIN_PIN_CODE")) {
            txt_title.setText(R.string.pin);
            // Only the PIN gets a numeric input type, which brings up the number keyboard.
            edt_udpate.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            txt_title.setText(R.string.address);
        }

        Button btn_update = (Button) dialog.findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String free_text = edt_udpate.getText().toString();
                // When a check fails the dialog stays open so the user can try again. On success
                // it is dismissed before the request is queued.
                if (field_type.equalsIgnoreCase("EMAIL")) {
                    // Any feedback for an invalid email comes from AppConstants.isEmailValid,
                    // which receives the activity; this code adds none.
                    if (AppConstants.isEmailValid(activity, free_text)) {
                        dialog.dismiss();
                        callUpdateProfileService(field_type, free_text);
                    }
                } else if (field_type.equalsIgnoreCase("LOGIN_PIN_CODE")) {
                    // The PIN must be non-empty and exactly four characters long: "1234" passes,
                    // while "123" or "12345" shows the four-digit toast.
                    if (AppConstants.nullCheckWithoutToast(free_text) && free_text.length() == 4) {
                        dialog.dismiss();
                        callUpdateProfileService(field_type, free_text);
                    } else {
                        Toast.makeText(activity, getString(R.string.enter_4_digits_pin_number), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Address text gets no check, so an empty string is sent as it was entered.
                    dialog.dismiss();
                    callUpdateProfileService(field_type, free_text);
                }

            }
        });
    }

    private void openUpdatePhoneNumberDialog() {
        // Kept in a field instead of a local, so the reply handler in
        // callUpdateProfilePhoneService can dismiss it after a successful request.
        updatePhoneNumberDialog = new Dialog(this);
        updatePhoneNumberDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updatePhoneNumberDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updatePhoneNumberDialog.setContentView(R.layout.dialog_update_phone);
        updatePhoneNumberDialog.show();
        updatePhoneNumberDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final Spinner spn_country = (Spinner) updatePhoneNumberDialog.findViewById(R.id.spn_country);
        final CountryCodePicker countryCodePicker = (CountryCodePicker) updatePhoneNumberDialog.findViewById(R.id.countryCodePicker);
        TextView txt_country = (TextView) updatePhoneNumberDialog.findViewById(R.id.txt_country);
        ImageView img_flag = (ImageView) updatePhoneNumberDialog.findViewById(R.id.img_flag);
        final EditText edt_phone = (EditText) updatePhoneNumberDialog.findViewById(R.id.edt_phone);
        Button btn_update = (Button) updatePhoneNumberDialog.findViewById(R.id.btn_update);

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cell_number = edt_phone.getText().toString();
                // Empty input is ignored without a message. Any length other than ten characters,
                // such as a nine-digit number, shows a toast and leaves the dialog open.
                if (cell_number != null && cell_number.length() > 0) {
                    if (cell_number.length() == 10) {
                        // The code is read from the CountryCodePicker at the moment of the tap,
                        // and it also overwrites the cell_country_code field.
                        cell_country_code = countryCodePicker.getSelectedCountryCode();
                        callUpdateProfilePhoneService(cell_number, cell_country_code);

                    } else {
                        Toast.makeText(activity, getString(R.string.phone_number_should_be_10_digits), Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
    }

    /**
     * Posts the new number as TEMP_CELL_NUMBER together with its country code. On msg "1" the
     * dialog closes and VerifyOTPActivityAfterUpdate opens with both values; otherwise the server
     * message, if there is one, appears in an error dialog.
     */
    private void callUpdateProfilePhoneService(final String cell_number, final String cell_country_code) {
        if (AppConstants.isNetworkAvailable(activity)) {
            String urlType = "https://api.cab-service.example/Customer_Webservices/updateCustomerProfile/";
            Log.e("url", "" + urlType);
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    urlType,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Get_Profile_2", response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                if (msg.equalsIgnoreCase("1")) {
                                    // Dismissal is skipped if the dialog is already gone or the
                                    // activity is finishing, so a late reply doesn't touch a
                                    // window that is going away.
                                    if (updatePhoneNumberDialog != null && updatePhoneNumberDialog.isShowing() && !isFinishing()) {
                                        updatePhoneNumberDialog.dismiss();
                                    }

                                    Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    // The number and code go to the OTP screen as extras; this
                                    // screen does not change the displayed number itself.
                                    Intent intent_open_otp_page = new Intent(activity, VerifyOTPActivityAfterUpdate.class);
                                    intent_open_otp_page.putExtra("TEMP_CELL_NUMBER", cell_number);
                                    intent_open_otp_page.putExtra("CELL_COUNTRY_CODE", cell_country_code);
                                    startActivity(intent_open_otp_page);

                                } else {
                                    if (jsonObject.has("message")) {
                                        displayErrorDialog(jsonObject.getString("message"));
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("Get_Profile_Error", "" + e);
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.e("Get_Profile_Error_V", "Error: " + error.getMessage());
                            error.getCause();
                            error.printStackTrace();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                    params.put("TEMP_CELL_NUMBER", cell_number);
                    params.put("CELL_COUNTRY_CODE", cell_country_code);
                    params.putAll(AppConstants.getConstantValues(activity));
                    Log.e("Params", "" + params);
                    return params;
                }

            };
            AppSingleton.getInstance(activity).addToRequestQueue(jsonObjReq, "json_obj_req");

        }
    }

    /**
     * Loads the country list into the given spinner and preselects the row whose COUNTRY_CODE
     * matches the country the geocoder reports for the current GPS position.
     */
    private void getCountry(final Spinner spn_country) {

        if (AppConstants.isNetworkAvailable(activity)) {

            String urlType = "https://api.cab-service.example/webservices/getAllCountries/";
            Log.e("url", "" + urlType);

            // Location reading and geocoding run here on the calling thread, before the request is
            // queued.
            GPSTracker gpsTracker = new GPSTracker(activity);
            double latitude = Double.parseDouble(AppConstants.getDecimalWith5Digits(gpsTracker.getLatitude()));
            double longitude = Double.parseDouble(AppConstants.getDecimalWith5Digits(gpsTracker.getLongitude()));

            String countryCode = getCountryCodeFromLatLng(latitude, longitude);

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    urlType,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("Country_Resp", "" + response.toString());
                                JSONObject jsonObject_all = new JSONObject(response.toString());
                                JSONArray jsonArray_country_list = jsonObject_all.getJSONArray("all_countries_list");
                                if (jsonArray_country_list != null && !jsonArray_country_list.equals("")) {
                                    countryList = new ArrayList<>();
                                    int pos_select = 0;
                                    for (int i = 0; i < jsonArray_country_list.length(); i++) {
                                        JSONObject jsonObject_row = jsonArray_country_list.getJSONObject(i);
                                        CountryBeans bean = new CountryBeans();
                                        bean.ID = jsonObject_row.getString("ID");
                                        bean.COUNTRY_NAME = jsonObject_row.getString("COUNTRY_NAME");
                                        bean.COUNTRY_CODE = jsonObject_row.getString("COUNTRY_CODE");
                                        bean.CURRENCY_SYMBOL = jsonObject_row.getString("CURRENCY_SYMBOL");
                                        bean.CURRENCY_CODE = jsonObject_row.getString("CURRENCY_CODE");
                                        bean.COUNTRY_TEL_CODE = jsonObject_row.getString("COUNTRY_TEL_CODE");
                                        bean.DISTANCE_UNIT = jsonObject_row.getString("DISTANCE_UNIT");
                                        bean.DATE_FORMAT = jsonObject_row.getString("DATE_FORMAT");
                                        bean.COUNTRY_FLAG_SMALL_LINK = jsonObject_row.getString("COUNTRY_FLAG_SMALL_LINK");
                                        countryList.add(bean);
                                        // With a geocoded code, the last row whose COUNTRY_CODE
                                        // matches (ignoring case) sets both the preselected
                                        // position and cell_country_code to that row's ID. Without
                                        // a code, row 0's ID is used. If a code is known but no
                                        // row matches, the position stays 0 and cell_country_code
                                        // keeps its earlier value.
                                        if (countryCode != null && countryCode.length() > 0) {
                                            if (countryCode.equalsIgnoreCase(bean.COUNTRY_CODE)) {
                                                pos_select = i;
                                                cell_country_code = jsonObject_row.getString("ID");
                                            }
                                        } else {
                                            if (i == 0) {
                                                cell_country_code = jsonObject_row.getString("ID");
                                            }
                                        }
                                    }
                                    // The adapter is built only after the loop has finished, so
                                    // pos_select is a valid index into the complete list when
                                    // setSelection uses it.
                                    CustomAdapterSpinner customAdapterSpinner=new CustomAdapterSpinner(activity,countryList);
                                    spn_country.setAdapter(customAdapterSpinner);
                                    spn_country.setSelection(pos_select);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.getCause();
                            error.printStackTrace();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.putAll(AppConstants.getConstantValues(activity));
                    return params;
                }

            };
            // Raises the per-attempt timeout to 20000 ms and keeps Volley's default retry count
            // and backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppSingleton.getInstance(activity).addToRequestQueue(jsonObjReq, "json_obj_req");

        }
    }

    /**
     * Posts one profile field, with field_type as its key and free_text as its value. msg "1"
     * shows the server message and reloads the profile, msg "0" shows the message in an error
     * dialog, and other values are ignored.
     */
    private void callUpdateProfileService(final String field_type, final String free_text) {
        if (AppConstants.isNetworkAvailable(activity)) {

            String urlType = "https://api.cab-service.example/Customer_Webservices/updateCustomerProfile/";
            Log.e("url", "" + urlType);
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    urlType,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Get_Profile_3", response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                if (msg.equalsIgnoreCase("1")) {
                                    Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    getProfileDetail(OTC_CUSTOMERS_ID);
                                } else if (msg.equalsIgnoreCase("0")) {
                                    displayErrorDialog(jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                Log.e("Get_Profile_Error", "" + e);
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.e("Get_Profile_Error_V", "Error: " + error.getMessage());
                            error.getCause();
                            error.printStackTrace();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                    params.put(field_type, free_text);
                    params.putAll(AppConstants.getConstantValues(activity));
                    // Only the keys are logged, the values may hold the login PIN
                    Log.e("Params", "" + params.keySet());
                    return params;
                }

            };
            AppSingleton.getInstance(activity).addToRequestQueue(jsonObjReq, "json_obj_req");

        }
    }

    /**
     * Binds each view from activity_my_profile and sets the pickup-code radio pair from
     * preferences, so prefManager must already exist when this runs.
     */
    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_home = (ImageView) findViewById(R.id.img_home);
        img_user_profile = (CircleImageView) findViewById(R.id.img_user_profile);
        txt_user_name = (CustomTextView) findViewById(R.id.txt_user_name);
        txt_email = (CustomTextView) findViewById(R.id.txt_email);
        txt_pin = (CustomTextView) findViewById(R.id.txt_pin);
        txt_phone_number = (CustomTextView) findViewById(R.id.txt_phone_number);
        txt_address = (CustomTextView) findViewById(R.id.txt_address);
        txt_language = (CustomTextView) findViewById(R.id.txt_language);
        spn_langauge = (Spinner) findViewById(R.id.spn_langauge);
        rl_full_name = (RelativeLayout) findViewById(R.id.rl_full_name);
        rl_email = (RelativeLayout) findViewById(R.id.rl_email);
        rl_pin = (RelativeLayout) findViewById(R.id.rl_pin);
        rl_phone_number = (RelativeLayout) findViewById(R.id.rl_phone_number);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_language = (RelativeLayout) findViewById(R.id.rl_language);
        txt_name_description = (CustomTextView) findViewById(R.id.txt_name_description);
        txt_ratings = (CustomTextView) findViewById(R.id.txt_ratings);
        txt_since = (CustomTextView) findViewById(R.id.txt_since);
        txt_title = (CustomTextView) findViewById(R.id.txt_title);

        label_email = (CustomTextView) findViewById(R.id.label_email);
        label_pin = (CustomTextView) findViewById(R.id.label_pin);
        label_phone_number = (CustomTextView) findViewById(R.id.label_phone_number);
        label_address = (CustomTextView) findViewById(R.id.label_address);
        label_language = (CustomTextView) findViewById(R.id.label_language);
        txt_riacab_auto_sys_id = (CustomTextView) findViewById(R.id.txt_riacab_auto_sys_id);
        rdo_yes = (RadioButton) findViewById(R.id.rdo_yes);
        rdo_no = (RadioButton) findViewById(R.id.rdo_no);
        txt_close_account = (CustomTextView) findViewById(R.id.txt_close_account);
        // Any stored value other than "Visible" (ignoring case) checks the "no" button.
        if (prefManager.getVerifyPickupCodePref().equalsIgnoreCase("Visible")) {
            rdo_yes.setChecked(true);
        } else {
            rdo_no.setChecked(true);
        }

        // The listeners are attached after the initial setChecked, so restoring the state from
        // preferences doesn't write it back. A button losing its check also fires its listener
        // with b false, and that case is skipped.
        rdo_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    prefManager.setVerifyPickupCodePref("Visible");
            }
        });

        rdo_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    prefManager.setVerifyPickupCodePref("Invisible");
            }
        });
        // The activity itself handles this click, in onClick.
        txt_close_account.setOnClickListener(this);
    }

    /**
     * Fetches the profile for clientid, which is sent under both USER_ID and OTC_CUSTOMERS_ID, and
     * fills the views from the reply's data object.
     */
    public void getProfileDetail(final String clientid) {
        if (AppConstants.isNetworkAvailable(activity)) {

            String urlType = "https://api.cab-service.example/Customer_Webservices/getCustomerProfile/";
            Log.e("url", "" + urlType);
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    urlType,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The profile response holds the login PIN, so only its size is logged
                            Log.e("Get_Profile", "" + response.length());
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                // msg "-99" clears the LOGIN_DETAIL, PUSH_NOTIFICATION and
                                // CART_DETAIL preference files, then starts SplashActivity and
                                // finishes the activities in this task's affinity, so this screen
                                // does not stay on the back stack.
                                if (msg.equalsIgnoreCase("-99")) {
                                    getSharedPreferences("LOGIN_DETAIL", Context.MODE_PRIVATE).edit().clear().apply();
                                    getSharedPreferences("PUSH_NOTIFICATION", Context.MODE_PRIVATE).edit().clear().apply();
                                    getSharedPreferences("CART_DETAIL", Context.MODE_PRIVATE).edit().clear().apply();
                                    Intent i = new Intent(activity, SplashActivity.class);
                                    startActivity(i);
                                    finishAffinity();
                                } else if (msg.equalsIgnoreCase("1")) {
                                    JSONObject jsonObject_data = jsonObject.getJSONObject("data");

                                    try {
                                        // The picture is loaded only when the link key exists and
                                        // is non-empty; otherwise the image the view already shows
                                        // stays in place.
                                        if (jsonObject_data.has("PROFILE_PICTURE_LINK") && jsonObject_data.getString("PROFILE_PICTURE_LINK") != null && jsonObject_data.getString("PROFILE_PICTURE_LINK").length() > 0) {
                                            Glide.with(activity).load(jsonObject_data.getString("PROFILE_PICTURE_LINK")).into(img_user_profile);
                                        }

                                        if (jsonObject_data.has("CELL_COUNTRY_CODE") && jsonObject_data.has("CELL_NUMBER")) {
                                            // Shown as "<country code> - <number>", and only when
                                            // both keys are present.
                                            txt_phone_number.setText(jsonObject_data.getString("CELL_COUNTRY_CODE") + " - " + jsonObject_data.getString("CELL_NUMBER"));
                                        }

                                        // Values that contain "NOT PROVIDED" are skipped, which
                                        // leaves the previous text in place. A real email is also
                                        // stored in PrefManager.
                                        if (jsonObject_data.has("EMAIL") && !jsonObject_data.getString("EMAIL").contains("NOT PROVIDED")) {
                                            txt_email.setText(jsonObject_data.getString("EMAIL"));
                                            prefManager.setEmail(jsonObject_data.getString("EMAIL"));
                                        }

                                        if (jsonObject_data.has("ADDRESS") && !jsonObject_data.getString("ADDRESS").contains("NOT PROVIDED")) {
                                            txt_address.setText(jsonObject_data.getString("ADDRESS"));
                                        }

                                        // The same full name is written into two views.
                                        if (jsonObject_data.has("FULL_NAME")) {
                                            txt_user_name.setText(jsonObject_data.getString("FULL_NAME"));
                                            txt_name_description.setText(jsonObject_data.getString("FULL_NAME"));
                                        }

                                        if (jsonObject_data.has("LOGIN_PIN_CODE")) {
                                            txt_pin.setText(jsonObject_data.getString("LOGIN_PIN_CODE"));
                                        }


                                        if (jsonObject_data.has("language_name")) {
                                            txt_language.setText(jsonObject_data.getString("language_name"));
                                        }

                                        if (jsonObject_data.has("MEMBER_SINCE")) {
                                            txt_since.setText(jsonObject_data.getString("MEMBER_SINCE"));
                                        }

                                        if (jsonObject_data.has("AVG_STAR_RATING")) {
                                            txt_ratings.setText(jsonObject_data.getString("AVG_STAR_RATING"));
                                        }
                                        if (jsonObject_data.has("RIACAB_AUTO_SYS_ID")) {

                                            // The id is shown only if
                                            // AppConstants.nullCheckWithoutToast accepts it.
                                            if (AppConstants.nullCheckWithoutToast(jsonObject_data.getString("RIACAB_AUTO_SYS_ID"))) {
                                                txt_riacab_auto_sys_id.setText(jsonObject_data.getString("RIACAB_AUTO_SYS_ID"));
                                            }
                                        }

                                    } catch (Exception e) {
                                        // A failure while reading one field stops the fields after
                                        // it from being filled, but the fields already set keep
                                        // their new values.
                                        e.printStackTrace();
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
                            error.getCause();
                            error.printStackTrace();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("USER_ID", clientid);
                    params.put("OTC_CUSTOMERS_ID", clientid);
                    params.putAll(AppConstants.getConstantValues(activity));

                    return params;
                }

            };
            AppSingleton.getInstance(activity).addToRequestQueue(jsonObjReq, "json_obj_req");

        }
    }

    /**
     * Only txt_close_account is registered with this listener; a tap on it opens
     * CloseAccountActivity.
     */
    @Override
    public void onClick(View v) {
        if (v == txt_close_account) {
            startActivity(new Intent(activity, CloseAccountActivity.class));
        }
    }


    /**
     * Requests the language list with the device's position and geocoded country code, and fills
     * the language spinner. A successful list gets a "Select Language" placeholder with ID "0" at
     * position 0; the other outcomes handled below (msg missing or not "1", or no data key) give a
     * single English entry with ID "1".
     */
    private void getLanguage() {


        // GPS is read before the network check, so the tracker is created even when no request is
        // sent.
        GPSTracker gpsTracker = new GPSTracker(activity);
        final double latitude = Double.parseDouble(AppConstants.getDecimalWith5Digits(gpsTracker.getLatitude()));
        final double longitude = Double.parseDouble(AppConstants.getDecimalWith5Digits(gpsTracker.getLongitude()));

        if (AppConstants.isNetworkAvailable(activity)) {

            String urlType = "https://api.cab-service.example/webservices/getAllLanguages/";
            Log.e("url", "" + urlType);
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    urlType,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("Lan_Resp", "" + response.toString());
                                // A body that isn't JSON, or a row without one of the four keys,
                                // throws into the catch below, and the spinner gets no new
                                // adapter.
                                JSONObject jsonObject_all = new JSONObject(response.toString());
                                if (jsonObject_all.has("msg")) {
                                    String msg = jsonObject_all.getString("msg");
                                    if (msg.equalsIgnoreCase("1")) {
                                        if (jsonObject_all.has("data")) {
                                            JSONArray jsonArray_language_list = jsonObject_all.getJSONArray("data");
                                            if (jsonArray_language_list != null && !jsonArray_language_list.equals("")) {
                                                languageList = new ArrayList<>();
                                                // The placeholder at position 0 pairs with the
                                                // position > 0 check in the selection listener, so a
                                                // real language is never stored at index 0 of this
                                                // list.
                                                LanguageBeans selectLanguageBean = new LanguageBeans();
                                                selectLanguageBean.ID = "0";
                                                selectLanguageBean.ENGLISH_NAME = "Select Language";
                                                selectLanguageBean.ISO_CODE = "0";
                                                selectLanguageBean.status = "0";
                                                languageList.add(selectLanguageBean);
                                                for (int i = 0; i < jsonArray_language_list.length(); i++) {
                                                    JSONObject jsonObject_row = jsonArray_language_list.getJSONObject(i);
                                                    LanguageBeans bean = new LanguageBeans();
                                                    bean.ID = jsonObject_row.getString("ID");
                                                    bean.ENGLISH_NAME = jsonObject_row.getString("ENGLISH_NAME");
                                                    bean.ISO_CODE = jsonObject_row.getString("ISO_CODE");
                                                    bean.status = jsonObject_row.getString("status");
                                                    languageList.add(bean);
                                                }
                                                CustomAdapterSpinnerNew customAdapterSpinner = new CustomAdapterSpinnerNew(activity, languageList);
                                                spn_langauge.setAdapter(customAdapterSpinner);
                                            } else {
                                                // Fallback list with one entry. Its only item sits
                                                // at position 0, so the selection listener sends no
                                                // update for it.
                                                languageList = new ArrayList<>();

                                                LanguageBeans bean = new LanguageBeans();
                                                bean.ID = "1";
                                                bean.ENGLISH_NAME = "English";
                                                bean.ISO_CODE = "";
                                                bean.status = "";
                                                languageList.add(bean);
                                                if (languageList != null && languageList.size() > 0) {
                                                    CustomAdapterSpinnerNew customAdapterSpinner = new CustomAdapterSpinnerNew(activity, languageList);
                                                    spn_langauge.setAdapter(customAdapterSpinner);
                                                }
                                            }
                                        } else {
                                            languageList = new ArrayList<>();

                                            LanguageBeans bean = new LanguageBeans();
                                            bean.ID = "1";
                                            bean.ENGLISH_NAME = "English";
                                            bean.ISO_CODE = "";
                                            bean.status = "";
                                            languageList.add(bean);
                                            if (languageList != null && languageList.size() > 0) {
                                                CustomAdapterSpinnerNew customAdapterSpinner = new CustomAdapterSpinnerNew(activity, languageList);
                                                spn_langauge.setAdapter(customAdapterSpinner);
                                            }
                                        }
                                    } else {
                                        languageList = new ArrayList<>();

                                        LanguageBeans bean = new LanguageBeans();
                                        bean.ID = "1";
                                        bean.ENGLISH_NAME = "English";
                                        bean.ISO_CODE = "";
                                        bean.status = "";
                                        languageList.add(bean);
                                        if (languageList != null && languageList.size() > 0) {
                                            CustomAdapterSpinnerNew customAdapterSpinner = new CustomAdapterSpinnerNew(activity, languageList);
                                            spn_langauge.setAdapter(customAdapterSpinner);
                                        }
                                    }
                                } else {
                                    languageList = new ArrayList<>();

                                    LanguageBeans bean = new LanguageBeans();
                                    bean.ID = "1";
                                    bean.ENGLISH_NAME = "English";
                                    bean.ISO_CODE = "";
                                    bean.status = "";
                                    languageList.add(bean);
                                    if (languageList != null && languageList.size() > 0) {
                                        CustomAdapterSpinnerNew customAdapterSpinner = new CustomAdapterSpinnerNew(activity, languageList);
                                        spn_langauge.setAdapter(customAdapterSpinner);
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
                            error.getCause();
                            error.printStackTrace();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.putAll(AppConstants.getConstantValues(activity));
                    // These keys are added after the shared AppConstants values, so they replace
                    // any entries with the same names.
                    params.put("latitude", "" + latitude);
                    params.put("longitude", "" + longitude);
                    // getParams runs when Volley builds the request body, so this geocoder lookup
                    // happens then and not when the request is queued.
                    params.put("country_code", "" + getCountryCodeFromLatLng(latitude, longitude));
                    return params;
                }

            };
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppSingleton.getInstance(activity).addToRequestQueue(jsonObjReq, "json_obj_req");

        }
    }

    /**
     * Shared between onActivityResult, which decodes the picked or captured image into it, and
     * getByteData, which encodes it for upload. It keeps the last image until a new one replaces
     * it.
     */
    Bitmap bitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker returns here without changing the image view or starting an
        // upload.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // SELECT_IMAGE reads the Uri through MediaStore and CAPTURE_IMAGE reads the file at
        // imageFilePath. Any other request code that comes back with RESULT_OK decodes the file
        // path that AppConstants.getPath resolves from the returned Uri.
        if (requestCode == SELECT_IMAGE) {
            if (data != null) {
                data.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(
                            getApplicationContext().getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                img_user_profile.setImageBitmap(bitmap);
                uploadUserImage();
            }

        } else if (requestCode == CAPTURE_IMAGE) {

            // If the file at imageFilePath is missing, FileNotFoundException skips both the
            // preview and the upload.
            int size = 0;
            try {
                File file = new File(imageFilePath);
                size = (int) file.length();
                byte[] bytes = new byte[size];
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(bytes, 0, bytes.length);
                buf.close();
                // getBitmap scales the photo down by four and applies its EXIF rotation before it
                // is shown and uploaded.
                bitmap = getBitmap(imageFilePath);
                img_user_profile.setImageBitmap(bitmap);
                uploadUserImage();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK) {
            bitmap = BitmapFactory.decodeFile(AppConstants.getPath(activity, data.getData()));
            img_user_profile.setImageBitmap(bitmap);
            uploadUserImage();
        }
    }

    /**
     * Uploads the current bitmap as a multipart request. The progress dialog is shown first and
     * dismissed in both callbacks, and msg "1" reloads the profile, so the server's picture link
     * replaces the local preview.
     */
    private void uploadUserImage() {
        if (AppConstants.isNetworkAvailable(activity)) {
            showProgressDialog();
            String urlType = "https://api.cab-service.example/Customer_Webservices/updateCustomerProfile/";
            VolleyMultiPartRequestNew volleyMultipartRequest = new VolleyMultiPartRequestNew(Request.Method.POST, urlType,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            try {
                                // The dialog is dismissed before parsing, so a reply that isn't
                                // JSON still closes it.
                                dismissProgressDialog();
                                // The reply bytes are turned into text with the platform's default
                                // charset. A msg other than "1" is only logged.
                                JSONObject result = new JSONObject(new String(response.data));
                                if (result.getString("msg").equals("1")) {
                                    getProfileDetail(OTC_CUSTOMERS_ID);
                                }
                                Log.e("response", result.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                        }
                    }) {


                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.putAll(AppConstants.getConstantValues(activity));
                    // This entry is set after the shared AppConstants values, so it overrides any
                    // key of the same name that they bring.
                    params.put("OTC_APP_SERVICE_KEY", "YOUR_APP_SERVICE_KEY");
                    params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                    // Only the keys are logged, the values hold the service key
                    Log.e("Params", "" + params.keySet());
                    return params;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    // The millisecond time makes each upload's file name distinct, in the form
                    // profile_image<millis>.png.
                    long imagename = System.currentTimeMillis();

                    // Without a bitmap the request carries only the text parameters.
                    if (bitmap != null) {
                        params.put("PROFILE_PICTURE_LINK", new VolleyMultiPartRequestNew.DataPart("profile_image" + imagename + ".png", getFileDataFromDrawable(bitmap)));
                        Log.e("Not_Null", "" + bitmap);
                    }
                    Log.e("params", "" + params);
                    return params;
                }
            };

            AppSingleton.getInstance(activity).addToRequestQueue(volleyMultipartRequest, "json_obj_req");
        }
    }

    /**
     * Encodes the bitmap as PNG. PNG is lossless, so Bitmap.compress ignores the quality value 50,
     * and the byte count depends only on the pixels.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * The alert can't be cancelled, so back or a tap outside won't close it; only the OK button
     * does.
     */
    private void displayErrorDialog(String errorMessage) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns the country code of the first address the geocoder finds for the point, or an empty
     * string when it finds none or the lookup throws IOException. If that address has no country
     * code, StringBuilder.append writes the text "null".
     */
    public String getCountryCodeFromLatLng(double lat, double lng) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.getDefault());
        StringBuilder stringBuilder = new StringBuilder();
        try {
            addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                stringBuilder.append(addresses.get(0).getCountryCode());
            }

        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        return stringBuilder.toString();
    }

    /**
     * Checks the dialog's state and that the activity isn't finishing, so overlapping callbacks
     * don't dismiss a window that is closing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()
                && !activity.isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The isShowing check keeps a second upload from showing the same dialog twice.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()
                && !activity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Convert file to bitmap
     */
    public Bitmap getBitmap(String path) {
        // Decodes at a quarter of the width and height, so a 4000 x 3000 photo becomes 1000 x 750,
        // sixteen times fewer pixels. It then turns the image upright from its EXIF tag and
        // returns null if any step throws.
        try {
            Bitmap src = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            options.inJustDecodeBounds = false;
            src = BitmapFactory.decodeFile(path, options);

            int rotate = getImageRotation(new File(path));

            // The rotation, which creates a new bitmap, runs only when the tag asks for one.
            if (rotate != 0) {
                src = getBitmapRotatedByDegree(src, rotate);
            }
            return src;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads the EXIF orientation tag and uses ORIENTATION_NORMAL when the tag is absent; a file
     * whose EXIF can't be read gives 0 degrees.
     */
    private static int getImageRotation(File imageFile) {
        int exifRotation = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imageFile.getPath());
            exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif == null)
            return 0;
        else
            return exifToDegrees(exifRotation);
    }

    /**
     * Only the three plain rotation tags map to degrees. Mirrored orientations and normal give 0,
     * so mirrored images are not flipped.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
            return 90;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
            return 180;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
            return 270;
        return 0;
    }

    /**
     * preRotate with a filtered createBitmap produces a new bitmap sized to the rotated bounds:
     * 1000 x 750 turned by 90 degrees becomes 750 x 1000.
     */
    private static Bitmap getBitmapRotatedByDegree(Bitmap bitmap, int rotationDegree) {
        Matrix matrix = new Matrix();
        matrix.preRotate(rotationDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Adapter for the country spinner. Each row shows the flag loaded by Glide and the text
     * COUNTRY_CODE then COUNTRY_TEL_CODE, separated by a space. It keeps the list it was given,
     * not a copy.
     */
    public class CustomAdapterSpinner extends BaseAdapter {
        Activity context;
        List<CountryBeans> listdata;
        LayoutInflater inflater;

        public CustomAdapterSpinner(Activity applicationContext, List<CountryBeans> list) {
            this.context = applicationContext;
            listdata = list;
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
            // A new row is inflated on every call, so recycled views are not reused. BaseAdapter's
            // getDropDownView defaults to getView, so the open dropdown uses this same row.
            view = inflater.inflate(R.layout.item_spinner, null);
            CustomTextView names = (CustomTextView ) view.findViewById(R.id.name);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_country);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(listdata.get(i).COUNTRY_FLAG_SMALL_LINK).into(imageView);
            names.setText(listdata.get(i).COUNTRY_CODE + " " + listdata.get(i).COUNTRY_TEL_CODE);
            return view;
        }
    }
    /**
     * Adapter for the language spinner. Its positions match languageList, which the selection
     * listener relies on when it reads languageList.get(position).
     */
    public class CustomAdapterSpinnerNew extends BaseAdapter {
        Activity context;
        List<LanguageBeans> listdata;
        LayoutInflater inflater;

        public CustomAdapterSpinnerNew(Activity applicationContext, List<LanguageBeans> languages) {
            this.context = applicationContext;
            listdata = languages;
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
            // Uses the same item_spinner layout as the country adapter but sets only ENGLISH_NAME,
            // leaving the flag image as the layout defines it.
            view = inflater.inflate(R.layout.item_spinner, null);
            CustomTextView names = (CustomTextView ) view.findViewById(R.id.name);
            names.setText(listdata.get(i).ENGLISH_NAME);
            return view;
        }
    }
}
