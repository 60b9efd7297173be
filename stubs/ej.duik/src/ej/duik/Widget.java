/*
 * Stand-in for the maker's front panel framework: the base of every widget. The parser sets the
 * attributes of an .fp element through the setters; the viewer draws the widget's rectangle in
 * the color of its state and hands it the presses and releases of the mouse.
 */
package ej.duik;

import java.util.ArrayList;
import java.util.List;

public abstract class Widget {

	private int x;
	private int y;
	private int width;
	private int height;
	private final List<Widget> children = new ArrayList<>();

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean contains(int px, int py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	public void add(Widget child) {
		children.add(child);
	}

	public List<Widget> getChildren() {
		return children;
	}

	/**
	 * The RGB color of the widget's current state, or -1 to draw its outline only.
	 */
	public int getRGB() {
		return -1;
	}

	public boolean isOutput() {
		return false;
	}

	public boolean isInput() {
		return false;
	}

	public void press() {
	}

	public void release() {
	}
}
