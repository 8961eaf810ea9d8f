/*
 * Loads per-agent statistics for pre-sales customer service and prepares them for list display.
 * RefreshListView builds a request from a base address read from api_url.properties plus the app's
 * nick and a period flag. For the demo account it uses canned JSON chosen by the flag; otherwise
 * it does an HTTP GET. parseJson expects an object whose result array holds entries with the keys
 * nick, whfrs, xdrs and xysj, and turns them into CustomSPItem objects. SetData then maps each
 * item to a key/value row and pads the list to ten rows.
 */
package com.alnedex.api;

import android.content.Context;

import com.alnedex.CRMApplication;
import com.alnedex.api.util.Connection;
import com.alnedex.module.CustomSPItem;
import com.alnedex.util.PropParseUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//售前客服
public class CustomerSPEntryInitValue {
    
    /**
     * This is the key looked up in api_url.properties, not the URL itself.
     */
    private final String API_URL = "CustomerSP_api_url";

    /**
     * Created on first use; the Context passed to the first getInstance call is the one used, and
     * later contexts are ignored.
     */
    private static CustomerSPEntryInitValue instance;

    private Properties Urlconfig;

    /**
     * Leaves Urlconfig unset, and RefreshListView reads it to build the request URL.
     */
    public CustomerSPEntryInitValue() {
    }

    public CustomerSPEntryInitValue(Context mContext) {
        // This is the only place the URL configuration is loaded.
        Urlconfig = PropParseUtil.getConfig(mContext, "api_url.properties");
    }

    public static CustomerSPEntryInitValue getInstance(Context mContext) {
        if (instance != null) {
            return instance;
        }
        instance = new CustomerSPEntryInitValue(mContext);
        return instance;
    }

