package edu.belsavel.jwst.apt.template.nirspecmsamasking;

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
    "maskType",
    "quadrantList",
    "q171File",
    "q365File"
})
@XmlRootElement(name = "NirspecMSAMasking")
public class JaxbNirspecMSAMasking {

    // Fields are bound directly, so unmarshalling bypasses these accessors; field names must match
    // propOrder, which writes MaskType before QuadrantList.
    @XmlElement(name = "MaskType")
    @XmlSchemaType(name = "string")
    protected JaxbMaskTypeType maskType;
    // Each entry becomes its own QuadrantList element; a null entry is written as an empty element
    // with xsi:nil.
    @XmlElement(name = "QuadrantList", nillable = true)
    protected List<String> quadrantList;
    @XmlElement(name = "Q171File")
    protected JaxbMaskingFile q171File;
    @XmlElement(name = "Q365File")
    protected JaxbMaskingFile q365File;

    /**
     * Gets the value of the maskType property.
     * 
     */
    public JaxbMaskTypeType getMaskType() {
        return maskType;
    }

    /**
     * Sets the value of the maskType property.
     * 
     */
    public void setMaskType(JaxbMaskTypeType value) {
        this.maskType = value;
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
     * {@link String }
     * 
     * 
     */
    public List<String> getQuadrantList() {
        // Created on first call, so this never returns null, even when the input had no
        // QuadrantList element.
        if (quadrantList == null) {
            quadrantList = new ArrayList<>();
        }
        return this.quadrantList;
    }

    public JaxbMaskingFile getQ171File() {
        return q171File;
    }

    public void setQ171File(JaxbMaskingFile value) {
        this.q171File = value;
    }

    public JaxbMaskingFile getQ365File() {
        return q365File;
    }

    public void setQ365File(JaxbMaskingFile value) {
        this.q365File = value;
    }

}
