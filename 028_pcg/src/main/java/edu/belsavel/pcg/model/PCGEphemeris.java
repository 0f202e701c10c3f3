package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The ephemeris the constraint generator computes for a moving target: the MOSS report.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGEphemeris", propOrder = {"mossReport"})
public class PCGEphemeris {

    protected String mossReport;

    public String getMossReport() {
        return mossReport;
    }
}
