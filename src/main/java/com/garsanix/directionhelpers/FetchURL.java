/*
 * Each instance runs one Directions request. doInBackground downloads through downloadUrl, takes
 * the first route's overview polyline, decodes it with decodePolyline and styles the line by
 * travel mode. onPostExecute then runs on the main thread and passes the result to the
 * constructor's Context, but only if that Context implements TaskLoadedCallback. Any failure in
 * doInBackground ends as null and is only logged, whether it is a network error, malformed JSON or
 * a truncated polyline.
 */
package com.garsanix.directionhelpers;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.garsanix.util.ServerUrlRewriter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * execute(directionsUrl, mode): downloads the Directions JSON off the main thread (the address
 * honours "server.url" like AppSingleton), decodes routes[0].overview_polyline.points and hands
 * a PolylineOptions to the context's TaskLoadedCallback.onTaskDone on the main thread. Without a
 * route (no answer, no routes) nothing is called back.
 */
public class FetchURL extends AsyncTask<String, Void, PolylineOptions> {

    private static final String TAG = "FetchURL";
    private final Context mContext;

    public FetchURL(Context context) {
        this.mContext = context;
    }

    @Override
    protected PolylineOptions doInBackground(String... strings) {
        // strings[1] only sets the line's styling, because the request URL carries its own mode;
        // with no second argument the line is styled as driving.
        String mode = strings.length > 1 ? strings[1] : "driving";
        try {
            String json = downloadUrl(strings[0]);
            JSONArray routes = new JSONObject(json).getJSONArray("routes");
            // An empty routes array, as when no path exists, returns null, so no callback fires.
            if (routes.length() == 0) {
                return null;
            }
            String points = routes.getJSONObject(0).getJSONObject("overview_polyline").getString("points");
            PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.addAll(decodePolyline(points));
            // The comparison ignores case, so "Walking" also gives the thin magenta line; any
            // other mode gives the wider blue one.
            if (mode.equalsIgnoreCase("walking")) {
                lineOptions.width(10);
                lineOptions.color(Color.MAGENTA);
            } else {
                lineOptions.width(20);
                lineOptions.color(Color.BLUE);
            }
            return lineOptions;
        } catch (Exception e) {
            Log.d(TAG, "no route: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(PolylineOptions polylineOptions) {
        if (polylineOptions != null && mContext instanceof TaskLoadedCallback) {
            ((TaskLoadedCallback) mContext).onTaskDone(polylineOptions);
        }
    }

    private String downloadUrl(String strUrl) throws Exception {
        // The URL goes through ServerUrlRewriter before the connection opens; an error HTTP status
        // makes getInputStream throw, and doInBackground turns that into null.
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerUrlRewriter.rewrite(strUrl)).openConnection();
        // Twenty-second limits on connecting and on each read stop the background thread from
        // waiting forever.
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** Decodes Google's encoded polyline (1e-5 degree steps, zig-zag, 5-bit chunks + 63). */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;
        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // This undoes the zig-zag encoding, where an odd result means a negative value: result
            // 3 gives ~1 = -2 and result 4 gives 2. Each value is a delta added to the running
            // total.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            // The totals are in 1e-5 degrees, so a lat of 3850000 becomes 38.5.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
