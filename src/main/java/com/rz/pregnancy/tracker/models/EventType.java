/*
 * Five event kinds; ordinal() follows the declared order CURRENT, NOTE, MILESTONE, DOCTOR, DATA.
 */
package com.rz.pregnancy.tracker.models;

public enum EventType {
	CURRENT, NOTE, MILESTONE, DOCTOR, DATA
}
