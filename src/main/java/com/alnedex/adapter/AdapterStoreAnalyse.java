/*
 * Adapter that shows store-analysis rows in a list. The constructor pads the data to at least five
 * entries but remembers the real count, so padded positions render as blank rows. It also builds
 * one popup view that every row tap reuses. Tapping a row copies that row's type and cost text
 * into the popup and shows it above the row. The popup is kept in a static field so that disPop
 * can close it without an adapter reference, and so the adapter can close the previous popup
 * before showing a new one. Rows alternate background colours: odd positions get item_1_color and
 * even positions get item_2_color.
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
import com.alnedex.module.StoreAnalyseItem;
import com.alnedex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterStoreAnalyse extends BaseAdapter {
    /**
     * Divisor for the alternating row colours: position % 2 == 1 picks item_1_color, and every
     * other position picks item_2_color.
     */
    private int colorCount=2;
    /**
     * Number of real items, taken before padding; getView blanks every position at or above this.
     */
    private int dataSize=0;
    private Context mContext;
    private List<StoreAnalyseItem> mData = new ArrayList<StoreAnalyseItem>();
    /**
     * Static, so a single popup is shared by all adapter instances and disPop can reach it from
     * anywhere.
     */
    private static PopupWindow mPop;// popupwindow
    private GuardedTextView infoTv;// popupwindow
    private TextView info2Tv ;// popupwindow
    private View dialogView ;// popupwindow

    /**
     * Static colours are overwritten by each adapter constructed, so the most recent context's
     * resources apply to all instances.
     */
    private static int item_1_color;
    private static int item_2_color;

    public AdapterStoreAnalyse() {
    }

    public AdapterStoreAnalyse(Context context, List<?> data) {
        this.mContext = context;
        // The caller's list is used as is, not copied, so the padding below also adds entries to
        // the caller's list.
        this.mData = (List<StoreAnalyseItem>) data;
        // Taken before padding. For example, 3 items give dataSize 3, the list grows to 5, and
        // positions 3 and 4 show empty text.
        dataSize=data.size();
        //如果找不到更多项，默认扩展五项，并设置默认值0------开始
        for(int i=mData.size();i<5;i++)
        {
            // The placeholder values are never displayed, because getView writes empty strings for
            // padded positions.
            mData.add(new StoreAnalyseItem("",0,"0",0));
        }
        //如果找不到更多项，默认扩展五项，并设置默认值0------结束
        item_1_color= context.getResources().getColor(R.color.white);
        item_2_color = context.getResources().getColor(R.color.lv_item_2);
        //气泡 start
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup content is inflated once here, and each tap only rewrites infoTv and info2Tv
        // before wrapping it in a new PopupWindow.
        dialogView = inflater.inflate(R.layout.store_analyse_popview, null, false);
        infoTv = (GuardedTextView) dialogView.findViewById(R.id.popName);
        info2Tv = (TextView) dialogView.findViewById(R.id.popAddress);
        info2Tv.setVisibility(View.VISIBLE);
        //气泡 end
    }
    //提示更多信息弹出框关闭 ---star
    public static void disPop() {
        // Clearing the reference after dismissing makes repeated calls harmless.
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
            mPop = null;
        }
    }
    //提示更多信息弹出框关闭 ---end

    public int getCount() {
        // With the no-argument constructor the list stays empty, so the count is 0.
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int pos) {
        return mData == null ? null : mData.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Row views are recycled: a new view gets its ViewHolder stored as its tag, and a recycled
     * view gets its holder back from the tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.storeanlayse_item, null);
            holder = new ViewHolder();
            holder.tvType = (TextView) convertView.findViewById(R.id.storeanalyse_tv_item_type);
            holder.tvSize = (TextView) convertView.findViewById(R.id.storeanalyse_tv_item_size);
            holder.tvCost = (TextView) convertView.findViewById(R.id.storeanalyse_tv_item_sum);
            holder.tvSales = (TextView) convertView.findViewById(R.id.storeanalyse_tv_item_sales);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 调整当点击内容后，有气泡
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //点击时候动态显示tvType文本值
                String moreInfo = holder.tvType.getText().toString();
                // The listener is attached again on every bind and reads the holder's text at tap
                // time, so it reflects the row currently bound. Padded rows have an empty type, so
                // tapping them shows nothing.
                if(moreInfo==null || moreInfo.equals(""))
                    return;
                else 
                {
    
                    infoTv.setText(moreInfo);
                    // The cost cell's text goes through StringUtil.moneyPoint and is prefixed with
                    // the yen sign.
                    info2Tv.setText("\u00a5:"+StringUtil.moneyPoint(holder.tvCost.getText().toString()));
                    // An open popup is dismissed before the static reference is replaced;
                    // otherwise it would stay on screen with nothing left to close it.
                    disPop();
                    // 获得一个popupWindow
                    mPop = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    mPop.setFocusable(false);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // 设置popup的入场动画
                    mPop.setAnimationStyle(R.style.left_pop_with_more_info_ainm);
                    // The popup sits two row heights above the tapped row's screen position. For
                    // example, a row at y=500 with height 40 puts it at y=420.
                    mPop.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0],
                            location[1] - v.getHeight()*2);
                }
            }
        });
        if (mData != null) {
            // Positions at or above dataSize are padding, so their text is cleared; without this a
            // recycled view would keep the old row's values.
            if(position<dataSize){
                
                holder.tvType.setText(mData.get(position).getType());
                holder.tvSize.setText(mData.get(position).getSize()+ "");
                holder.tvCost.setText(mData.get(position).getCost()+"");
                holder.tvSales.setText(mData.get(position).getSales()+"");
            }else{
                holder.tvType.setText("");
                holder.tvSize.setText("");
                holder.tvCost.setText("");
                holder.tvSales.setText("");
                
            }
        }
        //设置不同列的颜色--开始
        if(position%colorCount==1)//白色
            convertView.setBackgroundColor(item_1_color);
        else
            convertView.setBackgroundColor(item_2_color);
        //设置不同列的颜色--结束

        return convertView;
    }

    static class ViewHolder {
        private TextView tvType;// 分类名称
        private TextView tvSize;// 款数
        private TextView tvCost;// 进货额
        private TextView tvSales;// 销量
    }
}
