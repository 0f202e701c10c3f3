/*
 * Root JAXB binding for the NircamWfss element. It holds module, subarray, grism, dither settings,
 * target placement and associations as text, plus an ExposureList of exposure sequences.
 * Unmarshalling fills the fields directly, and marshalling writes them back in propOrder, skipping
 * any left null. Every accessor only reads or replaces one field, and none validates or converts
 * values.
 */
package edu.belsavel.jwst.apt.template.nircamwfss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name makes this an anonymous type, so the class is reached only through the
 * NircamWfss root element declared below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "module",
    "subarray",
    "grism",
    "primaryDitherType",
    "primaryDithers",
    "subpixelPositions",
    "exposureList",
    "targetPlacement",
    "associations"
})
@XmlRootElement(name = "NircamWfss")
public class JaxbNircamWfss {

    @XmlElement(name = "Module")
    protected String module;
    @XmlElement(name = "Subarray")
    protected String subarray;
    // This top-level Grism is separate from the per-sequence Grism in JaxbExposureSequenceType.
    // The binding keeps both and does not relate them.
    @XmlElement(name = "Grism")
    protected String grism;
    @XmlElement(name = "PrimaryDitherType")
    protected String primaryDitherType;
    // PrimaryDithers and SubpixelPositions hold counts as text, so "4" stays a string and is never
    // checked here.
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    @XmlElement(name = "SubpixelPositions")
    protected String subpixelPositions;
    // Unlike the lists in this package, this field has no lazy creation. getExposureList returns
    // null when the element is absent, so callers must check for null or call setExposureList
    // first.
    @XmlElement(name = "ExposureList")
    protected JaxbExposureListType exposureList;
    @XmlElement(name = "TargetPlacement")
    protected String targetPlacement;
    @XmlElement(name = "Associations")
    protected String associations;

    public String getModule() {
        return module;
    }

    public void setModule(String value) {
        this.module = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    public String getGrism() {
        return grism;
    }

    public void setGrism(String value) {
        this.grism = value;
    }

    public String getPrimaryDitherType() {
        return primaryDitherType;
    }

    public void setPrimaryDitherType(String value) {
        this.primaryDitherType = value;
    }

    public String getPrimaryDithers() {
        return primaryDithers;
    }

    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    public String getSubpixelPositions() {
        return subpixelPositions;
    }

    public void setSubpixelPositions(String value) {
        this.subpixelPositions = value;
    }

    public JaxbExposureListType getExposureList() {
        return exposureList;
    }

    public void setExposureList(JaxbExposureListType value) {
        this.exposureList = value;
    }

    public String getTargetPlacement() {
        return targetPlacement;
    }

    public void setTargetPlacement(String value) {
        this.targetPlacement = value;
    }

    public String getAssociations() {
        return associations;
    }

    public void setAssociations(String value) {
        this.associations = value;
    }

}
