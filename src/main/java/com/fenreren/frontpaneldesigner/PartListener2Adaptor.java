package com.fenreren.frontpaneldesigner;

import org.eclipse.ui.IPartListener2;

/**
 * A part listener that does nothing on any event; subclasses override the events they need.
 */
public class PartListener2Adaptor implements IPartListener2 {
}
