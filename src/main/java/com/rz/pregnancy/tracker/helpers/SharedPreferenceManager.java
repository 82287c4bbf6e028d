/*
 * Wraps one app-private SharedPreferences file named by prefs. Each setter opens its own editor,
 * writes one key and calls apply(), which updates memory at once and writes to disk in the
 * background. Getters return "", false or 0 when a key is absent. Reading a key with a different
 * type than it was stored with throws ClassCastException.
 */
package com.rz.pregnancy.tracker.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {
    private final static String prefs = "Pregnancy_prefs";
    private Context context;
    private SharedPreferences sp;

    public SharedPreferenceManager(Context c){
        context = c;
        sp = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
    }
    /**
     * Removes every key in this preferences file only; other preference files are untouched.
     */
    public void clearAllPrefs(){
        SharedPreferences.Editor ed = sp.edit();
        ed.clear();
        ed.apply();
    }

    public void setString(String key, String val){
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, val);
        ed.apply();
    }

    public void setBoolean(String key, boolean isTrue){
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(key, isTrue);
        ed.apply();
    }

    public void setInt(String key, int val){
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(key, val);
        ed.apply();
    }

    public String getString(String key){return sp.getString(key, "");}

    public boolean getBoolean(String key){return sp.getBoolean(key, false);}

    public int getInt(String key){return sp.getInt(key, 0);}



}
