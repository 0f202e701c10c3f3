package edu.belsavel.jwst.apt.template.nircamcoron;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are accessed directly by JAXB. propOrder sets the element order on output: filter,
 * readout settings, counts, exposure time, then EtcId. A new field must be added here as well.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = { "filter", "readoutPattern", "groups", "integrations",
		"actualExposureTime", "etcId",
    "shortFilter",
    "longFilter"
})
public class JaxbFilterConfigType {

	// @XmlSchemaType declares the instrument filter and readout types as xs:string in the schema.
	@XmlElement(name = "Filter")
	@XmlSchemaType(name = "string")
	protected JaxbFilterType filter;
	@XmlElement(name = "ReadoutPattern")
	@XmlSchemaType(name = "string")
	protected JaxbReadoutPatternType readoutPattern;
	// Groups, Integrations and ActualExposureTime are stored as text. No numeric conversion or
	// range check is done here, so empty or non-numeric strings are kept as they are.
	@XmlElement(name = "Groups")
	protected String groups;
	@XmlElement(name = "Integrations")
	protected String integrations;
	@XmlElement(name = "ActualExposureTime")
	protected String actualExposureTime;
	// EtcId is plain text and stays null when the element is absent.
	@XmlElement(name = "EtcId")
	protected String etcId;
    @XmlElement(name = "ShortFilter")
    protected JaxbFilterType shortFilter;
    @XmlElement(name = "LongFilter")
    protected JaxbFilterType longFilter;

	/**
	 * Gets the value of the filter property.
	 * 
	 * @return possible object is {@link JaxbFilterType }
	 * 
	 */
	public JaxbFilterType getFilter() {
		// Returns null when the Filter element was absent.
		return filter;
	}

	/**
	 * Sets the value of the filter property.
	 * 
	 * @param value
	 *            allowed object is {@link JaxbFilterType }
	 * 
	 */
	public void setFilter(JaxbFilterType value) {
		this.filter = value;
	}

	/**
	 * Gets the value of the readoutPattern property.
	 * 
	 * @return possible object is {@link JaxbReadoutPatternType }
	 * 
	 */
	public JaxbReadoutPatternType getReadoutPattern() {
		return readoutPattern;
	}

	/**
	 * Sets the value of the readoutPattern property.
	 * 
	 * @param value
	 *            allowed object is {@link JaxbReadoutPatternType }
	 * 
	 */
	public void setReadoutPattern(JaxbReadoutPatternType value) {
		this.readoutPattern = value;
	}

	/**
	 * Gets the value of the groups property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGroups() {
		return groups;
	}

	/**
	 * Sets the value of the groups property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGroups(String value) {
		this.groups = value;
	}

	/**
	 * Gets the value of the integrations property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIntegrations() {
		return integrations;
	}

	/**
	 * Sets the value of the integrations property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIntegrations(String value) {
		this.integrations = value;
	}

	/**
	 * Gets the value of the actualExposureTime property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getActualExposureTime() {
		return actualExposureTime;
	}

	/**
	 * Sets the value of the actualExposureTime property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setActualExposureTime(String value) {
		this.actualExposureTime = value;
	}

	/**
	 * Gets the value of the etcId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEtcId() {
		return etcId;
	}

	/**
	 * Sets the value of the etcId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEtcId(String value) {
		this.etcId = value;
	}

    public JaxbFilterType getShortFilter() {
        return shortFilter;
    }

    public void setShortFilter(JaxbFilterType value) {
        this.shortFilter = value;
    }

    public JaxbFilterType getLongFilter() {
        return longFilter;
    }

    public void setLongFilter(JaxbFilterType value) {
        this.longFilter = value;
    }

}
