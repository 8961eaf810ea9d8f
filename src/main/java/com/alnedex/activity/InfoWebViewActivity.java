/*
 * Shows list pages in a WebView after fetching their HTML on a background thread and cutting out a
 * navigation block, and opens article links in a detail activity. onCreate reads the "url" and
 * "title" extras and passes the url to htmlMakeLoad. htmlMakeLoad installs a fresh handler,
 * fetches the page, and stores the trimmed HTML in the static souce field. It then signals the
 * handler, which loads that HTML into the WebView. MyWebViewClient sends list links back through
 * htmlMakeLoad and article links to InfoWebViewActivityDetail.
 */
package com.alnedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.R;
import com.alnedex.util.Utility;

import java.io.File;

public class InfoWebViewActivity extends Activity {

	protected static File listInfoFile;
	protected TextView progressNumb;
	protected ProgressBar loadProgressBar;
	protected WebView mWebView;
	protected Button back_act;
	protected static String title;
	/**
	 * HOST prefixes bare show.php links, and NEXTLIST prefixes paths that start with Flag.
	 */
	protected static String HOST = "http://www.shop-news.example/e/wap/";
	protected static String NEXTLIST = "http://www.shop-news.example";

	protected static String Flag = "/e/wap/";
	/**
	 * The cut starts at this marker and ends after needToDEnd, or after needToDEnd2 when
	 * needToDEnd is absent.
	 */
	protected static String needToDBegin = "class=\"mainnav\"";
	protected static String needToDEnd = "电商资讯</div>";
	// 当电商资讯不存在的时候
	protected static String needToDEnd2 = "电商干货</div>";
	/**
	 * Written by the fetch thread and read by the handler. Being static, it is shared by every
	 * instance.
	 */
	protected static String souce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_main);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		init();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String url = bundle.getString("url");
		title = bundle.getString("title");
		Button titie = (Button) findViewById(R.id.title);
		titie.setText(title);
		htmlMakeLoad(url);
	}

	private void init() {
		progressNumb = (TextView) findViewById(R.id.wevView_loadProgress_numb);
		loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setBackgroundColor(0);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		// 设置getFocusable焦点,使WebView能够响应键盘输入
		mWebView.requestFocus();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);

		mWebView.setWebViewClient(new MyWebViewClient());
		back_act = (Button) findViewById(R.id.webView_activity_left);
		back_act.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {

		// Back steps through WebView history before the activity finishes.
		if (mWebView.canGoBack() == true) {
			mWebView.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.back_activity_zoom_enter,
					R.anim.back_activity_zoom_exit);
			Toast.makeText(this, "已经是最前页", Toast.LENGTH_SHORT).show();
		}
	}

	protected Handler mHandler;

	public void htmlMakeLoad(final String url) {
		loadProgressBar.setVisibility(View.VISIBLE);

		// Set before the fetch starts, which signals it.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				mWebView.loadDataWithBaseURL("about:blank", souce, "text/html",
						"utf-8", null);
				loadProgressBar.setVisibility(View.GONE);
			};
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取网页源码
				String souceHtml = Utility.getSource(url).toString();

				if (souceHtml.contains(needToDBegin)) {
					// If neither end marker is found, end equals beging. The cut is then empty and
					// replacing it leaves the page unchanged.
					int beging = souceHtml.indexOf(needToDBegin);
					int end = beging;
					if (souceHtml.contains(needToDEnd)) {
						end = souceHtml.indexOf(needToDEnd)
								+ needToDEnd.length();
						// 当电商资讯不存在的时候
					} else if (souceHtml.contains(needToDEnd2)) {
						end = souceHtml.indexOf(needToDEnd2)
								+ needToDEnd2.length();
					}

					souce = souceHtml.substring(beging, end);
					// Every occurrence of the cut span is removed, not only the first one.
					souce = souceHtml.replace(souce, "");
					mHandler.sendEmptyMessage(0);
				} else {
					// Without the navigation marker, or when the fetch failed, the page is shown
					// as it came.
					souce = souceHtml;
					mHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The branches are checked in order. Full http links to list.php reload through this
			// activity, and show.php links open the detail activity. The last two branches handle
			// the same links when they arrive as relative paths. Returning true stops the WebView
			// loading the link itself, while false lets it load any other link.
			if (url.startsWith("http") && url.contains("list.php")) {

				htmlMakeLoad(url);
				return true;
			} else if (url.startsWith("http") && url.contains("show.php")) {
				Bundle bundle = new Bundle();
				bundle.putString("url", url.toString());
				bundle.putString("title", "正文");
				startActivity(new Intent(InfoWebViewActivity.this,
						InfoWebViewActivityDetail.class).putExtras(bundle));
				overridePendingTransition(R.anim.start_activity_slide_enter,
						R.anim.start_activity_slide_exit);
				return true;
			} else if (url.startsWith(Flag)) {

				htmlMakeLoad(NEXTLIST + url);
				return true;
			} else if (url.startsWith("show.php")) {
				Bundle bundle = new Bundle();
				bundle.putString("url", HOST + url.toString());
				bundle.putString("title", "正文");
				startActivity(new Intent(InfoWebViewActivity.this,
						InfoWebViewActivityDetail.class).putExtras(bundle));
				overridePendingTransition(R.anim.start_activity_slide_enter,
						R.anim.start_activity_slide_exit);
				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The bar is hidden here as well as by the handler, so pages the WebView loads
			// directly also clear it.
			loadProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadProgressBar.setVisibility(View.VISIBLE);
		}
	}
}
