/*
 * Holds one language entry as public string fields, each null until set.
 */
package com.garsanix.model;

public class LanguageBeans {
    public String ID;
    public String OTC_REF_COUNTRIES_ID;
    public String ENGLISH_NAME;
    public String ISO_CODE;
    public String status;
    public String created_on_dt;
    public String last_updated_dt;
}
