/*
 * Robolectric tests for the static link helpers in AppLinks. They cover the store listing, the
 * fall back from a market URI to a web listing, opening a plain URL, and asking for storage
 * permission. Each check reads the intent the activity would have started, or the permission
 * request it made, from the activity's shadow rather than starting anything.
 */
package mobile.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    /**
     * A created but not resumed activity is enough, because only startActivity and permission
     * requests are observed.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    @Test
    public void storeListingOpensTheMarketLink() {
        AppLinks.openStoreListing(activity);
        assertEquals("market://details?id=mobile.launcher", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void marketFallsBackToTheWebListingWhenNoStoreHandlesIt() {
        String web = "http://play.google.com/store/apps/details?id=com.example.app";
        // With activity checking on, startActivity throws ActivityNotFoundException for an intent
        // nothing resolves, so the market URI fails.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Only the web URL gets a resolver, so success here shows that openMarket fell back to the
        // http listing for the same package id.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());

        assertTrue(AppLinks.openMarket(activity, "com.example.app"));
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void openUrlStartsTheUrl() {
        assertTrue(AppLinks.openUrl("https://example.org/help", activity));
        assertEquals("https://example.org/help", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storagePermissionIsAskedOnlyWhileWriteIsNotGranted() {
        AppLinks.requestStoragePermission(activity);
        // The request asks for read and write storage together, in this order.
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // A fresh activity is used so the request recorded by the first call cannot satisfy the
        // null check.
        Activity granted = Robolectric.buildActivity(Activity.class).create().get();
        // Granting only the write permission is enough to suppress the request, so the check
        // depends on write alone.
        shadowOf(granted.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppLinks.requestStoragePermission(granted);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
