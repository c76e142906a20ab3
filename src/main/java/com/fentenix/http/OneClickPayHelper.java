/*
 * Runs a multi-step one-click card payment. start stores the callback and token, parses the first
 * page description and opens the matching card number, card details or verification code screen.
 * Those screens then call submitOneClickPay, submitBankInfo or queryPayResult. Each of these shows
 * the shared loading dialog, sends an "oneclickpay" request and reports back by posting a Message,
 * with a result code in arg1, to the caller's Handler. The static tokenId set by start is attached
 * to every request here and is also read by PayResultPoller, so start must run first.
 */
package com.fentenix.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.DeviceInfo;
import com.fentenix.fastpay.listener.PayCallback2;
import com.fentenix.fastpay.ui.InputBankCarMoreInfoActivity;
import com.fentenix.fastpay.ui.InputBankCarNoActivity;
import com.fentenix.fastpay.ui.VerificationCodeActivity;
import com.fentenix.protocol.JsonModel;
import com.fentenix.protocol.element.PageElement;
import com.fentenix.protocol.request.PageRequest;
import com.fentenix.protocol.request.PlainRequest;
import com.fentenix.protocol.response.EmptyResponse;
import com.fentenix.protocol.response.PageResponse;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OneClickPayHelper {
    public static int STATE_INIT = 0;
    public static int STATE_CARD_NO = 1;
    public static int STATE_CARD_INFO = 2;
    public static int STATE_VERIFY_CODE = 3;
    public static int STATE_DONE = 4;
    public static int STATE_ERROR = 5;
    /**
     * Set only by start and read by every request built here and by PayResultPoller's constructor;
     * it stays null until start runs.
     */
    public static String tokenId;
    /**
     * Single slot for the loading dialog: showLoading replaces the reference and dismissLoading
     * clears it, so only the most recently shown dialog can be closed through it.
     */
    private static ProgressDialog loadingDialog;
    /**
     * Stored by start before any input check, so the early onPayFail calls below already have a
     * receiver.
     */
    public static PayCallback2 callback;

    /**
     * PageID is read with getString, while ElementList and ElementNameList are optional and their
     * fields stay unset when absent. A JSONException is only printed and the partly filled object
     * is still returned, so a missing PageID leaves pageId null, which start then treats as an
     * unknown page.
     */
    private static PageResponse parsePage(String json) {
        PageResponse elementPage = new PageResponse();
        try {
            JSONObject jsonObject = new JSONObject(json);
            elementPage.pageId = jsonObject.getString("PageID");
            if (jsonObject.has("ElementList")) {
                elementPage.elements = (PageElement[]) JsonModel.parseArray(PageElement.class,
                        "ElementList", jsonObject);
            }
            if (jsonObject.has("ElementNameList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("ElementNameList");
                elementPage.elementNames = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry is stored through toString, so numeric or object entries become
                    // their text form.
                    elementPage.elementNames.add(jsonArray.get(i).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return elementPage;
    }

    /**
     * An empty page JSON or token, or an unrecognised page id, ends the flow at once through
     * onPayFail and opens no screen; otherwise exactly one screen starts, chosen by the parsed
     * page id.
     */
    public static void start(Activity activity, String newTokenId, String pageJson, PayCallback2 payCallback) {
        callback = payCallback;
        tokenId = newTokenId;
        // Stores the activity as the shared context that later error paths use to look up string
        // resources.
        DeviceInfo.getInstance().setContext(activity);
        if (TextUtils.isEmpty(pageJson)) {
            callback.onPayFail();
            return;
        } else if (TextUtils.isEmpty(newTokenId)) {
            callback.onPayFail();
            return;
        } else {
            PageResponse page = parsePage(pageJson);
            Intent intent;
            if ("cardno".equals(page.pageId)) {
                intent = new Intent(activity, InputBankCarNoActivity.class);
                intent.putExtra("cardno", page);
                // Marks the opened screen as the entry point of this payment flow.
                intent.putExtra("rootActivity", true);
                activity.startActivity(intent);
                return;
            } else if ("cardinfo".equals(page.pageId)) {
                intent = new Intent(activity, InputBankCarMoreInfoActivity.class);
                intent.putExtra("cardinfo", page);
                intent.putExtra("rootActivity", true);
                activity.startActivity(intent);
                return;
            } else if ("verifycode".equals(page.pageId)) {
                intent = new Intent(activity, VerificationCodeActivity.class);
                // The verification screen receives the page under the key "verify", unlike the
                // other two screens, whose extra key equals the page id.
                intent.putExtra("verify", page);
                intent.putExtra("rootActivity", true);
                activity.startActivity(intent);
                return;
            } else {
                callback.onPayFail();
                return;
            }
        }
    }

    /**
     * Posts a code built from the page: 201xx for cardno, 202xx for cardinfo, 203xx for
     * verifycode. For pageId "cardinfo", a reply with retCode 0 posts 20210 with the parsed
     * PageResponse, a non-zero retCode posts 20212 with the same response, and a failed request
     * posts 20211 with an error String. Any other pageId leaves arg1 at 0.
     */
    public static void submitOneClickPay(Activity activity, String pageId, PageElement[] elements,
            Handler handler) {
        PageRequest pageRequest = new PageRequest(pageId, elements);
        pageRequest.setTokenId(tokenId);
        showLoading(activity);
        RequestManager.getInstance().new RequestTask(new RequestManager.RequestEntry("oneclickpay", pageRequest,
                        new IHttpReqTaskListener() {
                    public final void onPreExecute() {
                    }

                    public final void onPostExeute(JSONObject json) {
                        // Every outcome first closes the dialog opened by showLoading above.
                        dismissLoading();
                        PageResponse response = (PageResponse) PageResponse.fromJson(
                                PageResponse.class, json);
                        int code = 0;
                        // Only retCode 0 counts as success; the failure branch below still passes
                        // the whole response so the receiver can read its error fields.
                        if (response.getConfig().retCode == 0) {
                            if (pageId.equals("cardno")) {
                                code = 20110;
                            } else if (pageId.equals("cardinfo")) {
                                code = 20210;
                            } else if (pageId.equals("verifycode")) {
                                code = 20310;
                            }
                            Message successMessage;
                            successMessage = Message.obtain();
                            successMessage.arg1 = code;
                            successMessage.obj = response;
                            handler.sendMessage(successMessage);
                            return;
                        }
                        if (pageId.equals("cardno")) {
                            code = 20113;
                        } else if (pageId.equals("cardinfo")) {
                            code = 20212;
                        } else if (pageId.equals("verifycode")) {
                            code = 20312;
                        }
                        Message failureMessage;
                        failureMessage = Message.obtain();
                        failureMessage.arg1 = code;
                        failureMessage.obj = response;
                        handler.sendMessage(failureMessage);
                    }
    
                    public final void onError(JSONObject json) {
                        dismissLoading();
                        int code = 0;
                        if (pageId.equals("cardno")) {
                            code = 20111;
                        } else if (pageId.equals("cardinfo")) {
                            code = 20211;
                        } else if (pageId.equals("verifycode")) {
                            code = 20311;
                        }
                        String errorMsg = "";
                        try {
                            // ErrMsg is preferred over ErrorMsg. When neither key exists,
                            // getString throws, the exception is printed and errorMsg stays empty.
                            errorMsg = json.has("ErrMsg") ? json.getString("ErrMsg") : json.getString("ErrorMsg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message message;
                        // An empty message is replaced by the network-unavailable resource text,
                        // so the handler gets that text in obj instead of an empty string.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = ResourceIds.getStringValue(DeviceInfo.getInstance().getContext(),
                                    "ipay_network_unconnent");
                        }
                        message = Message.obtain();
                        message.arg1 = code;
                        message.obj = errorMsg;
                        handler.sendMessage(message);
                    }
    
                    public final void dismissPD() {
                    }
                })).execute(new Void[0]);
    }

    /**
     * Maps the poller's outcomes to codes: 20410 on success with no obj, 20411 on failure with a
     * message, 20412 on cancel, and 20413 with the server text when the redirect target is "exit".
     * A redirect to a form page reopens that screen instead of posting anything.
     */
    public static void queryPayResult(Activity activity, Handler handler) {
        showLoading(activity);
        new PayResultPoller(activity).startQuery(new PayResultCallback() {
            @Override
            public final void onSuccess() {
                dismissLoading();
                Message message;
                message = Message.obtain();
                message.arg1 = 20410;
                handler.sendMessage(message);
            }

            @Override
            public final void onFailure(String errorMsg) {
                dismissLoading();
                Message message;
                String text = errorMsg;
                // Falls back to the network-error resource when the poller passes no text.
                if (TextUtils.isEmpty(errorMsg)) {
                    text = ResourceIds.getStringValue(
                            DeviceInfo.getInstance().getContext(), "ipay_network_error");
                }
                message = Message.obtain();
                message.arg1 = 20411;
                message.obj = text;
                handler.sendMessage(message);
            }

            @Override
            public final void onCancel() {
                dismissLoading();
                Message message = Message.obtain();
                message.arg1 = 20412;
                message.obj = "用户取消";
                handler.sendMessage(message);
            }

            @Override
            public final void onRedirect(String text, String pageId) {
                dismissLoading();
                Intent intent;
                // Page ids are compared ignoring case here, unlike in start and submitOneClickPay.
                if (pageId.equalsIgnoreCase("cardno")) {
                    intent = new Intent(activity, InputBankCarNoActivity.class);
                    // CLEAR_TOP returns to an already running instance of the form and closes the
                    // screens above it; the server text is then shown as a toast.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                } else if (pageId.equalsIgnoreCase("cardinfo")) {
                    intent = new Intent(activity, InputBankCarMoreInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                } else if (pageId.equalsIgnoreCase("verifycode")) {
                    intent = new Intent(activity, VerificationCodeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                } else if (pageId.equalsIgnoreCase("exit")) {
                    Message message;
                    message = Message.obtain();
                    message.arg1 = 20413;
                    message.obj = text;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * The request carries only the token. A reply with retCode 0 posts 20510 with the
     * EmptyResponse; any other reply or a failed request posts 20511.
     */
    public static void submitBankInfo(Activity activity, Handler handler) {
        PlainRequest plainRequest = new PlainRequest();
        plainRequest.setTokenId(tokenId);
        showLoading(activity);
        RequestManager.getInstance().new RequestTask(new RequestManager.RequestEntry("oneclickpay", plainRequest,
                        new IHttpReqTaskListener() {
                    public final void onPreExecute() {
                    }
    
                    public final void onPostExeute(JSONObject json) {
                        dismissLoading();
                        EmptyResponse response = (EmptyResponse) EmptyResponse.fromJson(
                                EmptyResponse.class, json);
                        Message message;
                        if (response.getConfig().retCode == 0) {
                            message = Message.obtain();
                            message.arg1 = 20510;
                            message.obj = response;
                            handler.sendMessage(message);
                            return;
                        }
                        // The error text defaults to the network-error resource and is replaced by
                        // the server's errMsg when one is present.
                        String errorMsg = ResourceIds.getStringValue(
                                DeviceInfo.getInstance().getContext(), "ipay_network_error");
                        if ((response != null)
                                && (!TextUtils.isEmpty(response.getConfig().errMsg))) {
                            errorMsg = response.getConfig().errMsg;
                        }
                        message = Message.obtain();
                        message.arg1 = 20511;
                        // arg2 carries the server retCode so receivers can tell failures apart,
                        // with -1 marking a missing response; for example retCode 3 posts arg1
                        // 20511 and arg2 3.
                        int retCode = -1;
                        if (response != null) {
                            retCode = response.getConfig().retCode;
                        }
                        message.arg2 = retCode;
                        message.obj = errorMsg;
                        handler.sendMessage(message);
                    }
    
                    public final void onError(JSONObject json) {
                        dismissLoading();
                        String errorMsg = "";
                        try {
                            // Only ErrMsg is read here, unlike submitOneClickPay. A missing key
                            // leaves the text empty, and the resource fallback below applies.
                            errorMsg = json.getString("ErrMsg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = ResourceIds.getStringValue(
                                    DeviceInfo.getInstance().getContext(), "ipay_network_error");
                        }
                        Message message;
                        message = Message.obtain();
                        // arg2 is not set on this path, unlike the server-failure branch above.
                        message.arg1 = 20511;
                        message.obj = errorMsg;
                        handler.sendMessage(message);
                    }
    
                    public final void dismissPD() {
                    }
                })).execute(new Void[0]);
    }

    /**
     * Each call creates a new dialog and overwrites the stored reference without closing any
     * dialog already held there.
     */
    public static void showLoading(Activity activity) {
        Logger.debug("---this is show prograss---");
        loadingDialog = new IPayLoadingDialog(activity);
        loadingDialog.show();
    }

    public static void dismissLoading() {
        Logger.debug("---this is dismiss prograss---");
        // The reference is cleared only when the dialog is showing, so further calls after that do
        // nothing.
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Shows a one-button prompt whose button simply closes it; the disabled-confirm background is
     * applied to the builder after show.
     */
    public static void showAlert(Activity activity, String message) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
        builder.setPositiveButton_bg(activity, "ipay_ui_confirm_disable");
    }
}
