package com.garsanix.activity.service_home_screens;

/**
 * Booking screen of service 3 (ServiceBookingActivity does the work).
 */
public class OBDMainActivity extends ServiceBookingActivity {

    @Override
    protected String getServiceId() {
        return "3";
    }
}
