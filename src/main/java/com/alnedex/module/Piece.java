/*
 * Holds one titled, colored item with a double ratio value, all changeable through setters. The
 * constructor checks nothing, so the ratio's range is left to the caller.
 */
package com.alnedex.module;

public class Piece {
	private int mColor;
	private String strPieceTitle;
	private double ratioV ;
	public Piece(int color,String strTitle,double ratioValue){
		this.mColor = color;
		this.strPieceTitle = strTitle;
		this.ratioV = ratioValue;
	}
	public int getmColor() {
		return mColor;
	}
	public void setmColor(int mColor) {
		this.mColor = mColor;
	}
	public String getStrPieceTitle() {
		return strPieceTitle;
	}
	public void setStrPieceTitle(String strPieceTitle) {
		this.strPieceTitle = strPieceTitle;
	}
	public double getRatioV() {
		return ratioV;
	}
	public void setRatioV(double ratioV) {
		this.ratioV = ratioV;
	}
	
}
