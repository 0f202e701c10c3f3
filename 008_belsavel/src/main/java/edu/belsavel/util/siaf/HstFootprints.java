/*
 * Loads SIAF aperture entries from an XML resource on the classpath and shows them in a Swing
 * window. With the single argument -HST it reads the HST file, keeps only the entries whose
 * AperName is in a fixed list, and reports each listed name that has no match. With any other
 * arguments it shows every entry of a test file. Only the HST branch writes the static fields, and
 * a second call replaces them.
 */
package edu.belsavel.util.siaf;

import edu.belsavel.siaf.view.SiafVizPanel;
import edu.belsavel.util.view.WindowUtilities;

import java.io.InputStream;

public class HstFootprints {

	/**
	 * After init with -HST, these hold the whole HST file and the filtered subset shown in the
	 * window.
	 */
	static SiafEntries lAllEntries = null;
	static SiafEntries lEntries = null;
	
	static SiafEntries sJwstEntries = null;
	static SiafEntries sJwstAllEntries = null;
	static SiafEntries sHstEntries = null;
	static SiafEntries sHstAllEntries = null;
	
	public static void getFootprint(){
		
	}
	
	public static void init(String[] args) {
		
		SiafIo lIo = new SiafIo();
		
		// either check for HST, or load the default test file
		if (args.length == 1 && args[0].equals("-HST")) {
			// A leading '/' makes the resource path absolute rather than relative to
			// SiafVizPanel's package.
			InputStream is = SiafVizPanel.class.getResourceAsStream("/testdata/HstSiaf.xml");
			try {

				// get all siafEntries
				lAllEntries = lIo.load(is);
				
				// print for completeness
				lAllEntries.printEntries();
				
				// new siafentries
				lEntries = new SiafEntries();
				
				// HST aperture names to look for
				String[] lEntryList = new String[]{
						"WFALL (outline)",
						"PC1 (single chip)",
						"WF2 (single chip)", 
						"WF3 (single chip)", 
						"WF4 (single chip)",
						"FGS1 (outline)",
						"FGS2 (outline)", 
						"FGS3 (outline)",
						"JHRC", 
						"SBC",
						"JWFC",
						"WFC1 (single chip)",
						"WFC2 (single chip)",
						"NIC1",
						"NIC2",
						"NIC3",
						"CCD/50CCD"
				};
				
				
				// search for HST Entries
				for(String s : lEntryList){
					
					boolean lEntryFound = false;
					
					// Every entry with a matching name is added, so a name repeated in the file is
					// kept twice. The result follows the order of lEntryList, not of the file.
					for(SiafEntry e : lAllEntries){
						if(s.equals(e.AperName)){
							lEntries.add(e);
							lEntryFound = true;
						}
					}
					
					// A missing aperture is only reported, and the search goes on with the next
					// name.
					if(!lEntryFound) System.err.println("aper not found: " + s);
					
				}

				// default to the first entry
				SiafEntry e = lEntries.firstElement();
				
				// select shown aperture
				SiafVizPanel vp = new SiafVizPanel(lEntries, e);
				
     		    WindowUtilities.setNativeLookAndFeel();
			    	
			    WindowUtilities.openInJFrame(vp, vp.getPreferredSize().width, vp.getPreferredSize().height, "SIAF Entries");
				
			} catch (Exception f) {

				// Any exception while loading, filtering or showing is printed and swallowed, so
				// init returns without opening a window.
				f.printStackTrace();
			}
		} else {
			InputStream is = SiafVizPanel.class.getResourceAsStream("/testdata/testnew.xml");

			try {

				SiafEntries entries = lIo.load(is);
				// print for completeness
				entries.printEntries();
				
				// The first entry in the file is the aperture selected when the panel opens.
				SiafEntry e = entries.firstElement();
				SiafVizPanel vp = new SiafVizPanel(entries, e);
				
     		    WindowUtilities.setNativeLookAndFeel();
			    	
			    WindowUtilities.openInJFrame(vp, vp.getPreferredSize().width, vp.getPreferredSize().height, "SIAF Entries");
				
			} catch (Exception f) {

				f.printStackTrace();
			}
		}

	}	
	
}
