/*
 * Full-screen page that shows one of two web documents. An intent extra "type" of 1 selects the
 * user-agreement URL; any other value, including a missing extra (default 0), selects the privacy
 * URL. onCreate sets the layout, finds the WebView, configures it and picks the URL, then wires
 * the back button and the client and loads the page. This order matters because initData and
 * initListener both use mWebView, which initView assigns.
 */
package com.unity3d.player;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UserAgreementActivity extends UnityPlayerActivity {

	private String mWebUrl;
	private WebView mWebView;

	private void initData() {
		int type = getIntent().getIntExtra("type",0);
		if(type==1){
			mWebUrl = "https://agreement.example/user?Date1=2022%E5%B9%B47%E6%9C%8821%E6%97%A5&Date2=2022%E5%B9%B47%E6%9C%8821%E6%97%A5&gameName=%E8%8D%92%E5%8F%A4%E5%A5%87%E8%B0%AD&company=Example%20Corp&main=%20Example%20Corp&Date3=2022%E5%B9%B47%E6%9C%8821%E6%97%A5";
		}else{
			mWebUrl = "https://agreement.example/privacy?Date1=2022%E5%B9%B47%E6%9C%8821%E6%97%A5&Date2=2022%E5%B9%B47%E6%9C%8821%E6%97%A5&gameName=%E8%8D%92%E5%8F%A4%E5%A5%87%E8%B0%AD&company=Example%20Corp&main=%20Example%20Corp&Date3=2022%E5%B9%B47%E6%9C%8821%E6%97%A5";
		}

		WebSettings settings = mWebView.getSettings();
		// A cached copy is used even if expired; the network is used only when no cached copy
		// exists.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置 缓存模式
		settings.setJavaScriptEnabled(true);//设置WebView是否支持Javascript（默认不支持）
		settings.setDomStorageEnabled(true);//开启 DOM storage API 功能
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Guarded because setMixedContentMode exists only from API 21.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//允许 https 页面加载 http 资源
		}
	}

	private void initListener() {
		// The back button closes this activity, with repeat taps debounced.
		findViewById(R.id.iv_back).setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				finish();
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			/**
			 * 报错 页面处理
			 */
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Only the default handling runs; no custom error page is shown.
				super.onReceivedError(view, request, error);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书有问题时不继续加载
				handler.cancel();
			}
		});

		// The client is attached before this call, so its error callbacks apply to this load.
		mWebView.loadUrl(mWebUrl);
		Log.e("WebPage","webview load url:" + mWebUrl);
	}

	private void initView() {

		mWebView = findViewById(R.id.webView);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		initView();
		initData();
		initListener();

	}

}
