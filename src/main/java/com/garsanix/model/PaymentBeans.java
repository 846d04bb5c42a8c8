/*
 * Holds one stored payment method as public strings.
 */
package com.garsanix.model;

public class PaymentBeans {
    public String ID;
    public String PAYMENT_TYPE;
    public String CREDIT_CARD_LAST4;
    public String exp_month;
    public String exp_year;
    public String CARD_TYPE;
    public String PAYPAL_EMAIL;
    /**
     * id and ID are separate fields, because Java names are case-sensitive.
     */
    public String id;
    public String STRIPE_CARD_ID;

}
