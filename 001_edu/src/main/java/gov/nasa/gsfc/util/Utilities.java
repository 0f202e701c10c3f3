package gov.nasa.gsfc.util;

import edu.belsavel.util.view.TinaOptionPane;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;

/**
 * Utility class with a number of useful static methods.
 * 
 */
public class Utilities {

    /**
     * Parent Object of this for accessing applet context, if applicable.
     */
    private static Object pParent = null;

    /**
     * Base url for this app/applet; used for finding jars and resources in
     * applet context.
     */
    private static URL pBaseUrl = null;

    /*
     * Flags that tell findFile() the order in which to look for a file
     */
    public static final int FF_JARONLY = 1;
    public static final int FF_JARFIRST = 2;
    public static final int FF_JARLAST = 3;
    public static final int FF_JARNEVER = 4;

    /**
     * Tests whether a sandboxed environment can access local file system.
     * 
     * @return True if local file access is available.
     */
    public static boolean checkLocalReadAccess() {
        boolean canRead = true;
        try {
            if (System.getSecurityManager() != null) {
                // The path is only a probe for read permission. With no security manager
                // installed, reading counts as allowed.
                System.getSecurityManager().checkRead("/images/BrowserFrame/BackButton.gif");
            }
        } catch (SecurityException ex) {
            canRead = false;
        }
        return canRead;
    }

    /**
     * Looks for a file in the jar, on disk relative to the current directory
     * (if local read access is available) and at the base URL (if set), in the
     * order given by findOrder.
     * 
     * @param inName
     *            Path of file to load, relative to local directory.
     * @param findOrder
     *            Determines order in which the file is searched.
     * @return InputStream or null if not found
     */
    public static InputStream findFile(String inName, int findOrder) {
        InputStream rStream = null;
        boolean haveLocalAccess = checkLocalReadAccess();
        URL targetUrl = null;

        try { // create URL based on pBaseUrl, avoiding a doubled '/'
            if (pBaseUrl != null) {
                String base = pBaseUrl.toString();
                if (pBaseUrl.toString().endsWith("/") && inName.charAt(0) == '/') {
                    targetUrl = new URL(base.substring(0, base.length() - 1) + inName);
                } else {
                    targetUrl = new URL(pBaseUrl.toString() + inName);
                }
            }
        } catch (java.net.MalformedURLException e) {
            MessageLogger.getInstance().writeError("Utilities", "Ignored exception in findfile e=" + e.toString());
        }

        StringBuffer sb = new StringBuffer();
        sb.append("findFile( " + inName + ") ");

        switch (findOrder) {
        case FF_JARONLY:
            sb.append("JARONLY: ");
            rStream = findFileJar(inName);
            sb.append(rStream == null ? " not found" : " found in jar");
            break;

        case FF_JARFIRST:
            sb.append("JARFIRST: ");
            rStream = findFileJar(inName);
            sb.append(rStream == null ? " not in jar, " : " is in jar");
            if (rStream == null) {
                if (haveLocalAccess) {
                    rStream = findFileDisk(inName);
                    sb.append(rStream == null ? " not on disk, " : " found on disk");
                }
                if (rStream == null && targetUrl != null) {
                    rStream = findFileUrl(targetUrl);
                    if (rStream == null) {
                        sb.append(" not by URL");
                    } else {
                        sb.append(" found at URL = ");
                        sb.append(targetUrl.toString());
                    }
                }
            }
            break;

        case FF_JARLAST:
            sb.append("JARLAST: ");
            if (haveLocalAccess) {
                rStream = findFileDisk(inName);
                sb.append(rStream == null ? " not on disk, " : " found on disk");
            }
            if (rStream == null && targetUrl != null) {
                rStream = findFileUrl(targetUrl);
                if (rStream == null) {
                    sb.append(" not by URL, ");
                } else {
                    sb.append(" found at URL = ");
                    sb.append(targetUrl.toString());
                }
            }
            if (rStream == null) {
                // The jar is the last fallback, after disk and URL have both failed.
                rStream = findFileJar(inName);
                sb.append(rStream == null ? " not in jar" : " is in jar");
            }
            break;

        case FF_JARNEVER:
            sb.append("JARNEVER: ");
            // No jar lookup is made in this mode, so a resource found only on the class path
            // returns null.
            if (haveLocalAccess) {
                rStream = findFileDisk(inName);
                sb.append(rStream == null ? " not on disk, " : " found on disk");
            }
            if (rStream == null && targetUrl != null) {
                rStream = findFileUrl(targetUrl);
                if (rStream == null) {
                    sb.append(" not by URL");
                } else {
                    sb.append(" found at URL = ");
                    sb.append(targetUrl.toString());
                }
            }
            break;
        }

        if (rStream == null) {
            sb.append(". returning null");
        }

        return rStream;
    }

