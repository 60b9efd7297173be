/*
 * Holds the front panel project's localized messages, filled by NLS from a bundle named after this
 * class.
 */
package com.fenreren.frontpaneldesigner.nature;

import org.eclipse.osgi.util.NLS;

/**
 * Messages for the Front Panel project
 */
public class FrontPanelProjectMessages {
    
    private static final String BUNDLE_NAME = FrontPanelProjectMessages.class.getName();
    
    public static String Message_NotFrontPanelProject;

    static {
    	// Sets the field from the bundle when the class is first initialized.
    	NLS.initializeMessages(BUNDLE_NAME, FrontPanelProjectMessages.class);
    }
}
