/*
 * The fade-in listener runs this after a delay, and it starts the fade-out animation on the guide
 * view.
 */
package com.jalmebex.ui.backup.share.ui.guide;

class DelayedGuideStarter implements Runnable {
    final GuideFadeInListener owner;

    DelayedGuideStarter(GuideFadeInListener guideFadeInListener) {
        owner = guideFadeInListener;
    }

    @Override
    public void run() {
        owner.view.startAnimation(owner.exitAnimation);
    }
}
