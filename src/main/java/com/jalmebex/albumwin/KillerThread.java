/*
 * Thread that waits 30 seconds and then runs a callback, unless cancel was called in the meantime.
 */
package com.jalmebex.albumwin;

class KillerThread extends Thread {
      final AlbumWinService service;
      /**
       * Volatile so that a cancel made on another thread is seen after the sleep.
       */
      private volatile boolean cancelled = false;
      private Runnable onExpire;
      public KillerThread(final AlbumWinService service, Runnable onExpire) {
          super();
          this.service = service;
          this.onExpire = onExpire;
      }

      public void cancel() {
          cancelled = true;
      }

      @Override
      public void run() {
          super.run();
          try {
              Thread.sleep(30000L);
          } catch (InterruptedException e) {
              e.printStackTrace();
          }
          if (!cancelled && onExpire != null) {
              onExpire.run();
          }
      }
}
