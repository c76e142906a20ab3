/*
 * Tags logged events with a static session id set to the start time in milliseconds; before
 * startSession, the id is sent as the string "null".
 */
package com.fentenix.utils;

import com.fentenix.service.logs.EventLogger;

import java.util.Map;

public final class SessionTracker {

	private static String sessionId;

	public static void startSession() {
		sessionId = System.currentTimeMillis() + "";
	}

	public static void logEvent(String operateName, Map params) {

		EventLogger.log(operateName,sessionId+"", params);
	}

	public static void endSession() {
		sessionId = "";
	}

}
