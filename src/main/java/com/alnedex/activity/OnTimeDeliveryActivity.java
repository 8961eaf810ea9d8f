/*
 * Shows daily, weekly and monthly on-time percentages plus a configured hour fetched through
 * OnTimeDeliveryEntryInitValue, and lets the user pick a new hour from 6:00 to 22:00. Loading runs
 * RefreshData on a worker thread, which stores the result in newDataStrArray and sends REFRESH to
 * MyHandler. Saving passes the chosen hour and mHandler to SaveData, and the reply is read from
 * arg1 as SAVE_OKAY or SAVE_FAIL. UiInt must run before AsyncDataLoad because it sets mContext,
 * mHandler and valueRequest.
 */
package com.alnedex.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.R;
import com.alnedex.api.OnTimeDeliveryEntryInitValue;
import com.alnedex.base.BaseActivity;
import com.alnedex.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnTimeDeliveryActivity extends BaseActivity {

	/**
	 * REFRESH, SAVE_OKAY and SAVE_FAIL travel in Message.arg1 and must stay distinct for the
	 * handler's switch.
	 */
	private static final int REFRESH = 1;
	/**
	 * Assigned in UiInt.
	 */
	private Context mContext;
	private Dialog timeSelectDialog;
	private MyHandler mHandler;
	private TextView dayData_tv, weekData_tv, monthData_tv;
	private Button setTime_Bt;
	private ListView timeSelectLV;
	private OnTimeDeliveryEntryInitValue valueRequest;
	/**
	 * The hour last chosen in the dialog, read by the handler on SAVE_OKAY to relabel the button.
	 */
	private int wantToSave;
	public static final int SAVE_OKAY = 2;
	public static final int SAVE_FAIL = 3;
	/**
	 * Written on the worker thread before the message is sent, and read on the main thread in
	 * handleMessage.
	 */
	private String[] newDataStrArray = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.on_time_delivery_main);

		UiInt();

		AsyncDataLoad();
	}

	private void AsyncDataLoad() {
		// Without a network nothing loads and no progress bar appears, so the views keep their
		// layout defaults.
		if (Tools.isNetworkAvailable(mContext)) {
			viewProgressBar();
			new Thread(new Runnable() {

				@Override
				public void run() {
					RefreshData();
				}
			}).start();
		}
	}

	private void RefreshData() {
		// This runs on the worker thread started by AsyncDataLoad, keeping
		// valueRequest.RefreshData off the main thread.
		newDataStrArray = valueRequest.RefreshData();

		Message mMsg = Message.obtain();
		mMsg.arg1 = REFRESH;
		mHandler.sendMessage(mMsg);
	}

	private void UiInt() {
		hideRightBtn();
		setMainitle(R.string.onTime_send_act_name);

		// The handler is created on the main thread with no Looper argument, so it binds to that
		// thread's looper and handleMessage can touch the views.
		mHandler = new MyHandler();
		mContext = this;
		dayData_tv = (TextView) findViewById(R.id.onTimeDelivery_D);
		weekData_tv = (TextView) findViewById(R.id.onTimeDelivery_W);
		monthData_tv = (TextView) findViewById(R.id.onTimeDelivery_M);
		getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setTime_Bt = (Button) findViewById(R.id.onTimeDelivery_setH_SP);
		setTime_Bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				View timeSelecteView = LayoutInflater.from(mContext).inflate(
						R.layout.dialog_with_lv, null);
				Button title = (Button) timeSelecteView
						.findViewById(R.id.popmemuTitle);
				title.setText("发货时间");

				Button cancelBt = (Button) timeSelecteView
						.findViewById(R.id.popMenuCancelBt);
				cancelBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						timeSelectDialog.dismiss();
					}
				});

				timeSelectLV = (ListView) timeSelecteView
						.findViewById(R.id.popMenuListView);
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				// i runs from 6 to 22 inclusive, giving 17 rows labelled "6:00" through "22:00".
				for (int i = 6; i < 23; i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("time", "" + i + ":00");
					list.add(map);
				}
				SimpleAdapter adapter = new SimpleAdapter(
						OnTimeDeliveryActivity.this, list,
						R.layout.dialog_with_lv_time_item,
						new String[] { "time" }, new int[] { R.id.popMenu_item_tv });
				timeSelectLV.setAdapter(adapter);

				timeSelectLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							final int time, long arg3) {
						if (Tools.isNetworkAvailable(mContext)) {
							viewProgressBar();

							// list starts at 6:00
							wantToSave = 6 + time;
						
							valueRequest.SaveData(wantToSave, mHandler);
						}
						// The dialog closes even when there is no network, in which case nothing
						// is saved.
						timeSelectDialog.dismiss();
					}
				});

				// Any dialog still showing is dismissed before the field is replaced with a new
				// one.
				if (timeSelectDialog != null && timeSelectDialog.isShowing()) {
					timeSelectDialog.dismiss();
					timeSelectDialog = null;
				}
				timeSelectDialog = new Dialog(mContext, R.style.dialog);
				timeSelectDialog.setContentView(timeSelecteView);
				// A failure to show is printed and otherwise ignored.
				try {
					timeSelectDialog.show();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});

		valueRequest = OnTimeDeliveryEntryInitValue.getInstance(mContext);

	}

	@Override
	public void onBackPressed() {
		
		finish();
		overridePendingTransition(R.anim.back_activity_zoom_enter,
				R.anim.back_activity_zoom_exit);
	}

	@Override
	protected void onDestroy() {
		// Dismissing an open dialog here keeps its window from outliving the activity.
		if (timeSelectDialog != null && timeSelectDialog.isShowing()) {
			timeSelectDialog.dismiss();
			timeSelectDialog = null;
		}
		
		super.onDestroy();
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The progress bar is hidden for every message, including save replies.
			hideProgressBar();
			switch (msg.arg1) {
			case REFRESH:{
				if (newDataStrArray != null) {
					// Only a four-entry result is shown: day, week and month percentages, then the
					// hour. For example, {"95","90","88","14"} shows 95%, 90%, 88% and 14:00. A
					// null array or any other length leaves the views unchanged.
					if (newDataStrArray.length == 4) {
						dayData_tv.setText(newDataStrArray[0] + "%");
						weekData_tv.setText(newDataStrArray[1] + "%");
						monthData_tv.setText(newDataStrArray[2] + "%");
						setTime_Bt.setText(newDataStrArray[3] + ":00");
					}
					
				}
				hideProgressBar();
				break;
			}
			case SAVE_OKAY:{
				// The button shows the locally chosen hour, not a value read back from the save.
				setTime_Bt.setText(wantToSave+":00");
					Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
				
				break;
			}
			case SAVE_FAIL:{
				Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}
	}
}
