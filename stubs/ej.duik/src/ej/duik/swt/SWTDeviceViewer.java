/*
 * Stand-in for the maker's SWT renderer of a device: a canvas of the device's size that shows
 * its skin and the rectangle of each widget in the color of its state, outlines the output
 * widgets while the robot display is on, and hands mouse presses and releases to the input
 * widget under the pointer.
 */
package ej.duik.swt;

import ej.duik.Device;
import ej.duik.UnhandledEventHandlerManager;
import ej.duik.Widget;

import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class SWTDeviceViewer {

	public final Canvas canvas;
	private Device device;
	private Image skin;
	private boolean robotOn;
	private Widget pressed;

	public SWTDeviceViewer(Device device, Composite parent) {
		canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
		canvas.setVisible(false);
		canvas.addPaintListener(e -> paint(e.gc));
		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				pressed = inputWidgetAt(SWTDeviceViewer.this.device.getWidgets(), e.x, e.y);
				if (pressed != null) {
					handle(pressed::press);
				}
			}

			@Override
			public void mouseUp(MouseEvent e) {
				if (pressed != null) {
					handle(pressed::release);
					pressed = null;
				}
			}
		});
		canvas.addDisposeListener(e -> disposeSkin());
		updateDevice(device);
	}

	public void setVisible() {
		canvas.setVisible(true);
	}

	public void updateDevice(Device newDevice) {
		device = newDevice;
		disposeSkin();
		if (device.getSkin() != null) {
			try (InputStream in = device.getSkin().openStream()) {
				skin = new Image(canvas.getDisplay(), in);
			} catch (Exception e) {
				skin = null;
			}
		}
		canvas.setSize(device.getWidth(), device.getHeight());
		canvas.redraw();
	}

	public void refreshRobotDisplay(boolean on) {
		robotOn = on;
		canvas.redraw();
	}

	private void disposeSkin() {
		if (skin != null) {
			skin.dispose();
			skin = null;
		}
	}

	private void handle(Runnable input) {
		try {
			input.run();
		} catch (RuntimeException e) {
			UnhandledEventHandlerManager.handle(e);
		}
		canvas.redraw();
	}

	private static Widget inputWidgetAt(Iterable<Widget> widgets, int x, int y) {
		for (Widget widget : widgets) {
			Widget child = inputWidgetAt(widget.getChildren(), x, y);
			if (child != null) {
				return child;
			}
			if (widget.isInput() && widget.contains(x, y)) {
				return widget;
			}
		}
		return null;
	}

	private void paint(GC gc) {
		if (skin != null) {
			gc.drawImage(skin, 0, 0);
		}
		paint(gc, device.getWidgets());
	}

	private void paint(GC gc, Iterable<Widget> widgets) {
		for (Widget widget : widgets) {
			int rgb = widget.getRGB();
			if (rgb != -1) {
				Color color = new Color((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff);
				gc.setBackground(color);
				gc.fillRectangle(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight());
			}
			boolean highlight = robotOn && widget.isOutput();
			gc.setLineWidth(highlight ? 3 : 1);
			gc.setForeground(canvas.getDisplay().getSystemColor(highlight ? SWT.COLOR_RED : SWT.COLOR_DARK_GRAY));
			gc.drawRectangle(widget.getX(), widget.getY(), widget.getWidth() - 1, widget.getHeight() - 1);
			paint(gc, widget.getChildren());
		}
	}
}
