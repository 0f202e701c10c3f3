package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for StellarClusterTargetKeyword.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="StellarClusterTargetKeyword">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="StellarClusterTargetKeywords Go Here"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "StellarClusterTargetKeyword")
@XmlEnum
public enum JaxbStellarClusterTargetKeyword {

    /**
     * The XmlEnumValue text drives XML binding, and the constructor string drives value() and
     * fromValue. Changing one without the other makes them disagree.
     */
    @XmlEnumValue("StellarClusterTargetKeywords Go Here")
    STELLAR_CLUSTER_TARGET_KEYWORDS_GO_HERE("StellarClusterTargetKeywords Go Here");
    private final String value;

    JaxbStellarClusterTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static JaxbStellarClusterTargetKeyword fromValue(String v) {
        for (JaxbStellarClusterTargetKeyword c: JaxbStellarClusterTargetKeyword.values()) {
            // Only this exact, case-sensitive string matches. Null or anything else ends in
            // IllegalArgumentException carrying the input as its message.
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
