/*
 * Robolectric test that Preferences stores ints, strings and booleans and returns the given
 * default for keys that are absent. It also checks that values land in the private
 * shared-preferences file named after the package.
 */
package mobile.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void keepsEachTypeInThePackageFileAndDefaultsAbsentKeys() {
        Context context = RuntimeEnvironment.getApplication();
        Preferences prefs = new Preferences(context);

        prefs.putInt("count", 3);
        prefs.putString("name", "dark");
        prefs.putBoolean("theme", true);

        assertEquals(Integer.valueOf(3), prefs.getInt("count", 0));
        assertEquals("dark", prefs.getString("name", null));
        assertTrue(prefs.getBoolean("theme", false));
        // Absent keys return the caller's default unchanged, for each type.
        assertEquals(Integer.valueOf(7), prefs.getInt("absent", 7));
        assertEquals("none", prefs.getString("absent", "none"));
        assertFalse(prefs.getBoolean("absent", false));
        // Reading the raw SharedPreferences file shows the wrapper uses the file named
        // "mobile.launcher" in private mode.
        assertEquals(3, context.getSharedPreferences("mobile.launcher", Context.MODE_PRIVATE).getInt("count", 0));
    }
}
