/*
 * Maps the detector names in the MIRI XML schema to Java constants; each XML string is the
 * constant's own name.
 */
package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DetectorType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbDetectorType {

    IMAGER,
    MRS,
    MRSLONG,
    MRSSHORT,
    ALL;

    public String value() {
        return name();
    }

    public static JaxbDetectorType fromValue(String v) {
        // Exact, case-sensitive match; unknown text throws IllegalArgumentException and null
        // throws NullPointerException.
        return valueOf(v);
    }

}
