package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for StarTargetKeyword.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="StarTargetKeyword">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="StarTargetKeywords Go Here"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "StarTargetKeyword")
@XmlEnum
public enum JaxbStarTargetKeyword {

    /**
     * JAXB reads and writes the XmlEnumValue text, while value() and fromValue use the constructor
     * string. The two must stay identical or the XML and lookup paths disagree.
     */
    @XmlEnumValue("StarTargetKeywords Go Here")
    STAR_TARGET_KEYWORDS_GO_HERE("StarTargetKeywords Go Here");
    private final String value;

    JaxbStarTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static JaxbStarTargetKeyword fromValue(String v) {
        for (JaxbStarTargetKeyword c: JaxbStarTargetKeyword.values()) {
            // Matching is exact and case-sensitive. Null or any other string falls through and
            // throws IllegalArgumentException with the input as its message.
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
