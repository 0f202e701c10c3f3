package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGOrientationWindow complex type. An orientation window: the orientations at its
 * start and end.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGOrientationWindow", propOrder = {"start", "end"})
public class PCGOrientationWindow {

    protected PCGOrientation start;
    protected PCGOrientation end;

    public PCGOrientation getStart() {
        return start;
    }

    public PCGOrientation getEnd() {
        return end;
    }
}
