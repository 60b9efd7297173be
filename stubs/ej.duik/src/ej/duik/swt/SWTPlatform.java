/*
 * Stand-in for the maker's SWT front panel platform. The real one readies the renderer; the
 * stand-in viewer needs nothing readied, so making one does no work and needs no UI thread.
 */
package ej.duik.swt;

public class SWTPlatform {

	public SWTPlatform() {
	}
}
