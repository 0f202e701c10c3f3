/*
 * Binds a single-constant XML enumeration whose XML text is the string in XmlEnumValue. value()
 * and fromValue convert between that text and the constant.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ISMTargetKeyword")
@XmlEnum
public enum JaxbISMTargetKeyword {

    @XmlEnumValue("ISMTargetKeywords Go Here")
    ISM_TARGET_KEYWORDS_GO_HERE("ISMTargetKeywords Go Here");
    private final String value;

    JaxbISMTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches exactly and case-sensitively against each constant's text. Anything else, null
     * included, throws IllegalArgumentException.
     */
    public static JaxbISMTargetKeyword fromValue(String v) {
        for (JaxbISMTargetKeyword c: JaxbISMTargetKeyword.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
