package edu.belsavel.util.io;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * A set of static utility methods and something for JAR operations
 * 
 */
public final class JarUtils {

    private JarUtils() {
    }
    
    /** Return true if the file can be opened as a JAR file. */
    public static boolean isJarFile(File iFile) {
        // Any failure to open, including a missing file, counts as not a jar.
        try {
            JarFile jf = new JarFile(iFile);
            return true;
        }
        catch (IOException ex) {
            return false;
        }
    }
    
    /** Return an input stream associated with the contents of a file. */
    public static InputStream getInputStream(File iFile, String iEntryName) {
        InputStream instream = null;
        try {
            if (isJarFile(iFile)) {
                JarFile jarFile = new JarFile(iFile);
                JarEntry entry = jarFile.getJarEntry(iEntryName);
                if (entry != null) {
                    instream = jarFile.getInputStream(entry);
                }
            }
            else {
                File inFile = new File(iFile.getParent(), iEntryName);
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
     * Add a set of files to an existing jar file.  
     */
    public static void addFilesToExistingJar(File jarFile, NamedInputStream[] inputStreams) throws IOException {
    
      // get a temp file
      File tempFile = File.createTempFile(jarFile.getName(), null);
    
      // delete it, otherwise we cannot rename existing zip to it.
      tempFile.delete();
    
      // The original is moved to the temp name and rebuilt at its own path. If the rename fails,
      // the jar is left untouched. If a later step throws, the old contents remain only in the
      // temp file.
      boolean renameOk=jarFile.renameTo(tempFile);
      if (!renameOk)
      {
        throw new RuntimeException("Could not rename the file " + jarFile.getAbsolutePath() +
                                   " to "+tempFile.getAbsolutePath());
      }
    
      byte[] buf = new byte[1024];
    
      JarInputStream jis = new JarInputStream(new FileInputStream(tempFile));
      // getManifest consumes the manifest, so getNextEntry never returns it. It is passed to the
      // new stream instead.
      Manifest manifest = jis.getManifest();
      JarOutputStream jos;
      if (manifest == null)
          jos = new JarOutputStream(new FileOutputStream(jarFile));
      else
          jos = new JarOutputStream(new FileOutputStream(jarFile), jis.getManifest());
    
      ZipEntry entry = jis.getNextEntry();
      while(entry != null){
          String name = entry.getName();
          boolean notInFiles = true;
          // Entries whose names are being replaced are skipped, so each name is written once.
          // Names in inputStreams must themselves be unique, since a zip cannot hold duplicate
          // entries.
          for (NamedInputStream nis: inputStreams) {
              if (nis.name.equals(name)) {
                  notInFiles = false;
                  break;
              }
          }
          
          if(notInFiles){
            // Add ZIP entry to output stream.
            jos.putNextEntry(new JarEntry(name));
            // Transfer bytes from the ZIP file to the output file
            int len;
            while((len = jis.read(buf)) > 0) {
                jos.write(buf, 0, len);
            }
        }
        entry = jis.getNextEntry();
      }
    
      jis.close();
    
      // Using the same output stream, add one or more files
      for(int i=0;i< inputStreams.length;i++){
        // Every stream passed in is closed here.
        InputStream in = inputStreams[i].stream;
    
        // Add ZIP entry to output stream.
        jos.putNextEntry(new JarEntry(inputStreams[i].name));
        // Transfer bytes from the file to the ZIP file
        int len;
        while((len = in.read(buf)) > 0)
        {
          jos.write(buf, 0, len);
        }
        // Complete the entry
        jos.closeEntry();
        in.close();
      }
    
      // Complete the ZIP file
      jos.close();
      tempFile.delete();
    }
    
    /** Return the contents of an input stream as a string.  */
    public static String getStringByBufferedReader(InputStream inputStream) {
        // Decodes with the platform default charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Line breaks are dropped: "a\nb" yields "ab". On an IOException, the text read so
                // far is returned.
                result = result + line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
