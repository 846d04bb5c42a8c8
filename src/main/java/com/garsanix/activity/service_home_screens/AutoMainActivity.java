package com.garsanix.activity.service_home_screens;

/**
 * Booking screen of service 8 (ServiceBookingActivity does the work).
 */
public class AutoMainActivity extends ServiceBookingActivity {

    @Override
    protected String getServiceId() {
        return "8";
    }
}
