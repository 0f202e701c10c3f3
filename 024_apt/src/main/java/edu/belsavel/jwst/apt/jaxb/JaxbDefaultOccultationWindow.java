package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * This class only adds the MossStepSize attribute to JaxbOccultationWindow.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefaultOccultationWindow")
public class JaxbDefaultOccultationWindow
    extends JaxbOccultationWindow
{

    /**
     * The step size is kept as text and is null when the attribute is absent. Nothing here parses
     * or checks it.
     */
    @XmlAttribute(name = "MossStepSize")
    protected String mossStepSize;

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

}
