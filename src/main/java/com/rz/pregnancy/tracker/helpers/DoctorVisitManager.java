/*
 * Sends doctor-visit add, fetch, delete and list requests to a remote PHP page and reports the
 * outcome through listener callbacks, not return values. Each static method builds an
 * HTTPRequestListener that maps the raw response text onto the caller's listener, form-encodes the
 * parameters and hands the URL and body to a new HTTPHelperTask. An operation parameter picks the
 * action: none for add, 2 to fetch one visit, 3 to delete, 4 to list a user's visits. The response
 * is compared with Constants.REQUEST_SUCCESSFUL or REQUEST_FAILED, and other text is parsed as
 * JSON.
 */
package com.rz.pregnancy.tracker.helpers;

import android.content.Context;

import com.rz.pregnancy.tracker.interfaces.HTTPRequestListener;
import com.rz.pregnancy.tracker.models.DoctorVisit;
import com.rz.pregnancy.tracker.models.UserTest;
import com.rz.pregnancy.tracker.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DoctorVisitManager {
	
  //Constants
  private static final String PAGE_NAME = "doctor_appointment.php";

  /**
   * Turns any value into text with String.valueOf and form-encodes it, so "a b&c" becomes
   * "a+b%26c" and null becomes the text "null"; UTF-8 is a charset every Java platform must
   * support, so the wrapped exception is not expected.
   */
  private static String encode(Object value) {
    try {
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
    
  /*
   * Interface to provide callback methods to notify when
   * doctor visit has been created on the server
   */
  public interface OnDoctorVisitAddedListener {
  	/**
  	 * onError reports a failed request; onIncorrectData covers any response other than the success
  	 * marker.
  	 */
  	public void onError();
  	public void onIncorrectData();
  	public void onDoctorVisitAdded();
  }
  
  /*
   * Interface to provide callback methods to notify when
   * doctor visit has been deleted on the server
   */
  public interface OnDoctorVisitDeletedListener {
  	/**
  	 * Same split as the add listener: request failure versus any response that is not the success
  	 * marker.
  	 */
  	public void onError();
  	public void onIncorrectData();
  	public void onDoctorVisitDeleted();
  }
  
  /*
   * Interface to provide callback methods to notify when
   * doctor visit has been retrieved from the server
   */
  public interface OnDoctorVisitReceivedListener {
  	/**
  	 * onNoData fires when the server returns the failure marker; onError also covers a response
  	 * that cannot be parsed.
  	 */
  	public void onError();
  	public void onNoData();
  	public void onDoctorVisitReceived(DoctorVisit doctorVisit);
  }
  
  /**
   * Callbacks for fetching the list of all visits for a user.
   */
  public interface OnDoctorVisitDataReceivedListener {
  	public void onError();
  	public void onNoData();
  	public void onDoctorVisitDataReceived(ArrayList<DoctorVisit> doctorVisits);
  }
  
  /**
   * Add a doctor visit for a given user.
   * 
   * @param context
   * @param listener
   * @param userID
   * @param date
   * @param time
   * @param reminder
   * @param type
   * @param note
   * @param tests
   */
  public static void addDoctorVisit(Context context, final int userID, 
  		String date, String time, String reminder, String type, String note,
  		ArrayList<UserTest> tests, final OnDoctorVisitAddedListener listener) {
  	boolean showProgressBar = true;
  	HTTPHelperTask task = new HTTPHelperTask(context, showProgressBar, new HTTPRequestListener() {
    	@Override
    	public void onRequestFailed() {
    		listener.onError();
    	}
    	@Override
    	public void onRequestCompleted(String result) {
    		// The match ignores case; any other text, including an empty body, is treated as
    		// incorrect data.
    		if (result.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) {
    			listener.onDoctorVisitAdded();
    		} else {
    			listener.onIncorrectData();
    		}
    	}
    });
  	// Create JSONArray from test objects
  	JSONArray jArray = new JSONArray();
  	// With no tests the array stays empty and is sent as "[]"; otherwise it is sent as text such
  	// as [{"test_name":"Blood"}].
  	if (tests.size() > 0) {
    	try {
      	for (UserTest test : tests) {
        	JSONObject jObj = new JSONObject();
        	jObj.put("test_name", test.getTestName());
        	jArray.put(jObj);
      	}
    	} catch (Exception e) {
      	// If building the array fails, tests added so far stay in it and the request is still
      	// sent.
      	e.printStackTrace();
    	}
  	}
    // No operation parameter is sent for an add, unlike the other three requests.
    task.execute("https://tracker.example/pregnancy/" + PAGE_NAME,
    		"user_id=" + userID + "&appointment_date=" + encode(date) +
    		"&appointment_time=" + encode(time) + "&reminder=" + encode(reminder) +
    		"&doctor_type=" + encode(type) + "&note=" + encode(note) + "&tests=" + encode(jArray));
  }
  
  public static void getDoctorVisit(Context context, int userID, 
  		String date, final OnDoctorVisitReceivedListener listener) {
  	boolean showProgressBar = true;
  	HTTPRequestListener reqListener = new HTTPRequestListener() {
      
      @Override
      public void onRequestFailed() {
        listener.onError();
      }
      
      @Override
      public void onRequestCompleted(String result) {
        // Any response other than the failure marker is expected to be a single JSON object
        // holding one visit.
        if (!result.equalsIgnoreCase(Constants.REQUEST_FAILED)) {
        	try {
          	JSONObject parent = new JSONObject(result);
          	int id = parent.getInt("user_id");
          	String app_date = parent.getString("appointment_date");
          	String app_time = parent.getString("appointment_time");
          	String reminder = parent.getString("reminder");
          	String doctor_type = parent.getString("doctor_type");
          	String note = parent.getString("note");
          	DoctorVisit visit = new DoctorVisit(id, app_date, app_time, reminder, doctor_type, note);
          	ArrayList<UserTest> tests = new ArrayList<UserTest>();
          	// The tests field is optional; each test keeps only its name, with an empty second
          	// value.
          	if (parent.has("tests")) {
            	JSONArray jArray = parent.getJSONArray("tests");
            	for (int i = 0; i < jArray.length(); i++) {
              	JSONObject jObj = jArray.getJSONObject(i);
              	String test_desc = jObj.getString("test_name");
              	UserTest test = new UserTest(test_desc, "");
              	tests.add(test);
            	}
          	}
          	visit.setTests(tests);
          	listener.onDoctorVisitReceived(visit);
        	} catch (Exception e) {
          	listener.onError();
          	e.printStackTrace();
        	}
        } else {
          listener.onNoData();
        }
      }
    };
  	// operation=2 asks the page for the single visit that matches user_id and appointment_date.
  	String params = "user_id=" + userID + "&appointment_date=" + encode(date) + 
    		"&operation=2";
  	HTTPHelperTask task = new HTTPHelperTask(context, showProgressBar, reqListener);
  	task.execute("https://tracker.example/pregnancy/" + PAGE_NAME, params);
  }
  
  public static void deleteDoctorVisit(Context context, int userID, 
  		String date, final OnDoctorVisitDeletedListener listener) {
    boolean showProgressBar = true;
    HTTPRequestListener reqListener = new HTTPRequestListener() {
      
      @Override
      public void onRequestFailed() {
      	listener.onError();
      }
      
      @Override
      public void onRequestCompleted(String result) {
        if (result.equalsIgnoreCase(Constants.REQUEST_SUCCESSFUL)) {
        	listener.onDoctorVisitDeleted();
        } else {
        	listener.onIncorrectData();
        }
      }
      
    };
    // operation=3 deletes the visit with this user_id and appointment_date; success is judged only
    // by the marker text.
    String params = "user_id=" + userID + "&appointment_date=" + encode(date) + 
    		"&operation=3";
    HTTPHelperTask task = new HTTPHelperTask(context, showProgressBar, reqListener);
    task.execute("https://tracker.example/pregnancy/" + PAGE_NAME, params);
  }
  
  /**
   * Unlike the other requests, here the caller decides whether the progress bar is shown.
   */
  public static void getDoctorVisitsForUser(Context context, boolean showProgressBar,
  		int userID, final OnDoctorVisitDataReceivedListener listener) {
  	HTTPRequestListener reqListener = new HTTPRequestListener() {
      
      @Override
      public void onRequestFailed() {
      	listener.onError();
      }
      
      @Override
      public void onRequestCompleted(String result) {
        if (!result.equalsIgnoreCase(Constants.REQUEST_FAILED)) {
        	try {
          	// The response must be a JSON array; "[]" gives onDoctorVisitDataReceived with an
          	// empty list, not onNoData.
          	JSONArray jArray = new JSONArray(result);
          	ArrayList<DoctorVisit> visits = new ArrayList<DoctorVisit>();
          	for (int i = 0; i < jArray.length(); i++) {
            	JSONObject parent = jArray.getJSONObject(i);
            	int id = parent.getInt("user_id");
          		String app_date = parent.getString("appointment_date");
          		String app_time = parent.getString("appointment_time");
          		String reminder = parent.getString("reminder");
          		String doctor_type = parent.getString("doctor_type");
          		String note = parent.getString("note");
          		DoctorVisit visit = new DoctorVisit(id, app_date, app_time, reminder, doctor_type, note);
          		ArrayList<UserTest> tests = new ArrayList<UserTest>();
          		if (parent.has("tests")) {
            	JSONArray jArray1 = parent.getJSONArray("tests");
            	for (int j = 0; j < jArray1.length(); j++) {
              	JSONObject jObj = jArray1.getJSONObject(j);
              	String test_desc = jObj.getString("test_name");
              	UserTest test = new UserTest(test_desc, "");
              	tests.add(test);
	            	}
	          	}
	          	visit.setTests(tests);
	          	visits.add(visit);
          	}
          	// The list is delivered only after every entry parses; one bad entry sends onError and
          	// none of the visits.
          	listener.onDoctorVisitDataReceived(visits);
        	} catch (Exception e) {
          	listener.onError();
          	e.printStackTrace();
        	}
        } else {
        	listener.onNoData();
        }
      }
    };
    // operation=4 lists every visit for the user, so no date is sent.
    String params = "user_id=" + userID + "&operation=4";
    HTTPHelperTask task = new HTTPHelperTask(context, showProgressBar, reqListener);
    task.execute("https://tracker.example/pregnancy/" + PAGE_NAME, params);
    
  }
  
}
