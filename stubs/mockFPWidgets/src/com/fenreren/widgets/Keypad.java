/*
 * Stand-in for the maker's widgets library: a keypad, the container of keys.
 */
package com.fenreren.widgets;

import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.duik.Widget;

@FrontPanelVisualClass(alias = "keypad", documentation = "A keypad holding keys.", childType = "com.fenreren.widgets.Key", properties = {
		@FrontPanelVisualClassProperty(name = "x"), @FrontPanelVisualClassProperty(name = "y"),
		@FrontPanelVisualClassProperty(name = "width"), @FrontPanelVisualClassProperty(name = "height") })
public class Keypad extends Widget {
}
