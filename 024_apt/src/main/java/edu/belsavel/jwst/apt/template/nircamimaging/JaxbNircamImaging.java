package edu.belsavel.jwst.apt.template.nircamimaging;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "module",
        "subarray",
        "primaryDitherType",
        "primaryDithers",
        "ditherSize",
        "subpixelDitherType",
        "coordinatedParallelSubpixelPositions",
        "ditherNirissWfssDirectImages",
        "subpixelPositions",
        "filters",
    "targetPlacement"
})
@XmlRootElement(name = "NircamImaging")
public class JaxbNircamImaging {

    // Module is typed as JaxbModuleType here, unlike the plain string in the grism time-series
    // template. Access is FIELD, so accessors are bypassed during binding.
    @XmlElement(name = "Module")
    @XmlSchemaType(name = "string")
    protected JaxbModuleType module;
    @XmlElement(name = "Subarray")
    protected String subarray;
    // Only PrimaryDitherType is an enum. PrimaryDithers, DitherSize, SubpixelDitherType and the
    // other dither fields are unchecked text, and callers parse them.
    @XmlElement(name = "PrimaryDitherType")
    @XmlSchemaType(name = "string")
    protected JaxbPrimaryDitherTypeType primaryDitherType;
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    @XmlElement(name = "DitherSize")
    protected String ditherSize;
    @XmlElement(name = "SubpixelDitherType")
    protected String subpixelDitherType;
    @XmlElement(name = "CoordinatedParallelSubpixelPositions")
    protected String coordinatedParallelSubpixelPositions;
    @XmlElement(name = "DitherNirissWfssDirectImages")
    protected String ditherNirissWfssDirectImages;
    @XmlElement(name = "SubpixelPositions")
    protected String subpixelPositions;
    // Filters is null until it is set or unmarshalled from a Filters element.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;
    @XmlElement(name = "TargetPlacement")
    protected String targetPlacement;

    /**
     * Gets the value of the module property.
     *
     * @return possible object is {@link JaxbModuleType }
     */
    public JaxbModuleType getModule() {
        return module;
    }

    /**
     * Sets the value of the module property.
     *
     * @param value allowed object is {@link JaxbModuleType }
     */
    public void setModule(JaxbModuleType value) {
        this.module = value;
    }

    /**
     * Gets the value of the subarray property.
     *
     * @return possible object is {@link String }
     */
    public String getSubarray() {
        return subarray;
    }

    /**
     * Sets the value of the subarray property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSubarray(String value) {
        this.subarray = value;
    }

    /**
     * Gets the value of the primaryDitherType property.
     *
     * @return possible object is {@link JaxbPrimaryDitherTypeType }
     */
    public JaxbPrimaryDitherTypeType getPrimaryDitherType() {
        return primaryDitherType;
    }

    /**
     * Sets the value of the primaryDitherType property.
     *
     * @param value allowed object is {@link JaxbPrimaryDitherTypeType }
     */
    public void setPrimaryDitherType(JaxbPrimaryDitherTypeType value) {
        this.primaryDitherType = value;
    }

    /**
     * Gets the value of the primaryDithers property.
     *
     * @return possible object is {@link String }
     */
    public String getPrimaryDithers() {
        return primaryDithers;
    }

    /**
     * Sets the value of the primaryDithers property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    /**
     * Gets the value of the ditherSize property.
     *
     * @return possible object is {@link String }
     */
    public String getDitherSize() {
        return ditherSize;
    }

    /**
     * Sets the value of the ditherSize property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDitherSize(String value) {
        this.ditherSize = value;
    }

    /**
     * Gets the value of the subpixelDitherType property.
     *
     * @return possible object is {@link String }
     */
    public String getSubpixelDitherType() {
        return subpixelDitherType;
    }

    /**
     * Sets the value of the subpixelDitherType property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSubpixelDitherType(String value) {
        this.subpixelDitherType = value;
    }

    /**
     * Gets the value of the coordinatedParallelSubpixelPositions property.
     *
     * @return possible object is {@link String }
     */
    public String getCoordinatedParallelSubpixelPositions() {
        return coordinatedParallelSubpixelPositions;
    }

    /**
     * Sets the value of the coordinatedParallelSubpixelPositions property.
     *
     * @param value allowed object is {@link String }
     */
    public void setCoordinatedParallelSubpixelPositions(String value) {
        this.coordinatedParallelSubpixelPositions = value;
    }

    /**
     * Gets the value of the ditherNirissWfssDirectImages property.
     *
     * @return possible object is {@link String }
     */
    public String getDitherNirissWfssDirectImages() {
        return ditherNirissWfssDirectImages;
    }

    /**
     * Sets the value of the ditherNirissWfssDirectImages property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDitherNirissWfssDirectImages(String value) {
        this.ditherNirissWfssDirectImages = value;
    }

    /**
     * Gets the value of the subpixelPositions property.
     *
     * @return possible object is {@link String }
     */
    public String getSubpixelPositions() {
        return subpixelPositions;
    }

    /**
     * Sets the value of the subpixelPositions property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSubpixelPositions(String value) {
        this.subpixelPositions = value;
    }

    /**
     * Gets the value of the filters property.
     *
     * @return possible object is {@link JaxbFiltersType }
     */
    public JaxbFiltersType getFilters() {
        // Unlike getFilterConfig, this does not create the object on demand and may return null.
        // Call setFilters before adding configs through getFilters().getFilterConfig().
        return filters;
    }

    /**
     * Sets the value of the filters property.
     *
     * @param value allowed object is {@link JaxbFiltersType }
     */
    public void setFilters(JaxbFiltersType value) {
        // The reference is stored as given. Changes made later to the same JaxbFiltersType show up
        // in this object.
        this.filters = value;
    }

    public String getTargetPlacement() {
        return targetPlacement;
    }

    public void setTargetPlacement(String value) {
        this.targetPlacement = value;
    }

}
