package com.fentenix.utils;

import java.text.DecimalFormat;

/**
 * 金额显示
 */
public final class AmountUtils {
	/**
	 * @param fen 金额(分)
	 * @param suffix 单位
	 * @return 元，两位小数
	 */
	public static String formatAmount(double fen, String suffix) {
		return new DecimalFormat("0.00").format(fen / 100) + suffix;
	}
}
