package com.garsanix.activity.service_home_screens;

/**
 * Booking screen of service 10 (ServiceBookingActivity does the work).
 */
public class DiscountedOnewayMainActivity extends ServiceBookingActivity {

    @Override
    protected String getServiceId() {
        return "10";
    }
}
