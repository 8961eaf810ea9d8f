/*
 * Lists per-service statistics from maps keyed "CustomServiceID", "ServeNumCount",
 * "UnServeNumCount" and "ResponseTime", with recycled ViewHolders and alternating row colors.
 * Tapping a row shows a popup with that row's service ID, placed from the row's position on
 * screen. One popup is held in a static field shared by all instances, and disPop closes it before
 * a new one is shown. disPop is public and static, so other classes can also close it.
 */
package com.alnedex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnedex.GuardedTextView;
import com.alnedex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapteCustonmerSP extends BaseAdapter {
	private List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	private static int item_1_color;
	private static int item_2_color;
	private final int COLOR_COUNT = 2;
	private LayoutInflater mInflater;
	/**
	 * Shared by every instance and by the static disPop; holds the popup currently shown, or null.
	 */
	private static PopupWindow mPop;
	private GuardedTextView infoTv ;
	/**
	 * One popup view is inflated per adapter and reused for every tap, with infoTv's text replaced
	 * each time.
	 */
	private View dialogView ;
	private ListView mListView ;
	
	
	public AdapteCustonmerSP() {
	}

	public AdapteCustonmerSP(Context mContext, ArrayList<HashMap<String, Object>> data ,ListView mListView) {
			mData = data;
			this.mListView = mListView ;
			item_1_color = mContext.getResources().getColor(R.color.white);
			item_2_color = mContext.getResources().getColor(R.color.lv_item_2);
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialogView = inflater.inflate(R.layout.customer_sp_popview, null, false);
			infoTv = (GuardedTextView) dialogView.findViewById(R.id.popName);
	}

	public void addItem(final HashMap<String, Object> item) {
		mData.add(item);
	}

	public void changeData(final ArrayList<HashMap<String, Object>> data) {
		mData = data;
	}

	public void removeItem(final HashMap<String, Object> item) {
		if (mData.contains(item)) {
			mData.remove(item);
		}
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.coustomer_sp_listview_item,
					null);
			holder = new ViewHolder();
			holder.customServiceID = (TextView) convertView
					.findViewById(R.id.custom_sp_listView_item_tv_serviceId);
			holder.serveNumCount = (TextView) convertView
					.findViewById(R.id.custom_sp_listView_item_tv_serviceNumCount);
			holder.unServeNumCount = (TextView) convertView
					.findViewById(R.id.custom_sp_listView_item_tv_unServiceNumCount);
			holder.responseTime = (TextView) convertView
					.findViewById(R.id.custom_sp_listView_item_tv_responseTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A final copy lets the click listener read the holder; the listener is set again on every
		// getView call, so recycled rows read their current text.
		final ViewHolder holder1 = holder ;
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read from the row view rather than from mData, so the popup shows
				// what the row displays at tap time; an empty ID shows no popup.
				String moreInfo = holder1.customServiceID.getText().toString();
				if(moreInfo == null || moreInfo.equals("")){
					return ;
				}
				infoTv.setText(moreInfo) ;
				// Closes any popup already shown by this or another instance before a new one is
				// created.
				disPop();
				mPop = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				// This call overrides the focusable flag passed to the constructor, so the popup
				// ends up non-focusable.
				mPop.setFocusable(false);
				int[] location = new int[2];  
				v.getLocationOnScreen(location); 
				mPop.setAnimationStyle(R.style.left_pop_with_more_info_ainm);// 设置显示/消失动画
				// location holds the row's top-left corner on screen, and subtracting the row
				// height lifts the popup by one row, e.g. a 60px row at y=500 gives y=440.
				mPop.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0], location[1]-v.getHeight());
			}
		});
		
		// The size check covers only an empty list; position must still be within range.
		if (mData != null && mData.size() > 0) {
			HashMap<String, Object> itemMap = mData.get(position);
			holder.customServiceID.setText(itemMap.get("CustomServiceID")
					.toString());
			holder.serveNumCount.setText(itemMap.get("ServeNumCount")
					.toString());
			holder.unServeNumCount.setText(itemMap.get("UnServeNumCount")
					.toString());
			holder.responseTime.setText(itemMap.get("ResponseTime").toString());
		}

		// Even positions are white and odd positions lv_item_2; the color is set each time because
		// recycled rows keep their old background.
		if (position % COLOR_COUNT == 1) {
			convertView.setBackgroundColor(item_2_color);
		} else {
			convertView.setBackgroundColor(item_1_color);
		}
		return convertView;
	}
	
	public static void disPop(){
		// Does nothing when no popup is showing; otherwise it dismisses the popup and clears the
		// field so the next tap builds a fresh one.
		if(mPop != null && mPop.isShowing()){
			mPop.dismiss() ;
			mPop = null ;
		}
	}

	static class ViewHolder {
		private TextView customServiceID;
		private TextView serveNumCount;
		private TextView unServeNumCount;
		private TextView responseTime;
	}
}
