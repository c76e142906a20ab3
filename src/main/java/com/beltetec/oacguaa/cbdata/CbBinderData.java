/*
 * Holds five independent boolean flags, one per binding kind named by its field. Each flag is read
 * and written through its own is/set pair, and toString prints all five.
 */
package com.beltetec.oacguaa.cbdata;

/*
 * 用户绑定信息
 */

public class CbBinderData {

    /**
     * Each flag starts false until its setter runs, so a binding never set reads the same as one
     * set to false.
     */
    private boolean phone;
    private boolean emial;
    private boolean qq;
    private boolean wechat;
    private boolean sina;

    public boolean isPhone() {
        return phone;
    }

    public void setPhone(boolean phone) {
        this.phone = phone;
    }

    public boolean isEmial() {
        return emial;
    }

    public void setEmial(boolean emial) {
        this.emial = emial;
    }

    public boolean isQq() {
        return qq;
    }

    public void setQq(boolean qq) {
        this.qq = qq;
    }

    public boolean isWechat() {
        return wechat;
    }

    public void setWechat(boolean wechat) {
        this.wechat = wechat;
    }

    public boolean isSina() {
        return sina;
    }

    public void setSina(boolean sina) {
        this.sina = sina;
    }

    @Override
    public String toString() {
        // Field names are printed as spelled, including emial, so the log text matches the
        // accessor names.
        return "CbBinderData{" +
                "phone=" + phone +
                ", emial=" + emial +
                ", qq=" + qq +
                ", wechat=" + wechat +
                ", sina=" + sina +
                '}';
    }

}
