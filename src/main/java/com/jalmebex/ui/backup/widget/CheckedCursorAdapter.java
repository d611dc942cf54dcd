/*
 * Cursor adapter for multi-choice dialogs. Each row shows the label column, and its checked state
 * in the list view follows the value column. Rows are inflated from the multi-choice layout
 * without being attached to the parent.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.jalmebex.PicFolder.R;

class CheckedCursorAdapter extends CursorAdapter {

    final AlertParams params;
    private final int labelColumnIndex;
    private final int valueColumnIndex;
    final MyAlertController.RecycleListView listView;

    CheckedCursorAdapter(AlertParams params, Context context, Cursor cursor, boolean autoRequery, MyAlertController.RecycleListView recycleListView) {
        super(context, cursor, autoRequery);
        this.params = params;
        this.listView = recycleListView;
        // Uses the adapter's own cursor. Column indexes are resolved once here, and
        // getColumnIndexOrThrow throws if labelColumn or valueColumn is absent.
        cursor = getCursor();
        labelColumnIndex = cursor.getColumnIndexOrThrow(params.labelColumn);
        valueColumnIndex = cursor.getColumnIndexOrThrow(params.valueColumn);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((CheckedTextView)view.findViewById(R.id.text1)).setText(cursor.getString(labelColumnIndex));
        // A row is checked only when the value is exactly 1; any other value, for example 0 or 2,
        // unchecks it.
        listView.setItemChecked(cursor.getPosition(), cursor.getInt(valueColumnIndex) == 1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return params.inflater.inflate(R.layout.select_dialog_multichoice, viewGroup, false);
    }
}
