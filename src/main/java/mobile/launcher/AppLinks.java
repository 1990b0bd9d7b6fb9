/*
 * Opens other apps through view intents (the store page of a package, or any URL) and asks at
 * runtime for external storage access. openStoreListing hands this app's own package to
 * openMarket, which tries the market scheme first and falls back to the web store page only when
 * no activity handles it.
 */
package mobile.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AppLinks {
    private static String STORAGE_PERMISSIONS[] = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Only the write permission is checked; if it is missing, both storage permissions are
     * requested together with request code 1, which arrives in the activity's permission result
     * callback.
     */
    public static void requestStoragePermission(Activity activity){
        int permissionCheck = ContextCompat.checkSelfPermission(
                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    STORAGE_PERMISSIONS,
                    1);
        }
    }

    public static void openStoreListing(Context context) {
        openMarket(context, context.getPackageName());
    }

    static boolean openMarket(Context context, String packageName) {
        // A null or empty name falls back to this app's package, so the details URI always carries
        // an id.
        if (packageName == null || packageName.equals("")) {
            packageName = context.getPackageName();
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            return true;
        } catch (ActivityNotFoundException e) {
            // Reached only when nothing handles the market scheme; any failure of this second
            // attempt is printed and reported as false.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                return true;
            } catch (Throwable e2) {
                e2.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Any exception from startActivity, such as no handler for the URI's scheme, is printed and
     * turned into false.
     */
    public static boolean openUrl(String url, Context c){
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
