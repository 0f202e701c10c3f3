package edu.belsavel.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

/**
 * A resource bundle wrapper that looks for property file using the
 * APT directory convensions. Can handle missing files or resources
 * and just return an error message string.<br>
 * <br>
 * Will look for a folder called "resources" in any classpath directory and
 * and open file with the simple name of some class contained in it.
 *
 */
public class AptPropertiesBundle {
	
	private PropertyResourceBundle fBundle;
	
	private String fFailureMsg = null;

	public AptPropertiesBundle(Class<?> iResourceSource) {
		try {
			// This is an absolute classpath path: for example, class Foo reads
			// "/resources/Foo.properties".
			final String lResourceLocation = "/resources/" + iResourceSource.getSimpleName() + ".properties";
			final InputStream lResourceStream = iResourceSource.getResourceAsStream(lResourceLocation);
			if (lResourceStream == null) {
				fBundle = null;
				fFailureMsg = "Couldn't find file \"" + lResourceLocation + "\" to use as a source resources.";
			} else {
				fBundle = new PropertyResourceBundle(lResourceStream);
			}
		} catch (IOException e) {
			fFailureMsg = "Couldn't make resouce bundle for " + iResourceSource.getSimpleName();
			System.err.println(fFailureMsg);
			e.printStackTrace();
			fBundle = null;
		}
	}
	
	public String getString(String iResourceKey) throws MissingResourceException {
		// Without a bundle, every key yields the failure message instead of throwing. With a
		// bundle, an unknown key throws MissingResourceException.
		if (fBundle == null) {
			return fFailureMsg;
		} else {
			return fBundle.getString(iResourceKey);
		}
	}

}
