/*
 * Splits a URL at '?' into a page path and a query string, then parses the query's '&'-separated
 * key=value pairs into a map to look up one parameter; both methods lowercase the whole URL first.
 */
package com.fentenix.pay.channel.tenpay.wap;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 功能描述: 解析url<br>
 */
public class UrlParaAnaly {
	/**
	 * 得到url地址中的页面路径信息
	 */
	public static String UrlPage(String strURL) {
		String strPage = null;
		strURL = strURL.trim().toLowerCase();

		String[] arrSplit = null;
		arrSplit = strURL.split("[?]");
		// Without a '?' the split yields one element, so the result is null; "A/B?x=1" returns
		// "a/b".
		if (strURL.length() > 0) {
			if (arrSplit.length > 1) {
				if (arrSplit[0] != null) {
					strPage = arrSplit[0];
				}
			}
		}
		return strPage;
	}

	/**
	 * 得到url地址中的参数列表
	 */
	public static String URLPara(String strURL, String name) {
		String strURL_Para = null;
		Map<String, String> mapRequest = new HashMap<String, String>();
		String[] arrSplit = null;
		// Keys are lowercased here, so only a lowercase name can match.
		strURL = strURL.trim().toLowerCase();

		arrSplit = strURL.split("[?]");
		if (strURL.length() > 1) {
			if (arrSplit.length > 1) {
				if (arrSplit[1] != null) {
					strURL_Para = arrSplit[1];
				}
			}
		}

		if (strURL_Para == null) {
			return null;
		}

		// 每个键值为一组
		arrSplit = strURL_Para.split("[&]");
		for (String strSplit : arrSplit) {
			String[] arrSplitEqual = null;
			// "a=b=c" splits into three parts, and only "b" is kept as the value.
			arrSplitEqual = strSplit.split("[=]");

			// 解析出键值
			if (arrSplitEqual.length > 1) {
				// 正确解析
				mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

			} else {
				if (arrSplitEqual[0] != "") {
					// 只有参数没有值，值记为空串
					mapRequest.put(arrSplitEqual[0], "");
				}
			}
		}
		if (name == null) {
			return null;
		}
		return mapRequest.get(name);
	}

}
