package edu.belsavel.jwst.apt.template.wfscglobalalignment;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FgsType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FgsType", propOrder = { "groups", "integrations", "etcId", "actualExposureTime" })
public class JaxbFgsType {

   // XmlAccessType.FIELD binds these fields directly. Their names must match the propOrder
   // entries, which fix the output order of Groups, Integrations, EtcId and ActualExposureTime.
   @XmlElement(name = "Groups")
   protected String groups;
   @XmlElement(name = "Integrations")
   protected String integrations;
   @XmlElement(name = "EtcId")
   protected String etcId;
   // ActualExposureTime is stored as text with no unit or format applied. It is null when absent
   // and left out on marshal while null.
   @XmlElement(name = "ActualExposureTime")
   protected String actualExposureTime;

   /**
    * Gets the value of the groups property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getGroups() {
      // Returns null when the Groups element was absent. No numeric check is applied.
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
