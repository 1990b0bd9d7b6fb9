/*
 * Reads and writes single values in one private SharedPreferences file. Every call looks the file
 * up by name again instead of keeping it, and every writer saves with apply.
 */
package mobile.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Preferences {

	private Context context;
	private String prefsName;
	
	public Preferences(Context context){
		this.context = context;
		// The file is named after the package, so every instance in the app shares the same stored
		// values.
		prefsName = context.getPackageName();
		
		Log.i("Config", prefsName);
	}
	
	/**
	 * defaultValue is unboxed for the lookup, so a null default throws; the same holds for value
	 * in putInt and putBoolean.
	 */
	public Integer getInt(String key, Integer defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
	}
	
	
	public String getString(String key, String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}
	
	public void putBoolean(String key, Boolean value){
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
	    // apply updates the in-memory copy at once, so a following read sees the value. It writes
	    // to disk in the background without reporting failure.
	    editor.apply();
	}
	
	
	public boolean getBoolean(String key, boolean defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return settings.getBoolean(key, defaultValue);
	}
	
	
	public void putInt(String key, Integer value){
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
	    editor.apply();
	}
	
	
	public void putString(String key, String value){
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
	    editor.apply();
	}
	
}
