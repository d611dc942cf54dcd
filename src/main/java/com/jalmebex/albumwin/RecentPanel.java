/*
 * Overlay panel that shows the newest photos of one folder as a horizontal strip of thumbnails,
 * with a folder header, close and menu buttons, and a footer. createView inflates the layout,
 * creates the items list that the ItemAdapter shares, and wires click, item-click and touch
 * handling. showItems then fills that list, sizes the strip, updates the header and shows the
 * panel at the bottom. Clicks go through showAt, taps through ItemClickListener and vertical
 * scrolls through GestureListener. Most actions send a RecentPhotosEvent report using detachPanel
 * and applyBottomMargin, which return the shown folder path and the item count. dismiss empties
 * the list, so anything that reads items must run before it.
 */
package com.jalmebex.albumwin;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.models.FolderInfo;
import com.jalmebex.models.PhotoShareModel;
import com.jalmebex.ui.backup.appicon.AppIconLoader;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.widget.menu.PopupMenu;
import com.jalmebex.ui.backup.widget.menu.TextMenuItem;
import com.jalmebex.ui.popup.OverlayListener;
import com.jalmebex.ui.popup.OverlayPanel;
import com.jalmebex.ui.view.GestureCallback;
import com.jalmebex.ui.view.HorizontalListView;
import com.jalmebex.ui.view.TouchGestureHandler;
import com.jalmebex.ui.view.AnimationHelper;
import com.graphics.icons.IconLoader;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.prefs.BubblePrefs;
import com.cmcm.quickpic.report.RecentPhotosEvent;

