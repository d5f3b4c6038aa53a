/*
 * Hosts a WebView that loads the URL passed in the launching Intent, with an optional toolbar
 * title taken from the same extras. onCreate runs the base setup, then init, which builds the
 * WebView in code, adds it to the ll_web container and wires page and progress callbacks to the
 * ProgressBar; initWebView runs after that. The back key steps through web history before leaving
 * the activity, and onDestroy empties and detaches the WebView before destroying it.
 */
package com.lantelix.commonlibrary.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lantelix.commonlibrary.R;
import com.lantelix.commonlibrary.common.Constants;
import com.lantelix.commonlibrary.utils.StringUtil;

public abstract class BaseWebViewActivity extends BaseActivity {
	public LinearLayout llWeb;
	public ProgressBar proWeb;

	/**
	 * Runs after init, so mWebView, h5Url and the progress bar are already set.
	 */
	public abstract void initWebView();
	public String h5Url;
	public WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initWebView();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_web;
	}

	public void init()
	{
		llWeb = (LinearLayout) findViewById (R.id.ll_web);
		proWeb = (ProgressBar) findViewById (R.id.pro_web);
		// The Intent must carry extras. When the title is empty, the toolbar title is left
		// unchanged; h5Url is loaded as given.
		Bundle bundle = getIntent().getExtras();
		String title = bundle.getString(Constants.h5Title);
		if (!StringUtil.isEmpty(title)) {
			setToolbarTitle(title);
		}
		h5Url = bundle.getString (Constants.h5Url);
		mWebView = new WebView (this);//创建
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		llWeb.addView (mWebView, lp);
		mWebView.loadUrl (h5Url);
		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies are accepted, and on Lollipop and later existing cookies are removed. The
		// callback is null, so no result is reported.
		cookieManager.setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.removeAllCookies(null);
		}
		mWebView.requestFocusFromTouch ();
		//WebView设置
		WebSettings webSettings = mWebView.getSettings ();
		webSettings.setJavaScriptEnabled (true);
		webSettings.setSupportZoom (true);
		webSettings.setUseWideViewPort (true);
		webSettings.setLoadWithOverviewMode (true);
		webSettings.setBuiltInZoomControls (true);
		webSettings.setSupportZoom (true);
		webSettings.setCacheMode (WebSettings.LOAD_DEFAULT);
		//设置WebViewClient和WebChromeClient
		mWebView.setWebViewClient (webViewClient);
		mWebView.setWebChromeClient (webChromeClient);
	}

	WebViewClient webViewClient = new WebViewClient()
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shows the bar at the start of each page; onProgressChanged hides it again.
			super.onPageStarted (view, url, favicon);
			//显示进程条
			proWeb.setVisibility (View.VISIBLE);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource (view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//在当前WebView中打开新链接
			// Returning false lets this WebView load a web link itself, so a redirect adds no
			// history entry. Other schemes, such as phone or mail, go to the app that handles them.
			if (URLUtil.isNetworkUrl (url)) {
				return false;
			}
			try {
				startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse (url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace ();
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}
	};

	WebChromeClient webChromeClient = new WebChromeClient()
	{

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 更新进度
			proWeb.setProgress (newProgress);
			// Progress runs from 0 to 100. At 100 the bar is hidden until the next page starts.
			if(newProgress >= 100)
			{
				proWeb.setVisibility (View.GONE);
			}
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While there is web history, the back key goes to the previous page. Only on the first
		// page does it reach the activity's own back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack ()) {
			mWebView.goBack ();
			return true;
		}
		return super.onKeyDown (keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// An empty page is loaded first to stop the current content. The view is removed from
			// ll_web before destroy, and the field is set to null so a second call skips this
			// block.
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearHistory();
			mWebView.clearCache(true);
			mWebView.clearFormData();
			((ViewGroup)mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
}
