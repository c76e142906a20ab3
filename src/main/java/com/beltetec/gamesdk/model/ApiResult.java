package com.beltetec.gamesdk.model;

public final class ApiResult {
    private String status = "";
    private String message = "";
    private String data = "";
    private String error = "";

    public final boolean hasError() {
        if (this.error == null || "".equals(this.error)) {
            return false;
        }
        return true;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final void setError(String error) {
        this.error = error;
    }
}
