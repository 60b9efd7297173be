/*
 * Discards every runtime exception DUIK passes to it as an unhandled event.
 */
package com.fenreren.frontpaneldesigner;

import ej.duik.UnhandledEventHandler;

public class IgnoreUnhandledEventHandler implements UnhandledEventHandler {
	@Override
	public void handle(RuntimeException e) {
		//ignore the exception.
	}

}
