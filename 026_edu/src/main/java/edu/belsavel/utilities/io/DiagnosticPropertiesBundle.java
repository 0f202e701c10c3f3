package edu.belsavel.utilities.io;

import edu.belsavel.utilities.CollectionFormatter;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;

import java.util.Collection;
import java.util.List;
import java.util.MissingResourceException;

/**
 * This class is intended to make it easier to get formated text for Diagnostics. And by easier, it means
 * moving some of the bookkeeping around building diagnostic text into the class that does that most of the work.
 *
 * Properties file entries take what should be a regular string, and truns it into a format string. That format
 * is applied to a set of arguments which exist inside a single DiagnosticConstraint.
 *
 * Some of those constraints may have constraitn parameters which are of type Collection. These parameters
 * are fromatted using instances of CollectionFormater before that collection is absolved into the relevant
 * format in a properties bundle.
 *
 * In addition, a resource key may have variants with the suffixes .text and .exp. The .exp entry serves
 * getting an explanation of the warning. If a suffixed key is missing, the plain key is used instead.
 *
 */
public class DiagnosticPropertiesBundle extends AptPropertiesBundle {

  /**
   * Kept only to name the class in lookup-failure messages.
   */
  private final Class<?> fResourceSource;

  public DiagnosticPropertiesBundle(Class<?> iResourceSource) {
    super(iResourceSource);
    fResourceSource = iResourceSource;
  }

  @SuppressWarnings("UnusedDeclaration")
  public String getDiagnosticText(final DiagnosticConstraintTextSource iSource, final List<CollectionFormatter> iCollectionFormatters, final Object... iTextStuff) {
    // The looked-up text is used as a format string, so a literal percent sign in a properties
    // value must be written as %%.
    return String.format(getTextFormat(iSource), preformat(iCollectionFormatters, iTextStuff));
  }

  @SuppressWarnings("UnusedDeclaration")
  public String getDiagnosticExplanation(final DiagnosticConstraintTextSource iSource, final List<CollectionFormatter> iCollectionFormatters, final Object... iTextStuff) {
    return String.format(getExplanationFormat(iSource), preformat(iCollectionFormatters, iTextStuff));
  }

  private String getExplanationFormat(final DiagnosticConstraintTextSource iSource) {
    return getFormat(getResourceKey(iSource), ".exp");
  }

  private String getTextFormat(final DiagnosticConstraintTextSource iSource) {
    return getFormat(getResourceKey(iSource), ".text");
  }

  @SuppressWarnings("TypeMayBeWeakened")
  private String getFormat(final String iKey, final String iSuffix) {
    // Lookup order is "<key><suffix>", then "<key>", then an error text that becomes the format.
    // This never throws MissingResourceException.
    try {
      // We really wat to see if have some suffix on the end of the aggrement.
      return getString(iKey + iSuffix);
    } catch (MissingResourceException e1) {
      try {
        // We took a guess. Didn't work. At least see if we can take the baseline.
        return getString(iKey);
      } catch (MissingResourceException e2) {
        // If this thing throws a fit, it should be obvious to the developers.
        String lErrorMessage = "Couldn't find resource with Key \"" + iKey + iSuffix + "\" or \"" + iKey + "\" for Class: " + fResourceSource.getSimpleName();
        System.err.println(lErrorMessage);
        return lErrorMessage;
      }
    }
  }

  /**
   * Keys are name() lowercased, e.g. MAX_SIZE gives "max_size", "max_size.text" and
   * "max_size.exp".
   */
  private String getResourceKey(final DiagnosticConstraintTextSource iSource) {
    // For some reason, I feel like I need to _lowerCaseThisStuffBeforeIBreakIt_. There is nohing to say that this
    // isn't entirely a paranoid delusion. But simply lowercasing things seems cheep.
    return iSource.name().toLowerCase(); // Get used to it.
  }

  /**
   * This method applies the formatters in the list to arguments in the array that are collections.
   *
   * @param iCollectionFormatters
   * @param iTextStuff
   * @return The object array with all the collections converd to strings.
   */
  public static Object[] preformat(final List<CollectionFormatter> iCollectionFormatters, final Object... iTextStuff) {
    // Null or empty arguments are returned as given, not copied.
    if (iTextStuff == null || iTextStuff.length == 0) {
      return iTextStuff;
    }

    final Object[] lFormattedTextStuff = new Object[iTextStuff.length];
    // Formatters are used in order, one per Collection argument, and the last one is reused once
    // reached. Two formatters and three collections use indexes 0, 1, 1. A Collection argument
    // with an empty formatter list throws IndexOutOfBoundsException.
    int fFormatterIndex = 0; // Tracks which formater to use.

    for (int i = 0; i < iTextStuff.length; i += 1) {
      if (iTextStuff[i] instanceof Collection) {
        lFormattedTextStuff[i] = iCollectionFormatters.get(fFormatterIndex).format((Collection) iTextStuff[i], 0);

        // Don't let the formatter index creep of the end of the list formatters.
        if (fFormatterIndex < (iCollectionFormatters.size() - 1)) {
          fFormatterIndex += 1;
        }

      } else {
        // Non-Collection values, null included, pass through unchanged.
        lFormattedTextStuff[i] = iTextStuff[i];
      }
    }

    return lFormattedTextStuff;
  }


}
