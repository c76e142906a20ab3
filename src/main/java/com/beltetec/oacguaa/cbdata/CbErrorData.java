package com.beltetec.oacguaa.cbdata;

/**
 * 错误信息
 */

public class CbErrorData {

    private String error = "";

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
