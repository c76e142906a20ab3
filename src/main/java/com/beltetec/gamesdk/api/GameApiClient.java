/*
 * Calls the SDK's HTTP endpoints for user setup, pay records, help contacts and gifts, and reports
 * the results through a ResultCallback. Each method reads the channel id, openid and game id from
 * the session, takes the current time in milliseconds, signs with an MD5 of those values joined
 * with no separator, and sends a GET request through the one shared HttpClient2. Responses are
 * handled in one of two ways: some methods read the JSON themselves and complete on code 200,
 * while others pass the raw body to GameDataManager and then report what it holds. Transport
 * errors and JSON parse errors report an empty message.
 */
package com.beltetec.gamesdk.api;

import com.beltetec.gamesdk.session.SessionFacade;
import com.beltetec.gamesdk.model.GameDataManager;
import com.beltetec.gamesdk.model.Gift;
import com.beltetec.gamesdk.model.StringPair;
import com.beltetec.gamesdk.manager.SessionManager;
import com.beltetec.gamesdk.util.Md5Helper;
import com.beltetec.oacgclient.http.HttpCallback;
import com.beltetec.oacgclient.http.HttpClient2;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApiClient implements GameApi {
	/**
	 * Created on the first getInstance call; every caller then shares this object and its single
	 * HttpClient2.
	 */
	private static GameApiClient instance;
	private HttpClient2 client = new HttpClient2();
	
	private GameApiClient() {}
	
	/**
	 * The method itself is synchronized, so at most one thread runs the null check and creation at
	 * a time; after the first call it just returns the stored instance.
	 */
	public static synchronized GameApiClient getInstance() {
		if (instance == null) {
			synchronized (GameApiClient.class) {
				if (instance == null) {
					instance = new GameApiClient();
				}
			}
		}
		
		return instance;
	}
	
	public final void getInitUser(final ResultCallback callback) {
		String channel_id = SessionManager.getChannelId();
		String oacg_id = SessionFacade.getOpenid();
		String game_id = SessionFacade.getGameId();
		long apitime = System.currentTimeMillis();
		// The signed string is channel_id + oacg_id + game_id + apitime, in that order. For
		// example, "c1", "u9", "g2" and 1000 sign md5("c1u9g21000"). Every method here except
		// getGiftCode uses this same order.
		String sign = Md5Helper.md5(channel_id + oacg_id + game_id + apitime);
		
		// The query carries the same values and the same apitime that went into the sign, so they
		// must not be read a second time between signing and building the URL.
		String url = "https://api.playhub.example/sdk/v1/index.php?m=User&a=inituser"
				+ "&channel_id=" + channel_id
				+ "&oacg_id=" + oacg_id
				+ "&game_id=" + game_id
				+ "&apitime=" + apitime
				+ "&sign=" + sign;
		
		client.request(url, "get", new HttpCallback() {

			@Override
			public void onSuccess(String data) {

				try {
					JSONObject jsonObject = new JSONObject(data);

					// optInt gives 0 when "code" is absent, so such a response takes the else
					// branch. There, getString("msg") throws if "msg" is missing, which ends in
					// the catch with an empty message.
					int code = jsonObject.optInt("code");

					if (code == 200) {
						JSONObject jo = jsonObject.getJSONObject("data");
						String uid = jo.getString("uid");
						if (callback != null) callback.onComplete(uid);
					} else {
						String msg = jsonObject.getString("msg");
						if (callback != null) callback.onFail(msg);
					}
				} catch (JSONException e) {

					// A missing "data" object or "uid" field also lands here, so the caller gets
					// an empty error string instead of an exception.
					if (callback != null) callback.onFail("");
				}
			}

			@Override
			public void onError() {

				if (callback != null) callback.onFail("");
			}
		});
	}
	
	/**
	 * No code check happens here: GameDataManager parses the body, and the callback completes with
	 * whatever pay records it holds afterwards, even when the server reported an error.
	 */
	public final void getPayList(final ResultCallback callback) {
		String channel_id = SessionManager.getChannelId();
		String oacg_id = SessionFacade.getOpenid();
		String game_id = SessionFacade.getGameId();
		long apitime = System.currentTimeMillis();
		String sign = Md5Helper.md5(channel_id + oacg_id + game_id + apitime);
		
		String url = "https://api.playhub.example/sdk/v1/index.php?m=Pay&a=pay_list"
				+ "&channel_id=" + channel_id
				+ "&oacg_id=" + oacg_id
				+ "&game_id=" + game_id
				+ "&apitime=" + apitime
				+ "&sign=" + sign;
		
		client.request(url, "get",
				new HttpCallback() {
					@Override
					public void onSuccess(String data) {
						// Parsing runs before the getter, so the records passed to the callback
						// reflect this response.
						GameDataManager.getInstance().parsePayRecords(data);
						
						if (callback != null) callback.onComplete(GameDataManager.getInstance().getPayRecords());
					}

					@Override
					public void onError() {

						if (callback != null) callback.onFail("");
					}
				});
	}
	
	
	public final void getHelpInfo(final ResultCallback callback) {
		String channel_id = SessionManager.getChannelId();
		String oacg_id = SessionFacade.getOpenid();
		String game_id = SessionFacade.getGameId();
		long apitime = System.currentTimeMillis();
		String sign = Md5Helper.md5(channel_id + oacg_id + game_id + apitime);
		
		String url = "https://api.playhub.example/sdk/v1/index.php?m=Help&a=helpinfo"
				+ "&channel_id=" + channel_id
				+ "&oacg_id=" + oacg_id
				+ "&game_id=" + game_id
				+ "&apitime=" + apitime
				+ "&sign=" + sign;
		
		client.request(url, "get", new HttpCallback() {

			@Override
			public void onSuccess(String data) {

				try {
					JSONObject jsonObject = new JSONObject(data);

					int code = jsonObject.optInt("code");

					if (code == 200) {
						JSONObject jo = jsonObject.getJSONObject("data");
						String qq_group_number = jo.getString("qq_group_number");
						String qq_number = jo.getString("qq_number");
						// The pair is built as (qq_number, qq_group_number), which is the reverse
						// of the order the fields are read in.
						if (callback != null) callback.onComplete(new StringPair(qq_number, qq_group_number));
					} else if (callback != null) {
						// Unlike getInitUser, this uses optString, so a missing "msg" reports an
						// empty string and does not reach the catch.
						callback.onFail(jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					if (callback != null) callback.onFail("");
				}
			}

			@Override
			public void onError() {
				if (callback != null) callback.onFail("");
			}
		});
	}

	@Override
	public final void getGiftList(final ResultCallback callback) {
		String channel_id = SessionManager.getChannelId();
		String oacg_id = SessionFacade.getOpenid();
		String game_id = SessionFacade.getGameId();
		long apitime = System.currentTimeMillis();
		String sign = Md5Helper.md5(channel_id + oacg_id + game_id + apitime);
		
		String url = "https://api.playhub.example/sdk/v1/index.php?m=Gift&a=giftlist"
				+ "&channel_id=" + channel_id
				+ "&oacg_id=" + oacg_id
				+ "&game_id=" + game_id
				+ "&apitime=" + apitime
				+ "&sign=" + sign;
		
		// As in getPayList, the callback gets GameDataManager's gifts after parsing, with no check
		// of the response code.
		client.request(url, "get",
				new HttpCallback() {
					@Override
					public void onSuccess(String data) {
						GameDataManager.getInstance().parseGifts(data);
						
						if (callback != null) callback.onComplete(GameDataManager.getInstance().getGifts());
					}

					@Override
					public void onError() {

						if (callback != null) callback.onFail("");
					}
				});
	}

	@Override
	public final void getGiftCodeList(final ResultCallback callback) {
		String channel_id = SessionManager.getChannelId();
		String oacg_id = SessionFacade.getOpenid();
		String game_id = SessionFacade.getGameId();
		long apitime = System.currentTimeMillis();
		String sign = Md5Helper.md5(channel_id + oacg_id + game_id + apitime);
		
		// The URL lists game_id before oacg_id, but the sign still uses the channel, openid, game
		// and time order; only the signed order matters for the hash.
		String url = "https://api.playhub.example/sdk/v1/index.php?m=Gift&a=giftcodelist"
				+ "&channel_id=" + channel_id
				+ "&game_id=" + game_id
				+ "&oacg_id=" + oacg_id
				+ "&apitime=" + apitime
				+ "&sign=" + sign;
		
		client.request(url, "get",
				new HttpCallback() {
					@Override
					public void onSuccess(String data) {
						GameDataManager.getInstance().parseGiftCodes(data);
						
						if (callback != null) callback.onComplete(GameDataManager.getInstance().getGiftCodes());
					}

					@Override
					public void onError() {

						if (callback != null) callback.onFail("");
					}
				});
	}

	@Override
	public final void getGiftCode(Gift gift, final ResultCallback callback) {
		// A null gift fails at once with an empty message and sends no request.
		if (gift == null) {
			callback.onFail("");
			return;
		}
		
		String gift_id = gift.getId();
		String channel_id = SessionManager.getChannelId();
		String oacg_id = SessionFacade.getOpenid();
		String game_id = SessionFacade.getGameId();
		long apitime = System.currentTimeMillis();
		// gift_id goes between game_id and apitime in the signed string, for example "c1u9g2" +
		// "77" + "1000".
		String sign = Md5Helper.md5(channel_id + oacg_id + game_id + gift_id + apitime);
		
		String url = "https://api.playhub.example/sdk/v1/index.php?m=Gift&a=getgiftcode"
				+ "&channel_id=" + channel_id
				+ "&game_id=" + game_id
				+ "&gift_id=" + gift_id
				+ "&oacg_id=" + oacg_id
				+ "&apitime=" + apitime
				+ "&sign=" + sign;
		
		client.request(url, "get", new HttpCallback() {

			@Override
			public void onSuccess(String data) {

				try {
					JSONObject jsonObject = new JSONObject(data);

					int code = jsonObject.optInt("code");

					if (code == 200) {
						JSONObject jo = jsonObject.getJSONObject("data");
						String gift_code = jo.getString("gift_code");
						if (callback != null) callback.onComplete(gift_code);
					} else if (callback != null) {
						callback.onFail(jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					if (callback != null) callback.onFail("");
				}
			}

			@Override
			public void onError() {
				if (callback != null) callback.onFail("");
			}
		});
	}
}
