/*
 * Read-only record of a baby: id, number of babies, name, sex, and start and due dates kept as
 * strings, all set once in the constructor.
 */
package com.rz.pregnancy.tracker.models;

public class Baby {
	private int babyId;
	private int numBabies;
	private String babyName;
	private String babySex;
	private String startDate;
	private String dueDate;

	/**
	 * Arguments come in the order id, count, name, sex, start date, due date.
	 */
	public Baby(int bId, int nb, String bn, String bs, String sd, String dd) {
		this.babyId = bId;
		this.numBabies = nb;
		this.babyName = bn;
		this.babySex = bs;
		this.startDate = sd;
		this.dueDate = dd;
	}

	public int getBabyId() {
		return babyId;
	}

	public int getNumBabies() {
		return numBabies;
	}

	public String getBabyName() {
		return babyName;
	}

	public String getBabySex() {
		return babySex;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getDueDate() {
		return dueDate;
	}
}
