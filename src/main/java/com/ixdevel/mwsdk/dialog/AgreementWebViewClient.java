/*
 * Web view callbacks for AgreementDialog: hides its progress bar when a page finishes, cancels any
 * load that hits an SSL certificate error, and leaves link handling to the default.
 */
package com.ixdevel.mwsdk.dialog;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AgreementWebViewClient extends WebViewClient {
	final AgreementDialog dialog;

	AgreementWebViewClient(AgreementDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		dialog.progressBar.setVisibility(View.GONE);

	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Refuse pages with invalid certificates
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The base implementation returns false, so the WebView loads the link itself.
		return super.shouldOverrideUrlLoading(view, url);
	}
}
