/*
 * Carries country, city, currency and locale settings as plain public strings, with no methods or
 * checks. Values that look numeric, such as ALLOWED_DISTANCE or ALLOWED_TIME_IN_HRS, stay text, so
 * callers must parse them. Every field starts null.
 */
package com.garsanix.model;

public class CountryBeans {
    public String ID;
    public String OTC_REF_COUNTRIES_ID;
    public String STATE;
    public String CITY;
    public String COUNTRY_NAME;
    public String COUNTRY_CODE;
    public String COUNTRY;
    public String COUNTRY_FLAG_SMALL_LINK;
    public String COUNTRY_TEL_CODE;
    public String CURRENCY_CODE;
    public String CURRENCY_SYMBOL;
    public String status;
    public String created_on_dt;
    public String last_updated_dt;
    public String DISTANCE_UNIT;
    public String DATE_FORMAT;
    public String ALLOWED_DISTANCE;
    public String ALLOWED_TIME_IN_HRS;
    public String VISIBLE_COUNTRIES;
    /**
     * Both names on this line are separate String fields, declared together.
     */
    public String OPTION_NAME, OTC_REF_LOCALBYDURATION_OPTIONS_ID;
}
