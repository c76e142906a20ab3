/*
 * Keeps a table of listener lists keyed by event name and delivers events to them, either on the
 * caller's thread or through the shared EventDispatchThread. register and unregister change the
 * table while holding the bus's own lock. dispatch copies the matching list under that same lock
 * and then calls the listeners outside it. Because of that copy, a listener may register or
 * unregister during delivery without changing the pass already in progress.
 */
package com.beltetec.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class EventBus implements EventTarget{

	private HashMap listenersByName ;
	private EventTarget parent ;
	
	public EventBus(){
		this.listenersByName = null;
		this.parent = null;
		listenersByName = new HashMap();
	}
	/**
	 * This is the sender stamped on events: the parent target if one is set, else this bus; with
	 * parent left null by the constructor, it is the bus itself.
	 */
	private Object resolveSource(){
		if(parent != null){
			return parent;
		}else{
			return this;
		}
	}
	public final void dispatch(Event event){
		dispatchInternal(resolveSource(), event , false);
	}
	
	public final void dispatchAsync(Event event){
		dispatchInternal(resolveSource(), event, true);
	}
	
	
	private void dispatchInternal(Object source, Event event,boolean async){
		
		if(event == null){
			return;
		}
		
		if(source == null){
			source = resolveSource();
		}
		// The earlier sender is saved so that a synchronous dispatch can put it back once the
		// listeners have run.
		Object sender = event.getSender();
		event.setSender(source);
		
		ArrayList listeners = null;
		synchronized(this){
			listeners = (ArrayList)listenersByName.get(event.getName());
			if(listeners == null ||listeners.size() == 0 ){
				return;
			}
			// The list is copied so listeners run outside the lock, and edits made during delivery
			// don't alter this pass.
			listeners = new ArrayList();
			listeners.addAll((Collection)listenersByName.get(event.getName()));
		}
		
		if(async){
			EventDispatchThread.getInstance().enqueue(listeners, event);
		}else{
			notifyListeners(listeners,event);
			if(sender != null){
				event.setSender(sender);
			}
		}
		
		// Only the local copy is cleared; the async path has already cloned it inside enqueue, so
		// queued delivery keeps its listeners.
		listeners.clear();
	}
	
	public final void register(String eventName,EventListener listener){
		if(listener == null){
			return;
		}
		List listeners = null;
		synchronized(this){
			listeners = (List)listenersByName.get(eventName);
			if(listeners == null){
				listeners = new ArrayList();
				listenersByName.put(eventName, listeners);
			}
			// Duplicates are skipped by equals, so a listener registered twice under one name is
			// still called once per dispatch.
			if(!listeners.contains(listener)){
				listeners.add(listener);
			}
		}
	}
	
	public final void unregister(String eventName,EventListener listener){
		if (listener == null) {
			return;
		}
		synchronized (this) {
			List listeners = (List) listenersByName.get(eventName);
			if (listeners != null) {
				listeners.remove(listener);
			}
		}
	}
	
	private static void notifyListeners(List list,Event e){
		for (int i = 0; i < list.size(); i++) {
			EventListener listener = (EventListener)list.get(i);
			// Once the event reports cancelled, the remaining listeners in the list are skipped.
			if (e.isCancelled()) {
				return;
			}
			listener.onEvent(e);
		}
	}
}
