/*
 * String adapter whose drop-down rows may wrap onto several lines, so long entries in the
 * spinner's open list are not cut to a single line. The closed spinner keeps the stock item
 * layout.
 */
package com.jalmebex.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class SingleLineArrayAdapter extends ArrayAdapter<String> {

    SingleLineArrayAdapter(Context context, int resourceId, List<String> objects) {
        super(context, resourceId, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // Only TextView rows are changed; any other row view is returned untouched.
        if (view instanceof TextView)
            ((TextView)view).setSingleLine(false);

        return view;
    }
}
