/*
 * Queries the package manager for installed packages and wraps each chosen one in AppInfo with its
 * label, package name and icon. getInstalledApps and findApp share one filter that treats a
 * package as a user app when it lacks the system flag and has a version name. isSystemApp applies
 * the opposite test, but only to packages that hasLaunchIntent finds launchable. The remaining
 * methods start a package's launch activity or its system settings page, printing errors and
 * returning false rather than rethrowing.
 */
package mobile.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * This class provides methods to display app details, launch apps, identify
 * launchable apps and system apps.
 *******************************************************************************/
public class PackageUtils {
	
	/**
	 * Plain holder; label and package name start as empty strings and the icon as null.
	 */
	static class AppInfo {
		String label = "";
		String packageName = "";
		public Drawable icon;
	}

	// Obtain an icon of an application.
	public static Drawable getAppIcon(Context context, String selectedPkg){
		PackageManager pm = context.getPackageManager();
		// Stays null when the package is not installed or its icon cannot be loaded, because the
		// exception is caught.
		Drawable icon = null;
		try {
			icon = pm.getPackageInfo(selectedPkg, 0).applicationInfo.loadIcon(pm);
		} catch (Exception e){
			e.printStackTrace();
		}
		return icon;
	}
	
	// Obtain list of installed apps, optionally including system apps.
	public static ArrayList<AppInfo> getInstalledApps(final boolean getSysPackages, Context c) {

		ArrayList<AppInfo> res = new ArrayList<AppInfo>();
		final PackageManager pm = c.getPackageManager();
		// Flags 0 fetch only basic package data; labels and icons are loaded separately for each
		// kept package.
		final List<PackageInfo> packs = pm.getInstalledPackages(0);
		
		for (int i = 0; i < packs.size(); i++) {
			try {
				final PackageInfo p = packs.get(i);
				// With getSysPackages false, a package is kept only if it lacks the system flag
				// and has a version name; with true, every package is kept.
				if ((((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && (p.versionName != null)) || getSysPackages){
					
					AppInfo newInfo = new AppInfo();
					newInfo.label = p.applicationInfo.loadLabel(pm).toString();
					newInfo.packageName = p.packageName;
					newInfo.icon = p.applicationInfo.loadIcon(pm);
					res.add(newInfo);
				}
			} catch (Exception except) {
				except.printStackTrace();
				continue;
			}
		}
		
		return res; 
	}
	
	// Obtain the first app whose package name or application class name contains the given text.
	public static AppInfo findApp(final boolean getSysPackages, Context c, String name) {

		final PackageManager pm = c.getPackageManager();
		final List<PackageInfo> packs = pm.getInstalledPackages(0);
		
		for (int i = 0; i < packs.size(); i++) {
			final PackageInfo p = packs.get(i);
			if ((((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && (p.versionName != null)) || getSysPackages){
				// Case-insensitive substring match on the package name or on the declared
				// application class name, which may be null; for example "chrome" matches
				// "com.android.chrome". The first match in the installed list is returned, or null
				// when none matches.
				if(p.packageName.toLowerCase().contains(name.toLowerCase()) || (p.applicationInfo.name != null && p.applicationInfo.name.toLowerCase().contains(name.toLowerCase()))){
					AppInfo newInfo = new AppInfo();
					newInfo.label = p.applicationInfo.loadLabel(c.getPackageManager()).toString();
					newInfo.packageName = p.packageName;
					newInfo.icon = p.applicationInfo.loadIcon(c.getPackageManager());
					return newInfo;
				}
			}
		}
		
		return null;
	}
	
	
	// Find out if the app is an application of the system.
	public static boolean isSystemApp(Activity activity, String pname){
		// Packages with no launchable activity are reported false even if they are system
		// packages.
		if(!hasLaunchIntent(activity, pname)){
			return false;
		} else {
			try {
				PackageManager pm = activity.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(pname, 0);
				PackageInfo pi = pm.getPackageInfo(pname, 0);
					
				// Either a missing version name or the system flag marks the package as a system
				// app.
				if ((pi.versionName == null) || ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)){
					return true;
				} else {
					return false;
				}
					
			} catch (Exception except) {
				except.printStackTrace();
				return false;
			}
		}
	}

	public static boolean openAppSettings(final Activity activity, String packageName) {
		// Nothing is started for a null activity.
		if (activity == null) return false;
	    boolean success = false;
	    try {
	        Intent intent = new Intent();
	        // The package URI opens that app's info screen. NO_HISTORY drops it from the back
	        // stack once the user leaves, and EXCLUDE_FROM_RECENTS keeps it out of the recent
	        // tasks list.
	        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        intent.setData(Uri.parse("package:" + packageName));
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	        activity.startActivityForResult(intent, 1);
	        success = true;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return success;
	}

	public static boolean hasLaunchIntent(Context c, String packageName){
		PackageManager pm = c.getPackageManager();
		Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
		// Null when the package is not installed or has no main launcher activity.
		if (launchIntent == null) {
			return false;
		} else {
		    // The launch intent must also resolve with MATCH_DEFAULT_ONLY, which counts only
		    // activities that accept the default category.
		    if (pm.queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
		        return true;
		    }
		}

		return false;
	}
	
	// Launch that app.
	public static boolean launchApp(Context c, String packageName){

		try {
			PackageManager pm = c.getPackageManager();
			Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
			// Returns false both when there is no launch intent and when startActivity throws.
			if (launchIntent != null) {
				c.startActivity(launchIntent);
				return true;
			} else return false;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return false;
		
	}
}
