/*
 * Holds the device's current and previous network state in static fields. On class load it reads
 * the active network and registers a receiver for connectivity-change broadcasts. Each broadcast,
 * and each isConnected call, reads the network again through updateNetworkState. When the new
 * state differs, it detects the carrier again, calls NetworkConfig.refresh and posts a walk over
 * the weakly held listeners to the main thread. isWap, isWifi and getCurrentState return the
 * cached state without refreshing it.
 */
package com.fentenix.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.fentenix.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkMonitor {

	private static NetworkState previousState;
	private static NetworkState currentState;

	public static boolean isConnected() {
		// The state is refreshed first, so the answer reflects the active network at call time and
		// not only the last broadcast.
		updateNetworkState();
		if (currentState != null) {
			return currentState.isConnected();
		}
		return false;
	}

	private static CarrierType carrier = null;

	/**
	 * Any exception while mapping the subscriber id yields CarrierType.NONE and leaves the cached
	 * carrier unchanged.
	 */
	private static CarrierType detectCarrier() {
		try {
			synchronized (NetworkMonitor.class) {
				carrier = CarrierType
						.fromImsi(getImsi());
			}
			return carrier;
		} catch (Exception ex) {
		}
		return CarrierType.NONE;
	}

	public static String getImsi() {
		String imsi = null;
		try {
			TelephonyManager telephonyManager = ((TelephonyManager) DeviceInfo
					.getInstance().getSystemService(Context.TELEPHONY_SERVICE));
			imsi = telephonyManager.getSubscriberId();
			Logger.log("imsi---:" + imsi);
		} catch (Exception e) {
			Logger.log("imsi===:" + e.toString());
		}
		return imsi;
	}

	public static boolean isWap() {
		AccessPoint ap = currentState != null ? currentState.getAccessPoint()
				: AccessPoint.NONE;
		return ap.isWap();
	}

	public static boolean isWifi() {
		NetworkType nt = currentState != null ? currentState.getType()
				: NetworkType.NONE;
		return NetworkType.WIFI.equals(nt);
	}

	private static Handler handler;

	public static void addListener(NetworkChangeListener listener) {
		synchronized (listeners) {
			// Listeners are held weakly, so a caller must keep its own strong reference or the
			// listener may be garbage-collected.
			WeakReference<NetworkChangeListener> wr = new WeakReference<NetworkChangeListener>(
					listener);
			listeners.add(wr);
		}
	}

	private final static NetworkChangeReceiver receiver = new NetworkChangeReceiver() {
		@Override
		public void onNetworkChanged() {
			updateNetworkState();
		}
	};

	private static final List listeners = new ArrayList();

	public static boolean updateNetworkState() {
		synchronized (NetworkMonitor.class) {
			boolean stateChanged = false;
			NetworkInfo network = null;
			try {
				ConnectivityManager cm = ((ConnectivityManager) DeviceInfo
						.getInstance().getSystemService(
								Context.CONNECTIVITY_SERVICE));
				if (cm == null) {
					return false;
				}
				network = cm.getActiveNetworkInfo();

			} catch (Error e) {
			} catch (Exception e) {
			}
			// A null NetworkInfo, from no active network or a failed lookup that was swallowed
			// above, maps to the shared empty state.
			NetworkState newState = NetworkState.fromNetworkInfo(network);
			stateChanged = updateState(newState);
			if (stateChanged) {
				detectCarrier();
				NetworkConfig.refresh();
				// The handler is bound to the main looper on the first change and reused after
				// that, so the listener walk runs on the main thread.
				if (handler == null) {
					handler = new Handler(DeviceInfo.getInstance().getContext()
							.getMainLooper());
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listeners != null) {
							synchronized (listeners) {
								Iterator it = listeners.iterator();
								while (it.hasNext()) {
									WeakReference<NetworkChangeListener> wr = (WeakReference<NetworkChangeListener>) it.next();
									NetworkChangeListener listener = wr
											.get();
								}
							}
						}
					}
				});
			}
			return stateChanged;
		}
	}

	static {
		// Reading the state before registering sets currentState as soon as the class loads; if
		// registration fails, that failure is ignored.
		NetworkMonitor.updateNetworkState();
		try {
			DeviceInfo
					.getInstance()
					.registerReceiver(
							receiver,
							new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		} catch (Exception e) {
		}
	}

	public static NetworkState getCurrentState() {
		return currentState;
	}

	private static boolean updateState(NetworkState state) {
		synchronized (NetworkMonitor.class) {
			boolean stateChanged = false;
			// The first update always counts as a change.
			if (currentState == null) {
				previousState = currentState;
				currentState = state;
				stateChanged = true;
			}
			if (!currentState.equals(state)) {
				previousState = currentState;
				currentState = state;
				stateChanged = true;
			}
			return stateChanged;
		}
	}
}
