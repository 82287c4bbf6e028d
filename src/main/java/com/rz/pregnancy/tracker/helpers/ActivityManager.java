/*
 * Sends activity log requests to one PHP page and turns each reply into a call on a listener
 * passed in by the caller. Each public method builds a URL-encoded form string and hands it, with
 * the URL, to a new HTTPHelperTask. The reply is read in an anonymous HTTPRequestListener, and an
 * operation value tells the requests apart; the add request sends none. A write succeeds only on a
 * reply equal, ignoring case, to Constants.REQUEST_SUCCESSFUL. The read parses any reply other
 * than Constants.REQUEST_FAILED as a JSON array, and a failed request always reaches onError.
 */
package com.rz.pregnancy.tracker.helpers;

import android.content.Context;

import com.rz.pregnancy.tracker.interfaces.HTTPRequestListener;
import com.rz.pregnancy.tracker.models.UserActivity;
import com.rz.pregnancy.tracker.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  Activity manager helper class
 *  Handles all API requests related activity management
 *
 */
public abstract class ActivityManager {

    //--------------------------- INTERFACES ---------------------------//
    public interface OnUserActivityAddedListener {
        void onActivityAdded ();
        void onError();
    }

    public interface OnUserActivityDeletedListener {
        void onActivityDeleted();
        void onError();
    }

    public interface OnActivityDataReceivedListener{
        void onActivityDataReceived(ArrayList<UserActivity> activities);
        void onError();
        void onNoData();
    }

    //--------------------------- API & PAGE NAME ---------------------------//
    private static final String PAGE_NAME = "activity_logger.php";

    /**
     * Percent-encodes a text value for the form body in UTF-8, so reserved characters cannot split
     * the parameter string; for example "a b&c" becomes "a+b%26c". A null argument goes through
     * String.valueOf(Object) and is sent as the text null. Every Java platform must support UTF-8,
     * so the catch is not expected to run and only rethrows unchecked.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Add user activity
     * @param c
     * @param user_id
     * @param date_activity
     * @param activityDateJSON
     * @param callback
     */
    public static void addUserActivity ( Context c, int user_id, final String date_activity, final String activityDateJSON, final OnUserActivityAddedListener callback) {

        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        // Only the text values are encoded, since user_id is an int. activityDateJSON travels as
        // one encoded form value, so its braces, quotes and ampersands arrive as a single field.
        String params = "user_id=" + user_id + "&date=" + encode(date_activity) + "&user_activities=" + encode(activityDateJSON);

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                if ( result.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) {
                    callback.onActivityAdded();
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
     * Get activity data for user
     * @param c
     * @param showProgress
     * @param user_id
     * @param date
     * @param callback
     */
    public static void getActivityData (Context c, boolean showProgress, final int user_id, final String date, final OnActivityDataReceivedListener callback) {

        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        // Uses the same page and date field as the add request, with operation=2 and no activity
        // payload.
        String params = "user_id=" + user_id + "&date=" + encode(date) + "&" + "operation=2";

        (new HTTPHelperTask(c, showProgress, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                // Only the failure marker, ignoring case, leads to onNoData; an empty array "[]"
                // instead gives onActivityDataReceived with an empty list.
                if ( !result.equalsIgnoreCase(Constants.REQUEST_FAILED) ) {

                    try {
                        JSONArray arr = new JSONArray(result);

                        ArrayList<UserActivity> activities = new ArrayList<UserActivity>();

                        for ( int i = 0; i < arr.length(); i++ ) {
                            JSONObject obj = arr.getJSONObject(i);

                            // org.json's getInt also accepts a numeric string such as "7", but a
                            // missing key or non-numeric text throws. The catch below turns that
                            // into onError for the whole reply, so one bad row discards every row
                            // already read.
                            int user_id = obj.getInt("user_id");
                            String activityName = obj.getString("activity_name");
                            String date = obj.getString("date");
                            String type = obj.getString("type");
                            String value1 = obj.getString("value1");
                            String end = obj.getString("end");

                            int valueFrom = obj.getInt("value1");
                            int valueTo = obj.getInt("value2");
                            String unit = obj.getString("unit");
                            String detail = obj.getString("detail");

                            UserActivity uAct = new UserActivity ( user_id, activityName, date, type, value1, end, valueFrom, valueTo, unit, detail  );
                            activities.add(uAct);
                        }

                        // The listener is called inside the try, so an exception thrown by its own
                        // handler is also caught and followed by onError.
                        callback.onActivityDataReceived(activities);
                    } catch ( Exception ex ) {
                        callback.onError();
                        ex.printStackTrace();
                    }
                } else {
                    callback.onNoData();
                }
            }

            @Override
            public void onRequestFailed() {
                callback.onError();
            }
        })).execute(url, params);
    }


    /**
     * Delete user activity
     * @param c
     * @param user_id
     * @param date_activity
     * @param callback
     */
    public static void deleteUserActivity ( Context c, final int user_id, final String date_activity, final OnUserActivityDeletedListener callback) {
        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        // The delete request names the entry by user and date only, with operation=3, and sends no
        // activity content.
        String params = "user_id=" + user_id + "&date=" + encode(date_activity) + "&operation=3";

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                if ( result.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) {
                    callback.onActivityDeleted();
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

}
