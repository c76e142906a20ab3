/*
 * Shared helpers for the request classes. One turns an HTTP response into the SDK's integer result
 * code. The other rejects null or empty string parameters by throwing IllegalArgumentException.
 */
package com.beltetec.oacguaa.sdk;

import com.alibaba.fastjson.JSON;
import com.beltetec.oacgclient.http.HttpResponse2;
import com.beltetec.oacguaa.callback.UserCallBackErrorCode;
import com.beltetec.oacguaa.cbdata.CbErrorData;

/**
 * 请求处理
 */
class ApiHelper {

    /**
     * 分析返回码
     *
     * @param res 网络请求结果
     * @return 200成功，否则为错误码
     */
    public static int parseErrorCode(HttpResponse2 res) {
        // Status 8 maps to 200. Any other status is read as an error body, and its error name is
        // mapped through UserCallBackErrorCode.
        if (res.getStatus() == 8) return 200;

        // A null body, bad JSON or a null error field throws into the catch, so any unreadable
        // body yields 23, the same code an empty body or empty error name gets.
        try {
            if (res.getBody().equals("")) {
                return 23;
            }
            CbErrorData errorData = JSON.parseObject(res.getBody(), CbErrorData.class);
            if (errorData.getError().equals("")) {
                return 23;
            } else {
                return UserCallBackErrorCode.getErrCode(errorData.getError());
            }
        } catch (Exception e) {
            return 23;
        }

    }


    /**
     * 检测参数合法性
     *
     * @param param 待检测参数
     * @return 合法返回原值，非法则抛异常
     */
    public static String requireValidParam(String param) {
        if (param == null || param.length() <= 0) {
            throw new IllegalArgumentException("params error");
        } else {
            return param;
        }
    }
}
