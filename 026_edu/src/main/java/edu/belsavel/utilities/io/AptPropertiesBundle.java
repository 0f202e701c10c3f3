package edu.belsavel.utilities.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

/**
 * This class is used to make properties bundles and asks for resources that jive with the
 * standards that we use for standard resource file naming in the Apt code base.
 *
 * The following assumtions are made:
 *   - Resource file location (should be in directory /resources). This is hardcoded.
 *   - Resource file names (follow the convention that the file name is the same as the
 *     classname from which the resouce is loaded.)
 *
 */

public class AptPropertiesBundle {

  private PropertyResourceBundle fBundle;
  private String fFailureMsg = null;

  /**
   * Loads "/resources/<simple class name>.properties". The leading slash makes the path absolute
   * on the class path, so classes with the same simple name in different packages share one file.
   * A missing or unreadable file does not throw here. It leaves fBundle null and records
   * fFailureMsg.
   */
  public AptPropertiesBundle(final Class<?> iResourceSource) {
    try {
      // Construct resource name
      final String lResourceLocation = "/resources/" + iResourceSource.getSimpleName() + ".properties";

      // Open the contents of the resource file
      final InputStream lResourceStream = iResourceSource.getResourceAsStream(lResourceLocation);

      // Create the resource bundle
      if (lResourceStream == null) {
        // A missing file is not printed; only the IOException case below reports to stderr.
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

  /**
   * There is a surprising thing about this method. When an AptPropertiesBundle is created, the construction
   * of the property resource bundle occurs captured within a "try-catch" clause, and the "catch" doesn't
   * do anything of consequence. This implies that the thing doing the construction doesn't really expect
   * things to blow up when the PropertiesResourceBundle is created.
   *
   * However, this method throws an exception when the program goes to look up something which doesn't
   * exsist in the properties bundle. While the exception throw is the same as what would happen when
   * the resource bundle is constructed, it doesn't follow the same regime of just "catching it and moving on".
   *
   * Assumptions:
   *   - All programmers are playing from the same sheet of music.
   *   - resource .properties files have keys for resource values.
   *   - Those resource keys are (hopefully with a high degree of probability) specified, and match up with
   *     the values in the relevant .properties file.
   *
   * If no bundle could be loaded, the failure message is returned instead.
   *
   * @param iResourceKey
   *@return The String that matches up with the found key.
   */
  @SuppressWarnings("UnusedDeclaration")
  public String getString(final String iResourceKey) throws MissingResourceException {
    // With no bundle, every key yields the same failure message rather than an exception.
    if (fBundle == null) {
      return fFailureMsg;
    }
    // An unknown key throws MissingResourceException here.
    return fBundle.getString(iResourceKey);
  }
}
