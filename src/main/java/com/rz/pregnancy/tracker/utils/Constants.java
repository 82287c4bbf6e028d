/*
 * Shared constant values: web addresses and store link prefixes, the ad unit id, request status
 * strings, and the key names that user and activity values are passed or stored under. It also
 * holds string-resource ids for tab titles, forty week image resources (the first four are the
 * same image) and date and time patterns. Several fields are public static but not final, so any
 * class can reassign them at run time and every reader then sees the new value.
 */
package com.rz.pregnancy.tracker.utils;

import com.rz.pregnancy.tracker.R;

public class Constants {

    // Constants
    public static final String WEB_SERVER_ADDRESS = "http://pregnancy-server.example/pregnancy/";
    public static String shareLinkGoogle = "http://pregnancy-server.example/products/pregnancy_tracker.html";
    public static String moreAppsOpera = "http://android.oms.apps.opera.com/en_us/?vendor_id=YOUR_VENDOR_ID";
    public static String moreAppsGoogle = "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID";
    public static String moreAppsAmazon = "amzn://apps/android?p=com.rz.caller.name.announcer&showAll=1";
    /**
     * These prefixes end at a query parameter or a path, so a value is appended to them to
     * complete the link.
     */
    public static final String googleLink = "market://details?id=";
    public static final String amazonLink = "amzn://apps/android?p=";
    public static final String operaLink = "http://android.oms.apps.opera.com/en_us/";
    /**
     * Package-private: only classes in this utils package, such as Utils when it loads an
     * interstitial, can read the ad unit id.
     */
    static final String admobInterstitial = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String playstoreName = "google_play";
    /**
     * Statuses are strings, not ints, so matching them needs equals, since == compares object
     * identity.
     */
    public static final String REQUEST_SUCCESSFUL = "1";
    public static final String REQUEST_FAILED = "0";
    public static final String HTTP_REQUEST_FAILED = "failed";

    // App Constants
    public static final String loginKey = "is_logged_in";
    /**
     * The writer and the reader of a value must use the same key string, so changing a key
     * detaches any values written under the old name.
     */
    public static final String userIdKey = "user_id";
    public static final String userNameKey = "user_name";
    public static final String motherNameKey = "mother_name";
    public static final String partnerNameKey = "partner_name";
    public static final String emailKey = "email";
    public static final String partnerEmailKey = "partner_email";
    public static final String dueDateKey = "due_date";
    public static final String startDateKey = "start_date";
    public static final String babyIdKey = "baby_id";
    public static final String postalCodeKey = "postal_code";
    public static final String babyNameKey = "baby_name";
    public static final String babySexKey = "baby_sex";
    public static final String babyNumberKey = "num_babies";
    public static final String birthDateKey = "birth_date";
    public static final String currentWeekKey = "current_week";
    public static final String waterKey = "water";
    public static final String bpKey = "blood_pressure";
    public static final String foodKey = "food";
    public static final String medicKey = "medication";
    public static final String headingKey = "heading";
    public static final String topicKey = "topic";
    public static final String activityKey = "activity";
    public static final String dateKey = "date";
    public static final String dataKey = "data";

    // Activity Tabs
    public static final int[] mainTabNames = new int[]{
            R.string.str_current,
            R.string.str_daily_routine,
            R.string.str_mother_state,
            R.string.str_baby_state,
            R.string.str_what
    };

    /**
     * Holds string resource ids, not text; each one must be resolved with getString before it is
     * shown.
     */
    public static final int[] communityTabNames = new int[]{
            R.string.str_inbox,
            R.string.str_posts
    };

    // Data related to Babies
    public static final int[] weekImages = new int[]{
            R.mipmap.fruits,
            R.mipmap.fruits,
            R.mipmap.fruits,
            R.mipmap.fruits,
            R.mipmap.sesame_seed,
            R.mipmap.sprinkles,
            R.mipmap.eyelash,
            R.mipmap.ruby,
            R.mipmap.olive,
            R.mipmap.brazil_nut,
            R.mipmap.sugar_packet,
            R.mipmap.sausage,
            R.mipmap.butter,
            R.mipmap.flip_phone,
            R.mipmap.chocolate,
            R.mipmap.mascara,
            R.mipmap.potato,
            R.mipmap.pickle,
            R.mipmap.sandwich,
            R.mipmap.drink_can,
            R.mipmap.bottle,
            R.mipmap.chips,
            R.mipmap.book,
            R.mipmap.hot_dog,
            R.mipmap.radio,
            R.mipmap.burp_cloth,
            R.mipmap.roast,
            R.mipmap.churro,
            R.mipmap.bread,
            R.mipmap.terrier,
            R.mipmap.skirt,
            R.mipmap.boots,
            R.mipmap.pearl,
            R.mipmap.sugar_bag,
            R.mipmap.chocolate_cake,
            R.mipmap.bread_box,
            R.mipmap.bass_fish,
            R.mipmap.duffle_bag,
            R.mipmap.rabbit,
            R.mipmap.baby
    };

    // Date and time constants
    public static String dateFormat = "MMMM dd, yyyy";
    /**
     * yyyy-MM-dd is the day key in this package: CalendarView matches events to cells by it and
     * addToDate returns it, so changing it changes both.
     */
    public static String dateFormat2 = "yyyy-MM-dd";
    /**
     * hh together with a gives a 12-hour clock with an AM/PM marker; timeFormat2 uses HH, which
     * runs from 0 to 23.
     */
    public static String timeFormat = "hh:mm a";
    public static String timeFormat2 = "HH:mm";
    /**
     * Combines the dateFormat2 day with the 24-hour time.
     */
    public static String dateTimeFormat = "yyyy-MM-dd HH:mm";

}
