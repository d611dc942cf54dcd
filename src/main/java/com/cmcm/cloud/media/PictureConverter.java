/*
 * Casts generic item holders to Picture, either one at a time or across a raw list. A null list
 * yields an empty list, and any element that is not a Picture throws ClassCastException.
 */
package com.cmcm.cloud.media;

import com.cmcm.cloud.core.model.ItemHolder;
import com.cmcm.cloud.core.picture.model.Picture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PictureConverter {

    public static Picture toPicture(ItemHolder data) {
        return (Picture) data;
    }

    public static List toPictureList(List list) {
        List result = new ArrayList();
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                result.add(toPicture((ItemHolder) it.next()));
            }
        }
        return result;
    }
}
