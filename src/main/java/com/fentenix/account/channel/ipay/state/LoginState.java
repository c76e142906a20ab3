/*
 * Holds one login's mutable values, a user DC string, login name, SMS code and two flags, behind
 * final accessors with no synchronization.
 */
package com.fentenix.account.channel.ipay.state;

public final class LoginState {

    private boolean initialized = false;

    public final void markInitialized() {
        this.initialized = true;
    }

    /**
     * Starts null, unlike loginName and smsCode, which start empty, so getUserDc callers must
     * handle null before setUserDc runs.
     */
    private String userDc;

    public final String getUserDc() {
        return this.userDc;
    }

    public final void setUserDc(String userDc) {
        this.userDc = userDc;
    }

    private String loginName = "";

    public final String getLoginName() {
        return this.loginName;
    }

    public final void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    private boolean pending = false;

    public final boolean isPending() {
        return this.pending;
    }

    public final void clearPending() {
        this.pending = false;
    }

    private String smsCode = "";

    public final String getSmsCode() {
        return this.smsCode;
    }
}
