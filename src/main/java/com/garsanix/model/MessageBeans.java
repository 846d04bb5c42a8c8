/*
 * Holds one contact message record as public string fields, each null until assigned.
 */
package com.garsanix.model;

public class MessageBeans {

    public String ID;
    public String CONTACT_NAME;
    public String MESSAGE;
    public String CELL_COUNTRY_CODE;
    public String CELL_NUMBER;
    public String MESSAGE_FOR;
    public String STATUS;
    public String created_on_dt;
    public String last_updated_dt;
}
