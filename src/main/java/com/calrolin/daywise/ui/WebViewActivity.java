/*
 * Shows a URL passed in the "url" extra. Network URLs load in an in-app WebView with JavaScript
 * enabled, and anything else is handed to another app through ACTION_VIEW. Before loading, the URL
 * picks the toolbar title and the analytics screen name: a few known URLs get fixed string
 * resources, and any other URL uses the optional "title" extra. The inner client shows a progress
 * dialog while each page loads, and the dialog is kept in a field so both page callbacks and
 * onDestroy can dismiss it.
 */
package com.calrolin.daywise.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.R;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.Constants;
import com.calrolin.daywise.utils.ProgressDialogHelper;

import timber.log.Timber;

public class WebViewActivity extends ToolbarActivity {

  private ProgressDialogHelper pageLoader;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_webview);

    Intent intent = getIntent();
    String url = intent.getStringExtra("url");

    // With an empty or missing URL, the layout stays blank, with no toolbar title and nothing
    // loaded.
    if (TextUtils.isEmpty(url)) {
      return;
    }

    // Each known page is matched by exact string equality, so a different query string or scheme
    // falls through to the generic branch.
    if ("https://www.youtube.com/embed/NUMa0QkPzns?start=70&end=171".equals(url)) {
      showTitleWithBack(R.string.science);
      AnalyticsLogger.logEvent("screen loaded", AnalyticsLogger.screenProperties("science"));
    } else if ("http://app.example/privacy.html".equals(url)) {
      showTitleWithBack(R.string.privacy_and_data);
      AnalyticsLogger.logEvent("screen loaded", AnalyticsLogger.screenProperties("privacy"));
    } else if (Constants.helpUrl.equals(url)) {
      showTitleWithBack(R.string.troubleshoot);
      AnalyticsLogger.logEvent("screen loaded", AnalyticsLogger.screenProperties("device specific instruction"));
    } else if ("http://app.example/tos.html".equals(url)) {
      showTitleWithBack(R.string.terms_of_service);
      AnalyticsLogger.logEvent("screen loaded", AnalyticsLogger.screenProperties("terms of service"));
    } else if ("http://help-site.example/faq.html".equals(url)) {
      showTitleWithBack(R.string.faq);
      AnalyticsLogger.logEvent("screen loaded", AnalyticsLogger.screenProperties("faq"));
    } else {
      // In the generic branch, a missing title extra leaves the toolbar unset, and the raw URL
      // becomes the screen name in the analytics event.
      String title = intent.getStringExtra("title");
      if (!TextUtils.isEmpty(title)) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
          Timber.e("Action bar is null");
        } else {
          actionBar.setTitle(title);
          actionBar.setDisplayHomeAsUpEnabled(true);
          actionBar.setDisplayShowHomeEnabled(true);
        }
      }
      AnalyticsLogger.logEvent("screen loaded", AnalyticsLogger.screenProperties(url));
    }

    // URLUtil.isNetworkUrl accepts http and https URLs; a mailto: link, for example, goes to the
    // else branch.
    if (URLUtil.isNetworkUrl(url)) {
      WebView webView = (WebView) findViewById(R.id.webView);
      webView.setWebViewClient(new PageClient());
      webView.getSettings().setLoadsImagesAutomatically(true);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      webView.loadUrl(url);
    } else {
      // If no activity can handle the URI, startActivity throws; the error is logged and this
      // activity stays open because finish is skipped.
      try {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        finish();
      } catch (Exception e) {
        Crashlytics.logException(e);
      }
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (pageLoader != null) {
      pageLoader.dismiss();
    }
  }

  @Override public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  final class PageClient extends WebViewClient {

    /**
     * Any dialog still showing from an earlier page start is dismissed before a new one replaces
     * the field, so redirects don't stack dialogs.
     */
    @Override public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      if (pageLoader != null) {
        pageLoader.dismiss();
      }
      pageLoader = new ProgressDialogHelper(WebViewActivity.this);
      pageLoader.show();
    }

    @Override public final void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if (pageLoader == null) return;
      pageLoader.dismiss();
    }

    @Override public final void onReceivedError(WebView view, WebResourceRequest request,
        WebResourceError error) {
      Timber.d("onReceivedError for %s", request.getUrl());
    }

    /**
     * The URL is loaded into this same WebView, so followed links stay inside this activity.
     */
    @Override public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      view.loadUrl(url);
      return false;
    }
  }
}
