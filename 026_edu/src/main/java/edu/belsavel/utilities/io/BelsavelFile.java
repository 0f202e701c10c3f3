/*
 * Extends File with a byte-by-byte copy of its contents into another file. The three constructors
 * only pass their arguments to the matching File constructors.
 */
package edu.belsavel.utilities.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BelsavelFile extends File {

  public BelsavelFile (File iParent, String iChild) throws NullPointerException {
    super(iParent, iChild);
  }

  public BelsavelFile (String iPathName) throws NullPointerException {
    super(iPathName);
  }

  public BelsavelFile (String iParent, String iChild) throws NullPointerException {
    super(iParent, iChild);
  }

  /**
   * Opens the destination for writing, which creates it or truncates it. It then copies one byte
   * per read() call until read() returns -1.
   */
  public void copy(final File iDestinationFile) throws FileNotFoundException, IOException {
    InputStream lThisInStream = null;
    OutputStream lDestinationOutStream = null;

    try {
      lThisInStream = new FileInputStream(this);
      lDestinationOutStream = new FileOutputStream(iDestinationFile);

      for (int lDataByte = lThisInStream.read(); lDataByte != -1; lDataByte = lThisInStream.read()) {
        lDestinationOutStream.write((byte) lDataByte);
      }
    } finally {
      // Both streams are closed even if the first close fails. When both closes fail, the output
      // stream's exception is the one thrown. A close exception thrown here replaces any exception
      // from the copy loop.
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
