/*
 * Writes downloaded chunks to a file and turns the outcome into a status code.
 * HttpDownloadTask.fetch checks that code after every chunk: 1000 lets reading go on, and any
 * other value stops it.
 */
package com.cmcm.cloud.push.http;

import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadStreamWriter
{
    FileOutputStream output;
    final HttpDownloadTask task;

    public DownloadStreamWriter(final HttpDownloadTask task, final FileOutputStream output) {
        this.task = task;
        this.output = output;
    }

    public int write(final byte[] buffer, final int length) {
        int result = 1000;
        if (this.output != null) {
            try {
                this.output.write(buffer, 0, length);
            }
            catch (IOException e) {
                result = 1006;
                return result;
            }
        }
        // Checked after the write, so a cancelled task still has its last chunk written before
        // 1002 ends the loop; a null output skips writing but keeps this check.
        if (this.task.isCancelled()) {
            result = 1002;
        }
        return result;
    }
}
