/*
 * Schedules and cancels the app's AlarmManager broadcasts for a login session. doLogin sets a
 * weekly repeating broadcast, then appointment alarms from server visits when online or stored
 * visits offline, and then addNotifications sets the daily reminders and can switch activity.
 * doLogout clears preferences, cancels the daily reminders, the weekly alarm and the appointment
 * alarms, and opens the login screen. Each alarm is found again by its receiver class and request
 * code: 10 for weekly, REQUEST_CODES for daily reminders, and consecutive codes from DOCTOR_CODE
 * for appointments.
 */
package com.rz.pregnancy.tracker.helpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rz.pregnancy.tracker.AppointmentAlarm;
import com.rz.pregnancy.tracker.DailyRoutineAlarm;
import com.rz.pregnancy.tracker.HomeScreen;
import com.rz.pregnancy.tracker.LoginScreen;
import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.WeekAlarm;
import com.rz.pregnancy.tracker.models.DataObject;
import com.rz.pregnancy.tracker.models.DoctorVisit;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LoginManager {

	/**
	 * Daily reminder slots as addNotifications uses them: index 0 doctor, 1 water, 2 food, 3
	 * activity, 4 medications, 5 blood pressure; cancelNotifications cancels all six.
	 */
	private final int[] REQUEST_CODES = new int[] { 100, 200, 300, 400, 500,
			600 };
	/**
	 * Appointment alarms use this code and the ones after it with no gaps, which is how
	 * cancelDoctorAppointmentAlarms finds them.
	 */
	private final int DOCTOR_CODE = 700;

	Context context;
	private AlarmManager alarmManager;
	private SharedPreferenceManager spm;
	private DataManager dm;
	/**
	 * Null until setDoctorAppointmentAlarms fills it; getLastDoctorVisitDate reads it.
	 */
	private ArrayList<DoctorVisit> userVisits;
	private int userId;

	public LoginManager(Context context) {
		this.context = context;
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		spm = new SharedPreferenceManager(context);
		dm = new DataManager(context);
		// Read once here, so a user id saved to preferences later is not seen by this instance.
		userId = spm.getInt(Constants.userIdKey);
		Log.d("Pregnancy Tracker", "Login manager with user id " + userId);
	}

	public void doLogin() {
		setOneTimeWeeklyAlarm();
		// With a network connection the switch to HomeScreen happens later, inside the visit data
		// callback.
		setDoctorAppointmentAlarms(HomeScreen.class);
		Log.d("Pregnancy Tracker", "Doing Login with user id " + userId);
	}

	public void doLogout() {
		Log.d("Pregnancy Tracker", "Logging out with user id " + userId);
		spm.clearAllPrefs();
		cancelNotifications();
		cancelAllAlarms();
		// The cast requires the context given to the constructor to be an Activity.
		Utils.switchActivity((Activity) context, LoginScreen.class);
	}

	public void setOneTimeWeeklyAlarm() {
		Log.d("Pregnancy Tracker", "Weekly alarm setup");
		int WEEK_CODE = 10;
		try {
			Intent intent = new Intent(context, WeekAlarm.class);
			// Same receiver, code 10 and flags as cancelAllAlarms, so both calls resolve to the
			// same PendingIntent.
			PendingIntent pending = PendingIntent.getBroadcast(context,
					WEEK_CODE, intent, 0);

			alarmManager.cancel(pending);
			// Trigger time 0 on the elapsed clock is already past, so the first broadcast fires at
			// once and then about every seven days.
			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					0, AlarmManager.INTERVAL_DAY * 7, pending);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null activity schedules everything without switching screens.
	 */
	public void setDoctorAppointmentAlarms(final Class<?> activity) {
		Log.d("Pregnancy Tracker", "Doctor appointment alarm setup");	
		if (Utils.checkInternetConnection(context)) {
			DoctorVisitManager.getDoctorVisitsForUser(context, false, userId,
					new DoctorVisitManager.OnDoctorVisitDataReceivedListener() {

						@Override
						public void onNoData() {
							addNotifications(activity);
						}

						@Override
						public void onError() {
							addNotifications(activity);
						}

						@Override
						public void onDoctorVisitDataReceived(
								ArrayList<DoctorVisit> visits) {
							// A null or empty list keeps the earlier userVisits and existing
							// appointment alarms, but reminders are still scheduled below.
							if (visits != null && visits.size() > 0) {
								userVisits = visits;
								
								Log.d("Pregnancy Tracker", "Doctor Visits: " + visits.size());

								cancelDoctorAppointmentAlarms();
								Date current = new Date();
								// Only future visits take a code, so codes stay consecutive: a
								// past visit followed by two future ones gives codes 700 and 701.
								int requestCode = DOCTOR_CODE;
								for (DoctorVisit doctorVisit : visits) {
									Date d = DateTimeUtils.parse(Constants.dateFormat2,
											doctorVisit.getAppointmentDate());
									if (d.after(current))
										setAppointmentAlarm(doctorVisit
												.getAppointmentDate(),
												doctorVisit
														.getAppointmentTime(),
												doctorVisit.getReminder(), requestCode++);
								}

							}

							addNotifications(activity);
						}
					});

		} else {
			// Offline path: same code numbering as the online branch, over the stored visits.
			userVisits = dm.getAllUserVisits(userId);
			cancelDoctorAppointmentAlarms();
			Date current = new Date();
			int requestCode = DOCTOR_CODE;
			for (DoctorVisit doctorVisit : userVisits) {
				Date d = DateTimeUtils.parse(Constants.dateFormat2,
						doctorVisit.getAppointmentDate());
				if (d.after(current))
					setAppointmentAlarm(doctorVisit.getAppointmentDate(),
							doctorVisit.getAppointmentTime(),
							doctorVisit.getReminder(), requestCode++);
			}

			addNotifications(activity);
		}
	}

	/**
	 * Each upcoming visit has its own alarm: request codes run on from DOCTOR_CODE.
	 */
	private void setAppointmentAlarm(String date, String time, String reminder, int requestCode) {
		Log.d("Pregnancy Tracker", "Setting appointment alarm");	
		String dateTime = date + " " + time;
		// Date and time are joined with a space and parsed with dateTimeFormat.
		Date d = DateTimeUtils.parse(Constants.dateTimeFormat, dateTime);

		// Reminder names are compared in order with entries 0, 1 and 2 of this list.
		ArrayList<DataObject> reminders = dm
				.getAllDataObjects("reminder_types");

		Calendar cal = Calendar.getInstance();
		cal.setTime(d);

		// The date extra tells the receiver which appointment is due.
		Intent intent = new Intent(context, AppointmentAlarm.class);
		intent.putExtra("date", date);
		// First type fires a day early, second an hour early, third 15 minutes early; for a 10:00
		// visit with the second type the alarm is set at 09:00. Any other reminder value sets no
		// alarm.
		if (reminder.equalsIgnoreCase(reminders.get(0).getName())) {
			cal.add(Calendar.DATE, -1);
			// FLAG_UPDATE_CURRENT replaces the extras of a PendingIntent that already has this
			// code.
			PendingIntent pending = PendingIntent.getBroadcast(context,
					requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// A one-shot wall-clock alarm; if the reminder time is already past, AlarmManager
			// fires it at once.
			alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
					pending);

		} else if (reminder.equalsIgnoreCase(reminders.get(1).getName())) {
			cal.add(Calendar.HOUR, -1);
			PendingIntent pending = PendingIntent.getBroadcast(context,
					requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
					pending);
		} else if (reminder.equalsIgnoreCase(reminders.get(2).getName())) {
			cal.add(Calendar.MINUTE, -15);
			PendingIntent pending = PendingIntent.getBroadcast(context,
					requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
					pending);
		}

	}

	private void cancelAllAlarms() {
		Log.d("Pregnancy Tracker", "Canceling all alarms");	
		int WEEK_CODE = 10;
		Intent intent = new Intent(context, WeekAlarm.class);
		PendingIntent pending = PendingIntent.getBroadcast(context, WEEK_CODE,
				intent, 0);

		alarmManager.cancel(pending);

		cancelDoctorAppointmentAlarms();
	}

	public void cancelDoctorAppointmentAlarms() {
		Intent intent = new Intent(context, AppointmentAlarm.class);
		PendingIntent pending;
		// FLAG_NO_CREATE gives null when no PendingIntent exists for a code, so the loop walks
		// 700, 701 and so on and stops at the first missing code.
		for (int code = DOCTOR_CODE; (pending = PendingIntent.getBroadcast(context,
				code, intent, PendingIntent.FLAG_NO_CREATE)) != null; code++) {
			alarmManager.cancel(pending);
			// Cancelling the PendingIntent itself makes a later FLAG_NO_CREATE lookup for this
			// code return null.
			pending.cancel();
		}
	}

	private void cancelNotifications() {
		Log.d("Pregnancy Tracker", "Canceling daily notifications");	
		// Intents are matched without their extras, so these bare intents cancel the alarms
		// scheduleNotification set with extras.
		for (int i : REQUEST_CODES) {
			Intent intent = new Intent(context, DailyRoutineAlarm.class);
			PendingIntent pending = PendingIntent.getBroadcast(context, i,
					intent, 0);
			alarmManager.cancel(pending);
		}
	}

	private void addNotifications(Class<?> activity) {
		Log.d("Pregnancy Tracker", "Adding and scheduling notifications");	
		// Relies on userVisits from the same setDoctorAppointmentAlarms run, or an earlier one.
		Date lastVisitDate = getLastDoctorVisitDate();
		String time = "";
		
		if (lastVisitDate != null) {
			Date curr = new Date();
			// A last visit still in the future gives no doctor reminder.
			if (lastVisitDate.before(curr)) {
				ArrayList<Integer> diff = DateTimeUtils.calculateDifference(
						lastVisitDate, curr);
				// The list is read as weeks then days; a result of any other size skips the doctor
				// reminder.
				if (diff.size() == 2) {
					time = diff.get(0) + " " + context.getString(R.string.str_weeks) + " " + diff.get(1) + " "
							+ context.getString(R.string.str_days);

					// For example a diff of [2, 3] builds "2 weeks 3 days" and schedules the 9:00
					// reminder; [1, 6] schedules nothing.
					if (diff.get(0) >= 2) {
						String msg = String.format(
								getString(R.string.str_doctor_suggestion), time);
						scheduleNotification(getString(R.string.str_doctor_app),
								msg, "", "doctor", 9, REQUEST_CODES[0]);
					}
				}
			}
		} else {
			Date curr = new Date();
			// With no visits, the time is measured from the stored start date instead.
			String s = spm.getString(Constants.startDateKey);
			ArrayList<Integer> diff = DateTimeUtils.calculateDifference(
					DateTimeUtils.parse(Constants.dateFormat2 , s), curr);
			if (diff.size() == 2) {
				time = diff.get(0) + " " + getString(R.string.str_weeks) + " " + diff.get(1) + " "
						+ getString(R.string.str_days);

				if (diff.get(0) >= 2) {
					String msg = getString(R.string.str_doctor_reminder);
					scheduleNotification(getString(R.string.str_doctor_app),
							msg, "", "doctor", 9, REQUEST_CODES[0]);
				}
			}
		}
		
		// The five other reminders are set on every call, whichever doctor branch ran, at 14, 16,
		// 18, 20 and 19 o'clock.
		String message = String.format(getString(R.string.str_food_reminder),
				getString(R.string.str_water));
		scheduleNotification(getString(R.string.str_water), message, "str_nutrition",
				"str_water", 14, REQUEST_CODES[1]);

		message = String.format(getString(R.string.str_food_reminder),
				getString(R.string.str_food));
		scheduleNotification(getString(R.string.str_food), message,
				"str_nutrition", "str_nutrition", 16, REQUEST_CODES[2]);

		message = getString(R.string.str_exercise_reminder);
		scheduleNotification(getString(R.string.str_activity), message, "str_activity",
				"str_activity", 18, REQUEST_CODES[3]);

		message = getString(R.string.str_medicine_reminder);
		scheduleNotification(getString(R.string.str_medications), message,
				"str_medications", "str_medications", 20, REQUEST_CODES[4]);

		message = getString(R.string.str_blood_pressure_reminder);
		scheduleNotification(getString(R.string.str_blood_pressure), message,
				"str_blood_pressure", "str_blood_pressure", 19, REQUEST_CODES[5]);
		// The switch comes last, after every alarm is set.
		if (activity != null) {
			Utils.switchActivity((Activity) context, activity);
		}
	}

	private String getString(int id) {
		return context.getString(id);
	}

	private Date getLastDoctorVisitDate() {

		Date lastDate = null;
		if (userVisits != null && userVisits.size() > 0) {
			// Seeds with the first visit, then keeps any later date; the first visit compared with
			// itself changes nothing.
			lastDate = DateTimeUtils.parse(Constants.dateFormat2, userVisits.get(0)
					.getAppointmentDate());
			for (DoctorVisit visit : userVisits) {
				Date d = DateTimeUtils.parse(Constants.dateFormat2,
						visit.getAppointmentDate());
				if (d.after(lastDate)) {
					lastDate = d;
				}
			}
		}

		return lastDate;

	}

	private void scheduleNotification(String title, String msg, String item,
			String routine, int hour, int requestCode) {
		Log.d("Pregnancy Tracker", "Scheduling notification for " + item + "," + routine);	
		Intent intent = new Intent(context, DailyRoutineAlarm.class);
		intent.putExtra("title", title);
		intent.putExtra("content", msg);
		intent.putExtra("item", item);
		intent.putExtra("type", routine);
		Calendar cal = Calendar.getInstance();
		// Fires at the whole hour: minutes and seconds are zeroed.
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		// An hour already past today starts tomorrow.
		if (cal.before(Calendar.getInstance()))
			cal.add(Calendar.DATE, 1);
		// FLAG_UPDATE_CURRENT lets a new title and message replace the old extras under the same
		// code.
		PendingIntent pending = PendingIntent.getBroadcast(context,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Repeats about once a day; the inexact call lets the system shift delivery.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal
				.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
	}

}
