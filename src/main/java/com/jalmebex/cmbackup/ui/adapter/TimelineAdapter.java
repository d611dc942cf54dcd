/*
 * Adds setters for the selection manager and source item list to the photo timeline adapter. On a
 * media type change, it rebinds the selection to the shared manager with a check policy for that
 * type.
 */
package com.jalmebex.cmbackup.ui.adapter;

import android.content.Context;

import com.jalmebex.cmbackup.ui.widget.PhotoTrimTimeLineView;
import com.cmcm.cloud.engine.backup.AltPictureGroupManager;
import com.cmcm.cloud.engine.backup.NormalCheckPolicy;
import com.cmcm.cloud.engine.backup.SelectablePolicy;

import java.util.List;

public class TimelineAdapter extends PhotoTimelineAdapter {
    private List items;

    public TimelineAdapter(Context context, PhotoTrimTimeLineView host) {
        super(context, host);
    }

    public void setMode(AltPictureGroupManager mode) {
        this.selection = mode;
    }

    public void setDataSource(AltPictureGroupManager mode) {
        setMode(mode);
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setGroups(List items) {
        setItems(items);
    }

    @Override
    public void setMediaType(int mediaType) {
        // A repeated type changes nothing. A new type replaces any selection set through setMode
        // with the singleton manager.
        if (this.mediaType != mediaType) {
            this.mediaType = mediaType;
            AltPictureGroupManager manager = AltPictureGroupManager.getInstance();
            selection = manager;
            // The list comes from setItems, so it must be set before the type changes, or the
            // manager receives null or an older list.
            manager.setSourceList(this.items);
            if (mediaType == 4) {
                this.selection.setCheckPolicy(new NormalCheckPolicy());
            } else if (mediaType == 2) {
                this.selection.setCheckPolicy(new SelectablePolicy());
            }
        }
    }
}
