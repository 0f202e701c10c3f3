package edu.belsavel.utilities.io;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class JarUtils {

  private JarUtils() {}                // To prevent instanciation

  /**
   * @param iFile
   * @return true if the file can be opened as a ZIP file.
   */
  public static boolean isZipFile(File iFile) {
    // Only tests that the file opens as a ZIP; the handle is closed again.
    try (ZipFile lZipFile = new ZipFile(iFile)) {
      return true;
    } catch (IOException ex) {
      return false;
    }
  }

  /**
   * Returns null if the entry is missing or on error. For a non-archive, the entry resolves
   * against the file's parent directory.
   */
  public static InputStream getInputStream(File iFile, String iEntryName) {
    InputStream instream = null;
    try {
      if (isZipFile(iFile)) {
        ZipFile zipFile = new ZipFile(iFile);
        ZipEntry entry = zipFile.getEntry(iEntryName);
        if (entry != null) {
          instream = zipFile.getInputStream(entry);
        }
      }
      else {
        final File inFile = new File(iFile.getParent(), iEntryName);
        if (inFile.exists()) {
          instream = new FileInputStream(new File(iFile.getParent(), iEntryName));
        }
      }
    }
    catch (IOException ex) {
      MessageLogger.getInstance().writeError(null, "Error getting input stream for JAR: " + ex);
      ex.printStackTrace();
      instream = null;
    }
    return instream;
  }

  /**
   * Add files to an existing jar File
   *
   * @param jarFile
   * @param inputStreams NamedInputStream[]
   * @throws IOException
   */
  public static void addFilesToExistingJar(File jarFile, NamedInputStream[] inputStreams) throws IOException {

    // Get a temp file
    final File tempFile = File.createTempFile(jarFile.getName(), null);

    try {
      // The JAR is moved aside and rebuilt at its own path from the copy plus the new streams. A
      // failed move throws RuntimeException and leaves the original in place.
      Files.move(jarFile.toPath(), tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    catch (Exception e) {
      Logger.getLogger(JarUtils.class.getName()).log(Level.INFO, "Failed to move file to temporary", e);
      throw new RuntimeException("Could not rename the file "
                                         + jarFile.getAbsolutePath()
                                         + " to "
                                         + tempFile.getAbsolutePath());
    }

    byte[] buf = new byte[1024];
    JarInputStream jis = new JarInputStream(new FileInputStream(tempFile));
    JarOutputStream jos;
    // JarInputStream reads the manifest itself and never returns it as an entry, so it is carried
    // over here.
    Manifest manifest = jis.getManifest();

    if (manifest == null) {
      jos = new JarOutputStream(new FileOutputStream(jarFile));
    }
    else {
      jos = new JarOutputStream(new FileOutputStream(jarFile), jis.getManifest());
    }

    ZipEntry entry = jis.getNextEntry();

    // Test if we are updating or adding and pass through anything we don't need to update.
    while (entry != null) {
      String name = entry.getName();
      boolean notInFiles = true;

      // Entries named like any supplied stream are dropped and written fresh below. Only the name
      // of kept entries is copied, not their other metadata.
      for (NamedInputStream nis : inputStreams) {
        if (nis.name.equals(name)) {
          notInFiles = false;

          break;
        }
      }

      if (notInFiles) {
        // Add ZIP entry to output stream.
        jos.putNextEntry(new JarEntry(name));
        // Transfer bytes from the ZIP file to the output file

        int len;

        while ((len = jis.read(buf)) > 0) {
          jos.write(buf, 0, len);
        }

      }

      entry = jis.getNextEntry();
    }

    // Close the streams
    jis.close();

    // Now add the files to the JAR file or update the file with the supplied name.
    for (int i = 0; i < inputStreams.length; i++) {

      // Duplicate names among inputStreams make putNextEntry throw ZipException.
      InputStream in = inputStreams[i].stream;

      // Add ZIP entry to output stream.
      jos.putNextEntry(new JarEntry(inputStreams[i].name));
      // Transfer bytes from the file to the JAR file
      int len;

      while ((len = in.read(buf)) > 0) {
        jos.write(buf, 0, len);

      }
      // Complete the entry
      jos.closeEntry();
      in.close();
    }

    // Complete the JAR file
    jos.close();

    // If anything above throws, the temp file stays and holds the original contents.
    tempFile.delete();
  }

  /**
   * Line breaks are dropped: "a\nb" gives "ab". A read error returns what was read so far.
   */
  public static String getStringByBufferedReader(InputStream inputStream) {

    // Make a BufferedReader
    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

    String line = "";
    String result = "";
    try {
      while ((line = bufferedReader.readLine()) != null) {
        result += line;
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    return result;
  }

}
