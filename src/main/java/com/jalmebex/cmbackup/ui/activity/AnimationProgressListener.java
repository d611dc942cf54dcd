package com.jalmebex.cmbackup.ui.activity;

import com.c.a.au;

class AnimationProgressListener implements au {
    final PhotoCloudTimeLineActivity activity;

    AnimationProgressListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.c.a.an animation) {
        // The animated value must be a Float. It is used directly as the header translation.
        float progress = (Float) animation.k();
        this.activity.translateHeader(progress);
    }
}
