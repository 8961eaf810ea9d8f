/*
 * Loads customer-distribution figures (location, people count, money) and prepares them for a list
 * and a chart. RefreshListView builds a request URL from a base address read from
 * api_url.properties, plus the app's nick and a period flag. For the demo account it uses canned
 * JSON chosen by the flag; otherwise it does an HTTP GET. parseJson turns the returned JSON array
 * into CustomDistributionItem objects, and Items2List maps those to key/value rows padded to
 * eight. getDefRenderer supplies the chart renderer settings. Only the Context constructor loads
 * the URL configuration, so network requests depend on creating the instance through it or through
 * getInstance.
 */
package com.alnedex.api;

import android.content.Context;
import android.graphics.Color;

import com.alnedex.CRMApplication;
import com.alnedex.api.util.Connection;
import com.alnedex.module.CustomDistributionItem;
import com.alnedex.util.PropParseUtil;
import com.alnedex.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.achartengine.renderer.DefaultRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//客户分布
public class CustomDistributionEntryInitValue {

    /**
     * This is the key looked up in api_url.properties, not the URL itself.
     */
    private final String API_URL = "CustomerDistribution_api_url";

    /**
     * Created on first use; the Context passed to the first getInstance call is the one used, and
     * later contexts are ignored.
     */
    private static CustomDistributionEntryInitValue instance;

    private Properties Urlconfig;

    /**
     * Leaves Urlconfig unset, and RefreshListView reads it to build the request URL.
     */
    public CustomDistributionEntryInitValue() {
    }

    public CustomDistributionEntryInitValue(Context mContext) {
        Urlconfig = PropParseUtil.getConfig(mContext, "api_url.properties");
    }

