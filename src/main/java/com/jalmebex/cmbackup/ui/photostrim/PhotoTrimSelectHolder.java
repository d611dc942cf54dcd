/*
 * Caches the title, info text and check view of a selection header, found by id, so a caller can
 * fill them without repeating lookups.
 */
package com.jalmebex.cmbackup.ui.photostrim;

import android.view.View;
import android.widget.TextView;

import com.jalmebex.ui.backup.widget.CheckView;

import com.jalmebex.PicFolder.R;

public class PhotoTrimSelectHolder {
    public TextView title;
    public TextView info;
    public CheckView check;

    public PhotoTrimSelectHolder(View view) {
        this.title = (TextView) view.findViewById(R.id.photo_trim_select_title);
        this.info = (TextView) view.findViewById(R.id.photo_trim_select_info);
        this.check = (CheckView) view.findViewById(R.id.photo_trim_check);
    }
}
