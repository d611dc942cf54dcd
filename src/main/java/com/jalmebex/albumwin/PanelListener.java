/*
 * Called by ItemClickListener just before a tapped photo opens.
 */
package com.jalmebex.albumwin;

public interface PanelListener {
      public void onPanelAction();
}
