package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Visit complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Visit")
public class JaxbVisit
{

    /**
     * Every field is an attribute, so there is no propOrder and attribute order carries no
     * meaning. With field access the XML names come from these annotations, not from the getters,
     * so getID, getRA and getDec can be renamed without changing the XML.
     */
    @XmlAttribute(name = "ID")
    protected String id;
    /**
     * Integer attributes are read as whole numbers. An absent attribute leaves the field null, so
     * unboxing without a check throws NullPointerException.
     */
    @XmlAttribute(name = "Pass")
    protected Integer pass;
    @XmlAttribute(name = "TargetId")
    protected Integer targetId;
    /**
     * PassPlan text and PassPlanId number are separate attributes, and nothing here keeps them
     * consistent.
     */
    @XmlAttribute(name = "PassPlan")
    protected String passPlan;
    @XmlAttribute(name = "PassPlanId")
    protected Integer passPlanId;
    @XmlAttribute(name = "Sector")
    protected Integer sector;
    @XmlAttribute(name = "TargetName")
    protected String targetName;
    /**
     * Observation and ObservationName are independent, as are TargetId and TargetName.
     */
    @XmlAttribute(name = "Observation")
    protected Integer observation;
    @XmlAttribute(name = "ObservationName")
    protected String observationName;
    @XmlAttribute(name = "Filter")
    protected String filter;
    /**
     * Tile is numeric while MosaicTile is free text, and the two are not linked in this class.
     */
    @XmlAttribute(name = "Tile")
    protected Integer tile;
    @XmlAttribute(name = "MosaicTile")
    protected String mosaicTile;
    @XmlAttribute(name = "Dither")
    protected String dither;
    /**
     * RA and Dec are kept as text with no format or range check, so callers must parse them.
     */
    @XmlAttribute(name = "RA")
    protected String ra;
    @XmlAttribute(name = "Dec")
    protected String dec;
    /**
     * Status is free text rather than an enum, so any value read from XML is accepted as is.
     */
    @XmlAttribute(name = "Status")
    protected String status;

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getID()
    {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setID(String value)
    {
        // The value is stored as given, and null removes the attribute from the written XML. The
        // other setters behave the same way.
        this.id = value;
    }

    /**
     * Gets the value of the pass property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getPass()
    {
        return pass;
    }

    /**
     * Sets the value of the pass property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setPass(Integer value)
    {
        this.pass = value;
    }

    /**
     * Gets the value of the targetId property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getTargetId()
    {
        return targetId;
    }

    /**
     * Sets the value of the targetId property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setTargetId(Integer value)
    {
        this.targetId = value;
    }

    /**
     * Gets the value of the passPlan property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPassPlan()
    {
        return passPlan;
    }

    /**
     * Sets the value of the passPlan property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPassPlan(String value)
    {
        this.passPlan = value;
    }

    /**
     * Gets the value of the passPlanId property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getPassPlanId()
    {
        return passPlanId;
    }

    /**
     * Sets the value of the passPlanId property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setPassPlanId(Integer value)
    {
        this.passPlanId = value;
    }

    /**
     * Gets the value of the sector property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getSector()
    {
        return sector;
    }

    /**
     * Sets the value of the sector property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setSector(Integer value)
    {
        this.sector = value;
    }

    /**
     * Gets the value of the targetName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTargetName()
    {
        return targetName;
    }

    /**
     * Sets the value of the targetName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setTargetName(String value)
    {
        this.targetName = value;
    }

    /**
     * Gets the value of the observation property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getObservation()
    {
        return observation;
    }

    /**
     * Sets the value of the observation property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setObservation(Integer value)
    {
        this.observation = value;
    }

    /**
     * Gets the value of the observationName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getObservationName()
    {
        return observationName;
    }

    /**
     * Sets the value of the observationName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setObservationName(String value)
    {
        this.observationName = value;
    }

    /**
     * Gets the value of the filter property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFilter()
    {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFilter(String value)
    {
        this.filter = value;
    }

    /**
     * Gets the value of the tile property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getTile()
    {
        return tile;
    }

    /**
     * Sets the value of the tile property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setTile(Integer value)
    {
        this.tile = value;
    }

    /**
     * Gets the value of the mosaicTile property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMosaicTile()
    {
        return mosaicTile;
    }

    /**
     * Sets the value of the mosaicTile property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMosaicTile(String value)
    {
        this.mosaicTile = value;
    }

    /**
     * Gets the value of the dither property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDither()
    {
        return dither;
    }

    /**
     * Sets the value of the dither property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDither(String value)
    {
        this.dither = value;
    }

    /**
     * Gets the value of the ra property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getRA()
    {
        return ra;
    }

    /**
     * Sets the value of the ra property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setRA(String value)
    {
        this.ra = value;
    }

    /**
     * Gets the value of the dec property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDec()
    {
        return dec;
    }

    /**
     * Sets the value of the dec property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDec(String value)
    {
        this.dec = value;
    }

    /**
     * Gets the value of the status property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getStatus()
    {
        return status;
    }

    /**
     * Sets the value of the status property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setStatus(String value)
    {
        this.status = value;
    }

}
