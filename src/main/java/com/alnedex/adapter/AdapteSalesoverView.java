/*
 * Lists sales rows built from maps keyed "time", "peopleCount", "meneyCount" and "salesCount",
 * recycling row views through a ViewHolder. Tapping a row shows a right-anchored popup with that
 * row's money text formatted by StringUtil.moneyPoint. One static PopupWindow is shared across
 * instances, and disPop closes it before a new one opens.
 */
package com.alnedex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnedex.GuardedTextView;
import com.alnedex.R;
import com.alnedex.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapteSalesoverView extends BaseAdapter {
	private List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Used by View.inflate in getView, so an adapter built with the no-argument constructor cannot
	 * create rows.
	 */
	private Context mContext;
	private GuardedTextView infoTv ;
	/**
	 * Static, so every instance and the static disPop share the one popup currently shown, or
	 * null.
	 */
	private static PopupWindow mPop;
	private View dialogView ;

	public AdapteSalesoverView() {

	}

	public AdapteSalesoverView(Context mContext, ArrayList<HashMap<String, Object>> data) {
		mData = data;
		this.mContext = mContext;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused by every popup; only infoTv's text changes between taps.
		dialogView = inflater.inflate(R.layout.sales_overview_popview, null, false);
		infoTv = (GuardedTextView) dialogView.findViewById(R.id.popName);
		
	}

	public void changeData(final ArrayList<HashMap<String, Object>> data) {
		mData = data;
	}

	public void addItem(final HashMap<String, Object> item) {
		mData.add(item);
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

	/**
	 * The narrower return type gives callers the row map without a cast.
	 */
	@Override
	public HashMap<String, Object> getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.sales_overview_listview_item, null) ;
			holder = new ViewHolder();
			holder.Time = (TextView) convertView
					.findViewById(R.id.sales_overView_listView_item_tv_time);
			holder.PeopleCount = (TextView) convertView
					.findViewById(R.id.sales_overView_listView_item_tv_people_count);
			holder.MoneyCount = (TextView) convertView
					.findViewById(R.id.sales_overView_listView_item_tv_money_count);
			holder.SalesCount = (TextView) convertView
					.findViewById(R.id.sales_overView_listView_item_tv_sales_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A final copy lets the click listener read the holder that belongs to this row view.
		final ViewHolder holder1 = holder ;
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup shows the money column as currently displayed, passed through
				// moneyPoint; an empty cell shows no popup.
				String moreInfo = holder1.MoneyCount.getText().toString();
				if(moreInfo == null || moreInfo.equals("")){
					return ;
				}
				infoTv.setText( StringUtil.moneyPoint(moreInfo)) ;
				// Closes any popup already open from this or another instance, so a new tap
				// replaces it.
				disPop();
				mPop = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				mPop.setFocusable(false);
				int[] location = new int[2];  
				v.getLocationOnScreen(location); 
				mPop.setAnimationStyle(R.style.right_pop_with_more_info_ainm);// 设置显示/消失动画
				// The popup opens one row height above the tapped row, e.g. a 50px row at y=300
				// gives y=250.
				mPop.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,location[0], location[1]-v.getHeight());
				
			}
		});
		
		// Every key must exist in the map, since toString is called on each value.
		if (mData != null) {
			HashMap<String, Object> itemMap = mData.get(position);
			holder.Time.setText(itemMap.get("time").toString());
			holder.PeopleCount.setText(itemMap.get("peopleCount").toString());
			holder.MoneyCount.setText(itemMap.get("meneyCount").toString());
			holder.SalesCount.setText(itemMap.get("salesCount").toString());
		}
		return convertView;
	}
	
	public static void disPop(){
		// Does nothing when no popup is showing; after dismissing, the field is cleared so the
		// next tap creates a new popup.
		if(mPop != null && mPop.isShowing()){
			mPop.dismiss() ;
			mPop = null ;
		}
	}

	static class ViewHolder {
		private TextView Time;
		private TextView PeopleCount;
		private TextView MoneyCount;
		private TextView SalesCount;
	}
}
