/*
 * Holds canned JSON-style sample data as static string literals for the sales overview, member
 * distribution, per-nick statistics, message, delivery, hot-product and stock screens. Nothing
 * here is computed, so changing a figure means editing the string itself. Numbers come in two
 * styles: some constants quote every value, such as "num":"12", while others write bare numbers,
 * such as "num":160. SALES_OVER_VIEW_WEEK, SALES_OVER_VIEW_MONTH, TEST_DATA_HOTPRODUCT and
 * TEST_DATA_STORE start with key-value pairs outside any object and then carry arrays, so they are
 * not wrapped in one enclosing JSON value.
 */
package com.alnedex.data;

/**
 * In SALES_OVER_VIEW_TAB, each metric (yhNun, xsl, xsje) appears three times, with d_, w_ and m_
 * prefixes matching the day, week and month tabs, and all values are quoted. SALES_OVER_VIEW_WEEK
 * holds seven daily rows and SALES_OVER_VIEW_MONTH six monthly rows, each ordered from the newest
 * xsTime to the oldest. In each, max-y equals the largest money field: 460 for the week and
 * 15873.8 for the month.
 */
public class Constant {

	//销售总览，日，周，月一些基本信息。用于Tab切换上面显示
	public static final String SALES_OVER_VIEW_TAB="{" +
	"\"w_yhNun\":\"5\"," +
	"\"m_xsje\":\"6863.0\"," +
	"\"d_yhNun\":\"1\"," +
	"\"d_xsl\":\"4\"," +
	"\"m_yhNun\":\"23\"," +
	"\"w_xsl\":\"120\"," +
	"\"d_xsje\":\"567.0\"," +
	"\"m_xsl\":\"210\"," +
	"\"w_xsje\":\"1485.0\"}";
	
	
	//销售总览，按天显示
	public static final String SALES_OVER_VIEW_WEEK="\"max-y\":460.0,\"min-y\":4.0,[{\"khNum\":80,\"money\":460,\"num\":160,\"xsTime\":\"2012-11-12\"}," +
			                                               "{\"khNum\":90,\"money\":432,\"num\":120,\"xsTime\":\"2012-11-11\"}," +
			                                               "{\"khNum\":79,\"money\":79,\"num\":19,\"xsTime\":\"2012-11-10\"}," +
			                                               "{\"khNum\":60,\"money\":231,\"num\":20,\"xsTime\":\"2012-11-09\"}," +
			                                               "{\"khNum\":67,\"money\":176,\"num\":23,\"xsTime\":\"2012-11-08\"}," +
			                                               "{\"khNum\":7,\"money\":176,\"num\":59,\"xsTime\":\"2012-11-07\"}," +
			                                               "{\"khNum\":120,\"money\":176,\"num\":63,\"xsTime\":\"2012-11-06\"}]";
	
	//销售总览，按月显示
	public static final String SALES_OVER_VIEW_MONTH="\"max-y\":15873.8,\"min-y\":2.0,[{\"khNum\":80,\"money\":8207.1,\"num\":60,\"xsTime\":\"2012-10-01\"}," +
		"{\"khNum\":50,\"money\":15873.8,\"num\":63,\"xsTime\":\"2012-09-01\"}," +
		"{\"khNum\":40,\"money\":2332,\"num\":40,\"xsTime\":\"2012-08-01\"}," +
		"{\"khNum\":30,\"money\":1234,\"num\":60,\"xsTime\":\"2012-07-01\"}," +
		"{\"khNum\":30,\"money\":3434,\"num\":20,\"xsTime\":\"2012-06-01\"}," +
		"{\"khNum\":4,\"money\":234,\"num\":4,\"xsTime\":\"2012-05-01\"}]";
	
	
	/**
	 * 会员总览客户分布
	 */
	public final static String CDSTOM_DISTRIBUTION_ONE=
									"[{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"143.00\",\"num\":\"12\",\"sheng\":\"上海\"}," +
									"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"286.00\",\"num\":\"16\",\"sheng\":\"北京\"}," +
									"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"854520.00\",\"num\":\"18\",\"sheng\":\"深圳\"}]";
	/**
	 * CDSTOM_DISTRIBUTION_ONE lists three regions, and this set lists four: it keeps the same
	 * first three money values, raises their num counts and adds one region. Every row has
	 * beginDate and endDate as JSON null, and money and num as quoted strings.
	 */
	public final static String CDSTOM_DISTRIBUTION_TWO=
			"[{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"143.00\",\"num\":\"32\",\"sheng\":\"上海\"}," +
			"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"286.00\",\"num\":\"32\",\"sheng\":\"北京\"}," +
			"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"854520.00\",\"num\":\"19\",\"sheng\":\"深圳\"}," +
			"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"8984525.00\",\"num\":\"89\",\"sheng\":\"内蒙古\"}]";
	/**
	 * This set has ten rows with distinct sheng values, but money/num pairs repeat; for example,
	 * 143.00 with 32 appears in both the first and the sixth rows.
	 */
	public final static String CDSTOM_DISTRIBUTION_THREE =
			"[{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"143.00\",\"num\":\"32\",\"sheng\":\"河南\"}," +
			"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"286.00\",\"num\":\"32\",\"sheng\":\"湖北\"}," +
			"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"854520.00\",\"num\":\"19\",\"sheng\":\"湖南\"}," +
			"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"8984525.00\",\"num\":\"89\",\"sheng\":\"内蒙古\"}," +
			"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"8965.00\",\"num\":\"43\",\"sheng\":\"拉斯维加斯\"}," +
			"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"143.00\",\"num\":\"32\",\"sheng\":\"上海\"}," +
			"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"286.00\",\"num\":\"32\",\"sheng\":\"北京\"}," +
			"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"854520.00\",\"num\":\"19\",\"sheng\":\"深圳\"}," +
			"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"8984525.00\",\"num\":\"89\",\"sheng\":\"云南\"}," +
			"{\"avgMoney\":\"\",\"beginDate\":null,\"endDate\":null,\"money\":\"8965.00\",\"num\":\"43\",\"sheng\":\"江苏\"}]";
	
