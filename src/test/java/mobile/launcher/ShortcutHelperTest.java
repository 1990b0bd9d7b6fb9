/*
 * Robolectric tests for ShortcutHelper with the launcher-apps shadow replaced by one that records
 * pin requests. One dynamic shortcut, "search", is registered each time. With host permission the
 * tests expect the shortcut to be listed for the package and a pin request sent with that package
 * and id. Without host permission they expect no management rights and an empty shortcut list.
 */
package mobile.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;

import java.util.Collections;
import java.util.List;

/**
 * Registering the recording class in Config makes it the shadow for every LauncherApps instance in
 * this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShortcutHelperTest.RecordingLauncherApps.class)
public class ShortcutHelperTest {

    /** Records what the launcher host is asked to pin. */
    @Implements(LauncherApps.class)
    public static class RecordingLauncherApps extends ShadowLauncherApps {
        /**
         * These fields are static and shared, so a later test sees values left by an earlier pin
         * unless it pins again.
         */
        static String pinnedPackage;
        static List<String> pinnedIds;

        @Implementation
        protected void pinShortcuts(String packageName, List<String> shortcutIds, UserHandle user) {
            pinnedPackage = packageName;
            pinnedIds = shortcutIds;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "search")
            .setShortLabel("Search").setIntent(new Intent(Intent.ACTION_SEARCH)).build();

    /**
     * Sets the host permission before adding the shortcut, so each test controls whether the
     * helper may read or pin shortcuts.
     */
    private ShadowLauncherApps launcher(boolean hostPermission) {
        ShadowLauncherApps launcher = shadowOf(context.getSystemService(LauncherApps.class));
        launcher.setHasShortcutHostPermission(hostPermission);
        launcher.addDynamicShortcut(shortcut);
        return launcher;
    }

    @Test
    public void hostPermissionGivesThePackageShortcutsAndPinsThem() {
        launcher(true);

        assertTrue(ShortcutHelper.canManageShortcuts(context));
        List<ShortcutInfo> shortcuts = ShortcutHelper.getShortcuts(context, "mobile.launcher");
        assertEquals(1, shortcuts.size());
        assertEquals("search", shortcuts.get(0).getId());
        assertTrue(ShortcutHelper.pinShortcut(context, shortcut));
        // The package is the context's own package, and the ids list holds the single id of the
        // pinned shortcut.
        assertEquals("mobile.launcher", RecordingLauncherApps.pinnedPackage);
        assertEquals(Collections.singletonList("search"), RecordingLauncherApps.pinnedIds);
    }

    @Test
    public void noHostPermissionGivesNothing() {
        launcher(false);

        assertFalse(ShortcutHelper.canManageShortcuts(context));
        // Without host permission the shortcut is still registered, yet an empty list is expected.
        assertTrue(ShortcutHelper.getShortcuts(context, "mobile.launcher").isEmpty());
    }
}
