/*
 * Receives SmallRecentPanel's close click and its footer or more-button click.
 */
package com.jalmebex.ui.backup.recent;

interface SmallPanelCallback {
    void onCloseClicked();
    void onFooterClicked();
}
