package edu.belsavel.utilities.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public final class FileUtils {

  private FileUtils() {}

  /**
   * Write String to temporary file
   *
   * @param iFileName
   * @param iFileExtension
   * @param iFileContents
   * @return temporary file
   * @throws IOException
   */
  public static File writeTemporaryFile(String iFileName, String iFileExtension, String iFileContents) throws IOException {
    // The extension becomes the temp-file suffix verbatim, so include its dot. The name needs at
    // least three characters.
    File toRead = File.createTempFile(iFileName, iFileExtension);
    // Writes with the platform default charset.
    FileWriter writer = new FileWriter(toRead);
    try {
      writer.append(iFileContents);
    }
    finally {
      writer.close();
    }
    return toRead;
  }

/**
 * Copies the contents of one file 'fromFile' to 'toFile'.  Any contents in toFile are not retained.
 *
 * @param fromFile File that the contents will be read from.
 * @param toFile File that the the contents will be transfered to.
 *
 * @return true if the transfer was successful.  Otherwise false.
 */
public static final boolean copy(File fromFile, File toFile) {
  // Success is judged only by equal file lengths after copying; on a mismatch the destination is
  // deleted.
  try {
    FileInputStream in = new FileInputStream(fromFile);
    FileOutputStream out = new FileOutputStream(toFile);

    BufferedInputStream inBuffer = new BufferedInputStream(in);
    BufferedOutputStream outBuffer = new BufferedOutputStream(out);

    int theByte = 0;
    while ((theByte = inBuffer.read()) > -1) {
      outBuffer.write(theByte);
    }

    outBuffer.close();
    inBuffer.close();
    out.close();
    in.close();


    if (fromFile.length() == toFile.length())
      return true;

    toFile.delete();
    System.err.println("Failed to copy files correctly.");
    return false;

  } catch (IOException e) {
    e.printStackTrace();
    return false;
  }
}

/**
 * If the copy succeeds but deleting the source fails, false is returned with both files present.
 */
public static boolean move(File fromFile, File toFile) {
  // First, we just try to rename the file.  This will be done instantly and will be the fastest.  If it fails
  // we transfer the file contents over and then delete the from file.

  if (fromFile.renameTo(toFile)) return true;

  if (copy(fromFile, toFile)) {
    return fromFile.delete();
  }

  return false;
}

  /**
   *
   * @param rootFile The file/directory to attach the @code{inputStreams} to.
   * @param inputStreams An array of {@code NamedInputStream}s to be added to the {@code rootFile}.
   * @param iOnlyPerformIfJar If {@code true} then only if the rootFile is a JAR file will the addition occur, otherwise
   *                          the streams are stored in the directory and true is returned - unless an IOException occurs.
   * @return {@code true} if the addition was successful.
   */
  public static boolean addInputStreams(File rootFile, NamedInputStream[] inputStreams, boolean iOnlyPerformIfJar) {
    // Anything ZipFile can open counts as a JAR here, plain ZIPs included.
    if (JarUtils.isZipFile(rootFile)) {
      try {
        JarUtils.addFilesToExistingJar(rootFile, inputStreams);
        return true;
      } catch (IOException ex) {
        ex.printStackTrace();
        return false;
      }
    } else {
      // We were supplied a directory so just store the input streams in the directory.
        if(!iOnlyPerformIfJar) {
          try {
            byte[] buf = new byte[1024];
            for (NamedInputStream nis: inputStreams) {
              // Names may hold subdirectories. They resolve against rootFile if it is a directory,
              // else against its parent.
              File f = new File(FileUtils.getParentFile(rootFile), nis.name);
              FileUtils.makeDirs(f);
              FileOutputStream fos = new FileOutputStream(f);
              int len;
              // A read returning 0 or -1 ends the copy.
              while ((len = nis.stream.read(buf)) > 0) {
                fos.write(buf, 0, len);
              }
              nis.stream.close();
              fos.close();
            }
            return true;
          } catch (IOException ex) {
            ex.printStackTrace();
            return false;
          }
        }
      // Reached only for a non-archive when iOnlyPerformIfJar is true; nothing is written.
      return false;
    }
  }

  /**
   * @param iFile A File that may be a directory or an ordinary file.
   * @return The File object if it is a directory otherwise the direct parent, {@code File}, of the supplied {@code File}.
   */
  private static File getParentFile(File iFile) {
    File parentFile = null;
    // isDirectory() is false for a path that does not exist, so such a path resolves to its
    // parent.
    if(iFile.isDirectory()) {
      parentFile = iFile;
    } else {
      parentFile = iFile.getParentFile();
    }
    return parentFile;
  }

  /**
   * Make all the parent directories upto and including, if a directory, the supplied File {@code f}. If the supplied {@code File} is not a directory
   * it is deleted so a file of the same name is not created.
   * @param f A {@code File} that may be a directory or an ordinary file.
   */
  private static void makeDirs(File f) {
    if(f.isDirectory()) {
      f.mkdirs();
    } else {
      // For a missing path, mkdirs creates it and its parents as directories. Then delete removes
      // only the last one, leaving the parents for the file to be written.
      f.mkdirs();
      f.delete();
    }
  }

  /**
   * This method returns the name of the provided file without any extension.
   * @param iFile A file.
   * @return The name of the input file without the extension - the substring after the last '.' in the file name.
   */
  public static String getFilenameWithoutExtension(File iFile) {
    String lName = iFile.getName();
    int lDotIndex = lName.lastIndexOf(".");
    // Cuts at the last dot: "a.b.txt" gives "a.b", ".profile" gives "".
    return lDotIndex < 0 ? lName : lName.substring(0, lDotIndex);
  }

  /**
   * This method returns the supplied {@code File} if the File {@code iFile} has the required extension, or a new
   * {@code File} is constructed using the supplied {@code File}'s directory and the name of the supplied {@code File} with the
   * required extension appended.
   * @param iFile The File to be tested for it's extension. Should not be {@code null}.
   * @param iExtension The required extension. Should not be {@code null}.
   * @return The supplied {@code File}, or a new {@code File} construted by adding the required extension to the provided
   * {@code File}.
   */
  public static File fileWithExtension(File iFile, String iExtension) {
    String lFilename = iFile.getName();
    // The extension is passed without its dot: ("report", "xml") gives "report.xml".
    return lFilename.endsWith(iExtension) ? iFile : new File(iFile.getParentFile(), lFilename + "." + iExtension);
  }
}
