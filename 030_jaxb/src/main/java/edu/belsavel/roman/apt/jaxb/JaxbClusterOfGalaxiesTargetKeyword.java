/*
 * Maps the ClusterOfGalaxiesTargetKeyword XML enumeration to Java. Its one constant keeps its XML
 * text in value, which value() returns and fromValue compares against.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ClusterOfGalaxiesTargetKeyword.
 */
@XmlType(name = "ClusterOfGalaxiesTargetKeyword")
@XmlEnum
public enum JaxbClusterOfGalaxiesTargetKeyword {

    @XmlEnumValue("ClusterOfGalaxiesTargetKeywords Go Here")
    CLUSTER_OF_GALAXIES_TARGET_KEYWORDS_GO_HERE("ClusterOfGalaxiesTargetKeywords Go Here");
    private final String value;

    JaxbClusterOfGalaxiesTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static JaxbClusterOfGalaxiesTargetKeyword fromValue(String v) {
        // Linear scan over values(). For example, "ClusterOfGalaxiesTargetKeywords Go Here"
        // returns the constant, while a lowercased copy throws an IllegalArgumentException naming
        // the rejected input.
        for (JaxbClusterOfGalaxiesTargetKeyword c: JaxbClusterOfGalaxiesTargetKeyword.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
