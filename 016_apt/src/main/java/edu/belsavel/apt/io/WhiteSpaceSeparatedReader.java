/*
 * Reads whitespace-separated text by rewriting each line into comma-separated, double-quoted
 * fields and letting the CSV reader it extends, built with a comma separator, split them.
 * readReaderIntoListOfStrings takes the superclass's lines and passes each through processLine, a
 * small state machine over the line's characters.
 */
package edu.belsavel.apt.io;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * A whitespace tokenizer.  The trouble is that tokens can be delimited by multiple whitespace or quotes.  Inappropriate parsing can cause
 * mismatched column lengths.
 */
public class WhiteSpaceSeparatedReader extends CsvTableReader {


    private static final char COMMA = ',';


    public WhiteSpaceSeparatedReader() {
        // The comma separator matches what processLine writes between fields.
        super(COMMA);
    }


    @Override
    public ArrayList<String> readReaderIntoListOfStrings(Reader iReader) throws IOException {
        List<String> lUnprocessedLines = super.readReaderIntoListOfStrings(iReader);
        ArrayList<String> lProcessedLines = Lists.newArrayListWithCapacity(lUnprocessedLines.size());

        for (String lUnprocessedLine : lUnprocessedLines) {
            String lProcessedLine;
            // For comment lines the comment character is stripped before processing and put back
            // in front, so it is not wrapped into the first quoted field.
            if (isComment(lUnprocessedLine)) {
                lProcessedLine = COMMENT_CHARACTER + processLine(stripCommentCharacter(lUnprocessedLine));
            } else {
                lProcessedLine = processLine(lUnprocessedLine);
            }
            lProcessedLines.add(lProcessedLine);
        }

        return lProcessedLines;
    }


    private static final Character QUOTE_CHAR = '\"';


    /**
     * Marks where the scan is within a line; POSSIBLE_EMBEDDED_QUOTE follows a quote inside a
     * quoted field, which either closes the field on whitespace or, when non-whitespace follows,
     * keeps it open.
     */
    private enum ProcessingState {
        BEFORE_FIRST_TOKEN,
        BETWEEN_TOKENS,
        IN_QUOTED_TOKEN,
        IN_NORMAL_TOKEN,
        POSSIBLE_EMBEDDED_QUOTE
    }

    /**
     * Traced on a  "b c" d: a opens an unquoted field written as "a, the space closes it, the
     * quoted field is copied as is, and the end of the line closes d, giving "a","b c","d". Runs
     * of whitespace between fields collapse, and an empty or blank line yields an empty string.
     */
    public static String processLine(String iToProcess) throws IOException {

        StringBuilder lProcessed = new StringBuilder(iToProcess.length());

        ProcessingState lCurrentState = ProcessingState.BEFORE_FIRST_TOKEN;
        for (Character lCurrentChar : iToProcess.toCharArray()) {
            boolean lAppendChar = true;

            switch (lCurrentState) {
                // A comma is written only when the next field actually starts, so trailing
                // whitespace adds no empty field.
                case BETWEEN_TOKENS:
                    if (!Character.isWhitespace(lCurrentChar)) {
                        lProcessed.append(',');
                    }
                    // falls through to start the next token
                case BEFORE_FIRST_TOKEN:
                    if (Character.isWhitespace(lCurrentChar)) {
                        lAppendChar = false;
                    } else if (QUOTE_CHAR.equals(lCurrentChar)) {
                        lCurrentState = ProcessingState.IN_QUOTED_TOKEN;
                    } else {
                        lCurrentState = ProcessingState.IN_NORMAL_TOKEN;
                        lProcessed.append(QUOTE_CHAR);
                    }
                    break;
                case IN_QUOTED_TOKEN:
                    if (QUOTE_CHAR.equals(lCurrentChar)) {
                        lCurrentState = ProcessingState.POSSIBLE_EMBEDDED_QUOTE;
                    }
                    break;
                case IN_NORMAL_TOKEN:
                    if (Character.isWhitespace(lCurrentChar)) {
                        lAppendChar = false;
                        lCurrentState = ProcessingState.BETWEEN_TOKENS;
                        lProcessed.append(QUOTE_CHAR);
                    } else if (QUOTE_CHAR.equals(lCurrentChar)) {
                        // A quote inside an unquoted field is doubled, so ab"c becomes "ab""c",
                        // the usual CSV form for a quote inside a quoted field.
                        lProcessed.append(QUOTE_CHAR);
                    }
                    break;
                case POSSIBLE_EMBEDDED_QUOTE:
                    if (Character.isWhitespace(lCurrentChar)) {
                        lAppendChar = false;
                        lCurrentState = ProcessingState.BETWEEN_TOKENS;
                    } else {
                        lCurrentState = ProcessingState.IN_QUOTED_TOKEN;
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected enum: " + lCurrentState);
            }
            if (lAppendChar) {
                lProcessed.append(lCurrentChar);
            }
        }
        // A line ending inside a quoted field is rejected; an unquoted field still open at the end
        // gets its closing quote here.
        if (lCurrentState == ProcessingState.IN_QUOTED_TOKEN) {
            throw new IOException("The line: " + iToProcess + " has unmatched and unescaped quotes.");
        } else if (lCurrentState == ProcessingState.IN_NORMAL_TOKEN) {
            lProcessed.append(QUOTE_CHAR);
        }

        return lProcessed.toString();
    }

}
