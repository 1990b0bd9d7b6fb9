/*
 * Robolectric tests for the about screen, which reads the boolean "theme" preference when it
 * starts. The preference is written before the activity is built, because the colours are chosen
 * during setup. The tests check the version text, the colours for the dark and light themes, and
 * that the Home item finishes the screen with RESULT_OK.
 */
package mobile.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Casts to ColorDrawable, so the view's background must be a plain colour or the cast throws.
     */
    private static int background(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static AboutActivity start(boolean dark) {
        // The preference has to be stored before buildActivity, because setup() runs onCreate,
        // which reads it once.
        new Preferences(RuntimeEnvironment.getApplication()).putBoolean("theme", dark);
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void showsVersionAndDarkThemeAndFinishesOnHome() {
        AboutActivity activity = start(true);

        assertEquals("1.0", ((TextView) activity.findViewById(R.id.textVersion)).getText().toString());
        assertEquals(activity.getColor(R.color.backgroundDark), background(activity, R.id.about));
        assertEquals(activity.getColor(R.color.dark), background(activity, R.id.nav_view));

        // android.R.id.home is the toolbar's up button, and selecting it should be reported as
        // handled.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void lightThemeByDefault() {
        AboutActivity activity = start(false);

        assertEquals(activity.getColor(R.color.backgroundWhite), background(activity, R.id.about));
        assertEquals(activity.getColor(R.color.white), background(activity, R.id.nav_view));
    }
}
