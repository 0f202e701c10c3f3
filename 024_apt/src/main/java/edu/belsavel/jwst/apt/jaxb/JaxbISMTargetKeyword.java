/*
 * Binds the sole constant to its literal XML string, the only text accepted for this keyword type.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ISMTargetKeyword.
 * 
 */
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
     * Returns the constant whose text equals the input exactly; anything else, including null
     * since equals(null) is false, raises IllegalArgumentException with the input.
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
