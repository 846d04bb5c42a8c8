/*
 * Shows a package tour's day-by-day itinerary. onCreate reads the tour id, provider id and day
 * count from the launching intent and, when a network is available, posts them to the itinerary
 * web service. The response handler turns each day, and that day's highlight list, into
 * PackageTourBeans and gives the list to a vertical outer adapter. Each outer row builds its own
 * horizontal adapter for that day's highlights. The activity fields act as shared state: getParams
 * and the row click handlers read the ids, and the day label reads FOR_NUM_OF_DAYS.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.PackageTourBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageTourItineraryDetails extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created once in onCreate. It is shown when the request starts and dismissed in both the
     * success and error callbacks, through the guarded helpers below.
     */
    ProgressDialog mProgressDialog;
    Activity activity = this;
    /**
     * OTC_PROVIDERS_ID starts empty and the itinerary-by-day id is fixed at "-99". That id is
     * never changed in this class and is sent unchanged with every request.
     * OTC_PROVIDER_PACKAGE_TOUR_ID and FOR_NUM_OF_DAYS stay null when the intent lacks those
     * extras.
     */
    String OTC_PROVIDERS_ID = "", OTC_PROVIDER_PACKAGE_TOUR_ID, OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID = "-99", FOR_NUM_OF_DAYS;
    private String TAG = "PackageTourItineraryDetails-->";
    ImageView img_back;
    CustomTextView txt_title, txt_no_data_available;
    RecyclerView itinerary_recycler_view;
    /**
     * Null until the first successful response with msg "1". Each such response replaces it with a
     * new list.
     */
    List<PackageTourBeans> packageTourItineraryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_tour_itinerary_details);


        // Each extra is copied only when present, so a missing extra leaves its field at the
        // default declared above.
        if (getIntent() != null) {
            if (getIntent().hasExtra("OTC_PROVIDER_PACKAGE_TOUR_ID")) {
                OTC_PROVIDER_PACKAGE_TOUR_ID = getIntent().getStringExtra("OTC_PROVIDER_PACKAGE_TOUR_ID");
            }
            if (getIntent().hasExtra("OTC_PROVIDERS_ID")) {
                OTC_PROVIDERS_ID = getIntent().getStringExtra("OTC_PROVIDERS_ID");
            }
            if (getIntent().hasExtra("FOR_NUM_OF_DAYS")) {
                FOR_NUM_OF_DAYS = getIntent().getStringExtra("FOR_NUM_OF_DAYS");
            }
        }

        // The dialog must exist before the request starts, because showProgressDialog does nothing
        // when it is null.
        mProgressDialog = AppConstants.getDialog(activity);

        // The views must be bound before the request goes out, since the response handler writes
        // to the recycler view and the no-data text.
        initViews();

        // With no network, nothing is requested and no message is shown, so the screen keeps
        // whatever visibility the layout gives it.
        if (AppConstants.isNetworkAvailable(activity)) {
            getAllPackageTourItineraryByDayForAPackageByProvider();
        }
    }

    /**
     * Sends one POST with the ids in the activity fields. On msg "1" it fills
     * packageTourItineraryList and shows it, or shows the no-data text when the day list is empty.
     * Parse failures and network errors each end in a toast.
     */
    private void getAllPackageTourItineraryByDayForAPackageByProvider() {
        showProgressDialog();
        String requestURL = "https://api.tourservice.example/Provider_Webservices/getAllPackageTourItineraryByDayForAPackageByProvider/";
        AppConstants.printLog(TAG + "url", requestURL);
        // Volley calls these listeners on the main thread, so they can touch views directly.
        StringRequest postRequest = new StringRequest(Request.Method.POST, requestURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog closes even when parsing throws
                        // and the catch block runs.
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.has("msg")) {
                                // Only msg "1" counts as success. Any other msg, or a missing
                                // "msg", "data" or "iti_by_day_list" key, leaves the views
                                // unchanged and shows no message.
                                if (object.getString("msg").equalsIgnoreCase("1")) {

                                    packageTourItineraryList = new ArrayList<>();
                                    if (object.has("data")) {
                                        JSONObject dataObj = object.getJSONObject("data");

                                        if (dataObj.has("iti_by_day_list")) {
                                            JSONArray iti_by_day_list = dataObj.getJSONArray("iti_by_day_list");
                                            // An empty day array goes to the else branch and swaps
                                            // the list for the no-data text.
                                            if (iti_by_day_list.length() > 0) {
                                                for (int i = 0; i < iti_by_day_list.length(); i++) {
                                                    // Every key is optional. A key missing from a day
                                                    // object leaves that bean field at its default,
                                                    // which onBindViewHolder then shows as empty text.
                                                    PackageTourBeans beans = new PackageTourBeans();
                                                    JSONObject iti_obj = iti_by_day_list.getJSONObject(i);

                                                    if (iti_obj.has("OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID")) {
                                                        beans.OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID = iti_obj.getString("OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID");
                                                    }
                                                    if (iti_obj.has("DAY_OF")) {
                                                        beans.DAY_OF = iti_obj.getString("DAY_OF");
                                                    }
                                                    if (iti_obj.has("HEADING")) {
                                                        beans.HEADING = iti_obj.getString("HEADING");
                                                    }
                                                    if (iti_obj.has("HOTEL_NAME")) {
                                                        beans.HOTEL_NAME = iti_obj.getString("HOTEL_NAME");
                                                    }
                                                    if (iti_obj.has("HOTEL_ADDRESS")) {
                                                        beans.HOTEL_ADDRESS = iti_obj.getString("HOTEL_ADDRESS");
                                                    }
                                                    if (iti_obj.has("FOOD_BREAKFAST")) {
                                                        beans.FOOD_BREAKFAST = iti_obj.getString("FOOD_BREAKFAST");
                                                    }
                                                    if (iti_obj.has("FOOD_LUNCH")) {
                                                        beans.FOOD_LUNCH = iti_obj.getString("FOOD_LUNCH");
                                                    }
                                                    if (iti_obj.has("FOOD_DINNER")) {
                                                        beans.FOOD_DINNER = iti_obj.getString("FOOD_DINNER");
                                                    }
                                                    if (iti_obj.has("FOOD_OTHER")) {
                                                        beans.FOOD_OTHER = iti_obj.getString("FOOD_OTHER");
                                                    }
                                                    // The highlight list is created only when the key is
                                                    // present. A day without it keeps a null list, and
                                                    // the row adapter treats null the same as empty.
                                                    if (iti_obj.has("iti_by_day_highlights_list")) {
                                                        beans.iti_by_day_highlights_list = new ArrayList<>();
                                                        JSONArray iti_by_day_highlights_list = iti_obj.getJSONArray("iti_by_day_highlights_list");
                                                        // Highlight entries reuse PackageTourBeans but fill
                                                        // only the id, ID, IMAGE and NAME fields.
                                                        for (int j = 0; j < iti_by_day_highlights_list.length(); j++) {
                                                            PackageTourBeans highlights_beans = new PackageTourBeans();
                                                            JSONObject highlights_list_obj = iti_by_day_highlights_list.getJSONObject(j);

                                                            if (highlights_list_obj.has("OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID")) {
                                                                highlights_beans.OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID = highlights_list_obj.getString("OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID");
                                                            }
                                                            if (highlights_list_obj.has("ID")) {
                                                                highlights_beans.ID = highlights_list_obj.getString("ID");
                                                            }
                                                            if (highlights_list_obj.has("IMAGE")) {
                                                                highlights_beans.IMAGE = highlights_list_obj.getString("IMAGE");
                                                            }
                                                            if (highlights_list_obj.has("NAME")) {
                                                                highlights_beans.NAME = highlights_list_obj.getString("NAME");
                                                            }

                                                            beans.iti_by_day_highlights_list.add(highlights_beans);
                                                        }
                                                    }

                                                    // Added even when the day object had none of the
                                                    // expected keys, so the row count always equals the
                                                    // array length.
                                                    packageTourItineraryList.add(beans);
                                                }

                                                // Every pass of the loop adds one bean and the array
                                                // is not empty here, so the adapter is set and the
                                                // list is made visible.
                                                if (packageTourItineraryList != null && packageTourItineraryList.size() > 0) {
                                                    ManageItineraryRecyclerAdapter adapter = new ManageItineraryRecyclerAdapter(activity, packageTourItineraryList);
                                                    itinerary_recycler_view.setAdapter(adapter);
                                                    itinerary_recycler_view.setVisibility(View.VISIBLE);
                                                    txt_no_data_available.setVisibility(View.GONE);
                                                }
                                            } else {
                                                itinerary_recycler_view.setVisibility(View.GONE);
                                                txt_no_data_available.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            // Catches JSON errors, such as an entry that is not an object, and any
                            // runtime error raised while binding views, and reports them all with
                            // the same toast.
                            e.printStackTrace();
                            AppConstants.toast(activity, getString(R.string.ria_cab_error));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers timeouts, connection failures and non-success HTTP responses after
                // Volley's retries. The dialog closes and the error-message toast is shown instead
                // of the error-text toast.
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
                AppConstants.toast(activity, getString(R.string.ria_cab_error_message));

            }
        }) {
            // Volley calls this when it builds the request body, so it reads the field values at
            // send time. The common values from AppConstants go in first and the three ids are put
            // after them. If the common map holds a key with the same name as one of the ids, the
            // id's value replaces it.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("OTC_PROVIDER_PACKAGE_TOUR_ID", OTC_PROVIDER_PACKAGE_TOUR_ID);
                params.put("OTC_PROVIDERS_ID", OTC_PROVIDERS_ID);
                params.put("OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID", OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID);

                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // Each attempt waits up to 20 seconds (20 * 1000 ms). The retry count and backoff
        // multiplier come from Volley's defaults.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued through the app-wide singleton with the "json_obj_req" tag. The request runs off
        // the main thread, and the callbacks above come back later.
        AppSingleton.getInstance(activity).addToRequestQueue(postRequest, "json_obj_req");
    }

    private void initViews() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (CustomTextView) findViewById(R.id.txt_title);
        txt_no_data_available = (CustomTextView) findViewById(R.id.txt_no_data_available);
        itinerary_recycler_view = (RecyclerView) findViewById(R.id.itinerary_recycler_view);
        // The itinerary days stack vertically, and each day's highlights scroll horizontally
        // inside its row.
        itinerary_recycler_view.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        img_back.setOnClickListener(this);
    }

    private void showProgressDialog() {
        // Skips showing when the dialog is already up or the activity is finishing. Showing a
        // dialog for a finishing activity can fail because its window is going away.
        if (mProgressDialog != null && !mProgressDialog.isShowing() && !activity.isFinishing())
            mProgressDialog.show();
    }

    /**
     * Uses the same guards in reverse, so a response that arrives after the activity starts
     * finishing does not touch the dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() && !activity.isFinishing())
            mProgressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The back image is the only view that registers this listener.
        if (view == img_back) {
            finish();
        }
    }

    /**
     * An inner, non-static class, so its bind code reads FOR_NUM_OF_DAYS,
     * OTC_PROVIDER_PACKAGE_TOUR_ID and OTC_PROVIDERS_ID straight from the enclosing activity.
     */
    public class ManageItineraryRecyclerAdapter extends RecyclerView.Adapter<ManageItineraryRecyclerAdapter.MyViewHolder> {
        Activity activity;
        List<PackageTourBeans> adapterList;

        public ManageItineraryRecyclerAdapter(Activity activity, List<PackageTourBeans> adapterList) {
            this.activity = activity;
            this.adapterList = adapterList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package_tour_itinerary_details, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Reads the holder's adapter position instead of the position parameter. The two are
            // the same at bind time.
            final PackageTourBeans data = adapterList.get(holder.getAdapterPosition());

            // Example: DAY_OF "2" with FOR_NUM_OF_DAYS "5" gives "Day 2 of Days 5". If the extra
            // was absent, string concatenation puts the word null where the day count would go.
            if (AppConstants.nullCheckWithoutToast(data.DAY_OF)) {
                holder.txt_days.setText("Day " + data.DAY_OF + " of Days " + FOR_NUM_OF_DAYS);
            } else {
                // Rows are recycled, so each else branch clears the text; otherwise a reused row
                // would keep the previous day's text.
                holder.txt_days.setText("");
            }

            if (AppConstants.nullCheckWithoutToast(data.HEADING)) {
                holder.txt_head.setText(data.HEADING);
            } else {
                holder.txt_head.setText("");
            }

            if (AppConstants.nullCheckWithoutToast(data.HOTEL_NAME)) {
                holder.txt_hotel_name.setText(data.HOTEL_NAME);
            } else {
                holder.txt_hotel_name.setText("");
            }

            if (AppConstants.nullCheckWithoutToast(data.HOTEL_ADDRESS)) {
                holder.txt_hotel_address.setText(data.HOTEL_ADDRESS);
            } else {
                holder.txt_hotel_address.setText("");
            }

            // Each bind builds a fresh highlight adapter and horizontal layout manager from this
            // day's list. The else branch detaches any adapter a recycled row still holds, so it
            // does not show another day's highlights.
            if (data.iti_by_day_highlights_list != null && data.iti_by_day_highlights_list.size() > 0) {
                HighlightsRecyclerAdapter highlights_adapter = new HighlightsRecyclerAdapter(activity, data.iti_by_day_highlights_list);
                holder.highlights_recycler_view.setAdapter(highlights_adapter);
                holder.highlights_recycler_view.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            } else {
                holder.highlights_recycler_view.setAdapter(null);
            }

            // The overview, includes and excludes handlers open the same screen with the same
            // three ids and differ only in the "type" extra. The by-day id comes from this row's
            // bean, captured as data, and the tour and provider ids come from the activity.
            holder.txt_overview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PackageTourOverviewIncludeExcludeItineraryDetails.class);
                    intent.putExtra("OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID", data.OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID);
                    intent.putExtra("OTC_PROVIDER_PACKAGE_TOUR_ID", OTC_PROVIDER_PACKAGE_TOUR_ID);
                    intent.putExtra("OTC_PROVIDERS_ID", OTC_PROVIDERS_ID);
                    intent.putExtra("type", "itinerary_overview");
                    startActivity(intent);
                }
            });

            holder.txt_includes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PackageTourOverviewIncludeExcludeItineraryDetails.class);
                    intent.putExtra("OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID", data.OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID);
                    intent.putExtra("OTC_PROVIDER_PACKAGE_TOUR_ID", OTC_PROVIDER_PACKAGE_TOUR_ID);
                    intent.putExtra("OTC_PROVIDERS_ID", OTC_PROVIDERS_ID);
                    intent.putExtra("type", "itinerary_includes");
                    startActivity(intent);
                }
            });

            holder.txt_excludes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PackageTourOverviewIncludeExcludeItineraryDetails.class);
                    intent.putExtra("OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID", data.OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID);
                    intent.putExtra("OTC_PROVIDER_PACKAGE_TOUR_ID", OTC_PROVIDER_PACKAGE_TOUR_ID);
                    intent.putExtra("OTC_PROVIDERS_ID", OTC_PROVIDERS_ID);
                    intent.putExtra("type", "itinerary_excludes");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapterList.size();
        }

        /**
         * Looks up every row view once, when the holder is created, so binding does not search the
         * view tree again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            CustomTextView txt_days, txt_head, txt_hotel_name, txt_hotel_address, txt_overview, txt_includes, txt_excludes, txt_hotel_images;
            RecyclerView highlights_recycler_view;

            public MyViewHolder(View view) {
                super(view);
                txt_days = (CustomTextView) view.findViewById(R.id.txt_days);
                txt_head = (CustomTextView) view.findViewById(R.id.txt_head);
                txt_hotel_name = (CustomTextView) view.findViewById(R.id.txt_hotel_name);
                txt_hotel_address = (CustomTextView) view.findViewById(R.id.txt_hotel_address);
                txt_overview = (CustomTextView) view.findViewById(R.id.txt_overview);
                txt_includes = (CustomTextView) view.findViewById(R.id.txt_includes);
                txt_excludes = (CustomTextView) view.findViewById(R.id.txt_excludes);
                txt_hotel_images = (CustomTextView) view.findViewById(R.id.txt_hotel_images);
                highlights_recycler_view = (RecyclerView) view.findViewById(R.id.highlights_recycler_view);
            }
        }

        /**
         * Nested inside the row adapter and built once per bound day. The list it gets is that
         * day's highlight list, which it neither copies nor changes.
         */
        public class HighlightsRecyclerAdapter extends RecyclerView.Adapter<HighlightsRecyclerAdapter.MyViewHolder> {
            Activity activity;
            List<PackageTourBeans> adapterHighlightsList;

            public HighlightsRecyclerAdapter(Activity activity, List<PackageTourBeans> adapterHighlightsList) {
                this.activity = activity;
                this.adapterHighlightsList = adapterHighlightsList;
            }

            @Override
            public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package_tour_itinerary_highlights, parent, false);
                return new MyViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(MyViewHolder holder, int position) {
                // Highlight beans fill only NAME and IMAGE for display here; the id fields are not
                // used in this adapter.
                final PackageTourBeans data = adapterHighlightsList.get(holder.getAdapterPosition());

                if (AppConstants.nullCheckWithoutToast(data.NAME)) {
                    holder.txt_highlights.setText(data.NAME);
                } else {
                    holder.txt_highlights.setText("");
                }
                // A non-empty URL loads through Glide with the no-image picture as both
                // placeholder and error fallback. A null or empty URL loads that picture directly,
                // so a recycled view never keeps an earlier highlight's image.
                if (data.IMAGE != null && data.IMAGE.length() > 0) {
                    Glide.with(activity).load(data.IMAGE).apply(new RequestOptions().error(R.mipmap.no_image_available).placeholder(R.mipmap.no_image_available)).into(holder.img_highlights);
                } else {
                    Glide.with(activity).load(R.mipmap.no_image_available).into(holder.img_highlights);
                }
            }

            @Override
            public int getItemCount() {
                return adapterHighlightsList.size();
            }

            public class MyViewHolder extends RecyclerView.ViewHolder {
                CustomTextView txt_highlights;
                CircleImageView img_highlights;

                public MyViewHolder(View view) {
                    super(view);
                    img_highlights = (CircleImageView) view.findViewById(R.id.img_highlights);
                    txt_highlights = (CustomTextView) view.findViewById(R.id.txt_highlights);
                }
            }
        }
    }
}
