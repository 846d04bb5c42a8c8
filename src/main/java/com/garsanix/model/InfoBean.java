/*
 * Holds one record of city screen content: headings, an image, coordinates, visibility dates and
 * up to five paragraphs. All fields are public strings that start null. The class is Serializable,
 * so an instance can go through Java serialization.
 */
package com.garsanix.model;

import java.io.Serializable;

public class InfoBean implements Serializable {
    public String ID;
    public String OTC_REF_CITIES_ID;
    public String HEADING;
    public String SUB_HEADING;
    public String SCREEN_FOR;
    public String CITY_LAT;
    public String CITY_LONG;
    public String CITY_IMAGE;
    /**
     * The five heading and detail pairs are fixed fields rather than a list, so a sixth paragraph
     * would need new fields.
     */
    public String PARA_HEADING_1;
    public String PARA_DETAIL_1;
    public String PARA_HEADING_2;
    public String PARA_DETAIL_2;
    public String PARA_HEADING_3;
    public String PARA_DETAIL_3;
    public String PARA_HEADING_4;
    public String PARA_DETAIL_4;
    public String PARA_HEADING_5;
    public String PARA_DETAIL_5;
    public String VISIBILITY_FROM_DT;
    public String VISIBILITY_TO_DT;
    public String message_sent;
    public String distance;
    public String NO_SVC_AVAILABLE;
    public String STATUS;
    public String LINK_TO_SITE;
    public String created_on_dt;
}
