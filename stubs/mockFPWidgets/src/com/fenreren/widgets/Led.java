/*
 * Stand-in for the maker's widgets library: a LED, an output widget whose state shows in its
 * color.
 */
package com.fenreren.widgets;

import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.duik.Widget;

@FrontPanelVisualClass(alias = "led", documentation = "A LED that is on or off.", properties = {
		@FrontPanelVisualClassProperty(name = "x"), @FrontPanelVisualClassProperty(name = "y"),
		@FrontPanelVisualClassProperty(name = "width"), @FrontPanelVisualClassProperty(name = "height"),
		@FrontPanelVisualClassProperty(name = "on", isOptional = true) })
public class Led extends Widget {

	private boolean on;

	public void setOn(boolean on) {
		this.on = on;
	}

	@Override
	public boolean isOutput() {
		return true;
	}

	@Override
	public int getRGB() {
		return on ? 0x00e000 : 0x204020;
	}
}
