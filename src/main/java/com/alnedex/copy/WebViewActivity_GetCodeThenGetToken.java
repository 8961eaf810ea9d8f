/*
 * Runs an OAuth 2.0 authorization-code exchange inside a WebView. logic loads the URL passed in
 * the "url" extra, and MyWebViewClient checks each navigation for a "code=" query. When a
 * non-blank code appears, a worker thread posts it to getToken_url through Connection.doPost,
 * along with the client id, secret and redirect URI from api_url.properties. The thread reports
 * through MyHandler, which finishes this activity and, on success, opens MainMenuActivity with a
 * slide animation. init must run before logic, because it creates the config, the handler and the
 * client that later steps use.
 */
package com.alnedex.copy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alnedex.CRMApplication;
import com.alnedex.R;
import com.alnedex.activity.MainMenuActivity;
import com.alnedex.api.WSError;
import com.alnedex.api.util.Connection;
import com.alnedex.util.PropParseUtil;
import com.alnedex.util.Utility;

import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Function:获取授权码，然后获取令牌
 */
public class WebViewActivity_GetCodeThenGetToken extends Activity {
    /**
     * Value put in arg1 for a successful token request; Message.obtain starts arg1 at 0, so an
     * untouched message counts as failure.
     */
    private static final int GETPOWER_SUCCEED = 1;
    /**
     * Created in init on the main thread, so the no-argument Handler binds to that thread's
     * looper, and handleMessage runs there even though the worker thread sends the message.
     */
    private MyHandler mHandler;
    private ProgressBar loadProgressBar;
    /**
     * Read once in init, then used by the worker thread for the appKey, appScrect, redirect_uri
     * and getToken_url keys.
     */
    private Properties Urlconfig;
    private final String API_URL_FILE_NAME = "api_url.properties";

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview_main);
        init();
        logic();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
    	Urlconfig = PropParseUtil.getConfig(this, API_URL_FILE_NAME);
        loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
        mHandler = new MyHandler();
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
        mWebView.setVerticalScrollBarEnabled(false); // 垂直不显示

        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setBackgroundResource(R.drawable.loading_bg);
        
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        
        mWebView.requestFocus();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Without this client, none of the WebView callbacks below would run, including the code
        // interception.
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    private void logic() {
        Intent intent = getIntent();
        // The starting Intent must carry a "url" string extra; getExtras returns null when there
        // are no extras, and this line would then throw.
        String url = intent.getExtras().getString("url");
        mWebView.loadUrl(url);
    }

    /*
    * 组装提交给CRM的参数，目前始终返回null。
    */
    private String poseToCRM(String jstrCode){
    	String strResult = null;
    	// A string of only spaces passes this check, unlike the trimmed checks in the web client.
    	if ((jstrCode != null) && !"".equals(jstrCode))
    	{
    		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        	params.add(new BasicNameValuePair("authorCode", jstrCode));
    	}
    	return strResult;
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // finish runs before the check, so the activity closes on failure too and the user
            // falls back to whatever screen lies below it.
            WebViewActivity_GetCodeThenGetToken.this.finish();
            if (msg.arg1 == GETPOWER_SUCCEED) {
                Intent intent = new Intent(
                		WebViewActivity_GetCodeThenGetToken.this,
                        MainMenuActivity.class);
                startActivity(intent);
                
                overridePendingTransition(R.anim.start_activity_slide_enter,
                        R.anim.start_activity_slide_exit);
                
            }
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Example: a redirect to redirect_uri?code=abc&state=3344 gives code "abc" from
            // getQueryParameter, and that page itself is never loaded.
            if (url.contains("code=")) {

                Uri uri = Uri.parse(url);
                final String code = uri.getQueryParameter("code");
                // 获取令牌
                if ((code != null) && !"".equals(code.trim())) {
                    // The token POST runs on its own thread because Android does not allow network
                    // calls on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("grant_type",
                                    "authorization_code"));
                            params.add(new BasicNameValuePair("code", code));
                            params.add(new BasicNameValuePair("client_id",
                            		Urlconfig.getProperty("appKey")));
                            params.add(new BasicNameValuePair("client_secret",
                            		Urlconfig.getProperty("appScrect")));
                            params.add(new BasicNameValuePair("redirect_uri",
                            		Urlconfig.getProperty("redirect_uri")));
                            params.add(new BasicNameValuePair("scope", "usergrade"));
                            params.add(new BasicNameValuePair("view", "wap"));
                            // scope, view and state are fixed literals sent with every token
                            // request.
                            params.add(new BasicNameValuePair("state", "3344"));

                            String ress = null;
                            try {
                                ress = Connection.doPost(
                                		Urlconfig.getProperty("getToken_url"), params);

                            } catch (WSError e) {
                                // On WSError the stack trace is printed and ress stays null, which
                                // leads to the failure message.
                                e.printStackTrace();
                            }
                            Message msg = Message.obtain();
                            if ((ress != null) && !"".equals(ress.trim())) {
                            	CRMApplication.nick = Utility.parseJson(poseToCRM(ress), "nick");
                            	//赋值给全局变量，方便跳转界面上方拿到nick值。
                                
                                msg.arg1 = GETPOWER_SUCCEED;
                            }
                            // Sent on both success and failure, so the handler always closes this
                            // activity.
                            mHandler.sendMessage(msg);
                        }

                    }).start();
                }

            } else {
                // Every other URL is loaded in this same WebView rather than handed to a browser;
                // returning true tells the WebView that the app handled the navigation.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pairs with onPageStarted, so the bar shows only while a page is loading.
            loadProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadProgressBar.setVisibility(View.VISIBLE);
        }

    }

}
