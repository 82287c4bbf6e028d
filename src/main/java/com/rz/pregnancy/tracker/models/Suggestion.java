/*
 * Read-only suggestion holding five text fields and a Class object, all taken from the
 * constructor.
 */
package com.rz.pregnancy.tracker.models;

public class Suggestion {
	private String text;
	private String item;
	private String time;
	private String subItem;
	private String action;
	/**
	 * Uses the raw Class type and returns the same reference that was passed in.
	 */
	private Class activity;

	public Suggestion(String t, String i, String ti, String si, String a,
			Class c) {
		this.text = t;
		this.item = i;
		this.time = ti;
		this.subItem = si;
		this.action = a;
		this.activity = c;

	}

	public String getText() {
		return text;
	}

	public String getItem() {
		return item;
	}

	public String getTime() {
		return time;
	}

	public String getSubItem() {
		return subItem;
	}

	public String getAction() {
		return action;
	}

	public Class getActivity() {
		return activity;
	}

}
