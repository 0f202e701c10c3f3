package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ClusterOfGalaxiesTargetKeyword.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ClusterOfGalaxiesTargetKeyword">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ClusterOfGalaxiesTargetKeywords Go Here"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ClusterOfGalaxiesTargetKeyword")
@XmlEnum
public enum JaxbClusterOfGalaxiesTargetKeyword {

    /**
     * Marshalling writes the XmlEnumValue text, not the constant name, so changing this string
     * changes the document format.
     */
    @XmlEnumValue("ClusterOfGalaxiesTargetKeywords Go Here")
    CLUSTER_OF_GALAXIES_TARGET_KEYWORDS_GO_HERE("ClusterOfGalaxiesTargetKeywords Go Here");
    private final String value;

    JaxbClusterOfGalaxiesTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches only the exact, case-sensitive schema text, spaces included. Any other string, or
     * null, throws an IllegalArgumentException that carries the input value.
     */
    public static JaxbClusterOfGalaxiesTargetKeyword fromValue(String v) {
        for (JaxbClusterOfGalaxiesTargetKeyword c: JaxbClusterOfGalaxiesTargetKeyword.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
