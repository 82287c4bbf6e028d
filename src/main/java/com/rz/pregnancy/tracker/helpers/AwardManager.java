/*
 * Records and fetches a user's awards through one PHP page and reports each outcome to a listener
 * passed in. Both methods build a URL-encoded form string, pass it with the URL to a new
 * HTTPHelperTask, and read the reply in an anonymous HTTPRequestListener. operation=2 marks the
 * read; the add request sends no operation. A write succeeds only on a reply matching
 * Constants.REQUEST_SUCCESSFUL, ignoring case, and the read treats anything other than
 * Constants.REQUEST_FAILED as a JSON array of awards.
 */
package com.rz.pregnancy.tracker.helpers;

import android.content.Context;

import com.rz.pregnancy.tracker.interfaces.HTTPRequestListener;
import com.rz.pregnancy.tracker.models.UserAward;
import com.rz.pregnancy.tracker.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  Award manager helper class
 *  Handles all API requests related to award management
 *
 */
public abstract class AwardManager {

    //--------------------------- INTERFACES ---------------------------//
    public interface OnAwardAddedListener {
        void onAwardAdded ();
        void onError();
    }
    public interface OnUserAwardsReceivedListener {
        void onAwardsReceived ( ArrayList<UserAward> awards );
        void onNothingReceived ();
        void onError();
    }

    //--------------------------- API & PAGE NAME ---------------------------//
    private static final String PAGE_NAME = "award_manager.php";

    /**
     * This is the same UTF-8 form encoder as in the other managers; for example "Gold star"
     * becomes "Gold+star". Null is sent as the text null, and the catch only rethrows because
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
     * Add an award for a user
     * @param c
     * @param user_id
     * @param award_name
     * @param award_type
     * @param callback
     */
    public static void addUserAward( Context c, final int user_id, final String award_name, final String award_type, final OnAwardAddedListener callback ) {
        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        String params = "user_id=" + user_id + "&award_name=" + encode(award_name) + "&award_type=" + encode(award_type);

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                // Any other reply text, including an empty one, is reported as onError. That is
                // the same callback a failed request uses, so the listener cannot tell the two
                // apart.
                if ( result.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) {
                    callback.onAwardAdded();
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
     * Get awards for a user
     * @param c
     * @param user_id
     * @param callback
     */
    public static void getUserAwards ( Context c, int user_id, final OnUserAwardsReceivedListener callback ) {
        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        String params = "user_id=" + user_id + "&operation=2";

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                // A reply equal to REQUEST_FAILED goes to onNothingReceived, while "[]" gives
                // onAwardsReceived with an empty list.
                if ( !result.equalsIgnoreCase(Constants.REQUEST_FAILED) ) {
                    try {
                        JSONArray arr = new JSONArray(result);

                        ArrayList<UserAward> awards = new ArrayList<UserAward>();

                        for ( int i = 0; i < arr.length(); i++ ) {
                            JSONObject obj = arr.getJSONObject(i);

                            // date_earned is kept exactly as the server sends it. A missing key in
                            // any row throws, and the catch reports onError, dropping every row
                            // already read.
                            int userId = obj.getInt("user_id");
                            String award_name = obj.getString("award_name");
                            String award_type = obj.getString("award_type");
                            String date_earned = obj.getString("date_earned");

                            UserAward award = new UserAward ( userId, award_name, award_type, date_earned );
                            awards.add(award);
                        }

                        callback.onAwardsReceived(awards);
                    } catch ( Exception ex ) {
                        callback.onError();
                        ex.printStackTrace();
                    }
                } else {
                    callback.onNothingReceived();
                }
            }

            @Override
            public void onRequestFailed() {
                callback.onError();
            }
        })).execute(url, params);
    }

}
