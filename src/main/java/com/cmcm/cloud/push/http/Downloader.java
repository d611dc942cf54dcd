/*
 * Streams an HTTP response into a caller-supplied writer, can check an MD5 digest of the bytes
 * read, and turns every outcome into an integer status. fetch opens the connection and rejects
 * error statuses. It then copies the body chunk by chunk through the writer, reports progress to
 * the inherited listener, adds each chunk to bytesDownloaded, and finally checks the digest.
 * Exceptions become status codes, and the finally block closes the stream and connection even on
 * early returns.
 */
package com.cmcm.cloud.push.http;

import com.cmcm.cloud.push.util.TelephonyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class Downloader extends HttpDownloadTask {

    public Downloader() {}


    @Override
    protected int fetch(String url, DownloadStreamWriter streamWriter, Object extraInfo) {
        // extraInfo is cast to the expected MD5 hex string; null skips the integrity check
        // entirely.
        final String verifyMD5 = (String)extraInfo;
        HttpURLConnection connection = null;
        InputStream source = null;
        int ret = 1020;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(55000);
            connection.setReadTimeout(55000);
            connection.setUseCaches(false);

            connection.connect();

            if(connection instanceof HttpURLConnection) {
                final int response = connection.getResponseCode();
                // Statuses of 400 and above return at once, for example 404 becomes 2404; the
                // finally block still disconnects.
                if(400 <= response) {
                    // HTTP error status is reported offset by 2000
                    return 2000 + response;
                }
            }

            source = connection.getInputStream();

            MessageDigest md5Deigst = null;
            if(null != verifyMD5) {
                md5Deigst = MessageDigest.getInstance("MD5");
                // Wrapping the stream makes every read also update the digest, so the check below
                // covers exactly the bytes handed to the writer.
                source = new DigestInputStream(source, md5Deigst);
            }

            byte[] buffer = new byte[8192];
            int read = 0;
            // The loop stops when read returns 0 or -1, and any writer result other than 1000
            // aborts with that code.
            while(0 < (read = source.read(buffer))) {
                final int error = streamWriter.write(buffer, read);
                if(1000 != error) {
                    return error;
                }

                // Progress is reported before the counter advances, so each call carries the total
                // of earlier chunks only.
                this.listener.onProgress(2, 1000, this.bytesDownloaded, null);

                this.bytesDownloaded += read;
                this.initBuffer(buffer);
            }

            // 校验资源文件完整性
            if(null != verifyMD5) {
                final String realMD5 = TelephonyUtils.toHex(md5Deigst.digest());
                // The comparison ignores case, so upper- or lower-case expected hex matches; a
                // mismatch yields 1009.
                if(0 != realMD5.compareToIgnoreCase(verifyMD5)) {
                    return 1009;
                }
            }

            ret = 1000;
        } catch (UnknownHostException e) {
            this.errorMessage = e.getMessage();
            ret = 1011;
        } catch (SocketTimeoutException e) {
            this.errorMessage = e.getMessage();
            ret = 1019;
        } catch (IOException e) {
            this.errorMessage = e.getMessage();
            ret = 1020;
        } catch (Exception e) {
            // Unlike the handlers above, this leaves errorMessage unchanged.
            ret = 1010;
        } finally {
            if (null != source) {
                try {
                    source.close();
                } catch (IOException ioe) {
                    // So can't do anyting...
                }
            }

            if (null != connection) {
                connection.disconnect();
            }
        }

        return ret;
    }
}
