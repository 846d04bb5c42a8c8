/*
 * Shows an information screen built from an InfoBean passed in the launching intent and, under it,
 * a paged list of customer notifications fetched from the server by a Volley POST request.
 * onCreate binds the views, reads the stored user id, fills the text block from the bean (or hides
 * the block when there is no bean) and starts the first notification request. A scroll listener
 * asks for the next page of 20 once the user reaches the end of the list, and each response either
 * replaces or extends the shared notification list before a new adapter is attached. The OK button
 * and the back key both lead to the home screen. A second private request method looks up the
 * customer's current booking and opens a screen chosen by the booking's status.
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
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomButton;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.InfoBean;
import com.garsanix.model.ServiceBeans;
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
 * Volley delivers listener callbacks on the main thread by default, so the response handlers, the
 * adapter and the scroll listener all read and write these fields from the same thread.
 */
public class InfoActivity extends AppCompatActivity {

    /**
     * Used as a prefix for log tags, with a suffix such as "url" or "response:" added at each
     * call.
     */
    String TAG = "InfoActivity-->";
    PrefManager prefManager;
    /**
     * Empty until onCreate reads it from PrefManager; getParams reads this field only when Volley
     * builds the request body, so the value sent is whatever the field holds at that moment.
     */
    String OTC_CUSTOMERS_ID = "";
    Activity activity;
    /**
     * Null until the first successful response with a list; the first page replaces it, later
     * pages append to it, and the scroll listener reads its size to decide whether paging is
     * allowed.
     */
    List<InfoBean> notificationList;
    /**
     * Set only from the "data" intent extra; when it stays null, the info block is hidden and a
     * failed notification status shows the no-data text instead.
     */
    InfoBean dataBean;

    CustomButton btn_ok;
    ImageView img_info;
    CustomTextView txt_heading, txt_sub_heading, txt_para_1, txt_para_details_1,
            txt_para_2, txt_para_details_2, txt_para_3, txt_para_details_3,
            txt_para_4, txt_para_details_4, txt_para_5, txt_para_details_5,
            txt_site_link, txt_no_data_available;
    /**
     * ll_main holds the static info block from the bean; ll_notifications wraps the list and is
     * shown or hidden by each response.
     */
    LinearLayout ll_main, ll_notifications;

    /*Loading more For Pagination*/
    private boolean loading = true;
    /**
     * Scratch values that the scroll listener overwrites on every downward scroll before comparing
     * them.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * -99 marks the first request, which makes the response handler start a new list; each page
     * triggered by scrolling adds 20 and is sent as start_rec, so the value goes -99, -79, -59 and
     * so on, and any value other than -99 makes the handler append instead of replace.
     */
    int REC_START_POSITION = -99;
    /**
     * Kept as a field because the scroll listener needs it to read child count, item count and the
     * first visible position.
     */
    LinearLayoutManager mLayoutManager;
    RecyclerView recycler_view_notifications;

    /**
     * Created once in onCreate and only shown or dismissed through the two guarded helpers below.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call there reads
        // from it.
        setContentView(R.layout.activity_info);
        // Set before initViews because the LinearLayoutManager and the dialog are built with this
        // context.
        activity = InfoActivity.this;
        initViews();
        prefManager = new PrefManager(activity);
        // Read before the first request is queued, so the request's customer_id carries the stored
        // id.
        OTC_CUSTOMERS_ID = prefManager.getuserid();
        // Must exist before getCustomerNotificationsFromAdmin runs, since that call shows it right
        // away; the helpers do nothing while it is null.
        mProgressDialog = AppConstants.getDialog(activity);
        // The extra is cast straight to InfoBean, so a Serializable of any other type under "data"
        // would throw ClassCastException here.
        if (getIntent() != null && getIntent().hasExtra("data")) {
            dataBean = (InfoBean) getIntent().getSerializableExtra("data");
        }
        // Only a bean that was passed fills the block; without one the whole info section is
        // removed from the layout rather than left with its placeholder text.
        if (dataBean != null) {
            fillUpData();
        } else {
            ll_main.setVisibility(View.GONE);
        }
        // The notification request runs whether or not a bean was passed; the result decides
        // whether the list or the no-data text is shown.
        getCustomerNotificationsFromAdmin();
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the shared helper instead of finish(), so the OK button always
                // lands on the home screen.
                AppConstants.redirectionToHomeScreen(activity);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first and finishes this screen, then the home screen is opened
        // and finishAffinity closes this activity together with the ones below it that share its
        // task affinity.
        super.onBackPressed();
        AppConstants.redirectionToHomeScreen(activity);
        finishAffinity();
    }


    private void dismissProgressDialog() {
        // Dismisses only while the dialog is showing and the activity is not finishing, so a
        // response that arrives after the user left does not touch a dialog whose window is going
        // away.
        if (mProgressDialog != null && mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        // The isShowing check keeps a second request (such as a page load) from calling show on a
        // dialog that is already up.
        if (mProgressDialog != null && !mProgressDialog.isShowing() &&
                !activity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * An inner class rather than a static one, because binding reads getResources() and the
     * activity field of the enclosing screen.
     */
    public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {

        /**
         * The list given at construction; the response handler passes the same notificationList
         * object, so both refer to one list.
         */
        private List<InfoBean> list_notifications;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            CustomTextView txt_message;
            LinearLayout ll_main;

            /**
             * Looks up the item's message text and its container once per holder, so binding does
             * not search the view tree each time.
             */
            private MyViewHolder(View view) {
                super(view);
                txt_message = (CustomTextView) view.findViewById(R.id.txt_message);
                ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            }
        }


