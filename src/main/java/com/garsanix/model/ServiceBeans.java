/*
 * Carries booking-related values as a mutable, serializable record made only of public String
 * fields and no methods, so every parse, check and unit choice happens in the code that fills or
 * reads it. Callers set and read fields directly. Only CURRENCY_SYMBOL has an initializer, so
 * every other field starts as null. Many values exist under several spellings or cases, and these
 * are independent fields that nothing here keeps in step.
 */
package com.garsanix.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure;
 * adding, removing or renaming any field makes objects serialized under the earlier layout fail to
 * deserialize with InvalidClassException.
 */
public class ServiceBeans implements Serializable {

	public String ID;
	public String type;
	public String typeDetails;
	/**
	 * Java names are case-sensitive, so estimatedFare, estimated_fare and ESTIMATED_FARE are three
	 * separate slots; writing one leaves the other two null.
	 */
	public String estimatedFare;
	/**
	 * Flags like this one are Strings rather than booleans, so a reader must compare the text, and
	 * an unset flag is null rather than false.
	 */
	public String isOutstationTrip;
	public String isFullyPaid;
	public String finalGrandTotalAmt;
	public String estimatedTime;
	public String estimatedDistance;
	/**
	 * Distances carry no unit; the bean has separate DISTANCE_UNIT and distance_unit fields, which
	 * are themselves independent of each other.
	 */
	public String actualDistance;
	public String estimated_fare;
	public String minimumDistanceByDays;
	public String regular_estimated_fare;
	/**
	 * Each fare stage is its own field and nothing derives one from another, so the writer must
	 * fill every stage readers expect to find.
	 */
	public String regular_estimated_fareAftCityDiscount;
	public String regular_estimated_fareAftCityDiscountAftPromo;
	public String timeInmin;
	public String roundTripTime_string;
	public String estMinFareByDays;
	public String roundTripDistance;
	public String roundTripFare;
	public String confirm_by;
	public String actualHaltingCharges;
	public String charge_extra_hour;
	public String past_cancellation_charge;
	public String est_time_to_reach_pickup_loc;
	public String extra_duration_fare;
	public String extra_distance_fare;
	public String allowCancellation;
	public String tollCharges;
	public String parkingCharges;
	public String finalRemainingAmt;
	public String grandTotalFare;
	public String BUSINESS_NAME;
	public String CUSTOMER_NAME;
	public String CUSTOMER_CELL_NUMBER;
	public String SERVICE_TYPE;
	public String isAC;
	public String REQUESTED_TAXI_TYPE;
	public String OPTION_FARE;
	public String BOOKING_FEE_AMT;
	public String CUSTOMER_RATING;
	public String STATUS;
	public String PICKUP_REQUEST_COUNTRY_NAME;
	/**
	 * Coordinates are text; parsing with Double.parseDouble throws NullPointerException on an
	 * unset field and NumberFormatException on malformed text. The same point may also sit in
	 * pickUpLatitude or PICK_UP_LATITUDE, which are separate fields.
	 */
	public String PICKUP_LATITUDE;
	public String PICKUP_LONGITUDE;
	public String CURRENCY_ISO_CODE;
	public String DATE_FORMAT;
	public String IS_TIMEDOUT;
	public String IS_SCHEDULED;
	public String SCHEDULED_TIME;
	public String SCHEDULED_DATE;
	public String REQUESTED_VEHICLE_MODEL_NAME;
	public String REQUESTED_VEHICLE_MAKE_NAME;
	public String OTC_BOOKING_REQUESTS_ID;
	public String OTC_PROVIDER_VEHICLES_ID;
	public String ALLOW_EARLY_PICKUP;
	public String OTC_REF_VEHICLE_MODELS_ID;
	public String OTC_REF_VEHICLE_MAKES_ID;
	// Provider Details
	public String PROVIDER_ID;
	public String PROVIDER_NAME;
	public String PROVIDER_RATING;

	public String PROVIDER_CELL_COUNTRY_CODE;
	public String PROVIDER_CELL_NUMBER;
	public String PROVIDER_LATITUDE;
	public String PROVIDER_LONGITUDE;
	public String HEADING;

	public String DROPOFF_CITY;
	public String DROPOFF_CITY_DESC;
	public String OUTSTATION_BASE_FARE;
	public String OUTSTATION_PER_KM_MILE_FARE;
	public String OUTSTATION_PER_MIN_FARE;
	public String LOCAL_BASE_FARE;
	public String LOCAL_PER_KM_MILE_FARE;
	public String LOCAL_PER_MIN_FARE;
	/**
	 * This is the only initialized field: until it is assigned, a new instance holds an empty
	 * string here, so concatenating it into text adds nothing instead of the word null.
	 */
	public String CURRENCY_SYMBOL = "";
	public String driverTotalAllowance;
	public String totalFare;
	public String distanceFare;
	public String durationFare;