    /**
     * Attempt to open file on disk for reading. Return null if not found.
     */
    private static InputStream findFileDisk(String inName) {
        InputStream rStream = null;
        String fName = null;

        // A leading '/' is first tried relative to the current directory ("./x"). If that fails,
        // the name is tried as given, which for "/x" is the absolute path.
        if (inName.startsWith("/")) {
            fName = "." + inName;
        } else {
            fName = inName;
        }

        try {
            File file = new File(fName);
            if (file.exists() && file.canRead()) {
                rStream = new FileInputStream(file);
            }
        } catch (IOException e) {
        }

        if (rStream == null) {
            fName = inName;
            try {
                File file = new File(fName);
                if (file.exists() && file.canRead()) {
                    rStream = new FileInputStream(file);
                }
            } catch (IOException e) {
            }
        }
        return rStream;
    }

    /**
     * Attempt to open file inside of a jar for reading. Return null if not
     * found.
     */
    private static InputStream findFileJar(String inName) {
        InputStream rStream = null;

        try {
            Class<Utilities> thisClass = Utilities.class;
            // Without a leading '/', Class.getResourceAsStream resolves the name relative to this
            // class's package. With one, it resolves from the class path root. The "./x" retry
            // looks the name up relative to the package.
            rStream = thisClass.getResourceAsStream(inName);
            if (rStream == null && inName.startsWith("/")) {
                rStream = thisClass.getResourceAsStream("." + inName);
            }
        }
        // something went wrong; return null
        catch (Exception e) {
        }
        return rStream;
    }

    /**
     * Attempt to open file at URL.
     */
    private static InputStream findFileUrl(URL targetUrl) {
        if (targetUrl == null) {
            return null;
        }
        InputStream rStream = null;

        try {
            try {
                rStream = targetUrl.openStream();
                // for a nonexistent URL the server may return an HTML error
                // page; in that case we want to return null, not that page
                if (rStream != null) {
                    // skip the HTML check if an html file is requested
                    if (!targetUrl.toString().endsWith(".html") && !targetUrl.toString().endsWith(".htm")) {

                        // Only the first two tokens are read: lowerCaseMode makes "<HTML" and
                        // "<Head" match too, and '<' arrives as an ordinary character token. So a
                        // non-HTML file is accepted unless it starts with an html or head tag.
                        StreamTokenizer sr = new StreamTokenizer(new BufferedReader(new InputStreamReader(rStream)));
                        sr.lowerCaseMode(true);
                        sr.nextToken();
                        if (sr.ttype == '<') {
                            sr.nextToken();
                            if (sr.ttype == StreamTokenizer.TT_WORD
                                    && (sr.sval.equals("html") || sr.sval.equals("head"))) {
                                rStream = null;
                            }
                        }
                    }

                    // the check above consumed part of the stream, so reopen it
                    if (rStream != null) {
                        rStream.close();
                        rStream = targetUrl.openStream();
                    }
                }
            } catch (java.io.IOException e) {
            }
        }
        // page may not exist or we may not have access
        catch (SecurityException se) {
            rStream = null;
        }
        return rStream;
    }

