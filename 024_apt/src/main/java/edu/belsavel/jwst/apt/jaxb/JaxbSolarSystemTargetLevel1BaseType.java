package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Extends JaxbLevel1Type, which JaxbSolarSystemTargetLevelType lists in its XmlSeeAlso. The two
 * subclasses listed here are registered the same way, so they bind through this chain.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetLevel1BaseType")
@XmlSeeAlso({
        JaxbLevel1CometType.class,
        JaxbLevel1AsteroidType.class
})
public class JaxbSolarSystemTargetLevel1BaseType
        extends JaxbLevel1Type {

    // Every value is kept as the text in the XML. Nothing here parses numbers or checks ranges, so
    // a malformed value passes through unchanged.
    @XmlAttribute(name = "E", required = true)
    protected String e;
    @XmlAttribute(name = "I", required = true)
    protected String i;
    @XmlAttribute(name = "O", required = true)
    protected String o;
    @XmlAttribute(name = "W", required = true)
    protected String w;
    // The required flag shapes a generated schema only. A missing required attribute is not
    // rejected on unmarshal unless schema validation is set, and a null field is omitted on
    // marshal.
    @XmlAttribute(name = "EQUINOX", required = true)
    protected String equinox;
    // EPOCH is required here but optional in JaxbSolarSystemTargetPCentricType and
    // JaxbSolarSystemTargetPositionAngleType. EpochTimeScale is required in all three.
    @XmlAttribute(name = "EPOCH", required = true)
    protected String epoch;
    @XmlAttribute(name = "EpochTimeScale", required = true)
    protected String epochTimeScale;
    // From A1 on, the attributes are optional and stay null when absent.
    @XmlAttribute(name = "A1")
    protected String a1;
    @XmlAttribute(name = "A2")
    protected String a2;
    @XmlAttribute(name = "A3")
    protected String a3;
    @XmlAttribute(name = "R0")
    protected String r0;
    @XmlAttribute(name = "ALN")
    protected String aln;
    @XmlAttribute(name = "NM")
    protected String nm;
    @XmlAttribute(name = "NN")
    protected String nn;
    @XmlAttribute(name = "NK")
    protected String nk;
    @XmlAttribute(name = "Amrat")
    protected String amrat;
    // HorizonsName, HorizonsId, UseHorizons, Source and the two Horizons dates are independent;
    // nothing here ties UseHorizons to the presence of the others.
    @XmlAttribute(name = "HorizonsName")
    protected String horizonsName;
    @XmlAttribute(name = "HorizonsId")
    protected String horizonsId;
    // Boolean rather than boolean, so there are three states: true, false, or null when absent.
    @XmlAttribute(name = "UseHorizons")
    protected Boolean useHorizons;
    @XmlAttribute(name = "Source")
    protected String source;
    // Both Horizons dates are plain strings, so no date format is enforced when reading or
    // writing.
    @XmlAttribute(name = "HorizonsDateObtained")
    protected String horizonsDateObtained;
    @XmlAttribute(name = "HorizonsSolutionDate")
    protected String horizonsSolutionDate;

    /**
     * Gets the value of the e property.
     *
     * @return possible object is {@link String }
     */
    public String getE() {
        return e;
    }

    /**
     * Sets the value of the e property.
     *
     * @param value allowed object is {@link String }
     */
    public void setE(String value) {
        // Passing null leaves the E attribute out on marshal even though it is marked required.
        this.e = value;
    }

    /**
     * Gets the value of the i property.
     *
     * @return possible object is {@link String }
     */
    public String getI() {
        return i;
    }

    /**
     * Sets the value of the i property.
     *
     * @param value allowed object is {@link String }
     */
    public void setI(String value) {
        this.i = value;
    }

    /**
     * Gets the value of the o property.
     *
     * @return possible object is {@link String }
     */
    public String getO() {
        return o;
    }

    /**
     * Sets the value of the o property.
     *
     * @param value allowed object is {@link String }
     */
    public void setO(String value) {
        this.o = value;
    }

    /**
     * Gets the value of the w property.
     *
     * @return possible object is {@link String }
     */
    public String getW() {
        return w;
    }

    /**
     * Sets the value of the w property.
     *
     * @param value allowed object is {@link String }
     */
    public void setW(String value) {
        this.w = value;
    }

    /**
     * Gets the value of the equinox property.
     *
     * @return possible object is {@link String }
     */
    public String getEQUINOX() {
        // The getter and setter names follow the XML attribute EQUINOX, not the field name.
        return equinox;
    }

    /**
     * Sets the value of the equinox property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEQUINOX(String value) {
        this.equinox = value;
    }

    /**
     * Gets the value of the epoch property.
     *
     * @return possible object is {@link String }
     */
    public String getEPOCH() {
        return epoch;
    }

    /**
     * Sets the value of the epoch property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEPOCH(String value) {
        this.epoch = value;
    }

    /**
     * Gets the value of the epochTimeScale property.
     *
     * @return possible object is {@link String }
     */
    public String getEpochTimeScale() {
        return epochTimeScale;
    }

    /**
     * Sets the value of the epochTimeScale property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEpochTimeScale(String value) {
        this.epochTimeScale = value;
    }

    /**
     * Gets the value of the a1 property.
     *
     * @return possible object is {@link String }
     */
    public String getA1() {
        return a1;
    }

    /**
     * Sets the value of the a1 property.
     *
     * @param value allowed object is {@link String }
     */
    public void setA1(String value) {
        this.a1 = value;
    }

    /**
     * Gets the value of the a2 property.
     *
     * @return possible object is {@link String }
     */
    public String getA2() {
        return a2;
    }

    /**
     * Sets the value of the a2 property.
     *
     * @param value allowed object is {@link String }
     */
    public void setA2(String value) {
        this.a2 = value;
    }

    /**
     * Gets the value of the a3 property.
     *
     * @return possible object is {@link String }
     */
    public String getA3() {
        return a3;
    }

    /**
     * Sets the value of the a3 property.
     *
     * @param value allowed object is {@link String }
     */
    public void setA3(String value) {
        this.a3 = value;
    }

    /**
     * Gets the value of the r0 property.
     *
     * @return possible object is {@link String }
     */
    public String getR0() {
        return r0;
    }

    /**
     * Sets the value of the r0 property.
     *
     * @param value allowed object is {@link String }
     */
    public void setR0(String value) {
        this.r0 = value;
    }

    /**
     * Gets the value of the aln property.
     *
     * @return possible object is {@link String }
     */
    public String getALN() {
        return aln;
    }

    /**
     * Sets the value of the aln property.
     *
     * @param value allowed object is {@link String }
     */
    public void setALN(String value) {
        this.aln = value;
    }

    /**
     * Gets the value of the nm property.
     *
     * @return possible object is {@link String }
     */
    public String getNM() {
        return nm;
    }

    /**
     * Sets the value of the nm property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNM(String value) {
        this.nm = value;
    }

    /**
     * Gets the value of the nn property.
     *
     * @return possible object is {@link String }
     */
    public String getNN() {
        return nn;
    }

    /**
     * Sets the value of the nn property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNN(String value) {
        this.nn = value;
    }

    /**
     * Gets the value of the nk property.
     *
     * @return possible object is {@link String }
     */
    public String getNK() {
        return nk;
    }

    /**
     * Sets the value of the nk property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNK(String value) {
        this.nk = value;
    }

    /**
     * Gets the value of the amrat property.
     *
     * @return possible object is {@link String }
     */
    public String getAmrat() {
        return amrat;
    }

    /**
     * Sets the value of the amrat property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAmrat(String value) {
        this.amrat = value;
    }

    /**
     * Gets the value of the horizonsName property.
     *
     * @return possible object is {@link String }
     */
    public String getHorizonsName() {
        return horizonsName;
    }

    /**
     * Sets the value of the horizonsName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setHorizonsName(String value) {
        this.horizonsName = value;
    }

    /**
     * Gets the value of the horizonsId property.
     *
     * @return possible object is {@link String }
     */
    public String getHorizonsId() {
        return horizonsId;
    }

    /**
     * Sets the value of the horizonsId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setHorizonsId(String value) {
        this.horizonsId = value;
    }

    /**
     * Gets the value of the useHorizons property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isUseHorizons() {
        // Returns null when the attribute is absent. Using the result directly in an if condition
        // unboxes it and throws NullPointerException; Boolean.TRUE.equals(...) avoids that.
        return useHorizons;
    }

    /**
     * Sets the value of the useHorizons property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setUseHorizons(Boolean value) {
        // Passing null removes the attribute from marshalled output.
        this.useHorizons = value;
    }

    /**
     * Gets the value of the source property.
     *
     * @return possible object is {@link String }
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSource(String value) {
        this.source = value;
    }

    /**
     * Gets the value of the horizonsDateObtained property.
     *
     * @return possible object is {@link String }
     */
    public String getHorizonsDateObtained() {
        return horizonsDateObtained;
    }

    /**
     * Sets the value of the horizonsDateObtained property.
     *
     * @param value allowed object is {@link String }
     */
    public void setHorizonsDateObtained(String value) {
        this.horizonsDateObtained = value;
    }

    /**
     * Gets the value of the horizonsSolutionDate property.
     *
     * @return possible object is {@link String }
     */
    public String getHorizonsSolutionDate() {
        return horizonsSolutionDate;
    }

    /**
     * Sets the value of the horizonsSolutionDate property.
     *
     * @param value allowed object is {@link String }
     */
    public void setHorizonsSolutionDate(String value) {
        this.horizonsSolutionDate = value;
    }

}
