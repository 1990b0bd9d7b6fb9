/*
 * Lists and pins other apps' launcher shortcuts through the LauncherApps service, which needs API
 * 25 and the shortcut host permission held by the default launcher. getShortcuts and pinShortcut
 * both query a package's dynamic, manifest and pinned shortcuts for one user. pinShortcut then
 * rewrites that package's pinned set. canManageShortcuts reports whether the API level and
 * permission preconditions hold, so callers can check it before the other two.
 */
package mobile.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.os.UserHandle;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShortcutHelper {
    public static List<ShortcutInfo> getShortcuts(final Context context, final String packageName) {
        LauncherApps launcher = null;
        // LauncherApps exists from API 21; below that launcher stays null, and the code only uses
        // it on API 25 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            launcher = (LauncherApps)context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        }

        List<ShortcutInfo> rv = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Only the current default launcher is granted this permission; without it the result
            // is an empty list.
            if (!launcher.hasShortcutHostPermission()) {
                return Collections.emptyList();
            }
        }

        final PackageManager pm = context.getPackageManager();
        // MAIN with LAUNCHER matches every activity that appears in an app drawer.
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        if (pm != null) {

            final List<ResolveInfo> ris = pm.queryIntentActivities(intent, 0);
            if (!CollectionUtils.isEmpty(ris)) {

                final Set<String> seen = new HashSet<>();

                for (final ResolveInfo ri : ris) {
                    // Entries without activity or application data, or from disabled apps, are
                    // skipped.
                    if (ri == null || ri.activityInfo == null || ri.activityInfo.applicationInfo == null ||
                            !ri.activityInfo.applicationInfo.enabled || seen.contains(packageName)) {
                        continue;
                    }

                    final ApplicationInfo appInfo = ri.activityInfo.applicationInfo;
                    seen.add(appInfo.packageName);

                    // Below API 25 rv is never assigned, so the method returns null there rather
                    // than an empty list.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            // The user handle comes from the uid of the first accepted launcher
                            // entry. The three query flags together return dynamic,
                            // manifest-declared and pinned shortcuts.
                            rv = launcher.getShortcuts(
                                    new LauncherApps.ShortcutQuery()
                                            .setPackage(packageName)
                                            .setQueryFlags(
                                                    LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                                                            | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                                                            | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED
                                            ),
                                    UserHandle.getUserHandleForUid(appInfo.uid)
                            );
                        }
                    }
                    // Returns inside the loop, so at most one entry is ever used.
                    return rv;
                }
                // Reached when every entry was skipped.
                return Collections.emptyList();
            } else {
                return Collections.emptyList();
            }
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * True only on API 25 or later with host permission; lower API levels always give false.
     */
    public static boolean canManageShortcuts(final Context context) {
        LauncherApps launcher = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            launcher = (LauncherApps)
                    context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if (!launcher.hasShortcutHostPermission()) {
                return false;
            }
            return true;
        }

        return false;
    }

    public static boolean pinShortcut(final Context context, final ShortcutInfo shortcutInfo) {
        LauncherApps launcher = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            launcher = (LauncherApps)context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        } else {
            // LauncherApps does not exist below API 21, so nothing can be pinned.
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // pinShortcuts replaces the package's pinned set, so the ones already pinned stay in it.
            final List<String> ids = new ArrayList<>();
            // Looks up every shortcut of the target package for its user and keeps the ids of
            // those already pinned.
            for (final ShortcutInfo si : launcher.getShortcuts(
                    new LauncherApps.ShortcutQuery()
                            .setPackage(shortcutInfo.getPackage())
                            .setQueryFlags(
                                    LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                                            | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                                            | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED
                            ),
                    shortcutInfo.getUserHandle())) {
                if (si.isPinned()) {
                    ids.add(si.getId());
                }
            }
            // The new id joins the pinned ids before the whole list is handed over in a single
            // call.
            ids.add(shortcutInfo.getId());
            launcher.pinShortcuts(shortcutInfo.getPackage(), ids, shortcutInfo.getUserHandle());
            return true;
        }

        // Below API 25 there is no shortcut to pin.
        return false;
    }
}
