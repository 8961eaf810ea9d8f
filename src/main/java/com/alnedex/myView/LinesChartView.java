/*
 * Builds an achartengine time chart with two lines from a list of HotProductDaySales, one for each
 * record's sales value and one for its cost. getChartGraphicalView and intChartGraphicalViewData
 * both fill arrays from the list, set padded axis ranges, add two series through paintLine, then
 * style the shared renderer with initChart. Only getChartGraphicalView returns a view. The
 * renderer and dataset are fields kept across calls, so each call appends two more series and
 * renderers rather than replacing the old ones. getDataset and getRenderer expose that shared
 * state.
 */
package com.alnedex.myView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.alnedex.R;
import com.alnedex.module.HotProductDaySales;
import com.alnedex.module.Line;
import com.alnedex.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/***
 * 点折线chart的类
 * **/
public class LinesChartView {
	

	//折线表
	 public  XYMultipleSeriesRenderer mRender = new  XYMultipleSeriesRenderer();
	 /**
	  * Series accumulate here across calls; nothing in this class clears it.
	  */
	 XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	 GraphicalView view = null;

	private List<HotProductDaySales> datas; // 数据
	private int id;

	/**
	 * Returns null when the list is null or empty. Otherwise it returns a new time chart over the
	 * shared dataset and renderer, with x labels formatted as month-day.
	 */
	public GraphicalView getChartGraphicalView(Context context,List<HotProductDaySales> Datas) {
		if( (Datas != null)&&( Datas.size()>0) ){
			datas = Datas;
			List<Date[]> xValues = new ArrayList<Date[]>();
			List<double[]> yValues = new ArrayList<double[]>();
			
			Date[] xCostData = new Date[datas.size()];
			// Both lines share one date array, so the two series have identical x-values.
			Date[] xSaleData = xCostData;
			
			double[] yCostData = new double[datas.size()];
			double[] ySaleData = new double[datas.size()];
			
			int len =datas.size();
			           
			for(int i = 0;i < len; i++){
				xCostData[i] = datas.get(i).getDate();
				
				yCostData[i] = datas.get(i).getCost();
				ySaleData[i] = datas.get(i).getSales();
				
			}
			//取得y轴的最大值和最小值
			double costMin = StringUtil.getExtreme( yCostData )[1];
			// Index 0 of getExtreme's result is taken as the maximum and index 1 as the minimum.
			double saleMin = StringUtil.getExtreme( ySaleData )[1];
			double costMax = StringUtil.getExtreme( yCostData )[0];
			double saleMax = StringUtil.getExtreme( ySaleData )[0];
			double yMin = (costMin < saleMin ) ? costMin : saleMin ;
			double yMax = (costMax > saleMax ) ? costMax : saleMax ;            
			// Pads both ends of the y axis by a tenth of the largest value. With values from 20 to
			// 200, dif is 20 and the axis runs from 0 to 220. With yMax 0 there is no padding.
			Double dif = yMax/10;   
			mRender.setYAxisMax( dif+yMax );   
			mRender.setYAxisMin( yMin-dif );   
			//筛选出最大值和最小值 x轴时间
			Long start = StringUtil.getExtreme( xCostData )[1].getTime()-20000000L;
			// Widens the time range by 20,000,000 ms, about 5.6 hours, on each side, so the first
			// and last points sit inside the axis.
			Long end = StringUtil.getExtreme( xCostData )[0].getTime()+20000000L;
			mRender.setXAxisMin(start);   
			mRender.setXAxisMax(end);   
			
			xValues.add(xCostData);
			xValues.add(xSaleData);
			
			// The sales array goes in first and the cost array second. Paired with the shared
			// dates, index 0 is the sales line and index 1 is the cost line.
			yValues.add(ySaleData);
			yValues.add(yCostData);
			
			
			// Index 0 of colors, styles and titles goes with the sales values; index 1 goes with
			// the cost values.
			int[] colors = new int[] { context.getResources().getColor( R.color.zhongse ),Color.BLUE};   
			PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE,PointStyle.DIAMOND};
			String[] LineFlag = {"销量","金额"};
			
			// Uses the double[] constructor, so getDyV returns the values that paintLine reads.
			Line costLine = new Line( colors[0] ,styles[0] ,LineFlag[0] ,xValues.get(0) ,yValues.get(0) );
			Line saleLine = new Line( colors[1], styles[1], LineFlag[1], xValues.get(1),yValues.get(1) );
			
			// Each paintLine call adds a series and its renderer together, which keeps series i
			// matched to renderer i.
			paintLine(costLine, dataset, mRender, view);
			paintLine(saleLine, dataset, mRender, view);
			
			/***
			 * 初始化chart样式
			 * ***/
		     initChart(context);
		     
			// Passes the shared dataset and renderer as they stand, so series left by earlier
			// calls on this object are drawn too.
			return ChartFactory.getTimeChartView( context, dataset, mRender ,"MM-dd");  
			
			
		}
		
		
		return null;
       
	}
	
	
	/***
	  * chart数据初始化
	  * ***/
     public void intChartGraphicalViewData(Context context,List<HotProductDaySales> datas ){
			// Does the same setup as getChartGraphicalView but returns no view; the filled dataset
			// and renderer are reached through getDataset and getRenderer. There is no null or
			// empty check here, so a null list throws NullPointerException at datas.size().
			List<Date[]> xValues = new ArrayList<Date[]>();
			List<double[]> yValues = new ArrayList<double[]>();
			
			Date[] xCostData = new Date[datas.size()];
			Date[] xSaleData = xCostData;
			
			double[] yCostData = new double[datas.size()];
			double[] ySaleData = new double[datas.size()];
			
			int len =datas.size();
			           
			for(int i = 0;i < len; i++){
				xCostData[i] = datas.get(i).getDate();
				
				yCostData[i] = datas.get(i).getCost();
				ySaleData[i] = datas.get(i).getSales();
				
			}
			//取得y轴的最大值和最小值
			double costMin = StringUtil.getExtreme( yCostData )[1];
			double saleMin = StringUtil.getExtreme( ySaleData )[1];
			double costMax = StringUtil.getExtreme( yCostData )[0];
			double saleMax = StringUtil.getExtreme( ySaleData )[0];
			double yMin = (costMin < saleMin ) ? costMin : saleMin ;
			double yMax = (costMax > saleMax ) ? costMax : saleMax ;            
			Double dif = yMax/10;   
			mRender.setYAxisMax( dif+yMax );   
			mRender.setYAxisMin( yMin-dif );   
			//筛选出最大值和最小值 x轴时间
			Long start = StringUtil.getExtreme( xCostData )[1].getTime()-20000000L;
			Long end = StringUtil.getExtreme( xCostData )[0].getTime()+20000000L;
			mRender.setXAxisMin(start);   
			mRender.setXAxisMax(end);   
			
			xValues.add(xCostData);
			xValues.add(xSaleData);
			
			yValues.add(ySaleData);
			yValues.add(yCostData);
			
			
			int[] colors = new int[] { context.getResources().getColor( R.color.zhongse ),Color.BLUE};   
			PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE,PointStyle.DIAMOND};
			String[] LineFlag = {"销量","金额"};
			
        
			Line costLine = new Line( colors[0] ,styles[0] ,LineFlag[0] ,xValues.get(0) ,yValues.get(0) );
			Line saleLine = new Line( colors[1], styles[1], LineFlag[1], xValues.get(1),yValues.get(1) );
			
			paintLine(costLine, dataset, mRender, view);
			paintLine(saleLine, dataset, mRender, view);
			
			/***
			 * 初始化chart样式
			 * ***/
		     initChart(context);
       
	}
	
	
	/***
	 * 获取数据集
	 * ***/
	public  XYMultipleSeriesDataset  getDataset(){
		
		// Both branches yield the field's current value, so this acts as a plain getter.
		return (dataset != null ) ? dataset : null ;
	}
	
	public  XYMultipleSeriesRenderer  getRenderer(){
		
		return (mRender != null ) ? mRender : null ;
	}
	

	
	 /**
     * 设置Chart样式
     * */
	private void initChart(Context ctx){
     	    // Sets renderer-wide styling. It runs after the series are added, and calling it again
     	    // only sets the same values once more.
     	    mRender.setAxesColor(Color.RED);
            mRender.setLabelsColor(Color.BLACK);
            mRender.setYLabelsColor(0, Color.BLACK);
            mRender.setXLabelsColor(Color.BLACK);
            // The buffer widens the touch area for clicking a point. Panning is on and zoom is
            // off, so the user can scroll the time axis but cannot rescale it.
            mRender.setSelectableBuffer(100);  
            mRender.setInScroll( true );
            mRender.setZoomEnabled(false);
           
            mRender.setShowGrid(true);
            mRender.setXLabelsAlign(Paint.Align.CENTER);
            mRender.setYLabelsAlign(Paint.Align.RIGHT);
            mRender.setShowGridY(false);
            mRender.setApplyBackgroundColor(true); 
            mRender.setBackgroundColor( Color.TRANSPARENT ); //设置透明
            mRender.setAxisTitleTextSize(16);  
            mRender.setChartTitleTextSize(18); 
            mRender.setPanEnabled(true);
            mRender.setClickEnabled(true);
           
            
            float fontSize = 13f ;
            mRender.setLabelsTextSize(fontSize); //设置刻度字体大小   
            mRender.setLegendTextSize(fontSize);//标签字体大小
            
            mRender.setLegendHeight(46);//图例高度
            // achartengine reads margins in the order top, left, bottom, right.
            mRender.setMargins(new int[]{30,36,0,10});  
            mRender.setGridColor(ctx.getResources().getColor(R.color.gray ));//网格颜色 
            mRender.setMarginsColor(ctx.getResources().getColor(R.color.chart_bg));
            mRender.setZoomButtonsVisible(false);//放大工具
            mRender.setPointSize(5f);//点的大小
            mRender.setXLabels(8); //x轴 刻度线的个数(大约)
            mRender.setYLabels(6); //y轴  刻度线的个数(大约)
            
      }
     
         /**
          * Turns one Line into a TimeSeries and a matching XYSeriesRenderer. It walks xV and DyV
          * in step, so DyV must be non-null and at least as long as xV, or the loop throws.
          */
         private void paintLine(Line mLine,XYMultipleSeriesDataset mDataset,XYMultipleSeriesRenderer mRenderer,GraphicalView mGraphicalView){
        	 
        	TimeSeries mXYSeries = new TimeSeries( mLine.getStrLineTitle() );
        	Date[] xV = mLine.getxV();
        	double[] yV = mLine.getDyV();
        	int seriesLength = xV.length;
        	for( int k = 0 ; k < seriesLength; k ++ ){
        		mXYSeries.add( xV[k], yV[k] );
        	}
        	//将单个数据集加入到数据集合中
        	mDataset.addSeries( mXYSeries );
        	//添加数据给生成的单个线
        	XYSeriesRenderer mXYSeriesRenderer = new XYSeriesRenderer();
        	mXYSeriesRenderer.setPointStyle( mLine.getmPointStyle() );
        	//单个线颜色
        	mXYSeriesRenderer.setColor( mLine.getmColor() );
        	mXYSeriesRenderer.setFillPoints( true );
        	mXYSeriesRenderer.setLineWidth(2.6f);
        	//添加这个单个线到渲染器中
        	mRenderer.addSeriesRenderer( mXYSeriesRenderer );
            //彻底更新画图
        	if( mGraphicalView != null )
            mGraphicalView.repaint();
         }

	public void setID(int id){
		this.id = id;
	}
	
}
