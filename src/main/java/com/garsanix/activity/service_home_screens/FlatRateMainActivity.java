package com.garsanix.activity.service_home_screens;

/**
 * Booking screen of service 11 (ServiceBookingActivity does the work).
 */
public class FlatRateMainActivity extends ServiceBookingActivity {

    @Override
    protected String getServiceId() {
        return "11";
    }
}
