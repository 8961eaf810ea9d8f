/*
 * Builds the data behind a sales overview screen: a three-row summary table and a three-series
 * line chart. Both RefreshListView and RefreshChart take the URL from the "api_url.properties"
 * config, append the nick and a flag, and fetch text with Connection.doGet. When the nick equals a
 * fixed URL-encoded account name, they use a built-in string instead of calling the network.
 * getDefRenderer supplies chart styling, and getLinesFormJson parses the chart text into Line
 * objects while setting the renderer's axis ranges, so the renderer passed in is changed as a side
 * effect.
 */
package com.alnedex.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.alnedex.CRMApplication;
import com.alnedex.R;
import com.alnedex.api.util.Connection;
import com.alnedex.module.Line;
import com.alnedex.module.SalesOverViewItem;
import com.alnedex.util.PropParseUtil;
import com.alnedex.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;

import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesOverViewEntryInitValue {

	
	/**
	 * Shared instance created lazily by getInStance; the Context given on the first call is kept
	 * for the life of the process.
	 */
	private static  SalesOverViewEntryInitValue instance=null;
	private Context mContext;
	private final String API_URL="Sales_OverView_api_url";
	private Properties Urlconfig;
	/**
	 * Parses "yyyy-MM-dd" dates in the GMT+8 zone below; both setEmpeyChart and getLinesFormJson
	 * depend on it, so it exists only when the Context constructor ran.
	 */
	private SimpleDateFormat formatter;
	
	private TimeZone zone=TimeZone.getTimeZone("GMT+8");
	
	public SalesOverViewEntryInitValue(){};
	
	public SalesOverViewEntryInitValue(Context mContext)
	{
	
		 this.mContext=mContext;
		 Urlconfig=PropParseUtil.getConfig(mContext,"api_url.properties");
		 
		 formatter=new SimpleDateFormat("yyyy-MM-dd");
		 formatter.setTimeZone(zone);
	}
	

	
	/**
	 * Returns the existing instance whenever one exists, so later Context arguments are ignored.
	 */
	public static SalesOverViewEntryInitValue getInStance(Context mContext)
	{
		if(instance==null)
			instance=new SalesOverViewEntryInitValue(mContext);
		return instance;
		
	}
	
	/**
	 * Turns each item into a map under the keys "time", "salesCount", "meneyCount" and
	 * "peopleCount", keeping list order; null or empty input gives an empty list, not null.
	 */
	public ArrayList<HashMap<String,Object>> setData(ArrayList<SalesOverViewItem> data)
	{
		
		ArrayList<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
		if(data!=null&&data.size()>0)
		{
			int size=data.size();
			for(int i=0;i<size;i++)
			{
				 HashMap<String,Object> map_data=new HashMap<String,Object>();
				 SalesOverViewItem mItem=data.get(i);
				 map_data.put("time", mItem.getTime());
				 map_data.put("salesCount", mItem.getSalesCount());
				 map_data.put("meneyCount", mItem.getMoneyCount());
				 map_data.put("peopleCount", mItem.getPeopleCount());
				   list.add(map_data);
			
				
			}
			
			return list;
		}
		return list;		
	}
	
	
	
	
	
	
	public ArrayList<SalesOverViewItem> RefreshListView()
	{
		
		 String apiUrl=Urlconfig.getProperty(API_URL);
		
		 
		 String strResult_TableData=null;
		
		try {
			 // The configured property value is used as a prefix, so the query pairs are appended
			 // directly after it.
			 apiUrl+="nick="+CRMApplication.nick+"&&flag=S";
		   // The nick is compared with the URL-encoded form of the fixed account name, so a nick
		   // stored encoded matches here and gets the built-in figures without a request.
		   if(CRMApplication.nick.equalsIgnoreCase(URLEncoder.encode("演示帐号","utf-8")))
		   {
			    strResult_TableData="{\"w_yhNun\":\"5\",\"m_xsje\":\"6863.0\",\"d_yhNun\":\"1\","
			   		+"\"d_xsl\":\"4\",\"m_yhNun\":\"23\",\"w_xsl\":\"120\",\"d_xsje\":\"567.0\",\"m_xsl\":\"210\",\"w_xsje\":\"1485.0\"}";
			   
		   }
		   else
		   {
			   try {
				strResult_TableData=Connection.doGet(apiUrl);
			} catch (WSError e) {
				e.printStackTrace();
			}
		   }
		   
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The result always has three items in a fixed order: keys with the d_ prefix, then w_,
		// then m_, each giving sales, people and money values.
		ArrayList<SalesOverViewItem> data=new ArrayList<SalesOverViewItem>();	
		
		
		String salesCount_day=Utility.parseJson(strResult_TableData, "d_xsl");
		String peopleCount_day=Utility.parseJson(strResult_TableData, "d_yhNun");
		String moneyCount_day=Utility.parseJson(strResult_TableData, "d_xsje");
		SalesOverViewItem mItem=new SalesOverViewItem("昨天",salesCount_day,peopleCount_day,moneyCount_day);
		data.add(mItem);
		
		
		String salesCount_week=Utility.parseJson(strResult_TableData, "w_xsl");
		String peopleCount_week=Utility.parseJson(strResult_TableData, "w_yhNun");
		String moneyCount_week=Utility.parseJson(strResult_TableData, "w_xsje");
		 SalesOverViewItem mItem1=new SalesOverViewItem("一周",salesCount_week,peopleCount_week,moneyCount_week);
		 data.add(mItem1);

		 
		 String salesCount_month=Utility.parseJson(strResult_TableData, "m_xsl");
		 String peopleCount_month=Utility.parseJson(strResult_TableData, "m_yhNun");
		 String moneyCount_month=Utility.parseJson(strResult_TableData, "m_xsje");
		 
	
		 SalesOverViewItem mItem2=new SalesOverViewItem("一月",salesCount_month,peopleCount_month,moneyCount_month);
		 
		 data.add(mItem2);
		return data;
	}
	
	
	
	/**
	 * Returns null and leaves the renderer untouched when flag is null; otherwise the flag is sent
	 * to the server as-is.
	 */
	public ArrayList<Line> RefreshChart(XYMultipleSeriesRenderer render,String flag)
	{
		
		 String apiUrl = null;
		 
		 
		 String strResult_Data=null;
		 
		 ArrayList<Line> list = null;
	
		 
		
		 
		 if(flag!=null)
		 {
		
			// Only "W" and "M" set a chart title; any other flag still fetches and parses, keeping
			// the previous title.
			if (flag.equalsIgnoreCase("W")) {
				render.setChartTitle("周视图");
			}
			else if (flag.equalsIgnoreCase("M")) {
				render.setChartTitle("月视图");
					
			}
		 
			apiUrl=Urlconfig.getProperty(API_URL);
			apiUrl+="nick="+CRMApplication.nick+"&&flag="+flag;

			try {
		   if(CRMApplication.nick.equalsIgnoreCase(URLEncoder.encode("演示帐号","utf-8")))
		   {
			   
			   strResult_Data="\"max-y\":460.0,\"min-y\":4.0,[{\"khNum\":80,"+
					   "\"money\":460,\"num\":160,\"xsTime\":\"2012-11-12\"},"+
					   "{\"khNum\":90,\"money\":432,"+
					   "\"num\":120,\"xsTime\":\"2012-11-11\"},"+
					   "{\"khNum\":79,\"money\":79,\"num\":19,\"xsTime\":\"2012-11-10\"},"+
					   "{\"khNum\":60,\"money\":231,\"num\":20,\"xsTime\":\"2012-11-09\"},"+
					   "{\"khNum\":67,\"money\":176,"+
					   "\"num\":23,\"xsTime\":\"2012-11-08\"},"+
					   "{\"khNum\":7,\"money\":176,"+
					   "\"num\":59,\"xsTime\":\"2012-11-07\"},"+
					   "{\"khNum\":120,\"money\":176,"+
					   "\"num\":63,\"xsTime\":\"2012-11-06\"}]";
		   }
		   else
		   {
			   try {
					   strResult_Data=Connection.doGet(apiUrl);
				} catch (WSError e) {
						
					e.printStackTrace();
				}
		   }
			}catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
			}
			
			// Axis ranges on render are set inside getLinesFormJson, so the renderer is only
			// adjusted when parsing reaches that point.
			list=getLinesFormJson(render, strResult_Data);
			
			
		}
		   
		return list ;
	}
	
	
	/**
	 * Reads colors from mContext, so it requires an instance built with a Context, such as one
	 * from getInStance.
	 */
	public XYMultipleSeriesRenderer getDefRenderer()
	{		
		XYMultipleSeriesRenderer mRender=new XYMultipleSeriesRenderer();
		
		
		 
		 mRender.setAxesColor(Color.RED);
		 mRender.setLabelsColor(Color.BLACK);
		 mRender.setYLabelsColor(0,Color.BLACK);
		 mRender.setXLabelsColor(Color.BLACK);
		 
		 mRender.setSelectableBuffer(100);

		 mRender.setInScroll(true);
		
		 mRender.setZoomEnabled(true);
		 
		 mRender.setShowGrid(true);
		 
		 mRender.setXLabelsAlign(Paint.Align.CENTER);
		 mRender.setYLabelsAlign(Paint.Align.RIGHT);
		 
		 mRender.setShowGridY(false);
		 
		 
		 mRender.setApplyBackgroundColor(true);
		 mRender.setBackgroundColor(Color.TRANSPARENT);
		 
		 
		 mRender.setAxisTitleTextSize(16);
		 mRender.setChartTitleTextSize(18);
		 mRender.setPanEnabled(true);
		 mRender.setClickEnabled(true);

		 mRender.setLabelsTextSize(13);
		 mRender.setLegendTextSize(13);
		 
		 mRender.setLegendHeight(46);
		 
		 mRender.setMargins(new int[] { 30, 36, 0, 10 });	
		 
		 mRender.setGridColor(mContext.getResources().getColor(R.color.gray));
		 mRender.setMarginsColor(mContext.getResources().getColor(R.color.chart_bg)); 
		  mRender.setZoomButtonsVisible(false); 
		  mRender.setPointSize(5);

		
		return mRender;
	}
	
	
	// 设置空的图表
	public ArrayList<Line> setEmpeyChart(XYMultipleSeriesRenderer render)
	{
		 // Produces three placeholder lines, each holding a single point for today, so the chart
		 // can be drawn with no data.
		 ArrayList<Line> list= new ArrayList<Line>();
		
		  Date[] moniData=new Date[1];

		  Calendar c =Calendar.getInstance();
		
		  int mYear=c.get(Calendar.YEAR);
		  int mMonth=c.get(Calendar.MONTH)+1;
		  int mDay=c.get(Calendar.DAY_OF_MONTH);
	       
	       StringBuilder strBuidler=new StringBuilder();
	       // Only the month is zero-padded, for example month 3 gives "2-03-"-style text, while
	       // the day is left unpadded; the formatter still parses a one-digit day.
	       int size=String.valueOf(mMonth).length();
	       if(size<=1)
	       {
	       
	    	   strBuidler.append(mYear+"").append("-").append(0)
			   		   .append(mMonth+"").append("-")
			   		   .append(mDay);
	       }
	       else
	       {
	    	   strBuidler.append(mYear+"").append("-")
			   		   .append(mMonth+"").append("-")
			   		   .append(mDay);
	       }
				try {
					moniData[0] = formatter.parse(strBuidler.toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			
				// With one date, first and last entries are the same, so the x range is that
				// instant minus and plus one millisecond.
				render.setXAxisMax(moniData[0].getTime()+1);
				render.setXAxisMin(moniData[moniData.length-1].getTime()-1);
				
				
				render.setYAxisMax(600);
				render.setYAxisMin(0);
				
				String[] moniY=new String[1];
				// Each line's single y value is Double.MAX_VALUE, which lies above the 0 to 600 y
				// range set just before.
				moniY[0]=Double.MAX_VALUE+"";
				
				Line mLine1 = new Line(Color.BLUE, PointStyle.CIRCLE, "金额", moniData, moniY);
				Line mLine2 = new Line(Color.GREEN, PointStyle.DIAMOND, "人数", moniData, moniY);
				Line mLine3 = new Line(mContext.getResources().getColor(R.color.zhongse), PointStyle.SQUARE, "销量", moniData, moniY);
				
				
				list.add(mLine1);
				list.add(mLine2);
				list.add(mLine3);
				
				
		return list;		
	}
	
	
	
	/**
	 * Expects text shaped like "max-y":..,"min-y":..,[ {..}, .. ], where every object has khNum,
	 * num, money and xsTime. It returns null when the input is null, has no prefix before "[",
	 * holds an empty array, or fails JSON parsing.
	 */
	public  ArrayList<Line> getLinesFormJson(XYMultipleSeriesRenderer render,String jsonData)
	{
		ArrayList<Line> list=null;
		
		if(jsonData!=null)
		{
			String s=jsonData.trim();
		
			
			
			String resStata=s.replaceAll("\n", "");

			
			// A bare "0", "1", "2" or empty reply is treated as no data, and null is returned
			// before any renderer change.
			if(resStata.equalsIgnoreCase("")||resStata.equalsIgnoreCase("0")||
					resStata.equalsIgnoreCase("1")||resStata.equalsIgnoreCase("2"))
				return null ;
			
			
			int index=s.indexOf("[");
			if(index>0&&index<s.length())
			{
			  // Cuts off the comma just before "[" and wraps the rest in braces so the max-y and
			  // min-y pair can be read as a JSON object.
			  String maxAndMin="{"+s.substring(0, index-1)+"}";
			
			  String maxY=Utility.parseJson(maxAndMin, "max-y");
			
			  String minY=Utility.parseJson(maxAndMin, "min-y");
		
			
		      
			  Double max_y=Double.valueOf(maxY);
			  Double min_y=Double.valueOf(minY);
			  
			  // Pads the y range by a tenth of the maximum above and below: max 460 and min 4 give
			  // an axis from -42 to 506.
			  Double dif=max_y/10;
				render.setYAxisMax(max_y+dif);
				render.setYAxisMin(min_y-dif);
			  
				String array=s.substring(index);
				
				try {
					
					JSONArray jsonArray=new JSONArray(array);
					int iSize=jsonArray.length();
					if(iSize>0){
					   Date[] xData=new Date[iSize];
					   String[] salesCountY=new String[iSize];
					   String[] peopleCountY=new String[iSize];
					   String[] moneyCountY=new String[iSize];
					   for(int i=0;i<iSize;i++)
					   {
						   JSONObject jsonObj=jsonArray.getJSONObject(i);
						   String strPeopleCount=jsonObj.getString("khNum");
						   String strSalesCount=jsonObj.getString("num");
						   String strMoneyCount=jsonObj.getString("money");
						   String strdDate=jsonObj.getString("xsTime");
						   
						   try {
							xData[i]=formatter.parse(strdDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						   salesCountY[i]=strSalesCount;
						   peopleCountY[i]=strPeopleCount;
						   moneyCountY[i]=strMoneyCount;
						   
						   
					   }
						Line mLine1 = new Line(Color.BLUE, PointStyle.CIRCLE, "金额", xData, moneyCountY);
						Line mLine2 = new Line(Color.GREEN, PointStyle.DIAMOND, "人数", xData, peopleCountY);
						Line mLine3 = new Line(mContext.getResources().getColor(R.color.zhongse), PointStyle.SQUARE, "销量", xData, salesCountY);
						
						 // The array is taken as newest first, so the last entry is the start. For
						 // a six-day span, 518400000 ms divided by 18 gives an 8-hour margin on
						 // each side.
						 Long start=xData[xData.length-1].getTime();
						 Long end=xData[0].getTime();
						

						 Long mid=(end-start)/18;
						 render.setXAxisMax(end+mid);
						 render.setXAxisMin(start-mid);
						   
					
						  list=new ArrayList<Line>();
							list.add(mLine1);
							list.add(mLine2);
							list.add(mLine3);
							
						   
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				
			
			
			
		}
		return list;
	}
}