    /**
     * Looks for an image, in the following order:
     * 
     * In jar relative to the component's class; On disk relative to current
     * directory (if local read access is available and not an applet); At
     * base URL, if present.
     * 
     * @param inComp
     *            The parent Component whose toolkit will be used to create the
     *            image
     * @param inName
     *            Path of image to load.
     * @return Image, or null if not found.
     */
    public static Image findImage(Component inComp, String inName) {
        /* Is filesystem read allowed ? */
        boolean haveLocalAccess = isApplet() ? false : checkLocalReadAccess();

        Image retImg = null;
        StringBuffer sb = new StringBuffer();
        sb.append("findImage( " + inName + ") ");

        try {
            URL u = null;
            try {
                // A relative name resolves against the package of inComp's class, not this class.
                // A null inComp lands in the NullPointerException catch and the jar step is
                // skipped.
                u = inComp.getClass().getResource(inName);
            } catch (NullPointerException e) {
            }
            if (u != null) {
                retImg = loadImage(inComp, u);
            }
            sb.append(retImg == null ? "not in jar, " : "is in jar ");
        } catch (Exception e) {
        }

        if (retImg == null && haveLocalAccess) {
            // The name is adjusted the same way as in findFileDisk, with "./" before a leading
            // '/'.
            try {
                String fName = null;
                if (inName.startsWith("/")) {
                    fName = "." + inName;
                } else {
                    fName = inName;
                }
                // This goes through the system class loader, so a file is found only where its
                // location is on the system class path.
                retImg = loadImage(inComp, ClassLoader.getSystemResource(fName));
                sb.append(retImg == null ? "not on disk, " : "found on disk ");
            } catch (Exception e) {
            }
        }

        if (retImg == null && pBaseUrl != null) {
            try {
                // Unlike findFile, the base and name are joined as is, so a '/' at both ends gives
                // a doubled slash.
                URL imageUrl = new URL(pBaseUrl.toString() + inName);
                retImg = loadImage(inComp, imageUrl);
                if (retImg == null) {
                    sb.append("not by URL ");
                } else {
                    sb.append("found at URL = ");
                    sb.append(imageUrl.toString());
                }
            } catch (Exception e) {
            }
        }

        if (retImg == null) {
            sb.append("returning null");
        }
        MessageLogger.getInstance().writeDebug("Utilities", sb.toString());
        return retImg;
    }

    /**
     * @return True if we are running as an applet, else false.
     */
    public static boolean isApplet() {
        // This is false until setParent has been given an Applet.
        return pParent != null ? (pParent instanceof Applet) : false;
    }

    /**
     * Loads an image and waits until it is loaded.
     * 
     * @param inComp
     *            The parent Component whose toolkit will be used to create the
     *            image
     * @param inUrl
     *            URL of image to load
     * @return Image or null if it could not be obtained
     */
    public static Image loadImage(Component inComp, URL inUrl) {
        if (inComp == null) {
            throw new IllegalArgumentException("loadImage called with null Component");
        }
        if (inUrl == null) {
            return null;
        }
        Image loadedImage = null;

        try {
            Image tempImg = null;
            MediaTracker mt = new MediaTracker(inComp);
            tempImg = Toolkit.getDefaultToolkit().getImage(inUrl);
            mt.addImage(tempImg, 0);
            // Blocks the calling thread until the tracker reports the image done. An interrupt
            // reaches the general catch and yields null.
            mt.waitForID(0);
            loadedImage = tempImg;
        } catch (SecurityException ex) {
            // retry once after a security failure
            try {
                // The retry repeats exactly the same steps once. A second failure of any kind is
                // logged and yields null.
                Image tempImg = null;
                MediaTracker mt = new MediaTracker(inComp);
                tempImg = Toolkit.getDefaultToolkit().getImage(inUrl);
                mt.addImage(tempImg, 0);
                mt.waitForID(0);
                loadedImage = tempImg;
            } catch (Exception e) {
                MessageLogger.getInstance().writeError("Utilities",
                        "Unable to load image " + inUrl.toString() + ": " + e.toString());
                loadedImage = null;
            }
        } catch (Exception e) {
            MessageLogger.getInstance().writeError("Utilities",
                    "Unable to load image " + inUrl.toString() + ": " + e.toString());
            loadedImage = null;
        }

        return loadedImage;
    }

