/*
 * Turns JSON responses into three in-memory collections (gifts, pay records and gift codes) held
 * by one shared instance. Each parse method clears its map, reads the array of entries, builds one
 * model object per entry and keys it by that object's id. The matching getter returns the current
 * values as a new list in insertion order. The maps start empty, so a getter returns an empty list
 * until its parse method has run.
 */
package com.beltetec.gamesdk.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDataManager {
    public static GameDataManager instance;
    /**
     * LinkedHashMap keeps entries in response order; a repeated id replaces the earlier value but
     * keeps that id's original position.
     */
    private HashMap<String, Gift> gifts = new LinkedHashMap<>();
    private HashMap<String, PayRecord> payRecords = new LinkedHashMap<>();
    private HashMap giftCodes = new LinkedHashMap<>();

    static {
        instance = new GameDataManager();
    }

    public static synchronized GameDataManager getInstance() {
        if (instance == null) {
            synchronized (GameDataManager.class) {
                if (instance == null) {
                    instance = new GameDataManager();
                }
            }
        }
        return instance;
    }

    public final ArrayList getGifts() {
        return new ArrayList(gifts.values());
    }

    public final void parseGifts(String data) {
        // Clearing first means a response that fails to parse leaves the collection empty rather
        // than holding the previous entries.
        gifts.clear();
        try {
            // strip a leading byte order mark
            if (data != null && data.startsWith("\ufeff")) {
                data = data.substring(1);
            }
            JSONObject dataObj = new JSONObject(data).getJSONObject("data");

            // The entries are parsed from the string value of gift_arr rather than read as a
            // nested array.
            JSONArray gift_arr = new JSONArray(dataObj.getString("gift_arr"));
            for (int i = 0; i < gift_arr.length(); i++) {
                try {
                    // An entry that is not a JSON object throws here and is skipped by the inner
                    // catch, while the remaining entries are still read.
                    JSONObject item = (JSONObject) gift_arr.get(i);
                    Gift gift = new Gift();
                    // optString yields an empty string for a missing field, so entries with no id
                    // all share the empty key and only the last of them is kept.
                    gift.setId(item.optString("id"));
                    gift.setGameId(item.optString("game_id"));
                    gift.setName(item.optString("gift_name"));
                    gift.setDesc(item.optString("gift_desc"));
                    gift.setEndTime(item.optString("end_time"));
                    gift.setValue(item.optString("gift_value"));
                    gift.setIsGet(item.optString("is_get"));
                    gifts.put(gift.getId(), gift);
                } catch (final Exception e) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final ArrayList getPayRecords() {
        return new ArrayList(payRecords.values());
    }

    public final void parsePayRecords(String data) {
        payRecords.clear();
        try {
            // Unlike gifts, pay records and gift codes expect the top-level data field to be the
            // array itself.
            JSONArray dataObj = new JSONObject(data).getJSONArray("data");
            for (int i = 0; i < dataObj.length(); i++) {
                try {
                    JSONObject item = (JSONObject) dataObj.get(i);
                    PayRecord payRecord = new PayRecord();
                    payRecord.setId(item.optString("id"));
                    payRecord.setPayTime(item.optString("pay_time"));
                    payRecord.setBody(item.optString("body"));
                    payRecord.setTotalFee(item.optString("total_fee"));
                    // For example, two entries with id 7 leave one record holding the second
                    // entry's fields.
                    payRecords.put(payRecord.getId(), payRecord);
                } catch (final Exception e) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final ArrayList getGiftCodes() {
        return new ArrayList(giftCodes.values());
    }

    public final void parseGiftCodes(String data) {
        giftCodes.clear();
        try {
            JSONArray dataObj = new JSONObject(data).getJSONArray("data");
            for (int i = 0; i < dataObj.length(); i++) {
                try {
                    JSONObject item = (JSONObject) dataObj.get(i);
                    GiftCode giftCode = new GiftCode();
                    giftCode.setId(item.optString("id"));
                    giftCode.setName(item.optString("gift_name"));
                    giftCode.setCode(item.optString("code"));
                    giftCodes.put(giftCode.getId(),giftCode);
                } catch (final Exception e) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
