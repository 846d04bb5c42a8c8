/*
 * Holds a signed-in account's profile, contact and status data as public strings. Every field
 * starts null. The class is Serializable, so an instance can go through Java serialization.
 */
package com.garsanix.model;

import java.io.Serializable;

public class LoginBeans implements Serializable {
    public  String USER_ID;
    public  String STRIPE_CUSTOMER_ID;
    public  String OTC_REF_COUNTRIES_ID;
    public  String CELL_COUNTRY_CODE;
    public  String CELL_NUMBER;
    public  String OTP_CODE;
    public  String PASSWORD;
    public  String FULL_NAME;
    public  String BUSINESS_NAME;
    public  String EMAIL;
    public  String ADDRESS;
    public  String OTC_REF_LANGUAGES_ID;
    public  String PROFILE_IMAGE_LINK;
    public  String OTP_VERIFIED;
    public  String PROVIDER_SERVICE_STATUS;
    public  String LOGIN_STATUS;
    /**
     * STATUS and status are two separate fields, because Java names are case-sensitive; setting
     * one leaves the other null.
     */
    public  String STATUS;
    public  String status;
    public  String created_on_dt;
    public  String MEMBER_SINCE;
}
