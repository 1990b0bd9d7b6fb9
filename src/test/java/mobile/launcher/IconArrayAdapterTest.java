/*
 * Robolectric test for IconArrayAdapter, which builds each row as a TextView from parallel arrays
 * of labels and drawable resource ids. It checks that the row shows the label, puts the icon at
 * the start edge tinted with the primary colour in SRC_IN mode, and leaves a 12dp gap between icon
 * and text.
 */
package mobile.launcher;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconArrayAdapterTest {

    @Test
    public void rowShowsTextWithTintedIconAtTheStart() {
        Context context = RuntimeEnvironment.getApplication();
        IconArrayAdapter adapter = new IconArrayAdapter(context, new String[] {"Info"},
                new Integer[] {android.R.drawable.ic_menu_info_details});

        // A null convertView makes the adapter inflate a new row, and the FrameLayout supplies
        // layout params for it.
        TextView row = (TextView) adapter.getView(0, null, new FrameLayout(context));

        assertEquals("Info", row.getText().toString());
        // Index 0 of the relative drawables is the start drawable, which is left in left-to-right
        // layouts.
        Drawable icon = row.getCompoundDrawablesRelative()[0];
        assertEquals(new PorterDuffColorFilter(context.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN), icon.getColorFilter());
        // The 12dp padding is turned into pixels with the screen density and rounded, so at
        // density 1.5 it is 18 px.
        assertEquals(Math.round(12 * context.getResources().getDisplayMetrics().density), row.getCompoundDrawablePadding());
    }
}
