/*
 * Sends a form-encoded POST body and reports the outcome to a DownloadListener as numeric codes.
 * sendRequest is the entry point. It stores the URL and signals a start event, then calls post and
 * signals a completion event with post's code. If no completion event got through, it sends the
 * fallback code 1017. post writes the string body, reads and logs the reply on HTTP 200, and maps
 * statuses and exceptions to the same codes the download classes use. execute is overridden to do
 * nothing and return true, so the request only runs through sendRequest.
 */
package com.cmcm.cloud.push.http;

import com.cmcm.cloud.push.PushLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class Poster extends DownloadTask {


    protected StringBuilder logBuffer = null;

    protected int post(String url, Object p) {
        String data = null;
        // Anything other than a non-null String body fails with 1001 before any connection is
        // opened.
        if(null == p || !(p instanceof String)){
            return 1001;
        }
        else {
            data = (String)p;
        }
        HttpURLConnection connection = null;
        InputStream input = null;
         int ret = 1020;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(55000);
            connection.setReadTimeout(55000);
            connection.setUseCaches(false);

            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            PushLog.getInstance().log((String)p);
            byte[] content = data.getBytes();
             DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
            outStream.write(content, 0, content.length);
            outStream.flush();
            final int response = connection.getResponseCode();
            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // gives 2000 plus the status, for example 503 gives 2503.
            if (HttpURLConnection.HTTP_OK == response) {
                input = connection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int len = 0;
                byte[] responseBuffer = new byte[1024];
                // The reply is read to end of stream only so it can be logged; its content never
                // affects the return code.
                while(-1 != (len = input.read(responseBuffer))){
                    bos.write(responseBuffer, 0, len);
                }
                String responseResult = bos.toString();
                PushLog.getInstance().log("the result is:"+responseResult);
                    ret=1000;
            } else {
                // HTTP error status is reported offset by 2000
                ret = 2000 + response;
            }
        } catch (UnknownHostException e) {
            this.errorMessage = e.getMessage();
            ret = 1011;
        } catch (SocketTimeoutException e) {
            this.errorMessage = e.getMessage();
            ret = 1019;
        } catch (IOException e) {
            this.errorMessage = e.getMessage();
            ret =  1020;
        } catch (Exception e) {
            this.errorMessage = e.getMessage();
            ret =  1010;
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {

                }
            }

            if (null != connection) {
                connection.disconnect();
            }
        }

        return ret;
    }

    @Override
    public boolean execute(String url, String userAgent, DownloadListener callback, Object extraInfo) {
        return true;
    }

    public boolean sendRequest(String url, String userAgent, DownloadListener callback, Object extraInfo){
        final String sendUrl = url;
        this.url = sendUrl;
        boolean ret = false;
        // A null URL returns false without touching the callback, so a non-null callback is needed
        // only when a URL is given.
        if (null != sendUrl) {
            listener = callback;
            boolean succeeded = true;
            boolean reported = false;
            try {
                // Event 1 marks the start, and event 3 with a code marks completion.
                listener.onProgress(1, 1000, 0, null);
                int postRet;
                PushLog.getInstance().log(sendUrl);
                postRet = post(sendUrl, extraInfo);
                if(1000 != postRet) {
                    listener.onProgress(3, postRet, this.bytesDownloaded, this.errorMessage);
                    succeeded = false;
                    reported = true;
                } else {
                    // A throwing success callback is swallowed, so the result stays true, but
                    // reported stays false and the 1017 fallback below follows as a second
                    // completion event.
                    try {
                        listener.onProgress(3, postRet, this.bytesDownloaded, null);
                        reported = true;
                    } catch (Exception e) {
                        // a failing success callback leaves the result true
                    }
                }
            } catch (Exception e) {
                // Exceptions from the start callback or the failure callback end up here and make
                // the result false.
                succeeded = false;
            }
            // This guarantees the listener gets a completion event even when the normal one threw;
            // the call is outside the try, so an exception here escapes sendRequest.
            if (!reported) {
                listener.onProgress(3, 1017, this.bytesDownloaded, null);
            }
            PushLog.getInstance().log("url=" + sendUrl + " ret=" + succeeded);
            ret = succeeded;
        }
        return ret;
    }

}
