/*
 * Holds one gift's fields as strings that all start empty; id, name, desc and the claimed flag can
 * be read back, while gameId, endTime and value can only be set and remark has no accessor.
 */
package com.beltetec.gamesdk.model;

public final class Gift {
    private String id = "";
    private String isGet = "";
    private String desc = "";
    private String endTime = "";
    private String gameId = "";
    private String name = "";
    private String remark = "";
    private String value = "";

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDesc() {
        return desc;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final boolean isGet() {
        // Any value other than "0" counts as claimed, including the initial empty string, and a
        // null passed to setIsGet makes this call throw NullPointerException.
        if (isGet.equals("0"))
            return false;
        return true;
    }

    public final void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setIsGet(String isGet) {
        this.isGet = isGet;
    }
}
