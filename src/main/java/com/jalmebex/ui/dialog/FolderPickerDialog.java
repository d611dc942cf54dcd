package com.jalmebex.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A dialog that walks the folder tree: it lists the folders inside the current one (with ".." to
 * go up) and shows the current path as its title. OK hands the current folder to the callback;
 * "New folder" asks for a name and creates the folder inside the current one, which then opens;
 * one that could not be created is handed over with a null folder.
 */
public class FolderPickerDialog implements DialogInterface.OnClickListener {
    /** Mode of the include list (PathListActivity): hidden folders are listed too. */
    public static final int MODE_INCLUDE = 1;

    private final Activity activity;
    private final int mode;
    private final FileCallback callback;
    private final ArrayList names = new ArrayList();
    private final ArrayAdapter adapter;
    private File current;
    private AlertDialog dialog;

    private FolderPickerDialog(Activity activity, int mode, String startPath, FileCallback callback) {
        this.activity = activity;
        this.mode = mode;
        this.callback = callback;
        File start = startPath != null ? new File(startPath) : null;
        this.current = start != null && start.isDirectory() ? start : Environment.getExternalStorageDirectory();
        this.adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, names);
    }

    /**
     * Shows the picker from startPath, or from the external storage root when it is null.
     */
    public static void show(Activity activity, int mode, String startPath, FileCallback callback) {
        final FolderPickerDialog picker = new FolderPickerDialog(activity, mode, startPath, callback);
        picker.dialog = new AlertDialog.Builder(activity)
                .setAdapter(picker.adapter, picker)
                .setPositiveButton(android.R.string.ok, picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton("New folder", null)
                .create();
        picker.load();
        DialogUtils.showDialog(picker.dialog);
        // Set after show so that the button does not close the dialog.
        if (picker.dialog.getButton(DialogInterface.BUTTON_NEUTRAL) != null) {
            picker.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.askNewFolder();
                }
            });
        }
    }

    private void load() {
        names.clear();
        if (current.getParentFile() != null) {
            names.add("..");
        }
        File[] files = current.listFiles();
        ArrayList folders = new ArrayList();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && (mode == MODE_INCLUDE || !file.getName().startsWith("."))) {
                    folders.add(file.getName());
                }
            }
        }
        Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
        names.addAll(folders);
        adapter.notifyDataSetChanged();
        dialog.setTitle(current.getPath());
        ListView list = dialog.getListView();
        if (list != null) {
            list.setSelection(0);
        }
    }

    private void askNewFolder() {
        DialogUtils.showInputDialog(activity, 0, null, current.getPath(), new TextResultCallback() {
            @Override
            public void onTextResult(String text) {
                if (text == null || text.trim().length() == 0) {
                    return;
                }
                File folder = new File(current, text.trim());
                if (folder.isDirectory() || folder.mkdirs()) {
                    current = folder;
                    load();
                } else {
                    callback.onFolderCreated(folder.getPath(), null);
                }
            }
        });
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            callback.onFolderCreated(current.getPath(), current);
        } else if (which >= 0 && which < names.size()) {
            String name = (String) names.get(which);
            current = "..".equals(name) ? current.getParentFile() : new File(current, name);
            load();
            // A list tap closes an AlertDialog; it is shown again on the new folder.
            DialogUtils.showDialog(dialog);
        }
    }
}
