/*
 * Binds the CycleInfo elements, each one cycle, to a list that JAXB fills through the field
 * itself.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The operations cycles known when the program was saved.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CycleMap", propOrder = {
    "cycleInfo"
})
public class JaxbCycleMap {

    @XmlElement(name = "CycleInfo")
    protected List<JaxbCycleType> cycleInfo;

    // Never returns null: an absent list is created empty here, and edits to it are what gets
    // written.
    public List<JaxbCycleType> getCycleInfo() {
        if (cycleInfo == null) {
            cycleInfo = new ArrayList<>();
        }
        return this.cycleInfo;
    }

}
