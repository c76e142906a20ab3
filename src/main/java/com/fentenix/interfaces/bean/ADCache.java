/*
 * Single shared holder, created on the first getInstance call, that keeps the ad image URL from
 * the latest non-null schema.
 */
package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.AD_Schema;

public class ADCache {
	private String adUri;

	public static ADCache instance = null;

	public static synchronized ADCache getInstance() {
		if (instance == null) {
			instance = new ADCache();
		}
		return instance;
	}

	/**
	 * A null schema keeps the earlier URL, and getADUri returns null until the first non-null
	 * update.
	 */
	public void notifyInitOrUpdate(AD_Schema ad_Schema) {
		if (ad_Schema != null) {
			adUri = ad_Schema.ad_img_url;
		}
	}

	public String getADUri() {
		return adUri;
	}

}
