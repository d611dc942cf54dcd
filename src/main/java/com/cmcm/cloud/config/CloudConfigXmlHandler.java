/*
 * Turns the preferences XML into one CloudConfigData through SAX callbacks. startElement takes
 * each entry's name from its first attribute and parses a second attribute, when present, into the
 * matching field. String entries instead collect their element text in characters while currentTag
 * holds their name. endElement clears currentTag, and endDocument copies all fields into the
 * result. Fields are not reset in startDocument, so a reused handler would start from the previous
 * parse's values; loadCachedData builds a new one per call.
 */
package com.cmcm.cloud.config;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CloudConfigXmlHandler extends DefaultHandler {
    final CloudLoginPreferences owner;
    CloudConfigData result;
    /**
     * Entry name of the element being read; null after any end tag and for elements with no
     * attributes, which stops characters from appending.
     */
    String currentTag;
    boolean isValid;
    boolean isLogin;
    int cloudPhotoNum;
    long leftSpace;
    long totalSpace;
    /**
     * Start as empty strings so appended text chunks never begin with null.
     */
    String photoThumbPath;
    long photoId;
    long takeTime;
    int orientation;
    String serverUniqueKey;

    public CloudConfigXmlHandler(CloudLoginPreferences preferences) {
        super();
        currentTag = "";
        isValid = false;
        isLogin = false;

        cloudPhotoNum = 0;
        leftSpace = 0L;
        totalSpace = 0L;

        photoThumbPath = "";
        photoId = 0L;
        takeTime = 0L;
        orientation = 0;
        serverUniqueKey = "";
        owner = preferences;
    }

    /**
     * Null before parsing starts, a default placeholder during the parse, and the filled data only
     * after endDocument.
     */
    public CloudConfigData getResult() {
        return result;
    }

    /**
     * External entities are never loaded; the preferences file needs none.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String text = new String(ch, start, length);
        try {
            // Whitespace between elements is ignored because currentTag is cleared in endElement.
            // Text may arrive in several chunks, which are appended.
            if (text.length() != 0 && currentTag != null) {
                if (currentTag.equals("photoThumbPath")) {
                    photoThumbPath = photoThumbPath + text;
                } else if (currentTag.equals("serverUniqueKey")) {
                    serverUniqueKey = serverUniqueKey + text;
                }
            }
        } catch (Exception exception) {
            // A failure here is logged and this text chunk dropped; parsing continues.
            LogUtils.logWarn(LogModule.network, String.format("characters %s", new Object[]{
                LogUtils.formatException(exception)
            }));
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // Each field keeps its initial default unless an element set it, e.g. a file with no
        // cloudPhotoNum entry yields 0.
        result = new CloudConfigData(isValid, isLogin, cloudPhotoNum, leftSpace, totalSpace, photoThumbPath, photoId, takeTime, orientation, serverUniqueKey);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        currentTag = null;
    }

    @Override
    public void startDocument() {
        result = new CloudConfigData();
    }

    /**
     * The first attribute holds the entry name, the second its value.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        // For an element with no attributes, such as the root, this is null, so no field matches
        // and currentTag becomes null.
        String name = attributes.getValue(0);
        try {
            if (attributes.getLength() > 1) {

                String value = attributes.getValue(1);

                if (value != null) {
                    // All spaces and newlines are stripped before parsing, e.g. " 12 " becomes
                    // "12"; tabs are kept.
                    value = value.replace(" ", "").replace("\n", "");
                }
                if (value == null || value.length() == 0) {
                    // An empty value returns before currentTag is set, so currentTag keeps its
                    // previous value.
                    return;
                }

                if (name.equals("isValid")) {
                    // Boolean.parseBoolean yields true only for "true" in any letter case;
                    // anything else gives false.
                    isValid = Boolean.parseBoolean(value);
                } else if (name.equals("isLogin")) {
                    isLogin = Boolean.parseBoolean(value);
                } else if (name.equals("cloudPhotoNum")) {
                    cloudPhotoNum = Integer.parseInt(value);
                } else if (name.equals("totalSpace")) {
                    totalSpace = Long.parseLong(value);
                } else if (name.equals("photoId")) {
                    photoId = Long.parseLong(value);
                } else if (name.equals("takeTime")) {
                    takeTime = Long.parseLong(value);
                } else if (name.equals("orientation")) {
                    orientation = Integer.parseInt(value);
                } else if (name.equals("leftSpace")) {
                    leftSpace = Long.parseLong(value);
                }
            }
        } catch (Exception exception) {
            // A value that fails to parse, e.g. "1x" for cloudPhotoNum, prints a stack trace and
            // leaves the field unchanged; currentTag is still set below.
            exception.printStackTrace();
        }
        // A new string entry clears earlier text so characters rebuilds it from this element's
        // content alone.
        if ("photoThumbPath".equals(name)) {
            photoThumbPath = "";
        } else if ("serverUniqueKey".equals(name)) {
            serverUniqueKey = "";
        }
        currentTag = name;
    }
}
