package com.jalmebex.ui.view;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.quickpic.report.SidePageReport;
import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.bean.CommonRoot;
import com.jalmebex.cloud.CloudAccount;
import com.jalmebex.cloud.CloudType;
import com.jalmebex.cloud.oauth.OAuthAccount;
import com.jalmebex.ui.dialog.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

import info.t76b89dd.ec8a1f.R;

/**
 * The list of storage roots and cloud drives that the installed document providers offer
 * (RootLoader), shown in a ListView of the gallery screen. A root is found by its path: its root
 * id (a cloud root's id is its CloudType name) or its uri. Media changes reload the list.
 */
public class RootListAdapter extends BaseAdapter {
    final GalleryActivity activity;
    final ListView listView;
    /** The roots shown, in list order. */
    final ArrayList items = new ArrayList();
    /** The list position of the selected root; -1 for none. */
    int selectedIndex = -1;
    final String storageKey;
    final SidePageReport statsReporter = new SidePageReport();
    /** Opens the path a chosen cloud drive gives (ActionHandler). */
    private final Handler actionHandler;

    public RootListAdapter(GalleryActivity activity, ListView listView, String storageKey) {
        this.activity = activity;
        this.listView = listView;
        this.storageKey = storageKey;
        this.actionHandler = new ActionHandler(this, Looper.getMainLooper());
        // The invite entry follows the roots.
        TextView invite = new TextView(activity);
        invite.setText(R.string.invite);
        invite.setOnClickListener(new InviteClickListener(this));
        listView.addFooterView(invite);
        listView.setAdapter(this);
        activity.getContentResolver().registerContentObserver(MediaStore.Files.getContentUri("external"), true,
                new MediaChangeObserver(this, new Handler(Looper.getMainLooper())));
        reload(storageKey, false);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row: the root's icon, its title, and its summary below.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RootViewHolder holder;
        if (convertView == null) {
            holder = new RootViewHolder(this);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            holder.icon = new ImageView(activity);
            row.addView(holder.icon);
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.title = new TextView(activity);
            holder.summary = new TextView(activity);
            texts.addView(holder.title);
            texts.addView(holder.summary);
            row.addView(texts);
            holder.rootContainer = row;
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (RootViewHolder) convertView.getTag();
        }
        CommonRoot root = (CommonRoot) items.get(position);
        holder.root = root;
        holder.icon.setImageDrawable(root.icon);
        holder.title.setText(root.getName());
        holder.summary.setText(root.summary);
        holder.summary.setVisibility(root.summary != null ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Loads the roots again on a worker thread; path, when not null, is selected once they are in
     * (and clicked when show is set).
     */
    void reload(String path, boolean show) {
        final RootLoader loader = new RootLoader(this, activity.getContentResolver(), activity.getResources(), path, show);
        loader.onStart();
        BackgroundTask.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loader.call();
                } finally {
                    loader.onFinish();
                }
            }
        });
    }

    /**
     * Runs on the loader's thread when no provider listed any root: nothing stays selected.
     */
    void onRootsLoaded(ArrayList roots) {
        selectedIndex = -1;
    }

    /**
     * The roots were put into items: each learns its list position.
     */
    void updateRoots(List roots) {
        for (int i = 0; i < roots.size(); i++) {
            ((CommonRoot) roots.get(i)).index = i;
        }
        if (selectedIndex >= roots.size()) {
            selectedIndex = -1;
        }
    }

    private int indexOfPath(String path) {
        for (int i = 0; i < items.size(); i++) {
            CommonRoot root = (CommonRoot) items.get(i);
            Uri uri = root.getUri();
            if (path.equals(root.rootId) || (uri != null && path.equals(uri.toString()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Marks the root with this path as selected; show also clicks it, which opens it. A path
     * no root has is ignored.
     */
    void selectPath(String path, boolean show) {
        int index = indexOfPath(path);
        if (index < 0) {
            return;
        }
        selectedIndex = index;
        listView.setItemChecked(index, true);
        if (show) {
            listView.performItemClick(null, index, 0L);
        }
    }

    /**
     * Selects the root with this path (opening it when selected is set); a root not listed yet
     * is looked for again after a reload.
     */
    void openPath(String path, boolean selected) {
        if (indexOfPath(path) >= 0) {
            selectPath(path, selected);
        } else {
            reload(path, selected);
        }
    }

    /**
     * A cloud drive was chosen: its root (named after the type) is opened once the message comes
     * round, with n as the message's what.
     */
    void onCloudSelected(CloudType cloudType, int n) {
        actionHandler.obtainMessage(n, cloudType.ordinal(), 0, cloudType.name()).sendToTarget();
    }

    /**
     * The roots of a cloud drive changed: the list is loaded again and the drive's root selected.
     */
    void refreshCloudRoots(CloudType cloudType) {
        reload(cloudType.name(), false);
    }

    /**
     * Configuring a cloud root chooses its drive again.
     */
    void configureRoot(CommonRoot root) {
        if (root.cloud != null) {
            onCloudSelected(root.cloud, root.index);
        }
    }

    /**
     * Removes a cloud root through its provider and signs its drive out (DeleteRootTask). Roots
     * of no cloud drive are not removed.
     */
    void deleteRoot(int position) {
        CommonRoot root = (CommonRoot) items.get(position);
        if (root.cloud == null) {
            return;
        }
        final OAuthAccount account = new OAuthAccount(activity, root.cloud);
        CloudAccount cloudAccount = new CloudAccount() {
            @Override
            public void signOut() {
                account.token.accessToken = null;
                account.token.refreshToken = null;
                account.token.expiresAt = 0;
                account.save();
            }

            @Override
            public void clearCache() {
                account.token.scope = null;
                account.redirectUrl = null;
                account.save();
            }
        };
        new DeleteRootTask(this, activity, root.getName(), 1, root.getUri(), cloudAccount, position).start();
    }
}
