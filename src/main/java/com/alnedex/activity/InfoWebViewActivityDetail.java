/*
 * Shows an article page inside a WebView after trimming parts of its HTML. onCreate reads the url
 * and an optional title from the launching intent's extras. A background thread then fetches the
 * page source through Utility.getSource, cuts out a header block and, when that is found, a footer
 * block, and keeps the result in souceHtml. The thread then signals mHandler, which loads that
 * source into the WebView on the UI thread, while MyWebViewClient shows the progress bar during
 * page loading and hides it when loading finishes.
 */
package com.alnedex.activity;

import android.annotation.SuppressLint;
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

import com.alnedex.R;
import com.alnedex.util.PropParseUtil;
import com.alnedex.util.Utility;

import java.util.Properties;

@SuppressLint("SetJavaScriptEnabled")
public class InfoWebViewActivityDetail extends Activity {

	private WebView mWebView;
	private Properties Urlconfig;
	private ProgressBar loadProgressBar;
	private Button back_act;
	private String souceHtml;// webview加载的页面源码
	private Handler mHandler;

	private TextView progressNumb;

	/**
	 * Header block markers: the cut starts at the first navigation div and stops at the first
	 * closing div after it, so a div nested inside that block would end the cut early.
	 */
	private String TitleNeedToDBegin = "<div class=\"mainnav\">";
	private String TitleNeedToDEnd = "</div>";

	// 做数据处理的标志 水印 底栏
	private String FootNeedToDBegin = "<div class=\"articleshare\"";
	/**
	 * The end marker includes the link text, so the footer cut runs through the closing div that
	 * follows that text; if the text is missing, the footer is left in place.
	 */
	private String FootNeedToDEnd = "网站首页</a></div>";

	@SuppressLint("HandlerLeak")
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

		// url is captured as final so both the fetch thread and the handler can use it; a null or
		// empty title leaves the layout's own title text.
		final String url = bundle.getString("url");
		String title = bundle.getString("title");
		if (title != null && !title.equalsIgnoreCase("")) {
			Button titleB = (Button) findViewById(R.id.title);
			titleB.setText(title);
		}

		// Created on the main thread, so handleMessage touches the WebView on the UI thread. It is
		// set before the fetch starts, which signals it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The page address is the base, so relative links and images in the fetched
				// source resolve against it.
				mWebView.loadDataWithBaseURL(url, souceHtml,
						"text/html", "utf-8", null);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				// souceHtml is written only on this thread and read by the handler, and the
				// message is sent after the last write, so the handler always loads the trimmed
				// source.
				souceHtml = Utility.getSource(url).toString();
				// Cuts from the first header marker to the first closing div after it, and replace
				// then removes every copy of that text. The footer is only checked when the header
				// marker was found.
				if (souceHtml.contains(TitleNeedToDBegin)) {// 要处理头部
					int beging = souceHtml.indexOf(TitleNeedToDBegin);
					// end starts equal to beging so that, when no closing marker follows, temp is
					// empty and the replace leaves the source unchanged.
					int end = beging;
					int close = souceHtml.indexOf(TitleNeedToDEnd, beging);
					if (close >= 0) {
						end = close + TitleNeedToDEnd.length();
					}
					String temp = souceHtml.substring(beging, end);
					souceHtml = souceHtml.replace(temp, "");

					if (souceHtml.contains(FootNeedToDBegin)) {// 要处理底部文字
						beging = souceHtml.indexOf(FootNeedToDBegin);
						end = beging;
						close = souceHtml.indexOf(FootNeedToDEnd, beging);
						if (close >= 0) {
							end = close + FootNeedToDEnd.length();
						}
						temp = souceHtml.substring(beging, end);
						souceHtml = souceHtml.replace(temp, "");

						// Each branch that completes sends exactly one message, so the page is
						// loaded once per fetch.
						mHandler.sendEmptyMessage(0);
					} else {// 不用处理底部文字
						mHandler.sendEmptyMessage(0);
					}
				} else {
					mHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Must run after setContentView, since every view here is looked up in the inflated layout;
	 * installing MyWebViewClient is what lets page start and finish drive the progress bar.
	 */
	private void init() {
		Urlconfig = PropParseUtil.getConfig(this, "api_url.properties");
		progressNumb = (TextView) findViewById(R.id.wevView_loadProgress_numb);
		loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setBackgroundColor(0);
		mWebView.setBackgroundResource(R.drawable.loading_bg);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		mWebView.requestFocus();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		mWebView.setWebViewClient(new MyWebViewClient());
		back_act = (Button) findViewById(R.id.webView_activity_left);
		back_act.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The transition is overridden right after finish so the slide-back animation replaces the
		// default exit animation.
		this.finish();
		this.overridePendingTransition(R.anim.back_activity_slide_enter,
				R.anim.back_activity_slide_exit);
	}

	/**
	 * Only toggles the progress bar; because a client is set, links followed in the page open in
	 * this WebView.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadProgressBar.setVisibility(View.VISIBLE);
		}
	}
}
