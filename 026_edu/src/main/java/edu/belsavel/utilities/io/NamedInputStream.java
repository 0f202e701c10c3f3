package edu.belsavel.utilities.io;

import java.io.InputStream;

/**
 * This class is used to pair a String, typically a directory/filename, with an InputStream.
 */
public class NamedInputStream {
  /**
   * A name associated with the supplied {@code InputStream}, typically a directory/filename construct.
   */
  public String name;

  /**
   * The InputStream.
   */
  public InputStream stream;

  /**
   * @param iName A name associated with the supplied {@code InputStream}, typically a directory/filename construct.
   * @param iStream The InputStream.
   */
  public NamedInputStream(String iName, InputStream iStream) {
    // addInputStreams and addFilesToExistingJar read this stream to its end and close it.
    name = iName;
    stream = iStream;
  }
}
