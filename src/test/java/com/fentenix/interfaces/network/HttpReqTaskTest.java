package com.fentenix.interfaces.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fentenix.DeviceInfo;
import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.Cryptor.RSAConfig;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.utils.BuildFlags;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Consumer;

import standin.FenteNixServer;
import standin.StandIns;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class HttpReqTaskTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance().setContext(app);
        FenteNixServer.start();
        FenteNixServer.writeKeys(app);
    }

    @Test
    public void queryOfAnOrderReachesTheServerAndItsReplyTheListener() throws Exception {
        JSONObject orderBody = new JSONObject().put("PayType", 402).put("Price", 600).put("TransID", "T1");
        Result ordered = call(l -> HttpReqTask.getInstance().order(orderBody, l));
        OrderMsgResponse order = (OrderMsgResponse) Response.decodeJson(OrderMsgResponse.class, ordered.reply);
        assertEquals(0, order.getRetCode());
        String orderId = order.getOrderID();
        assertEquals(600, FenteNixServer.orders.get(orderId).price);

        QueryRsp unpaid = query(orderId);
        assertEquals(FenteNixServer.UNPAID, unpaid.getmHeader().RetCode);
        assertEquals("订单处理中", unpaid.getmHeader().ErrMsg);

        FenteNixServer.markPaid(orderId);
        QueryRsp paid = query(orderId);
        assertEquals(0, paid.getmHeader().RetCode);
        assertFalse(paid.getAppRespSign().isEmpty());
    }

    /** A reply the server refuses with a code and a text reaches the caller as such, not as a network error. */
    @Test
    public void refusedCallKeepsItsCodeAndText() throws Exception {
        BuildFlags.sendPlainText = true; // request data sent unencrypted: the server cannot open it
        try {
            Result r = call(l -> HttpReqTask.getInstance().query(new QueryReq("FN-none"), l));
            assertNull(r.reply);
            assertEquals(101, r.error.getInt("RetCode"));
            assertEquals("消息解密失败", r.error.getString("ErrMsg"));
        } finally {
            BuildFlags.sendPlainText = false;
        }
    }

    @Test
    public void replyWithAWrongDigestIsRefused() throws Exception {
        StandIns.serve(FenteNixServer.HOST, FenteNixServer.PORT, exchange -> {
            try {
                byte[] key = FenteNixServer.openKey(new JSONObject(StandIns.body(exchange)));
                String forged = "{\"RetCode\":0,\"ErrMsg\":\"\",\"Body\":{\"AppRespSign\":\"x\"}}";
                StandIns.reply(exchange, 200, FenteNixServer.seal("0123456789abcdef0123456789abcdef#" + forged, key));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        try {
            Result r = call(l -> HttpReqTask.getInstance().query(new QueryReq("FN-any"), l));
            assertNull(r.reply);
            ErrorRsp error = (ErrorRsp) Response.decodeJson(ErrorRsp.class, r.error);
            assertEquals(102, error.getmHeader().RetCode);
            assertEquals("消息签名验证错误", error.getmHeader().ErrMsg);
        } finally {
            FenteNixServer.start();
        }
    }

    /** A reply that also announces the server's public key reaches the listener as the reply it is. */
    @Test
    public void replyCarryingAKeyUpdateReachesTheListener() throws Exception {
        String key = app.getSharedPreferences(RSAConfig.PUBLIC_KEY_FILE, Context.MODE_PRIVATE)
                .getString(RSAConfig.PUBLIC_KEY_abs, "");
        FenteNixServer.Call query = FenteNixServer.on(103, request -> FenteNixServer.reply(0, "", new JSONObject()
                .put("AppRespSign", "S1").put(RSAConfig.PUBLIC_KEY_abs, key)
                .put(RSAConfig.PUBLIC_KEY_NUM, FenteNixServer.KEY_SEQ)));
        try {
            Result r = call(l -> HttpReqTask.getInstance().query(new QueryReq("FN-any"), l));
            assertNull(r.error);
            assertEquals("S1", ((QueryRsp) Response.decodeJson(QueryRsp.class, r.reply)).getAppRespSign());
        } finally {
            FenteNixServer.on(103, query);
        }
    }

    /** A pay password that the password key cannot encrypt is neither sent nor logged in clear. */
    @Test
    public void passwordTheKeyCannotEncryptIsNotSentOrLogged() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences(RSAConfig.PUBLIC_KEY_FILE, Context.MODE_PRIVATE);
        prefs.edit().putString(RSAConfig.PUBLIC_KEY_pwd, "").commit();
        // RSAConfig (one per JVM) listens to the prefs of the test that made it: tell it as those would
        RSAConfig.instance().onSharedPreferenceChanged(prefs, RSAConfig.PUBLIC_KEY_pwd);
        JSONObject[] sent = new JSONObject[1];
        FenteNixServer.Call check = FenteNixServer.on(303, request -> {
            sent[0] = request;
            return FenteNixServer.reply(6411, "支付密码错误", null);
        });
        try {
            call(l -> HttpReqTask.getInstance().paypwdCheck(AesKeyCryptor.encodePwd("135790"), l));
            assertFalse(sent[0].toString().contains("135790"));
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                assertFalse(item.msg, item.msg.contains("135790"));
            }
        } finally {
            FenteNixServer.on(303, check);
            FenteNixServer.writeKeys(app);
            RSAConfig.instance().onSharedPreferenceChanged(prefs, RSAConfig.PUBLIC_KEY_pwd);
        }
    }

    @Test
    public void noNetworkGivesTheNetworkError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Result r = call(l -> HttpReqTask.getInstance().query(new QueryReq("FN-any"), l));
        assertNull(r.reply);
        assertEquals(-1, r.error.getInt("RetCode"));
    }

    private QueryRsp query(String orderId) {
        Result r = call(l -> HttpReqTask.getInstance().query(new QueryReq(orderId), l));
        return (QueryRsp) Response.decodeJson(QueryRsp.class, r.reply);
    }

    private static Result call(Consumer<IHttpReqTaskListener> call) {
        Result result = new Result();
        call.accept(result);
        Await.until("the reply", () -> result.count > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one result", 1, result.count);
        assertTrue("on the main thread", result.onMainThread);
        return result;
    }

    private static final class Result implements IHttpReqTaskListener {
        JSONObject reply;
        JSONObject error;
        int count;
        boolean onMainThread = true;

        public void onPreExecute() {}

        public void onPostExeute(JSONObject json) {
            reply = json;
            done();
        }

        public void onError(JSONObject json) {
            error = json;
            done();
        }

        public void dismissPD() {
            throw new AssertionError("dismissPD after a result");
        }

        private void done() {
            count++;
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        }
    }
}
