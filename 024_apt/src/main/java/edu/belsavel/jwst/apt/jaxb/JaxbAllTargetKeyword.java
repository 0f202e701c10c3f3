package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AllTargetKeyword.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="AllTargetKeyword">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="AllTargetKeywords Go Here"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "AllTargetKeyword")
@XmlEnum
public enum JaxbAllTargetKeyword {

    /**
     * Marshalling writes the XmlEnumValue text, not the constant name, so changing this string
     * changes the document format.
     */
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
     * Matches only the exact, case-sensitive schema text, spaces included. Any other string, or
     * null, throws an IllegalArgumentException that carries the input.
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
