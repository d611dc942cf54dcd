/*
 * Report client built on KinfocLib: report data is produced by KinfocLib from a path and name plus
 * public data, then handed to an InfocWriter. getInstance keeps one shared instance.
 * setPublicDataProvider must run before sendData, which refuses to send while public data is
 * empty.
 */
package com.cmcm.common.kinfoc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class KInfocClient extends KInfocClientNative {

    private static KInfocClient instance = null;
    String publicData = null;
    private boolean enabled = true;
    private InfocWriter writer = null;
    private int mode = 0;

    /**
     * A failing native link leaves instance null, so the next call tries again; the useEncrypted
     * argument only matters for the call that creates the instance.
     */
    public static synchronized KInfocClient getInstance(Context context, boolean useEncrypted) {
        if (instance == null) {
            try {
                instance = new KInfocClient(context, useEncrypted);
            } catch (UnsatisfiedLinkError e) {
            }
        }
        return instance;
    }

    KInfocClient(Context context, boolean useEncrypted) {
        KinfocUtils.init(context, true);

        // With the environment disabled or no context, construction stops here and leaves writer
        // null, so sendData returns false and setInterval and stop do nothing.
        if (com.cmcm.cloud.common.util.AppEnvironment.isDisabled()) {
            return;
        }

        if (context == null) {
            return;
        }

        KinfocConfig config = new KinfocConfig(context, useEncrypted);
        this.writer = new InfocWriter(context, config);

        // Passes the product id, public key and storage root to the native layer.
        setPublicInfo(config.getProduct(), config.getPublicKey(), com.cmcm.cloud.common.util.AppEnvironment.getStorageRoot());

    }

    private boolean loadData(String path, String name, boolean isBase) {

        if (mInited && enabled) {

            byte[] httpData = null;
            try {
                // A StackOverflowError from this call is swallowed and treated as no data.
                httpData = getData(path, name, publicData);
            } catch (StackOverflowError error) {
            }

            if (httpData != null) {
                DataWriter.write(httpData, path, isBase);
                return true;
            }
        }
        return false;
    }

    public void flush() {
        if (instance != null) {
            // Acts on the shared instance, not necessarily this object: it shortens the writer's
            // interval, then stops it.
            instance.setInterval(10L);
            instance.stop();
        }
    }

    public void setInterval(long interval) {
        if (this.writer != null) {
            this.writer.setInterval(interval);
        }
    }

    public void setPublicDataProvider(PublicDataProvider provider) {
        if (provider != null) {

            mIKPublicData = provider;
            // Public data is read only here; later changes in the provider are not seen until this
            // is called again.
            publicData = mIKPublicData.getPublicData();

            if (TextUtils.isEmpty(publicData)) {
                Log.e("Public Data", "Public Data is empty");
            }

        }
    }

    public boolean sendData(String path, String name, boolean isBase) {
        if (TextUtils.isEmpty(publicData)) {
            Log.e("Public Data", "Public Data is empty");
            return false;
        }

        if (instance == null || path == null || name == null) {
            return false;
        }

        // Mode 0 writes through the writer and returns true only once data was produced and handed
        // over; any other mode goes through DataWriter and always returns false.
        if (mode == 0) {
            try {
                    if (writer != null) {
                        if (mInited && enabled) {
                            byte[] httpData = getData(path, name, publicData);
                            if(httpData != null) {
                                writer.write(httpData, path, isBase, true);
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        } else {
            loadData(path, name, isBase);
            return false;
        }
        return true;
    }

    public void stop() {
        if (writer != null) {
            writer.stop();
        }
    }

}
