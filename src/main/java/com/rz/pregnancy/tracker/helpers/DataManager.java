/*
 * Loads the user's doctor visits from a local database through PregnancyDbAdapter and reads fixed
 * reference content from raw JSON resources, giving screens one place for both. Each database
 * method makes a new adapter, opens it, makes one call, closes it and sets the shared db field
 * back to null, so no connection is kept between calls. Each JSON method reads the whole resource
 * file again on every call, parses it with org.json and maps entries to model objects. Parse
 * errors are printed and swallowed, so callers get an empty or partial list, or null, instead of
 * an exception. Single-item lookups compare names case-insensitively and keep the last match.
 */
package com.rz.pregnancy.tracker.helpers;

import android.content.Context;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.adapters.PregnancyDbAdapter;
import com.rz.pregnancy.tracker.models.AwardItem;
import com.rz.pregnancy.tracker.models.DataObject;
import com.rz.pregnancy.tracker.models.DoctorVisit;
import com.rz.pregnancy.tracker.models.ExerciseItem;
import com.rz.pregnancy.tracker.models.MedicineItem;
import com.rz.pregnancy.tracker.models.MoodItem;
import com.rz.pregnancy.tracker.models.NoteItem;
import com.rz.pregnancy.tracker.models.PregnancyWeek;
import com.rz.pregnancy.tracker.models.Symptom;
import com.rz.pregnancy.tracker.models.SymptomItem;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Class to do data related jobs
 * 
 *
 */
public class DataManager {
	
	//Global member variables
	private Context context;
	/**
	 * Holds an adapter only while one database method runs; it is null between calls.
	 */
	private PregnancyDbAdapter db;
	
	/**
	 * The context is used both to build adapters and to read raw and string resources.
	 */
	public DataManager(Context context) {
		this.context = context;
	}

	/**
	 * Passes the whole list to the adapter in one call and closes the connection before returning
	 * the adapter's result.
	 */
	public boolean addUserVisits(ArrayList<DoctorVisit> visits) {
	  db = new PregnancyDbAdapter(context);
	  db.open();
	  boolean result = db.addUserVisits(visits);
	  db.close();
	  db = null;
	  return result;
	}
	
	public boolean addUserVisit(DoctorVisit visit) {
		db = new PregnancyDbAdapter(context);
	  db.open();
	  boolean result = db.addUserVisit(visit);
	  db.close();
	  db = null;
	  return result;
	}
	
	/**
	 * The row to change is chosen by userId and date, which are passed separately from the new
	 * visit data.
	 */
	public boolean updateUserVisit(int userId, String date, DoctorVisit visit) {
		db = new PregnancyDbAdapter(context);
	  db.open();
	  boolean result = db.updateUserVisit(userId, date, visit);
	  db.close();
	  db = null;
	  return result;
	}
	
	/**
	 * Returns nothing, so a caller cannot tell whether the delete succeeded.
	 */
	public void deleteAllVisits() {
		db = new PregnancyDbAdapter(context);
  	db.open();
  	db.deleteAllVisits();
  	db.close();
  	db = null;
	}
	
	/**
	 * The visit to delete is identified by the pair of userId and date.
	 */
	public boolean deleteUserVisit(int userId, String date) {
		db = new PregnancyDbAdapter(context);
	  db.open();
	  boolean result = db.deleteUserVisit(userId, date);
	  db.close();
	  db = null;
	  return result;
	}
	
	/**
	 * The returned list comes straight from the adapter after the connection is closed.
	 */
	public ArrayList<DoctorVisit> getAllUserVisits(int userId) {
		db = new PregnancyDbAdapter(context);
	  db.open();
	  ArrayList<DoctorVisit> userVisits = db.getAllUserVisits(userId);
	  db.close();
	  db = null;
	  return userVisits;
	}
	
	/**
	 * Looks up one visit by userId and date; the result is whatever the adapter returns for that
	 * pair.
	 */
	public DoctorVisit getUserVisit(int userId, String date) {
		db = new PregnancyDbAdapter(context);
	  db.open();
	  DoctorVisit visit = db.getUserVisit(userId, date);
	  db.close();
	  db = null;
	  return visit;
	}
	
