/*
 * Polls the payment result until the server reports a final state, then reports it to a
 * PayResultCallback. Each query is an "oneclickpay" request carrying the token from
 * OneClickPayHelper. A pending reply (retCode 106) schedules the next query through the Handler
 * with message 2 after the configured interval. After a run of pending replies the user chooses to
 * keep waiting or to close. The finished flag, set on success, failure, error or close, stops any
 * further sends.
 */
package com.fentenix.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.protocol.request.RawRequest;
import com.fentenix.protocol.response.PageIdResponse;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayResultPoller {
    private RawRequest queryRequest;
    Activity activity;
    PayResultCallback callback;
    /**
     * Delayed retries left before the user is asked; reset to 12 when the user chooses to keep
     * waiting.
     */
    volatile int requestCount;
    int retryDelayMillis;
    private IHttpReqTaskListener listener;
    boolean finished = false;
    /**
     * Message 2 is the only one acted on; it resends the same request with the current listener.
     */
    @SuppressLint({"HandlerLeak"})
    Handler handler = new Handler() {
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                break;
            case 2:
                // send the next result query
                sendQuery(PayResultPoller.this.queryRequest, listener);
            }
        }
    };

    public PayResultPoller(Activity activity) {
        this.activity = activity;
        this.queryRequest = new RawRequest();
        // The token is copied once here, so OneClickPayHelper.start must have set it before the
        // poller is built.
        this.queryRequest.setTokenId(OneClickPayHelper.tokenId);
        // The 3 second default is kept when the config lookup throws; a configured 5 gives
        // retryDelayMillis 5000.
        int intervalSeconds = 3;
        try {
            intervalSeconds = PayConfigHelper.getInstance().getQueryCfgInterv();
        } catch (Exception e) {
            Logger.error(
                    new StringBuilder("get param's delayMillions,  cause error=").append(
                            e.toString()).toString());
        }
        this.retryDelayMillis = (intervalSeconds * 1000);
        // With 12, the first query plus 12 delayed retries are sent, so the prompt appears after
        // the 13th pending reply, about 36 seconds at the 3 second default.
        this.requestCount = 12;
    }

    public final void startQuery(PayResultCallback callback) {
        Logger.info("start query payResult");
        this.callback = callback;
        this.listener = new IHttpReqTaskListener() {
    
            public final void onPreExecute() {
            }
    
            public final void onPostExeute(JSONObject json) {
                PageIdResponse response = (PageIdResponse) PageIdResponse.fromJson(PageIdResponse.class, json);
                if (106 == response.getConfig().retCode) {
                    // The dialog cannot be cancelled, so the user must pick one of its two
                    // buttons. Waiting resets the count, shows the loading dialog again and
                    // queries at once.
                    if (requestCount <= 0) {
                        OneClickPayHelper.dismissLoading();
                        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                        builder.setTitle("提示").setMessage("您的交易正在进行中，点击确定继续等待交易结果，如有疑问请联系客服400-000-0000。").setCancelable(false).setPositiveButton("等待交易", new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                requestCount = 12;
                                OneClickPayHelper.showLoading(activity);
                                handler.sendEmptyMessage(2);
                            }
                        });
                        builder.setNeutralButton("关闭", new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog,
                                    int which) {
                                // Closing drops any queued retry and marks the poller finished
                                // before reporting the cancel.
                                handler.removeMessages(2);
                                finished = true;
                                callback.onCancel();
                            }
                        });
                        builder.show();
                        return;
                    }
                    requestCount -= 1;
                    Logger.info(new StringBuilder("requestCount ======= ").append(requestCount)
                            .toString());
                    handler.sendEmptyMessageDelayed(2, retryDelayMillis);
                } else if (0 == response.getConfig().retCode) {
                    handler.removeMessages(2);
                    finished = true;
                    callback.onSuccess();
                } else if (!TextUtils.isEmpty(response.getPageId())) {
                    callback.onRedirect(response.getConfig().errMsg,
                    		response.getPageId());
                } else {
                    // Any other code ends polling, using the server's errMsg or a fixed default
                    // text.
                    handler.removeMessages(2);
                    finished = true;
                    String msg = response.getConfig().errMsg;
                    if (TextUtils.isEmpty(msg)) {
                        msg = "订单支付失败";
                    }
                    callback.onFailure(msg);
                }
            }
    
            public final void onError(JSONObject json) {
                // A failed request also ends polling. ErrMsg replaces the default text only when
                // the key is present and not null.
                handler.removeMessages(2);
                finished = true;
                String msg = "支付失败，请重试。";
                if (!json.isNull("ErrMsg")) {
                    try {
                        msg = json.getString("ErrMsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    json.getInt("RetCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFailure(msg);
            }
    
            public final void dismissPD() {
            }
        };
        sendQuery(queryRequest, listener);
    }

    private void sendQuery(RawRequest rawRequest, IHttpReqTaskListener iHttpReqTaskListener) {
        // Guards against a query that is already queued or requested after the poller has
        // finished.
        if (!finished) {
            RequestManager.getInstance().new RequestTask(new RequestManager.RequestEntry("oneclickpay",
                    rawRequest, iHttpReqTaskListener)).execute(new Void[0]);
        }
    }
}
