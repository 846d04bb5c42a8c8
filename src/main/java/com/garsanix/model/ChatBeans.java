/*
 * Holds one chat message record as public string fields, each null until assigned.
 */
package com.garsanix.model;

public class ChatBeans {
    public String ID;
    public String OTC_BOOKINGS_ID;
    public String CHAT_MSG;
    public String CHAT_MSG_BY;
    public String CHAT_MSG_BY_ID;
    public String type;
    public String created_on_dt;
    public String last_updated_dt;
}
