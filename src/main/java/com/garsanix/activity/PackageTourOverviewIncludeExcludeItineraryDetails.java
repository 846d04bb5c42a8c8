/*
 * Shows one list of text descriptions for a package tour: its overview, includes or excludes,
 * either for the whole tour or for one itinerary day, picked by the "type" intent extra. onCreate
 * reads the ids and the type from the intent, builds the progress dialog, binds the views and,
 * when the network is available, starts one of six fetch methods and sets the title and
 * empty-state text to match. Each fetch method posts form parameters through the shared Volley
 * queue. Its response listener collects the DESCRIPTION strings of a JSON array into
 * packageTourOverviewList and hands that list to the inner adapter, which shows one string per
 * row. The progress dialog is shown before each request and dismissed at the start of both the
 * success and the error callback.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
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
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener, so the back image and any other view registered with this
 * activity are routed through onClick below.
 */
public class PackageTourOverviewIncludeExcludeItineraryDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * txt_title gets a type-specific heading in onCreate; txt_no_data_available gets a
     * type-specific empty message there and is shown or hidden by the response listeners.
     */
    CustomTextView txt_title, txt_no_data_available;
    ImageView img_back;
    /**
     * Created once in onCreate by AppConstants.getDialog and reused by every request through
     * showProgressDialog and dismissProgressDialog.
     */
    ProgressDialog mProgressDialog;
    /**
     * Captured when the instance is built and used as the Context for the dialog, toasts, the
     * adapter, the layout manager and the request queue.
     */
    Activity activity = PackageTourOverviewIncludeExcludeItineraryDetails.this;
    /**
     * Prefix for every log line written through AppConstants.printLog, so URL, parameter and
     * response logs from this screen can be grouped.
     */
    private String TAG = "PackageTourOverviewIncludeExcludeItineraryDetails-->";
    /**
     * Read from the intent extra of the same name and sent by all six requests; it stays null if
     * the extra is absent.
     */
    String OTC_PROVIDER_PACKAGE_TOUR_ID;
    /**
     * Picks the branch in onCreate; values are matched with equalsIgnoreCase, so "Includes"
     * selects the same branch as "includes".
     */
    String type;
    /**
     * Sent only by the three itinerary-by-day requests, together with the tour id and the day id
     * below.
     */
    String OTC_PROVIDERS_ID;
    /**
     * Sent only by the three itinerary-by-day requests; stays null when the caller does not put
     * this extra.
     */
    String OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID;
    /**
     * Replaced with a fresh ArrayList on each response whose msg is "1"; the adapter built from it
     * holds this same list instance.
     */
    List<String> packageTourOverviewList;
    /**
     * Given a vertical LinearLayoutManager in initViews and a new adapter each time a non-empty
     * list is parsed.
     */
    RecyclerView recycler_view_manage_overview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_tour_overview_includes_excludes_itinerary_details);

        // Each extra is copied only when hasExtra reports it, so any key the caller leaves out
        // keeps its field null.
        if (getIntent() != null) {
            if (getIntent().hasExtra("OTC_PROVIDER_PACKAGE_TOUR_ID")) {
                OTC_PROVIDER_PACKAGE_TOUR_ID = getIntent().getStringExtra("OTC_PROVIDER_PACKAGE_TOUR_ID");
            }
            if (getIntent().hasExtra("type")) {
                type = getIntent().getStringExtra("type");
            }
            if (getIntent().hasExtra("OTC_PROVIDERS_ID")) {
                OTC_PROVIDERS_ID = getIntent().getStringExtra("OTC_PROVIDERS_ID");
            }
            if (getIntent().hasExtra("OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID")) {
                OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID = getIntent().getStringExtra("OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID");
            }
        }

        // The dialog must exist before any fetch method runs, because each one calls
        // showProgressDialog as its first step, which does nothing while the dialog is null.
        mProgressDialog = AppConstants.getDialog(activity);

        // Views are bound before the type branch because that branch writes txt_title and
        // txt_no_data_available, and the response listeners later write the RecyclerView.
        initViews();
        // With no network, no request is made and the title and empty-state text keep whatever the
        // layout defines.
        if (AppConstants.isNetworkAvailable(activity)) {
            // Example: type "itinerary_includes" fails the first four tests and reaches the fifth
            // branch, which posts the provider, tour and day ids and sets the itinerary includes
            // title. The itinerary branches reuse the tour-level empty-state strings, and a type
            // matching none of the six names starts no request and changes no text.
            if (type.equalsIgnoreCase("overview")) {
                // The request only starts here; Volley delivers its response on the main thread
                // later, so setting the texts after this call still happens before any result is
                // shown.
                getEstimatedPackageTourFareOverviewDetails();
                txt_title.setText(getString(R.string.package_tour_overview));
                txt_no_data_available.setText(getString(R.string.no_package_tour_overviews));
            } else if (type.equalsIgnoreCase("includes")) {
                getEstimatedPackageTourFareIncludesDetails();
                txt_title.setText(getString(R.string.package_tour_includes));
                txt_no_data_available.setText(getString(R.string.no_package_tour_includes));
            } else if (type.equalsIgnoreCase("excludes")) {
                getEstimatedPackageTourFareExcludesDetails();
                txt_title.setText(getString(R.string.package_tour_excludes));
                txt_no_data_available.setText(getString(R.string.no_package_tour_excludes));
            } else if (type.equalsIgnoreCase("itinerary_overview")) {
                getAllPackageTourItineraryByDayOverviewForAPackageByProvider();
                txt_title.setText(getString(R.string.package_tour_itinerary_overview));
                txt_no_data_available.setText(getString(R.string.no_package_tour_overviews));
            } else if (type.equalsIgnoreCase("itinerary_includes")) {
                getAllPackageTourItineraryByDayIncludesForAPackageByProvider();
                txt_title.setText(getString(R.string.package_tour_itinerary_includes));
                txt_no_data_available.setText(getString(R.string.no_package_tour_includes));
            } else if (type.equalsIgnoreCase("itinerary_excludes")) {
                getAllPackageTourItineraryByDayExcludesForAPackageByProvider();
                txt_title.setText(getString(R.string.package_tour_itinerary_excludes));
                txt_no_data_available.setText(getString(R.string.no_package_tour_excludes));
            }
        }
    }

    /*
   get estimated package tour fare overview details
    */
    private void getEstimatedPackageTourFareOverviewDetails() {
        // Posts the tour id and fills the list from the "tourDetails_overviews_list" array of the
        // reply; the excludes, includes and itinerary methods below follow the same steps and
        // differ only in endpoint, parameters and array key.
        showProgressDialog();

        String url = "https://ws.taxiservice.example/Customer_Webservices/getEstimatedPackageTourFareOverviewDetails/";
        AppConstants.printLog(TAG + "url", url);

        // A POST StringRequest; Volley calls getParams when it builds the body, so the id field
        // values at send time are what the server receives.
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String stringResponse) {
                        // Dismissed before parsing so the dialog goes away even when the parsing
                        // below throws.
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", stringResponse);

                        try {
                            JSONObject jObject = new JSONObject(stringResponse);
                            // The reply counts as successful only if "msg" exists and equals "1"
                            // ignoring case; any other reply, or a reply without the list key,
                            // leaves the list view and empty message as they were.
                            if (jObject.has("msg") && jObject.getString("msg").equalsIgnoreCase("1")) {
                                // A new list is made for each successful reply, so rows from an
                                // earlier reply are not carried into this one.
                                packageTourOverviewList = new ArrayList<>();
                                if (jObject.has("tourDetails_overviews_list")) {
                                    JSONArray tourDetailsArray = jObject.getJSONArray("tourDetails_overviews_list");
                                    // An empty array goes to the else branch, which hides the list
                                    // and shows the empty-state text chosen in onCreate.
                                    if (tourDetailsArray.length() > 0) {
                                        for (int i = 0; i < tourDetailsArray.length(); i++) {
                                            JSONObject jsonObjectOverview = tourDetailsArray.getJSONObject(i);

                                            // Elements without a DESCRIPTION key are skipped; for
                                            // example, three elements where the second lacks the
                                            // key give a list of two strings in array order.
                                            if (jsonObjectOverview.has("DESCRIPTION")) {
                                                String DESCRIPTION = jsonObjectOverview.getString("DESCRIPTION");
                                                packageTourOverviewList.add(DESCRIPTION);
                                            }
                                        }

                                        // Reached only for a non-empty array; if no element had
                                        // DESCRIPTION the list is empty and neither this branch
                                        // nor the else branch changes visibility.
                                        if (packageTourOverviewList != null && packageTourOverviewList.size() > 0) {
                                            // A fresh adapter is set for each reply rather than
                                            // the previous one being updated.
                                            ManagePackageTourOverviewRecyclerAdapter adapter = new ManagePackageTourOverviewRecyclerAdapter(activity, packageTourOverviewList);
                                            recycler_view_manage_overview.setAdapter(adapter);
                                            recycler_view_manage_overview.setVisibility(View.VISIBLE);
                                            txt_no_data_available.setVisibility(View.GONE);
                                        }
                                    } else {
                                        recycler_view_manage_overview.setVisibility(View.GONE);
                                        txt_no_data_available.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Catches JSONException from a malformed body or from a list key whose
                            // value is not an array, and shows the parse error string, which
                            // differs from the network error string used in onErrorResponse.
                            e.printStackTrace();
                            AppConstants.toast(activity, getString(R.string.ria_cab_error));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path dismisses the dialog too, so a failed request does not leave the
                // spinner on screen.
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
                // Transport failures and error statuses reported by Volley show this message;
                // nothing is retried from here beyond the retry policy set below.
                AppConstants.toast(activity, getString(R.string.ria_cab_error_message));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Starts from the shared values returned by AppConstants.getConstantValues and
                // then adds the tour id; because put runs after putAll, the tour id overrides a
                // same-named key from the shared map.
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("OTC_PROVIDER_PACKAGE_TOUR_ID", OTC_PROVIDER_PACKAGE_TOUR_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // Sets a 20000 ms initial timeout while keeping Volley's default retry count and backoff
        // multiplier, so each retry waits the timeout grown by that multiplier.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every request on this screen is queued under the same "json_obj_req" tag through the
        // app-wide queue singleton.
        AppSingleton.getInstance(activity).addToRequestQueue(mStringRequest, "json_obj_req");
    }

    /*
     get estimated package tour fare excludes details
      */
    private void getEstimatedPackageTourFareExcludesDetails() {
        // Same flow as the overview fetch, but the reply list is read from
        // "tourDetails_excludes_list" and shown with the excludes empty-state text.
        showProgressDialog();

        String url = "https://ws.taxiservice.example/Customer_Webservices/getEstimatedPackageTourFareExcludesDetails/";
        AppConstants.printLog(TAG + "url", url);

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String stringResponse) {
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", stringResponse);

                        try {
                            JSONObject jObject = new JSONObject(stringResponse);
                            // Same success gate as the other fetches: "msg" must be "1", otherwise
                            // the screen is left unchanged.
                            if (jObject.has("msg") && jObject.getString("msg").equalsIgnoreCase("1")) {
                                packageTourOverviewList = new ArrayList<>();
                                if (jObject.has("tourDetails_excludes_list")) {
                                    JSONArray tourDetailsArray = jObject.getJSONArray("tourDetails_excludes_list");
                                    if (tourDetailsArray.length() > 0) {
                                        for (int i = 0; i < tourDetailsArray.length(); i++) {
                                            JSONObject jsonObjectOverview = tourDetailsArray.getJSONObject(i);

                                            // Items lacking DESCRIPTION are dropped, so the row
                                            // count can be lower than the array length.
                                            if (jsonObjectOverview.has("DESCRIPTION")) {
                                                String DESCRIPTION = jsonObjectOverview.getString("DESCRIPTION");
                                                packageTourOverviewList.add(DESCRIPTION);
                                            }
                                        }

                                        // Stays hidden as before when the array had elements but
                                        // none carried DESCRIPTION.
                                        if (packageTourOverviewList != null && packageTourOverviewList.size() > 0) {
                                            ManagePackageTourOverviewRecyclerAdapter adapter = new ManagePackageTourOverviewRecyclerAdapter(activity, packageTourOverviewList);
                                            recycler_view_manage_overview.setAdapter(adapter);
                                            recycler_view_manage_overview.setVisibility(View.VISIBLE);
                                            txt_no_data_available.setVisibility(View.GONE);
                                        }
                                    } else {
                                        recycler_view_manage_overview.setVisibility(View.GONE);
                                        txt_no_data_available.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parsing failures show the generic error toast; the dialog was
                            // already dismissed at the top of onResponse.
                            e.printStackTrace();
                            AppConstants.toast(activity, getString(R.string.ria_cab_error));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
                AppConstants.toast(activity, getString(R.string.ria_cab_error_message));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(AppConstants.getConstantValues(activity));
                // Like the overview request, only the tour id is added to the shared parameters.
                params.put("OTC_PROVIDER_PACKAGE_TOUR_ID", OTC_PROVIDER_PACKAGE_TOUR_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // Same 20 s timeout and default retry settings as the other five requests.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(activity).addToRequestQueue(mStringRequest, "json_obj_req");
    }

    /*
   get all package tour itinerary by day overview for a package by provider
    */
    private void getAllPackageTourItineraryByDayOverviewForAPackageByProvider() {
        // Fetches descriptions for one itinerary day from a provider-side endpoint and reads the
        // "iti_by_day_overview_list" array of the reply.
        showProgressDialog();

        String url = "https://ws.taxiservice.example/Provider_Webservices/getAllPackageTourItineraryByDayOverviewForAPackageByProvider/";
        AppConstants.printLog(TAG + "url", url);

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String stringResponse) {
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", stringResponse);

                        try {
                            JSONObject jObject = new JSONObject(stringResponse);
                            // The same "msg" equals "1" gate decides whether the reply is used at
                            // all.
                            if (jObject.has("msg") && jObject.getString("msg").equalsIgnoreCase("1")) {
                                packageTourOverviewList = new ArrayList<>();
                                if (jObject.has("iti_by_day_overview_list")) {
                                    JSONArray tourDetailsArray = jObject.getJSONArray("iti_by_day_overview_list");
                                    // An empty day list switches to the empty-state text, which
                                    // for this type is the tour-level overview message.
                                    if (tourDetailsArray.length() > 0) {
                                        for (int i = 0; i < tourDetailsArray.length(); i++) {
                                            JSONObject jsonObjectOverview = tourDetailsArray.getJSONObject(i);

                                            if (jsonObjectOverview.has("DESCRIPTION")) {
                                                String DESCRIPTION = jsonObjectOverview.getString("DESCRIPTION");
                                                packageTourOverviewList.add(DESCRIPTION);
                                            }
                                        }

                                        // Only a list with at least one DESCRIPTION replaces the
                                        // adapter and makes the RecyclerView visible.
                                        if (packageTourOverviewList != null && packageTourOverviewList.size() > 0) {
                                            ManagePackageTourOverviewRecyclerAdapter adapter = new ManagePackageTourOverviewRecyclerAdapter(activity, packageTourOverviewList);
                                            recycler_view_manage_overview.setAdapter(adapter);
                                            recycler_view_manage_overview.setVisibility(View.VISIBLE);
                                            txt_no_data_available.setVisibility(View.GONE);
                                        }
                                    } else {
                                        recycler_view_manage_overview.setVisibility(View.GONE);
                                        txt_no_data_available.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a non-array list value lands here and shows the
                            // generic error toast.
                            e.printStackTrace();
                            AppConstants.toast(activity, getString(R.string.ria_cab_error));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
                AppConstants.toast(activity, getString(R.string.ria_cab_error_message));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The three itinerary requests send three ids on top of the shared values:
                // provider, tour and itinerary day, each taken from the intent extras read in
                // onCreate.
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("OTC_PROVIDERS_ID", OTC_PROVIDERS_ID);
                params.put("OTC_PROVIDER_PACKAGE_TOUR_ID", OTC_PROVIDER_PACKAGE_TOUR_ID);
                params.put("OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID", OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // Same timeout and retry settings as the tour-level requests.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(activity).addToRequestQueue(mStringRequest, "json_obj_req");
    }

    /*
  get all package tour itinerary by day includes for a package by provider
   */
    private void getAllPackageTourItineraryByDayIncludesForAPackageByProvider() {
        // Itinerary-day counterpart of the includes fetch; the reply array key is
        // "iti_by_day_includes_list".
        showProgressDialog();

        String url = "https://ws.taxiservice.example/Provider_Webservices/getAllPackageTourItineraryByDayIncludesForAPackageByProvider/";
        AppConstants.printLog(TAG + "url", url);

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String stringResponse) {
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", stringResponse);

                        try {
                            JSONObject jObject = new JSONObject(stringResponse);
                            // Replies with any "msg" other than "1" are ignored without a toast.
                            if (jObject.has("msg") && jObject.getString("msg").equalsIgnoreCase("1")) {
                                packageTourOverviewList = new ArrayList<>();
                                if (jObject.has("iti_by_day_includes_list")) {
                                    JSONArray tourDetailsArray = jObject.getJSONArray("iti_by_day_includes_list");
                                    if (tourDetailsArray.length() > 0) {
                                        for (int i = 0; i < tourDetailsArray.length(); i++) {
                                            JSONObject jsonObjectOverview = tourDetailsArray.getJSONObject(i);

                                            // Descriptions are collected in array order; that
                                            // order is the row order in the adapter.
                                            if (jsonObjectOverview.has("DESCRIPTION")) {
                                                String DESCRIPTION = jsonObjectOverview.getString("DESCRIPTION");
                                                packageTourOverviewList.add(DESCRIPTION);
                                            }
                                        }

                                        // Shows the list and hides the empty text only when at
                                        // least one description was found.
                                        if (packageTourOverviewList != null && packageTourOverviewList.size() > 0) {
                                            ManagePackageTourOverviewRecyclerAdapter adapter = new ManagePackageTourOverviewRecyclerAdapter(activity, packageTourOverviewList);
                                            recycler_view_manage_overview.setAdapter(adapter);
                                            recycler_view_manage_overview.setVisibility(View.VISIBLE);
                                            txt_no_data_available.setVisibility(View.GONE);
                                        }
                                    } else {
                                        recycler_view_manage_overview.setVisibility(View.GONE);
                                        txt_no_data_available.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions from parsing are logged and reported with the generic
                            // error toast.
                            e.printStackTrace();
                            AppConstants.toast(activity, getString(R.string.ria_cab_error));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
                AppConstants.toast(activity, getString(R.string.ria_cab_error_message));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(AppConstants.getConstantValues(activity));
                // Same three ids as the other itinerary requests, added after the shared
                // parameters so they take precedence on a key clash.
                params.put("OTC_PROVIDERS_ID", OTC_PROVIDERS_ID);
                params.put("OTC_PROVIDER_PACKAGE_TOUR_ID", OTC_PROVIDER_PACKAGE_TOUR_ID);
                params.put("OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID", OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // 20000 ms timeout with Volley's default retry count and backoff.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(activity).addToRequestQueue(mStringRequest, "json_obj_req");
    }

    /*
    get all package tour itinerary by day excludes for a package by provider
     */
    private void getAllPackageTourItineraryByDayExcludesForAPackageByProvider() {
        // Itinerary-day counterpart of the excludes fetch; the reply array key is
        // "iti_by_day_excludes_list".
        showProgressDialog();

        String url = "https://ws.taxiservice.example/Provider_Webservices/getAllPackageTourItineraryByDayExcludesForAPackageByProvider/";
        AppConstants.printLog(TAG + "url", url);

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String stringResponse) {
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", stringResponse);

                        try {
                            JSONObject jObject = new JSONObject(stringResponse);
                            // Success gate identical to the other fetches.
                            if (jObject.has("msg") && jObject.getString("msg").equalsIgnoreCase("1")) {
                                packageTourOverviewList = new ArrayList<>();
                                if (jObject.has("iti_by_day_excludes_list")) {
                                    JSONArray tourDetailsArray = jObject.getJSONArray("iti_by_day_excludes_list");
                                    // An empty array shows the tour-level excludes empty message
                                    // set in onCreate.
                                    if (tourDetailsArray.length() > 0) {
                                        for (int i = 0; i < tourDetailsArray.length(); i++) {
                                            JSONObject jsonObjectOverview = tourDetailsArray.getJSONObject(i);

                                            if (jsonObjectOverview.has("DESCRIPTION")) {
                                                String DESCRIPTION = jsonObjectOverview.getString("DESCRIPTION");
                                                packageTourOverviewList.add(DESCRIPTION);
                                            }
                                        }

                                        // Guarded by size so an array whose elements all lack
                                        // DESCRIPTION does not install an empty adapter.
                                        if (packageTourOverviewList != null && packageTourOverviewList.size() > 0) {
                                            ManagePackageTourOverviewRecyclerAdapter adapter = new ManagePackageTourOverviewRecyclerAdapter(activity, packageTourOverviewList);
                                            recycler_view_manage_overview.setAdapter(adapter);
                                            recycler_view_manage_overview.setVisibility(View.VISIBLE);
                                            txt_no_data_available.setVisibility(View.GONE);
                                        }
                                    } else {
                                        recycler_view_manage_overview.setVisibility(View.GONE);
                                        txt_no_data_available.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures report the generic error toast.
                            e.printStackTrace();
                            AppConstants.toast(activity, getString(R.string.ria_cab_error));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
                AppConstants.toast(activity, getString(R.string.ria_cab_error_message));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(AppConstants.getConstantValues(activity));
                // Sends provider, tour and day ids; the day id is the one that narrows the reply
                // to a single itinerary day.
                params.put("OTC_PROVIDERS_ID", OTC_PROVIDERS_ID);
                params.put("OTC_PROVIDER_PACKAGE_TOUR_ID", OTC_PROVIDER_PACKAGE_TOUR_ID);
                params.put("OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID", OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // Same retry policy as every request on this screen.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(activity).addToRequestQueue(mStringRequest, "json_obj_req");
    }

    /*
    get estimated package tour fare includes details
     */
    private void getEstimatedPackageTourFareIncludesDetails() {
        // Tour-level includes fetch; sends only the tour id and reads "tourDetails_includes_list".
        showProgressDialog();

        String url = "https://ws.taxiservice.example/Customer_Webservices/getEstimatedPackageTourFareIncludesDetails/";
        AppConstants.printLog(TAG + "url", url);

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String stringResponse) {
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", stringResponse);

                        try {
                            JSONObject jObject = new JSONObject(stringResponse);
                            // Only a reply whose "msg" is "1" replaces the list.
                            if (jObject.has("msg") && jObject.getString("msg").equalsIgnoreCase("1")) {
                                packageTourOverviewList = new ArrayList<>();
                                if (jObject.has("tourDetails_includes_list")) {
                                    JSONArray tourDetailsArray = jObject.getJSONArray("tourDetails_includes_list");
                                    // An empty includes array shows the includes empty-state text.
                                    if (tourDetailsArray.length() > 0) {
                                        for (int i = 0; i < tourDetailsArray.length(); i++) {
                                            JSONObject jsonObjectOverview = tourDetailsArray.getJSONObject(i);

                                            if (jsonObjectOverview.has("DESCRIPTION")) {
                                                String DESCRIPTION = jsonObjectOverview.getString("DESCRIPTION");
                                                packageTourOverviewList.add(DESCRIPTION);
                                            }
                                        }

                                        // Installs a new adapter over the freshly built list when
                                        // it is non-empty.
                                        if (packageTourOverviewList != null && packageTourOverviewList.size() > 0) {
                                            ManagePackageTourOverviewRecyclerAdapter adapter = new ManagePackageTourOverviewRecyclerAdapter(activity, packageTourOverviewList);
                                            recycler_view_manage_overview.setAdapter(adapter);
                                            recycler_view_manage_overview.setVisibility(View.VISIBLE);
                                            txt_no_data_available.setVisibility(View.GONE);
                                        }
                                    } else {
                                        recycler_view_manage_overview.setVisibility(View.GONE);
                                        txt_no_data_available.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A JSONException while parsing ends here with the generic error
                            // toast.
                            e.printStackTrace();
                            AppConstants.toast(activity, getString(R.string.ria_cab_error));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
                AppConstants.toast(activity, getString(R.string.ria_cab_error_message));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(AppConstants.getConstantValues(activity));
                // Tour id added on top of the shared values, as in the overview and excludes
                // requests.
                params.put("OTC_PROVIDER_PACKAGE_TOUR_ID", OTC_PROVIDER_PACKAGE_TOUR_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // 20 s initial timeout, default retries and backoff.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(activity).addToRequestQueue(mStringRequest, "json_obj_req");
    }

    /*
    init views
     */
    private void initViews() {
        // The views are looked up in the layout set in onCreate, so this must run after
        // setContentView.
        img_back = findViewById(R.id.img_back);
        txt_title = findViewById(R.id.txt_title);
        txt_no_data_available = findViewById(R.id.txt_no_data_available);

        recycler_view_manage_overview = findViewById(R.id.recycler_view_manage_overview);
        // Without a layout manager a RecyclerView lays out no rows; this one is a vertical,
        // non-reversed list.
        recycler_view_manage_overview.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        // Routes taps on the back image to onClick, which closes the screen.
        img_back.setOnClickListener(this);
    }

    /*
      show progress dialog
     */
    private void showProgressDialog() {
        // Shows only when the dialog exists, is not already visible and the activity is not
        // finishing, since showing a dialog on a finishing activity can fail with a window token
        // error.
        if (mProgressDialog != null && !mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    /*
    dismiss progress dialog
     */
    private void dismissProgressDialog() {
        // Dismisses only a visible dialog on a live activity, so calling it twice, or after the
        // screen has closed, does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The only view with this listener is the back image; any other view falls through and
        // does nothing.
        if (view == img_back) {
            finish();
        }
    }

    /*
    adapter to show manage package tour overview
     */
    public class ManagePackageTourOverviewRecyclerAdapter extends RecyclerView.Adapter<ManagePackageTourOverviewRecyclerAdapter.MyViewHolder> {

        /**
         * Context kept by the adapter; it shadows the outer activity field of the same name inside
         * this class.
         */
        Activity activity;
        /**
         * The list passed to the constructor, stored as the same reference, so its size and order
         * drive the rows.
         */
        List<String> adapterList;

        /**
         * Called once per successful non-empty reply in the fetch methods.
         */
        public ManagePackageTourOverviewRecyclerAdapter(Activity activity, List<String> adapterList) {
            this.activity = activity;
            this.adapterList = adapterList;
        }

        @NonNull
        @Override
        public ManagePackageTourOverviewRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches each row view
            // itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item, parent, false);

            return new ManagePackageTourOverviewRecyclerAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ManagePackageTourOverviewRecyclerAdapter.MyViewHolder holder, int position) {

            // Reads the string at the holder's adapter position, which matches the bound position
            // here because the list is not changed after the adapter is set.
            String item = adapterList.get(holder.getAdapterPosition());

            // A non-empty check passes the text through; otherwise the row is set to an empty
            // string so a recycled view does not keep the previous row's text.
            if (AppConstants.nullCheckWithoutToast(item)) {
                holder.txt_item_name.setText(item);
            } else {
                holder.txt_item_name.setText("");
            }
        }

        @Override
        public int getItemCount() {
            // One row per description string in the list.
            return adapterList.size();
        }

        /**
         * Holds the row's text view so binding does not look it up again for each row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            CustomTextView txt_item_name;

            public MyViewHolder(View view) {
                super(view);
                // Looks up txt_item_name inside the inflated list_item row, which must contain a
                // view with that id.
                txt_item_name = view.findViewById(R.id.txt_item_name);
            }
        }
    }
}
