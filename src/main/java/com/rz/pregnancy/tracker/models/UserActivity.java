/*
 * Read-only record of one user activity: name, date, type, start and end times, two integer
 * values, a unit and a detail string, all set by the constructor, with no setters.
 */
package com.rz.pregnancy.tracker.models;

public class UserActivity {
	private int userId;
	private String activityName;
	private String activityDate;
	private String activityType;
	private String activityStartTime;
	private String activityEndTime;
	/**
	 * Both values are stored exactly as given; the class gives them no meaning of its own.
	 */
	private int value1;
	private int value2;
	private String unit;
	private String activityDetail;

	/**
	 * The userId parameter has the same name as the field, so this. is needed to assign the field;
	 * the remaining arguments follow the field order.
	 */
	public UserActivity(int userId, String an, String date, String actType, String actSt, String actEt, int val1, int val2, String u, String d){
		this.userId = userId;
		this.activityName = an;
		this.activityDate = date;
		this.activityType = actType;
		this.activityStartTime = actSt;
		this.activityEndTime = actEt;
		this.value1 = val1;
		this.value2 = val2;
		this.unit = u;
		this.activityDetail = d;
	}

	public int getUserId() {
		return userId;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getActivityDate() {
		return activityDate;
	}

	public String getActivityType() {
		return activityType;
	}

	public String getActivityStartTime() {
		return activityStartTime;
	}

	public String getActivityEndTime() {
		return activityEndTime;
	}

	public int getValue1() {
		return value1;
	}

	public int getValue2() {
		return value2;
	}

	public String getUnit() {
		return unit;
	}

	public String getActivityDetail() {
		return activityDetail;
	}
}
