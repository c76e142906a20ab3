/*
 * On its first broadcast, this receiver registers a phone-state listener that keeps a signal level
 * from 0 to 4. After that it forwards connectivity-change broadcasts to the abstract
 * onNetworkChanged hook. The listener is made once under a lock and is kept only if the telephony
 * service is present.
 */
package com.fentenix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.fentenix.DeviceInfo;

abstract class NetworkChangeReceiver extends BroadcastReceiver {
	private PhoneStateListener signalListener;
	/**
	 * -1 means unknown: either no reading has arrived yet or the SignalStrength was null.
	 */
	private volatile int signalLevel = -1;
	/**
	 * Signal-strength callbacks need API level 7 or later; on older devices no listener is made.
	 */
	private final boolean signalSupported = Build.VERSION.SDK_INT >= 7;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (this.signalSupported && this.signalListener == null) {
			synchronized (this) {
				// Checked again under the lock so that concurrent first broadcasts create only one
				// listener.
				if ((this.signalListener == null) && (this.signalSupported)) {
					this.signalListener = new PhoneStateListener() {
						@Override
						public void onSignalStrengthsChanged(
								SignalStrength signalStrength) {
							int level = -1;
							if (signalStrength == null) {
								level = -1;
							} else if (signalStrength.isGsm()) {
								int signal = signalStrength
										.getGsmSignalStrength();
								// GSM strength is in ASU (0–31, with 99 meaning unknown); 99, or 2
								// and below, map to 0, while for example 10 falls in the 8–11 band
								// and gives level 3.
								if ((signal <= 2) || (signal == 99)) {
									level = 0;
								} else if (signal >= 12) {
									level = 4;
								} else if (signal >= 8) {
									level = 3;
								} else if (signal >= 5) {
									level = 2;
								} else {
									level = 1;
								}
							} else {
								int cdmaDbm = signalStrength.getCdmaDbm();
								int cdmaEcio = signalStrength.getCdmaEcio();
								int levelDbm = 0;
								int levelEcio = 0;
								if (cdmaDbm >= -75) {
									levelDbm = 4;
								} else if (cdmaDbm >= -85) {
									levelDbm = 3;
								} else if (cdmaDbm >= -95) {
									levelDbm = 2;
								} else if (cdmaDbm >= -100) {
									levelDbm = 1;
								} else {
									levelDbm = 0;
								}

								if (cdmaEcio >= -90) {
									levelEcio = 4;
								} else if (cdmaEcio >= -110) {
									levelEcio = 3;
								} else if (cdmaEcio >= -130) {
									levelEcio = 2;
								} else if (cdmaEcio >= -150) {
									levelEcio = 1;
								} else {
									levelEcio = 0;
								}

								// The CDMA level is the weaker of the dBm and Ec/Io ratings; for
								// example, -80 dBm (3) with -120 Ec/Io (2) gives 2.
								level = levelDbm < levelEcio ? levelDbm
										: levelEcio;
								int EvdoDbm = signalStrength.getEvdoDbm();
								int EvdoSnr = signalStrength.getEvdoSnr();
								int evdoLevelDbm = 0;
								int evdoLevelSnr = 0;
								if (EvdoDbm >= -65) {
									evdoLevelDbm = 4;
								} else if (EvdoDbm >= -75) {
									evdoLevelDbm = 3;
								} else if (EvdoDbm >= -90) {
									evdoLevelDbm = 2;
								} else if (EvdoDbm >= -105) {
									evdoLevelDbm = 1;
								} else {
									evdoLevelDbm = 0;
								}

								if (EvdoSnr >= 7) {
									evdoLevelSnr = 4;
								} else if (EvdoSnr >= 5) {
									evdoLevelSnr = 3;
								} else if (EvdoSnr >= 3) {
									evdoLevelSnr = 2;
								} else if (EvdoSnr > 0) {
									evdoLevelSnr = 1;
								} else {
									evdoLevelSnr = 0;
								}

								int evdoLevel = evdoLevelDbm < evdoLevelSnr ? evdoLevelDbm
										: evdoLevelSnr;
								// EVDO replaces the CDMA level only when it is above zero and
								// either no stronger or CDMA read 0; CDMA 3 with EVDO 2 gives 2,
								// while CDMA 2 with EVDO 4 keeps 2.
								if (evdoLevel == 0) {
									level = level;
								} else if ((level == 0 || evdoLevel <= level)) {
									level = evdoLevel;
								} else {
									level = level;
								}
							}

							signalLevel = level;
							super.onSignalStrengthsChanged(signalStrength);
						}
					};


					TelephonyManager tm = (TelephonyManager) DeviceInfo
							.getInstance().getContext()
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm != null) {
						tm.listen(this.signalListener,
								PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
					} else {

						// With no telephony service the listener is dropped, so a later broadcast
						// tries the setup again.
						this.signalListener = null;
					}

				}
			}
		}

		String action = intent.getAction();

		// Other actions still trigger the signal setup above but are otherwise ignored.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			onNetworkChanged();
		}
	}

	public abstract void onNetworkChanged();
}
