/*
 * Fetches hot-product sales data and hot-product ID slots from an HTTP API whose base URL is read
 * from api_url.properties under hot_product_api_url. The five-argument constructor makes the sales
 * request right away and keeps the raw body in result. getHotProductWeekSales only parses that
 * stored body, so it is useful only on an object built with that constructor. getHotProductIdList
 * and saveProductIdPost each make their own request. When the nick matches a fixed account name,
 * both reads use built-in sample JSON instead of the network.
 */
package com.alnedex.api;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alnedex.CRMApplication;
import com.alnedex.api.util.Connection;
import com.alnedex.module.HotProductDaySales;
import com.alnedex.module.HotProductId;
import com.alnedex.module.HotProductWeekSales;
import com.alnedex.util.PropParseUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史爆款
 */
public class HotProductEntryInitValue {

	/**
	 * Values sent as the flag query parameter; getHotProductIdList always sends READ.
	 */
	public static final String WRITE = "W";
	public static final String READ = "R";
	public static final String QUERY = "Q";

	private final String API_URL_HOT_KEY = "hot_product_api_url";

	private final String PRODUCT_NAME = "title";
	private final String WEEK_SALES_INFO_LIST = "data";

	private final String SALES_COST = "proMoney";
	private final String SALES_DATE = "proTjsj";
	private final String SALES = "proXl";

	private final String SORT = "sort";
	private final String ID = "product_id";

	/**
	 * Raw response body set by the five-argument constructor. It is a bare member list with no
	 * outer braces, and getHotProductWeekSales adds them.
	 */
	private String result = "";
	private String params = "";

	private Context context;
	/**
	 * Objects handed back by the getters, filled in place by each parse.
	 */
	private HotProductWeekSales hotProductWeekSales = new HotProductWeekSales();
	private List<HotProductDaySales> mHotProductDayList = new ArrayList<HotProductDaySales>();
	private List<HotProductId> mHotProductIdList = new ArrayList<HotProductId>();

	public HotProductEntryInitValue() {
	}

	public HotProductEntryInitValue(Context context) {
		this.context = context;
	}

