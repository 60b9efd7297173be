/*
 * Stand-in for the maker's front panel framework: a device of a given size, with its skin image
 * and the widgets of its body.
 */
package ej.duik;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Device {

	private final int width;
	private final int height;
	private URL skin;
	private final List<Widget> widgets = new ArrayList<>();

	public Device(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public URL getSkin() {
		return skin;
	}

	public void setSkin(URL skin) {
		this.skin = skin;
	}

	public void add(Widget widget) {
		widgets.add(widget);
	}

	public List<Widget> getWidgets() {
		return widgets;
	}

	public void dispose() {
		widgets.clear();
		skin = null;
	}
}
