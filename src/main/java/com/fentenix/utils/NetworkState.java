/*
 * Snapshots one NetworkInfo: whether it is connected, its extra info string, the access point
 * derived from that string, and a coarse type of WIFI, MOBILE_2G, MOBILE_3G or OTHERS.
 * fromNetworkInfo builds each populated instance, and a null input returns one shared empty state.
 * equals compares the connected flag, the type and the extra info, so NetworkMonitor treats a
 * change in any of these as a network change.
 */
package com.fentenix.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkState {
	/**
	 * This shared state stands for no active network: disconnected, with type and access point
	 * NONE and extra info null.
	 */
	private static final NetworkState EMPTY_STATE = new NetworkState(
			AccessPoint.NONE, NetworkType.NONE);
	private boolean connected = false;
	private String extraInfo = null;
	private NetworkType type = NetworkType.NONE;
	private AccessPoint accessPoint = AccessPoint.NONE;

	public static NetworkState fromNetworkInfo(NetworkInfo info) {
		if (info == null) {
			return EMPTY_STATE;
		}

		NetworkState state = new NetworkState();
		state.connected = info.isConnected();
		state.extraInfo = info.getExtraInfo();
		state.accessPoint = AccessPoint.fromExtraInfo(state
				.getExtraInfo());

		int networkType = info.getType();

		switch (networkType) {
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
			boolean is3G = false;
			// Mobile subtypes are split into 2G and 3G, with LTE and HSPA+ counted as 3G here;
			// unlisted subtypes fall to 2G, so EDGE gives MOBILE_2G and HSDPA gives MOBILE_3G.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				is3G = false;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_LTE:
				is3G = true;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				is3G = true;
				break;
			default:
				is3G = false;
			}

			if (is3G) {
				state.type = NetworkType.MOBILE_3G;
			} else {
				state.type = NetworkType.MOBILE_2G;
			}
			break;

		case ConnectivityManager.TYPE_WIFI:
			state.type = NetworkType.WIFI;
			break;

		// Any other connection type, such as Ethernet or Bluetooth, becomes OTHERS.
		default:
			state.type = NetworkType.OTHERS;
		}

		state.info = info;

		return state;
	}

	private NetworkInfo info;

	private NetworkState() {

	}

	private NetworkState(AccessPoint ap, NetworkType type) {
		this.accessPoint = ap;
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof NetworkState) {
			// Null extra info is read as an empty string, so a null value and an empty one compare
			// equal.
			if (((NetworkState) o).connected != this.connected
					|| !((NetworkState) o).type.equals(this.type)
					|| !((NetworkState) o).getExtraInfo().equals(getExtraInfo())) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public final boolean isConnected() {
		return connected;
	}

	private String getExtraInfo() {
		return extraInfo == null ? "" : extraInfo;
	}

	public final NetworkType getType() {
		return type;
	}

	public final AccessPoint getAccessPoint() {
		return accessPoint;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NetworkState [connected=").append(connected).append("");
		builder.append(extraInfo).append(", type=").append(type);
		builder.append(", accessPoint=").append(accessPoint).append("]");
		return builder.toString();
	}
}
