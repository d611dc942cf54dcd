/*
 * Asks ActivityLauncher for the activities that can take the intent as a default action, and lists
 * them in an AlertDialog, each row showing the app's label and icon. The same list backs both the
 * rows and the click handler, so a row position is also the index of its ResolveInfo. A tap passes
 * the original intent and that ResolveInfo to the listener.
 */
package com.jalmebex.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A dialog listing the apps that take intent, each by its label and icon; the app picked goes to
 * the listener with the intent.
 */
public class IntentChooser {

    public static void show(final Activity activity, final Intent intent, final IntentChooserListener listener) {
        final PackageManager pm = activity.getPackageManager();
        final List apps = ActivityLauncher.queryActivities(activity, intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Each row is built by the adapter; the click handler below gets the tapped row's position
        // as which.
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.select_dialog_item, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // select_dialog_item is a plain TextView layout, so the cast holds; the text the
                // superclass sets is replaced on the next line.
                TextView view = (TextView) super.getView(position, convertView, parent);
                ResolveInfo app = (ResolveInfo) apps.get(position);
                view.setText(app.loadLabel(pm));
                // The icon goes at the start of the row, at its own size.
                view.setCompoundDrawablesWithIntrinsicBounds(app.loadIcon(pm), null, null, null);
                return view;
            }
        };
        // The dialog has no buttons, so the listener hears only of a row actually picked.
        new AlertDialog.Builder(activity).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onIntentChosen(intent, (ResolveInfo) apps.get(which));
            }
        }).show();
    }
}