import info.photo.gallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentPanel extends OverlayPanel implements View.OnClickListener {
    private ImageView closeButton;
    private ImageView menuButton;
    private View gotoView;
    private ImageView folderIcon;
    private TextView folderName;
    private ImageView moreButton;
    private HorizontalListView listView;
    /**
     * Rebuilt on each showItems from the first item's folder, and cleared by dismiss.
     */
    private FolderInfo currentInfo;
    ItemAdapter adapter;
    /**
     * Created in createView and shared with the adapter; showItems and dismiss change it in place
     * rather than replacing it, which keeps the adapter in sync.
     */
    List items;
    /**
     * Built in createView; TouchListener forwards every touch on the panel view to it.
     */
    TouchGestureHandler touchHandler;
    private PopupMenu popupMenu;
    private TextMenuItem menuItem;
    /**
     * Told by ItemClickListener before a tapped photo opens; may be null.
     */
    PanelListener panelListener;
    /**
     * Looks up the display label for a folder path in showItems.
     */
    PhotoShareModel folderInfo = null;
    /**
     * Folder path from the last showItems after stripPrefix; reported by detachPanel.
     */
    private String currentPath = "";

    /**
     * Set when showItems makes the panel appear; the first action afterwards that sees it sends
     * one extra report and clears it.
     */
    boolean pendingShow = false;

    public RecentPanel(Context context) {
        // Full width, with the height wrapping the content.
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        folderInfo = new PhotoShareModel(getContext());
        setupMenu(context);
    }

    private void setupMenu(Context context) {
        popupMenu = new PopupMenu(context);
        List menuItems = new ArrayList<>();
        menuItem = new TextMenuItem(context, context.getString(R.string.is_close_album_bubble));
        // The single menu entry, with value 1.
        menuItem.itemValue = 1;
        menuItem.setTextColorForce(Color.parseColor("#000000"));

        menuItems.add(menuItem);
        popupMenu.loadItems(menuItems);
        popupMenu.setMainLayoutBackground(R.drawable.photostrim_tag_photo_menu_white_bg);
        popupMenu.setItemSelectedListener(new MenuListener(this));
    }

    private void showAt(int viewId) {
        switch (viewId) {
            // Close reports the action and dismisses without opening anything.
            case R.id.close_iv:
                LogUtils.logWarn(LogModule.floatwin, "close_iv");
                RecentPhotosEvent.report((byte) 2, (byte) 6, (byte) 29, 0, (byte) 0, 0, detachPanel(), (byte) 0, applyBottomMargin());
                dismiss();
                break;
            case R.id.menu_iv:
                int[] position = new int[2];
                menuButton.getLocationInWindow(position);
                int menuWidth = ScreenUtils.dipToPx(context, 196.0F);
                // Right-aligns the 196dp menu with the button's right edge and places it one item
                // height above the button's top; at density 3, a button at x 900 that is 96px wide
                // gives 900 - 588 + 96 = 408.
                int menuX = position[0] - menuWidth + menuButton.getMeasuredWidth();
                int menuY = position[1] - menuItem.getView().getMeasuredHeight();
                popupMenu.showAt(menuButton, 0, menuX, menuY);
                RecentPhotosEvent.report((byte) 2, (byte) 6, (byte) 31, 0, (byte) 0, 0, detachPanel(), (byte) 0, applyBottomMargin());
                break;
            case R.id.rl_goto:
                LogUtils.logWarn(LogModule.floatwin, "rl_goto");
                // Opens the gallery before dismiss, since dismiss clears the items that
                // openGallery needs.
                openGallery();
                RecentPhotosEvent.setConfigByte((byte)9);
                RecentPhotosEvent.report((byte) 2, (byte) 6, (byte) 25, 0, (byte) 0, 0, detachPanel(), (byte) 0, applyBottomMargin());
                if(pendingShow) {
                    pendingShow = false;
                    RecentPhotosEvent.report((byte) 2, (byte) 6, (byte) 32, 0, (byte) 0, 0, detachPanel(), (byte) 0, applyBottomMargin());
                }
                dismiss();
                break;
            case R.id.footer_layout_small:
                LogUtils.logWarn(LogModule.floatwin, "footer_layout_small");
                openGallery();
                RecentPhotosEvent.setConfigByte((byte)9);
                RecentPhotosEvent.report((byte) 2, (byte) 6, (byte) 26, 0, (byte) 0, 0, detachPanel(), (byte) 0, applyBottomMargin());
                if(pendingShow) {
                    pendingShow = false;
                    RecentPhotosEvent.report((byte) 2, (byte) 6, (byte) 32, 0, (byte) 0, 0, detachPanel(), (byte) 0, applyBottomMargin());
                }
                dismiss();
            default:
                break;
        }
    }

    /**
     * Sizes the strip to fit up to three cells: each cell is 106dp with 1dp margins on its inner
     * sides, so two cells give 106 + 1 + 1 + 106 = 214dp and three give 318 + 4 = 322dp; zero or
     * more than three cells fill the width.
     */
    private void notifyShown() {
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        switch(adapter.getCount()) {
            case 1:
                layoutParams.width = ScreenUtils.dipToPx(context, 106.0F);
                break;
            case 2:
                layoutParams.width = ScreenUtils.dipToPx(context, 214.0F);
                break;
            case 3:
                layoutParams.width = ScreenUtils.dipToPx(context, 322.0F);
                break;
            default:
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
        }
        listView.setLayoutParams(layoutParams);
    }

    /**
     * Supplies the GestureListener that createView hands to TouchGestureHandler.
     */
    private GestureCallback notifyDismissed() {
        return new GestureListener(this);
    }

    /**
     * Requires items to be non-empty: the folder comes from the first item, and the folder label
     * comes from the header text.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void openGallery() {
        Intent intent = new Intent();
        String folderPath;
        // Unless the CloudSettings check returns true, on API 11 or later the gallery starts in a
        // new task with the old task cleared; otherwise it only gets a new task.
        int flag = !CloudSettings.getInstance().isFromQuickPicToSystem() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK : Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.setFlags(flag);
        FileEntry fileEntry = (FileEntry) items.get(0);
        folderPath = fileEntry.dirPath;
        File file = new File(folderPath);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        intent.putExtra("extra_mode", 2);
        intent.putExtra("extra_folder_mode", folderName.getText().toString());
        intent.putExtra("extra_folder_path", folderPath);
        GalleryActivity.start(context, intent, 1);
    }

    /**
     * Returns the field's list itself, which is empty after dismiss.
     */
    public List canShow() {
        return items;
    }

    /**
     * Images that ListUtils counts as empty leave everything unchanged. With refresh false the
     * current items are kept, but the adapter, strip width and header are still refreshed, and the
     * panel is shown if it is hidden.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showItems(View target, List images, boolean refresh) {
        String folderPath;
        if (ListUtils.isEmpty(images)) {
            return;
        }
        if (refresh) {
            items.clear();
            items.addAll(images);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        notifyShown();
        // Stores the first item's time as the recent-photo time; a null first item ends the method
        // here, before the header is updated or the panel shown.
        if (items.size() > 0) {
            FileEntry latestFile = (FileEntry) items.get(0);
            if (latestFile == null) {
                return;
            }
            long timestamp = latestFile.time;
            BubblePrefs.getInstance(QuickApp.getInstance()).setRecentPhotoTime(timestamp);
        }

        currentInfo = new FolderInfo();
        // With refresh false and an empty list, the folder path becomes null.
        if(ListUtils.isEmpty(items)) {
            folderPath = null;
        } else {
            FileEntry info = (FileEntry)items.get(0);
            folderPath = info.dirPath;
        }
        currentInfo.folderPath = folderPath;
        currentInfo.folderName = folderInfo.getAppLabel(folderPath);
        currentInfo.photos = items;
        // The trimmed path is what detachPanel reports.
        currentPath = com.jalmebex.ui.backup.recent.RecentPanel.stripPrefix(folderPath);
        // Sets the default icon before AppIconLoader is asked to display the folder's icon and
        // name.
        folderIcon.setImageResource(R.drawable.recent_full_panel_list_item_iv_head_default);
        folderName.setText(currentInfo.folderName);
        Handler handler = new Handler();
        AppIconLoader.getInstance().displayIcon(folderIcon, folderName, folderPath, 0, currentInfo.folderName, handler);
        // A panel that is already visible is refreshed in place, with no new show report and no
        // pendingShow.
        if(!isShowing()) {
            pendingShow = true;
            showAtBottom(target);
            RecentPhotosEvent.report((byte) 1, (byte) 6, (byte) 0, 0, (byte) 0, 0, detachPanel(), (byte) 0, applyBottomMargin());
        }
    }

    public void setListener(PanelListener listener) {
        panelListener = listener;
    }

    public void setOverlayListener(OverlayListener listener) {
        setListener(listener);
    }

    public void setPanelListener(PanelListener listener) {
        setListener(listener);
    }

    @Override
    protected boolean needsMask() {
        return true;
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.recent_auto_small_panel_layout, null);
        // touchHandler is assigned further down in this method, before any touch can arrive.
        v.setOnTouchListener(new TouchListener(this));

        listView = (HorizontalListView) v.findViewById(R.id.horizon_listview);
        // A new list each time the view is created, shared by reference with the adapter below.
        items = new ArrayList<>();
        adapter = new ItemAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));

        closeButton = (ImageView) v.findViewById(R.id.close_iv);
        closeButton.setImageDrawable(IconLoader.load(getContext().getResources(), R.raw.ic_menu_close, Color.parseColor("#767676")));
        closeButton.setOnClickListener(this);

        menuButton = (ImageView) v.findViewById(R.id.menu_iv);
        menuButton.setImageDrawable(IconLoader.load(getContext().getResources(), R.raw.float_menu_ic, Color.parseColor("#777777")));
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(this);

        gotoView = v.findViewById(R.id.rl_goto);
        gotoView.setOnClickListener(this);

        folderIcon = (ImageView) v.findViewById(R.id.iv_folder);
        folderName = (TextView) v.findViewById(R.id.tv_folder);
        moreButton = (ImageView) v.findViewById(R.id.more_btn_iv);
        touchHandler = new TouchGestureHandler(getContext(), notifyDismissed(), null);
        View footLayout = v.findViewById(R.id.footer_layout_small);
        footLayout.setOnClickListener(this);

        AnimationHelper animationHelper = new AnimationHelper();
        animationHelper.startFrameAnimation(moreButton, R.anim.up_arraw_ani);

        return v;
    }

    @Override
    protected void onBack() {
        // Base handling runs first, then the back press is reported.
        super.onBack();
        LogUtils.logWarn(LogModule.floatwin, "onBackPressed");
        RecentPhotosEvent.report((byte) 2, (byte) 6, (byte)30, 0, (byte) 0, 0, detachPanel(), (byte) 0, applyBottomMargin());
    }

    @Override
    protected void onShow() {
        // Reported before the base show runs.
        RecentPhotosEvent.report((byte) 2, (byte) 6, (byte)28, 0, (byte) 0, 0, detachPanel(), (byte) 0, applyBottomMargin());
        super.onShow();
    }

    @Override
    public void dismiss() {
        // Clearing items also empties the adapter's list, so openGallery and item clicks must run
        // before this.
        super.dismiss();
        items.clear();
        currentInfo = null;
        popupMenu.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            showAt(v.getId());
        }
    }

    /**
     * Item count, or 0 when the list is null; used as a report field.
     */
    public int applyBottomMargin() {
        return items == null ? 0 : items.size();
    }

    /**
     * Stripped folder path from the last showItems, or an empty string when none is set.
     */
    public String detachPanel() {
        return currentPath == null ? "" : currentPath;
    }
}
