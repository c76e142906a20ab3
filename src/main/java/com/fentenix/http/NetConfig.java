package com.fentenix.http;

import android.net.Proxy;

public final class NetConfig {
	public static abstract class ProxyInfo {
    	public abstract int getPort();
    	public abstract String getHost();

    	@Override
    	public String toString() {
    	    return getHost() + ':' + getPort();
    	}

    	// default proxy
    	public static ProxyInfo DEFAULT_PROXY = new ProxyInfo() {
    		@Override
    		public final int getPort() {
    			return Proxy.getDefaultPort();
    		}

    		@Override
    		public final String getHost() {
    			return Proxy.getDefaultHost();
    		}
    	};
	}

    public static final int DEFAULT_RETRY = 7;

    public static final class ConnectMode {
    	public static final int MODE_AUTO = 1;
    	public static final int MODE_DIRECT = 2;
    	public static final int MODE_PROXY = 3;
    }
}
