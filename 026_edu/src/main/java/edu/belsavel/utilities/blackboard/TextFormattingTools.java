/*
 * Pads or cuts strings to fixed widths for plain-text table output; Line2 builds an indented
 * two-column line from these.
 */
package edu.belsavel.utilities.blackboard;

import gov.nasa.gsfc.util.Utilities;

import java.io.PrintWriter;

/**
	The <code>TextFormattingTools</code> class provides a number of static
	methods to facilitate nicely formatted output in tables.
 */
public class TextFormattingTools
{
	public static final int TABLE_FIELD_LENGTH = 40;
	
	public static void Filler(PrintWriter pw, String inStr, int width, char fillchar)
	{
			
			// Each branch prints exactly width characters: fill only, a cut string, or the string
			// plus fill.
			if(inStr.length() <= 0) {
			for(int p = 0; p < width; p++) {
				pw.print(fillchar);
			}
			return;
		} else if(inStr.length() > width) {
			pw.print(inStr.substring(0,width));
			return;
		} else {
			pw.print(inStr);
			for(int p = inStr.length(); p < width; p++) {
				pw.print(fillchar);
			}
			return;
		}

	}

	public static void Filler(PrintWriter pw, String inStr, int width) {
		Filler(pw,inStr,width,' ');		
	}

	public static void Line2(PrintWriter pw, String field1, int size1, 
		String field2, int size2, int indent)
	{
		pw.print(Utilities.repeat(" ",indent));
		// The indent counts toward the first column, so size1 40 with indent 4 leaves 36
		// characters.
		Filler(pw, field1, size1-indent);
		Filler(pw,field2,size2);
		pw.println("");
	}
}
