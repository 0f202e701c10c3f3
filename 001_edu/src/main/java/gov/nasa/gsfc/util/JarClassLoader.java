package gov.nasa.gsfc.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * JarClassLoader.java -- A class loader for loading classes from a Jar file
 * given by a URL.
 */
public class JarClassLoader extends ClassLoader {

    private final Hashtable fClasses = new Hashtable();

    private URL fJarUrl = null;

    private boolean fCheckSystem = true;

    /**
     * Constructor
     * 
     * @param jarURL
     *            specifies the URL where the Jar File resides
     * @param checkSystem
     *            if <code>true</code> the loader will check the system class
     *            path before loading from the jar. This should only be set to
     *            <code>false</code> if the jar contains physically different
     *            from class files than those on the <code>ClassPath</code>.
     *            Otherwise, class casting errors will result when loading a
     *            single class from two different class loaders.
     */
    public JarClassLoader(URL jarURL, boolean checkSystem) {
        this.fJarUrl = jarURL;
        this.fCheckSystem = checkSystem;
    }

    private byte[] loadClassData(String classFileName) {

        byte[] bs;

        InputStream is = null;

        try {

            // create the zip stream
            ZipInputStream jarStream = new ZipInputStream(fJarUrl.openStream());

            // use the zip stream as an input stream
            try {
                // Each call reopens the URL and scans from the first entry. The loop stops at the
                // first match, leaving the stream positioned at that entry's data, so the reads
                // below return only that entry's bytes.
                while (is == null) {
                    ZipEntry e = jarStream.getNextEntry();
                    // Matches only an entry whose name is exactly the given argument followed by
                    // ".class".
                    if (e.getName().equals(classFileName + ".class")) {
                        is = jarStream;
                    }
                }
            } catch (Exception e) {// end of the archive reached (null
                                   // entry) without finding the class
            }

            if (is == null) {
                try {
                    jarStream.close();
                } catch (IOException ie) {
                }
                return null;
            }

            // read the entry in
            int rbytes = 0;
            int tbytes = 0;
            int bspointer = 0;
            byte[] arr = new byte[1024];
            Vector vec = new Vector();
            while (rbytes != -1) {
                rbytes = is.read(arr);
                if (rbytes > 0) {
                    // The chunk is copied because arr is overwritten by the next read.
                    byte[] b = new byte[rbytes];
                    for (int i = 0; i < rbytes; i++) {
                        b[i] = arr[i];
                    }
                    vec.addElement(b);
                    tbytes += rbytes;
                }
            }

            // transfer the information
            bs = new byte[tbytes];
            // The total size is known only after reading. For example, chunks of 1024 and 300
            // bytes give a 1324-byte array, filled in order.
            while (vec.size() > 0) {
                byte[] el = (byte[]) vec.firstElement();
                vec.removeElementAt(0);
                for (int i = 0; i < el.length; i++) {
                    bs[bspointer++] = el[i];
                }
            }
        } catch (IOException ie) {
            MessageLogger.getInstance().writeError(this,
                    "ERROR: " + ie.toString());
            return null;
        } finally {
            // Closing is also closes jarStream and the URL stream, since both refer to the same
            // object.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ie) {
            }
        }

        return bs;
    }

    @Override
    protected Class loadClass(String className, boolean resolve)
            throws ClassNotFoundException {

        // Names starting with "java", including "javax", always go to the system loader, even when
        // fCheckSystem is false.
        Class c = null;

        // check the system class path(fCheckSystem /
        // is System Class)
        if (fCheckSystem || className.startsWith("java")) {
            try {
                c = findSystemClass(className);
            } catch (ClassNotFoundException cnfe) {
            } // this means that we will try to
            // look at the jar
        }

        // see if we've already loaded the class
        if (c == null) {
            // The cache keeps the same name from being defined twice in this loader, which
            // defineClass would reject.
            c = (Class) fClasses.get(className);
            if (c == null) {
                // load the class data from the archive
                byte[] arr = loadClassData(className);
                if (arr == null) {
                    // if still not found ... throw exception
                    ClassNotFoundException cnfe = new ClassNotFoundException(
                            className);
                    throw cnfe;
                }
                // create the class
                c = defineClass(null, arr, 0, arr.length);
                // The class is cached under the requested name, whatever name defineClass took
                // from the bytes, because null was passed as its name.
                fClasses.put(className, c);
            }
        }

        // resolve the class
        if (resolve) {
            resolveClass(c);
        }

        // return the class
        return c;
    }

    /**
     * Loads the class with the specified binary name using the fully qualified
     * binary name of the class default - checks the system class path
     * (prioritized over the jar contents) java* - always checks the system
     * class path first
     */
    @Override
    public Class loadClass(String className) throws ClassNotFoundException {
        // The public form always resolves.
        return loadClass(className, true); // resolve the class
    }

}
