/*
 * Holds one payment record's id, description, fee and pay time as strings with plain getters and
 * setters. The fields start as null, unlike the other models, so any unset value reaches callers
 * as null.
 */
package com.beltetec.gamesdk.model;

public final class PayRecord {
    private String totalFee;
    private String payTime;
    private String body;
    private String id;

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getPayTime() {
        return this.payTime;
    }

    public final void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public final String getBody() {
        return this.body;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getTotalFee() {
        return this.totalFee;
    }

    public final void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }
}
