/*
 * Receives each formatted ANR trace that AnrLogReader finds for this app.
 */
package com.cmcm.quickpic.crash;

public interface AnrCallback {
    void onReport(String anrTrace);
}
