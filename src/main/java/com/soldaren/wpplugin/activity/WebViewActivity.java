/*
 * In-app browser that loads one URL passed in the intent and shows load progress. Its title comes
 * from the intent, or from the page when the intent has none. start packs the URL and title as
 * extras. onCreate reads them, configures the WebView in initWebSettings and loads the URL. http
 * and https links stay inside the WebView, other schemes leave it, and downloads are handed to an
 * outside app. Back walks the WebView history before closing, and onDestroy detaches and destroys
 * the WebView.
 */
package com.soldaren.wpplugin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.R;

public class WebViewActivity extends Activity {

    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;

    /**
     * Starts empty. onCreate replaces it with the key_url extra, which is null when the extra is
     * absent.
     */
    private String url = "";
    /**
     * A null or empty title means the page's own title is shown once it arrives.
     */
    private String title;

    /**
     * The page callbacks only defer to the base class. shouldOverrideUrlLoading is the one that
     * changes behaviour.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Logger.d("WebViewActivity", "jump url:" + url);
            // Non-web schemes, for example a tel: or mailto: link, are opened as ACTION_VIEW
            // intents. If no app handles one, the exception is swallowed and nothing happens.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    // ignore
                }
            }
            else {
                // Web links are loaded by hand and every branch returns true, so the WebView never
                // navigates on its own.
                webView.loadUrl(url);
            }
            return true;
        }

    };

    public static void start(Context activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("key_url");
            title = intent.getStringExtra("key_title");
        }

        webView = findViewById(R.id.web_view);
        titleView = findViewById(R.id.titleTextView);
        progressBar = findViewById(R.id.progress_bar);

        // Shows placeholder loading text until a title is passed in or received from the page.
        titleView.setText(TextUtils.isEmpty(title) ? "加载中..." : title);

        findViewById(R.id.close_btn).setOnClickListener(new CloseClickListener());

        // Stays hidden until the chrome client reports progress under 100.
        progressBar.setVisibility(View.GONE);
        initWebSettings();
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Removing the view from its parent keeps the layout from holding a destroyed WebView.
            // Loading about:blank replaces the page before destroy.
            if (webView.getParent() != null) {
                ((ViewGroup) (webView.getParent())).removeView(webView);
            }

            webView.loadUrl("about:blank");
            webView.destroy();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous page while history exists, and closes the screen only from
        // the first page. The key is consumed either way, and other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.d("WebViewActivity", "keycode back");
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on for loaded pages. File access, saved passwords, zoom
        // and caching are off, so every visit fetches fresh content.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); //设定支持viewport
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false); //设定是否有缩放按钮
        webSettings.setDomStorageEnabled(true); //开启DOM Storage
        webSettings.setSupportZoom(false);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMediaPlaybackRequiresUserGesture exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Unregisters interface names that older system WebViews add on their own, so pages see no
        // such objects.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.requestFocus(View.FOCUS_DOWN);
        // Gives the WebView focus on touch down and up, so fields in the page can take the
        // keyboard. Returning false still lets the WebView handle the touch itself.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        // Downloads are not fetched here. The URL goes to another app through a browsable VIEW
        // intent, and a missing handler is only printed.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                    downloadIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    WebViewActivity.this.startActivity(downloadIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.setWebViewClient(webViewClient);

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress under 100 shows the bar, and reaching 100 resets it and hides it.
                // Progress of 40 then 100 leaves the bar hidden at 0.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                super.onReceivedTitle(view, webTitle);
                // The page title is used only when no title came with the intent.
                if (TextUtils.isEmpty(title)) {
                    if (titleView != null) {
                        titleView.setText(webTitle);
                    }
                }
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Claims every file-chooser request without opening a chooser, so file inputs in a
                // page pick nothing.
                return true;
            }
        };
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Closes the screen at once, skipping the WebView history that Back walks.
     */
    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            WebViewActivity.this.finish();
        }
    }

}
