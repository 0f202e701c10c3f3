/*
 * Binds the XML DitherSizeType values to four enum constants for JAXB, with each constant's name
 * serving as its XML text.
 */
package edu.belsavel.jwst.apt.template.miriimaging;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DitherSizeType")
@XmlEnum
public enum JaxbDitherSizeType {

    SMALL,
    MEDIUM,
    LARGE,
    DEFAULT;

    public String value() {
        return name();
    }

    /**
     * Matching is exact and case-sensitive, so an unknown string throws IllegalArgumentException
     * and null throws NullPointerException.
     */
    public static JaxbDitherSizeType fromValue(String v) {
        return valueOf(v);
    }

}
