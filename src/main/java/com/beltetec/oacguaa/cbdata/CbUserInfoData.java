package com.beltetec.oacguaa.cbdata;

/**
 * 用户资料
 */

public class CbUserInfoData {

    private String openid = "";
    private String name = "";
    private String avatar = "";
    private String gender = "";
    private String intro = "";
    private String phone = "";
    private String email = "";

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void clear() {
        openid = "";
        name = "";
        avatar = "";
        gender = "";
        intro = "";
        phone = "";
        email = "";
    }
}
