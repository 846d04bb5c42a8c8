// Part of the stand-in for the app's web-service back end: the data in memory (seeded from seed.json beside it)
// and the answer to each path, in the JSON shapes the app's screens read.
package com.garsanix.stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
final class Store {
    static final String REQUESTED = "Requested", BOOKED = "Booked", COMPLETE = "Complete", CANCELLED = "Cancelled-by Customer",
            TIMED_OUT = "Timedout", AGENT_CHANGE = "Request for Vehicle Change (By Travel Agent)",
            CUSTOMER_CHANGE = "Request for Vehicle Change (By Customer)";
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<String, String> DETAILS = Map.of("getTaxiBookingDetails", "1", "getLocalbyDurationBookingDetails", "2",
            "getOutstationbyDurationBookingDetails", "3", "getDropoffBookingDetailsJAN212024", "7", "getDiscountedDropoffBookingDetails", "10",
            "getFlatRateBookingDetails", "11", "getPackageTourBookingDetails", "12", "getBikeBookingDetails", "9", "getAutoBookingDetails", "8");
    private static final Map<String, String> CHANGE_SERVICES = Map.of("LBD", "2", "OBD", "3", "Dropoff", "7");
    private static final String CREATE_KEYS = "booking_id,OTC_BOOKING_REQUESTS_ID,OTC_REF_SERVICES_ID,created_on_dt,pick_up_address,"
            + "drop_off_address,PICK_UP_LATITUDE,PICK_UP_LONGITUDE,DROPOFF_LATITUDE,DROPOFF_LONGITUDE,pick_up_country,CURRENCY_SYMBOL,"
            + "estimated_fare,SELECTED_PAYMENT_MODE,IS_SCHEDULED,SCHEDULED_DATE,SCHEDULED_TIME,RETURN_DATE,SELECTED_NUMBER_OF_DAYS,"
            + "REQUESTED_TAXI_TYPE,REQUESTED_VEHICLE_MODEL_NAME,SELECTED_OPTION_NAME,SELECTED_VEHICLE_MODEL_NAME,"
            + "extra_day_or_hour_number_of_hours,SELECTED_PICKUP_LOCATION_POINT,STATUS";
    private static final String LOGIN_KEYS = "ID,FULL_NAME,CELL_NUMBER,CELL_COUNTRY_CODE,OTC_REF_LANGUAGES_ID,created_on_dt,status,"
            + "PROFILE_PICTURE_LINK,LOGIN_STATUS,EMAIL,OTP_VERIFIED";

    private final Map<String, Object> seed;
    private final Map<String, String> otps = new HashMap<>(), lastOtps = new HashMap<>();
    private final Map<String, Object[]> uploads = new HashMap<>();
    private final Random random = new SecureRandom();

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/com/garsanix/stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("/com/garsanix/stubserver/seed.json is not on the class path");
            seed = (Map<String, Object>) dates(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    synchronized String lastOtp(String number) { return lastOtps.get(number); }

    synchronized Object[] upload(String name) { return uploads.get(name); }

    synchronized String referralTo(String number) {
        Map<String, Object> r = find("referrals", "CELL_NUMBER", number);
        return r == null ? null : s(r, "REFERRAL_TO");
    }

    synchronized Map<String, Object> answer(String name, Map<String, String> p, Map<String, Object[]> files) {
        return switch (name) {
            case "verifyCustomer" -> verifyCustomer(p);
            case "registerCustomerNEW" -> register(p);
            case "verifyOTP" -> verifyOtp(p);
            case "reSendOTPCode" -> resendOtp(p);
            case "setDeviceRegistration" -> deviceRegistration(p);
            case "discardAccountCloseRequestAndSendOTP" -> discardClose(p);
            case "verifyCustomerPIN" -> verifyPin(p);
            case "resendCustomerPIN" -> resendPin(p);
            case "getAllBanners" -> banners(p);
            case "getAllLanguages" -> ok("", "data", rows("languages", "ID,ENGLISH_NAME,ISO_CODE,status", null));
            case "getAllMarketingMessages" -> ok("", "data", rows("marketing_messages", "ID,MESSAGE",
                    r -> s(r, "FOR").equalsIgnoreCase(arg(p, "MarketingMessagesFor").isEmpty() ? "Customer" : arg(p, "MarketingMessagesFor"))));
            case "getAllCountries" -> ok("", "all_countries_list", list("countries"));
            case "getCustomerProfile" -> profile(p);
            case "updateCustomerProfile" -> updateProfile(p, files);
            case "verifyUpdatedCellNumberOTP" -> verifyNewNumber(p);
            case "setCustomerLogout" -> logout(p);
            case "getCustomerNotificationsFromAdmin" -> notifications(p);
            case "addEmergencyContact" -> addContact(p);
            case "getAllEmergencyContactByCustomer" -> contacts(p);
            case "deleteEmergencyContact" -> deleteContact(p);
            case "getAllPaymentMethodsByCustomer" -> paymentMethods(p);
            case "getAllAccountCloseReasons" -> ok("", "data", rows("close_reasons", "ID,REASON", null));
            case "setAccountCloseRequest" -> closeRequest(p);
            case "sendReferralsByCustomer" -> sendReferrals(p);
            case "getAllReferralsByCustomer" -> referrals(p);
            case "getAllPackageTours" -> tours();
            case "getEstimatedPackageTourFareOverviewDetails" -> tourLines(p, "overview", "tourDetails_overviews_list");
            case "getEstimatedPackageTourFareIncludesDetails" -> tourLines(p, "includes", "tourDetails_includes_list");
            case "getEstimatedPackageTourFareExcludesDetails" -> tourLines(p, "excludes", "tourDetails_excludes_list");
            case "getAllPackageTourItineraryByDayForAPackageByProvider" -> itinerary(p);
            case "getAllPackageTourItineraryByDayOverviewForAPackageByProvider" -> dayLines(p, "overview");
            case "getAllPackageTourItineraryByDayIncludesForAPackageByProvider" -> dayLines(p, "includes");
            case "getAllPackageTourItineraryByDayExcludesForAPackageByProvider" -> dayLines(p, "excludes");
            case "getAllTaxiWithEstimatedFare" -> vehiclesWithFare(p);
            case "createBookingRequest" -> createBooking(p);
            case "checkBookingRequestConfirmationStatus", "checkBookingRequestConfirmationStatusOBD",
                 "checkBookingRequestConfirmationStatusDROPOFF" -> poll(name, p);
            case "updateBookingRequestStatus" -> timeOut(p);
            case "cancelBookingRequestBeforeConfirmation" -> cancel(p);
            case "getCurrentTimeAtPickupLocation" -> currentTime(p);
            case "getBookingDetailsToFindActiveBookingForCustomer_ARUN" -> activeBooking(p);
            case "getAllBookingsByCustomer" -> bookings(p);
            case "requestForVehicleChangeOnConfirmedBooking" -> customerChange(p);
            case "getVehicleChangeRequestDetail" -> changeDetail(p);
            case "updateVehicleChangeRequestStatus" -> settleChange(p, null);
            case "/stub/provider/acceptBookingRequest" -> accept(arg(p, "OTC_BOOKING_REQUESTS_ID"));
            case "/stub/agent/requestVehicleChange" -> agentChange(arg(p, "BOOKINGS_ID"));
            case "/stub/admin/sendNotification" -> sendNotification(arg(p, "message_sent"));
            case "/maps/api/directions/json" -> directions(p);
            default -> {
                Matcher change = Pattern.compile("get(LBD|OBD|Dropoff)ConfBookingChangeVehicleDetailForChangeRequest").matcher(name);
                Matcher confirm = Pattern.compile("confirm(LBD|OBD|Dropoff)RequestForVehicleChangeOnConfirmedBooking").matcher(name);
                if (DETAILS.containsKey(name)) yield bookingDetails(p, DETAILS.get(name));
                if (change.matches()) yield changeVehicles(p, CHANGE_SERVICES.get(change.group(1)));
                if (confirm.matches()) yield settleChange(p, CHANGE_SERVICES.get(confirm.group(1)));
                yield null;
            }
        };
    }

    // ---- customers, OTP, profile

    private Map<String, Object> verifyCustomer(Map<String, String> p) {
        Map<String, Object> c = byNumber(p);
        if (c == null) return fail("No account is registered with this number. Please create an account.");
        if (!s(c, "CLOSE_REQUEST_REASON_ID").isEmpty())
            return m("msg", "4", "message", "Your account has a pending request to be closed.", "data", loginData(c));
        sendOtp(s(c, "CELL_COUNTRY_CODE"), s(c, "CELL_NUMBER"));
        return ok("An OTP has been sent to your number.", "data", loginData(c));
    }

    private Map<String, Object> register(Map<String, String> p) {
        String name = arg(p, "FULL_NAME").trim(), number = arg(p, "CELL_NUMBER").trim(), lang = arg(p, "OTC_REF_LANGUAGES_ID");
        if (name.isEmpty()) return fail("Please enter your name.");
        if (!number.matches("\\d{10}")) return fail("Please enter a valid 10-digit number.");
        if (byNumber(p) != null) return fail("This number is already registered. Please log in.");
        Map<String, Object> c = m("ID", nextId(list("customers"), "ID"), "FULL_NAME", name,
                "CELL_COUNTRY_CODE", arg(p, "CELL_COUNTRY_CODE").replace("+", ""), "CELL_NUMBER", number, "EMAIL", "NOT PROVIDED",
                "ADDRESS", arg(p, "ADDRESS").isEmpty() ? "NOT PROVIDED" : arg(p, "ADDRESS"), "LOGIN_PIN_CODE", arg(p, "LOGIN_PIN_CODE"),
                "OTC_REF_LANGUAGES_ID", find("languages", "ID", lang) == null ? "1" : lang, "PROFILE_PICTURE_LINK", "",
                "created_on_dt", now(), "status", "Active", "LOGIN_STATUS", "Logged Out", "OTP_VERIFIED", "N", "AVG_STAR_RATING", "0.0",
                "STRIPE_CUSTOMER_ID", "NA", "IS_TEST_CUSTOMER", "N", "CLOSE_REQUEST_REASON_ID", "");
        list("customers").add(c);
        for (Map<String, Object> r : list("referrals"))
            if (number.equals(s(r, "CELL_NUMBER")) && "Invited".equals(s(r, "REFERRAL_STATUS"))) r.put("REFERRAL_STATUS", "Registered");
        sendOtp(s(c, "CELL_COUNTRY_CODE"), number);
        return ok("Your account has been created. An OTP has been sent to your number.", "data", loginData(c));
    }

    private Map<String, Object> verifyOtp(Map<String, String> p) {
        Map<String, Object> c = byNumber(p);
        if (c == null) return fail("No account is registered with this number.");
        if (!checkOtp(s(c, "CELL_COUNTRY_CODE"), s(c, "CELL_NUMBER"), arg(p, "OTP_CODE", "OTP"))) return fail("The OTP is not valid. Please try again.");
        c.put("OTP_VERIFIED", "Y");
        c.put("LOGIN_STATUS", "Logged In");
        return ok("Your number has been verified.", "OTC_CUSTOMERS_ID", s(c, "ID"), "STRIPE_CUSTOMER_ID", s(c, "STRIPE_CUSTOMER_ID"),
                "IS_TEST_CUSTOMER", s(c, "IS_TEST_CUSTOMER"), "data", loginData(c));
    }

    private Map<String, Object> resendOtp(Map<String, String> p) {
        Map<String, Object> c = byNumber(p);
        if (c == null) return fail("No account is registered with this number.");
        sendOtp(s(c, "CELL_COUNTRY_CODE"), s(c, "CELL_NUMBER"));
        return ok("A new OTP has been sent to your number.");
    }

    private Map<String, Object> deviceRegistration(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        c.put("DEVICE", pick(p, "DEVICE_NAME,DEVICE_ID,DEVICE_TYPE,DEVICE_TOKEN"));
        return ok("Your device has been registered.");
    }

    private Map<String, Object> discardClose(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        if (s(c, "CLOSE_REQUEST_REASON_ID").isEmpty()) return fail("There is no pending request to close your account.");
        c.put("CLOSE_REQUEST_REASON_ID", "");
        sendOtp(s(c, "CELL_COUNTRY_CODE"), s(c, "CELL_NUMBER"));
        return ok("Your request to close the account has been withdrawn. An OTP has been sent to your number.");
    }

    private Map<String, Object> verifyPin(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        return arg(p, "PIN_NUMBER").equals(s(c, "LOGIN_PIN_CODE")) ? ok("Your PIN has been verified.", "data", loginData(c))
                : fail("The PIN is not correct.");
    }

    private Map<String, Object> resendPin(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        String email = arg(p, "EMAIL").trim();
        if ("Yes".equalsIgnoreCase(arg(p, "updateEmailOnProfile"))) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid email address.");
            c.put("EMAIL", email);
        } else if (!email.equalsIgnoreCase(s(c, "EMAIL"))) {
            return fail("This email is not the one on your profile.");
        }
        System.out.println("EMAIL to " + email + ": PIN " + s(c, "LOGIN_PIN_CODE"));
        return ok("Your PIN has been sent to " + email + ".");
    }

