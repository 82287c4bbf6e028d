/*
 * Wraps the community requests to one PHP page: creating and listing posts, reading, deleting and
 * answering a single post. Each method builds a URL-encoded form string, sends it with the URL
 * through a new HTTPHelperTask, and reads the reply in an anonymous HTTPRequestListener. The
 * operation value (none, 2, 3, 4 or 5) tells the requests apart. The list read expects a JSON
 * array of posts and the single read a JSON object, each with optional nested answers whose dates
 * go from Constants.dateFormat2 to Constants.dateFormat. Writes succeed only on a reply equal,
 * ignoring case, to Constants.REQUEST_SUCCESSFUL.
 */
package com.rz.pregnancy.tracker.helpers;

import android.content.Context;

import com.rz.pregnancy.tracker.interfaces.HTTPRequestListener;
import com.rz.pregnancy.tracker.models.CommunityAnswer;
import com.rz.pregnancy.tracker.models.CommunityPost;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A wrapper class for handling all the HTTP requests related to the community aspect of the
 * application
 */
public abstract class CommunityManager {

    /**
     * Interface to handle after adding a new post
     */
    public interface OnPostAddedListener {
        // Called when the post has been successfully added
        public void onPostAdded();

        // An error has occurred with the posts information
        public void onIncorrectData();

        // Some other error has occurred in adding the post
        public void onError();
    }

    /**
     * Interface to handle all the posts in the community
     */
    public interface  OnPostsDataReceivedListener {
        /**
         * Receives a list that may be empty; parse problems go to onError instead.
         */
        public void onPostsReceived(ArrayList<CommunityPost> posts);
        public void onError();
    }

    /**
     * Interface to handle a single post and all the answers attached to it
     */
    public interface OnPostDataReceivedListener {
        /**
         * Receives a post whose answers have been set, to an empty list when the reply has none.
         */
        public void onPostReceived(CommunityPost post);
        public void onError();
    }

    /**
     * Interface to handle the removal of a post
     */
    public interface OnPostDeletedListener {
        public void onPostDeleted();
        public void onError();
    }

    /**
     * Interface to handle the posting of an answer to a post
     */
    public interface OnPostAnswerListener {
        public void onAnswerPosted();
        public void onError();
    }

    private static final String PAGE_NAME = "community_manager.php";

    /**
     * This UTF-8 form encoder handles user names, questions and answers; for example "Is it ok?"
     * becomes "Is+it+ok%3F". Null is sent as the text null, and the catch only rethrows because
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
     * Create a community post
     * @param c
     * @param user_id
     * @param user_name
     * @param post_question
     * @param callback
     */
    public static void addPost ( Context c, final int user_id, final String user_name, final String post_question, final OnPostAddedListener callback ) {

        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        // The add request has no operation value. The question is encoded so that characters such
        // as & or = inside it stay part of one field.
        String params = "user_id=" + user_id + "&user_name=" + encode(user_name) + "&question=" + encode(post_question);

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                if (result.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) {
                    callback.onPostAdded();
                } else {
                    // A reply other than the success marker goes to onIncorrectData, while only a
                    // failed request gives onError. This lets the listener tell a rejected post
                    // from a transport failure.
                    callback.onIncorrectData();
                }
            }

