/*
 * Keeps process-wide static settings for locating files: an output directory and an ordered search
 * path of existing directories parsed from a delimited string. findFile first tries the name as
 * given, then each search directory in order, and returns the first existing match made absolute.
 * Directories that don't exist are logged and skipped; a rejected output directory is remembered
 * as a string.
 */
package edu.belsavel.utilities;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilePath
{
    private static String sPathDelimiter = ",";
    private static File sOutputDirectory = null;
    private static List<File> sSearchPath = new ArrayList<>();
    private static String sFailedOutputPath = "<No Output Path Supplied>";

    public static void setPathDelimiter(String iPathDelimiter)
    {
        sPathDelimiter = iPathDelimiter;
    }

    public static void setOutputDirectory(File iFolder)
    {
        if (iFolder.exists() && iFolder.isDirectory())
        {
            sOutputDirectory = iFolder;
            // A null failed path means the last output directory set was accepted; a rejected one
            // leaves the previous sOutputDirectory in place.
            sFailedOutputPath = null;
        }
        else
        {
            MessageLogger.getInstance().writeError(FilePath.class, "Directory " + iFolder + " does not exist");
            sFailedOutputPath = iFolder.toString();
        }
    }

    public static String getFailedOutputDirectory()
    {
        return sFailedOutputPath;
    }

    public static File getOutputDirectory()
    {
        return sOutputDirectory;
    }

    public static void setSearchPath(String iSearchPath)
    {
        sSearchPath.clear();
        // split treats the delimiter as a regular expression, and the delimiter must be set before
        // this call to take effect; with "," the string "a,b" yields "a" and "b".
        final String[] lSearchPath = iSearchPath.split(sPathDelimiter);
        for (int i = 0; i < lSearchPath.length; i++)
        {
            addSearchDirectory(new File(lSearchPath[i]));
        }
    }

    private static void addSearchDirectory(File iFolder)
    {
        if (iFolder.exists() && iFolder.isDirectory())
        {
            sSearchPath.add(iFolder);
        }
        else
        {
            MessageLogger.getInstance().writeError(FilePath.class, "Directory " + iFolder + " does not exist");
        }
    }

    private static void removeSearchDirectory(File iFolder)
    {
        sSearchPath.remove(iFolder);
    }

    public static String getSearchPathString()
    {
        final StringBuilder lPath = new StringBuilder();
        Iterator<File> lIter = sSearchPath.iterator();
        while (lIter.hasNext())
        {
            lPath.append(lIter.next().getAbsolutePath());
            // The delimiter follows every entry, including the last one.
            lPath.append(sPathDelimiter);
        }
        return lPath.toString();
    }

    public static File findFile(String iFilename)
    {
        File lFile = new File(iFilename);

        Iterator<File> lIter = sSearchPath.iterator();
        File lFolder;
        // Stops at the first existing candidate. If none exists, the result is the name under the
        // last search directory, or the bare name when the path is empty.
        while (!lFile.exists() && lIter.hasNext())
        {
            lFolder = lIter.next();
            lFile = new File(lFolder, iFilename);
        }
        // Only an existing relative result is converted to an absolute path.
        if (lFile.exists() && !lFile.isAbsolute())
        {
            lFile = new File(lFile.getAbsolutePath());
        }

        return lFile;
    }
}
