/*
 * Shows a guide screen that invites the user to turn on automatic backup. onCreate inflates the
 * layout and initViews sizes six photo slots and may show a share prompt, onStart reports a show
 * event and, outside pull mode, sets up an overflow menu, and onResume refreshes the title, the
 * preview photos and the backup-able count. The enable button either turns auto backup on and
 * opens the timeline, or sends the user to registration; onActivityResult finishes the same enable
 * path after a successful login. All picture counts and the storage title are read fresh on each
 * resume.
 */
package com.jalmebex.ui.backup.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.memory.QuickPicPullGate;
import com.jalmebex.ui.backup.login.LoginSession;
import com.jalmebex.ui.backup.login.UserRegisterActivity;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.share.ui.ShareAvailability;
import com.jalmebex.ui.backup.share.ui.dialog.SharePromptDialog;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.storagetips.SizeFormatter;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.jalmebex.ui.backup.storagetips.TimeLineLauncher;
import com.jalmebex.ui.backup.image.ThumbnailLoader;
import com.jalmebex.ui.backup.widget.FontFitTextView;
import com.jalmebex.ui.backup.widget.RiffEffectImageButton;
import com.jalmebex.ui.backup.widget.TrimDialog;
import com.jalmebex.ui.backup.widget.menu.PopupMenu;
import com.jalmebex.ui.backup.widget.menu.TextMenuItem;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.cloud.user.session.UserInfoManager;
import com.cmcm.quickpic.report.CloudEventReport;
import com.cmcm.quickpic.report.OneTbEvent;
import com.cmcm.quickpic.report.UserEvent;
import com.graphics.icons.IconLoader;

import com.jalmebex.PicFolder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动备份功能查看引导页
 */
public class PhotoTrimAutoBackupGuideActivity extends Activity implements View.OnClickListener {

    /**
     * Shows the gallery title, with used and total cloud space when logged in.
     */
    private FontFitTextView titleText;
    private View imageContainer;
    /**
     * Six preview slots filled by initViews; showPhotos and showPhotoCount index 0 to 5.
     */
    private ImageView[] photoViews;
    private TextView backupCountText;
    private Button enableButton;

    RelativeLayout tapTipsLayout;

    /**
     * Bounce distances in dp: DOWN_DIP moves down, UP_DIP moves up.
     */
    private static final float DOWN_DIP = 65;
    private static final float UP_DIP = -65;

    RiffEffectImageButton menuButton;
    PopupMenu overflowMenu;
    /**
     * Reused by buildMenuItems, which clears it before refilling.
     */
    private List menuItems;

    /**
     * 每次显示6张图片:
     * 计算显示图片尺寸（动态适配）
     *
     * @param container 容器
     * @return 图片尺寸
     */
    private int calcPhotoSize(View container) {
        // Before layout the container width is 0, as it is when initViews runs from onCreate, so
        // the screen width is used instead. After removing 80dp of padding the width is split into
        // three, so 1080px at density 3 gives (1080 - 240) / 3 = 280px per photo.
        Context context = QuickApp.getAppContext();
        int containerWidth = container.getWidth();
        if (containerWidth <= 0) {
            containerWidth = ScreenUtils.getScreenWidth(context);
        }

        int imageWidth = containerWidth - ScreenUtils.dipToPx(this, 80);
        return imageWidth / 3;
    }

