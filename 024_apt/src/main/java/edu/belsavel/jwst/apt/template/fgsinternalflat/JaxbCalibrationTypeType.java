package edu.belsavel.jwst.apt.template.fgsinternalflat;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CalibrationTypeType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="CalibrationTypeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FULLONLY"/>
 *     &lt;enumeration value="WITHSUBARRAYS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "CalibrationTypeType")
@XmlEnum
public enum JaxbCalibrationTypeType {

    FULLONLY,
    WITHSUBARRAYS;

    /**
     * The constant names are the XML values, so renaming a constant changes the text that is
     * accepted and written.
     */
    public String value() {
        return name();
    }

    public static JaxbCalibrationTypeType fromValue(String v) {
        // valueOf is case-sensitive. It throws IllegalArgumentException for unknown text and
        // NullPointerException for null.
        return valueOf(v);
    }

}
