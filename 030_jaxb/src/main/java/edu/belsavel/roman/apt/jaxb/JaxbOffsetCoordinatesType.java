/*
 * Binds an XML OffsetCoordinatesType that holds RA and Dec children, each mapped to its own offset
 * type and written RA first.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OffsetCoordinatesType", propOrder = {
        "ra",
        "dec"
})
public class JaxbOffsetCoordinatesType {

    @XmlElement(name = "RA")
    protected JaxbRAOffsetType ra;
    @XmlElement(name = "Dec")
    protected JaxbDecOffsetType dec;

    // The getter is spelled getRA while the field is ra, and because JAXB binds the field, this
    // spelling does not affect the XML.
    public JaxbRAOffsetType getRA() {
        return ra;
    }

    public void setRA(JaxbRAOffsetType value) {
        this.ra = value;
    }

    public JaxbDecOffsetType getDec() {
        return dec;
    }

    public void setDec(JaxbDecOffsetType value) {
        this.dec = value;
    }

}
