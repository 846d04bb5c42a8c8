/*
 * Runs a phone-number login screen. It loads banners, a language list and marketing text for the
 * device's area, then posts the typed number to a verify endpoint and sends the user on. onResume
 * either waits for the first fused location result, which updates currentLat, currentLng and
 * country_code before the three content requests go out, or sends them at once with the seeded or
 * fallback coordinates. A successful login stores the profile through PrefManager and calls
 * callRegisterDevice, whose success and error handlers both open VerifyOTPActivity and finish this
 * screen; an answer with msg "4" first shows a dialog that can discard a pending account-close
 * request. Every request is a Volley StringRequest whose form fields are built in getParams, so
 * shared fields such as lan_id, OTC_CUSTOMERS_ID and the coordinates are read only when Volley
 * builds the body.
 */
package com.garsanix.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.hbb20.CountryCodePicker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomButton;
import com.garsanix.custom_widgets.CustomEditText;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.CountryBeans;
import com.garsanix.model.LanguageBeans;
import com.garsanix.model.LoginBeans;
import com.garsanix.model.MessageBeans;
import com.garsanix.model.PromoCodeBeans;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, so findviews can send every screen and drawer
 * click to the single onClick, which tells views apart by reference.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Kept as a field, unlike the other dialogs, so that verifyCustomerPIN can close it after a
	 * PIN check succeeds.
	 */
	Dialog pinDialog;
	/**
	 * Created in onCreate only when the network is available, and set to null after the first
	 * location result is handled. A null value therefore means either there was no network at
	 * start or the first location has already been used.
	 */
	FusedLocationProviderClient mFusedLocationClient;
	ProgressDialog mProgressDialog;
	/**
	 * Read once in onCreate from the secure Android ID and Build.MODEL, then passed as arguments
	 * to callRegisterDevice.
	 */
	String DEVICE_ID, DEVICE_NAME;
	private String TAG = "LoginActivity";
	private Activity activity;
	private LinearLayout mainLayout;
	private LinearLayout ll_country;
	private ImageView imgFlag;
	private CustomTextView txtCountryCode, txt_create_an_account, txt_privacy_policy_bottom, txt_terms_bottom, txtCountryNumber;
	/**
	 * Telephone prefix of the country chosen in spn_country; only that spinner's listener writes
	 * it.
	 */
	private String COUNTRY_TEL_CODE;
	private List<CountryBeans> countryList;
	private Spinner spn_country, spinner_lan;
	/**
	 * lan_id is sent with the login, PIN and account-close requests. It is set by the language
	 * spinner, and by serviceCallLanguage, which picks either the first server entry or the
	 * fallback ID "1".
	 */
	private String strcountryid, lan_id;
	private List<LanguageBeans> languageList;
	private ArrayList<MessageBeans> messageList;
	/**
	 * Country code sent with the content requests. It starts as "IN" and is replaced by the
	 * country spinner or by the geocoder result of the first location update.
	 */
	private String country_code = "IN";
	/**
	 * These start values are the same fallback coordinates that each getParams hard-codes, so
	 * requests carry them until GPSTracker or a location update overwrites the fields.
	 */
	double currentLat = 22.3039;
	double currentLng = 70.8022;
	private PrefManager prefManager;
	private ImageView img_menu;
	private SlidingMenu slidingMenu;
	private CustomTextView txtAbout, txtHelp, txtFacebook, txtYoutube, txtTermsOfPolicy, txtPrivacyPolicy,
			txtContactUs, txt_app_version, txtMessage1;
	private Button btn_get_started;
	CountryCodePicker countryCodePicker;
	private CustomEditText edt_number;
	/**
	 * OTC_CUSTOMERS_ID and EMAIL are filled from the data object of a login answer with msg "1" or
	 * "4". Device registration, PIN verification, PIN resend and the account-close request all
	 * reuse them; until such an answer arrives they stay empty strings.
	 */
	String OTC_CUSTOMERS_ID = "";
	String EMAIL = "";
	/**
	 * Stays "NA" until the instance-ID listener in onCreate delivers a token, so a login that
	 * finishes first registers the device with "NA".
	 */
	String DEVICE_TOKEN = "NA";

	/**
	 * currentPage is the next banner index the timer will show, and NUM_PAGES is the banner count
	 * that init copies from bannerList.
	 */
	private int currentPage = 0;
	private int NUM_PAGES = 0;
	/**
	 * Only one timer runs at a time: init cancels the previous one before scheduling, and
	 * onDestroy cancels it so no more ticks are posted once the screen is gone.
	 */
	private Timer swipeTimer;
	private ViewPager viewPager;
	private ArrayList<String> bannerList;

	/**
	 * The four PIN fields joined by the verify click, read later by verifyCustomerPIN's getParams.
	 */
	String PIN_NUMBER = "";

	/**
	 * "Yes" when the stored email is unusable and the user must type a new one, "No" when the
	 * stored email is reused; the resend endpoint receives it as is.
	 */
	String updateEmailOnProfile = "";
	/**
	 * strEmailForAPI is the address the resend uses, and it starts as the stored EMAIL;
	 * strConfirmEmailForAPI is the retyped confirmation, which must match it ignoring case.
	 */
	String strEmailForAPI = "";
	String strConfirmEmailForAPI = "";
	ImageView banner_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		activity = LoginActivity.this;
		// Must run first, because the banner defaults and the spinner listeners below use the view
		// fields it fills.
		findviews();
		// One progress dialog is made here and reused by showProgressDialog and
		// dismissProgressDialog for every request.
		mProgressDialog = AppConstants.getDialog(activity);
		prefManager = new PrefManager(activity);
		
		// Shows local defaults (static banner image, a two-entry language list, the default
		// marketing text) so the screen is usable before any server answer replaces them.
		setBannerLanguageAndMarketingMessages();

		// With location permission, the coordinates are seeded from GPSTracker. Each value is
		// formatted by getDecimalWith5Digits and parsed back to a double, so content requests sent
		// before a fused location arrives still carry device coordinates.
		if (AppConstants.isLocationPermissionGranted(activity)) {
			GPSTracker gpsTracker = new GPSTracker(activity);
			currentLat = Double.parseDouble(AppConstants.getDecimalWith5Digits(gpsTracker.getLatitude()));
			currentLng = Double.parseDouble(AppConstants.getDecimalWith5Digits(gpsTracker.getLongitude()));
		}
		// Without network, the no-internet message goes to displayErrorDialogAndCloseScreen and
		// the fused client stays null, so requestLocationUpdates never subscribes.
		if (AppConstants.isNetworkAvailable(activity)) {
			mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		} else {
			AppConstants.displayErrorDialogAndCloseScreen(activity ,getString(R.string.no_internet_connection_please_restart_app_after_internet_on));

		}

		// Copies the chosen country's ID, code and telephone prefix into the fields, shows the
		// code, prefix and flag image, and persists the country ID through PrefManager.
		spn_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
				// The size check keeps an empty or not-yet-loaded list from being indexed when the
				// spinner reports its first selection.
				if (countryList != null && countryList.size() > 0) {
					strcountryid = countryList.get(pos).ID;
					country_code = countryList.get(pos).COUNTRY_CODE;
					COUNTRY_TEL_CODE = countryList.get(pos).COUNTRY_TEL_CODE;
					txtCountryCode.setText(countryList.get(pos).COUNTRY_CODE);
					txtCountryNumber.setText(COUNTRY_TEL_CODE);
					Glide.with(activity)
							.load(countryList.get(pos).COUNTRY_FLAG_SMALL_LINK)
							.into(imgFlag);

					prefManager.setCountryId(strcountryid);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}

		});

		// Tracks the chosen language in lan_id and switches the app locale for the two IDs it
		// knows.
		spinner_lan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
				if (languageList != null && languageList.size() > 0) {
					lan_id = languageList.get(pos).ID;
					// ID "1" maps to "en" and "2" to "hi"; any other ID a server list supplies
					// leaves the locale as it was.
					if (lan_id.equalsIgnoreCase("1")) {
						AppConstants.setLocale("en", activity);
					} else if (lan_id.equalsIgnoreCase("2")) {
						AppConstants.setLocale("hi", activity);
					}

					// The hint and button text are set again from resources so they are read once
					// more after the locale change; other views keep the text they already show.
					edt_number.setHint(R.string.str_hint_number);
					btn_get_started.setText(R.string.login);

				} else {
					// With no language list, lan_id becomes an empty string, and that is what the
					// login request then sends.
					lan_id = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}

		});
		DEVICE_ID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		DEVICE_NAME = Build.MODEL;

		// The token arrives asynchronously. The listener is registered with the activity, so the
		// Task API drops it when the activity stops and DEVICE_TOKEN keeps its previous value.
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

	private void setBannerLanguageAndMarketingMessages() {
		// Static image first; serviceCallBanner swaps in the pager only when it has at least one
		// banner link.
		viewPager.setVisibility(View.GONE);
		banner_img.setVisibility(View.VISIBLE);

		// These local IDs "1" and "2" are the same IDs the language listener maps to locales, so
		// choosing either one works before the server list loads.
		languageList = new ArrayList<>();
		LanguageBeans englishModel = new LanguageBeans();
		englishModel.ID = "1";
		englishModel.ENGLISH_NAME = "English";
		languageList.add(englishModel);

		LanguageBeans hindiModel = new LanguageBeans();
		hindiModel.ID = "2";
		hindiModel.ENGLISH_NAME = "Hindi";
		languageList.add(hindiModel);

		if (languageList != null && languageList.size() > 0) {
			CustomAdapterSpinnerNew customSpinnerAdapter = new CustomAdapterSpinnerNew(activity, languageList);
			spinner_lan.setAdapter(customSpinnerAdapter);
		}

		// Default text that serviceCallMarketingMessages replaces when the server returns
		// messages.
		txtMessage1.setText(getString(R.string.default_marketing_message_text));
	}

	/**
	 * Replaces the language spinner's contents with the server's list, or with a single English
	 * entry when the answer is not usable.
	 */
	private void serviceCallLanguage() {
		AppConstants.printLog(TAG + "" + "url", "https://api.rideservice.example/webservices/getAllLanguages/");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.rideservice.example/webservices/getAllLanguages/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							AppConstants.printLog(TAG + "" + "Lan_Resp", "" + response);
							JSONObject json = new JSONObject(response.toString());
							// Success needs msg equal to "1" ignoring case. Each entry must carry
							// ID, ENGLISH_NAME, ISO_CODE and status; a missing key throws a
							// JSONException, which the catch below swallows, so the spinner keeps
							// its previous adapter.
							if (json.has("msg") && json.getString("msg").equalsIgnoreCase("1")) {

								if (json.has("data")) {
									JSONArray dataArray = json.getJSONArray("data");
									if (!(dataArray == null || dataArray.equals(""))) {
										languageList = new ArrayList<>();
										for (int i = 0; i < dataArray.length(); i++) {
											JSONObject jsonObject = dataArray.getJSONObject(i);
											LanguageBeans model = new LanguageBeans();
											model.ID = jsonObject.getString("ID");
											model.ENGLISH_NAME = jsonObject.getString("ENGLISH_NAME");
											model.ISO_CODE = jsonObject.getString("ISO_CODE");
											model.status = jsonObject.getString("status");
											languageList.add(model);
											// The first server entry becomes lan_id at once, so a
											// login right after this answer sends a server-known
											// ID even before the spinner reports a selection.
											if (i == 0)
												lan_id = model.ID;
										}

										if (languageList != null && languageList.size() > 0) {
											CustomAdapterSpinnerNew customSpinnerAdapter = new CustomAdapterSpinnerNew(activity, languageList);
											spinner_lan.setAdapter(customSpinnerAdapter);
										}

									} else {
										// Fallback used when the data value is present but the
										// check on it fails: one English entry with ID "1", also
										// made the current lan_id.
										languageList = new ArrayList<>();
										LanguageBeans model = new LanguageBeans();
										model.ID = "1";
										model.ENGLISH_NAME = "English";
										model.ISO_CODE = "";
										model.status = "";
										languageList.add(model);
										lan_id = model.ID;

										if (languageList != null && languageList.size() > 0) {
											CustomAdapterSpinnerNew customSpinnerAdapter = new CustomAdapterSpinnerNew(activity, languageList);
											spinner_lan.setAdapter(customSpinnerAdapter);
										}
									}
								} else {
									// Same single English fallback when the answer has no data
									// key.
									languageList = new ArrayList<>();
									LanguageBeans model = new LanguageBeans();
									model.ID = "1";
									model.ENGLISH_NAME = "English";
									model.ISO_CODE = "";
									model.status = "";
									languageList.add(model);
									lan_id = model.ID;

									if (languageList != null && languageList.size() > 0) {
										CustomAdapterSpinnerNew customSpinnerAdapter = new CustomAdapterSpinnerNew(activity, languageList);
										spinner_lan.setAdapter(customSpinnerAdapter);
									}
								}
							} else {
								// Same fallback when msg is missing or is not "1".
								languageList = new ArrayList<>();
								LanguageBeans model = new LanguageBeans();
								model.ID = "1";
								model.ENGLISH_NAME = "English";
								model.ISO_CODE = "";
								model.status = "";
								languageList.add(model);
								lan_id = model.ID;

								if (languageList != null && languageList.size() > 0) {
									CustomAdapterSpinnerNew customSpinnerAdapter = new CustomAdapterSpinnerNew(activity, languageList);
									spinner_lan.setAdapter(customSpinnerAdapter);
								}
							}

						} catch (Exception e) {
							// Parse failures are only logged; the spinner keeps whatever adapter
							// it had, at first the local two-entry list.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// A network failure is only logged, leaving the locally built language list in
				// place.
				error.getCause();
				error.printStackTrace();

			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Device values are sent only when both coordinates are non-zero and
				// AppConstants.nullCheckWithoutToast accepts country_code; otherwise the fixed
				// fallback triple goes out. For example, currentLat 0.0 with any country_code
				// still sends the fallback.
				if (currentLat != 0.0 && currentLng != 0.0 &&
						AppConstants.nullCheckWithoutToast(country_code)) {
					params.put("latitude", currentLat + "");
					params.put("longitude", currentLng + "");
					params.put("country_code", country_code);
				} else {
					params.put("latitude", "22.3039");
					params.put("longitude", "70.8022");
					params.put("country_code", "IN");
				}

				// putAll comes last, so any key in the constant map with the same name replaces
				// the value put above.
				params.putAll(AppConstants.getConstantValues(activity));

				return params;
			}
		};

		// 20000 ms initial timeout, with Volley's default retry count and backoff multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppSingleton.getInstance(activity).addToRequestQueue(stringRequest, "json_obj_req");
	}

	/**
	 * Fetches customer marketing messages and shows them joined in txtMessage1.
	 */
	private void serviceCallMarketingMessages() {
		AppConstants.printLog(TAG + "" + "url", "https://api.rideservice.example/webservices/getAllMarketingMessages/");
		// Geocodes the current coordinates synchronously on the calling thread. This local
		// variable hides the country_code field, so getParams below uses it; it is an empty string
		// when no address is found or the geocoder throws IOException.
		String country_code = getCountryCodeFromLatLng(currentLat, currentLng);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.rideservice.example/webservices/getAllMarketingMessages/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						AppConstants.printLog(TAG + "" + "response:", "" + response.toString());
						try {
							JSONObject json = new JSONObject(response.toString());
							if (json.has("msg") && json.getString("msg").equalsIgnoreCase("1")) {
								if (json.has("data")) {
									JSONArray dataArray = json.getJSONArray("data");
									// Each MESSAGE is appended with a trailing newline, and the
									// text view is set once the last index is reached. Two
									// messages "A" and "B" give "A\nB\n".
									if (dataArray != null && dataArray.length() > 0) {
										StringBuilder str_message = new StringBuilder();
										for (int i = 0; i < dataArray.length(); i++) {
											messageList = new ArrayList<MessageBeans>();

											JSONObject jsonObject = dataArray.getJSONObject(i);
											MessageBeans model = new MessageBeans();
											model.ID = jsonObject.getString("ID");
											model.MESSAGE = jsonObject.getString("MESSAGE");
											messageList.add(model);

											str_message.append(model.MESSAGE).append("\n");
											AppConstants.printLog(TAG, "str_message:" + str_message);

											if (i == (dataArray.length() - 1)) {
												txtMessage1.setText(str_message);
											}
										}

									} else {
										// An empty array, a missing data key or msg other than "1"
										// all fall back to the default text.
										txtMessage1.setText(getString(R.string.default_marketing_message_text));
									}

								} else {
									txtMessage1.setText(getString(R.string.default_marketing_message_text));
								}

							} else {
								txtMessage1.setText(getString(R.string.default_marketing_message_text));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// On a network error the text stays as it was, at first the default set in
				// onCreate.
				error.getCause();
				error.printStackTrace();

			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Asks the endpoint for customer-facing messages; the coordinates follow the same
				// rule as the language request.
				params.put("MarketingMessagesFor", "Customer");
				if (currentLat != 0.0 && currentLng != 0.0 &&
						AppConstants.nullCheckWithoutToast(country_code)) {
					params.put("latitude", currentLat + "");
					params.put("longitude", currentLng + "");
					params.put("country_code", country_code);
				} else {
					params.put("latitude", "22.3039");
					params.put("longitude", "70.8022");
					params.put("country_code", "IN");
				}

				params.putAll(AppConstants.getConstantValues(activity));
				AppConstants.printLog(TAG, ":" + params);
				return params;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppSingleton.getInstance(activity).addToRequestQueue(stringRequest, "json_obj_req");
	}

	private void findviews() {
		viewPager = findViewById(R.id.viewpager);
		banner_img = findViewById(R.id.banner_img);
		txtMessage1 = findViewById(R.id.txt_message1);
		txtCountryCode = findViewById(R.id.txt_country_code);
		imgFlag = findViewById(R.id.flag);
		img_menu = findViewById(R.id.img_menu);
		btn_get_started = findViewById(R.id.btn_get_started);
		edt_number = findViewById(R.id.edt_number);
		txtCountryNumber = findViewById(R.id.txt_number);

		spinner_lan = findViewById(R.id.spinner_lan);
		ll_country = findViewById(R.id.ll_country);
		spn_country = findViewById(R.id.spn_country);
		countryCodePicker = findViewById(R.id.countryCodePicker);
		txt_create_an_account = findViewById(R.id.txt_create_an_account);
		txt_privacy_policy_bottom = findViewById(R.id.txt_privacy_policy_bottom);
		txt_terms_bottom = findViewById(R.id.txt_terms_bottom);

		// The drawer slides in from the left, can be swiped from anywhere on the screen, and is
		// attached in SLIDING_CONTENT mode with the dimen offset and a 0.15 fade.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.15f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.drawer_layout);
		// The drawer views belong to the menu layout set just above, so they are looked up through
		// slidingMenu, and only after setMenu.
		mainLayout = slidingMenu.findViewById(R.id.main_layout);
		txtAbout = slidingMenu.findViewById(R.id.txt_about);
		txtHelp = slidingMenu.findViewById(R.id.txt_help);
		txtFacebook = slidingMenu.findViewById(R.id.txt_facebook);
		txtYoutube = slidingMenu.findViewById(R.id.txt_youtube);
		txtTermsOfPolicy = slidingMenu.findViewById(R.id.txt_terms_of_policy);
		txtPrivacyPolicy = slidingMenu.findViewById(R.id.txt_privacy_policy);
		txtContactUs = slidingMenu.findViewById(R.id.txt_contact_us);
		txt_app_version = slidingMenu.findViewById(R.id.txt_app_version);

		// Every clickable view shares this activity's onClick.
		ll_country.setOnClickListener(this);
		btn_get_started.setOnClickListener(this);
		img_menu.setOnClickListener(this);
		txtAbout.setOnClickListener(this);
		txtHelp.setOnClickListener(this);
		txtFacebook.setOnClickListener(this);
		txtYoutube.setOnClickListener(this);
		txtTermsOfPolicy.setOnClickListener(this);
		txtPrivacyPolicy.setOnClickListener(this);
		txt_privacy_policy_bottom.setOnClickListener(this);
		txt_terms_bottom.setOnClickListener(this);
		txtContactUs.setOnClickListener(this);
		txt_create_an_account.setOnClickListener(this);

		// The version label comes from a fixed string, not from package info.
		String appver = "v" + "2.302";
		txt_app_version.setText(appver);
	}

	@Override
	public void onClick(View view) {

		// The country row takes clicks but has no action.
		if (view == ll_country) {

		} else if (view == img_menu) {
			slidingMenu.toggle();
		} else if (view == btn_get_started) {
			// The button is disabled only after validation passes. It stays disabled until a login
			// answer or error re-enables it, so a second tap cannot send a duplicate login
			// request.
			if (validation()) {
				disableLoginButton();
				serviceCallLogin();
			}
		} else if (view == txtAbout) {
			// Drawer entries close the drawer first, then open their page in a browser.
			slidingMenu.toggle();
			String url = "https://www.rideservice.example/about";
			openBrowser(url);
		} else if (view == txtHelp) {
			slidingMenu.toggle();
			String url = "https://www.rideservice.example/help";
			openBrowser(url);
		} else if (view == txtFacebook) {
			slidingMenu.toggle();
			String url = "https://www.facebook.com/exampleride/";
			openBrowser(url);
		} else if (view == txtYoutube) {
			// Unlike the other drawer links, this one opens without toggling the drawer.
			String url = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
			openBrowser(url);
		} else if (view == txtTermsOfPolicy) {
			slidingMenu.toggle();
			String url = "https://www.rideservice.example/terms";
			openBrowser(url);
		} else if (view == txtPrivacyPolicy) {
			slidingMenu.toggle();
			String url = "https://www.rideservice.example/privacy";
			openBrowser(url);
		} else if (view == txtContactUs) {
			slidingMenu.toggle();
			String url = "https://www.rideservice.example/contact";
			openBrowser(url);
		} else if (view == txt_create_an_account) {
			// CLEAR_TOP plus finish means Back from registration does not return to this login
			// screen.
			Intent intent = new Intent(activity, RegisterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (view == txt_privacy_policy_bottom) {
			String url = "https://www.rideservice.example/privacy";
			openBrowser(url);
		} else if (view == txt_terms_bottom) {
			String url = "https://www.rideservice.example/terms";
			openBrowser(url);
		}
	}

	private void disableLoginButton() {
		btn_get_started.setEnabled(false);
		btn_get_started.setAlpha(0.5f);
	}

	private void openBrowser(String url) {
		// Hands the URL to any app that handles ACTION_VIEW for it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	private void serviceCallBanner() {
		// The progress dialog shown here is dismissed first thing in both listeners.
		showProgressDialog();
		AppConstants.printLog(TAG + "" + "url", "https://api.rideservice.example/webservices/getAllBanners/");
		// Reset on each call so that a repeat call starts from an empty list instead of adding to
		// old links.
		bannerList = new ArrayList<String>();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.rideservice.example/webservices/getAllBanners/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						AppConstants.printLog(TAG + "" + "response:", "" + response.toString());
						try {
							JSONObject json = new JSONObject(response.toString());
							if (json.has("msg") && json.getString("msg").equalsIgnoreCase("1")) {
								// The promo list is handled apart from the banners: the dialog
								// appears whenever the array is non-empty, even if the banner data
								// is missing. An entry missing either key leaves that field null.
								if(json.has("available_promo_list")) {
									JSONArray available_promo_listArray = json.getJSONArray("available_promo_list");
									if(available_promo_listArray.length() > 0) {
										List<PromoCodeBeans> promoAvailablelist = new ArrayList<>();
										for(int i=0;i<available_promo_listArray.length(); i++) {
											JSONObject availablePromoObject = available_promo_listArray.getJSONObject(i);
											PromoCodeBeans promoCodeModel = new PromoCodeBeans();
											if(availablePromoObject.has("PROMO_CODE_DESC")) {
												promoCodeModel.PROMO_CODE_DESC = availablePromoObject.getString("PROMO_CODE_DESC");
											}
											if(availablePromoObject.has("COUPON_CODE")) {
												promoCodeModel.COUPON_CODE = availablePromoObject.getString("COUPON_CODE");
											}
											promoAvailablelist.add(promoCodeModel);
										}
										
										if(promoAvailablelist.size() > 0) {
											displayPromoDialog(promoAvailablelist);
										}
									}
								}
								if (json.has("data")) {
									JSONArray dataArray = json.getJSONArray("data");
									if (dataArray != null && dataArray.length() > 0) {

										for (int i = 0; i < dataArray.length(); i++) {
											JSONObject jsonObject = dataArray.getJSONObject(i);
											// Only entries with BANNER_IMAGE_LINK are kept; when
											// none have it, bannerList stays empty and the
											// visibility of pager and image is not changed.
											if (jsonObject.has("BANNER_IMAGE_LINK")) {
												bannerList.add(jsonObject.getString("BANNER_IMAGE_LINK"));
											}
										}

										if (bannerList.size() > 0) {
											// Sets the adapter before init starts the rotation
											// timer, then swaps the static image for the pager.
											AutoViewPagerAdapter adapter = new AutoViewPagerAdapter(activity, bannerList);
											viewPager.setAdapter(adapter);
											init();
											viewPager.setVisibility(View.VISIBLE);
											banner_img.setVisibility(View.GONE);
										}

									} else {
										// No banners, no data key or msg other than "1" all show
										// the static image.
										viewPager.setVisibility(View.GONE);
										banner_img.setVisibility(View.VISIBLE);
									}

								} else {
									viewPager.setVisibility(View.GONE);
									banner_img.setVisibility(View.VISIBLE);
								}

							} else {
								viewPager.setVisibility(View.GONE);
								banner_img.setVisibility(View.VISIBLE);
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
				// Unlike the language and message calls, a failed banner request shows an error
				// through displayErrorDialogAndCloseSplashScreen.
				AppConstants.displayErrorDialogAndCloseSplashScreen(activity ,getString(R.string.ria_cab_error),
						getString(R.string.ria_cab_error_message));
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Requests banners for the customer device; the coordinates follow the same
				// fallback rule as the other content requests.
				params.put("banner_for", "Device-Customer");
				if (currentLat != 0.0 && currentLng != 0.0 &&
						AppConstants.nullCheckWithoutToast(country_code)) {
					params.put("latitude", currentLat + "");
					params.put("longitude", currentLng + "");
					params.put("country_code", country_code);
				} else {
					params.put("latitude", "22.3039");
					params.put("longitude", "70.8022");
					params.put("country_code", "IN");
				}

				params.putAll(AppConstants.getConstantValues(activity));
				AppConstants.printLog(TAG, ":" + params);
				return params;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppSingleton.getInstance(activity).addToRequestQueue(stringRequest, "json_obj_req");
	}

	// Advances the banner pager every 3 seconds, wrapping back to the start
	private void init() {
		// The page count is fixed when the timer starts. The Handler belongs to the thread that
		// calls init, the main thread when called from a Volley listener, so the pager is changed
		// there while the Timer thread only posts.
		NUM_PAGES = bannerList.size();
		final Handler handler = new Handler();
		final Runnable Update = new Runnable() {
			public void run() {
				// With 3 banners, ticks show pages 0, 1 and 2; currentPage then equals 3 and is
				// reset, so the next tick shows page 0 again.
				if (currentPage == NUM_PAGES) {
					currentPage = 0;
				}
				viewPager.setCurrentItem(currentPage++, true);
			}
		};
		// Cancels the previous timer so that repeated banner loads do not stack several timers
		// moving the same pager.
		if (swipeTimer != null) {
			swipeTimer.cancel();
		}
		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(Update);
			}
		}, 3000, 3000);
	}

	/**
	 * Feeds the banner pager one page per image link, each loaded with Glide into a view inflated
	 * from slider_view.
	 */
	public class AutoViewPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<String> IMAGES;

		public AutoViewPagerAdapter(Context context, List<String> bannerImages) {
			this.context = context;
			// Keeps the list reference it is given; serviceCallBanner assigns a new list on each
			// call, so an adapter already set keeps its own list.
			this.IMAGES = bannerImages;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return IMAGES.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching; addView below attaches the page, and the page view
			// itself is returned as the key that isViewFromObject compares.
			View imageLayout = inflater.inflate(R.layout.slider_view, view, false);

			final ImageView img_slide = (ImageView) imageLayout.findViewById(R.id.img_slide);

			// The logo is shown while the image loads and stays if loading fails.
			Glide.with(activity)
					.load(IMAGES.get(position))
					.apply(new RequestOptions()
							.error(R.mipmap.logo)
							.placeholder(R.mipmap.logo))
					.into(img_slide);

			// destroyItem removes this same view when the pager drops the page.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
	}

	/**
	 * Posts the selected country code, typed number and lan_id to the verify endpoint and branches
	 * on msg.
	 */
	private void serviceCallLogin() {
		showProgressDialog();
		AppConstants.printLog(TAG + "" + "url", "https://api.rideservice.example/Customer_Webservices/verifyCustomer/");
		bannerList = new ArrayList<String>();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.rideservice.example/Customer_Webservices/verifyCustomer/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						AppConstants.printLog(TAG + "" + "response:", "" + response.toString());
						try {
							JSONObject json = new JSONObject(response.toString());
							// msg "0" means no such user, "4" a pending account-close request, "1"
							// success; any other value shows the server message as a toast. With
							// no msg key nothing runs and the button stays disabled.
							if (json.has("msg")) {
								if (json.getString("msg").equalsIgnoreCase("0")) {
									// The dialog shows the server message together with the typed
									// number, and the button is re-enabled for another try.
									displayDialog(json.getString("message").toString());
									enableLoginButton();
								} else if (json.getString("msg").equalsIgnoreCase("4")) {
									if (json.has("data")) {
										JSONObject jsonObject = json.getJSONObject("data");
										LoginBeans model = new LoginBeans();
										model.USER_ID = jsonObject.getString("ID");
										model.FULL_NAME = jsonObject.getString("FULL_NAME");
										model.CELL_NUMBER = jsonObject.getString("CELL_NUMBER");
										model.CELL_COUNTRY_CODE = jsonObject.getString("CELL_COUNTRY_CODE");
										model.OTC_REF_LANGUAGES_ID = jsonObject.getString("OTC_REF_LANGUAGES_ID");
										model.created_on_dt = jsonObject.getString("created_on_dt");
										model.STATUS = jsonObject.getString("status");
										model.PROFILE_IMAGE_LINK = jsonObject.getString("PROFILE_PICTURE_LINK");
										model.LOGIN_STATUS = jsonObject.getString("LOGIN_STATUS");
										model.EMAIL = jsonObject.getString("EMAIL");

										EMAIL = jsonObject.getString("EMAIL");
										OTC_CUSTOMERS_ID = jsonObject.getString("ID");
										// The profile is stored before the dialog, so discarding
										// the close request later works with the saved ID and
										// email.
										prefManager.setAll(model);
										displayUserClosePendingRequest();
									}
									enableLoginButton();
								} else if (json.getString("msg").equalsIgnoreCase("1")) {
									// This branch reads data without checking for it; a missing
									// key throws, and the catch below re-enables the button.
									JSONObject jsonObject = json.getJSONObject("data");
									LoginBeans model = new LoginBeans();
									model.USER_ID = jsonObject.getString("ID");
									model.FULL_NAME = jsonObject.getString("FULL_NAME");
									model.CELL_NUMBER = jsonObject.getString("CELL_NUMBER");
									model.CELL_COUNTRY_CODE = jsonObject.getString("CELL_COUNTRY_CODE");
									model.OTC_REF_LANGUAGES_ID = jsonObject.getString("OTC_REF_LANGUAGES_ID");
									model.created_on_dt = jsonObject.getString("created_on_dt");
									model.STATUS = jsonObject.getString("status");
									model.PROFILE_IMAGE_LINK = jsonObject.getString("PROFILE_PICTURE_LINK");
									model.LOGIN_STATUS = jsonObject.getString("LOGIN_STATUS");
									model.EMAIL = jsonObject.getString("EMAIL");

									EMAIL = jsonObject.getString("EMAIL");
									OTC_CUSTOMERS_ID = jsonObject.getString("ID");
									prefManager.setAll(model);
									// The button is not re-enabled here, because both outcomes of
									// device registration leave this screen.
									callRegisterDevice(DEVICE_NAME, DEVICE_ID, DEVICE_TOKEN, OTC_CUSTOMERS_ID);

								} else {
									AppConstants.toast(activity, "" + json.getString("message").toString());
									enableLoginButton();
								}
							}

						} catch (Exception e) {
							// Any parse failure re-enables the button so the user can retry.
							e.printStackTrace();
							enableLoginButton();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				error.getCause();
				error.printStackTrace();
				// A network failure leaves no dialog, only the re-enabled button.
				enableLoginButton();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("OTC_REF_LANGUAGES_ID", lan_id);
				// The dialling code comes from countryCodePicker, not from the country spinner's
				// COUNTRY_TEL_CODE.
				params.put("CELL_COUNTRY_CODE", countryCodePicker.getSelectedCountryCode());
				params.put("CELL_NUMBER", edt_number.getText().toString());
				params.putAll(AppConstants.getConstantValues(activity));
				AppConstants.printLog(TAG, ":" + params);
				return params;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppSingleton.getInstance(activity).addToRequestQueue(stringRequest, "json_obj_req");
	}

	private void enableLoginButton() {
		// Undoes disableLoginButton, restoring full opacity along with clicks.
		btn_get_started.setEnabled(true);
		btn_get_started.setAlpha(1f);
	}

	private void displayDialogARUN(String Message) {
		// Shows a titleless confirm dialog with the given text and an OK button that only
		// dismisses it; the PIN check uses it to show a rejection message.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_confirm);
		dialog.show();

		// Widens the dialog window to the screen width, with its height wrapped to the content.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		CustomTextView txt_msg = (CustomTextView) dialog.findViewById(R.id.txt_msg);
		txt_msg.setText(Message);

		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows the user-not-found layout with the server message and the number the user typed.
	 */
	private void displayDialog(String Message) {
		Log.e("displayDialog", Message + "====");
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_user_not_found);
		dialog.show();

		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		CustomTextView txt_msg = (CustomTextView) dialog.findViewById(R.id.txt_msg);
		CustomTextView txt_user_name = (CustomTextView) dialog.findViewById(R.id.txt_user_name);

		txt_msg.setText(Message);
		txt_user_name.setText(edt_number.getText().toString());

		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		// Clicking the message only logs; OK just dismisses.
		txt_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("txtmessage", "textmsssggg====");
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private boolean validation() {
		// AppConstants.nullCheck decides first, and any message it shows is its own. When it
		// accepts, numbers shorter than 10 characters are rejected with a toast: "98765" fails and
		// "9876543210" passes. There is no upper length bound and no digit check here.
		if (AppConstants.nullCheck(activity, edt_number.getText().toString(), getString(R.string.enter_valid_number)) == true) {
			if (edt_number.getText().toString().length() < 10) {
				Toast.makeText(activity, getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Lists the available promo codes in a vertical RecyclerView; OK dismisses the dialog.
	 */
	private void displayPromoDialog(List<PromoCodeBeans> promoAvailablelist) {
		final Dialog promoListDialog = new Dialog(activity);
		promoListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		promoListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		promoListDialog.setContentView(R.layout.dialog_available_promo_list);
		promoListDialog.show();

		promoListDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		RecyclerView promo_code_recycler_view = (RecyclerView) promoListDialog.findViewById(R.id.promo_code_recycler_view);
		CustomButton btn_ok = (CustomButton) promoListDialog.findViewById(R.id.btn_ok);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
		((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
		promo_code_recycler_view.setLayoutManager(mLayoutManager);

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promoListDialog.dismiss();
			}
		});
		AvailablePromoListAdapter mAdapter = new AvailablePromoListAdapter(activity, promoAvailablelist);
		promo_code_recycler_view.setAdapter(mAdapter);
	}

	/**
	 * Binds each PromoCodeBeans to a row showing its description and coupon code.
	 */
	public class AvailablePromoListAdapter extends RecyclerView.Adapter<AvailablePromoListAdapter.MyViewHolder> {
		private List<PromoCodeBeans> list_promo;
		private Activity activity;

		public class MyViewHolder extends RecyclerView.ViewHolder {
			CustomTextView label_promo_code, txt_promo_code;

			private MyViewHolder(View view) {
				super(view);
				label_promo_code = (CustomTextView)view.findViewById(R.id.label_promo_code);
				txt_promo_code = (CustomTextView)view.findViewById(R.id.txt_promo_code);
			}
		}

		public AvailablePromoListAdapter(Activity activity, List<PromoCodeBeans> list_promo) {
			this.list_promo = list_promo;
			this.activity = activity;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.promo_code_list_item, parent, false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
			// Reads the item by holder.getAdapterPosition rather than by the position argument.
			final PromoCodeBeans model = list_promo.get(holder.getAdapterPosition());
			// Null or empty values leave the row's text as inflated, so a missing field is simply
			// not shown.
			if(model.PROMO_CODE_DESC != null && model.PROMO_CODE_DESC.length() > 0) {
				holder.label_promo_code.setText(model.PROMO_CODE_DESC);
			}
			if(model.COUPON_CODE != null && model.COUPON_CODE.length() > 0) {
				holder.txt_promo_code.setText(model.COUPON_CODE);
			}
		}

		@Override
		public int getItemCount() {
			return list_promo.size();
		}
	}

	/**
	 * Country spinner adapter showing each flag plus code and telephone prefix. getItem returns
	 * null and getItemId 0, so the listeners look entries up by position in countryList.
	 */
	public class CustomAdapterSpinner extends BaseAdapter {
		LayoutInflater inflater;
		List<CountryBeans> listdata;
		Activity context;

		public CustomAdapterSpinner(Activity context, List<CountryBeans> countries) {
			this.context = context;
			this.listdata = countries;
			inflater = (LayoutInflater.from(context));
		}

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("SetTextI18n")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored.
			@SuppressLint({"InflateParams", "ViewHolder"}) View view = inflater.inflate(R.layout.item_spinner, null);
			CustomTextView name = (CustomTextView) view.findViewById(R.id.name);
			ImageView flag = (ImageView) view.findViewById(R.id.img_country);
			flag.setVisibility(View.VISIBLE);
			Glide.with(context)
					.load(listdata.get(position).COUNTRY_FLAG_SMALL_LINK)
					.into(flag);
			name.setText(listdata.get(position).COUNTRY_CODE + " " + listdata.get(position).COUNTRY_TEL_CODE);
			strcountryid = listdata.get(position).ID;
			return view;
		}
	}

	/**
	 * Language spinner adapter showing ENGLISH_NAME. getDropDownView is not overridden, so
	 * BaseAdapter uses this same getView for the drop-down rows as well.
	 */
	public class CustomAdapterSpinnerNew extends BaseAdapter {
		LayoutInflater inflater;
		List<LanguageBeans> listdata;
		Activity context;

		public CustomAdapterSpinnerNew(Activity context, List<LanguageBeans> languages) {
			this.context = context;
			this.listdata = languages;
			inflater = (LayoutInflater.from(context));
		}

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			@SuppressLint({"InflateParams", "ViewHolder"}) View view = inflater.inflate(R.layout.item_spinner, null);
			CustomTextView name = (CustomTextView) view.findViewById(R.id.name);
			name.setText(listdata.get(position).ENGLISH_NAME);
			return view;
		}
	}

	/**
	 * Asks Geocoder for at most one address at the given coordinates and returns its country code.
	 */
	public String getCountryCodeFromLatLng(final double latitude, final double longitude) {
		Geocoder geocoder = null;
		List<Address> addresses = null;
		final StringBuilder strCountryCode = new StringBuilder();
		try {
			geocoder = new Geocoder(this, Locale.getDefault());
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
			if (addresses != null && addresses.size() > 0) {
				strCountryCode.append(addresses.get(0).getCountryCode());
			}

		} catch (IOException e) {
			Log.e("tag", e.getMessage());
		}
		// Returns an empty string when no address is found or the lookup throws IOException.
		return strCountryCode.toString();
	}

	private void dismissProgressDialog() {
		// Dismisses only a dialog that is showing on an activity that is not finishing, so a late
		// Volley callback after finish does not touch the window.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			if (!activity.isFinishing()) {
				mProgressDialog.dismiss();

			}
		}
	}
	private void showProgressDialog() {
		// Skips a dialog that is already showing, so overlapping requests share one visible
		// dialog.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			if (!activity.isFinishing()) {
				mProgressDialog.show();
			}
		}
	}

	/**
	 * The parameters hide the fields of the same names, so getParams uses the values passed at
	 * call time, including a token still "NA" if the instance ID has not arrived.
	 */
	private void callRegisterDevice(String DEVICE_NAME, String DEVICE_ID, String DEVICE_TOKEN,
									String user_id) {
		Log.e("device_url", "https://api.rideservice.example/webservices/setDeviceRegistration/");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.rideservice.example/webservices/setDeviceRegistration/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The response body is ignored; any answer moves on to OTP verification.
						Intent intent = new Intent(activity, VerifyOTPActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.getCause();
				error.printStackTrace();
				// The number is known and its OTP sent: go on as on an answer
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
				// Sends "NA" when AppConstants.nullCheckWithoutToast rejects the token.
				if (AppConstants.nullCheckWithoutToast(DEVICE_TOKEN)) {
					params.put("DEVICE_TOKEN", DEVICE_TOKEN);
				} else {
					params.put("DEVICE_TOKEN", "NA");
				}
				params.putAll(AppConstants.getConstantValues(activity));
				Log.e("Params", params + "");
				return params;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppSingleton.getInstance(activity).addToRequestQueue(stringRequest, "json_obj_req");
	}

	private void displayVerifyPinDialog() {
		// Builds the four-field PIN dialog with a resend link; verify sends the joined digits
		// through verifyCustomerPIN.
		pinDialog = new Dialog(activity);
		pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pinDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		pinDialog.setContentView(R.layout.dialog_pin);
		pinDialog.show();

		pinDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		CustomTextView txt_verify = (CustomTextView) pinDialog.findViewById(R.id.txt_verify);
		CustomTextView txt_cancel = (CustomTextView) pinDialog.findViewById(R.id.txt_cancel);
		CustomTextView txt_resend_pin = (CustomTextView) pinDialog.findViewById(R.id.txt_resend_pin);
		txt_resend_pin.setVisibility(View.VISIBLE);

		CustomEditText edt_otp_one = (CustomEditText) pinDialog.findViewById(R.id.edt_otp_one);
		CustomEditText edt_otp_two = (CustomEditText) pinDialog.findViewById(R.id.edt_otp_two);
		CustomEditText edt_otp_three = (CustomEditText) pinDialog.findViewById(R.id.edt_otp_three);
		CustomEditText edt_otp_four = (CustomEditText) pinDialog.findViewById(R.id.edt_otp_four);

		edt_otp_one.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Moves focus as soon as a field holds exactly one character. The fourth field has
				// no watcher, so focus stays there.
				if (edt_otp_one.getText().toString().length() == 1)
				{
					edt_otp_two.requestFocus();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		edt_otp_two.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (edt_otp_two.getText().toString().length() == 1)
				{
					edt_otp_three.requestFocus();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		edt_otp_three.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (edt_otp_three.getText().toString().length() == 1)
				{
					edt_otp_four.requestFocus();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		txt_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins the fields in order; empty fields add nothing, so "1", "2", "" and "4"
				// give "124".
				PIN_NUMBER = edt_otp_one.getText().toString() + edt_otp_two.getText().toString()
						+ edt_otp_three.getText().toString() + edt_otp_four.getText().toString();

				if (AppConstants.nullCheck(activity, PIN_NUMBER,
						getString(R.string.enter_4_digits_pin_number)) == true) {
					// After nullCheck accepts, the joined text must be exactly 4 characters; "124"
					// gets the toast and no request.
					if (PIN_NUMBER.length() == 4) {
						verifyCustomerPIN();
					} else {
						Toast.makeText(activity,
								getString(R.string.enter_4_digits_pin_number),
								Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; PIN_NUMBER keeps its last value.
				pinDialog.dismiss();
			}
		});

		txt_resend_pin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.dialog_resend_pin);
				dialog.show();

				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

				// Each resend dialog starts from the stored email and an empty confirmation.
				strEmailForAPI = EMAIL;
				strConfirmEmailForAPI = "";
				String CUT_EMAIL = EMAIL;
				if (CUT_EMAIL.length() > 5) {
					CUT_EMAIL = CUT_EMAIL.substring(4);
				}

				CustomTextView txt_msg = (CustomTextView) dialog.findViewById(R.id.txt_msg);
				CustomEditText edt_email = (CustomEditText) dialog.findViewById(R.id.edt_email);
				CustomEditText edt_confirm_email = (CustomEditText) dialog.findViewById(R.id.edt_confirm_email);
				CustomTextView txt_no = (CustomTextView) dialog.findViewById(R.id.txt_no);
				CustomTextView txt_yes = (CustomTextView) dialog.findViewById(R.id.txt_yes);

				String displayString;
				// The stored email counts as usable only when nullCheckWithoutToast accepts it, it
				// is not "NA" ignoring case, and it does not contain "NOT PROVIDED" (a
				// case-sensitive check).
				if (AppConstants.nullCheckWithoutToast(EMAIL)
						&& !EMAIL.equalsIgnoreCase("NA")
						&& !EMAIL.contains("NOT PROVIDED")) {
					updateEmailOnProfile = "No";
					displayString = getString(R.string.do_you_want_to_resend_pin_at) + "****" + CUT_EMAIL;
					// Only the confirm field is shown, and the user must retype the stored address
					// to prove it.
					edt_confirm_email.setVisibility(View.VISIBLE);
				} else {
					edt_email.setVisibility(View.VISIBLE);
					edt_confirm_email.setVisibility(View.VISIBLE);
					updateEmailOnProfile = "Yes";
					displayString = getString(R.string.email_not_available_please_enter_email_address);
				}
				txt_msg.setText(displayString);

				txt_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (updateEmailOnProfile.equalsIgnoreCase("Yes")) {
							// The new address must pass nullCheck and isEmailValid, and then match
							// its confirmation ignoring case, before the resend is sent with
							// "Yes".
							strEmailForAPI = edt_email.getText().toString();
							strConfirmEmailForAPI = edt_confirm_email.getText().toString();
							if (AppConstants.nullCheck(activity, strEmailForAPI, getString(R.string.please_enter_email))
									&& AppConstants.isEmailValid(activity, strEmailForAPI)) {
								if (AppConstants.nullCheckWithoutToast(strConfirmEmailForAPI)
										&& strEmailForAPI.equalsIgnoreCase(strConfirmEmailForAPI)) {
									resendCustomerPIN(OTC_CUSTOMERS_ID, strEmailForAPI, updateEmailOnProfile, dialog);
								} else {
									Toast.makeText(activity,
											getString(R.string.email_and_confirm_email_should_be_same),
											Toast.LENGTH_SHORT)
											.show();
								}
							}
						} else {
							strConfirmEmailForAPI = edt_confirm_email.getText().toString();
							if (AppConstants.nullCheckWithoutToast(strConfirmEmailForAPI)
									&& strEmailForAPI.equalsIgnoreCase(strConfirmEmailForAPI)) {
								resendCustomerPIN(OTC_CUSTOMERS_ID, strEmailForAPI, updateEmailOnProfile, dialog);
							} else {
								Toast.makeText(activity,
										getString(R.string.please_enter_valid_email_address_for_confirmation),
										Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});

				txt_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Posts PIN_NUMBER, OTC_CUSTOMERS_ID and lan_id for a PIN check.
	 */
	private void verifyCustomerPIN() {
		showProgressDialog();

		AppConstants.printLog(TAG + "" + "url", "https://api.rideservice.example/Customer_Webservices/verifyCustomerPIN/");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"https://api.rideservice.example/Customer_Webservices/verifyCustomerPIN/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						AppConstants.printLog(TAG + "" + "response:", "" + response.toString());
						try {
							JSONObject json = new JSONObject(response.toString());
							if (json.has("msg")) {
								if (json.getString("msg").equalsIgnoreCase("0")) {
									// A rejected PIN shows the server message and leaves the PIN
									// dialog open for another try.
									displayDialogARUN(json.getString("message").toString());
								} else if (json.getString("msg").equalsIgnoreCase("1")) {
									// On success the PIN dialog is closed before device
									// registration moves on to OTP verification.
									if (pinDialog != null && pinDialog.isShowing()) {
										if (!activity.isFinishing()) {
											pinDialog.dismiss();
										}
									}
									callRegisterDevice(DEVICE_NAME, DEVICE_ID, DEVICE_TOKEN, OTC_CUSTOMERS_ID);
								} else {
									AppConstants.displayErrorDialog(activity ,json.getString("message"));
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure re-enables the login button, which does not affect
							// the PIN dialog.
							enableLoginButton();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only the progress dialog goes away, and the PIN dialog stays.
				dismissProgressDialog();
				error.getCause();
				error.printStackTrace();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("PIN_NUMBER", PIN_NUMBER);
				params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
				params.put("OTC_REF_LANGUAGES_ID", lan_id);
				params.putAll(AppConstants.getConstantValues(activity));
				return params;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppSingleton.getInstance(activity).addToRequestQueue(stringRequest, "json_obj_req");
	}

	/**
	 * The parameters hide the fields of the same names, so the request sends the values the resend
	 * dialog passed.
	 */
	private void resendCustomerPIN(String OTC_CUSTOMERS_ID, String strEmailForAPI,
								   String updateEmailOnProfile, Dialog dialog) {
		showProgressDialog();

		AppConstants.printLog(TAG + "" + "url", "https://api.rideservice.example/Customer_Webservices/resendCustomerPIN/");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"https://api.rideservice.example/Customer_Webservices/resendCustomerPIN/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						AppConstants.printLog(TAG + "" + "response:", "" + response.toString());
						// The resend dialog closes on any answer before parsing, so a failed
						// resend must be started again from the PIN dialog.
						if (dialog != null && dialog.isShowing()) {
							if (!activity.isFinishing()) {
								dialog.dismiss();
							}
						}
						try {
							JSONObject json = new JSONObject(response.toString());
							if (json.has("msg")) {
								if (json.getString("msg").equalsIgnoreCase("1")) {
									Toast.makeText(activity,
											json.getString("message"), Toast.LENGTH_SHORT)
											.show();
								} else {
									// A non-success answer without a message key shows nothing.
									if (json.has("message"))
									AppConstants.displayErrorDialog(activity , json.getString("message"));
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
				Map<String, String> params = new HashMap<String, String>();
				// The constant values go in first here, so the three keys put after them win over
				// any constant with the same name.
				params.putAll(AppConstants.getConstantValues(activity));
				params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
				params.put("EMAIL", strEmailForAPI);
				params.put("updateEmailOnProfile", updateEmailOnProfile);
				AppConstants.printLog(TAG, ":" + params);
				return params;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppSingleton.getInstance(activity).addToRequestQueue(stringRequest, "json_obj_req");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume asks again until the first location has come
		if (mFusedLocationClient != null) {
			mFusedLocationClient.removeLocationUpdates(mLocationCallback);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the banner timer so no ticks are posted to a destroyed pager.
		super.onDestroy();
		if (swipeTimer != null) {
			swipeTimer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no network nothing is fetched. With location permission the content requests wait
		// for the first location update; without it they go out at once, again on every resume.
		if (AppConstants.isNetworkAvailable(activity)) {
			if (AppConstants.isLocationPermissionGranted(activity)) {
				requestLocationUpdates();
			} else {
				serviceCallBanner();
				serviceCallLanguage();
				serviceCallMarketingMessages();
			}
		}
	}

	private void requestLocationUpdates() {
		AppConstants.printLog(TAG, "requestLocationUpdates");
		// Asks for high-accuracy updates every 3000 ms.
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(3000);
		mLocationRequest.setFastestInterval(3000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		int hasPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION);
		// This checks ACCESS_FINE_LOCATION itself. When the check fails nothing is subscribed, and
		// this path sends no content request.
		if (hasPermission == PackageManager.PERMISSION_GRANTED) {
			AppConstants.printLog(TAG, "PERMISSION_GRANTED");

			// The client is cleared once the first location has been handled
			if (mFusedLocationClient != null) {
				// A null Looper delivers callbacks on the calling thread's looper, the main thread
				// here.
				mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null /* Looper */);
			}
		}
	}
	LocationRequest mLocationRequest;
	LocationCallback mLocationCallback = new LocationCallback() {
		@Override
		public void onLocationResult(LocationResult locationResult) {
			for (Location location : locationResult.getLocations()) {
				if (location != null) {

					// Coordinates are cut to five decimals through the same format-and-parse step
					// used in onCreate, then saved to PrefManager as strings.
					double latitude = Double.parseDouble(AppConstants.getDecimalWith5Digits(location.getLatitude()));
					double longitude = Double.parseDouble(AppConstants.getDecimalWith5Digits(location.getLongitude()));
					currentLat = latitude;
					currentLng = longitude;
					prefManager = new PrefManager(getApplicationContext());
					prefManager.setCurrentLatitude(currentLat + "");
					prefManager.setCurrentLongitude(currentLng + "");
					// The geocoded country code replaces the field, which can be an empty string
					// when no address is found.
					country_code = getCountryCodeFromLatLng(currentLat, currentLng);

					// The null check makes the three content requests go out once, even when one
					// result holds several locations. Later locations in the same batch still
					// update the coordinates and preferences.
					if (mFusedLocationClient != null) {
						serviceCallBanner();
						serviceCallLanguage();
						serviceCallMarketingMessages();

						mFusedLocationClient.removeLocationUpdates(mLocationCallback);
						mFusedLocationClient = null;
					}
				}
			}
		}
	};

	private void displayUserClosePendingRequest() {
		// Shows the pending account-close dialog: discard cancels the request and goes on to OTP,
		// while continue only closes the dialog.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_user_close_pending_request);
		dialog.show();

		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		// The dialog is sized to 95% of the screen, overriding the layout set just above;
		// 1080×2340 pixels gives 1026×2223.
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
		int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

		dialog.getWindow().setLayout(width, height);
		CustomTextView txt_discard_close_account_request = (CustomTextView) dialog.findViewById(R.id.txt_discard_close_account_request);
		CustomTextView txt_continue_close_account_request = (CustomTextView) dialog.findViewById(R.id.txt_continue_close_account_request);

		txt_discard_close_account_request.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				discardAccountCloseRequestAndSendOTP(dialog);
			}
		});
		txt_continue_close_account_request.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Continue only closes the dialog; the login button was already re-enabled, so the
				// user stays on this screen.
				dialog.dismiss();
			}
		});
	}

	/**
	 * Posts OTC_CUSTOMERS_ID and lan_id to discard the close request; on msg "1" it closes the
	 * dialog and registers the device, which opens OTP verification.
	 */
	private void discardAccountCloseRequestAndSendOTP(Dialog dialog) {
		showProgressDialog();
		AppConstants.printLog("discardAccountCloseRequestAndSendOTP" + "" + "url", "https://api.rideservice.example/Customer_Webservices/discardAccountCloseRequestAndSendOTP/");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.rideservice.example/Customer_Webservices/discardAccountCloseRequestAndSendOTP/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						AppConstants.printLog("discardAccountCloseRequestAndSendOTP" + "" + "response:", "" + response.toString());
						try {
							JSONObject json = new JSONObject(response.toString());
							if (json.has("msg")) {
								if (json.getString("msg").equalsIgnoreCase("1")) {
									if (dialog != null && dialog.isShowing()) {
										if (!isFinishing()) {
											dialog.dismiss();
										}
									}
									callRegisterDevice(DEVICE_NAME, DEVICE_ID, DEVICE_TOKEN, OTC_CUSTOMERS_ID);
								} else {
									// On failure the server message is shown and the close-request
									// dialog stays open.
									AppConstants.displayErrorDialog(activity , json.getString("message"));
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.getCause();
				error.printStackTrace();
				// A network error only hides the progress dialog, leaving the close-request dialog
				// in place for another try.
				dismissProgressDialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
				params.put("OTC_REF_LANGUAGES_ID", lan_id);
				params.putAll(AppConstants.getConstantValues(activity));
				AppConstants.printLog("discardAccountCloseRequestAndSendOTP_param", ":" + params);
				return params;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppSingleton.getInstance(activity).addToRequestQueue(stringRequest, "json_obj_req");
	}
}
