package com.fentenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fentenix.utils.Logger;
import com.fentenix.utils.NetworkState;
import com.fentenix.utils.SdkConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * 描述:　　获取硬件信息，IMEI,IP等信息
 */
public class DeviceInfo {
	/** 记录日志Tag */
	public static final String TAG = DeviceInfo.class.getSimpleName();
	
	/** SDK状态 */
	public int sdkState = 0;
	/** 用户ID */
	public String userId = "";
	/** 会话token */
	public String sessionToken = "";
    /** 设备串号 */
	private String cachedSerial = null;
	/** 设备Id */
	private String cachedDeviceId;
	/** ip地址 */
	private String cachedIpAddress;
	/** 设备型号 */
    private String cachedModel;
    /** 系统版本 */
    private String cachedOsVersion;
	/** 设备信息 */
	private static volatile DeviceInfo instance = null;
	/** 应用上下文Context */
	private Context context;
	
	/**
	 * 获取DeviceInfo类实例<br>
	 * (单例)
	 * @return 返回DeviceInfo类实例
	 * @see DeviceInfo
	 */
	public static DeviceInfo getInstance() {
		if (instance == null) {
			synchronized (DeviceInfo.class) {
				if (instance == null) {
					instance = new DeviceInfo();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取上下文Context
	 * @return a context
	 */
	public final Context getContext() {
		return context;
	}

	/**
	 * 设置上下文Context
	 * @param context 上下文Context
	 */
	public final void setContext(Context context) {
		this.context = context.getApplicationContext();
	}
	
    public final Intent registerReceiver(BroadcastReceiver receiver,
    		final IntentFilter filter) {
    	if (context != null) {
    		return context.registerReceiver(receiver, filter);
    	} else {
    		return null;
    	}
	}
    
    public final Object getSystemService(String name) {
    	if (context != null) {
    		return context.getSystemService(name);
    	} else {
    		return null;
    	}
    }

	/**
	 * 获取设备Id 固化内容
	 */
	public final String getDeviceId() {
		if (cachedDeviceId != null) {
			return cachedDeviceId;
		}
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			cachedDeviceId = telephonyManager.getDeviceId();
		} catch (Exception e) {
			cachedDeviceId = "N/A";
			Logger.i("get device id fail"+e.toString());
		}
		return cachedDeviceId;
	}

	/**
	 * 获取ip地址
	 */
	public final String getIpAddress() {
		if (cachedIpAddress != null) {
			return cachedIpAddress;
		}
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf: interfaces) {
				// 只取无线网卡 wlan0 的IPv4地址
				if(!intf.getDisplayName().equals("wlan0")){
					continue;
				}
				List<InetAddress> addresses = Collections.list(intf.getInetAddresses());
				for (InetAddress addr: addresses) {
					if (addr instanceof Inet4Address) {
						cachedIpAddress = addr.getHostAddress();
						return cachedIpAddress;
					}
				}	
			}
		} catch (SocketException ex) {
			Log.e(TAG, "getHardwareAddress fail", ex);
		}
		return null;
	}

	/**
	 * 获取网络类型
	 */
	public static String getNetType() {
		NetworkState state = SdkConfig.ConfigHolder.getNetworkState();
		if (state != null) {
			return state.getType().getNetType();
		}
		return "";
	}

	/**
	 * 获取渠道Id
	 */
	public static String getChannel() {
		return SdkConfig.ConfigHolder.getChannel();
	}
	
	/**
	 * @return 返回客户端手机型号
	 */
    public final String getModel() {
    	if (cachedModel != null) {
    		return cachedModel;
    	}
    	cachedModel = android.os.Build.MODEL;
    	return cachedModel;
    }
    /**
     * @return 返回客户端系统版本
     */
    public final String getOsVersion() {
    	if (cachedOsVersion != null) {
    		return cachedOsVersion;
    	}
    	cachedOsVersion = android.os.Build.VERSION.RELEASE;
    	return cachedOsVersion;
    }
    /**
     * @return 返回终端标识(AndroidId)
     */
	public static String getTerminalId() {
		return getInstance().getAndroidId();
	}

    /**
     * @return 返回客户端AndroidId
     */
	public final String getAndroidId() {
		if (context != null) {
			String androidId = Settings.System.getString(context
					.getContentResolver(), Settings.System.ANDROID_ID);
			if (androidId == null) {
				androidId = "";
			}
			return androidId;
		} else {
			return "";
		}
	}
}
