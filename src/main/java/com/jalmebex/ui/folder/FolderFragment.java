/*
 * Shows a grid of photos and videos, either for one folder path or for recent photos, with the
 * mode chosen by an intent extra. onCreate reads the mode and builds the grid and the share/delete
 * popup. onResume loads the folder, resumes thumbnail loading and asks the gallery for media.
 * onPause saves the scroll position and pauses loading. The insertion-ordered set `selected`
 * drives share, delete, move, copy and backup. Gallery scan results come back as handler messages
 * into handleMessage, which calls reloadFolder.
 */
package com.jalmebex.ui.folder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.DeleteListener;
import com.jalmebex.cache.FileDeleter;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.cache.FolderList;
import com.jalmebex.cache.FolderSettings;
import com.jalmebex.cache.ThumbnailCallback;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.models.FolderLoader;
import com.jalmebex.models.PhotoShareModel;
import com.jalmebex.models.photo.GroupedPhotoList;
import com.jalmebex.models.photo.RecentPhotoUtils;
import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.backup.storagetips.CloudTipsManager;
import com.jalmebex.ui.popup.FiveStarDialog;
import com.jalmebex.ui.popup2.PopupController;
import com.jalmebex.ui.popup2.PromoLimiter;
import com.jalmebex.ui.view.ImageNavigationGridView;
import com.jalmebex.ui.view.PageProvider;
import com.jalmebex.util.media.FileKinds;
import com.jalmebex.util.menu.MenuHelper;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.quickpic.report.FunReport;
import com.cmcm.quickpic.report.MBackupReport;
import com.cmcm.quickpic.report.PopPageEvent;
import com.cmcm.quickpic.report.RecentPhotosEvent;

