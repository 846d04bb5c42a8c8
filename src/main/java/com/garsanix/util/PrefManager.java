package com.garsanix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garsanix.model.LoginBeans;

/**
 * The stored login and the customer's settings, in the SharedPreferences file "LOGIN_DETAIL"
 * (MyProfile clears that file by name when the session is gone). Getters never return null.
 * The user id is written only by setuserid (after the OTP check), so getuserid stays "" until
 * then.
 */
public class PrefManager {

    public static final String PREF_NAME = "LOGIN_DETAIL";

    private static final String KEY_USER_ID = "USER_ID";
    private static final String KEY_CELL_NUMBER = "CELL_NUMBER";
    private static final String KEY_CELL_COUNTRY_CODE = "CELL_COUNTRY_CODE";
    private static final String KEY_EMAIL = "EMAIL";
    // Written by setAll (OTC_REF_LANGUAGES_ID from the server) and by setLanguageId (MyProfile).
    private static final String KEY_LANGUAGE_ID = "OTC_REF_LANGUAGES_ID";
    private static final String KEY_COUNTRY_ID = "OTC_REF_COUNTRIES_ID";
    private static final String KEY_CURRENT_LATITUDE = "CURRENT_LATITUDE";
    private static final String KEY_CURRENT_LONGITUDE = "CURRENT_LONGITUDE";
    private static final String KEY_STRIPE_CUSTOMER_ID = "STRIPE_CUSTOMER_ID";
    private static final String KEY_IS_TEST_CUSTOMER = "IS_TEST_CUSTOMER";
    private static final String KEY_VERIFY_PICKUP_CODE = "VERIFY_PICKUP_CODE";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private String get(String key, String defaultValue) {
        String value = pref.getString(key, defaultValue);
        return value != null ? value : defaultValue;
    }

    private void put(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /** Stores the profile that verifyCustomer / registerCustomerNEW answered; not the user id. */
    public void setAll(LoginBeans bean) {
        pref.edit()
                .putString(KEY_CELL_NUMBER, bean.CELL_NUMBER)
                .putString(KEY_CELL_COUNTRY_CODE, bean.CELL_COUNTRY_CODE)
                .putString(KEY_EMAIL, bean.EMAIL)
                .putString(KEY_LANGUAGE_ID, bean.OTC_REF_LANGUAGES_ID)
                .apply();
    }

    public String getuserid() {
        return get(KEY_USER_ID, "");
    }

    public void setuserid(String userId) {
        put(KEY_USER_ID, userId);
    }

    public String getcellno() {
        return get(KEY_CELL_NUMBER, "");
    }

    /** The customer's new cell number, once verified (VerifyOTPActivityAfterUpdate). */
    public void setcellno(String cellNumber) {
        put(KEY_CELL_NUMBER, cellNumber);
    }

    /** The cell number's dial code as stored by setAll (CELL_COUNTRY_CODE). */
    public String getCountryCode() {
        return get(KEY_CELL_COUNTRY_CODE, "");
    }

    /** The new number's dial code, once verified (VerifyOTPActivityAfterUpdate). */
    public void setCountryCode(String countryCode) {
        put(KEY_CELL_COUNTRY_CODE, countryCode);
    }

    public void setCountryId(String countryId) {
        put(KEY_COUNTRY_ID, countryId);
    }

    public String getEmail() {
        return get(KEY_EMAIL, "");
    }

    public void setEmail(String email) {
        put(KEY_EMAIL, email);
    }

    /** "1" (English) until a language is stored. */
    public String getLanguageId() {
        return get(KEY_LANGUAGE_ID, "1");
    }

    public void setLanguageId(String languageId) {
        put(KEY_LANGUAGE_ID, languageId);
    }

    public void setCurrentLatitude(String latitude) {
        put(KEY_CURRENT_LATITUDE, latitude);
    }

    public void setCurrentLongitude(String longitude) {
        put(KEY_CURRENT_LONGITUDE, longitude);
    }

    public void setstripecustomerid(String stripeCustomerId) {
        put(KEY_STRIPE_CUSTOMER_ID, stripeCustomerId);
    }

    public void setIsTestCustomer(String isTestCustomer) {
        put(KEY_IS_TEST_CUSTOMER, isTestCustomer);
    }

    /** "Visible" (show the pickup code on the confirmed booking) or "Invisible"; "Visible" until set. */
    public String getVerifyPickupCodePref() {
        return get(KEY_VERIFY_PICKUP_CODE, "Visible");
    }

    public void setVerifyPickupCodePref(String value) {
        put(KEY_VERIFY_PICKUP_CODE, value);
    }

    /** Per-service terms text, e.g. "TAXI_TERMNCONDS"; "" when none is stored. */
    public String getTermsAndConditionDetails(String key) {
        return get(key, "");
    }

    /** Forgets the stored login (logout, session gone). */
    public void clear() {
        pref.edit().clear().apply();
    }
}
