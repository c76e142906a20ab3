package com.fentenix.interfaces.network.framwork;

import com.fentenix.protocol.ProtocolConfig;

/**
 * 应答头：返回码及错误信息
 */
public class ABSHeader {
	public static String Ret_Code = ProtocolConfig.KEY_RET_CODE;
	public static String Version = ProtocolConfig.sdkVersion;

	public int RetCode = -1;
	public String ErrMsg = "";
}
