package com.garsanix.activity.service_home_screens;

/**
 * Booking screen of service 7 (ServiceBookingActivity does the work).
 */
public class DropoffMainActivity extends ServiceBookingActivity {

    @Override
    protected String getServiceId() {
        return "7";
    }
}
