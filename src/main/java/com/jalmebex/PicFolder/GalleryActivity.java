package com.jalmebex.PicFolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.cloud.broadcast.BatteryNetworkReceiver;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.quickpic.report.DrawerRecommendReport;
import com.jalmebex.bean.CommonRoot;
import com.jalmebex.cache.FolderList;
import com.jalmebex.cloud.CloudType;
import com.jalmebex.cloud.oauth.OAuthActivity;
import com.jalmebex.invite.notify.InviteNotiHelper;
import com.jalmebex.ui.backup.recent.RecentPanelController;
import com.jalmebex.ui.backup.share.giftcode.ShareCodeController;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.jalmebex.ui.backup.widget.menu.PopupMenu;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.jalmebex.ui.cloud.ExternalAppPromotionUtil;
import com.jalmebex.ui.cloud.StorageInfo;
import com.jalmebex.ui.activity.MainPreference;
import com.jalmebex.ui.folder.ActivityBase;
import com.jalmebex.ui.folder.BasePage;
import com.jalmebex.ui.folder.FolderFragment;
import com.jalmebex.ui.folder.FolderPage;
import com.jalmebex.ui.popup.FiveStarDialog;
import com.jalmebex.ui.view.RootListAdapter;

import info.gallery.app.R;

/**
 * The launcher screen: an action bar with the drawer button, a side drawer and the page area.
 * The first page is the home folder list, or a folder grid when the intent names one
 * ("extra_mode" 1 or 2). Other pages lock the drawer and turn the drawer button into a back
 * button.
 */
public class GalleryActivity extends ActivityBase implements DialogInterface.OnDismissListener {
    /** The sign-in of a cloud drive chosen in the drawer (OAuthActivity). */
    static final int REQUEST_CLOUD_SIGN_IN = 44;
    public DrawerLayout drawerLayout;
    View drawerView;
    final DrawerRecommendReport drawerStats = new DrawerRecommendReport();
    PopupMenu popupMenu;
    /** Null while the drawer shows no backup entry. */
    BackupIndicator backupIndicator;
    /** An invite code was accepted; the space tips show once the new space arrives. */
    boolean pendingInviteSuccess;
    /** The guide over this screen; null while none shows. */
    public GuideController guideController;
    private GalleryDrawerListener drawerToggle;
    private TaskStatusReceiver taskStatusReceiver;
    private SpaceChangeReceiver spaceChangeReceiver;
    /**
     * The recent photo button and panels over the home folder list, made when that page first
     * shows.
     */
    private RecentPanelController recentPanels;
    /** The drawer's list of storage roots and cloud drives. */
    private ListView rootListView;
    RootListAdapter rootList;

    /**
     * Opens the gallery with the intent's data and extras; from is kept as the "from" extra (1:
     * opened from outside the app, see FolderFragment).
     */
    public static void start(Context context, Intent intent, int from) {
        intent.setClass(context, GalleryActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.popupMenu = new PopupMenu(this);
        this.drawerToggle = new GalleryDrawerListener(this, this, this.drawerLayout,
                Integer.valueOf(ThemeHelper.getInstance(this).getTitleForegroundColor()), 0, 0);
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        this.rootList = new RootListAdapter(this, this.rootListView, null);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }

        this.taskStatusReceiver = new TaskStatusReceiver(this);
        registerAppReceiver(this.taskStatusReceiver, BatteryNetworkReceiver.getTaskAction());
        this.spaceChangeReceiver = new SpaceChangeReceiver(this);
        registerAppReceiver(this.spaceChangeReceiver, "action_user_spaceInfo_change");

        Intent intent = getIntent();
        Class first = intent.getIntExtra("extra_mode", 0) != 0 ? FolderFragment.class : FolderPage.class;
        // A picture that another app (or the album popup) asks to view opens in the viewer; a pick
        // (whose data names the place to pick from) opens the picker.
        if (intent.getData() != null && intent.getIntExtra("extra_mode", 0) == 0 && getSourceType(intent) == 0) {
            first = com.jalmebex.ui.folder.ViewerController.class;
        }
        // A folder handed over whole (the LocalFolder of the QuickPic.folder extra) opens in its browser.
        if (intent.hasExtra("QuickPic.folder")) {
            first = com.jalmebex.ui.folder.FolderBrowser.class;
        }
        showPage(newPage(first, intent, savedInstanceState), null);
        handleExternalInviteCode();
        // Reports, settings and the remote config, once per launch off the main thread.
        new Thread(new com.cmcm.quickpic.StartupTask()).start();
    }

    /**
     * Both actions are sent by this app only.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * The page area with the drawer at its start edge.
     */
    @Override
    protected View createRootView(FrameLayout pageArea) {
        this.drawerLayout = new DrawerLayout(this);
        this.drawerLayout.addView(pageArea, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout drawer = new FrameLayout(this);
        drawer.setBackgroundColor(ThemeHelper.getInstance(this).getBackgroundColor());
        // Takes focus while open, and keeps touches from reaching the page beneath.
        drawer.setFocusable(true);
        drawer.setClickable(true);
        // The roots fill the drawer; the rate entry stays at its foot.
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        this.rootListView = new ListView(this);
        this.rootListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        column.addView(this.rootListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView rate = new TextView(this);
        rate.setId(R.id.rate);
        rate.setText(R.string.rate);
        rate.setTextColor(ThemeHelper.getInstance(this).getPrimaryTextColor());
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any mode but 1 and 3 is the dialog as the side drawer shows it.
                new FiveStarDialog(GalleryActivity.this, 2).showAtCenter(getWindow().getDecorView());
            }
        });
        column.addView(rate);
        drawer.addView(column);
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                (int) (280 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START;
        this.drawerLayout.addView(drawer, params);
        this.drawerView = drawer;
        return this.drawerLayout;
    }