        public NotificationListAdapter(List<InfoBean> list_notifications) {
            this.list_notifications = list_notifications;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself; the parent is
            // still passed so the item's layout params are resolved.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notifications, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Reads the item through the holder's current adapter position rather than the
            // position argument.
            final InfoBean bean = list_notifications.get(holder.getAdapterPosition());
            // Even rows get a light red container and odd rows white, so rows 0, 2, 4 are tinted
            // and rows 1, 3, 5 are not.
            if (holder.getAdapterPosition() % 2 == 0) {
                holder.ll_main.setBackgroundColor(getResources().getColor(R.color.light_red));
            } else {
                holder.ll_main.setBackgroundColor(getResources().getColor(R.color.color_white));
            }
            // Builds the text from the message and then the date in brackets on a new line; a
            // message "Trip done" with date "D" gives "Trip done\n(D)", and when the helper
            // rejects both values the row is left empty.
            String msg = "";
            if (AppConstants.nullCheckWithoutToast(bean.message_sent)) {
                msg += bean.message_sent;
            }
            if (AppConstants.nullCheckWithoutToast(bean.created_on_dt)) {
                msg += "\n(" + bean.created_on_dt + ")";
            }
            // The text view gets the same alternation by absolute position, and the text color
            // flips with it (white on light red, black on white) so the message stays readable on
            // both backgrounds.
            if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
                holder.txt_message.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_red));
                holder.txt_message.setTextColor(ContextCompat.getColor(activity, R.color.white));
            } else {
                holder.txt_message.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                holder.txt_message.setTextColor(ContextCompat.getColor(activity, R.color.black));
            }
            holder.txt_message.setText(msg);
        }

        @Override
        public int getItemCount() {
            // The row count follows the list's size at the moment RecyclerView asks for it.
            return list_notifications.size();
        }
    }

    private void fillUpData() {
        // An image URL with at least one character is loaded asynchronously by Glide; a null or
        // empty one removes the image view so it leaves no blank space.
        if (dataBean.CITY_IMAGE != null && dataBean.CITY_IMAGE.length() > 0) {
            Glide.with(activity).load(dataBean.CITY_IMAGE).into(img_info);
        } else {
            img_info.setVisibility(View.GONE);
        }
        // Heading and subheading are only overwritten when present; when empty they keep their
        // layout text instead of being hidden.
        if (dataBean.HEADING != null && dataBean.HEADING.length() > 0) {
            txt_heading.setText(dataBean.HEADING);
        }
        if (dataBean.SUB_HEADING != null && dataBean.SUB_HEADING.length() > 0) {
            txt_sub_heading.setText(dataBean.SUB_HEADING);
        }
        // Each of the five heading and detail pairs follows the same rule: a null or empty value
        // hides its text view, so only the paragraphs the bean carries take up space.
        if (dataBean.PARA_HEADING_1 != null && dataBean.PARA_HEADING_1.length() > 0) {
            txt_para_1.setText(dataBean.PARA_HEADING_1);
        } else {
            txt_para_1.setVisibility(View.GONE);
        }
        if (dataBean.PARA_DETAIL_1 != null && dataBean.PARA_DETAIL_1.length() > 0) {
            txt_para_details_1.setText(dataBean.PARA_DETAIL_1);
        } else {
            txt_para_details_1.setVisibility(View.GONE);
        }
        if (dataBean.PARA_HEADING_2 != null && dataBean.PARA_HEADING_2.length() > 0) {
            txt_para_2.setText(dataBean.PARA_HEADING_2);
        } else {
            txt_para_2.setVisibility(View.GONE);
        }
        if (dataBean.PARA_DETAIL_2 != null && dataBean.PARA_DETAIL_2.length() > 0) {
            txt_para_details_2.setText(dataBean.PARA_DETAIL_2);
        } else {
            txt_para_details_2.setVisibility(View.GONE);
        }
        if (dataBean.PARA_HEADING_3 != null && dataBean.PARA_HEADING_3.length() > 0) {
            txt_para_3.setText(dataBean.PARA_HEADING_3);
        } else {
            txt_para_3.setVisibility(View.GONE);
        }
        if (dataBean.PARA_DETAIL_3 != null && dataBean.PARA_DETAIL_3.length() > 0) {
            txt_para_details_3.setText(dataBean.PARA_DETAIL_3);
        } else {
            txt_para_details_3.setVisibility(View.GONE);
        }
        if (dataBean.PARA_HEADING_4 != null && dataBean.PARA_HEADING_4.length() > 0) {
            txt_para_4.setText(dataBean.PARA_HEADING_4);
        } else {
            txt_para_4.setVisibility(View.GONE);
        }
        if (dataBean.PARA_DETAIL_4 != null && dataBean.PARA_DETAIL_4.length() > 0) {
            txt_para_details_4.setText(dataBean.PARA_DETAIL_4);
        } else {
            txt_para_details_4.setVisibility(View.GONE);
        }
        if (dataBean.PARA_HEADING_5 != null && dataBean.PARA_HEADING_5.length() > 0) {
            txt_para_5.setText(dataBean.PARA_HEADING_5);
        } else {
            txt_para_5.setVisibility(View.GONE);
        }
        if (dataBean.PARA_DETAIL_5 != null && dataBean.PARA_DETAIL_5.length() > 0) {
            txt_para_details_5.setText(dataBean.PARA_DETAIL_5);
        } else {
            txt_para_details_5.setVisibility(View.GONE);
        }
        // Like the headings, the link text keeps its layout value when the bean has none.
        if (dataBean.LINK_TO_SITE != null && dataBean.LINK_TO_SITE.length() > 0) {
            txt_site_link.setText(dataBean.LINK_TO_SITE);
        }
        // "Y" in any letter case hides the OK button and any other non-empty value shows it; a
        // null or empty value leaves the button as the layout defines it.
        if (dataBean.NO_SVC_AVAILABLE != null && dataBean.NO_SVC_AVAILABLE.length() > 0) {
            if (dataBean.NO_SVC_AVAILABLE.equalsIgnoreCase("Y")) {
                btn_ok.setVisibility(View.GONE);
            } else {
                btn_ok.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getCustomerNotificationsFromAdmin() {
        // Shown for every call, including page loads started by scrolling, and dismissed by both
        // the success and the error listener.
        showProgressDialog();
        AppConstants.printLog(TAG + "url", "https://ws.cabservice.example/Admin_Webservices/getCustomerNotificationsFromAdmin/" + "");

        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://ws.cabservice.example/Admin_Webservices/getCustomerNotificationsFromAdmin/", new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                // Dismissed before parsing, so a JSON failure below still leaves no dialog on
                // screen.
                dismissProgressDialog();
                AppConstants.printLog(TAG + "response:", data.toString());
                if (REC_START_POSITION == -99) {//Start Position is -99 means , Its not calling from the Pagination request
                    if (notificationList != null && notificationList.size() > 0)
                        notificationList.clear();

                    // Only the first request gets a fresh list; for a page load the existing list
                    // is kept so new rows are appended after the earlier ones.
                    notificationList = new ArrayList<>();
                }
                try {
                    // The body is parsed as one JSON object; anything else throws and lands in the
                    // catch block below.
                    JSONObject jsonObject = new JSONObject(data.toString());
                    // A body without "msg" changes nothing on screen.
                    if (jsonObject.has("msg")) {
                        // Only "1", compared without case, counts as success; every other value is
                        // handled by the else branch further down.
                        if (jsonObject.getString("msg").equalsIgnoreCase("1")) {
                            if (jsonObject.has("cust_notifications_list")) {
                                JSONArray notificationArray = jsonObject.getJSONArray("cust_notifications_list");
                                // Each array element becomes one InfoBean; a missing key leaves
                                // that field at the bean's default, and the adapter's null check
                                // then skips it in the row text.
                                for (int i = 0; i < notificationArray.length(); i++) {
                                    JSONObject notificationObject = notificationArray.getJSONObject(i);
                                    InfoBean member_bean = new InfoBean();
                                    if (notificationObject.has("message_sent")) {
                                        member_bean.message_sent = notificationObject.getString("message_sent");
                                    }
                                    if (notificationObject.has("created_on_dt")) {
                                        member_bean.created_on_dt = notificationObject.getString("created_on_dt");
                                    }
                                    notificationList.add(member_bean);
                                }
                                // loading is set from the page size alone, so a page of 19 or
                                // fewer stops further scroll-triggered requests.
                                loading = notificationArray.length() >= 20;//A full page: the server may have more

                                // A new adapter is built over the whole accumulated list on every
                                // response, which redraws the list from its first row after each
                                // page.
                                if (notificationList != null && notificationList.size() > 0) {
                                    ll_notifications.setVisibility(View.VISIBLE);
                                    NotificationListAdapter notification_adapter = new NotificationListAdapter(notificationList);
                                    recycler_view_notifications.setAdapter(notification_adapter);
                                } else {
                                    ll_notifications.setVisibility(View.GONE);
                                }
                            } else {
                                // A success reply without the list key hides the notifications
                                // section.
                                ll_notifications.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-success status hides the list and, only when there is also no
                            // info bean, shows the no-data text so the screen is not blank.
                            ll_notifications.setVisibility(View.GONE);
                            if (dataBean == null) {
                                txt_no_data_available.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse error stops the loop partway: items added before it stay in the
                    // list, but no adapter is attached for this response.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog is closed and nothing else changes;
                // loading keeps whatever value it had, so if the scroll listener had cleared it,
                // no further page is requested.
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the form body, so REC_START_POSITION and
                // OTC_CUSTOMERS_ID are read at send time.
                Map<String, String> params = new HashMap<String, String>();

                params.put("customer_id", OTC_CUSTOMERS_ID);
                params.put("start_rec", String.valueOf(REC_START_POSITION));
                // This page size of 20 matches the 20 used by the scroll listener's threshold, its
                // step and the loading check in the response handler; changing one without the
                // others breaks paging.
                params.put("limit_num_of_rec", "20");
                params.put("for_date", AppConstants.getCurrentDate());

                // Added last, so any key returned by the shared helper that matches one of the
                // keys above replaces that value.
                params.putAll(AppConstants.getConstantValues(activity));

                AppConstants.printLog(TAG, ":" + params);
                return params;
            }

        };
        // Sets a 20000 ms socket timeout with Volley's default retry count and backoff multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the app-wide request queue under the "json_obj_req" tag.
        AppSingleton.getInstance(activity).addToRequestQueue(sr, "json_obj_req");
    }

    private void initViews() {
        img_info = (ImageView) findViewById(R.id.img_info);
        txt_heading = (CustomTextView) findViewById(R.id.txt_heading);
        txt_sub_heading = (CustomTextView) findViewById(R.id.txt_sub_heading);
        txt_para_1 = (CustomTextView) findViewById(R.id.txt_para_1);
        txt_para_details_1 = (CustomTextView) findViewById(R.id.txt_para_details_1);
        txt_para_2 = (CustomTextView) findViewById(R.id.txt_para_2);
        txt_para_details_2 = (CustomTextView) findViewById(R.id.txt_para_details_2);
        txt_para_3 = (CustomTextView) findViewById(R.id.txt_para_3);
        txt_para_details_3 = (CustomTextView) findViewById(R.id.txt_para_details_3);
        txt_para_4 = (CustomTextView) findViewById(R.id.txt_para_4);
        txt_para_details_4 = (CustomTextView) findViewById(R.id.txt_para_details_4);
        txt_para_5 = (CustomTextView) findViewById(R.id.txt_para_5);
        txt_para_details_5 = (CustomTextView) findViewById(R.id.txt_para_details_5);
        txt_site_link = (CustomTextView) findViewById(R.id.txt_site_link);
        btn_ok = (CustomButton) findViewById(R.id.btn_ok);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_notifications = (LinearLayout) findViewById(R.id.ll_notifications);
        txt_no_data_available = (CustomTextView) findViewById(R.id.txt_no_data_available);
        recycler_view_notifications = (RecyclerView) findViewById(R.id.recycler_view_notifications);

        // A vertical, non-reversed layout, which the scroll listener relies on: dy > 0 means the
        // user moves toward later rows.
        mLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

        recycler_view_notifications.setLayoutManager(mLayoutManager);

        // Drives the paging: once the last row is on screen during a downward scroll, it moves the
        // start position on by 20 and requests the next page.
        recycler_view_notifications.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging only starts once the list holds at least one full page of 20, so a short
                // first page never triggers a request.
                if (notificationList != null && notificationList.size() >= 20)
                    if (dy > 0) //check for scroll down
                    {
                        // With 5 rows on screen, the first visible at position 15 and 20 items in
                        // total, 5 + 15 = 20 reaches the total, so the next page is requested.
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                        // loading is true only after a response that returned a full page, which
                        // blocks requests while one is in flight and after the last page.
                        if (loading) {
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // Cleared before the request is sent so further scroll events that
                                // arrive before the response cannot queue the same page twice.
                                loading = false;
                                AppConstants.printLog("...", "Last Item Wow !");
                                //Do pagination.. i.e. fetch new data
                                REC_START_POSITION = REC_START_POSITION + 20;
                                getCustomerNotificationsFromAdmin();
                            }
                        }
                    }
            }
        });
    }

    /*Getting Booking Details If booking request is made*/

    private void getBookingDetailsToFindActiveBookingForCustomer_ARUN() {
        // Nothing is sent when the helper reports no network; it handles telling the user itself.
        if (AppConstants.isNetworkAvailableWithDialog(activity)) {
            AppConstants.printLog("getBookingDetailsToFindActiveBookingForCustomer_ARUNurl", "https://ws.cabservice.example/webservices/getBookingDetailsToFindActiveBookingForCustomer_ARUN/" + "");

            StringRequest sr = new StringRequest(Request.Method.POST,
                    "https://ws.cabservice.example/webservices/getBookingDetailsToFindActiveBookingForCustomer_ARUN/", new Response.Listener<String>() {
                @Override
                public void onResponse(String data) {
                    AppConstants.printLog("getBookingDetailsToFindActiveBookingForCustomer_ARUNresponse:", data.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        if (jsonObject.has("msg")) {
                            // "-99" sends the user to the login screen and closes this one.
                            if (jsonObject.getString("msg").equalsIgnoreCase("-99")) {
                                startActivity(new Intent(activity, LoginActivity.class));
                                finish();
                            } else if (jsonObject.getString("msg").equalsIgnoreCase("1")) {
                                // A success reply whose "data" is missing or JSON null means there
                                // is no current booking, so the user goes to the home screen.
                                if (!jsonObject.has("data") || jsonObject.isNull("data")) {
                                    AppConstants.redirectionToHomeScreen(activity);
                                } else {
                                    // From here on jsonObject refers to the nested booking object,
                                    // not the outer reply.
                                    jsonObject = jsonObject.getJSONObject("data");
                                    ServiceBeans member_bean = new ServiceBeans();
                                    // Without STATUS the screen to open cannot be chosen, so the
                                    // user goes to the home screen instead.
                                    if (!jsonObject.has("STATUS")) {
                                        AppConstants.redirectionToHomeScreen(activity);
                                    } else {
                                        if (jsonObject.has("STATUS")) {
                                            member_bean.STATUS = jsonObject.getString("STATUS");
                                        }
                                        if (jsonObject.has("pickUpLatitude")) {
                                            member_bean.pickUpLatitude = jsonObject.getString("pickUpLatitude");
                                        }
                                        if (jsonObject.has("pickUpLongitude")) {
                                            member_bean.pickUpLongitude = jsonObject.getString("pickUpLongitude");
                                        }
                                        if (jsonObject.has("dropOffLatitude")) {
                                            member_bean.dropOffLatitude = jsonObject.getString("dropOffLatitude");
                                        }
                                        if (jsonObject.has("dropOffLongitude")) {
                                            member_bean.dropOffLongitude = jsonObject.getString("dropOffLongitude");
                                        }
                                        if (jsonObject.has("pick_up_country")) {
                                            member_bean.pick_up_country = jsonObject.getString("pick_up_country");
                                        }
                                        if (jsonObject.has("booking_id")) {
                                            member_bean.booking_id = jsonObject.getString("booking_id");
                                        }
                                        if (jsonObject.has("OTC_REF_SERVICES_ID")) {
                                            member_bean.OTC_REF_SERVICES_ID = jsonObject.getString("OTC_REF_SERVICES_ID");
                                        }
                                        // ID fills both ID and OTC_BOOKING_REQUESTS_ID; the
                                        // OTC_BOOKING_REQUESTS_ID key read next replaces the
                                        // second one when the reply has it.
                                        if (jsonObject.has("ID")) {
                                            member_bean.ID = jsonObject.getString("ID");
                                            member_bean.OTC_BOOKING_REQUESTS_ID = jsonObject.getString("ID");
                                        }
                                        if (jsonObject.has("OTC_BOOKING_REQUESTS_ID")) {
                                            member_bean.OTC_BOOKING_REQUESTS_ID = jsonObject.getString("OTC_BOOKING_REQUESTS_ID");
                                        }
                                        if (jsonObject.has("BOOKINGS_ID")) {
                                            member_bean.BOOKINGS_ID = jsonObject.getString("BOOKINGS_ID");
                                        }
                                        if (jsonObject.has("OTC_CUSTOMERS_ID")) {
                                            member_bean.OTC_CUSTOMERS_ID = jsonObject.getString("OTC_CUSTOMERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDERS_ID")) {
                                            member_bean.OTC_PROVIDERS_ID = jsonObject.getString("OTC_PROVIDERS_ID");
                                        }
                                        if (jsonObject.has("PROVIDER_NAME")) {
                                            member_bean.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                        }
                                        if (jsonObject.has("provider_profile_image")) {
                                            member_bean.provider_profile_image = jsonObject.getString("provider_profile_image");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                            member_bean.PROVIDER_CELL_COUNTRY_CODE = jsonObject.getString("PROVIDER_CELL_COUNTRY_CODE");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_NUMBER")) {
                                            member_bean.PROVIDER_CELL_NUMBER = jsonObject.getString("PROVIDER_CELL_NUMBER");
                                        }
                                        if (jsonObject.has("PROVIDER_RATING")) {
                                            member_bean.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                        }
                                        if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            member_bean.OTC_PROVIDER_DRIVERS_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }
                                        // The pickup address is copied into both the upper-case
                                        // and the lower-case field, and the drop-off address below
                                        // is handled the same way, so screens that read either
                                        // name get the value.
                                        if (jsonObject.has("PICK_UP_ADDRESS")) {
                                            member_bean.PICK_UP_ADDRESS = jsonObject.getString("PICK_UP_ADDRESS");
                                        }
                                        if (jsonObject.has("PICK_UP_ADDRESS")) {
                                            member_bean.pick_up_address = jsonObject.getString("PICK_UP_ADDRESS");
                                        }
                                        if (jsonObject.has("DROP_OFF_ADDRESS")) {
                                            member_bean.DROP_OFF_ADDRESS = jsonObject.getString("DROP_OFF_ADDRESS");
                                        }
                                        if (jsonObject.has("DROP_OFF_ADDRESS")) {
                                            member_bean.drop_off_address = jsonObject.getString("DROP_OFF_ADDRESS");
                                        }
                                        if (jsonObject.has("MODEL_NAME")) {
                                            member_bean.MODEL_NAME = jsonObject.getString("MODEL_NAME");
                                        }
                                        if (jsonObject.has("MAKE_NAME")) {
                                            member_bean.MAKE_NAME = jsonObject.getString("MAKE_NAME");
                                        }
                                        if (jsonObject.has("REQUESTED_VEHICLE_MAKE_NAME")) {
                                            member_bean.REQUESTED_VEHICLE_MAKE_NAME = jsonObject.getString("REQUESTED_VEHICLE_MAKE_NAME");
                                        }
                                        if (jsonObject.has("REQUESTED_VEHICLE_MODEL_NAME")) {
                                            member_bean.REQUESTED_VEHICLE_MODEL_NAME = jsonObject.getString("REQUESTED_VEHICLE_MODEL_NAME");
                                        }
                                        if (jsonObject.has("SCHEDULED_TIME")) {
                                            member_bean.SCHEDULED_TIME = jsonObject.getString("SCHEDULED_TIME");
                                        }
                                        if (jsonObject.has("SCHEDULED_DATE")) {
                                            member_bean.SCHEDULED_DATE = jsonObject.getString("SCHEDULED_DATE");
                                        }
                                        if (jsonObject.has("driver_name")) {
                                            member_bean.driver_name = jsonObject.getString("driver_name");
                                        }
                                        if (jsonObject.has("DRIVER_RATING")) {
                                            member_bean.DRIVER_RATING = jsonObject.getString("DRIVER_RATING");
                                        }
                                        if (jsonObject.has("vehicle_color")) {
                                            member_bean.vehicle_color = jsonObject.getString("vehicle_color");
                                        }
                                        if (jsonObject.has("driver_cell_number")) {
                                            member_bean.driver_cell_number = jsonObject.getString("driver_cell_number");
                                        }
                                        if (jsonObject.has("vehicle_image")) {
                                            member_bean.vehicle_image = jsonObject.getString("vehicle_image");
                                        }
                                        if (jsonObject.has("driver_profile_image")) {
                                            member_bean.driver_profile_image = jsonObject.getString("driver_profile_image");
                                        }
                                        if (jsonObject.has("STATUS")) {
                                            member_bean.STATUS = jsonObject.getString("STATUS");
                                        }
                                        if (jsonObject.has("OTC_REF_SERVICES_ID")) {
                                            member_bean.OTC_REF_SERVICES_ID = jsonObject.getString("OTC_REF_SERVICES_ID");
                                        }

                                        if (jsonObject.has("DRIVER_LATITUDE")) {
                                            member_bean.DRIVER_LATITUDE = jsonObject.getString("DRIVER_LATITUDE");
                                        }
                                        if (jsonObject.has("DRIVER_LONGITUDE")) {
                                            member_bean.DRIVER_LONGITUDE = jsonObject.getString("DRIVER_LONGITUDE");
                                        }
                                        if (jsonObject.has("IS_SCHEDULED")) {
                                            member_bean.IS_SCHEDULED = jsonObject.getString("IS_SCHEDULED");
                                        }
                                        if (jsonObject.has("created_on_dt")) {
                                            member_bean.created_on_dt = jsonObject.getString("created_on_dt");
                                        }
                                        // Later assignments win: a reply with booking_id "A" and
                                        // BOOKINGS_ID "B" leaves member_bean.booking_id as "B".
                                        if (jsonObject.has("BOOKINGS_ID")) {
                                            member_bean.booking_id = jsonObject.getString("BOOKINGS_ID");
                                        }
                                        if (jsonObject.has("estimated_fare")) {
                                            member_bean.estimated_fare = jsonObject.getString("estimated_fare");
                                        }
                                        if (jsonObject.has("SELECTED_PAYMENT_MODE")) {
                                            member_bean.SELECTED_PAYMENT_MODE = jsonObject.getString("SELECTED_PAYMENT_MODE");
                                        }
                                        if (jsonObject.has("CURRENCY_SYMBOL")) {
                                            member_bean.CURRENCY_SYMBOL = jsonObject.getString("CURRENCY_SYMBOL");
                                        }
                                        if (jsonObject.has("PICK_UP_LATITUDE")) {
                                            member_bean.PICK_UP_LATITUDE = jsonObject.getString("PICK_UP_LATITUDE");
                                        }
                                        if (jsonObject.has("PICK_UP_LONGITUDE")) {
                                            member_bean.PICK_UP_LONGITUDE = jsonObject.getString("PICK_UP_LONGITUDE");
                                        }
                                        if (jsonObject.has("DROPOFF_LATITUDE")) {
                                            member_bean.DROPOFF_LATITUDE = jsonObject.getString("DROPOFF_LATITUDE");
                                        }
                                        if (jsonObject.has("DROPOFF_LONGITUDE")) {
                                            member_bean.DROPOFF_LONGITUDE = jsonObject.getString("DROPOFF_LONGITUDE");
                                        }

                                        if (jsonObject.has("SELECTED_PICKUP_LOCATION_POINT")) {
                                            member_bean.SELECTED_PICKUP_LOCATION_POINT = jsonObject.getString("SELECTED_PICKUP_LOCATION_POINT");
                                        }
                                        if (jsonObject.has("REQUESTED_TAXI_TYPE")) {
                                            member_bean.REQUESTED_TAXI_TYPE = jsonObject.getString("REQUESTED_TAXI_TYPE");
                                        }
                                        if (jsonObject.has("ALLOW_EARLY_PICKUP")) {
                                            member_bean.ALLOW_EARLY_PICKUP = jsonObject.getString("ALLOW_EARLY_PICKUP");
                                        }
                                        if (jsonObject.has("pickup_code")) {
                                            member_bean.pickup_code = jsonObject.getString("pickup_code");
                                        }
                                        if (jsonObject.has("REQUESTED_TAXI_TYPE")) {
                                            member_bean.REQUESTED_TAXI_TYPE = jsonObject.getString("REQUESTED_TAXI_TYPE");
                                        }
                                        if (jsonObject.has("ADDED_STOPS")) {
                                            member_bean.ADDED_STOPS = jsonObject.getString("ADDED_STOPS");
                                        }

                                        if (jsonObject.has("HAS_SECOND_STOP")) {
                                            member_bean.HAS_SECOND_STOP = jsonObject.getString("HAS_SECOND_STOP");
                                        }

                                        if (jsonObject.has("SELECTED_NUMBER_OF_DAYS")) {
                                            member_bean.SELECTED_NUMBER_OF_DAYS = jsonObject.getString("SELECTED_NUMBER_OF_DAYS");
                                        }
                                        if (jsonObject.has("REQUESTED_VEHICLE_MAKE_NAME")) {
                                            member_bean.REQUESTED_VEHICLE_MAKE_NAME = jsonObject.getString("REQUESTED_VEHICLE_MAKE_NAME");
                                        }
                                        if (jsonObject.has("REQUESTED_VEHICLE_MODEL_NAME")) {
                                            member_bean.REQUESTED_VEHICLE_MODEL_NAME = jsonObject.getString("REQUESTED_VEHICLE_MODEL_NAME");
                                        }
                                        if (jsonObject.has("SCHEDULED_DATE")) {
                                            member_bean.SCHEDULED_DATE = jsonObject.getString("SCHEDULED_DATE");
                                        }
                                        if (jsonObject.has("SCHEDULED_TIME")) {
                                            member_bean.SCHEDULED_TIME = jsonObject.getString("SCHEDULED_TIME");
                                        }
                                        if (jsonObject.has("extra_day_or_hour_number_of_hours")) {
                                            member_bean.extra_day_or_hour_number_of_hours = jsonObject.getString("extra_day_or_hour_number_of_hours");
                                        }


                                        if (jsonObject.has("SELECTED_OPTION_NAME")) {
                                            member_bean.SELECTED_OPTION_NAME = jsonObject.getString("SELECTED_OPTION_NAME");
                                        }
                                        if (jsonObject.has("SELECTED_VEHICLE_MAKE_NAME")) {
                                            member_bean.SELECTED_VEHICLE_MAKE_NAME = jsonObject.getString("SELECTED_VEHICLE_MAKE_NAME");
                                        }
                                        if (jsonObject.has("SELECTED_VEHICLE_MODEL_NAME")) {
                                            member_bean.SELECTED_VEHICLE_MODEL_NAME = jsonObject.getString("SELECTED_VEHICLE_MODEL_NAME");
                                        }
                                        Intent intent;
                                        // STATUS was checked above and read from the reply, so
                                        // this chooses the next screen: "requested" (any case)
                                        // opens the cancel-before-confirmation screen with the
                                        // bean.
                                        if (member_bean.STATUS.equalsIgnoreCase("requested")) {
                                            intent = new Intent(activity, CancelBeforeConfirmationActivity.class);
                                            intent.putExtra("data", member_bean);
                                        } else if (member_bean.STATUS.equalsIgnoreCase("Booked") || member_bean.STATUS.equalsIgnoreCase("Driver On Way") ||
                                                member_bean.STATUS.equalsIgnoreCase("Arrived") || member_bean.STATUS.equalsIgnoreCase("Started") || member_bean.STATUS.equalsIgnoreCase("Start Odometer (Wait for Customer Confirmation)") ||
                                                member_bean.STATUS.equalsIgnoreCase("Finished") || member_bean.STATUS.equalsIgnoreCase("End Odometer (Wait for Customer Confirmation)") ||
                                                member_bean.STATUS.equalsIgnoreCase("CC-Payment Request") || member_bean.STATUS.equalsIgnoreCase("CC-Payment Declined") ||
                                                member_bean.STATUS.equalsIgnoreCase("CC-Payment Received") ||
                                                member_bean.STATUS.equalsIgnoreCase("Assigned (Driver/Vehicle)") || member_bean.STATUS.equalsIgnoreCase("Cash-Received by Driver") || member_bean.STATUS.equalsIgnoreCase("Cash-Requested by Driver") ||
                                                member_bean.STATUS.equalsIgnoreCase("Accepted Vehicle Change (By Travel Agent)") || member_bean.STATUS.equalsIgnoreCase("Accepted Vehicle Change (By Customer)")
                                                || member_bean.STATUS.equalsIgnoreCase("Declined Vehicle Change (By Travel Agent)") || member_bean.STATUS.equalsIgnoreCase("Declined Vehicle Change (By Customer)") ||
                                                member_bean.STATUS.equalsIgnoreCase("Request for Vehicle Change (By Travel Agent)") || member_bean.STATUS.equalsIgnoreCase("Request for Vehicle Change (By Customer)") ||
                                                member_bean.STATUS.equalsIgnoreCase("Reached at Stop 1") || member_bean.STATUS.equalsIgnoreCase("Started from Stop 1") ||
                                                member_bean.STATUS.equalsIgnoreCase("Reached at Stop 2") || member_bean.STATUS.equalsIgnoreCase("Started from Stop 2")) {
                                            // Every status in the list above opens the booking
                                            // screen with the bean and its service id.
                                            intent = new Intent(activity, ConfirmBookingActivity.class);
                                            intent.putExtra("data", member_bean);
                                            intent.putExtra("OTC_REF_SERVICES_ID", member_bean.OTC_REF_SERVICES_ID);
                                        } else {
                                            // Any other status, including an unlisted spelling,
                                            // falls through to the home screen without the booking
                                            // data.
                                            intent = new Intent(activity, HomeActivity.class);
                                        }
                                        intent.putExtra("from", "notification");//Check from which activity it was called
                                        startActivity(intent);
                                        // This screen is closed after the next one starts, so back
                                        // does not return here.
                                        finish();
                                    }

                                }

                            } else {
                                // Any "msg" other than "-99" or "1" sends the user to the home
                                // screen.
                                AppConstants.redirectionToHomeScreen(activity);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only printed; no dialog was shown for this request, so there is
                    // nothing to dismiss.
                    error.getCause();
                    error.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The customer id is sent under two keys, and "-99" is sent for both the
                    // booking request id and the service id.
                    params.put("customer_id", OTC_CUSTOMERS_ID);
                    params.put("USER_ID", OTC_CUSTOMERS_ID);
                    params.put("OTC_BOOKING_REQUESTS_ID", "-99");
                    params.put("OTC_REF_SERVICES_ID", "-99");

                    params.putAll(AppConstants.getConstantValues(activity));

                    AppConstants.printLog("SplashActivity", ":" + params);
                    return params;
                }

            };
            // Same 20000 ms timeout and default retry settings as the notification request.
            sr.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppSingleton.getInstance(activity).addToRequestQueue(sr, "json_obj_req");
        }
    }
}
