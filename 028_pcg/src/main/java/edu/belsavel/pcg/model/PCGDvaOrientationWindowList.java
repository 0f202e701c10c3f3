package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGDvaOrientationWindowList complex type. The orientation windows of a pointing,
 * with differential velocity aberration applied.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGDvaOrientationWindowList", propOrder = {"window"})
public class PCGDvaOrientationWindowList {

    protected List<PCGOrientationWindow> window;

    /**
     * The live list: add to it to set the property.
     */
    public List<PCGOrientationWindow> getWindow() {
        if (window == null) {
            window = new ArrayList<>();
        }
        return window;
    }
}