            @Override
            public void onRequestFailed() {
                callback.onError();
            }
        })).execute(url, params);

    }

    /**
     * Get a list of posts for the community
     * @param c
     * @param user_id
     * @param callback
     */
    public static void getCommunityPosts ( Context c, final int user_id, final OnPostsDataReceivedListener callback) {
        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        String params;

        // A positive id adds user_id to the request; zero or a negative id sends only the
        // operation value.
        if ( user_id > 0 ) {
            params = "user_id=" + user_id + "&operation=2";
        } else {
            params = "&operation=2";
        }

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                // Here the failure marker counts as an empty community, not an error, and reaches
                // onPostsReceived with an empty list at the end.
                if ( !result.equalsIgnoreCase(Constants.REQUEST_FAILED) ) {
                    try {
                        ArrayList<CommunityPost> allPosts = new ArrayList<CommunityPost>();

                        JSONArray arr = new JSONArray(result);

                        for ( int i = 0; i < arr.length(); i++ ) {
                            JSONObject obj = arr.getJSONObject(i);

                            int post_id = obj.getInt("post_id");
                            int user_id = obj.getInt("user_id");
                            // A row with user_id 0 or an empty user_name is dropped by the check
                            // below, without error and before its date or question is read.
                            String user_name = obj.getString("user_name");

                            // Posts without a valid user are skipped
                            if ( user_id > 0 && user_name.length() > 0 ) {
                                String date = obj.getString("date");
                                // Any exception from the date conversion or the getters aborts the
                                // whole list into onError, not just this post.
                                Date dateDT = DateTimeUtils.parse(Constants.dateFormat2, date);
                                String dateFmt = DateTimeUtils.formatDate(Constants.dateFormat, dateDT);
                                String post_question = obj.getString("post_question");

                                CommunityPost post = new CommunityPost ( post_id, user_id, user_name, dateFmt, post_question );

                                // Check if an answers json value exists
                                if ( obj.has("answers") ) {
                                    ArrayList<CommunityAnswer> answers = new ArrayList<CommunityAnswer>();

                                    JSONArray answersArr = obj.getJSONArray("answers");
                                    for ( int j = 0; j < answersArr.length(); j++ ) {
                                        JSONObject answerObject = answersArr.getJSONObject(j);
                                        // Each answer takes its own post_id from the reply and
                                        // needs the same keys and date conversion as a post. One
                                        // malformed answer sends the whole reply to onError.
                                        int a_post_id = answerObject.getInt("post_id");
                                        int a_user_id = answerObject.getInt("user_id");
                                        String a_user_name = answerObject.getString("user_name");
                                        String a_date = answerObject.getString("date");
                                        Date a_dateDT = DateTimeUtils.parse(Constants.dateFormat2, a_date);
                                        String a_dateFmt = DateTimeUtils.formatDate(Constants.dateFormat, a_dateDT);
                                        String a_answer = answerObject.getString("answer");

                                        CommunityAnswer answer = new CommunityAnswer(a_post_id, a_user_id, a_user_name, a_dateFmt, a_answer);
                                        answers.add(answer);
                                    }
                                    // This line runs only when the answers key exists. Without
                                    // that key, setAnswers is never called and the post keeps
                                    // whatever answers its constructor gave it.
                                    post.setAnswers(answers);
                                }
                                allPosts.add(post);
                            }
                        }

                        // The listener is called inside the try, so an exception thrown by its own
                        // handler is caught here and followed by onError.
                        callback.onPostsReceived(allPosts);
                    } catch ( Exception ex ) {
                        callback.onError();
                        ex.printStackTrace();
                    }
                } else {
                    callback.onPostsReceived(new ArrayList<CommunityPost>());
                }
            }

            @Override
            public void onRequestFailed() {
                callback.onError();
            }
        })).execute(url, params);

    }

    /**
     * Get the contents of a post
     * @param c
     * @param post_id
     * @param callback
     */
    public static void getPostInfo ( Context c, final int post_id, final OnPostDataReceivedListener callback) {
        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        // operation=3 asks for one post by id, and the reply must be a single JSON object rather
        // than an array.
        String params = "post_id=" + post_id + "&operation=3";

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                if ( !result.equalsIgnoreCase(Constants.REQUEST_FAILED) ) {
                    try {
                        JSONObject objOrig = new JSONObject(result);

                        int user_id = objOrig.getInt("user_id");
                        String user_name = objOrig.getString("user_name");
                        String date = objOrig.getString("date");
                        Date dateDT = DateTimeUtils.parse(Constants.dateFormat2, date);
                        String dateFmt = DateTimeUtils.formatDate(Constants.dateFormat, dateDT);
                        String post_question = objOrig.getString("post_question");

                        // post_id comes from the argument, not the reply, which only needs
                        // user_id, user_name, date and post_question at the top level.
                        CommunityPost post = new CommunityPost ( post_id, user_id, user_name, dateFmt, post_question );

                        ArrayList<CommunityAnswer> answers = new ArrayList<CommunityAnswer>();
                        // Check if an answers json value exists
                        if ( objOrig.has("answers") ) {

                            JSONArray answersArr = objOrig.getJSONArray("answers");
                            for ( int j = 0; j < answersArr.length(); j++ ) {
                                JSONObject answerObject = answersArr.getJSONObject(j);
                                int a_post_id = answerObject.getInt("post_id");
                                int a_user_id = answerObject.getInt("user_id");
                                String a_user_name = answerObject.getString("user_name");
                                String a_date = answerObject.getString("date");
                                Date a_dateDT = DateTimeUtils.parse(Constants.dateFormat2, a_date);
                                String a_dateFmt = DateTimeUtils.formatDate(Constants.dateFormat, a_dateDT);
                                String a_answer = answerObject.getString("answer");

                                CommunityAnswer answer = new CommunityAnswer(a_post_id, a_user_id, a_user_name, a_dateFmt, a_answer);
                                answers.add(answer);
                            }
                        }
                        // Unlike the list read, answers is always set here, to an empty list when
                        // the reply has no answers key.
                        post.setAnswers(answers);

                        callback.onPostReceived(post);
                    } catch (Exception ex ) {
                        callback.onError();
                        ex.printStackTrace();
                    }
                } else {
                    // Here the failure marker goes to onError, whereas the list read turns it into
                    // an empty list.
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
     * Delete a post
     * @param c
     * @param post_id
     * @param callback
     */
    public static void deletePost ( Context c, final int post_id, final OnPostDeletedListener callback) {
        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        // operation=4 deletes by post id alone and sends no user with it.
        String params = "post_id=" + post_id + "&operation=4";

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                if ( result.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) {
                    callback.onPostDeleted();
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
     * Answer a question
     * @param c
     * @param post_id
     * @param user_id
     * @param user_name
     * @param answer
     * @param callback
     */
    public static void addPostAnswer ( Context c, final int post_id, final int user_id, final String user_name, final String answer, final OnPostAnswerListener callback ) {
        String url = "https://api.example/pregnancy/" + PAGE_NAME;

        // operation=5 files the answer under its post, with the user name and answer encoded and
        // both ids sent as plain integers.
        String params = "post_id=" + post_id + "&user_id=" + user_id + "&user_name=" + encode(user_name) + "&answer=" + encode(answer) + "&operation=5";

        (new HTTPHelperTask(c, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String result) {
                // Any other reply, including REQUEST_FAILED, gives onError, the same call a failed
                // request makes.
                if ( result.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) {
                    callback.onAnswerPosted();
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
