package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGPointingStarListResult complex type. The answer to a guide star request for
 * pointings: the star lists, or a diagnostic.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPointingStarListResult", propOrder = {"stars", "diagnostic"})
public class PCGPointingStarListResult {

    protected PCGPointingStarList stars;
    protected PCGDiagnostic diagnostic;

    public PCGPointingStarList getStars() {
        return stars;
    }

    public PCGDiagnostic getDiagnostic() {
        return diagnostic;
    }
}
