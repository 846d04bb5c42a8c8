package com.garsanix.activity.service_home_screens;

/**
 * Booking screen of service 2 (ServiceBookingActivity does the work).
 */
public class LBDMainActivity extends ServiceBookingActivity {

    @Override
    protected String getServiceId() {
        return "2";
    }
}
