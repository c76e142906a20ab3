package com.fentenix.service.logs;

import com.fentenix.utils.Logger;

import java.util.Map;

/**
 * 用户行为日志(本地输出)
 */
public final class EventLogger {
	public static void log(String name, String sessionId, Map params) {
		Logger.debug("event " + name + " session=" + sessionId + " " + params);
	}

	public static void flush() {
	}
}