    /**
     * An invite code brought by another app: signed out, registration opens; signed in, the code
     * goes to the code dialog, and InviteCheckCallback hears whether it was accepted.
     */
    private void handleExternalInviteCode() {
        ExternalAppPromotionUtil promotion = ExternalAppPromotionUtil.getInstance();
        promotion.handleExternalAppRequest(this);
        String code = promotion.getInviteCode();
        if (!TextUtils.isEmpty(code) && LoginManager.getInstance().isLoggedIn()) {
            ShareCodeController controller = new ShareCodeController(this, (byte) 5);
            controller.setCallback(new InviteCheckCallback(this));
            controller.showErrorDialog(code);
            promotion.setInviteCode(null);
        }
    }

    /**
     * A root chosen in the drawer: the drawer closes; a storage root refreshes the home folder
     * list, which keeps its scroll position (a cloud root renews its sign-in,
     * RootListAdapter.onItemClick).
     */
    public void openRoot(CommonRoot root) {
        this.drawerLayout.closeDrawer(Gravity.START);
        if (root.cloud == null && getCurrentPage() instanceof FolderPage) {
            ((FolderPage) getCurrentPage()).openFolder(new FolderList(FolderList.externalRoot, 0));
        }
    }

    /**
     * Signs in to the cloud drive (OAuthActivity); a drive signed in is listed among the roots.
     */
    public void signIn(CloudType type) {
        startActivityForResult(new Intent(this, OAuthActivity.class).putExtra(OAuthActivity.EXTRA_PROVIDER, type.name()),
                REQUEST_CLOUD_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CLOUD_SIGN_IN) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            this.rootList.cloudListener.onCloudSelected(CloudType.valueOf(data.getStringExtra(OAuthActivity.EXTRA_PROVIDER)), 0);
        }
    }

    /**
     * Only the home folder list has the drawer; on other pages the drawer button goes back.
     */
    @Override
    protected void onPageChanged(BasePage page) {
        super.onPageChanged(page);
        boolean home = page instanceof FolderPage;
        this.drawerToggle.setDrawerIndicatorEnabled(home);
        this.drawerLayout.setDrawerLockMode(home ? 0 : 1);
        if (home && this.recentPanels == null) {
            this.recentPanels = new RecentPanelController(this, page);
        }
        if (this.recentPanels != null) {
            if (home) {
                this.recentPanels.loadRecentIfNeeded();
            } else {
                this.recentPanels.hideAllPanels();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Space gained through invites comes as a dialog while this screen shows.
        InviteNotiHelper.getInstance().setListener(new ShareDialogCallback(this));
        if (this.recentPanels != null && getCurrentPage() instanceof FolderPage) {
            this.recentPanels.loadRecentIfNeeded();
        }
    }

    /**
     * The home page is done loading its folders (it was busy until now): the pictures taken
     * meanwhile come up in the recent panel.
     */
    public void onFoldersLoaded() {
        if (this.recentPanels != null && getCurrentPage() instanceof FolderPage) {
            this.recentPanels.loadRecentIfNeeded();
        }
    }

    @Override
    protected void onPause() {
        InviteNotiHelper.getInstance().clearListener();
        if (this.recentPanels != null) {
            this.recentPanels.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(this.taskStatusReceiver);
        unregisterReceiver(this.spaceChangeReceiver);
        this.popupMenu.dismiss();
        super.onDestroy();
    }

    /**
     * Every page's menu ends with the settings, which the pages leave to this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean show = super.onCreateOptionsMenu(menu);
        menu.add(0, R.id.settings, Menu.CATEGORY_SECONDARY, R.string.settings);
        return show;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (this.drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.settings) {
            MainPreference.start(this);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Space tips show on the home page only, not while a dialog holds the storage info paused or
     * the drawer covers the page.
     */
    public boolean canShowSpaceTips() {
        return !isFinishing() && !StorageInfo.getInstance().isPaused() && getCurrentPage() instanceof FolderPage
                && !this.drawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Takes in the newest cloud space; when it grew, the home page is redrawn and its grid plays
     * the space animation.
     */
    public void showSpaceTips() {
        StorageInfo info = StorageInfo.getInstance();
        info.refresh();
        BasePage page = getCurrentPage();
        if (info.isAvailable() && page != null) {
            invalidateTree(page.getView());
        }
    }

    private static void invalidateTree(View view) {
        view.invalidate();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                invalidateTree(group.getChildAt(i));
            }
        }
    }

    /**
     * The invite space dialog closed: the space animation may run again, and the tips show now if
     * they can.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        CloudInfoCache.getInstance().setAnimationEnabled(false);
        if (canShowSpaceTips()) {
            showSpaceTips();
        }
    }
}
