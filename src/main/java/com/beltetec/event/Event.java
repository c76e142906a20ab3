/*
 * Carries an event's name, which picks the listeners, an optional data payload, a cancel flag
 * checked before each listener runs, and the sender that the bus stamps on it during dispatch.
 */
package com.beltetec.event;

public final class Event {
	private boolean cancelled;
	private Object data;
	private String name;
	private Object sender;
	
	public Event(String name){
		this(name,null);
	}
	
	public Event(String name,Object data){
		this.cancelled = false;
		this.data = null;
		this.name = null;
		this.sender = null;
		this.name = name;
		this.data = data;
	}
	
	public final Object getSender(){
		return this.sender;
	}
	/**
	 * Package-private, so only the bus can stamp the sender; a synchronous dispatch restores a
	 * prior non-null sender afterwards.
	 */
	final void setSender(Object sender){
		this.sender = sender;
	}
	
	public final String getName(){
		return this.name;
	}
	
	public final Object getData(){
		return this.data;
	}
	
	public final boolean isCancelled(){
		return cancelled;
	}
	
}
