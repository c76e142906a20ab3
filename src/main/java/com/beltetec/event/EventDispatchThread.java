/*
 * Runs a single background thread, created and started on the first getInstance call, that takes
 * queued (listener list, event) pairs from a blocking queue. It hands each pair to a fixed pool of
 * two worker threads. enqueue clones the list and wraps it in a QueuedEvent, reusing one from a
 * small pool if it can, and the run loop blocks on take until work arrives. Each worker calls its
 * listeners in order and stops once the event reports cancelled. Since two workers run at once,
 * events queued back to back may be delivered concurrently and out of order.
 */
package com.beltetec.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class EventDispatchThread extends Thread {
	
	private static volatile EventDispatchThread instance = null;
	/**
	 * Double-checked locking on the volatile field means only one thread is ever created and
	 * started.
	 */
	public static EventDispatchThread getInstance(){
		if(instance == null){
			synchronized(EventDispatchThread.class){
				if(instance == null){
					instance = new EventDispatchThread();
					instance.start();
				}
			}
		}
		return instance;
	}
	
	
	final static class QueuedEvent {
		
		private static Queue pool = new ConcurrentLinkedQueue(); 
		public static final void clearPool(){
			if(pool == null){
				return;
			}
			pool.clear();
		}
		
		public List listeners ;
		public Event event;
		
		/**
		 * A pooled instance is reused when available, else a new one is made; both fields are
		 * overwritten, so no stale listeners or event carry over.
		 */
		public static QueuedEvent obtain(List listeners,Event event){
			QueuedEvent e = null;
			if(pool != null && !pool.isEmpty()){
				e = (QueuedEvent)pool.remove();
			}
			if(e == null) {
				e = new QueuedEvent();
			}
			e.listeners = listeners;
			e.event = event;
			return e;
		}

		private QueuedEvent(){
		}
	}
	
	private LinkedBlockingQueue queue = null;
	private EventDispatchThread(){
		queue = new LinkedBlockingQueue();
		setName("EventSystem-AsyncQueueThread");
	}
	
	final int threadCount = 2;
	private ExecutorService executor = Executors.newFixedThreadPool(threadCount);
		
	private boolean destroyed = false;
	
	public final void enqueue(ArrayList listeners,Event event){
		if(destroyed){
			throw new IllegalStateException("This event async has been destroyed.");
		}
		List<EventListener> copy = (ArrayList)listeners.clone();
		QueuedEvent qe = QueuedEvent.obtain(copy, event);
		queue.offer(qe);
	}	
	
	@Override
	public void run() {
		do{
			try {
				final QueuedEvent qe = (QueuedEvent)queue.take();
				executor.submit(new Runnable(){

					@Override
					public void run() {
						List<EventListener> listeners = qe.listeners;
						if(listeners != null){
							for (int i = 0; i < listeners.size(); i++) {
								EventListener listener = listeners.get(i);
								if (qe.event.isCancelled()) {
									return;
								}
								listener.onEvent(qe.event);
							}
						}
					}
					
				});
				
				if(queue.isEmpty()){
					QueuedEvent.clearPool();
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}while(!destroyed);
	}
	
	
	
}
