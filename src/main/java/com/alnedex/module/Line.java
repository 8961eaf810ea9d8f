/*
 * Describes one chart line: its color, achartengine point style, title and date x-values. The
 * y-values are held either as strings or as doubles, depending on which constructor built the
 * line. Only the field matching the chosen constructor is filled; the other stays null until its
 * setter is called.
 */
package com.alnedex.module;

import java.util.Date;

import org.achartengine.chart.PointStyle;

public class Line {
	private int mColor;
	private PointStyle mPointStyle;
	private String strLineTitle;
	
	private Date[] xV;
	/**
	 * Set only by the String[] constructor or setyV.
	 */
	private String[] yV;
	/**
	 * Set only by the double[] constructor or setDyV. LinesChartView.paintLine reads its y-values
	 * from this array.
	 */
	private double[] DyV;
	
	/**
	 * Leaves DyV null. Code that reads getDyV, such as LinesChartView.paintLine, needs the
	 * double[] constructor or a call to setDyV.
	 */
	public Line(int color, PointStyle pointStyle, String strLineTitle, Date[] xV,String[] yV){
		this.mColor = color;
		this.mPointStyle = pointStyle;
		this.strLineTitle = strLineTitle;
		this.xV = xV;
		this.yV = yV;
	}
	
	public Line(int color, PointStyle pointStyle, String strLineTitle, Date[] xV,double[] yV){
		this.mColor = color;
		this.mPointStyle = pointStyle;
		this.strLineTitle = strLineTitle;
		this.xV = xV;
		this.DyV = yV;
	}
	
	public double[] getDyV() {
		return DyV;
	}

	public void setDyV(double[] dyV) {
		DyV = dyV;
	}

	public int getmColor() {
		return mColor;
	}
	public void setmColor(int mColor) {
		this.mColor = mColor;
	}
	public PointStyle getmPointStyle() {
		return mPointStyle;
	}
	public void setmPointStyle(PointStyle mPointStyle) {
		this.mPointStyle = mPointStyle;
	}
	public String getStrLineTitle() {
		return strLineTitle;
	}
	public void setStrLineTitle(String strLineTitle) {
		this.strLineTitle = strLineTitle;
	}
	public Date[] getxV() {
		return xV;
	}
	public void setxV(Date[] xV) {
		this.xV = xV;
	}
	public String[] getyV() {
		return yV;
	}
	public void setyV(String[] yV) {
		this.yV = yV;
	}
}
