/*
 * Feeds a list view with rows built from maps keyed "strlocation", "peopleCount" and "meneyCount",
 * each shown in its own text column. Rows are recycled through a ViewHolder kept in each row's
 * tag, and row backgrounds alternate between two colors by position.
 */
package com.alnedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnedex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapteCustomDistribution extends BaseAdapter {
	/**
	 * The list passed to the constructor or to changeData is held directly, so addItem and
	 * removeItem change the caller's list; none of these methods calls notifyDataSetChanged.
	 */
	private List<HashMap<String, Object >> mData = new ArrayList<HashMap<String, Object >>();
	/**
	 * These are static, so the colors loaded by the most recently built adapter apply to every
	 * instance.
	 */
	private  static int item_1_color ;
	private  static int item_2_color ;
	private final static int COLOR_COUNT = 2 ;
	private LayoutInflater mInflater ;
	
	public AdapteCustomDistribution(){
		
	}

	/**
	 * The no-argument constructor leaves mInflater and the colors unset, so getView depends on
	 * this constructor.
	 */
	public AdapteCustomDistribution(Context mContext,ArrayList<HashMap<String, Object>> data){
		mData = data ;
		item_1_color = mContext.getResources().getColor(R.color.white) ;
		item_2_color = mContext.getResources().getColor(R.color.lv_item_2) ;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void addItem(final HashMap<String, Object > item) {
		mData.add(item) ;
	}
	
	public void changeData(final ArrayList<HashMap<String, Object>> data){
		mData = data ;
	}

	public void removeItem(final HashMap<String, Object > item) {
		// contains() and remove() compare maps with HashMap.equals, so removing a map drops the
		// first row with equal entries.
		if(mData.contains(item)){
			mData.remove(item) ;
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
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null ;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.custom_distribution_listview_item, null) ;
			holder = new ViewHolder();
			holder.Location = (TextView) convertView.findViewById(R.id.custom_distribution_listView_item_tv_location);
			holder.PeopleCount = (TextView) convertView.findViewById(R.id.custom_distribution_listView_item_tv_people_count);
			holder.MoneyCount= (TextView) convertView.findViewById(R.id.custom_distribution_listView_item_tv_money_count);
			convertView.setTag(holder) ;
		}else{
		  holder = (ViewHolder)convertView.getTag() ;
		}
		if (mData != null ) {
			HashMap<String, Object> itemMap = mData.get(position);
			// Each key must be present, since toString is called on every value read here.
			holder.Location.setText(itemMap.get("strlocation").toString()) ;
			holder.PeopleCount.setText(itemMap.get("peopleCount").toString()) ;
			holder.MoneyCount.setText(itemMap.get("meneyCount").toString()) ;
		}
		// Odd positions get lv_item_2 and even positions white, e.g. positions 0 and 2 are white
		// and 1 and 3 are tinted; the color is set on every call because recycled rows keep their
		// old background.
		if(position % COLOR_COUNT  == 1){
			convertView.setBackgroundColor(item_2_color);
		}else{
			convertView.setBackgroundColor(item_1_color);
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView Location ;
		private TextView PeopleCount ;
		private TextView MoneyCount ;
	}
	
	
}
