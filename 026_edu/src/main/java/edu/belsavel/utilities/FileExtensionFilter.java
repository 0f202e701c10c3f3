package edu.belsavel.utilities;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts files by extension. Stored extensions are normalized and interned, so lookups can
 * compare by identity.
 */
public class FileExtensionFilter extends FileFilter
{
    /**
     * Defines the String returned by getDescription() when no extensions are found in fExtensions.
     */
    private final static String NO_EXTENSIONS_DESCRIPTION = "No Extensions Set".intern();

    /**
     * Whether extensions are matched case-sensitively.
     */
    private boolean fCaseSensitive = false;

    /**
     * Whether any directory is accepted regardless of its extension.
     */
    private boolean fAnyDirectoryAllowed = true;

    /**
     * The list of extensions to allow in the FileFilter.
     */
    private final Set<String> fExtensions = new HashSet<String>();

    public FileExtensionFilter(boolean iCaseSensitive, boolean iAnyDirectoryAllowed)
    {
        fCaseSensitive = iCaseSensitive;
        fAnyDirectoryAllowed = iAnyDirectoryAllowed;
    }

    /**
     * Used to ask the FileFilter if a File is acceptable. Implements the default FileFilter accept() method. Obtains the
     * extension and then looks in the extensions list for a match.
     *
     * @param iFile     File to test for acceptibility.
     *
     * @return          true if the File was acceptable, based on its extension.
     */
    public boolean accept(File iFile)
    {
        // When directories are not always allowed, a directory is accepted only if its name has a
        // listed extension.
        return (fAnyDirectoryAllowed && iFile.isDirectory()) || containsExtension(getExtension(iFile));
    }

    /**
     * Adds an extension to the list of extensions acceptable by this FileFilter. The extension is entered as a String, such
     * as "jpg", "tif", etc. Null, empty and already present extensions are ignored.
     *
     * @param iNewExtension The new extension to add to the list.
     */
    public FileExtensionFilter addExtension(String iNewExtension)
    {
        // The duplicate check normalizes first, so "JPG" counts as a duplicate of "jpg" unless the
        // filter is case-sensitive. Give extensions without the leading period, because ".jpg"
        // would never match.
        if ((iNewExtension != null) &&
            (iNewExtension.length() > 0) &&
            !containsExtension(iNewExtension))
        {
            fExtensions.add(normalizeExtension(iNewExtension));
        }
        return this;
    }

    /**
     * Clear all extensions from this FileFilter. For further extension management, see the addExtension() method.
     */
    public void clearExtensions()
    {
        // With no extensions left, only directories can pass, and only when fAnyDirectoryAllowed
        // is set.
        fExtensions.clear();
    }

    /**
     * Check to see if the extension list contains this extension. This operation is case-insensitive unless the filter
     * is case-sensitive.
     *
     * @param iExtension Extension to test if it exists.
     *
     * @return True if the extension exists.
     */
    private final boolean containsExtension(String iExtension)
    {
        boolean lContainsIt = false;

        String lNormalizedExtension = normalizeExtension(iExtension);
        if (lNormalizedExtension != null)
        {
            Iterator lAllowedExtensions = fExtensions.iterator();
            while (lAllowedExtensions.hasNext())
            {
                // == is valid only because both sides come from normalizeExtension and are
                // therefore interned.
                if (lNormalizedExtension == lAllowedExtensions.next())
                {
                    lContainsIt = true;
                    break;
                }
            }
        }
        return lContainsIt;
    }

    /**
     * Returns the interned extension, lower-cased unless the filter is case-sensitive, or null for a null extension.
     */
    private final String normalizeExtension(String iExtension)
    {
        String lNormalizedExtension = null;
        if (iExtension != null)
        {
            if (fCaseSensitive)
            {
                lNormalizedExtension = iExtension.intern();
            }
            else
            {
                // toLowerCase() uses the default locale.
                lNormalizedExtension = iExtension.toLowerCase().intern();
            }
        }
        return lNormalizedExtension;
    }

    /**
     * Gets the current list of extensions known by this FileFilter.
     *
     * @return  The extension list, as strings.
     */
    public String[] getExtensions()
    {
        // The order follows the HashSet and is unspecified.
        return fExtensions.toArray(new String[0]);
    }

    public boolean isCaseSensitive()
    {
        return fCaseSensitive;
    }

    /**
     * Presents the FileFilter via a short description. The short description is a comma-separated list that looks like
     * this: "*.jpg,*.tif,*.gif". If no extensions have been added, this method returns "No Extensions Set".
     *
     * @return  The short description, as a String.
     */
    public String getDescription()
    {
        String lDescription = NO_EXTENSIONS_DESCRIPTION;

        // Order is unspecified: {"jpg","tif"} may give "*.jpg,*.tif" or "*.tif,*.jpg".
        if (fExtensions.size() > 0)
        {
            Iterator lAllowedExtensions = fExtensions.iterator();
            lDescription = "*." + lAllowedExtensions.next();
            while (lAllowedExtensions.hasNext())
            {
                lDescription += ",*." + lAllowedExtensions.next();
            }
        }
        return lDescription;
    }

    /**
     * Gets the extension of a file, if it can be found. If not, returns null. Assumes that anything AFTER the final period
     * of the file name is the extension.
     *
     * @param iFile File to find the extension of.
     *
     * @return The extension, as a String.
     */
    private final static String getExtension(File iFile)
    {
        String lExtension = null;

        if (iFile != null)
        {
            String lFileName = iFile.getName();
            int lFinalPeriodIndex = lFileName.lastIndexOf('.');

            // Requiring index > 0 means ".profile" has no extension, and a trailing period ("a.")
            // has none either. "a.tar.gz" gives "gz".
            if ((lFinalPeriodIndex > 0) && (lFinalPeriodIndex < (lFileName.length() - 1)))
            {
                lExtension = lFileName.substring(lFinalPeriodIndex +  1);
            }
        }
        return lExtension;
    }
}
