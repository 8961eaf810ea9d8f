/*
 * Shows daily cost and sales for a product in a table of at least seven rows. The constructor
 * copies the given list and pads it with placeholder entries. getView prints real rows as
 * year/month/day with cost and sales and leaves padded rows blank. Row backgrounds alternate by
 * position.
 */
package com.alnedex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnedex.R;
import com.alnedex.module.HotProductDaySales;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterHotProduct extends BaseAdapter{
	private Context context;
	private List<HotProductDaySales> mData = new ArrayList<HotProductDaySales>();
	private static int item_1_color ;
	private static int item_2_color ;
	private static int colorCount = 2 ;
	/**
	 * The number of real entries; positions at or above this value are padding and render empty.
	 */
	private int dataSize = 0;
	
	public AdapterHotProduct(){}
	
	public AdapterHotProduct(Context context,List<HotProductDaySales> datas){
		this.context = context;
		
		// The items are copied into the adapter's own list, so later changes to datas are not
		// seen; datas must not be null.
		for(HotProductDaySales item:datas){
			mData.add(item);
		}
		
		dataSize = datas.size();
		
		// 不足7条时补空行
		for(int i = mData.size();i<7;i++){
			mData.add(new HotProductDaySales(new Date(),0.0,0L));
		}
		
		item_1_color = context.getResources().getColor(R.color.white) ;
		item_2_color = context.getResources().getColor(R.color.lv_item_2) ;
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
		ViewHolder holder ;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.hotproduct_item, null) ;
			holder = new ViewHolder() ;
			holder.tvDate = (TextView) convertView.findViewById(R.id.hotproduct_tv_item_date) ;
			holder.tvCost = (TextView) convertView.findViewById(R.id.hotproduct_tv_item_cost);
			holder.tvSales = (TextView) convertView.findViewById(R.id.hotproduct_tv_item_sales) ;
			convertView.setTag(holder) ;
		}else{
		  holder = (ViewHolder)convertView.getTag() ;
		}
		if (mData != null ) {
			if(position < dataSize){
				Date date = mData.get(position).getDate();
				// Date's getters count months from 0 and years from 1900, so 1 and 1900 are added,
				// e.g. getMonth 0 becomes month 1.
				int month = date.getMonth()+1;
				holder.tvDate.setText(date.getYear()+1900+"/"+month+"/"+date.getDate());
				// Prefixing "" converts the double and long to text, e.g. a cost of 0.5 shows
				// "0.5".
				holder.tvCost.setText(""+mData.get(position).getCost()) ;
				holder.tvSales.setText(""+mData.get(position).getSales()) ;
			}else{
				holder.tvDate.setText("") ;
				holder.tvCost.setText("") ;
				holder.tvSales.setText("") ;
			}
		}
		// Odd positions use the second color and even positions white; the color is set each time
		// because recycled rows keep their old background.
		if(position % colorCount == 1){
			convertView.setBackgroundColor(item_2_color);
		}else{
			convertView.setBackgroundColor(item_1_color);
		}
		return convertView;
	}
	
	static class ViewHolder {
		private TextView tvDate ;
		private TextView tvCost ;
		private TextView tvSales ;
	}
	

}