    /**
     * Each item becomes a map with the keys CustomServiceID, ServeNumCount, UnServeNumCount and
     * ResponseTime. Null or empty input yields only the padding rows.
     */
    public ArrayList<HashMap<String, Object>> SetData(
            ArrayList<CustomSPItem> data) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        if ((data != null) && (data.size() > 0)) {
            CustomSPItem mItem;
            HashMap<String, Object> map_data;
            int size = data.size();
            for (int i = 0; i < size; i++) {
                mItem = data.get(i);
                map_data = new HashMap<String, Object>();
                map_data.put("CustomServiceID", mItem.getCustomServiceID());
                map_data.put("ServeNumCount", mItem.getServeNumCount());
                map_data.put("UnServeNumCount", mItem.getUnServeNumCount());
                map_data.put("ResponseTime", mItem.getResponseTime());
                list.add(map_data);
            }
        }
        //当返回数据比较少时，值若为""则不显示
        int listSize=list.size();
        //如果少于10条，补齐10条
        if(listSize<10)
        {
            // Pads to ten rows with empty strings. For example, 4 items give 6 blank rows, null
            // input gives 10 blank rows, and 10 or more items are returned unchanged.
            int difference= 10-listSize;
            HashMap<String, Object> map_data;
            for (int i = 0; i < difference; i++) {
                map_data = new HashMap<String, Object>();
                map_data.put("CustomServiceID", "");
                map_data.put("ServeNumCount", "");
                map_data.put("UnServeNumCount","");
                map_data.put("ResponseTime","");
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
    public ArrayList<CustomSPItem> RefreshListView(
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
            // The demo data covers flags M, W and D, compared ignoring case, with 15, 12 and 10
            // entries respectively. Any other flag leaves the result null.
            if (flag.equalsIgnoreCase("M")) {
                
                strResult_Data="{\"result\":[{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"},"
                        +"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"},"
                        +"{\"whfrs\":\"4\",\"xdrs\":\"245\",\"xysj\":\"52\",\"nick\":\"梦琳\"},"
                        +"{\"whfrs\":\"2\",\"xdrs\":\"874\",\"xysj\":\"33\",\"nick\":\"空空\"},"
                        +"{\"whfrs\":\"1\",\"xdrs\":\"852\",\"xysj\":\"20\",\"nick\":\"刑天\"},"
                        +"{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"},"
                        +"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"},"
                        +"{\"whfrs\":\"4\",\"xdrs\":\"245\",\"xysj\":\"52\",\"nick\":\"梦琳\"},"
                        +"{\"whfrs\":\"2\",\"xdrs\":\"874\",\"xysj\":\"33\",\"nick\":\"空空\"},"
                        +"{\"whfrs\":\"1\",\"xdrs\":\"852\",\"xysj\":\"20\",\"nick\":\"刑天\"},"
                        +"{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"},"
                        +"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"},"
                        +"{\"whfrs\":\"4\",\"xdrs\":\"245\",\"xysj\":\"52\",\"nick\":\"梦琳\"},"
                        +"{\"whfrs\":\"2\",\"xdrs\":\"874\",\"xysj\":\"33\",\"nick\":\"空空\"},"
                        +"{\"whfrs\":\"1\",\"xdrs\":\"852\",\"xysj\":\"20\",\"nick\":\"刑天\"}]}";
            }
            else if (flag.equalsIgnoreCase("W")) {
                strResult_Data="{\"result\":[{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"},"
                        +"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"},"
                        +"{\"whfrs\":\"4\",\"xdrs\":\"245\",\"xysj\":\"52\",\"nick\":\"梦琳\"},"
                        +"{\"whfrs\":\"2\",\"xdrs\":\"874\",\"xysj\":\"33\",\"nick\":\"空空\"},"
                        +"{\"whfrs\":\"1\",\"xdrs\":\"852\",\"xysj\":\"20\",\"nick\":\"刑天\"},"
                        +"{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"},"
                        +"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"},"
                        +"{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"},"
                        +"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"},"
                        +"{\"whfrs\":\"4\",\"xdrs\":\"245\",\"xysj\":\"52\",\"nick\":\"梦琳\"},"
                        +"{\"whfrs\":\"2\",\"xdrs\":\"874\",\"xysj\":\"33\",\"nick\":\"空空\"},"
                        +"{\"whfrs\":\"1\",\"xdrs\":\"852\",\"xysj\":\"20\",\"nick\":\"刑天\"}]}";
            }else if (flag.equalsIgnoreCase("D")) {
                strResult_Data="{\"result\":[{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"},"
                        +"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"},"
                        +"{\"whfrs\":\"4\",\"xdrs\":\"245\",\"xysj\":\"52\",\"nick\":\"梦琳\"},"
                        +"{\"whfrs\":\"2\",\"xdrs\":\"874\",\"xysj\":\"33\",\"nick\":\"空空\"},"
                        +"{\"whfrs\":\"1\",\"xdrs\":\"852\",\"xysj\":\"20\",\"nick\":\"刑天\"},"
                        +"{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"},"
                        +"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"},"
                        +"{\"whfrs\":\"4\",\"xdrs\":\"245\",\"xysj\":\"52\",\"nick\":\"梦琳\"},"
                        +"{\"whfrs\":\"2\",\"xdrs\":\"874\",\"xysj\":\"33\",\"nick\":\"空空\"},"
                        +"{\"whfrs\":\"1\",\"xdrs\":\"852\",\"xysj\":\"20\",\"nick\":\"刑天\"}]}";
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
        // May return null, so callers must check for it; SetData already treats null as no data.
        return parseJson(strResult_Data);
    }

    /**
     * Returns null for null input, and for input that is empty or just 0, 1 or 2 once trimmed and
     * stripped of newlines.
     */
    private ArrayList<CustomSPItem> parseJson(String strResult_Data) {
        JSONArray jsonArray;
        JSONObject jo;
        CustomSPItem item;
        String UnServeNumCount;
        String ServeNumCount;
        String CustomServiceID;
        String ResponseTime;
        ArrayList<CustomSPItem> list = null;
    if (strResult_Data != null) {
        String s = strResult_Data.trim();
        String resStata = s.replaceAll("\n", "");
        if (!resStata.equalsIgnoreCase("")
                && !resStata.equalsIgnoreCase("0")
                && !resStata.equalsIgnoreCase("1")
                && !resStata.equalsIgnoreCase("2")) {

            try {
                // The response must be a JSON object with a result array. A bare array, or a
                // missing result key, throws JSONException, which is caught below and leaves the
                // list null.
                jo = new JSONObject(s);
                jsonArray= jo.getJSONArray("result");
                int iSize = jsonArray.length();
                list = new ArrayList<CustomSPItem>();
                for (int i = 0; i < iSize; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    // The JSON key nick supplies CustomServiceID, whfrs supplies UnServeNumCount,
                    // xdrs supplies ServeNumCount and xysj supplies ResponseTime.
                    CustomServiceID = jsonObj.getString("nick");
                    UnServeNumCount = jsonObj.getString("whfrs");
                    ServeNumCount = jsonObj.getString("xdrs");
                    ResponseTime = jsonObj.getString("xysj");
                    // The constructor takes the served count before the unserved count, the
                    // reverse of the order the fields are read in.
                    item = new CustomSPItem(CustomServiceID,
                            ServeNumCount,UnServeNumCount,ResponseTime);
                    list.add(item);

                }
            } catch (JSONException e) {
                // If an entry lacks a key, the list already holds the items parsed before it, and
                // that partial list is returned.
                e.printStackTrace();
            }

        }

    }
    return list;
    }
}
