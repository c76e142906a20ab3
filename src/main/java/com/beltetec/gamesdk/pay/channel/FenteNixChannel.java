/*
 * Carries out a payment through the FenteNix SDK. After checking the order, a worker thread
 * fetches an app id and then a pay_info string from the pay server, initialises the SDK with the
 * app id and screen orientation, and starts the SDK's pay flow on the UI thread. The SDK's result
 * code and any failure along the way all go through notifyResult to the listener's complete,
 * cancel or error method. The listener, activity, requestData and client it uses are inherited
 * fields of PayChannel.
 */
package com.beltetec.gamesdk.pay.channel;

import android.app.Activity;

import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.sdk.main.FenteNix;
import com.beltetec.gamesdk.session.SessionFacade;
import com.beltetec.gamesdk.manager.SessionManager;
import com.beltetec.gamesdk.pay.OnPayListener;
import com.beltetec.gamesdk.pay.PayRequestData;
import com.beltetec.gamesdk.util.Md5Helper;
import com.beltetec.oacgclient.http.HttpResponse2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱贝渠道支付
 *
 */
public final class FenteNixChannel extends PayChannel {

	/**
	 * 爱贝支付 回调
	 */
	IPayResultCallback resultCallback = new IPayResultCallback() {
		// Result code 0 reports success and passes the order id from requestData rather than
		// resultInfo, 2 reports a cancel, and any other code reports an error carrying resultInfo.
		public void onPayResult(int resultCode, String signValue, String resultInfo) {
			if (resultCode == 0) {
				// 成功时回传订单号
				notifyResult(successCode, requestData.getOrderId());
			} else if (resultCode == 2) {
				notifyResult(cancelCode, resultInfo);
			} else {
				notifyResult(errorCode, resultInfo);
			}
		}
	};
	/**
	 * These codes only select the branch in notifyResult; here 0 means cancel, unlike the SDK
	 * result code, where 0 means success.
	 */
	private final int successCode = 200;
	private final int errorCode = -1;
	private final int cancelCode = 0;

