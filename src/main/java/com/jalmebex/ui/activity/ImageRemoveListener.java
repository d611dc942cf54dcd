/*
 * Removes one attached image from the feedback form. Its view leaves the layout, its entry leaves
 * the attachments list, and then the activity refreshes.
 */
package com.jalmebex.ui.activity;

import android.view.View;

import com.jalmebex.util.image.ImageSource;

class ImageRemoveListener implements View.OnClickListener {
    final FeedbackActivity activity;
    final View imageView;
    final ImageSource imageItem;

    ImageRemoveListener(FeedbackActivity activity, View view, ImageSource image) {
        this.activity = activity;
        this.imageView = view;
        this.imageItem = image;
    }

    @Override
    public void onClick(View v) {
        this.activity.attachmentLayout.removeView(this.imageView);
        this.activity.attachments.remove(this.imageItem);
        // Both removals come first, so updateAttachments sees the list without this image.
        // remove(Object) drops only the first equal entry.
        this.activity.updateAttachments();
    }
}
