package com.jalmebex.ui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cmcm.quickpic.report.SidePageReport;
import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.bean.CommonRoot;
import com.jalmebex.cloud.CloudAccount;
import com.jalmebex.cloud.CloudSelectListener;
import com.jalmebex.cloud.CloudType;
import com.jalmebex.cloud.oauth.AuthException;
import com.jalmebex.cloud.oauth.OAuthProvider;
import com.jalmebex.cloud.oauth.OAuthAccount;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.jalmebex.ui.dialog.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

import com.jalmebex.PicFolder.R;

/**
 * The list of storage roots and cloud drives that the installed document providers offer
 * (RootLoader), shown in a ListView of the gallery screen. A root is found by its path: its root
 * id (a cloud root's id is its CloudType name) or its uri. Media changes reload the list. A click
 * opens a root (GalleryActivity.openRoot); a cloud root's menu button offers configure and delete.
 */
public class RootListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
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
    /** Selects, without opening, the root whose path a message carries (sent from worker threads). */
    final Handler selectHandler = new Handler(Looper.getMainLooper(), new SelectPathHandler(this));
    /** Told of a cloud drive chosen and signed in (GalleryActivity, on OAuthActivity's result). */
    public final CloudSelectListener cloudListener = new CloudResultListener(this);
    /** Text in the colours of the drawer's background (ThemeHelper). */
    final ThemeHelper theme;

    public RootListAdapter(GalleryActivity activity, ListView listView, String storageKey) {
        this.activity = activity;
        this.listView = listView;
        this.storageKey = storageKey;
        this.actionHandler = new ActionHandler(this, Looper.getMainLooper());
        this.theme = ThemeHelper.getInstance(activity);
        // Adding a cloud drive, then the invite entry, follow the roots.
        TextView addCloud = new TextView(activity);
        addCloud.setText(R.string.add_cloud);
        addCloud.setTextColor(theme.getPrimaryTextColor());
        addCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCloud();
            }
        });
        listView.addFooterView(addCloud);
        TextView invite = new TextView(activity);
        invite.setText(R.string.invite);
        invite.setTextColor(theme.getPrimaryTextColor());
        invite.setOnClickListener(new InviteClickListener(this));
        listView.addFooterView(invite);
        listView.setAdapter(this);
        listView.setOnItemClickListener(this);
        final MediaChangeObserver mediaObserver = new MediaChangeObserver(this, new Handler(Looper.getMainLooper()));
        activity.getContentResolver().registerContentObserver(MediaStore.Files.getContentUri("external"), true,
                mediaObserver);
        listView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                RootListAdapter.this.activity.getContentResolver().unregisterContentObserver(mediaObserver);
                RootListAdapter.this.activity.getContentResolver().registerContentObserver(
                        MediaStore.Files.getContentUri("external"), true, mediaObserver);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                RootListAdapter.this.activity.getContentResolver().unregisterContentObserver(mediaObserver);
            }
        });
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
            holder.title.setTextColor(theme.getPrimaryTextColor());
            holder.summary.setTextColor(theme.getSecondaryTextColor());
            texts.addView(holder.title);
            texts.addView(holder.summary);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            ImageView menuButton = new ImageView(activity);
            menuButton.setImageResource(android.R.drawable.ic_menu_more);
            holder.menuButton = menuButton;
            row.addView(menuButton);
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
        holder.menuButton.setVisibility(root.cloud != null ? View.VISIBLE : View.GONE);
        final int menuPosition = position;
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRootMenu(v, menuPosition);
            }
        });
        return convertView;
    }

    /**
     * A root's menu: configure and delete, for the root at position when the menu is built.
     */
    void showRootMenu(View anchor, int position) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        RootMenuListener listener = new RootMenuListener(this, position);
        menu.getMenu().add(0, R.id.configure, 0, R.string.configure).setOnMenuItemClickListener(listener);
        menu.getMenu().add(0, R.id.delete, 0, R.string.delete).setOnMenuItemClickListener(listener);
        menu.show();
    }

    /**
     * A click on a root opens it. A cloud root renews its token first when it is about to expire,
     * on a worker thread, and is selected once it has; a refused token signs the drive in again.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final CommonRoot root = (CommonRoot) items.get(position);
        selectedIndex = position;
        activity.openRoot(root);
        if (root.cloud == null) {
            return;
        }
        BackgroundTask.executor.execute(new Runnable() {
            @Override
            public void run() {
                OAuthAccount account = new OAuthAccount(activity, root.cloud);
                OAuthProvider provider = OAuthProvider.create(root.cloud);
                try {
                    if (account.token.isExpiringSoon() && provider.isRefreshable()) {
                        provider.refreshToken(account.token, null);
                        account.save();
                    }
                    selectHandler.obtainMessage(0, root.rootId).sendToTarget();
                } catch (AuthException e) {
                    activity.signIn(root.cloud);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists the cloud drives; the one chosen is signed in (GalleryActivity.signIn).
     */
    void chooseCloud() {
        final CloudType[] types = CloudType.values();
        String[] names = activity.getResources().getStringArray(R.array.cloud_names);
        new AlertDialog.Builder(activity).setTitle(R.string.add_cloud).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.signIn(types[which]);
            }
        }).show();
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
     * round, with what as the message code.
     */
    void onCloudSelected(CloudType cloudType, int what) {
        actionHandler.obtainMessage(what, cloudType.ordinal(), 0, cloudType.name()).sendToTarget();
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
