/*
 * Parses Lisp-style text into a LispList of top-level expressions. parse calls the recursive
 * parseExp until it returns null, and parseExp reads tokens from the shared LispTokenizer to build
 * nested lists, strings and symbols, each marked quoted when a ' comes before it. A closing paren
 * is signalled by throwing EndOfListException, which the enclosing '(' case catches to finish its
 * list. parseNoEOL first passes a file through NoEOLReader.
 */
package edu.belsavel.util.lisp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Vector;

public class LispParser {

    private LispTokenizer tokenizer;

    public LispParser(Reader r) {
	tokenizer = new LispTokenizer(r);
    }

    public static final LispList parseNoEOL(File iFileName)
	throws FileNotFoundException, Exception, IOException {
	NoEOLReader lReader = new NoEOLReader(iFileName);
	LispList lParsedFile = new LispParser(lReader).parse();
	lReader.close();
	return lParsedFile;
    }

    public LispList parse() throws Exception {
	Vector<Object> exps = new Vector<Object>();
	try {
	    Object exp;
	    while ((exp = parseExp()) != null) {
		exps.addElement(exp);
	    }
	}
	catch (Exception e) {
	    throw(e);
	}
	LispList aList = new LispList(exps, false);
	return aList;
    }

    Object parseExp() throws Exception {
	try {
	    // Block comments are skipped by tokenAfterCommentBlock.

	    boolean isQuoted = false;
	    int token = tokenAfterCommentBlock();

	    if (token == '\'') {
		isQuoted = true;
		token = tokenizer.nextToken();
	    }

	    switch ((int) token) {
                case '(':
		Vector<Object> list = new Vector<Object>();
		try {
		    Object newObj;
		    while ((newObj = parseExp()) != null) {
			list.addElement(newObj);
		    }
		    return null;
		}
		catch (EndOfListException e) {
		    return new LispList(list, isQuoted);
		}
                case ')':
		throw(new EndOfListException());

                case '"':
		return new LispString(tokenizer.sval, isQuoted);

                case StreamTokenizer.TT_NUMBER:
		System.out.println("Unexpected NUMBER found at input line: " + tokenizer.lineno());
		return String.valueOf(tokenizer.nval);

                case StreamTokenizer.TT_WORD:
		return new LispSymbol(tokenizer.sval, isQuoted);

                case StreamTokenizer.TT_EOF:
                default:
	    }
	    return null;
	}
	catch (Exception e) {
	    throw(e);
	}
    }

    /**
     * Skips a "#| ... |#" block by reading tokens until a '#' whose previous token was '|',
     * throwing NoEndOfCommentException if input ends first. It also skips a "#+word" or "#-word"
     * marker and returns the token after it. For any other '#', the peeked token is pushed back
     * and '#' is returned.
     */
    public int tokenAfterCommentBlock()
	throws NoEndOfCommentException,	IOException
    {
	int token = tokenizer.nextToken();
	int prevToken = (int) ' ';

	if (token == '#') {
	    int nextToken = tokenizer.nextToken();
	    if (nextToken == '|') {
		try {
		    while (prevToken != '|') {
			while ((token = tokenizer.nextToken()) != '#') {
			    if (token == StreamTokenizer.TT_EOF) {
				throw new NoEndOfCommentException();
			    }
			    prevToken = token;
			}
		    }
		}
		catch (IOException e) {
		    throw new NoEndOfCommentException();
		}
		token = tokenizer.nextToken();
	    } else if ((nextToken == StreamTokenizer.TT_WORD)
		       && 
		       (tokenizer.sval.startsWith("+") || 
			tokenizer.sval.startsWith("-"))) {
		// The expression that follows the marker is still read and parsed as usual.
		token = tokenizer.nextToken();
	    } else {
		tokenizer.pushBack();
	    }
	}

	return token;
    }

    public static void main(String[] args) throws Exception {
	LispList list =
	    LispParser.parseNoEOL(new File("OP-input/bad.cv-desc"));
	System.out.println(list);
    }

}
