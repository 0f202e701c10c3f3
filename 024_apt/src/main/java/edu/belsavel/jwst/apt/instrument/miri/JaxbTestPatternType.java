/*
 * Maps the MIRI test-pattern names in the XML schema to Java constants; each constant's name is
 * its XML string, so value() and fromValue() just pass through name() and valueOf().
 */
package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TestPatternType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbTestPatternType {


    /**
     * No Pattern
     * 
     */
    NONE,

    /**
     * Columns
     * 
     */
    COLUMNS,

    /**
     * Rows
     * 
     */
    ROWS,

    /**
     * Frames
     * 
     */
    FRAMES,

    /**
     * All
     * 
     */
    ALL;

    public String value() {
        return name();
    }

    /**
     * Unknown or wrongly cased text throws IllegalArgumentException, and null throws
     * NullPointerException, because Enum.valueOf does the lookup.
     */
    public static JaxbTestPatternType fromValue(String v) {
        return valueOf(v);
    }

}