	/**
	 * 按昵称统计的测试数据
	 * */
	public final static String CUSTOM_SP_ONE = 
			"{\"result\":[{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"}," +
			"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"}," +
			"{\"whfrs\":\"4\",\"xdrs\":\"245\",\"xysj\":\"52\",\"nick\":\"梦琳\"}," +
			"{\"whfrs\":\"2\",\"xdrs\":\"874\",\"xysj\":\"33\",\"nick\":\"空空\"}," +
			"{\"whfrs\":\"1\",\"xdrs\":\"852\",\"xysj\":\"20\",\"nick\":\"刑天\"}," +
			"{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"}," +
			"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"}," +
			"{\"whfrs\":\"4\",\"xdrs\":\"245\",\"xysj\":\"52\",\"nick\":\"梦琳\"}," +
			"{\"whfrs\":\"2\",\"xdrs\":\"874\",\"xysj\":\"33\",\"nick\":\"空空\"}," +
			"{\"whfrs\":\"1\",\"xdrs\":\"852\",\"xysj\":\"20\",\"nick\":\"刑天\"}]}";
	/**
	 * Each per-nick set wraps its rows in a result array whose objects hold whfrs, xdrs, xysj and
	 * nick as quoted strings. ONE repeats a five-row block twice, giving ten rows. This set has
	 * twelve: the block, then the block's first two rows, then the block again, so nick values are
	 * not unique.
	 */
	public final static String CUSTOM_SP_TWO = 
			"{\"result\":[{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"}," +
			"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"}," +
			"{\"whfrs\":\"4\",\"xdrs\":\"245\",\"xysj\":\"52\",\"nick\":\"梦琳\"}," +
			"{\"whfrs\":\"2\",\"xdrs\":\"874\",\"xysj\":\"33\",\"nick\":\"空空\"}," +
			"{\"whfrs\":\"1\",\"xdrs\":\"852\",\"xysj\":\"20\",\"nick\":\"刑天\"}," +
			"{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"}," +
			"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"}," +
			"{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"}," +
			"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"}," +
			"{\"whfrs\":\"4\",\"xdrs\":\"245\",\"xysj\":\"52\",\"nick\":\"梦琳\"}," +
			"{\"whfrs\":\"2\",\"xdrs\":\"874\",\"xysj\":\"33\",\"nick\":\"空空\"}," +
			"{\"whfrs\":\"1\",\"xdrs\":\"852\",\"xysj\":\"20\",\"nick\":\"刑天\"}]}";
	/**
	 * This set is the same five-row block three times, giving fifteen rows.
	 */
	public final static String CUSTOM_SP_THREE = 
			"{\"result\":[{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"}," +
			"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"}," +
			"{\"whfrs\":\"4\",\"xdrs\":\"245\",\"xysj\":\"52\",\"nick\":\"梦琳\"}," +
			"{\"whfrs\":\"2\",\"xdrs\":\"874\",\"xysj\":\"33\",\"nick\":\"空空\"}," +
			"{\"whfrs\":\"1\",\"xdrs\":\"852\",\"xysj\":\"20\",\"nick\":\"刑天\"}," +
			"{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"}," +
			"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"}," +
			"{\"whfrs\":\"4\",\"xdrs\":\"245\",\"xysj\":\"52\",\"nick\":\"梦琳\"}," +
			"{\"whfrs\":\"2\",\"xdrs\":\"874\",\"xysj\":\"33\",\"nick\":\"空空\"}," +
			"{\"whfrs\":\"1\",\"xdrs\":\"852\",\"xysj\":\"20\",\"nick\":\"刑天\"}," +
			"{\"whfrs\":\"1\",\"xdrs\":\"256\",\"xysj\":\"12\",\"nick\":\"田贝\"}," +
			"{\"whfrs\":\"3\",\"xdrs\":\"562\",\"xysj\":\"31\",\"nick\":\"拾月\"}," +
			"{\"whfrs\":\"4\",\"xdrs\":\"245\",\"xysj\":\"52\",\"nick\":\"梦琳\"}," +
			"{\"whfrs\":\"2\",\"xdrs\":\"874\",\"xysj\":\"33\",\"nick\":\"空空\"}," +
			"{\"whfrs\":\"1\",\"xdrs\":\"852\",\"xysj\":\"20\",\"nick\":\"刑天\"}]}";
	
	/**
	 * 消息通知与准时发货测试数据
	 * */
	public final static String MESSAGE_NOTIFICATION = 
			"{\"moblie\":13800000000,\"dxfstime\":8,\"sum_num\":8731,\"phone_number\":18600000000}";
	/**
	 * Like MESSAGE_NOTIFICATION above, this is a single flat object whose values are bare JSON
	 * numbers; here time, day, week and month are integers, with day at 0.
	 */
	public final static String ON_TIME_DELIVERY=
			"{\"time\":6,\"day\":0,\"week\":77,\"month\":92}";
	
	
	/*
	 * 热卖商品需要用到的假数据
	 * */
	public final static String	TEST_DATA_HOTPRODUCT="\"title\":\"人人最爱 秋冬小女子打底衫\",\"data\":[{\"proMoney\":3233,\"proTitle\":\"mac\",\"proTjsj\":\"2012-11-07\",\"proXl\":328},{\"proMoney\":5643,\"proTitle\":\"mac\",\"proTjsj\":\"2012-11-06\",\"proXl\":768},{\"proMoney\":980,\"proTitle\":\"mac\",\"proTjsj\":\"2012-11-05\",\"proXl\":123},{\"proMoney\":2110,\"proTitle\":\"mac\",\"proTjsj\":\"2012-11-04\",\"proXl\":312},{\"proMoney\":8002,\"proTitle\":\"mac\",\"proTjsj\":\"2012-11-03\",\"proXl\":239},{\"proMoney\":6511,\"proTitle\":\"mac\",\"proTjsj\":\"2012-11-02\",\"proXl\":324},{\"proMoney\":4321,\"proTitle\":\"mac\",\"proTjsj\":\"2012-11-01\",\"proXl\":122}]";
	
	
	/**
	 * A plain array of five entries whose sort runs from 1 to 5; the entries with sort 4 and sort
	 * 5 carry the same product_id, so product_id is not a unique key here. TEST_DATA_HOTPRODUCT
	 * above pairs a title with seven data rows that share one proTitle, and TEST_DATA_STORE below
	 * joins a kcTotal pair and two four-row arrays back to back.
	 */
	public final static String TEST_DATA_HOTPRODUCT_ID="[{\"sort\":1,\"product_id\":1234},{\"sort\":2,\"product_id\":888888},{\"sort\":3,\"product_id\":1234567},{\"sort\":4,\"product_id\":9123455},{\"sort\":5,\"product_id\":9123455}]"; 
	/*
	 *库存统计测试数据
	 * */
	public final static String TEST_DATA_STORE=
			"\"kcTotal\":13,[{\"num\":140,\"xl\":130,\"money\":7000,\"type\":\"产品一\"},{\"num\":25,\"xl\":20,\"money\":500,\"type\":\"产品二\"},{\"num\":53,\"xl\":230,\"money\":1280,\"type\":\"产品三\"},{\"num\":40,\"xl\":120,\"money\":8750,\"type\":\"产品四\"}]" +
			"[{\"num\":20,\"xl\":130,\"money\":40000,\"type\":\"产品一\"},{\"num\":132,\"xl\":20,\"money\":8000,\"type\":\"产品二\"},{\"num\":78,\"xl\":230,\"money\":8000,\"type\":\"产品三\"},{\"num\":90,\"xl\":12,\"money\":8000,\"type\":\"产品四\"}]";
		
}
