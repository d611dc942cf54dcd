/*
 * Callbacks that a PopupController forwards from its share and delete popups.
 */
package com.jalmebex.ui.popup2;

import android.content.pm.ResolveInfo;

public interface PopupListener {
    void onItemResolved(ResolveInfo resolveInfo, String selectedPackage);

    void onPrimaryAction();
}
