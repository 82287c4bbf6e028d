/*
 * Receives a scheduled broadcast and, for a logged-in user, decides whether to post a reminder
 * notification. A "doctor" type always posts a notification that opens DoctorAppointment for today
 * in add mode. Other types check today's record in shared preferences and post only when the
 * matching entry is missing (or water is below 10); tapping opens RecordData at the section named
 * by the intent's "item" extra. onReceive fills the fields that both notification builders read,
 * so those fields must be set before either builder runs.
 */
package com.rz.pregnancy.tracker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;

import java.util.Date;

public class DailyRoutineAlarm extends BroadcastReceiver {

    /**
     * Set by onReceive on each broadcast and read by the two builder methods rather than passed as
     * arguments.
     */
    Context context;
    Intent intent;
    SharedPreferenceManager spm;
    NotificationManager notifMgr;

    int userId;
    String title, content, item, type,
            editMode;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("Daily routine", "Daily routine alarm");
        this.context = context;
        this.intent = intent;
        spm = new SharedPreferenceManager(context);
        notifMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Nothing is posted unless the login flag is set and the stored user id is positive.
        if (spm.getBoolean(Constants.loginKey) && spm.getInt(Constants.userIdKey) > 0) {

            userId = spm.getInt(Constants.userIdKey);
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            item = intent.getStringExtra("item");
            type = intent.getStringExtra("type");
            Log.d("DailyRoutineAlarm", "Type: " + type);

            // The dataKey flag decides whether RecordData opens to edit an existing record or to
            // add a new one.
            if(spm.getBoolean(Constants.dataKey))
                editMode = "edit";
            else
                editMode = "add";

            // Doctor reminders skip the checks on today's record entirely.
            if(type.equalsIgnoreCase("doctor")) {

                addDoctorNotification();

            }else{

                // Today's flags count only when the stored record date equals today in
                // dateFormat2; for a record from another day, every non-doctor type posts without
                // checking (see the else branch).
                if(spm.getString(Constants.dateKey).equalsIgnoreCase(DateTimeUtils.formatDate(Constants.dateFormat2, new Date()))) {

                    Log.d("Daily routine", "Today's data");
                    if (type.equalsIgnoreCase("str_water")) {

                        // The water count picks the title: 0 gives the "not yet taken" wording, 1
                        // to 9 gives the drink-more wording, and 10 or more posts nothing, so the
                        // intent's own title is replaced in both posting cases.
                        int water = spm.getInt(Constants.waterKey);
                        if (water == 0) {
                            title = String.format(context.getString(R.string.str_food_reminder), context.getString(R.string.str_water));
                            addDailyRoutineNotification(editMode);
                        } else if (water < 10) {
                            title = context.getString(R.string.str_water_reminder);
                            addDailyRoutineNotification(editMode);
                        }

                    } else if (type.equalsIgnoreCase("str_nutrition")) {

                        // Each remaining type posts only while its flag for today is false; a type
                        // matching none of these names posts nothing.
                        if (!spm.getBoolean(Constants.foodKey))
                            addDailyRoutineNotification(editMode);

                    } else if (type.equalsIgnoreCase("str_activity")) {

                        if (!spm.getBoolean(Constants.activityKey))
                            addDailyRoutineNotification(editMode);

                    } else if (type.equalsIgnoreCase("str_medications")) {

                        if (!spm.getBoolean(Constants.medicKey))
                            addDailyRoutineNotification(editMode);

                    } else if (type.equalsIgnoreCase("str_blood_pressure")) {

                        if (!spm.getBoolean(Constants.bpKey))
                            addDailyRoutineNotification(editMode);

                    }
                }else{
                    Log.d("Daily routine", "No data for today");
                    addDailyRoutineNotification(editMode);
                }
            }
        }
    }

    /**
     * Builds a notification from the intent's title and content whose tap opens DoctorAppointment
     * prefilled with today's date in add mode.
     */
    private void addDoctorNotification(){

        // Build the notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(title);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        mBuilder.setContentText(content);

        // Intents
        Intent activityResultIntent;
        activityResultIntent = new Intent(context, DoctorAppointment.class);
        activityResultIntent.putExtra("appointment_date", DateTimeUtils.formatDate(Constants.dateFormat2, new Date()));
        activityResultIntent.putExtra("edit_mode", "add");

        // Wrap the intent in a back stack so the app opens on the target screen
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(activityResultIntent);
        // The pending intent can be sent only once; a newer reminder's extras replace the old ones.
        PendingIntent resultIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultIntent);

        Notification notif = mBuilder.build();
        // The sound is set on the built Notification object and points to a raw resource inside
        // this app's package.
        notif.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.unsure);
        // Both builders post under id 0, so a newer reminder replaces whichever one is currently
        // shown.
        notifMgr.notify(0, notif);
    }

    /**
     * Uses the title field, which the water branch may already have overwritten, and the content
     * and item extras from the intent.
     */
    private void addDailyRoutineNotification(String editMode){

        // Build the notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(title);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        mBuilder.setContentText(content);

        // Intents
        Intent activityResultIntent;
        activityResultIntent = new Intent(context, RecordData.class);
        activityResultIntent.putExtra("current_date", DateTimeUtils.formatDate(Constants.dateFormat2, new Date()));
        // The item extra names the RecordData section to open, and editMode tells that screen
        // whether a record for today already exists.
        activityResultIntent.putExtra("current_section", item);
        activityResultIntent.putExtra("edit_mode", editMode);

        // Wrap the intent in a back stack so the app opens on the target screen
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(activityResultIntent);
        PendingIntent resultIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultIntent);

        Notification notif = mBuilder.build();
        notif.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.unsure);
        notifMgr.notify(0, notif);

    }
}
