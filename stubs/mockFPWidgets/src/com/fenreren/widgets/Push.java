/*
 * Stand-in for the maker's widgets library: a push button, an input widget that sends an event
 * when it is pressed and when it is released.
 */
package com.fenreren.widgets;

import com.fenreren.inputs.EventDecoder;

import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.duik.InputSimulator;
import ej.duik.Widget;

@FrontPanelVisualClass(alias = "push", documentation = "A push button that sends an event when pressed and when released.", properties = {
		@FrontPanelVisualClassProperty(name = "id"), @FrontPanelVisualClassProperty(name = "x"),
		@FrontPanelVisualClassProperty(name = "y"), @FrontPanelVisualClassProperty(name = "width"),
		@FrontPanelVisualClassProperty(name = "height") })
public class Push extends Widget {

	private int id;
	private boolean down;

	public void setId(int id) {
		this.id = id;
	}

	protected int type() {
		return EventDecoder.BUTTON;
	}

	@Override
	public boolean isInput() {
		return true;
	}

	@Override
	public int getRGB() {
		return down ? 0x606060 : 0xc0c0c0;
	}

	@Override
	public void press() {
		down = true;
		InputSimulator.sendEvent(EventDecoder.encode(type(), true, id));
	}

	@Override
	public void release() {
		down = false;
		InputSimulator.sendEvent(EventDecoder.encode(type(), false, id));
	}
}
