/*
 * Singleton that stores server-supplied client configuration through one PreferencesHelper and
 * parses it on demand. The stored values are strings: dash-separated lists for recharge tiers,
 * event switches and no-password amounts, a "rmb-virtual-name" exchange rate, and plain strings
 * for URLs and the phone number. Each getter reads the stored string again on every call, and a
 * missing or malformed value gives a default or an empty or partial result instead of an
 * exception. updateClientCfg and the put methods write the values that the getters read.
 */
package com.fentenix.interfaces.bean;

import android.text.TextUtils;

import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Param_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.utils.ArithUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付配置信息帮助类
 */
public class PayConfigHelper {
	private static PayConfigHelper instance = null;
	public static final String KEY_EVENT_LIST = "events";
	public static final String EVENT_SW = "event_sw";
	public static final String KEY_QUERY_TIMES = "send_times";
	public static final String KEY_PUSH = "push_sw";
	public static final String KEY_VERSION = "ver";
	
	public static final String KEY_WEIXIN_REFERER = "weixin_referer";

	public static final String KEY_REGISTER_SWITCH = "guide_sw";
	public static final String LAST_PATY_TYPE_KEY = "last_pety_type_key";

	public static final String GUIDE_SW = "guide_sw";
	public static final String RECH = "rech";
	public static final String NOPWDLIST = "nopwdlist";
	public static final String CUR_RATE = "cur_rate";

	private PreferencesHelper prefs;

	public static final String KEY_HELP_URL = "help_url"; // 使用帮助
	public static final String KEY_NOPWD = "no_pwd";
	public static final String KEY_FAQ_URL = "faq_url"; // 常见问题
	public static final String KEY_AGR_URL = "agr_url"; // 支付协议
	public static final String KEY_BANK_URL = "bank_url"; // 可用银行列表
	public static final String KEY_SERVICE_TEL = "service_tel"; // 客服电话
	public static final String KEY_BANK_RECH = "bank_rech"; // 网银充值档位
	public static final String KEY_MOBI_CFG = "mobi_cfg"; // 移动配置信息
	public static final String KEY_GAME_CFG = "game_cfg"; // 游戏点卡配置信息

	private int retryCount = 0;
	private int flagCount = 0;
	private int defaultRetry = 3;

	private String curRateText = "";
	private String eventText = "";
	List chargeList = new ArrayList();

	/**
	 * Private, so getInstance is the only way to get an instance, and every caller shares the one
	 * preferences wrapper.
	 */
	private PayConfigHelper() {
		prefs = new PreferencesHelper();
	}

	public static PayConfigHelper getInstance() {
		if (null == instance) {
			instance = new PayConfigHelper();
		}
		return instance;
	}

	/**
	 * 人民币数量转换成虚拟币数量
	 */
	public int getRmb2Xnb(int value) {
		// value is in hundredths of the main currency: it is divided by 100, multiplied by xuni_r
		// and divided by rmb_r, then truncated. With rate "1-10-Gold", 500 gives 5.0 × 10 / 1 =
		// 50.
		return (int) ArithUtil.div(ArithUtil.mul(ArithUtil.div(value, 100.0), getCurRate().xuni_r), getCurRate().rmb_r);
	}

	/**
	 * 虚拟币数量转化为人民币
	 */
	public int getXnb2Rmb(double value) {
		// Inverse of getRmb2Xnb: with rate "1-10-Gold", 50 gives 50 × 1 / 10 × 100 = 500, with the
		// fraction truncated.
		return (int) ArithUtil.mul(ArithUtil.div(ArithUtil.mul(value, getCurRate().rmb_r), getCurRate().xuni_r), 100.0);
	}

	/**
	 * Parses the stored "rmb-virtual-name" string, such as "1-10-Gold". Fields parsed before a
	 * failure are kept; the rest stay 0, 0 and null.
	 */
	public CUR_RATE getCurRate() {
		CUR_RATE curRate = new CUR_RATE();
		String ratsText = prefs.getString(CUR_RATE, "");
		if (!TextUtils.isEmpty(ratsText)) {
			try {
				String[] cur_rates = ratsText.split("-");
				// A string of only dashes splits to an empty array and returns the all-default
				// rate.
				if (null == cur_rates || cur_rates.length == 0) {
					return curRate;
				}

				curRate.rmb_r = Integer.parseInt(cur_rates[0]);
				curRate.xuni_r = Integer.parseInt(cur_rates[1]);
				curRate.xuni_name = cur_rates[2];
			} catch (Exception e) {
			}
		}
		return curRate;
	}

	public boolean getEventSw() {
		String eventsw = prefs.getString(EVENT_SW, "0");
		// Only the stored value "1" turns the switch on; a missing value defaults to "0".
		if ("1".equalsIgnoreCase(eventsw))
			return true;

		return false;
	}

	public String getCfgVersion() {
		return prefs.getString(KEY_VERSION, "0");
	}

	public String getWeiXin_Referer() {
		return prefs.getString(KEY_WEIXIN_REFERER, "");
	}


	/**
	 * Reads KEY_FAQ_URL, not KEY_HELP_URL; updateClientCfg fills that key from serviceUrl.
	 */
	public String getHelpUrl() {
		return prefs.getString(KEY_FAQ_URL, "");
	}

	public String getAgreeUrl() {
		return prefs.getString(KEY_AGR_URL, "");
	}

	public String getBankListUrl() {
		return prefs.getString(KEY_BANK_URL, "");
	}

	public String getServiceTel() {
		return prefs.getString(KEY_SERVICE_TEL, "");
	}

	public String getMobiCfg() {
		if (prefs == null)
			return null;
		else
			return prefs.getString(KEY_MOBI_CFG, "");
	}

