/*
 * Shows scanned folders in a grid with check states so the user can choose folders, pre-checking
 * those that match the backup engine's current items. Folders arrive one at a time as handler
 * messages from an AutoBackupHelper scanner and are inserted at the index it computes. initData
 * must run before bindListeners, because it finds the confirm button and builds the hash sets,
 * handler and adapters. Automatic backup is suspended in initData and resumed in onDestroy. Events
 * are reported through CloudEventReport on open, back press and save, tagged with a source value
 * taken from the launching intent.
 */
package com.jalmebex.ui.backup.autobackup;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.activity.AnimationResources;
import com.jalmebex.ui.view.ImageGridView;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.quickpic.report.CloudEventReport;

import com.jalmebex.PicFolder.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FolderBackupActivity extends AnimationResources implements Handler.Callback {
    ImageGridView gridView;
    AutoBackupModel folderAdapter;
    private Button confirmButton;
    private Handler handler;
    private AutoBackupHelper scanner;
    int selectedCount = 0;
    private Set selectedHashes;
    /**
     * Hashes of lowercased paths already added, used to ignore repeated scan results for the same
     * folder.
     */
    private Set loadedHashes;
    private AutoBackupAdapter gridAdapter;
    private byte pageFrom;
    private Set folderHashes;

    private void initData() {
        Intent intent = getIntent();
        int page = intent.getIntExtra("page_from", 0);
        // Page values other than 1 and 2 leave pageFrom at its default 0.
        if (page == 2) {
            pageFrom = CloudEventReport.STATUS_7;
        } else if (page == 1) {
            pageFrom = CloudEventReport.STATUS_6;
        }

        gridView = (ImageGridView) findViewById(R.id.gridview);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        updateConfirmText(selectedCount);

        List engineItems = EngineEntry.getAllEngineItems();
        folderHashes = new HashSet();
        // Items are hashed lowercased as they are; lookups append "/" to a folder path before
        // hashing, so a folder matches only an item equal to its lowercased path plus a trailing
        // slash.
        for (String item : (List<String>) engineItems) {
            folderHashes.add(item.toLowerCase().hashCode());
        }
        selectedHashes = new HashSet();
        loadedHashes = new HashSet();

        handler = new Handler(this);

        scanner = new AutoBackupHelper(handler);
        // Paired with resumeAutoBackup in onDestroy, so backup stays paused while this screen
        // exists.
        scanner.suspendAutoBackup();

        gridView.setTextMode(3);
        gridView.updateDimensions();

        folderAdapter = new AutoBackupModel();
        gridAdapter = new AutoBackupAdapter(this, folderAdapter);

        gridView.setAdapter(gridAdapter, QuickApp.thumbnailCache.smallWidth, QuickApp.thumbnailCache.smallHeight);
        setGridListener();
    }

    void updateConfirmText(int total) {
        Resources resources = getResources();
        String confirm = resources.getString(R.string.photostrim_tag_setting_activity_choose_folders_confirm, total);
        confirmButton.setText(confirm);
    }

    void updateToolbarTitle(int total) {
        updateConfirmText(total);
    }

    public static void start(Activity activity, int pageFrom, int requestCode) {
        Intent intent = new Intent(activity, FolderBackupActivity.class);
        intent.putExtra("page_from", pageFrom);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reports ACTION_13 when the chosen folders equal the engine's current set and ACTION_14
     * otherwise.
     */
    void saveSelection(List selections) {
        if (isSameSelection(selections)) {
            CloudEventReport.report(CloudEventReport.PAGE_14, CloudEventReport.ACTION_13, pageFrom);
        } else {
            CloudEventReport.report(CloudEventReport.PAGE_14, CloudEventReport.ACTION_14, pageFrom);
        }

    }

    void showSelectSucceedTips(List selections) {
        saveSelection(selections);
    }

    private boolean isSameSelection(List selections) {
        // A selection counts as unchanged when the counts match and each path's hashCode, taken
        // lowercased with a trailing slash, is among the stored hashes.
        if (selections.size() != folderHashes.size()) {
            return false;
        } else {
            Iterator iterator = selections.iterator();
            String selected;
            // The loop returns true once every entry has matched and false at the first miss; an
            // empty list matches only when the engine had no items.
            do {
                if (!iterator.hasNext()) {
                    return true;
                }
                selected = (String) iterator.next();
            } while (folderHashes.contains((selected.toLowerCase() + "/").hashCode()));
            return false;
        }
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new ConfirmFolderListener(this));
    }

    private void setGridListener() {
        gridAdapter.setCallback(new FolderItemListener(this));
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 10:
                gridAdapter.setSuspended(true);
                break;
            case 11:
            case 14:
                gridAdapter.setSuspended(false);
                gridView.requestLayout();
                break;
            case 12:
                FolderList folderList = (FolderList) message.obj;
                String path = folderList.getPath();
                // Because the key is the lowercased path's hash, a path differing only in case
                // from one already loaded is ignored.
                if (!loadedHashes.contains(path.toLowerCase().hashCode())) {
                    loadedHashes.add(path.toLowerCase().hashCode());
                    int index = scanner.findInsertIndex(folderAdapter.items, folderList);
                    // A negative index leaves the folder out of the list, but its checked state
                    // and the selected count below are still recorded.
                    if (index >= 0) {
                        folderAdapter.items.add(index, folderList);
                    }

                    if (folderHashes.contains((path.toLowerCase() + "/").hashCode())) {
                        selectedCount++;
                        folderAdapter.checkedStates.put(path, true);
                        selectedHashes.add(path.hashCode());
                    } else {
                        folderAdapter.checkedStates.put(path, false);
                    }

                    // Once the list holds more items than the grid shows, e.g. 13 items for 12
                    // visible cells, the adapter is resumed without waiting for message 11 or 14.
                    if (folderAdapter.items.size() >= gridView.getVisibleCount() + 1) {
                        gridAdapter.setSuspended(false);
                    }

                    updateConfirmText(selectedCount);
                    gridView.requestLayout();
                    gridView.updateVisibleRange();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Result code 100 is set before finishing so the calling activity receives it in
        // onActivityResult.
        setResult(100);
        finish();
        CloudEventReport.report(CloudEventReport.PAGE_14, CloudEventReport.ACTION_12, pageFrom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photostrim_tag_folder_backup_activity);
        setEnterAnimationEnabled(true);
        setExitAnimationEnabled(true);
        // The choose-folder card preference is switched off once this screen has been opened.
        boolean isShow = QuickPicPreferences.getInstance().isCloudResultChooseFolderCardShow();
        if (isShow) {
            QuickPicPreferences.getInstance().setCloudResultChooseFolderCardShow(false);
        }

        initData();
        bindListeners();
        CloudEventReport.report(CloudEventReport.PAGE_14, CloudEventReport.ACTION_0, pageFrom);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanner.resumeAutoBackup();
    }
}
