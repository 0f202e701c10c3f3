/*
 * Command-line tool that reads one or more aperture placements, builds an ApertureFootprint for
 * each and writes the results as CSV text. main chooses the input by argument count: one or two
 * arguments name an input CSV, otherwise args holds ra, dec, v2, v3, orient and aperture. It
 * chooses the output the same way: with two or seven arguments the text goes to the file named
 * last, otherwise to standard output. Columns it doesn't recognise in an input CSV are kept per
 * row in the static fExtraCsvColumns and appended unchanged to the matching output row. Handled
 * errors print a message to standard output and exit with status 1.
 */
package edu.belsavel.util;

import edu.belsavel.apt.io.CsvTableReader;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.csv.CSVReader;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApertureFootprintExporter {

	private static final String RA_HEADER = "ra";
	private static final String DEC_HEADER = "dec";
	private static final String V2_HEADER = "v2";
	private static final String V3_HEADER = "v3";
	private static final String ORIENT_HEADER = "orient";
	private static final String APERTURE_HEADER = "aperture";
	
	private static final String SIAF_VERSION_HEADER = "siaf_version";
	private static final String V2REF_HEADER = "v2ref";
	private static final String V3REF_HEADER = "v3ref";
	private static final String APERTURE_VERTICES_HEADER = "aperture_vertices";
	private static final String S_REGION_HEADER = "s_region";

	/**
	 * One entry per input CSV row, header included: index 0 holds the header's extra names and
	 * index i+1 the extras of data row i, each as ",value" pieces; stays empty for positional
	 * input.
	 */
	private static List<String> fExtraCsvColumns = new ArrayList<>();
	
	
	private static ApertureFootprint parseInput(String[] iFootprintArgs) {
		try {
			//Need to jam values together for parsing
			Coords lRaDec = Coords.valueOf(iFootprintArgs[0] + " " +iFootprintArgs[1] );
			Point2D.Double lV2V3 = new Point2D.Double(Double.parseDouble(iFootprintArgs[2]), Double.parseDouble(iFootprintArgs[3]));
			Angle lOrient = Angle.degrees(Double.parseDouble(iFootprintArgs[4]));
			String lApName = iFootprintArgs[5];

			return new ApertureFootprint(lRaDec, lV2V3, lOrient, lApName);
		} catch(NumberFormatException ex) {
			exitWithError("Unable to parse inputs: ra=" + iFootprintArgs[0] + " dec=" + iFootprintArgs[1] + " v2="
					+ iFootprintArgs[2] + " v3=" + iFootprintArgs[3] + " orient=" + iFootprintArgs[4]);
			return null;
		} catch(NullPointerException ex) {
			exitWithError("Unable to load aperture: " + iFootprintArgs[5]);
			return null;
		}
	}
	
	private static List<ApertureFootprint> parseInputFromCsv(String iFileName) {
		List<ApertureFootprint> lFootprints = new ArrayList<>();
		
		//Default column indices if input doesn't have headers
		int lRaIdx = 0;
		int lDecIdx = 1;
		int lV2Idx = 2;
		int lV3Idx = 3;
		int lOrientIdx = 4;
		int lApNameIdx = 5;
		
		try {
			CsvTableReader lTableReader = new CsvTableReader();
			lTableReader.ingestStream(new FileInputStream(iFileName));
			// A badly formatted table ends the program before any row is read.
			if(!lTableReader.tableIsAcceptablyFormatted()) {
				exitWithError(lTableReader.getReasonTableFormatIsWrong());
			}
			
			CSVReader lReader = lTableReader.getCsv();
			List<String> lRows = lTableReader.getAllRows();

			for(int i = 0; i < lRows.size(); i++) {
				String lRow = lRows.get(i);
				StringBuilder lExtraCsvData = new StringBuilder();
				
				//First row is headers
				List<String> lFields = lReader.getFieldArrayFromLine(lRow, i);
				// Row 0 is always treated as the header; names are matched after trimming and
				// lowercasing, so " RA " maps to ra.
				if(i == 0) {
					for(int j = 0; j < lFields.size(); j++) {
						String lTitleField = lFields.get(j);
						
						switch(lTitleField.trim().toLowerCase()) {
						case RA_HEADER:
							lRaIdx = j;
							break;
						case DEC_HEADER:
							lDecIdx = j;
							break;
						case V2_HEADER:
							lV2Idx = j;
							break;
						case V3_HEADER:
							lV3Idx = j;
							break;
						case ORIENT_HEADER:
							lOrientIdx = j;
							break;
						case APERTURE_HEADER:
							lApNameIdx = j;
							break;
						default:
							// Unrecognised header names keep their original text, e.g. a "note"
							// column adds ",note".
							lExtraCsvData.append("," + lTitleField);
						}
					}
				} 
				else {
					// Slots follow parseInput's order: ra, dec, v2, v3, orient, aperture; a column
					// missing from the row leaves its slot null.
					String[] lFootprintArgs = new String[6];
					
					for(int j = 0; j < lFields.size(); j++) {
						String lField = lFields.get(j);

						// Checks run in this order, so if two fields share one index the earlier
						// field takes the value.
						if(lRaIdx == j) {
							lFootprintArgs[0] = lField;
						} else if(lDecIdx == j) {
							lFootprintArgs[1] = lField;
						} else if(lV2Idx == j) {
							lFootprintArgs[2] = lField;
						} else if(lV3Idx == j) {
							lFootprintArgs[3] = lField;
						} else if(lOrientIdx == j) {
							lFootprintArgs[4] = lField;
						} else if(lApNameIdx == j) {
							lFootprintArgs[5] = lField;
						} else {
							lExtraCsvData.append("," + lField);
						}
					}
					// Rows are parsed as they are read, so a bad row exits before any output is
					// written.
					lFootprints.add(parseInput(lFootprintArgs));
				}
				// Also added for the header row, which keeps this list one entry ahead of
				// lFootprints.
				fExtraCsvColumns.add(lExtraCsvData.toString());
			}
		} catch(IOException ex) {
			exitWithError(ex.getMessage());
		}
		
		return lFootprints;
	}

	private static String writeFootprintsString(List<ApertureFootprint> iFootprints) {
		
		StringBuilder lOutput = new StringBuilder();
		
		lOutput
		.append(RA_HEADER + ",")
		.append(DEC_HEADER + ",")
		.append(V2_HEADER + ",")
		.append(V3_HEADER + ",")
		.append(ORIENT_HEADER + ",")
		.append(APERTURE_HEADER + ",")
		.append(SIAF_VERSION_HEADER + ",")
		.append(V2REF_HEADER + ",")
		.append(V3REF_HEADER + ",")
		.append(APERTURE_VERTICES_HEADER + ",")
		.append(S_REGION_HEADER);
		
		// Header extras follow the eleven fixed columns.
		if(!fExtraCsvColumns.isEmpty()) {
			lOutput.append(fExtraCsvColumns.get(0));
		}
		
		for(int i = 0; i < iFootprints.size(); i++) {
			ApertureFootprint lFootprint = iFootprints.get(i);
			// Each row begins with a newline, so the text has no trailing newline; fields follow
			// the header's order.
			lOutput.append("\n" + lFootprint.getTargetRaAsString() + ",")
			.append(lFootprint.getTargetDecAsString() + ",")
			.append(lFootprint.getV2AsString() + ",")
			.append(lFootprint.getV3AsString() + ",")
			.append(lFootprint.getOrientAsString() + ",")
			.append(lFootprint.getApertureNameAsString() + ",")
			.append(lFootprint.getSiafVersionAsString() + ",")
			.append(lFootprint.getV2RefAsString() + ",")
			.append(lFootprint.getV3RefAsString() + ",")
			.append(lFootprint.getApertureVerticesAsString() + ",")
			.append(lFootprint.getSTCShapesAsString());
			
			if(!fExtraCsvColumns.isEmpty()) {
				// i + 1 skips the header's entry.
				lOutput.append(fExtraCsvColumns.get(i + 1));
			}
		}
		
		return lOutput.toString();
	}
	
	private static void writeFootprintsToStdout(List<ApertureFootprint> iFootprints) {
		System.out.println(writeFootprintsString(iFootprints));
	}
	
	private static void writeFootprintsToCsv(List<ApertureFootprint> iFootprints, String iFileName) {
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(iFileName));
			
			writer.write(writeFootprintsString(iFootprints));
			writer.close();
		} catch(IOException ex) {
			exitWithError(ex.getMessage());
		}
	}
	
	private static void exitWithError(String iError) {
		System.out.println(iError);
		System.exit(1);
	}
	
	public static void main(String[] args) {
		int lNumArgs = args.length;
		List<ApertureFootprint> lFootprints = new ArrayList<>();

		// Turns off all library message logging so only the CSV or error text reaches standard
		// output.
		MessageLogger.getInstance().setGlobalMessageLogTypes(MessageLogger.ALL_MESSAGES_OFF);
		
		switch(lNumArgs) {
		case 1:
		case 2:
			//1 or 2 arguments means input is from a csv file
			lFootprints.addAll(parseInputFromCsv(args[0]));
			break;
		default:
			// Any other count, including zero, sends args to parseInput, which reads args[0]
			// through args[5].
			lFootprints.add(parseInput(args));
		}
		
		switch(lNumArgs) {
		case 2:
		case 7:
			//2 or 7 arguments means the output will be a csv to be specified by the final argument
			writeFootprintsToCsv(lFootprints, args[lNumArgs-1]);
			break;
		default:
			writeFootprintsToStdout(lFootprints);
		}
		
		System.exit(0);
	}
}
