/*
 * Static helpers that split strings by regex, find the largest and smallest values in number or
 * date arrays, and format money text with thousands separators and two decimals; main only prints
 * sample splits.
 */
package com.alnedex.util;

import java.text.DecimalFormat;
import java.util.Date;

public class StringUtil {

	public static String[] str2Array(String str2json, String reg) {
		// reg is a regular expression, so characters such as [ must be escaped, as main does.
		String[] splitWithReg = str2json.split(reg);
		return splitWithReg;
	}

	public static double[] getExtreme(double[] array) {
		// The result order is {max, min}, and null or empty input yields {0, 0}.
		double[] extreme = { 0, 0 };
		if (array == null || array.length <= 0) {
			return extreme;
		}
		double max = array[0];
		double min = array[0];
		for (int i = 0; i < array.length; i++) {
			if (array[i] > max)
				max = array[i];
			if (array[i] < min)
				min = array[i];
		}
		extreme = new double[] { max, min };
		return extreme;
	}

	public static Date[] getExtreme(Date[] array) {
		// Null or empty input yields two Dates holding the current time; otherwise the result is
		// {latest, earliest}.
		Date[] extreme = { new Date(), new Date() };
		if (array == null || array.length <= 0) {
			return extreme;
		}
		Date max = array[0];
		Date min = array[0];
		for (int i = 0; i < array.length; i++) {
			if (array[i].compareTo(max) > 0)
				max = array[i];
			if (array[i].compareTo(min) < 0)
				min = array[i];
		}
		extreme = new Date[] { max, min };
		return extreme;
	}

	public static String[] str2JSONArray(String str2json) {
		// Splitting on [ drops the bracket, so it is put back on pieces 1 and 2. For example,
		// "a[b[c" gives {"a", "[b", "[c"}, while any later pieces stay without it.
		String[] splitWithReg = str2json.split("\\[");
		if (splitWithReg.length > 1) {
			splitWithReg[1] = "[" + splitWithReg[1];
		}
		if (splitWithReg.length > 2) {
			splitWithReg[2] = "[" + splitWithReg[2];
		}
		return splitWithReg;
	}

	public static void main(String[] args) {
		String result = "\"kcTotal\":2631,"
				+ "[{\"num\":1406,\"xl\":0,\"money\":189810,\"type\":null},{\"num\":884,\"xl\":0,\"money\":121992,\"type\":null},{\"num\":330,\"xl\":0,\"money\":44550,\"type\":null},{\"num\":10,\"xl\":0,\"money\":40000,\"type\":null},{\"num\":1,\"xl\":0,\"money\":8000,\"type\":null}]"
				+ "[{\"num\":1406,\"xl\":0,\"money\":189810,\"type\":null},{\"num\":884,\"xl\":0,\"money\":121992,\"type\":null},{\"num\":330,\"xl\":0,\"money\":44550,\"type\":null},{\"num\":10,\"xl\":0,\"money\":40000,\"type\":null},{\"num\":1,\"xl\":0,\"money\":8000,\"type\":null}]";
		if (str2JSONArray(result).length > 2) {
			System.out.println(str2JSONArray(result)[0]);
			System.out.println(str2JSONArray(result)[1]);
			System.out.println(str2JSONArray(result)[2]);
		}
		System.out.println(str2Array("2[][]", "\\[")[1]);
	}

	/**
	 * 金额格式化为千分位并保留两位小数
	 * 
	 * @param str
	 * @return
	 */
	public static String moneyPoint(String str) {
		// Because the integer digits are optional and .00 is fixed, "1234567.5" gives
		// "1,234,567.50" and "0.5" gives ".50"; text that is not a number makes valueOf throw.
		DecimalFormat df = new DecimalFormat("###,###.00");
		double x = Double.valueOf(str.trim());
		return df.format(x);
	}

}
