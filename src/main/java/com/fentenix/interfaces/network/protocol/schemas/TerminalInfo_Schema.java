/*
 * Builds the device-and-app description a request carries: writeTo gathers each value at call time
 * from DeviceInfo, SdkConfig and ABSHeader into a new object and nests it under "TInfo" in the
 * caller's JSON object.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.DeviceInfo;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.utils.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @syntax TerminalInfo = {
 * "IMSI": "string",
 * "IMEI": "string",
 * "AndroidID": "string",
 * "MacID": "string",
 * "NetType": "string",
 * "Model": "string",
 * "OsVersion": "string",
 * "AppVersion": "string"
 * }
 */
public class TerminalInfo_Schema extends ABSIO {

	public String IMSI;
	public String IMEI;
	public String AndroidID;
	public String MacID;
	public String NetType;
	public String Model;
	public String OsVersion;
	public String AppVersion;
	
	@Override
	public void readFrom(JSONObject json) throws JSONException {

	}

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		// A null target returns null, and no device values are gathered.
		if (json == null) {
			return null;
		}
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		JSONObject terminalInfo = new JSONObject();
		terminalInfo.put("IMSI", DeviceInfo.getChannel());
		terminalInfo.put("IMEI", deviceInfo.getDeviceId());
		terminalInfo.put("AndroidID", deviceInfo.getAndroidId());
		
		// MacID stays an empty string when MAC reporting is off. When it is on, it is the
		// configured macSource's address if hardware sourcing is set, and otherwise the IP address
		// from DeviceInfo.
		boolean flag = SdkConfig.ConfigHolder.isMacEnabled();
		String mac = "";
		if (flag){
			flag = SdkConfig.ConfigHolder.isMacFromHardware();
			if (!flag){
				mac = deviceInfo.getIpAddress();
			}else{
				mac = SdkConfig.ConfigHolder.macSource.getMacAddress();
			}
		}
		terminalInfo.put("MacID", mac);
		terminalInfo.put("NetType", DeviceInfo.getNetType());
		terminalInfo.put("Model", deviceInfo.getModel());
		terminalInfo.put("OsVersion", deviceInfo.getOsVersion());
		terminalInfo.put("AppVersion", ABSHeader.Version);
		// The same json instance is returned, with "TInfo" replacing any earlier value under that
		// key.
		json.put("TInfo", terminalInfo);
		return json;
	}

}
