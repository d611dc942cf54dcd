/*
 * Stores cloud login state as single preference keys through the inherited put methods. It reads
 * the state back as one CloudConfigData by parsing the backing XML file with SAX. Most setters
 * also mark the isValid key true; setCloudPhotoNum and clearLoginData leave it alone. getInstance
 * keeps one instance per process, named after the package of the first context passed in.
 */
package com.cmcm.cloud.config;

import android.content.Context;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.cache.SharedPrefsConfig;
import com.jalmebex.util.storage.StorageUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class CloudLoginPreferences extends SharedPrefsConfig {
    private static CloudLoginPreferences instance = null;

    public CloudLoginPreferences(String name, Context context, boolean asynchronous) {
        super(name, context, asynchronous);
    }

    public static synchronized CloudLoginPreferences getInstance(Context context) {
        if (instance == null) {
            // The name is the package name plus "_simple_preferences"; later calls ignore their
            // context argument.
            instance = new CloudLoginPreferences(context.getPackageName() + "_simple_preferences", context, true);
        }
        return instance;
    }

    /**
     * Parses the preferences XML file at the given path; a missing file yields a valid placeholder result.
     */
    private CloudConfigData parseConfigFile(String path, CloudConfigXmlHandler handler) {
        // Stays null when path is null or any caught exception occurs, so callers get null rather
        // than partial data.
        CloudConfigData data = null;
        if (path != null) {
            try {
                SAXParser saxparser = SAXParserFactory.newInstance().newSAXParser();
                File file = new File(path);
                if (!file.exists()) {
                    LogUtils.logDebug(LogModule.alone, String.format("file not found:%s", new Object[]{
                        path
                    }));
                    // The placeholder has valid and fileUnavailable true, with every other field
                    // at its default.
                    return new CloudConfigData(true, true);
                }
                FileInputStream in = new FileInputStream(file);
                try {
                    saxparser.parse(in, handler);
                } finally {
                    // Closed in finally so the stream is released even when parsing throws.
                    in.close();
                }
                // Reached only after a full parse, so this is the filled data built in
                // endDocument.
                data = handler.getResult();
            } catch (ParserConfigurationException e) {
                LogUtils.logWarn(LogModule.network, String.format("parseString %s", new Object[]{
                    LogUtils.formatException(e)
                }));
            } catch (SAXException e) {
                LogUtils.logWarn(LogModule.network, String.format("parseString %s", new Object[]{
                    LogUtils.formatException(e)
                }));
            } catch (FileNotFoundException e) {
                LogUtils.logWarn(LogModule.network, String.format("parseString %s", new Object[]{
                    LogUtils.formatException(e)
                }));
            } catch (IOException e) {
                LogUtils.logWarn(LogModule.network, String.format("parseString %s", new Object[]{
                    LogUtils.formatException(e)
                }));
            }
        }
        return data;
    }

    /**
     * Called after the field write by the public setters that mark the stored data valid.
     */
    private void setValid(boolean valid) {
        putBoolean("isValid", valid);
    }

    /**
     * Resets every stored field except isValid to its default, writing empty strings rather than
     * removing the keys.
     */
    public void clearLoginData() {
        putBoolean("isLogin", false);
        putInt("cloudPhotoNum", 0);
        putLong("leftSpace", 0L);
        putLong("totalSpace", 0L);
        putString("photoThumbPath", "");
        putLong("photoId", 0L);
        putLong("takeTime", 0L);
        putInt("orientation", 0);
        putString("serverUniqueKey", "");
    }

    /**
     * Unlike the other field setters here, this does not also set isValid.
     */
    public void setCloudPhotoNum(int cloudPhotoNum) {
        putInt("cloudPhotoNum", cloudPhotoNum);
    }

    public void setLeftSpace(long leftSpace) {
        putLong("leftSpace", leftSpace);
        setValid(true);
    }

    public void setLogin(boolean isLogin) {
        putBoolean("isLogin", isLogin);
        setValid(true);
    }

    public void setOrientation(int orientation) {
        putInt("orientation", orientation);
        setValid(true);
    }

    public void setTotalSpace(long totalSpace) {
        putLong("totalSpace", totalSpace);
        setValid(true);
    }

    public void setServerUniqueKey(String serverUniqueKey) {
        putString("serverUniqueKey", serverUniqueKey);
        setValid(true);
    }

    public CloudConfigData loadCachedData() {
        // Builds <shared prefs dir>/<name>.xml, e.g. dir "/d" and name "p" give "/d/p.xml", and
        // parses it with a fresh handler so no state carries over.
        return parseConfigFile((new StringBuilder()).append(StorageUtils.getSharedPrefsDir(AppContext.getContext())).append("/").append(getName()).append(".xml").toString(), new CloudConfigXmlHandler(this));
    }

    public void setPhotoThumbPath(String photoThumbPath) {
        putString("photoThumbPath", photoThumbPath);
        setValid(true);
    }

    public void setPhotoId(long photoId) {
        putLong("photoId", photoId);
        setValid(true);
    }

    public void setTakeTime(long takeTime) {
        putLong("takeTime", takeTime);
        setValid(true);
    }
}
