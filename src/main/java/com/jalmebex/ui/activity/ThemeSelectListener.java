/*
 * Handles a tap in the theme grid. If the chosen item differs from the current theme or action bar
 * color, both values are written to the default shared preferences. The activity then finishes
 * with a result code that tells whether anything was saved.
 */
package com.jalmebex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

class ThemeSelectListener implements AdapterView.OnItemClickListener {
    final SelectThemeActivity activity;

    ThemeSelectListener(SelectThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        boolean actionCleared = true;
        ThemeItem item = (ThemeItem) this.activity.items.get(position);
        // An item counts as current only when both its theme and its action bar color match. So
        // the same theme with another color is still saved.
        if (item.theme == AnimationResources.currentTheme && item.actionBarColor == AnimationResources.currentActionBarColor) {
            actionCleared = false;
        }
        if (actionCleared) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
            editor.putInt("main_theme", item.theme);
            editor.putInt("actionbar_color", item.actionBarColor);
            // commit writes synchronously, so the new values are stored before finish runs and
            // before the caller gets the result.
            editor.commit();
        }
        // The result intent is empty, and no extras name the chosen item.
        Intent intent = new Intent();
        // The caller sees OK only when the theme changed.
        this.activity.setResult(actionCleared ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        this.activity.finish();
    }
}
