/*
 * Read-only record of one activity entry for a baby: baby id, date string, integer duration, type
 * and count, set only by the constructor.
 */
package com.rz.pregnancy.tracker.models;

public class BabyActivity {
	private int babyId;
	private String date;
	private int duration;
	private String type;
	private int number;

	public BabyActivity(int bId, String d, int dur, String t, int num) {
		babyId = bId;
		date = d;
		duration = dur;
		type = t;
		number = num;

	}

	public int getBabyId() {
		return babyId;
	}

	public String getDate() {
		return date;
	}

	public int getDuration() {
		return duration;
	}

	public String getType() {
		return type;
	}

	public int getNumber() {
		return number;
	}

}
