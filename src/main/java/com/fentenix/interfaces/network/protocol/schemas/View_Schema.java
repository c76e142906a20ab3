/*
 * Parses a payment view sent by the server into recommended payment type IDs, description maps,
 * display flags and registration and SMS strings, which callers then read through getters.
 * readFrom adds into collections created at construction, so reading twice into one instance adds
 * to the list again and merges map keys. The getters hand out those live collections.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @syntax View= { "OffRecs":[1, 2, 3], 
 * 					 "OffDesc": {}, 
 * 					 "PtypeDesc":{}, 
 * 					"ReqPayPwd":int
 *                   "PayView":int
 *                   "PayTypeShowe":{}
 *                   "LeadRegFlag":int
 *                   "RegInfo":""
 *                   "SmsCode":""
 *                    }
 */
public class View_Schema extends ABSIO {

	/**
	 * 官方推荐的支付方式
	 */
	private ArrayList offRecs;

	/**
	 * 官方推荐 支付方式描述
	 */
	private Map offDesc;

	/**
	 * 支付方式描述，按支付类型索引
	 */
	private Map ptypeDesc;

	private int reqPayPwd;

	private int payView;

	/**
	 * Filled from the "PayTypeShowe" object and keyed by that object's string keys.
	 */
	private Map<String, String> payTypeShowes = new HashMap<String, String>();
	private int leadRegFlag;
	private String regInfo;
	private String smsCode;

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		return null;
	}

	/**
	 * Creating the collections here means the getters never return null and readFrom can add to
	 * them directly.
	 */
	public View_Schema() {
		this.offRecs = new ArrayList();
		this.offDesc = new HashMap();
		this.ptypeDesc = new HashMap();
	}

	@Override
	public void readFrom(JSONObject json) throws JSONException {
		JSONArray offRecsArray;
		if (json == null) {
			return;
		}
		
		if (json.has("OffRecs")) {
			offRecsArray = json.getJSONArray("OffRecs");
			// Each element is read with getInt, so [1, 2, 3] adds the Integers 1, 2 and 3, and an
			// empty array adds nothing.
			if((null != offRecsArray) && (offRecsArray.length() > 0)){
				int length = offRecsArray.length();
				for(int i = 0; i < length; i++){
					this.offRecs.add(offRecsArray.getInt(i));
				}
			}
		}

		if (json.has("OffDesc")) {
			JSONObject offDescJson = json.getJSONObject("OffDesc");
			Iterator iterator = offDescJson.keys();
			while (iterator.hasNext()) {
				// Keys are turned into Integers, so {"2":"x"} stores 2 -> "x", and a key that is
				// not a number throws NumberFormatException.
				int key = Integer.valueOf((String) iterator.next());
				String value = offDescJson.getString(String.valueOf(key));
				this.offDesc.put(key, value);
			}
		}

		if (json.has("PtypeDesc")) {
			JSONObject ptypeDescJson = json.getJSONObject("PtypeDesc");
			Iterator iterator = ptypeDescJson.keys();
			while(iterator.hasNext()){
				// Unlike offDesc, keys stay Strings here, so lookups in the two maps need
				// different key types.
				String key = (String)iterator.next();
				String value = ptypeDescJson.getString(String.valueOf(key));
				this.ptypeDesc.put(key, value);
			}
		}
		
		// An absent int field keeps its current value, which is 0 on a new instance.
		if (json.has("ReqPayPwd"))
			reqPayPwd = json.getInt("ReqPayPwd");
		
		if(json.has("PayView"))
			payView = json.getInt("PayView");
		
		if(json.has("PayTypeShowe")){
			JSONObject payTypeShoweJson = json.getJSONObject("PayTypeShowe");
			Iterator iterator = payTypeShoweJson.keys();
			while(iterator.hasNext()){
				String key = iterator.next().toString();
				String value = payTypeShoweJson.getString(key);
				// A key already in the map is overwritten.
				payTypeShowes.put(key, value);
			}
		}
		
		if (json.has("LeadRegFlag"))
			leadRegFlag = json.getInt("LeadRegFlag");

		if (json.has("RegInfo"))
			regInfo = json.getString("RegInfo");

		if (json.has("SmsCode"))
			smsCode = json.getString("SmsCode");

	}
	
	/**
	 * Returns the live list, not a copy, so changes a caller makes show up here.
	 */
	public ArrayList getOffRecs() {
		return offRecs;
	}


	public Map getOffDesc() {
		return offDesc;
	}


	public Map getPtypeDesc() {
		return ptypeDesc;
	}


	/**
	 * Returns null when the tag was not among the keys read.
	 */
	public String getPayTypeShowe( String tag){
		return payTypeShowes.get(tag);
	}
	
	public Map getPayTypeShowes(){
		return payTypeShowes;
	}
	
	public int getReqPayPwd() {
		return reqPayPwd;
	}
	
	public int getPayView(){
		return payView;
	}
	
	public int getLeadRegFlag() {
		return leadRegFlag;
	}

	public String getRegInfo() {
		return regInfo;
	}

	public String getSmsCode() {
		return smsCode;
	}

}
