/*
 * Creates, updates and reads baby records for a user through one PHP page and reports each outcome
 * to a listener passed in. Every method builds a URL-encoded form string, gives it with the URL to
 * a new HTTPHelperTask, and handles the reply in an anonymous HTTPRequestListener. The operation
 * value (none, 2, 3, 5 or 6) tells the requests apart. Add expects a numeric id back, the read
 * expects a JSON array, and the other writes succeed only on a reply equal, ignoring case, to
 * Constants.REQUEST_SUCCESSFUL. A failed request reaches onError.
 */
package com.rz.pregnancy.tracker.helpers;

import android.content.Context;
import android.util.Log;

import com.rz.pregnancy.tracker.interfaces.HTTPRequestListener;
import com.rz.pregnancy.tracker.models.Baby;
import com.rz.pregnancy.tracker.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  Baby manager helper class
 *  Handles all API requests related baby management,
 *  basic baby account management and retrieving baby information
 *
 */
public abstract class BabyManager {

    //--------------------------- INTERFACES ---------------------------//
    public interface OnBabyAddedListener {
        /**
         * Receives the positive id parsed from the reply to the add request.
         */
        void onBabyAdded ( int babyId );
        void onError();
    }

    public interface OnBabyUpdatedListener {
        void onBabyUpdated ();
        void onError();
    }

    public interface OnBabyReceivedListener {
        void onBabyReceived ( Baby baby );
        void onIncorrectData();
        void onNoBaby();
        void onError();
    }

    public interface OnBabyStatusChangedListener {
        void onStatusChanged();
        void onError();
    }

    public interface OnBabyDueDateChangedListener {
        void onDueDateChanged();
        void onError();
    }

    //--------------------------- API & PAGE NAME ---------------------------//
    private static final String PAGE_NAME = "baby_manager.php";

    /**
     * This UTF-8 form encoder handles the text fields; for example "Baby Girl" becomes
     * "Baby+Girl". A null argument is sent as the text null, and the catch only rethrows because
     * every Java platform must support UTF-8.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Add a baby (begin pregnancy) for a user
     * @param c
     * @param user_id
     * @param baby_name
     * @param baby_status
     * @param start_date
     * @param due_date
     * @param callback
     */
    public static void addBaby ( Context c, int user_id, String baby_name, String baby_status, String start_date, String due_date , final OnBabyAddedListener callback) {

        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        // The add request carries no operation value, and user_id is sent as a plain integer.
        String params = "user_id=" + user_id + "&baby_name=" + encode(baby_name) + "&baby_status=" + encode(baby_status) + "&start_date=" + encode(start_date) + "&due_date=" + encode(due_date);

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                if ( result.length() > 0 ) {
                    int babyId;
                    try {
                        // The reply body itself is the new baby id, so "42" gives onBabyAdded(42).
                        // Replies such as "0", "-3", " 42" with a leading space, or any
                        // non-numeric text fail the parse or the positivity check and give
                        // onError.
                        babyId = Integer.parseInt(result);
                    } catch (NumberFormatException ex) {
                        babyId = 0; // not an id: reported as an error below
                    }
                    if ( babyId > 0 ) {
                        callback.onBabyAdded(babyId);
                    } else {
                        callback.onError();
                    }
                }
            }

            @Override
            public void onRequestFailed() {
                callback.onError();
            }
        })).execute(url, params);
    }

    /**
     * Update baby information
     * @param c
     * @param baby_id
     * @param num_babies
     * @param baby_name
     * @param baby_sex
     * @param baby_status
     * @param callback
     */
    public static void updateBabiesInfo (Context c, int baby_id, int num_babies, String baby_name, String baby_sex, String baby_status, final OnBabyUpdatedListener callback) {
        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        // operation=2 updates by baby_id; num_babies goes as a plain integer and the three text
        // fields are encoded.
        String params = "baby_id=" + baby_id + "&num_babies=" + num_babies + "&baby_name=" + encode(baby_name) + "&baby_sex=" + encode(baby_sex) + "&baby_status=" + encode(baby_status) + "&operation=2";

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                // Only a case-insensitive match on the success marker counts; any other wording
                // gives onError.
                if (result.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) {
                    callback.onBabyUpdated();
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
     * Get babies for a user
     * @param c
     * @param user_id
     * @param baby_status
     * @param callback
     */
    public static void getUserBabies (Context c, int user_id, String baby_status, final OnBabyReceivedListener callback) {

        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        String params = "user_id=" + user_id + "&baby_status=" + encode(baby_status) + "&operation=3";

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {

                // Writes the raw reply to the Android log under the tag Login before any parsing.
                Log.d("Login", "Response: " + result);

                if ( !result.equalsIgnoreCase(Constants.REQUEST_FAILED) ) {
                    try {

                        JSONArray arr = new JSONArray(result);

                        // Only the first element is read, so any further babies in the reply are
                        // ignored. An empty array gives onNoBaby, just as the failure marker below
                        // does.
                        if ( arr.length() > 0 ) {
                            JSONObject baby = arr.getJSONObject(0);

                            // Every key must be present, because getInt and getString throw on a
                            // missing key and the catch turns that into onError. start_date and
                            // due_date are kept exactly as sent.
                            int baby_id = baby.getInt("baby_id");
                            int num_babies = baby.getInt("num_babies");
                            String baby_name = baby.getString("baby_name");
                            String baby_sex = baby.getString("baby_sex");
                            String start_date = baby.getString("start_date");
                            String due_date = baby.getString("due_date");

                            Baby b = new Baby ( baby_id, num_babies, baby_name, baby_sex, start_date, due_date );

                            callback.onBabyReceived(b);
                        } else {
                            callback.onNoBaby();
                        }
                    } catch (Exception ex) {
                        callback.onError();
                        ex.printStackTrace();
                    }
                } else {
                    callback.onNoBaby();
                }
            }

            @Override
            public void onRequestFailed() {
                callback.onError();
            }
        })).execute(url, params);
    }

    /**
     * Report pregnancy loss
     * @param c
     * @param baby_id
     * @param baby_status
     * @param birth_date
     * @param callback
     */
    public static void reportPregnancyLoss (Context c, int baby_id, String baby_status, String birth_date, final OnBabyStatusChangedListener callback) {
        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        // operation=5 sends the new status together with birth_date, and the reply is judged like
        // every other write.
        String params = "baby_id=" + baby_id + "&baby_status=" + encode(baby_status) + "&birth_date=" + encode(birth_date) + "&operation=5";

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                if (result.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) {
                    callback.onStatusChanged();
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
     * Change the babies due date
     * @param c
     * @param baby_id
     * @param start_date
     * @param due_date
     * @param callback
     */
    public static void changeBabyDueDate (Context c, int baby_id, String start_date, String due_date, final OnBabyDueDateChangedListener callback) {
        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        // operation=6 sends start_date along with due_date in the same request, both encoded.
        String params = "baby_id=" + baby_id + "&start_date=" + encode(start_date) + "&due_date=" + encode(due_date) + "&operation=6";

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                if (result.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) {
                    callback.onDueDateChanged();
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
