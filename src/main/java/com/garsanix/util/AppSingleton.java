package com.garsanix.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley RequestQueue. Its HurlStack sends every request to the address that
 * ServerUrlRewriter gives (the system property "server.url" when set, else the address as
 * written).
 */
public class AppSingleton {

    private static AppSingleton mInstance;
    private final Context mContext;
    private RequestQueue mRequestQueue;

    private AppSingleton(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AppSingleton getInstance(Context context) {
        // A new Application (e.g. the next test run in the same process) gets a queue of its own.
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            if (mInstance != null && mInstance.mRequestQueue != null) {
                mInstance.mRequestQueue.stop();
            }
            mInstance = new AppSingleton(context);
        }
        return mInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext, new HurlStack(new ServerUrlRewriter()));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