	public String getGameCfg() {
		if (prefs == null)
			return null;
		else
			return prefs.getString(KEY_GAME_CFG, "");
	}

	/**
	 * 存储init配置信息
	 * 
	 * @param schemas
	 *            Param_Schema数组
	 */
	public void put(Param_Schema[] schemas) {
		prefs.put(schemas);
	}

	public void put(String key, String value) {
		prefs.put(key, value);
	}

	public String get(String key) {
		return prefs.getString(key, "");
	}

	/**
	 * Parses "firm-soft-app-trans", where "1" means on; with fewer than four parts, the switches
	 * already read keep their values and the rest stay false.
	 */
	public STATIC_ON_OFF getStaticOnOff() {
		STATIC_ON_OFF staticonOff = new STATIC_ON_OFF();
		String eventsText = prefs.getString(KEY_EVENT_LIST, "");
		if (!TextUtils.isEmpty(eventsText)) {
			try {
				String[] events = eventsText.split("-");
				if (null == events || events.length == 0) {
					return staticonOff;
				}

				staticonOff.firm = events[0].equals("1") ? true : false;
				staticonOff.soft = events[1].equals("1") ? true : false;
				staticonOff.app = events[2].equals("1") ? true : false;
				staticonOff.trans = events[3].equals("1") ? true : false;
			} catch (Exception e) {
			}
		}

		return staticonOff;
	}

	/**
	 * Falls back to 5 when the key is missing or not a number.
	 */
	public int getQueryCfgInterv() {
		try {
			return Integer.parseInt(prefs.getString(KEY_QUERY_TIMES, "5"));
		} catch (Exception e) {
			return 5;
		}
	}

	public boolean getPayPushCfg() {
		if (prefs.getString(KEY_PUSH, "").equals("1"))
			return true;
		else
			return false;
	}

	/**
	 * 保存帮助信息以及支持的充值档位
	 * */
	public void updateClientCfg(ClientCfg_Schema helpSchema) {
		// Overwrites every configuration key with the schema's values; cfgVersion is turned into a
		// string so that getCfgVersion can read it back.
		prefs.put(KEY_FAQ_URL, helpSchema.serviceUrl);
		prefs.put(KEY_AGR_URL, helpSchema.agreenUrl);
		prefs.put(KEY_BANK_URL, helpSchema.bankListUrl);
		prefs.put(RECH, helpSchema.rech);
		prefs.put(KEY_BANK_RECH, helpSchema.bankRech);

		prefs.put(KEY_GAME_CFG, helpSchema.gameCfg);
		prefs.put(KEY_SERVICE_TEL, helpSchema.serviceTel);
		prefs.put(KEY_MOBI_CFG, helpSchema.mobiCfg);
		prefs.put(KEY_VERSION, helpSchema.cfgVersion + "");
		prefs.put(KEY_WEIXIN_REFERER, helpSchema.weixin_referer);

	}

	/**
	 * 支付档位过滤处理
	 */
	public List getChargeList(Paytype_Schema schema) {
		// Reuses the one shared chargeList field, so every call returns the same list object and
		// wipes out the previous result.
		if (null != chargeList && chargeList.size() > 0)
			chargeList.clear();

		String rechCfg = "";
		// UPPAY reads the bank tier list and every other pay type reads the general one.
		if (schema.PayType == Paytype_Schema.PAY_ACCOUNT_UPPAY) {
			rechCfg = prefs.getString(KEY_BANK_RECH, "");
		} else {
			rechCfg = prefs.getString(RECH, "");
		}
		if (!TextUtils.isEmpty(rechCfg)) {
			String[] rechList = rechCfg.split("-");
			if (null == rechList || rechList.length == 0) {
				return chargeList;
			}

			for (int i = 0; i < rechList.length; i++) {
				try {
					int rechValue = Integer.parseInt(rechList[i]);

					// Tiers are whole units and are scaled by 100 to compare with Minpayfee; for
					// "10-50-100" with Minpayfee 2000, 10 (1000) is skipped and [50, 100] is
					// returned.
					int rechFen = (new BigDecimal(rechValue))
							.multiply(new BigDecimal(100)).intValue();
					if (rechFen < schema.Minpayfee)
						continue;

					// The unscaled tier value is stored, not the ×100 amount used in the
					// comparison above.
					chargeList.add(Integer.parseInt(rechList[i]));
				} catch (Exception e) {
					continue;
				}
			}
		}

		return chargeList;
	}

	/**
	 * Builds a fresh list on each call, unlike getChargeList; entries that are not numbers are
	 * skipped.
	 */
	public List getNoPwdList() {
		List noPwdList = new ArrayList();
		String noPwdCfg = prefs.getString(NOPWDLIST, "");
		if (!TextUtils.isEmpty(noPwdCfg)) {
			String[] noPwdValues = noPwdCfg.split("-");
			if (null == noPwdValues || noPwdValues.length == 0) {
				return noPwdList;
			}

			for (int i = 0; i < noPwdValues.length; i++) {
				try {
					noPwdList.add(Integer.parseInt(noPwdValues[i]));
				} catch (Exception e) {
					continue;
				}
			}
		}

		return noPwdList;
	}

	/**
	 * Exchange ratio of rmb_r main-currency units to xuni_r virtual units; xuni_name is the third
	 * stored field.
	 */
	public static class CUR_RATE {
		public int rmb_r;
		public int xuni_r;
		public String xuni_name;
	}

	/**
	 * One flag per position in the stored events string.
	 */
	public static class STATIC_ON_OFF {
		public boolean firm;
		public boolean soft;
		public boolean app;
		public boolean trans;
	}
}
