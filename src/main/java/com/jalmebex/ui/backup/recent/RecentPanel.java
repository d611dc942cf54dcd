/*
 * Shows recent photos from one folder as a bottom overlay, with a horizontal thumbnail strip, a
 * header showing the folder's icon and label, and close, menu, goto and footer controls.
 * showPhotos fills the photo list, builds the FolderInfo handed to the SelectionCallback and shows
 * the panel. Clicks arrive through onClick, thumbnail taps through PhotoItemClickListener, and
 * touches passed to forwardTouchEvent reach FlingGestureListener. The list, adapter and views are
 * made in createView, so the methods using them depend on it having run.
 */
package com.jalmebex.ui.backup.recent;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.data.constants.PathConstants;
import com.jalmebex.models.FolderInfo;
import com.jalmebex.models.PhotoShareModel;
import com.jalmebex.ui.backup.appicon.AppIconLoader;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.widget.menu.PopupMenu;
import com.jalmebex.ui.backup.widget.menu.TextMenuItem;
import com.jalmebex.ui.popup.OverlayPanel;
import com.jalmebex.ui.view.GestureCallback;
import com.jalmebex.ui.view.HorizontalListView;
import com.jalmebex.ui.view.TouchGestureHandler;
import com.jalmebex.ui.view.AnimationHelper;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.quickpic.prefs.BubblePrefs;
import com.cmcm.quickpic.report.RecentPhotosEvent;
import com.graphics.icons.IconLoader;

import com.jalmebex.PicFolder.R;

import java.util.ArrayList;
import java.util.List;

public class RecentPanel extends OverlayPanel implements View.OnClickListener {

    RecentStripAdapter adapter;
    SelectionCallback callback;
    /**
     * Folder path of the shown photos after stripPrefix, sent as the text field of most reports
     * through notifyShown.
     */
    String currentPath;
    private ImageView folderIconView;
    private TextView folderNameView;
    private View gotoView;
    /**
     * Set when showPhotos opens the panel and cleared by the first goto, footer, scroll or
     * thumbnail action, which then sends the extra report with code 22 exactly once.
     */
    boolean pendingReport;

    PhotoShareModel recentModel = null;
    private TextMenuItem settingsMenuItem;
    private ImageView closeView;
    private ImageView menuView;
    private ImageView moreButtonView;
    /**
     * Same list instance the adapter displays, so changing it in place changes the strip after
     * notifyDataSetChanged.
     */
    List photos;
    private PopupMenu popupMenu;

    /**
     * Folder handed to the callback; it is null before showPhotos and after dismiss.
     */
    FolderInfo selectedItem;

    private HorizontalListView listView;
    private TouchGestureHandler touchHelper;

    public RecentPanel(Context context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.recentModel = null;
        this.currentPath = "";
        this.pendingReport = false;

        this.recentModel = new PhotoShareModel(getContext());

        setupMenu(context);
    }

    /**
     * Returns an empty string for null or empty input and the path unchanged when it has no
     * separator. Otherwise it returns the second piece from split, the text between the first and
     * second separator match, since split treats the separator as a regular expression. If
     * splitting leaves fewer than two pieces, the path comes back unchanged.
     */
    public static String stripPrefix(String path) {
        String empty = "";
        if (TextUtils.isEmpty(path)) {
            return empty;
        }

        String result = path;
        if (path.contains(PathConstants.separator)) {
            String[] split = path.split(PathConstants.separator);
            String part = path;
            if (split != null) {
                part = path;
                if (split.length > 1) {
                    part = split[1];
                }
            }

            result = part;
        }

        return result;
    }

    /**
     * Builds a popup with a single settings entry whose selection opens the preferences screen
     * through SettingsMenuListener.
     */
    private void setupMenu(Context context) {
        popupMenu = new PopupMenu(context);
        List items = new ArrayList();
        settingsMenuItem = new TextMenuItem(context, context.getString(R.string.settings));
        settingsMenuItem.itemValue = 1;
        settingsMenuItem.setTextColorForce(Color.parseColor("#000000"));
        items.add(settingsMenuItem);
        popupMenu.loadItems(items);
        popupMenu.setMainLayoutBackground(R.drawable.photostrim_tag_photo_menu_white_bg);
        popupMenu.setItemSelectedListener(new SettingsMenuListener(this));
    }

