package com.beltetec.oacguaa.cbdata;

/**
 * 用户资料接口数据
 */

public class CbUserProfileData {

    private CbUserInfoData data;

    public CbUserInfoData getData() {
        return data;
    }

    public void setData(CbUserInfoData data) {
        this.data = data;
    }
}
