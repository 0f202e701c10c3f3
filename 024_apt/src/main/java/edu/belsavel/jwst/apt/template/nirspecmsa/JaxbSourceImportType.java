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
 * Settings for importing sources from a file
 *
 *
 * <p>Java class for SourceImportType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SourceImportType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="FileChoice" type="SourceImportFileType" minOccurs="0"/&gt;
 *         &lt;element name="ColumnAssignments" type="ColumnAssignmentType" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="FluxColumn" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="FluxUncertaintyColumn" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="FluxUnits" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="InternalType" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SourceImportType", propOrder = {
        "fileChoice",
        "columnAssignments"
})
public class JaxbSourceImportType {

    // FileChoice and ColumnAssignments are child elements written in propOrder order. The four
    // string fields below are attributes written on the start tag.
    @XmlElement(name = "FileChoice")
    protected JaxbSourceImportFileType fileChoice;
    // Null and empty both marshal as no ColumnAssignments elements. Entries are written in list
    // order, duplicates included.
    @XmlElement(name = "ColumnAssignments")
    protected List<JaxbColumnAssignmentType> columnAssignments;
    // FluxColumn, FluxUncertaintyColumn, FluxUnits and InternalType are free text. Nothing here
    // checks that a column name matches one of the column assignments or that the units are
    // recognised. A null value omits the attribute.
    @XmlAttribute(name = "FluxColumn")
    protected String fluxColumn;
    @XmlAttribute(name = "FluxUncertaintyColumn")
    protected String fluxUncertaintyColumn;
    @XmlAttribute(name = "FluxUnits")
    protected String fluxUnits;
    @XmlAttribute(name = "InternalType")
    protected String internalType;

    /**
     * Gets the value of the fileChoice property.
     *
     * @return
     *     possible object is
     *     {@link JaxbSourceImportFileType }
     *
     */
    public JaxbSourceImportFileType getFileChoice() {
        return fileChoice;
    }

    /**
     * Sets the value of the fileChoice property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbSourceImportFileType }
     *
     */
    public void setFileChoice(JaxbSourceImportFileType value) {
        // Stores the caller's object itself rather than a copy. Null removes the FileChoice
        // element.
        this.fileChoice = value;
    }

    /**
     * Returns a live list to retrieve objects representing the column assignments for each piece of data.
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link JaxbColumnAssignmentType}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link JaxbColumnAssignmentType }
     *
     *
     */
    public List<JaxbColumnAssignmentType> getColumnAssignments() {
        // Created on first call so callers can add directly. There is no setter for this list.
        if (columnAssignments == null) {
            columnAssignments = new ArrayList<JaxbColumnAssignmentType>();
        }
        return this.columnAssignments;
    }

    /**
     * Gets the value of the fluxColumn property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFluxColumn() {
        return fluxColumn;
    }

    /**
     * Sets the value of the fluxColumn property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFluxColumn(String value) {
        this.fluxColumn = value;
    }

    /**
     * Gets the value of the fluxUncertaintyColumn property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFluxUncertaintyColumn() {
        return fluxUncertaintyColumn;
    }

    /**
     * Sets the value of the fluxUncertaintyColumn property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFluxUncertaintyColumn(String value) {
        this.fluxUncertaintyColumn = value;
    }

    /**
     * Gets the value of the fluxUnits property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFluxUnits() {
        return fluxUnits;
    }

    /**
     * Sets the value of the fluxUnits property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFluxUnits(String value) {
        this.fluxUnits = value;
    }

    /**
     * Gets the value of the internalType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getInternalType() {
        return internalType;
    }

    /**
     * Sets the value of the internalType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setInternalType(String value) {
        this.internalType = value;
    }

}