    /**
     * Dispatches a click by view id. Close reports and dismisses, the menu icon opens the popup,
     * and goto and the small footer hand the selected folder to the callback before dismissing.
     * Other ids are ignored.
     */
    private void showAt(int viewId) {
        switch (viewId) {
            case R.id.close_iv:
                RecentPhotosEvent.report((byte) 2, (byte) 1, (byte) 6, 0, (byte) 0, 0, notifyShown(), (byte) 0, detachPanel());
                dismiss();
                break;
            case R.id.menu_iv:
                int[] location = new int[2];
                menuView.getLocationInWindow(location);
                // Places the popup 196dp left of the icon's right edge and one menu-item height
                // above its top. For an icon at x 900, 48px wide, at a density where 196dp is
                // 588px, x is 900 - 588 + 48 = 360.
                int px = (location[0] - ScreenUtils.dipToPx(context, 196.0f)) + menuView.getMeasuredWidth();
                int measuredHeight = location[1] - settingsMenuItem.getView().getMeasuredHeight();
                popupMenu.showAt(menuView, 0, px, measuredHeight);
                RecentPhotosEvent.report((byte) 2, (byte) 1, (byte) 33, 0, (byte) 0, 0, notifyShown(), (byte) 0, detachPanel());
                break;
            case R.id.rl_goto:
                RecentPhotosEvent.setConfigByte((byte) 1);
                if (callback != null) {
                    callback.onPhotoSelected(selectedItem);
                }
                // Same sequence as the scroll gesture: set the config byte, notify the callback,
                // report, send the one-time follow-up, then dismiss last, since dismiss clears the
                // list and selection that the reports and callback read.
                RecentPhotosEvent.report((byte) 2, (byte) 1, (byte) 2, 0, (byte) 0, 0, pendingReport ? notifyShown() : "", (byte) 0, detachPanel());
                if (pendingReport) {
                    pendingReport = false;
                    RecentPhotosEvent.report((byte) 2, (byte) 1, (byte) 22, 0, (byte) 0, 0, notifyShown(), (byte) 0, detachPanel());
                }
                dismiss();
                break;
            // Differs from goto only in the config byte and the report code.
            case R.id.footer_layout_small:
                RecentPhotosEvent.setConfigByte((byte) 7);
                if (callback != null) {
                    callback.onPhotoSelected(selectedItem);
                }
                RecentPhotosEvent.report((byte) 2, (byte) 1, (byte) 3, 0, (byte) 0, 0, pendingReport ? notifyShown() : "", (byte) 0, detachPanel());
                if (pendingReport) {
                    pendingReport = false;
                    RecentPhotosEvent.report((byte) 2, (byte) 1, (byte) 22, 0, (byte) 0, 0, notifyShown(), (byte) 0, detachPanel());
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Fits the strip to its cells: each cell is 106dp with 1dp margins between neighbours, so 2
     * items take 106 + 1 + 1 + 106 = 214dp and 3 take 322dp. With none or four or more, the strip
     * fills the parent.
     */
    private void updateListWidth() {
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        int count = adapter.getCount();
        int widthDp = (count == 1 ? 106 : (count == 2 ? 214 : (count == 3 ? 322 : -1)));
        if (widthDp > 0) {
            layoutParams.width = ScreenUtils.dipToPx(context, (float) widthDp);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        listView.setLayoutParams(layoutParams);
    }

    private GestureCallback createGestureListener() {
        return new FlingGestureListener(this);
    }

    /**
     * Only refreshes the strip from the current list; it does not show the panel.
     */
    public void canShow() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Passes a touch to the gesture handler while the panel is showing, dropping events whose
     * getY() lies above the panel's top on screen.
     */
    public void forwardTouchEvent(MotionEvent motionEvent) {
        if (isShowing()) {
            View panel = getPanel();
            int[] location = new int[2];
            panel.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            if (!(motionEvent == null || panel == null || touchHelper == null || motionEvent.getY() < y)) {
                touchHelper.onTouchEvent(motionEvent);
            }
        }

    }

    @TargetApi(16)
    public void showPhotos(View metroButton, List newPhotos, boolean clearAndAdd) {
        // A null or empty batch leaves the panel as it is.
        if (!ListUtils.isEmpty(newPhotos)) {
            // With clearAndAdd false, the existing list is kept and only the strip, width and
            // header are refreshed.
            if (clearAndAdd) {
                photos.clear();
                photos.addAll(newPhotos);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateListWidth();
            // Stores the first photo's time in BubblePrefs. A null first entry ends the call
            // before the header is set up or the panel is shown.
            if (photos.size() > 0) {
                FileEntry item = (FileEntry) photos.get(0);
                if (item == null) {
                    return;
                }
                BubblePrefs.getInstance(QuickApp.getInstance()).setLastTime(item.time);
            }
            selectedItem = new FolderInfo();
            String folderPath = null;
            if (!ListUtils.isEmpty(photos)) {
                // The folder is taken from the first photo only, and its label comes from
                // PhotoShareModel.getAppLabel.
                folderPath = ((FileEntry) photos.get(0)).dirPath;
            }
            selectedItem.folderPath = folderPath;
            selectedItem.folderName = recentModel.getAppLabel(folderPath);
            // The FolderInfo holds the panel's own list, not a copy, so the clear in dismiss
            // empties it as well.
            selectedItem.photos = photos;
            currentPath = RecentPanel.stripPrefix(folderPath);
            // Sets a default icon first, then asks AppIconLoader to display the folder's icon,
            // giving it a Handler tied to the calling thread's looper.
            folderIconView.setImageResource(R.drawable.recent_full_panel_list_item_iv_head_picture);
            folderNameView.setText(selectedItem.folderName);
            AppIconLoader.getInstance().displayIcon(folderIconView, folderNameView, folderPath, 2, selectedItem.folderName, new Handler());
            // Only a hidden panel is shown and reported; a panel already on screen is updated in
            // place.
            if (!isShowing()) {
                pendingReport = true;
                showAtBottom(metroButton);
                RecentPhotosEvent.report((byte) 1, (byte) 1, (byte) 0, 0, (byte) 0, 0, notifyShown(), (byte) 0, detachPanel());
            }
        }
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the live photo list, not a copy.
     */
    public List applyBottomMargin() {
        return photos;
    }

    /**
     * Photo count sent with every report; 0 when the list has not yet been created.
     */
    public int detachPanel() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    protected boolean needsMask() {
        return true;
    }

    @Override
    protected void onShow() {
        RecentPhotosEvent.report((byte) 2, (byte) 1, (byte) 5, 0, (byte) 0, 0, notifyShown(), (byte) 0, detachPanel());
        super.onShow();
    }

    @Override
    protected View createView() {
        View root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recent_auto_small_panel_layout, null);
        listView = (HorizontalListView) root.findViewById(R.id.horizon_listview);
        // The adapter receives this very list, which showPhotos and dismiss then change in place.
        photos = new ArrayList();
        adapter = new RecentStripAdapter(getContext(), photos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PhotoItemClickListener(this));
        closeView = (ImageView) root.findViewById(R.id.close_iv);
        closeView.setImageDrawable(IconLoader.load(getContext().getResources(), R.raw.ic_menu_close, Color.parseColor("#767676")));
        closeView.setOnClickListener(this);
        menuView = (ImageView) root.findViewById(R.id.menu_iv);
        menuView.setImageDrawable(IconLoader.load(getContext().getResources(), R.raw.float_menu_ic, Color.parseColor("#777777")));
        menuView.setVisibility(View.VISIBLE);
        menuView.setOnClickListener(this);
        gotoView = root.findViewById(R.id.rl_goto);
        gotoView.setOnClickListener(this);
        folderIconView = (ImageView) root.findViewById(R.id.iv_folder);
        folderNameView = (TextView) root.findViewById(R.id.tv_folder);
        moreButtonView = (ImageView) root.findViewById(R.id.more_btn_iv);
        // Touches from forwardTouchEvent go through this handler to FlingGestureListener.
        touchHelper = new TouchGestureHandler(getContext(), createGestureListener(), null);

        View smallFooter = root.findViewById(R.id.footer_layout_small);

        smallFooter.setOnClickListener(this);
        new AnimationHelper().startFrameAnimation(moreButtonView, R.anim.up_arraw_ani);

        return root;
    }

    /**
     * Reports only after the superclass has handled back.
     */
    @Override
    protected void onBack() {
        super.onBack();
        RecentPhotosEvent.report((byte) 2, (byte) 1, (byte) 7, 0, (byte) 0, 0, notifyShown(), (byte) 0, detachPanel());
    }

    /**
     * Clears the list, selection and popup after the superclass hides the panel, so reports and
     * callbacks that read them must run before this call.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        photos.clear();
        selectedItem = null;
        popupMenu.dismiss();
    }

    /**
     * Never returns null: it gives the stripped folder path or an empty string.
     */
    public String notifyShown() {
        return currentPath == null ? "" : currentPath;
    }

    /**
     * Returns the folder label currently shown in the header.
     */
    public String notifyDismissed() {
        return folderNameView.getText().toString();
    }

    /**
     * Every registered view funnels through showAt by its id.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            showAt(view.getId());
        }
    }
}
