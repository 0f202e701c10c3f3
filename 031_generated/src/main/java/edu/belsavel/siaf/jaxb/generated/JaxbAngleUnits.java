/*
 * Lists the angle units bound to the AngleUnits schema type, and each constant's name is its XML
 * text.
 */
package edu.belsavel.siaf.jaxb.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** 
 * <p>Java class for AngleUnits.
 * 
 */
@XmlType(name = "AngleUnits")
@XmlEnum
public enum JaxbAngleUnits {

    DEGREES,
    ARCMINS,
    ARCSECS,
    RADIANS;

    public String value() {
        return name();
    }

    /**
     * Text that matches no constant exactly throws IllegalArgumentException.
     */
    public static JaxbAngleUnits fromValue(String v) {
        return valueOf(v);
    }

}
