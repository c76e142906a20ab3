/*
 * Picks the logo, watermark and card-background drawables for a bank card from the card's bank
 * name. Each getter builds an int array of drawable ids, resolving each entry by resource name
 * through ResourceIds.getDrawableRes. It then uses indexOfBank to find the name's position in
 * bankNames and returns the array entry at that position. A name that is not in the table gets a
 * fallback drawable. The three arrays and bankNames are parallel by position, so a bank must be
 * added or removed at the same index in all four, or names map to another bank's image.
 */
package com.fentenix.ui.bankcard;

import android.content.Context;
import android.text.TextUtils;

import com.fentenix.ui.resources.ResourceIds;

public final class BankCardStyles {
	/**
	 * Returns the logo drawable id for bankName, or the id of ipay_default_bank_logo when the name
	 * is not in bankNames.
	 */
	public static int getBankLogoRes(Context context, String bankName) {
		// The array is rebuilt on every call, so all 21 getIdentifier lookups run before the index
		// is known, even for names that fall back to the default.
		final int[] logoIds = new int[] {
				/* "爱贝币" */ResourceIds.getDrawableRes(context,
						"ipay_icon_paytype_aibeibi"),
				/* "北京银行" */ResourceIds.getDrawableRes(context,
						"ipay_bj_bank_logo"),
				/* "工商银行" */ResourceIds.getDrawableRes(context,
						"ipay_gs_bnak_logo"),
				/* "光大银行" */ResourceIds.getDrawableRes(context,
						"ipay_gd_bank_logo"),
				/* "广发银行" */ResourceIds.getDrawableRes(context,
						"ipay_gf_bank_logo"),
				/* "广州商业银行" */ResourceIds.getDrawableRes(context,
						"ipay_gzsy_bank_logo"),
				/* "华夏银行" */ResourceIds.getDrawableRes(context,
						"ipay_hx_bank_logo"),
				/* "汇丰银行" */ResourceIds.getDrawableRes(context,
						"ipay_hf_bank_logo"),
				/* "建设银行" */ResourceIds.getDrawableRes(context,
						"ipay_js_bank_logo"),
				/* "交通银行" */ResourceIds.getDrawableRes(context,
						"ipay_jt_bank_logo"),
				/* "民生银行" */ResourceIds.getDrawableRes(context,
						"ipay_ms_bank_logo"),
				/* "农业银行" */ResourceIds.getDrawableRes(context,
						"ipay_ny_bank_logo"),
				/* "浦发银行" */ResourceIds.getDrawableRes(context,
						"ipay_pf_bank_logo"),
				/* "上海银行" */ResourceIds.getDrawableRes(context,
						"ipay_sh_bank_logo"),
				/* "深发银行" */ResourceIds.getDrawableRes(context,
						"ipay_sf_bank_logo"),
				/* "兴业银行" */ResourceIds.getDrawableRes(context,
						"ipay_xy_bank_logo"),
				/* "招商银行" */ResourceIds.getDrawableRes(context,
						"ipay_zs_bank_logo"),
				/* "中国人民银行" */ResourceIds.getDrawableRes(context,
						"ipay_zgrm_bank_logo"),
				/* "中国银行" */ResourceIds.getDrawableRes(context,
						"ipay_zg_bank_logo"),
				/* "中国邮政" */ResourceIds.getDrawableRes(context,
						"ipay_zgyz_bank_logo"),
				/* "中信银行" */ResourceIds.getDrawableRes(context,
						"ipay_zx_bnak_logo"), };
		
		// Example: a name equal to bankNames[1] gives index 1, so the result is logoIds[1], the id
		// resolved for ipay_bj_bank_logo.
		int index = indexOfBank(bankName);
		// -1 covers null, empty and unlisted names alike; all of them share the default logo.
		if (index == -1) {
			return ResourceIds.getDrawableRes(context, "ipay_default_bank_logo");
		}
		// The index is in range only because logoIds has the same 21 entries, in the same order,
		// as bankNames.
		return logoIds[index];
	}

