package edu.belsavel.jwst.apt.template.wfscglobalalignment;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "gaIteration", "deltaX", "deltaY", "module", "expectedWfcCommands", "nircamParameters", "fgsParameters" })
@XmlRootElement(name = "WfscGlobalAlignment")
public class JaxbWfscGlobalAlignment {

   // Only this class carries @XmlRootElement, so it can be marshalled as a top-level
   // WfscGlobalAlignment element. The nested NirCam and Fgs types are written only inside it.
   @XmlElement(name = "GaIteration")
   @XmlSchemaType(name = "string")
   protected JaxbGaIterationType gaIteration;
   // DeltaX and DeltaY are kept as text. Sign, units and numeric form are not checked here.
   @XmlElement(name = "DeltaX")
   protected String deltaX;
   @XmlElement(name = "DeltaY")
   protected String deltaY;
   // Module here is typed as JaxbModuleType, whereas the fine-phasing class keeps Module as a
   // String, so values cannot be assigned between them without conversion.
   @XmlElement(name = "Module")
   @XmlSchemaType(name = "string")
   protected JaxbModuleType module;
   @XmlElement(name = "ExpectedWfcCommands")
   protected String expectedWfcCommands;
   // NircamParameters and FgsParameters are independent. Either or both may be null, and a null
   // one is left out on marshal.
   @XmlElement(name = "NircamParameters")
   protected JaxbNirCamType nircamParameters;
   @XmlElement(name = "FgsParameters")
   protected JaxbFgsType fgsParameters;

   /**
    * Gets the value of the gaIteration property.
    * 
    * @return possible object is {@link JaxbGaIterationType }
    * 
    */
   public JaxbGaIterationType getGaIteration() {
      return gaIteration;
   }

   /**
    * Sets the value of the gaIteration property.
    * 
    * @param value
    *           allowed object is {@link JaxbGaIterationType }
    * 
    */
   public void setGaIteration(JaxbGaIterationType value) {
      this.gaIteration = value;
   }

   /**
    * Gets the value of the deltaX property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getDeltaX() {
      return deltaX;
   }

   /**
    * Sets the value of the deltaX property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setDeltaX(String value) {
      this.deltaX = value;
   }

   /**
    * Gets the value of the deltaY property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getDeltaY() {
      return deltaY;
   }

   /**
    * Sets the value of the deltaY property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setDeltaY(String value) {
      this.deltaY = value;
   }

   /**
    * Gets the value of the module property.
    * 
    * @return possible object is {@link JaxbModuleType }
    * 
    */
   public JaxbModuleType getModule() {
      return module;
   }

   /**
    * Sets the value of the module property.
    * 
    * @param value
    *           allowed object is {@link JaxbModuleType }
    * 
    */
   public void setModule(JaxbModuleType value) {
      this.module = value;
   }

   /**
    * Gets the value of the expectedWfcCommands property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getExpectedWfcCommands() {
      return expectedWfcCommands;
   }

   /**
    * Sets the value of the expectedWfcCommands property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setExpectedWfcCommands(String value) {
      this.expectedWfcCommands = value;
   }

   /**
    * Gets the value of the nircamParameters property.
    * 
    * @return possible object is {@link JaxbNirCamType }
    * 
    */
   public JaxbNirCamType getNircamParameters() {
      // Returns the stored reference, so changes to it are seen by this object.
      return nircamParameters;
   }

   /**
    * Sets the value of the nircamParameters property.
    * 
    * @param value
    *           allowed object is {@link JaxbNirCamType }
    * 
    */
   public void setNircamParameters(JaxbNirCamType value) {
      this.nircamParameters = value;
   }

   /**
    * Gets the value of the fgsParameters property.
    * 
    * @return possible object is {@link JaxbFgsType }
    * 
    */
   public JaxbFgsType getFgsParameters() {
      return fgsParameters;
   }

   /**
    * Sets the value of the fgsParameters property.
    * 
    * @param value
    *           allowed object is {@link JaxbFgsType }
    * 
    */
   public void setFgsParameters(JaxbFgsType value) {
      this.fgsParameters = value;
   }

}
