package com.garsanix.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.garsanix.BuildConfig;
import com.garsanix.R;
import com.garsanix.activity.HomeActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Helpers and constants shared by the screens. */
public class AppConstants {

    /** How long (ms) a non-scheduled taxi request waits for a provider to confirm it. */
    public static final long TIMER_WAIT4BOOKING_REQ_CONFIRMATION_FOR_TAXI_NON_SCHEDULED = 120000;
    /** How long (ms) every other booking request waits for a provider to confirm it. */
    public static final long TIMER_WAIT4BOOKING_REQ_CONFIRMATION_FOR_OTHER_SERVICES = 180000;

    // No Directions key is kept in the app; the request goes out with this placeholder.
    private static final String DIRECTIONS_API_KEY = "YOUR_DIRECTIONS_API_KEY";

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    public static void printLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * The fields sent with every request: "language" (the stored language id, "1" English until
     * one is chosen) and "app_version". No key clashes with a request's own fields.
     */
    public static Map<String, String> getConstantValues(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("language", new PrefManager(context).getLanguageId());
        params.put("app_version", BuildConfig.VERSION_NAME);
        return params;
    }

    /** True when the value is not null and not blank. */
    public static boolean nullCheckWithoutToast(String value) {
        return value != null && value.trim().length() > 0;
    }

    /** As nullCheckWithoutToast, and shows the message when the value is missing. */
    public static boolean nullCheck(Context context, String value, String message) {
        if (nullCheckWithoutToast(value)) {
            return true;
        }
        toast(context, message);
        return false;
    }

