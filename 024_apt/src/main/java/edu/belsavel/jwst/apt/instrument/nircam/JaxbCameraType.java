/*
 * Binds the NIRCam camera choice SHORT or LONG. value() returns the constant name, and fromValue()
 * uses valueOf, so matching is exact and case-sensitive.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CameraType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbCameraType {

    SHORT,
    LONG;

    public String value() {
        return name();
    }

    public static JaxbCameraType fromValue(String v) {
        return valueOf(v);
    }

}
