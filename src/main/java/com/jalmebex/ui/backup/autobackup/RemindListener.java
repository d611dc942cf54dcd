/*
 * Callbacks for RemindDialog's two buttons, carrying the remind type seen when the dialog was
 * built.
 */
package com.jalmebex.ui.backup.autobackup;

public interface RemindListener {

    void onFirstButtonClick(int remindType);

    void onSecondButtonClick(int remindType, boolean hasChangedNetworkPolicy);

}
