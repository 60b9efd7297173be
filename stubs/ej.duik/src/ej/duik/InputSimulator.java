/*
 * Stand-in for the maker's front panel framework: the queue of the events that input widgets
 * send.
 */
package ej.duik;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class InputSimulator {

	private static final BlockingQueue<Integer> EVENTS = new LinkedBlockingQueue<>();

	public static void sendEvent(int event) {
		EVENTS.add(event);
	}

	/**
	 * Blocks until an event is sent; -1 when the waiting thread is interrupted.
	 */
	public static int getEvent() {
		try {
			return EVENTS.take();
		} catch (InterruptedException e) {
			return -1;
		}
	}
}
