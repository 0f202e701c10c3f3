/*
 * Maps the AllTargetKeyword XML enumeration to Java. Its single constant is tied to the exact text
 * used in XML; value() hands that text out and fromValue turns it back into the constant.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AllTargetKeyword.
 */
@XmlType(name = "AllTargetKeyword")
@XmlEnum
public enum JaxbAllTargetKeyword {

    @XmlEnumValue("AllTargetKeywords Go Here")
    ALL_TARGET_KEYWORDS_GO_HERE("AllTargetKeywords Go Here");
    private final String value;

    JaxbAllTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so any other string, including one with surrounding
     * whitespace, throws IllegalArgumentException carrying that string.
     */
    public static JaxbAllTargetKeyword fromValue(String v) {
        for (JaxbAllTargetKeyword c: JaxbAllTargetKeyword.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
