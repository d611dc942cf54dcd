/*
 * Bridges the panel's stop callback to AlbumWinService.stopAll, which reports, releases the panel
 * and schedules stopping.
 */
package com.jalmebex.albumwin;

class ServiceStopper implements PanelCallback {
      final AlbumWinService service;
      ServiceStopper(final AlbumWinService service) {
          this.service = service;
      }

      @Override
      public void onPanelStop() {
          service.stopAll();
      }
}
