package brilato.mpr.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * Static message bundle used to get the currently loaded locale messages.
 */
public class Messages {

    private static final String BUNDLE_NAME = "brilato.mpr.i18n.messages"; //$NON-NLS-1$

	// load message values from bundle file
    static{
        // Fills each public static String field from the bundle entry of the same name.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
    private Messages(){}
    
    public static String invalid_matrix;
	public static String invalid_value_for_generation;
    
}
