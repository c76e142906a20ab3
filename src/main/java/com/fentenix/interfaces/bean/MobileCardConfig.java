/*
 * Parses a card configuration string into one SszConfig per card type, then answers lookups
 * against that parsed list: denominations and allowed card-number and password lengths by id, the
 * ids and names whose denomination range covers a fee, and the highest denomination overall. Each
 * init call clears the list and rebuilds it, so every query reflects the most recent init; before
 * the first init every query sees an empty list. Entries that fail to parse are dropped silently,
 * and the others are kept.
 */
package com.fentenix.interfaces.bean;

import android.text.TextUtils;

import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobileCardConfig {
	private static MobileCardConfig instance = null;
	public static final String KEY_CARD = "rech_card";
	public static final String KEY_GEME_CARD = "game_card";
	private List cardConfigs = new ArrayList();

	// 格式: id:name:面额-面额:卡号长度:密码长度|...
	public void init(String cardsConfig) {
		// Clearing first means a second init replaces the old entries, and a null or empty string
		// leaves no cards at all.
		cardConfigs.clear();
		if (!TextUtils.isEmpty(cardsConfig)) {
			// Splitting a string of only "|" gives an empty array, which the next check catches.
			String[] sszList = cardsConfig.split("\\|");
			if (null == sszList || sszList.length == 0) {
				return;
			}
			for (String config : sszList) {
				SszConfig sszConfig = new SszConfig();
				// The -1 limit keeps trailing empty fields, so "7:Card:10-50::" still yields five
				// fields with empty length fields; fewer than five fields throws
				// ArrayIndexOutOfBoundsException, the catch below swallows it, and the entry is
				// skipped.
				String[] mobileCardInfo = config.split(":", -1);
				if (null == mobileCardInfo || mobileCardInfo.length == 0) {
					continue;
				}
				try {
					sszConfig.id = mobileCardInfo[0];
					sszConfig.name = mobileCardInfo[1];
					String cardValues = mobileCardInfo[2];
					String cardNoLen = mobileCardInfo[3];
					String cardPswLen = mobileCardInfo[4];
					if (!TextUtils.isEmpty(cardValues)) {
						// Each denomination is multiplied by 100, so "10-50-100" becomes [1000,
						// 5000, 10000]; zero or negative values are dropped, and any non-numeric
						// value throws and drops the whole entry.
						String[] moneyList = cardValues.split("-");
						for (String card : moneyList) {
							if (Integer.parseInt(card) > 0)
								sszConfig.denoList.add(Integer.parseInt(card) * 100);
						}
					}

					if (!TextUtils.isEmpty(cardNoLen)) {
						// A length field holds either one number or a dash-separated list, for
						// example "16" or "15-17".
						if (cardNoLen.contains("-")) {
							String[] lengthList = cardNoLen.split("-");
							for (String len : lengthList) {
								if (Integer.parseInt(len) > 0)
									sszConfig.cardNoLength.add(Integer
											.parseInt(len));
							}
						} else {
							if (Integer.parseInt(cardNoLen) > 0)
								sszConfig.cardNoLength.add(Integer
										.parseInt(cardNoLen));
						}
					}

					if (!TextUtils.isEmpty(cardPswLen)) {
						if (cardPswLen.contains("-")) {
							String[] lengthList = cardPswLen.split("-");
							for (String len : lengthList) {
								if (Integer.parseInt(len) > 0)
									sszConfig.cardPswLength.add(Integer
											.parseInt(len));
							}
						} else {
							if (Integer.parseInt(cardPswLen) > 0)
								sszConfig.cardPswLength.add(Integer
										.parseInt(cardPswLen));
						}
					}
					// Reached only when every field parsed, so a partially parsed card is never
					// stored.
					cardConfigs.add(sszConfig);
				} catch (Exception e) {
				}
			}
		}

		// Logs the raw input whether or not any entry parsed.
		Logger.log("配置文件中的卡信息：   cardInfo:" + cardsConfig);
	}

	public List getAllCardList() {
		return cardConfigs;
	}

	/**
	 * Returns the live list of the first card whose id matches, not a copy, or null when no card
	 * has that id.
	 */
	public List getCardList(String id) {
		Iterator<SszConfig> iterator = cardConfigs.iterator();
		while (iterator.hasNext()) {
			SszConfig config = iterator.next();
			if (config.id.equals(id)) {
				return config.denoList;
			}
		}

		return null;
	}

	/**
	 * Same first-match lookup as getCardList, returning the live card-number length list or null.
	 */
	public List getCardNoLengthList(String id) {
		Iterator<SszConfig> iterator = cardConfigs.iterator();
		while (iterator.hasNext()) {
			SszConfig config = iterator.next();
			if (config.id.equals(id)) {
				return config.cardNoLength;
			}
		}

		return null;
	}

	/**
	 * Same first-match lookup, returning the live password length list or null.
	 */
	public List getCardPswLengthList(String id) {
		Iterator<SszConfig> iterator = cardConfigs.iterator();
		while (iterator.hasNext()) {
			SszConfig config = iterator.next();
			if (config.id.equals(id)) {
				return config.cardPswLength;
			}
		}

		return null;
	}

	/**
	 * Collects the id and name of every card whose denomination range covers minFee. The TreeMap
	 * orders the result by id string.
	 */
	public Map filterCardList(int minFee) {
		Map cardNames = new TreeMap();
		Iterator<SszConfig> iterator = cardConfigs.iterator();
		while (iterator.hasNext()) {
			SszConfig config = iterator.next();
			if (config.denoList.isEmpty())
				continue;
			// Takes the last element as the maximum and the first as the minimum, so this assumes
			// denominations were listed in ascending order; minFee must be in the same ×100 units,
			// for example [1000, 5000] with minFee 3000 includes the card.
			int max = (Integer) config.denoList.get(config.denoList.size() - 1);
			int min = (Integer) config.denoList.get(0);
			if ((minFee >= min) && (minFee <= max))
				cardNames.put(config.id, config.name);
		}

		return cardNames;
	}

	/**
	 * Uses Collections.max, so the order of the denominations does not matter here; returns 0 when
	 * no card has any denomination.
	 */
	public int getAllCardMaxFee() {
		int maxFee = 0;
		Iterator<SszConfig> iterator = cardConfigs.iterator();
		while (iterator.hasNext()) {
			SszConfig config = iterator.next();
			List list = config.denoList;
			if (null != list && list.size() > 0) {
				int max = (Integer) Collections.max(list);
				if (max > maxFee) {
					maxFee = max;
				}
			}
		}

		return maxFee;
	}

	/**
	 * One parsed card entry. The raw lists hold Integer values: denominations already multiplied
	 * by 100, and lengths as written.
	 */
	public static class SszConfig {
		public String id;
		public String name;
		public List denoList = new ArrayList();
		public List cardNoLength = new ArrayList();
		public List cardPswLength = new ArrayList();
	}
}
