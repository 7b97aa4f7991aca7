/*
 * Lazily builds one Volley request queue that every caller then shares.
 */
package com.telnovel.myapplication;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 整个应用共用一个Volley请求队列。
 */
public class SingleVolleyRequestQueue {

    private static SingleVolleyRequestQueue instance;
    private RequestQueue requestQueue;

    private SingleVolleyRequestQueue(Context context) {
        // The application context keeps this process-wide instance from holding on to an Activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized SingleVolleyRequestQueue getInstance(Context context) {
        // Synchronized so that concurrent first calls build only one queue; later calls ignore
        // their context.
        if (instance == null) {
            instance = new SingleVolleyRequestQueue(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
