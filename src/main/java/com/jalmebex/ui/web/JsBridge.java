/*
 * Holds the hooks of the pay page's bridge: dispatchUrl routes a URL to one per-action method,
 * fireBackButton and sendToken build javascript: calls for the page, and interceptPreview serves
 * preview images from local picture storage. In this class every action method and allowUrl simply
 * return true, so the only side effects are the image stream and dispatchUrl loading non-bridge
 * URLs. Subclasses, such as the one PayWebViewActivity.createJsBridge returns, can override these
 * hooks to act on them.
 */
package com.jalmebex.ui.web;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cmcm.cloud.core.picture.storage.PicturePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class JsBridge {
    /**
     * Produces six single-quoted JavaScript string arguments in the order accountName, token,
     * avatar, accountType, nickname, email, e.g. 'a','t','p','1','n','e'; the order must match the
     * parameters of the page's onGetToken.
     */
    private String buildTokenArgs(TokenInfo tokenInfo) {
        String args = "'" + tokenInfo.getAccountName() + "','" + tokenInfo.getToken() + "','"
                + tokenInfo.getAvatar() + "','" + tokenInfo.getAccountType() + "','"
                + tokenInfo.getNickname() + "','" + tokenInfo.getEmail() + "'";
        return args;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse interceptPreview(WebView view, String url) {
        // Null tells the WebView to fetch the request over the network as usual.
        WebResourceResponse response = null;
        if (url == null || url.length() == 0 || url == "")
            return response;

        // WebResourceResponse only exists from Honeycomb, so older versions always get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            String rule = "cmbweb/photo/preview/hash/";
            // Only the search is lowercased; the hash is cut from the original URL so its case is
            // kept. E.g. a URL containing CmbWeb/photo/preview/hash/X matches, and X is everything
            // after the rule.
            int indexOfRule = url.toLowerCase().indexOf(rule);
            if (indexOfRule != -1) {
                String md5 = url.substring(indexOfRule + rule.length());
                // At least 33 characters must follow the rule, and only the first 33 form the file
                // name, so anything after them, such as a query, is ignored; shorter hashes get
                // null.
                if (md5.length() >= 33) {
                    String realMd5 = md5.substring(0, 33);
                    String path = PicturePaths.PICTURE_DIR + "/" + realMd5;
                    File imgFile = new File(path);
                    if (imgFile.exists()) {
                        try {
                            FileInputStream fi = new FileInputStream(imgFile);
                            // Served as image/jpeg whatever the file holds; the open stream is
                            // handed to the WebView to read.
                            response = new WebResourceResponse("image/jpeg", "7bit", fi);
                        } catch (FileNotFoundException ze) {
                            ze.printStackTrace();
                            // A file removed between the exists check and the open falls back to
                            // null.
                            response = null;
                        }
                    }
                }
            }
        }
        return response;
    }

    public boolean fireBackButton(WebView webView) {
        if (webView == null) {
            return false;
        }
        String handleBackStr = "javascript:backBtnClick()";
        // The script goes to allowUrl, which here loads nothing; the result is true for any
        // non-null WebView regardless of what allowUrl returns.
        allowUrl(handleBackStr);
        return true;
    }

    public boolean sendToken(WebView webView, TokenInfo tokenInfo) {
        // Arguments are built before the null check, so tokenInfo must be non-null even when
        // webView is null.
        String args = buildTokenArgs(tokenInfo);
        if (null == webView) {
            return false;
        }
        return allowUrl("javascript:onGetToken(" + args + ")");
    }

    /**
     * Accepts every URL and does nothing else here; subclasses can override it to load or refuse
     * the URL.
     */
    public boolean allowUrl(final String url) {
        return true;
    }

    public boolean dispatchUrl(WebView webView, String url) {
        // Starts true, so the empty branch for other bridge and mailto URLs reports them as
        // handled.
        boolean handled = true;
        if (url.contains("jsbridge://getTokenAndName")) {
            handled = onGetTokenAndName(webView, url);
        } else if (url.contains("jsbridge://goBackOrigin")) {
            handled = onGoBackOrigin(webView, url);
        } else if (url.contains("jsbridge://begin")) {
            handled = onBegin(webView, url);
        } else if (url.contains("jsbridge://getPhoneData")) {
            handled = onGetPhoneData(webView, url);
        } else if (url.contains("jsbridge://openShare")) {
            handled = onOpenShare(webView, url);
        } else if (url.contains("jsbridge://hasShareApp")) {
            handled = onHasShareApp(webView, url);
        } else if (url.contains("jsbridge://goToLogin")) {
            handled = onGoToLogin(webView, url);
        } else if (url.contains("jsbridge://getFriendIdAndActivityId")) {
            handled = onGetFriendIdAndActivityId(webView, url);
        } else if (url.contains("jsbridge://fail")) {
            handled = onFail(webView, url);
        } else if (url.contains("jsbridge://success")) {
            handled = onSuccess(webView, url);
        } else if (url.contains("jsbridge://select")) {
            handled = onSelect(webView, url);
        } else if (url.contains("jsbridge://report")) {
            handled = onReport(webView, url);
        } else if (url.contains("jsbridge://loginRedirect/")) {
            handled = onLoginRedirect(webView, url);
        } else if (url.contains("jsbridge://redirect")) {
            handled = onRedirect(webView, url);
        } else if (url.contains("jsbridge://hookBackBtn")) {
            handled = onHookBackBtn(webView, url);
        } else if (url.contains("jsbridge://unHookBackBtn")) {
            handled = onUnhookBackBtn(webView, url);
        } else if (url.contains("jsbridge://goToPhotoTrim")) {
            handled = onGoToPhotoTrim(webView, url);
        } else if (url.contains("jsbridge://feedBack")) {
            handled = onFeedBack(webView, url);
        } else if (url.contains("jsbridge://goToGallery")) {
            handled = onGoToGallery(webView, url);
        } else if (url.contains("jsbridge://goToRecycle")) {
            handled = onGoToRecycle(webView, url);
        } else if (url.contains("jsbridge://getNickNameAndPic")) {
            handled = onGetNickNameAndPic(webView, url);
        } else if (url.contains("jsbridge://goToViewPrize")) {
            handled = onGoToViewPrize(webView, url);
        } else if (url.contains("jsbridge://user/refresh")) {
            handled = onUserRefresh(webView, url);
        } else if (url.contains("jsbridge://") || url.contains("mailto")) {
            // other bridge calls and mailto links are left unhandled
        } else if (url.contains("jsbridge://fail")) {
            handled = onFail(webView, url);
        } else {
            // Any other URL is loaded into the same WebView and reported handled; webView must be
            // non-null here.
            webView.loadUrl(url);
        }
        return handled;
    }

    /**
     * Each action method below gets the full bridge URL, and its return value becomes
     * dispatchUrl's result; in this class all of them return true.
     */
    public boolean onUserRefresh(WebView webView, String url) {
        return true;
    }

    public boolean onGoToGallery(WebView webView, String url) {
        return true;
    }

    public boolean onGoToRecycle(WebView webView, String url) {
        return true;
    }

    public boolean onGetTokenAndName(WebView webView, String url) {
        return true;
    }

    public boolean onGoBackOrigin(WebView webView, String url) {
        return true;
    }

    public boolean onBegin(WebView webView, String url) {
        return true;
    }

    public boolean onSuccess(WebView webView, String url) {
        return true;
    }

    public boolean onFail(WebView webview, String url) {
        return true;
    }

    public boolean onSelect(WebView webView, String url) {
        return true;
    }

    public boolean onReport(WebView webView, String url) {
        return true;
    }

    public boolean onLoginRedirect(WebView webView, String url) {
        return true;
    }

    public boolean onRedirect(WebView webView, String url) {
        return true;
    }

    public boolean onUnhookBackBtn(WebView webView, String url) {
        return true;
    }

    public boolean onHookBackBtn(WebView webView, String url) {
        return true;
    }

    public boolean onGoToPhotoTrim(WebView webView, String url) {
        return true;
    }

    public boolean onFeedBack(WebView webView, String url) {
        return true;
    }

    public boolean onGetNickNameAndPic(WebView webView, String url) {
        return true;
    }

    public boolean onGoToViewPrize(WebView webView, String url) {
        return true;
    }

    public boolean onGetPhoneData(WebView webView, String url) {
        return true;
    }

    public boolean onGetFriendIdAndActivityId(WebView webView, String url) {
        return true;
    }

    public boolean onOpenShare(WebView webView, String url) {
        return true;
    }

    public boolean onHasShareApp(WebView webView, String url) {
        return true;
    }

    public boolean onGoToLogin(WebView webView, String url) {
        return true;
    }
}
