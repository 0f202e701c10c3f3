package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ConfigurationType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationType", propOrder = {
    "id",
    "exposures",
    "config",
    "name",
    "masterBackground",
    "slitlets",
    "drivers",
    "fillers",
    "shutterOffsetMap",
    "shutterOffsetThreshold"
})
public class JaxbConfigurationType
{

    // Element names come from the field names, except masterBackground. id is a primitive int, so
    // it is always written, as 0 if never set.
    protected int id;
    // Here exposures are a list of integers, each written as its own element. This is unlike the
    // JaxbExposuresType used in the nirspecmos package.
    @XmlElement(type = Integer.class)
    protected List<Integer> exposures;
    protected Integer config;
    protected String name;
    // The XML name contains a hyphen, which cannot be a Java identifier, so it is given
    // explicitly. Renaming the field leaves the element name unchanged.
    @XmlElement(name = "master-background")
    protected Boolean masterBackground;
    protected List<JaxbSlitletType> slitlets;
    // Drivers and fillers are each written as repeated integer elements, in list order.
    @XmlElement(type = Integer.class)
    protected List<Integer> drivers;
    @XmlElement(type = Integer.class)
    protected List<Integer> fillers;
    protected String shutterOffsetMap;
    // A Float, unlike the Double SpectralOffsetThreshold in JaxbNirspecMOS, so values carry less
    // precision.
    protected Float shutterOffsetThreshold;

    /**
     * Gets the value of the id property.
     *
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the exposures property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the exposures property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getExposures().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link Integer }
     *
     *
     */
    public List<Integer> getExposures() {
        // Created on first access, and the same holds for slitlets, drivers and fillers below.
        // None of these lists has a setter.
        if (exposures == null) {
            exposures = new ArrayList<Integer>();
        }
        return this.exposures;
    }

    /**
     * Gets the value of the config property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getConfig() {
        return config;
    }

    /**
     * Sets the value of the config property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setConfig(Integer value) {
        this.config = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the masterBackground property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isMasterBackground() {
        return masterBackground;
    }

    /**
     * Sets the value of the masterBackground property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setMasterBackground(Boolean value) {
        this.masterBackground = value;
    }

    /**
     * Gets the value of the slitlets property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the slitlets property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSlitlets().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link JaxbSlitletType }
     *
     *
     */
    public List<JaxbSlitletType> getSlitlets() {
        if (slitlets == null) {
            slitlets = new ArrayList<JaxbSlitletType>();
        }
        return this.slitlets;
    }

    /**
     * Gets the value of the drivers property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the drivers property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDrivers().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link Integer }
     *
     *
     */
    public List<Integer> getDrivers() {
        if (drivers == null) {
            drivers = new ArrayList<Integer>();
        }
        return this.drivers;
    }

    /**
     * Gets the value of the fillers property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the fillers property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getFillers().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link Integer }
     *
     *
     */
    public List<Integer> getFillers() {
        if (fillers == null) {
            fillers = new ArrayList<Integer>();
        }
        return this.fillers;
    }

    /**
     * Gets the value of the shutterOffsetMap property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getShutterOffsetMap() {
        return shutterOffsetMap;
    }

    /**
     * Sets the value of the shutterOffsetMap property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setShutterOffsetMap(String value) {
        this.shutterOffsetMap = value;
    }

    /**
     * Gets the value of the shutterOffsetThreshold property.
     *
     * @return possible object is {@link Float }
     *
     */
    public Float getShutterOffsetThreshold() {
        return shutterOffsetThreshold;
    }

    /**
     * Sets the value of the shutterOffsetThreshold property.
     *
     * @param value allowed object is {@link Float }
     *
     */
    public void setShutterOffsetThreshold(Float value) {
        this.shutterOffsetThreshold = value;
    }

}
