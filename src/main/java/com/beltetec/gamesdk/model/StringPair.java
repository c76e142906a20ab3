/*
 * Pair of two strings fixed at construction with no setters; the no-argument constructor leaves
 * both null.
 */
package com.beltetec.gamesdk.model;

public final class StringPair {
    private String first = null;
    private String second = null;

    public StringPair() {

    }

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public final String getFirst() {
        return this.first;
    }

    public final String getSecond() {
        return this.second;
    }
}
