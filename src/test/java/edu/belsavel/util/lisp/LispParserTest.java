/*
 * Feeds text through LispParser and compares the reprinted forms: a #| ... |# block before the
 * forms vanishes while strings, nested lists and the quote on done survive. A block that is opened
 * but never closed makes parse throw NoEndOfCommentException.
 */
package edu.belsavel.util.lisp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

/** Lisp forms are read into nested lists, comment blocks skipped. */
class LispParserTest {

    @Test
    void parsesNestedFormsAndSkipsCommentBlocks() throws Exception {
        LispList lForms = new LispParser(new StringReader("#| header |# (exposure \"ACS\" (time 12)) 'done")).parse();
        assertEquals("(exposure \"ACS\" (time 12)) 'done", lForms.toStringNoParens());
    }

    @Test
    void reportsACommentBlockThatNeverEnds() {
        assertThrows(NoEndOfCommentException.class, () -> new LispParser(new StringReader("(a) #| open")).parse());
    }
}
