/*
 * Fetches a gzipped FITS image over HTTP and stores it in a local file, parsing its header on the
 * way. Coordinate strings are split into right ascension and declination, built into a DSS search
 * query, and passed to saveFitsFromUrl, which streams the decompressed data in 2880-byte blocks.
 * Blocks go to FitsHeader until its END line is seen; after that each block is checked for an
 * extension start, and the copy stops there unless extensions are kept. main runs the
 * four-argument form from the command line.
 */
package edu.belsavel.util.io;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

/**
 *  Save named Fits image to cutouts.  Only supports DSS at this time.
 */
public class Fits {
	
    /**
     * FITS data is organised in blocks of 2880 bytes.
     */
    private static int BLOCK_SIZE = 2880;
	
	public static FitsHeader saveDSS(String coords, String size, String iOutFileName) throws IOException {
		// Split the coordinate string into the two parts
		String[] splitCoords = coords.split(" ");
		String ra = "";
		String dec = "";

		// Two tokens are used as they stand; six are joined into sexagesimal form, so "10 20 30
		// +40 50 60" gives ra "10:20:30" and dec "+40:50:60".
		if (splitCoords.length == 2) {
		    ra = splitCoords[0];
		    dec = splitCoords[1];
		}
		else if (splitCoords.length == 6) {
		    ra = splitCoords[0] + ":" + splitCoords[1] + ":" + splitCoords[2];
          dec = splitCoords[3] + ":" + splitCoords[4] + ":" + splitCoords[5];
		}
		else {
            throw new IllegalArgumentException("Unable to parse coordinate string: " + coords);
		}

		FitsHeader lHeader = saveDSS(ra, dec, size, iOutFileName);
		return lHeader;
	}
	
	public static FitsHeader saveDSS(String ra, String dec, String size, String iOutFileName) throws IOException {
	    // Construct the query string
	        String lDssQuery = String.format("http://archive.stsci.edu/cgi-bin/dss_search?v=POSS2UKSTU_Red&r=%s&d=%s&e=J2000&h=%s&w=%s&f=fits&c=gz", 
	                        ra, dec, size, size);
	    	 
		// The same size is used for both height and width, and extensions are not saved.
		URL u = new URL(lDssQuery);
		FitsHeader lHeader = saveFitsFromUrl(iOutFileName, u, false);
		return lHeader;
	}


	public static FitsHeader saveFitsFromUrl(String iOutFileName, URL u, boolean iSaveExtensions) throws IOException,
			FileNotFoundException {
		// Open the URL for reading
		System.err.println("Accessing Fits server at " + u);
		URLConnection uc = u.openConnection();
		uc.setReadTimeout(45000);   // 45 second read timeout
		String contentType = uc.getContentType();
		int contentLength = uc.getContentLength();
		System.err.println("   content type = " + contentType + ", length = " + contentLength);
		// A null content type or a negative length means no usable response; a text type usually
		// carries an error page rather than image data.
		if (contentType != null && contentLength >= 0){
           if (contentType.startsWith("text/") || contentLength == -1) {
                throw new IOException("This is not a binary file.");
		    }
		} else {
		    throw new IOException("Server not available: " + u);
		}
		InputStream raw = uc.getInputStream();
		GZIPInputStream gzin = new GZIPInputStream(raw);
		InputStream in = new BufferedInputStream(gzin);
		// The loop only keeps going while reads return a full block, so the first shorter read or
		// end of stream ends the copy.
		byte[] data = new byte[BLOCK_SIZE];
		int bytesRead = BLOCK_SIZE;
		FitsHeader lHeader = new FitsHeader();
		boolean lHeaderEnded = false;
		boolean lExtensionFound = false;
		
		FileOutputStream out = new FileOutputStream(iOutFileName);
		while (bytesRead == BLOCK_SIZE && (iSaveExtensions || !lExtensionFound)) {
			bytesRead = in.read(data);
			if (bytesRead == BLOCK_SIZE && !lHeaderEnded) {
			    lHeaderEnded = lHeader.add(data);
			}
			else if (bytesRead == BLOCK_SIZE)
		    {
		        // Only blocks after the header end are tested for a leading "XTENSION=" card.
		        lExtensionFound = FitsHeader.blockContainsExtension(data);
		    }

			// The block that starts an extension is left out when extensions are not saved.
			if (bytesRead != -1 && (iSaveExtensions || !lExtensionFound)) {
				out.write(data, 0, bytesRead);
			}
		}
		out.flush();
		out.close();

		System.err.println("Done writing " + iOutFileName);
		return lHeader;
	}
	
	public static void main(String args[]) {
		try {
			String ra = args[0];
			String dec = args[1];
			String size = args[2];
			String outFileName = args[3];
			try {
				FitsHeader lHeader = saveDSS(ra, dec, size, outFileName);
				String lValue = lHeader.getValue("PLTRAS");
				System.err.println("PLTRAS = " + lValue);
                lValue = lHeader.getValue("DATE-OBS");
                System.err.println("DATE-OBS = " + lValue);
			} catch(IOException ioe) {
			    System.err.println("Error finding or loading DSS image: " + ioe);
			    ioe.printStackTrace();
			}
		} catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();
			usageExit();
		}
	}

	private static void usageExit() {
		System.err.println("Usage:  DSSLoader ra dec radius(arcmin) outfile");
		System.exit(1);
	}
	
}