    /**
     * Tests left and right Objects for equality, where one or both may be null.
     * 
     * @param left
     * @param right
     * @return True if both are null, otherwise use left.equals(right).
     */
    public static boolean equalsWithNull(Object left, Object right) {
        if (left == null) {
            if (right == null) {
                return true;
            }
            return false;
        }
        if (right == null) {
            return false;
        }
        return left.equals(right);
    }

    /**
     * Test whether left and right parameters are equal where one or both may be
     * NaN
     * 
     * @param left
     * @param right
     * @return True if both are NaN, or if left == right if neither is NaN
     */
    public static boolean equalsWithNaN(double left, double right) {
        // NaN == NaN is false in Java, so NaN is tested first. Otherwise the == test applies,
        // under which 0.0 and -0.0 are equal.
        if (Double.isNaN(left) && Double.isNaN(right)) {
            return true;
        }
        if (Double.isNaN(left) || Double.isNaN(right)) {
            return false;
        }
        return (left == right);
    }

    /**
     * Returns true if two vectors contain the same Objects in the same order or
     * both are null.
     * 
     * @param v1
     *            First vector
     * @param v2
     *            Second vector
     * @return true if matched values, false otherwise
     */
    public static final boolean vectorEquals(Vector v1, Vector v2) {
        // s/b the same if both are null
        if (v1 == null && v2 == null) {
            return true;
        }
        // ..or one is null
        if (v1 == null) {
            return false;
        }
        if (v2 == null) {
            return false;
        }
        // ..or not same length
        if (v1.size() != v2.size()) {
            return false;
        }
        // Now ensure the Objects are "equal"
        for (int i = 0; i < v1.size(); ++i) {
            // Elements are compared with equals on the element from v1, position by position, so
            // order matters.
            if (!(v1.elementAt(i)).equals(v2.elementAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Computes antilog base 10.
     */
    public static double antilog10(double inVal) {
        // This is 10^inVal via e^(inVal·ln 10). For example, 2 gives about 100, with a possible
        // rounding tail.
        return (Math.exp(inVal * Math.log(10.0)));
    }

    /**
     * Computes log10(inVal).
     */
    public static double log10(double inVal) {
        // An input of 0 gives -Infinity, and negative input gives NaN.
        return (Math.log(inVal) / Math.log(10.0));
    }

    /**
     * Returns a String containing n repetitions of inS. n must be >= 0.
     */
    public static String repeat(String inS, int n) {
        StringBuffer sb = new StringBuffer();
        // An n of 0 or less returns the empty string.
        for (int i = 0; i < n; ++i) {
            sb.append(inS);
        }
        return sb.toString();
    }

    /**
     * Compares two java.lang.Object arrays. Two array references are considered
     * to be equal if they are both null, or if they have the same length and
     * their elements, compared sequentially by the equals method, are equal.
     * 
     * @param a1
     *            The first array
     * @param a2
     *            The second array
     * @return True if both arguments are null, or if the elements in the arrays
     *         have same values (equals returns true).
     */
    public static final boolean arrayEquals(Object[] a1, Object[] a2) {
        // s/b the same if both are null
        if (a1 == null && a2 == null) {
            return true;
        }
        // ..or one is null
        if (a1 == null) {
            return false;
        }
        if (a2 == null) {
            return false;
        }
        // ..or not same length
        if (a1.length != a2.length) {
            return false;
        }
        // Now ensure the Objects are the same
        for (int i = 0; i < a1.length; ++i) {
            // Elements are compared with equals on the element from a1, position by position, so
            // order matters.
            if (!(a1[i]).equals(a2[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns identity String for a qualifying Object.
     * 
     * @param obj
     * @return String of the class name of the Object, including its hashcode.
     *         The string for classes in package gov.nasa.gsfc.sea.* is
     *         abbreviated.
     */
    public static String getObjectIdString(Object obj) {
        String retval;
        if (obj == null) {
            retval = "<null>";
        } else {
            retval = obj.getClass().toString() + "/" + obj.hashCode();
            String prefix = "class gov.nasa.gsfc.sea.";
            int idx = prefix.length();
            // Class.toString starts with "class ", so a match means the prefix sits at index 0.
            // Cutting its 24 characters turns "class gov.nasa.gsfc.sea.Foo/1234" into "Foo/1234".
            if (retval.indexOf(prefix) >= 0) {
                retval = retval.substring(idx, retval.length());
            }
        }
        return retval;
    }

    /**
     * Convenience function for viewing a web page with target urlString.<br>
     * In an applet the page is shown by the browser, otherwise it is shown as
     * a help topic.
     */
    public static void showWebPage(String urlString) throws MalformedURLException {
        try {
            if (isApplet()) {
                URL url = new URL(urlString);
                AppletContext context = ((Applet) Utilities.getParent()).getAppletContext();
                // "SEA" is the target frame name, so the browser shows pages in that named window.
                context.showDocument(url, "SEA");
            } else {
                HelpManagerSea.getInstance().setHelpTopic(new URL(urlString));
            }
        } catch (MalformedURLException mUrlEx) {
            // Rethrown so the caller sees a bad URL string. Any other failure is only logged.
            throw mUrlEx;
        } catch (Exception ex) {
            MessageLogger.getInstance().writeError("Utilities", "Unable to show web page: " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Returns a String representation of a double, where the number of decimal
     * places has been rounded and truncated.<br>
     * The conversion is not suited for very large or very small numbers.
     * 
     * @param value
     *            The number to be converted to String
     * @param places
     *            The desired number of decimal places
     * @return Value with no more than places decimal places
     */
    public static String toStringRounded(double value, int places) {
        String valueStr = Double.toString(value);
        int valueLen;
        double tempValue;

        // values without a decimal point, or with no more decimal places
        // than desired, do not require truncation
        int i = valueStr.indexOf('.');
        // Returns the text unchanged when there is no '.' or at most places digits follow it. For
        // example, "12.5" with places 2 gives i = 2, and 2 >= 4 - 2 - 1.
        if (i < 0 || i >= valueStr.length() - places - 1) {
            return valueStr;
        }

        // round up from next digit if appropriate
        char remainder = valueStr.charAt(i + places + 1);
        if (remainder >= '5') {
            double increment = Math.pow(10.0D, -(double) places);
            // Negating the increment rounds negative values away from zero too, so -1.236 becomes
            // about -1.246 and then "-1.24".
            if (value < 0) {
                increment = -increment;
            }
            valueStr = Double.toString(value + increment);
        }

        // truncate remaining digits
        valueStr = valueStr.substring(0, i + places + 1);
        valueLen = valueStr.length();

        // normalize through parsing and reformatting, keeping no more than
        // the truncated length
        tempValue = Double.parseDouble(valueStr);
        valueStr = Double.toString(tempValue);
        // Reformatting can make the text shorter, for example "1.20" becomes "1.2". Math.min keeps
        // substring within range.
        return valueStr.substring(0, Math.min(valueLen, valueStr.length()));
    }

    /**
     * Writes information about the version of Java and its platform to the
     * MessageLogger.
     */
    public static void writeSystemProperties() {
        MessageLogger.getInstance().writeInfo(null, getSystemProperties());
    }

    private static final String STR_NewLine = "\n".intern();

    public static String getSystemProperties() {
        StringBuffer sb = new StringBuffer();

        // In a sandbox, System.getProperty may throw SecurityException. The text gathered so far
        // is kept and the reason is appended.
        try {
            sb.append("Java Version: ");
            sb.append(System.getProperty("java.version"));
            sb.append(STR_NewLine);
            sb.append("Java Vendor: ");
            sb.append(System.getProperty("java.vendor"));
            sb.append(STR_NewLine);
            sb.append("VM: ");
            sb.append(System.getProperty("java.vm.name"));
            sb.append(", Version ");
            sb.append(System.getProperty("java.vm.version"));
            sb.append(", ");
            sb.append(System.getProperty("java.vm.vendor"));
            sb.append(STR_NewLine);
            sb.append("JIT: ");
            sb.append(System.getProperty("java.compiler"));
            sb.append(STR_NewLine);
            sb.append("Platform: ");
            sb.append(System.getProperty("os.name"));
            sb.append(", ");
            sb.append(System.getProperty("os.arch"));
            sb.append(", Version ");
            sb.append(System.getProperty("os.version"));
            sb.append(STR_NewLine);
        } catch (Exception ex) {
            sb.append("\nUnable to access system properties: ");
            sb.append(ex.toString());
            sb.append(STR_NewLine);
        }
        return sb.toString();
    }

    /**
     * Returns the input angle converted from degrees to radians.
     */
    public static double degreesToRadians(double x) {
        // For example, 180 degrees gives Math.PI.
        return (x * Math.PI) / 180.0;
    }

    /**
     * Returns the input angle converted from radians to degrees.
     */
    public static double radiansToDegrees(double x) {
        return (x * 180.0) / Math.PI;
    }

    /**
     * Will ask user whether the file should be replaced.
     * 
     * @param filename
     * @param title
     * @return True if user wants to replace file
     */
    public static boolean confirmFileReplace(Component leader, String filename, String title) {
        int replace = TinaOptionPane.showOptionDialog(leader, "\"" + filename + "\" already exists.\n"
                + "Do you want to replace it?", title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, new String[] { "Replace", "Cancel" }, "Cancel");
        // Any result other than YES_OPTION counts as Cancel.
        return (replace == JOptionPane.YES_OPTION);
    }

    /**
     * Sets the parent Object for this Utilities. If it is an applet, the base
     * URL is set to its code base.
     * 
     * @param inP
     *            The parent Object, e.g. a java.applet.Applet
     */
    public static void setParent(Object inP) {
        pParent = inP;
        // A non-applet parent leaves pBaseUrl unchanged. A later setBaseUrl call overrides the
        // code base set here.
        if (pParent instanceof Applet) {
            pBaseUrl = ((Applet) pParent).getCodeBase();
            MessageLogger.getInstance().writeDebug("Utilities", "codebase=" + pBaseUrl.toString());
            MessageLogger.getInstance().writeDebug("Utilities",
                    "docbase=" + ((Applet) pParent).getDocumentBase().toString());
        }
    }

    /**
     * Returns the parent Object of this for getting application environment.
     * 
     * @return Parent Object
     */
    public static Object getParent() {
        return pParent;
    }

    /**
     * Returns the base URL for loading resources and jars.
     * 
     * @return Base URL or null if not set
     */
    public static URL getBaseUrl() {
        return pBaseUrl;
    }

    /**
     * Sets the default base URL for finding resources and jars.
     * 
     * @param inU
     *            Wherever your files are.
     */
    public static void setBaseUrl(URL inU) {
        pBaseUrl = inU;
    }

    /**
     * Substitutes all occurrences of oldSub in inStr with newSub and returns
     * the result; the original String is not modified.
     */
    public static String replace(String inStr, String oldSub, String newSub) {
        // an empty pattern would never advance through the string
        if (oldSub.length() == 0) {
            return inStr;
        }
        StringBuffer sb = new StringBuffer();
        int sIndex = 0;
        int lastIndex;

        lastIndex = 0;
        while ((sIndex = inStr.indexOf(oldSub, lastIndex)) > -1) {
            sb.append(inStr.substring(lastIndex, sIndex));
            sb.append(newSub);
            // Searching resumes after the match, so matches never overlap. For example, replacing
            // "aa" in "aaa" with "b" gives "ba".
            lastIndex = sIndex + oldSub.length();
        }
        if (lastIndex < inStr.length()) {
            sb.append(inStr.substring(lastIndex, inStr.length()));
        }
        // nothing was replaced
        if (lastIndex == 0) {
            return inStr;
        }
        return sb.toString();
    }

    /**
     * A utility to convert XML text in a file to a JDOM Document. A
     * null is returned in a failure.
     * 
     * @param iFile
     * @return Document object
     */
    @SuppressWarnings("deprecation")
    public static Document loadDomDocument(InputStream iFile) {
        SAXBuilder iBuilder = new SAXBuilder();
        Document lDocument = null;
        iBuilder.setValidation(false);
        // do not resolve external entities
        iBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        iBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        try {
            // A parse failure returns null.
            lDocument = iBuilder.build(iFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lDocument;
    } // end loadDomDocument

    /**
     * This method skips lines in an input stream that are empty or begin with
     * a '#' character. It also returns the first non-comment line as a string.
     * Returning the string is required because the "mark" and "reset" methods
     * for the Buffered Reader object were resulting in an incomplete amounts of
     * bytes being read in.
     * 
     * @param reader
     * @return nextLine first non-comment line, or null if there is none
     */
    public static String skipCommentLines(BufferedReader reader) throws IOException {

        String nextLine = reader.readLine().trim();

        // loop through comment lines
        do {
            // The loop ends at the first line that is not empty and does not start with '#'. At
            // the end of the stream it returns null.
            if (nextLine.length() != 0 && nextLine.charAt(0) != '#') {
                break;
            } else {
                nextLine = reader.readLine();
            }
        } while (nextLine != null);

        return nextLine;
    } // end skipCommentLines

    /**
     * This method returns the index to the next white space.
     * 
     * @param line
     *            string to inspect for whitespace
     * @param index
     *            starting index for search
     * @return index to next whitespace
     */
    public static int findWhiteSpace(String line, int index) {

        // Only the space character counts as white space here, not tabs. Returns line.length()
        // when no space follows.
        for (; index < line.length() && line.charAt(index) != ' '; index++)
            ;

        return index;
    } // end findWhiteSpace

    /**
     * This method returns the index to the next nonwhite text.
     * 
     * @param line
     *            string to inspect for non-whitespace
     * @param index
     *            starting index for search
     * @return index to next non-whitespace
     */
    public static int skipWhiteSpace(String line, int index) {

        // Only the space character is skipped. Returns line.length() when the rest of the line is
        // spaces.
        for (; index < line.length() && line.charAt(index) == ' '; index++)
            ;

        return index;
    } // end skipWhiteSpace

    /**
     * Used to hold column values when there will be more than one column.
     * 
     */
    private static double[] values = new double[100];

    /**
     * This method returns all columns of double values on a line.
     * 
     * @param line
     *            string to inspect for double columns
     * @param index
     *            starting index for search
     * @return array double columns
     */
    public static double[] parseDoubleColumns(String line, int index) {

        int counter = 0;
        int stringIndex = index;

        // loop through all string columns to get double values
        while (stringIndex < line.length()) {

            // Columns are the runs between spaces, for example "1.5  2 3" gives [1.5, 2.0, 3.0].
            // The index passed in should point at a non-space character.
            int end = findWhiteSpace(line, stringIndex);
            String valueString = line.substring(stringIndex, end);
            // Parsing continues until the end of the line, consuming runs of spaces between
            // columns.
            stringIndex = skipWhiteSpace(line, end);

            try {

                values[counter] = Double.parseDouble(valueString);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The counter advances for every column, including one that failed to parse.
            counter++;
        }

        // copy the parsed values into an array of the exact size
        double[] result = new double[counter];
        System.arraycopy(values, 0, result, 0, counter);

        return result;

    } // end parseDoubleColumns

    /**
     * Adds an exception to the "error" list of a Map, creating the list if
     * needed.
     * 
     * @param map
     * @param error
     */
    public static void addErrorToMap(Map<String, ArrayList<Exception>> map, Exception error) {

        ArrayList<Exception> errorList = null;

        // add missing error list
        if (map.containsKey("error")) {

            errorList = map.get("error");

        } else {

            errorList = new ArrayList<Exception>();
            map.put("error", errorList);

        }

        // add error
        errorList.add(error);

    } // end addErrorToMap
} // end Utilities
