/*
 * Pins by example the pluralize format language and the fixed-width column layout.
 */
package edu.belsavel.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Report text: plural words chosen by count, and values laid out in fixed-width columns. */
class StringUtilsTest {

    @Test
    void choosesPluralFormsByTheirCount() {
        // %2p takes its count from the second argument, so 1 gives page and 3 gives pages. %p[|es]
        // uses the text after the bar for a count of 2, and %1p reads the first argument.
        assertEquals("cover.pdf: 1 page", StringUtils.pluralize("%s: %d page%2p", "cover.pdf", 1));
        assertEquals("cover.pdf: 3 pages", StringUtils.pluralize("%s: %d page%2p", "cover.pdf", 3));
        assertEquals("  (2 Passes)", StringUtils.pluralize("  (%d Pass%p[|es])", 2));
        assertEquals(",  1 LED exposure", StringUtils.pluralize(",  %d LED exposure%1p", 1));
    }

    @Test
    void wrapsEachColumnWithinItsWidth() {
        // Each column is padded to exactly its width. Text wider than its column wraps onto
        // following lines, indented by the widths before it (3 + 11 = 14 spaces). breakLine fills
        // lines up to 7 characters with whole words.
        assertEquals("1  NGC-4151   Seyfert\n              galaxy\n",
                StringUtils.getColumnatedStrings(new String[] { "1", "NGC-4151", "Seyfert galaxy" }, new int[] { 3, 11, 8 })
                        .toString());
        assertEquals(List.of("one two", "three", "four"), StringUtils.breakLine("one two three four", 7));
    }
}
