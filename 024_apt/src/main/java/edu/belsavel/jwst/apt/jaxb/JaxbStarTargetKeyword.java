/*
 * Maps the single XML string of the StarTargetKeyword type to an enum constant and back: value()
 * gives the XML text, and fromValue does the reverse lookup.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "StarTargetKeyword")
@XmlEnum
public enum JaxbStarTargetKeyword {

    @XmlEnumValue("StarTargetKeywords Go Here")
    STAR_TARGET_KEYWORDS_GO_HERE("StarTargetKeywords Go Here");
    private final String value;

    JaxbStarTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans every constant and compares its text; any other string, null included, throws
     * IllegalArgumentException.
     */
    public static JaxbStarTargetKeyword fromValue(String v) {
        for (JaxbStarTargetKeyword c: JaxbStarTargetKeyword.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
