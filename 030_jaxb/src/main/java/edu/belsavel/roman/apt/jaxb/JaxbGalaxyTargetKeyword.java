/*
 * Maps a single-constant XML enumeration to Java. The constant is paired with its exact XML text
 * so that value() and fromValue convert in both directions.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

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
     * Scans all constants and compares each stored text with v. A null or unmatched string, such
     * as "galaxy", throws IllegalArgumentException carrying v.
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
