/*
 * Holds one page returned by the cloud client for CloudPictureScanner. onResult stores the page
 * only when code is 0; otherwise finished stays false, the tokens stay null and the list stays
 * empty. The token getters cross over: getPageToken returns the nextToken argument and
 * getNextToken returns the pageToken argument.
 */
package com.cmcm.cloud.core.picture;

import java.util.ArrayList;
import java.util.List;

class ScanCallback implements com.cmcm.cloud.sync.ScanCallback {
    final CloudPictureScanner scanner;
    private boolean finished;
    private String nextToken;
    private String pageToken;
    private List pictures;

    public ScanCallback(CloudPictureScanner cloudPictureScanner) {
        this.scanner = cloudPictureScanner;
        this.pictures = new ArrayList();
    }

    public String getPageToken() {
        return this.nextToken;
    }

    public String getNextToken() {
        return this.pageToken;
    }

    public List getPictures() {
        return this.pictures;
    }

    @Override
    public void onResult(int code, String pageToken, String nextToken, boolean finished, List pictures) {
        if (code == 0) {
            this.finished = finished;
            this.nextToken = nextToken;
            this.pageToken = pageToken;
            this.pictures = pictures;
        }
    }

    public boolean isFinished() {
        return this.finished;
    }
}
