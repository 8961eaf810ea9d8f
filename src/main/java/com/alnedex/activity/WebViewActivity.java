/*
 * Shows a web page in a WebView, taking its URL and title from the launching Intent's extras, and
 * watches each navigation for a redirect address read from api_url.properties. When a navigation
 * matches that address, the URL fragment's key=value pairs are parsed. A non-empty user nick is
 * URL-encoded, stored in shared preferences and in CRMApplication, and then device info is
 * uploaded on a background thread. Depending on the server's error_code, that thread either posts
 * to MyHandler, which loads a login page, or closes the page on the UI thread. Back presses step
 * back through the WebView history before finishing the activity.
 */
package com.alnedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.CRMApplication;
import com.alnedex.R;
import com.alnedex.api.WSError;
import com.alnedex.api.util.Connection;
import com.alnedex.util.PropParseUtil;
import com.alnedex.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

public class WebViewActivity extends Activity {
	private WebView mWebView;
	private ProgressBar loadProgressBar;
	private Properties Urlconfig;
	private TextView progressNumb;
	private MyHandler mHandler;
	private Button back_act;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏顶部提示条和Activity标题栏,覆盖写法 android:theme="@android:style/Theme.NoTitleBar"，在配置文件中
		setContentView(R.layout.webview_main);
		//如果输入键盘遮盖控件，请使用如下方式
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// init must run before the settings below because it assigns mWebView and the progress
		// views they use.
		init();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() returns null when the Intent carries no extras, so callers must supply both
		// "url" and "title".
		String url = bundle.getString("url");
		String title = bundle.getString("title");

		Button tiTextView = (Button) findViewById(R.id.title);
		tiTextView.setText(title);