    public static CustomDistributionEntryInitValue getInstance(Context mContext) {
        if (instance != null) {
            return instance;
        }
        instance = new CustomDistributionEntryInitValue(mContext);
        return instance;
    }
    /**
     * Each item becomes a map with the keys strlocation, peopleCount and meneyCount, spelled as
     * here, so readers of these maps must use the same keys. Null or empty input yields only the
     * padding rows.
     */
    public ArrayList<HashMap<String, Object>> Items2List(
            ArrayList<CustomDistributionItem> data) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        if ((data != null) && (data.size() > 0)) {
            CustomDistributionItem mItem;
            HashMap<String, Object> map_data;
            int size = data.size();
            for (int i = 0; i < size; i++) {
                mItem = data.get(i);
                map_data = new HashMap<String, Object>();
                map_data.put("strlocation", mItem.getLocation());
                // The people count is converted to a string and passed through
                // Utility.subZeroAndDot before being stored.
                map_data.put("peopleCount", Utility.subZeroAndDot((mItem.getPeopleCount()).toString()));
                map_data.put("meneyCount",mItem.getMoneyCount());
                list.add(map_data);
            }
        }
        //当返回数据比较少时，值若为""则不显示
        int listSize=list.size();
        //如果少于8条，补齐8条
        if(listSize<8)
        {
            // Pads to eight rows with empty strings. For example, 3 items give 5 blank rows, null
            // input gives 8 blank rows, and 8 or more items are returned unchanged.
            int difference= 8-listSize;
            HashMap<String, Object> map_data;
            for (int i = 0; i < difference; i++) {
                map_data = new HashMap<String, Object>();
                map_data.put("strlocation", "");
                map_data.put("peopleCount","");
                map_data.put("meneyCount","");
                list.add(map_data);
            }
            return list;
        }
        else 
        {
            return list;
        }
    }

    //刷新listview
    public ArrayList<CustomDistributionItem> RefreshListView(
            String flag) {
        String strResult_Data=null;
        // The configured base is concatenated directly with the nick and flag parameters, and
        // neither value is encoded here.
        String API_Url = Urlconfig.getProperty(API_URL) + "nick="
                + CRMApplication.nick+ "&&flag=" + flag;
        try {
            // This matches only when nick holds the URL-encoded form of the demo account name.
            if (CRMApplication.nick.equalsIgnoreCase(URLEncoder.encode(
                    "演示帐号", "utf-8"))) {//演示帐号
                // The demo data covers only flags D, M and Y, compared ignoring case; any other
                // flag leaves the result null.
                if (flag.equalsIgnoreCase("D")) {
                   strResult_Data="[{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"143.00\",\"num\":\"12\",\"sheng\":\"上海\"},"
                    +"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"286.00\",\"num\":\"16\",\"sheng\":\"北京\"},"
                    +"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"854520.00\",\"num\":\"18\",\"sheng\":\"深圳\"}]";
                }
                else if (flag.equalsIgnoreCase("M")) {
                    strResult_Data="[{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"143.00\",\"num\":\"32\",\"sheng\":\"上海\"},"
                    +"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"286.00\",\"num\":\"32\",\"sheng\":\"北京\"},"
                    +"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"854520.00\",\"num\":\"19\",\"sheng\":\"深圳\"},"
                    +"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"8984525.00\",\"num\":\"89\",\"sheng\":\"内蒙古\"}]";
                }else if (flag.equalsIgnoreCase("Y")) {
                    strResult_Data="[{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"143.00\",\"num\":\"32\",\"sheng\":\"河南\"},"
                         +"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"286.00\",\"num\":\"32\",\"sheng\":\"湖北\"},"
                         +"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"854520.00\",\"num\":\"19\",\"sheng\":\"湖南\"},"
                         +"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"8984525.00\",\"num\":\"89\",\"sheng\":\"内蒙古\"},"
                         +"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"8965.00\",\"num\":\"43\",\"sheng\":\"拉斯维加斯\"},"
                         +"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"143.00\",\"num\":\"32\",\"sheng\":\"上海\"},"
                         +"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"286.00\",\"num\":\"32\",\"sheng\":\"北京\"},"
                         +"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"854520.00\",\"num\":\"19\",\"sheng\":\"深圳\"},"
                         +"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"8984525.00\",\"num\":\"89\",\"sheng\":\"云南\"},"
                         +"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"8965.00\",\"num\":\"43\",\"sheng\":\"江苏\"}]";
                   }
            } else {
                try {
                    // On WSError the result stays null, so the method returns null.
                    strResult_Data = Connection.doGet(API_Url);
                } catch (WSError e) {
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // May return null, so callers must check for it; Items2List already treats null as no
        // data.
        return parseJson(strResult_Data);
    }

    /**
     * Returns null for null input, and for input that is empty or just 0, 1 or 2 once trimmed and
     * stripped of newlines.
     */
    private ArrayList<CustomDistributionItem> parseJson(String strResult_Data) {
            JSONArray jsonArray;
            CustomDistributionItem item;
            String strPeopleCount;
            String strLocationCount;
            String strMoneyCount;
            ArrayList<CustomDistributionItem> list = null;
        if (strResult_Data != null) {
            String s = strResult_Data.trim();
            String resStata = s.replaceAll("\n", "");
            if (!resStata.equalsIgnoreCase("")
                    && !resStata.equalsIgnoreCase("0")
                    && !resStata.equalsIgnoreCase("1")
                    && !resStata.equalsIgnoreCase("2")) {

                try {
                    // The trimmed string s is parsed rather than resStata, so any newlines inside
                    // it remain, which JSON accepts as whitespace.
                    jsonArray = new JSONArray(s);
                    int iSize = jsonArray.length();
                    list = new ArrayList<CustomDistributionItem>();
                    for (int i = 0; i < iSize; i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        // getString throws if a key is missing. The catch below then leaves the
                        // list holding only the items parsed before the failure, and that partial
                        // list is returned.
                        strPeopleCount = jsonObj.getString("num");
                        strLocationCount = jsonObj.getString("sheng");
                        strMoneyCount = jsonObj.getString("money");
                        // Argument order is location, people count, money, which differs from the
                        // order the fields are read in.
                        item = new CustomDistributionItem(strLocationCount,
                                strPeopleCount,strMoneyCount);
                        list.add(item);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
        return list;
    }
    // 设置渲染器
    public DefaultRenderer getDefRenderer() {
        // A new renderer is built on every call, so changes made by one caller do not reach
        // another.
        DefaultRenderer mDefaultRenderer = new DefaultRenderer();
        mDefaultRenderer.setShowLegend(false);
        mDefaultRenderer.setAntialiasing(true);
        mDefaultRenderer.setLabelsTextSize(17);
        mDefaultRenderer.setInScroll(true);// 在ScrollView/ListView中使用这个图表,就要调用这个函数，否则会影响拖动的。
        mDefaultRenderer.setMargins(new int[] { 0, 0, 0, 0 });
        mDefaultRenderer.setApplyBackgroundColor(true);// 应用背景色
        // The background colour has alpha 0, making it fully transparent.
        mDefaultRenderer.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mDefaultRenderer.setClickEnabled(true);
        mDefaultRenderer.setSelectableBuffer(100);
        mDefaultRenderer.setLabelsColor(Color.DKGRAY);
        mDefaultRenderer.setPanEnabled(false);// 图表是否可以拖动
        mDefaultRenderer.setZoomButtonsVisible(false);// 是否显示放大缩小按键
        // Zooming is on, while panning is off and the zoom buttons are hidden.
        mDefaultRenderer.setZoomEnabled(true);// 是否可以缩放
        mDefaultRenderer.setChartTitleTextSize(20);
        return mDefaultRenderer;
    }
}
