package edu.belsavel.util;

import com.google.common.base.Joiner;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Provides an interface for displaying the stack which lead to the thrown
 * exception.
 */
public class ExceptionStack
{
	/**
	 * StackTraceException is a special exception created solely for
	 * use with the ExceptionStack class. It is essentially the same
	 * as the generic Exception class.
	 */
	public static class StackTraceException extends Exception
	{
		/**
		 * Constructs a StackTraceException
		 */
		public StackTraceException(String iMsg)
		{ super(iMsg); }

		/**
		 * Constructs a StackTraceException
		 */
		public StackTraceException()
		{ super(); }
	}

	/**
	 * Returns the stack trace of a Throwable as a String.
	 */
	public static String getStackTrace(Throwable iException)
	{
		StringWriter lStackTraceWriter = new StringWriter();
		// A null throwable throws NullPointerException here.
		iException.printStackTrace(new PrintWriter(lStackTraceWriter));

		return lStackTraceWriter.toString();
	}

	/**
	 * Returns the stack
	 * @return the stack trace
	 */
	public static StackTraceElement[] getStackTrace() {
	    return Thread.currentThread().getStackTrace();
	}

	/**
	 * Checks if the stack trace contains the specified method name substring
	 * @param methodNameSubstring the substring to look for
	 * @return true if the stack contains a method with the substring in its name
	 */
	public static boolean stackHas(String methodNameSubstring ) {
	    // Matches a case-sensitive substring of method names only; class names are not searched.
	    final StackTraceElement[] lStackTrace = getStackTrace();

	    // Skip over the first method on the stack
	    for (int i = 1; i < lStackTrace.length; i++) {
	        if (lStackTrace[i].getMethodName().contains(methodNameSubstring ))
	            return true;
	    }
	    return false;
	}



	/**
	 * Prints a stack trace of where this utility method was called from.
	 */
	public static void printStackTrace()
	{
		_printStackTrace(new ExceptionStack(), null, null);
	}

	/**
	 * Prints a stack trace of where this utility method was called from,
	 * limited to iNumLines lines of trace.
	 */
	public static void printStackTrace(int iNumLines)
	{
		_printStackTrace(new ExceptionStack(), iNumLines, null);
	}

	/**
	 * printStackTrace() with parameter specifying output destination.
	 */
	public static void printStackTrace(int iNumLines, PrintStream iPrintStream)
	{
		_printStackTrace(new ExceptionStack(), iNumLines, iPrintStream);
	}

	/**
	 * Prints a stack trace of where this throwable was called from.
	 */
	public static void printStackTrace(Throwable iThrowable)
	{
		_printStackTrace(new ExceptionStack(iThrowable), null, null);
	}

	/**
	 * Prints a stack trace of where this throwable was called from.
	 * Limits the trace to numLines lines
	 */
	public static void printStackTrace(Throwable iThrowable, int iNumLines)
	{
		_printStackTrace(new ExceptionStack(iThrowable), iNumLines, null);
	}

	/**
	 * Prints a stack trace with message where this utility is called from,
	 * limited to numLines of trace
	 */
	public static void printStackTrace(String iMsg, int iNumLines)
	{
		_printStackTrace(new ExceptionStack(iMsg), iNumLines, null);
	}

	/**
	 * Prints a stack trace where this utility is called from
	 */
	public static void printStackTrace(String iMsg)
	{
		_printStackTrace(new ExceptionStack(iMsg), null, null);
	}

	// This bumps up the calling depth of the generated exception by 2.
	private static void _printStackTrace(ExceptionStack lES,Integer lNumLines,
				 PrintStream iStream)
	{
		if (iStream == null)
			iStream = System.err;
		// fSkipLines is read only by getString(int). The unlimited branch below prints the whole
		// trace, including these frames.
		lES.fSkipLines++;
		lES.fSkipLines++;
		if (lNumLines == null)
			iStream.println(lES.getString());
		else
			iStream.println(lES.getString(lNumLines.intValue()));
	}

	/**
	 * Starts at 1, and each constructor adds one for its own frame. Only the line-limited output
	 * uses it.
	 */
	protected int fSkipLines = 1;	// Number of top lines that need to
									// be removed from the stack trace
	private final Throwable fException;
	private final String fString;

	/**
	 * returns the stack trace as a string
	 */
	public String getString()
	{
		return fString;
	}

	/**
	 * returns the stack trace, limited to iNStackLines, as a string
	 */
	public String getString(int iNStackLines)
	{
		 // Output is the first trace line, which holds the exception and message, then "..."
		 // joined directly to the frames after the skipped ones.
		 return selectLines(fString,0,1) +
			     "\n" + // add an extra separation line
			     "..." +
			     selectLines(fString,fSkipLines,iNStackLines);
	}

	/**
	 * prints the stack trace, limited to iNStackLines, on iStream
	 */
	public void print(int iNStackLines, PrintStream iStream)
	{
		iStream.println(getString(iNStackLines));
	}

	/**
	 * prints the stack trace, limited to iNStackLines, to System.err
	 */
	public void print(int iNStackLines)
	{
		print(iNStackLines, System.err);
	}

	/**
	 * prints the stack trace on iStream
	 */
	public void print(PrintStream iStream)
	{
		iStream.println(getString());
	}

	/**
	 * prints the stack trace to System.err
	 */
	public void print()
	{
		print(System.err);
	}

	/**
	 * Creates a stack trace from the throwable
	 * @param iException the exception
	 */
	public ExceptionStack(Throwable iException)
	{
		fException = iException;
		StringWriter lStackTraceWriter = new StringWriter();
		iException.printStackTrace(new PrintWriter(lStackTraceWriter));

		fString = lStackTraceWriter.toString();
		fSkipLines++;			// Skip the throw line, which is always
								// the first line of exceptions
	}

	/**
	 * Returns a stack trace for the message 'iMsg'
	 */
	public ExceptionStack(String iMsg)
	{
		Throwable lThrowable = null;
		try {
			// Throwing and catching here records the trace at this constructor, with the caller's
			// frames below it.
			throw new StackTraceException(iMsg);
		} catch (StackTraceException iThrowable) {
			lThrowable = iThrowable;
		}

		fException = lThrowable;
		fString = getStackTrace(lThrowable);
		fSkipLines++;			// Skip the throw line, which is always
								// the first line of exceptions
	}

	/**
	 * Returns the current stack trace
	 */
	public ExceptionStack()
	{
		this("");
		// One more line is skipped for this extra constructor frame above the one that created the
		// exception.
		fSkipLines++;
	}

	private static String selectLines(String iString,
					int iStartLine, int iNLines)
	{
		// Now break up the lines so we've got a list of lines
		String[] lArrayOfLines = iString.split("\n");
		// Both bounds are clamped to the last line, so a start past the end still returns the
		// final line. Example: 10 lines, start 3, count 4 gives lines 3 through 6. A count of 0
		// within range yields an empty string.
		int lNLines = lArrayOfLines.length;

		// Now find which lines to select
		int lToLine = Math.min(iNLines + iStartLine - 1, lNLines - 1);
		int lFromLine = Math.min(iStartLine, lNLines - 1);

		// Return the join of the selected lines
		return Joiner.on("\n").join(Arrays.copyOfRange(lArrayOfLines, lFromLine, lToLine + 1));
	}
}
