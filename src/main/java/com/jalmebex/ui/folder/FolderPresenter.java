package com.jalmebex.ui.folder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.cache.FolderList;
import com.jalmebex.cache.ThumbnailCallback;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.ui.activity.IntentChooser;
import com.jalmebex.ui.dialog.DialogUtils;
import com.jalmebex.ui.view.GridDataSource;
import com.jalmebex.ui.view.ImageGridView;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.util.menu.MenuHelper;
import com.cmcm.cloud.engine.binding.EngineEntry;

import info.gallery.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The page of one folder's photos and videos as a plain grid (ImageGridView), sorted as chosen
 * for the folder. The intent's data is the folder, or a file in it. A tap opens the picture in
 * the viewer (or, in pick mode, hands it back to the caller); a long press starts selecting.
 */
public class FolderPresenter extends BaseFragment {
	public FolderList folderList;
	protected ImageGridView gridView;
	/**
	 * Insertion order is kept, so tasks work on the entries in the order they were selected.
	 */
	protected final LinkedHashSet selected = new LinkedHashSet(256);
	/**
	 * The folder's sort kind (FolderList.getKind) and view mode (FolderList.getSourceType); view
	 * mode 2 shows names and details under the thumbnails.
	 */
	int sortMode;
	int displayMode;
	/**
	 * ActivityBase.getSourceType of the intent; not 0 when the page picks a file for a caller.
	 */
	int pickMode;
	private final ThumbnailCallback thumbnailListener = new ResultListener(this);
	private final GridDataSource adapter = new GridCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		Uri uri = this.intent.getData();
		this.folderList = uri == null ? null : QuickApp.gallery.findItemByUri(this.activity, uri);
		if (this.folderList == null) {
			closePage();
			return;
		}
		this.pickMode = ActivityBase.getSourceType(this.intent);
		this.sortMode = this.folderList.getKind();
		this.displayMode = this.folderList.getSourceType();
		this.gridView = new ImageGridView(this.activity);
		setView(this.gridView);
		this.rootView = this.gridView;
		this.gridView.setAdapter(this.adapter, QuickApp.thumbnailCache.smallWidth, QuickApp.thumbnailCache.smallHeight);
		this.gridView.setLayoutMode(this.displayMode == 2 ? 2 : 1, this.displayMode == 2);
		applyTitle(this.folderList.getName());
		this.handler.post(new InitRunnable(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		QuickApp.thumbnailLoader.setPaused(false);
		if (this.gridView != null) {
			this.gridView.requestLayout();
			// A folder changed on disk while the page was away is read again.
			if (this.folderList.isModified()) {
				reloadFolder();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		QuickApp.thumbnailLoader.setPaused(true);
		// The home page opens this folder again at the next start when the user asked for it.
		if (this.folderList != null && PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("open_last_folder", false)) {
			PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("last_folder", this.folderList.getPath()).commit();
		}
	}

	/**
	 * First showing: the entries the index already holds are shown at once, then the folder is
	 * read again from disk.
	 */
	public void showInitial() {
		refreshView();
		reloadFolder();
	}

	/**
	 * Reads the folder again on the loader thread.
	 */
	public void reloadFolder() {
		QuickApp.folderLoader.post(new ReloadRunnable(this));
	}

	/**
	 * Reads folder from disk (handing its files to the media scanner with rescan), then redraws
	 * the grid on the page's thread and runs done there, if given.
	 */
	public void loadFolder(FolderList folder, boolean rescan, Runnable done) {
		folder.reload(rescan);
		this.handler.post(new RefreshRunnable(this, null));
		if (done != null) {
			this.handler.post(done);
		}
	}

	/**
	 * Name with its count, such as "Camera (10)"; while selecting, "selected/total".
	 */
	public void refreshView() {
		if (this.folderList != null) {
			applyTitle(this.folderList.getName());
		}
	}

	public void applyTitle(String name) {
		int count = this.folderList == null ? 0 : this.folderList.entryCount();
		if (this.gridView != null && this.gridView.multiSelect) {
			updateActions();
		} else {
			setTitle(count > 0 ? name + " (" + count + ")" : name);
		}
	}

	/**
	 * A file name as a grid title: without its extension.
	 */
	public String formatTitle(String name) {
		return FileUtils.getBaseName(name);
	}

	public void loadThumbnail(FileEntry entry) {
		QuickApp.thumbnailLoader.submitLoad(entry, false, this.thumbnailListener);
	}

	/**
	 * The selection changed: the count goes to the selection title.
	 */
	public void updateActions() {
		int count = this.folderList == null ? 0 : this.folderList.entryCount();
		String text = Integer.toString(this.selected.size()) + "/" + count;
		if (this.activity.isActionMode()) {
			this.activity.setSelectionTitle(text, true);
		} else {
			setTitle(text);
		}
	}

	public void setSelectMode(boolean selecting) {
		if (!selecting) {
			this.selected.clear();
		}
		this.gridView.setMultiSelect(selecting);
		if (this.activity.isActionMode() != selecting) {
			this.activity.setActionMode(selecting);
		}
		refreshView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuHelper.inflate(this.activity, R.menu.folder, menu);
		// Only the items this page handles are kept.
		menu.removeItem(R.id.slideshow);
		menu.removeItem(R.id.cm_upload);
		menu.removeItem(R.id.browse_mode);
		menu.removeItem(R.id.sort);
		menu.removeItem(R.id.hide);
		menu.removeItem(R.id.top);
		menu.removeItem(R.id.delete);
		menu.removeItem(R.id.cover);
		menu.removeItem(R.id.desktop_link);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch(menuItem.getItemId()) {
		case R.id.select:
			setSelectMode(true);
			return true;
		case R.id.rename:
			DialogUtils.showInputDialog(this.activity, 0, this.folderList.getName(), null, new RenameFileListener(this));
			return true;
		case R.id.exclude:
			DialogUtils.showInputDialog(this.activity, 0, this.folderList.getPath(), null, new ExcludeListener(this));
			return true;
		case R.id.fix_date:
			// File times are set to the times the pictures were taken, for every file of the folder.
			new TimestampSyncTask(this, this.activity, menuItem.getTitle().toString(), this.folderList.entryCount(),
					new ArrayList(this.folderList.entries), QuickApp.fileDeleter,
					new String[] { MediaStore.Video.VideoColumns.DATE_TAKEN }).start();
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}

	@Override
	protected boolean onCreateSelectionMenu(Menu menu) {
		MenuHelper.inflate(this.activity, R.menu.picture, menu);
		menu.removeItem(R.id.slideshow);
		menu.removeItem(R.id.details);
		menu.removeItem(R.id.rotate);
		menu.removeItem(R.id.edit);
		menu.removeItem(R.id.set_as);
		menu.removeItem(R.id.show_in_map);
		menu.removeItem(R.id.settings);
		this.selected.clear();
		this.gridView.setMultiSelect(true);
		setSelectionPath(this.folderList.getPath());
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		if (!this.activity.isActionMode()) {
			return super.onMenuItemSelected(menuItem);
		}
		// With nothing selected the selection actions do nothing.
		if (this.selected.isEmpty()) {
			return true;
		}
		switch(menuItem.getItemId()) {
		case R.id.share:
			handleShareAction();
			return true;
		case R.id.delete:
			DialogUtils.showConfirmDialog(this.activity, R.string.delete, null, new Runnable() {
				@Override
				public void run() {
					onDeleteConfirmed();
				}
			}, null);
			return true;
		case R.id.cm_upload:
			new BackupRunnable(this).run();
			return true;
		case R.id.move_to:
			transferFiles(new LinkedHashSet(this.selected), false, new SelectionDoneListener(this));
			return true;
		case R.id.copy_to:
			transferFiles(new LinkedHashSet(this.selected), true, new SelectionDoneListener(this));
			return true;
		case R.id.rename:
			// A name format such as "%Y%M%D_%h%m%s" names the files by their dates.
			DialogUtils.showInputDialog(this.activity, 0,
					PreferenceManager.getDefaultSharedPreferences(this.activity).getString("name_format", "%Y%M%D_%h%m%s"), null,
					new NameFormatListener(this, PreferenceManager.getDefaultSharedPreferences(this.activity)));
			return true;
		default:
			return super.onMenuItemSelected(menuItem);
		}
	}

	/**
	 * The selected files are deleted from disk and the media store.
	 */
	@Override
	public void onDeleteConfirmed() {
		HashSet files = new LinkedHashSet(this.selected);
		new HideFilesTask(this, this.activity, getString(R.string.delete), files.size(), files, QuickApp.fileDeleter,
				QuickApp.deleteListener, new ArrayList(files.size())).start();
	}

	@Override
	protected Uri[] getShareUris() {
		Uri[] uris = new Uri[this.selected.size()];
		int i = 0;
		for (Object entry : this.selected) {
			uris[i++] = FileUriFactory.createUri(((FileEntry) entry).getFullPath(), ((FileEntry) entry).kind);
		}
		return uris;
	}

	/**
	 * The selection goes as ACTION_SEND_MULTIPLE with its uris and paths ("multiple_files"), even
	 * one item, to the app picked in the chooser (ShareIntentListener).
	 */
	@Override
	public void handleShareAction() {
		ArrayList files = new ArrayList(this.selected.size());
		int kind = 0;
		for (Object entry : this.selected) {
			files.add(((FileEntry) entry).getFullPath());
			kind |= ((FileEntry) entry).kind == 'I' ? 1 : ((FileEntry) entry).kind == 'V' ? 2 : 0;
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType(kind == 1 ? "image/jpeg" : kind == 2 ? "video/mp4" : "*/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList(Arrays.asList(getShareUris())));
		intent.putStringArrayListExtra("multiple_files", files);
		IntentChooser.show(this.activity, intent, new ShareIntentListener(this));
	}

	@Override
	protected void onExitSelection() {
		this.selected.clear();
		this.gridView.setMultiSelect(false);
		refreshView();
	}

	/**
	 * A task over the selection ended: selecting ends and the grid is redrawn.
	 */
	public void onTaskDone() {
		if (this.activity.isActionMode()) {
			this.activity.setActionMode(false);
		}
		this.selected.clear();
		refreshView();
		this.gridView.requestLayout();
	}

	/**
	 * Takes the entries off the folder, the selection and the thumbnail cache.
	 */
	public void removeEntries(Collection entries) {
		for (Object entry : entries) {
			QuickApp.thumbnailCache.remove(entry);
			this.folderList.removeEntry((FileEntry) entry);
		}
		this.selected.removeAll(entries);
		this.gridView.requestLayout();
	}

	/**
	 * In pick mode: the picked file goes back to the caller.
	 */
	public void openUri(Uri uri, String type) {
		returnResult(uri, type);
	}

	/**
	 * In pick mode the picture cropped by CropActivity (request 2) goes back to the caller; once
	 * registered (request 5, BackupRunnable) the selection is backed up.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (this.pickMode != 0 && requestCode == 2 && resultCode == Activity.RESULT_OK) {
			this.activity.setResult(resultCode, data);
			this.activity.finish();
		} else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			startBackup();
		}
	}

	/**
	 * Opens the picture in the viewer page over this one, with this folder to page through; it
	 * grows from the picture's cell.
	 */
	public void openUri(Uri uri, String type, boolean slideShow) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		if (slideShow) {
			intent.putExtra("QuickPic.slide_show", true);
		}
		ViewerController page = (ViewerController) this.activity.newPage(ViewerController.class, intent);
		page.setFolder(this.folderList);
		RectF from = new RectF();
		this.activity.showPage(page, this.gridView.getCellRect(this.folderList.selectedIndex, from) ? from : null);
	}

	/**
	 * This folder was excluded: the folder index is reloaded and the page closes.
	 */
	public void refreshExcluded() {
		QuickApp.setFoldersChanged(true);
		closePage();
	}

	/**
	 * Renames the folder to name in the folder index and on disk; the page then shows it under
	 * the new name.
	 */
	public void renameTo(String name) {
		int index = QuickApp.gallery.renameItem(QuickApp.gallery.findIndex(this.folderList), name);
		if (index < 0) {
			showMessage(this.folderList.getName());
			return;
		}
		this.folderList = QuickApp.gallery.getItem(index);
		refreshView();
	}

	/**
	 * Renames the selected files by the name format (DATE_TOKENS stand for the parts of each
	 * file's date).
	 */
	public void saveNameFormat(String format) {
		ArrayList renamed = new ArrayList();
		new RenameTask(this, this.activity, format, this.selected.size(), format, new LinkedHashSet(this.selected),
				QuickApp.deleteListener, renamed).start();
	}

	/**
	 * Backs up the selected files of this folder.
	 */
	public void startBackup() {
		List folders = new ArrayList();
		folders.add(this.folderList.getPath());
		EngineEntry.addItems(folders);
		List paths = new ArrayList();
		for (Object entry : this.selected) {
			paths.add(((FileEntry) entry).getFullPath());
		}
		EngineEntry.getQueryService().applyInBatches(paths);
		BackupTaskManager.getInstance(QuickApp.getInstance()).startBackup();
		setSelectMode(false);
	}

	@Override
	public RectF getCurrentItemRect() {
		RectF rect = new RectF();
		if (this.folderList != null && this.gridView.getCellRect(this.folderList.selectedIndex, rect)) {
			return rect;
		}
		return super.getCurrentItemRect();
	}
}
