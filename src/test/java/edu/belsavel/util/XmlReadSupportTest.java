/*
 * Tests reading values by tag from an XML stream: an int with surrounding spaces, a double nested
 * one level deep, and a text value. It also checks that a missing tag and malformed XML each raise
 * `IllegalStateException`.
 */
package edu.belsavel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** Reference data files hold one value an element; values are read by tag. */
class XmlReadSupportTest {

    @Test
    void readsValuesByTagAndReportsMissingOnes() {
        // The second argument gives a name for the stream alongside its bytes.
        Element lRoot = XmlReadSupport.readXml(new ByteArrayInputStream(
                "<limits><max_link_set> 12 </max_link_set><slew><rate>0.25</rate></slew><name>JWST</name></limits>"
                        .getBytes(StandardCharsets.UTF_8)), "limits.xml");
        // The spaces around " 12 " are trimmed before the value is parsed as an int.
        assertEquals(12, XmlReadSupport.getIntValue(lRoot, "max_link_set"));
        // "rate" is nested inside "slew", so a lookup finds a tag below the element's direct
        // children.
        assertEquals(0.25, XmlReadSupport.getDoubleValue(lRoot, "rate"));
        assertEquals("JWST", XmlReadSupport.getTextValue(lRoot, "name"));
        // A tag that is absent raises an exception instead of giving a default value.
        assertThrows(IllegalStateException.class, () -> XmlReadSupport.getIntValue(lRoot, "max_visits"));
        // An unclosed root element fails with the same exception type as a missing tag.
        assertThrows(IllegalStateException.class, () -> XmlReadSupport.readXml(
                new ByteArrayInputStream("<limits>".getBytes(StandardCharsets.UTF_8)), "broken.xml"));
    }
}