	/**
	 * 初始化数据
	 * 
	 * @param context
	 * @param flag
	 * @param sort
	 * @param mHandler
	 * @param asyn
	 */
	public HotProductEntryInitValue(final Context context, String flag,
			final int sort, final Handler mHandler, boolean asyn) {
		this.context = context;
		// The query is appended straight onto the configured URL with no separator added. For
		// example, flag "R" and sort 3 give nick=<nick>&&flag=R&&sort=3.
		params = "nick=" + CRMApplication.nick + "&&flag=" + flag + "&&sort="
				+ sort;
		Properties Urlconfig = PropParseUtil.getConfig(context,
				"api_url.properties");
		String apiUrl = PropParseUtil.getPropValue(Urlconfig, API_URL_HOT_KEY)
				+ params;
		try {
			try {
				// The nick is compared with the URL-encoded form of the account name, so this
				// matches only when CRMApplication.nick holds that encoded form.
				String nick = URLEncoder.encode("演示帐号", "utf-8");
				// 假数据
				if (CRMApplication.nick.equalsIgnoreCase(nick)) {
					result = "\"title\":"
							+ "\"人人最爱 秋冬小女子打底衫\","
							+ "\"data\":[{\"proMoney\":3233,"
							+ "\"proTitle\":\"mac\",\"proTjsj\":"
							+ "\"2012-11-07\",\"proXl\":328},"
							+ "{\"proMoney\":5643,\"proTitle\":"
							+ "\"mac\",\"proTjsj\":\"2012-11-06"
							+ "\",\"proXl\":768},{\"proMoney\":"
							+ "980,\"proTitle\":\"mac\",\"proTjsj"
							+ "\":\"2012-11-05\",\"proXl\":123},"
							+ "{\"proMoney\":2110,\"proTitle\":"
							+ "\"mac\",\"proTjsj\":\"2012-11-04"
							+ "\",\"proXl\":312},{\"proMoney\":"
							+ "8002,\"proTitle\":\"mac\",\"proTjsj"
							+ "\":\"2012-11-03\",\"proXl\":239},"
							+ "{\"proMoney\":6511,\"proTitle\":"
							+ "\"mac\",\"proTjsj\":\"2012-11-02"
							+ "\",\"proXl\":324},{\"proMoney\":"
							+ "4321,\"proTitle\":\"mac\",\"proTjsj"
							+ "\":\"2012-11-01\",\"proXl\":122}]";
				} else {
					// asyn true selects Connection.doGet, and false selects
					// Connection.doGetNoCache.
					if (asyn) {
						result = Connection.doGet(apiUrl);
					} else {
						result = Connection.doGetNoCache(apiUrl);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// 判断输入"Sku"是否正确
			if (result != null && result.trim().equalsIgnoreCase("2")) {
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(context,
								"爆款" + sort + "不存在，请配置爆款ID", 0).show();
					}
				});
			}
		} catch (WSError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取数据
	 * 
	 * @return
	 */
	public HotProductWeekSales getHotProductWeekSales() {
		JSONObject jsonObject = new JSONObject();
		// Bodies of two characters or fewer, such as "" or the status "2", are not parsed, and the
		// untouched hotProductWeekSales is returned.
		if (result != null && result.length() > 2) {
			try {
				result = result.trim();
				result = result.replaceAll("\n", "");
				// Wrapping in braces turns "title":...,"data":[...] into a valid JSON object.
				jsonObject = new JSONObject("{" + result + "}");
				JSONArray weekSalesList = jsonObject
						.getJSONArray(WEEK_SALES_INFO_LIST);
				for (int i = 0; i < weekSalesList.length(); i++) {
					JSONObject jsonDay = weekSalesList.getJSONObject(i);
					String cost = jsonDay.getString(SALES_COST);
					String sales = jsonDay.getString(SALES);
					String dateStr = jsonDay.getString(SALES_DATE);
					// Each date is parsed as midnight in GMT+8. A date that fails to parse leaves
					// date null, and the day is still added.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					simpleDateFormat.setTimeZone(TimeZone
							.getTimeZone("GMT+8"));
					Date date = null;
					try {
						date = simpleDateFormat.parse(dateStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// proMoney 3233 becomes 3233.0 and proXl 328 becomes 328L. A non-numeric
					// string throws NumberFormatException, which this method does not catch.
					HotProductDaySales dayData = new HotProductDaySales(date,
							Double.parseDouble(cost),
							Long.parseLong(sales));
					mHotProductDayList.add(dayData);
				}
				// The name and list are set only after every day has parsed. On a JSONException
				// neither is set, though days already parsed remain in mHotProductDayList.
				hotProductWeekSales.setProductName(jsonObject
						.getString(PRODUCT_NAME));
				hotProductWeekSales.setProductDayList(mHotProductDayList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hotProductWeekSales;
	}

	/**
	 * 获取所有爆款ID
	 * 
	 * @return
	 */
	public List<HotProductId> getHotProductIdList() {
		// Requests all slots with flag R and no sort. The body is a JSON array of {sort,
		// product_id} objects, for example [{"sort":1,"product_id":1234}].
		JSONArray array = new JSONArray();
		String resultIdSort = "";
		String params = "";
		String apiUrl = "";
		Properties Urlconfig = PropParseUtil.getConfig(context,
				"api_url.properties");
		apiUrl = PropParseUtil.getPropValue(Urlconfig, API_URL_HOT_KEY);
		params = "nick=" + CRMApplication.nick + "&&flag=" + READ;
		apiUrl = apiUrl + params;
		try {
			String nick = URLEncoder.encode("演示帐号", "utf-8");
			if (CRMApplication.nick.equalsIgnoreCase(nick)) {
				resultIdSort = "[{" + "\"sort\":1,\"product_id\":1234},"
						+ "{\"sort\":2,\"product_id\":888888},"
						+ "{\"sort\":3,\"product_id\":1234567},"
						+ "{\"sort\":4,\"product_id\":9123455},"
						+ "{\"sort\":5,\"product_id\":9123455}" + "]";
			} else {
				try {
					resultIdSort = Connection.doGetNoCache(apiUrl);
				} catch (WSError e) {
					e.printStackTrace();
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// A null or empty body skips parsing, and the list is returned as it stands.
		if (resultIdSort != null && resultIdSort.length() > 0) {
			try {
				array = new JSONArray(resultIdSort);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonIdInfo = array.getJSONObject(i);
					String sort = jsonIdInfo.getString(SORT);
					String id = jsonIdInfo.getString(ID);
					// sort is parsed to an int, while product_id stays text, so 1234 becomes
					// "1234".
					HotProductId hpi = new HotProductId(Integer.parseInt(sort),
							id);
					mHotProductIdList.add(hpi);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mHotProductIdList;
	}

	/**
	 * 保存用户输入ID
	 * 
	 * @param context
	 * @param nick
	 * @param flag
	 * @param data
	 * @return
	 */
	public String saveProductIdPost(Context context, String nick, String flag,
			List<HotProductId> data) {
		String resultCode = "";
		Properties Urlconfig = PropParseUtil.getConfig(context,
				"api_url.properties");
		String apiUrl = PropParseUtil.getPropValue(Urlconfig,
				API_URL_HOT_KEY);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Null or empty data returns "" without sending any request.
		if (data != null && data.size() > 0) {
			// Builds a JSON object mapping each sort to its id. For example, sorts 1 and 2 with
			// ids 1234 and 888888 give {"1":"1234","2":"888888"}.
			StringBuffer dataBuf = new StringBuffer("{");
			int len = data.size();
			for (int i = 0; i < len; i++) {
				// Only the last entry is written without a trailing comma, which keeps the object
				// valid.
				if (i == data.size() - 1) {
					dataBuf.append("\"" + data.get(i).getSort() + "\":\""
							+ data.get(i).getId() + "\"");
				} else {
					dataBuf.append("\"" + data.get(i).getSort() + "\":\""
							+ data.get(i).getId() + "\",");
				}
			}
			dataBuf.append("}");
			params.add(new BasicNameValuePair("nick", CRMApplication.nick));
			params.add(new BasicNameValuePair("flag", flag));
			// The mapping is posted as form field id, alongside nick and flag.
			params.add(new BasicNameValuePair("id", dataBuf.toString()));
			try {
				// Returns the server's response body, or "" if the post threw WSError.
				resultCode = Connection.doPost(apiUrl, params);
			} catch (WSError e) {
				e.printStackTrace();
			}
		} else {
			return resultCode;
		}
		return resultCode;
	}
}
