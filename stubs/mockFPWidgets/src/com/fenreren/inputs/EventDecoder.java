/*
 * Stand-in for the maker's widgets library: decodes the events that the input widgets send.
 * An event is the widget type in its top byte, 1 for pressed or 0 for released in the next one,
 * and the widget's id in the low two bytes.
 */
package com.fenreren.inputs;

public class EventDecoder {

	public static final int BUTTON = 1;
	public static final int KEY = 2;

	public static int encode(int type, boolean pressed, int id) {
		return (type << 24) | ((pressed ? 1 : 0) << 16) | (id & 0xffff);
	}

	public static String toString(int event) {
		int type = event >>> 24;
		String widget = type == BUTTON ? "Button" : type == KEY ? "Key" : "Unknown widget";
		return widget + " " + (event & 0xffff) + (((event >> 16) & 0xff) == 1 ? " pressed" : " released");
	}
}
