/*
 * Builds the cloud title for the signed-in account. It uses a name-specific title when the display
 * name is short enough and is not a mail_ name, and the generic my-cloud string otherwise.
 */
package com.jalmebex.ui.backup.storagetips;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.user.session.UserInfoManager;

import info.gallery.app.R;

public class CloudTitles {
    // Characters outside Latin-1 count as two display units
    private static int getDisplayWidth(String file) {
        int count = 0;
        
        if (!TextUtils.isEmpty(file)) {
            for (int i = 0; i < file.length(); i++) {
                // For example, "abc" counts 3 and two characters above 255 count 4; empty or null
                // text gives 0.
                int codePoint = Character.codePointAt(file, i);
                if (codePoint < 0 || codePoint > 255) {
                    count++;
                }
                count++;
            }
        }

        return count;
    }
    
    public static final String getCloudTitle(Context context) {
        // With no account the display name is null, which gives the generic title.
        UserInfoManager account = LoginManager.getInstance().getCurrentAccount();
        String displayName = account != null ? account.loadDisplayName() : null;
        return getTitleForUser(context, displayName);
    }
    
    public final static String getTitleForUser(Context context, String userName) {
        String normalizedName = null;
        if (TextUtils.isEmpty(userName)) {
            normalizedName = context.getString(R.string.photostrim_tag_cloud_space_cloud_title_my_cloud);
        } else {
            userName = getTitleOrDefault(context, userName);
            // The name is used only if normalizing did not already turn it into the generic title.
            // Display widths above 12 fall back too; for example, 7 non-Latin-1 characters count
            // 14.
            if (!context.getString(R.string.photostrim_tag_cloud_space_cloud_title_my_cloud).equals(userName) && !TextUtils.isEmpty(userName)) {
                if (getDisplayWidth(userName) > 12) {
                    normalizedName = context.getString(R.string.photostrim_tag_cloud_space_cloud_title_my_cloud);
                } else {
                    normalizedName = context.getString(R.string.photostrim_tag_result_page_item_someone_s_cloud_r1, userName);
                }
            } else {
                normalizedName = context.getString(R.string.photostrim_tag_cloud_space_cloud_title_my_cloud);
            }
        }
        return normalizedName;
    }

    public final static String getTitleOrDefault(Context context, String userName) {
        if (TextUtils.isEmpty(userName)) {
            return context.getString(R.string.photostrim_tag_cloud_space_cloud_title_my_cloud);
        }
        return normalizeName(context, userName);
    }

    private static String normalizeName(Context context, String userName) {
        if (TextUtils.isEmpty(userName)) {
            userName = context.getString(R.string.photostrim_tag_cloud_space_cloud_title_my_cloud);
        } else if (userName.startsWith("mail_")) {
            return context.getString(R.string.photostrim_tag_cloud_space_cloud_title_my_cloud);
        }
        return userName;
    }
}
