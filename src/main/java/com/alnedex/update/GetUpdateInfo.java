package com.alnedex.update;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * 读取服务器上的版本信息文件. The bytes are kept one char each (ISO-8859-1); the JSON syntax is
 * ASCII, and ConvertCharSetUtil.toUTF8 turns a text field back into the Chinese it holds.
 */
public class GetUpdateInfo {

	public static String getUpdataVerJSON(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		Reader reader = new InputStreamReader(new URL(url).openStream(), "ISO-8859-1");
		char[] buf = new char[1024];
		int len;
		while ((len = reader.read(buf)) != -1) {
			sb.append(buf, 0, len);
		}
		reader.close();
		return sb.toString();
	}
}
