/*
 * Robolectric tests for the static PackageUtils helpers, run against the shadow package manager.
 * Before each test a user package and a system-flagged package are installed, and only the user
 * package gets a MAIN/LAUNCHER activity. The tests cover filtering by the system flag,
 * case-insensitive partial name search, icon lookup, launch intents, the system-app check,
 * launching, and opening the app settings screen.
 */
package mobile.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilsTest {

    /**
     * USER and SYSTEM differ only in FLAG_SYSTEM and in whether a launcher activity is registered.
     */
    private static final String USER = "com.example.user";
    private static final String SYSTEM = "com.example.system";
    private static final ComponentName USER_MAIN = new ComponentName(USER, USER + ".Main");

    /**
     * A new activity is created before each test, and the shadow package manager is filled again
     * each time.
     */
    private Activity activity;

    /**
     * Installs a minimal package whose ApplicationInfo carries the given flags, so the system flag
     * can be set per package.
     */
    private static void install(ShadowPackageManager packages, String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        packages.installPackage(info);
    }

    @Before
    public void installPackages() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        install(packages, USER, 0);
        install(packages, SYSTEM, ApplicationInfo.FLAG_SYSTEM);
        // Without an activity carrying both MAIN and LAUNCHER, the package has no launch intent,
        // so only USER is launchable.
        packages.addActivityIfNotPresent(USER_MAIN);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(USER_MAIN, filter);
    }

    private static List<String> names(List<PackageUtils.AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (PackageUtils.AppInfo app : apps) {
            names.add(app.packageName);
        }
        return names;
    }

    @Test
    public void installedAppsLeaveOutSystemPackagesUnlessAsked() {
        // Passing false leaves out packages flagged as system, and passing true includes them.
        List<String> user = names(PackageUtils.getInstalledApps(false, activity));
        assertTrue(user.contains(USER));
        assertFalse(user.contains(SYSTEM));
        assertTrue(names(PackageUtils.getInstalledApps(true, activity)).contains(SYSTEM));
    }

    @Test
    public void findAppMatchesPartOfTheNameInAnyCase() {
        // The upper-case fragment still matches, which shows the search is a case-insensitive
        // substring match on the package name.
        assertEquals(USER, PackageUtils.findApp(false, activity, "EXAMPLE.USER").packageName);
        // The fragment matches SYSTEM's name, but SYSTEM is skipped unless system apps are
        // included.
        assertNull(PackageUtils.findApp(false, activity, "example.system"));
        assertEquals(SYSTEM, PackageUtils.findApp(true, activity, "example.system").packageName);
        assertNull(PackageUtils.findApp(true, activity, "absent"));
    }

    @Test
    public void iconIsNullForAnUnknownPackage() {
        // An unknown package gives null rather than an exception.
        assertNotNull(PackageUtils.getAppIcon(activity, USER));
        assertNull(PackageUtils.getAppIcon(activity, "com.example.absent"));
    }

    @Test
    public void onlyALaunchablePackageLaunchesOrCountsAsSystem() {
        assertTrue(PackageUtils.hasLaunchIntent(activity, USER));
        assertFalse(PackageUtils.isSystemApp(activity, USER));
        assertTrue(PackageUtils.launchApp(activity, USER));
        assertEquals(USER_MAIN, shadowOf(activity).getNextStartedActivity().getComponent());

        // SYSTEM carries FLAG_SYSTEM, yet it is expected to have no launch intent, to not be
        // reported as a system app, and to not launch.
        assertFalse(PackageUtils.hasLaunchIntent(activity, SYSTEM));
        assertFalse(PackageUtils.isSystemApp(activity, SYSTEM));
        assertFalse(PackageUtils.launchApp(activity, SYSTEM));
    }

    @Test
    public void openAppSettingsStartsTheDetailsScreen() {
        assertTrue(PackageUtils.openAppSettings(activity, USER));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The settings intent has its data set to the package: URI scheme.
        assertEquals("package:" + USER, started.getDataString());

        // A null activity gives false rather than an exception.
        assertFalse(PackageUtils.openAppSettings(null, USER));
    }
}
