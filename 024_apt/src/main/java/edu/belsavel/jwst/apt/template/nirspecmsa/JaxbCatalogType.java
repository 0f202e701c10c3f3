package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CatalogType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CatalogType", propOrder = {
    "id",
    "name",
    "catalogAsCsv",
    "subCatalogs",
    "associatedImage",
    "fluxType",
    "fluxUncertaintyType",
    "fluxUnits",
    "sourceImporter",
    "referencePointingType",
    "referencePointingTarget",
    "referencePointingCoords",
    "astrometricAccuracy"
})
public class JaxbCatalogType
{

    // Unlike the other fields, id has no explicit name and is written as "id". Being an int, it is
    // written even when never set, as 0.
    protected int id;
    @XmlElement(name = "Name")
    protected String name;
    // The whole CSV text is stored as a single string element and is not parsed here.
    @XmlElement(name = "CatalogAsCsv")
    protected String catalogAsCsv;
    // Each sub-catalog is its own SubCatalogs element, with no wrapper element.
    @XmlElement(name = "SubCatalogs")
    protected List<JaxbSubCatalog> subCatalogs;
    @XmlElement(name = "AssociatedImage")
    protected String associatedImage;
    @XmlElement(name = "FluxType")
    protected String fluxType;
    @XmlElement(name = "FluxUncertaintyType")
    protected String fluxUncertaintyType;
    @XmlElement(name = "FluxUnits")
    protected String fluxUnits;
    // JaxbCatalogsType has its own SourceImporter field, and the two are set independently.
    @XmlElement(name = "SourceImporter")
    protected JaxbSourceImportType sourceImporter;
    // Type, target and coordinates are independent strings, and nothing here checks that they
    // agree.
    @XmlElement(name = "ReferencePointingType")
    protected String referencePointingType;
    @XmlElement(name = "ReferencePointingTarget")
    protected String referencePointingTarget;
    @XmlElement(name = "ReferencePointingCoords")
    protected String referencePointingCoords;
    // Null when the element was absent.
    @XmlElement(name = "AstrometricAccuracy")
    protected Double astrometricAccuracy;

    /**
     * Gets the value of the id property.
     *
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the catalogAsCsv property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCatalogAsCsv() {
        return catalogAsCsv;
    }

    /**
     * Sets the value of the catalogAsCsv property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCatalogAsCsv(String value) {
        this.catalogAsCsv = value;
    }

    /**
     * Gets the value of the subCatalogs property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the subCatalogs property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSubCatalogs().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link JaxbSubCatalog }
     *
     *
     */
    public List<JaxbSubCatalog> getSubCatalogs() {
        // Created on first access. An empty list writes no SubCatalogs elements.
        if (subCatalogs == null) {
            subCatalogs = new ArrayList<JaxbSubCatalog>();
        }
        return this.subCatalogs;
    }

    /**
     * Gets the value of the associatedImage property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAssociatedImage() {
        return associatedImage;
    }

    /**
     * Sets the value of the associatedImage property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAssociatedImage(String value) {
        this.associatedImage = value;
    }

    /**
     * Gets the value of the fluxType property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFluxType() {
        return fluxType;
    }

    /**
     * Sets the value of the fluxType property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFluxType(String value) {
        this.fluxType = value;
    }

    /**
     * Gets the value of the fluxUncertaintyType property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFluxUncertaintyType() {
        return fluxUncertaintyType;
    }

    /**
     * Sets the value of the fluxUncertaintyType property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFluxUncertaintyType(String value) {
        this.fluxUncertaintyType = value;
    }

    /**
     * Gets the value of the fluxUnits property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFluxUnits() {
        return fluxUnits;
    }

    /**
     * Sets the value of the fluxUnits property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFluxUnits(String value) {
        this.fluxUnits = value;
    }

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
     * Gets the value of the referencePointingType property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getReferencePointingType() {
        return referencePointingType;
    }

    /**
     * Sets the value of the referencePointingType property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setReferencePointingType(String value) {
        this.referencePointingType = value;
    }

    /**
     * Gets the value of the referencePointingTarget property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getReferencePointingTarget() {
        return referencePointingTarget;
    }

    /**
     * Sets the value of the referencePointingTarget property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setReferencePointingTarget(String value) {
        this.referencePointingTarget = value;
    }

    /**
     * Gets the value of the referencePointingCoords property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getReferencePointingCoords() {
        return referencePointingCoords;
    }

    /**
     * Sets the value of the referencePointingCoords property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setReferencePointingCoords(String value) {
        this.referencePointingCoords = value;
    }

    /**
     * Gets the value of the astrometricAccuracy property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getAstrometricAccuracy() {
        return astrometricAccuracy;
    }

    /**
     * Sets the value of the astrometricAccuracy property.
     *
     * @param value allowed object is {@link Double }
     *
     */
    public void setAstrometricAccuracy(Double value) {
        this.astrometricAccuracy = value;
    }

}
