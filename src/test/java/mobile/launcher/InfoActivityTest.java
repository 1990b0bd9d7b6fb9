/*
 * Robolectric tests for the app details screen. It is opened either with an installed package name
 * under "ITEM_NAME" or with an APK path under "key_image". A package is set up in the shadow
 * package manager with a version, flags, a signature, a permission, an APK file and a launcher
 * activity, and the tests read back the label, icon and list rows. They also cover an unknown
 * package, saving the details as a PNG in Pictures with success and error toasts, and finishing on
 * Home.
 */
package mobile.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The extra is read in onCreate, so it has to be in the intent given to buildActivity before
     * setup().
     */
    private static InfoActivity start(String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra(key, value);
        return Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
    }

    /** The rows that the list shows, label to value. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> rows(Activity activity) {
        // Each adapter item is a map whose "key_image" entry holds the row label and whose
        // "key_text" entry holds the value, so the result maps label to value.
        ListView list = activity.findViewById(R.id.list);
        Map<String, String> rows = new HashMap<>();
        // The adapter may be null when no data was loaded, which gives an empty map instead of an
        // exception.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Map<String, Object> row = (Map<String, Object>) list.getAdapter().getItem(i);
            rows.put((String) row.get("key_image"), (String) row.get("key_text"));
        }
        return rows;
    }

    @Test
    public void installedPackageFillsLabelAndRows() throws Exception {
        File apk = folder.newFile("demo.apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // 2048 bytes gives exactly the "2 KB" size row checked below.
            file.setLength(2048);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.demo";
        info.versionName = "2.5";
        info.versionCode = 25;
        // A one-signature array gives the certificate row something to derive its value from.
        info.signatures = new Signature[] { new Signature("0102") };
        info.requestedPermissions = new String[] { "android.permission.CAMERA" };
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Demo";
        // FLAG_SYSTEM is what makes the system app row read the "yes" string.
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.applicationInfo.sourceDir = apk.getPath();
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        // An activity with a MAIN/LAUNCHER filter makes the package resolvable as launchable, as
        // in PackageUtilsTest.
        ComponentName main = new ComponentName(info.packageName, "com.example.demo.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(main, filter);

        InfoActivity activity = start("ITEM_NAME", info.packageName);

        Map<String, String> rows = rows(activity);
        assertEquals("Demo", ((TextView) activity.findViewById(R.id.appname)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.appimage)).getDrawable());
        assertEquals("2.5", rows.get(activity.getString(R.string.version)));
        assertEquals("25", rows.get(activity.getString(R.string.Version_code)));
        assertEquals(activity.getString(R.string.yes), rows.get(activity.getString(R.string.systemapp)));
        assertEquals("2 KB", rows.get(activity.getString(R.string.Size)));
        // Only the length of the certificate value is fixed here, not its content.
        assertEquals(11, rows.get(activity.getString(R.string.certificate)).length());
        // Each requested permission is followed by a newline, including the last one.
        assertEquals("android.permission.CAMERA\n", rows.get(activity.getString(R.string.Permission)));
        assertEquals(View.GONE, activity.findViewById(R.id.textNodata).getVisibility());
    }

    @Test
    public void apkFileFillsLabelAndVersionFromTheArchive() {
        // The path is resolved against the working directory, so the test depends on
        // target/resources.apk existing there when it runs.
        InfoActivity activity = start("key_image", new File("target/resources.apk").getAbsolutePath());

        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.appname)).getText().toString());
        // The version row comes from the archive's own manifest, not from an installed package.
        assertEquals("1.0", rows(activity).get(activity.getString(R.string.version)));
    }

    @Test
    public void unknownPackageShowsNoData() {
        InfoActivity activity = start("ITEM_NAME", "com.example.absent");

        // An unknown package leaves the list empty and shows the no-data text instead.
        assertTrue(rows(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textNodata).getVisibility());
    }

    /**
     * The options menu has to be created first, or findItem returns null for the save action.
     */
    private static void save(InfoActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_save)));
    }

    @Test
    public void saveWritesPngAndToastsAndHomeFinishes() {
        // Creating Pictures up front gives the saved PNG a directory to go in, and listFiles()
        // below returns an array rather than null.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        InfoActivity activity = start("ITEM_NAME", RuntimeEnvironment.getApplication().getPackageName());

        save(activity);

        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertTrue(pictures.listFiles()[0].getName().endsWith(".png"));

        // An unknown external storage state forces the save down its error path, shown by the
        // error toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        save(activity);
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
