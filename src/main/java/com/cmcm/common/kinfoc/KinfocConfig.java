/*
 * Reads report settings from a config file in the app storage root: product id, public key, a
 * priority for each name, and a server URL for each priority. When the reader cannot be built,
 * loaded stays false and each getter returns its built-in default.
 */
package com.cmcm.common.kinfoc;

import android.content.Context;

import java.io.File;
import com.cmcm.cloud.cache.ServerChoice;

class KinfocConfig {

    private ConfigReader reader;
    public final int defaultPriority = 2;
    private final String baseUrl = "http://infoc.example/c/";
    private final String configFileName = "kctrl.dat";
    private final String encryptedFileName = "kctrl_en.dat";
    private boolean encrypted = false;
    boolean loaded = false;

    public KinfocConfig(Context context, boolean useEncrypted) {

        String filePath = null;
        try {

            String storagePath = com.cmcm.cloud.common.util.AppEnvironment.getStorageRoot();
            // The encrypted file is chosen only when it is requested and the locale is not
            // "CN_zh".
            if (useEncrypted && !DeviceInfoUtils.isChinaLocale(context)) {
                filePath = storagePath + File.separatorChar + encryptedFileName;
            } else {
                filePath = storagePath + File.separatorChar + configFileName;
            }

            reader = new ConfigReader(filePath);
            // Set only when the reader was built; a failure leaves it false.
            encrypted = useEncrypted;
            loaded = true;
        } catch (Exception e) {
            loaded = false;
            if (e != null) {
                e.printStackTrace();
            }
        }

    }

    public int getPriority(String name) {
        int priority = 2;
        if (loaded) {
            priority = reader.getInt(name, "priority", defaultPriority);
        }
        return priority;
    }

    public String getServerUrl(int priority) {
        String url = baseUrl;
        if (loaded) {
            // The key is "server" plus the priority; for example, priority 2 reads "server2" from
            // the section "common".
            url = reader.getString("common", "server" + priority, baseUrl);
        }
        // Default and configured URLs alike pass through ServerChoice.apply.
        return ServerChoice.apply(url);
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public int getProduct() {
        int product = 0;
        if (loaded) {
            product = reader.getInt("common", "product", 0);
        }
        return product;
    }

    public String getServerUrlFor(String name) {
        // Looks up the name's priority, defaulting to 2, then that priority's server.
        int priority = getPriority(name);
        return getServerUrl(priority);
    }

    public String getPublicKey() {
        String key = "cmqp_public";
        if (loaded) {
            key = reader.getString("common", "public","cmqp_public");
        }

        return key;
    }
}
