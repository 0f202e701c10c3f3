package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Specifies a slitlet list
 *
 *
 * <p>Java class for SlitletType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SlitletType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="slitlet" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SlitletType", propOrder = {
        "slitlet"
})
public class JaxbSlitletType {

    // required only marks minOccurs 1 in the schema. JAXB does not check it when marshalling
    // without a schema, so an empty list writes no slitlet elements. The element name comes from
    // the field name, slitlet.
    @XmlElement(required = true)
    protected List<String> slitlet;

    /**
     * Returns a live list to retrieve strings representing slitlets.
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * @return
     *     possible objects are
     *     {@link String }
     *
     *
     */
    public List<String> getSlitlet() {
        // Created on first call so callers always get a list to add to; this is the only way to
        // fill it.
        if (slitlet == null) {
            slitlet = new ArrayList<String>();
        }
        return this.slitlet;
    }

}
