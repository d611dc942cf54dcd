package com.jalmebex.PicFolder;

/**
 * A guide shown over GalleryActivity (GalleryActivity.guideController, null while no guide
 * shows). The side page tells it what the user did there; 3: the invite entry was clicked
 * (InviteClickListener).
 */
public interface GuideController {
    void onGuideAction(int action);
}
