/*
 * Downloads a gzip-compressed FITS image from a cut-out service, saves it to a file and returns
 * its parsed header. The coordinate-string saveDSS splits coordinates into ra and dec. The ra/dec
 * overload builds the query URL. saveFitsFromUrl then streams 2880-byte blocks: header blocks go
 * to FitsHeader until END is seen, and each later block is tested for an extension start.
 */
package edu.belsavel.utilities.io;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

// initially envisioned as simple Java code used to download a Digitized Sky Survey image

// TODO generalize this and save specifically as a DSS

public class Fits {

  /**
   * Every read asks for this many bytes, and a shorter read ends the download loop.
   */
  private static int BLOCK_SIZE = 2880;

  /**
   * The system property that gives the address of the DSS cut-out service.
   */
  public static final String DSS_URL_PROPERTY = "apt.dss.url";

  public static FitsHeader saveDSS(String coords, String size, String iOutFileName) throws IOException {

    // Two tokens are used as-is: "10.5 -20.3" gives ra "10.5" and dec "-20.3". Six tokens are
    // joined with colons: "1 2 3 4 5 6" gives ra "1:2:3" and dec "4:5:6". Any other count throws,
    // including counts changed by repeated spaces, which yield empty tokens.
    String [] splitCoords = coords.split(" ");
    String ra = "";
    String dec = "";
    if (splitCoords.length == 2) {
      ra = splitCoords[0];
      dec = splitCoords[1];
    }else if (splitCoords.length == 6) {
      ra = splitCoords[0]+":"+splitCoords[1]+":"+splitCoords[2];
      dec = splitCoords[3]+":"+splitCoords[4]+":"+splitCoords[5];
    } else {
      throw new IllegalArgumentException("Unable to parse coordinate string: "+coords);
    }

    FitsHeader lHeader = saveDSS(ra, dec, size, iOutFileName);

    return lHeader;
  }

  public static FitsHeader saveDSS(String ra, String dec, String size, String iOutFileName) throws IOException {

    // size fills both height and width, and the values go into the query unencoded. The address
    // of the cut-out service is the setting apt.dss.url.
    String lDssUrl = System.getProperty(DSS_URL_PROPERTY, "https://archive.belsavel.edu/cgi-bin/dss_search");
    String lDssQuery = String.format("%s?v=POSS2UKSTU_Red&r=%s&d=%s&e=J2000&h=%s&w=%s&f=fits&c=gz", lDssUrl, ra, dec, size, size);

    URL u = new URL(lDssQuery);

    FitsHeader lHeader = saveFitsFromUrl(iOutFileName, u, false);

    return lHeader;
  }

  public static FitsHeader saveFitsFromUrl(String iOutFileName, URL u, boolean iSaveExtensions) throws IOException, FileNotFoundException {
    System.err.println("Accessing Fits server at "+u);
    URLConnection uc = u.openConnection();

    // Only a read timeout is set; each blocking read may wait up to 45 seconds.
    final int timeout = 45000;            // milliseconds
    uc.setReadTimeout(timeout);

    final String contentType = uc.getContentType();
    final int contentLength = uc.getContentLength();
    System.err.println("   content type = "+contentType+", length = "+contentLength);
    // A null content type or an unknown length (-1) is reported as the server being unavailable. A
    // text/ type means no image came back.
    if (contentType == null || contentLength < 0) {
      throw new IOException("Server not available: "+u);
    }
    if (contentType.startsWith("text/") || contentLength == -1) {
      throw new IOException("This is not a binary file.");
    }

    InputStream raw = uc.getInputStream();
    // The body must be gzip data; otherwise the GZIPInputStream constructor throws IOException.
    GZIPInputStream gzin = new GZIPInputStream(raw);
    InputStream in = new BufferedInputStream(gzin);

    byte[] data = new byte[BLOCK_SIZE];
    // Starting at BLOCK_SIZE makes the loop run at least once.
    int bytesRead =  BLOCK_SIZE;

    FitsHeader lHeader = new FitsHeader();

    boolean lHeaderEnded = false;

    boolean lExtensionFound = false;

    FileOutputStream out = new FileOutputStream(iOutFileName);

    // A read that returns fewer than 2880 bytes ends the loop after that partial block is written.
    // Unless extensions are wanted, the loop also stops at the first post-header block that starts
    // an extension.
    while(bytesRead == BLOCK_SIZE && (iSaveExtensions || !lExtensionFound)) {
      bytesRead = in.read(data);
      //handle reading the header
      if (bytesRead == BLOCK_SIZE && !lHeaderEnded) {
        lHeaderEnded = lHeader.add(data);
      } else if (bytesRead == BLOCK_SIZE) {
          lExtensionFound = FitsHeader.blockContainsExtension(data);
      }

      // When extensions are not saved, the block that starts one is not written. The file then
      // ends with the block before it.
      if (bytesRead != -1 && (iSaveExtensions || !lExtensionFound)) {
        out.write(data, 0, bytesRead);
      }
    }

    out.flush();
    out.close();
    System.err.println("Done writing "+iOutFileName);

    return lHeader;
  }

  /**
   * Expects ra, dec, size and output file name. Too few arguments are caught by the outer catch,
   * which prints usage and exits with status 1. Download errors are only reported. Header values
   * print as null when a key is absent.
   */
  public static void main(String[] args) {

    try {
      String ra = args[0];
      String dec = args[1];
      String size = args[2];

      String outFileName = args[3];

      try {
        FitsHeader lHeader = saveDSS(ra, dec, size, outFileName);
        String lValue = lHeader.getValue("PLTRAS");

        System.err.println("PLTRAS = "+lValue);
        lValue = lHeader.getValue("DATE-OBS");
        System.err.println("DATE-OBS = "+lValue);

      } catch (IOException ioe) {
        System.err.println("Error finding or loading DSS image: "+ioe);
        ioe.printStackTrace();
      }

    } catch (Exception e) {
      System.err.println(e);
      e.printStackTrace();
      usageExit();
    }

  } // end, method 'main()'

  private static void usageExit() {
    System.err.println("Usage:  DSSLoader ra dec radius(arcmin) outfile");
    System.exit(1);
  } // end, method 'usageExit()'

}
