package edu.belsavel.util.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A set of static utility methods for general file operations
 * 
 */
public final class FileUtils {

    /**
     * Private so the class only serves its static methods.
     */
    private FileUtils() {
    }
    
    /**
     * Create a temporary file whose name is constructed using a base path,
     * an extension, and a serial number, and write contents to it.
     *
     * @param iFileName File name
     * @param iFileExtension File extension
     * @param iFileContents String which will be written to file.
     * @return The created File object.
     * @throws IOException
     */
    public static File writeTemporaryFile(String iFileName,
	    String iFileExtension, String iFileContents) throws IOException {
	
	// File.createTempFile needs a name of at least three characters and uses ".tmp" when the
	// extension is null.
	File toRead = File.createTempFile(iFileName, iFileExtension);
	
	FileWriter writer = new FileWriter(toRead);
	try {
	    writer.append(iFileContents);
	}
	finally {
	    // The writer is closed in finally, so the file is released even when appending fails.
	    writer.close();
	}
	return toRead;
    }
    
    /**
     * Copies byte by byte through buffers, then checks the result by comparing file lengths; it
     * returns false instead of throwing on I/O errors.
     */
    public static final boolean copy(File fromFile, File toFile) {
        try {
            FileInputStream in   = new FileInputStream(fromFile);
            FileOutputStream out = new FileOutputStream(toFile);

            BufferedInputStream  inBuffer  = new BufferedInputStream(in);
            BufferedOutputStream outBuffer = new BufferedOutputStream(out);

            int theByte = 0;
            while ((theByte = inBuffer.read()) > -1) {
                outBuffer.write(theByte);
            }

            // Buffered streams are closed first so their pending bytes reach the file before the
            // length check.
            outBuffer.close();
            inBuffer.close();
            out.close();
            in.close();

            // A length mismatch counts as a failed copy: the partial destination is deleted and
            // false returned.
            if (fromFile.length() == toFile.length()) {
                return true;
            } else {
                toFile.delete();
                System.err.println("Failed to copy files correctly.");
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public static final boolean move(File fromFile, File toFile) {
        // Renaming is tried first; if it fails, for example across file systems, the file is
        // copied and the source deleted, and the result of that delete is returned.
        if (fromFile.renameTo(toFile)) {
            return true;
        } else {
            if (copy(fromFile, toFile)) {
                return fromFile.delete();
            } else {
                return false;
            }
        }
    }    

    /**
     * Returns true only when every stream was written; a non-JAR root with iOnlyPerformIfJar set
     * does nothing and returns false.
     */
    public static final boolean addInputStreams(File rootFile, NamedInputStream [] inputStreams, boolean iOnlyPerformIfJar) {
        if (JarUtils.isJarFile(rootFile)) {
            try {
                JarUtils.addFilesToExistingJar(rootFile, inputStreams);
                return true;
            }
            catch (IOException ex) {
                ex.printStackTrace();
                return false;
            }
        }
        else if (!iOnlyPerformIfJar) {
            try {
                byte[] buf = new byte[1024];
                for (NamedInputStream nis: inputStreams) {
                    // Names may contain slashes, such as "dir1/a.txt", which become subdirectories
                    // under the root's directory.
                    File f = new File(getParentFile(rootFile), nis.name);
                    makeDirs(f);
                    FileOutputStream fos = new FileOutputStream(f);
                    int len;
                    // Streams are copied in 1024-byte chunks and closed after use.
                    while ((len = nis.stream.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                    nis.stream.close();
                    fos.close();
                }
                return true;
            }
            catch (IOException ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * A directory stands for itself; a file gives its parent, which is null for a bare relative
     * name.
     */
    private static File getParentFile(File f) {
        File parentFile = null;
        if (f.isDirectory()) {
            parentFile = f;
        }
        else {
            parentFile = f.getParentFile();
        }
        return parentFile;
    }
    
    private static void makeDirs(File f) {
        if (f.isDirectory()) {
            f.mkdirs();
        }
        else {
            // Create the path including the file as a directory, then remove the leaf
            f.mkdirs();
            // mkdirs also created the leaf as an empty directory, so deleting it leaves only the
            // parent directories for the output file.
            f.delete();
        }
    }
}