		mWebView.getSettings().setSupportZoom(true);// 支持缩放
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR); // 设置默认缩放方式
		mWebView.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Only the last setLayoutAlgorithm call takes effect, so NORMAL is the layout in use.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		mWebView.loadUrl(url);

	}

	/** 
	 * 初始化数据
	 */
	private void init() {
		// Supplies "redirect_uri" for the match in MyWebViewClient and "UploadMobInfo_api_url" for
		// sendMobInfo.
		Urlconfig = PropParseUtil.getConfig(WebViewActivity.this, "api_url.properties");
		progressNumb = (TextView) findViewById(R.id.wevView_loadProgress_numb);
		loadProgressBar = (ProgressBar)this.findViewById(R.id.loadProgressBar);
		mHandler = new MyHandler();
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(true); 
		mWebView.setBackgroundColor(0);
		mWebView.setBackgroundResource(R.drawable.loading_bg);
		WebSettings webSettings = mWebView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		mWebView.requestFocus();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// progress runs from 0 to 100 and is shown as text such as "45%"; MyWebViewClient
				// shows and hides this label.
				progressNumb.setText(progress + "%");
			}
		});
		back_act = (Button)this.findViewById(R.id.webView_activity_left);
		back_act.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Sends the on-screen back button through the same history-or-finish logic as the
				// hardware key.
				WebViewActivity.this.onBackPressed();
			}
			
		});
	}

	/**
	 * 监听返回--网页可后退则后退，否则关闭页面
	 */
	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
			// The exit animation is set right after finish() so it applies to this activity's
			// closing transition.
			this.overridePendingTransition(R.anim.back_activity_zoom_enter, R.anim.back_activity_zoom_exit);
			Toast.makeText(this, "已经是最前页", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * 这里是提供mHandler 发送默认空闲Message处理的Handler
	 *
	 */
	class MyHandler extends Handler {

		/**
		 * The handler was built in init on the UI thread, so this runs there and can show a toast
		 * and load a page; the message contents are ignored.
		 */
		@Override
		public void handleMessage(Message msg) {	
			Toast.makeText(WebViewActivity.this, "首次使用，需要在网页端登陆一次。", Toast.LENGTH_SHORT).show() ;
			mWebView.loadUrl("http://crm.vendor.example");
		 
		}
	}

	/**
	 * 拦截授权回调地址，并在页面加载时显示/隐藏进度
	 *
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL matches when its scheme, host, port and path equal those of the configured
			// redirect address; the query and fragment play no part in the match.
			Uri uri = Uri.parse(url);
			Uri u = Uri.parse(Urlconfig.getProperty("redirect_uri"));
			if (uri != null
					&& uri.getScheme().equals(u.getScheme())
					&& uri.getHost().equals(u.getHost())
					&& uri.getPort() == u.getPort()
					&& uri.getPath().equals(u.getPath())) {
				// On failure the redirect carries an "error" query parameter; on success the
				// result is in the URL fragment.
				String errorStr = uri.getQueryParameter("error");
				if (errorStr == null) {
					// For example, the fragment "a=1&b&c=x=y" yields only a→1: "b" splits into one
					// part and "c=x=y" into three, so both are dropped.
					String[] kv = (uri.getFragment() == null ? "" : uri.getFragment()).split("&");
					Bundle values = new Bundle();
					for (String s : kv) {
						String[] ss = s.split("=");
						if (ss != null && ss.length == 2) {
							values.putString(ss[0], ss[1]);
						}
					}
					String nick = null;
					try {
						// The "" default turns a missing nick into an empty string, which leads to
						// the failure branch below.
						nick = URLEncoder.encode(values.getString("taobao_user_nick", ""),"utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// nick is null only if UTF-8 encoding fails; both null and empty count as
					// failed authorization.
					if (nick != null && !nick.equals("")) {
						SharedPreferences appConfigData = getSharedPreferences("Peferences",Context.MODE_PRIVATE);
						SharedPreferences.Editor e = appConfigData.edit();
						e.putString("NICK", nick);
						e.commit();
						CRMApplication.nick = nick ;
						// The nick is stored before sendMobInfo runs because that method reads
						// CRMApplication.nick rather than taking a parameter.
						sendMobInfo();
						// Returning true tells the WebView not to load the redirect address
						// itself.
						return true;
					} else {
						Toast.makeText(getApplicationContext(), "授权失败,请稍候再试",
								Toast.LENGTH_SHORT).show();
						WebViewActivity.this.onBackPressed();
						return true;
					}
				} else {
					// "invalid_client" loads a purchase page in this WebView instead of closing
					// the page.
					if (errorStr.equalsIgnoreCase("invalid_client")) {
						Toast.makeText(getApplicationContext(),"未订购该应用，正在跳转订购页面",Toast.LENGTH_LONG).show();
						mWebView.loadUrl("http://fuwu.taobao.com/ser/detail.htm?service_code=YOUR_SERVICE_CODE&tracelog=search");
					} else {
						Toast.makeText(getApplicationContext(), "授权失败,请稍候再试",Toast.LENGTH_SHORT).show();
						WebViewActivity.this.onBackPressed();
					}
				}
			} else {
				// Other URLs are loaded into this same WebView rather than handed to another app.
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// onPageStarted makes these visible again, so the indicators show only while a page is
			// loading.
			loadProgressBar.setVisibility(View.GONE);
			progressNumb.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadProgressBar.setVisibility(View.VISIBLE);
			progressNumb.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 上传设备信息（演示账号不上传）
	 */
	protected void sendMobInfo() {
		try {
			// The comparison uses the URL-encoded form of a fixed account name because the stored
			// nick is encoded the same way; for that account nothing is uploaded.
			if(CRMApplication.nick!=null && !CRMApplication.nick.equals("") 
					&& !CRMApplication.nick.equalsIgnoreCase(URLEncoder.encode("演示账号", "utf-8"))) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
						// Either value may be null, and each null is sent as "0".
						String imei = tm.getDeviceId();
						String tel = tm.getLine1Number();
						if (tel == null){
							tel = "0";
						}
						if (imei == null){
							imei = "0";
						}
						StringBuilder upLoadMobInfo_API = new StringBuilder().append(Urlconfig.getProperty("UploadMobInfo_api_url"));
						// The parameters are joined with "&&" and appended straight after the
						// configured base URL with no separator added, e.g.
						// "flag=DCM&&machineCode=0&&iphone=0&&nick=...".
						upLoadMobInfo_API.append("flag=DCM&&").append("machineCode=")
						.append(imei).append("&&iphone=").append(tel)
						.append("&&nick=").append(CRMApplication.nick);
						try {
							// A "NO_LOGIN_SERVICE" error_code sends an empty message to mHandler,
							// which loads the login page; any other result closes this page. A
							// WSError is only printed, and the page stays open.
							if (Utility.parseJson(Connection.doGetNoCache(upLoadMobInfo_API.toString()),"error_code").equalsIgnoreCase("NO_LOGIN_SERVICE")) {
								Message msg = Message.obtain();
								mHandler.sendMessage(msg);
							}else {
								// The page and the toast belong to the main thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										WebViewActivity.this.onBackPressed();
									}
								});
							}
						} catch (WSError e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
}
