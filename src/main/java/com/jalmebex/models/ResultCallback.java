/*
 * Receives the share-target list from ShareQueryTask, delivered through onPostExecute on the main
 * thread.
 */
package com.jalmebex.models;

import java.util.List;

public interface ResultCallback {
    void onResult(List resolveInfos);
}
