package com.garsanix.activity.service_home_screens;

/**
 * Booking screen of service 9 (ServiceBookingActivity does the work).
 */
public class BikeMainActivity extends ServiceBookingActivity {

    @Override
    protected String getServiceId() {
        return "9";
    }
}
