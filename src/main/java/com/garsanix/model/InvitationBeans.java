/*
 * Holds referral invitation data as public strings, each null until set, and serializable as a
 * whole.
 */
package com.garsanix.model;

import java.io.Serializable;

public class InvitationBeans implements Serializable {

    /**
     * cell_numbers and CELL_NUMBER are distinct fields, because Java names are case-sensitive.
     */
    public String cell_numbers;
    public String CELL_NUMBER;
    public String country_codes;
    public String REFERRAL_CODE;
    public String REFERRAL_STATUS;
    public String REFERRAL_AMT;
    public String REFERRAL_AMT_PAID_STATUS;
    public String CURRENCY_SYMBOL;
    public String created_on_dt;

}
