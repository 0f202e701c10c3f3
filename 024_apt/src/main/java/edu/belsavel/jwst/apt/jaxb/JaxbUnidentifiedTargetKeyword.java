/*
 * Maps the single XML enumeration text to one Java constant and back, so JAXB can bind schema
 * values of this type.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UnidentifiedTargetKeyword.
 * 
 */
@XmlType(name = "UnidentifiedTargetKeyword")
@XmlEnum
public enum JaxbUnidentifiedTargetKeyword {

    @XmlEnumValue("UnidentifiedTargetKeywords Go Here")
    UNIDENTIFIED_TARGET_KEYWORDS_GO_HERE("UnidentifiedTargetKeywords Go Here");
    private final String value;

    JaxbUnidentifiedTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants for an exact, case-sensitive text match; any other input, null included,
     * throws IllegalArgumentException carrying that input.
     */
    public static JaxbUnidentifiedTargetKeyword fromValue(String v) {
        for (JaxbUnidentifiedTargetKeyword c: JaxbUnidentifiedTargetKeyword.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
