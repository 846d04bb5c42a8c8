/*
 * Shows the signed-in customer's home screen: a vertical list of bookable services and a
 * navigation drawer of account, info and support entries. onCreate reads the stored customer id
 * once, then initViews binds every view, fills the service list and routes all clicks to the
 * single onClick. Opening the drawer posts a profile request whose reply fills the drawer header.
 * Logging out posts a logout request, and a matching server reply clears stored preferences and
 * restarts from SplashActivity. The nested adapter turns each service id into the screen that
 * opens when its row is tapped.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garsanix.R;
import com.garsanix.activity.refer_and_earn_module.ReferAndEarnActivity;
import com.garsanix.activity.refer_and_earn_module.RiaCabMoneyActivity;
import com.garsanix.activity.service_home_screens.AutoMainActivity;
import com.garsanix.activity.service_home_screens.BikeMainActivity;
import com.garsanix.activity.service_home_screens.CarPackageTourMainActivity;
import com.garsanix.activity.service_home_screens.DiscountedOnewayMainActivity;
import com.garsanix.activity.service_home_screens.DropoffMainActivity;
import com.garsanix.activity.service_home_screens.FlatRateMainActivity;
import com.garsanix.activity.service_home_screens.LBDMainActivity;
import com.garsanix.activity.service_home_screens.OBDMainActivity;
import com.garsanix.activity.service_home_screens.TaxiMainActivity;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.ServiceBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;
import com.garsanix.util.PrefManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for every drawer and header view, so onClick tells the
 * sources apart by comparing view references.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Explicit reference to this screen, used as the Context inside the anonymous listeners and
     * the inner adapter, where a bare this would mean the inner object.
     */
    Activity activity = HomeActivity.this;
    String TAG = "HomeActivity-->";
    RecyclerView recycler_view_services;
    /**
     * Rebuilt by setServiceList and handed to the adapter, which keeps this same list rather than
     * a copy.
     */
    List<ServiceBeans> serviceList;
    ImageView img_menu;

    DrawerLayout drawer;

    LinearLayout ll_my_profile, ll_my_profile_bottom;

    CustomTextView txt_about, txt_help, txt_facebook, txt_youtube, txt_terms_of_policy, txt_privacy_policy,
            txt_contact_us, txt_refer_and_earn,txt_emergency_contacts, txt_refer_and_earn_main, txt_raicab_money, txt_ria_cab_notifications,
            txt_payment,
            txt_app_version, txt_manage_booking, txt_logout;
    RelativeLayout rl_about_us;
    ImageView img_drop_down_about_us;
    LinearLayout ll_expandable_about_us, ll_manage_booking_bottom;
    CircleImageView img_profile;
    CustomTextView txt_user_name, txt_user_ratings;
    private PrefManager prefManager;
    /**
     * Empty until onCreate reads it from PrefManager. It is read only once, so a later change to
     * the stored id is not seen by this instance, and both network requests send this cached
     * value.
     */
    String OTC_CUSTOMERS_ID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // PrefManager must exist before the id is read on the next line, and it is later cleared
        // by both the session-expiry and logout paths.
        prefManager = new PrefManager(activity);
        OTC_CUSTOMERS_ID = prefManager.getuserid();
        // Runs after setContentView, because every findViewById in initViews needs the inflated
        // layout.
        initViews();
    }

    /**
     * Looks up each view by id, sets the fixed version label, fills the service list and wires the
     * shared click listener. A view id missing from the layout gives null here and fails at its
     * setOnClickListener call.
     */
    private void initViews() {
        recycler_view_services = findViewById(R.id.recycler_view_services);
        // Vertical, not reversed, so services appear top to bottom in the order setServiceList
        // adds them.
        recycler_view_services.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        img_menu = (ImageView) findViewById(R.id.img_menu);
        drawer = findViewById(R.id.drawer_layout);
        ll_my_profile = (LinearLayout) findViewById(R.id.ll_my_profile);
        ll_my_profile_bottom = (LinearLayout) findViewById(R.id.ll_my_profile_bottom);
        img_profile = (CircleImageView) findViewById(R.id.img_profile);
        txt_user_name = (CustomTextView) findViewById(R.id.txt_user_name);
        txt_user_ratings = (CustomTextView) findViewById(R.id.txt_user_ratings);
        txt_about = (CustomTextView) findViewById(R.id.txt_about);
        txt_help = (CustomTextView) findViewById(R.id.txt_help);
        txt_facebook = (CustomTextView) findViewById(R.id.txt_facebook);
        txt_youtube = (CustomTextView) findViewById(R.id.txt_youtube);
        txt_terms_of_policy = (CustomTextView) findViewById(R.id.txt_terms_of_policy);
        txt_privacy_policy = (CustomTextView) findViewById(R.id.txt_privacy_policy);
        txt_contact_us = (CustomTextView) findViewById(R.id.txt_contact_us);
        txt_emergency_contacts = (CustomTextView) findViewById(R.id.txt_emergency_contacts);
        txt_refer_and_earn = (CustomTextView) findViewById(R.id.txt_refer_and_earn);
        txt_refer_and_earn_main = (CustomTextView) findViewById(R.id.txt_refer_and_earn_main);
        txt_raicab_money = (CustomTextView) findViewById(R.id.txt_raicab_money);
        txt_ria_cab_notifications = (CustomTextView) findViewById(R.id.txt_ria_cab_notifications);
        txt_manage_booking = (CustomTextView) findViewById(R.id.txt_manage_booking);
        ll_manage_booking_bottom = (LinearLayout) findViewById(R.id.ll_manage_booking_bottom);
        txt_payment = (CustomTextView) findViewById(R.id.txt_payment);
        txt_app_version = (CustomTextView) findViewById(R.id.txt_app_version);
        txt_logout = (CustomTextView) findViewById(R.id.txt_logout);

        ll_expandable_about_us = (LinearLayout) findViewById(R.id.ll_expandable_about_us);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        img_drop_down_about_us = (ImageView) findViewById(R.id.img_drop_down_about_us);

        txt_app_version.setText("v" + "2.302");

        setServiceList();
        img_menu.setOnClickListener(this);
        ll_my_profile.setOnClickListener(this);
        ll_my_profile_bottom.setOnClickListener(this);
        txt_about.setOnClickListener(this);
        txt_help.setOnClickListener(this);
        txt_facebook.setOnClickListener(this);
        txt_youtube.setOnClickListener(this);
        txt_terms_of_policy.setOnClickListener(this);
        txt_privacy_policy.setOnClickListener(this);
        txt_contact_us.setOnClickListener(this);
        txt_emergency_contacts.setOnClickListener(this);
        txt_refer_and_earn.setOnClickListener(this);
        txt_refer_and_earn_main.setOnClickListener(this);
        txt_raicab_money.setOnClickListener(this);
        txt_ria_cab_notifications.setOnClickListener(this);
        txt_manage_booking.setOnClickListener(this);
        ll_manage_booking_bottom.setOnClickListener(this);
        txt_payment.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        txt_logout.setOnClickListener(this);
    }

    /**
     * Builds a fixed three-entry list with service ids 1, 3 and 7 and display names from string
     * resources, then installs a fresh adapter on the list view.
     */
    private void setServiceList() {
        serviceList = new ArrayList<>();

        ServiceBeans taxi = new ServiceBeans();
        taxi.OTC_REF_SERVICES_ID = "1";
        taxi.SERVICE_NAME = getString(R.string.taxi);
        serviceList.add(taxi);

        ServiceBeans obd = new ServiceBeans();
        // The id string is what the adapter matches to pick both the row icon and the screen to
        // open, so it must equal one of the ids tested in its click handler.
        obd.OTC_REF_SERVICES_ID = "3";
        obd.SERVICE_NAME = getString(R.string.outstation_rountrip);
        serviceList.add(obd);

        ServiceBeans one_way_drop_pickup = new ServiceBeans();
        one_way_drop_pickup.OTC_REF_SERVICES_ID = "7";
        one_way_drop_pickup.SERVICE_NAME = getString(R.string.oneway_dropoff_pickup);
        serviceList.add(one_way_drop_pickup);

        // A new adapter on each call replaces any earlier one, so calling this again resets the
        // list rather than appending to it.
        ServiceRecyclerAdapter serviceRecyclerAdapter = new ServiceRecyclerAdapter(serviceList);
        recycler_view_services.setAdapter(serviceRecyclerAdapter);
    }

    /**
     * Dispatches by identity through an if-else chain. Pairs such as the profile entries and the
     * manage-booking entries share one branch, and a view matching no branch does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == img_menu) {
            drawer.openDrawer(Gravity.LEFT);
            // The profile is fetched again every time the drawer is opened, so the header shows
            // whatever the server last returned rather than a cached copy.
            getProfileDetail();
        } else if (v == ll_my_profile || v == ll_my_profile_bottom) {
            // The drawer is closed before leaving, so it is not still open when the user comes
            // back.
            drawer.closeDrawer(Gravity.LEFT);
            startActivity(new Intent(activity, MyProfile.class));
        } else if (v == txt_about) {
            // Each info entry only hands a fixed address to openBrowser. Nothing in this screen
            // changes.
            openBrowser("https://www.taxiapp.example/about");
        } else if (v == txt_help) {
            openBrowser("https://www.taxiapp.example/help");
        } else if (v == txt_facebook) {
            openBrowser("https://www.facebook.com/taxiapp.example/");
        } else if (v == txt_youtube) {
            openBrowser("https://www.youtube.com/channel/UC_EXAMPLE_CHANNEL_ID");
        } else if (v == txt_terms_of_policy) {
            openBrowser("https://www.taxiapp.example/terms");
        } else if (v == txt_privacy_policy) {
            openBrowser("https://www.taxiapp.example/privacy");
        } else if (v == txt_contact_us) {
            openBrowser("https://www.taxiapp.example/contact");
        } else if (v == txt_refer_and_earn || v == txt_refer_and_earn_main) {
            startActivity(new Intent(activity, ReferAndEarnActivity.class));
        } else if (v == txt_raicab_money) {
            startActivity(new Intent(activity, RiaCabMoneyActivity.class));
        } else if (v == txt_ria_cab_notifications) {
            startActivity(new Intent(activity, InfoActivity.class));
        } else if (v == txt_manage_booking || v == ll_manage_booking_bottom) {
            startActivity(new Intent(activity, ManageBooking.class));
        } else if (v == txt_payment) {
            startActivity(new Intent(activity, PaymentMethodList.class));
        } else if (v == txt_emergency_contacts) {
            startActivity(new Intent(activity, EmergencyContacts.class));
        } else if (v == rl_about_us) {
            // Toggles the about-us sub-list. Its visibility is the only state, so two taps return
            // it to where it started.
            if (ll_expandable_about_us.getVisibility() == View.VISIBLE) {
                ll_expandable_about_us.setVisibility(View.GONE);
                // A rotation of 360 degrees looks the same as 0, which puts the arrow back in its
                // resting direction; 180 flips it while the section is open.
                img_drop_down_about_us.setRotation(360);
            } else {
                ll_expandable_about_us.setVisibility(View.VISIBLE);
                img_drop_down_about_us.setRotation(180);
            }
        } else if (v == txt_logout) {
            // A new untitled dialog with a transparent window background is built on each tap, so
            // the rounded layout of the yes/no view shows through.
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_yes_no);
            dialog.show();
            // Setting the window width to match the parent comes after show(), once the dialog
            // window exists, so the dialog spans the screen width.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            CustomTextView txt_msg = (CustomTextView) dialog.findViewById(R.id.txt_msg);
            txt_msg.setText(getString(R.string.are_you_sure_you_want_to_logout));
            CustomTextView txt_yes = (CustomTextView) dialog.findViewById(R.id.txt_yes);
            CustomTextView txt_no = (CustomTextView) dialog.findViewById(R.id.txt_no);
            txt_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only starts the request. Preferences are cleared and navigation happens
                    // later in the logout response, not here, and the dialog is dismissed right
                    // away either way.
                    setCustomerLogout();
                    dialog.dismiss();
                }
            });
            txt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends an ACTION_VIEW intent with the parsed address and leaves the choice of app to the
     * system.
     */
    private void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Posts the stored id to the profile endpoint and updates the drawer header from the reply.
     * When the network check fails, nothing is sent and the header keeps its current values.
     */
    public void getProfileDetail() {
        if (AppConstants.isNetworkAvailable(activity)) {
            String url_get_profile = "https://ws.taxiapp.example/Customer_Webservices/getCustomerProfile/";
            Log.e("url", url_get_profile + "");
            // Volley delivers both listeners on the main thread, so the callbacks can touch views
            // directly.
            StringRequest stringRequestService = new StringRequest(Request.Method.POST,
                    url_get_profile, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Get_Profile", response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws if "msg" is absent, and the outer catch then logs it,
                        // leaving the header unchanged.
                        String status = jsonObject.getString("msg");
                        // msg "-99" clears the stored user and sends the user back to
                        // SplashActivity. Any msg other than "-99" or "1" is ignored.
                        if (status.equalsIgnoreCase("-99")) {
                            prefManager.clear();
                            Intent intent = new Intent(activity, SplashActivity.class);
                            startActivity(intent);
                            // Finishes this screen and every screen below it in the same task, so
                            // pressing back from SplashActivity cannot return to the logged-out
                            // home screen.
                            finishAffinity();
                        } else if (status.equalsIgnoreCase("1")) {
                            // The inner try means a malformed data block is only printed. Any
                            // fields set before the failure stay set, for example a name set
                            // before a bad rating value.
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            try {
                                if (jsonObjectData.has("PROFILE_PICTURE_LINK")) {
                                    String profile_img_url = jsonObjectData.getString("PROFILE_PICTURE_LINK");
                                    // An empty link falls to the else branch and shows the bundled
                                    // default image. A link that fails to load shows that same
                                    // image through error(), and placeholder() shows it while
                                    // loading.
                                    if (profile_img_url != null && profile_img_url.length() > 0) {
                                        Glide.with(activity).load(profile_img_url).apply(new RequestOptions()
                                                .error(R.mipmap.userimage).placeholder(R.mipmap.userimage)).into(img_profile);
                                    } else {
                                        Glide.with(activity).load(R.mipmap.userimage).into(img_profile);
                                    }
                                }
                                // Each field is applied only when present, so a reply without
                                // FULL_NAME keeps whatever name the header already shows.
                                if (jsonObjectData.has("FULL_NAME")) {
                                    txt_user_name.setText(jsonObjectData.getString("FULL_NAME"));
                                }
                                if (jsonObjectData.has("AVG_STAR_RATING")) {
                                    txt_user_ratings.setText(jsonObjectData.getString("AVG_STAR_RATING"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Get_Profile_Error", e + "");
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors are only logged. The user sees no message, and the
                    // drawer keeps its old header.
                    VolleyLog.e("Get_Profile_Error_V", "Error: " + error.getMessage());
                    error.getCause();
                    error.printStackTrace();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // Both user keys carry the same cached id. putAll runs last, so a key also
                    // returned by getConstantValues would overwrite the value put here.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("USER_ID", OTC_CUSTOMERS_ID);
                    params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                    params.putAll(AppConstants.getConstantValues(activity));
                    return params;
                }
            };
            // The request is added to the shared queue under a tag that the logout request also
            // uses.
            AppSingleton.getInstance(activity).addToRequestQueue(stringRequestService, "json_obj_req");
        }
    }

    /**
     * Posts the logout, waiting up to 20 seconds per attempt. A "1" reply wipes preferences and
     * restarts at SplashActivity, while any other msg shows the server's "message" text in an
     * error dialog.
     */
    private void setCustomerLogout() {
        String url_logout = "https://ws.taxiapp.example/Customer_Webservices/setCustomerLogout/";
        AppConstants.printLog(TAG + "url", url_logout + "");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url_logout, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AppConstants.printLog(TAG + "response:", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A reply without "msg" is ignored silently, leaving the user on this screen
                    // still logged in.
                    if (jsonObject.has("msg")) {
                        String status = jsonObject.getString("msg");
                        if (status.equalsIgnoreCase("1")) {
                            prefManager.clear();
                            Intent intent = new Intent(activity, SplashActivity.class);
                            // CLEAR_TOP together with finishAffinity on the next lines makes sure
                            // no earlier screen of this task remains above or below
                            // SplashActivity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finishAffinity();
                        } else {
                            // If the reply has no "message" field, getString throws and the catch
                            // below prints it, so no dialog appears.
                            String message = jsonObject.getString("message");
                            AppConstants.displayErrorDialog(activity, message);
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
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                // Fixed coordinates are sent in place of a real location, as the endpoint takes
                // latitude and longitude parameters.
                params.put("latitude", "-99");
                params.put("longitude", "-99");
                params.putAll(AppConstants.getConstantValues(activity));
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };
        // The timeout is raised to 20000 ms per attempt. Retries and backoff use Volley's
        // defaults, so the total wait before the error listener runs can exceed 20 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(activity).addToRequestQueue(stringRequest, "json_obj_req");
    }

    /**
     * Inner, not static, so it can use the outer activity for Glide and startActivity. Every row
     * is bound to a click target chosen by its service id.
     */
    public class ServiceRecyclerAdapter extends RecyclerView.Adapter<ServiceRecyclerAdapter.MyViewHolder> {

        List<ServiceBeans> adapterList;

        public ServiceRecyclerAdapter(List<ServiceBeans> adapterList) {
            this.adapterList = adapterList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_services_home_activity, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final ServiceBeans data = adapterList.get(position);
            // The text is set only when the check passes. A recycled row whose new item fails it
            // keeps the previous item's label.
            if (AppConstants.nullCheckWithoutToast(data.SERVICE_NAME)) {
                holder.txt_service.setText(data.SERVICE_NAME);
            }
            if (AppConstants.nullCheckWithoutToast(data.OTC_REF_SERVICES_ID)) {
                // The icon resource comes from the service id via AppConstants.getServiceIcon, so
                // the row picture and the click target are both keyed on the same id.
                Glide.with(activity).load(AppConstants.getServiceIcon(data.OTC_REF_SERVICES_ID)).into(holder.img_service);
            }
            // A new listener replaces the old one on each bind. It captures this position's data,
            // so a recycled row opens the screen for its current item.
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Case-insensitive string match of the id, for example id "7" opens
                    // DropoffMainActivity. An id matching no branch makes the tap do nothing.
                    if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("1")) {
                        activity.startActivity(new Intent(activity, TaxiMainActivity.class));
                    } else if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("2")) {
                        activity.startActivity(new Intent(activity, LBDMainActivity.class));
                    } else if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("3")) {
                        activity.startActivity(new Intent(activity, OBDMainActivity.class));
                    } else if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("7")) {
                        activity.startActivity(new Intent(activity, DropoffMainActivity.class));
                    } else if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("10")) {
                        activity.startActivity(new Intent(activity, DiscountedOnewayMainActivity.class));
                    } else if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("8")) {
                        activity.startActivity(new Intent(activity, AutoMainActivity.class));
                    } else if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("9")) {
                        activity.startActivity(new Intent(activity, BikeMainActivity.class));
                    } else if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("11")) {
                        activity.startActivity(new Intent(activity, FlatRateMainActivity.class));
                    } else if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("12")) {
                        activity.startActivity(new Intent(activity, CarPackageTourMainActivity.class));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count reads the shared list directly, so it reflects whatever that list holds
            // when RecyclerView asks.
            return adapterList.size();
        }

        /**
         * Caches the row's three views once per inflation, so binding skips repeated findViewById
         * lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            CustomTextView txt_service;
            ImageView img_service;
            LinearLayout ll_main;

            public MyViewHolder(View view) {
                super(view);
                txt_service = (CustomTextView) view.findViewById(R.id.txt_service);
                img_service = (ImageView) view.findViewById(R.id.img_service);
                ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            }
        }
    }
}
