/*
 * Feeds a dialog list built on the platform select_dialog_item row, drawing an icon from a
 * parallel array before each label and tinting it with the app's primary colour. getView lets the
 * base adapter fill in the text, then sets the icon at the start of the row, adds 12 dp of padding
 * and applies the tint, in that order.
 */
package mobile.launcher;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class IconArrayAdapter extends ArrayAdapter<String> {
    /**
     * Parallel to the adapter's strings: position i shows values[i] with icons[i], so icons needs
     * at least as many entries as values.
     */
    private List<Integer> iconIds;

    public IconArrayAdapter(Context context, String[] values, Integer[] icons) {
        super(context, android.R.layout.select_dialog_item, values);
        this.iconIds = Arrays.asList(icons);
    }

    private void tintDrawables(TextView view, int colorId) {
        Drawable[] drawables;

        // The relative getter returns start, top, end and bottom, matching the relative setter
        // that getView uses on the same API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            drawables = view.getCompoundDrawablesRelative();
        }
        else {
            drawables = view.getCompoundDrawables();
        }

        // getView fills only the start slot; the other slots are null and skipped.
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // SRC_IN replaces the icon's colours with the given colour while keeping its
                // alpha; colorId is a resource id, not a colour value.
                drawable.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(colorId), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView textView = view.findViewById(android.R.id.text1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The icon is set on every call, so a recycled row never keeps the previous position's
            // icon; the zeros leave the other sides empty.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconIds.get(position), 0, 0, 0);
        }
        else {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconIds.get(position), 0, 0, 0);
        }

        // 12 dp is converted to pixels for the screen density, for example 36 px at density 3.0.
        textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));

        // Runs after the icon is attached because it filters whichever drawables the view holds at
        // that moment.
        tintDrawables(textView, R.color.colorPrimary);

        return view;
    }

}
