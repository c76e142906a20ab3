package com.fentenix.http;

import android.text.TextUtils;

import com.fentenix.utils.BuildFlags;
import com.fentenix.utils.Logger;
import com.fentenix.utils.SessionTracker;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:http协议 post请求接口实现
 */
public class HttpConnection {
	/** 记录日志Tag */
	private static final String TAG = HttpConnection.class.getSimpleName();

	/** Http连接 */
	private HttpClient httpClient = null;
	/** Http Post请求 */
	private HttpPost httpPost = null;
	/** Http Post响应结果 */
	private HttpResponse httpResponse = null;
	/** 开始请求时间 */
	long requestStartTime = 0;
	
	/**
	 * 发送Http Post请求
	 * @param module 请求模块
	 * @param data 请求参数 json格式
	 * @param proxy 代理
	 * @return 请求响应结果
	 * @throws IOException 
	 */
	public final String sendOneclickRequest(final String module,final String data, 
			final NetConfig.ProxyInfo proxy) throws IOException {
		String url="";
		String path="";
		if(module.equalsIgnoreCase("oneclickpay")){
			url ="http://api.vendor.example:3100/";
			path="abs";
		}else{
			Logger.d("HttpConnectWrapperOneclick  传入module1有问题"+module);
			return null;
			
		}
		
		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
			return null;
		}
		String xOnlineHost = null;
        String actualUrl;
		if (proxy == null) {
            actualUrl = url;
        } else {
            actualUrl = "http://" + proxy.getHost() + ':' + proxy.getPort() + uri.getPath();
            xOnlineHost = uri.getHost() + ':' + uri.getPort();
        }
		String fullUrl = actualUrl + path;
		Logger.i("url : " + fullUrl);
        if (fullUrl.indexOf("://") == -1) {
            throw new IllegalArgumentException(fullUrl + " is not an right http url,no '://'");
        } else if (!fullUrl.startsWith("http")) {
            throw new IllegalArgumentException(fullUrl + " is not an right http url,no \"http\"");
        }
		try {
			Logger.i("请求数据"+"enc："+data);
			String respData = this.doPost(actualUrl+path, data, xOnlineHost);
			Logger.i("应答响应"+"enc："+respData);
			if (!TextUtils.isEmpty(respData)) {
				return respData;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		    return null;
		}
	}

	/**
	 * Post请求
	 * @param url 请求URL
	 * @param requestdata 请求参数 json格式
	 * @param xOnlineHost 走代理时的x-online-host头
	 * @return 请求响应结果
	 */
	private String doPost(final String url,final String requestdata, final String xOnlineHost) {
		HashMap<String,String> map = null;
		String respData = null;
		requestStartTime = System.currentTimeMillis();
		httpPost = new HttpPost(url);
		// 创建http客户端
		HttpParams httpParams = new BasicHttpParams();
		// 设置http客户端参数
		httpParams.setParameter("charset", "UTF-8");
		// 连接超时
		HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
		// Socket超时
		HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
		httpClient = new DefaultHttpClient(httpParams);
        // 重连 参数
		if( !TextUtils.isEmpty(url) && url.indexOf("/c/beg")!=-1) {
            int retryCount = 3;
            DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(retryCount, true);
            ((AbstractHttpClient) httpClient).setHttpRequestRetryHandler(retryHandler);
        }
		try {
			if(xOnlineHost != null && xOnlineHost.length() > 0) {
				httpPost.addHeader("x-online-host", xOnlineHost);
			}
			// 设置请求头信息
			httpPost.addHeader("Content-Type", "application/json");
			httpPost.addHeader("charset", "UTF-8");
			// 请求头为支持gzip压缩
			httpPost.setHeader("Accept-Encoding", "gzip, deflate");
			// 请求参数通过Entity对象放到httpPost里
			httpPost.setEntity(new StringEntity(requestdata.toString(),
					"UTF-8"));
			if(BuildFlags.isDebug) {
				httpPost.setHeader("fentenix-secret", "no");
			}
			// 执行httpPost请求
			httpResponse = httpClient.execute(httpPost);
			Logger.d("httpResponse code:" + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				Header[] headers = httpResponse.getHeaders("Content-Encoding");
				if (headers != null) {
					int gzipFlag = 0;
					InputStream is = null;
					for (int i = 0; i < headers.length; i++) {
						if (headers[i].getValue().equalsIgnoreCase("gzip")) {
							gzipFlag++;
							break;
						}
					}
					if (gzipFlag > 0) {
						is = httpResponse.getEntity().getContent();
						// 解压gzip内容
						Logger.d("  .......... gzip  解压 .......... :");
						GZIPInputStream gInputStream = new GZIPInputStream( new BufferedInputStream(is));
						StringBuffer sb = new StringBuffer();
						InputStreamReader reader = new InputStreamReader(gInputStream, "UTF-8");
						char[] data = new char[1024];
						int count = 0;
						while ((count = reader.read(data)) != -1) {
							sb.append(new String(data, 0, count));
						}
						respData = sb.toString();
						gInputStream.close();
						reader.close();
					} else {
						respData = EntityUtils.toString(httpResponse.getEntity());
					}
				}
			} else {
				// 非200响应，返回系统异常
				respData = buildSystemErrorJson().toString();
			}
		} catch (Exception e) {
			map = new HashMap<String,String>();
			map.put("msg", e.getMessage());
			SessionTracker.logEvent("http_exception", map);
			Logger.e("HttpConnection.doPost() "+"Exception "+ e.getMessage());
			e.printStackTrace();
			// http请求异常，返回网络异常
			respData = buildNetworkErrorJson().toString();
		}finally{
            Logger.d("Acme time ："+ (System.currentTimeMillis()-requestStartTime));
            httpClient.getConnectionManager().closeExpiredConnections();
        }
		return respData;
	}

    /**
     * 构建系统异常返回Json
     * @return 按照协议返回的错误码
     */
    private static JSONObject buildSystemErrorJson() {
    	JSONObject json = null;
    	try {
			json = new JSONObject();
			json.put("RetCode", -2);
			json.put("ErrMsg",
					"系统异常，请稍后重试。");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return json;
    }

	/**
	 * 构建网络异常返回Json
	 * @return 按照协议返回的错误码
	 */
	private static JSONObject buildNetworkErrorJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
            json.put("RetCode", -1);
			json.put("ErrMsg",
					"网络连接失败，请检查网络");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
