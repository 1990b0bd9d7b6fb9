/*
 * Shows an about screen with the app's version, coloured light or dark from a stored preference.
 * onCreate makes the window fullscreen without a title, inflates the layout and enables the up
 * arrow. It then fills in the version text and calls applyTheme. applyTheme reads the boolean
 * "theme" preference through Preferences, colours the navigation view if the layout has one, and
 * passes the same flag to applyBackground, which colours the root view. The home action closes the
 * screen with RESULT_OK.
 */
package mobile.launcher;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

public class AboutActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Reads this app's own versionName from the package manager and writes it into textVersion. A
     * missing text view is skipped, and a failed lookup only prints the stack trace, so the text
     * keeps whatever the layout set.
     */
    private void showVersion() {

        try {

            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String versionName = packInfo.versionName;

            TextView textVersion = findViewById(R.id.textVersion);

            if(textVersion != null) {  textVersion.setText(versionName);  }

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

    }

    public void applyTheme(Activity context) {

        Preferences prefs = new Preferences(context);
        boolean dark = prefs.getBoolean("theme", false);

        // Light mode uses backgroundDark for the text and dark mode uses white, so the text stands
        // out against the navigation background chosen next.
        int titleTextColor = (!dark) ?
                R.color.backgroundDark : R.color.white;

        int rootBackgroundColor = (dark) ?
                R.color.dark : R.color.white;

        int backgroundColor = context.getResources().getColor(rootBackgroundColor);
        int textColor =   context.getResources().getColor(titleTextColor);

        NavigationView navigationView = context.findViewById(R.id.nav_view);

        if(navigationView!=null) {
            // Every state row maps to the same colour, so item text and icons keep one colour
            // whether they are enabled, disabled, unchecked or pressed.
            int[][] states = new int[][] {
                    new int[] { -android.R.attr.state_enabled}, // disabled
                    new int[] { android.R.attr.state_enabled}, // enabled
                    new int[] { -android.R.attr.state_checked}, // unchecked
                    new int[] { android.R.attr.state_pressed}  // pressed
            };

            int[] colors = new int[] {
                    textColor,
                    textColor,
                    textColor,
                    textColor
            };

            ColorStateList csl = new ColorStateList(states, colors);

            navigationView.setBackgroundColor(backgroundColor);
            navigationView.setItemTextColor(csl);
            navigationView.setItemIconTintList(csl);
        }

        applyBackground(context, dark);
    }

    public void applyBackground(Activity context, boolean dark) {

        int backgroundColor = dark ? R.color.backgroundDark: R.color.backgroundWhite;
        int color = context.getResources().getColor(backgroundColor);

        // The view is looked up on this activity, not on the passed context, and must exist in the
        // current layout because the result is used without a null check.
        View main = findViewById(R.id.about);
        main.setBackgroundColor(color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The feature request comes before setContentView because the framework rejects window
        // feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_about);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){actionBar.setDisplayHomeAsUpEnabled(true);  }

        // Both calls look up views, so they must run after setContentView.
        showVersion();
        applyTheme(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

}
