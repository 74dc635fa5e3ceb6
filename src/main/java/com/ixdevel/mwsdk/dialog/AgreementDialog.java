/*
 * Shows an agreement web page inside a translucent dialog that cannot be dismissed by the back key
 * or an outside touch, with accept and cancel buttons. show() triggers onCreate, which picks a
 * portrait or landscape layout. initViews then binds the buttons, configures the WebView through
 * setupWebView and loads the address held in the SDK parameter SHOW_AGREEMENT. Accept runs the
 * callback from setOnAccept and dismisses the dialog. Cancel goes through cancel(), so the
 * dialog's OnCancelListener reports a refusal.
 */
package com.ixdevel.mwsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.utils.LogUtil;

class AgreementDialog extends AlertDialog {
    Button okButton;

    Button cancelButton;

    WebView webView;

    ProgressBar progressBar;

    /**
     * Must be set through setOnAccept before the accept button is pressed, because the click
     * handler runs it without a null check.
     */
    Runnable onAccept;

    /**
     * Used in onCreate to read the current screen orientation.
     */
    Activity activity;

    /**
     * @param activity Activity
     */
    protected AgreementDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent);
        this.activity = activity;
    }

    /**
     * Lets the page run scripts and use DOM storage and databases, keeps file and content access
     * on, and stops pages loaded from file URLs from reading other files or origins.
     */
    private void configureWebSettings(WebSettings webSettings) {
        webSettings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        // setDatabasePath only matters before KitKat; here it points at an app-private directory
        // named databases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            String dir = getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(dir);
        }
        // From Lollipop on, HTTPS pages may not load any HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Runs from onCreate after setContentView, so the ids resolve in the chosen layout; the web
     * view must be found before setupWebView uses it.
     */
    protected void initViews() {
        progressBar = this.findViewById(ResIdUtil.getId("progress"));
        okButton =  this.findViewById(ResIdUtil.getId("ch_dialog_alert_ok"));
        cancelButton =  this.findViewById(ResIdUtil.getId("ch_dialog_alert_cancel"));
     
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onAccept.run();
            	dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// cancel() rather than dismiss() so the OnCancelListener fires; this still works
            	// although setCancelable(false) blocks the back key and outside touches.
            	cancel();
            }
        });
        webView = this.findViewById(ResIdUtil.getId("webview"));
        setupWebView();
        // The same SHOW_AGREEMENT parameter that AgreementManager tests against 0 and null is used
        // here as the address to load.
        String url = InternalConfig.getInstance().getSDKParams().getString("SHOW_AGREEMENT");
        
        webView.loadUrl(url);
    }


    public void setOnAccept(Runnable callback) {
        onAccept = callback;
    }

    protected void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        configureWebSettings(webSettings);
        webView.setWebViewClient(new AgreementWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            	// The bar stays visible for every value below 100 and hides at 100; onPageFinished
            	// in AgreementWebViewClient hides it as well.
            	progressBar.setProgress(newProgress);
                if (newProgress == 100){
                	progressBar.setVisibility(View.GONE);
                }else {
                	progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resId = LayoutUtil.getLayout("ch_mw_dialog_protocol_portrait");
        //如果是横屏吧布局换一下
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resId = LayoutUtil.getLayout("ch_mw_dialog_protocol_land");
            LogUtil.d("AgreementManager 横屏", resId);
        }
        this.setContentView(resId);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.initViews();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard reach fields on the page;
        // FLAG_FULLSCREEN is cleared and re-added, so it ends up set, and FLAG_DIM_BEHIND darkens
        // the activity behind.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams attrs = window.getAttributes();
        window.setAttributes(attrs);
    }
}
