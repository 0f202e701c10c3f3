package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CatalogsType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CatalogsType", propOrder = {
    "sourceImporter",
    "catalog"
})
public class JaxbCatalogsType
{

    // propOrder fixes the order: an optional SourceImporter first, then any number of Catalog
    // elements.
    @XmlElement(name = "SourceImporter")
    protected JaxbSourceImportType sourceImporter;
    @XmlElement(name = "Catalog")
    protected List<JaxbCatalogType> catalog;

    /**
     * Gets the value of the sourceImporter property.
     *
     * @return possible object is {@link JaxbSourceImportType }
     *
     */
    public JaxbSourceImportType getSourceImporter() {
        return sourceImporter;
    }

    /**
     * Sets the value of the sourceImporter property.
     *
     * @param value allowed object is {@link JaxbSourceImportType }
     *
     */
    public void setSourceImporter(JaxbSourceImportType value) {
        this.sourceImporter = value;
    }

    /**
     * Gets the value of the catalog property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the catalog property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getCatalog().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link JaxbCatalogType }
     *
     *
     */
    public List<JaxbCatalogType> getCatalog() {
        // Created on first access so callers can add directly. An empty list writes no Catalog
        // elements.
        if (catalog == null) {
            catalog = new ArrayList<JaxbCatalogType>();
        }
        return this.catalog;
    }

}
