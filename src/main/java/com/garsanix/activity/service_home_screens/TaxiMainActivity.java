package com.garsanix.activity.service_home_screens;

/**
 * Booking screen of service 1 (ServiceBookingActivity does the work).
 */
public class TaxiMainActivity extends ServiceBookingActivity {

    @Override
    protected String getServiceId() {
        return "1";
    }
}
