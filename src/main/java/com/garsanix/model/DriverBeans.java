/*
 * Holds a driver's account, approval, assignment and position data as public strings. Because the
 * class is Serializable, a whole instance can go through Java serialization. No field has a
 * default, so each one reads null until set, and readers must check before use.
 */
package com.garsanix.model;

import java.io.Serializable;

public class DriverBeans implements Serializable {

    public String ID;
    public String OTC_PROVIDERS_ID;
    public String assigned_vehicle_id;
    public String CELL_COUNTRY_CODE;
    public String CELL_NUMBER;
    public String OTP_CODE;
    public String PASSWORD;
    public String EMAIL;
    public String FULL_NAME;
    public String OTC_REF_LANGUAGES_ID;
    public String ADDRESS;
    public String PROFILE_IMAGE_LINK;
    public String driver_license_image;
    public String OTP_VERIFIED;
    public String ADMIN_APPROVAL_STATUS;
    public String DRIVER_SERVICE_STATUS;
    public String LOGIN_STATUS;
    public String status;
    public String created_on_dt;
    public String last_updated_dt;
    public String last_signin_dt;
    public String MEMBER_SINCE;
    public String failed_login_attempt;
    public String trip_assignment_status;
    public String vehicle_assignment_status;
    /**
     * Coordinates are kept as text rather than numbers, so they must be parsed before any distance
     * math.
     */
    public String latitude;
    public String  longitude;
}
