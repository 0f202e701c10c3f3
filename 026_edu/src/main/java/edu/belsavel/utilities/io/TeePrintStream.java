/*
 * Copies every byte written to this stream into a second PrintStream, so the same output reaches
 * two places, and can mark each line on that second stream with braces. The write overrides send
 * bytes to the teed stream first, then to the wrapped one. The print, println, printf, append and
 * format overrides call printLineStart before writing, and println() calls printLineEnd, so the
 * isNewLine flag tracks where lines start and end. When wrapping is on, print("a"); print("b");
 * println() gives the teed stream a single '{' before "a" and a '}' at the end of the line.
 */
package edu.belsavel.utilities.io;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Locale;

/**
 * A PrintStream that also sends data to another PrintStream.
 */
@SuppressWarnings("nls")
//============================================================================
public class TeePrintStream extends PrintStream {

  //-------------------------------------------------------------------------------
  // Member Data
  //-------------------------------------------------------------------------------

  protected final PrintStream fTeedStream;

  /**
   * Starts true so the first output opens a brace; printLineStart sets it false and printLineEnd
   * sets it back to true.
   */
  private boolean isNewLine = true;

  /**
   * When false, printLineStart and printLineEnd do nothing and isNewLine stays true.
   */
  private final boolean fWrapLines;

  //-------------------------------------------------------------------------------
  // Constructors
  //-------------------------------------------------------------------------------

  public TeePrintStream(OutputStream original, PrintStream iToWrap, boolean flush, boolean iWrapLines) {
    // The flush flag sets auto-flushing only for this stream; the teed stream keeps its own
    // settings.
    super(original, flush);
    fTeedStream = iToWrap;
    fWrapLines = iWrapLines;
  }

  //-------------------------------------------------------------------------------
  // Tee output to both print streams
  //-------------------------------------------------------------------------------

  @Override
  public boolean checkError() {
    // Because || short-circuits, the teed stream's checkError, which also flushes it, is not
    // called when this stream already reports an error.
    return super.checkError() || fTeedStream.checkError();
  }

  @Override
  public void write(int b) {
    // The teed stream gets the byte before this stream does.
    fTeedStream.write(b);
    super.write(b);
  }

  @Override
  public void write(byte[] buf, int off, int len) {
    fTeedStream.write(buf, off, len);
    super.write(buf, off, len);
  }

  @Override
  public void close() {
    // The teed stream is closed first, then this stream.
    fTeedStream.close();
    super.close();
  }

  //-------------------------------------------------------------------------------
  // Special handling for line wrapping.
  //
  // This handles the "{" and "}" characters around tee'd lines.
  // NB: Handling this issue gets complicated fast, no way to cover all uses easily.
  //-------------------------------------------------------------------------------

  private void printLineStart() {
    // The isNewLine check means several prints on one line produce only one '{'.
    if (fWrapLines && isNewLine) {
      fTeedStream.print('{');
      isNewLine = false;
    }
  }

  private void printLineEnd() {
    if (fWrapLines) {
      // The brace goes only to the teed stream; this stream never receives '{' or '}'.
      fTeedStream.print('}');
      isNewLine = true;
    }
  }

  @Override
  public synchronized void println() {
    // On an empty line, the start and end calls give the teed stream "{}", and '}' is emitted
    // before the line separator is written.
    printLineStart();
    printLineEnd();
    super.println();
  }

  @Override
  public void print(boolean b) {
    printLineStart();
    super.print(b);
  }

  @Override
  public void print(char c) {
    printLineStart();
    super.print(c);
  }

  @Override
  public void print(char[] s) {
    printLineStart();
    super.print(s);
  }

  @Override
  public void print(double d) {
    printLineStart();
    super.print(d);
  }

  @Override
  public void print(float f) {
    printLineStart();
    super.print(f);
  }

  @Override
  public void print(int i) {
    printLineStart();
    super.print(i);
  }

  @Override
  public void print(long l) {
    printLineStart();
    super.print(l);
  }

  @Override
  public void print(Object obj) {
    printLineStart();
    super.print(obj);
  }

  @Override
  public void print(String s) {
    printLineStart();
    super.print(s);
  }

  @Override
  public PrintStream printf(Locale l, String format, Object... args) {
    printLineStart();
    return super.printf(l, format, args);
  }

  @Override
  public PrintStream printf(String format, Object... args) {
    printLineStart();
    return super.printf(format, args);
  }

  //---------------------------------------------------------------------------------
  // Each println prints its value and then ends the wrapped line via println().

  @Override
  public void println(boolean x) {
    printLineStart();
    // By the time this call runs, printLineStart has already cleared isNewLine, so no second brace
    // is added.
    super.print(x);
    // This dispatches to the overridden println(), which writes the closing '}' and the line
    // separator, so each println(x) ends a wrapped line.
    println();
  }

  @Override
  public void println(char x) {
    printLineStart();
    super.print(x);
    println();
}

  @Override
  public void println(char[] x) {
    printLineStart();
    super.print(x);
    println();
  }

  @Override
  public void println(double x) {
    printLineStart();
    super.print(x);
    println();
  }

  @Override
  public void println(float x) {
    printLineStart();
    super.print(x);
    println();
  }

  @Override
  public void println(int x) {
    printLineStart();
    super.print(x);
    println();
  }

  @Override
  public void println(long x) {
    printLineStart();
    super.print(x);
    println();
  }

  @Override
  public void println(Object x) {
    printLineStart();
    super.print(x);
    println();
  }

  @Override
  public void println(String x) {
    printLineStart();
    super.print(x);
    println();
  }


  //---------------------------------------------------------------------------------
  // The append and format methods.

  @Override
  public PrintStream append(char c) {
    printLineStart();
    return super.append(c);
  }

  @Override
  public PrintStream append(CharSequence csq) {
    printLineStart();
    return super.append(csq);
  }

  @Override
  public PrintStream append(CharSequence csq, int start, int end) {
    printLineStart();
    return super.append(csq, start, end);
  }

  @Override
  public PrintStream format(Locale l, String format, Object... args) {
    printLineStart();
    return super.format(l, format, args);
  }


}
