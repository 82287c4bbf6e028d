/*
 * Broadcast receiver that posts a pregnancy-week notification for a logged-in user. It works out
 * the current week from the stored start date. For week 40 or below it saves that week and posts a
 * "week N" notice that opens HomeScreen. Beyond 40 it posts a due-date notice that opens
 * ReportBirth instead.
 */
package com.rz.pregnancy.tracker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;

public class WeekAlarm extends BroadcastReceiver {

    Intent intent;
    Context context;
    DataManager dm;
    SharedPreferenceManager spm;
    NotificationManager notifMgr;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        notifMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        spm = new SharedPreferenceManager(context);
        dm = new DataManager(context);
        // Runs only when the login flag is set and a positive user id is stored. Otherwise nothing
        // is posted.
        if (spm.getBoolean(Constants.loginKey) && spm.getInt(Constants.userIdKey) > 0) {
            int week = getWeekNumber();
            // The week number, as text, is passed as the notification channel id.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, String.valueOf(week));
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setAutoCancel(true);
            if (week <= 40) {
                // The current-week preference is updated only while the week is still within 40.
                spm.setInt(Constants.currentWeekKey, week);
                builder.setContentTitle(context.getString(R.string.str_wk) + " " + week);
                builder.setContentText(context.getString(R.string.str_here));
                Intent homeIntent = new Intent(this.context, HomeScreen.class);
                homeIntent.putExtra("current_week", week);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
                // The HomeScreen parent stack is added, so Back from the opened screen follows the
                // declared parents.
                stackBuilder.addParentStack(HomeScreen.class);
                stackBuilder.addNextIntent(homeIntent);
                // FLAG_ONE_SHOT lets this pending intent be sent only once.
                PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
                builder.setContentIntent(pIntent);
                Notification notif = builder.build();
                notif.sound = Uri.parse("android.resource://" + this.context.getPackageName() +  "/" + R.raw.unsure);
                // Both branches use notification id 0, so each alarm replaces the previous notice.
                notifMgr.notify(0, notif);
            } else {
                builder.setContentTitle(context.getString(R.string.str_due_date_passed));
                builder.setContentText(context.getString(R.string.str_baby_arrived));
                Intent birthIntent = new Intent(this.context, ReportBirth.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
                stackBuilder.addNextIntent(birthIntent);
                PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
                builder.setContentIntent(pIntent);
                Notification notif = builder.build();
                notif.sound = Uri.parse("android.resource://" + this.context.getPackageName() +  "/" + R.raw.unsure);
                notifMgr.notify(0, notif);
            }
        }
    }

    public int getWeekNumber() {
        int week = 1;
        // Element 0 of the difference is taken as whole weeks and element 1 as leftover days. A
        // list of any other size keeps week 1.
        ArrayList<Integer> dateTime = DateTimeUtils.calculateDifference(DateTimeUtils.parse(Constants.dateFormat2, spm.getString(Constants.startDateKey)), new Date());
        if(dateTime.size() == 2) {
            int weeks = dateTime.get(0);
            int days = dateTime.get(1);
            if(weeks > 0) {
                // A partial week counts as the next week. For example, 12 weeks 3 days gives 13,
                // 12 weeks 0 days gives 12, and 0 weeks 5 days stays 1.
                if(days > 0) {
                    weeks++;
                }
                week = weeks;
            }
        }
        return week;
    }
}