    private Map<String, Object> banners(Map<String, String> p) {
        String cc = arg(p, "country_code");
        return ok("", "data", rows("banners", "BANNER_IMAGE_LINK", r -> s(r, "COUNTRY_CODE").isEmpty() || s(r, "COUNTRY_CODE").equalsIgnoreCase(cc)),
                "available_promo_list", rows("promo_codes", "COUPON_CODE,PROMO_CODE_DESC", r -> s(r, "COUNTRY_CODE").equalsIgnoreCase(cc)));
    }

    private Map<String, Object> profile(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        Map<String, Object> data = loginData(c);
        data.putAll(pick(c, "ADDRESS,LOGIN_PIN_CODE,AVG_STAR_RATING"));
        data.put("language_name", s(find("languages", "ID", s(c, "OTC_REF_LANGUAGES_ID")), "ENGLISH_NAME"));
        data.put("MEMBER_SINCE", LocalDateTime.parse(s(c, "created_on_dt"), DT).format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.US)));
        return ok("", "data", data);
    }

    private Map<String, Object> updateProfile(Map<String, String> p, Map<String, Object[]> files) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        Object[] file = files.containsKey("PROFILE_PICTURE_LINK") ? files.get("PROFILE_PICTURE_LINK")
                : files.values().stream().findFirst().orElse(null);
        if (file != null) {
            String name = s(c, "ID") + "_" + (uploads.size() + 1) + "_" + String.valueOf(file[0]).replaceAll("[^A-Za-z0-9._-]", "");
            uploads.put(name, file);
            c.put("PROFILE_PICTURE_LINK", "/uploads/" + name);
            return ok("Your profile picture has been updated.", "PROFILE_PICTURE_LINK", "/uploads/" + name);
        }
        String number = arg(p, "TEMP_CELL_NUMBER").trim(), dial = arg(p, "CELL_COUNTRY_CODE").replace("+", "");
        if (!number.isEmpty()) {
            if (!number.matches("\\d{10}")) return fail("The phone number should have 10 digits.");
            Map<String, Object> other = byNumber(dial, number);
            if (other != null) return fail(other == c ? "This is already your number." : "This number is registered with another account.");
            c.put("TEMP_CELL_NUMBER", number);
            c.put("TEMP_CELL_COUNTRY_CODE", dial);
            sendOtp(dial, number);
            return ok("An OTP has been sent to " + number + ".");
        }
        String value = null, label = null;
        if (p.containsKey("EMAIL")) {
            value = arg(p, "EMAIL").trim();
            label = value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "EMAIL" : null;
            if (label == null) return fail("Please enter a valid email address.");
        } else if (p.containsKey("LOGIN_PIN_CODE")) {
            value = arg(p, "LOGIN_PIN_CODE").trim();
            if (!value.matches("\\d{4}")) return fail("The PIN should have 4 digits.");
            label = "LOGIN_PIN_CODE";
        } else if (p.containsKey("ADDRESS")) {
            value = arg(p, "ADDRESS").trim();
            if (value.isEmpty()) return fail("Please enter your address.");
            label = "ADDRESS";
        } else if (find("languages", "ID", arg(p, "OTC_REF_LANGUAGES_ID")) != null) {
            value = arg(p, "OTC_REF_LANGUAGES_ID");
            label = "OTC_REF_LANGUAGES_ID";
        }
        if (label == null) return fail("Nothing to update.");
        c.put(label, value);
        return ok(Map.of("EMAIL", "Your email", "LOGIN_PIN_CODE", "Your PIN", "ADDRESS", "Your address").getOrDefault(label, "Your language")
                + " has been updated.");
    }

    private Map<String, Object> verifyNewNumber(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        String number = s(c, "TEMP_CELL_NUMBER"), sent = arg(p, "CELL_NUMBER", "TEMP_CELL_NUMBER");
        if (number.isEmpty() || !(sent.isEmpty() || sent.equals(number) || sent.equals(s(c, "CELL_NUMBER"))))
            return fail("No change of number is waiting for an OTP.");
        if (!checkOtp(s(c, "TEMP_CELL_COUNTRY_CODE"), number, arg(p, "OTP", "OTP_CODE"))) return fail("The OTP is not valid. Please try again.");
        c.put("CELL_NUMBER", number);
        if (!s(c, "TEMP_CELL_COUNTRY_CODE").isEmpty()) c.put("CELL_COUNTRY_CODE", s(c, "TEMP_CELL_COUNTRY_CODE"));
        c.remove("TEMP_CELL_NUMBER");
        c.remove("TEMP_CELL_COUNTRY_CODE");
        return ok("Your number has been changed.", "data", loginData(c));
    }

    private Map<String, Object> logout(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        c.put("LOGIN_STATUS", "Logged Out");
        c.remove("DEVICE");
        return ok("You have been logged out.");
    }

    private Map<String, Object> closeRequest(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        if (find("close_reasons", "ID", arg(p, "REASON_ID")) == null) return fail("Please choose a reason.");
        c.put("CLOSE_REQUEST_REASON_ID", arg(p, "REASON_ID"));
        c.put("LOGIN_STATUS", "Logged Out");
        return ok("Your request to close the account has been received.");
    }

    private Map<String, Object> paymentMethods(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        List<Map<String, Object>> rows = rows("payment_methods", "ID,PAYMENT_TYPE,CREDIT_CARD_LAST4,exp_month,exp_year,CARD_TYPE,PAYPAL_EMAIL",
                r -> s(r, "OTC_CUSTOMERS_ID").equals(s(c, "ID")));
        return rows.isEmpty() ? fail("You have no saved payment methods.") : ok("", "data", rows);
    }

    private Map<String, Object> notifications(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        int start = (int) num(arg(p, "start_rec"), -99), limit = (int) num(arg(p, "limit_num_of_rec"), 20);
        int from = Math.max(0, start < 0 ? start + 99 : start);   // -99 is the first page, then -79, -59 ... or 0, 20 ...
        String day = arg(p, "for_date").isEmpty() ? LocalDate.now().toString() : arg(p, "for_date");
        List<Map<String, Object>> all = rows("admin_notifications", "ID,message_sent,created_on_dt", r -> s(r, "created_on_dt").isEmpty() || s(r, "created_on_dt").substring(0, 10).compareTo(day) <= 0);   // undated: always
        all.sort(Comparator.comparing((Map<String, Object> r) -> s(r, "created_on_dt")).reversed());
        if (all.isEmpty() && from == 0) return fail("There are no notifications yet.");
        return ok("", "cust_notifications_list", all.subList(Math.min(from, all.size()), Math.min(from + Math.max(limit, 0), all.size())));
    }

    private Map<String, Object> sendNotification(String message) {
        list("admin_notifications").add(m("ID", nextId(list("admin_notifications"), "ID"), "message_sent", message, "created_on_dt", now()));
        return ok("The notification has been sent.");
    }

    // ---- emergency contacts, referrals

    private Map<String, Object> addContact(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        String name = arg(p, "CONTACT_NAME").trim(), number = arg(p, "CELL_NUMBER").trim();
        List<Map<String, Object>> mine = rows("emergency_contacts", "CELL_NUMBER", r -> s(r, "OTC_CUSTOMERS_ID").equals(s(c, "ID")));
        if (name.isEmpty()) return fail("Please enter the contact's name.");
        if (!number.matches("\\d{10}")) return fail("The cell number should have 10 digits.");
        if (mine.size() >= 3) return fail("You can add at most 3 emergency contacts.");
        if (mine.stream().anyMatch(r -> number.equals(s(r, "CELL_NUMBER")))) return fail("This number is already one of your emergency contacts.");
        list("emergency_contacts").add(m("ID", nextId(list("emergency_contacts"), "ID"), "OTC_CUSTOMERS_ID", s(c, "ID"), "CONTACT_NAME", name,
                "CELL_COUNTRY_CODE", arg(p, "CELL_COUNTRY_CODE").replace("+", ""), "CELL_NUMBER", number, "created_on_dt", now()));
        return ok("The emergency contact has been added.");
    }

    private Map<String, Object> contacts(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        List<Map<String, Object>> rows = rows("emergency_contacts", "ID,CONTACT_NAME,CELL_COUNTRY_CODE,CELL_NUMBER,created_on_dt",
                r -> s(r, "OTC_CUSTOMERS_ID").equals(s(c, "ID")));
        return ok(rows.isEmpty() ? "You have no emergency contacts yet." : "", "data", rows);
    }

    private Map<String, Object> deleteContact(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        Map<String, Object> row = find("emergency_contacts", "ID", arg(p, "OTC_CUSTOMER_EMERGENCY_CONTACTS_ID"));
        if (row == null || !s(row, "OTC_CUSTOMERS_ID").equals(s(c, "ID"))) return fail("This contact was not found.");
        list("emergency_contacts").remove(row);
        return ok("The emergency contact has been deleted.");
    }

    private Map<String, Object> sendReferrals(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        String[] codes = arg(p, "country_codes").split(","), numbers = arg(p, "cell_numbers").split(",");
        if (arg(p, "cell_numbers").isEmpty()) return fail("Please add the numbers to invite.");
        for (String n : numbers) if (!n.trim().matches("\\d{10}")) return fail("Each number to invite should have 10 digits.");
        for (int i = 0; i < numbers.length; i++) {
            String code = "RF" + Long.toString(1_000_000_000L + random.nextInt(1_000_000_000), 36).toUpperCase(Locale.US);
            list("referrals").add(m("ID", nextId(list("referrals"), "ID"), "CUSTOMER_ID", s(c, "ID"),
                    "COUNTRY_CODE", i < codes.length ? codes[i].trim().replace("+", "") : "", "CELL_NUMBER", numbers[i].trim(),
                    "REFERRAL_TO", arg(p, "REFERRAL_TO").isEmpty() ? "Customer" : arg(p, "REFERRAL_TO"), "created_on_dt", now(),
                    "REFERRAL_STATUS", "Invited", "REFERRAL_AMT", money(num(s(seed, "referral_amount"), 0)),
                    "REFERRAL_AMT_PAID_STATUS", "Not Paid", "REFERRAL_CODE", code));
            System.out.println("SMS to " + numbers[i].trim() + ": invitation from " + s(c, "FULL_NAME") + ", code " + code);
        }
        return ok(numbers.length == 1 ? "Your invitation has been sent." : "Your invitations have been sent.");
    }

    private Map<String, Object> referrals(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        String from = arg(p, "FROM_DATE"), to = arg(p, "TO_DATE").isEmpty() ? "9999-12-31" : arg(p, "TO_DATE");
        List<Map<String, Object>> inRange = rows("referrals", "CELL_NUMBER,created_on_dt,REFERRAL_STATUS,REFERRAL_AMT,REFERRAL_AMT_PAID_STATUS,REFERRAL_CODE",
                r -> s(r, "CUSTOMER_ID").equals(s(c, "ID")) && s(r, "created_on_dt").substring(0, 10).compareTo(from) >= 0
                        && s(r, "created_on_dt").substring(0, 10).compareTo(to) <= 0);
        String sym = s(country(null, s(c, "CELL_COUNTRY_CODE")), "CURRENCY_SYMBOL");
        inRange.forEach(r -> r.put("CURRENCY_SYMBOL", sym));
        List<Map<String, Object>> earned = inRange.stream().filter(r -> "Earned".equals(s(r, "REFERRAL_STATUS"))).toList();
        List<Map<String, Object>> available = earned.stream().filter(r -> "Not Paid".equals(s(r, "REFERRAL_AMT_PAID_STATUS"))).toList();
        List<Map<String, Object>> shown = "All".equalsIgnoreCase(arg(p, "tab_name")) ? inRange : available;
        Map<String, Object> r = shown.isEmpty() ? fail("No referrals found for these dates.") : ok("");
        r.putAll(m("referrals_list", shown, "currency_symbol", sym, "total_number_of_referrlas_sent", String.valueOf(inRange.size()),
                "total_number_of_referrlas_that_earned_amt", String.valueOf(earned.size()),
                "total_referrlas_amt", money(earned.stream().mapToDouble(x -> d(x, "REFERRAL_AMT")).sum()),
                "total_referrlas_amt_available_now", money(available.stream().mapToDouble(x -> d(x, "REFERRAL_AMT")).sum())));
        return r;
    }

    // ---- package tours

    private Map<String, Object> tours() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : list("package_tours")) {
            Map<String, Object> v = find("vehicles", "OTC_PROVIDER_VEHICLES_ID", s(t, "OTC_PROVIDER_VEHICLES_ID"));
            Map<String, Object> r = pick(t, "ID,OTC_PROVIDERS_ID,FOR_NUM_OF_DAYS,NAME,HEADING,SUB_HEADING,PICKUP_CITY,DROPOFF_CITY,"
                    + "PICKUP_LATITUDE,PICKUP_LONGITUDE,AMOUNT_INC_TAXNSVC_CHARGE,OTC_PROVIDER_VEHICLES_ID");
            r.putAll(m("OTC_PROVIDER_PACKAGE_TOUR_ID", s(t, "ID"), "CURRENCY_SYMBOL", s(country("IN", null), "CURRENCY_SYMBOL"),
                    "MAKES_NAME", s(v, "MAKE_NAME"), "MODELS_NAME", s(v, "MODEL_NAME"), "SEATING_CAPACITY", s(v, "SEATING_CAPACITY")));
            rows.add(r);
        }
        return ok("", "data", rows);
    }

    private Map<String, Object> tourLines(Map<String, String> p, String part, String key) {
        Map<String, Object> t = find("package_tours", "ID", arg(p, "OTC_PROVIDER_PACKAGE_TOUR_ID"));
        return t == null ? fail("This package tour was not found.") : ok("", key, lines(t.get(part)));
    }

    private Map<String, Object> itinerary(Map<String, String> p) {
        Map<String, Object> t = find("package_tours", "ID", arg(p, "OTC_PROVIDER_PACKAGE_TOUR_ID"));
        String provider = arg(p, "OTC_PROVIDERS_ID"), day = arg(p, "OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID");
        if (t == null || !(provider.isEmpty() || provider.equals(s(t, "OTC_PROVIDERS_ID")))) return fail("This package tour was not found.");
        List<Map<String, Object>> days = new ArrayList<>();
        for (Object o : (List<Object>) t.get("days")) {
            Map<String, Object> d = (Map<String, Object>) o;
            String id = s(d, "OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID");
            if (!day.isEmpty() && !day.equals("-99") && !day.equals(id)) continue;
            Map<String, Object> r = pick(d, "OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID,DAY_OF,HEADING,HOTEL_NAME,HOTEL_ADDRESS,"
                    + "FOOD_BREAKFAST,FOOD_LUNCH,FOOD_DINNER,FOOD_OTHER");
            List<Map<String, Object>> highlights = new ArrayList<>();
            for (Object h : (List<Object>) d.get("highlights")) {
                highlights.add(pick((Map<String, Object>) h, "ID,NAME,IMAGE"));
                highlights.get(highlights.size() - 1).put("OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID", id);
            }
            r.put("iti_by_day_highlights_list", highlights);
            days.add(r);
        }
        return ok("", "data", m("iti_by_day_list", days));
    }

    private Map<String, Object> dayLines(Map<String, String> p, String part) {
        Map<String, Object> t = find("package_tours", "ID", arg(p, "OTC_PROVIDER_PACKAGE_TOUR_ID"));
        if (t != null)
            for (Object o : (List<Object>) t.get("days"))
                if (s((Map<String, Object>) o, "OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID").equals(arg(p, "OTC_PROVIDER_PACKAGE_TOUR_ITINERARY_BY_DAY_ID")))
                    return ok("", "iti_by_day_" + part + "_list", lines(((Map<String, Object>) o).get(part)));
        return fail("This itinerary day was not found.");
    }

    // ---- vehicles, fares, booking requests

    private Map<String, Object> vehiclesWithFare(Map<String, String> p) {
        if (customer(p) == null) return gone();
        String svc = arg(p, "OTC_REF_SERVICES_ID");
        double[] t = trip(p, svc);
        Map<String, Object> tour = find("package_tours", "ID", arg(p, "OTC_PROVIDER_PACKAGE_TOUR_ID"));
        if (service(svc) == null) return fail("Please choose a service.");
        if (t == null) return fail("Please choose the pickup and drop-off locations.");
        if (svc.equals("12") && tour == null) return fail("Please choose a package tour.");
        Map<String, Object> country = country(arg(p, "pick_up_country"), null);
        double km = km(t[0], t[1], t[2], t[3]);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> v : list("vehicles")) {
            if (!serves(v, svc) || (tour != null && svc.equals("12") && !s(v, "OTC_PROVIDER_VEHICLES_ID").equals(s(tour, "OTC_PROVIDER_VEHICLES_ID"))))
                continue;
            Map<String, Object> f = fare(svc, v, km, days(arg(p, "SELECTED_NUMBER_OF_DAYS")), arg(p, "SELECTED_OPTION_ID"), tour);
            Map<String, Object> drv = (Map<String, Object>) v.get("driver");
            Map<String, Object> r = pick(v, "OTC_PROVIDER_VEHICLES_ID,OTC_PROVIDERS_ID,TAXI_VEHICLE_TYPES_NAME,MAKE_NAME,MODEL_NAME,SEATING_CAPACITY,COLOR_NAME,vehicle_image");
            put(r, "OTC_PROVIDERS_DRIVERS_ID,OTC_PROVIDER_DRIVERS_ID", s(drv, "OTC_PROVIDER_DRIVERS_ID"));
            r.putAll(m("DRIVER_LATITUDE", s(drv, "DRIVER_LATITUDE"), "DRIVER_LONGITUDE", s(drv, "DRIVER_LONGITUDE"),
                    "grandTotalFare", money(d(f, "grand")), "CURRENCY_SYMBOL", s(country, "CURRENCY_SYMBOL"), "DISTANCE_UNIT", s(country, "DISTANCE_UNIT"),
                    "ESTIMATED_DISTANCE", money(km), "ESTIMATED_TIME_IN_MIN", String.valueOf((long) minutes(km))));
            rows.add(r);
        }
        return rows.isEmpty() ? fail("No vehicle is available for this service right now.") : ok("", "data", rows);
    }

    private Map<String, Object> createBooking(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        String svc = arg(p, "OTC_REF_SERVICES_ID");
        double[] t = trip(p, svc);
        Map<String, Object> tour = find("package_tours", "ID", arg(p, "OTC_PROVIDER_PACKAGE_TOUR_ID"));
        Map<String, Object> v = find("vehicles", "OTC_PROVIDER_VEHICLES_ID",
                arg(p, "OTC_PROVIDER_VEHICLES_ID").isEmpty() ? s(tour, "OTC_PROVIDER_VEHICLES_ID") : arg(p, "OTC_PROVIDER_VEHICLES_ID"));
        boolean scheduled = "Yes".equalsIgnoreCase(arg(p, "IS_SCHEDULED"));
        String date = arg(p, "SCHEDULED_DATE"), time = arg(p, "SCHEDULED_TIME");
        if (service(svc) == null) return fail("Please choose a service.");
        if (t == null) return fail("Please choose the pickup and drop-off locations.");
        if (svc.equals("12") && tour == null) return fail("Please choose a package tour.");
        if (v == null || !serves(v, svc)) return fail("Please choose a vehicle.");
        if (scheduled && !(date.matches("\\d{4}-\\d{2}-\\d{2}") && time.matches("\\d{2}:\\d{2}(:\\d{2})?")))
            return fail("Please choose the date and time of your ride.");
        boolean noDrop = arg(p, "drop_off_latitude").isEmpty() || arg(p, "drop_off_longitude").isEmpty();
        String option = svc.equals("2") ? s(option(arg(p, "SELECTED_OPTION_ID")), "ID") : "";
        Map<String, Object> b = m("ID", nextId(list("bookings"), "ID"), "BOOKINGS_ID", nextId(list("bookings"), "BOOKINGS_ID"),
                "OTC_CUSTOMERS_ID", s(c, "ID"), "OTC_REF_SERVICES_ID", svc, "STATUS", REQUESTED, "ASSIGNED", "N",
                "OTC_PROVIDER_VEHICLES_ID", s(v, "OTC_PROVIDER_VEHICLES_ID"), "OTC_PROVIDER_PACKAGE_TOUR_ID", s(tour, "ID"),
                "PICK_UP_ADDRESS", arg(p, "pick_up_address"), "PICK_UP_LATITUDE", String.valueOf(t[0]), "PICK_UP_LONGITUDE", String.valueOf(t[1]),
                "DROP_OFF_ADDRESS", noDrop ? "" : arg(p, "drop_off_address"), "DROPOFF_LATITUDE", String.valueOf(t[2]), "DROPOFF_LONGITUDE", String.valueOf(t[3]),
                "pick_up_country", arg(p, "pick_up_country").isEmpty() ? "IN" : arg(p, "pick_up_country"),
                "IS_SCHEDULED", scheduled ? "Yes" : "No", "SCHEDULED_DATE", scheduled ? date : LocalDate.now().toString(),
                "SCHEDULED_TIME", scheduled ? time.substring(0, 5) : LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")),
                "RETURN_DATE", arg(p, "RETURN_DATE"), "SELECTED_NUMBER_OF_DAYS", arg(p, "SELECTED_NUMBER_OF_DAYS"), "SELECTED_OPTION_ID", option,
                "SELECTED_PAYMENT_MODE", arg(p, "SELECTED_PAYMENT_MODE").isEmpty() ? "Cash" : arg(p, "SELECTED_PAYMENT_MODE"),
                "extra_day_or_hour_number_of_hours", arg(p, "extra_day_or_hour_number_of_hours"), "created_on_dt", now());
        list("bookings").add(b);
        System.out.println("Booking request " + s(b, "ID") + " (booking " + s(b, "BOOKINGS_ID") + ", service " + svc + ") waits for provider "
                + s(v, "OTC_PROVIDERS_ID") + " to accept");
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> all = detail(b);
        for (String k : CREATE_KEYS.split(",")) data.put(k, all.get(k));
        return ok("Your booking request has been sent.", "data", data);
    }

    private Map<String, Object> poll(String name, Map<String, String> p) {
        Map<String, Object> c = customer(p), b = booking(p);
        if (c == null) return gone();
        if (b == null || !s(b, "OTC_CUSTOMERS_ID").equals(s(c, "ID"))) return fail("This booking request was not found.");
        String svc = s(b, "OTC_REF_SERVICES_ID");
        if (!name.equals("checkBookingRequestConfirmationStatus" + (svc.equals("3") ? "OBD" : svc.equals("7") ? "DROPOFF" : "")))
            return fail("This booking request belongs to another service.");
        Map<String, Object> r = switch (s(b, "STATUS")) {
            case REQUESTED -> m("msg", "2", "message", "Waiting for a provider to confirm your request...");
            case CANCELLED -> m("msg", "3", "message", "This booking request has been cancelled.");
            case TIMED_OUT -> m("msg", "3", "message", "No provider confirmed this request in time. Please try again.");
            default -> ok("Your booking is confirmed.");
        };
        Map<String, Object> data = detail(b);
        r.putAll(m("CURRENCY_SYMBOL", data.get("CURRENCY_SYMBOL"), "stop_details", data.get("stop_details"), "data", data));
        return r;
    }

    private Map<String, Object> timeOut(Map<String, String> p) {
        Map<String, Object> c = customer(p), b = booking(p);
        if (c == null) return gone();
        if (b == null || !s(b, "OTC_CUSTOMERS_ID").equals(s(c, "ID"))) return fail("This booking request was not found.");
        if (!REQUESTED.equals(s(b, "STATUS"))) return fail("This booking request is already " + s(b, "STATUS") + ".");
        b.put("STATUS", arg(p, "status").isEmpty() ? TIMED_OUT : arg(p, "status"));
        return ok("No provider confirmed your request in time. Please try again later.");
    }

    private Map<String, Object> cancel(Map<String, String> p) {
        Map<String, Object> c = customer(p), b = booking(p);
        if (c == null) return gone();
        if (b == null || !s(b, "OTC_CUSTOMERS_ID").equals(s(c, "ID"))) return fail("This booking request was not found.");
        if (!REQUESTED.equals(s(b, "STATUS"))) return fail("This request can no longer be cancelled here: it is " + s(b, "STATUS") + ".");
        b.put("STATUS", CANCELLED);
        return ok("Your booking request has been cancelled.");
    }

    private Map<String, Object> accept(String requestId) {
        Map<String, Object> b = find("bookings", "ID", requestId);
        if (b == null) return fail("Booking request " + requestId + " was not found.");
        if (!REQUESTED.equals(s(b, "STATUS"))) return fail("Booking request " + requestId + " is " + s(b, "STATUS") + ".");
        b.putAll(m("STATUS", BOOKED, "ASSIGNED", "Y", "pickup_code", String.format("%04d", random.nextInt(10_000)), "CONFIRMED_ON", now()));
        Map<String, Object> v = vehicle(b);
        System.out.println("Provider " + s(v, "OTC_PROVIDERS_ID") + " accepted booking request " + requestId + " with vehicle "
                + s(v, "OTC_PROVIDER_VEHICLES_ID") + " and driver " + s((Map<String, Object>) v.get("driver"), "DRIVER_NAME"));
        return ok("The booking request has been accepted.", "data", detail(b));
    }

    private Map<String, Object> currentTime(Map<String, String> p) {
        if (latLng(arg(p, "pickup_lat") + "," + arg(p, "pickup_long")) == null) return fail("Please give the pickup location.");
        LocalDateTime now = LocalDateTime.now();
        return ok("", "currentTimeAtPickupLocation", m("date_in_yyyy_MM_dd", now.toLocalDate().toString(),
                "time_in_HH_mm", now.format(DateTimeFormatter.ofPattern("HH:mm")), "date_time", now.format(DT)), "current_time", now.format(DT));
    }

    private Map<String, Object> bookingDetails(Map<String, String> p, String svc) {
        Map<String, Object> c = customer(p), b = booking(p);
        if (c == null) return gone();
        if (b == null || !s(b, "OTC_CUSTOMERS_ID").equals(s(c, "ID"))) return fail("This booking was not found.");
        if (!svc.equals(s(b, "OTC_REF_SERVICES_ID"))) return fail("This booking is not a " + s(service(svc), "SERVICE_NAME") + " booking.");
        return ok("", "data", detail(b));
    }

    private Map<String, Object> bookings(Map<String, String> p) {
        Map<String, Object> c = customer(p);
        if (c == null) return gone();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : list("bookings")) if (s(b, "OTC_CUSTOMERS_ID").equals(s(c, "ID"))) rows.add(detail(b));
        rows.sort(Comparator.comparing((Map<String, Object> r) -> s(r, "created_on_dt")).reversed());
        return rows.isEmpty() ? fail("You have no bookings yet.") : ok("", "data", rows);
    }

    private Map<String, Object> activeBooking(Map<String, String> p) {
        Map<String, Object> c = customer(p), last = null;
        if (c == null) return gone();
        for (Map<String, Object> b : list("bookings"))
            if (s(b, "OTC_CUSTOMERS_ID").equals(s(c, "ID")) && !List.of(COMPLETE, CANCELLED, TIMED_OUT).contains(s(b, "STATUS"))
                    && (last == null || s(b, "created_on_dt").compareTo(s(last, "created_on_dt")) > 0)) last = b;
        return last == null ? fail("You have no active booking.") : ok("", "data", detail(last));
    }

    // ---- vehicle changes on confirmed LBD / OBD / drop-off bookings

    private List<Map<String, Object>> otherVehicles(Map<String, Object> b) {
        Map<String, Object> v = vehicle(b);
        return list("vehicles").stream().filter(x -> serves(x, s(b, "OTC_REF_SERVICES_ID")) && x != v
                && s(x, "OTC_PROVIDERS_ID").equals(s(v, "OTC_PROVIDERS_ID"))).toList();
    }

    private String changeRefused(Map<String, Object> b, String svc) {
        if (b == null) return "This booking was not found.";
        if (!List.of("2", "3", "7").contains(s(b, "OTC_REF_SERVICES_ID")) || (svc != null && !svc.equals(s(b, "OTC_REF_SERVICES_ID"))))
            return "The vehicle can be changed only on local-by-duration, outstation and drop-off bookings.";
        return BOOKED.equals(s(b, "STATUS")) ? null : "The vehicle can be changed only on a confirmed booking; this one is " + s(b, "STATUS") + ".";
    }

    private Map<String, Object> changeVehicles(Map<String, String> p, String svc) {
        Map<String, Object> b = booking(p);
        String refused = changeRefused(b, svc);
        if (refused != null) return fail(refused);
        Map<String, Object> v = vehicle(b);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> x : otherVehicles(b)) {
            Map<String, Object> r = pick(x, "OTC_PROVIDER_VEHICLES_ID,MAKE_NAME,MODEL_NAME,SEATING_CAPACITY,COLOR_NAME,"
                    + "OTC_VEHICLE_DRIVER_ASSIGNMENT_ID,OTC_REF_VEHICLE_MAKES_ID,OTC_REF_VEHICLE_MODELS_ID");
            r.putAll(m("MODEL_ID", s(x, "OTC_REF_VEHICLE_MODELS_ID"), "grandTotalFare", money(d(fareOf(b, x), "grand"))));
            rows.add(r);
        }
        return ok(rows.isEmpty() ? "No other vehicle is available for this booking." : "", "data", m("CURRENCY_SYMBOL", s(country(s(b, "pick_up_country"), null), "CURRENCY_SYMBOL"),
                "GRAND_TOTAL_FARE", money(estimate(b)), "MAKE_NAME", s(v, "MAKE_NAME"), "MODEL_NAME", s(v, "MODEL_NAME"),
                "SEATING_CAPACITY", s(v, "SEATING_CAPACITY"), "resp_vehicles_list", rows));
    }

    private Map<String, Object> customerChange(Map<String, String> p) {
        Map<String, Object> b = booking(p);
        String refused = changeRefused(b, arg(p, "OTC_REF_SERVICES_ID").isEmpty() ? null : arg(p, "OTC_REF_SERVICES_ID"));
        if (refused != null) return fail(refused);
        Map<String, Object> v = find("vehicles", "OTC_PROVIDER_VEHICLES_ID", arg(p, "NEW_OTC_PROVIDER_VEHICLES_ID"));
        if (v == null || !otherVehicles(b).contains(v)) return fail("Please choose one of the vehicles offered.");
        addChange(b, v, "Customer", arg(p, "CUST_PAYS_FARE_DIFFERENCE").isEmpty() ? "Y" : arg(p, "CUST_PAYS_FARE_DIFFERENCE"), CUSTOMER_CHANGE);
        return ok("Your request to change the vehicle has been sent to the provider.");
    }

    private Map<String, Object> agentChange(String bookingsId) {
        Map<String, Object> b = find("bookings", "BOOKINGS_ID", bookingsId), v = b == null ? null : vehicle(b);
        String refused = changeRefused(b, null);
        if (refused != null) return fail(refused);
        Map<String, Object> next = otherVehicles(b).stream().filter(x -> !s(x, "MODEL_NAME").equals(s(v, "MODEL_NAME"))).findFirst().orElse(null);
        if (next == null) return fail("The travel agent has no other vehicle for this booking.");
        Map<String, Object> log = addChange(b, next, "Travel Agent", "N", AGENT_CHANGE);
        System.out.println("Travel agent asks to change the vehicle of booking " + bookingsId + " to vehicle " + s(next, "OTC_PROVIDER_VEHICLES_ID"));
        return ok("The vehicle change has been requested.", "data", changeData(b, log));
    }

    private Map<String, Object> addChange(Map<String, Object> b, Map<String, Object> v, String by, String custPays, String status) {
        Map<String, Object> log = m("OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID", nextId(list("vehicle_changes"), "OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID"),
                "BOOKINGS_ID", s(b, "BOOKINGS_ID"), "requested_by", by, "OLD_OTC_PROVIDER_VEHICLES_ID", s(b, "OTC_PROVIDER_VEHICLES_ID"),
                "NEW_OTC_PROVIDER_VEHICLES_ID", s(v, "OTC_PROVIDER_VEHICLES_ID"), "CUST_PAYS_FARE_DIFFERENCE", custPays, "STATUS", status, "created_on_dt", now());
        list("vehicle_changes").add(log);
        b.put("STATUS", status);
        return log;
    }

    private Map<String, Object> pendingChange(Map<String, Object> b, String logId, String status) {
        if (b == null) return null;
        for (Map<String, Object> log : list("vehicle_changes"))
            if (s(log, "BOOKINGS_ID").equals(s(b, "BOOKINGS_ID")) && s(log, "STATUS").equals(s(b, "STATUS"))
                    && (logId.isEmpty() || logId.equals(s(log, "OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID"))) && (status.isEmpty() || status.equals(s(log, "STATUS"))))
                return log;
        return null;
    }

    private Map<String, Object> changeData(Map<String, Object> b, Map<String, Object> log) {
        Map<String, Object> v = vehicle(b), next = find("vehicles", "OTC_PROVIDER_VEHICLES_ID", s(log, "NEW_OTC_PROVIDER_VEHICLES_ID"));
        Map<String, Object> r = pick(log, "OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID,BOOKINGS_ID,requested_by,NEW_OTC_PROVIDER_VEHICLES_ID,CUST_PAYS_FARE_DIFFERENCE,STATUS");
        r.putAll(m("CURRENCY_SYMBOL", s(country(s(b, "pick_up_country"), null), "CURRENCY_SYMBOL"), "ORIGINAL_ESTMATED_FARE", money(estimate(b)),
                "NEW_ESTMATED_FARE", money(d(fareOf(b, next), "grand")), "MAKE_NAME", s(v, "MAKE_NAME"), "MODEL_NAME", s(v, "MODEL_NAME"),
                "SEATING_CAPACITY", s(v, "SEATING_CAPACITY"), "NEW_MAKE_NAME", s(next, "MAKE_NAME"), "NEW_MODEL_NAME", s(next, "MODEL_NAME"),
                "NEW_SEATING_CAPACITY", s(next, "SEATING_CAPACITY")));
        return r;
    }

    private Map<String, Object> changeDetail(Map<String, String> p) {
        Map<String, Object> b = booking(p), log = pendingChange(b, "", arg(p, "STATUS"));
        return log == null ? fail("There is no vehicle change waiting for your answer on this booking.") : ok("", "data", changeData(b, log));
    }

    /** The customer accepts (svc given: the confirm paths) or declines (svc null) a vehicle change the travel agent asked for. */
    private Map<String, Object> settleChange(Map<String, String> p, String svc) {
        Map<String, Object> b = booking(p), log = pendingChange(b, arg(p, "OTC_CONFIRMED_BOOKING_VEHICLE_CHANGE_LOGS_ID"), AGENT_CHANGE);
        if (log == null) return fail("There is no vehicle change waiting for your answer on this booking.");
        if (svc != null && !svc.equals(s(b, "OTC_REF_SERVICES_ID"))) return fail("This booking belongs to another service.");
        String status = arg(p, "STATUS").isEmpty() ? (svc == null ? "Declined" : "Accepted") + " Vehicle Change (By Customer)" : arg(p, "STATUS");
        boolean accepted = svc != null && !status.startsWith("Declined");
        if (accepted) {
            Map<String, Object> next = find("vehicles", "OTC_PROVIDER_VEHICLES_ID", s(log, "NEW_OTC_PROVIDER_VEHICLES_ID"));
            double before = estimate(b), after = d(fareOf(b, next), "grand");
            b.put("OTC_PROVIDER_VEHICLES_ID", s(next, "OTC_PROVIDER_VEHICLES_ID"));
            if (!"Y".equalsIgnoreCase(s(log, "CUST_PAYS_FARE_DIFFERENCE")) && after > before) b.put("FARE_CAP", money(before));
            else b.remove("FARE_CAP");
        }
        log.put("STATUS", status);
        b.put("STATUS", BOOKED);
        return ok(accepted ? "The vehicle of your booking has been changed." : "You declined the vehicle change; your booking keeps its vehicle.");
    }

    // ---- the booking as every screen reads it

    private Map<String, Object> detail(Map<String, Object> b) {
        String svc = s(b, "OTC_REF_SERVICES_ID");
        Map<String, Object> v = vehicle(b), drv = (Map<String, Object>) v.get("driver"), sv = service(svc),
                prov = find("providers", "OTC_PROVIDERS_ID", s(v, "OTC_PROVIDERS_ID")), c = find("customers", "ID", s(b, "OTC_CUSTOMERS_ID")),
                country = country(s(b, "pick_up_country"), null), f = fareOf(b, v), opt = option(s(b, "SELECTED_OPTION_ID"));
        double km = km(b), est = estimate(b), factor = factor(v);
        boolean done = COMPLETE.equals(s(b, "STATUS")), assigned = "Y".equals(s(b, "ASSIGNED"));
        Map<String, Object> r = pick(b, "OTC_CUSTOMERS_ID,OTC_REF_SERVICES_ID,STATUS,IS_SCHEDULED,SCHEDULED_DATE,SCHEDULED_TIME,RETURN_DATE,"
                + "SELECTED_NUMBER_OF_DAYS,extra_day_or_hour_number_of_hours,SELECTED_PAYMENT_MODE,created_on_dt,pick_up_country,pickup_code,"
                + "FLAT_RATE_PICKUP_DESC,FLAT_RATE_DROPOFF_DESC,OTC_PROVIDER_PACKAGE_TOUR_ID,SELECTED_OPTION_ID,PICK_UP_LATITUDE,PICK_UP_LONGITUDE,"
                + "DROPOFF_LATITUDE,DROPOFF_LONGITUDE");
        put(r, "ID,OTC_BOOKING_REQUESTS_ID", s(b, "ID"));
        put(r, "BOOKINGS_ID,booking_id", s(b, "BOOKINGS_ID"));
        put(r, "SERVICE_NAME,SERVICE_TYPE", s(sv, "SERVICE_NAME"));
        put(r, "PICK_UP_ADDRESS,pick_up_address", s(b, "PICK_UP_ADDRESS"));
        put(r, "DROP_OFF_ADDRESS,drop_off_address", s(b, "DROP_OFF_ADDRESS"));
        put(r, "pickUpLatitude,pick_up_latitude", s(b, "PICK_UP_LATITUDE"));
        put(r, "pickUpLongitude,pick_up_longitude", s(b, "PICK_UP_LONGITUDE"));
        put(r, "dropOffLatitude,drop_off_latitude", s(b, "DROPOFF_LATITUDE"));
        put(r, "dropOffLongitude,drop_off_longitude", s(b, "DROPOFF_LONGITUDE"));
        r.putAll(m("SELECTED_PICKUP_LOCATION_POINT", "NOT APPLICABLE", "ALLOW_EARLY_PICKUP", "No", "ADDED_STOPS", "0", "HAS_SECOND_STOP", "No",
                "isFullyPaid", d(b, "prePaidAmt") >= est ? "Y" : "N", "prePaidAmt", money(d(b, "prePaidAmt")),
                "stop_details", m("STOP_1_ADDRESS", "NA", "STOP_1_LAT", "", "STOP_1_LONG", "", "STOP_2_ADDRESS", "NA", "STOP_2_LAT", "", "STOP_2_LONG", "", "ALLOW_ADD_STOPS", "No")));
        // the vehicle asked for, and the option of a local-by-duration booking
        r.put("REQUESTED_TAXI_TYPE", s(v, "TAXI_VEHICLE_TYPES_NAME"));
        put(r, "REQUESTED_VEHICLE_MAKE_NAME,SELECTED_VEHICLE_MAKE_NAME", s(v, "MAKE_NAME"));
        put(r, "REQUESTED_VEHICLE_MODEL_NAME,SELECTED_VEHICLE_MODEL_NAME", s(v, "MODEL_NAME"));
        r.putAll(m("REQUESTED_VEHICLE_COLOR", s(v, "COLOR_NAME"), "SEATING_CAPACITY", s(v, "SEATING_CAPACITY"),
                "SELECTED_OPTION_NAME", svc.equals("2") ? s(opt, "NAME") : "", "SELECTED_OPTION_FARE", svc.equals("2") ? money(d(opt, "fare") * factor) : ""));
        put(r, "inlcudedDistanceInKMMiles,ALLOWED_DISTANCE", svc.equals("2") ? s(opt, "km") : "");
        put(r, "inlcudedDurationInHRs,ALLOWED_TIME_IN_HRS", svc.equals("2") ? s(opt, "hours") : "");
        // provider, driver and vehicle once the provider has accepted ("-99" before)
        put(r, "OTC_PROVIDERS_ID,PROVIDER_ID", assigned ? s(prov, "OTC_PROVIDERS_ID") : "-99");
        put(r, "OTC_PROVIDER_DRIVERS_ID", assigned ? s(drv, "OTC_PROVIDER_DRIVERS_ID") : "-99");
        put(r, "OTC_PROVIDER_VEHICLES_ID", assigned ? s(v, "OTC_PROVIDER_VEHICLES_ID") : "-99");
        for (String k : "PROVIDER_NAME,BUSINESS_NAME,PROVIDER_CELL_COUNTRY_CODE,PROVIDER_CELL_NUMBER,PROVIDER_RATING,provider_profile_image".split(","))
            r.put(k, assigned ? s(prov, k) : "");
        r.put("provider_image", assigned ? s(prov, "provider_profile_image") : "");
        for (String k : "DRIVER_RATING,driver_profile_image,DRIVER_LATITUDE,DRIVER_LONGITUDE".split(",")) r.put(k, assigned ? s(drv, k) : "");
        put(r, "DRIVER_NAME,driver_name", assigned ? s(drv, "DRIVER_NAME") : "");
        put(r, "DRIVER_CELL_COUNTRY_CODE,driver_cell_country_code", assigned ? s(drv, "DRIVER_CELL_COUNTRY_CODE") : "");
        put(r, "DRIVER_CELL_NUMBER,driver_cell_number", assigned ? s(drv, "DRIVER_CELL_NUMBER") : "");
        put(r, "VEHICLE_MAKE_NAME,MAKE_NAME", assigned ? s(v, "MAKE_NAME") : "");
        put(r, "VEHICLE_MODEL_NAME,MODEL_NAME", assigned ? s(v, "MODEL_NAME") : "");
        put(r, "VEHICLE_COLOR_NAME,vehicle_color", assigned ? s(v, "COLOR_NAME") : "");
        put(r, "vehicle_image", assigned ? s(v, "vehicle_image") : "");
        put(r, "LICENSE_PLATE_NUMBER", assigned ? s(v, "LICENSE_PLATE_NUMBER") : "");
        // the customer
        r.putAll(m("CUSTOMER_NAME", s(c, "FULL_NAME"), "CUSTOMER_CELL_COUNTRY_CODE", s(c, "CELL_COUNTRY_CODE"), "CUSTOMER_CELL_NUMBER", s(c, "CELL_NUMBER"),
                "customer_image", s(c, "PROFILE_PICTURE_LINK")));
        put(r, "CUSTOMER_RATING,CUSTOMERR_RATING", s(c, "AVG_STAR_RATING"));
        // fares, computed from the trip, the service's fares and the vehicle
        r.putAll(pick(country, "CURRENCY_SYMBOL,CURRENCY_CODE,DISTANCE_UNIT"));
        put(r, "ESTIMATED_FARE,estimated_fare,discounted_estimated_fare,grandTotalFare", money(est));
        put(r, "regular_estimated_fare", money(d(f, "grand")));
        put(r, "discountSavingAmt,ACTUAL_DISCOUNT", money(d(f, "grand") - est));
        put(r, "COUPON_CODE_DESCRIPTION", d(f, "grand") > est ? "Vehicle change" : "");
        put(r, "ESTIMATED_DISTANCE,distance,actualDistance,distanceInKMsMiles", money(km));
        put(r, "ESTIMATED_TIME_IN_MIN,duration,timeInmin", String.valueOf((long) minutes(km)));
        put(r, "ACTUAL_FARE", done ? money(est) : "0.00");
        put(r, "ACTUAL_DISTANCE", done ? money(km) : "0.00");
        put(r, "ACTUAL_TIME_IN_MIN,ACTUAL_TIME_IN_MINUTES", done ? String.valueOf((long) minutes(km)) : "0");
        put(r, "start_odometer_reading", s(b, "start_odometer_reading").isEmpty() ? "0" : s(b, "start_odometer_reading"));
        put(r, "end_odometer_reading", s(b, "end_odometer_reading").isEmpty() ? "0" : s(b, "end_odometer_reading"));
        put(r, "baseFare,LOCAL_BASE_FARE,OUTSTATION_BASE_FARE", money(d(f, "base")));
        put(r, "distanceFare", money(d(f, "distance")));
        put(r, "durationFare", money(d(f, "duration")));
        put(r, "perKMMileFare,LOCAL_PER_KM_MILE_FARE,OUTSTATION_PER_KM_MILE_FARE,PER_KM_MILE_FARE", money(d(sv, "perKm") * factor));
        put(r, "perMinuteFare,LOCAL_PER_MIN_FARE,OUTSTATION_PER_MIN_FARE,PER_MIN_FARE", money(d(sv, "perMin") * factor));
        put(r, "extraPerKMMileFare", money((sv.containsKey("extraPerKm") ? d(sv, "extraPerKm") : d(sv, "perKm")) * factor));
        put(r, "extraPerHourFare", money(d(sv, "extraPerHour") * factor));
        put(r, "minimumFare", money(d(f, "minimum")));
        put(r, "totalFare", money(d(f, "metered")));   // the trip's own fare: below minimumFare when the minimum is charged
        put(r, "TOTAL_FARE,bef_tax_amt,trip_charge", money(d(f, "total")));
        put(r, "total_tax_service_fees,tax_and_service_charge", money(d(f, "tax")));
        put(r, "BOOKING_FEE_AMT", money(d(f, "fee")));
        put(r, "freeWaitingTimeInMin", String.valueOf((long) d(sv, "freeWaitMin")));
        put(r, "perMinWaitingTimeFare", money(d(sv, "perMinWait")));
        put(r, "IS_OUTSTATION", svc.equals("3") ? "Yes" : "No");
        put(r, "MINIMUM_KM_MILES_PER_DAY", String.valueOf((long) d(sv, "minKmPerDay")));
        put(r, "MINIMU_FARE_PER_DAY", money(d(sv, "minKmPerDay") * d(sv, "perKm") * factor));
        put(r, "DRIVER_OVERNIGHT_ALLOWANCE", money(d(sv, "driverAllowance")));
        put(r, "driverAllowance_total", money(d(f, "allowance")));
        put(r, "estMinFareByDays", money(d(f, "total")));
        put(r, "FIRST_INCLUDED_KMS_MILES", String.valueOf((long) d(sv, "firstKm")));
        put(r, "FIRST_INCLUDED_KMS_MILES_FARE", money(d(sv, "firstKmFare") * factor));
        put(r, "COLLECTED_CANCELLATION_CHARGE,past_cancellation_charge,long_dist_pickup_charge,pickup_distance,totalWaitingTimeFare,"
                + "extraDistanceFare,extraHourFare,extra_distance_fare,extra_duration_fare,extraDistancefare,extraHourfare,extraDayfare,extraDayFare", "0.00");
        put(r, "totalWaitingTimeInMin,EXTRA_TIME_IN_MIN", "0");
        if (!s(b, "COLLECTED_CANCELLATION_CHARGE").isEmpty()) r.put("COLLECTED_CANCELLATION_CHARGE", s(b, "COLLECTED_CANCELLATION_CHARGE"));
        return r;
    }

    private Map<String, Object> fareOf(Map<String, Object> b, Map<String, Object> v) {
        return fare(s(b, "OTC_REF_SERVICES_ID"), v, km(b), days(s(b, "SELECTED_NUMBER_OF_DAYS")), s(b, "SELECTED_OPTION_ID"),
                find("package_tours", "ID", s(b, "OTC_PROVIDER_PACKAGE_TOUR_ID")));
    }

    /** The fare the customer pays: computed, unless a vehicle change the customer does not pay for capped it. */
    private double estimate(Map<String, Object> b) {
        double grand = d(fareOf(b, vehicle(b)), "grand");
        return b.containsKey("FARE_CAP") ? Math.min(grand, d(b, "FARE_CAP")) : grand;
    }

    private Map<String, Object> fare(String svc, Map<String, Object> v, double km, int days, String optionId, Map<String, Object> tour) {
        Map<String, Object> s = service(svc);
        double f = factor(v), base = 0, distance = 0, duration = 0, allowance = 0, minimum = d(s, "minimumFare") * f;
        switch (svc) {
            case "2" -> base = d(option(optionId), "fare") * f;
            case "3" -> {
                distance = Math.max(2 * km, d(s, "minKmPerDay") * days) * d(s, "perKm") * f;
                allowance = d(s, "driverAllowance") * days;
            }
            case "11" -> {
                base = d(s, "firstKmFare") * f;
                distance = Math.max(0, km - d(s, "firstKm")) * d(s, "perKm") * f;
            }
            case "12" -> base = d(tour, "AMOUNT_INC_TAXNSVC_CHARGE");
            default -> {
                base = d(s, "baseFare") * f;
                distance = km * d(s, "perKm") * f;
                duration = minutes(km) * d(s, "perMin") * f;
            }
        }
        double metered = base + distance + duration + allowance, total = Math.max(metered, minimum), tax = total * d(s, "taxPercent") / 100, fee = d(s, "bookingFee");
        return m("base", base, "distance", distance, "duration", duration, "allowance", allowance, "minimum", minimum, "metered", metered, "total", total,
                "tax", tax, "fee", fee, "grand", total + tax + fee);
    }

    private Map<String, Object> option(String id) {
        List<Object> options = (List<Object>) service("2").get("options");
        for (Object o : options) if (s((Map<String, Object>) o, "ID").equals(id)) return (Map<String, Object>) o;
        return (Map<String, Object>) options.get(0);
    }

    private static int days(String value) {
        int n = (int) num(value, 1);
        return n < 1 ? 1 : n;   // "-99" is a round trip by hours: one day
    }

    private static double factor(Map<String, Object> v) { return v.containsKey("fareFactor") ? d(v, "fareFactor") : 1; }

    private static double km(Map<String, Object> b) {
        return km(d(b, "PICK_UP_LATITUDE"), d(b, "PICK_UP_LONGITUDE"), d(b, "DROPOFF_LATITUDE"), d(b, "DROPOFF_LONGITUDE"));
    }

    /** Road distance, taken as 1.25 times the great-circle distance. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return Math.round(6371 * 2 * Math.asin(Math.sqrt(a)) * 1.25 * 100) / 100.0;
    }

    /** Driving time at 35 Km/h plus 5 minutes. */
    static double minutes(double km) { return km == 0 ? 0 : Math.round(km / 35 * 60 + 5); }

    /** Pickup and drop-off from the request; services 2 and 12 may have no drop-off (then the pickup). */
    private static double[] trip(Map<String, String> p, String svc) {
        try {
            double lat = Double.parseDouble(arg(p, "pick_up_latitude")), lng = Double.parseDouble(arg(p, "pick_up_longitude"));
            if ((svc.equals("2") || svc.equals("12")) && (arg(p, "drop_off_latitude").isEmpty() || arg(p, "drop_off_longitude").isEmpty()))
                return new double[]{lat, lng, lat, lng};
            return new double[]{lat, lng, Double.parseDouble(arg(p, "drop_off_latitude")), Double.parseDouble(arg(p, "drop_off_longitude"))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- Google Directions stand-in

    private Map<String, Object> directions(Map<String, String> p) {
        double[] o = latLng(arg(p, "origin")), t = latLng(arg(p, "destination"));
        if (o == null || t == null) return m("status", "INVALID_REQUEST", "error_message", "origin and destination must be lat,lng", "routes", List.of());
        StringBuilder points = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (int i = 0; i <= 8; i++) {   // a few points on the way, bowed a little to the side like a road
            double k = i / 8.0, bow = Math.sin(Math.PI * k) * 0.08;
            long lat = Math.round((o[0] + (t[0] - o[0]) * k - (t[1] - o[1]) * bow) * 1e5), lng = Math.round((o[1] + (t[1] - o[1]) * k + (t[0] - o[0]) * bow) * 1e5);
            encode(lat - lastLat, points);
            encode(lng - lastLng, points);
            lastLat = lat;
            lastLng = lng;
        }
        double km = km(o[0], o[1], t[0], t[1]);
        long seconds = Math.round(minutes(km) * 60);
        Map<String, Object> leg = m("distance", m("text", String.format(Locale.US, "%.1f km", km), "value", Math.round(km * 1000)),
                "duration", m("text", Math.max(1, seconds / 60) + " mins", "value", seconds),
                "start_location", m("lat", o[0], "lng", o[1]), "end_location", m("lat", t[0], "lng", t[1]));
        return m("status", "OK", "routes", List.of(m("summary", "", "overview_polyline", m("points", points.toString()), "legs", List.of(leg))));
    }

    private static void encode(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- helpers

    /** OTPs are kept per dial code and number: the same number in another country is another phone. */
    private void sendOtp(String dial, String number) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(dial + " " + number, code);
        lastOtps.put(number, code);
        System.out.println("SMS to " + number + ": OTP " + code);
    }

    private boolean checkOtp(String dial, String number, String code) {
        return !code.isEmpty() && otps.remove(dial + " " + number, code);
    }

    private Map<String, Object> customer(Map<String, String> p) {
        return find("customers", "ID", arg(p, "OTC_CUSTOMERS_ID", "USER_ID", "customer_id", "CUSTOMER_ID"));
    }

    private Map<String, Object> byNumber(Map<String, String> p) { return byNumber(arg(p, "CELL_COUNTRY_CODE"), arg(p, "CELL_NUMBER")); }

    /** The customer with this number and, where one is given, this dial code. */
    private Map<String, Object> byNumber(String dial, String number) {
        String code = dial.replace("+", "").trim();
        for (Map<String, Object> c : list("customers"))
            if (number.trim().equals(s(c, "CELL_NUMBER")) && (code.isEmpty() || code.equals(s(c, "CELL_COUNTRY_CODE")))) return c;
        return null;
    }

    private Map<String, Object> loginData(Map<String, Object> c) {
        Map<String, Object> r = pick(c, LOGIN_KEYS);
        r.putAll(m("OTC_CUSTOMERS_ID", s(c, "ID"), "OTP_CODE", ""));
        return r;
    }

    private Map<String, Object> booking(Map<String, String> p) {
        Map<String, Object> b = find("bookings", "BOOKINGS_ID", arg(p, "bookings_id", "BOOKINGS_ID"));
        return b != null ? b : find("bookings", "ID", arg(p, "OTC_BOOKING_REQUESTS_ID"));
    }

    private Map<String, Object> vehicle(Map<String, Object> b) { return find("vehicles", "OTC_PROVIDER_VEHICLES_ID", s(b, "OTC_PROVIDER_VEHICLES_ID")); }

    private Map<String, Object> service(String id) { return (Map<String, Object>) ((Map<String, Object>) seed.get("services")).get(id); }

    private static boolean serves(Map<String, Object> v, String svc) { return ((List<Object>) v.get("services")).contains(svc); }

    /** The country by ISO code, or by dial code; the first one otherwise. */
    private Map<String, Object> country(String iso, String dial) {
        for (Map<String, Object> c : list("countries"))
            if ((iso != null && iso.equalsIgnoreCase(s(c, "COUNTRY_CODE"))) || (dial != null && s(c, "COUNTRY_TEL_CODE").replace("+", "").equals(dial.replace("+", ""))))
                return c;
        return list("countries").get(0);
    }

    private List<Map<String, Object>> list(String key) { return (List<Map<String, Object>>) seed.get(key); }

    private Map<String, Object> find(String list, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, Object> r : list(list)) if (value.equals(s(r, key))) return r;
        return null;
    }

    private List<Map<String, Object>> rows(String list, String keys, java.util.function.Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : list(list)) if (filter == null || filter.test(r)) rows.add(pick(r, keys));
        return rows;
    }

    private static List<Map<String, Object>> lines(Object texts) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object t : (List<Object>) texts) rows.add(m("DESCRIPTION", t));
        return rows;
    }

    private static String nextId(List<Map<String, Object>> rows, String key) {
        long max = 0;
        for (Map<String, Object> r : rows) max = Math.max(max, (long) num(s(r, key), 0));
        return String.valueOf(max + 1);
    }

    private static Map<String, Object> pick(Map<String, ?> from, String keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : keys.split(",")) r.put(k, s(from, k));
        return r;
    }

    private static void put(Map<String, Object> r, String keys, Object value) { for (String k : keys.split(",")) r.put(k, value); }

    static String arg(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) != null && !p.get(k).isEmpty()) return p.get(k);
        return "";
    }

    static String s(Map<String, ?> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : v instanceof Double ? Json.write(v, "") : v.toString();
    }

    static double d(Map<String, ?> m, String key) { return num(s(m, key), 0); }

    static double num(String text, double otherwise) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    private static String now() { return LocalDateTime.now().format(DT); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> ok(String message, Object... kv) {
        Map<String, Object> r = m("msg", "1", "message", message);
        r.putAll(m(kv));
        return r;
    }

    static Map<String, Object> fail(String message) { return m("msg", "0", "message", message); }

    private static Map<String, Object> gone() { return m("msg", "-99", "message", "Your session has ended. Please log in again."); }

    /** Seed strings "@+N rest" / "@-N rest" become today plus N days (yyyy-MM-dd) followed by rest. */
    private static Object dates(Object v) {
        if (v instanceof Map) ((Map<String, Object>) v).replaceAll((k, x) -> dates(x));
        if (v instanceof List) ((List<Object>) v).replaceAll(Store::dates);
        if (v instanceof String text && text.matches("@[+-]?\\d+.*")) {
            Matcher m = Pattern.compile("@([+-]?\\d+)(.*)").matcher(text);
            if (m.matches()) return LocalDate.now().plusDays(Long.parseLong(m.group(1))) + m.group(2);
        }
        return v;
    }
}
