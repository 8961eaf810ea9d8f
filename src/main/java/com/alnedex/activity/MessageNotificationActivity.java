/*
 * Lets the user view and change SMS notification settings: the receiving mobile number, the hour
 * messages arrive, and the remaining message count. onCreate runs init first, which binds views
 * and creates mHandler on the UI thread, then starts a background refresh and finally wires the
 * buttons, in that order because the later steps use what init sets. The refresh and both save
 * calls on valueRequest report back through MyHandler, which switches on msg.arg1 to update the
 * buttons, show a toast, or store the purchase number in SharedPreferences. The buy button dials
 * that stored number.
 */
package com.alnedex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.R;
import com.alnedex.api.MessageNotificationEntryInitValue;
import com.alnedex.base.BaseActivity;
import com.alnedex.util.Tools;
import com.alnedex.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageNotificationActivity extends BaseActivity {

	/**
	 * Result codes travel in Message.arg1, not in what; MyHandler compares arg1 against these
	 * values.
	 */
	private static final int REFRESH = 1;
	public static final int MOBILE_SAVE_OKAY = 2;
	public static final int MOBILE_SAVE_FAIL = 3;
	public static final int TIME_SAVE_OKAY = 4;
	public static final int TIME_SAVE_FAIL = 5;

	private Button setReceiveTime_btn;
	private Button setMobMuber_btn;
	private EditText mobNumberInput_et;
	private LayoutInflater inflater;

	private ListView selectLV;

	private Dialog selectDialog;

	/**
	 * Static and assigned in init; the network checks, toasts and the time dialog read it, so init
	 * must run before them.
	 */
	private static Context mContext;
	private MyHandler mHandler;

	private MessageNotificationEntryInitValue valueRequest;

	private String[] newDataStrArray = null;

	/**
	 * Holds the value being saved so the success branch of MyHandler can display it once the save
	 * reports back.
	 */
	private String wantToSave;
	/**
	 * Counts outstanding requests: incremented whenever a load or save starts, decremented by each
	 * message MyHandler receives, and reset to 0 in init.
	 */
	private static int request = 0;
	private SharedPreferences appConfigData;
	private TextView surPlusMessage;

	private Button buyMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.message_notification_main);
		init();
		AsyncDataLoad();
		register();
	}

	/**
	 * With no network available nothing is fetched, the progress bar is not shown and the views
	 * keep their layout text.
	 */
	private void AsyncDataLoad() {
		if (Tools.isNetworkAvailable(mContext)) {
			viewProgressBar();
			request++;
			new Thread(new Runnable() {
				@Override
				public void run() {
					RefreshData();
				}
			}).start();
		}
	}

	/**
	 * Runs on the worker thread; newDataStrArray is assigned before the message is sent, so
	 * MyHandler reads the new array.
	 */
	private void RefreshData() {
		newDataStrArray = valueRequest.RefreshData();
		// 发通知更新UI
		Message mMsg = Message.obtain();
		mMsg.arg1 = REFRESH;
		mHandler.sendMessage(mMsg);
	}

	private void register() {
		getLeftBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		buyMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					appConfigData = getSharedPreferences("Peferences",
							Context.MODE_PRIVATE);
					// Falls back to a fixed number until a refresh has stored the PHONE value from
					// the loaded data.
					String phone = appConfigData.getString("PHONE", "13000000000");
					Uri telUri = Uri.parse("tel:" + phone);
					Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "拨号权限被截拦",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});

		setMobMuber_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog setMobDialog = new Dialog(
						MessageNotificationActivity.this, R.style.dialog);
				View setMobDView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.set_mob_view, null);

				mobNumberInput_et = (EditText) setMobDView
						.findViewById(R.id.setMobDialog_et);
				// Prefills the number currently shown and moves the cursor to its end so the user
				// can edit it directly.
				mobNumberInput_et.setText(setMobMuber_btn.getText().toString());

				CharSequence text = mobNumberInput_et.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}

				Button cancelBt = (Button) setMobDView
						.findViewById(R.id.setMobCancelBt);
				cancelBt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setMobDialog.dismiss();
					}
				});

				Button sureBt = (Button) setMobDView
						.findViewById(R.id.setMobSureBt);
				sureBt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String phoneNumb = mobNumberInput_et.getText()
								.toString();
						// Invalid input keeps the dialog open with a toast; a valid number is sent
						// and the dialog closes without waiting for the result.
						if (Utility.checkPhoneNumber(phoneNumb)) {
							wantToSave = phoneNumb;
							viewProgressBar();
							request++;
							valueRequest.SaveMobilePhoneNumb(wantToSave,
									mHandler);
							setMobDialog.dismiss();
						} else {
							Toast.makeText(mContext, "请输入正确的手机号码。",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
				setMobDialog.setContentView(setMobDView);
				setMobDialog.show();
			}
		});

		setReceiveTime_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				View timeSelecteView = inflater.inflate(
						R.layout.dialog_with_lv, null);
				Button popmemuTitle = (Button) timeSelecteView
						.findViewById(R.id.popmemuTitle);
				popmemuTitle.setText("短信接收时间");
				Button cancelBt = (Button) timeSelecteView
						.findViewById(R.id.popMenuCancelBt);
				cancelBt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectDialog.dismiss();
					}
				});
				selectLV = (ListView) timeSelecteView
						.findViewById(R.id.popMenuListView);
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				// Builds 17 rows, 6:00 through 22:00; a row's position maps back to its hour by
				// adding 6.
				for (int i = 6; i < 23; i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("time", new StringBuilder().append(i).append(":00"));
					list.add(map);
				}
				SimpleAdapter adapter = new SimpleAdapter(
						MessageNotificationActivity.this, list,
						R.layout.dialog_with_lv_time_item,
						new String[] { "time" },
						new int[] { R.id.popMenu_item_tv });
				selectLV.setAdapter(adapter);
				selectLV.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int position, long arg3) {
						
						if (Tools.isNetworkAvailable(mContext)) {
							viewProgressBar();
							request++;
							// Example: tapping the fourth row, position 3, saves "9", which the
							// success branch shows as 9:00.
							wantToSave = String.valueOf(position + 6);
							valueRequest.SaveMessageReceiveTime(wantToSave,
									mHandler);
						} 
						// The dialog closes whether or not a save was started, so an offline tap
						// changes nothing else.
						selectDialog.dismiss();
					}
				});
				selectDialog = new Dialog(mContext, R.style.dialog);
				selectDialog.setContentView(timeSelecteView);
				selectDialog.show();
			}
		});
	}

	private void init() {
		request = 0;
		hideRightBtn();
		setMainitle(R.string.message_n_act_name);

		mHandler = new MyHandler();
		mContext = this;
		inflater = LayoutInflater.from(mContext);

		setReceiveTime_btn = (Button) findViewById(R.id.message_notification_receive_time_bt);
		setMobMuber_btn = (Button) findViewById(R.id.message_notification_receive_mob_et);
		valueRequest = MessageNotificationEntryInitValue.getInstance(mContext);
		surPlusMessage = (TextView) findViewById(R.id.message_notification_surplus_message);
		buyMessage = (Button) findViewById(R.id.message_notification_buyMessage_Btn);
	}

	@Override
	public void onBackPressed() {
		this.finish();
		this.overridePendingTransition(R.anim.back_activity_zoom_enter,
				R.anim.back_activity_zoom_exit);

	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Hides the progress bar and decrements the counter for every message, whatever its
			// code.
			hideProgressBar();
			request--;
			switch (msg.arg1) {
			case REFRESH:
				// Expects exactly four values: mobile number, hour, remaining count and purchase
				// phone number; any other length, or null, leaves the screen unchanged.
				if (newDataStrArray!=null&&newDataStrArray.length == 4) {
					setMobMuber_btn.setText(newDataStrArray[0]);
					setReceiveTime_btn.setText(newDataStrArray[1] + ":00");
					surPlusMessage.setText("短信剩余数量:  " + newDataStrArray[2]
							+ "/条");
					//更新购买短信的电话号码到程序
					appConfigData = getSharedPreferences("Peferences",
							Context.MODE_PRIVATE);
					Editor e = appConfigData.edit();
					// Saved so the buy button dials this number on its next press.
					e.putString("PHONE", newDataStrArray[3]);
					e.commit();
				}
				hideProgressBar();
			
				break;
			case MOBILE_SAVE_OKAY:
				setMobMuber_btn.setText(wantToSave);
				Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
				break;
			case MOBILE_SAVE_FAIL:
			// Both failure codes share one toast and leave the displayed value unchanged.
			case TIME_SAVE_FAIL:
				Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			case TIME_SAVE_OKAY:
				setReceiveTime_btn.setText(wantToSave + ":00");
				Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
}
