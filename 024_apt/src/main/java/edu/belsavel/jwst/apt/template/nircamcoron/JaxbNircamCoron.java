package edu.belsavel.jwst.apt.template.nircamcoron;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the root element of the template document. JAXB accesses the fields directly, so the
 * getters and setters are bypassed during marshalling. propOrder fixes the output order of all
 * seventeen elements: the acquisition settings first, then the confirmation image, subarray,
 * dither pattern, filters, and finally the PSF reference fields. A mapped field left out of
 * propOrder makes JAXB reject the class, so any field added or renamed must be mirrored here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "coronMask", "acqTargetID", "acqTargetBrightness", "acqFilter", "acqReadoutPattern",
		"acqGroups", "acqEtcId", "optionalConfirmationImage", "confirmationReadoutPattern", "confirmationGroups",
		"confirmationIntegrations", "subarray", "ditherPattern", "filters", "psfReference",
		"psfReferenceObservation", "psfJustification",
    "psfReferenceObservations"
})
@XmlRootElement(name = "NircamCoron")
public class JaxbNircamCoron {

	// Mask, target ID and brightness are free text. They are not checked against any list of
	// allowed values here.
	@XmlElement(name = "CoronMask")
	protected String coronMask;
	@XmlElement(name = "AcqTargetID")
	protected String acqTargetID;
	@XmlElement(name = "AcqTargetBrightness")
	protected String acqTargetBrightness;
	// The acquisition filter and readout pattern reuse the nircam instrument types, which are
	// declared as xs:string in the schema.
	@XmlElement(name = "AcqFilter")
	@XmlSchemaType(name = "string")
	protected JaxbFilterType acqFilter;
	@XmlElement(name = "AcqReadoutPattern")
	@XmlSchemaType(name = "string")
	protected JaxbReadoutPatternType acqReadoutPattern;
	@XmlElement(name = "AcqGroups")
	protected String acqGroups;
	@XmlElement(name = "AcqEtcId")
	protected String acqEtcId;
	// This is a String, not a Boolean, so its accepted values are whatever text the XML holds.
	@XmlElement(name = "OptionalConfirmationImage")
	protected String optionalConfirmationImage;
	// The confirmation readout pattern uses the same type as the acquisition readout pattern and
	// is null when absent.
	@XmlElement(name = "ConfirmationReadoutPattern")
	@XmlSchemaType(name = "string")
	protected JaxbReadoutPatternType confirmationReadoutPattern;
	// The confirmation counts are kept as text with no numeric checks.
	@XmlElement(name = "ConfirmationGroups")
	protected String confirmationGroups;
	@XmlElement(name = "ConfirmationIntegrations")
	protected String confirmationIntegrations;
	@XmlElement(name = "Subarray")
	protected String subarray;
	@XmlElement(name = "DitherPattern")
	protected String ditherPattern;
	// Filters is a wrapper object and may be null. Its FilterConfig list is created only when
	// JaxbFiltersType.getFilterConfig is called.
	@XmlElement(name = "Filters")
	protected JaxbFiltersType filters;
	// These are Boolean wrappers, so an absent element reads as null rather than false. Callers
	// must check for null before unboxing.
	@XmlElement(name = "PsfReference")
	protected Boolean psfReference;
	// Each entry marshals as its own PsfReferenceObservation element with no wrapper element
	// around them. There is no setter, so changes go through the live list returned by the getter.
	@XmlElement(name = "PsfReferenceObservation")
	protected List<String> psfReferenceObservation;
	@XmlElement(name = "PsfJustification")
	protected Boolean psfJustification;
    @XmlElement(name = "PsfReferenceObservations")
    protected String psfReferenceObservations;

	/**
	 * Gets the value of the coronMask property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCoronMask() {
		return coronMask;
	}

	/**
	 * Sets the value of the coronMask property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCoronMask(String value) {
		this.coronMask = value;
	}

	/**
	 * Gets the value of the acqTargetID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAcqTargetID() {
		return acqTargetID;
	}

	/**
	 * Sets the value of the acqTargetID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAcqTargetID(String value) {
		this.acqTargetID = value;
	}

	/**
	 * Gets the value of the acqTargetBrightness property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAcqTargetBrightness() {
		return acqTargetBrightness;
	}

	/**
	 * Sets the value of the acqTargetBrightness property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAcqTargetBrightness(String value) {
		this.acqTargetBrightness = value;
	}

	/**
	 * Gets the value of the acqFilter property.
	 * 
	 * @return possible object is {@link JaxbFilterType }
	 * 
	 */
	public JaxbFilterType getAcqFilter() {
		return acqFilter;
	}

	/**
	 * Sets the value of the acqFilter property.
	 * 
	 * @param value
	 *            allowed object is {@link JaxbFilterType }
	 * 
	 */
	public void setAcqFilter(JaxbFilterType value) {
		this.acqFilter = value;
	}

