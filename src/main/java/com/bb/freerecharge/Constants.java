/*
 * Holds app-wide settings as mutable static fields, plus counters persisted in the app's private
 * SharedPreferences file, which is named after the package. There are two counters, visitCount and
 * impCount. saveVisitCount increments both together, but each has its own reset, so the two can
 * drift apart. The getters return 0 for a key that has never been written.
 */
package com.bb.freerecharge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Constants {
	public static int maxAdThreshold = 4;
	public static int maxAdCount = 5;
	public static int threshold = 500;
	public static int stopAds = 0;
	public static boolean isDevice = true;
	/**
	 * Base for every downloaded JSON file; BaseActivity appends a file name and a dl=1 query to
	 * it. HTTPS, as the lucky-draw entry and the user details sent under it carry personal data.
	 */
	public static String baseUrl = "https://files.example/"+"freemobilerecharge/";

	public static int getVisitCount(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE);
		return preferences.getInt("visitCount", 0);
	}
	
	public static int getImpCount(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE);
		return preferences.getInt("impCount", 0);
	}
	
	public static void saveVisitCount(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE);
		int visitCount = preferences.getInt("visitCount", 0);
		visitCount++;
		// commit writes synchronously, so the new value is stored before the method continues.
		preferences.edit().putInt("visitCount", visitCount).commit();
		// The visitCount variable is reused here to hold impCount, so each call adds one to both
		// counters.
		visitCount = preferences.getInt("impCount", 0);
		visitCount++;
		preferences.edit().putInt("impCount", visitCount).commit();
	}
	
	public static void resetVisitCount(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE);
		// Only visitCount is cleared; impCount keeps counting until resetImpCount is called.
		preferences.edit().putInt("visitCount",  0).commit();
	}
	
	public static void resetImpCount(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE);
		preferences.edit().putInt("impCount",  0).commit();
	}
}
