package com.vellelor.iReader.ui.extension.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellelor.iReader.stream.StreamServer;
import com.vellelor.iReader.ui.activity.HtmlBrowserA;

/**
 * Keeps the book's own pages (the local stream server, content and file URIs) in the browser's
 * web view; a link that leaves the book goes to the system's browser.
 */
public class HtmlWebClient extends WebViewClient {

	HtmlBrowserA mHtmlBrowser;

	public HtmlWebClient(HtmlBrowserA browser) {
		mHtmlBrowser = browser;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null || isBookUrl(url)) {
			return false;
		}
		try {
			mHtmlBrowser.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	static boolean isBookUrl(String url) {
		String server = StreamServer.getInstance().getHttpAddr();
		return url.startsWith(server) || url.startsWith("content:") || url.startsWith("file:")
				|| url.startsWith("about:") || url.startsWith("javascript:");
	}
}
