/*
 * Bridges report calls to the static KinfocLib methods and loads the native library once, when the
 * class initializes. mInited records whether loading succeeded; it stays false when the app
 * environment is disabled or loading throws.
 */
package com.cmcm.common.kinfoc;

public class KInfocClientNative {

    /**
     * Read by KInfocClient before any native data call.
     */
    static boolean mInited = false;
    static final String LIB_NAME = "kinfoc";

    static {
        initLibrary();
    }

    public PublicDataProvider mIKPublicData;

    byte[] getAllData(byte[] head, int baselen, String directory) { return KinfocLib.getAllData(head, baselen, directory); }

    byte[] getData(String path, String name, String publicData) { return KinfocLib.getData(path, name, publicData); }

    int setPublicInfo(int product, String publickey, String directory) { return KinfocLib.setPublicInfo(product, publickey, directory); }

    byte[] getOneData(String publicdata, String filename) { return KinfocLib.getOneData(publicdata, filename); }

    int getHeadAndPublicDataSize(String publicdata) { return KinfocLib.getHeadAndPublicDataSize(publicdata); }

    private static void initLibrary() {

        if (com.cmcm.cloud.common.util.AppEnvironment.isDisabled()) {
            return;
        }

        try {
            KinfocLib.loadLibrary(LIB_NAME); // the stand-in for the native library
            mInited = true;
        } catch (Throwable  t) {
            mInited = false;
            t.printStackTrace();
        }
    }

}
