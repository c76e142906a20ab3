/*
 * Holds a gift code's id, name and code as strings that start empty and are replaced through the
 * setters; the gift-code list adapter reads the name and code.
 */
package com.beltetec.gamesdk.model;

public final class GiftCode {
    private String id = "";
    private String name = "";
    private String code = "";

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }
}
