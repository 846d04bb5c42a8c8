/*
 * Carries vehicle-related values as a mutable, serializable record of public String fields with no
 * methods, so every field starts as null and all parsing falls to the reader.
 */
package com.garsanix.model;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, any change to this field list alters the derived one and
 * breaks deserializing earlier streams.
 */
public class VehicleBeans implements Serializable {

	public String SERVICEID;
	public String OTC_PROVIDER_VEHICLES_ID;
	public String OTC_PROVIDERS_ID;
	public String ASSIGNED_TAXI_VEHICLE_TYPES_ID;
	public String LICENSE_PLATE_NUMBER;
	public String OTC_REF_VEHICLE_MAKES;
	public String OTC_REF_VEHICLE_MODELS;
	public String OTC_REF_COLORS_ID;
	/**
	 * Stored as text, not boolean; an unset value is null.
	 */
	public String HAS_AC;
	public String VISIBLE_COUNTRIES;
	public String NOW_SERVICE_AVAILABILITY_RADIUS;
	public String SCHEDULED_SERVICE_AVAILABILITY_RADIUS;
	public String created_on_dt;
	public String last_updated_dt;
	public String vehicle_image;
	public String assigned_driver_id;
	public String driver_name;
	public String ID;
	public String ASSIGNED_SERVICES_ID;
	public String SERVICE_TAXI_ID;
	public String SERVICE_NAME;
	public String OTC_REF_TAXI_VEHICLE_TYPES_NAME;
	public String OTC_REF_VEHICLE_MAKES_ID;
	public String MAKE_NAME;
	public String OTC_REF_MAKE_ID;
	public String OTC_REF_VEHICLE_MODELS_ID;
	public String MODEL_NAME;
	public String MODEL_ID;
	public String OTC_VEHICLE_DRIVER_ASSIGNMENT_ID;
	public String vehicle_ID;
	public String driver_cell_number;
	/**
	 * ModelID, MODEL_ID and OTC_REF_VEHICLE_MODELS_ID are separate fields; setting one leaves the
	 * others untouched.
	 */
	public String ModelID;
	public String colorId;
	public String trip_assignment_status;
	public String TAXI_VEHICLE_TYPES_NAME;
	public String COLOR_NAME;
	public String SEATING_CAPACITY;
	public String vehicle_registration_certificate_image;
	public String FARE_RADIUS;
	public String status;
	public String ADMIN_APPROVAL_STATUS;
	public String grandTotalFare;

}