    /**
     * 构建自动备份标题
     *
     * @return 标题
     */
    private SpannableString buildSizeTitle(long used, long total) {
        // The first span covers the title plus the two-space gap at 20sp; the second covers the "(
        // used / total )" part at 14dp.
        String title = getString(R.string.photostrim_tag_my_cloud_tab_cloud_gallery_title);
        String titleBlank = "  ";
        String size = "( " + SizeFormatter.formatSize(used) + " / " + SizeFormatter.formatSize(total) + " )";
        String fullTitle = title + titleBlank + size;

        SpannableString ss = new SpannableString(fullTitle);
        // 标题 Size = 20sp
        ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 20)), 0, title.length() + titleBlank.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 容量 Size = 14dp
        ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.dipToPx(this, 14)), title.length() + titleBlank.length(), fullTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * 构建可备份照片标题
     *
     * @return 标题
     */
    private SpannableString buildCountText(String textString, String countString) {
        // The text must begin with countString: the first countString.length() characters get 30sp
        // amber, and the white 16sp span starts one character later. For "12 photos" the number
        // covers indices 0 to 2, the rest starts at 3, and index 2 gets neither span.
        SpannableString ss = new SpannableString(textString);

        // 数字部分 Size 30sp Color： #ffc107
        ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 30)), 0, countString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc107")), 0, countString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 从数字后到结尾 Size = 16sp 颜色 #ffffff
        ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16)), countString.length() + 1, textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), countString.length() + 1, textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    private void initMenuButton() {
        // Called from onStart, so it can run more than once; showOverflowMenu reuses the existing
        // PopupMenu and only resets its items.
        menuButton = (RiffEffectImageButton) findViewById(R.id.btn_title_menu);
        menuButton.setVisibility(View.VISIBLE);

        // The icon is tinted with the theme icon color and sized from the title icon dimension.
        Drawable menuBtnDrawable = IconLoader.load(getResources(), R.raw.ic_menu_overflow,
                ThemeHelper.getInstance(QuickApp.getInstance()).getIconColor(),
                getResources().getDimensionPixelSize(R.dimen.menu_icon_title_size));
        menuButton.setImageDrawable(menuBtnDrawable);

        menuButton.setOnClickListener(this);
        showOverflowMenu();

    }

    /**
     * 动态显示图片数量
     *
     * @param imageCount 显示图片数量
     */
    private void showPhotoCount(int imageCount) {
        // Slots 1 to imageCount are shown and the rest hidden; an imageCount of 0 hides the whole
        // container. A count above six shows all six.
        imageContainer.setVisibility((imageCount == 0) ? View.GONE : View.VISIBLE);

        for (int i = 0; i < 6; i++) {
            if (i + 1 <= imageCount) {
                photoViews[i].setVisibility(View.VISIBLE);
            } else {
                photoViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 需要从外部调用启动
     *
     * @param activity    .
     * @param requestCode .
     */
    public static void launch(Activity activity, int requestCode) {
        // A null activity does nothing; a failing startActivity is caught and ignored. The
        // activity is started without a result, whatever requestCode is given.
        if (activity != null) {
            Intent intent = new Intent(activity, PhotoTrimAutoBackupGuideActivity.class);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                // activity不存在则无法启动
            }
        }
    }

    private void setViewVisibility(ImageView imageView, int visibility) {
        if (imageView != null) {
            imageView.setVisibility(visibility);
        }
    }

    /**
     * Each photo gets a square imageSize box with the same margin on all four sides.
     */
    private void setPhotoLayout(ImageView view, int imageSize, int margin) {
        if (view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
            params.topMargin = margin;
            params.bottomMargin = margin;
            params.rightMargin = margin;
            params.leftMargin = margin;
            view.setLayoutParams(params);
        }
    }

    /**
     * Slots past the list size or with a null picture are hidden; pictures beyond the sixth are
     * ignored. Each shown slot gets its own ThumbnailLoader.
     */
    private void showPhotos(List<Picture> photoList) {
        if (ListUtils.isEmpty(photoList)) {
            showPhotoCount(0);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            int size = photoList.size();
            for (int i = 0; i < 6; i++) {
                if (i < size) {
                    Picture picture = photoList.get(i);
                    if (picture != null) {
                        setViewVisibility(photoViews[i], View.VISIBLE);
                        ThumbnailLoader loader = new ThumbnailLoader(photoViews[i], 2, null);
                        loader.load(picture);
                    } else {
                        setViewVisibility(photoViews[i], View.GONE);
                    }
                } else {
                    setViewVisibility(photoViews[i], View.GONE);
                }
            }
        }
    }

    /**
     * Creates the popup once and rebuilds its items each call, so repeated onStart calls never add
     * duplicate items.
     */
    private void showOverflowMenu() {
        if (overflowMenu == null) {
            overflowMenu = new PopupMenu(this);
        }
        overflowMenu.setItems(buildMenuItems());
        overflowMenu.setItemSelectedListener(new GuideMenuListener(this));
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Tapping the title installs a CloseClickListener.
        titleText = (FontFitTextView) findViewById(R.id.photo_trim_title_text);
        titleText.setOnClickListener(new CloseClickListener(this));

        imageContainer = findViewById(R.id.imge_container);
        // The six ids are assigned in slot order; showPhotos fills slots in that same order.
        photoViews = new ImageView[6];

        photoViews[0] = (ImageView) findViewById(R.id.iv_first_photo);
        photoViews[1] = (ImageView) findViewById(R.id.iv_second_photo);
        photoViews[2] = (ImageView) findViewById(R.id.iv_third_photo);
        photoViews[3] = (ImageView) findViewById(R.id.iv_fourth_photo);
        photoViews[4] = (ImageView) findViewById(R.id.iv_fifth_photo);
        photoViews[5] = (ImageView) findViewById(R.id.iv_sixth_photo);

        // 图片宽高
        int imageSize = calcPhotoSize(imageContainer);
        // A 0.5dp margin around every photo.
        int imageMargin = ScreenUtils.dipToPx(this, 0.5F);
        for (int i = 0; i < 6; i++) {
            setPhotoLayout(photoViews[i], imageSize, imageMargin);
        }

        backupCountText = (TextView) findViewById(R.id.tv_backupable_cnt);
        enableButton = (Button) findViewById(R.id.btn_enable_now);
        enableButton.setOnClickListener(this);

        tapTipsLayout = (RelativeLayout) findViewById(R.id.tap_tips_layout);

        // 满足条件时显示分享弹窗
        showPromoDialog();
    }

    private void showPromoDialog() {
        // The prompt is shown only when it is pending, the user is logged in and the user has not
        // turned it off.
        if (QuickPicPreferences.getInstance().shouldShowSharePrompt()
                && LoginManager.getInstance().isLoggedIn()
                && !QuickPicPreferences.getInstance().isSharePromptTurnedOff()) {

            // The pending flag is cleared before the pull-mode check, so a prompt skipped outside
            // pull mode is not offered again.
            QuickPicPreferences.getInstance().setShouldShowSharePrompt(false);

            if (QuickPicPullGate.isPullFromCm() || QuickPicPullGate.isPull10gbEnabled()) {
                // Dialog type 2 when the 10gb pull is enabled, otherwise 1.
                int type = QuickPicPullGate.isPull10gbEnabled() ? 2 : 1;
                SharePromptDialog mSharePromptDialog = new SharePromptDialog(this, type);
                mSharePromptDialog.setClickListener(new GuideShowClickListener(this));

                mSharePromptDialog.show();
            }
        }

    }

    /**
     * 弹球动画
     *
     * @return 弹球动画
     */
    final AnimationSet createBounceAnimation() {
        // The set shares one BounceInterpolator. Both translations start together after the 580 ms
        // offset: one moves 65dp up over 300 ms, the other 65dp down over 680 ms.
        // HideAnimationListener receives the animation events.
        AnimationSet as = new AnimationSet(true);
        TranslateAnimation trUp = new TranslateAnimation(0, 0, 0, ScreenUtils.dipToPx(this, UP_DIP));
        trUp.setDuration(ANIM_BOUNCE_IN_TIME);
        TranslateAnimation trDown = new TranslateAnimation(0, 0, 0, ScreenUtils.dipToPx(this, DOWN_DIP));
        trDown.setDuration(ANIM_BOUNCE_OUT_TIME);
        as.addAnimation(trUp);
        as.addAnimation(trDown);
        as.setStartOffset(ANIM_START_DELAY);
        as.setRepeatCount(0);
        as.setInterpolator(new BounceInterpolator());
        as.setAnimationListener(new HideAnimationListener(this));
        return as;
    }

    private static final int ANIM_START_DELAY = 580;
    private static final int ANIM_BOUNCE_IN_TIME = 300;
    private static final int ANIM_BOUNCE_OUT_TIME = 680;

    private void refreshContent() {
        refreshTitle();

        int maxCount = 6;
        // Asks for at most six pictures, matching the six preview slots.
        List<Picture> photoList = PictureQuery.getInstance().queryPictures(6, 0, maxCount, true);
        showPhotos(photoList);
        int backupableCount = PictureQuery.getInstance().countAllPictures(6);

        // The plural string is used only for counts above 1, so both 0 and 1 use the singular
        // form.
        String backupStr = getString(backupableCount > 1 ?
                R.string.auto_backup_guide_activity_content_backupable_cnt_with_size_plural
                :R.string.auto_backup_guide_activity_content_backupable_cnt_with_size_singular);

        String text = String.format(backupStr, backupableCount);
        // Passes the same count as text so buildCountText can size the spans; the format string
        // has to place the number at the start.
        backupCountText.setText(buildCountText(text, Integer.toString(backupableCount)));
    }

    private void refreshTitle() {
        if (LoginManager.getInstance().isLoggedIn()) {
            UserInfoManager userInfo = LoginManager.getInstance().getCurrentAccount();
            // Used space is derived as quota minus space left: a 10 GB quota with 4 GB left shows
            // 6 GB used.
            long totalSpace = userInfo.loadSpaceQuota();
            long usedSpace = totalSpace - userInfo.loadSpaceLeftSize();
            titleText.setText(buildSizeTitle(usedSpace, totalSpace));
        } else {
            titleText.setText(R.string.photostrim_tag_my_cloud_tab_cloud_gallery_title);
        }
    }

    final void showShareDialog() {
        // Reports the event before building the turn-off dialog.
        OneTbEvent.report((byte) 6, (byte) 28, (byte) 11, "");

        TrimDialog dialog = ShareHelper.createTurnOffDialog((Context) this);
        // The listener gets the dialog so it can act on the same instance.
        dialog.setButtonListener(new GuideDialogListener(this, dialog));
        dialog.show();
    }

    /**
     * Builds a single "disable cloud" item; itemValue 1 is the value the menu listener receives
     * for it.
     */
    private List buildMenuItems() {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.clear();

        // disable cloud item
        TextMenuItem menuItem = new TextMenuItem(this, getString(R.string.photostrim_tag_guide_view_menu_item_disable_cm_cloud));
        menuItem.itemValue = 1;

        menuItems.add(menuItem);

        return menuItems;
    }

    /**
     * 立即启动
     */
    private void onEnableClicked() {
        // Reports the click, with a different status for pull mode and normal mode.
        CloudEventReport.report(CloudEventReport.PAGE_15,
                CloudEventReport.ACTION_15, CloudEventReport.STATUS_0);

        if (QuickPicPullGate.isPullFromCm() || QuickPicPullGate.isPull10gbEnabled()) {
            UserEvent.report(UserEvent.secondValue, UserEvent.showStatus,
                    UserEvent.clickFirst, UserEvent.statusFirst);
        } else {
            UserEvent.report(UserEvent.secondValue, UserEvent.showStatus,
                    UserEvent.clickFirst, UserEvent.statusSecond);
        }

        // Logged in: auto backup is enabled at once, the timeline opens with source 22 and the
        // guide closes. Otherwise registration starts, and the result returns through
        // onActivityResult.
        if (LoginManager.getInstance().isLoggedIn()) {
            // 已经登录，立即开启自动备份
            BackupTaskManager.getInstance(QuickApp.getAppContext()).setAutoBackupEnabled(QuickApp.getAppContext(), true);
            TimeLineLauncher.openTimeLine(this, 22);

            finish();
        } else {
            // 未登录，需要登录
            UserRegisterActivity.start(this, 0, 7);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Login type 7 is the same value that onEnableClicked passes to
            // UserRegisterActivity.start. The login state is checked again before enabling.
            switch (LoginSession.getInstance(QuickApp.getAppContext()).getLoginType()) {
                case 7:
                    if (LoginManager.getInstance().isLoggedIn()) {
                        // 已经登录，立即开启自动备份
                        BackupTaskManager.getInstance(QuickApp.getAppContext()).setAutoBackupEnabled(QuickApp.getAppContext(), true);
                        TimeLineLauncher.openTimeLine(this, 22);
                        finish();
                    }
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The preference is set after super, which already finishes the activity.
        super.onBackPressed();

        if (ShareAvailability.isShareEnabled()) {
            QuickPicPreferences.getInstance().setShareGuideBackPressed(true);
        }
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored rather than dereferenced.
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_enable_now:
                onEnableClicked();
                break;

            case R.id.btn_title_menu:
                // Opens the overflow popup anchored to the top end of the menu button.
                overflowMenu.showAtTopEnd(menuButton);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android throws if a window feature is requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_auto_backup_guide_layout);
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so counts and the title reflect changes made while away, for
        // example after logging in.
        refreshContent();

        CloudEventReport.report(CloudEventReport.PAGE_15,
                CloudEventReport.ACTION_0, CloudEventReport.STATUS_0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a show event with a pull or non-pull status; the overflow menu button is set up
        // only in the non-pull branch.
        if (QuickPicPullGate.isPullFromCm() || QuickPicPullGate.isPull10gbEnabled()) {
            UserEvent.report(UserEvent.firstValue, UserEvent.showStatus,
                    UserEvent.noValue, UserEvent.statusFirst);
        } else {
            UserEvent.report(UserEvent.firstValue, UserEvent.showStatus,
                    UserEvent.noValue, UserEvent.statusSecond);
            initMenuButton();
        }
    }
}
