/*
 * Callback that the bus, or a dispatch worker thread, calls once for each delivered event.
 */
package com.beltetec.event;

public interface EventListener {
	
	public void onEvent(Event e);
	

}