	public void startPay(PayRequestData data, Activity activity, OnPayListener listener) {
		super.startPay(data, activity, listener);
		// Invalid orders are reported at once on the caller's thread, before any network request.
		if (data == null) {
			notifyResult(errorCode, "订单信息为空");
			
		} else if (!(data.getAmount() > 0)) {
			notifyResult(errorCode, "订单金额需要大于0元");
			
		} else {
			new Thread(){
				public void run() {
					try {
						// Both requests run before the null check, so the order request is sent
						// even when fetchAppId returned null.
						String appid = fetchAppId();
						final String payInfo = buildPayInfo(requestData);

						if(appid == null || payInfo == null){
							notifyResult(errorCode, "网络异常，支付失败！如果多次失败请尝试联系客服解决。反馈代码:0x00000003");
							return;
						}
						
						// The SDK gets 1 for portrait, or 0 when the session config is landscape.
						int screenType = 1;
						
						if(SessionManager.getInstance().getConfig().isLandscape()) {
							screenType = 0;
						}
						// 初始化爱贝支付
						FenteNix.init(FenteNixChannel.this.activity, screenType, appid);

						// Only the SDK pay screen starts on the UI thread; the two requests above
						// stay on this worker thread.
						FenteNixChannel.this.activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										FenteNix.startPay(FenteNixChannel.this.activity, payInfo, resultCallback);
									}
								});
								
						
					} catch (Exception e) {
			    		// Any exception from the two requests, including the RuntimeExceptions
			    		// they throw with server or fixed messages, becomes an error callback on
			    		// this worker thread carrying the exception message.
			    		notifyResult(errorCode, e.getMessage());
					}
				}
			}.start();
		}
	}
	
	/**
	 * Calls the listener on whichever thread calls this method: the caller's, the worker's or the
	 * SDK callback's. With a null listener the result is dropped.
	 */
	private void notifyResult(int code, String msg) {
		if (this.listener != null) {
			if (code == successCode) {
				listener.onPayComplete(msg);
			} else if (code == cancelCode) {
				listener.onPayCancel();
			} else {
				// errorCode
				listener.onPayErr(msg);
			}
		}
	}
	
	private String buildPayInfo(PayRequestData requestData) throws RuntimeException {
		if (requestData == null) {
			return null;
		}
		final String orderId = requestData.getOrderId();
		final float price = requestData.getAmount();
		final String subject = requestData.getSubject();
		final String descript = requestData.getDescript();
		final String channelId = SessionManager.getChannelId();
		final String oacgUserId = SessionFacade.getOpenid();
		final String gameId = SessionFacade.getGameId();
		final long apitime = System.currentTimeMillis();
		
		// The digest input joins the fields with no separators and uses Java's string form of the
		// float price, so an amount of 6 contributes "6.0", the same text sent as total_fee.
		final String sign = Md5Helper.md5(channelId + gameId + oacgUserId + orderId  + price + apitime + "YOUR_API_SIGN_KEY");
		
		// url
		StringBuilder url = new StringBuilder();
		url.append("http://pay.example/sdk/v1/index.php")
			.append("?m=Pay&a=buildiapppayorder")
			.append("&channel_id=").append(channelId)
			.append("&oacg_user_id=").append(oacgUserId)
			.append("&game_id=").append(gameId)
			.append("&cp_trade_no=").append(orderId)
			.append("&total_fee=").append(price)
			.append("&subject=").append(subject)
			.append("&body=").append(descript)
			.append("&apitime=").append(apitime)
			.append("&sign=").append(sign);
		
		HttpResponse2 ret = client.request(url.toString(), null, "get");
		
		// Only status 8 is used; any other status returns null, which startPay reports with its
		// generic network message.
		if(ret.getStatus() == 8){
			try{
				JSONObject jsonObj = new JSONObject(ret.getContent());
				String code = jsonObj.optString("code");
				// A code other than "200" returns null without a message, while a success flag
				// other than "1" below throws with the server's message.
				if(!code.equals("200"))return null;
				JSONObject json2 = new JSONObject(jsonObj.optString("data"));
				String status = json2.optString("success");
				
				if(!status.equals("1")){
					throw new RuntimeException(json2.optString("message"));
				}else{
					// A missing pay_info key throws JSONException, which turns into the fixed
					// feedback message below.
					return json2.getString("pay_info");
				}
			}catch(JSONException ex){
				throw new RuntimeException("网络异常，支付失败！如果多次失败请尝试联系客服解决。反馈代码:0x00000001");
			}
		}
		return null;
	}
	
	/**
	 * 向后台获取爱贝应用id
	 * @return 应用id，请求未成功时为 null
	 */
	private String fetchAppId() throws RuntimeException {
		final String channelId = SessionManager.getChannelId();
		final String gameId = SessionFacade.getGameId();
		final long apitime = System.currentTimeMillis();
		
		// Built like the digest in buildPayInfo, but over the channel id, game id and time only.
		final String sign = Md5Helper.md5(channelId + gameId + apitime + "YOUR_API_SIGN_KEY");
		
		// url
		final StringBuilder url = new StringBuilder();
		url.append("http://pay.example/sdk/v1/index.php")
			.append("?m=Pay&a=get_fentenix_appid")
			.append("&channel_id=").append(channelId)
			.append("&game_id=").append(gameId)
			.append("&apitime=").append(apitime)
			.append("&sign=").append(sign);
		
		HttpResponse2 ret = client.request(url.toString(), null, "get");
		if(ret.getStatus() == 8){
			
			try{
				JSONObject jsonObj = new JSONObject(ret.getContent());
				
				String code = jsonObj.optString("code");
				String message = jsonObj.optString("message");
				// Unlike buildPayInfo, a code other than "200" here throws with the server message
				// instead of returning null.
				if(!code.equals("200")){
					throw new RuntimeException(message);
				}
				
				JSONObject json2 = new JSONObject(jsonObj.optString("data"));
				return json2.getString("app_id");
			}catch(JSONException ex){
				throw new RuntimeException("网络异常，支付失败！如果多次失败请尝试联系客服解决。反馈代码:0x00000002");
			}
		}
		
		return null;
	}
	
}
