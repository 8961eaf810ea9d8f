/*
 * Fetches stock analysis text for the current nick once, in the constructor, and keeps it in
 * result. Later calls split that text on "[": getStoreGross reads the total from the leading part,
 * and getStoreData turns the two bracketed arrays into item lists under FLAG_MAX and FLAG_MIN. For
 * the fixed account name the constructor uses a built-in string instead of the network.
 */
package com.alnedex.api;

import android.content.Context;

import com.alnedex.CRMApplication;
import com.alnedex.api.util.Connection;
import com.alnedex.module.StoreAnalyseItem;
import com.alnedex.util.PropParseUtil;
import com.alnedex.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreEntryInitValue {

	public static final String FLAG_MAX = "MAX";

	public static final String FLAG_MIN = "MIN";

	private final String TYPE = "type";

	private final String SIZE = "num";

	private final String COST = "money";

	private final String SALES = "xl";

	private final String API_URL_STORE_KEY = "store_analyse_api_url";

	private String params = "";

	/**
	 * Filled by getStoreData and returned directly, so callers share this map and a later call
	 * overwrites both entries.
	 */
	private Map<String, List<StoreAnalyseItem>> maxAndMin = new HashMap<String, List<StoreAnalyseItem>>();

	private String result = "";

	public StoreEntryInitValue() {

	}

	public StoreEntryInitValue(Context mContext) {
		// Set only here; the no-argument constructor leaves result empty, so both getters return
		// their empty defaults.
		this.params = "nick=" + CRMApplication.nick;
		Properties properties = PropParseUtil.getConfig(mContext, "api_url.properties");
		String apiUrl = PropParseUtil.getPropValue(properties, API_URL_STORE_KEY);
		apiUrl += params;
		try {
			if (CRMApplication.nick.equalsIgnoreCase(URLEncoder.encode(
					"演示帐号", "utf-8"))) {
				result = "\"kcTotal\":13,[{\"num\":140,\"xl\":130,\"money\":7000,\"type\":\"产品一\"},{\"num\":25,\"xl\":20,\"money\":500,\"type\":\"产品二\"},{\"num\":53,\"xl\":230,\"money\":1280,\"type\":\"产品三\"},{\"num\":40,\"xl\":120,\"money\":8750,\"type\":\"产品四\"}][{\"num\":20,\"xl\":130,\"money\":40000,\"type\":\"产品一\"},{\"num\":132,\"xl\":20,\"money\":8000,\"type\":\"产品二\"},{\"num\":78,\"xl\":230,\"money\":8000,\"type\":\"产品三\"},{\"num\":90,\"xl\":12,\"money\":8000,\"type\":\"产品四\"}]";
			} else {
				try {
					// Runs the request on the calling thread during construction; on WSError,
					// result is left empty.
					result = Connection.doGet(apiUrl);
				} catch (WSError e) {
					e.printStackTrace();
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 从接口获取库存总额
	 */
	public String getStoreGross() {
		JSONObject jsonObject = new JSONObject();
		String gross = "";
		if (result != null && result.length() > 0
				&& StringUtil.str2Array(result, "\\[").length > 0) {
			// The part before the first "[" still ends with a comma, which is dropped before it is
			// wrapped in braces. For the built-in data this gives {"kcTotal":13} and the value
			// "13".
			String objectString = StringUtil.str2Array(result, "\\[")[0];
			objectString = objectString.substring(0,
					StringUtil.str2Array(result, "\\[")[0].length() - 1);
			try {
				jsonObject = new JSONObject("{" + objectString + "}");
				gross = jsonObject.getString("kcTotal");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return gross;
	}

	/**
	 * 从接口获取库存金额最大最小的产品数据
	 */
	public Map<String, List<StoreAnalyseItem>> getStoreData() {
		if (result != null && result.length() > 0
				&& StringUtil.str2Array(result, "\\[").length > 2) {
			String maxData = "[" + StringUtil.str2Array(result, "\\[")[1];
			String minData = "[" + StringUtil.str2Array(result, "\\[")[2];
			maxAndMin.put(FLAG_MAX, getObject(maxData));
			maxAndMin.put(FLAG_MIN, getObject(minData));
		}
		return maxAndMin;
	}

	/**
	 * num and xl must parse as integers; otherwise a NumberFormatException leaves the method. On a
	 * JSON error, the items read so far are returned.
	 */
	private List<StoreAnalyseItem> getObject(String json) {
		List<StoreAnalyseItem> temp = new ArrayList<StoreAnalyseItem>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String type = item.getString(TYPE);
				String size = item.getString(SIZE);
				String cost = item.getString(COST);
				String sales = item.getString(SALES);
				StoreAnalyseItem storeItem = new StoreAnalyseItem(type,
						Integer.parseInt(size), cost, Integer.parseInt(sales));
				temp.add(storeItem);
			}
			return temp;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;

	}
}
