/*
 * Lists the aperture shapes bound to the SiafShape schema type, and each constant's name is its
 * XML text.
 */
package edu.belsavel.siaf.jaxb.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** 
 * <p>Java class for SiafShape.
 * 
 */
@XmlType(name = "SiafShape")
@XmlEnum
public enum JaxbSiafShape {

    QUAD,
    POLY,
    CIRC;

    public String value() {
        return name();
    }

    /**
     * The match is exact and case-sensitive, through valueOf.
     */
    public static JaxbSiafShape fromValue(String v) {
        return valueOf(v);
    }

}
