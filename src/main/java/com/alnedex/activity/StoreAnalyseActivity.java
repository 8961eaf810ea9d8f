/*
 * Shows a total stock figure and two lists, one of the largest and one of the smallest stock
 * entries, read from StoreEntryInitValue. onCreate binds empty lists first. With a network, a
 * worker thread then fetches the total and a map of lists and sends message 1. The handler then
 * rebinds everything on the main thread and hides the progress bar. The fields written by the
 * worker are read only after that message arrives.
 */
package com.alnedex.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.R;
import com.alnedex.adapter.AdapterStoreAnalyse;
import com.alnedex.api.StoreEntryInitValue;
import com.alnedex.base.BaseActivity;
import com.alnedex.module.StoreAnalyseItem;
import com.alnedex.util.Tools;
import com.alnedex.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreAnalyseActivity extends BaseActivity {

	private Context mContext;
	private TextView tvStoreGross;
	private ListView lvStoreMax;
	private ListView lvStoreMin;
	private String gross;
	//最大，最小库存
    private List<?> mDataMax = new ArrayList<Object>();
    private List<?> mDataMin = new ArrayList<Object>();
    private Map<String, List<StoreAnalyseItem>> mapData = new HashMap<String, List<StoreAnalyseItem>>();
	private StoreEntryInitValue response;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				setData();
				StoreAnalyseActivity.this.hideProgressBar();
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.storeanlayse_main);
		mContext = this;
		init();
		setData();
		AsyncDataLoad();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		AdapterStoreAnalyse.disPop();
		return super.dispatchTouchEvent(ev);
	}

	
	private void init() {
		hideRightBtn();
		setMainitle(R.string.store_act_name);
		getLeftBtn().setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_title_back));
		tvStoreGross = (TextView)findViewById(R.id.storeanalyse_tv_store_gross);
		lvStoreMax = (ListView)findViewById(R.id.storeanalyse_lv_store_max);
		lvStoreMin = (ListView)findViewById(R.id.storeanalyse_lv_store_min);
		getLeftBtn().setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void AsyncDataLoad() {
		if(Tools.isNetworkAvailable(mContext)){
			viewProgressBar();
			new Thread(new UpdateUiThread()).start();
		}
	}

	
	/**
	 * While gross is still null, as on the first call from onCreate, the total text is left as the
	 * layout has it. Each call builds new adapters over the current lists and resizes both list
	 * views.
	 */
	private void setData() {
		if(gross != null) {
			tvStoreGross.setText("库存总量: " + gross + " 件");
		}
		lvStoreMax.setAdapter(new AdapterStoreAnalyse(mContext, mDataMax));
		Utility.setListViewHeightBasedOnChildren(lvStoreMax);
		lvStoreMin.setAdapter(new AdapterStoreAnalyse(mContext, mDataMin));
		Utility.setListViewHeightBasedOnChildren(lvStoreMin);
	}
	
	@Override
	protected void onDestroy() {
		AdapterStoreAnalyse.disPop();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.back_activity_zoom_enter, R.anim.back_activity_zoom_exit);
	}
	
	class UpdateUiThread implements Runnable {
		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = 1;
			// A null or empty map keeps the previous lists, which are empty on the first load;
			// otherwise the "MAX" and "MIN" entries replace them. Message 1 is sent either way, so
			// the progress bar is hidden even when no data came back.
			response = new StoreEntryInitValue(mContext);
			gross = response.getStoreGross();
			mapData = response.getStoreData();
			if(mapData != null && mapData.size() > 0) {
				mDataMax = mapData.get("MAX");
				mDataMin = mapData.get("MIN");
			}
			mHandler.sendMessage(message);
		}
	}
}
