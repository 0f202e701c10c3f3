package edu.belsavel.util.io;

import edu.belsavel.utilities.CollectionFormatter;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;

import java.util.Collection;
import java.util.List;
import java.util.MissingResourceException;

/**
 * A convenience methods for finding diagnostic message and explanation strings.
 * 
 */

public class DiagnosticPropertiesBundle extends AptPropertiesBundle {

	
	private final Class<?> fResourceSource;
    
 	public DiagnosticPropertiesBundle(Class<?> iResourceSource) {  
 	   super(iResourceSource);
 	   fResourceSource = iResourceSource;
 	}
	

	/**
	 * Gets the content text message out of the Resource file.
	 * @param iSource
	 * @param iCollectionFormatters
	 * @param iTextStuff
	 * @return
	 */
	public String getDiagnosticText(DiagnosticConstraintTextSource iSource, List<CollectionFormatter> iCollectionFormatters, Object ... iTextStuff) {
		// If no properties file was loaded, the failure message becomes the format string.
		return String.format(getTextFormat(iSource), preformat(iCollectionFormatters, iTextStuff));
	}
	
	
	/**
	 * Gets the explanation text for the diagnostic.
	 * @param iSource
	 * @param iCollectionFormatters 
	 * @param iTextStuff
	 * @return
	 */
	public String getDiagnosticExplanation(DiagnosticConstraintTextSource iSource, List<CollectionFormatter> iCollectionFormatters, Object ... iTextStuff) {
		return String.format(getExplanationFormat(iSource), preformat(iCollectionFormatters, iTextStuff));
	}
	
	
	
	private String getExplanationFormat(DiagnosticConstraintTextSource iSource) {
		return getFormat(getResourceKey(iSource), ".exp");
	}
	
	private String getTextFormat(DiagnosticConstraintTextSource iSource) {
		return getFormat(getResourceKey(iSource), ".text");
	}
	
	/**
	 * Tries the suffixed key first, then the bare key. If both are missing, the error text itself
	 * is returned and then used as the format.
	 */
	private String getFormat(String iKey, String iSuffix) {
		try {
			return getString(iKey + iSuffix);
		} catch (MissingResourceException e1) {
			try {
				return getString(iKey);
			} catch (MissingResourceException e2) {
				final String lErrorMessage = "Couldn't find resource with Key \"" + iKey + iSuffix + "\" or \"" + iKey + "\" for Class: " + fResourceSource.getSimpleName();
				System.err.println(lErrorMessage);
				return lErrorMessage;
			}
		}
	}
	

	private String getResourceKey(DiagnosticConstraintTextSource iSource) {
		// For example, constant FOO_BAR looks up "foo_bar.text" or "foo_bar.exp", falling back to
		// "foo_bar".
		return iSource.name().toLowerCase();
	}

	/**
	 * For passing in collection info into the message based on
	 * an array of CollectionFormatters. Yeah, kind of ugly but
	 * at least it's entirely encapsulated right here.
	 * @param iCollectionFormatters
	 * @param iTextStuff
	 */
	public static Object[] preformat(List<CollectionFormatter> iCollectionFormatters, Object ... iTextStuff){
		// Null or empty arguments are returned unchanged, not copied.
		if ((iTextStuff == null) || (iTextStuff.length == 0)){
			return iTextStuff;
		}
		
		final Object[] lFormattedTextStuff = new Object[iTextStuff.length];
		int fFormatterIndex = 0;
		
		// Each Collection argument is replaced by the next formatter's output. Once the list runs
		// out, the last formatter is reused. With formatters [A, B] and args (c1, "x", c2, c3),
		// the result is A(c1), "x", B(c2), B(c3). At least one formatter is required whenever a
		// Collection appears.
		for (int i = 0; i < iTextStuff.length; i++){
			if (iTextStuff[i] instanceof Collection<?>){
				@SuppressWarnings("unchecked")
				final Collection<DiagnosticConstraintTextSource> lCollection = (Collection<DiagnosticConstraintTextSource>)iTextStuff[i];
				lFormattedTextStuff[i] = iCollectionFormatters.get(fFormatterIndex).format(lCollection, 0);
				if (fFormatterIndex < iCollectionFormatters.size() - 1){
					fFormatterIndex++;
				}
			} else {
				lFormattedTextStuff[i] = iTextStuff[i];
			}
		}

		return lFormattedTextStuff;
	}
}
