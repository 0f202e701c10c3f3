/*
 * Maps one constant to and from its exact XML text, which is the only value this keyword type
 * accepts.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GalaxyTargetKeyword.
 * 
 */
@XmlType(name = "GalaxyTargetKeyword")
@XmlEnum
public enum JaxbGalaxyTargetKeyword {

    @XmlEnumValue("GalaxyTargetKeywords Go Here")
    GALAXY_TARGET_KEYWORDS_GO_HERE("GalaxyTargetKeywords Go Here");
    private final String value;

    JaxbGalaxyTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares each constant's text exactly and case-sensitively; any other input, null included,
     * throws IllegalArgumentException carrying that input.
     */
    public static JaxbGalaxyTargetKeyword fromValue(String v) {
        for (JaxbGalaxyTargetKeyword c: JaxbGalaxyTargetKeyword.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
