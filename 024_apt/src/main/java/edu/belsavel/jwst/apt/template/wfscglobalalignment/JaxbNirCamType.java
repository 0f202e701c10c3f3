package edu.belsavel.jwst.apt.template.wfscglobalalignment;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for NirCamType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NirCamType", propOrder = { "shortFilter", "longFilter", "readoutPattern", "groups", "integrations", "etcId", "actualExposureTime" })
public class JaxbNirCamType {

   // Fields are bound directly, and output follows propOrder: ShortFilter, LongFilter,
   // ReadoutPattern, Groups, Integrations, EtcId, ActualExposureTime. A field renamed without
   // updating propOrder makes JAXBContext creation fail.
   @XmlElement(name = "ShortFilter")
   protected String shortFilter;
   // Filter names are unchecked strings, and either filter may be null independently of the other.
   @XmlElement(name = "LongFilter")
   protected String longFilter;
   // @XmlSchemaType declares this value as xs:string in the schema mapping.
   @XmlElement(name = "ReadoutPattern")
   @XmlSchemaType(name = "string")
   protected JaxbReadoutPatternType readoutPattern;
   @XmlElement(name = "Groups")
   protected String groups;
   @XmlElement(name = "Integrations")
   protected String integrations;
   @XmlElement(name = "EtcId")
   protected String etcId;
   // ActualExposureTime is plain text with no unit or numeric parsing. A null value is left out on
   // marshal.
   @XmlElement(name = "ActualExposureTime")
   protected String actualExposureTime;

   /**
    * Gets the value of the shortFilter property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getShortFilter() {
      return shortFilter;
   }

   /**
    * Sets the value of the shortFilter property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setShortFilter(String value) {
      this.shortFilter = value;
   }

   /**
    * Gets the value of the longFilter property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getLongFilter() {
      return longFilter;
   }

   /**
    * Sets the value of the longFilter property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setLongFilter(String value) {
      this.longFilter = value;
   }

   /**
    * Gets the value of the readoutPattern property.
    * 
    * @return possible object is {@link JaxbReadoutPatternType }
    * 
    */
   public JaxbReadoutPatternType getReadoutPattern() {
      // Returns null when ReadoutPattern was absent from the input.
      return readoutPattern;
   }

   /**
    * Sets the value of the readoutPattern property.
    * 
    * @param value
    *           allowed object is {@link JaxbReadoutPatternType }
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
    *           allowed object is {@link String }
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
    *           allowed object is {@link String }
    * 
    */
   public void setIntegrations(String value) {
      this.integrations = value;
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
    *           allowed object is {@link String }
    * 
    */
   public void setEtcId(String value) {
      this.etcId = value;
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
    *           allowed object is {@link String }
    * 
    */
   public void setActualExposureTime(String value) {
      this.actualExposureTime = value;
   }

}
