/*
 * Supplies the export wizard's localized texts: NLS.initializeMessages sets each public static
 * String field below from the bundle entry whose key matches the field's name. Other classes read
 * the fields directly.
 */
package com.fenreren.frontpaneldesigner.export;

import org.eclipse.osgi.util.NLS;

public class ExportMessagesPro {
    
    
    /**
     * The bundle's base name is this class's fully qualified name, so the properties file is
     * looked up beside the class in the same package.
     */
    public static final String BUNDLE_NAME = ExportMessagesPro.class.getName();
    
    public static String Message_ExportFPTitle;
    public static String Message_ExportFrontPanelDescription;
    public static String Message_ExportFPLabel;
    public static String Message_ExportFPBrowseLabel;
    public static String Message_ExportFPBrowseTitle;
    public static String Message_ExportErrorMissingFPFile;
    public static String Message_ExportErrorMissingFPProject;
    public static String Message_ExportErrorFPProjectNotComplete;
    public static String Message_ExportErrorMissingJPFProject;
    public static String Message_ExportErrorJPFProjectNotComplete;
    public static String Message_ExportErrorEndsWithErrors;
    
    
    static {
        // This runs when the class is first initialized, which the first read of any field
        // triggers, so readers never see the fields unset.
        NLS.initializeMessages(BUNDLE_NAME, ExportMessagesPro.class);
    }
}
