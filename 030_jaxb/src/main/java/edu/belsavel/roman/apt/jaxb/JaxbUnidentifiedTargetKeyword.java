/*
 * Maps an XML enumeration with a single constant to Java, keeping the constant's XML text so
 * conversion works in both directions.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "UnidentifiedTargetKeyword")
@XmlEnum
public enum JaxbUnidentifiedTargetKeyword
{

    @XmlEnumValue("UnidentifiedTargetKeywords Go Here")
    UNIDENTIFIED_TARGET_KEYWORDS_GO_HERE("UnidentifiedTargetKeywords Go Here");
    private final String value;

    JaxbUnidentifiedTargetKeyword(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Scans the constants for an exact, case-sensitive text match; any other string, null
     * included, throws IllegalArgumentException carrying that string.
     */
    public static JaxbUnidentifiedTargetKeyword fromValue(String v)
    {
        for (JaxbUnidentifiedTargetKeyword c : JaxbUnidentifiedTargetKeyword.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
