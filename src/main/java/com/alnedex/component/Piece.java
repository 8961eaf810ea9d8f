/*
 * Holds one pie-chart slice as a color int, a title string and a ratio double, all set by the
 * constructor and each replaceable through its setter, with no checks on the ratio.
 */
package com.alnedex.component;

/**
 * Function:饼图片的颜色，标题
 *
 */
public class Piece {
	private int mColor;

	private String strPieceTitle;

	private double ratioV;

	public Piece(int jColor, String jstrPieceTitle, double jratioV) {
		this.mColor = jColor;
		this.strPieceTitle = jstrPieceTitle;
		this.ratioV = jratioV;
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
