/*
 * Performs one report upload: run posts the record's bytes, with a fresh HTTP client, to the URL
 * given as key, reads the reply, and reports through the callback when one is given. Success needs
 * a 200 status and a parsed reply whose result is 1. Every other outcome, exceptions included,
 * ends in onFailure.
 */
package com.cmcm.common.kinfoc;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class SendTask implements Runnable {

    private final InfocRecord record;
    private final SendCallback callback;
    private final String key;
    final ExecutorInfocSender scheduler;

    SendTask(ExecutorInfocSender scheduler, InfocRecord record, String key, SendCallback callback) {
        this.scheduler = scheduler;
        this.key = key;
        this.record = record;
        this.callback = callback;
    }

    /**
     * One connection at a time, with http on port 80 and https on port 443 through
     * HostnameSocketFactory.
     */
    private ClientConnectionManager createConnManager(final HttpParams params) {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registerHttps(registry);
        return new SingleClientConnManager(params, registry);
    }


    private void registerHttps(SchemeRegistry registry) {
        HostnameSocketFactory factory = new HostnameSocketFactory(this);
        registry.register(new Scheme("https", factory, 443));
    }

    @Override
    public void run() {
        BufferedReader reader = null;
        BasicHttpParams params = new BasicHttpParams();
        // Up to 30 s to get a connection from the manager, 15 s to connect and 15 s between reads.
        ConnManagerParams.setTimeout(params, 30 * 1000);
        HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
        HttpConnectionParams.setSoTimeout(params, 15 * 1000);
        HttpClient client = new DefaultHttpClient(createConnManager(params), params);
        HttpPost post = new HttpPost(key);

        boolean success = false;
        // Stays true unless a 200 reply was read, so failed or non-200 requests are aborted below.
        boolean abort = true;
        SendResult result = null;
        try {

            post.setEntity(new ByteArrayEntity(record.getBytes()));
            HttpResponse responses = client.execute(post);
            if (responses == null) {
                // A null response is turned into an exception so that it follows the failure path.
                throw new IOException();
            }
            if (HttpStatus.SC_OK == responses.getStatusLine().getStatusCode()) {
                InputStream stream = responses.getEntity().getContent();
                reader = new BufferedReader(new InputStreamReader(stream));
                String strResult = "";
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // readLine drops line endings; adding CRLF back gives SendResult.parse the
                    // separators it splits on.
                    strResult = strResult + line;
                    strResult = strResult + "\r\n";
                }
                result = SendResult.parse(strResult);
                if (result != null) {
                    // Replies with any other result, or replies that cannot be parsed, still count
                    // as answered: abort is cleared but success stays false.
                    if (result.result == 1) {
                        success = true;
                    }
                }
                abort = false;
            } else {
                // Any non-200 status leaves abort true and success false.
                responses.getStatusLine().getStatusCode();
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (abort) {
            post.abort();
        }
        // The manager is shut down after every send, since each run builds its own client.
        ClientConnectionManager connManager = client.getConnectionManager();
        if (connManager != null) {
            connManager.shutdown();
        }
        if (callback != null) {
            if (success) {
                // result is non-null whenever success is true, so its server time is available
                // here.
                callback.onSuccess(result.time, record);
            } else {
                callback.onFailure(record);
            }
        }
        // Blocks the executing thread for one second after the callback, so sends that run on one
        // thread start at least a second apart.
        SystemClock.sleep(1000);
    }
}
