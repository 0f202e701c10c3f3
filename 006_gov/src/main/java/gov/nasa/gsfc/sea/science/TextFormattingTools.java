/*
 * Fixed-width text helpers for a PrintWriter: Filler pads or truncates a string to an exact width,
 * and Line2 indents and prints two such fields as one line.
 */
package gov.nasa.gsfc.sea.science;

import gov.nasa.gsfc.util.Utilities;

import java.io.PrintWriter;

public class TextFormattingTools {
	public static final int TABLE_FIELD_LENGTH        = 40;

	// Print string cut or padded with fillchar to width
	public static void Filler(PrintWriter pw, String inStr, int width, char fillchar  ) {
		// An empty string prints width fill characters and a longer one is cut to width, so the
		// output is exactly width characters for a non-negative width.
		if ( inStr.length() <= 0 ) {
			for (int p = 0 ; p < width ; p++ )
				pw.print(fillchar);
		} else if ( inStr.length() > width ) {
			pw.print(inStr.substring(0,width));
		} else {
			pw.print(inStr);
			for (int p = inStr.length() ; p < width ; p++ )
				pw.print(fillchar);
		}
	}
	// Default to blanks
	public static void Filler(PrintWriter pw, String inStr, int width) { TextFormattingTools.Filler(pw,inStr,width,' '); }

	// Print 2 fields on a single line
	public static void Line2(PrintWriter pw, String field1, int size1, String field2, int size2, int indent ) {
		pw.print(Utilities.repeat(" ",indent));
		Filler(pw,field1,size1);
		Filler(pw,field2,size2);
		pw.println("");
	}
}
