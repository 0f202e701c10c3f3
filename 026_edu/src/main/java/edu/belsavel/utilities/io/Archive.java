package edu.belsavel.utilities.io;

import java.io.File;

/** A generic class for accessing JARs, TARs, ZIPs, etc. */
public class Archive {

  File fArchiveFile = null;

  public Archive (File iArchiveFile) {
     // Rejects null up front so fArchiveFile is never null afterwards.
     if (iArchiveFile == null) {
      throw new NullPointerException("Archive file in Archive() constructor required to be non-null.");
    }
    fArchiveFile = iArchiveFile;
  }

}
