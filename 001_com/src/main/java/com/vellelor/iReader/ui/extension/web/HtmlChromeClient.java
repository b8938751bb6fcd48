/*
 * Relays page-load progress from a web view to the browser activity's floating progress bar, and
 * keeps a flag that isLoading reports while a load is underway.
 */
package com.vellelor.iReader.ui.extension.web;

import android.app.ProgressDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.vellelor.iReader.ui.activity.HtmlBrowserA;
import com.vellelor.iReader.ui.extension.control.FloatProgressBar;

public class HtmlChromeClient extends WebChromeClient {

	boolean mIsLoading;
	ProgressDialog mProgressDlg;
	HtmlBrowserA mHtmlBrowser;

	public HtmlChromeClient(HtmlBrowserA dlg) {
		mHtmlBrowser = dlg;
		mProgressDlg = null;
		mIsLoading = false;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		FloatProgressBar bar = mHtmlBrowser.getProgressBar();
		bar.show();
		bar.setProgress(newProgress);
		mIsLoading = true;

		// Progress of 100 or more ends the load: the flag is cleared, the activity is told the
		// page finished, and the bar is set to hide after a delay.
		if (newProgress >= 100) {
			mIsLoading = false;
			if (mHtmlBrowser != null) {
				mHtmlBrowser.onPageFinished();
				bar.postDelayHide();
			}
		}
	}

	public boolean isLoading() {
		return mIsLoading;
	}
}
