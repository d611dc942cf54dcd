/*
 * Runnable that KillerThread runs after its delay to stop the service.
 */
package com.jalmebex.albumwin;

/**
 * 服务停止
 */
class StopSelfTask implements  Runnable {
      final AlbumWinService service;

      StopSelfTask(final AlbumWinService service) {
          this.service = service;
      }

      @Override
      public void run() {
          service.stopSelf();
      }
}
