/*
 * Binds the one XML string of the StellarClusterTargetKeyword type to its enum constant; value()
 * returns that string for writing, and fromValue finds the constant when reading.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "StellarClusterTargetKeyword")
@XmlEnum
public enum JaxbStellarClusterTargetKeyword {

    @XmlEnumValue("StellarClusterTargetKeywords Go Here")
    STELLAR_CLUSTER_TARGET_KEYWORDS_GO_HERE("StellarClusterTargetKeywords Go Here");
    private final String value;

    JaxbStellarClusterTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive, so any other string or null ends in
     * IllegalArgumentException carrying that string.
     */
    public static JaxbStellarClusterTargetKeyword fromValue(String v) {
        for (JaxbStellarClusterTargetKeyword c: JaxbStellarClusterTargetKeyword.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
