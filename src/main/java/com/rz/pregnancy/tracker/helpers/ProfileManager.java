/*
 * Performs account operations against one backend page, each as a single request carrying
 * form-encoded parameters. Every operation except signup adds an "operation" number that selects
 * the action: 2 update, 3 login, 5 delete, 6 or 9 password, 7 and 8 secret question lookup and
 * check, 10 secret question setup. Each method builds its parameter string with encode, passes it
 * with PAGE_URL to a new HTTPHelperTask via execute, and turns the response text into exactly one
 * callback on its own listener interface. A transport failure, reported through onRequestFailed,
 * always becomes onError. Login and a correct secret answer both parse a JSON reply into a User.
 */
package com.rz.pregnancy.tracker.helpers;

import android.content.Context;

import com.rz.pregnancy.tracker.interfaces.HTTPRequestListener;
import com.rz.pregnancy.tracker.models.User;
import com.rz.pregnancy.tracker.utils.Constants;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds only static methods and nested listener types; being abstract, it cannot be instantiated.
 */
public abstract class ProfileManager {

    /**
     * Sends no operation parameter, and weight goes out as a raw int. The reply is read as a
     * number: "57" gives onSuccess(57), "-2" gives onDuplicateEmail, and "0", "-1" or any
     * non-numeric text gives onError.
     */
    public static void initiateSignup(Context context, String motherName,
                                      int weight, String weightUnit,
                                      String email, String password, String username, final OnUserSignupListener listener) {
        new HTTPHelperTask(context, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String response) {
                // An empty reply is rejected before parsing, so it becomes onIncorrectData rather
                // than a NumberFormatException turned into onError.
                if (response.length() > 0) {
                    int result;
                    try {
                        result = Integer.parseInt(response);
                    } catch (NumberFormatException e) {
                        result = 0; // not an id: reported as an error below
                    }
                    // The -2 case must be tested before the positive-id branch; any other value of
                    // zero or below falls through to onError.
                    if (result == -2) {
                        listener.onDuplicateEmail();
                    } else if (result > 0) {
                        listener.onSuccess(result);
                    } else listener.onError();
                } else listener.onIncorrectData();
            }

            @Override
            public void onRequestFailed() {
                listener.onError();
            }
        }).execute(PAGE_URL, "motherName=" + encode(motherName) + "&motherWeight=" + weight + "&motherWeightUnit=" + encode(weightUnit) + "&email=" + encode(email) + "&password=" + encode(password) + "&user_name=" + encode(username));
    }

    /**
     * Uses operation 2. Only a reply equal to Constants.REQUEST_SUCCESSFUL, ignoring case, counts
     * as success; any other text, including empty, gives onError.
     */
    public static void updateUserProfileInfo(Context context, int userId,
                                             String motherName, String email, String dateBirth,
                                             String postalCode, String partnerName, String partnerEmail,
                                             final OnUserProfileChangedListener listener) {
        new HTTPHelperTask(context, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String response) {
                if (response.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) listener.onProfileChanged();
                else listener.onError();
            }

            @Override
            public void onRequestFailed() {
                listener.onError();
            }
        }).execute(PAGE_URL, "user_id=" + userId + "&motherName=" + encode(motherName) + "&email=" + encode(email) + "&date_birth=" + encode(dateBirth) + "&postal_code=" + encode(postalCode) + "&partner_name=" + encode(partnerName) + "&partner_email=" + encode(partnerEmail) + "&operation=2");
    }

    /**
     * Uses operation 3. A reply equal to REQUEST_FAILED, ignoring case, means wrong credentials.
     * Any other reply must be a JSON object with every user field present.
     */
    public static void initiateLogin(Context context, String email, String password, final OnUserLoggedInListener listener) {
        new HTTPHelperTask(context, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String response) {
                if (!response.equalsIgnoreCase(Constants.REQUEST_FAILED)) {
                    try {
                        // getInt and getString throw if a key is missing or postal_code is not
                        // numeric, and the catch turns that into onError. The catch also covers
                        // listener.onLogin, so an exception thrown inside that callback also ends
                        // in onError.
                        JSONObject reader = new JSONObject(response);
                        int userId = reader.getInt("user_id");
                        String motherName = reader.getString("mother_name");
                        String userName = reader.getString("user_name");
                        String email = reader.getString("email");
                        String dateBirth = reader.getString("date_birth");
                        int postalCode = reader.getInt("postal_code");
                        String partnerName = reader.getString("partner_name");
                        String partnerEmail = reader.getString("partner_email");
                        User user = new User(userId, motherName, userName, email, dateBirth, postalCode, partnerName, partnerEmail);
                        listener.onLogin(user);
                    } catch (Exception e) {
                        listener.onError();
                        e.printStackTrace();
                    }
                } else listener.onIncorrectData();

            }

            @Override
            public void onRequestFailed() {
                listener.onError();
            }
        }).execute(PAGE_URL, "email=" + encode(email) + "&password=" + encode(password) + "&operation=3");
    }

    /**
     * Uses operation 5. Success only on REQUEST_SUCCESSFUL; any other reply gives onError.
     */
    public static void deleteUser(Context context, int userId,
                                  final OnUserProfileDeletedListener listener) {
        new HTTPHelperTask(context, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String response) {
                if (response.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) listener.onProfileDeleted();
                else listener.onError();
            }

            @Override
            public void onRequestFailed() {
                listener.onError();
            }
        }).execute(PAGE_URL, "user_id=" + userId + "&operation=5");
    }

    /**
     * If oldPass is empty, operation 9 sends only the new password; otherwise operation 6 sends
     * old and new. For example, oldPass "" and userId 4 give "user_id=4&password=...&operation=9".
     * oldPass must not be null because length() is called on it. A reply other than
     * REQUEST_SUCCESSFUL gives onIncorrectData, not onError.
     */
    public static void changePassword(Context context, int userId, String oldPass, String newPass,
                                      final OnPasswordChangedListener listener) {
        new HTTPHelperTask(context, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String response) {
                if (response.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) listener.onPasswordChanged();
                else listener.onIncorrectData();
            }

            @Override
            public void onRequestFailed() {
                listener.onError();
            }
        }).execute(PAGE_URL, oldPass.length() > 0 ? "user_id=" + userId + "&old_password=" + encode(oldPass) + "&password=" + encode(newPass) + "&operation=6" : "user_id=" + userId + "&password=" + encode(newPass) + "&operation=9");
    }

    /**
     * Uses operation 7. Any reply other than REQUEST_FAILED, even an empty one, is passed on
     * unchanged as the question text.
     */
    public static void getUserSecretQuestion(Context context, String email, final OnSecretQuestionReceivedListener listener) {
        new HTTPHelperTask(context, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String response) {
                if (!response.equalsIgnoreCase(Constants.REQUEST_FAILED)) listener.onSecretQuestion(response);
                else listener.onIncorrectData();
            }

            @Override
            public void onRequestFailed() {
                listener.onError();
            }
        }).execute(PAGE_URL, "email=" + encode(email) + "&operation=7");
    }

    /**
     * Uses operation 8. The reply is parsed exactly as in initiateLogin, so a missing or badly
     * typed field gives onError and REQUEST_FAILED gives onIncorrectData.
     */
    public static void checkSecretQuestionAnswer(Context context, String email, String answer, final OnAnswerCheckedListener listener) {
        new HTTPHelperTask(context, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String response) {
                if (!response.equalsIgnoreCase(Constants.REQUEST_FAILED)) {
                    try {
                        JSONObject reader = new JSONObject(response);
                        int userId = reader.getInt("user_id");
                        String motherName = reader.getString("mother_name");
                        String userName = reader.getString("user_name");
                        String email = reader.getString("email");
                        String dateBirth = reader.getString("date_birth");
                        int postalCode = reader.getInt("postal_code");
                        String partnerName = reader.getString("partner_name");
                        String partnerEmail = reader.getString("partner_email");
                        User user = new User(userId, motherName, userName, email, dateBirth, postalCode, partnerName, partnerEmail);
                        listener.onCorrectAnswer(user);
                    } catch (Exception e) {
                        listener.onError();
                        e.printStackTrace();
                    }
                } else listener.onIncorrectData();

            }

            @Override
            public void onRequestFailed() {
                listener.onError();
            }
        }).execute(PAGE_URL, "email=" + encode(email) + "&secret_answer=" + encode(answer) + "&operation=8");
    }

    /**
     * Uses operation 10. Success only on REQUEST_SUCCESSFUL; anything else gives onError.
     */
    public static void setupSecretQuestion(Context context, int userId, String question, String answer, final OnSecretQuestionSetListener listener) {
        new HTTPHelperTask(context, true, new HTTPRequestListener() {
            @Override
            public void onRequestCompleted(String response) {
                if (response.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) listener.onQuestionSet();
                else listener.onError();
            }

            @Override
            public void onRequestFailed() {
                listener.onError();
            }
        }).execute(PAGE_URL, "user_id=" + userId + "&secret_question=" + encode(question) + "&secret_answer=" + encode(answer) + "&operation=10");

    }

    /**
     * Form-encodes a value so that '&', '=' and spaces cannot split the parameter list; for
     * example "Ann & Bo" becomes "Ann+%26+Bo". String.valueOf turns null into the text "null", so
     * a null field is sent as that word instead of throwing. UTF-8 is always supported by Java,
     * and the checked exception is rethrown unchecked.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    //region interfaces
    public interface OnUserSignupListener {
        /**
         * Receives the positive id parsed from the signup reply.
         */
        void onSuccess(int userId);

        void onIncorrectData();

        void onDuplicateEmail();

        void onError();
    }

    /**
     * onLogin gets a User built from the JSON reply; onIncorrectData means the server answered
     * REQUEST_FAILED.
     */
    public interface OnUserLoggedInListener {
        void onLogin(User loggedUser);

        void onIncorrectData();

        void onError();
    }

    public interface OnUserProfileChangedListener {
        void onProfileChanged();

        void onError();
    }

    public interface OnUserProfileDeletedListener {
        void onProfileDeleted();

        void onError();
    }

    /**
     * onIncorrectData covers every non-success reply here, unlike the other operations, which
     * report it as onError.
     */
    public interface OnPasswordChangedListener {
        void onPasswordChanged();

        void onIncorrectData();

        void onError();
    }

    public interface OnSecretQuestionReceivedListener {
        void onSecretQuestion(String secretQuestion);

        void onIncorrectData();

        void onError();
    }

    public interface OnAnswerCheckedListener {
        void onCorrectAnswer(User loggedUser);

        void onIncorrectData();

        void onError();
    }

    public interface OnSecretQuestionSetListener {
        void onQuestionSet();

        void onError();
    }
    //endregion

    private final static String PAGE_NAME = "profile_manager.php";
    /**
     * Every request in this class goes to this one address; the parameters alone tell the
     * operations apart.
     */
    private final static String PAGE_URL = "https://app-backend.example/pregnancy/" + PAGE_NAME;
}
