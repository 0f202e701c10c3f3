package edu.belsavel.util.io;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Locale;

/**
 * Writes the output to an original OutputStream, and also writes to a teed output stream.
 *
 * <p>
 * If desired, this class will mark lines on the teed stream on the following basis: <code>'{'</code> will be
 * written just prior to the start of each new line of text, and <code>'}'</code> will be written at the end of
 * each line printed to this stream.  This is useful to catch things like messages with an extra <code>'\n'
 * '\n'</code> in them and can be accomplished by setting the parameter iWrapLines to <code>true</code> in the
 * constructor. The <code>'{'</code> and <code>'}'</code> characters will line up on the left edge.
 * </p>
 */
public class TeePrintStream extends PrintStream
{

    //// Enclosed Data ////

    /** Stream to which data are being teed (duplicated). */
    protected final PrintStream fTeedStream;

    // Do we write a { at the beginning of this line?
    private boolean isNewLine = true;
    
    // Do we surround each line with curly braces?
    private final boolean fWrapLines;


    //// Constructor ////

    /**
     * Constructor.
     *
     * @param original          Original location of OutputStream.
     * @param iToWrap           Teed.
     * @param autoFlush         Auto flush?
     * @param iWrapLines        If true, put '{' at the beginning of each line, '}' a the end.
     */
    public TeePrintStream(OutputStream original, PrintStream iToWrap, boolean autoFlush, boolean iWrapLines)
    {
        // The autoFlush flag applies only to the original stream. The teed stream flushes however
        // its creator set it up.
        super(original, autoFlush);
        fTeedStream = iToWrap;
        fWrapLines = iWrapLines;
    }


    //// Public Methods ////

    /**
     * @return  This will return true if either the original OutputStream or the stream teed from are in the error
     *     state.
     */
    @Override
    public boolean checkError()
    {
        return super.checkError() || fTeedStream.checkError();
    }


    /**
     * The teed stream gets each byte before the original does. The print overrides write no text
     * to the teed stream themselves, so the teed copy depends on the superclass's output passing
     * through these write methods.
     */
    @Override
    public void write(int b)
    {
        fTeedStream.write(b);
        super.write(b);
    }


    @Override
    public void write(byte buf[], int off, int len)
    {
        fTeedStream.write(buf, off, len);
        super.write(buf, off, len);
    }


    @Override
    public void close()
    {
        fTeedStream.close();
        super.close();
    }

    /**
     * Writes '{' to the teed stream only, once per line. The flag stays cleared until
     * printLineEnd, so later prints on the same line add nothing. A '\n' inside printed text does
     * not reset it, so print("a\n\nb") gets a single '{'.
     */
    private void printLineStart()
    {
        if(fWrapLines && isNewLine)
        {
            fTeedStream.print('{');
            isNewLine = false;
        }
    }
    
    /**
     * Sets the flag even when no '{' was written, so the next print starts a fresh marked line.
     * With wrapping off the flag never changes.
     */
    private void printLineEnd()
    {
        if(fWrapLines)
        {
            fTeedStream.print('}');
            isNewLine = true;
        }
    }
    
    /**
     * Start comes before end, so a bare println() on a new line still writes "{}" before the
     * separator on the teed stream.
     */
    @Override
    synchronized public void println()
    {
        printLineStart();
        printLineEnd();
        super.println();
    }

    @Override
    public void print(boolean b)
    {
        printLineStart();
        super.print(b);
    }

    @Override
    public void print(char c)
    {
        printLineStart();
        super.print(c);
    }
    
    @Override
    public void print(char s[])
    {
        printLineStart();
        super.print(s);
    }

    @Override
    public void print(double d)
    {
        printLineStart();
        super.print(d);
    }

    @Override
    public void print(float f)
    {
        printLineStart();
        super.print(f);
    }
    
    @Override
    public void print(int i)
    {
        printLineStart();
        super.print(i);
    }

    @Override
    public void print(long l)
    {
        printLineStart();
        super.print(l);
    }

    @Override
    public void print(Object obj)
    {
        printLineStart();
        super.print(obj);
    }
    
    @Override
    public void print(String s)
    {
        printLineStart();
        super.print(s);
    }

    /**
     * If printf goes through format, printLineStart runs twice, and the second call does nothing
     * because the flag is already cleared.
     */
    @Override
    public PrintStream printf(Locale l, String format, Object ... args)
    {
        printLineStart();
        return super.printf(l, format, args);
    }

    @Override
    public PrintStream printf(String format, Object ... args)
    {
        printLineStart();
        return super.printf(format, args);
    }

    /**
     * This ends through this.println() rather than super.println(x), so '}' is written before the
     * line separator. The printLineStart inside println() is then a no-op.
     */
    @Override
    public void println(boolean x)
    {
        printLineStart();
        super.print(x);
        println();
    }

    @Override
    public void println(char x)
    {
        printLineStart();
        super.print(x);
        println();
    }
    
    @Override
    public void println(char x[])
    {
        printLineStart();
        super.print(x);
        println();
    }

    @Override
    public void println(double x)
    {
        printLineStart();
        super.print(x);
        println();
    }

    @Override
    public void println(float x)
    {
        printLineStart();
        super.print(x);
        println();
    }
    
    @Override
    public void println(int x)
    {
        printLineStart();
        super.print(x);
        println();
    }

    @Override
    public void println(long x)
    {
        printLineStart();
        super.print(x);
        println();
    }

    @Override
    public void println(Object x)
    {
        printLineStart();
        super.print(x);
        println();
    }
    
    @Override
    public void println(String x)
    {
        printLineStart();
        super.print(x);
        println();
    }

    @Override
    public PrintStream append(char c)
    {
        printLineStart();
        return super.append(c);
    }

    @Override
    public PrintStream append(CharSequence csq)
    {
        printLineStart();
        return super.append(csq);
    }

    @Override
    public PrintStream append(CharSequence csq, int start, int end)
    {
        printLineStart();
        return super.append(csq, start, end);
    }

    @Override
    public PrintStream format(Locale l, String format, Object ... args)
    {
        printLineStart();
        return super.format(l, format, args);
    }
    
}
