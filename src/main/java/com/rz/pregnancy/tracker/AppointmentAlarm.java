/*
 * Turns an appointment broadcast into a notification. It acts only when the user is marked logged
 * in and has a positive id; it then looks up that user's doctor visit for the "date" extra, builds
 * a title from the doctor type's title and a text reading today-or-date plus time, and attaches a
 * pending intent opening AppointmentAlert with the same date, time, type and note. The
 * notification plays a raw-resource sound and uses id 0.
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

import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.DataObject;
import com.rz.pregnancy.tracker.models.DoctorVisit;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;

import java.util.Date;

public class AppointmentAlarm extends BroadcastReceiver {

    Context context;
    Intent intent;

    DataManager dm;
    SharedPreferenceManager spm;

    NotificationManager notifMgr;
    /**
     * time, type and note are set only when a visit matches the date; otherwise they keep their
     * earlier values, null on a new receiver, and are used as they are below.
     */
    String date, time, type, note;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

        spm = new SharedPreferenceManager(this.context);

        if(spm.getBoolean(Constants.loginKey) && spm.getInt(Constants.userIdKey) > 0) {
            Log.d("Appointment alarm", "Intent: " + intent.toString());
            dm = new DataManager(this.context);
            notifMgr = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

            date = this.intent.getStringExtra("date");
            DoctorVisit dv = dm.getUserVisit(spm.getInt(Constants.userIdKey), date);
            if(dv != null) {
                time = dv.getAppointmentTime();
                type = dv.getDoctorType();
                note = dv.getNote();
            }

            // The appointment date string is passed as the builder's notification channel id.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, date);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setAutoCancel(true);

            Log.d("Appointment alarm", "Type: " + type);
            // Resolves the visit's type code to its "doctor_types" entry so the readable title can
            // be shown.
            DataObject doctor = dm.getDataObject("doctor_types", type);

            String strYouHave = this.context.getResources().getString(R.string.str_you_have);
            String title = strYouHave.concat(" ").concat(doctor.getTitle());
            builder.setContentTitle(title);

            // The date extra and the stored time are parsed with the machine formats dateFormat2
            // and timeFormat2; display uses dateFormat and timeFormat.
            Date appointment = DateTimeUtils.parse(Constants.dateFormat2, date);
            Date today = new Date();
            Date appointmentTime = DateTimeUtils.parse(Constants.timeFormat2, time);

            // Compare calendar days only, not exact instants
            boolean isToday = DateTimeUtils.formatDate(Constants.dateFormat2, appointment).equals(DateTimeUtils.formatDate(Constants.dateFormat2, today));
            // Example: an appointment dated today reads as the str_today text, the str_at text and
            // the time in timeFormat; for any other day the date in dateFormat takes the place of
            // str_today.
            String text = isToday ? this.context.getString(R.string.str_today).concat(" ").concat(this.context.getString(R.string.str_at)).concat(" ").concat(DateTimeUtils.formatDate(Constants.timeFormat, appointmentTime)) : DateTimeUtils.formatDate(Constants.dateFormat, appointment).concat(" ").concat(this.context.getString(R.string.str_at)).concat(" ").concat(DateTimeUtils.formatDate(Constants.timeFormat, appointmentTime));
            builder.setContentText(text);

            // Carries all four values so AppointmentAlert can render without looking up the visit
            // again.
            Intent notifIntent = new Intent(context, AppointmentAlert.class);
            notifIntent.putExtra("date", date);
            notifIntent.putExtra("time", time);
            notifIntent.putExtra("type", type);
            notifIntent.putExtra("note", note);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
            stackBuilder.addNextIntent(notifIntent);
            // FLAG_ONE_SHOT lets this pending intent be sent only once, with request code 0; a
            // newer appointment's extras replace the old ones.
            PendingIntent pi = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);

            Notification notification = builder.build();
            // The sound is set on the built Notification's public field, addressed by package name
            // and raw resource id.
            notification.sound = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + R.raw.unsure);

            // The fixed id 0 makes a newer appointment notification replace one still on screen.
            notifMgr.notify(0, notification);
        }


    }

}
