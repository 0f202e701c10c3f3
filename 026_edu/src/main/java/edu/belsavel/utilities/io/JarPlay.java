/*
 * Command-line demo that packs two fixed relative files into test.jar with an empty manifest.
 * createJarArchiveFromInputStream pairs iNames[i] with tobeJared[i]. It copies each stream into an
 * entry of that name, then closes that stream.
 */
package edu.belsavel.utilities.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarPlay {

  static final int BUFFER_SIZE = 10240;

  /**
   * @param args the command line arguments
   */
  @SuppressWarnings("UseOfSystemOutOrSystemErr")
  public static void main(final String[] args) {

    final File lArchiveFile = new File("test.jar");
    final String[] lFileNamesToSave = {"dir1/testfile1.txt", "dir2/testfile2.txt"};
    // All streams are opened before the archive is created. If a later file is missing, no archive
    // is made and the earlier streams stay open.
    final InputStream[] lStreamsToSave = new InputStream[lFileNamesToSave.length];

    try {
      for (int i = 0; i < lFileNamesToSave.length; i++) {
        lStreamsToSave[i] = new FileInputStream(lFileNamesToSave[i]);
      }
      createJarArchiveFromInputStream(lArchiveFile, lFileNamesToSave, lStreamsToSave);
    } catch (FileNotFoundException e) {
      e.printStackTrace();

    }
  }

  @SuppressWarnings({"UseOfSystemOutOrSystemErr", "ProhibitedExceptionDeclared"})
  protected static void createJarArchiveFromInputStream(final File archiveFile, final String[] iNames, final InputStream[] tobeJared) {
    try {
      final byte buffer[] = new byte[BUFFER_SIZE];
      // Open archive file
      final FileOutputStream stream = new FileOutputStream(archiveFile);
      final JarOutputStream out = new JarOutputStream(stream, new Manifest());

      // The loop follows the stream array, so iNames needs at least as many entries.
      for (int i = 0; i < tobeJared.length; i++) {
        System.out.println("Adding " + iNames[i]);

        final JarEntry jarAdd = new JarEntry(iNames[i]);
        out.putNextEntry(jarAdd);

        // Write file to archive
        while (true) {
          // A read of 0 or -1 ends the current entry.
          final int nRead = tobeJared[i].read(buffer, 0, buffer.length);
          if (nRead <= 0) {
            break;
          }
          out.write(buffer, 0, nRead);
        }
        // No closeEntry is needed: the next putNextEntry, or out.close(), finishes the current
        // entry.
        tobeJared[i].close();
      }

      out.close();
      stream.close();
      System.out.println("Adding completed OK");
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println("Error: " + ex.getMessage());
    }
  }
}
