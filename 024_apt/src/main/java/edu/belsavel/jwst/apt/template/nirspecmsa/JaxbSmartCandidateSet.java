package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Class containing most of the parameters that seem to be stored in MSA candidate list.
 *
 *
 * <p>Java class for SmartCandidateSet complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SmartCandidateSet"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="filters" type="MagnitudeFilter" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="SizeFilters" type="SizeFilter" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="RedshiftFilters" type="RedshiftFilter" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="AllFilters" type="AllFilter" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="ScriptedFilters" type="ScriptedFilter" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="NumberFilters" type="NumberFilter" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="LabelFilters" type="LabelFilter" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SmartCandidateSet", propOrder = {
        "id",
        "filters",
        "sizeFilters",
        "redshiftFilters",
        "allFilters",
        "scriptedFilters",
        "numberFilters",
        "labelFilters",
    "magnitudeErrorFilters",
    "weightFilters",
    "coordinatesFilters",
    "booleanFilters",
    "numericFilters"
})
public class JaxbSmartCandidateSet {

    // Primitive, so it is always written. It reads as 0 both before it is set and when the element
    // is missing, so 0 can't be told apart from no id. The element name is the field name.
    protected int id;
    // Unannotated, so the element name is the lowercase field name filters, unlike the capitalized
    // names below. Renaming the field changes the XML name and must be mirrored in propOrder.
    protected List<JaxbMagnitudeFilter> filters;
    // Each filter kind has its own list and element name, written in propOrder order. All
    // magnitude filters come before all size filters, and so on. The order among filters of
    // different kinds is therefore not kept across a save and reload; only the order within one
    // kind is.
    @XmlElement(name = "SizeFilters")
    protected List<JaxbSizeFilter> sizeFilters;
    @XmlElement(name = "RedshiftFilters")
    protected List<JaxbRedshiftFilter> redshiftFilters;
    @XmlElement(name = "AllFilters")
    protected List<JaxbAllFilter> allFilters;
    @XmlElement(name = "ScriptedFilters")
    protected List<JaxbScriptedFilter> scriptedFilters;
    @XmlElement(name = "NumberFilters")
    protected List<JaxbNumberFilter> numberFilters;
    @XmlElement(name = "LabelFilters")
    protected List<JaxbLabelFilter> labelFilters;
    @XmlElement(name = "MagnitudeErrorFilters")
    protected List<JaxbMagnitudeErrorFilter> magnitudeErrorFilters;
    @XmlElement(name = "WeightFilters")
    protected List<JaxbWeightFilter> weightFilters;
    @XmlElement(name = "CoordinatesFilters")
    protected List<JaxbCoordinatesFilter> coordinatesFilters;
    @XmlElement(name = "BooleanFilters")
    protected List<JaxbBooleanFilter> booleanFilters;
    @XmlElement(name = "NumericFilters")
    protected List<JaxbNumericFilter> numericFilters;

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
        // Any int is accepted, including 0 and negatives. Nothing here checks that ids are unique
        // among candidate sets.
        this.id = value;
    }

    /**
     * Returns a live list to retrieve objects representing filters to be applied to targets.
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link JaxbMagnitudeFilter}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link JaxbMagnitudeFilter }
     *
     *
     */
    public List<JaxbMagnitudeFilter> getFilters() {
        // Created on first call so callers never see null. The same pattern is used by every list
        // getter in this class, none of which has a setter.
        if (filters == null) {
            filters = new ArrayList<JaxbMagnitudeFilter>();
        }
        return this.filters;
    }

    /**
     * Returns a live list to retrieve objects of type {@link JaxbSizeFilter }
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link JaxbSizeFilter}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link JaxbSizeFilter }
     *
     *
     */
    public List<JaxbSizeFilter> getSizeFilters() {
        if (sizeFilters == null) {
            sizeFilters = new ArrayList<JaxbSizeFilter>();
        }
        return this.sizeFilters;
    }

    /**
     * Returns a live list to retrieve objects of type {@link JaxbRedshiftFilter }
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link JaxbRedshiftFilter}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link JaxbRedshiftFilter }
     *
     *
     */
    public List<JaxbRedshiftFilter> getRedshiftFilters() {
        if (redshiftFilters == null) {
            redshiftFilters = new ArrayList<JaxbRedshiftFilter>();
        }
        return this.redshiftFilters;
    }

    /**
     * Returns a live list to retrieve objects of type {@link JaxbAllFilter }
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link JaxbAllFilter}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link JaxbAllFilter }
     *
     *
     */
    public List<JaxbAllFilter> getAllFilters() {
        if (allFilters == null) {
            allFilters = new ArrayList<JaxbAllFilter>();
        }
        return this.allFilters;
    }

    /**
     * Returns a live list to retrieve objects of type {@link JaxbScriptedFilter }
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link JaxbScriptedFilter}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link JaxbScriptedFilter }
     *
     *
     */
    public List<JaxbScriptedFilter> getScriptedFilters() {
        if (scriptedFilters == null) {
            scriptedFilters = new ArrayList<JaxbScriptedFilter>();
        }
        return this.scriptedFilters;
    }

    /**
     * Returns a live list to retrieve objects of type {@link JaxbNumberFilter }
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link JaxbNumberFilter}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link JaxbNumberFilter }
     *
     *
     */
    public List<JaxbNumberFilter> getNumberFilters() {
        if (numberFilters == null) {
            numberFilters = new ArrayList<JaxbNumberFilter>();
        }
        return this.numberFilters;
    }

    /**
     * Returns a live list to retrieve objects of type {@link JaxbLabelFilter }
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link JaxbLabelFilter}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link JaxbLabelFilter }
     *
     *
     */
    public List<JaxbLabelFilter> getLabelFilters() {
        if (labelFilters == null) {
            labelFilters = new ArrayList<JaxbLabelFilter>();
        }
        return this.labelFilters;
    }

    public List<JaxbMagnitudeErrorFilter> getMagnitudeErrorFilters() {
        if (magnitudeErrorFilters == null) {
            magnitudeErrorFilters = new ArrayList<>();
        }
        return this.magnitudeErrorFilters;
    }

    public List<JaxbWeightFilter> getWeightFilters() {
        if (weightFilters == null) {
            weightFilters = new ArrayList<>();
        }
        return this.weightFilters;
    }

    public List<JaxbCoordinatesFilter> getCoordinatesFilters() {
        if (coordinatesFilters == null) {
            coordinatesFilters = new ArrayList<>();
        }
        return this.coordinatesFilters;
    }

    public List<JaxbBooleanFilter> getBooleanFilters() {
        if (booleanFilters == null) {
            booleanFilters = new ArrayList<>();
        }
        return this.booleanFilters;
    }

    public List<JaxbNumericFilter> getNumericFilters() {
        if (numericFilters == null) {
            numericFilters = new ArrayList<>();
        }
        return this.numericFilters;
    }

}
