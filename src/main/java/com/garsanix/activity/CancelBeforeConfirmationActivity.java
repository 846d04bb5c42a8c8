/*
 * Shows a booking request that has been sent but not yet confirmed, and polls the server until a
 * provider confirms it, the customer cancels it, or its waiting window runs out. onCreate fills
 * the summary from the ServiceBeans extra "data", starts the map, and asks for the current time at
 * the pickup point. That reply, or the device clock if it fails, sets the length of a
 * CountDownTimer. Each 2-second tick calls checkBookingRequestConfirmationStatus, and when the
 * timer finishes it posts a "Timedout" status. The first poll reply with msg "1" sets isConfirmed
 * and runs one service-specific detail fetch, which opens ConfirmBookingActivity; the shared
 * yourCountDownTimer is cancelled on each way off the screen.
 */
package com.garsanix.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.directionhelpers.FetchURL;
import com.garsanix.directionhelpers.TaskLoadedCallback;
import com.garsanix.model.ServiceBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;
import com.garsanix.util.GPSTracker;
import com.garsanix.util.PrefManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelBeforeConfirmationActivity extends AppCompatActivity implements OnMapReadyCallback, TaskLoadedCallback {

    /**
     * Log tag for this screen. Calls add suffixes such as "url" or "response:" to it, so every log
     * line from this screen starts with the same prefix.
     */
    private String TAG = "CancelBeforeConfirmationActivity";
    /**
     * Booking passed in through the "data" intent extra. Every request body reads data.booking_id,
     * the map reads its coordinates and addresses, and the fare text reads SELECTED_PAYMENT_MODE,
     * so it must be set in onCreate before any of these run. The poll reply handler declares a
     * local JSONObject that is also named data, which is why it reaches this field as
     * CancelBeforeConfirmationActivity.this.data.
     */
    ServiceBeans data;
    private Button btn_cancel, btn_verify_otp;
    private CustomTextView txtResendOtp, txt_timer, txt_status_message, txt_source, txt_destination, txt_estimated_amount;
    ImageView img_arrow, img_menu, img_home;
    private ProgressDialog progressDialog;
    ProgressDialog mProgressDialog;
    int size = 1;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Service id copied from data; REQUESTED_TAXI_TYPE stays "" unless data has a non-empty value.
     * The id string chooses the summary layout in onCreate, the fare note, the poll URL, which
     * detail fetch follows a confirmation, and whether the map draws a route. The ids that this
     * class tests are "1", "2", "3", "7", "8", "9", "10", "11" and "12", and every comparison
     * ignores case.
     */
    String OTC_REF_SERVICES_ID = "", REQUESTED_TAXI_TYPE = "";
    /**
     * Pickup and drop-off coordinates. onCreate parses them only when all four strings pass its
     * checks; otherwise they keep the default 0.0, and onMapReady still builds its points and
     * bounds from them.
     */
    double pick_lat, pick_lng, drop_lat, drop_lng;
    private GoogleMap googleMap;
    private Polyline currentPolyline;
    /**
     * Country code that AppConstants derives from the pickup coordinates. It is sent with the
     * pickup-time request and with the driver-location request, and it stays "" when onCreate did
     * not parse the coordinates.
     */
    String pick_up_country = "";
    /**
     * Starts false. It is set to true in the map-loaded callback only for a non-scheduled service
     * "1" booking that has both a pickup address and a drop-off address.
     */
    boolean needDriverUpdates = false;
    private CustomTextView txt_manage_booking, txtLogOut, txt_profile, txt_discounted_amount;
    private PrefManager prefManager;
    private String OTC_CUSTOMERS_ID;
    /**
     * Device position formatted by a DecimalFormat with up to five fraction digits. Only the
     * logout request sends these two strings.
     */
    public String latitude, longitude;
    /**
     * Device position from GPSTracker, rounded through AppConstants.getDecimalWith5Digits and
     * parsed back to Double in onCreate.
     */
    public Double lat, lng;
    private Activity activity;
    DrawerLayout drawer;
    private ImageView img_vback;
    /**
     * The polling timer, created by findDifferenceAndStartTimer. It stays null until the
     * pickup-time request has answered, which is why every cancel in this class checks for null
     * first. Drawer navigation, home, logout, cancel, both message dialogs, terminal poll replies
     * and onDestroy all stop it through this field.
     */
    CountDownTimer yourCountDownTimer;
    /**
     * Starts false and is never set back, so once a confirmation has been handled it stays true
     * for the life of this activity.
     */
    boolean isConfirmed = false;

    /**
     * Booking request id from data, or "" when data has none. It is sent only with the "Timedout"
     * status update.
     */
    String OTC_BOOKING_REQUESTS_ID = "";
    CustomTextView txt_selected_make_model, txt_selected_pickup_location, txt_stop_one_address, txt_stop_two_address, txt_fare_note, txt_card_payment_marquee, txt_cash_payment_marquee, txt_lbd_note;
    ImageView img_arrow_stop_one, img_arrow_stop_two;
    LinearLayout ll_txt_card_payment_marquee;

    /**
     * Driver markers, keyed by the driver id from the driver-location reply. A key that is already
     * present means the marker exists, so a later reply moves that marker with
     * changePositionSmoothly instead of adding a second one. Entries are added but never removed,
     * either from this map or from the GoogleMap.
     */
    private HashMap<String, Marker> mMarkers = new HashMap<>();
    /**
     * Date and time at the pickup location from the server, or from the device clock when the
     * reply lacks them. They are joined as "date time:00" before findDifferenceAndStartTimer
     * receives them.
     */
    String selected_date = "";
    String selected_time = "";

    /**
     * Builds the screen in a fixed order. Views come first because every later step writes to
     * them; then the customer id and device position; then the summary from the "data" extra; then
     * the map and the pickup-time request that starts polling; and last the click handlers. The
     * pickup-time request is the only request sent here. The timer does not exist until that
     * request answers, so a drawer tap before then finds yourCountDownTimer null and skips the
     * cancel.
     */
    @Override
    protected void onCreate(
            Bundle savedInstanceState) {
        super
                .onCreate(savedInstanceState);
        setContentView(
                R.layout.activity_request_detail);
        // Stored in a field so that anonymous listeners and Volley callbacks can pass this
        // activity as their Context without writing CancelBeforeConfirmationActivity.this each
        // time.
        activity = CancelBeforeConfirmationActivity.this;
        findViews();
        // Shared progress dialog from AppConstants. In this class, only the cancel request shows
        // it and dismisses it.
        mProgressDialog = AppConstants.getDialog(activity);
        prefManager = new PrefManager(activity);
        // Customer id read from preferences. The requests below send it as OTC_CUSTOMERS_ID and as
        // USER_ID.
        OTC_CUSTOMERS_ID = prefManager.getuserid();

        // The GPS position is rounded to five decimals through AppConstants and then parsed back,
        // so lat and lng hold no more precision than that string carries.
        GPSTracker gpsTracker = new GPSTracker(activity);
        lat = Double.parseDouble(AppConstants.getDecimalWith5Digits(gpsTracker.getLatitude()));
        lng = Double.parseDouble(AppConstants.getDecimalWith5Digits(gpsTracker.getLongitude()));
        AppConstants.printLog(TAG, "latitude" + "::" + lat);
        AppConstants.printLog(TAG, "longitude" + "::" + lng);
        // DecimalFormat "#.#####" keeps up to five fraction digits, drops trailing zeros and
        // rounds half-even: 12.3456789 becomes "12.34568" and 12.5 stays "12.5". It uses the
        // default locale's symbols, so on some devices the decimal separator is a comma.
        DecimalFormat precision = new DecimalFormat("#.#####");
        latitude = precision.format(lat);
        longitude = precision.format(lng);

        // getSerializable returns whatever object the sender put under "data". The cast fails with
        // a ClassCastException if that object is not a ServiceBeans.
        if (getIntent().hasExtra("data")) {
            data = (ServiceBeans) getIntent().getExtras().getSerializable("data");
            OTC_REF_SERVICES_ID = data.OTC_REF_SERVICES_ID;
            // A missing or empty taxi type leaves the field as "" rather than null, which keeps
            // the later null-and-length tests simple.
            if (data.REQUESTED_TAXI_TYPE != null && data.REQUESTED_TAXI_TYPE.length() > 0) {
                REQUESTED_TAXI_TYPE = data.REQUESTED_TAXI_TYPE;
            }

            // Without a non-empty value in data, the booking request id stays "", and the Timedout
            // update sends it as "".
            if (data.OTC_BOOKING_REQUESTS_ID != null && data.OTC_BOOKING_REQUESTS_ID.length() > 0) {
                OTC_BOOKING_REQUESTS_ID = data.OTC_BOOKING_REQUESTS_ID;
            }

            AppConstants.printLog("OTC_BOOKING_REQUESTS_ID", OTC_BOOKING_REQUESTS_ID);

            // The amount line is filled only when the currency symbol, the fare and the payment
            // mode are all non-empty. It is built as symbol, space, fare, and then the mode in
            // brackets with no space before them: "$", "120" and "Cash" give "$ 120(Cash)". Poll
            // replies that carry fare data later rewrite this text.
            if (data.CURRENCY_SYMBOL != null && data.CURRENCY_SYMBOL.length() > 0 && data.estimated_fare != null && data.estimated_fare.length() > 0 && data.SELECTED_PAYMENT_MODE != null && data.SELECTED_PAYMENT_MODE.length() > 0) {
                txt_estimated_amount.setText(data.CURRENCY_SYMBOL + " " + data.estimated_fare + "(" + data.SELECTED_PAYMENT_MODE + ")");
            }

            // Each address is written only when it is non-empty; otherwise the view keeps the text
            // it already had.
            if (data.pick_up_address != null && (data.pick_up_address.length() > 0)) {
                txt_source.setText(data.pick_up_address);
            }
            if (data.drop_off_address != null && (data.drop_off_address.length() > 0)) {
                txt_destination.setText(data.drop_off_address);
            }


            // Coordinates are parsed only when all four strings pass
            // AppConstants.nullCheckWithoutToast and none of them is the literal text "null" in
            // any letter case. If any one of them fails, none are parsed, all four fields stay
            // 0.0, and pick_up_country stays "".
            if (AppConstants.nullCheckWithoutToast(data.PICK_UP_LATITUDE) && !data.PICK_UP_LATITUDE.equalsIgnoreCase("null") && AppConstants.nullCheckWithoutToast(data.PICK_UP_LONGITUDE) && !data.PICK_UP_LONGITUDE.equalsIgnoreCase("null")) {
                if (AppConstants.nullCheckWithoutToast(data.DROPOFF_LATITUDE) && !data.DROPOFF_LATITUDE.equalsIgnoreCase("null") && AppConstants.nullCheckWithoutToast(data.DROPOFF_LONGITUDE) && !data.DROPOFF_LONGITUDE.equalsIgnoreCase("null")) {
                    pick_lat = Double.parseDouble(data.PICK_UP_LATITUDE);
                    pick_lng = Double.parseDouble(data.PICK_UP_LONGITUDE);
                    drop_lat = Double.parseDouble(data.DROPOFF_LATITUDE);
                    drop_lng = Double.parseDouble(data.DROPOFF_LONGITUDE);
                    // The country code is looked up only from coordinates that parsed
                    // successfully, so it is empty whenever the block above is skipped.
                    pick_up_country = AppConstants.getCountryCodeFromLatLng(activity, pick_lat, pick_lng);
                }
            }

            // Builds the make-and-model line for each service id. Each branch makes
            // txt_selected_make_model visible, or does so only under its own data checks. Where a
            // schedule date and time are both non-empty, the second setText appends a blank line
            // and "date at time" to the model text. An id outside the listed ones leaves that view
            // as the layout defines it.
            if (data.OTC_REF_SERVICES_ID != null && data.OTC_REF_SERVICES_ID.length() > 0) {
                if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("1")) {

                    // Service "1" shows the requested taxi type. The schedule is appended only
                    // when IS_SCHEDULED is "Yes": a type "Sedan" with a schedule gives "Sedan \n\n
                    // <date> at <time>". When there is no taxi type, the view is neither shown nor
                    // set.
                    if (REQUESTED_TAXI_TYPE != null && REQUESTED_TAXI_TYPE.length() > 0) {
                        txt_selected_make_model.setVisibility(View.VISIBLE);
                        txt_selected_make_model.setText(REQUESTED_TAXI_TYPE);
                        if (data.IS_SCHEDULED != null && data.IS_SCHEDULED.length() > 0 && data.IS_SCHEDULED.equalsIgnoreCase("Yes")) {
                            String makeModel = REQUESTED_TAXI_TYPE;
                            if (data.SCHEDULED_DATE != null && data.SCHEDULED_DATE.length() > 0 && data.SCHEDULED_TIME != null && data.SCHEDULED_TIME.length() > 0) {
                                txt_selected_make_model.setText(makeModel + " \n\n " + data.SCHEDULED_DATE + " at " + data.SCHEDULED_TIME);
                            }
                        }
                    }
                } else if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("2")) {
                    txt_selected_make_model.setVisibility(View.VISIBLE);
                    img_arrow.setVisibility(View.GONE);
                    txt_destination.setVisibility(View.GONE);
                    txt_lbd_note.setVisibility(View.VISIBLE);
                    if (data.SELECTED_OPTION_NAME != null && data.SELECTED_OPTION_NAME.length() > 0 && data.SELECTED_VEHICLE_MODEL_NAME != null && data.SELECTED_VEHICLE_MODEL_NAME.length() > 0) {
                        String makeModel = data.SELECTED_VEHICLE_MODEL_NAME + "(" + data.SELECTED_OPTION_NAME + ")";
                        txt_selected_make_model.setText(makeModel);
                        if (data.SCHEDULED_DATE != null && data.SCHEDULED_DATE.length() > 0 && data.SCHEDULED_TIME != null && data.SCHEDULED_TIME.length() > 0) {
                            txt_selected_make_model.setText(makeModel + " \n\n " + data.SCHEDULED_DATE + " at " + data.SCHEDULED_TIME);
                        }

                    }
                } else if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("3")) {
                    txt_selected_make_model.setVisibility(View.VISIBLE);
                    if (data.SELECTED_NUMBER_OF_DAYS != null && data.SELECTED_NUMBER_OF_DAYS.length() > 0 && data.REQUESTED_VEHICLE_MODEL_NAME != null && data.REQUESTED_VEHICLE_MODEL_NAME.length() > 0) {
                        String makeModel;
                        // A day count of "-99" shows the model name alone. With a schedule, it
                        // appends " Round Trip (" plus extra_day_or_hour_number_of_hours plus ")"
                        // in place of the date and time.
                        if (data.SELECTED_NUMBER_OF_DAYS.equalsIgnoreCase("-99")) {
                            makeModel = data.REQUESTED_VEHICLE_MODEL_NAME;
                        } else {
                            // Any other count is shown in brackets, so "2" gives "Sedan(2 Days)".
                            // With a schedule, it appends the date, " at ", the time, " Return on
                            // " and RETURN_DATE.
                            makeModel = data.REQUESTED_VEHICLE_MODEL_NAME + "(" + data.SELECTED_NUMBER_OF_DAYS + " Days)";
                        }
                        txt_selected_make_model.setText(makeModel);
                        if (data.SCHEDULED_DATE != null && data.SCHEDULED_DATE.length() > 0 && data.SCHEDULED_TIME != null && data.SCHEDULED_TIME.length() > 0) {
                            if (data.SELECTED_NUMBER_OF_DAYS.equalsIgnoreCase("-99")) {
                                txt_selected_make_model.setText(makeModel + " \n\n Round Trip (" + data.extra_day_or_hour_number_of_hours + ")");
                            } else {
                                txt_selected_make_model.setText(makeModel + " \n\n " + data.SCHEDULED_DATE + " at " + data.SCHEDULED_TIME + " Return on " + data.RETURN_DATE);
                            }
                        }

                    }
                } else if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("7")) {
                    txt_selected_make_model.setVisibility(View.VISIBLE);
                    if (data.REQUESTED_VEHICLE_MODEL_NAME != null && data.REQUESTED_VEHICLE_MODEL_NAME.length() > 0) {
                        String makeModel;
                        makeModel = data.REQUESTED_VEHICLE_MODEL_NAME;
                        txt_selected_make_model.setText(makeModel);
                        if (data.SCHEDULED_DATE != null && data.SCHEDULED_DATE.length() > 0 && data.SCHEDULED_TIME != null && data.SCHEDULED_TIME.length() > 0) {
                            txt_selected_make_model.setText(makeModel + " \n\n " + data.SCHEDULED_DATE + " at " + data.SCHEDULED_TIME);
                        }


                    }
                } else if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("10") || data.OTC_REF_SERVICES_ID.equalsIgnoreCase("11")) {
                    txt_selected_make_model.setVisibility(View.VISIBLE);
                    if (data.REQUESTED_VEHICLE_MODEL_NAME != null && data.REQUESTED_VEHICLE_MODEL_NAME.length() > 0) {
                        String makeModel;
                        makeModel = data.REQUESTED_VEHICLE_MODEL_NAME;
                        txt_selected_make_model.setText(makeModel);
                        if (data.SCHEDULED_DATE != null && data.SCHEDULED_DATE.length() > 0 && data.SCHEDULED_TIME != null && data.SCHEDULED_TIME.length() > 0) {
                            txt_selected_make_model.setText(makeModel + " \n\n " + data.SCHEDULED_DATE + " at " + data.SCHEDULED_TIME);
                        }
                    }
                } else if (data.OTC_REF_SERVICES_ID.equalsIgnoreCase("12")) {
                    img_arrow.setVisibility(View.GONE);
                    txt_destination.setVisibility(View.GONE);
                    txt_selected_make_model.setVisibility(View.VISIBLE);
                    if (data.REQUESTED_VEHICLE_MODEL_NAME != null && data.REQUESTED_VEHICLE_MODEL_NAME.length() > 0) {
                        String makeModel;
                        makeModel = data.REQUESTED_VEHICLE_MODEL_NAME;
                        txt_selected_make_model.setText(makeModel);
                        if (data.SCHEDULED_DATE != null && data.SCHEDULED_DATE.length() > 0 && data.SCHEDULED_TIME != null && data.SCHEDULED_TIME.length() > 0) {
                            txt_selected_make_model.setText(makeModel + " \n\n " + data.SCHEDULED_DATE + " at " + data.SCHEDULED_TIME);
                        }
                    }
                }
            }

            // The pickup point is written only when it is non-empty and is not "NOT APPLICABLE" in
            // any letter case.
            if (data.SELECTED_PICKUP_LOCATION_POINT != null && data.SELECTED_PICKUP_LOCATION_POINT.length() > 0 && !data.SELECTED_PICKUP_LOCATION_POINT.equalsIgnoreCase("NOT APPLICABLE")) {
                txt_selected_pickup_location.setText(data.SELECTED_PICKUP_LOCATION_POINT);
            }

        }

        // Ids "1", "8" and "9" get the taxi fare note. Any other non-empty id, such as "3" or
        // "12", gets the non-taxi note, and an empty id sets neither.
        if (AppConstants.nullCheckWithoutToast(OTC_REF_SERVICES_ID)) {
            if (OTC_REF_SERVICES_ID.equalsIgnoreCase("1") || OTC_REF_SERVICES_ID.equalsIgnoreCase("8") || OTC_REF_SERVICES_ID.equalsIgnoreCase("9")) {
                txt_fare_note.setText(getString(R.string.confirm_booking_note_taxi));
            } else {
                txt_fare_note.setText(getString(R.string.confirm_booking_note_non_taxi));
            }
        }


        // Shows the marquee container and exactly one of the two payment marquees. The test is a
        // case-sensitive contains, so a mode such as "Cash" picks the cash marquee, while any text
        // without "Cash", such as "Card", picks the card one. The other view is set to GONE, and
        // the marquee animation is started only on the visible one.
        if (AppConstants.nullCheckWithoutToast(data.SELECTED_PAYMENT_MODE)) {
            ll_txt_card_payment_marquee.setVisibility(View.VISIBLE);
            if (data.SELECTED_PAYMENT_MODE.contains("Cash")) {
                txt_cash_payment_marquee.setVisibility(View.VISIBLE);
                txt_card_payment_marquee.setVisibility(View.GONE);
                AppConstants.setMarqueeAnimationToTextview(activity, txt_cash_payment_marquee);
            } else {
                txt_cash_payment_marquee.setVisibility(View.GONE);
                txt_card_payment_marquee.setVisibility(View.VISIBLE);
                AppConstants.setMarqueeAnimationToTextview(activity, txt_card_payment_marquee);
            }
        }


        // The map arrives later through onMapReady on the main thread. If the layout has no
        // fragment with id map, no route, marker or camera code in this class runs.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        // Polling starts only after this request has answered or failed, because
        // findDifferenceAndStartTimer is called only from its callbacks. Until then, no status
        // poll is sent.
        getCurrentTimeAtPickupLocation();


        // Cancelling asks first, in the dialog_yes_no layout. Yes sends the cancel request and
        // closes the dialog; No only closes the dialog, and polling keeps running.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The transparent window background lets the dialog layout draw its own shape. The
                // width is set to match the parent after show(), once the dialog window exists.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_yes_no);
                dialog.show();
                dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.WRAP_CONTENT);
                final CustomTextView txt_yes = (CustomTextView) dialog.findViewById(R.id.txt_yes);
                final CustomTextView txt_no = (CustomTextView) dialog.findViewById(R.id.txt_no);
                CustomTextView txt_msg = (CustomTextView) dialog.findViewById(R.id.txt_msg);
                txt_msg.setText(getString(R.string.do_you_want_to_cancel_your_request));

                // The request is queued before the dialog is dismissed. The progress dialog shown
                // by the request then covers the screen while the reply is pending.
                txt_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelBookingRequestBeforeConfirmation();
                        dialog.dismiss();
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

        // Opens the navigation drawer from the left edge; the Log.e call only records the tap.
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.LEFT);
                Log.e("Clicked", "Clicked");
            }
        });


        // Closes the drawer, starts MyProfile, and finishes this task's activities with this
        // affinity on API 16 and later, or just this activity before that. finish calls only mark
        // the activity for finishing, so the timer cancel after them still runs during this click.
        txt_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(activity, MyProfile.class);
                startActivity(intent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    finish();
                }
                if (yourCountDownTimer != null) {
                    yourCountDownTimer.cancel();
                }
            }
        });

        // Does the same as the profile item, with ManageBooking as the target screen.
        txt_manage_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawer.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(activity, ManageBooking.class);
                startActivity(intent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    finish();
                }
                if (yourCountDownTimer != null) {
                    yourCountDownTimer.cancel();
                }
            }
        });

        // Closes the drawer and asks for confirmation in the same yes/no layout. Only Yes calls
        // logout(), and that call leaves the screen only on a successful reply.
        txtLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.LEFT);
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_yes_no);
                dialog.show();
                dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.WRAP_CONTENT);
                final CustomTextView txt_yes = (CustomTextView) dialog.findViewById(R.id.txt_yes);
                final CustomTextView txt_no = (CustomTextView) dialog.findViewById(R.id.txt_no);
                CustomTextView txt_msg = (CustomTextView) dialog.findViewById(R.id.txt_msg);
                txt_msg.setText(getString(R.string.are_you_sure_you_want_to_logout));

                txt_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                        dialog.dismiss();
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

        // Stops the timer before AppConstants navigates to the home screen, so no tick can fire a
        // poll after the redirect.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yourCountDownTimer != null) {
                    yourCountDownTimer.cancel();
                }
                AppConstants.redirectionToHomeScreen(activity);
            }
        });

        // Tapping any of the four address views shows that view's current text through
        // AppConstants.displayErrorDialog. The stop views have text only after a poll reply has
        // filled them.
        txt_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.displayErrorDialog(activity, txt_source.getText().toString());
            }
        });

        txt_destination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.displayErrorDialog(activity, txt_destination.getText().toString());
            }
        });

        txt_stop_one_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.displayErrorDialog(activity, txt_stop_one_address.getText().toString());
            }
        });

        txt_stop_two_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.displayErrorDialog(activity, txt_stop_two_address.getText().toString());
            }
        });

    }

    /**
     * The back press is consumed and does nothing. The user can leave only through cancel, the
     * drawer items, home, or the dialogs that navigate on OK.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * True only for service "1" with IS_SCHEDULED equal to "No" in any letter case. An empty id,
     * any other id, or a null, empty or different IS_SCHEDULED value gives false.
     * findDifferenceAndStartTimer uses the result to choose the taxi waiting window over the one
     * for other services.
     */
    private boolean isTaxiNonScheduled() {
        if (OTC_REF_SERVICES_ID != null && OTC_REF_SERVICES_ID.length() > 0) {
            if (OTC_REF_SERVICES_ID.equalsIgnoreCase("1") && data.IS_SCHEDULED != null && data.IS_SCHEDULED.length() > 0 && data.IS_SCHEDULED.equalsIgnoreCase("No")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The timer ticks on the main looper and calls back into this activity, so it is cancelled
     * when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }
    }

    /**
     * Binds every view that onCreate and the callbacks use. It must run after setContentView and
     * before any view is touched.
     */
    private void findViews() {
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        txt_timer = (CustomTextView) findViewById(R.id.txt_timer);
        txt_status_message = (CustomTextView) findViewById(R.id.txt_status_message);
        txt_source = (CustomTextView) findViewById(R.id.txt_source);
        txt_destination = (CustomTextView) findViewById(R.id.txt_destination);
        txt_estimated_amount = (CustomTextView) findViewById(R.id.txt_estimated_amount);
        txt_discounted_amount = (CustomTextView) findViewById(R.id.txt_discounted_amount);
        img_arrow = (ImageView) findViewById(R.id.img_arrow);


        img_menu = (ImageView) findViewById(R.id.img_menu);
        // The menu icon is tinted with color_red through a color filter, leaving the drawable
        // itself unchanged.
        img_menu.setColorFilter(getResources().getColor(R.color.color_red));

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        txtLogOut = (CustomTextView) findViewById(R.id.txt_logout);
        txt_profile = (CustomTextView) findViewById(R.id.txt_profile);
        txt_manage_booking = (CustomTextView) findViewById(R.id.txt_manage_booking);
        img_home = (ImageView) findViewById(R.id.img_home);


        txt_selected_make_model = (CustomTextView) findViewById(R.id.txt_selected_make_model);
        txt_selected_pickup_location = (CustomTextView) findViewById(R.id.txt_selected_pickup_location);
        txt_stop_one_address = (CustomTextView) findViewById(R.id.txt_stop_one_address);
        txt_stop_two_address = (CustomTextView) findViewById(R.id.txt_stop_two_address);
        img_arrow_stop_one = (ImageView) findViewById(R.id.img_arrow_stop_one);
        img_arrow_stop_two = (ImageView) findViewById(R.id.img_arrow_stop_two);
        txt_fare_note = (CustomTextView) findViewById(R.id.txt_fare_note);
        txt_lbd_note = (CustomTextView) findViewById(R.id.txt_lbd_note);
        txt_card_payment_marquee = (CustomTextView) findViewById(R.id.txt_card_payment_marquee);
        txt_cash_payment_marquee = (CustomTextView) findViewById(R.id.txt_cash_payment_marquee);
        ll_txt_card_payment_marquee = (LinearLayout) findViewById(R.id.ll_txt_card_payment_marquee);


    }

    /**
     * Sends the customer's cancel. The progress dialog is shown and the timer is cancelled before
     * the request is queued, so no tick can start a status poll or a Timedout update while the
     * cancel is in flight. Polling is not started again on any reply or on a network error.
     */
    private void cancelBookingRequestBeforeConfirmation() {
        showProgressDialog();
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }
        // Uses the customer web-service path, not the webservices path that the polling and detail
        // requests use.
        String url = "https://ws.cabapp.example/Customer_Webservices/cancelBookingRequestBeforeConfirmation/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is closed before parsing, so it disappears on every
                        // reply, including one that fails to parse.
                        dismissProgressDialog();
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);


                            // msg "1" shows the server message as a toast and goes to the home
                            // screen. Any other msg value shows the message in a dialog whose OK
                            // opens ManageBooking.
                            if (jsonObj.has("msg")) {
                                if (jsonObj.getString("msg").equalsIgnoreCase("1")) {
                                    AppConstants.toast(activity, jsonObj.getString("message"));
                                    AppConstants.redirectionToHomeScreen(activity);
                                    if (yourCountDownTimer != null) {
                                        yourCountDownTimer.cancel();
                                    }
                                } else {
                                    Log.e("error ", jsonObj.getString("message") + "===");
                                    String message = jsonObj
                                            .getString("message");
                                    displayErrorDialogAndSendUserToManageBooking(message);
                                    if (yourCountDownTimer != null) {
                                        yourCountDownTimer.cancel();
                                    }
                                }
                            } else {
                                // A reply without msg only gets a toast and leaves the user here
                                // with polling stopped. If "message" is also missing, getString
                                // throws JSONException, and the catch below only prints it.
                                Log.e("error ", jsonObj.getString("message") + "===");
                                String message = jsonObj
                                        .getString("message");
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure closes the progress dialog and prints the error. The user
                // stays on this screen with the timer already cancelled.
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
            }
        }) {
            // Volley builds the POST body from this map when it sends the request, so the values
            // are read at send time, not when the request is queued. The customer id goes out
            // twice, as OTC_CUSTOMERS_ID and as USER_ID.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                params.put("bookings_id", data.booking_id);
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        // Volley's DefaultRetryPolicy starts here with a 20000 ms timeout and the default retry
        // count and backoff multiplier, which are one retry and 1. A first try that times out is
        // followed by one more try with a 40000 ms timeout, so the same POST can reach the server
        // twice. Every request in this class uses this policy.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }

    /**
     * Polls whether a provider has confirmed the request. Each tick calls it without waiting for
     * the previous reply, so replies may arrive out of order. updateBookingRequestStatus also
     * calls it once when the Timedout update is not accepted.
     */
    private void checkBookingRequestConfirmationStatus() {
        String url = "https://ws.cabapp.example/webservices/checkBookingRequestConfirmationStatus/";
        // Service "3" and service "7" each have their own endpoint; every other id uses the
        // default one.
        if (OTC_REF_SERVICES_ID.equalsIgnoreCase("3")) {
            url = "https://ws.cabapp.example/webservices/checkBookingRequestConfirmationStatusOBD/";
        } else if (OTC_REF_SERVICES_ID.equalsIgnoreCase("7")) {
            url = "https://ws.cabapp.example/webservices/checkBookingRequestConfirmationStatusDROPOFF/";
        }
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is read in three independent parts: stop addresses, fare data,
                        // and finally the msg status. The first two update the screen even on
                        // replies whose status ends polling.
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            // Each stop address is shown only when present, non-empty and not
                            // "NA". Once shown it stays visible, because no branch hides it again;
                            // later replies only overwrite its text.
                            if (jsonObj.has("stop_details")) {
                                JSONObject data = jsonObj.getJSONObject("stop_details");
                                AppConstants.printLog("===================", data + "");
                                if (data.has("STOP_1_ADDRESS")) {
                                    String stop_1_address = data.getString("STOP_1_ADDRESS");
                                    if (AppConstants.nullCheckWithoutToast(stop_1_address) && !stop_1_address.equalsIgnoreCase("NA")) {
                                        txt_stop_one_address.setText(stop_1_address);
                                        txt_stop_one_address.setVisibility(View.VISIBLE);
                                        img_arrow_stop_one.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (data.has("STOP_2_ADDRESS")) {
                                    String stop_2_address = data.getString("STOP_2_ADDRESS");
                                    if (AppConstants.nullCheckWithoutToast(stop_2_address) && !stop_2_address.equalsIgnoreCase("NA")) {
                                        txt_stop_two_address.setText(stop_2_address);
                                        txt_stop_two_address.setVisibility(View.VISIBLE);
                                        img_arrow_stop_two.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // The fare fields default to "". A reply with neither fare key
                            // therefore compares equal and takes the regular branch, which writes
                            // the symbol, a space and an empty fare.
                            if (jsonObj.has("data")) {
                                JSONObject data = jsonObj.getJSONObject("data");
                                String discounted_estimated_fare = "";
                                String regular_estimated_fare = "";
                                String CURRENCY_SYMBOL = "";
                                if (data.has("discounted_estimated_fare")) {
                                    discounted_estimated_fare = data.getString("discounted_estimated_fare");
                                }
                                if (data.has("regular_estimated_fare")) {
                                    regular_estimated_fare = data.getString("regular_estimated_fare");
                                }
                                if (data.has("CURRENCY_SYMBOL")) {
                                    CURRENCY_SYMBOL = data.getString("CURRENCY_SYMBOL");
                                }

                                // The two fares are compared as strings, ignoring case, not as
                                // numbers. Discounted "90" against regular "100" with symbol "$"
                                // shows "$ 90" in the discounted view and "$ 100(Cash)" in black
                                // with a strike-through. "100" against "100.00" also counts as
                                // different.
                                if (!discounted_estimated_fare.equalsIgnoreCase(regular_estimated_fare)) {
                                    txt_discounted_amount.setVisibility(View.VISIBLE);
                                    txt_discounted_amount.setText(CURRENCY_SYMBOL + " " + discounted_estimated_fare);


                                    if (AppConstants.nullCheckWithoutToast(regular_estimated_fare)) {
                                        // Here data is the local JSONObject, so the booking's
                                        // payment mode has to be reached through the outer
                                        // instance.
                                        txt_estimated_amount.setText(CURRENCY_SYMBOL + " " + regular_estimated_fare + "(" + CancelBeforeConfirmationActivity.this.data.SELECTED_PAYMENT_MODE + ")");
                                        txt_estimated_amount.setTextColor(getResources().getColor(R.color.black));
                                        // STRIKE_THRU_TEXT_FLAG is OR-ed into the existing paint
                                        // flags, so any other flags already set on the view are
                                        // kept.
                                        txt_estimated_amount.setPaintFlags(txt_estimated_amount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    }

                                } else {
                                    // Equal fare strings only rewrite the regular amount line; the
                                    // discounted view and the paint flags are left as they were.
                                    txt_estimated_amount.setText(CURRENCY_SYMBOL + " " + regular_estimated_fare + "(" + CancelBeforeConfirmationActivity.this.data.SELECTED_PAYMENT_MODE + ")");
                                }
                            }

                            // msg "1" means a provider confirmed. The timer is stopped first so no
                            // further ticks poll a request that is already confirmed, and then the
                            // service-specific details are fetched, once: replies to polls still
                            // in flight then are ignored.
                            if (jsonObj.has("msg")) {
                                if (jsonObj.getString("msg").equalsIgnoreCase("1")) {
                                    if (isConfirmed) {
                                        return;
                                    }
                                    isConfirmed = true;
                                    if (yourCountDownTimer != null) {
                                        yourCountDownTimer.cancel();
                                    }
                                    // The server message replaces the status line before the
                                    // detail fetch is queued.
                                    txt_status_message.setText(jsonObj.getString("message"));
                                    String currency_symbol = "";
                                    if (jsonObj.has("CURRENCY_SYMBOL")) {
                                        currency_symbol = jsonObj.getString("CURRENCY_SYMBOL");
                                    }
                                    // Picks the detail request for the service id: "1"
                                    // getTaxiBookingDetails, "2" getLocalbyDurationBookingDetails,
                                    // "3" getOutstationbyDurationBookingDetails, "7"
                                    // getDropoffBookingDetails, "10"
                                    // getDiscountedDropoffBookingDetails, "11"
                                    // getFlatRateBookingDetails, "12"
                                    // getPackageTourBookingDetails, "9" getBikeBookingDetails and
                                    // "8" getAutoBookingDetails. Any other id stops here, with the
                                    // timer cancelled and the message shown.
                                    if (OTC_REF_SERVICES_ID.equalsIgnoreCase("1")) {
                                        getTaxiBookingDetails();
                                    } else if (OTC_REF_SERVICES_ID.equalsIgnoreCase("2")) {
                                        getLocalbyDurationBookingDetails();
                                    } else if (OTC_REF_SERVICES_ID.equalsIgnoreCase("3")) {
                                        getOutstationbyDurationBookingDetails();
                                    } else if (OTC_REF_SERVICES_ID.equalsIgnoreCase("7")) {
                                        getDropoffBookingDetails();
                                    } else if (OTC_REF_SERVICES_ID.equalsIgnoreCase("10")) {
                                        getDiscountedDropoffBookingDetails();
                                    } else if (OTC_REF_SERVICES_ID.equalsIgnoreCase("11")) {
                                        getFlatRateBookingDetails();
                                    } else if (OTC_REF_SERVICES_ID.equalsIgnoreCase("12")) {
                                        getPackageTourBookingDetails();
                                    } else if (OTC_REF_SERVICES_ID.equalsIgnoreCase("9")) {
                                        getBikeBookingDetails();
                                    } else if (OTC_REF_SERVICES_ID.equalsIgnoreCase("8")) {
                                        getAutoBookingDetails();
                                    }

                                } else if (jsonObj.getString("msg").equalsIgnoreCase("3")) {
                                    // msg "3" stops polling and shows the message in a dialog
                                    // whose OK cancels the timer again and goes to the home
                                    // screen.
                                    if (yourCountDownTimer != null) {
                                        yourCountDownTimer.cancel();
                                    }
                                    displayErrorDialog(jsonObj.getString("message"));
                                } else if (jsonObj.getString("msg").equalsIgnoreCase("0")) {
                                    // msg "0" ends polling the same way as "3", and also writes
                                    // the message to the status line before the dialog appears.
                                    if (yourCountDownTimer != null) {
                                        yourCountDownTimer.cancel();
                                    }
                                    txt_status_message.setText(jsonObj.getString("message"));
                                    displayErrorDialog(jsonObj.getString("message"));
                                } else {
                                    // Any other msg leaves the timer running. The message goes to
                                    // the status line, and setSelected(true) lets the TextView
                                    // scroll it as a marquee if its layout asks for that.
                                    Log.e("error ", jsonObj.getString("message") + "===");
                                    String message = jsonObj
                                            .getString("message");
                                    txt_status_message.setText(jsonObj.getString("message"));
                                    txt_status_message.setSelected(true);
                                }
                            } else {
                                // A reply without msg is only logged. If it also lacks "message",
                                // getString throws and the catch prints that instead, and the next
                                // tick polls again.
                                Log.e("error ", jsonObj.getString("message") + "===");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed poll is only printed. The timer keeps running, so the next tick, 2000
                // ms later, sends a new poll.
                error.getCause();
                error.printStackTrace();
            }
        }) {
            // The body sends status "requested" and the service id read from data rather than from
            // the OTC_REF_SERVICES_ID field; onCreate sets both from the same value.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                params.put("bookings_id", data.booking_id);
                params.put("status", "requested");
                params.put("OTC_REF_SERVICES_ID", data.OTC_REF_SERVICES_ID);
                // The shared constant values are added before USER_ID, so the customer id set next
                // always wins over any USER_ID in the shared map. The same order is used by every
                // request on this screen except logout and getCurrentTimeAtPickupLocation.
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }

    /**
     * Reports that the waiting window has run out. The timers' onFinish methods are its only
     * callers, so each timer calls it at most once.
     */
    private void updateBookingRequestStatus() {
        String url = "https://ws.cabapp.example/webservices/updateBookingRequestStatus/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.has("msg")) {
                                // msg "1" means the server accepted Timedout, and the message is
                                // shown in a dialog whose OK goes home. Any other msg triggers one
                                // more confirmation poll, so a confirmation that arrived near the
                                // end is still handled by the normal msg "1" branch there.
                                if (jsonObj.getString("msg").equalsIgnoreCase("1")) {
                                    if (yourCountDownTimer != null) {
                                        yourCountDownTimer.cancel();
                                    }
                                    displayErrorDialog(jsonObj.getString("message"));
                                } else {
                                    checkBookingRequestConfirmationStatus();
                                }
                            } else {
                                // A reply without msg shows its message as a toast. The timer has
                                // already finished, so nothing polls after this.
                                Log.e("error ", jsonObj.getString("message") + "===");
                                String message = jsonObj
                                        .getString("message");
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only printed. With the timer finished and no further poll,
                // the screen stays as it is.
                error.getCause();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // The body carries the booking id, the booking request id from data and the status
                // "Timedout"; the customer id is sent only as USER_ID here.
                params.put("bookings_id", data.booking_id);
                params.put("OTC_BOOKING_REQUESTS_ID", OTC_BOOKING_REQUESTS_ID);
                params.put("status", "Timedout");
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }

    /**
     * Runs after a taxi confirmation and passes the confirmed booking to ConfirmBookingActivity. A
     * msg "1" reply with a data object is copied into a new ServiceBeans. msg "1" without data
     * does nothing, any other msg shows a toast, and a network failure shows a dialog whose OK
     * opens ManageBooking. The poll handler has already cancelled the timer, so none of these
     * paths polls again.
     */
    private void getTaxiBookingDetails() {
        String url = "https://ws.cabapp.example/webservices/getTaxiBookingDetails/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.has("msg")) {
                                if (jsonObj.getString("msg").equalsIgnoreCase("1")) {
                                    if (jsonObj.has("data")) {
                                        JSONObject jsonObject = jsonObj.getJSONObject("data");
                                        List<ServiceBeans> serviceBeans = new ArrayList<ServiceBeans>();
                                        // Each key is copied only when it is present, so a missing
                                        // key leaves that bean field at its default. For a JSON
                                        // null, org.json's getString returns the text "null", so
                                        // such a field holds that text rather than a null
                                        // reference.
                                        ServiceBeans serviceBeans1 = new ServiceBeans();
                                        if (jsonObject.has("ID")) {
                                            serviceBeans1.ID = jsonObject.getString("ID");
                                        }
                                        if (jsonObject.has("OTC_BOOKING_REQUESTS_ID")) {
                                            serviceBeans1.OTC_BOOKING_REQUESTS_ID = jsonObject.getString("OTC_BOOKING_REQUESTS_ID");
                                        }
                                        if (jsonObject.has("BOOKINGS_ID")) {
                                            serviceBeans1.BOOKINGS_ID = jsonObject.getString("BOOKINGS_ID");
                                        }
                                        if (jsonObject.has("OTC_CUSTOMERS_ID")) {
                                            serviceBeans1.OTC_CUSTOMERS_ID = jsonObject.getString("OTC_CUSTOMERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDERS_ID")) {
                                            serviceBeans1.OTC_PROVIDERS_ID = jsonObject.getString("OTC_PROVIDERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            serviceBeans1.OTC_PROVIDER_DRIVERS_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }
                                        if (jsonObject.has("PICK_UP_ADDRESS")) {
                                            serviceBeans1.PICK_UP_ADDRESS = jsonObject.getString("PICK_UP_ADDRESS");
                                        }
                                        if (jsonObject.has("DROP_OFF_ADDRESS")) {
                                            serviceBeans1.DROP_OFF_ADDRESS = jsonObject.getString("DROP_OFF_ADDRESS");
                                        }
                                        if (jsonObject.has("MODEL_NAME")) {
                                            serviceBeans1.MODEL_NAME = jsonObject.getString("MODEL_NAME");
                                        }
                                        if (jsonObject.has("MAKE_NAME")) {
                                            serviceBeans1.MAKE_NAME = jsonObject.getString("MAKE_NAME");
                                        }
                                        if (jsonObject.has("driver_name")) {
                                            serviceBeans1.driver_name = jsonObject.getString("driver_name");
                                        }
                                        // DRIVER_RATING is read only by this taxi fetch; none of
                                        // the other detail fetches in this class copy it.
                                        if (jsonObject.has("DRIVER_RATING")) {
                                            serviceBeans1.DRIVER_RATING = jsonObject.getString("DRIVER_RATING");
                                        }
                                        if (jsonObject.has("vehicle_color")) {
                                            serviceBeans1.vehicle_color = jsonObject.getString("vehicle_color");
                                        }
                                        if (jsonObject.has("driver_cell_number")) {
                                            serviceBeans1.driver_cell_number = jsonObject.getString("driver_cell_number");
                                        }
                                        if (jsonObject.has("vehicle_image")) {
                                            serviceBeans1.vehicle_image = jsonObject.getString("vehicle_image");
                                        }
                                        if (jsonObject.has("driver_profile_image")) {
                                            serviceBeans1.driver_profile_image = jsonObject.getString("driver_profile_image");
                                        }
                                        if (jsonObject.has("STATUS")) {
                                            serviceBeans1.STATUS = jsonObject.getString("STATUS");
                                        }
                                        if (jsonObject.has("SELECTED_PAYMENT_MODE")) {
                                            serviceBeans1.SELECTED_PAYMENT_MODE = jsonObject.getString("SELECTED_PAYMENT_MODE");
                                        }
                                        if (jsonObject.has("ESTIMATED_FARE")) {
                                            serviceBeans1.ESTIMATED_FARE = jsonObject.getString("ESTIMATED_FARE");
                                        }
                                        if (jsonObject.has("OTC_REF_SERVICES_ID")) {
                                            serviceBeans1.OTC_REF_SERVICES_ID = jsonObject.getString("OTC_REF_SERVICES_ID");
                                        }
                                        if (jsonObject.has("DRIVER_LATITUDE")) {
                                            serviceBeans1.DRIVER_LATITUDE = jsonObject.getString("DRIVER_LATITUDE");
                                        }
                                        if (jsonObject.has("DRIVER_LONGITUDE")) {
                                            serviceBeans1.DRIVER_LONGITUDE = jsonObject.getString("DRIVER_LONGITUDE");
                                        }
                                        if (jsonObject.has("IS_SCHEDULED")) {
                                            serviceBeans1.IS_SCHEDULED = jsonObject.getString("IS_SCHEDULED");
                                        }
                                        // The schedule date and time are copied so that
                                        // ConfirmBookingActivity receives them for taxi bookings;
                                        // the bike and auto fetches do not read these keys.
                                        if (jsonObject.has("SCHEDULED_TIME")) {
                                            serviceBeans1.SCHEDULED_TIME = jsonObject.getString("SCHEDULED_TIME");
                                        }
                                        if (jsonObject.has("SCHEDULED_DATE")) {
                                            serviceBeans1.SCHEDULED_DATE = jsonObject.getString("SCHEDULED_DATE");
                                        }
                                        if (jsonObject.has("PROVIDER_NAME")) {
                                            serviceBeans1.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                        }
                                        if (jsonObject.has("BUSINESS_NAME")) {
                                            serviceBeans1.BUSINESS_NAME = jsonObject.getString("BUSINESS_NAME");
                                        }
                                        if (jsonObject.has("provider_profile_image")) {
                                            serviceBeans1.provider_profile_image = jsonObject.getString("provider_profile_image");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_NUMBER")) {
                                            serviceBeans1.PROVIDER_CELL_NUMBER = jsonObject.getString("PROVIDER_CELL_NUMBER");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                            serviceBeans1.PROVIDER_CELL_COUNTRY_CODE = jsonObject.getString("PROVIDER_CELL_COUNTRY_CODE");
                                        }
                                        if (jsonObject.has("PROVIDER_RATING")) {
                                            serviceBeans1.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                        }
                                        // Coordinates can arrive under two spellings, camelCase
                                        // and upper-case, and this fetch copies both sets.
                                        // ConfirmBookingActivity receives whichever set the reply
                                        // contained.
                                        if (jsonObject.has("pickUpLatitude")) {
                                            serviceBeans1.pickUpLatitude = jsonObject.getString("pickUpLatitude");
                                        }
                                        if (jsonObject.has("pickUpLongitude")) {
                                            serviceBeans1.pickUpLongitude = jsonObject.getString("pickUpLongitude");
                                        }
                                        if (jsonObject.has("dropOffLatitude")) {
                                            serviceBeans1.dropOffLatitude = jsonObject.getString("dropOffLatitude");
                                        }
                                        if (jsonObject.has("dropOffLongitude")) {
                                            serviceBeans1.dropOffLongitude = jsonObject.getString("dropOffLongitude");
                                        }
                                        if (jsonObject.has("PICK_UP_LATITUDE")) {
                                            serviceBeans1.PICK_UP_LATITUDE = jsonObject.getString("PICK_UP_LATITUDE");
                                        }
                                        if (jsonObject.has("PICK_UP_LONGITUDE")) {
                                            serviceBeans1.PICK_UP_LONGITUDE = jsonObject.getString("PICK_UP_LONGITUDE");
                                        }
                                        if (jsonObject.has("DROPOFF_LATITUDE")) {
                                            serviceBeans1.DROPOFF_LATITUDE = jsonObject.getString("DROPOFF_LATITUDE");
                                        }
                                        if (jsonObject.has("DROPOFF_LONGITUDE")) {
                                            serviceBeans1.DROPOFF_LONGITUDE = jsonObject.getString("DROPOFF_LONGITUDE");
                                        }
                                        // REQUESTED_TAXI_TYPE is copied only in this fetch, among
                                        // all the detail fetches.
                                        if (jsonObject.has("REQUESTED_TAXI_TYPE")) {
                                            serviceBeans1.REQUESTED_TAXI_TYPE = jsonObject.getString("REQUESTED_TAXI_TYPE");
                                        }
                                        if (jsonObject.has("ALLOW_EARLY_PICKUP")) {
                                            serviceBeans1.ALLOW_EARLY_PICKUP = jsonObject.getString("ALLOW_EARLY_PICKUP");
                                        }
                                        if (jsonObject.has("pickup_code")) {
                                            serviceBeans1.pickup_code = jsonObject.getString("pickup_code");
                                        }
                                        if (jsonObject.has("SEATING_CAPACITY")) {
                                            serviceBeans1.SEATING_CAPACITY = jsonObject.getString("SEATING_CAPACITY");
                                        }
                                        serviceBeans.add(serviceBeans1);

                                        // The bean goes to ConfirmBookingActivity under "data",
                                        // together with the service id from this screen.
                                        // finishAffinity then finishes this activity and the ones
                                        // below it in this task that share its affinity, so Back
                                        // from the next screen does not return here.
                                        Intent intent = new Intent(activity, ConfirmBookingActivity.class);
                                        intent.putExtra("data", serviceBeans1);
                                        intent.putExtra("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                } else {
                                    // Any msg other than "1" is logged and shown as a toast. The
                                    // user stays here with polling already stopped and the
                                    // confirmation message on the status line.
                                    Log.e("error ", jsonObj.getString("message") + "===");
                                    String message = jsonObj
                                            .getString("message");
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
                // This fetch runs only after the poll handler has cancelled the timer, so a
                // network failure cannot fall back to polling. The dialog sends the user to
                // ManageBooking instead.
                displayErrorDialogAndSendUserToManageBooking(getString(R.string.ria_cab_error_message));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Only the booking id, the shared values and USER_ID are posted; each of the nine
                // detail fetches sends this same body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("bookings_id", data.booking_id);

                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }


    /**
     * Same flow as getTaxiBookingDetails, against the bike endpoint, for service "9". The copied
     * keys are the taxi set without DRIVER_RATING, REQUESTED_TAXI_TYPE, SCHEDULED_DATE and
     * SCHEDULED_TIME. Both the camelCase and the upper-case coordinate keys are still read.
     */
    private void getBikeBookingDetails() {
        String url = "https://ws.cabapp.example/webservices/getBikeBookingDetails/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.has("msg")) {
                                if (jsonObj.getString("msg").equalsIgnoreCase("1")) {
                                    if (jsonObj.has("data")) {
                                        JSONObject jsonObject = jsonObj.getJSONObject("data");
                                        List<ServiceBeans> serviceBeans = new ArrayList<ServiceBeans>();
                                        ServiceBeans serviceBeans1 = new ServiceBeans();
                                        if (jsonObject.has("ID")) {
                                            serviceBeans1.ID = jsonObject.getString("ID");
                                        }
                                        if (jsonObject.has("OTC_BOOKING_REQUESTS_ID")) {
                                            serviceBeans1.OTC_BOOKING_REQUESTS_ID = jsonObject.getString("OTC_BOOKING_REQUESTS_ID");
                                        }
                                        if (jsonObject.has("BOOKINGS_ID")) {
                                            serviceBeans1.BOOKINGS_ID = jsonObject.getString("BOOKINGS_ID");
                                        }
                                        if (jsonObject.has("OTC_CUSTOMERS_ID")) {
                                            serviceBeans1.OTC_CUSTOMERS_ID = jsonObject.getString("OTC_CUSTOMERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDERS_ID")) {
                                            serviceBeans1.OTC_PROVIDERS_ID = jsonObject.getString("OTC_PROVIDERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            serviceBeans1.OTC_PROVIDER_DRIVERS_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }
                                        if (jsonObject.has("PICK_UP_ADDRESS")) {
                                            serviceBeans1.PICK_UP_ADDRESS = jsonObject.getString("PICK_UP_ADDRESS");
                                        }
                                        if (jsonObject.has("DROP_OFF_ADDRESS")) {
                                            serviceBeans1.DROP_OFF_ADDRESS = jsonObject.getString("DROP_OFF_ADDRESS");
                                        }
                                        if (jsonObject.has("MODEL_NAME")) {
                                            serviceBeans1.MODEL_NAME = jsonObject.getString("MODEL_NAME");
                                        }
                                        if (jsonObject.has("MAKE_NAME")) {
                                            serviceBeans1.MAKE_NAME = jsonObject.getString("MAKE_NAME");
                                        }
                                        if (jsonObject.has("driver_name")) {
                                            serviceBeans1.driver_name = jsonObject.getString("driver_name");
                                        }
                                        if (jsonObject.has("vehicle_color")) {
                                            serviceBeans1.vehicle_color = jsonObject.getString("vehicle_color");
                                        }
                                        if (jsonObject.has("driver_cell_number")) {
                                            serviceBeans1.driver_cell_number = jsonObject.getString("driver_cell_number");
                                        }
                                        if (jsonObject.has("vehicle_image")) {
                                            serviceBeans1.vehicle_image = jsonObject.getString("vehicle_image");
                                        }
                                        if (jsonObject.has("driver_profile_image")) {
                                            serviceBeans1.driver_profile_image = jsonObject.getString("driver_profile_image");
                                        }
                                        if (jsonObject.has("STATUS")) {
                                            serviceBeans1.STATUS = jsonObject.getString("STATUS");
                                        }
                                        if (jsonObject.has("SELECTED_PAYMENT_MODE")) {
                                            serviceBeans1.SELECTED_PAYMENT_MODE = jsonObject.getString("SELECTED_PAYMENT_MODE");
                                        }
                                        if (jsonObject.has("ESTIMATED_FARE")) {
                                            serviceBeans1.ESTIMATED_FARE = jsonObject.getString("ESTIMATED_FARE");
                                        }
                                        if (jsonObject.has("OTC_REF_SERVICES_ID")) {
                                            serviceBeans1.OTC_REF_SERVICES_ID = jsonObject.getString("OTC_REF_SERVICES_ID");
                                        }
                                        if (jsonObject.has("DRIVER_LATITUDE")) {
                                            serviceBeans1.DRIVER_LATITUDE = jsonObject.getString("DRIVER_LATITUDE");
                                        }
                                        if (jsonObject.has("DRIVER_LONGITUDE")) {
                                            serviceBeans1.DRIVER_LONGITUDE = jsonObject.getString("DRIVER_LONGITUDE");
                                        }
                                        if (jsonObject.has("IS_SCHEDULED")) {
                                            serviceBeans1.IS_SCHEDULED = jsonObject.getString("IS_SCHEDULED");
                                        }
                                        if (jsonObject.has("PROVIDER_NAME")) {
                                            serviceBeans1.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                        }
                                        if (jsonObject.has("BUSINESS_NAME")) {
                                            serviceBeans1.BUSINESS_NAME = jsonObject.getString("BUSINESS_NAME");
                                        }
                                        if (jsonObject.has("provider_profile_image")) {
                                            serviceBeans1.provider_profile_image = jsonObject.getString("provider_profile_image");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_NUMBER")) {
                                            serviceBeans1.PROVIDER_CELL_NUMBER = jsonObject.getString("PROVIDER_CELL_NUMBER");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                            serviceBeans1.PROVIDER_CELL_COUNTRY_CODE = jsonObject.getString("PROVIDER_CELL_COUNTRY_CODE");
                                        }
                                        if (jsonObject.has("PROVIDER_RATING")) {
                                            serviceBeans1.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                        }
                                        if (jsonObject.has("pickUpLatitude")) {
                                            serviceBeans1.pickUpLatitude = jsonObject.getString("pickUpLatitude");
                                        }
                                        if (jsonObject.has("pickUpLongitude")) {
                                            serviceBeans1.pickUpLongitude = jsonObject.getString("pickUpLongitude");
                                        }
                                        if (jsonObject.has("dropOffLatitude")) {
                                            serviceBeans1.dropOffLatitude = jsonObject.getString("dropOffLatitude");
                                        }
                                        if (jsonObject.has("dropOffLongitude")) {
                                            serviceBeans1.dropOffLongitude = jsonObject.getString("dropOffLongitude");
                                        }
                                        if (jsonObject.has("PICK_UP_LATITUDE")) {
                                            serviceBeans1.PICK_UP_LATITUDE = jsonObject.getString("PICK_UP_LATITUDE");
                                        }
                                        if (jsonObject.has("PICK_UP_LONGITUDE")) {
                                            serviceBeans1.PICK_UP_LONGITUDE = jsonObject.getString("PICK_UP_LONGITUDE");
                                        }
                                        if (jsonObject.has("DROPOFF_LATITUDE")) {
                                            serviceBeans1.DROPOFF_LATITUDE = jsonObject.getString("DROPOFF_LATITUDE");
                                        }
                                        if (jsonObject.has("DROPOFF_LONGITUDE")) {
                                            serviceBeans1.DROPOFF_LONGITUDE = jsonObject.getString("DROPOFF_LONGITUDE");
                                        }
                                        if (jsonObject.has("ALLOW_EARLY_PICKUP")) {
                                            serviceBeans1.ALLOW_EARLY_PICKUP = jsonObject.getString("ALLOW_EARLY_PICKUP");
                                        }
                                        if (jsonObject.has("pickup_code")) {
                                            serviceBeans1.pickup_code = jsonObject.getString("pickup_code");
                                        }
                                        if (jsonObject.has("SEATING_CAPACITY")) {
                                            serviceBeans1.SEATING_CAPACITY = jsonObject.getString("SEATING_CAPACITY");
                                        }
                                        serviceBeans.add(serviceBeans1);

                                        // Like the taxi fetch, it passes the bean under "data"
                                        // with this screen's service id and finishes this task's
                                        // activities with this affinity.
                                        Intent intent = new Intent(activity, ConfirmBookingActivity.class);
                                        intent.putExtra("data", serviceBeans1);
                                        intent.putExtra("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                } else {
                                    // A non-"1" reply is logged with its own tag and shown as a
                                    // toast; the user stays here with polling already stopped.
                                    Log.e("error-->", jsonObj.getString("message") + "===");
                                    String message = jsonObj
                                            .getString("message");
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
                // A network failure leads to the ManageBooking dialog with a fixed error string,
                // as in the taxi fetch.
                displayErrorDialogAndSendUserToManageBooking(getString(R.string.ria_cab_error_message));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("bookings_id", data.booking_id);

                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }


    /**
     * Same flow as getBikeBookingDetails, with the same keys, against the auto endpoint for
     * service "8".
     */
    private void getAutoBookingDetails() {
        String url = "https://ws.cabapp.example/webservices/getAutoBookingDetails/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.has("msg")) {
                                if (jsonObj.getString("msg").equalsIgnoreCase("1")) {
                                    if (jsonObj.has("data")) {
                                        JSONObject jsonObject = jsonObj.getJSONObject("data");
                                        List<ServiceBeans> serviceBeans = new ArrayList<ServiceBeans>();
                                        ServiceBeans serviceBeans1 = new ServiceBeans();
                                        if (jsonObject.has("ID")) {
                                            serviceBeans1.ID = jsonObject.getString("ID");
                                        }
                                        if (jsonObject.has("OTC_BOOKING_REQUESTS_ID")) {
                                            serviceBeans1.OTC_BOOKING_REQUESTS_ID = jsonObject.getString("OTC_BOOKING_REQUESTS_ID");
                                        }
                                        if (jsonObject.has("BOOKINGS_ID")) {
                                            serviceBeans1.BOOKINGS_ID = jsonObject.getString("BOOKINGS_ID");
                                        }
                                        if (jsonObject.has("OTC_CUSTOMERS_ID")) {
                                            serviceBeans1.OTC_CUSTOMERS_ID = jsonObject.getString("OTC_CUSTOMERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDERS_ID")) {
                                            serviceBeans1.OTC_PROVIDERS_ID = jsonObject.getString("OTC_PROVIDERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            serviceBeans1.OTC_PROVIDER_DRIVERS_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }
                                        if (jsonObject.has("PICK_UP_ADDRESS")) {
                                            serviceBeans1.PICK_UP_ADDRESS = jsonObject.getString("PICK_UP_ADDRESS");
                                        }
                                        if (jsonObject.has("DROP_OFF_ADDRESS")) {
                                            serviceBeans1.DROP_OFF_ADDRESS = jsonObject.getString("DROP_OFF_ADDRESS");
                                        }
                                        if (jsonObject.has("MODEL_NAME")) {
                                            serviceBeans1.MODEL_NAME = jsonObject.getString("MODEL_NAME");
                                        }
                                        if (jsonObject.has("MAKE_NAME")) {
                                            serviceBeans1.MAKE_NAME = jsonObject.getString("MAKE_NAME");
                                        }
                                        if (jsonObject.has("driver_name")) {
                                            serviceBeans1.driver_name = jsonObject.getString("driver_name");
                                        }
                                        if (jsonObject.has("vehicle_color")) {
                                            serviceBeans1.vehicle_color = jsonObject.getString("vehicle_color");
                                        }
                                        if (jsonObject.has("driver_cell_number")) {
                                            serviceBeans1.driver_cell_number = jsonObject.getString("driver_cell_number");
                                        }
                                        if (jsonObject.has("vehicle_image")) {
                                            serviceBeans1.vehicle_image = jsonObject.getString("vehicle_image");
                                        }
                                        if (jsonObject.has("driver_profile_image")) {
                                            serviceBeans1.driver_profile_image = jsonObject.getString("driver_profile_image");
                                        }
                                        if (jsonObject.has("STATUS")) {
                                            serviceBeans1.STATUS = jsonObject.getString("STATUS");
                                        }
                                        if (jsonObject.has("SELECTED_PAYMENT_MODE")) {
                                            serviceBeans1.SELECTED_PAYMENT_MODE = jsonObject.getString("SELECTED_PAYMENT_MODE");
                                        }
                                        if (jsonObject.has("ESTIMATED_FARE")) {
                                            serviceBeans1.ESTIMATED_FARE = jsonObject.getString("ESTIMATED_FARE");
                                        }
                                        if (jsonObject.has("OTC_REF_SERVICES_ID")) {
                                            serviceBeans1.OTC_REF_SERVICES_ID = jsonObject.getString("OTC_REF_SERVICES_ID");
                                        }
                                        if (jsonObject.has("DRIVER_LATITUDE")) {
                                            serviceBeans1.DRIVER_LATITUDE = jsonObject.getString("DRIVER_LATITUDE");
                                        }
                                        if (jsonObject.has("DRIVER_LONGITUDE")) {
                                            serviceBeans1.DRIVER_LONGITUDE = jsonObject.getString("DRIVER_LONGITUDE");
                                        }
                                        if (jsonObject.has("IS_SCHEDULED")) {
                                            serviceBeans1.IS_SCHEDULED = jsonObject.getString("IS_SCHEDULED");
                                        }
                                        if (jsonObject.has("PROVIDER_NAME")) {
                                            serviceBeans1.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                        }
                                        if (jsonObject.has("BUSINESS_NAME")) {
                                            serviceBeans1.BUSINESS_NAME = jsonObject.getString("BUSINESS_NAME");
                                        }
                                        if (jsonObject.has("provider_profile_image")) {
                                            serviceBeans1.provider_profile_image = jsonObject.getString("provider_profile_image");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_NUMBER")) {
                                            serviceBeans1.PROVIDER_CELL_NUMBER = jsonObject.getString("PROVIDER_CELL_NUMBER");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                            serviceBeans1.PROVIDER_CELL_COUNTRY_CODE = jsonObject.getString("PROVIDER_CELL_COUNTRY_CODE");
                                        }
                                        if (jsonObject.has("PROVIDER_RATING")) {
                                            serviceBeans1.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                        }
                                        if (jsonObject.has("pickUpLatitude")) {
                                            serviceBeans1.pickUpLatitude = jsonObject.getString("pickUpLatitude");
                                        }
                                        if (jsonObject.has("pickUpLongitude")) {
                                            serviceBeans1.pickUpLongitude = jsonObject.getString("pickUpLongitude");
                                        }
                                        if (jsonObject.has("dropOffLatitude")) {
                                            serviceBeans1.dropOffLatitude = jsonObject.getString("dropOffLatitude");
                                        }
                                        if (jsonObject.has("dropOffLongitude")) {
                                            serviceBeans1.dropOffLongitude = jsonObject.getString("dropOffLongitude");
                                        }
                                        if (jsonObject.has("PICK_UP_LATITUDE")) {
                                            serviceBeans1.PICK_UP_LATITUDE = jsonObject.getString("PICK_UP_LATITUDE");
                                        }
                                        if (jsonObject.has("PICK_UP_LONGITUDE")) {
                                            serviceBeans1.PICK_UP_LONGITUDE = jsonObject.getString("PICK_UP_LONGITUDE");
                                        }
                                        if (jsonObject.has("DROPOFF_LATITUDE")) {
                                            serviceBeans1.DROPOFF_LATITUDE = jsonObject.getString("DROPOFF_LATITUDE");
                                        }
                                        if (jsonObject.has("DROPOFF_LONGITUDE")) {
                                            serviceBeans1.DROPOFF_LONGITUDE = jsonObject.getString("DROPOFF_LONGITUDE");
                                        }
                                        if (jsonObject.has("ALLOW_EARLY_PICKUP")) {
                                            serviceBeans1.ALLOW_EARLY_PICKUP = jsonObject.getString("ALLOW_EARLY_PICKUP");
                                        }
                                        if (jsonObject.has("pickup_code")) {
                                            serviceBeans1.pickup_code = jsonObject.getString("pickup_code");
                                        }
                                        if (jsonObject.has("SEATING_CAPACITY")) {
                                            serviceBeans1.SEATING_CAPACITY = jsonObject.getString("SEATING_CAPACITY");
                                        }
                                        serviceBeans.add(serviceBeans1);

                                        Intent intent = new Intent(activity, ConfirmBookingActivity.class);
                                        intent.putExtra("data", serviceBeans1);
                                        intent.putExtra("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                } else {
                                    // As in the bike fetch, a non-"1" reply is logged and shown as
                                    // a toast, and nothing else changes.
                                    Log.e("error-->", jsonObj.getString("message") + "===");
                                    String message = jsonObj
                                            .getString("message");
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
                // A network failure leads to the ManageBooking dialog, because the timer was
                // cancelled when the confirmation arrived.
                displayErrorDialogAndSendUserToManageBooking(getString(R.string.ria_cab_error_message));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("bookings_id", data.booking_id);

                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }


    /**
     * Same flow as the taxi fetch, for service "2". Besides the common keys, it copies the
     * selected option, the selected vehicle make and model, the schedule and
     * COUPON_CODE_DESCRIPTION. Only the camelCase coordinates are read; the upper-case coordinate
     * keys are not.
     */
    private void getLocalbyDurationBookingDetails() {
        String url = "https://ws.cabapp.example/webservices/getLocalbyDurationBookingDetails/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.has("msg")) {
                                if (jsonObj.getString("msg").equalsIgnoreCase("1")) {
                                    if (jsonObj.has("data")) {
                                        JSONObject jsonObject = jsonObj.getJSONObject("data");
                                        List<ServiceBeans> serviceBeans = new ArrayList<ServiceBeans>();
                                        ServiceBeans serviceBeans1 = new ServiceBeans();
                                        if (jsonObject.has("ID")) {
                                            serviceBeans1.ID = jsonObject.getString("ID");
                                        }
                                        if (jsonObject.has("OTC_BOOKING_REQUESTS_ID")) {
                                            serviceBeans1.OTC_BOOKING_REQUESTS_ID = jsonObject.getString("OTC_BOOKING_REQUESTS_ID");
                                        }
                                        if (jsonObject.has("BOOKINGS_ID")) {
                                            serviceBeans1.BOOKINGS_ID = jsonObject.getString("BOOKINGS_ID");
                                        }
                                        if (jsonObject.has("OTC_CUSTOMERS_ID")) {
                                            serviceBeans1.OTC_CUSTOMERS_ID = jsonObject.getString("OTC_CUSTOMERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDERS_ID")) {
                                            serviceBeans1.OTC_PROVIDERS_ID = jsonObject.getString("OTC_PROVIDERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            serviceBeans1.OTC_PROVIDER_DRIVERS_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }
                                        if (jsonObject.has("PICK_UP_ADDRESS")) {
                                            serviceBeans1.PICK_UP_ADDRESS = jsonObject.getString("PICK_UP_ADDRESS");
                                        }
                                        if (jsonObject.has("DROP_OFF_ADDRESS")) {
                                            serviceBeans1.DROP_OFF_ADDRESS = jsonObject.getString("DROP_OFF_ADDRESS");
                                        }
                                        if (jsonObject.has("MODEL_NAME")) {
                                            serviceBeans1.MODEL_NAME = jsonObject.getString("MODEL_NAME");
                                        }
                                        if (jsonObject.has("MAKE_NAME")) {
                                            serviceBeans1.MAKE_NAME = jsonObject.getString("MAKE_NAME");
                                        }
                                        if (jsonObject.has("driver_name")) {
                                            serviceBeans1.driver_name = jsonObject.getString("driver_name");
                                        }
                                        if (jsonObject.has("vehicle_color")) {
                                            serviceBeans1.vehicle_color = jsonObject.getString("vehicle_color");
                                        }
                                        if (jsonObject.has("driver_cell_number")) {
                                            serviceBeans1.driver_cell_number = jsonObject.getString("driver_cell_number");
                                        }
                                        if (jsonObject.has("vehicle_image")) {
                                            serviceBeans1.vehicle_image = jsonObject.getString("vehicle_image");
                                        }
                                        if (jsonObject.has("driver_profile_image")) {
                                            serviceBeans1.driver_profile_image = jsonObject.getString("driver_profile_image");
                                        }
                                        if (jsonObject.has("STATUS")) {
                                            serviceBeans1.STATUS = jsonObject.getString("STATUS");
                                        }
                                        if (jsonObject.has("SELECTED_PAYMENT_MODE")) {
                                            serviceBeans1.SELECTED_PAYMENT_MODE = jsonObject.getString("SELECTED_PAYMENT_MODE");
                                        }
                                        if (jsonObject.has("ESTIMATED_FARE")) {
                                            serviceBeans1.ESTIMATED_FARE = jsonObject.getString("ESTIMATED_FARE");
                                        }
                                        if (jsonObject.has("OTC_REF_SERVICES_ID")) {
                                            serviceBeans1.OTC_REF_SERVICES_ID = jsonObject.getString("OTC_REF_SERVICES_ID");
                                        }
                                        if (jsonObject.has("DRIVER_LATITUDE")) {
                                            serviceBeans1.DRIVER_LATITUDE = jsonObject.getString("DRIVER_LATITUDE");
                                        }
                                        if (jsonObject.has("DRIVER_LONGITUDE")) {
                                            serviceBeans1.DRIVER_LONGITUDE = jsonObject.getString("DRIVER_LONGITUDE");
                                        }
                                        if (jsonObject.has("IS_SCHEDULED")) {
                                            serviceBeans1.IS_SCHEDULED = jsonObject.getString("IS_SCHEDULED");
                                        }
                                        if (jsonObject.has("PROVIDER_NAME")) {
                                            serviceBeans1.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                        }
                                        if (jsonObject.has("BUSINESS_NAME")) {
                                            serviceBeans1.BUSINESS_NAME = jsonObject.getString("BUSINESS_NAME");
                                        }
                                        if (jsonObject.has("provider_profile_image")) {
                                            serviceBeans1.provider_profile_image = jsonObject.getString("provider_profile_image");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_NUMBER")) {
                                            serviceBeans1.PROVIDER_CELL_NUMBER = jsonObject.getString("PROVIDER_CELL_NUMBER");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                            serviceBeans1.PROVIDER_CELL_COUNTRY_CODE = jsonObject.getString("PROVIDER_CELL_COUNTRY_CODE");
                                        }
                                        if (jsonObject.has("PROVIDER_RATING")) {
                                            serviceBeans1.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                        }
                                        if (jsonObject.has("pickUpLatitude")) {
                                            serviceBeans1.pickUpLatitude = jsonObject.getString("pickUpLatitude");
                                        }
                                        if (jsonObject.has("pickUpLongitude")) {
                                            serviceBeans1.pickUpLongitude = jsonObject.getString("pickUpLongitude");
                                        }
                                        if (jsonObject.has("dropOffLatitude")) {
                                            serviceBeans1.dropOffLatitude = jsonObject.getString("dropOffLatitude");
                                        }
                                        if (jsonObject.has("dropOffLongitude")) {
                                            serviceBeans1.dropOffLongitude = jsonObject.getString("dropOffLongitude");
                                        }
                                        if (jsonObject.has("ALLOW_EARLY_PICKUP")) {
                                            serviceBeans1.ALLOW_EARLY_PICKUP = jsonObject.getString("ALLOW_EARLY_PICKUP");
                                        }
                                        if (jsonObject.has("pickup_code")) {
                                            serviceBeans1.pickup_code = jsonObject.getString("pickup_code");
                                        }
                                        // SELECTED_OPTION_NAME and SELECTED_VEHICLE_MODEL_NAME are
                                        // the fields that onCreate combines into the model(option)
                                        // text for service "2".
                                        if (jsonObject.has("SELECTED_OPTION_NAME")) {
                                            serviceBeans1.SELECTED_OPTION_NAME = jsonObject.getString("SELECTED_OPTION_NAME");
                                        }
                                        if (jsonObject.has("SELECTED_VEHICLE_MAKE_NAME")) {
                                            serviceBeans1.SELECTED_VEHICLE_MAKE_NAME = jsonObject.getString("SELECTED_VEHICLE_MAKE_NAME");
                                        }
                                        if (jsonObject.has("SELECTED_VEHICLE_MODEL_NAME")) {
                                            serviceBeans1.SELECTED_VEHICLE_MODEL_NAME = jsonObject.getString("SELECTED_VEHICLE_MODEL_NAME");
                                        }
                                        if (jsonObject.has("SCHEDULED_DATE")) {
                                            serviceBeans1.SCHEDULED_DATE = jsonObject.getString("SCHEDULED_DATE");
                                        }
                                        if (jsonObject.has("SCHEDULED_TIME")) {
                                            serviceBeans1.SCHEDULED_TIME = jsonObject.getString("SCHEDULED_TIME");
                                        }
                                        // COUPON_CODE_DESCRIPTION is copied only in this fetch,
                                        // among all the detail fetches.
                                        if (jsonObject.has("COUPON_CODE_DESCRIPTION")) {
                                            serviceBeans1.COUPON_CODE_DESCRIPTION = jsonObject.getString("COUPON_CODE_DESCRIPTION");
                                        }
                                        if (jsonObject.has("SEATING_CAPACITY")) {
                                            serviceBeans1.SEATING_CAPACITY = jsonObject.getString("SEATING_CAPACITY");
                                        }
                                        serviceBeans.add(serviceBeans1);

                                        // Logs the driver name with "" appended, so a null name
                                        // prints as "null" instead of failing.
                                        Log.e("data_to_be_printed", serviceBeans1.driver_name + "");
                                        Intent intent = new Intent(activity, ConfirmBookingActivity.class);
                                        intent.putExtra("data", serviceBeans1);
                                        intent.putExtra("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                } else {
                                    Log.e("error ", jsonObj.getString("message") + "===");
                                    String message = jsonObj
                                            .getString("message");
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
                // A network failure shows the ManageBooking dialog, the same as in every other
                // detail fetch.
                displayErrorDialogAndSendUserToManageBooking(getString(R.string.ria_cab_error_message));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("bookings_id", data.booking_id);

                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }

    /**
     * Same flow as the taxi fetch, for service "3", reading only the camelCase coordinates. It
     * adds SELECTED_NUMBER_OF_DAYS, the requested make and model, the schedule, SEATING_CAPACITY,
     * RETURN_DATE and extra_day_or_hour_number_of_hours. These are the fields onCreate uses for
     * the "-99" and day-count texts.
     */
    private void getOutstationbyDurationBookingDetails() {
        String url = "https://ws.cabapp.example/webservices/getOutstationbyDurationBookingDetails/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.has("msg")) {
                                if (jsonObj.getString("msg").equalsIgnoreCase("1")) {
                                    if (jsonObj.has("data")) {
                                        JSONObject jsonObject = jsonObj.getJSONObject("data");
                                        List<ServiceBeans> serviceBeans = new ArrayList<ServiceBeans>();
                                        ServiceBeans serviceBeans1 = new ServiceBeans();
                                        if (jsonObject.has("ID")) {
                                            serviceBeans1.ID = jsonObject.getString("ID");
                                        }
                                        if (jsonObject.has("OTC_BOOKING_REQUESTS_ID")) {
                                            serviceBeans1.OTC_BOOKING_REQUESTS_ID = jsonObject.getString("OTC_BOOKING_REQUESTS_ID");
                                        }
                                        if (jsonObject.has("BOOKINGS_ID")) {
                                            serviceBeans1.BOOKINGS_ID = jsonObject.getString("BOOKINGS_ID");
                                        }
                                        if (jsonObject.has("OTC_CUSTOMERS_ID")) {
                                            serviceBeans1.OTC_CUSTOMERS_ID = jsonObject.getString("OTC_CUSTOMERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDERS_ID")) {
                                            serviceBeans1.OTC_PROVIDERS_ID = jsonObject.getString("OTC_PROVIDERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            serviceBeans1.OTC_PROVIDER_DRIVERS_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }
                                        if (jsonObject.has("PICK_UP_ADDRESS")) {
                                            serviceBeans1.PICK_UP_ADDRESS = jsonObject.getString("PICK_UP_ADDRESS");
                                        }
                                        if (jsonObject.has("DROP_OFF_ADDRESS")) {
                                            serviceBeans1.DROP_OFF_ADDRESS = jsonObject.getString("DROP_OFF_ADDRESS");
                                        }
                                        if (jsonObject.has("MODEL_NAME")) {
                                            serviceBeans1.MODEL_NAME = jsonObject.getString("MODEL_NAME");
                                        }
                                        if (jsonObject.has("MAKE_NAME")) {
                                            serviceBeans1.MAKE_NAME = jsonObject.getString("MAKE_NAME");
                                        }
                                        if (jsonObject.has("driver_name")) {
                                            serviceBeans1.driver_name = jsonObject.getString("driver_name");
                                        }
                                        if (jsonObject.has("vehicle_color")) {
                                            serviceBeans1.vehicle_color = jsonObject.getString("vehicle_color");
                                        }
                                        if (jsonObject.has("driver_cell_number")) {
                                            serviceBeans1.driver_cell_number = jsonObject.getString("driver_cell_number");
                                        }
                                        if (jsonObject.has("vehicle_image")) {
                                            serviceBeans1.vehicle_image = jsonObject.getString("vehicle_image");
                                        }
                                        if (jsonObject.has("driver_profile_image")) {
                                            serviceBeans1.driver_profile_image = jsonObject.getString("driver_profile_image");
                                        }
                                        if (jsonObject.has("STATUS")) {
                                            serviceBeans1.STATUS = jsonObject.getString("STATUS");
                                        }
                                        if (jsonObject.has("SELECTED_PAYMENT_MODE")) {
                                            serviceBeans1.SELECTED_PAYMENT_MODE = jsonObject.getString("SELECTED_PAYMENT_MODE");
                                        }
                                        if (jsonObject.has("ESTIMATED_FARE")) {
                                            serviceBeans1.ESTIMATED_FARE = jsonObject.getString("ESTIMATED_FARE");
                                        }
                                        if (jsonObject.has("OTC_REF_SERVICES_ID")) {
                                            serviceBeans1.OTC_REF_SERVICES_ID = jsonObject.getString("OTC_REF_SERVICES_ID");
                                        }
                                        if (jsonObject.has("DRIVER_LATITUDE")) {
                                            serviceBeans1.DRIVER_LATITUDE = jsonObject.getString("DRIVER_LATITUDE");
                                        }
                                        if (jsonObject.has("DRIVER_LONGITUDE")) {
                                            serviceBeans1.DRIVER_LONGITUDE = jsonObject.getString("DRIVER_LONGITUDE");
                                        }
                                        if (jsonObject.has("IS_SCHEDULED")) {
                                            serviceBeans1.IS_SCHEDULED = jsonObject.getString("IS_SCHEDULED");
                                        }
                                        if (jsonObject.has("PROVIDER_NAME")) {
                                            serviceBeans1.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                        }
                                        if (jsonObject.has("BUSINESS_NAME")) {
                                            serviceBeans1.BUSINESS_NAME = jsonObject.getString("BUSINESS_NAME");
                                        }
                                        if (jsonObject.has("provider_profile_image")) {
                                            serviceBeans1.provider_profile_image = jsonObject.getString("provider_profile_image");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_NUMBER")) {
                                            serviceBeans1.PROVIDER_CELL_NUMBER = jsonObject.getString("PROVIDER_CELL_NUMBER");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                            serviceBeans1.PROVIDER_CELL_COUNTRY_CODE = jsonObject.getString("PROVIDER_CELL_COUNTRY_CODE");
                                        }
                                        if (jsonObject.has("PROVIDER_RATING")) {
                                            serviceBeans1.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                        }
                                        if (jsonObject.has("pickUpLatitude")) {
                                            serviceBeans1.pickUpLatitude = jsonObject.getString("pickUpLatitude");
                                        }
                                        if (jsonObject.has("pickUpLongitude")) {
                                            serviceBeans1.pickUpLongitude = jsonObject.getString("pickUpLongitude");
                                        }
                                        if (jsonObject.has("dropOffLatitude")) {
                                            serviceBeans1.dropOffLatitude = jsonObject.getString("dropOffLatitude");
                                        }
                                        if (jsonObject.has("dropOffLongitude")) {
                                            serviceBeans1.dropOffLongitude = jsonObject.getString("dropOffLongitude");
                                        }
                                        if (jsonObject.has("ALLOW_EARLY_PICKUP")) {
                                            serviceBeans1.ALLOW_EARLY_PICKUP = jsonObject.getString("ALLOW_EARLY_PICKUP");
                                        }
                                        if (jsonObject.has("pickup_code")) {
                                            serviceBeans1.pickup_code = jsonObject.getString("pickup_code");
                                        }
                                        // A day count of "-99" is copied as it stands; nothing
                                        // here converts it.
                                        if (jsonObject.has("SELECTED_NUMBER_OF_DAYS")) {
                                            serviceBeans1.SELECTED_NUMBER_OF_DAYS = jsonObject.getString("SELECTED_NUMBER_OF_DAYS");
                                        }
                                        if (jsonObject.has("REQUESTED_VEHICLE_MAKE_NAME")) {
                                            serviceBeans1.REQUESTED_VEHICLE_MAKE_NAME = jsonObject.getString("REQUESTED_VEHICLE_MAKE_NAME");
                                        }
                                        if (jsonObject.has("REQUESTED_VEHICLE_MODEL_NAME")) {
                                            serviceBeans1.REQUESTED_VEHICLE_MODEL_NAME = jsonObject.getString("REQUESTED_VEHICLE_MODEL_NAME");
                                        }
                                        if (jsonObject.has("SCHEDULED_DATE")) {
                                            serviceBeans1.SCHEDULED_DATE = jsonObject.getString("SCHEDULED_DATE");
                                        }
                                        if (jsonObject.has("SCHEDULED_TIME")) {
                                            serviceBeans1.SCHEDULED_TIME = jsonObject.getString("SCHEDULED_TIME");
                                        }
                                        if (jsonObject.has("SEATING_CAPACITY")) {
                                            serviceBeans1.SEATING_CAPACITY = jsonObject.getString("SEATING_CAPACITY");
                                        }
                                        // RETURN_DATE and the hours value are read only in this
                                        // fetch, among all the detail fetches.
                                        if (jsonObject.has("RETURN_DATE")) {
                                            serviceBeans1.RETURN_DATE = jsonObject.getString("RETURN_DATE");
                                        }
                                        if (jsonObject.has("extra_day_or_hour_number_of_hours")) {
                                            serviceBeans1.extra_day_or_hour_number_of_hours = jsonObject.getString("extra_day_or_hour_number_of_hours");
                                        }
                                        serviceBeans.add(serviceBeans1);

                                        // printLog receives the driver name without "" appended,
                                        // unlike the Log.e call in the service "2" fetch.
                                        AppConstants.printLog("data_to_be_printed", serviceBeans1.driver_name);
                                        Intent intent = new Intent(activity, ConfirmBookingActivity.class);
                                        intent.putExtra("data", serviceBeans1);
                                        intent.putExtra("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                } else {
                                    // Unlike the taxi fetch, a non-"1" reply here is shown as a
                                    // toast without being logged first.
                                    String message = jsonObj
                                            .getString("message");
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
                // A network failure leads to the ManageBooking dialog with the fixed error string.
                displayErrorDialogAndSendUserToManageBooking(getString(R.string.ria_cab_error_message));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("bookings_id", data.booking_id);

                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }

    /**
     * Same flow as the taxi fetch, for service "7". Besides the common keys, it copies the
     * requested make and model and the schedule, and reads only the camelCase coordinates.
     */
    private void getDropoffBookingDetails() {
        String url = "https://ws.cabapp.example/webservices/getDropoffBookingDetailsJAN212024/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.has("msg")) {
                                if (jsonObj.getString("msg").equalsIgnoreCase("1")) {
                                    if (jsonObj.has("data")) {
                                        JSONObject jsonObject = jsonObj.getJSONObject("data");
                                        List<ServiceBeans> serviceBeans = new ArrayList<ServiceBeans>();
                                        ServiceBeans serviceBeans1 = new ServiceBeans();
                                        if (jsonObject.has("ID")) {
                                            serviceBeans1.ID = jsonObject.getString("ID");
                                        }
                                        if (jsonObject.has("OTC_BOOKING_REQUESTS_ID")) {
                                            serviceBeans1.OTC_BOOKING_REQUESTS_ID = jsonObject.getString("OTC_BOOKING_REQUESTS_ID");
                                        }
                                        if (jsonObject.has("BOOKINGS_ID")) {
                                            serviceBeans1.BOOKINGS_ID = jsonObject.getString("BOOKINGS_ID");
                                        }
                                        if (jsonObject.has("OTC_CUSTOMERS_ID")) {
                                            serviceBeans1.OTC_CUSTOMERS_ID = jsonObject.getString("OTC_CUSTOMERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDERS_ID")) {
                                            serviceBeans1.OTC_PROVIDERS_ID = jsonObject.getString("OTC_PROVIDERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            serviceBeans1.OTC_PROVIDER_DRIVERS_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }
                                        if (jsonObject.has("PICK_UP_ADDRESS")) {
                                            serviceBeans1.PICK_UP_ADDRESS = jsonObject.getString("PICK_UP_ADDRESS");
                                        }
                                        if (jsonObject.has("DROP_OFF_ADDRESS")) {
                                            serviceBeans1.DROP_OFF_ADDRESS = jsonObject.getString("DROP_OFF_ADDRESS");
                                        }
                                        if (jsonObject.has("MODEL_NAME")) {
                                            serviceBeans1.MODEL_NAME = jsonObject.getString("MODEL_NAME");
                                        }
                                        if (jsonObject.has("MAKE_NAME")) {
                                            serviceBeans1.MAKE_NAME = jsonObject.getString("MAKE_NAME");
                                        }
                                        if (jsonObject.has("driver_name")) {
                                            serviceBeans1.driver_name = jsonObject.getString("driver_name");
                                        }
                                        if (jsonObject.has("vehicle_color")) {
                                            serviceBeans1.vehicle_color = jsonObject.getString("vehicle_color");
                                        }
                                        if (jsonObject.has("driver_cell_number")) {
                                            serviceBeans1.driver_cell_number = jsonObject.getString("driver_cell_number");
                                        }
                                        if (jsonObject.has("vehicle_image")) {
                                            serviceBeans1.vehicle_image = jsonObject.getString("vehicle_image");
                                        }
                                        if (jsonObject.has("driver_profile_image")) {
                                            serviceBeans1.driver_profile_image = jsonObject.getString("driver_profile_image");
                                        }
                                        if (jsonObject.has("STATUS")) {
                                            serviceBeans1.STATUS = jsonObject.getString("STATUS");
                                        }
                                        if (jsonObject.has("SELECTED_PAYMENT_MODE")) {
                                            serviceBeans1.SELECTED_PAYMENT_MODE = jsonObject.getString("SELECTED_PAYMENT_MODE");
                                        }
                                        if (jsonObject.has("ESTIMATED_FARE")) {
                                            serviceBeans1.ESTIMATED_FARE = jsonObject.getString("ESTIMATED_FARE");
                                        }
                                        if (jsonObject.has("OTC_REF_SERVICES_ID")) {
                                            serviceBeans1.OTC_REF_SERVICES_ID = jsonObject.getString("OTC_REF_SERVICES_ID");
                                        }
                                        if (jsonObject.has("DRIVER_LATITUDE")) {
                                            serviceBeans1.DRIVER_LATITUDE = jsonObject.getString("DRIVER_LATITUDE");
                                        }
                                        if (jsonObject.has("DRIVER_LONGITUDE")) {
                                            serviceBeans1.DRIVER_LONGITUDE = jsonObject.getString("DRIVER_LONGITUDE");
                                        }
                                        if (jsonObject.has("IS_SCHEDULED")) {
                                            serviceBeans1.IS_SCHEDULED = jsonObject.getString("IS_SCHEDULED");
                                        }
                                        if (jsonObject.has("PROVIDER_NAME")) {
                                            serviceBeans1.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                        }
                                        if (jsonObject.has("BUSINESS_NAME")) {
                                            serviceBeans1.BUSINESS_NAME = jsonObject.getString("BUSINESS_NAME");
                                        }
                                        if (jsonObject.has("provider_profile_image")) {
                                            serviceBeans1.provider_profile_image = jsonObject.getString("provider_profile_image");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_NUMBER")) {
                                            serviceBeans1.PROVIDER_CELL_NUMBER = jsonObject.getString("PROVIDER_CELL_NUMBER");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                            serviceBeans1.PROVIDER_CELL_COUNTRY_CODE = jsonObject.getString("PROVIDER_CELL_COUNTRY_CODE");
                                        }
                                        if (jsonObject.has("PROVIDER_RATING")) {
                                            serviceBeans1.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                        }
                                        // The requested make and model copied here are the fields
                                        // that onCreate shows as the model text for this service.
                                        if (jsonObject.has("REQUESTED_VEHICLE_MAKE_NAME")) {
                                            serviceBeans1.REQUESTED_VEHICLE_MAKE_NAME = jsonObject.getString("REQUESTED_VEHICLE_MAKE_NAME");
                                        }
                                        if (jsonObject.has("REQUESTED_VEHICLE_MODEL_NAME")) {
                                            serviceBeans1.REQUESTED_VEHICLE_MODEL_NAME = jsonObject.getString("REQUESTED_VEHICLE_MODEL_NAME");
                                        }
                                        if (jsonObject.has("SCHEDULED_TIME")) {
                                            serviceBeans1.SCHEDULED_TIME = jsonObject.getString("SCHEDULED_TIME");
                                        }
                                        if (jsonObject.has("SCHEDULED_DATE")) {
                                            serviceBeans1.SCHEDULED_DATE = jsonObject.getString("SCHEDULED_DATE");
                                        }
                                        if (jsonObject.has("pickUpLatitude")) {
                                            serviceBeans1.pickUpLatitude = jsonObject.getString("pickUpLatitude");
                                        }
                                        if (jsonObject.has("pickUpLongitude")) {
                                            serviceBeans1.pickUpLongitude = jsonObject.getString("pickUpLongitude");
                                        }
                                        if (jsonObject.has("dropOffLatitude")) {
                                            serviceBeans1.dropOffLatitude = jsonObject.getString("dropOffLatitude");
                                        }
                                        if (jsonObject.has("dropOffLongitude")) {
                                            serviceBeans1.dropOffLongitude = jsonObject.getString("dropOffLongitude");
                                        }
                                        if (jsonObject.has("ALLOW_EARLY_PICKUP")) {
                                            serviceBeans1.ALLOW_EARLY_PICKUP = jsonObject.getString("ALLOW_EARLY_PICKUP");
                                        }
                                        if (jsonObject.has("pickup_code")) {
                                            serviceBeans1.pickup_code = jsonObject.getString("pickup_code");
                                        }
                                        if (jsonObject.has("SEATING_CAPACITY")) {
                                            serviceBeans1.SEATING_CAPACITY = jsonObject.getString("SEATING_CAPACITY");
                                        }
                                        serviceBeans.add(serviceBeans1);

                                        Intent intent = new Intent(activity, ConfirmBookingActivity.class);
                                        intent.putExtra("data", serviceBeans1);
                                        intent.putExtra("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                } else {
                                    String message = jsonObj
                                            .getString("message");
                                    // A non-"1" reply becomes a toast with no log line.
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
                displayErrorDialogAndSendUserToManageBooking(getString(R.string.ria_cab_error_message));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("bookings_id", data.booking_id);

                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }


    /**
     * Same flow as the taxi fetch, for service "10", copying the same key set as the drop-off
     * fetch.
     */
    private void getDiscountedDropoffBookingDetails() {
        String url = "https://ws.cabapp.example/webservices/getDiscountedDropoffBookingDetails/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.has("msg")) {
                                if (jsonObj.getString("msg").equalsIgnoreCase("1")) {
                                    if (jsonObj.has("data")) {
                                        JSONObject jsonObject = jsonObj.getJSONObject("data");
                                        List<ServiceBeans> serviceBeans = new ArrayList<ServiceBeans>();
                                        ServiceBeans serviceBeans1 = new ServiceBeans();
                                        if (jsonObject.has("ID")) {
                                            serviceBeans1.ID = jsonObject.getString("ID");
                                        }
                                        if (jsonObject.has("OTC_BOOKING_REQUESTS_ID")) {
                                            serviceBeans1.OTC_BOOKING_REQUESTS_ID = jsonObject.getString("OTC_BOOKING_REQUESTS_ID");
                                        }
                                        if (jsonObject.has("BOOKINGS_ID")) {
                                            serviceBeans1.BOOKINGS_ID = jsonObject.getString("BOOKINGS_ID");
                                        }
                                        if (jsonObject.has("OTC_CUSTOMERS_ID")) {
                                            serviceBeans1.OTC_CUSTOMERS_ID = jsonObject.getString("OTC_CUSTOMERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDERS_ID")) {
                                            serviceBeans1.OTC_PROVIDERS_ID = jsonObject.getString("OTC_PROVIDERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            serviceBeans1.OTC_PROVIDER_DRIVERS_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }
                                        if (jsonObject.has("PICK_UP_ADDRESS")) {
                                            serviceBeans1.PICK_UP_ADDRESS = jsonObject.getString("PICK_UP_ADDRESS");
                                        }
                                        if (jsonObject.has("DROP_OFF_ADDRESS")) {
                                            serviceBeans1.DROP_OFF_ADDRESS = jsonObject.getString("DROP_OFF_ADDRESS");
                                        }
                                        if (jsonObject.has("MODEL_NAME")) {
                                            serviceBeans1.MODEL_NAME = jsonObject.getString("MODEL_NAME");
                                        }
                                        if (jsonObject.has("MAKE_NAME")) {
                                            serviceBeans1.MAKE_NAME = jsonObject.getString("MAKE_NAME");
                                        }
                                        if (jsonObject.has("driver_name")) {
                                            serviceBeans1.driver_name = jsonObject.getString("driver_name");
                                        }
                                        if (jsonObject.has("vehicle_color")) {
                                            serviceBeans1.vehicle_color = jsonObject.getString("vehicle_color");
                                        }
                                        if (jsonObject.has("driver_cell_number")) {
                                            serviceBeans1.driver_cell_number = jsonObject.getString("driver_cell_number");
                                        }
                                        if (jsonObject.has("vehicle_image")) {
                                            serviceBeans1.vehicle_image = jsonObject.getString("vehicle_image");
                                        }
                                        if (jsonObject.has("driver_profile_image")) {
                                            serviceBeans1.driver_profile_image = jsonObject.getString("driver_profile_image");
                                        }
                                        if (jsonObject.has("STATUS")) {
                                            serviceBeans1.STATUS = jsonObject.getString("STATUS");
                                        }
                                        if (jsonObject.has("SELECTED_PAYMENT_MODE")) {
                                            serviceBeans1.SELECTED_PAYMENT_MODE = jsonObject.getString("SELECTED_PAYMENT_MODE");
                                        }
                                        if (jsonObject.has("ESTIMATED_FARE")) {
                                            serviceBeans1.ESTIMATED_FARE = jsonObject.getString("ESTIMATED_FARE");
                                        }
                                        if (jsonObject.has("OTC_REF_SERVICES_ID")) {
                                            serviceBeans1.OTC_REF_SERVICES_ID = jsonObject.getString("OTC_REF_SERVICES_ID");
                                        }
                                        if (jsonObject.has("DRIVER_LATITUDE")) {
                                            serviceBeans1.DRIVER_LATITUDE = jsonObject.getString("DRIVER_LATITUDE");
                                        }
                                        if (jsonObject.has("DRIVER_LONGITUDE")) {
                                            serviceBeans1.DRIVER_LONGITUDE = jsonObject.getString("DRIVER_LONGITUDE");
                                        }
                                        if (jsonObject.has("IS_SCHEDULED")) {
                                            serviceBeans1.IS_SCHEDULED = jsonObject.getString("IS_SCHEDULED");
                                        }
                                        if (jsonObject.has("PROVIDER_NAME")) {
                                            serviceBeans1.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                        }
                                        if (jsonObject.has("BUSINESS_NAME")) {
                                            serviceBeans1.BUSINESS_NAME = jsonObject.getString("BUSINESS_NAME");
                                        }
                                        if (jsonObject.has("provider_profile_image")) {
                                            serviceBeans1.provider_profile_image = jsonObject.getString("provider_profile_image");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_NUMBER")) {
                                            serviceBeans1.PROVIDER_CELL_NUMBER = jsonObject.getString("PROVIDER_CELL_NUMBER");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                            serviceBeans1.PROVIDER_CELL_COUNTRY_CODE = jsonObject.getString("PROVIDER_CELL_COUNTRY_CODE");
                                        }
                                        if (jsonObject.has("PROVIDER_RATING")) {
                                            serviceBeans1.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                        }
                                        if (jsonObject.has("pickUpLatitude")) {
                                            serviceBeans1.pickUpLatitude = jsonObject.getString("pickUpLatitude");
                                        }
                                        if (jsonObject.has("pickUpLongitude")) {
                                            serviceBeans1.pickUpLongitude = jsonObject.getString("pickUpLongitude");
                                        }
                                        if (jsonObject.has("dropOffLatitude")) {
                                            serviceBeans1.dropOffLatitude = jsonObject.getString("dropOffLatitude");
                                        }
                                        if (jsonObject.has("dropOffLongitude")) {
                                            serviceBeans1.dropOffLongitude = jsonObject.getString("dropOffLongitude");
                                        }
                                        if (jsonObject.has("ALLOW_EARLY_PICKUP")) {
                                            serviceBeans1.ALLOW_EARLY_PICKUP = jsonObject.getString("ALLOW_EARLY_PICKUP");
                                        }
                                        if (jsonObject.has("pickup_code")) {
                                            serviceBeans1.pickup_code = jsonObject.getString("pickup_code");
                                        }
                                        // The requested make and model are copied for
                                        // ConfirmBookingActivity, as in the drop-off fetch.
                                        if (jsonObject.has("REQUESTED_VEHICLE_MAKE_NAME")) {
                                            serviceBeans1.REQUESTED_VEHICLE_MAKE_NAME = jsonObject.getString("REQUESTED_VEHICLE_MAKE_NAME");
                                        }

                                        if (jsonObject.has("REQUESTED_VEHICLE_MODEL_NAME")) {
                                            serviceBeans1.REQUESTED_VEHICLE_MODEL_NAME = jsonObject.getString("REQUESTED_VEHICLE_MODEL_NAME");
                                        }
                                        if (jsonObject.has("SCHEDULED_DATE")) {
                                            serviceBeans1.SCHEDULED_DATE = jsonObject.getString("SCHEDULED_DATE");
                                        }
                                        if (jsonObject.has("SCHEDULED_TIME")) {
                                            serviceBeans1.SCHEDULED_TIME = jsonObject.getString("SCHEDULED_TIME");
                                        }
                                        if (jsonObject.has("SEATING_CAPACITY")) {
                                            serviceBeans1.SEATING_CAPACITY = jsonObject.getString("SEATING_CAPACITY");
                                        }
                                        serviceBeans.add(serviceBeans1);


                                        Intent intent = new Intent(activity, ConfirmBookingActivity.class);
                                        intent.putExtra("data", serviceBeans1);
                                        intent.putExtra("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                } else {
                                    String message = jsonObj
                                            .getString("message");
                                    // A non-"1" reply becomes a toast and the screen stays as it
                                    // is, with polling already stopped.
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
                displayErrorDialogAndSendUserToManageBooking(getString(R.string.ria_cab_error_message));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("bookings_id", data.booking_id);

                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }

    /**
     * Same flow as the taxi fetch, for service "11", copying the same key set as the drop-off and
     * discounted drop-off fetches.
     */
    private void getFlatRateBookingDetails() {
        String url = "https://ws.cabapp.example/webservices/getFlatRateBookingDetails/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.has("msg")) {
                                if (jsonObj.getString("msg").equalsIgnoreCase("1")) {
                                    if (jsonObj.has("data")) {
                                        JSONObject jsonObject = jsonObj.getJSONObject("data");
                                        List<ServiceBeans> serviceBeans = new ArrayList<ServiceBeans>();
                                        ServiceBeans serviceBeans1 = new ServiceBeans();
                                        if (jsonObject.has("ID")) {
                                            serviceBeans1.ID = jsonObject.getString("ID");
                                        }
                                        if (jsonObject.has("OTC_BOOKING_REQUESTS_ID")) {
                                            serviceBeans1.OTC_BOOKING_REQUESTS_ID = jsonObject.getString("OTC_BOOKING_REQUESTS_ID");
                                        }
                                        if (jsonObject.has("BOOKINGS_ID")) {
                                            serviceBeans1.BOOKINGS_ID = jsonObject.getString("BOOKINGS_ID");
                                        }
                                        if (jsonObject.has("OTC_CUSTOMERS_ID")) {
                                            serviceBeans1.OTC_CUSTOMERS_ID = jsonObject.getString("OTC_CUSTOMERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDERS_ID")) {
                                            serviceBeans1.OTC_PROVIDERS_ID = jsonObject.getString("OTC_PROVIDERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            serviceBeans1.OTC_PROVIDER_DRIVERS_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }
                                        if (jsonObject.has("PICK_UP_ADDRESS")) {
                                            serviceBeans1.PICK_UP_ADDRESS = jsonObject.getString("PICK_UP_ADDRESS");
                                        }
                                        if (jsonObject.has("DROP_OFF_ADDRESS")) {
                                            serviceBeans1.DROP_OFF_ADDRESS = jsonObject.getString("DROP_OFF_ADDRESS");
                                        }
                                        if (jsonObject.has("MODEL_NAME")) {
                                            serviceBeans1.MODEL_NAME = jsonObject.getString("MODEL_NAME");
                                        }
                                        if (jsonObject.has("MAKE_NAME")) {
                                            serviceBeans1.MAKE_NAME = jsonObject.getString("MAKE_NAME");
                                        }
                                        if (jsonObject.has("driver_name")) {
                                            serviceBeans1.driver_name = jsonObject.getString("driver_name");
                                        }
                                        if (jsonObject.has("vehicle_color")) {
                                            serviceBeans1.vehicle_color = jsonObject.getString("vehicle_color");
                                        }
                                        if (jsonObject.has("driver_cell_number")) {
                                            serviceBeans1.driver_cell_number = jsonObject.getString("driver_cell_number");
                                        }
                                        if (jsonObject.has("vehicle_image")) {
                                            serviceBeans1.vehicle_image = jsonObject.getString("vehicle_image");
                                        }
                                        if (jsonObject.has("driver_profile_image")) {
                                            serviceBeans1.driver_profile_image = jsonObject.getString("driver_profile_image");
                                        }
                                        if (jsonObject.has("STATUS")) {
                                            serviceBeans1.STATUS = jsonObject.getString("STATUS");
                                        }
                                        if (jsonObject.has("SELECTED_PAYMENT_MODE")) {
                                            serviceBeans1.SELECTED_PAYMENT_MODE = jsonObject.getString("SELECTED_PAYMENT_MODE");
                                        }
                                        if (jsonObject.has("ESTIMATED_FARE")) {
                                            serviceBeans1.ESTIMATED_FARE = jsonObject.getString("ESTIMATED_FARE");
                                        }
                                        if (jsonObject.has("OTC_REF_SERVICES_ID")) {
                                            serviceBeans1.OTC_REF_SERVICES_ID = jsonObject.getString("OTC_REF_SERVICES_ID");
                                        }
                                        if (jsonObject.has("DRIVER_LATITUDE")) {
                                            serviceBeans1.DRIVER_LATITUDE = jsonObject.getString("DRIVER_LATITUDE");
                                        }
                                        if (jsonObject.has("DRIVER_LONGITUDE")) {
                                            serviceBeans1.DRIVER_LONGITUDE = jsonObject.getString("DRIVER_LONGITUDE");
                                        }
                                        if (jsonObject.has("IS_SCHEDULED")) {
                                            serviceBeans1.IS_SCHEDULED = jsonObject.getString("IS_SCHEDULED");
                                        }
                                        if (jsonObject.has("PROVIDER_NAME")) {
                                            serviceBeans1.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                        }
                                        if (jsonObject.has("BUSINESS_NAME")) {
                                            serviceBeans1.BUSINESS_NAME = jsonObject.getString("BUSINESS_NAME");
                                        }
                                        if (jsonObject.has("provider_profile_image")) {
                                            serviceBeans1.provider_profile_image = jsonObject.getString("provider_profile_image");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_NUMBER")) {
                                            serviceBeans1.PROVIDER_CELL_NUMBER = jsonObject.getString("PROVIDER_CELL_NUMBER");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                            serviceBeans1.PROVIDER_CELL_COUNTRY_CODE = jsonObject.getString("PROVIDER_CELL_COUNTRY_CODE");
                                        }
                                        if (jsonObject.has("PROVIDER_RATING")) {
                                            serviceBeans1.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                        }
                                        if (jsonObject.has("pickUpLatitude")) {
                                            serviceBeans1.pickUpLatitude = jsonObject.getString("pickUpLatitude");
                                        }
                                        if (jsonObject.has("pickUpLongitude")) {
                                            serviceBeans1.pickUpLongitude = jsonObject.getString("pickUpLongitude");
                                        }
                                        if (jsonObject.has("dropOffLatitude")) {
                                            serviceBeans1.dropOffLatitude = jsonObject.getString("dropOffLatitude");
                                        }
                                        if (jsonObject.has("dropOffLongitude")) {
                                            serviceBeans1.dropOffLongitude = jsonObject.getString("dropOffLongitude");
                                        }
                                        if (jsonObject.has("ALLOW_EARLY_PICKUP")) {
                                            serviceBeans1.ALLOW_EARLY_PICKUP = jsonObject.getString("ALLOW_EARLY_PICKUP");
                                        }
                                        if (jsonObject.has("pickup_code")) {
                                            serviceBeans1.pickup_code = jsonObject.getString("pickup_code");
                                        }
                                        if (jsonObject.has("REQUESTED_VEHICLE_MAKE_NAME")) {
                                            serviceBeans1.REQUESTED_VEHICLE_MAKE_NAME = jsonObject.getString("REQUESTED_VEHICLE_MAKE_NAME");
                                        }

                                        if (jsonObject.has("REQUESTED_VEHICLE_MODEL_NAME")) {
                                            serviceBeans1.REQUESTED_VEHICLE_MODEL_NAME = jsonObject.getString("REQUESTED_VEHICLE_MODEL_NAME");
                                        }
                                        if (jsonObject.has("SCHEDULED_DATE")) {
                                            serviceBeans1.SCHEDULED_DATE = jsonObject.getString("SCHEDULED_DATE");
                                        }
                                        if (jsonObject.has("SCHEDULED_TIME")) {
                                            serviceBeans1.SCHEDULED_TIME = jsonObject.getString("SCHEDULED_TIME");
                                        }
                                        if (jsonObject.has("SEATING_CAPACITY")) {
                                            serviceBeans1.SEATING_CAPACITY = jsonObject.getString("SEATING_CAPACITY");
                                        }
                                        serviceBeans.add(serviceBeans1);


                                        Intent intent = new Intent(activity, ConfirmBookingActivity.class);
                                        intent.putExtra("data", serviceBeans1);
                                        intent.putExtra("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                } else {
                                    String message = jsonObj
                                            .getString("message");
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
                displayErrorDialogAndSendUserToManageBooking(getString(R.string.ria_cab_error_message));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("bookings_id", data.booking_id);

                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }

    /**
     * Same flow as the taxi fetch, for service "12", copying the same key set as the drop-off
     * fetch.
     */
    private void getPackageTourBookingDetails() {
        String url = "https://ws.cabapp.example/webservices/getPackageTourBookingDetails/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.has("msg")) {
                                if (jsonObj.getString("msg").equalsIgnoreCase("1")) {
                                    if (jsonObj.has("data")) {
                                        JSONObject jsonObject = jsonObj.getJSONObject("data");
                                        List<ServiceBeans> serviceBeans = new ArrayList<ServiceBeans>();
                                        ServiceBeans serviceBeans1 = new ServiceBeans();
                                        if (jsonObject.has("ID")) {
                                            serviceBeans1.ID = jsonObject.getString("ID");
                                        }
                                        if (jsonObject.has("OTC_BOOKING_REQUESTS_ID")) {
                                            serviceBeans1.OTC_BOOKING_REQUESTS_ID = jsonObject.getString("OTC_BOOKING_REQUESTS_ID");
                                        }
                                        if (jsonObject.has("BOOKINGS_ID")) {
                                            serviceBeans1.BOOKINGS_ID = jsonObject.getString("BOOKINGS_ID");
                                        }
                                        if (jsonObject.has("OTC_CUSTOMERS_ID")) {
                                            serviceBeans1.OTC_CUSTOMERS_ID = jsonObject.getString("OTC_CUSTOMERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDERS_ID")) {
                                            serviceBeans1.OTC_PROVIDERS_ID = jsonObject.getString("OTC_PROVIDERS_ID");
                                        }
                                        if (jsonObject.has("OTC_PROVIDER_DRIVERS_ID")) {
                                            serviceBeans1.OTC_PROVIDER_DRIVERS_ID = jsonObject.getString("OTC_PROVIDER_DRIVERS_ID");
                                        }
                                        if (jsonObject.has("PICK_UP_ADDRESS")) {
                                            serviceBeans1.PICK_UP_ADDRESS = jsonObject.getString("PICK_UP_ADDRESS");
                                        }
                                        if (jsonObject.has("DROP_OFF_ADDRESS")) {
                                            serviceBeans1.DROP_OFF_ADDRESS = jsonObject.getString("DROP_OFF_ADDRESS");
                                        }
                                        if (jsonObject.has("MODEL_NAME")) {
                                            serviceBeans1.MODEL_NAME = jsonObject.getString("MODEL_NAME");
                                        }
                                        if (jsonObject.has("MAKE_NAME")) {
                                            serviceBeans1.MAKE_NAME = jsonObject.getString("MAKE_NAME");
                                        }
                                        if (jsonObject.has("driver_name")) {
                                            serviceBeans1.driver_name = jsonObject.getString("driver_name");
                                        }
                                        if (jsonObject.has("vehicle_color")) {
                                            serviceBeans1.vehicle_color = jsonObject.getString("vehicle_color");
                                        }
                                        if (jsonObject.has("driver_cell_number")) {
                                            serviceBeans1.driver_cell_number = jsonObject.getString("driver_cell_number");
                                        }
                                        if (jsonObject.has("vehicle_image")) {
                                            serviceBeans1.vehicle_image = jsonObject.getString("vehicle_image");
                                        }
                                        if (jsonObject.has("driver_profile_image")) {
                                            serviceBeans1.driver_profile_image = jsonObject.getString("driver_profile_image");
                                        }
                                        if (jsonObject.has("STATUS")) {
                                            serviceBeans1.STATUS = jsonObject.getString("STATUS");
                                        }
                                        if (jsonObject.has("SELECTED_PAYMENT_MODE")) {
                                            serviceBeans1.SELECTED_PAYMENT_MODE = jsonObject.getString("SELECTED_PAYMENT_MODE");
                                        }
                                        if (jsonObject.has("ESTIMATED_FARE")) {
                                            serviceBeans1.ESTIMATED_FARE = jsonObject.getString("ESTIMATED_FARE");
                                        }
                                        if (jsonObject.has("OTC_REF_SERVICES_ID")) {
                                            serviceBeans1.OTC_REF_SERVICES_ID = jsonObject.getString("OTC_REF_SERVICES_ID");
                                        }
                                        if (jsonObject.has("DRIVER_LATITUDE")) {
                                            serviceBeans1.DRIVER_LATITUDE = jsonObject.getString("DRIVER_LATITUDE");
                                        }
                                        if (jsonObject.has("DRIVER_LONGITUDE")) {
                                            serviceBeans1.DRIVER_LONGITUDE = jsonObject.getString("DRIVER_LONGITUDE");
                                        }
                                        if (jsonObject.has("IS_SCHEDULED")) {
                                            serviceBeans1.IS_SCHEDULED = jsonObject.getString("IS_SCHEDULED");
                                        }
                                        if (jsonObject.has("PROVIDER_NAME")) {
                                            serviceBeans1.PROVIDER_NAME = jsonObject.getString("PROVIDER_NAME");
                                        }
                                        if (jsonObject.has("BUSINESS_NAME")) {
                                            serviceBeans1.BUSINESS_NAME = jsonObject.getString("BUSINESS_NAME");
                                        }
                                        if (jsonObject.has("provider_profile_image")) {
                                            serviceBeans1.provider_profile_image = jsonObject.getString("provider_profile_image");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_NUMBER")) {
                                            serviceBeans1.PROVIDER_CELL_NUMBER = jsonObject.getString("PROVIDER_CELL_NUMBER");
                                        }
                                        if (jsonObject.has("PROVIDER_CELL_COUNTRY_CODE")) {
                                            serviceBeans1.PROVIDER_CELL_COUNTRY_CODE = jsonObject.getString("PROVIDER_CELL_COUNTRY_CODE");
                                        }
                                        if (jsonObject.has("PROVIDER_RATING")) {
                                            serviceBeans1.PROVIDER_RATING = jsonObject.getString("PROVIDER_RATING");
                                        }
                                        if (jsonObject.has("pickUpLatitude")) {
                                            serviceBeans1.pickUpLatitude = jsonObject.getString("pickUpLatitude");
                                        }
                                        if (jsonObject.has("pickUpLongitude")) {
                                            serviceBeans1.pickUpLongitude = jsonObject.getString("pickUpLongitude");
                                        }
                                        if (jsonObject.has("dropOffLatitude")) {
                                            serviceBeans1.dropOffLatitude = jsonObject.getString("dropOffLatitude");
                                        }
                                        if (jsonObject.has("dropOffLongitude")) {
                                            serviceBeans1.dropOffLongitude = jsonObject.getString("dropOffLongitude");
                                        }
                                        if (jsonObject.has("ALLOW_EARLY_PICKUP")) {
                                            serviceBeans1.ALLOW_EARLY_PICKUP = jsonObject.getString("ALLOW_EARLY_PICKUP");
                                        }
                                        if (jsonObject.has("pickup_code")) {
                                            serviceBeans1.pickup_code = jsonObject.getString("pickup_code");
                                        }
                                        if (jsonObject.has("REQUESTED_VEHICLE_MAKE_NAME")) {
                                            serviceBeans1.REQUESTED_VEHICLE_MAKE_NAME = jsonObject.getString("REQUESTED_VEHICLE_MAKE_NAME");
                                        }

                                        if (jsonObject.has("REQUESTED_VEHICLE_MODEL_NAME")) {
                                            serviceBeans1.REQUESTED_VEHICLE_MODEL_NAME = jsonObject.getString("REQUESTED_VEHICLE_MODEL_NAME");
                                        }
                                        if (jsonObject.has("SCHEDULED_DATE")) {
                                            serviceBeans1.SCHEDULED_DATE = jsonObject.getString("SCHEDULED_DATE");
                                        }
                                        if (jsonObject.has("SCHEDULED_TIME")) {
                                            serviceBeans1.SCHEDULED_TIME = jsonObject.getString("SCHEDULED_TIME");
                                        }
                                        if (jsonObject.has("SEATING_CAPACITY")) {
                                            serviceBeans1.SEATING_CAPACITY = jsonObject.getString("SEATING_CAPACITY");
                                        }
                                        serviceBeans.add(serviceBeans1);


                                        Intent intent = new Intent(activity, ConfirmBookingActivity.class);
                                        intent.putExtra("data", serviceBeans1);
                                        intent.putExtra("OTC_REF_SERVICES_ID", OTC_REF_SERVICES_ID);
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                } else {
                                    String message = jsonObj
                                            .getString("message");
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
                displayErrorDialogAndSendUserToManageBooking(getString(R.string.ria_cab_error_message));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("bookings_id", data.booking_id);

                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }

    /**
     * Starts a CountDownTimer over the given number of milliseconds that logs the time left and
     * polls every 2000 ms, then posts Timedout when it ends. This is the same tick and finish
     * behaviour as the timer in findDifferenceAndStartTimer, but the timer object is not stored in
     * any field.
     */
    private void countDownTimer(long timeDifferenceInMill) {
        new CountDownTimer(timeDifferenceInMill, 2000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the time left into minutes within the hour and seconds within the minute.
                // 125000 ms gives 2 - 0 = 2 minutes and 125 - 120 = 5 seconds, logged as "2m 5s".
                // 3725000 ms, which is 1 h 2 m 5 s, gives 62 - 60 = 2 minutes and 5 seconds,
                // dropping the hour.
                String minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)) + "m";
                String seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)) + "s";
                Log.e("ontick", minutes + " " + seconds);
                checkBookingRequestConfirmationStatus();
            }

            @Override
            public void onFinish() {
                Log.e("onFinish", "onFinish");
                // onFinish runs once when the full length has passed, after the last tick.
                updateBookingRequestStatus();
            }
        }.start();
    }

    /**
     * Returns how much of the waiting window is left, measuring elapsed time from startDateString
     * to the device's current time. The result is the window minus the elapsed time, or 0 once the
     * elapsed time exceeds the window. A 180000 ms window with a start 60 s ago returns 120000; a
     * start 30 s in the future gives a negative elapsed time and returns 210000. The string is
     * parsed in the device's default time zone.
     */
    private long getDifferenceBetweenTime(String startDateString, long timeDifferenceInMill) throws ParseException {
        long difference = 0;
        //HH converts hour in 24 hours format (0-23), day calculation
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date d1 = null;

        try {
            d1 = format.parse(startDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        difference = System.currentTimeMillis() - d1.getTime();
        if (difference > timeDifferenceInMill) {
            difference = 0;
        } else {
            difference = timeDifferenceInMill - difference;
        }
        return difference;
    }

    /**
     * Same calculation as getDifferenceBetweenTime, but elapsed time runs from startDateString to
     * endDateString instead of to the device clock, so the server's time at the pickup can serve
     * as the end point. Both strings use "yyyy-MM-dd HH:mm:ss" in the default time zone. A start
     * of 10:00:00 and an end of 10:01:30 on the same day, with a 300000 ms window, give 90000
     * elapsed and 210000 left; an elapsed time of 400000 gives 0.
     */
    private long getDifferenceBetweenTimeNew(String startDateString, String endDateString, long timeDifferenceInMill) throws ParseException {
        long difference = 0;
        //HH converts hour in 24 hours format (0-23), day calculation
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(startDateString);
            d2 = format1.parse(endDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A created_on_dt in another pattern measures nothing, so the whole window is left.
        if (d1 == null) {
            return timeDifferenceInMill;
        }

        // A start later than the end gives a negative difference, for example when the end was cut
        // to whole minutes. A start of 10:01:20 and an end of 10:01:00 give -20000, so the
        // remaining time is 20000 ms longer than the window.
        difference = d2.getTime() - d1.getTime();
        if (difference > timeDifferenceInMill) {
            difference = 0;
        } else {
            difference = timeDifferenceInMill - difference;
        }
        return difference;
    }


    /**
     * Stores the map, builds bounds around the pickup and drop-off points, and starts the route
     * download. Markers and camera moves wait for the map-loaded callback. When onCreate left the
     * coordinates at 0.0, both points are 0,0 and the bounds contain that single point.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        LatLng pick_up = new LatLng(pick_lat, pick_lng);
        LatLng drop_off = new LatLng(drop_lat, drop_lng);
        List<LatLng> list = new ArrayList<LatLng>();
        list.add(pick_up);
        list.add(drop_off);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : list) {
            builder.include(latLng);
        }

        // The bounds are built once, before the callbacks, so the map-loaded closure uses the same
        // final value.
        final LatLngBounds bounds = builder.build();

        // No route is requested for services "2" and "12", because they have no drop-off shown on
        // this screen.
        if (!data.OTC_REF_SERVICES_ID.equalsIgnoreCase("2") && !data.OTC_REF_SERVICES_ID.equalsIgnoreCase("12")) {
            // FetchURL reports back through onTaskDone, which draws the route. googleMap is
            // already set at this point, so onTaskDone can use it.
            new FetchURL(activity).execute(AppConstants.getUrl(pick_up, drop_off, "driving"), "driving");
        }

        // newLatLngBounds with padding needs a map that has been laid out, so the camera move and
        // the markers wait until the map reports it has loaded.
        this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                if (!data.OTC_REF_SERVICES_ID.equalsIgnoreCase("2") && !data.OTC_REF_SERVICES_ID.equalsIgnoreCase("12")) {
                    // 100 is the padding, in pixels, kept between the two points and the edges of
                    // the map.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);

                    if (googleMap != null) {
                        // The pickup marker is red and the drop-off marker is blue, and each one's
                        // title is its address from data.
                        googleMap.addMarker(new MarkerOptions().position(pick_up).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title(data.pick_up_address));
                        googleMap.addMarker(new MarkerOptions().position(drop_off).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).title(data.drop_off_address));
                        googleMap.animateCamera(cu);
                    }

                    Log.e("OTC_REF_SERVICES_ID", "" + OTC_REF_SERVICES_ID);
                    Log.e("IS_SCHEDULED", "" + data.IS_SCHEDULED);
                    // needDriverUpdates is turned on only for an unscheduled service "1" booking
                    // with both addresses; scheduled taxis and every other id leave it false.
                    if (OTC_REF_SERVICES_ID != null && OTC_REF_SERVICES_ID.length() > 0 && OTC_REF_SERVICES_ID.equalsIgnoreCase("1") && data.IS_SCHEDULED != null && data.IS_SCHEDULED.length() > 0 && data.IS_SCHEDULED.equalsIgnoreCase("No")) {
                        if (data.pick_up_address != null && data.pick_up_address.length() > 0 && data.drop_off_address != null && data.drop_off_address.length() > 0) {
                            needDriverUpdates = true;
                        }
                    }
                } else {
                    // For services "2" and "12" the camera zooms to level 10 on the pickup point,
                    // which gets a single red marker and no drop-off marker.
                    if (googleMap != null) {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                pick_up, 10));
                        googleMap.addMarker(new MarkerOptions().position(pick_up).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title(data.pick_up_address));
                    }
                }
            }
        });


    }

    /**
     * Receives the route from FetchURL; values[0] must be a PolylineOptions, or the cast fails.
     * The previous polyline is removed first, so the map shows only one route even if a second
     * result arrives.
     */
    @Override
    public void onTaskDone(Object... values) {
        if (currentPolyline != null)
            currentPolyline.remove();
        currentPolyline = googleMap.addPolyline((PolylineOptions) values[0]);
        AppConstants.printLog("currentPolyline", currentPolyline + "");
    }

    /**
     * Posts the logout with the customer id and the five-digit device position. Only a msg "1"
     * reply acts: preferences are cleared, SplashActivity is started with FLAG_ACTIVITY_CLEAR_TOP,
     * this task's activities are finished, and the timer is cancelled. Other replies and network
     * errors change nothing on screen, so polling continues.
     */
    private void logout() {
        String url = "https://ws.cabapp.example/Customer_Webservices/setCustomerLogout/";
        AppConstants.printLog(TAG + "url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.has("msg")) {
                                if (jsonObj.getString("msg").equalsIgnoreCase("1")) {
                                    prefManager.clear();
                                    Intent intent = new Intent(activity, SplashActivity.class);
                                    // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an
                                    // existing SplashActivity in this task, and the finish call
                                    // below closes this activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        finishAffinity();
                                    } else {
                                        finish();
                                    }
                                    if (yourCountDownTimer != null) {
                                        yourCountDownTimer.cancel();
                                    }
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

                // Here the shared values go in last and no USER_ID is added. A latitude, longitude
                // or OTC_CUSTOMERS_ID key in the shared map would therefore replace the value set
                // above.
                Map<String, String> params = new HashMap<String, String>();
                params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                params.putAll(AppConstants.getConstantValues(activity));
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }


    /**
     * Message dialog that cannot be dismissed with Back or an outside tap. Its only button cancels
     * the timer and goes home. It is used for poll replies "3" and "0" and for an accepted
     * Timedout update.
     */
    private void displayErrorDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (yourCountDownTimer != null) {
                    yourCountDownTimer.cancel();
                }
                AppConstants.redirectionToHomeScreen(activity);
            }
        });
        alertDialog.create().show();
    }

    /**
     * Same kind of non-cancelable dialog, but its OK opens ManageBooking and finishes this task's
     * activities with this affinity. It does not touch the timer. Its callers are the cancel
     * reply, which has already cancelled the timer, and the detail fetches, which run after the
     * poll handler has cancelled it.
     */
    private void displayErrorDialogAndSendUserToManageBooking(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(activity, ManageBooking.class));
                finishAffinity();
            }
        });
        alertDialog.create().show();
    }


    /**
     * Posts the trip's addresses, coordinates and pickup country, with IS_SCHEDULED "No" and
     * COUPON_CODE "NOT APPLICABLE". It reads a data array of driver ids and positions. When the
     * array has entries, it registers a map-loaded callback that adds a marker for each new driver
     * id and animates existing ones. Replies without msg "1" or without data, and network errors,
     * leave the map unchanged.
     */
    private void getServiceWithDestinationForDriverLocation() {
        // The list is created once for each call and filled inside the reply handler, so the
        // map-loaded callback sees every driver in that one reply.
        List<ServiceBeans> serviceBeans = new ArrayList<ServiceBeans>();
        String url = "https://ws.cabapp.example/Customer_Webservices/getAllTaxiWithEstimatedFare/";
        AppConstants.printLog(TAG + "url 3333", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            if (jsonObj.has("msg")) {
                                if (jsonObj.getString("msg").equalsIgnoreCase("1")) {

                                    // Each entry copies only the driver id and the two
                                    // coordinates, and only when those keys are present.
                                    if (jsonObj.has("data")) {
                                        JSONArray jsonArray = jsonObj.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            ServiceBeans serviceBeans1 = new ServiceBeans();
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            if (jsonObject.has("OTC_PROVIDERS_DRIVERS_ID")) {
                                                serviceBeans1.OTC_PROVIDERS_DRIVERS_ID = jsonObject.getString("OTC_PROVIDERS_DRIVERS_ID");
                                            }
                                            if (jsonObject.has("DRIVER_LATITUDE")) {
                                                serviceBeans1.DRIVER_LATITUDE = jsonObject.getString("DRIVER_LATITUDE");
                                            }
                                            if (jsonObject.has("DRIVER_LONGITUDE")) {
                                                serviceBeans1.DRIVER_LONGITUDE = jsonObject.getString("DRIVER_LONGITUDE");
                                            }

                                            serviceBeans.add(serviceBeans1);

                                        }


                                        // The callback is registered only when at least one driver
                                        // came back, so an empty array leaves the map's current
                                        // callback in place.
                                        if (serviceBeans != null && serviceBeans.size() > 0) {
                                            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                                @Override
                                                public void onMapLoaded() {
                                                    if (googleMap != null) {

                                                        for (ServiceBeans serviceBeans1 : serviceBeans) {

                                                            // The icon bitmap is read from resources and scaled
                                                            // to 100 by 100 pixels for each driver. Passing
                                                            // false for filter picks scaling without bilinear
                                                            // filtering.
                                                            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(
                                                                    R.mipmap.taxi_red_icon)).getBitmap();
                                                            final Bitmap resizeBitmapTaxi_Red_Icon = Bitmap.createScaledBitmap(bitmap,
                                                                    100, 100, false);

                                                            LatLng newLatLng;
                                                            newLatLng = new LatLng(Double
                                                                    .parseDouble(serviceBeans1.DRIVER_LATITUDE), Double
                                                                    .parseDouble(serviceBeans1.DRIVER_LONGITUDE));

                                                            // A new driver id gets a marker and an entry in
                                                            // mMarkers. A known id is animated from its marker's
                                                            // current position to the new one, and the marker
                                                            // keeps its empty title.
                                                            if (!mMarkers.containsKey(serviceBeans1.OTC_PROVIDERS_DRIVERS_ID)) {
                                                                mMarkers.put(serviceBeans1.OTC_PROVIDERS_DRIVERS_ID, googleMap.addMarker(new MarkerOptions()
                                                                        .title("")
                                                                        .position(newLatLng)
                                                                        .icon(BitmapDescriptorFactory.fromBitmap(resizeBitmapTaxi_Red_Icon))));
                                                            } else {
                                                                changePositionSmoothly(serviceBeans1.OTC_PROVIDERS_DRIVERS_ID, newLatLng);
                                                            }

                                                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                                            for (Marker m : mMarkers.values()) {
                                                                builder.include(m.getPosition());
                                                            }
                                                        }
                                                    }
                                                }
                                            });

                                        }
                                    }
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
                // The body describes the booked trip from data. The customer id goes out as
                // USER_ID after the shared values, as in the polling requests.
                params.put("IS_SCHEDULED", "No");
                params.put("pick_up_address", data.pick_up_address);
                params.put("drop_off_address", data.drop_off_address);
                params.put("COUPON_CODE", "NOT APPLICABLE");
                params.put("pick_up_latitude", data.PICK_UP_LATITUDE);
                params.put("pick_up_longitude", data.PICK_UP_LONGITUDE);
                params.put("drop_off_latitude", data.DROPOFF_LATITUDE);
                params.put("drop_off_longitude", data.DROPOFF_LONGITUDE);
                params.put("pick_up_country", pick_up_country);

                params.putAll(AppConstants.getConstantValues(activity));
                params.put("USER_ID", OTC_CUSTOMERS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");
    }

    /**
     * Moves a stored marker to endPosition over 1500 ms, redrawing about every 16 ms on the thread
     * whose Looper the new Handler binds to. The position is a straight blend of start and end by
     * t = elapsed / 1500. Going from 10.0, 20.0 to 10.2, 20.4, the frame at 750 ms has t = 0.5 and
     * places the marker at 10.1, 20.2. A key with no marker returns at once.
     */
    void changePositionSmoothly(final String mMarkerName, final LatLng
            endPosition) {
        if (mMarkers.get(mMarkerName) == null) {
            return;
        }
        // The start position is read once, when the call is made, and every frame blends from that
        // fixed point.
        final LatLng startPosition = mMarkers.get(mMarkerName).getPosition();
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationInMs = 1500;

        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                elapsed = SystemClock.uptimeMillis() - start;
                t = elapsed / durationInMs;
                v = interpolator.getInterpolation(t);

                LatLng currentPosition = new LatLng(
                        startPosition.latitude * (1 - t) + endPosition.latitude * t,
                        startPosition.longitude * (1 - t) + endPosition.longitude * t);
                mMarkers.get(mMarkerName).setPosition(currentPosition);
                // Frames repeat while t is below 1. The first run with t of 1 or more is the last
                // one, and it also makes the marker visible.
                if (t < 1) {
                    handler.postDelayed(this, 16);
                } else {
                    mMarkers.get(mMarkerName).setVisible(true);
                }
            }
        });
    }

    /**
     * Dismissing or showing a dialog for an activity that is finishing can fail, so both helpers
     * skip it then. The isShowing checks make repeated calls do nothing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing() && !activity.isFinishing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Shows the dialog only if it exists, is not already showing, and the activity is not
     * finishing.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            if (!mProgressDialog.isShowing() && !activity.isFinishing()) {
                mProgressDialog.show();
            }
        }
    }


    /**
     * Asks the server for the current date and time at the pickup point, to use as the end point
     * of the elapsed-time calculation. Success, a reply without the time object, a parse failure
     * and a network error each end in a call to findDifferenceAndStartTimer. The last three use
     * the device's date and time, so the timer starts whichever way the request goes.
     */
    public void getCurrentTimeAtPickupLocation() {
        String url = "https://ws.cabapp.example/webservices/getCurrentTimeAtPickupLocation/";
        AppConstants.printLog(TAG + "getCurrentTimeAtPickupLocation url", url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG + "response:", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // The time lives in a nested object; its absence leads to the
                            // device-clock branch below.
                            if (jsonObj.has("currentTimeAtPickupLocation")) {
                                JSONObject jsonObject = jsonObj.getJSONObject("currentTimeAtPickupLocation");


                                // Date and time fall back to the device separately, so a reply
                                // that has only a date is combined with the device's time.
                                if (jsonObject.has("date_in_yyyy_MM_dd")) {
                                    selected_date = jsonObject.getString("date_in_yyyy_MM_dd");
                                } else {
                                    selected_date = AppConstants.getCurrentDate();
                                }

                                if (jsonObject.has("time_in_HH_mm")) {
                                    selected_time = jsonObject.getString("time_in_HH_mm");
                                } else {
                                    selected_time = AppConstants.getCurrentTime();
                                }

                                // time_in_HH_mm has no seconds, so ":00" completes the "yyyy-MM-dd
                                // HH:mm:ss" pattern. A time of 10:01 becomes 10:01:00, and up to
                                // 59 s of elapsed time are left out of the calculation.
                                String endDateString = selected_date + " " + selected_time + ":" + "00";
                                findDifferenceAndStartTimer(endDateString);
                            } else {
                                // A reply without the time starts the countdown on the device
                                // clock too.
                                findDifferenceAndStartTimer(AppConstants.getCurrentDate() + " " + AppConstants.getCurrentTime() + ":" + "00");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A reply that is not JSON, or that has a bad time object, starts the
                            // timer using the device clock.
                            String endDateString = AppConstants.getCurrentDate() + " " + AppConstants.getCurrentTime() + ":" + "00";
                            findDifferenceAndStartTimer(endDateString);

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.getCause();
                error.printStackTrace();
                // On a network failure, the device clock supplies the end time.
                String endDateString = AppConstants.getCurrentDate() + " " + AppConstants.getCurrentTime() + ":" + "00";
                findDifferenceAndStartTimer(endDateString);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Here the shared values are added first, so the four pickup keys written after
                // them win over any shared key with the same name.
                Map<String, String> params = new HashMap<String, String>();
                params.putAll(AppConstants.getConstantValues(activity));
                params.put("pickup_lat", data.PICK_UP_LATITUDE);
                params.put("pickup_long", data.PICK_UP_LONGITUDE);
                params.put("pickup_country", pick_up_country);
                params.put("pickup_address", data.pick_up_address);
                AppConstants.printLog(TAG, ":" + params);
                return params;
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest, "json_obj_req");

    }

    /**
     * Works out how long the polling timer should run and starts it. The time left is the waiting
     * window minus the time from data.created_on_dt to endDateString. If a ParseException escapes,
     * the length stays 0, and CountDownTimer then calls onFinish as soon as it starts, so the
     * Timedout update is sent without a single poll.
     */
    private void findDifferenceAndStartTimer(String endDateString) {
        long timeDifferenceInMill = 0;
        try {
            // isTaxiNonScheduled chooses between the two AppConstants window lengths; only
            // unscheduled service "1" bookings use the taxi one.
            if (isTaxiNonScheduled()) {
                timeDifferenceInMill = getDifferenceBetweenTimeNew(data.created_on_dt, endDateString, AppConstants.TIMER_WAIT4BOOKING_REQ_CONFIRMATION_FOR_TAXI_NON_SCHEDULED);
            } else {
                timeDifferenceInMill = getDifferenceBetweenTimeNew(data.created_on_dt, endDateString, AppConstants.TIMER_WAIT4BOOKING_REQ_CONFIRMATION_FOR_OTHER_SERVICES);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The timer is stored in yourCountDownTimer so that every cancel path can stop it. onTick
        // runs once right after start and then every 2000 ms, sending a poll each time; 90000 ms
        // left gives about 45 polls before onFinish posts Timedout. A length of 0 skips the ticks
        // and finishes at once.
        yourCountDownTimer = new CountDownTimer(timeDifferenceInMill, 2000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The same minute-and-second split as in countDownTimer. The result is only
                // logged; the screen's timer text is not updated.
                String minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)) + "m";
                String seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)) + "s";
                Log.e("ontick", minutes + " " + seconds);
                checkBookingRequestConfirmationStatus();
            }

            @Override
            public void onFinish() {
                Log.e("onFinish", "onFinish");
                updateBookingRequestStatus();
            }
        }.start();
    }
}
