/*
 * A popup-menu row for the signed-in account, showing avatar, user name, used/total space text and
 * a usage bar. The constructor inflates the layout and fills it once from LoginManager's current
 * account, and updateUserInfo can be called again to refresh it. With no current account the views
 * are left as they were.
 */
package com.jalmebex.ui.backup.widget.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmebex.ui.backup.storagetips.SizeFormatter;
import com.jalmebex.ui.backup.storagetips.ThemeResources;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.media.BitmapUtils;
import com.cmcm.cloud.user.session.UserInfoManager;

import info.gallery.app.R;

public class UserInfoMenuItem extends PopupMenuItem {

    private Context context;
    private View view;
    private ImageView avatarView;
    private TextView accountView;
    private TextView spaceSizeView;
    private ProgressBar spaceProgress;

    public UserInfoMenuItem(Context context) {
        this.context = context;
        initViews();
        updateUserInfo();
    }

    private void initViews() {
        view = LayoutInflater.from(context).inflate(R.layout.photostrim_tag_user_info_menu_item, null);
        avatarView = (ImageView)view.findViewById(R.id.iv_user_icon);
        accountView = (TextView)view.findViewById(R.id.tv_user_account);
        accountView.setTextColor(ThemeResources.getThemePanelColor());
        spaceSizeView = (TextView)view.findViewById(R.id.tv_user_space_size);
        spaceSizeView.setTextColor(ThemeResources.getThemePanelColor());
        spaceProgress = (ProgressBar)view.findViewById(R.id.pb_space_size);
    }

    /**
     * A null or empty path yields null without touching any file; otherwise the result of
     * BitmapUtils.loadThumbnail at size 80 is returned, which may itself be null.
     */
    public Bitmap loadAvatar(final String userFacePath) {
        Bitmap result = null;
        if (userFacePath != null && userFacePath.length() != 0) {
            LogUtils.logDebug(LogModule.backup, "1111---->UserInfoMenuItem userFacePath = " + userFacePath);
            result = BitmapUtils.loadThumbnail(userFacePath, 80);
        }
        return result;
    }

    @Override
    public View getView() {
        return view;
    }

    public void updateUserInfo() {
        LoginManager.getInstance();
        UserInfoManager account = LoginManager.getCurrentAccount();
        if (account != null) {
            Bitmap bitmap = loadAvatar(account.loadFacePath());
            // Without an avatar bitmap the default icon is set as the view's background rather
            // than as its image.
            if (bitmap == null) {
                avatarView.setBackgroundResource(R.drawable.photostrim_tag_account_default_icon);
            } else {
                avatarView.setImageBitmap(bitmap);
            }
            accountView.setText(LoginManager.getCurrentUserName());
            long spaceTotal = account.loadSpaceQuota();
            // Used space is the quota minus what is left, e.g. a quota of 10 GB with 4 GB left
            // gives 6 GB used.
            long spaceUsed = spaceTotal - account.loadSpaceLeftSize();

            spaceSizeView.setText(SizeFormatter.formatSize(spaceUsed) + "/" + SizeFormatter.formatSize(spaceTotal));
            // Truncated percentage of the quota in use: 6 of 10 GB gives 60, while 5 used bytes of
            // 1000 gives 0.5, truncated to 0, which the next check raises to 1.
            int progress = (int)((double)spaceUsed / spaceTotal * 100.0d);
            // Show at least 1% once any space is used
            if (spaceUsed > 0 && progress < 1) {
                progress = 1;
            }
            spaceProgress.setProgress(progress);
        }
    }
}
