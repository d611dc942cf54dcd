package com.cmcm.common.kinfoc;

public class KInfocClientNative {

    static boolean mInited = false;
    static final String LIB_NAME = "kinfoc";

    static {
        initLibrary();
    }

    public PublicDataProvider mIKPublicData;

    native byte[] getAllData(byte[] head, int baselen, String directory);

    native byte[] getData(String path, String name, String publicData);

    native int setPublicInfo(int product, String publickey, String directory);

    native byte[] getOneData(String publicdata, String filename);

    native int getHeadAndPublicDataSize(String publicdata);

    /**
     * Loads the native library once, on first use of the class. Any failure, including
     * UnsatisfiedLinkError, leaves mInited false, and callers check it before using the native
     * methods.
     */
    private static void initLibrary() {

        // When the environment is disabled, the library is never loaded and mInited stays false.
        if (com.cmcm.cloud.core.env.AppEnvironment.isDisabled()) {
            return;
        }

        try {
            System.loadLibrary(LIB_NAME);
            mInited = true;
        } catch (Throwable  t) {
            mInited = false;
            t.printStackTrace();
        }
    }

}
