/*
 * Binds the FGS readout pattern, FGS or FGSRAPID, whose XML text equals the constant name.
 */
package edu.belsavel.jwst.apt.instrument.fgs;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ReadoutPatternType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Fgs")
@XmlEnum
public enum JaxbReadoutPatternType {

    FGS,
    FGSRAPID;

    public String value() {
        return name();
    }

    /**
     * A null argument makes valueOf throw NullPointerException.
     */
    public static JaxbReadoutPatternType fromValue(String v) {
        return valueOf(v);
    }

}
