/*
 * Holds localized UI strings in public static fields, which are filled once when the class is
 * loaded.
 */
package com.fenreren.frontpaneldesigner.new_;

import org.eclipse.osgi.util.NLS;

public class NewMessagesPro {

	/**
	 * The bundle is named after this class, so the messages file sits beside it in the same
	 * package.
	 */
	private static final String BUNDLE_NAME = NewMessagesPro.class.getName();
    
		// UI strings for NewFrontPanelWizardPage class
		public static String Message_NewFrontPanelTitle;

		public static String Message_NewFrontPanelDescription;

		public static String Message_NewErrorEndsWithErrors;
    	    
	    
	    // Initialize the label fields
		static {
			// Each field is assigned the bundle entry whose key equals the field name.
			NLS.initializeMessages(BUNDLE_NAME, NewMessagesPro.class);
		}
}
