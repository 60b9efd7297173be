/*
 * Stand-in for the maker's widgets library: a key of a keypad, sending key events.
 */
package com.fenreren.widgets;

import com.fenreren.inputs.EventDecoder;

import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;

@FrontPanelVisualClass(alias = "key", documentation = "A key of a keypad.", properties = {
		@FrontPanelVisualClassProperty(name = "id"), @FrontPanelVisualClassProperty(name = "x"),
		@FrontPanelVisualClassProperty(name = "y"), @FrontPanelVisualClassProperty(name = "width"),
		@FrontPanelVisualClassProperty(name = "height") })
public class Key extends Push {

	@Override
	protected int type() {
		return EventDecoder.KEY;
	}
}
