package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGDvaResult complex type. The answer to a differential velocity aberration
 * request: the windows, or a diagnostic.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGDvaResult", propOrder = {"dva", "diagnostic"})
public class PCGDvaResult {

    protected PCGDvaOrientationWindowList dva;
    protected PCGDiagnostic diagnostic;

    public PCGDvaOrientationWindowList getDva() {
        return dva;
    }

    public PCGDiagnostic getDiagnostic() {
        return diagnostic;
    }
}
