package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Ephemeris associated with a target for use in creating Moving Target template observations
 * 
 * <p>Java class for EphemerisType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EphemerisType", propOrder = {
    "mossPosition"
})
public class JaxbEphemerisType {

    // JAXB reads and writes these fields directly, so logic added to the accessors below does not
    // run during unmarshalling. Each MossPosition element becomes one list entry, in document
    // order.
    @XmlElement(name = "MossPosition")
    protected List<JaxbMossPositionType> mossPosition;
    // The three attributes stay null when they are missing from the XML, and are then left out on
    // output. Their text is kept as given; nothing here parses it or checks its format.
    @XmlAttribute(name = "MossStepSize")
    protected String mossStepSize;
    @XmlAttribute(name = "EphemerisCenter")
    protected String ephemerisCenter;
    @XmlAttribute(name = "DateObtained")
    protected String dateObtained;

    /**
     * Gets the value of the mossPosition property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mossPosition property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getMossPosition().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbMossPositionType }
     * 
     * 
     */
    public List<JaxbMossPositionType> getMossPosition() {
        // The list is created on first call, so callers never get null. An empty list writes no
        // MossPosition elements.
        if (mossPosition == null) {
            mossPosition = new ArrayList<JaxbMossPositionType>();
        }
        return this.mossPosition;
    }

    /**
     * Gets the value of the mossStepSize property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMossStepSize() {
        return mossStepSize;
    }

    /**
     * Sets the value of the mossStepSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMossStepSize(String value) {
        this.mossStepSize = value;
    }

    /**
     * Gets the value of the ephemerisCenter property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEphemerisCenter() {
        return ephemerisCenter;
    }

    /**
     * Sets the value of the ephemerisCenter property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEphemerisCenter(String value) {
        this.ephemerisCenter = value;
    }

    /**
     * Gets the value of the dateObtained property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDateObtained() {
        return dateObtained;
    }

    /**
     * Sets the value of the dateObtained property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDateObtained(String value) {
        this.dateObtained = value;
    }

}
