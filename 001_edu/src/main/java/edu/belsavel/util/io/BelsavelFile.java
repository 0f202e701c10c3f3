package edu.belsavel.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * BelsaVel File helpers.
 *
 */
public class BelsavelFile extends File {

    /**
     * File objects are instantiated exactly the same way as the supered class.
     * 
     * @param iParent Parent file/directory
     * @param iChild  Child name string
     * @throws NullPointerException
     */
    public BelsavelFile(File iParent, String iChild) throws NullPointerException {
        super(iParent, iChild);
    }

    /**
     * File objects are instantiated exactly the same way as the supered class.
     * 
     * @param iPathName  A as with the super class
     * @throws NullPointerException
     */
    public BelsavelFile(String iPathName) throws NullPointerException {
        super(iPathName);
    }

    /**
     * File objects are instantiated exactly the same way as the supered class.
     * 
     * @param iParent
     * @param iChild
     * @throws NullPointerException
     */
    public BelsavelFile(String iParent, String iChild) throws NullPointerException {
        super(iParent, iChild);
    }

    /**
     * Copy the contents of this file to iDestinationFile.
     * 
     * @param iDestinationFile The target file to copy data.
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void copy(File iDestinationFile) throws FileNotFoundException, IOException {
        InputStream lThisInStream = null;
        OutputStream lDestinationOutStream = null;

        // Both streams are closed even if one close fails. The last close failure is rethrown, and
        // a throw from the finally block replaces any exception from the copy loop.
        try {
            lThisInStream = new FileInputStream(this);
            lDestinationOutStream = new FileOutputStream(iDestinationFile);

            // Unbuffered: one read and one write call per byte.
            int lDataByte = lThisInStream.read();
            while (lDataByte != -1) {
                lDestinationOutStream.write((byte)lDataByte);
                lDataByte = lThisInStream.read();
            }
        } finally {
            IOException lCloseException = null;

            try {
                if (lThisInStream != null) {
                    lThisInStream.close();
                }
            } catch (IOException lException) {
                lCloseException = lException;
            }

            try {
                if (lDestinationOutStream != null) {
                    lDestinationOutStream.close();
                }
            } catch (IOException lException) {
                lCloseException = lException;
            }

            if (lCloseException != null) {
                throw lCloseException;
            }
        }
    }

}