import info.gallery.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class FolderFragment extends BaseFragment {
	/**
	 * Scroll offsets keyed by folder path. The map is static, so the values outlive a single
	 * instance. saveScrollAndClear writes the current offset, and a display-mode change in
	 * onOptionsItemSelected stores -1 for the folder.
	 */
	protected static final HashMap scrollPositions = new HashMap<String, Integer>(16);
	public static final String[] datePatterns = new String[] { "%Y", "%M", "%D", "%h", "%m", "%s" };
	/**
	 * Values for the "extra_mode" intent extra. The default, MODE_BROWSER, makes onCreate close
	 * the page at once.
	 */
	private static final int MODE_BROWSER = 0;
	private static final int MODE_FILTER = 1;
	private static final int MODE_FOLDER = 2;
	/**
	 * Message codes sent to this page's handler by the gallery and handled in handleMessage.
	 */
	private static final int MSG_RELOAD_MEDIA = 10;
	private static final int MSG_MEDIA_SCAN_COMPLETE_PRE = 11;
	private static final int MSG_MEDIA_SCAN_COMPLETE = 13;
	private static final int MSG_MEDIA_ADD_FOLDER = 12;
	private int mode = MODE_BROWSER;
	PhotoShareModel recentLoader = null;
	protected ImageNavigationGridView gridView;
	/**
	 * Selected entries, kept in the order they were added, so share URIs and copies list them in
	 * selection order.
	 */
	protected final LinkedHashSet selected = new LinkedHashSet(256);
	private FunReport tracker = new FunReport();
	private FolderLoader folderLoader;
	protected GroupedPhotoList folder;
	protected int sourceType;
	/**
	 * Holds folder.getSourceType(). It is also passed to setGridMode as the view mode and packed
	 * into the folder flags after each menu action.
	 */
	protected int imageCount;
	protected int videoCount;
	String title;
	/**
	 * Set true in onCreate. The first successful folder-mode reloadFolder clears it and sends the
	 * page-shown report, so onResume reports only on later resumes.
	 */
	boolean firstShow = false;
	/**
	 * Set in onResume and used by onPause to compute how many seconds the page was visible.
	 */
	private long startTime = 0;
	private String folderPath;
	private FiveStarDialog selectionBar;
	private PopupController shareDeleteHelper;

	private final Rect contentRect = new Rect();
	private final ThumbnailCallback selectionListener = new ThumbnailListener(this);
	private final PageProvider scrollListener = new GridAdapter(this);
	/**
	 * onResume subtracts this from the root view's top padding and then zeroes it.
	 * getCurrentItemRect shifts item rectangles down by it.
	 */
	private int topOffset;
	List items;
	List pictures;

	/**
	 * True only when the "from" extra equals 1. A missing extra reads as 0, so it gives false.
	 */
	private boolean isFromLauncher() {
		return this.intent != null && 1 == this.intent.getIntExtra("from", 0);
	}

	/**
	 * One item reports category 8 with singleOperation, more than one reports category 7 with
	 * multiOperation. An operation of 0 or a total of 0 or less reports nothing.
	 */
	private void reportSelection(int singleOperation, int multiOperation, int total) {
		if(total > 0) {
			if(total == 1) {
				if(singleOperation != 0) {
					FunReport.report(8, singleOperation, 1);
				}
			} else if(multiOperation != 0) {
				FunReport.report(7, multiOperation, 1);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void prepareSelectMenu(Menu menu, boolean hasSelection) {
		// With no selection, the select item is pinned as an action. Otherwise it is hidden.
		// Items this page does not offer are removed.
		if(!hasSelection) {
			setShowAsAction(menu, R.id.select, MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			setItemVisible(menu, R.id.select, false);
		}

		// Menu.removeItem does nothing for an id the inflated menu lacks, so this list can name
		// items absent from R.menu.folder.
		menu.removeItem(R.id.slideshow);
		menu.removeItem(R.id.cm_upload);
		menu.removeItem(R.id.browse_mode);
		menu.removeItem(R.id.sort);
		menu.removeItem(R.id.hide);
		menu.removeItem(R.id.top);
		menu.removeItem(R.id.exclude);
		menu.removeItem(R.id.delete);
		menu.removeItem(R.id.rename);
		menu.removeItem(R.id.cover);
		menu.removeItem(R.id.fix_date);
		menu.removeItem(R.id.desktop_link);
	}

	/**
	 * Hands the entry to the shared thumbnail loader. When the load finishes, ThumbnailListener
	 * receives the result through selectionListener.
	 */
	void openItem(FileEntry item) {
		QuickApp.thumbnailLoader.submitLoad(item, false, this.selectionListener);
	}

	/**
	 * Saves the scroll without clearing the cache (visible=false prefetches instead). ScanTask
	 * then deletes the given snapshot through the shared deleter and collects removed entries in
	 * the presized list.
	 */
	private void deleteSelected(HashSet selection, int selectionCount) {
		LogUtils.logInfo(LogModule.alone,"多选删除数目 = " + selectionCount);
		saveScrollAndClear(false);
		DeleteListener listener = QuickApp.deleteListener;
		FileDeleter realDeleter = QuickApp.fileDeleter;
		ArrayList removedItems = new ArrayList(selectionCount);
		new ScanTask(this, this.activity, getResString(R.string.delete),
				selectionCount, selection, realDeleter, listener, removedItems).start();
	}

	private void moveOrCopy(boolean isCopy) {
		int total = 0;
		// Copy always proceeds. Move proceeds unless restricted is set and checkRestriction
		// returns true.
		boolean isMove = isCopy ? false : true;
		if(!isMove || (!restricted || !checkRestriction())) {
			if(selected != null)
				total = selected.size();
			if(isCopy) {
				// For example, a copy of one item reports category 8 with operation 9, and a copy
				// of three items reports category 7 with operation 6.
				reportSelection(9, 6, total);
			} else {
				reportSelection(8, 5, total);
			}
			// Passes a snapshot from copySelection, so later changes to selected do not alter the
			// transfer.
			transferFiles(copySelection(), isCopy, new SelectionListener(this));
		}
	}

	void showEmptyText(String text) {
		this.gridView.setTextColor(Color.parseColor("#000000"));
		this.gridView.setEmptyText(text);
	}

	void showEmptyMessage(String text) {
		showEmptyText(text);
	}

	final int getItemCount() {
		return this.pictures == null ? 0 : this.pictures.size();
	}

	/**
	 * Selects all when fewer than all entries are selected, and otherwise clears. For example,
	 * with 3 of 10 selected, all 10 are added and the title reads "10/10". With 10 of 10 selected,
	 * it clears to "0/10".
	 */
	private void toggleSelectAll() {
		if(this.gridView.multiSelect && (this.folder != null && selected != null)) {
			if(selected.size() < this.folder.entryCount()) {
				selected.addAll(this.folder.entries);
				this.reportSelection(12, 8, selected.size());
			} else {
				selected.clear();
			}
			// Rebinds the grid so each cell redraws its selected state.
			this.gridView.resetItems();
			if(this.activity.isSelectionMode()) {
				this.activity.setSelectionTitle(Integer.toString(selected.size()) + "/" + this.folder.entryCount(), false);
			}
		}
	}

	@Override
	public long startTransition(boolean opening, RectF rect) {
		// Zooms the grid toward or away from the activity's transition target for the given
		// rectangle and returns the animation's result.
		return this.gridView.startZoomAnimation(opening, this.activity.getTransitionTarget(opening), rect);
	}

	@Override
	public void onResume() {
		super.onResume();
		RecentPhotoUtils.lockDrawer(this.activity);
		this.startTime = System.currentTimeMillis();
		// Removes the offset from the padding once and zeroes it, so a later resume does not
		// subtract it again.
		if(this.topOffset != 0) {
			this.rootView.setPadding(this.rootView.getPaddingLeft(),
					this.rootView.getPaddingTop() - this.topOffset,
					this.rootView.getPaddingRight(),
					this.rootView.getPaddingBottom());

			this.topOffset = 0;
		}

		// The first show is reported from reloadFolder instead, once the item count is known.
		if(!this.firstShow) {
			RecentPhotosEvent.report((byte) 1, (byte) 2, (byte) 0,
					this.getItemCount(), (byte) 0,
					0, "", RecentPhotosEvent.getPageSource(), 0);
		}

		// loadFolder runs first so setGridMode has given the grid its provider and tile size
		// before requestThumbnails loads the visible range.
		this.loadFolder();
		this.requestThumbnails();
		this.refreshMedia();
		MBackupReport.report(MBackupReport.pageSecond, MBackupReport.actionFirst);
		CloudTipsManager.getInstance().postRecord(this.folder);
	}

	@Override
	public void onInsetsChanged(int dl, int dt, int dr, int db) {
		// Pads the grid by the activity's content insets. The popup is told the top and bottom
		// insets so it can position itself.
		super.onInsetsChanged(dl, dt, dr, db);
		this.activity.getContentInsets(this.contentRect);
		if(this.gridView != null) {
			this.gridView.setPadding(
					this.contentRect.left, this.contentRect.top,
					this.contentRect.right, this.contentRect.bottom);

		}

		if(shareDeleteHelper != null) {
			shareDeleteHelper.setInsets(contentRect.top, contentRect.bottom);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the source type is non-zero, request 2 passes its OK result up and finishes the
		// activity. An OK result for request 5 starts a backup of the selection.
		if(this.sourceType != 0 && requestCode == 2 && resultCode == Activity.RESULT_OK) {
			this.activity.setResult(resultCode, data);
			this.activity.finish();
		} else if(requestCode == 5 && resultCode == Activity.RESULT_OK) {
			this.backupSelection();
		}
	}

	/**
	 * Builds the share intent from the selection. Only the package names "sms", "mail" and "other"
	 * launch anything; any other name, or an empty selection, sends nothing.
	 */
	public void shareToApp(final ResolveInfo item, final String packageName) {
		Intent intent = buildShareIntent();
		if(intent != null) {
			try {
				if("sms".equals(packageName) || "mail".equals(packageName) || "other".equals(packageName)) {
					// A single item is resent as a fresh ACTION_SEND. Its stream URI is converted
					// by FileUriFactory with kind 'V' for mp4 or 'I' otherwise, and the intent
					// gets a wildcard type, a read grant and a new task flag.
					if(Intent.ACTION_SEND.equals(intent.getAction())) {
						Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
						boolean isVideo = "video/mp4".equals(intent.getType());
						uri = FileUriFactory.convert(uri, isVideo ? 'V' : 'I');

						Intent send = new Intent(Intent.ACTION_SEND);
						send.setType(isVideo ? "video/*" : "image/*");
						send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						send.putExtra(Intent.EXTRA_STREAM, uri);

						send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ActivityLauncher.launch(this.activity, send, item);
					} else {
						// A multi-item share lets the activity prepare the intent and drops the
						// "multiple_files" path list. Any other action has its type, flags and
						// stream cleared before launch.
						if(Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
							this.activity.prepareShareIntent(intent);
							intent.removeExtra("multiple_files");
						} else {
							intent.setType(null);
							intent.setFlags(0);
							intent.removeExtra(Intent.EXTRA_STREAM);
						}

						ActivityLauncher.launch(this.activity, intent, item);
					}
				}
			} catch(Exception e) {

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.timeline_browser);
		this.firstShow = true;
		initActionBar();
		Uri uri = this.intent.getData();
		// The saved "current_uri" is read only when the intent carries no data.
		if(savedInstanceState != null && uri == null) {
			uri = (Uri) savedInstanceState.getParcelable("current_uri");
		}
		this.mode = this.intent.getIntExtra("extra_mode", MODE_BROWSER);

		if(this.mode == MODE_BROWSER) {
			closePage();
		} else {
			if(this.mode == MODE_FILTER) {
				this.title = this.activity.getString(R.string.recent_photo);
			} else if(this.mode == MODE_FOLDER) {
				this.title = this.intent.getStringExtra("extra_folder_mode");
				this.folderPath = this.intent.getStringExtra("extra_folder_path");
			}

			setTitle(this.title);
			this.recentLoader = new PhotoShareModel(this.activity);
			this.folder = new GroupedPhotoList("", 0);
			this.sourceType = ActivityBase.getSourceType(this.intent);
			this.bottomBar = (ViewGroup) findView(R.id.bottom_bar);
			this.gridView = (ImageNavigationGridView) findView(R.id.grid);
			this.gridView.setOnScrollChangedListener(new ScrollLogListener(this));
			shareDeleteHelper = new PopupController(activity, getContentView());
			shareDeleteHelper.setListener(new ResolveListener(this));
			this.gridView.setFastScrollEnabled(true);
			// Integer division, so densityDpi 480 gives 480/320*2 = 2, and densityDpi 240 gives
			// 0*2 = 0.
			this.gridView.setSpaceWidth(QuickApp.densityDpi / 320 * 2);

			// Source type 5 starts the grid in multi-select.
			if(this.sourceType == 5) {
				this.gridView.setMultiSelect(true);
			}

			this.imageCount = this.folder.getSourceType();
			this.videoCount = this.folder.getKind();
		}
	}

	/**
	 * Evicts each entry's thumbnail, drops the entries from the selection, passes them to the
	 * folder, then rebinds the grid with the folder's items.
	 */
	public void removeItems(Collection items) {
		for(Object item : items) {
			QuickApp.thumbnailCache.remove(item);
		}

		this.selected.removeAll(items);
		this.folder.addAllEntries(items);
		// The folder rebuilt its day groups; the grid takes the new ones.
		this.items = this.folder.getItems();
		setGridMode(this.imageCount);
	}

	/**
	 * Filter mode loads recent photos asynchronously, and ModelListener receives the result.
	 * Folder mode reloads synchronously from folderPath and closes the page when the load returns
	 * null. handleMessage passes the scan success flag as currentVisible.
	 */
	public void reloadFolder(boolean currentVisible) {
		if(mode == MODE_FILTER) {
			if(activity != null) {
				if(recentLoader == null) {
					recentLoader = new PhotoShareModel(activity);
				}

				recentLoader.loadLatestAsync(new ModelListener(this));
			}
		} else if(mode == MODE_FOLDER) {
			folderLoader = new FolderLoader(folderPath);
			folder = folderLoader.load();

			if(folder == null) {
				closePage();
			} else {
				items = folder.getItems();
				pictures = folder.entries;
				imageCount = folder.getSourceType();
				videoCount = folder.getKind();
				setGridMode(imageCount);

				// Empty text appears only when the folder has no pictures, the scan has completed,
				// and currentVisible is false.
				if(ListUtils.isEmpty(pictures) && QuickApp.scanCompleted && !currentVisible) {
					showEmptyText(getString(R.string.no_picture_in_folder));
				}

				if(this.firstShow) {
					this.firstShow = false;
					RecentPhotosEvent.report((byte) 1, (byte) 2, (byte) 0,
							this.getItemCount(), (byte) 0,
							0, "", RecentPhotosEvent.getPageSource(), 0);
				}
			}
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuHelper.inflate(this.activity, R.menu.folder, menu);
		this.prepareSelectMenu(menu, false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int id = menuItem.getItemId();
		this.activity.reportMenuClick(id);
		int selectionCount = this.selected.size();
		// Snapshot of the folder flags before the action, compared with the repacked value after
		// the switch.
		int tempMode = folder.flags;
		switch(id) {
		// When the home page is not shown and the page was opened from the launcher, this returns
		// to FolderPage. Otherwise it falls through to default on purpose.
		case R.id.home:
		case android.R.id.home:
			if(this.activity.getPageCount() <= 1 && isFromLauncher()) {
				this.activity.removePage(this);
				this.activity.showPage(FolderPage.class, this.intent, null);
				break;
			}
		default:
			return super.onOptionsItemSelected(menuItem);
		case android.R.id.selectAll:
			toggleSelectAll();
			break;
		case R.id.share:
			// Share, delete, move and copy all show a tip toast and do nothing else when the
			// selection is empty.
			if(ListUtils.isEmpty(this.selected)) {
				Toast.makeText(this.activity, R.string.photostrim_tag_select_photos_tips, Toast.LENGTH_SHORT).show();
			} else if (shareDeleteHelper != null) {
				shareDeleteHelper.showShare();
			}
			break;
		case R.id.delete:
			if(ListUtils.isEmpty(this.selected)) {
				Toast.makeText(this.activity, R.string.photostrim_tag_select_photos_tips, Toast.LENGTH_SHORT).show();
			} else {
				if (shareDeleteHelper != null) {
					shareDeleteHelper.showDelete();
				}
				// Only the confirmation popup is shown here. The deletion itself runs from
				// onDeleteConfirmed.
				this.reportSelection(2, 2, selectionCount);
			}
			break;
		case R.id.move_to:
			if(ListUtils.isEmpty(this.selected)) {
				Toast.makeText(this.activity, R.string.photostrim_tag_select_photos_tips, Toast.LENGTH_SHORT).show();
			} else {
				this.moveOrCopy(false);
			}
			break;
		case R.id.select:
			// Enters action mode only if it is not already on. The report below is sent either
			// way.
			if(!this.activity.isSelectionMode()) {
				this.activity.setActionMode(true);
				this.updateTitle();
			}
			RecentPhotosEvent.report((byte) 2, (byte) 2,
					(byte) 11, this.getItemCount(),
					(byte) 0, 0, "", RecentPhotosEvent.getPageSource(), 0);
			this.tracker.setMid(5).setAction(2).setFid(1).report();
			break;
		case R.id.copy_to:
			if(ListUtils.isEmpty(this.selected)) {
				Toast.makeText(this.activity, R.string.photostrim_tag_select_photos_tips, Toast.LENGTH_SHORT).show();
			} else {
				this.moveOrCopy(true);
			}
			break;
		}

		// Repacks subtype, imageCount and videoCount. When the result differs from the flags
		// before the action, it is stored on the folder and saved through FolderSettings.
		int newMode = FolderList.packModes(folder.getSubType(), imageCount, videoCount);
		if(newMode != tempMode) {
			// Both old values are read before folder.flags is overwritten, so they reflect the
			// state before the change.
			int oldImageCount = folder.getSourceType();
			int oldVideoCount = folder.getKind();
			folder.flags = newMode;
			FolderSettings.getInstance(this.activity).saveFlags(this.folder);

			if(this.imageCount != oldImageCount) {
				this.imageCount = this.folder.getSourceType();
				setGridMode(this.imageCount);
				int width = this.gridView.getWidth();
				int height = this.gridView.getHeight();
				if(width > 0 && height > 0) {
					// Zooms in from the centre half of the grid. For an 800x1200 grid, the
					// rectangle is (200,300)-(600,900).
					this.gridView.startZoomAnimation(true, this.activity.getTransitionTarget(true), new RectF(width / 4, height / 4, 3 * width / 4, 3 * height / 4));
				}
			}

			if(this.videoCount != oldVideoCount) {
				this.videoCount = this.folder.getKind();
				// visible=true clears the whole thumbnail cache. The stored scroll is then reset
				// to -1 for this folder before media is reloaded.
				saveScrollAndClear(true);
				scrollPositions.put(this.folder.getPath(), -1);
				this.refreshMedia();
			}
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		RecentPhotoUtils.unregister(this.activity);
		if(folder != null) {
			// The folder is used as a File here. Its URI goes back into the intent and, for source
			// type 2, into lastPickedUri; otherwise it goes into lastFolderUri.
			Uri uri = Uri.fromFile(folder);
			this.intent.setData(uri);
			if(this.sourceType == 2) {
				ActivityBase.lastPickedUri = uri;
			} else {
				ActivityBase.lastFolderUri = uri;
			}

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
			// The path is saved only when the "open_last_folder" preference is on.
			if(prefs.getBoolean("open_last_folder", false)) {
				prefs.edit().putString("last_folder", folder.getPath()).commit();
			}
		}

		// Pauses the thumbnail loader and preloads the visible entries. requestThumbnails resumes
		// loading on the next onResume.
		this.saveScrollAndClear(false);
		long endTime = System.currentTimeMillis();
		// The duration is clamped to 0..Byte.MAX_VALUE before the byte cast. For example, 300
		// seconds is reported as 127, and a negative value as 0.
		long seconds = (long) ((endTime - startTime) / 1000f);

		RecentPhotosEvent.report((byte) 3, (byte) 2, (byte) 0, 0, (byte) Math.min(seconds >= 0 ? seconds : 0, Byte.MAX_VALUE),
				0, "", RecentPhotosEvent.getPageSource(), 0);
	}

	/**
	 * Maps view mode 0 to tile type 1 and 2 to tile type 2; any other value gives 0. Only tile
	 * type 2 uses getTileSize and turns on text mode. The others use the cache's small thumbnail
	 * size.
	 */
	protected void setGridMode(int viewMode) {
		QuickApp.viewMode.setMode(viewMode);
		int tileType;

		switch(viewMode) {
		case 0:
			tileType = 1;
			break;
		case 2:
			tileType = 2;
			break;
		default:
			tileType = 0;
			break;
		}

		int tileWidth;
		int tileHeight;
		if(tileType == 2) {
			int tileSize[] = getTileSize();
			tileWidth = tileSize[0];
			tileHeight = tileSize[1];

		} else {
			tileWidth = QuickApp.thumbnailCache.smallWidth;
			tileHeight = QuickApp.thumbnailCache.smallHeight;
		}

		this.gridView.setPageProvider(scrollListener, tileWidth, tileHeight);
		this.gridView.applyTextMode(tileType, tileType == 2);
	}

	@Override
	public void onNewIntent(Intent intent) {
		if(intent != null && this.folder != null) {
			Uri uri = intent.getData();
			if(uri != null) {
				String path = uri.getPath();
				if(path != null && path.equals(this.folder.nameAt(this.folder.selectedIndex)) == false) {
					this.folder.selectedIndex = this.folder.addPath(path, FileKinds.typeOf(path));
				}

				this.gridView.scrollToItem(this.folder.selectedIndex);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the folder as a file URI, which onCreate reads back when the intent has none.
		outState.putParcelable("current_uri", Uri.fromFile(this.folder));
	}

	/**
	 * visible=true clears the whole thumbnail cache. Otherwise the cache is kept and the visible
	 * entries are preloaded. The loader stays paused until requestThumbnails.
	 */
	public void saveScrollAndClear(boolean visible) {
		if(this.folder != null && this.gridView != null) {
			scrollPositions.put(this.folder.getPath(), this.gridView.getScrollPos());
		}

		if(this.gridView != null) {
			this.gridView.resetItems();
		}

		QuickApp.thumbnailLoader.setPaused(true);
		if(visible)
			QuickApp.thumbnailCache.clear();
		else {
			this.prefetchVisible();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(this.gridView != null && !this.gridView.multiSelect) {
			MenuItem item = menu.findItem(R.id.hide);
			if(item != null) {
				// The hide item reads "unhide" when a .nomedia file exists inside the folder.
				item.setTitle((this.folder == null ? false : new File(this.folder, ".nomedia").exists()) ? R.string.unhide : R.string.hide);
			}
		}

		return true;
	}

	@Override
	protected String getPageName() {
		return "Folder";
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected boolean onCreateSelectionMenu(Menu menu) {
		// Each time the selection menu is created, the selection is cleared and the grid switches
		// to multi-select.
		MenuHelper.inflate(this.activity, R.menu.picture, menu);
		menu.add(0, android.R.id.selectAll, 0, android.R.string.selectAll);
		this.setShowAsAction(menu, R.id.share, MenuItem.SHOW_AS_ACTION_ALWAYS);
		this.setShowAsAction(menu, R.id.delete, MenuItem.SHOW_AS_ACTION_ALWAYS);
		this.setShowAsAction(menu, R.id.move_to, MenuItem.SHOW_AS_ACTION_NEVER);
		this.setShowAsAction(menu, R.id.copy_to, MenuItem.SHOW_AS_ACTION_NEVER);
		this.setShowAsAction(menu, android.R.id.selectAll, MenuItem.SHOW_AS_ACTION_NEVER);
		menu.removeItem(R.id.slideshow);
		menu.removeItem(R.id.cm_upload);
		menu.removeItem(R.id.details);
		menu.removeItem(R.id.rotate);
		menu.removeItem(R.id.edit);
		menu.removeItem(R.id.set_as);
		menu.removeItem(R.id.rename);
		menu.removeItem(R.id.show_in_map);
		menu.removeItem(R.id.settings);
		this.selected.clear();
		this.gridView.setMultiSelect(true);
		if(folder != null) {
			setSelectionPath(folder.getPath());
		}

		MBackupReport.report(MBackupReport.pageSecond, MBackupReport.actionSecond);
		return true;
	}

	@Override
	protected boolean onPrepareSelectionMenu(Menu menu) {
		int selectionCount = this.selected == null ? 0 : this.selected.size();
		int intemCount = this.gridView.getCount();
		MenuItem item = menu.findItem(android.R.id.selectAll);
		if(item != null) {
			// The title reads "deselect all" when every grid item is selected, for example 5 of 5.
			item.setTitle(selectionCount == intemCount ? R.string.deselect_all : android.R.string.selectAll);
		}

		return true;
	}

	@Override
	public void onDeleteConfirmed() {
		// Deletes a snapshot so later selection changes do not affect the running task. An empty
		// selection deletes nothing.
		HashSet selection = this.copySelection();
		int selectionCount = selection.size();
		if(selectionCount != 0)
			this.deleteSelected(selection, selectionCount);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		// arg1 == 1 means success. A failed reload marks the scan incomplete and stops the
		// scanner.
		case MSG_RELOAD_MEDIA: {
			boolean isSucess = msg.arg1 == 1 ? true : false;
			if(!isSucess) {
				QuickApp.scanCompleted = false;
				QuickApp.scanner.stopLoading();
			}
		}
			break;
		case MSG_MEDIA_SCAN_COMPLETE_PRE:
			boolean success = msg.arg1 == 1 ? true : false;
			// On success, a rescan starts when the scan is not yet marked complete or the gallery
			// is empty. On failure, arg2 == 1 sets the completion flag. Either way the folder
			// reloads, with success passed as currentVisible.
			if(success) {
				if(!QuickApp.scanCompleted || QuickApp.gallery.size() == 0) {
					rescanMedia();
				}
			} else {
				QuickApp.scanCompleted = msg.arg2 == 1 ? true : false;
			}

			reloadFolder(success);
			break;

		// Both of these cases add the FolderList carried in msg.obj to the gallery.
		case MSG_MEDIA_ADD_FOLDER: {
			QuickApp.gallery.addAndLocate((FolderList)msg.obj);
		}
			break;
		case MSG_MEDIA_SCAN_COMPLETE: {
			QuickApp.gallery.addItem((FolderList)msg.obj, true);
		}
			break;
		}
		return true;
	}

	@Override
	public boolean onBackPressed() {
		boolean handled = false;
		// Counts back presses while PromoLimiter is counting.
		if (PromoLimiter.isCounting()) {
			QuickPicPreferences.getInstance().setBackPressCount(QuickPicPreferences.getInstance().getBackPressCount() + 1);
		}
		// An open selection bar is dismissed first. A single page opened from the launcher then
		// returns to FolderPage, and otherwise the base class handles back.
		if(selectionBar != null && selectionBar.isShowing()) {
			selectionBar.dismiss();
			PopPageEvent.report((byte) 2, (byte) 2, (byte) 4);
			handled = true;
		} else if (this.activity.getPageCount() <= 1 && isFromLauncher()) {
			this.activity.removePage(this);
			this.activity.showPage(FolderPage.class, this.intent, null);
			handled = true;
		} else {
			handled = super.onBackPressed();
		}
		return handled;
	}


	@Override
	public void onDestroy() {
		RecentPhotosEvent.setScene((byte)0);
		if(items != null) {
			items.clear();
		}

		// pictures is the folder's entries list, so clearing it also empties folder.entries.
		if(pictures != null) {
			pictures.clear();
		}

		if(folder != null) {
			folder.clearAll();
		}

		recentLoader = null;
		super.onDestroy();
	}

	@Override
	public RectF getCurrentItemRect() {
		RectF rect = new RectF();
		// Scrolls to and hovers the selected item. Its rectangle, shifted by topOffset, is
		// returned only when the index is non-negative and the grid can give the rectangle;
		// otherwise the base rectangle is used.
		this.gridView.scrollToItem(this.folder.selectedIndex);
		this.gridView.setHoverIndex(this.folder.selectedIndex);
		if(this.folder.selectedIndex >= 0 && this.gridView.getItemRect(this.folder.selectedIndex, rect)) {
			rect.offset(0, topOffset);
			return rect;
		} else {
			return super.getCurrentItemRect();
		}
	}

	@Override
	public void onExit() {
		this.gridView.setHighlight(-1);
		super.onExit();
	}

	@Override
	protected Uri[] getShareUris() {
		return getSelectedUris();
	}

	@Override
	protected void onExitSelection() {
		// Clears the selection, returns the grid to single select and restores the page title.
		this.selected.clear();
		this.gridView.setMultiSelect(false);
		setTitle(this.title);
	}

	/**
	 * Leaves action mode when the selection has emptied. Returns true only when the folder has
	 * entries.
	 */
	protected boolean onSelectionChanged() {
		boolean handled = false;
		if(this.activity.isSelectionMode() && this.selected.isEmpty()) {
			this.activity.setActionMode(false);
		}

		return this.updateTitle() > 0 ? true : handled;
	}

	/**
	 * In multi-select the title reads, for example, "3/10". Otherwise it is the folder name, or
	 * the camera string for camera folders, with " (10)" appended when there are entries. Returns
	 * the entry count.
	 */
	protected int updateTitle() {
		int total = this.folder.entryCount();
		if(this.gridView.multiSelect) {
			String countText = Integer.toString(this.selected.size()) + "/" + total;
			if(this.activity.isSelectionMode()) {
				this.activity.setSelectionTitle(countText, true);
			} else {
				setTitle(countText);
			}
		} else {
			String text = this.folder.getName();
			if(this.folder.kindCode == FolderSettings.TYPE_CAMERA) {
				text = getString(R.string.camera);
			}

			setTitle(total > 0 ? text + " (" + total + ")" : text);
		}
		return total;
	}

	/**
	 * The same folder-mode load as reloadFolder, without the empty text or the first-show report.
	 * Filter mode only sets grid mode 0, since its data arrives through reloadFolder.
	 */
	public void loadFolder() {
		if(this.mode == MODE_FILTER) {
			setGridMode(0);
		} else if(this.mode == MODE_FOLDER) {
			folderLoader = new FolderLoader(folderPath);
			folder = folderLoader.load();
			if(folder == null) {
				closePage();
			} else {
				items = folder.getItems();
				pictures = folder.entries;
				imageCount = folder.getSourceType();
				videoCount = folder.getKind();
				setGridMode(imageCount);
			}
		}
	}

	public void refreshMedia() {
		// Asks the gallery to load thumbnails with code 1 for its visible items. Results arrive as
		// messages in handleMessage.
		ArrayList items = QuickApp.gallery.getVisibleItems();
		QuickApp.gallery.loadThumbnail(1, items, this.handler);
	}

	public void rescanMedia() {
		// Stops a running scan before requesting code 3 with no item list.
		if(QuickApp.scanner.isLoading()) {
			QuickApp.scanner.stopLoading();
		}

		QuickApp.gallery.loadThumbnail(3, null, this.handler);
	}

	/**
	 * Registers the folder path with the backup engine, queues the full path of each selected
	 * file, starts the backup, and then leaves selection mode.
	 */
	public void backupSelection() {
		List ll = new ArrayList();
		ll.add(this.folder.getPath());
		EngineEntry.addItems(ll);
		HashSet list = copySelection();
		List lis = new ArrayList();
		for(FileEntry entry : (HashSet<FileEntry>) list) {
			lis.add(entry.getFullPath());
		}
		EngineEntry.getQueryService().applyInBatches(lis);
		BackupTaskManager.getInstance(QuickApp.getInstance()).startBackup();
		this.selected.clear();
		this.activity.setActionMode(false);
		this.gridView.requestLayout();
	}

	/**
	 * Returns null when nothing is selected. Otherwise it returns one file URI per entry, in
	 * selection order.
	 */
	public Uri[] getSelectedUris() {
		int count = this.selected.size();
		Uri[] uris;
		if(count == 0) {
			uris = null;
		} else {
			uris = new Uri[count];
			int index = 0;
			for(FileEntry entry : (LinkedHashSet<FileEntry>)selected) {
				uris[index++] = Uri.fromFile(new File(entry.getFullPath()));
			}
		}

		return uris;
	}

	public Intent buildShareIntent() {
		int count = this.selected.size();
		Intent intent;
		if(count == 0) {
			intent = null;
		} else {
			ArrayList uris = new ArrayList(count);
			ArrayList files = new ArrayList(count);
			ArrayList types = new ArrayList(count);
			int kind = 0;
			for(FileEntry entry : (LinkedHashSet<FileEntry>)selected) {
				File file = new File(entry.getFullPath());
				if(entry.kind == 'I') {
					kind |= 1;
				}else if(entry.kind == 'V') {
					kind |= 2;
				}

				uris.add(Uri.fromFile(file));
				files.add(file.getPath());
				// Stores each entry's kind character as its integer code.
				types.add(Integer.valueOf(entry.kind));
			}

			String mimeType = "*/*";
			if(kind == 1) {
				mimeType = "image/jpeg";
			} else if(kind == 2) {
				mimeType = "video/mp4";
			}

			// Several items go as SEND_MULTIPLE with streams, paths and kinds as extras. A single
			// item goes as SEND with one stream.
			if(count > 1) {
				intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				intent.putStringArrayListExtra("multiple_files", files);
				intent.putIntegerArrayListExtra("multiple_types", types);
			} else {
				intent = new Intent(Intent.ACTION_SEND);
				if(uris.size() > 0) {
					intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) uris.get(0));
				}
			}

			intent.setType(mimeType);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		return intent;
	}

	/**
	 * Resumes the thumbnail loader paused by saveScrollAndClear and has the grid bind and load
	 * the thumbnails of the items it shows.
	 */
	public void requestThumbnails() {
		QuickApp.thumbnailLoader.setPaused(false);
		if(this.gridView != null) {
			this.gridView.resetItems();
			this.gridView.loadRange(this.gridView.getFirstVisible(), this.gridView.getLastVisible(), true);
		}
	}

	/**
	 * A LinkedHashSet copy keeps selection order while being returned as a HashSet.
	 */
	public HashSet copySelection() {
		LinkedHashSet result = new LinkedHashSet(this.selected.size());
		result.addAll(this.selected);
		return result;
	}

	public void prefetchVisible() {
		if(this.gridView != null) {
			int start = this.gridView.getFirstVisible();
			int end = this.gridView.getLastVisible();
			// Preloads entries from first visible up to, but not including, last visible. For
			// example, positions 12 and 30 preload 18 entries and set a visible count of 18.
			for(int i = start; i < end; i++) {
				if(pictures != null) {
					QuickApp.thumbnailCache.preload(pictures.get(i));
				}
			}

			if(end > start) {
				QuickApp.thumbnailCache.setVisibleCount(end - start);
			}
		}
	}
}
