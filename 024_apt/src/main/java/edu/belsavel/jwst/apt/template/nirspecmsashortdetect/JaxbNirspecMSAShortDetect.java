package edu.belsavel.jwst.apt.template.nirspecmsashortdetect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 * <p>
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "eResponse",
    "quadrantList",
    "regionCheck"
})
@XmlRootElement(name = "NirspecMSAShortDetect")
public class JaxbNirspecMSAShortDetect {

    // Fields are bound directly, bypassing the accessors; propOrder requires EResponse before the
    // QuadrantList elements, and the enum is written as a plain string.
    @XmlElement(name = "EResponse")
    @XmlSchemaType(name = "string")
    protected JaxbEResponseType eResponse;
    // One QuadrantList element per entry, each holding the QuadrantType children; null entries are
    // written as nil elements.
    @XmlElement(name = "QuadrantList", nillable = true)
    protected List<JaxbQuadrantType> quadrantList;
    @XmlElement(name = "RegionCheck")
    protected String regionCheck;

    /**
     * Gets the value of the eResponse property.
     * 
     */
    public JaxbEResponseType getEResponse() {
        return eResponse;
    }

    /**
     * Sets the value of the eResponse property.
     * 
     */
    public void setEResponse(JaxbEResponseType value) {
        this.eResponse = value;
    }

    /**
     * Gets the value of the quadrantList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the quadrantList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getQuadrantList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbQuadrantType }
     * 
     * 
     */
    public List<JaxbQuadrantType> getQuadrantList() {
        // Lazily created, so callers get an empty list instead of null.
        if (quadrantList == null) {
            quadrantList = new ArrayList<>();
        }
        return this.quadrantList;
    }

    public String getRegionCheck() {
        return regionCheck;
    }

    public void setRegionCheck(String value) {
        this.regionCheck = value;
    }

}
