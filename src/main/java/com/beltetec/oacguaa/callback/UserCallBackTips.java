package com.beltetec.oacguaa.callback;

/**
 * 错误码提示
 */
public class UserCallBackTips {

    public static String getCodeTops(int code) {
        switch (code) {
            case -1:
                return "异常";
            case 4:
                return "账号未注册";
            case 5:
                return "密码错误";
            case 23:
                return "请求异常";
            case 24:
                return "无网络连接，请连接网络后重试";
            case 25:
            case 32:
                return "参数错误";
            case 33:
                return "用户身份验证已失效，请重新登录！";
            case 34:
                return "账号未登录";
            default:
                return "请求失败(" + code + ")";
        }
    }
}
