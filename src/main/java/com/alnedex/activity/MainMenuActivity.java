/*
 * Shows the app's home screen: a three-column grid of nine feature tiles, plus a title-bar button
 * that shows the user's nick and opens a login, purchase or account popup. onCreate runs init,
 * then bumps a launch counter, then wires the listeners. init starts the push service, does launch
 * bookkeeping, sends pending crash reports, loads the URL config, sets up the grid and title
 * button, reads the nick from preferences and starts the update checks and device-info upload. The
 * nick lives in CRMApplication.nick, and the literal "登陆" marks a logged-out user: the button
 * shakes and grid clicks are refused. Each tile click bumps its own counter file, and confirming
 * exit posts every counter plus the user name to the usage-count endpoint before finishing.
 */
package com.alnedex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.CRMApplication;
import com.alnedex.R;
import com.alnedex.api.WSError;
import com.alnedex.api.util.Connection;
import com.alnedex.base.BaseActivity;
import com.alnedex.myView.MyDialog;
import com.alnedex.push.ServiceManager;
import com.alnedex.update.UpdateManager;
import com.alnedex.util.CrashHandler;
import com.alnedex.util.PropParseUtil;
import com.alnedex.util.Tools;
import com.alnedex.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class MainMenuActivity extends BaseActivity {

	protected Button titleLeftButton;
	protected GridView gvMainMenu;
	/**
	 * Null until the account popup is first shown; dispatchTouchEvent and onBackPressed dismiss it
	 * whenever it is showing.
	 */
	protected PopupWindow loginPop;
	/**
	 * Holds the most recently built Dialog; its button handlers dismiss it and onBackPressed
	 * cancels it while it is showing.
	 */
	protected Dialog popDialog;

	/**
	 * Opens the preferences file "Peferences", which keeps the stored nick under "NICK" and the
	 * launch count under "loginCount".
	 */
	protected SharedPreferences appConfigData;
	/**
	 * Default nick when none is stored; nicks are kept URL-encoded, so every comparison against
	 * this value encodes it first.
	 */
	public static final String MONI_ID = "演示帐号";
	/**
	 * Loaded from api_url.properties in init; the login, usage-count and device-info URLs are all
	 * read from it, so it must be loaded before any of those paths run.
	 */
	protected Properties Urlconfig;
	/**
	 * Static, so it is shared across activity instances; each init replaces it with a new manager
	 * and starts the service again.
	 */
	protected static ServiceManager pushServiceManager;
	protected final String API_URL_FILE_NAME = "api_url.properties";

	/**
	 * Launch counter file "count"; assigned in onCreate and read again when exit is confirmed, so
	 * the exit upload relies on onCreate having run.
	 */
	SharedPreferences preferences;
	/**
	 * preferences1 to preferences11 hold the per-tile counter files (count1 to count7, count10,
	 * count11), opened in startIntent and reopened on exit.
	 */
	SharedPreferences preferences1;
	SharedPreferences preferences2;
	SharedPreferences preferences3;
	SharedPreferences preferences4;
	SharedPreferences preferences5;
	SharedPreferences preferences6;
	SharedPreferences preferences7;
	SharedPreferences preferences10;
	SharedPreferences preferences11;
	/**
	 * Nick decoded in onResume; shown on the title button and sent, re-encoded, as the "user"
	 * parameter on exit.
	 */
	String user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.main_menu);

		// Must run before regListener, which attaches listeners to the grid and title button that
		// init looks up; otherwise those references are still null.
		init();

		// 获取应用程序次数
		preferences = this.getSharedPreferences("count", MODE_WORLD_READABLE);
		// A missing key reads as 0, so the first launch stores 1, the next stores 2, and so on;
		// reported as "count" when exit is confirmed.
		int count = preferences.getInt("count", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("count", ++count);
		editor.commit();

		regListener();
	}

	@Override
	protected void onDestroy() {
		// Clears the application-wide request cache before the activity is torn down.
		CRMApplication.mRequestCache.clean();
		super.onDestroy();
	}

	// 从通知栏启动更新界面
	@Override
	protected void onNewIntent(Intent intent) {
		// When the activity is relaunched from the update notification, only the installed-package
		// check runs again; init is not repeated.
		UpdateManager.haveInstall(this);
	}

	protected void init() {
		Tools.showSetNet(this);
		// 本版本更新成功,删除安装包
		UpdateManager.haveInstall(this);

		// 启动消息推送服务
		pushServiceManager = new ServiceManager(this);
		pushServiceManager.setNotificationIcon(R.drawable.logo);
		pushServiceManager.startService();

		// 记录启动次数到nowLoginTime变量和sharedpreferences文件中
		if (CRMApplication.nowLoginTime < CRMApplication.INTRODUCE_COUNT) {
			// Counts launches only while below INTRODUCE_COUNT; if that limit were 3, the fourth
			// launch would leave nowLoginTime at 3 and write nothing.
			CRMApplication.nowLoginTime += 1;
			appConfigData = getSharedPreferences("Peferences", 0);
			SharedPreferences.Editor e = appConfigData.edit();
			e.putInt("loginCount", CRMApplication.nowLoginTime);
			e.commit();
		}

		// 加载异常处理机制，将使用中的闪退日志发送到服务器
		CrashHandler crash = CrashHandler.getInstance();
		// 发送以前没发送的报告
		crash.sendPreviousReportsToServer();

		// Loaded before sendMobInfo at the end of init, which builds its request URL from this
		// config.
		Urlconfig = PropParseUtil.getConfig(this, API_URL_FILE_NAME);

		gvMainMenu = (GridView) findViewById(R.id.main_gv_menu);
		// Three columns over the nine items gives a 3×3 grid.
		gvMainMenu.setNumColumns(3);
		gvMainMenu.setScrollContainer(true);
		gvMainMenu.setPadding(10, 10, 10, 10);
		gvMainMenu.setAdapter(new GvItemAdapter(this));

		// 菜单leftbtn的适配
		titleLeftButton = getLeftBtn();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The button takes a fifth of the screen width: a display 720 px wide gives a 144 px
		// button.
		titleLeftButton.getLayoutParams().width = dm.widthPixels / 5;
		// Focusable in touch mode so that the requestFocus call below takes effect on touch
		// devices.
		titleLeftButton.setFocusableInTouchMode(true);
		// 使 leftbutton 获得焦点, 在onResume中加载动画
		titleLeftButton.requestFocus();

		setLeftBtnRes(R.drawable.show_id_left_button);

		// Reopened here because the launch-count block above only opens this file while still
		// under INTRODUCE_COUNT.
		appConfigData = getSharedPreferences("Peferences", 0);

		try {
			// With no stored "NICK", the demo-account name is used, URL-encoded like stored nicks;
			// onResume decodes it for display.
			CRMApplication.nick = appConfigData.getString("NICK",
					URLEncoder.encode(MONI_ID, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// sendMobInfo reads CRMApplication.nick and Urlconfig, so it must follow both assignments
		// above.
		checkVersion();
		sendMobInfo();

	}

	/**
	 * Starts the app-update check and the welcome-picture update check through Tools, with this
	 * activity as context; called once from init.
	 */
	protected void checkVersion() {
		// 检查新版本
		Tools.appUpdate(MainMenuActivity.this);

		// 检查程序欢迎页面更新
		Tools.welComePicUpdate(MainMenuActivity.this);
	}

	@Override
	protected void onResume() {
		// A nick of "登陆" means logged out, because the quit buttons store it. The shake draws
		// attention to the login button, setFillAfter keeps the final frame, and the button's
		// click handler clears the animation.
		if (CRMApplication.nick
				.equalsIgnoreCase("登陆")) {
			Animation shake = AnimationUtils.loadAnimation(MainMenuActivity.this,
					R.anim.button_shake);
			shake.setFillAfter(true);
			titleLeftButton.startAnimation(shake);
		}

		try {
			// Stored nicks are URL-encoded, so decoding gives the display name, e.g. the encoded
			// demo default turns back into the plain demo-account name.
			user = URLDecoder.decode(CRMApplication.nick, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		titleLeftButton.setText(user);

		super.onResume();
	}

	/**
	 * Tile table in grid order. The adapter reads it by position, while clicks dispatch on each
	 * item's id (1 to 9), which startIntent maps to an activity and a counter file.
	 */
	protected GvItemView[] items = {
			new GvItemView("SALE_OVERVIEW", "销售总览", R.drawable.menu_item_1, 1),
			new GvItemView("HOT_PRODUCT", "爆款关注", R.drawable.menu_item_2, 2),
			new GvItemView("STORE_ANALYSE", "库存分析", R.drawable.menu_item_3, 3),
			new GvItemView("SERVICE_PERFORMANCE", "客服绩效", R.drawable.menu_item_4, 4),
			new GvItemView("CUSTOMER_DISTRIBUTE", "客户分布", R.drawable.menu_item_5, 5),
			new GvItemView("ON_TIME_DELIVERY", "发货及时率", R.drawable.menu_item_6, 6),
			new GvItemView("MESSAGE_NOTIFICATION", "短信通知", R.drawable.menu_item_7, 7),
			new GvItemView("MESSAGE_NOTIFICATION", "建议反馈",
					R.drawable.menu_item_10, 8),
			new GvItemView("MORE_APP", "更多应用", R.drawable.menu_item_11, 9) };

	/**
	 * One menu tile: code, label, icon resource, and the 1-based id that startIntent switches on.
	 */
	static class GvItemView {
		final String code;
		String text;
		int icon;
		int id;

		public GvItemView(String code, String text, int icon, int id) {
			this.code = code;
			this.text = text;
			this.icon = icon;
			this.id = id;
		}
	}

	/**
	 * Child views of a grid cell, cached as the cell's tag so recycled cells skip findViewById.
	 */
	static class GvItemViewHolder {
		ImageView image;
		TextView text;
		TextView count;
		ImageView circle;
	}

	/**
	 * Adapter over items; as an inner class it reads the activity's items array directly, so the
	 * count and the cells always match that table.
	 */
	class GvItemAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public GvItemAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			GvItemViewHolder vh;
			GvItemView item = items[position];

			// New cells are inflated and their views looked up once; recycled cells reuse the
			// holder from their tag, so only the text and icon are rebound below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.main_gridview_item,
						null);

				vh = new GvItemViewHolder();
				vh.text = (TextView) convertView
						.findViewById(R.id.main_tv_menu_text);
				vh.image = (ImageView) convertView
						.findViewById(R.id.main_iv_menu_icon);
				convertView.setTag(vh);
			} else {
				vh = (GvItemViewHolder) convertView.getTag();
			}

			vh.text.setText(item.text);
			vh.image.setImageResource(item.icon);

			convertView.setPadding(8, 8, 8, 8);
			return convertView;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			// Position serves as the row id; click dispatch uses the item's own id field instead.
			return position;
		}
	}

	/**
	 * Shown when the title button reads "登陆". Login dismisses the dialog and opens the web login
	 * page; buy dismisses it and opens a fixed service-detail page in WebViewActivity.
	 */
	private void showLoginOrBuyDialog() {

		View finishDView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.login_or_buy_view, null);

		// 登录按钮
		Button changeId = (Button) finishDView
				.findViewById(R.id.login_or_buy_login);
		changeId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popDialog.dismiss();
				longinTaobao();
			}
		});
		// 购买按钮
		Button quitButton = (Button) finishDView
				.findViewById(R.id.login_or_buy_buy);
		quitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popDialog.dismiss();

				Intent intent = new Intent(MainMenuActivity.this,
						WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(
						"url",
						"http://fuwu.taobao.com/ser/detail.htm?service_code=ts-1804006&tracelog=search");
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.start_activity_slide_enter,
						R.anim.start_activity_slide_exit);
			}
		});

		// Stored in the shared popDialog field, which the handlers above dismiss and onBackPressed
		// cancels; the handlers only run after this assignment, so the field is set by then.
		popDialog = new Dialog(this, R.style.pop_anim);
		popDialog.setContentView(finishDView);
		popDialog.setCanceledOnTouchOutside(true);

		Window w = popDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();

		lp.alpha = 1.0f;
		lp.dimAmount = 0.38f; // dimAmount在0.0f和1.0f之间,0.0f完全不暗,1.0f全暗

		// The dimAmount set above only takes effect with FLAG_DIM_BEHIND set.
		w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		w.setWindowAnimations(R.style.pop_anim);
		popDialog.show();

	}

	/**
	 * Shows the account menu under the title button v. Switch account reopens the web login; quit
	 * stores "登陆" as NICK, blanks the in-memory nick and finishes the activity.
	 */
	protected void showRoundCornerDialog(View v) {
		// 确定弹出框的坐标

		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		boolean showAsDialog = false;
		if (showAsDialog) {
			View finishDView = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.pop_view, null);

			// 切换账号按钮
			Button changeId = (Button) finishDView
					.findViewById(R.id.pop_view_change_id);
			changeId.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popDialog.dismiss();
					longinTaobao();
				}
			});
			// 退出按钮
			Button quitButton = (Button) finishDView
					.findViewById(R.id.pop_view_quit);
			quitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					appConfigData = getSharedPreferences("Peferences", 0);
					SharedPreferences.Editor e = appConfigData.edit();
					e.putString("NICK", "登陆");
					e.commit();
					popDialog.dismiss();
					CRMApplication.nick = "";

					finish();
				}
			});

			popDialog = new Dialog(this, R.style.pop_anim);

			popDialog.setContentView(finishDView);
			popDialog.setCanceledOnTouchOutside(true);

			Window w = popDialog.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			if (width <= 320)
				lp.x = -86; // 新位置X坐标
			else if (width <= 480)
				lp.x = -91; // 新位置X坐标
			else if (width <= 640)
				lp.x = -138; // 新位置X坐标
			else
				lp.x = 0; // 新位置X坐标
			if (height <= 480)
				lp.y = -136; // 新位置Y坐标
			else if (height <= 640)
				lp.y = -168; // 新位置Y坐标
			else if (height <= 800)
				lp.y = -248; // 新位置Y坐标
			else if (height <= 854)
				lp.y = -276; // 新位置Y坐标
			else if (height <= 960)
				lp.y = -328; // 新位置Y坐标
			else
				lp.y = 0; // 新位置Y坐标

			lp.alpha = 1.0f;
			lp.dimAmount = 0.38f; // dimAmount在0.0f和1.0f之间,0.0f完全不暗,1.0f全暗

			w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			w.setWindowAnimations(R.style.pop_anim);
			popDialog.show();
		} else {
			// Inflated without a parent (attachToRoot false); the PopupWindow below supplies the
			// container and wraps its content.
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View dialogView = inflater.inflate(R.layout.pop_view, null,
					false);

			Button changeId = (Button) dialogView
					.findViewById(R.id.pop_view_change_id);
			// 切换账号按钮
			changeId.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loginPop.dismiss();
					longinTaobao();
				}
			});

			Button quitButton = (Button) dialogView.findViewById(R.id.pop_view_quit);
			// 退出按钮
			quitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Persisting "登陆" makes the next launch treat the user as logged out: onResume
					// shakes the button and grid taps are refused.
					appConfigData = getSharedPreferences("Peferences", 0);
					SharedPreferences.Editor e = appConfigData.edit();
					e.putString("NICK", "登陆");
					e.commit();
					loginPop.dismiss();
					CRMApplication.nick = "";

					finish();
				}
			});

			// Created focusable, then setFocusable(false) below, so touches keep reaching the
			// activity, where dispatchTouchEvent closes the popup.
			loginPop = new PopupWindow(dialogView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			loginPop.setFocusable(false);

			// Anchored just below the tapped button, offset 10 px downward.
			loginPop.showAsDropDown(v, 0, 10);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (loginPop != null && loginPop.isShowing()) {
			loginPop.dismiss();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Opens the web login page in WebViewActivity. The URL is getCode_url followed by a token
	 * response type, the client id, redirect_uri from config, a fixed state, scope and wap view.
	 * Nothing happens when Tools reports no network.
	 */
	protected void longinTaobao() {
		boolean isNetAvailabled = Tools.isNetworkAvailable(MainMenuActivity.this);
		if (isNetAvailabled) {
			String appKey = "YOUR_APP_KEY";
			Intent intent = new Intent(MainMenuActivity.this,
					WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(
					"url",
					Urlconfig.getProperty("getCode_url")
							+ "response_type=token" + "&client_id=" + appKey
							+ "&redirect_uri="
							+ Urlconfig.getProperty("redirect_uri")
							+ "&state=1212" + "&scope=usergrade"
							+ "&view=wap");
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.start_activity_slide_enter, R.anim.start_activity_slide_exit);
		}
	}

	protected void regListener() {

		// Grid taps show a "please log in" toast while the nick is "登陆"; otherwise the tapped
		// item's id, not its position, goes to startIntent.
		gvMainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				if (!CRMApplication.nick
						.equalsIgnoreCase("登陆")) {
					GvItemView item = items[position];
					startIntent(item.id);
				} else {
					Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		titleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Posted to the button's message queue so the click handler returns before the
				// dialog or popup is built.
				v.post(new Runnable() {

					@Override
					public void run() {
						titleLeftButton.clearAnimation();
						// Chooses by the button's current text, which onResume sets from the
						// decoded nick: "登陆" shows the login-or-buy dialog, anything else shows
						// the account popup.
						if (((Button) v).getText().toString()
								.equalsIgnoreCase("登陆")) {
							showLoginOrBuyDialog();
						} else {
							// 弹出对话框
							showRoundCornerDialog(v);
						}
					}
				});

			}
		});

		getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainMenuActivity.this
						.getApplicationContext(), AboutActivity.class));
			}
		});
	}

	/**
	 * Ignores ids outside 1..items.length, i.e. 1 to 9. Each case bumps its own counter file and
	 * opens its activity with the zoom transition. Ids 8 and 9 use files count10 and count11, so
	 * tapping the eighth tile increments count10 and opens SuggestActivity.
	 */
	protected void startIntent(int id) {
		if (id > 0 && id <= items.length) {
			switch (id) {
			case 1:
				// 获取【销售总览】被单击的次数
				preferences1 = this.getSharedPreferences("count1",
						MODE_WORLD_READABLE);
				int count1 = preferences1.getInt("count1", 0);
				SharedPreferences.Editor editor1 = preferences1.edit();
				editor1.putInt("count1", ++count1);
				editor1.commit();

				startActivity(new Intent(this, SalesOverViewActivity.class));
				overridePendingTransition(
						R.anim.start_activity_zoom_enter,
						R.anim.start_activity_zoom_exit);
				break;
			case 2:
				// 获取【爆款关注】被单击的次数
				preferences2 = this.getSharedPreferences("count2",
						MODE_WORLD_READABLE);
				int count2 = preferences2.getInt("count2", 0);
				SharedPreferences.Editor editor2 = preferences2.edit();
				editor2.putInt("count2", ++count2);
				editor2.commit();

				startActivity(new Intent(this, HotProductActivity.class));
				overridePendingTransition(
						R.anim.start_activity_zoom_enter,
						R.anim.start_activity_zoom_exit);
				break;
			case 3:
				// 获取【库存分析】被单击的次数
				preferences3 = this.getSharedPreferences("count3",
						MODE_WORLD_READABLE);
				int count3 = preferences3.getInt("count3", 0);
				SharedPreferences.Editor editor3 = preferences3.edit();
				editor3.putInt("count3", ++count3);
				editor3.commit();

				startActivity(new Intent(this, StoreAnalyseActivity.class));
				overridePendingTransition(
						R.anim.start_activity_zoom_enter,
						R.anim.start_activity_zoom_exit);
				break;
			case 4:
				// 获取【客服绩效】被单击的次数
				preferences4 = this.getSharedPreferences("count4",
						MODE_WORLD_READABLE);
				int count4 = preferences4.getInt("count4", 0);
				SharedPreferences.Editor editor4 = preferences4.edit();
				editor4.putInt("count4", ++count4);
				editor4.commit();

				startActivity(new Intent(this, CustomerSPActivity.class));
				overridePendingTransition(
						R.anim.start_activity_zoom_enter,
						R.anim.start_activity_zoom_exit);
				break;
			case 5:
				// 获取【客户分布】被单击的次数
				preferences5 = this.getSharedPreferences("count5",
						MODE_WORLD_READABLE);
				int count5 = preferences5.getInt("count5", 0);
				SharedPreferences.Editor editor5 = preferences5.edit();
				editor5.putInt("count5", ++count5);
				editor5.commit();

				startActivity(new Intent(this,
						CustomDistributionActivity.class));
				overridePendingTransition(
						R.anim.start_activity_zoom_enter,
						R.anim.start_activity_zoom_exit);
				break;
			case 6:
				// 获取【发货及时率】被单击的次数
				preferences6 = this.getSharedPreferences("count6",
						MODE_WORLD_READABLE);
				int count6 = preferences6.getInt("count6", 0);
				SharedPreferences.Editor editor6 = preferences6.edit();
				editor6.putInt("count6", ++count6);
				editor6.commit();

				startActivity(new Intent(this, OnTimeDeliveryActivity.class));
				overridePendingTransition(
						R.anim.start_activity_zoom_enter,
						R.anim.start_activity_zoom_exit);
				break;
			case 7:
				// 获取【短信通知】被单击的次数
				preferences7 = this.getSharedPreferences("count7",
						MODE_WORLD_READABLE);
				int count7 = preferences7.getInt("count7", 0);
				SharedPreferences.Editor editor7 = preferences7.edit();
				editor7.putInt("count7", ++count7);
				editor7.commit();

				startActivity(new Intent(this,
						MessageNotificationActivity.class));
				overridePendingTransition(
						R.anim.start_activity_zoom_enter,
						R.anim.start_activity_zoom_exit);
				break;
			case 8:
				// 获取【建议与反馈】被单击的次数
				preferences10 = this.getSharedPreferences("count10",
						MODE_WORLD_READABLE);
				int count10 = preferences10.getInt("count10", 0);
				SharedPreferences.Editor editor10 = preferences10.edit();
				editor10.putInt("count10", ++count10);
				editor10.commit();
				startActivity(new Intent(this, SuggestActivity.class));
				overridePendingTransition(
						R.anim.start_activity_zoom_enter,
						R.anim.start_activity_zoom_exit);
				break;
			case 9:
				// 获取【更多应用】被单击的次数
				preferences11 = this.getSharedPreferences("count11",
						MODE_WORLD_READABLE);
				int count11 = preferences11.getInt("count11", 0);
				SharedPreferences.Editor editor11 = preferences11.edit();
				editor11.putInt("count11", ++count11);
				editor11.commit();

				Bundle bundle3 = new Bundle();
				// MoreMenuActivity receives its title through the "title" extra.
				bundle3.putString("title", "更多应用");
				startActivity(new Intent(this, MoreMenuActivity.class)
						.putExtras(bundle3));
				overridePendingTransition(
						R.anim.start_activity_zoom_enter,
						R.anim.start_activity_zoom_exit);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open popup or dialog; only when none is showing does it ask whether
		// to quit.
		if (loginPop != null && loginPop.isShowing()) {
			loginPop.dismiss();
		} else if (popDialog != null && popDialog.isShowing()) {
			popDialog.cancel();
		} else {
			final MyDialog finishDialog = new MyDialog(MainMenuActivity.this);
			finishDialog.setTitle("提示");
			finishDialog.setMessage("确定要退出吗 ？");
			finishDialog.getSureBtn().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							preferences1 = MainMenuActivity.this
									.getSharedPreferences("count",
											MODE_WORLD_READABLE);
							// Reopens the per-tile counter files so the upload sees the values
							// committed by startIntent, including tiles tapped in earlier
							// sessions.
							preferences1 = MainMenuActivity.this
									.getSharedPreferences("count1",
											MODE_WORLD_READABLE);
							preferences2 = MainMenuActivity.this
									.getSharedPreferences("count2",
											MODE_WORLD_READABLE);
							preferences3 = MainMenuActivity.this
									.getSharedPreferences("count3",
											MODE_WORLD_READABLE);
							preferences4 = MainMenuActivity.this
									.getSharedPreferences("count4",
											MODE_WORLD_READABLE);
							preferences5 = MainMenuActivity.this
									.getSharedPreferences("count5",
											MODE_WORLD_READABLE);
							preferences6 = MainMenuActivity.this
									.getSharedPreferences("count6",
											MODE_WORLD_READABLE);
							preferences7 = MainMenuActivity.this
									.getSharedPreferences("count7",
											MODE_WORLD_READABLE);
							preferences10 = MainMenuActivity.this
									.getSharedPreferences("count10",
											MODE_WORLD_READABLE);
							preferences11 = MainMenuActivity.this
									.getSharedPreferences("count11",
											MODE_WORLD_READABLE);

							// 发送用户使用应用程序各个功能的次数
							final List<NameValuePair> params = new ArrayList<NameValuePair>();

							// preferences is the file opened in onCreate. Unset keys read as 0, so
							// all ten counters are always sent, even ones never bumped.
							int count = preferences.getInt("count", 0);
							int count1 = preferences1.getInt("count1", 0);
							int count2 = preferences2.getInt("count2", 0);
							int count3 = preferences3.getInt("count3", 0);
							int count4 = preferences4.getInt("count4", 0);
							int count5 = preferences5.getInt("count5", 0);
							int count6 = preferences6.getInt("count6", 0);
							int count7 = preferences7.getInt("count7", 0);
							int count10 = preferences10.getInt("count10", 0);
							int count11 = preferences11.getInt("count11", 0);

							params.add(new BasicNameValuePair("count",
									count + ""));
							params.add(new BasicNameValuePair("count1",
									count1 + ""));
							params.add(new BasicNameValuePair("count2",
									count2 + ""));
							params.add(new BasicNameValuePair("count3",
									count3 + ""));
							params.add(new BasicNameValuePair("count4",
									count4 + ""));
							params.add(new BasicNameValuePair("count5",
									count5 + ""));
							params.add(new BasicNameValuePair("count6",
									count6 + ""));
							params.add(new BasicNameValuePair("count7",
									count7 + ""));
							params.add(new BasicNameValuePair("count10",
									count10 + ""));
							params.add(new BasicNameValuePair("count11",
									count11 + ""));

							// 将用户登陆名传到后台
							try {
								// user is the nick decoded in onResume, encoded again here;
								// UrlEncodedFormEntity below form-encodes the values once more
								// when sending.
								String username = URLEncoder.encode(user,
										"utf-8");
								params.add(new BasicNameValuePair("user",
										username));
								System.out.println("params" + params);
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							// Sent off the main thread, which may not use the network.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// Reads the endpoint from Urlconfig loaded in init.
										// Connect and read timeouts are both 1000 ms, and any
										// failure only prints a stack trace.
										HttpPost req = new HttpPost(
												Urlconfig.getProperty("usage_count_api_url"));
										req.setEntity(new UrlEncodedFormEntity(params,
												"UTF-8"));
										httpClient.getParams().setParameter(
												CoreConnectionPNames.
												CONNECTION_TIMEOUT, 1000);
										httpClient.getParams().setParameter(
												CoreConnectionPNames.SO_TIMEOUT, 1000);
										httpClient.execute(req);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();

							// The activity finishes without waiting for the upload thread, which
							// runs to completion on its own.
							finishDialog.cancelDialog();
							finish();
						}
					});
			finishDialog.getCancelBtn().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finishDialog.cancelDialog();
						}
					});
			finishDialog.showDialog();

		}
	}

	/**
	 * A single client, created with the activity, used by the exit upload.
	 */
	HttpClient httpClient = new DefaultHttpClient();//创建HttpClient实例

	// 向服务器发送手机信息
	protected void sendMobInfo() {
		// Created on the calling thread (the UI thread, via init in onCreate), so the worker's
		// posts run loginInPc on the UI thread.
		final Handler mHandler = new Handler();
		try {
			// Uploads only for a real account: the nick must be non-null, non-empty, not "登陆", and
			// not equal to the URL-encoded demo name once both are trimmed.
			if (CRMApplication.nick != null && !CRMApplication.nick.equals("")
					&& !CRMApplication.nick.equalsIgnoreCase("登陆")
					&& !CRMApplication.nick.trim().equalsIgnoreCase(URLEncoder.encode(MONI_ID, "utf-8").trim())) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Device lookups and the blocking GET below run on this worker thread,
						// keeping network access off the UI thread.
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						// 获取imei
						String imei = tm.getDeviceId();
						// 获取电话号码
						String tel = tm.getLine1Number();
						// A null phone number or device id is sent as "0".
						if (tel == null) {
							tel = "0";
						}
						if (imei == null) {
							imei = "0";
						}
						// The query is UploadMobInfo_api_url followed by flag, machineCode, iphone
						// and nick, joined with "&&"; the nick is appended still URL-encoded, as
						// stored.
						StringBuilder upLoadMobInfo_API = new StringBuilder()
								.append(Urlconfig.getProperty("UploadMobInfo_api_url"))
								.append("flag=DCM&&").append("machineCode=")
								.append(imei).append("&&iphone=").append(tel)
								.append("&&nick=").append(CRMApplication.nick);
						try {
							String res = Connection.doGetNoCache(upLoadMobInfo_API.toString());
							String error_code = Utility.parseJson(res, "error_code");
							// On the server error NO_LOGIN_SERVICE, with a returned nick other
							// than the demo name, the web-login prompt is posted back to the UI
							// thread.
							if (error_code.equalsIgnoreCase("NO_LOGIN_SERVICE")) {
								String nick = Utility.parseJson(res, "nick");
								if (!nick.equalsIgnoreCase("演示帐号"))
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											loginInPc();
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

	/**
	 * Prompt shown after the NO_LOGIN_SERVICE response. Confirming closes it and opens the web
	 * portal in WebViewActivity with the slide transition; cancel just closes it.
	 */
	private void loginInPc() {
		final MyDialog mDialog = new MyDialog(MainMenuActivity.this);
		mDialog.setTitle("提示");
		mDialog.setMessage("检测到当前账号未在网页端系统登陆过，无法获取数据，请前往登陆一次.(你也可以在电脑上访问http://portal.example登陆)");
		mDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancelDialog();
				Intent intent = new Intent(MainMenuActivity.this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://portal.example");
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.start_activity_slide_enter,
						R.anim.start_activity_slide_exit);
			}
		});
		mDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancelDialog();
			}
		});
		mDialog.showDialog();
	}
}
