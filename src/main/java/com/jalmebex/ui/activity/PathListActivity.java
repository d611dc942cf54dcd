/*
 * Lets the user edit the list of excluded or included folders. onCreate loads the paths for the
 * chosen mode from ExcludeStore, sorts them and binds them to a PathListAdapter with a tinted
 * cancel icon. The add action opens a folder picker. The list is written back only in onStop, and
 * only while dirty is set.
 */
package com.jalmebex.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.ExcludeStore;
import com.jalmebex.cache.FileDeleter;
import com.jalmebex.ui.dialog.FolderPickerDialog;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.menu.ResourceMenuItem;
import com.jalmebex.util.sort.Comparators;
import com.graphics.icons.IconLoader;
import com.graphics.icons.RawIconDrawable;

import info.quickpic.app.R;

import java.util.ArrayList;

public class PathListActivity extends AnimationResources {
    /**
     * Created in the constructor, so it already exists when onCreate builds the adapter.
     */
    protected final View.OnClickListener clickListener;
    protected BaseAdapter adapter;
    /**
     * Marks that paths must be saved. onStop saves only when it is true and clears it afterwards.
     */
    protected boolean dirty;
    /**
     * True shows excluded folders and false included ones. It also picks which store list is
     * loaded and saved.
     */
    protected boolean excludeMode;
    protected ArrayList paths;
    protected ListView listView;

    /**
     * Builds the intent for either mode. The flag travels as the exclude_mode extra that onCreate
     * reads.
     */
    public static Intent createIntent(Context context, boolean exclude) {
        Intent intent = new Intent(context, PathListActivity.class);
        intent.putExtra("exclude_mode", exclude);
        return intent;
    }

    public PathListActivity() {
        clickListener = new RemovePathClickListener(this);
    }

    @Override
    @TargetApi(14)
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        listView = new ListView(this);
        setContentView(listView);
        enableHomeAsUp(true);
        Intent intent = getIntent();
        // A missing extra defaults to exclude mode.
        excludeMode = intent.getBooleanExtra("exclude_mode", true);
        int titleId = excludeMode ? R.string.excluded_folders : R.string.included_folders;
        setTitle(titleId);
        paths = ExcludeStore.getInstance(this).getPaths(excludeMode);
        FileUtils.sort(paths, Comparators.PATH);
        LayoutInflater inflater = getLayoutInflater();
        // The cancel icon is tinted with the theme's menu icon color.
        RawIconDrawable cancelIcon = IconLoader.load(getResources(), R.raw.ic_menu_cancel,
                getThemeColor(this, R.attr.colorMenuIcon));
        adapter = new PathListAdapter(this, inflater, cancelIcon);
        listView.setAdapter(adapter);
    }

    @Override
    @TargetApi(11)
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.add(0, R.id.add, 0, R.string.add);
        ResourceMenuItem.loadDefaultIcon(this, menuItem);
        // Always shown in the action bar rather than in the overflow menu.
        setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selectionHandled = true;
        switch (item.getItemId()) {
            case R.id.add:
                pickFolder();
                break;
            default:
                selectionHandled = super.onOptionsItemSelected(item);
                break;
        }
        return selectionHandled;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving happens after super.onStop and only when dirty. The content change is then
        // announced, the media-changed flag set and a thumbnail load requested. Clearing dirty
        // keeps a later stop from saving the same list again.
        if (dirty) {
            ExcludeStore.getInstance(this).savePaths(paths, excludeMode);
            getContentResolver().notifyChange(FileDeleter.uriForKind('I'), null);
            QuickApp.setMediaChanged(true);
            QuickApp.gallery.loadThumbnail(4, null, null);
            dirty = false;
        }
    }

    protected void pickFolder() {
        // The picker gets 0 in exclude mode.
        int mode = excludeMode ? 0 : FolderPickerDialog.MODE_INCLUDE;
        FolderPickerDialog.show(this, mode, null, new CreateFolderCallback(this));
    }
}
