/*
 * After the device finishes booting, re-registers the app's alarms, which Android clears on
 * reboot. Only the ACTION_BOOT_COMPLETED action is handled; for a logged-in user with a positive
 * id it schedules the weekly alarm and the doctor appointment alarms through LoginManager.
 */
package com.rz.pregnancy.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.LoginManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.utils.Constants;

public class BootReceiver extends BroadcastReceiver {

    Context context;
    Intent intent;

    LoginManager lm;
    SharedPreferenceManager spm;
    DataManager dm;

    int userId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

        // The null check comes first so a broadcast without an action is ignored instead of
        // failing on equals.
        if(this.intent.getAction() != null && this.intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            try{
                spm = new SharedPreferenceManager(context);
                lm = new LoginManager(context);
                dm = new DataManager(context);

                userId = spm.getInt(Constants.userIdKey);

                // Same login test as AppointmentAlarm: a stored login flag and a positive user id.
                if(spm.getBoolean(Constants.loginKey) && userId > 0) {
                    lm.setOneTimeWeeklyAlarm();
                    lm.setDoctorAppointmentAlarms(null);
                }

            } catch (Exception e) {
                // Any failure while rescheduling is printed and swallowed, so the receiver still
                // returns normally.
                e.printStackTrace();
            }
        }
    }
}
