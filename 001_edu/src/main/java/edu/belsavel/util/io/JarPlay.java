/*
 * Builds a JAR file from named input streams, with a small main that packs two fixed files. main
 * opens each relative path as a stream and passes names and streams as parallel arrays to
 * createJarArchiveFromInputStream, which writes one entry per index under an empty manifest.
 * Errors are printed instead of thrown.
 */
package edu.belsavel.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Demo of a few useful static exportable methods having to do with jar files.
 *
 */
public class JarPlay {
    
    public static void main(String[] args) {
        File lArchiveFile = new File("test.jar");
        // Paths are relative to the working directory and double as entry names inside test.jar.
        String [] lFileNamesToSave = {"dir1/testfile1.txt", "dir2/testfile2.txt"};
        InputStream [] lStreamsToSave = new InputStream [lFileNamesToSave.length];
        try {
            for (int i = 0; i < lFileNamesToSave.length; i++) {
                lStreamsToSave[i] = new FileInputStream(lFileNamesToSave[i]);
            }
            createJarArchiveFromInputStream(lArchiveFile, lFileNamesToSave, lStreamsToSave);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    final static int BUFFER_SIZE = 10240;
    /**
     * iNames[i] names the entry filled from tobeJared[i], so both arrays need the same length and
     * order.
     */
    protected static void createJarArchiveFromInputStream(File archiveFile,
        String [] iNames,
        InputStream[] tobeJared) {
        try {
            byte buffer[] = new byte[BUFFER_SIZE];
            // Open archive file
            FileOutputStream stream = new FileOutputStream(archiveFile);
            JarOutputStream out = new JarOutputStream(stream, new Manifest());
            for (int i = 0; i < tobeJared.length; i++) {
                System.out.println("Adding " + iNames[i]);
                JarEntry jarAdd = new JarEntry(iNames[i]);
                out.putNextEntry(jarAdd);
                // Write file to archive
                while (true) {
                    // Each stream is copied in chunks of BUFFER_SIZE bytes until read returns zero
                    // or less, then closed.
                    int nRead = tobeJared[i].read(buffer, 0, buffer.length);
                    if (nRead <= 0)
                        break;
                    out.write(buffer, 0, nRead);
                }
                tobeJared[i].close();
            }
            // The JAR stream is closed before the file stream so the archive's closing data is
            // written.
            out.close();
            stream.close();
            System.out.println("Adding completed OK");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Error: " + ex.getMessage());
        }
    }
    
       
}
