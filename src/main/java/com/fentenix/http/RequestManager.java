package com.fentenix.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.fentenix.DeviceInfo;
import com.fentenix.protocol.ProtocolConfig;
import com.fentenix.protocol.request.BaseRequest;
import com.fentenix.interfaces.Cryptor.RSAConfig;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.utils.AesCipher;
import com.fentenix.utils.DeviceUtil;
import com.fentenix.utils.DigestUtil;
import com.fentenix.utils.Logger;
import com.fentenix.utils.NetworkMonitor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RequestManager {
	/** 记录日志Tag */
	private static final String TAG = RequestManager.class.getSimpleName();

	/** 请求管理对象静态实例 */
	private static RequestManager instance = new RequestManager();

	/** 私有构造，单例 */
	private RequestManager() {

	}

	/**
	 * 获取请求管理对象静态实例<br>
	 * (单例)
	 * @return 请求管理对象静态实例
	 */
	public static synchronized RequestManager getInstance() {
		return instance;
	}

	/** 连接模式 默认为自动 */
	private int connectMode = NetConfig.ConnectMode.MODE_AUTO;



	/** 最后一次请求的时间 */
	public long lastRequestTime;




	public static final class RequestEntry {
		public String module;
		public BaseRequest request;
		public JSONObject response;
		public IHttpReqTaskListener listener;
		public int retryCount = 0;
		public JSONObject errorResponse;

		public RequestEntry(String module, BaseRequest request, IHttpReqTaskListener listener) {
			this.module = module;
			this.request = request;
			this.listener = listener;
		}
	}

	/**
	 * 请求异步任务
	 */
	public final class RequestTask extends AsyncTask<Object, Void, Void> {
		/** 请求对象 */
		private RequestEntry entry;
		private boolean isNetworkAvailable = false;

		public RequestTask(RequestEntry entry) {
			this.entry = entry;
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			isNetworkAvailable = DeviceUtil.isNetworkAvailable(DeviceInfo.getInstance().getContext());
		}

		@Override
		protected final Void doInBackground(Object... params) {
			if (!isNetworkAvailable) {
				return null;
			}
			try {
				HttpConnection http = new HttpConnection(); // 每个异步请求新建一个连接对象
				String bodyStr = entry.request.toRequestString();
				lastRequestTime = System.currentTimeMillis();
				String respData = null;

				switch (connectMode) {
				case NetConfig.ConnectMode.MODE_AUTO:
					respData = http.sendOneclickRequest(entry.module, bodyStr, null);
					if (respData != null) {
						connectMode = NetConfig.ConnectMode.MODE_DIRECT;
						break;
					}
					if (NetworkMonitor.isWap()
							&& (respData = http.sendOneclickRequest(entry.module, bodyStr,
									NetConfig.ProxyInfo.DEFAULT_PROXY)) != null) {
						connectMode = NetConfig.ConnectMode.MODE_PROXY;
					}
					break;
				case NetConfig.ConnectMode.MODE_DIRECT:
					respData = http.sendOneclickRequest(entry.module, bodyStr, null);
					break;
				case NetConfig.ConnectMode.MODE_PROXY:
					respData = http.sendOneclickRequest(entry.module, bodyStr,
							NetConfig.ProxyInfo.DEFAULT_PROXY);
					break;
				}
				

				// http请求中断后会返回null

				if (!TextUtils.isEmpty(respData)) {
					Logger.i("doInBackground()" + "有响应数据,http resp="+respData);
					JSONObject root = new JSONObject(respData);
					if (root.has("data")) {
						byte[] dataEnc = Base64.decode((String) root.get("data"),
								Base64.NO_WRAP);
						String decrypted = new String(AesCipher.decrypt(dataEnc, AesCipher.getKey().getBytes()));
						// 格式为 签名摘要#明文数据
						int splitIndex = decrypted.indexOf('#', 0);
						String datasrc = decrypted.substring(splitIndex + 1);
						String signDigest = decrypted.substring(0, splitIndex);
						if (signDigest.equalsIgnoreCase(DigestUtil.digest(datasrc))) {
							Logger.i("resp:" + "src" + datasrc);
							JSONObject src = new JSONObject(datasrc);
                            // 公钥更新
							if (src.has("Body")
									&& src.getJSONObject("Body").has(RSAConfig.PUBLIC_KEY_abs)) {
								JSONObject JSONBody = src.getJSONObject("Body");
								String publicKeyAbs = (String) JSONBody
										.get(RSAConfig.PUBLIC_KEY_abs);
								String publicKeyNum = (String) JSONBody
										.get(RSAConfig.PUBLIC_KEY_NUM);
								SharedPreferences.Editor editor = DeviceInfo.getInstance().getContext()
		                                .getSharedPreferences(RSAConfig.PUBLIC_KEY_FILE,
		                                        Context.MODE_PRIVATE).edit();
		                        editor.putString(RSAConfig.PUBLIC_KEY_abs, publicKeyAbs);
		                        editor.putString(RSAConfig.PUBLIC_KEY_NUM, publicKeyNum);
		                        editor.commit();
		                        entry.response = src;
							// 公钥更新结束
							} else if (src.has(ProtocolConfig.KEY_RET_CODE)
									&& src.has(ProtocolConfig.KEY_ERR_MSG)) {
								try {
									Integer retCode = (Integer) src.get(ProtocolConfig.KEY_RET_CODE);
									Integer errMsg = (Integer) src.get(ProtocolConfig.KEY_ERR_MSG);
									if(errMsg != null && retCode != null){
										int retInt = retCode.intValue();
										if(retInt == 0){
											int errInt = errMsg.intValue();
	                                        HashMap<String,String> map = new HashMap<String,String>();
	                                        map.put("msg", String.valueOf(errInt));
	                                        map.put("code", System.currentTimeMillis() - lastRequestTime+"");
											
										}
									}

								} catch (Exception e) {
								}

								entry.response = src;
							} else {
								entry.response = src;
							}

						} else {
							JSONObject signError = new JSONObject();
							signError.put("RetCode",
									102);
							signError.put("ErrorMsg", "消息签名验证错误");
							entry.errorResponse = signError;
						}

					} else {
						if (root.has("RetCode")) {
							Logger.i("resp:" + "src" + root.toString());
							entry.errorResponse = root;
						}
					}
				} else {
					Logger.e("doInBackground()" + " --- " + "no response!!");
					entry.response = null;
					entry.errorResponse = buildErrorJson();
				}

			} catch (Exception e) {
				entry.response = null;
				entry.errorResponse = buildErrorJson();
			}
			return null;
		}

	    /**
		 * 请求出错时构建错误Json
		 * @return 按照协议返回的错误码
		 */
		private JSONObject buildErrorJson() {
			JSONObject json = null;
			try {
				json = new JSONObject();
				json.put("RetCode", -1);
				json.put("ErrorMsg", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected final void onPostExecute(Void result) {
			super.onPostExecute(result);
			Logger.i("netConnect = " +isNetworkAvailable);
			if (entry == null || entry.listener == null) {
				return;
			}
			if (entry.response != null) {
				try {
					entry.listener.onPostExeute(entry.response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (entry.errorResponse != null) {
				entry.listener.onError(entry.errorResponse);
			} else {
				entry.response = null;
			    entry.listener.onError(buildErrorJson());
			}
		}
	}
}
