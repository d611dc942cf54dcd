/*
 * Builds and shows a popup menu of trim-page actions, with entries that depend on the page type
 * and mode passed to show. show records mode and pageType, rebuilds the shared items list through
 * buildItems, and attaches one lazily created PhotoTrimMenuListener, which reads mode, popup,
 * context and handler back from this object. Menu actions report clicks to the hosting
 * PhotoCloudTimeLineActivity, show a rating dialog, or post numbered messages to the PhotoHandler.
 * getItem returns null until the first show, since items stays null until the first build.
 */
package com.jalmebex.cmbackup.ui.photostrim;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;

import com.jalmebex.cmbackup.ui.activity.PhotoCloudTimeLineActivity;
import com.jalmebex.cmbackup.ui.activity.PhotoHandler;
import com.jalmebex.ui.backup.storagetips.ScanManager;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.backup.widget.menu.OnItemSelectedListener;
import com.jalmebex.ui.backup.widget.menu.PopupMenu;
import com.jalmebex.ui.backup.widget.menu.PopupMenuItem;
import com.jalmebex.ui.backup.widget.menu.TextMenuItem;
import com.jalmebex.ui.backup.widget.menu.UserInfoMenuItem;
import com.jalmebex.ui.popup.FiveStarDialog;
import com.cmcm.cloud.config.QuickPicPreferences;

import com.jalmebex.PicFolder.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoTrimMenu {
    Context context;
    PopupMenu popup;
    PhotoHandler handler;
    /**
     * Reused across builds: buildItems clears and refills this same list, so a list returned
     * earlier changes along with it.
     */
    private ArrayList items;
    private int pageType;
    private final int kindZero = 0;
    private final int kindOne = 1;
    private final int kindTwo = 2;
    private OnItemSelectedListener listener;
    /**
     * Mode from the last show call; the listener reads it to decide which source list to count
     * pictures from.
     */
    int mode;

    public PhotoTrimMenu(Context context, PhotoHandler photoHandler) {
        this.context = context;
        this.handler = photoHandler;
    }

    /**
     * Created on first use and then reused, so every show call attaches the same listener object.
     */
    private OnItemSelectedListener getListener() {
        if (this.listener == null) {
            this.listener = new PhotoTrimMenuListener(this);
        }
        return this.listener;
    }

    /**
     * 点击操作上报
     *
     * @param action
     */
    void reportAction(byte action) {
        // Reports only when the menu lives in a PhotoCloudTimeLineActivity; in any other context
        // the click goes unreported.
        Context context = this.context;
        if (context instanceof PhotoCloudTimeLineActivity) {
            ((PhotoCloudTimeLineActivity) context).reportTrimClick(action);
        }
    }

    /**
     * Page types 4, 2 and 3 get a single entry whose label is deselect all or select all,
     * following PhotoCloudTimeLineActivity.isAllSelected. Other pages get the account entry (only
     * when the mode i is 0 or 1), then add space, settings, feedback and rate us. Each itemValue
     * matches a case number in PhotoTrimMenuListener.onItemSelected; for example, settings is 4
     * and select all is 7.
     */
    private List buildItems(int i) {
        if (this.items == null) {
            this.items = new ArrayList();
        } else {
            this.items.clear();
        }
        PopupMenuItem userInfoItem = new UserInfoMenuItem(this.context);
        PopupMenuItem selectAllItem;
        if (this.pageType == 4) {
            if (PhotoCloudTimeLineActivity.isAllSelected()) {
                selectAllItem = new TextMenuItem(this.context, this.context.getString(R.string.deselect_all));
            } else {
                selectAllItem = new TextMenuItem(this.context, this.context.getString(android.R.string.selectAll));
            }
            selectAllItem.itemValue = 7;
            this.items.add(selectAllItem);
        } else if (this.pageType == 2 || this.pageType == 3) {
            if (PhotoCloudTimeLineActivity.isAllSelected()) {
                selectAllItem = new TextMenuItem(this.context, this.context.getString(R.string.deselect_all));
            } else {
                selectAllItem = new TextMenuItem(this.context, this.context.getString(android.R.string.selectAll));
            }
            selectAllItem.itemValue = 7;
            this.items.add(selectAllItem);
        } else {
            if (i == 0 || i == 1) {
                userInfoItem.itemValue = 0;
                this.items.add(userInfoItem);
            }

            PopupMenuItem addSpaceItem = new TextMenuItem(this.context, this.context.getString(R.string.photostrim_tag_menu_add_space));
            addSpaceItem.itemValue = 1;
            this.items.add(addSpaceItem);

            TextMenuItem settingsItem = new TextMenuItem(this.context, this.context.getString(R.string.photostrim_tag_menu_settings));
            settingsItem.itemValue = 4;

            // Sets the function marker on the settings entry to visible only when this preference
            // flag is set; otherwise the item keeps its own default.
            if (QuickPicPreferences.getInstance().isHideCloudSpaceAndSetPwdTipsNew()) {
                settingsItem.setFunctionVisibility(View.VISIBLE);
            }

            this.items.add(settingsItem);

            PopupMenuItem feedbackItem = new TextMenuItem(this.context, this.context.getString(R.string.activity_title_tips_and_feedback));
            feedbackItem.itemValue = 5;
            this.items.add(feedbackItem);
            PopupMenuItem rateUsItem = new TextMenuItem(this.context, this.context.getString(R.string.rate_us_five_star));
            rateUsItem.itemValue = 6;
            this.items.add(rateUsItem);
        }
        return this.items;
    }

    /**
     * Dismisses the popup first so the rating dialog does not open beneath it. The context must be
     * an Activity, because its window's decor view anchors the dialog.
     */
    final void showHint() {
        if (this.popup != null) {
            this.popup.dismiss();
        }
        new FiveStarDialog(this.context, 3).showAtCenter(((Activity) this.context).getWindow().getDecorView());
    }

    final void requestDelete() {
        // While the timeline is loading or a scan is running, deletion is refused with a toast and
        // no message is sent.
        if (PhotoCloudTimeLineActivity.loading || ScanManager.getInstance().bindAndCheckScanning()) {
            ToastUtils.showToastNoIcon(this.context, this.context.getString(R.string.photostrim_tag_page_cloud_scanning_toast));
            return;
        }
        // Posting through the handler moves the work onto the handler's queue instead of running
        // it inside the click callback.
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.what = 3;
        this.handler.sendMessage(obtainMessage);
    }

    /**
     * Returns null rather than throwing when no menu has been built yet or the index is past the
     * end. A negative index reaches get and its exception is caught, so getItem(-1) also returns
     * null.
     */
    public PopupMenuItem getItem(int i) {
        if (this.items == null) {
            return null;
        }
        if (this.items.size() <= i) {
            return null;
        }
        try {
            return (PopupMenuItem) this.items.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates the popup once, then stores mode and pageType before buildItems runs, because
     * buildItems reads pageType from the field and the listener later reads mode.
     */
    public void show(View view, int mode, int pageType) {
        if (this.popup == null) {
            this.popup = new PopupMenu(this.context);
        }
        this.mode = mode;
        this.pageType = pageType;
        this.popup.setItems(buildItems(mode));
        this.popup.setItemSelectedListener(getListener());
        this.popup.showAtTopEnd(view);
    }
}
