package com.jalmebex.onionlive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.jalmebex.ui.popup.SharePopup;

import info.gallery.app.R;

import java.io.File;

/**
 * The partner campaign page a notification opens: the page of the test group the remote config
 * assigned, in a pager, with a loading strip at the bottom and an error page to tap for a reload.
 * The page's script reaches the app through WebAppInterface ("onionlive"): it enables and opens
 * sharing of the campaign text, and installs the partner app that OnionApkDownloader fetched.
 */
public class WebViewActivity extends Activity {

    static final String EXTRA_TEST_ID = "onionlive_test_id";
    static final String EXTRA_URL = "onionlive_url";
    static final String EXTRA_TITLE = "onionlive_title";
    static final String EXTRA_SHARE_CONTENT = "onionlive_share_content";

    /**
     * Set by the page once it allows sharing.
     */
    boolean enableFlag = false;
    BottomActionLayout bottomActionLayout;
    ViewPager viewPager;
    /**
     * The error page, shown in place of the pager while the page cannot be loaded.
     */
    View adapter;
    int errorCount = 0;

    private WebView webView;
    private FrameLayout rootView;
    private int testId;
    private String url;
    private String shareContent;

    /**
     * The intent that opens the page of a test group; null when the config names no page.
     */
    public static Intent createIntent(Context context, int testId, String url, String title, String shareContent) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TEST_ID, testId);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHARE_CONTENT, shareContent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        testId = intent.getIntExtra(EXTRA_TEST_ID, 0);
        url = intent.getStringExtra(EXTRA_URL);
        shareContent = intent.getStringExtra(EXTRA_SHARE_CONTENT);
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        rootView = new FrameLayout(this);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "onionlive");
        webView.setWebViewClient(new WebViewPageClient(this));

        viewPager = new ViewPager(this);
        viewPager.setAdapter(new PagePagerAdapter(webView));
        rootView.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView errorView = new TextView(this);
        errorView.setGravity(Gravity.CENTER);
        errorView.setText(R.string.load_failed);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        errorView.setVisibility(View.GONE);
        adapter = errorView;
        rootView.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        bottomActionLayout = new BottomActionLayout(this);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        rootView.addView(bottomActionLayout.getView(), bottomParams);

        setContentView(rootView);
        LogUtils.logInfo(LogModule.alone, "onionlive page " + testId + " " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The page failed: the error page replaces it until it is tapped.
     */
    void onLoadError() {
        errorCount++;
        LogUtils.logInfo(LogModule.alone, "onionlive load error " + errorCount);
        if (bottomActionLayout != null) {
            bottomActionLayout.dismiss();
        }
        viewPager.setVisibility(View.GONE);
        adapter.setVisibility(View.VISIBLE);
    }

    private void reload() {
        adapter.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        webView.reload();
    }

    /**
     * Offers the share targets once the page has enabled sharing.
     */
    void showShareTargets() {
        if (!enableFlag || isFinishing()) {
            return;
        }
        new SharePopup(this, new ShareTargetListener(this)).showCompact(rootView);
    }

    /**
     * Sends the campaign text to the chosen app.
     */
    void shareTo(ResolveInfo info, String type) {
        if (info == null || info.activityInfo == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "onionlive share " + LogUtils.formatException(e));
        }
    }

    /**
     * True when the partner app in the downloaded APK is installed already.
     */
    boolean isPartnerInstalled() {
        File apk = OnionApkDownloader.getApkFile(this);
        PackageInfo archive = apk.exists() ? getPackageManager().getPackageArchiveInfo(apk.getPath(), 0) : null;
        return archive != null && isInstalled(archive.packageName);
    }

    /**
     * Hands the downloaded APK to the system installer, or starts the download when there is none
     * yet.
     */
    void installPartnerApp() {
        File apk = OnionApkDownloader.getApkFile(this);
        if (apk.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                LogUtils.logWarn(LogModule.alone, "onionlive install " + LogUtils.formatException(e));
            }
        } else {
            OnionLiveConfig.getInstance().apkDownloader.startDownload();
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * What the page's script may call, on the web view's thread; each call is handed to the main
     * thread.
     */
    public static class WebAppInterface {
        final WebViewActivity activity;
        private final Handler handler = new Handler(Looper.getMainLooper());

        WebAppInterface(WebViewActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void enableShare() {
            handler.post(new EnableFlagRunnable(this));
        }

        @JavascriptInterface
        public void share() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.showShareTargets();
                }
            });
        }

        @JavascriptInterface
        public void install() {
            if (activity.isPartnerInstalled()) {
                handler.post(new ShowInstalledToastRunnable(this));
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.installPartnerApp();
                }
            });
        }

        @JavascriptInterface
        public int getTestId() {
            return activity.testId;
        }
    }

    /**
     * The pager's only page: the web view.
     */
    static class PagePagerAdapter extends PagerAdapter {
        private final View page;

        PagePagerAdapter(View page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * The strip at the bottom that tells what the page is doing, e.g. show(1, R.string.loading).
     */
    static class BottomActionLayout {
        private final TextView view;

        BottomActionLayout(Context context) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setVisibility(View.GONE);
        }

        View getView() {
            return view;
        }

        void show(int state, int textRes) {
            view.setText(textRes);
            view.setVisibility(View.VISIBLE);
        }

        void dismiss() {
            view.setVisibility(View.GONE);
        }
    }
}
