/*
 * Handles the share-text JSON response. It parses the body as an array and splits the entries by
 * whether shareId contains "social". For each group, it stores one chosen text and its 1-based id
 * in QuickPicPreferences. A failed HTTP status clears the stored texts and the random number
 * instead.
 */
package com.jalmebex.ui.backup.share.ui.adapter;

import android.text.TextUtils;

import com.jalmebex.cloud.amazon.CloudApiException;
import com.jalmebex.cloud.amazon.CloudException;
import com.jalmebex.util.net.CancelableCallback;
import com.jalmebex.util.net.HttpResponseHandler;
import com.cmcm.cloud.config.QuickPicPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

class ShareJsonCallback extends HttpResponseHandler {
    final ShareLoadRunnable runnable;

    ShareJsonCallback(ShareLoadRunnable shareLoadRunnable, CancelableCallback cancelableCallback) {
        super(cancelableCallback);
        this.runnable = shareLoadRunnable;
    }

    @Override
    public void onContent(int responseCode, String scheme, String contentType, long contentLength, InputStream contentStream) throws IOException, JSONException {
        double random;
        String socialTxt = "";
        int socialTotal = 0;
        int normalTotal = 0;
        // The stored string "0" means no number has been saved, so a fresh Math.random value is
        // drawn and kept. Later responses reuse that value and pick the same positions until
        // resetShareConfig writes "0" back.
        if (TextUtils.equals(QuickPicPreferences.getInstance().getCloudRandomNum(), "0")) {
            random = Math.random();
            QuickPicPreferences.getInstance().setCloudRandomNum(Double.toString(random));
        } else {
            random = Double.valueOf(QuickPicPreferences.getInstance().getCloudRandomNum()).doubleValue();
        }
        String jsonStr = new String(ShareTextLoader.readAllBytes(contentStream), "utf-8");
        JSONArray jsonTxtArray = new JSONArray(jsonStr);
        for (int i = 0; i < jsonTxtArray.length(); i++) {
            if (((JSONObject) jsonTxtArray.get(i)).getString("shareId").indexOf("social") != -1) {
                socialTotal++;
            } else {
                normalTotal++;
            }
        }
        // Social entries come first in the array; the stored random number picks one text from each group.
        for (int id = 1; id <= socialTotal; id++) {
            // Picks the first id for which random < id/total, which is floor(random*total)+1. For
            // example, with random 0.55 and three social entries, 1/3 fails and 2/3 passes, so id
            // 2 (array index 1) is chosen. With no social entries, an empty text is stored.
            if (random < ((double) id) / ((double) socialTotal)) {
                socialTxt = ((JSONObject) jsonTxtArray.get(id - 1)).getString("shareTxt");
                QuickPicPreferences.getInstance().setCloudSocialTxtId(id);
                break;
            }
        }
        QuickPicPreferences.getInstance().setCloudSocialTxt(socialTxt);
        String imTxt = "";
        for (int imId = 1; imId <= normalTotal; imId++) {
            if (random < ((double) imId) / ((double) normalTotal)) {
                // Normal entries are indexed after the social ones, hence the socialTotal offset;
                // the same random number selects within this group.
                imTxt = ((JSONObject) jsonTxtArray.get((imId - 1) + socialTotal)).getString("shareTxt");
                QuickPicPreferences.getInstance().setCloudImTxtId(imId);
                break;
            }
        }
        QuickPicPreferences.getInstance().setCloudImTxt(imTxt);
    }

    @Override
    public void onResponse(HttpURLConnection urlConnection, int errorCode) throws CloudException, CloudApiException, IOException, JSONException, XmlPullParserException {
        // Any status other than 200 or 304 wipes the saved texts and the random number before the
        // base handler runs.
        if (errorCode != HttpURLConnection.HTTP_OK && errorCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
            ShareTextLoader.resetShareConfig();
        }
        super.onResponse(urlConnection, errorCode);
    }
}
