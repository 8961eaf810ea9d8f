package com.alnedex.util;

import java.io.UnsupportedEncodingException;

/**
 * 字符集转换
 */
public class ConvertCharSetUtil {

	/**
	 * Reads text that was decoded one byte a char (as GetUpdateInfo does) as the UTF-8 it is.
	 */
	public static String toUTF8(String str) throws UnsupportedEncodingException {
		return new String(str.getBytes("ISO-8859-1"), "UTF-8");
	}
}