	/**
	 * Gets the value of the acqReadoutPattern property.
	 * 
	 * @return possible object is {@link JaxbReadoutPatternType }
	 * 
	 */
	public JaxbReadoutPatternType getAcqReadoutPattern() {
		return acqReadoutPattern;
	}

	/**
	 * Sets the value of the acqReadoutPattern property.
	 * 
	 * @param value
	 *            allowed object is {@link JaxbReadoutPatternType }
	 * 
	 */
	public void setAcqReadoutPattern(JaxbReadoutPatternType value) {
		this.acqReadoutPattern = value;
	}

	/**
	 * Gets the value of the acqGroups property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAcqGroups() {
		return acqGroups;
	}

	/**
	 * Sets the value of the acqGroups property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAcqGroups(String value) {
		this.acqGroups = value;
	}

	/**
	 * Gets the value of the acqEtcId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAcqEtcId() {
		return acqEtcId;
	}

	/**
	 * Sets the value of the acqEtcId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAcqEtcId(String value) {
		this.acqEtcId = value;
	}

	/**
	 * Gets the value of the optionalConfirmationImage property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOptionalConfirmationImage() {
		return optionalConfirmationImage;
	}

	/**
	 * Sets the value of the optionalConfirmationImage property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setOptionalConfirmationImage(String value) {
		this.optionalConfirmationImage = value;
	}

	/**
	 * Gets the value of the confirmationReadoutPattern property.
	 * 
	 * @return possible object is {@link JaxbReadoutPatternType }
	 * 
	 */
	public JaxbReadoutPatternType getConfirmationReadoutPattern() {
		return confirmationReadoutPattern;
	}

	/**
	 * Sets the value of the confirmationReadoutPattern property.
	 * 
	 * @param value
	 *            allowed object is {@link JaxbReadoutPatternType }
	 * 
	 */
	public void setConfirmationReadoutPattern(JaxbReadoutPatternType value) {
		this.confirmationReadoutPattern = value;
	}

	/**
	 * Gets the value of the confirmationGroups property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getConfirmationGroups() {
		return confirmationGroups;
	}

	/**
	 * Sets the value of the confirmationGroups property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setConfirmationGroups(String value) {
		this.confirmationGroups = value;
	}

	/**
	 * Gets the value of the confirmationIntegrations property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getConfirmationIntegrations() {
		return confirmationIntegrations;
	}

	/**
	 * Sets the value of the confirmationIntegrations property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setConfirmationIntegrations(String value) {
		this.confirmationIntegrations = value;
	}

	/**
	 * Gets the value of the subarray property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSubarray() {
		return subarray;
	}

	/**
	 * Sets the value of the subarray property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSubarray(String value) {
		this.subarray = value;
	}

	/**
	 * Gets the value of the ditherPattern property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDitherPattern() {
		return ditherPattern;
	}

	/**
	 * Sets the value of the ditherPattern property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDitherPattern(String value) {
		this.ditherPattern = value;
	}

	/**
	 * Gets the value of the filters property.
	 * 
	 * @return possible object is {@link JaxbFiltersType }
	 * 
	 */
	public JaxbFiltersType getFilters() {
		// Returns null when the Filters element was absent. Nothing is created lazily here.
		return filters;
	}

	/**
	 * Sets the value of the filters property.
	 * 
	 * @param value
	 *            allowed object is {@link JaxbFiltersType }
	 * 
	 */
	public void setFilters(JaxbFiltersType value) {
		this.filters = value;
	}

	/**
	 * Gets the value of the psfReference property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isPsfReference() {
		// Unboxing this result directly to boolean throws a NullPointerException when PsfReference
		// was absent.
		return psfReference;
	}

	/**
	 * Sets the value of the psfReference property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setPsfReference(Boolean value) {
		this.psfReference = value;
	}

	/**
	 * Gets the value of the psfReferenceObservation property.
	 * 
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will be
	 * present inside the JAXB object. This is why there is not a <CODE>set</CODE>
	 * method for the psfReferenceObservation property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPsfReferenceObservation().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getPsfReferenceObservation() {
		// The list is created on first access. An empty list marshals to no elements at all, so
		// the output looks the same whether the list was never set or has been emptied.
		if (psfReferenceObservation == null) {
			this.psfReferenceObservation = new ArrayList<String>();
		}
		return psfReferenceObservation;
	}

	/**
	 * Gets the value of the psfJustification property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isPsfJustification() {
		// Returns null when PsfJustification was absent, so callers must check for null before
		// unboxing.
		return psfJustification;
	}

	/**
	 * Sets the value of the psfJustification property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setPsfJustification(Boolean value) {
		this.psfJustification = value;
	}

    public String getPsfReferenceObservations() {
        return psfReferenceObservations;
    }

    public void setPsfReferenceObservations(String value) {
        this.psfReferenceObservations = value;
    }

}
