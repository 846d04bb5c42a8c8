/*
 * Holds one promo code and its description text.
 */
package com.garsanix.model;

public class PromoCodeBeans {
    public String COUPON_CODE;
    public String PROMO_CODE_DESC;

}