	/**
	 * driverTotalAllowance, driverTotAllowance and driverAllowance_total are three unrelated
	 * slots; a reader must know which one its writer filled.
	 */
	public String driverTotAllowance;

	public String driverAllowance_total;

	public String bef_tax_amt;
	public String selected_duration_in_days;
	public String total_tax_service_fees;
	public String tax_and_service_charge;

	public String NGHT_TIME_EXTRA_FLAT_CHARGE;

	public String DISTANCE_UNIT;
	public String CURRENCY_CODE;
	public String distance;
	public String EXTRA_TIME_IN_MIN;
	public String ASSIGNED_TAXI_VEHICLE_TYPES_ID;

	// booking service details
	public String booking_id;
	public String COUPON_CODE_DESCRIPTION;
	public String fare_radius;

	public String DRIVER_ID;
	public String driver_name;
	public String driver_cell_country_code;
	public String driver_cell_number;
	public String pickUpLatitude;
	public String pickUpLongitude;
	public String pick_up_address;
	public String dropOffLatitude;
	public String dropOffLongitude;
	public String drop_off_address;
	public String vehicle_color;
	public String vehicle_image;

	/**
	 * Timestamps are kept as the given text with no format enforced here, and DATE_FORMAT is a
	 * separate String with no tie to these values in this class.
	 */
	public String created_on_dt;
	public String last_updated_dt;

	public String LICENSE_PLATE_NUMBER;
	public String SERVICE_NAME;
	public String MODEL_NAME;
	public String MAKE_NAME;
	public String OTC_REF_TAXI_VEHICLE_TYPES_ID;
	public String TAXI_VEHICLE_TYPES_NAME;
	public String ASSIGNED_SERVICES_ID;
	public String PICKUP_CITY;
	public String PICKUP_CITY_DESC;

	public String distance_fare;
	public String IS_OUTSTATION;
	public String ALLOWED_DISTANCE;
	public String ALLOWED_TIME_IN_HRS;
	public String FIRST_INCLUDED_KMS_MILES;
	public String FIRST_INCLUDED_KMS_MILES_FARE;
	public String RETURN_DATE;

	public String driver_profile_image;
	public String provider_profile_image;

	public String DROP_OFF_ADDRESS;
	public String ESTIMATED_DROPOFF_TIME;
	public String ESTIMATED_DISTANCE;
	public String PICK_UP_ADDRESS;
	public String VEHICLE_COLOR_NAME;
	public String BOOKINGS_ID;
	public String DRIVER_NAME;
	public String CUSTOMER_CELL_COUNTRY_CODE;
	public String VEHICLE_MODEL_NAME;
	public String VEHICLE_MAKE_NAME;
	public String CITY;
	public String included_distance;
	public String MINIMUM_KM_MILES_PER_DAY;
	public String MINIMU_FARE_PER_DAY;
	public String DRIVER_CELL_COUNTRY_CODE;
	public String DRIVER_CELL_NUMBER;

	public String INCL_TRANSFERS;
	public String MODELS_NAME;
	public String SEATING_CAPACITY;
	public String MAKES_NAME;
	public String TOTAL_FARE;
	public String DRIVER_RATING;

	public String makeConfVDVisible;
	public String makeConfPartnerVisible;

	public String OTC_VEHICLE_DRIVER_ASSIGNMENT_ID;

	public String DRIVER_LATITUDE;
	public String DRIVER_LONGITUDE;

	public String trip_charge;
	public String TAX_GST_1_AND_2;
	public String freeWaitingTimeInMin;
	public String totalWaitingTimeInMin;

	public String SUB_HEADING;
	public String NEED_CUSTOMER_CONFIRMATION_ON_EXTRA_WAITING;

	public String ADDED_STOPS;
	public String ADDRESS_LAT;
	public String ADDRESS_LONG;

	public String HAS_SECOND_STOP;
	public String SELECTED_CREDIT_CARD_ID;
	public String SELECTED_OPTION_ID;
	public String SELECTED_OPTION_FARE;
	public String SELECTED_OPTION_NAME;

	public String DRIVER_OVERNIGHT_ALLOWANCE;

