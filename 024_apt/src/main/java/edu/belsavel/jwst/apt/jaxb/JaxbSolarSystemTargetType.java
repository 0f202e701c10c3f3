package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Child elements are written in propOrder sequence, not field order. Every field mapped as an
 * element must be named there, or creating the JAXB context fails. Attribute fields stay out of
 * propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetType", propOrder = {
    "level1",
    "level2",
    "level3",
    "backgroundTargetReq",
    "backgroundTargets",
    "keywords"
})
public class JaxbSolarSystemTargetType
    extends JaxbAbstractSelectedTargetType
{

    // The three levels are declared with the base level type. A subclass such as
    // JaxbSolarSystemTargetSatelliteType is written and read through xsi:type.
    @XmlElement(name = "Level1")
    protected JaxbSolarSystemTargetLevelType level1;
    @XmlElement(name = "Level2")
    protected JaxbSolarSystemTargetLevelType level2;
    @XmlElement(name = "Level3")
    protected JaxbSolarSystemTargetLevelType level3;
    // This is a Boolean wrapper, so null means the element was absent. Unboxing it to boolean
    // throws NullPointerException.
    @XmlElement(name = "BackgroundTargetReq")
    protected Boolean backgroundTargetReq;
    // Each list entry becomes its own repeated element, with no wrapper element around the group.
    @XmlElement(name = "BackgroundTargets")
    protected List<String> backgroundTargets;
    @XmlElement(name = "Keywords")
    protected List<String> keywords;
    // Only Level1Type is marked required. The level 2 and level 3 type attributes may be absent
    // and leave their fields null.
    @XmlAttribute(name = "Level1Type", required = true)
    protected String level1Type;
    @XmlAttribute(name = "Level2Type")
    protected String level2Type;
    @XmlAttribute(name = "Level3Type")
    protected String level3Type;
    @XmlAttribute(name = "ShadowNumber")
    protected String shadowNumber;
    @XmlAttribute(name = "ShadowName")
    protected String shadowName;

    /**
     * Gets the value of the level1 property.
     * 
     */
    public JaxbSolarSystemTargetLevelType getLevel1() {
        return level1;
    }

    /**
     * Sets the value of the level1 property.
     * 
     */
    public void setLevel1(JaxbSolarSystemTargetLevelType value) {
        this.level1 = value;
    }

    /**
     * Gets the value of the level2 property.
     * 
     */
    public JaxbSolarSystemTargetLevelType getLevel2() {
        return level2;
    }

    /**
     * Sets the value of the level2 property.
     * 
     */
    public void setLevel2(JaxbSolarSystemTargetLevelType value) {
        this.level2 = value;
    }

    /**
     * Gets the value of the level3 property.
     * 
     */
    public JaxbSolarSystemTargetLevelType getLevel3() {
        return level3;
    }

    /**
     * Sets the value of the level3 property.
     * 
     */
    public void setLevel3(JaxbSolarSystemTargetLevelType value) {
        this.level3 = value;
    }

    /**
     * Gets the value of the backgroundTargetReq property.
     * 
     */
    public Boolean isBackgroundTargetReq() {
        return backgroundTargetReq;
    }

    /**
     * Sets the value of the backgroundTargetReq property.
     * 
     */
    public void setBackgroundTargetReq(Boolean value) {
        this.backgroundTargetReq = value;
    }

    // Creates the list on first call, so this never returns null. With no setter, callers change
    // the content through the returned live list. An empty list marshals to no elements.
    public List<String> getBackgroundTargets() {
        if (backgroundTargets == null) {
            backgroundTargets = new ArrayList<String>();
        }
        return backgroundTargets;
    }

    // Lazily created in the same way, so it never returns null, and changes go through the
    // returned list.
    public List<String> getKeywords() {
        if (keywords == null) {
            keywords = new ArrayList<String>();
        }
        return keywords;
    }

    /**
     * Gets the value of the level1Type property.
     * 
     */
    public String getLevel1Type() {
        return level1Type;
    }

    /**
     * Sets the value of the level1Type property.
     * 
     */
    public void setLevel1Type(String value) {
        this.level1Type = value;
    }

    /**
     * Gets the value of the level2Type property.
     * 
     */
    public String getLevel2Type() {
        return level2Type;
    }

    /**
     * Sets the value of the level2Type property.
     * 
     */
    public void setLevel2Type(String value) {
        this.level2Type = value;
    }

    /**
     * Gets the value of the level3Type property.
     * 
     */
    public String getLevel3Type() {
        return level3Type;
    }

    /**
     * Sets the value of the level3Type property.
     * 
     */
    public void setLevel3Type(String value) {
        this.level3Type = value;
    }

    /**
     * Gets the value of the shadowNumber property.
     * 
     */
    public String getShadowNumber() {
        return shadowNumber;
    }

    /**
     * Sets the value of the shadowNumber property.
     * 
     */
    public void setShadowNumber(String value) {
        this.shadowNumber = value;
    }

    /**
     * Gets the value of the shadowName property.
     * 
     */
    public String getShadowName() {
        return shadowName;
    }

    /**
     * Sets the value of the shadowName property.
     * 
     */
    public void setShadowName(String value) {
        this.shadowName = value;
    }

}
