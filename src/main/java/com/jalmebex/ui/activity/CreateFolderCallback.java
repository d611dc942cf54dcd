package com.jalmebex.ui.activity;

import android.widget.Toast;

import com.jalmebex.util.file.FileUtils;
import com.jalmebex.util.sort.Comparators;
import com.jalmebex.ui.dialog.FileCallback;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.io.File;

class CreateFolderCallback implements FileCallback {
    final PathListActivity activity;

    CreateFolderCallback(PathListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFolderCreated(String name, File file) {
        // A null file means creation failed. The list is left unchanged.
        if (file == null) {
            Toast.makeText(this.activity, "Create folder '" + name + "' failed!", Toast.LENGTH_LONG).show();
            LogUtils.logWarn(LogModule.alone, "\u521b\u5efa\u76ee\u5f55\u5931\u8d25 path = " + name);
            return;
        }
        // Requires paths to stay sorted by Comparators.PATH, as PathListActivity sorts them. A name already present
        // is not added twice.
        int idx = FileUtils.binarySearch(this.activity.paths, name, Comparators.PATH);
        // For example, -3 means the name is absent and belongs at index 2.
        if (idx < 0) {
            // A negative result encodes the insertion point as -(point) - 1
            this.activity.paths.add(-idx - 1, name);
            this.activity.dirty = true;
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
