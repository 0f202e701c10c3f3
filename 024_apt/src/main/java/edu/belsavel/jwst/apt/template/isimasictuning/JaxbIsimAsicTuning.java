package edu.belsavel.jwst.apt.template.isimasictuning;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p>The fragment below indicates the expected contents of this class after it is instantiated.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ScienceInstrument" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="FileName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DataVolume" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Duration" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"scienceInstrument",
		"fileName",
		"dataVolume",
		"duration"
})
@XmlRootElement(name = "IsimAsicTuning")
public class JaxbIsimAsicTuning {

	// Anonymous type bound to the IsimAsicTuning root element. Every field is plain text.
	// ScienceInstrument is not limited to a set of values here, and DataVolume and Duration get no
	// unit handling or numeric parsing, so conversion and checks belong to the caller.
	@XmlElement(name = "ScienceInstrument")
	protected String scienceInstrument;
    // FileName is stored exactly as given, and this class does not open or resolve it.
    @XmlElement(name = "FileName")
    protected String fileName;
    @XmlElement(name = "DataVolume")
    protected String dataVolume;
	// Renaming a field requires the same change in propOrder, or the JAXB context fails to build.
	// A null field is simply left out of the output.
	@XmlElement(name = "Duration")
	protected String duration;

	/**
	 * Gets the value of the scienceInstrument property.
	 * 
	 * @return possible object is
	 *     {@link String }
	 *     
	 */
	public String getScienceInstrument() {
		return scienceInstrument;
	}

	/**
	 * Sets the value of the scienceInstrument property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setScienceInstrument(String value) {
		this.scienceInstrument = value;
	}

    /**
     * Gets the value of the fileName property.
     * 
     * @return possible object is {@link String }
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the value of the fileName property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Gets the value of the dataVolume property.
     * 
     * @return possible object is {@link String }
     */
    public String getDataVolume() {
        return dataVolume;
    }

    /**
     * Sets the value of the dataVolume property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setDataVolume(String value) {
        this.dataVolume = value;
    }

	/**
	 * Gets the value of the duration property.
	 * 
	 * @return possible object is
	 *     {@link String }
	 *     
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * Sets the value of the duration property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDuration(String value) {
		this.duration = value;
	}

}
