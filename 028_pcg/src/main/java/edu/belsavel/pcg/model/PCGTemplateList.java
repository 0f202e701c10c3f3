package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGTemplateList complex type. The template names of a visit.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGTemplateList", propOrder = {"name"})
public class PCGTemplateList {

    protected List<String> name;

    /**
     * The live list: add to it to set the property.
     */
    public List<String> getName() {
        if (name == null) {
            name = new ArrayList<>();
        }
        return name;
    }
}
