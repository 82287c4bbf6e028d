/*
 * Logs and lists timed baby activities through one PHP page and reports results to a listener
 * passed in. recordBabyActivity posts the baby id, duration, type and count. getBabyActivity asks
 * for one type with operation=2 and rebuilds each row. It converts the row's date from
 * Constants.dateFormat2 to Constants.dateFormat and replaces the type key with the matching
 * localized string resource. Both methods send their form string through a new HTTPHelperTask and
 * handle the reply in an anonymous HTTPRequestListener.
 */
package com.rz.pregnancy.tracker.helpers;

import android.content.Context;

import com.rz.pregnancy.tracker.interfaces.HTTPRequestListener;
import com.rz.pregnancy.tracker.models.BabyActivity;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  Baby activity manager helper class
 *  Handles all API requests related baby activity logging
 *
 */
public abstract class BabyActivityManager {

    //--------------------------- INTERFACES ---------------------------//
    public interface OnBabyActivityReceivedListener {
        void onDataReceived ( ArrayList<BabyActivity> activity );
        void onError();
    }

    public interface OnBabyActivityRecordedListener {
        void onActivityRecorded();
        void onError();
    }

    //--------------------------- API & PAGE NAME ---------------------------//
    private static final String PAGE_NAME = "baby_activity.php";

    /**
     * This UTF-8 form encoder is used for the type value; for example "a b" becomes "a+b". Null is
     * sent as the text null, and the catch only rethrows because UTF-8 must exist on every Java
     * platform.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Log a babies activity
     * @param c
     * @param baby_id
     * @param duration
     * @param type
     * @param number
     * @param callback
     */
    public static void recordBabyActivity ( Context c, int baby_id, int duration, String type, int number, final OnBabyActivityRecordedListener callback) {
        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        // The numeric fields are appended as plain decimal text; only type, the one string, goes
        // through encode.
        String params = "baby_id=" + baby_id + "&duration=" + duration + "&type=" + encode(type) + "&number=" + number;

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                if ( result.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) {
                    callback.onActivityRecorded();
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onRequestFailed() {
                callback.onError();
            }
        })).execute(url, params);
    }

    /**
     * Get list of baby activity for a specific baby
     * @param c
     * @param baby_id
     * @param type
     * @param callback
     */
    public static void getBabyActivity ( Context c, int baby_id, String type, final OnBabyActivityReceivedListener callback) {
        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        String params = "baby_id=" + baby_id + "&type=" + encode(type) + "&operation=2";

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                // The list is created before the branch so the failure-marker path can hand the
                // listener an empty list, the same as an empty array gives. This listener has no
                // separate no-data callback.
                ArrayList<BabyActivity> dataList = new ArrayList<BabyActivity>();

                if ( !result.equalsIgnoreCase(Constants.REQUEST_FAILED) ) {
                    try {
                        JSONArray arr = new JSONArray(result);

                        for ( int i = 0; i < arr.length(); i++ ) {
                            JSONObject obj = arr.getJSONObject(i);
                            int baby_id = obj.getInt("baby_id");
                            String date = obj.getString("date");

                            // The server date is parsed with dateFormat2 and re-rendered with
                            // dateFormat, so BabyActivity holds the display form rather than the
                            // raw text.
                            Date dateDT = DateTimeUtils.parse(Constants.dateFormat2, date);
                            String dateFmt = DateTimeUtils.formatDate(Constants.dateFormat, dateDT);

                            int duration = obj.getInt("duration");
                            String type = obj.getString("type");

                            // Get type string for language
                            int typeResId = c.getResources().getIdentifier(type,
                                    "string", c.getPackageName());
                            // The type value must match the name of a string resource in the app
                            // package. getIdentifier returns 0 for an unknown name, getString(0)
                            // then throws, and the catch reports onError for the whole list.
                            type = c.getString(typeResId);

                            int number = obj.getInt("number");

                            BabyActivity babyActivity = new BabyActivity( baby_id, dateFmt, duration, type, number );
                            dataList.add(babyActivity);
                        }

                        callback.onDataReceived(dataList);
                    } catch ( Exception ex ) {
                        callback.onError();
                        ex.printStackTrace();
                    }
                } else {
                    callback.onDataReceived(dataList);
                }
            }

            @Override
            public void onRequestFailed() {
                callback.onError();
            }
        })).execute(url, params);
    }


}
