/*
 * Copies four string fields out of a CbUserTokenData and exposes them read-only, so setData is the
 * only way to fill or change them.
 */
package com.beltetec.oacguaa.cbdata;

/**
 * 用户数据
 */

public class UserBaseTokenData {
    private String user_id;
    private String user_account;
    private String user_account_type;
    private String user_access_token;

    /**
     * A null argument resets every field to the empty string, but before the first call all four
     * fields are still null.
     */
    public void setData(CbUserTokenData data) {
        if (data != null) {
            user_id = data.getUser_id();
            // The account fields come from getAccount and getAccount_type, whose names differ from
            // the stored field names.
            user_account = data.getAccount();
            user_account_type = data.getAccount_type();
            user_access_token = data.getAccess_token();
        } else {
            user_id = "";
            user_account = "";
            user_account_type = "";
            user_access_token = "";
        }

    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_account() {
        return user_account;
    }

    public String getUser_account_type() {
        return user_account_type;
    }

    public String getUser_access_token() {
        return user_access_token;
    }

}
