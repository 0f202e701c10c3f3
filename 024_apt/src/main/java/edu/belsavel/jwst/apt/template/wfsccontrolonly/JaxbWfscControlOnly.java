package edu.belsavel.jwst.apt.template.wfsccontrolonly;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "expectedWfcCommands"
})
@XmlRootElement(name = "WfscControlOnly")
public class JaxbWfscControlOnly {

    // The only element of this root type. The value is text and is not checked as a number. Left
    // null, the root element is written with no child.
    @XmlElement(name = "ExpectedWfcCommands")
    protected String expectedWfcCommands;

    /**
     * Gets the value of the expectedWfcCommands property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExpectedWfcCommands() {
        return expectedWfcCommands;
    }

    /**
     * Sets the value of the expectedWfcCommands property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExpectedWfcCommands(String value) {
        this.expectedWfcCommands = value;
    }

}
