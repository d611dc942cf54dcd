/*
 * Maps the title view's StateListener callbacks onto BaseTitleActivity hooks: show to title click,
 * hide to right click, enter to back, exit to menu.
 */
package com.jalmebex.ui.backup.base;

import com.jalmebex.ui.backup.widget.StateListener;

class TitleClickListener implements StateListener {
    final BaseTitleActivity owner;

    TitleClickListener(BaseTitleActivity baseTitleActivity) {
        this.owner = baseTitleActivity;
    }

    @Override
    public void onShow() {
        this.owner.onTitleClick();
    }

    @Override
    public void onHide() {
        this.owner.onTitleRightClick();
    }

    @Override
    public void onEnter() {
        this.owner.onTitleBackClick();
    }

    @Override
    public void onExit() {
        this.owner.onMenuClick();
    }
}
