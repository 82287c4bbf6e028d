/*
 * Static helpers for note requests. Each builds a URL-encoded form body, runs it through
 * HTTPHelperTask with the progress dialog, and turns the reply into one listener callback on the
 * UI thread. A network failure gives onError; add and delete treat only REQUEST_SUCCESSFUL as
 * success and any other reply as onIncorrectData. The two fetch methods treat a REQUEST_FAILED
 * reply as no data and parse any other reply as a JSON array. The class is abstract and holds only
 * static members.
 */
package com.rz.pregnancy.tracker.helpers;

import android.content.Context;

import com.rz.pregnancy.tracker.interfaces.HTTPRequestListener;
import com.rz.pregnancy.tracker.models.UserNote;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NotesManager {

	private static final String PAGE_NAME = "note_manager.php";

	/**
	 * String.valueOf makes a null argument into the text "null" before encoding; UTF-8 is always
	 * supported, so the catch only wraps an impossible case.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public interface OnNoteAddedListener {
		public void onNoteAdded();

		public void onIncorrectData();

		public void onError();
	}

	public interface OnNoteDeletedListener {
		public void onNoteDeleted();

		public void onIncorrectData();

		public void onError();
	}

	public interface OnNoteReceivedListener {
		public void onError();

		public void onNoData();

		public void onNoteReceived(UserNote note);
	}

	public interface OnUserNoteDataReceivedListener {
		public void onError();

		public void onNoData();

		public void onUserNoteDataReceived(ArrayList<UserNote> notes);
	}

	public static void addNote(Context context, int userID, String date,
			String title, String caption, String type, String image,
			final OnNoteAddedListener listener) {
		new HTTPHelperTask(context, true, new HTTPRequestListener() {

			@Override
			public void onRequestCompleted(String result) {
				if (result.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) {
					listener.onNoteAdded();
				} else {
					listener.onIncorrectData();
				}
			}

			@Override
			public void onRequestFailed() {
				listener.onError();
			}
		})
				.execute(
						"https://app-backend.example/pregnancy/" + PAGE_NAME,
						"user_id=" + userID
								+ "&note_date=" + encode(date) + "&note_title=" + encode(title)
								+ "&note_caption=" + encode(caption) + "&note_type="
								+ encode(type) + "&note_image=" + encode(image));
	}

	public static void getExistingNote(Context context, int userID,
			final String type, String date,
			final OnNoteReceivedListener listener) {
		new HTTPHelperTask(context, true, new HTTPRequestListener() {

			@Override
			public void onRequestCompleted(String result) {
				// REQUEST_FAILED here is the server's reply text, not the HTTP_REQUEST_FAILED
				// marker that routes to onRequestFailed.
				if (!result.equalsIgnoreCase(Constants.REQUEST_FAILED)) {
					try {
						JSONArray arr = new JSONArray(result);
						UserNote note = null;
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);

							// The request filters by date only; type is matched here as a
							// substring, so a requested type also matches any note_type that
							// contains it.
							if (obj.getString("note_type").contains(type)) {

								int user_id = obj.getInt("user_id");

								String date = obj.getString("note_date");
								// The date is converted from dateFormat2 to dateFormat before the
								// note is built.
								Date d = DateTimeUtils.parse(Constants.dateFormat2, date);
								date = DateTimeUtils.formatDate(Constants.dateFormat, d);
								
								String title = obj.getString("note_title");
								String caption = obj.getString("note_detail");
								String image = obj.getString("note_image");

								// The note takes the requested type, not the stored note_type.
								note = new UserNote(user_id, date, title,
										caption, type, image);
								// Called once for each matching entry, so several matches give
								// several calls.
								listener.onNoteReceived(note);
							}
						}
						// Still null when no entry matched, including an empty array.
						if (note == null)
							listener.onNoData();
					} catch (Exception e) {
						// A bad entry or a missing key gives onError, even after onNoteReceived
						// ran for earlier entries.
						listener.onError();
						e.printStackTrace();
					}
				} else {
					listener.onNoData();
				}

			}

			@Override
			public void onRequestFailed() {
				listener.onError();
			}
		}).execute(
				"https://app-backend.example/pregnancy/" + PAGE_NAME,
				"user_id=" + userID + "&note_date="
						+ encode(date) + "&operation=2");
	}

	public static void deleteNote(Context context, int userID, String date,
			String type, final OnNoteDeletedListener listener) {
		new HTTPHelperTask(context, true, new HTTPRequestListener() {

			@Override
			public void onRequestCompleted(String result) {
				if (result.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) {
					listener.onNoteDeleted();
				} else {
					listener.onIncorrectData();
				}
			}

			@Override
			public void onRequestFailed() {
				listener.onError();
			}
		}).execute(
				"https://app-backend.example/pregnancy/" + PAGE_NAME,
				"user_id=" + userID + "&note_date="
						+ encode(date) + "&note_type=" + encode(type) + "&operation=3");
	}

	public static void getUserNotesData(Context context, int userID,
			final OnUserNoteDataReceivedListener listener) {
		new HTTPHelperTask(context, true, new HTTPRequestListener() {

			@Override
			public void onRequestCompleted(String result) {
				if (!result.equalsIgnoreCase(Constants.REQUEST_FAILED)) {
					try {
						// Every entry is kept, unfiltered, with dates as received; an empty array
						// gives an empty list through onUserNoteDataReceived, not onNoData.
						JSONArray arr = new JSONArray(result);
						ArrayList<UserNote> notes = new ArrayList<UserNote>();
						UserNote note;
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);

							// Hides the userID parameter; this value comes from the reply.
							int userID = obj.getInt("user_id");
							String date = obj.getString("note_date");
							String title = obj.getString("note_title");
							String detail = obj.getString("note_detail");
							String type = obj.getString("note_type");
							String image = obj.getString("note_image");

							note = new UserNote(userID, date, title, detail,
									type, image);
							notes.add(note);
						}

						listener.onUserNoteDataReceived(notes);
					} catch (Exception e) {
						listener.onError();
						e.printStackTrace();
					}
				} else {
					listener.onNoData();
				}
			}

			@Override
			public void onRequestFailed() {
				listener.onError();

			}
		}).execute(
				"https://app-backend.example/pregnancy/" + PAGE_NAME,
				"user_id=" + userID + "&operation=4");
	}

}
