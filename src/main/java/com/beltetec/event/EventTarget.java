/*
 * A marker type with no methods; EventBus implements it and uses it as the optional parent sender.
 */
package com.beltetec.event;

public interface EventTarget {

}
