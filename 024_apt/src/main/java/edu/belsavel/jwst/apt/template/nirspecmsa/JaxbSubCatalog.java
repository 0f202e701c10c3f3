package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Class containing sub catalogs
 *
 *
 * <p>Java class for SubCatalog complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SubCatalog"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="SmartCandidateSet" type="SmartCandidateSet" minOccurs="0"/&gt;
 *         &lt;element name="CustomCandidateSet" type="CustomCandidateSet" minOccurs="0"/&gt;
 *         &lt;element name="SubCatalogs" type="SubCatalog" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubCatalog", propOrder = {
        "smartCandidateSet",
        "customCandidateSet",
        "subCatalogs"
})
public class JaxbSubCatalog {

    // Both candidate-set elements are optional and independent of each other. Nothing here stops a
    // catalog from holding both or neither.
    @XmlElement(name = "SmartCandidateSet")
    protected JaxbSmartCandidateSet smartCandidateSet;
    @XmlElement(name = "CustomCandidateSet")
    protected JaxbCustomCandidateSet customCandidateSet;
    // Recursive: each child is a full SubCatalog with its own children. The structure must be a
    // tree, because a catalog that contains itself at any depth cannot be marshalled.
    @XmlElement(name = "SubCatalogs")
    protected List<JaxbSubCatalog> subCatalogs;
    // Name attribute. Null omits it, and nothing here keeps names unique among siblings.
    @XmlAttribute(name = "Name")
    protected String name;

    /**
     * Gets the value of the smartCandidateSet property.
     *
     * @return
     *     possible object is
     *     {@link JaxbSmartCandidateSet }
     *
     */
    public JaxbSmartCandidateSet getSmartCandidateSet() {
        return smartCandidateSet;
    }

    /**
     * Sets the value of the smartCandidateSet property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbSmartCandidateSet }
     *
     */
    public void setSmartCandidateSet(JaxbSmartCandidateSet value) {
        this.smartCandidateSet = value;
    }

    /**
     * Gets the value of the customCandidateSet property.
     *
     * @return
     *     possible object is
     *     {@link JaxbCustomCandidateSet }
     *
     */
    public JaxbCustomCandidateSet getCustomCandidateSet() {
        return customCandidateSet;
    }

    /**
     * Sets the value of the customCandidateSet property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbCustomCandidateSet }
     *
     */
    public void setCustomCandidateSet(JaxbCustomCandidateSet value) {
        this.customCandidateSet = value;
    }

    /**
     * Returns a live list to retrieve references to child sub catalogs.
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link JaxbSubCatalog}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link JaxbSubCatalog }
     *
     *
     */
    public List<JaxbSubCatalog> getSubCatalogs() {
        // Created on first call. Adding to the returned list is the only way to attach children,
        // and they are written in list order.
        if (subCatalogs == null) {
            subCatalogs = new ArrayList<JaxbSubCatalog>();
        }
        return this.subCatalogs;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

}
