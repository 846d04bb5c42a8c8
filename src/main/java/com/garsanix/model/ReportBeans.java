/*
 * Holds one reported issue, with the parties involved, its type, its details and where it was
 * logged. All fields are public strings that start null.
 */
package com.garsanix.model;

import java.io.Serializable;

public class ReportBeans implements Serializable {
    public String ID;
    public String ISSUE_RAISE_BY;
    public String OTC_CUSTOMERS_ID;
    public String OTC_PROVIDERS_ID;
    public String OTC_DRIVERS_ID;
    public String BOOKINGS_ID;
    public String ISSUE_TYPE;
    public String ISSUE_DETAILS;
    /**
     * The issue location is stored as text and must be parsed to get numbers.
     */
    public String ISSUE_LOG_LAT;
    public String ISSUE_LOG_LONG;
    public String ISSUE_LOG_ADDRESS;
    public String status;
    public String created_on_dt;
    public String last_updated_dt;

}