    /** Checks the address and, when it is not one, shows a message. */
    public static boolean isEmailValid(Context context, String email) {
        if (email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return true;
        }
        toast(context, context.getString(R.string.please_enter_valid_email_address_for_confirmation));
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** As isNetworkAvailable, and shows a dialog when there is no connection. */
    public static boolean isNetworkAvailableWithDialog(Activity activity) {
        if (isNetworkAvailable(activity)) {
            return true;
        }
        displayErrorDialog(activity, activity.getString(R.string.no_internet_connection_please_restart_app_after_internet_on));
        return false;
    }

    /** Opens HomeActivity (the one already in the task, when there is one) and closes the caller. */
    public static void redirectionToHomeScreen(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /** A message dialog whose OK only closes the dialog. */
    public static void displayErrorDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** A message dialog whose OK closes the screen. */
    public static void displayErrorDialogAndCloseScreen(final Activity activity, String message) {
        displayClosingDialog(activity, null, message);
    }

    /** A titled message dialog whose OK closes the screen. */
    public static void displayErrorDialogAndCloseSplashScreen(final Activity activity, String title, String message) {
        displayClosingDialog(activity, title, message);
    }

    private static void displayClosingDialog(final Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /** The progress dialog a screen shows while it waits for the server (not shown yet). */
    public static ProgressDialog getDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.setCancelable(false);
        return dialog;
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void printToast(Context context, String message) {
        toast(context, message);
    }

    /** The value with 2 decimals and '.' as decimal sign, whatever the locale (e.g. "12.35"). */
    public static String getDecimalWith2Digits(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** The value with 5 decimals and '.' as decimal sign, whatever the locale (e.g. "22.30390"). */
    public static String getDecimalWith5Digits(double value) {
        return String.format(Locale.US, "%.5f", value);
    }

    /** Today on the device, yyyy-MM-dd. */
    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
    }

    /** The device time now, HH:mm. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    /** A yyyy-MM-dd date as MM/dd/yyyy; the text as given when it is no such date. */
    public static String getFormattedDateInUS(String date) {
        return reformatDate(date, "MM/dd/yyyy");
    }

    /** A yyyy-MM-dd date as dd/MM/yyyy; the text as given when it is no such date. */
    public static String getFormattedDateOtherThanUS(String date) {
        return reformatDate(date, "dd/MM/yyyy");
    }

    private static String reformatDate(String date, String pattern) {
        try {
            Date parsed = new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date);
            return new SimpleDateFormat(pattern, Locale.US).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /** The waiting-time fare label: total and free waiting minutes. */
    public static String getFormattedValueOfWaitingFare(Context context, String totalWaitingTimeInMin, String freeWaitingTimeInMin) {
        return "Waiting time fare (" + totalWaitingTimeInMin + " min, " + freeWaitingTimeInMin + " min free)";
    }

    /** Odometer readings as "start - end = distance" (the caller adds the unit). */
    public static String getFormattedValueOfStartEnd(Context context, String start, String end) {
        try {
            BigDecimal distance = new BigDecimal(end.trim()).subtract(new BigDecimal(start.trim()));
            return start + " - " + end + " = " + distance.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException | NullPointerException e) {
            return start + " - " + end;
        }
    }

    /** Odometer readings of a one-way ride, as getFormattedValueOfStartEnd. */
    public static String getFormattedValueOfStartEndOneWay(Context context, String start, String end) {
        return getFormattedValueOfStartEnd(context, start, end);
    }

    public static boolean isLocationPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The permissions MyProfile asks for before picking a picture. */
    public static boolean isCameraAndGalleryPermissionGranted(Context context) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Switches the app's language ("en", "hi") at once, for this screen and the next ones. */
    public static void setLocale(String lang, Activity activity) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        updateLocale(activity.getResources(), locale);
        updateLocale(activity.getApplicationContext().getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** Makes the one-line text scroll sideways, endlessly. */
    public static void setMarqueeAnimationToTextview(Context context, TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setHorizontallyScrolling(true);
        textView.setSelected(true);
    }

    /** The icon shown for a service id. */
    public static int getServiceIcon(String serviceId) {
        if (serviceId == null) {
            return R.mipmap.ic_service_default;
        }
        switch (serviceId) {
            case "1":
                return R.mipmap.ic_service_taxi;
            case "2":
                return R.mipmap.ic_service_lbd;
            case "3":
                return R.mipmap.ic_service_obd;
            case "7":
                return R.mipmap.ic_service_dropoff;
            case "8":
                return R.mipmap.ic_service_auto;
            case "9":
                return R.mipmap.ic_service_bike;
            case "10":
                return R.mipmap.ic_service_discounted_oneway;
            case "11":
                return R.mipmap.ic_service_flat_rate;
            case "12":
                return R.mipmap.ic_service_package_tour;
            default:
                return R.mipmap.ic_service_default;
        }
    }

    /** The Google Directions address for a route from origin to dest by the given mode. */
    public static String getUrl(LatLng origin, LatLng dest, String mode) {
        return "https://maps.googleapis.com/maps/api/directions/json?origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + dest.latitude + "," + dest.longitude
                + "&mode=" + mode
                + "&key=" + DIRECTIONS_API_KEY;
    }

    /**
     * A file path for a picked picture: the path of a file: Uri, the media store's path of a
     * content: Uri, or else a copy of the content in the cache directory. Null when unreadable.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = new File(context.getCacheDir(), "picked_image_" + System.currentTimeMillis());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The first address line at that place, or "" when none is known. */
    public static String getAddressFromLatLng(Context context, double latitude, double longitude) {
        Address address = getFirstAddress(context, latitude, longitude);
        if (address != null && address.getAddressLine(0) != null) {
            return address.getAddressLine(0);
        }
        return "";
    }

    /** The ISO country code at that place (e.g. "IN"), or "" when none is known. */
    public static String getCountryCodeFromLatLng(Context context, double latitude, double longitude) {
        Address address = getFirstAddress(context, latitude, longitude);
        if (address != null && address.getCountryCode() != null) {
            return address.getCountryCode();
        }
        return "";
    }

    private static Address getFirstAddress(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
        } catch (Exception e) {
            Log.e("AppConstants", "geocoder: " + e.getMessage());
        }
        return null;
    }

    public static void initialiseFirebaseApp(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