	/*
	 * Get all the name and title from animal_names.json file
	 * for a given key
	 */
	public ArrayList<DataObject> getAllAnimals(String parentKeyStr) {
		// Starts empty, so a bad file or a missing key yields an empty list rather than null.
		ArrayList<DataObject> dataList = new ArrayList<DataObject>();
		// The raw file is read in full on every call; nothing is cached between calls.
		String jsonStr = Utils.readFile(R.raw.animal_names, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			// getJSONArray throws when the key is absent; the catch below then returns the
			// still-empty list.
			JSONArray jArray = parent.getJSONArray(parentKeyStr);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				// getString throws when name or title is missing, and the loop stops; entries
				// added before that stay in the list, so the result can be partial.
				String nameStr = jObj.getString("name");
				String titleStr = jObj.getString("title");
				DataObject obj = new DataObject(nameStr, titleStr);
				dataList.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/*
	 * Get a name and title from animal_names.json file
	 * for a given key and name
	 */
	public DataObject getAnimal(String parentKeyStr, String name) {
		// Stays null when no entry matches, when the key is missing or when parsing fails.
		DataObject object = null;
		String jsonStr = Utils.readFile(R.raw.animal_names, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray(parentKeyStr);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				String titleStr = jObj.getString("title");
				// The loop does not stop at a match, so if two entries match case-insensitively
				// the last wins: with entries "Cat" then "cat" and a search for "CAT", the second
				// entry is returned.
				if (nameStr.equalsIgnoreCase(name)) {
					object = new DataObject(nameStr, titleStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/*
	 * Get all the name and title from other_data.json file
	 * for a given key
	 */
	public ArrayList<DataObject> getAllDataObjects(String parentKeyStr) {
		// Same as getAllAnimals, but reads other_data instead of animal_names.
		ArrayList<DataObject> dataList = new ArrayList<DataObject>();
		String jsonStr = Utils.readFile(R.raw.other_data, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray(parentKeyStr);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				String titleStr = jObj.getString("title");
				DataObject obj = new DataObject(nameStr, titleStr);
				dataList.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * Like getAllDataObjects, but each entry must also carry an icon name, which is turned into a
	 * drawable resource ID.
	 */
	public ArrayList<NoteItem> getAllNoteObjects(String parentKeyStr) {
		ArrayList<NoteItem> dataList = new ArrayList<NoteItem>();
		String jsonStr = Utils.readFile(R.raw.other_data, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray(parentKeyStr);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				String titleStr = jObj.getString("title");
				String iconStr = jObj.getString("icon");
				// getIdentifier looks up the drawable by name at runtime and returns 0 when none
				// exists, so the NoteItem gets icon 0 rather than failing.
				int resIcon = context.getResources().getIdentifier(iconStr, "drawable", context.getPackageName());
				NoteItem obj = new NoteItem(nameStr, titleStr, resIcon);
				dataList.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
  
	/*
	 * Get a name and title from other_data.json file
	 * for a given key and name
	 */
	public DataObject getDataObject(String parentKeyStr, String name) {
		// Null unless an entry's name matches; the last match in the array wins.
		DataObject object = null;
		String jsonStr = Utils.readFile(R.raw.other_data, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray(parentKeyStr);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				String titleStr = jObj.getString("title");
				if (nameStr.equalsIgnoreCase(name)) {
					object = new DataObject(nameStr, titleStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/**
	 * Lookup from other_data that also resolves the entry's icon; returns null when nothing
	 * matches.
	 */
	public NoteItem getNoteObject(String parentKeyStr, String name) {
		NoteItem object = null;
		String jsonStr = Utils.readFile(R.raw.other_data, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray(parentKeyStr);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				String titleStr = jObj.getString("title");
				String iconStr = jObj.getString("icon");
				// The icon is resolved for every entry, not just the matching one, and a missing
				// icon field in any entry aborts the search.
				int resIcon = context.getResources().getIdentifier(iconStr, "drawable", context.getPackageName());
				if (nameStr.equalsIgnoreCase(name)) {
					// Built with the caller's name, not the file's, so the casing follows the
					// argument: searching "tip" for an entry "Tip" gives a name of "tip".
					object = new NoteItem(name, titleStr, resIcon);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/*
	 * Get week data for a given pregnancy week
	 */
	public PregnancyWeek getWeekData(int pregnancyWeek) {
		// Null is returned if the week key is missing, a field is absent or the week is out of
		// range.
		PregnancyWeek weekObj = null;
		String jsonStr = Utils.readFile(R.raw.week_data, context);
		try {
			// Create main JSON Object
			JSONObject parent = new JSONObject(jsonStr);
			// Weeks are keyed from 1: week 12 reads "week_12" and its image from weekImages[11];
			// week 0 or a week past the array's end throws an index error that the catch absorbs,
			// so null is returned.
			String keyStr = "week_" + pregnancyWeek;
			// Get JSON Object for the given week
			JSONObject jObj = parent.getJSONObject(keyStr);
			// Parse the info and create a week object
			String weekTitle = context.getString(R.string.str_week) + " " + pregnancyWeek;
			// All six text fields must be present; any missing one makes getString throw, and the
			// whole week returns null.
			String momInfo = jObj.getString("mom_state");
			String babyInfo = jObj.getString("baby_state");
			String suggestions = jObj.getString("suggestions");
			String weekLengthStr = jObj.getString("length");
			String weekWeightStr = jObj.getString("weight");
			String weekSizeStr = jObj.getString("size");
			// Resource ID for image
			int imageId = Constants.weekImages[pregnancyWeek - 1];
			// Create week object
			weekObj = new PregnancyWeek(pregnancyWeek, weekTitle, momInfo, 
					babyInfo, suggestions, weekLengthStr, weekWeightStr, weekSizeStr, imageId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weekObj;
	}
	
	/*
	 * Get all the moods from moods.json file
	 */
	public ArrayList<MoodItem> getAllMoods() {
		// Reads the fixed "moods" array; the result is empty if the file cannot be parsed.
		ArrayList<MoodItem> moods = new ArrayList<MoodItem>();
		String jsonStr = Utils.readFile(R.raw.moods, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray("moods");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				String titleStr = jObj.getString("title");
				// getInt throws when type is missing or not numeric, which stops the loop with a
				// partial list.
				int moodType = jObj.getInt("type");
				MoodItem obj = new MoodItem(nameStr, titleStr, moodType);
				moods.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return moods;
	}
	
	/*
	 * Get a mood from moods.json file for a given name
	 */
	public MoodItem getMoodItem(String name) {
		// The title and type are read only for matching entries, so a bad field in a non-matching
		// entry does not affect the result.
		MoodItem moodItem = null;
		String jsonStr = Utils.readFile(R.raw.moods, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray("moods");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				if (nameStr.equalsIgnoreCase(name)) {
					String titleStr = jObj.getString("title");
					int moodType = jObj.getInt("type");
					moodItem = new MoodItem(name, titleStr, moodType);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return moodItem;
	}
	
	/*
	 * Get all the symptoms of a given category from symptoms.json file
	 */
	public ArrayList<Symptom> getCategorySymptoms(String category) {
		// The category string is used directly as the top-level key in the symptoms file.
		ArrayList<Symptom> symptoms =  new ArrayList<Symptom>();
		String jsonStr = Utils.readFile(R.raw.symptoms, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray(category);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				String titleStr = jObj.getString("title");
				String descStr = jObj.getString("desc");
				String causesStr = jObj.getString("causes");
				String cureStr = jObj.getString("cure");
				// Unlike getAllSymptoms, this keeps the desc, causes and cure text for each
				// symptom.
				Symptom obj = new Symptom(nameStr, titleStr, descStr, causesStr, cureStr);
				symptoms.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return symptoms;
	}
	
	/*
	 * Get all the symptoms of all categories from symptoms.json file
	 */
	public ArrayList<SymptomItem> getAllSymptoms(ArrayList<DataObject> categories) {
		// Builds one flat list across categories, tagging each item with its category name so it
		// can later be found again through getSymptom(category, name).
		ArrayList<SymptomItem> symptoms =  new ArrayList<SymptomItem>();
		String jsonStr = Utils.readFile(R.raw.symptoms, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			for (DataObject object : categories) {
				// A category name with no matching key throws and ends every later category; items
				// from earlier categories remain in the result.
				JSONArray jArray = parent.getJSONArray(object.getName());
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);
					String nameStr = jObj.getString("name");
					String titleStr = jObj.getString("title");
					String catStr = object.getName();
					SymptomItem obj = new SymptomItem(nameStr, titleStr, catStr);
					symptoms.add(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return symptoms;
	}
	
	/*
	 * Get a symptom from symptoms.json file for a given category and name
	 */
	public SymptomItem getSymptom(String category, String name) {
		// Null unless a match is found in the given category.
		SymptomItem symptomItem = null;
		String jsonStr = Utils.readFile(R.raw.symptoms, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray(category);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				// Here equalsIgnoreCase is called on the argument, so a null name throws and the
				// catch returns null; in the other lookups a null name just never matches.
				if (name.equalsIgnoreCase(nameStr)) {
					String titleStr = jObj.getString("title");
					symptomItem = new SymptomItem(name, titleStr, category);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return symptomItem;
	}
	
	/*
	 * Get all the exercises from exercises.json file
	 */
	public ArrayList<ExerciseItem> getAllExercises() {
		// Reads the fixed "exercises" array, keeping only name and title per entry.
		ArrayList<ExerciseItem> exercises = new ArrayList<ExerciseItem>();
		String jsonStr = Utils.readFile(R.raw.exercises, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray("exercises");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				String titleStr = jObj.getString("title");
				ExerciseItem obj = new ExerciseItem(nameStr, titleStr);
				exercises.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exercises;
	}
	
	/*
	 * Get a exercise from exercises.json file for a given name
	 */
	public ExerciseItem getExercise(String name) {
		// The last case-insensitive match wins, and the result carries the caller's spelling of
		// the name.
		ExerciseItem exercise = null;
		String jsonStr = Utils.readFile(R.raw.exercises, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray("exercises");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				if (nameStr.equalsIgnoreCase(name)) {
					String titleStr = jObj.getString("title");
					exercise = new ExerciseItem(name, titleStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exercise;
	}
	
	/*
	 * Get all the medicines from medicines.json file
	 */
	public ArrayList<MedicineItem> getAllMedicines() {
		// Reads the fixed "medicines" array into name and title pairs.
		ArrayList<MedicineItem> medicines = new ArrayList<MedicineItem>();
		String jsonStr = Utils.readFile(R.raw.medicines, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray("medicines");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				String titleStr = jObj.getString("title");
				MedicineItem obj = new MedicineItem(nameStr, titleStr);
				medicines.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return medicines;
	}
	
	/*
	 * Get a medicine from medicines.json file for a given name
	 */
	public MedicineItem getMedicineItem(String name) {
		// Returns null when no entry's name matches; otherwise the last match, with the caller's
		// spelling of the name.
		MedicineItem medicine = null;
		String jsonStr = Utils.readFile(R.raw.medicines, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray("medicines");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				if (nameStr.equalsIgnoreCase(name)) {
					String titleStr = jObj.getString("title");
					medicine = new MedicineItem(name, titleStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return medicine;
	}

	/*
	 * Get all the awards from awards.json file
	 */
	public ArrayList<AwardItem> getAllAwards() {
		// Every entry needs all eight fields; a missing or non-numeric level stops the loop and
		// leaves a partial list.
		ArrayList<AwardItem> awards = new ArrayList<AwardItem>();
		String jsonStr = Utils.readFile(R.raw.awards, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray("awards");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				String titleStr = jObj.getString("title");
				int goldLevel = jObj.getInt("gold_level");
				int silverLevel = jObj.getInt("silver_level");
				int bronzeLevel = jObj.getInt("bronze_level");
				String actName = jObj.getString("activity_name");
				String actType = jObj.getString("activity_type");
				String unit = jObj.getString("unit");
				AwardItem obj = new AwardItem(nameStr, titleStr, goldLevel, 
						silverLevel, bronzeLevel, actName, actType, unit);
				awards.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return awards;
	}
	
	/*
	 * Get a award from awards.json file for a given name
	 */
	public AwardItem getAwardItem(String name) {
		// Fields are read only for the matching entry, and the last match in the array wins.
		AwardItem award = null;
		String jsonStr = Utils.readFile(R.raw.awards, context);
		try {
			//Create JSONObject from JSON data
			JSONObject parent = new JSONObject(jsonStr);
			JSONArray jArray = parent.getJSONArray("awards");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				String nameStr = jObj.getString("name");
				if (nameStr.equalsIgnoreCase(name)) {
					String titleStr = jObj.getString("title");
					int goldLevel = jObj.getInt("gold_level");
					int silverLevel = jObj.getInt("silver_level");
					int bronzeLevel = jObj.getInt("bronze_level");
					String actName = jObj.getString("activity_name");
					String actType = jObj.getString("activity_type");
					String unit = jObj.getString("unit");
					award = new AwardItem(name, titleStr, goldLevel, 
							silverLevel, bronzeLevel, actName, actType, unit);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return award;
	}
	
}
