/*
 * Finds document provider roots across installed packages and applies them to a RootListAdapter.
 * call() runs loadRoots, which lists packages with their providers and fills the private roots
 * list from each document provider's roots query. onFinish hands applyRoots to the activity's UI
 * thread, which copies that list into the adapter and selects the initial path. Because roots is
 * the state shared by the two steps, applyRoots has to follow loadRoots. When the package query
 * failed and nothing was found, applyRoots resubmits the loader once.
 */
package com.jalmebex.ui.view;

import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.jalmebex.bean.DocumentRoot;
import com.jalmebex.ui.dialog.BackgroundTask;
import com.jalmebex.util.content.ContentUriUtils;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.util.task.LoadCallbacks;

import java.util.ArrayList;
import java.util.List;

class RootLoader implements LoadCallbacks {
    final boolean showAfterLoad;
    final ContentResolver resolver;
    final Resources resources;
    final RootListAdapter adapter;
    final String initialPath;
    private final ArrayList roots;
    /**
     * Set when the package list cannot be read and never cleared afterwards, so it stays true on
     * later runs.
     */
    private boolean loadFailed;
    /**
     * Limits the resubmission in applyRoots to a single retry.
     */
    private boolean retryAllowed;

    RootLoader(RootListAdapter adapter, ContentResolver resolver, Resources resources, String storageKey, boolean autoShow) {
        this.adapter = adapter;
        this.resolver = resolver;
        this.resources = resources;
        this.initialPath = storageKey;
        this.showAfterLoad = autoShow;
        roots = new ArrayList(16);
        retryAllowed = true;
    }

    // Queries the roots of every document provider declared by the given packages.
    private void collectRoots(List packages, ArrayList roots) {
        // The raw list is cast to PackageInfo, and packages that declare no providers are skipped.
        for (PackageInfo pkg : (List<PackageInfo>) packages) {
            if (pkg.providers == null) continue;
            for (ProviderInfo prov : pkg.providers) {
                Cursor cursor = null;
                try {
                    // Only authorities recognised as document providers are queried; continue
                    // still runs the finally block, with cursor still null.
                    if (!ContentUriUtils.isDocumentProvider(prov.authority)) continue;
                    Uri uri = ContentUriUtils.buildRootsUri(prov.authority);
                    cursor = this.resolver.query(uri, DocumentRoot.PROJECTION, null, null, null);
                    while (cursor.moveToNext()) {
                        DocumentRoot root = DocumentRoot.fromCursor(prov.authority, cursor);
                        // Rows that have no document id are dropped.
                        if (root.getDocumentId() == null) continue;
                        // A nonzero rootType gets an icon chosen by type and the adapter's
                        // storageKey; type 0 keeps whatever fromCursor set.
                        if (root.rootType != 0) {
                            root.icon = FileUtils.loadRootIcon(this.resources, root.rootType, this.adapter.storageKey);
                        }
                        roots.add(root);
                    }
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
                finally {
                    // The finally block closes each opened cursor, also after an exception.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        // applyRoots edits the adapter's items and notifies it, so it is run through
        // runOnUiThread.
        this.adapter.activity.runOnUiThread(new UiApplyTask(this));
    }

    public Void loadRoots() {
        List packages = null;
        try {
            packages = this.adapter.activity.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        }
        catch (Throwable e) {
            this.loadFailed = true;
            e.printStackTrace();
        }
        // When the package query fails, the previous roots are left untouched, and applyRoots
        // shows them again.
        if (packages != null) {
            this.roots.clear();
            this.collectRoots(packages, this.roots);
            // The adapter is called here only when no root was found; a non-empty result reaches
            // it through applyRoots.
            if (this.roots.isEmpty()) {
                this.adapter.onRootsLoaded(this.roots);
            }
        }
        return null;
    }

    @Override
    public Object call() {
        return this.loadRoots();
    }

    protected void applyRoots() {
        // The adapter's items list is cleared and refilled in place, so the same list object is
        // kept.
        this.adapter.items.clear();
        this.adapter.items.addAll(this.roots);
        try {
            // An exception from updateRoots is printed and does not stop the notification below.
            this.adapter.updateRoots(this.adapter.items);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.adapter.notifyDataSetChanged();
        if (!this.roots.isEmpty()) {
            // The initial path is selected only when roots were found, with showAfterLoad passed
            // through as the second argument.
            if (this.initialPath != null) {
                this.adapter.selectPath(this.initialPath, this.showAfterLoad);
            }
        } else if (this.loadFailed && this.retryAllowed) {
            this.retryAllowed = false;
            BackgroundTask.executor.submit(this);
        }
    }
}
