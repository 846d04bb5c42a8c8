/*
 * Serves as a single Serializable holder for package tour data. The same class is reused for
 * nested items through iti_by_day_highlights_list, so one bean can hold a tour and its highlight
 * entries together. Some fields start as empty strings or "No", and the rest start null. Readers
 * must therefore tell unset from empty field by field.
 */
package com.garsanix.model;

import java.io.Serializable;
import java.util.List;

public class PackageTourBeans implements Serializable {

    /**
     * ID starts as an empty string rather than null, unlike the other id fields, so a null check
     * alone will not show that it is unset.
     */
    public String ID = "";
    public String OTC_PROVIDERS_ID;
    public String OTC_PROVIDER_PACKAGE_TOUR_OVERVIEW_ID;
    public String OTC_PROVIDER_VEHICLES_ID;
    public String FOR_NUM_OF_DAYS;
    public String PICKUP_LATITUDE;
    public String PICKUP_LONGITUDE;
    public String status = "";
    public String AMOUNT_BEF_TAXNSVC_CHARGE = "";
    public String AMOUNT_INC_TAXNSVC_CHARGE;
    public String NAME;
    public String MAKES_NAME = "";
    public String MODELS_NAME = "";
    public String PICKUP_CITY = "";
    public String DROPOFF_CITY = "";
    public String PICKUP_COUNTRY_NAME = "";
    public String SEATING_CAPACITY = "";
    public String HEADING = "";
    public String SUB_HEADING = "";
    public String LICENSE_PLATE_NUMBER = "";
    public String tour_details_list = "";
    public String termsncond_details_list = "";
    public String CURRENCY_SYMBOL = "";
    /**
     * The four include flags default to "No", so a bean that is never filled in reads as excluding
     * transfers, car, hotel and food.
     */
    public String INCL_TRANSFERS = "No";
    public String INCLUDES_CAR = "No";
    public String INCLUDES_HOTEL = "No";
    public String INCLUDES_FOOD = "No";
    public String OTC_REF_VEHICLE_MAKES_ID;
    public String OTC_REF_VEHICLE_MODELS_ID;
    /**
     * These lists start null; a caller must create a list before adding to it.
     */
    public List<String> iti_by_day_excludes_list;
    public List<String> iti_by_day_hotel_images_list;
    /**
     * Entries are PackageTourBeans themselves, so each highlight carries every field of this
     * class, mostly unused.
     */
    public List<PackageTourBeans> iti_by_day_highlights_list;
    public List<String> iti_by_day_overview_list;
    public List<String> iti_by_day_includes_list;

    /**
     * The fields from here down have no defaults and read null until set.
     */
    public String OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID;
    public String DESCRIPTION;
    public String HOTEL_NAME;
    public String HOTEL_ADDRESS;
    public String FOOD_BREAKFAST;
    public String FOOD_LUNCH;
    public String FOOD_DINNER;
    public String FOOD_OTHER;
    public String IMAGE;
    public String DAY_OF;

    public String OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_OVERVIEWS_ID;
    public String OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_INCLUDES_ID;
    public String OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_EXCLUDES_ID;
    public String OTC_PROVIDER_PACKAGE_TOUR_INCLUDES_ID;
    public String OTC_PROVIDER_PACKAGE_TOUR_EXCLUDES_ID;
    public String created_on_dt;
    public String last_updated_dt;

}