	/**
	 * Returns the watermark drawable id by the same lookup, falling back to
	 * ipay_default_bank_watermark. Entry 0 uses a different naming pattern from the others, so
	 * renaming resources by pattern must handle it separately.
	 */
	public static int getBankWatermarkRes(Context context, String bankName) {
		final int[] watermarkRess = new int[] {
				/* "爱贝币" */ResourceIds.getDrawableRes(context,
						"ipay_pay_watermark"),
				/* "北京银行" */ResourceIds.getDrawableRes(context,
						"ipay_bj_bank_watermark"),
				/* "工商银行" */ResourceIds.getDrawableRes(context,
						"ipay_gs_bank_watermark"),
				/* "光大银行" */ResourceIds.getDrawableRes(context,
						"ipay_gd_bank_watermark"),
				/* "广发银行" */ResourceIds.getDrawableRes(context,
						"ipay_gf_bank_watermark"),
				/* "广州商业银行" */ResourceIds.getDrawableRes(context,
						"ipay_gzsy_bank_watermark"),
				/* "华夏银行" */ResourceIds.getDrawableRes(context,
						"ipay_hx_bank_watermark"),
				/* "汇丰银行" */ResourceIds.getDrawableRes(context,
						"ipay_hf_bank_watermark"),
				/* "建设银行" */ResourceIds.getDrawableRes(context,
						"ipay_js_bank_watermark"),
				/* "交通银行" */ResourceIds.getDrawableRes(context,
						"ipay_jt_bank_watermark"),
				/* "民生银行" */ResourceIds.getDrawableRes(context,
						"ipay_ms_bank_watermark"),
				/* "农业银行" */ResourceIds.getDrawableRes(context,
						"ipay_ny_bank_watermark"),
				/* "浦发银行" */ResourceIds.getDrawableRes(context,
						"ipay_pf_bank_watermark"),
				/* "上海银行" */ResourceIds.getDrawableRes(context,
						"ipay_sh_bank_watermark"),
				/* "深发银行" */ResourceIds.getDrawableRes(context,
						"ipay_sf_bank_watermark"),
				/* "兴业银行" */ResourceIds.getDrawableRes(context,
						"ipay_xy_bank_watermark"),
				/* "招商银行" */ResourceIds.getDrawableRes(context,
						"ipay_zs_bank_watermark"),
				/* "中国人民银行" */ResourceIds.getDrawableRes(context,
						"ipay_zgrm_bank_watermark"),
				/* "中国银行" */ResourceIds.getDrawableRes(context,
						"ipay_zg_bank_watermark"),
				/* "中国邮政" */ResourceIds.getDrawableRes(context,
						"ipay_zgyz_bank_watermark"),
				/* "中信银行" */ResourceIds.getDrawableRes(context,
						"ipay_zx_bank_watermark"), };
		
		// Same index rule as the logo lookup: positions in watermarkRess must line up with
		// bankNames.
		int index = indexOfBank(bankName);
		if (index == -1) {
			return ResourceIds.getDrawableRes(context, "ipay_default_bank_watermark");
		}
		return watermarkRess[index];
	}

	/**
	 * Returns a background drawable id. Several banks share one colour drawable, so many entries
	 * resolve to the same id.
	 */
	public static int getBankBackgroundRes(Context context, String bankName) {
		final int[] bgRess = new int[] {
				/* "爱贝币" */ResourceIds.getDrawableRes(context,
						"ipay_orange_bg"),
				/* "北京银行" */ResourceIds.getDrawableRes(context,
						"ipay_red_bg"),
				/* "工商银行" */ResourceIds.getDrawableRes(context,
						"ipay_red_bg"),
				/* "光大银行" */ResourceIds.getDrawableRes(context,
						"ipay_purple_bg"),
				/* "广发银行" */ResourceIds.getDrawableRes(context,
						"ipay_blue_bg"),
				/* "广州商业银行" */ResourceIds.getDrawableRes(context,
						"ipay_blue_bg"),
				/* "华夏银行" */ResourceIds.getDrawableRes(context,
						"ipay_red_bg"),
				/* "汇丰银行" */ResourceIds.getDrawableRes(context,
						"ipay_red_bg"),
				/* "建设银行" */ResourceIds.getDrawableRes(context,
						"ipay_blue_bg"),
				/* "交通银行" */ResourceIds.getDrawableRes(context,
						"ipay_blue_bg"),
				/* "民生银行" */ResourceIds.getDrawableRes(context,
						"ipay_blue_bg"),
				/* "农业银行" */ResourceIds.getDrawableRes(context,
						"ipay_green_bg"),
				/* "浦发银行" */ResourceIds.getDrawableRes(context,
						"ipay_blue_bg"),
				/* "上海银行" */ResourceIds.getDrawableRes(context,
						"ipay_blue_bg"),
				/* "深发银行" */ResourceIds.getDrawableRes(context,
						"ipay_blue_bg"),
				/* "兴业银行" */ResourceIds.getDrawableRes(context,
						"ipay_blue_bg"),
				/* "招商银行" */ResourceIds.getDrawableRes(context,
						"ipay_red_bg"),
				/* "中国人民银行" */ResourceIds.getDrawableRes(context,
						"ipay_red_bg"),
				/* "中国银行" */ResourceIds.getDrawableRes(context,
						"ipay_red_bg"),
				/* "中国邮政" */ResourceIds.getDrawableRes(context,
						"ipay_green_bg"),
				/* "中信银行" */ResourceIds.getDrawableRes(context,
						"ipay_red_bg"), };
		
		// Unlisted names fall back to ipay_blue_bg, which several listed banks also use. An
		// unknown bank therefore shows a blue card and differs from those banks only by its
		// default logo and watermark.
		int index = indexOfBank(bankName);
		if (index == -1) {
			return ResourceIds.getDrawableRes(context, "ipay_blue_bg");
		}
		return bgRess[index];
	}

	/**
	 * Lookup key for all three getters: the position of a name here selects the matching entry in
	 * each resource array.
	 */
	private static final String[] bankNames = new String[] { "爱贝币", "北京银行",
			"工商银行", "光大银行", "广发银行", "广州商业银行", "华夏银行", "汇丰银行", "建设银行", "交通银行", "民生银行",
			"农业银行", "浦发银行", "上海银行", "深发银行", "兴业银行", "招商银行", "中国人民银行", "中国银行",
			"中国邮政", "中信银行", };

	/**
	 * Linear scan with exact String.equals, so spacing or a slightly different spelling gives -1.
	 * The first match wins, and the emptiness check means equals is never called on a null
	 * bankName.
	 */
	private static int indexOfBank(String bankName) {
		if(!TextUtils.isEmpty(bankName)){
			for (int i = 0; i < bankNames.length; i++) {
				if (bankName.equals(bankNames[i])) {
					return i;
				}
			}
		}
		
		return -1;
	}
}