	public String OTC_PROVIDERS_ID;
	public String SELECTED_NUMBER_OF_DAYS;
	public String SELECTED_PAYMENT_MODE;
	public String SELECTED_PICKUP_LOCATION_POINT;
	public String SELECTED_VEHICLE_MAKE_NAME;
	public String SELECTED_VEHICLE_MODEL_NAME;
	public String AMOUNT_BEF_TAXNSVC_CHARGE;
	public String AMOUNT_INC_TAXNSVC_CHARGE;

	public String totalWaitingTimeFare;

	public String ACTUAL_DISTANCE;
	public String ACTUAL_TIME_IN_MINUTES;
	public String INCLUDES_FOOD;
	public String INCLUDES_HOTEL;
	public String INCLUDES_CAR;
	public String SVC_CHARGES;
	public String ESTIMATED_FARE;
	public String ACTUAL_FARE;
	public String ACTUAL_DISCOUNT;
	public String ACTUAL_WAITING_TIME_MIN;
	public String ESTIMATED_TIME_IN_MIN;
	public String ACTUAL_TIME_IN_MIN;

	public String DROPOFF_LATITUDE;
	public String DROPOFF_LONGITUDE;

	public String OTC_PROVIDERS_DRIVERS_ID;
	/**
	 * Differs from OTC_PROVIDERS_DRIVERS_ID by one letter; the two are distinct fields, so an
	 * access using the other spelling compiles against the wrong one silently.
	 */
	public String OTC_PROVIDER_DRIVERS_ID;
	public String OTC_PROVIDER_FLAT_RATE_ID;
	public String OTC_PROVIDER_PACKAGE_TOUR_ID;
	public String OTC_CUSTOMERS_ID;
	public String OTC_LOG_SVC_SEARCHES_ID;
	public String OTC_REF_SERVICES_ID;
	public String OTC_REF_VEHICLE_CATEGORIES_BY_CITY_ID;
	public String OTC_REF_MODEL_ID;
	public String VEHICLE_ID;
	public String VEHICLE_MODEL_ID;
	public String VEHICLE_MAKE_ID;

	public String discounted_estimated_fare;
	public String baseFare;
	public String perKmMileFare;
	public String perMinfare;
	public String customer_profile_image;

	public String pickup_distance;
	public String minimumFare;
	public String perKMExtraFare;
	public String perMinWaitingTimeFare;
	public String minimumFareByDays;
	public String numDays;
	public String extraDay;
	public String extraHour;
	public String pickup_code;

	public String inlcudedDistanceInKMMiles;
	public String inlcudedDurationInHRs;

	public String HALTING_CHARGES;

	public String extraHourfare;
	public String perHourfare;
	/**
	 * extraHourfare and extraHourFare differ only in case and hold separate values, as do
	 * extraDayFare and extraDayfare.
	 */
	public String extraHourFare;
	public String extraDayFare;
	public String extraDayfare;
	public String distanceInKMsMiles;
	public String extraPerHourFare;
	public String extra_day_or_hour_number_of_hours;
	public String discountDesc;
	public String pick_up_country;
	public String discountSavingAmt;
	public String extraPerKMMileFare;
	public String extraDistance;
	public String prePaidAmt;
	/**
	 * The percentage here and the amount in partPaymentAmt are stored side by side, and neither is
	 * computed from the other; a 25 percentage on a 400 fare does not put 100 into partPaymentAmt.
	 */
	public String partPaymentPercentage;
	public String start_odometer_reading;

	public String end_odometer_reading;

	public String PICK_UP_LATITUDE;
	public String PICK_UP_LONGITUDE;

	public String CITY_LATITUDE;
	public String CITY_LONGITUDE;
	/**
	 * Separate from CUSTOMER_RATING; both exist and can hold different text.
	 */
	public String CUSTOMERR_RATING;
	public String PER_KM_MILE_FARE;
	public String PER_MIN_FARE;
	public String PICKUP_LOCATION_POINT_NAME;
	public String WAITING_TIME_CHARGES;
	public String customer_image;
	public String distance_unit;
	public String extraDistanceFare;
	/**
	 * Differs from extraDistanceFare only in case, and both differ from extra_distance_fare; each
	 * is its own value.
	 */
	public String extraDistancefare;
	public String extraDurationFare;
	public String long_dist_pickup_charge;
	public String numBags;
	public String numSeats;
	public String partPaymentAmt;
	public String remainingAmount;
	public String remainingPaidAmt;
	/**
	 * Trip distance and duration are text with no unit attached and are not linked to
	 * actualDistance, ACTUAL_DISTANCE or ACTUAL_TIME_IN_MINUTES.
	 */
	public String tripDistance;
	public String tripDuration;

}
