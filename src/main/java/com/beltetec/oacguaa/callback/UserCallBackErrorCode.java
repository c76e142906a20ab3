package com.beltetec.oacguaa.callback;

/**
 * 服务端错误转错误码
 */
public class UserCallBackErrorCode {

    public static int getErrCode(String error) {
        switch (error) {
            case "invalid_token"://令牌无效或过期
                return 1;
            case "unauthorized"://未登录
                return 2;
            case "account_not_found"://账号未注册
                return 4;
            case "bad_credentials"://密码错误
                return 5;
            default://请求异常
                return 23;
        }
    }
}
