/*
 * Shows a read-only booking confirmation built from a ServiceBeans passed as the "data" intent
 * extra. onCreate binds the views first and then copies the bean's fields into them through
 * setBookingData, so no setText can run before initViews. A field is written only when it passes
 * nullCheckWithoutToast; otherwise the view keeps its layout text. The payment area shows either a
 * fully paid panel or a partly paid panel, and the partly paid one works out the amount still
 * owed. The screen is left only through the home icon or the OK button, because back is ignored.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garsanix.R;
import com.garsanix.custom_widgets.CustomButton;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.ServiceBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.PrefManager;

public class ConfirmBookingActivityOBD extends AppCompatActivity implements View.OnClickListener {
    Activity activity = ConfirmBookingActivityOBD.this;
    String TAG = "ConfirmBookingActivityOBD";
    private String OTC_CUSTOMER_ID;
    PrefManager prefManager;
    ServiceBeans dataBean;
    LinearLayout ll_main, ll_full_paid,ll_partly_paid;
    ImageView img_home,img_arrow;
    CustomTextView txt_confirmation_no,txt_source,txt_destination,txt_pickup_date_time;
    CustomTextView txt_dropoff_date_time,txt_grand_total,txt_fully_paid,txt_partly_paid,txt_partly_paid_note;
    CustomButton btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_booking_obd);

        prefManager = new PrefManager(activity);
        // initViews must run before setBookingData, since every view field stays null until it
        // assigns them.
        initViews();

        OTC_CUSTOMER_ID = prefManager.getuserid();


        getResources().getConfiguration().locale.getCountry();

        // With no "data" extra, dataBean stays null and setBookingData is skipped, so the screen
        // shows only its layout defaults.
        if (getIntent().hasExtra("data")) {
            dataBean = (ServiceBeans) getIntent().getSerializableExtra("data");
        }


        if (dataBean != null) {
            setBookingData();
        }

    }

    private void setBookingData() {
        // Built from the date and then the time in brackets. A date "D" and a time "T" give
        // "D(T)". A time alone gives "(T)", and with neither the view is set to an empty string.
        String date_time;
        if (AppConstants.nullCheckWithoutToast(dataBean.booking_id)) {
            txt_confirmation_no.setText(dataBean.booking_id);
        }

        if (AppConstants.nullCheckWithoutToast(dataBean.PICK_UP_ADDRESS)) {
            txt_source.setText(dataBean.PICK_UP_ADDRESS);
        }

        if (AppConstants.nullCheckWithoutToast(dataBean.DROP_OFF_ADDRESS)) {
            txt_destination.setText(dataBean.DROP_OFF_ADDRESS);
        }

        if(AppConstants.nullCheckWithoutToast(dataBean.SCHEDULED_DATE)) {
            date_time = dataBean.SCHEDULED_DATE;
        }else{
            date_time = "";
        }


        if (AppConstants.nullCheckWithoutToast(dataBean.SCHEDULED_TIME)) {
            date_time += "(" + dataBean.SCHEDULED_TIME+")";
        }

        txt_pickup_date_time.setText(date_time);

        // Service "3" shows a return date and a two-way arrow.
        if(AppConstants.nullCheckWithoutToast(dataBean.OTC_REF_SERVICES_ID)){
            if (dataBean.OTC_REF_SERVICES_ID.equalsIgnoreCase("3")){
                // Without a usable RETURN_DATE the drop-off text keeps its layout visibility and
                // the arrow keeps its default image, even for service "3".
                if(AppConstants.nullCheckWithoutToast(dataBean.RETURN_DATE)){
                    txt_dropoff_date_time.setVisibility(View.VISIBLE);
                    txt_dropoff_date_time.setText(dataBean.RETURN_DATE);
                    img_arrow.setImageResource(R.mipmap.arrow_left_right);
                }
            }
        }

        if (AppConstants.nullCheckWithoutToast(dataBean.estimated_fare)) {
            txt_grand_total.setText(dataBean.CURRENCY_SYMBOL + " " + dataBean.estimated_fare);
        }

        // The fully paid panel needs isFullyPaid equal to "Y" in either case. Any other value,
        // including a missing one, falls to the partly paid panel.
        if (AppConstants.nullCheckWithoutToast(dataBean.isFullyPaid) && dataBean.isFullyPaid.equalsIgnoreCase("Y")) {
            ll_full_paid.setVisibility(View.VISIBLE);
            // A fully paid booking shows the whole estimated fare as the paid amount.
            txt_fully_paid.setText(dataBean.CURRENCY_SYMBOL+" "+dataBean.estimated_fare);
        }else{
            ll_partly_paid.setVisibility(View.VISIBLE);
            txt_partly_paid.setText(dataBean.CURRENCY_SYMBOL+" "+dataBean.prePaidAmt);
            try {
                // Example: an estimated_fare of "50" and a prePaidAmt of "20" give 30.0, which
                // getDecimalWith2Digits formats for the note. parseDouble throws on null or
                // non-numeric text, and the catch below absorbs that.
                double remaining_amount = Double.parseDouble(dataBean.estimated_fare) - Double.parseDouble(dataBean.prePaidAmt);
                String partly_paid_note = "("+getString(R.string.remaining_amount)+" "+dataBean.CURRENCY_SYMBOL+" "+AppConstants.getDecimalWith2Digits(remaining_amount)+" "+getString(R.string.pay_by_cash_card_to_driver);
                txt_partly_paid_note.setText(partly_paid_note);
            } catch (Exception e) {
                // A missing or unreadable amount leaves the remaining amount out.
                e.printStackTrace();
            }
        }


    }


    private void initViews() {
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_full_paid = (LinearLayout) findViewById(R.id.ll_full_paid);
        ll_partly_paid = (LinearLayout) findViewById(R.id.ll_partly_paid);
        img_home = (ImageView) findViewById(R.id.img_home);
        img_arrow = (ImageView) findViewById(R.id.img_arrow);
        txt_confirmation_no = (CustomTextView) findViewById(R.id.txt_confirmation_no);
        txt_source = (CustomTextView) findViewById(R.id.txt_source);
        txt_destination = (CustomTextView) findViewById(R.id.txt_destination);
        txt_pickup_date_time = (CustomTextView) findViewById(R.id.txt_pickup_date_time);
        txt_dropoff_date_time = (CustomTextView) findViewById(R.id.txt_dropoff_date_time);
        txt_grand_total = (CustomTextView) findViewById(R.id.txt_grand_total);
        txt_fully_paid = (CustomTextView) findViewById(R.id.txt_fully_paid);
        txt_partly_paid = (CustomTextView) findViewById(R.id.txt_partly_paid);
        txt_partly_paid_note = (CustomTextView) findViewById(R.id.txt_partly_paid_note);
        btn_ok = (CustomButton) findViewById(R.id.btn_ok);

        img_home.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference against the two registered in initViews. Any other view
        // reaching this listener does nothing.
        if (view == img_home) {
            AppConstants.redirectionToHomeScreen(activity);
        }else if(view == btn_ok){
            Intent mIntent = new Intent(activity, ManageBooking.class);
            startActivity(mIntent);
            // finishAffinity closes this activity and the ones beneath it in the task, so going
            // back from ManageBooking cannot land on this confirmation.
            finishAffinity();
        }
    }

    /**
     * With no super call, the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
