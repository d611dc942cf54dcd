/*
 * Picks one of two resource ids by level and can resolve the chosen id to a string.
 */
package com.jalmebex.ui.backup.storagetips;

import android.content.Context;
import android.content.res.Resources;

/**
 * <p>资源管理工具类</p>
 */
public class ResourceUtil {

    /**
     * @param min low级别draw
     * @param max hight级别draw
     * @param level 当前处于的级别
     * @return 根据等级回复的draw资源id
     */
    public static int pickByLevel(int min, int max, int level) {
        // Level 1 or below, including zero and negatives, gives min; any higher level, such as 2,
        // gives max.
        int resId = min;
        if (level <= 1) {
            resId = min;
        } else if (level > 1) {
            resId = max;
        }
        return resId;
    }

    /**
     * Returns an empty string for a null context or null resources. Both ids must be string
     * resources, or getString throws Resources.NotFoundException.
     */
    public static String getStringByLevel(Context context,int min, int max, int level){
        String valueString = "";
        if (context != null) {
            int resId = pickByLevel(min, max,level);
            Resources resources = context.getResources();
            if (resources != null) {
                valueString = resources.getString(resId);
            }
        }
        return valueString;
    }

}
