package edu.belsavel.jwst.apt.template.wfscfinephasing;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FinePhasingExpType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FinePhasingExpType", propOrder = { "readoutPattern", "groups", "integrations", "etcId" })
public class JaxbFinePhasingExpType {

   // XmlAccessType.FIELD makes JAXB read and write these fields directly without calling the
   // accessors. Every field must stay listed in propOrder, which also fixes the order of elements
   // on output.
   @XmlElement(name = "ReadoutPattern")
   @XmlSchemaType(name = "string")
   protected JaxbReadoutPatternType readoutPattern;
   // Groups, Integrations and EtcId are kept as raw text. Nothing here checks that they are
   // numeric, so a value such as "abc" round-trips unchanged.
   @XmlElement(name = "Groups")
   protected String groups;
   @XmlElement(name = "Integrations")
   protected String integrations;
   @XmlElement(name = "EtcId")
   protected String etcId;

   /**
    * Gets the value of the readoutPattern property.
    * 
    * @return possible object is {@link JaxbReadoutPatternType }
    * 
    */
   public JaxbReadoutPatternType getReadoutPattern() {
      // Returns null when the ReadoutPattern element was absent from the input.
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
      // Setting null means the ReadoutPattern element is left out on the next marshal.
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

}
