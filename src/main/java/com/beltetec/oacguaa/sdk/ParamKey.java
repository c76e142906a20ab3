package com.beltetec.oacguaa.sdk;

public interface ParamKey {
    int ACCOUNT = 1;//用户帐户
    int PASSWORD = 2;//用户密码
    int ACCOUNT_CHANNEL = 3;//账户类型
    int VERIFY_CODE = 4;//验证码

    int NEW_PASSWORD = 5;//新密码

    int USER_NAME = 21;
    int USER_AVATAR = 22;//文件
    int USER_GENDER = 23;
    int USER_INTRO = 24;
    int USER_EMAINL = 25;
    int USER_PHONE = 26;


    //获取验证码
    int TYPE_VERIFY_CODE = 31;
    //用户账户注册
    int TYPE_REGISTER = 32;
    //用户账户登录
    int TYPE_LOGIN = 33;
    //用户第三方登录
    int TYPE_LOGIN_THIRD = 34;
    //用户资料详情
    int TYPE_USER_INFO = 35;
    //保存用户资料
    int TYPE_EDIT_USER_INFO = 36;
    //用户修改密码
    int TYPE_CHANGE_PASSWORD = 37;
    //用户重置密码
    int TYPE_RESET_PASSWORD = 38;
    //验证绑定 绑定手机号
    int TYPE_BOUND_PHONE = 39;
    //验证绑定 列表
    int TYPE_BOUND_LIST = 40;


    //账户类型phone 手机
    String CHANNEL_PHONE = "phone";
    //账户类型email 邮箱
    String CHANNEL_EMAIL = "email";
    //账户类型qq
    String CHANNEL_QQ = "qq";
    //账户类型wechat 微信
    String CHANNEL_WEIXIN = "wechat";
    //账户类型sina 新浪微博
    String CHANNEL_WEIBO = "sina";

}
