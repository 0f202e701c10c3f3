package edu.belsavel.jwst.apt.template.wfscfinephasing;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "module", "sensingType", "acqTargetID", "acqNumGroups", "acqEtcId", "losImgNumGroups", "losImgNumInts", "losEtcId",
                                  "diversity", "expectedWfcCommands", "eightWave212Parameters", "twelveWaveParameters", "fourWaveParameters",
                                  "eightWave187Parameters",
    "shortFilter",
    "losImgNumStatDithers",
    "primaryDitherType"
})
@XmlRootElement(name = "WfscFinePhasing")
public class JaxbWfscFinePhasing {

   // Fields are bound directly, and element names are case-sensitive. An input element spelled
   // "module" rather than "Module" is not mapped here, and this field stays null. Renaming a field
   // without the same change in propOrder makes JAXBContext creation fail.
   @XmlElement(name = "Module")
   protected String module;
   @XmlElement(name = "SensingType")
   protected String sensingType;
   @XmlElement(name = "AcqTargetID")
   protected String acqTargetID;
   // The acquisition and line-of-sight counts are stored as String. No parsing or range check
   // happens here, so callers that convert them must handle null and non-numeric text.
   @XmlElement(name = "AcqNumGroups")
   protected String acqNumGroups;
   @XmlElement(name = "AcqEtcId")
   protected String acqEtcId;
   @XmlElement(name = "LosImgNumGroups")
   protected String losImgNumGroups;
   @XmlElement(name = "LosImgNumInts")
   protected String losImgNumInts;
   @XmlElement(name = "LosEtcId")
   protected String losEtcId;
   // Diversity and ExpectedWfcCommands are also free text, and no allowed values are enforced by
   // this class.
   @XmlElement(name = "Diversity")
   protected String diversity;
   @XmlElement(name = "ExpectedWfcCommands")
   protected String expectedWfcCommands;
   // The four parameter blocks share one type but are independent objects. Any of them may be null
   // when its element is absent, and a null block is left out on marshal. Output order follows
   // propOrder (212, twelve, four, 187), not the numbers in the names.
   @XmlElement(name = "EightWave212Parameters")
   protected JaxbFinePhasingExpType eightWave212Parameters;
   @XmlElement(name = "TwelveWaveParameters")
   protected JaxbFinePhasingExpType twelveWaveParameters;
   @XmlElement(name = "FourWaveParameters")
   protected JaxbFinePhasingExpType fourWaveParameters;
   @XmlElement(name = "EightWave187Parameters")
   protected JaxbFinePhasingExpType eightWave187Parameters;
    @XmlElement(name = "ShortFilter")
    protected String shortFilter;
    @XmlElement(name = "LosImgNumStatDithers")
    protected String losImgNumStatDithers;
    @XmlElement(name = "PrimaryDitherType")
    protected String primaryDitherType;

   /**
    * Gets the value of the module property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getModule() {
      // Returns null when the Module element was absent.
      return module;
   }

   /**
    * Sets the value of the module property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setModule(String value) {
      this.module = value;
   }

   /**
    * Gets the value of the sensingType property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getSensingType() {
      return sensingType;
   }

   /**
    * Sets the value of the sensingType property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setSensingType(String value) {
      this.sensingType = value;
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
    *           allowed object is {@link String }
    * 
    */
   public void setAcqTargetID(String value) {
      this.acqTargetID = value;
   }

   /**
    * Gets the value of the acqNumGroups property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getAcqNumGroups() {
      return acqNumGroups;
   }

   /**
    * Sets the value of the acqNumGroups property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setAcqNumGroups(String value) {
      this.acqNumGroups = value;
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
    *           allowed object is {@link String }
    * 
    */
   public void setAcqEtcId(String value) {
      this.acqEtcId = value;
   }

   /**
    * Gets the value of the losImgNumGroups property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getLosImgNumGroups() {
      return losImgNumGroups;
   }

   /**
    * Sets the value of the losImgNumGroups property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setLosImgNumGroups(String value) {
      this.losImgNumGroups = value;
   }

   /**
    * Gets the value of the losImgNumInts property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getLosImgNumInts() {
      return losImgNumInts;
   }

   /**
    * Sets the value of the losImgNumInts property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setLosImgNumInts(String value) {
      this.losImgNumInts = value;
   }

   /**
    * Gets the value of the losEtcId property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getLosEtcId() {
      return losEtcId;
   }

   /**
    * Sets the value of the losEtcId property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setLosEtcId(String value) {
      this.losEtcId = value;
   }

   /**
    * Gets the value of the diversity property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getDiversity() {
      return diversity;
   }

   /**
    * Sets the value of the diversity property.
    * 
    * @param value
    *           allowed object is {@link String }
    * 
    */
   public void setDiversity(String value) {
      this.diversity = value;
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
    * Gets the value of the eightWave212Parameters property.
    * 
    * @return possible object is {@link JaxbFinePhasingExpType }
    * 
    */
   public JaxbFinePhasingExpType getEightWave212Parameters() {
      // Returns the stored reference rather than a copy, so edits to the result change this
      // object.
      return eightWave212Parameters;
   }

   /**
    * Sets the value of the eightWave212Parameters property.
    * 
    * @param value
    *           allowed object is {@link JaxbFinePhasingExpType }
    * 
    */
   public void setEightWave212Parameters(JaxbFinePhasingExpType value) {
      // Stores the given reference. Passing null drops EightWave212Parameters from the next
      // marshal.
      this.eightWave212Parameters = value;
   }

   /**
    * Gets the value of the twelveWaveParameters property.
    * 
    * @return possible object is {@link JaxbFinePhasingExpType }
    * 
    */
   public JaxbFinePhasingExpType getTwelveWaveParameters() {
      return twelveWaveParameters;
   }

   /**
    * Sets the value of the twelveWaveParameters property.
    * 
    * @param value
    *           allowed object is {@link JaxbFinePhasingExpType }
    * 
    */
   public void setTwelveWaveParameters(JaxbFinePhasingExpType value) {
      this.twelveWaveParameters = value;
   }

   /**
    * Gets the value of the fourWaveParameters property.
    * 
    * @return possible object is {@link JaxbFinePhasingExpType }
    * 
    */
   public JaxbFinePhasingExpType getFourWaveParameters() {
      return fourWaveParameters;
   }

   /**
    * Sets the value of the fourWaveParameters property.
    * 
    * @param value
    *           allowed object is {@link JaxbFinePhasingExpType }
    * 
    */
   public void setFourWaveParameters(JaxbFinePhasingExpType value) {
      this.fourWaveParameters = value;
   }

   /**
    * Gets the value of the eightWave187Parameters property.
    * 
    * @return possible object is {@link JaxbFinePhasingExpType }
    * 
    */
   public JaxbFinePhasingExpType getEightWave187Parameters() {
      return eightWave187Parameters;
   }

   /**
    * Sets the value of the eightWave187Parameters property.
    * 
    * @param value
    *           allowed object is {@link JaxbFinePhasingExpType }
    * 
    */
   public void setEightWave187Parameters(JaxbFinePhasingExpType value) {
      this.eightWave187Parameters = value;
   }

    public String getShortFilter() {
        return shortFilter;
    }

    public void setShortFilter(String value) {
        this.shortFilter = value;
    }

    public String getLosImgNumStatDithers() {
        return losImgNumStatDithers;
    }

    public void setLosImgNumStatDithers(String value) {
        this.losImgNumStatDithers = value;
    }

    public String getPrimaryDitherType() {
        return primaryDitherType;
    }

    public void setPrimaryDitherType(String value) {
        this.primaryDitherType = value;
    }

}
