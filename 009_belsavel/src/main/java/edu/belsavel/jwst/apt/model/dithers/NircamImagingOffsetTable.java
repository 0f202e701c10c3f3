/*
 * Reads a whitespace-delimited offset table from a resource into groups of numbered points, then
 * hands a group's points back in index order. The constructor calls load, which opens the resource
 * through JwstPrdManager and passes a reader to parseLines. parseLines remembers the current group
 * name from single-token lines and sends each index/x/y triple to parseOffset, which stores it
 * through addOffset in the shared group map. getOffsets reads that map back for callers, and main
 * prints four NIRCam tables with printTable.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NircamImagingOffsetTable
{
	/**
	 * Group name to a map of 1-based index to offset; it is filled only while the constructor
	 * runs.
	 */
	private Map<String, Map<Integer, Point2D.Double>> fGroupTable = new HashMap<String, Map<Integer, Point2D.Double>>();
	
	public NircamImagingOffsetTable(String iFilename)
	{
		load(iFilename);
	}
	
	/**
	 * Reads indices 1 through the group's entry count, so the order comes from the index and not
	 * from the map. If the indices {1,2,4} are stored, the size is 3 and the result is [p1, p2,
	 * null], with p4 dropped. A null or unknown group gives an empty list.
	 */
	public List<Point2D.Double> getOffsets(String iGroup) {
		List<Point2D.Double> lOffsetList = new LinkedList<>();
		if (iGroup != null) {
			Map<Integer, Point2D.Double> lEntry = fGroupTable.get(iGroup);
			if (lEntry != null) {
				for (int i = 1;i <= lEntry.size(); i++) {
					lOffsetList.add(lEntry.get(i));
				}
			}
		}
		return lOffsetList;
	}
	
	private void addOffset(String iGroup, int iIndex, Point2D.Double iOffset) {
		// computeIfAbsent creates the inner map the first time a group name appears. A repeated
		// index in the same group replaces the earlier offset.
		Map<Integer, Point2D.Double> lEntry = fGroupTable.computeIfAbsent(iGroup, k -> new HashMap<Integer, Point2D.Double>());
		lEntry.put(iIndex, iOffset);
	}
	
	
	private void load(String iFilename) {
		// open file for reading
		InputStream lFileStream = JwstPrdManager.getResourceAsStream(iFilename);
		// try-with-resources closes the reader and its wrapped stream. If reading fails, the error
		// is printed and the table keeps the groups parsed before the failure.
		try (BufferedReader lInput = new BufferedReader(new InputStreamReader(lFileStream))) {
			parseLines(lInput);
			
		} catch (FileNotFoundException e) {
			System.err.println("Error: Dither table file not found " + iFilename);
	        e.printStackTrace();
	        return;
	        
		} catch (IOException e) {
			System.err.println("Error reading Dither table " + iFilename);
	        e.printStackTrace();
	        return;
		}
	}

	private void parseLines(BufferedReader iInput) throws IOException {
		String lLine;
		// Triples that come before any group line are filed under this initial key.
		String lGroup = "";
		
		while ((lLine = iInput.readLine()) != null) {
			// Get the whitespace delimited values
			String[] lValues = lLine.split("\\s+"); 
			
			// A single value starts a new group; each triple is index, x, y
			switch (lValues.length) {
			// A line of whitespace alone splits to no tokens and is skipped.
			case 0:
				continue;
			// A single token names the group that the following triples belong to.
			case 1:
				lGroup = lValues[0].trim();
				continue;
			// The token count decides how many triples a line holds: 3, 6, 9 or 15 tokens give 1,
			// 2, 3 or 5 triples. Any other count, such as 12, reaches the default and throws. load
			// catches that, so parsing stops at that line.
			case 3:
				parseOffset(lGroup,lValues[0],lValues[1],lValues[2]);
				continue;
			case 6:
				parseOffset(lGroup,lValues[0],lValues[1],lValues[2]);
				parseOffset(lGroup,lValues[3],lValues[4],lValues[5]);
				continue;
			case 9:
				parseOffset(lGroup,lValues[0],lValues[1],lValues[2]);
				parseOffset(lGroup,lValues[3],lValues[4],lValues[5]);
				parseOffset(lGroup,lValues[6],lValues[7],lValues[8]);
				continue;
			case 15:
				parseOffset(lGroup,lValues[0],lValues[1],lValues[2]);
				parseOffset(lGroup,lValues[3],lValues[4],lValues[5]);
				parseOffset(lGroup,lValues[6],lValues[7],lValues[8]);
				parseOffset(lGroup,lValues[9],lValues[10],lValues[11]);
				parseOffset(lGroup,lValues[12],lValues[13],lValues[14]);
				continue;
				default:
				throw new IOException("Illegal File Format");
			}
		}		
	}
	
	
	/**
	 * A number that fails to parse drops only this triple after printing a message; the other
	 * triples on the same line are still stored.
	 */
	private void parseOffset(String iGroup, String iIndex, String iX, String iY)
	{
		try {
			Integer lIndex = Integer.parseInt(iIndex.trim());
			Double lX      = Double.parseDouble(iX.trim());
			Double lY      = Double.parseDouble(iY.trim());
			addOffset(iGroup,lIndex,new Point2D.Double(lX, lY));
	
		} catch (NumberFormatException e) {
			System.err.println("Error reading Dither Table file.  Unparseable data.");
			e.printStackTrace();
			return;
		}
	}
	
	@SuppressWarnings("unused")
	private void printTable() {
		for (String lGroup : fGroupTable.keySet()) {
			System.out.println(lGroup);
			int i = 0;
			for (Point2D.Double lOffset : getOffsets(lGroup)) {
				i++;
				
				if (lOffset!=null) {
					double x = lOffset.getX();
					double y = lOffset.getY();
					System.out.println(String.format("%d\t%-5.3f\t%-5.3f",i,x,y));
				} else {
					System.out.println(String.format("%d\tValues not found in table",i));
				}				
			}
			System.out.println("");
		}
		System.out.println("");
	}
	
	/**
	 * Loads the full, intramodule, intra-SCA and subpixel NIRCam tables in turn and prints each
	 * one.
	 */
	public static void main( String[] args )
	{
		NircamImagingOffsetTable lTable = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_FULL));
		System.out.println("FULL:\n");
		lTable.printTable();

		lTable = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_INTRAMODULE));
		System.out.println("\n\n------\nINTRAMODULE:\n");
		lTable.printTable();
		
		lTable = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_INTRASCA));
		System.out.println("\n\n------\nINTRASCA:\n");
		lTable.printTable();
		
		lTable = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_SUBPIXEL));
		System.out.println("\n\n------\nSUBPIXELS:\n");
		lTable.printTable();
	}
}
